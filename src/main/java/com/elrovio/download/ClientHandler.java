/*
 * Receives the messages that the download service sends back to this client's messenger. While at
 * least one listener is registered, it passes each message to
 * DownloadManagerClient.dispatchMessage; with no listeners, the message is dropped.
 */
package com.elrovio.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

class ClientHandler extends Handler {
    final DownloadManagerClient manager;

    ClientHandler(DownloadManagerClient manager) {
        this.manager = manager;
    }

    public void handleMessage(Message msg) {
        // Both branches forward the message the same way, and the done case only logs differently.
        if (manager.getListenerCount() > 0) {
            switch (msg.what) {
                case MessageListener.MSG_DOWNLOAD_DONE: { //文件下载完成。
                    Log.d("DownloadManagerForClient", "ClientHandler 文件下载完成的消息");
                    manager.dispatchMessage(msg);
                    break;
                }
                default:
                    //向注册的监听器发送消息
                    Log.d("DownloadManagerForClient", "ClientHandler 接受到消息");
                    manager.dispatchMessage(msg);
            }
        }
    }
}
