/*
 * Bind callback for DownloadManagerClient. On connect it wraps the service binder in a Messenger,
 * marks the manager bound and registers the client's reply messenger with the service. On
 * disconnect it asks the service to drop that messenger.
 */
package com.elrovio.download;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Messenger;
import android.util.Log;

class ClientServiceConnection implements ServiceConnection {
    final DownloadManagerClient manager;

    ClientServiceConnection(DownloadManagerClient manager) {
        this.manager = manager;
    }

    /*
     * 连接好服务后，将信使保存，并且向服务注册。
     */
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        //告诉服务端，我要和你绑定了
        try {
            // Only a component whose short class name ends in DownloadService is accepted. Any
            // other component leaves serviceMessenger null, so the manager's commands only log and
            // return.
            if (className.getShortClassName().endsWith("DownloadService")) {
                manager.serviceMessenger = new Messenger(service);//getting the binder
                manager.bound = true;
                manager.addClientToService(manager.clientMessenger);
                Log.v("DownloadManagerForClient", "服务绑定成功");
            } else {
                Log.e("DownloadManagerForClient", "服务绑定失败 -- 1");
            }
        } catch (Exception e) {
            Log.e("DownloadManagerForClient", "服务绑定失败 -- 2", e);
        }

    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        Log.e("DownloadManagerForClient", "onServiceDisconnected() -- 服务绑定失败 ");
        // This sends through the serviceMessenger that is still stored. A send failure is logged
        // inside removeClientFromService, and bound is not changed here.
        manager.removeClientFromService(manager.clientMessenger);
    }
}
