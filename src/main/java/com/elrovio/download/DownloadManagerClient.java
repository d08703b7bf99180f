/*
 * Client-side proxy for DownloadService, kept as a process-wide singleton that starts and binds
 * the service once init is called. It turns pause, resume, cancel, add and restart calls into
 * Messenger messages carrying either an "_id" int or an "apken" serializable bean. The connection
 * callback fills serviceMessenger and registers clientMessenger, whose ClientHandler routes
 * replies back through dispatchMessage to the registered listeners. Until that callback has run,
 * and after release, every command only logs and is dropped. release unregisters, unbinds and
 * clears the singleton, so a later init starts over.
 */
package com.elrovio.download;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.elrovio.download.db.DownloadDatabase;
import com.elrovio.download.model.DownloadFileBean;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Download的代理类，面向用户,提供了添加删除下载任务等接口，并和Download进行通信
 */
public class DownloadManagerClient {

    private final static String TAG = "DownloadManagerForClient";
    /**
     * Set only by init and cleared by release, so getInstance returns null before init or after
     * release.
     */
    private static DownloadManagerClient instance;
    private Context context = null;

    /**
     * Null until ClientServiceConnection stores the service binder, and every send method checks
     * it before sending.
     */
    Messenger serviceMessenger = null;
    private ServiceConnection serviceConnection = new ClientServiceConnection(this);
    //参数为回调handler
    Messenger clientMessenger = new Messenger(new ClientHandler(this));

    /**
     * Copy-on-write, so listeners can be added or removed while dispatchMessage iterates. release
     * sets it to null, which each listener method checks.
     */
    private List<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>();
    /**
     * Set true in ClientServiceConnection and cleared by release, which unbinds.
     */
    boolean bound;  // 是否绑定服务

    /**
     * connectService uses the parameter, so setting the field afterwards does not affect binding.
     * release later uses this field to unbind.
     */
    private DownloadManagerClient(Context pContext) {
        connectService(pContext);
        this.context = pContext;
    }

    public static DownloadManagerClient getInstance() {
        if (instance == null) {
            Log.e(TAG, "请调用init()方法初始化对象");
        }
        return instance;
    }

    /*
     * 传入主界面context，快速开启service
     */
    public static void init(Context context) {
        // Only the first call creates and binds. Later calls, even with another context, are
        // ignored until release clears instance.
        if (instance == null) {
            instance = new DownloadManagerClient(context);
        }
    }

    /*
     * 添加一个客户端
     */
    void addClientToService(Messenger clientMessenger) {
        if (serviceMessenger != null) {
            try {
                // replyTo carries the messenger that the service adds to its clients list and
                // sends replies to.
                Message msg = Message.obtain(null, DownloadService.MSG_REGISTER_CLIENT);
                //此消息需要回复的信使
                msg.replyTo = clientMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.e(TAG, "addClientToService() --  信使发送失败  ");
            }
        } else {
            Log.e(TAG, "addClientToService() -- 服务信使binder对象为空");
        }
    }

