/*
 * Long-running side of the download system. Clients bind to one Messenger whose ServiceHandler
 * turns command codes 1 to 7 into add, pause, resume, cancel and restart calls on a TaskPool, and
 * registers reply messengers in clients. notifyStatusChanged writes every state change to
 * DownloadDatabase before broadcasting it, so the stored state matches the last one sent. The
 * status is a single int: 0 on add, progress values from the task listener, the negated progress
 * while paused, 100 on completion and -201 on failure. Each broadcast prunes clients whose send
 * throws, as well as null entries.
 */
package com.elrovio.download;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import com.elrovio.download.db.DownloadDatabase;
import com.elrovio.download.model.DownloadFileBean;
import com.elrovio.download.pool.DownLoadTask;
import com.elrovio.download.pool.TaskCallback;
import com.elrovio.download.pool.TaskListener;
import com.elrovio.download.pool.TaskPool;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 下载service，管理不同的下载任务
 */
public class DownloadService extends Service implements TaskCallback {

    public static final String ACTION_ADD = "DOWNLOAD_ADD_INTENT";
    private static final String TAG = "DownloadService";

    /**
     * Client-to-service command codes read by ServiceHandler. They reuse the numbers 1 to 3 that
     * MessageListener uses for reply codes, but travel the other way.
     */
    public static final int MSG_REGISTER_CLIENT = 1;
    public static final int MSG_UNREGISTER_CLIENT = 2;
    public static final int MSG_RESUME = 3;
    public static final int MSG_PAUSE = 4;
    public static final int MSG_CANCEL = 5;
    public static final int MSG_ADD = 6;
    public static final int MSG_RESTART = 7;

    /**
     * Given this service as its TaskCallback, so onTaskPaused and onTaskFinished here are its
     * callbacks.
     */
    private TaskPool taskPool = new TaskPool(this);

    /**
     * 从DownloadManagerForClient取
     */
    private final Messenger messenger = new Messenger(new ServiceHandler(this));

    /**
     * 收到MSG_REGISTER_CLIENT时存入
     */
    List<Messenger> clients = new CopyOnWriteArrayList<Messenger>();

    /**
     * Passed to each DownLoadTask created in addDownload, so progress, failure and completion come
     * back through notifyStatusChanged.
     */
    private TaskListener taskListener = new ServiceTaskListener(this);
    private IBinder binder;

    @Override
    public void onTaskPaused(DownLoadTask task) {
        int apkID = task.getTaskID();
        DownloadFileBean downloadFileBean = DownloadDatabase.getInstance(getApplicationContext()).getFile(apkID);
        if (downloadFileBean != null) {
            // An in-progress state from 1 to 99 is sent negated, so 42 becomes -42. A state of 0,
            // 100, -201 or one already negative is sent unchanged.
            if (downloadFileBean.getDownloadState() >= 1 && downloadFileBean.getDownloadState() <= 99) {
                notifyStatusChanged(apkID, -downloadFileBean.getDownloadState());
            } else {
                notifyStatusChanged(apkID, downloadFileBean.getDownloadState());
            }
        }
    }

    @Override
    public void onTaskFinished(DownLoadTask task) {
    }

