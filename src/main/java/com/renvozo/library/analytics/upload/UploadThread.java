/*
 * Runs one upload on its own thread. It checks the record against the filter, serializes it, and
 * packs the bytes with NativeProcessor using the configured user id, app key, version code and
 * channel. It then posts the result to the configured upload URL. Each early exit after the filter
 * check clears the manager's uploading flag. Once the request is sent, UploadCallback reports the
 * outcome back through the manager field.
 */
package com.renvozo.library.analytics.upload;

import com.renvozo.library.analytics.config.Config;
import com.renvozo.library.analytics.data.LogData;
import com.renvozo.library.analytics.dataprocessor.NativeProcessor;
import com.renvozo.library.analytics.log.Logger;

import java.io.IOException;

final class UploadThread extends Thread {

    LogData data;
    private UploadFilter filter;

    final UploadManager manager;

    public UploadThread(UploadManager manager, UploadFilter filter, LogData data) {
        this.manager = manager;
        this.filter = filter;
        this.data = data;
    }

    @Override
    public final void run() {
        // Nothing runs unless both a filter and a record were given.
        if (filter != null && data != null) {
            if (!filter.accept(data)) {
                manager.setUploading(false);
            } else {
                // Stays null when toBytes throws, so a serialization error falls into the same
                // abort branch as a null result.
                byte[] bytes = null;
                try {
                    bytes = data.toBytes();
                } catch (IOException e) {
                    Logger.info(UploadManager.TAG, "无法解析数据。");
                }

                if (bytes == null) {
                    manager.setUploading(false);
                    Logger.info(UploadManager.TAG, "无法对数据进行格式转换，终止上传数据。");
                    Logger.info("无法对数据进行格式转换，终止上传数据。");
                    Logger.debug("无法对数据进行格式转换，终止上传数据。");
                } else {
                    NativeProcessor processor = new NativeProcessor();

                    String userId = Config.getInstance().getUid();
                    String appKey = Config.getInstance().getAppKey();
                    int versionCode = Config.getInstance().getVersionCode();
                    String channel = Config.getInstance().getChannel();
                    bytes = processor.pack(Config.getInstance().getContext(), userId, versionCode, appKey, channel, bytes, 2);
                    // Packing can fail on its own, so its null result is checked separately from
                    // the serialization check above.
                    if (bytes == null) {
                        manager.setUploading(false);
                        Logger.info(UploadManager.TAG, "数据错误，终止上传数据。");
                        Logger.info("数据错误，终止上传数据。");
                        Logger.debug("数据错误，终止上传数据。");
                    } else {
                        Logger.debug("上传数据：Log=" + data.toString());
                        Logger.error(UploadManager.TAG, "上传数据：Log=" + data.toString());
                        Uploader uploader = new Uploader();
                        // The outcome arrives in UploadCallback, which clears the uploading flag
                        // on a failed reply, an error or a cancel.
                        uploader.upload(Config.getInstance().getUploadUrl(), bytes, new UploadCallback(this));
                    }
                }
            }
        }
    }
}