    /*
     * 连接服务,并且绑定服务
     */
    private void connectService(Context context) {
        //此方法不会主动断开服务连接
        Log.v(TAG, " >>> connService()");
        Intent intent = new Intent(context, DownloadService.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // startService comes before bindService, so the service stays started after the client
        // unbinds and its onStartCommand state sweep runs. BIND_AUTO_CREATE below creates the
        // service if it is not already running.
        context.startService(intent);
        if (!bound) {
            context.bindService(intent, serviceConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }

    /*
     *  移除一个客户端的链接。
     */
    void removeClientFromService(Messenger clientMessenger) {
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain(null, DownloadService.MSG_UNREGISTER_CLIENT);
                msg.replyTo = clientMessenger;
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                Log.e(TAG, "removeClientFromService() --  信使发送失败  ");
            }
        } else {
            Log.e(TAG, "removeClientFromService() -- 服务信使binder对象为空");
        }
    }

    /*
     * 暂停下载 apkid 是安装包的id
     */
    public void pauseDownload(int apkId) {
        // Commands are fire-and-forget: the service reports the outcome later, through the
        // listeners, as a MSG_STATUS_CHANGED or MSG_LIST_UPDATED message.
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putInt("_id", apkId);
                msg.what = DownloadService.MSG_PAUSE;// 暂停下载
                msg.setData(data);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "PauseDownload() -- 服务信使binder对象为空");
        }
    }

    /*
     * 取消，此方法将会删除本地文件和数据库记录
     *
     * @param context
     * @param apkId
     */
    public void cancelDownload(Context context, int apkId) {
        Log.d(TAG, "CancelDownload,apkId=" + apkId);
        // Before the connection callback has run, the request is dropped with a log entry; nothing
        // is queued.
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putInt("_id", apkId);
                msg.what = DownloadService.MSG_CANCEL;// 取消下载
                msg.setData(data);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "PauseDownload() -- 服务信使binder对象为空");
        }
    }

    /*
     * 添加下载
     */
    public void addDownload(Context pContext, DownloadFileBean pFileBean) {
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                // The bean travels whole under the "apken" key, which ServiceHandler reads back
                // for MSG_ADD.
                data.putSerializable("apken", pFileBean);
                msg.what = DownloadService.MSG_ADD;// 添加下载
                msg.setData(data);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "addDownload() -- 服务信使binder对象为空");
        }
    }

    /*
     * 把消息分发给所有监听器
     */
    public void dispatchMessage(Message message){
        if (listeners != null){
            Log.d(TAG, "sendMessageToListener() -- messageRouterListens size:"+listeners.size());
            // Iteration runs over a snapshot of the copy-on-write list, so removing a null entry
            // inside the loop does not disturb it.
            for (MessageListener listener : listeners) {
                if(listener !=null){
                    listener.onMessage(message);
                }else{
                    listeners.remove(listener);
                }
            }
        }
    }

    /*
     * 注册监听器，重复的只保留一个
     */
    public void addMessageListener(MessageListener listener) {
        if (listeners != null) {
            // Removing first makes registration idempotent: adding the same listener twice leaves
            // one entry, moved to the end of the dispatch order.
            listeners.remove(listener);
            listeners.add(listener);
            Log.d(TAG, "messageRouterListens size:" + listeners.size());
        }
    }

    public void release() {
        if (instance != null) {
            if (clientMessenger != null) {
                // The unregister message is sent before unbinding, because unbindService does not
                // trigger onServiceDisconnected. This is therefore where the service is told to
                // stop messaging this client.
                removeClientFromService(clientMessenger);
            }
            if (bound) {
                context.unbindService(serviceConnection);
                bound = false;
            }
            // After these fields are nulled, getListenerCount returns 0 so ClientHandler drops
            // replies, and every command method logs and returns.
            instance = null;
            serviceMessenger = null;
            serviceConnection = null;
            listeners = null;
            clientMessenger = null;
        }
    }

    /*
     * 恢复下载
     */
    public void resumeDownload(int apkId) {
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putInt("_id", apkId);
                msg.what = DownloadService.MSG_RESUME;// 恢复下载
                msg.setData(data);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "PauseDownload() -- 服务信使binder对象为空");
        }
    }

    /*
     * 重新下载
     */
    public void restartDownload(Context pContext, int pFileid) {
        // The bean is read from the local database before the connection check, so it is fetched
        // even if the request is then dropped. Whatever getFile returns, including null, is what
        // gets sent.
        DownloadFileBean fileBean = DownloadDatabase.getInstance(pContext).getFile(pFileid);
        if (serviceMessenger != null) {
            try {
                Message msg = Message.obtain();
                Bundle data = new Bundle();
                data.putSerializable("apken", fileBean);
                msg.what = DownloadService.MSG_RESTART;// 重新下载
                msg.setData(data);
                serviceMessenger.send(msg);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            Log.e(TAG, "PauseDownload() -- 服务信使binder对象为空");
        }
    }

    public void removeMessageListener(MessageListener msgListener) {
        if (listeners != null) {
            listeners.remove(msgListener);
            Log.d(TAG, "messageRouterListens size:" + listeners.size());
        }
    }

    public int getListenerCount() {
        // Returns 0 once release has cleared the list.
        return listeners != null ? listeners.size() : 0;
    }

}