    @Override
    public void onCreate() {
        try {
            Log.v(TAG, " >>>>>>>>> onCreate()  创建服务 <<<<<<<<<<<< ");
            super.onCreate();
        } catch (Exception e) {
            Log.e(TAG, "onCreate()", e);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.v(TAG, " >>>>>>>>>>>> onStartCommand() flags: " + flags
                + " startId:" + startId + "<<<<<<<<<<<<");
        Log.d(TAG, " 下载任务的数量为 " + taskPool.getTaskCount());
        /*
         * 让从未下载完成的任务都变为暂停状态
         * Tasks that the pool still runs keep their state.
         */
        List<DownloadFileBean> filebeans = DownloadDatabase.getInstance(this).getFiles(false);
        // Each record from getFiles(false) that the pool does not hold has its stored state
        // negated, written back and broadcast, so 37 becomes -37.
        if (filebeans != null && !filebeans.isEmpty()) {
            Iterator<DownloadFileBean> iterator = filebeans.iterator();
            while (iterator.hasNext()) {
                DownloadFileBean next = iterator.next();
                if (next == null || taskPool.hasTask(next.getFileId())) {
                    continue;
                }
                notifyStatusChanged(next.getFileId(), -next.getDownloadState());
            }
        }
        /*
         * 如果有未安装的任务 做相应的通知
         */
        List<DownloadFileBean> completedFiles = DownloadDatabase.getInstance(this).getCompletedFiles();
        // Every record from getCompletedFiles is announced again as -201, the same code that
        // onFailure sends.
        if (completedFiles != null && !completedFiles.isEmpty()) {
            Iterator<DownloadFileBean> iterator = completedFiles.iterator();
            while (iterator.hasNext()) {
                DownloadFileBean next = iterator.next();
                if (next == null) {
                    continue;
                }
                notifyStatusChanged(next.getFileId(), -201);
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /*
     * 返回一个Binder对象，通过messenger.getBinder()
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.v(TAG, " >>>>>>>>> onBind() 绑定服务 <<<<<<<<<<<< ");
        // All bound clients share this one binder and therefore the same ServiceHandler.
        return messenger.getBinder();
    }


    /*
     * 解除绑定
     */
    @Override
    public boolean onUnbind(Intent intent) {
        Log.v(TAG, " >>>>>>>>> onUnbind() 绑定解除 <<<<<<<<<<<< ");
        return super.onUnbind(intent);
    }


    /*
     * 再次绑定
     */
    @Override
    public void onRebind(Intent intent) {
        Log.v(TAG, " >>>>>>>>> onRebind() 重新绑定服务 <<<<<<<<<<<< ");
        super.onRebind(intent);
    }

    @Override
    public void onDestroy() {
        Log.v(TAG, " >>>>>>>>>>>> onDestroy() 服务被销毁 <<<<<<<<<<<<<<< ");
        release();
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        Log.v(TAG, " >>>>>>>>> onLowMemory()  服务低内存警告  <<<<<<<<<<<< ");
        super.onLowMemory();
    }

    @Override
    public ComponentName startService(Intent service) {
        Log.v(TAG, " >>>>>>>>> startService()  开始运行服务  <<<<<<<<<<<< ");
        return super.startService(service);
    }

    private void release() {
    }

    /*
     * 取消下载
     */
    void cancelDownload(int apkId) {
        Log.d(TAG, "onCancel() + id:" + apkId);
        // Ids of 0 or below are ignored, so a message without "_id", which reads as 0, stops here.
        if (apkId > 0) {
            try {
                // If getFile returns null, the next line throws inside the try. That exception is
                // logged, and deleting the row and removing the task are skipped.
                DownloadFileBean downloadFileBean = DownloadDatabase.getInstance(this).getFile(apkId);
                if (!FileUtils.deleteFile(this, downloadFileBean.getLocalPath())) {
                    Log.e(TAG, "onCancel() -- 删除本地文件失败");
                }
                if (!DownloadDatabase.getInstance(this).delete(apkId)) {
                    Log.e(TAG, "onCancel() -- 删除数据库文件失败");
                }
                // The task is removed from the pool only after the file and row are gone. State 3
                // is set on it only if the pool held the task.
                DownLoadTask removedTask = taskPool.removeTask(apkId);
                if (removedTask != null) {
                    removedTask.setState(3);
                }
                //更改完一个通知一次客户端
                notifyClientsUpdated();
            } catch (Exception e) {
                Log.e(TAG, "onCancel()", e);
            }
        }
    }

    /*
     * 通知客户端更新状态
     */
    final void notifyStatusChanged(int apkid, int status) {
        try {
            // The database is updated first, so a failure here throws before any client is told;
            // the outer catch then only logs.
            DownloadDatabase.getInstance(this).updateState(apkid, status);
            //从列表中列取和移除
            for (Messenger messenger : clients) {
                // Iteration runs over a snapshot of the copy-on-write list, so removing a dead or
                // null client inside the loop is allowed and takes effect on the next broadcast.
                if (messenger != null) {
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putInt("_id", apkid);
                    data.putInt("status", status);
                    msg.replyTo = messenger;
                    // "_id" and "status" in the data.
                    msg.what = MessageListener.MSG_STATUS_CHANGED;
                    msg.setData(data);
                    try {
                        messenger.send(msg);
                    } catch (Exception e) {
                        this.clients.remove(messenger);
                    }
                } else {
                    this.clients.remove(messenger);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "OnNotityClose() -- 异常", e);
        }
    }

    /*
     * 通知客户端安装
     */
    final void notifyClientInstallApk(int id) {
        // Unlike notifyStatusChanged, this writes nothing to the database and sets no replyTo.
        try {
            Log.v(TAG, ">>>>> notifyClientInstallApk()  start <<<<<");
            for (Messenger messenger : clients) {
                if (messenger != null) {
                    Message msg = Message.obtain();
                    Bundle data = new Bundle();
                    data.putInt("_id", id);
                    // Only "_id" is sent, not a status.
                    msg.what = MessageListener.MSG_DOWNLOAD_DONE;
                    msg.setData(data);
                    try {
                        messenger.send(msg);
                    } catch (Exception e) {
                        this.clients.remove(messenger);
                    }
                } else {
                    this.clients.remove(messenger);
                }
            }
            Log.v(TAG, ">>>>> notifyClientInstallApk()  end <<<<<");
        } catch (Exception e) {
            Log.e(TAG, "OnNotityClose() -- 异常", e);
        }
    }

    /*
     * 通知客户端列表更新
     */
    private void notifyClientsUpdated() {
        try {
            // Sent after add and cancel, which change the set of records rather than one record's
            // state. The same pruning as in the other broadcasts applies.
            for (Messenger messenger : clients) {
                if (messenger != null) {
                    Message msg = Message.obtain();
                    // It carries no data.
                    msg.what = MessageListener.MSG_LIST_UPDATED;
                    try {
                        messenger.send(msg);
                    } catch (Exception e) {
                        this.clients.remove(messenger);
                    }
                } else {
                    this.clients.remove(messenger);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "OnNotityClose() -- 异常", e);
        }
    }


    /*
     * 暂停下载任务
     */
    void pauseDownload(int apkid) {
        Log.d(TAG, "onPause() + id:" + apkid);
        if (apkid > 0) {
            try {
                // The pool task is paused before the state is read. The state sent is then derived
                // from the stored value by the same rule as onTaskPaused.
                taskPool.pauseTask(apkid);
                DownloadFileBean downloadFileBean = DownloadDatabase.getInstance(this.getApplicationContext()).getFile(apkid);
                if (downloadFileBean != null) {
                    if (downloadFileBean.getDownloadState() >= 1 && downloadFileBean.getDownloadState() <= 99) {
                        notifyStatusChanged(apkid, -downloadFileBean.getDownloadState());
                    } else {
                        notifyStatusChanged(apkid, downloadFileBean.getDownloadState());
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "onPause()", e);
            }
        }
    }

    /*
     * 恢复下载，根据安装包的id来
     */
    final void resumeDownload(int apkid) {
        Log.d(TAG, "onResume() + id:" + apkid);
        if (apkid > 0) {
            try {
                DownloadFileBean downloadFileBean = DownloadDatabase.getInstance(this.getApplicationContext()).getFile(apkid);
                // The record is read before resumeTask is called. If the pool cannot resume a task
                // for this id, a fresh download is started from that record instead, which resets
                // its state to 0.
                if (taskPool.resumeTask(apkid)) {
                    if (downloadFileBean != null) {
                        // Paused states from -99 to -1 are negated back, so -42 is sent as 42.
                        // Other values go out unchanged.
                        if (downloadFileBean.getDownloadState() <= -1 && downloadFileBean.getDownloadState() >= -99) {
                            notifyStatusChanged(apkid, -downloadFileBean.getDownloadState());
                        } else {
                            notifyStatusChanged(apkid, downloadFileBean.getDownloadState());
                        }
                    }
                } else {
                    if (downloadFileBean != null) {
                        addDownload(downloadFileBean);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "onResume()", e);
            }
        }
    }

    /*
     * 添加下载任务
     */
    void addDownload(DownloadFileBean file) {
        try {
            // A null bean throws here, inside the try, so nothing is saved or started and only a
            // log entry is written.
            Log.d(TAG, " addDownload(apken) --- apkID= " + file.getFileId());
            // Resetting to 0 before saving means a resumed or restarted record starts its stored
            // state over.
            file.setDownloadState(0);
            DownloadDatabase.getInstance(getApplicationContext()).save(file);

            // The task is added only after the record is saved, so the row exists before the task
            // reports any state.
            taskPool.addTask(new DownLoadTask(file.getFileId(), file.getUrl(), file.getLocalPath(), file.getTimeout(), taskListener));

            notifyClientsUpdated();
        } catch (Exception e) {
            Log.e(TAG, "addDownload()", e);
        }
    }

    void restartDownload(DownloadFileBean file) {
        // file must not be null. This call is outside any try, unlike the other entry points.
        Log.d(TAG, "onReStart() + id:" + file.getFileId());
        // cancelDownload first deletes the local file, the database row and any pool task.
        // addDownload then saves the bean again and starts the download from state 0.
        int apkid = file.getFileId();
        cancelDownload(apkid);
        addDownload(file);
    }
}
