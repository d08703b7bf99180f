/*
 * Runs on the service side of the Messenger binding. It decodes each client message by its what
 * code into a call on DownloadService or a change to the service's clients list.
 */
package com.elrovio.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.elrovio.download.model.DownloadFileBean;

/*
 * 客户端发送消息到Service的handler
 */
class ServiceHandler extends Handler {
    final DownloadService service;

    ServiceHandler(DownloadService service) {
        this.service = service;
    }

    public void handleMessage(Message msg) {
        Log.d("DownloadService", "handleMessage() -- what:" + msg.what);
        // Message.getData never returns null, so the null checks below always pass. A missing
        // "_id" reads as 0, which the service's id checks ignore.
        Bundle data = msg.getData();
        switch (msg.what) {
            case DownloadService.MSG_REGISTER_CLIENT:  //客户端通知有新客户端加入,将客户端加入列表即可
                // There is no duplicate check, so registering twice adds the messenger twice, and
                // each unregister removes one occurrence.
                service.clients.add(msg.replyTo);
                break;
            case DownloadService.MSG_UNREGISTER_CLIENT: //客户端通知从列表中移除
                // Messenger equality compares the target handler's binder, so a messenger rebuilt
                // around the same binder still matches.
                service.clients.remove(msg.replyTo);
                break;
            case DownloadService.MSG_RESUME://用户手动恢复下载
                if (data != null) {
                    int taskID = data.getInt("_id");
                    service.resumeDownload(taskID);
                }
                break;
            case DownloadService.MSG_PAUSE://用户手动停止下载
                if (data != null) {
                    int taskID = data.getInt("_id");
                    service.pauseDownload(taskID);
                }
                break;
            case DownloadService.MSG_CANCEL:
                if (data != null) {
                    int taskID = data.getInt("_id");
                    service.cancelDownload(taskID);
                }
                break;
            case DownloadService.MSG_ADD:
                if (data != null) {
                    // A missing "apken" key yields null, which addDownload catches inside its own
                    // try.
                    DownloadFileBean file = (DownloadFileBean) data.getSerializable("apken");
                    service.addDownload(file);
                }
                break;
            case DownloadService.MSG_RESTART:
                if (data != null) {
                    DownloadFileBean file = (DownloadFileBean) data.getSerializable("apken");
                    service.restartDownload(file);
                }
                break;
            default:
                Log.e("DownloadService", "DownloaderBinder --- onTransact() -- 未知类型");
                break;
        }
    }
}
