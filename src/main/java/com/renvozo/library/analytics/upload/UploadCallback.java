package com.renvozo.library.analytics.upload;

import com.renvozo.library.analytics.TaskRunner;
import com.renvozo.library.analytics.config.Config;
import com.renvozo.library.analytics.log.Logger;

/**
 * Receives the result of the request started by UploadThread. It reaches the manager through that
 * thread's manager field.
 */
final class UploadCallback implements UploadListener {

    final UploadThread thread;

    UploadCallback(UploadThread uploadThread) {
        thread = uploadThread;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onResult(String result) {
        // Success requires the exact reply "T". A null or any other body is logged as a failure
        // and ends the upload.
        if (result == null || !result.equals("T")) {
            Logger.info("数据上传失败：" + result);
            Logger.error(UploadManager.TAG, "数据上传失败：" + result);
            Logger.debug("数据上传失败：" + result);
            thread.manager.setUploading(false);
        } else {
            // hasUploaded becomes true on the first successful reply and stays set.
            if (!Config.getInstance().hasUploaded()) {
                Config.getInstance().setUploaded(true);
            }

            TaskRunner.getInstance().execute(new UploadSuccessRunnable(this));

            Config.getInstance().setLastUploadTime(System.currentTimeMillis());
            Logger.info("数据上传成功。");
            Logger.error(UploadManager.TAG, "数据上传成功。");
            Logger.debug("数据上传成功。");
        }
    }

    @Override
    public final void onCancel() {
        thread.manager.setUploading(false);
    }

    @Override
    public final void onError(String error) {
        Logger.info("数据上传失败：" + error);
        Logger.error(UploadManager.TAG, "数据上传失败：" + error);
        Logger.debug("数据上传失败：" + error);
        thread.manager.setUploading(false);
    }
}
