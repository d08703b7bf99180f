/*
 * Decides for each LogData whether it still needs sending, going only by its uploaded flag.
 */
package com.renvozo.library.analytics.upload;

import com.renvozo.library.analytics.data.LogData;

/**
 * Lets through only data that has not been uploaded yet.
 */
class UploadFilter {
    boolean accept(LogData data) {
        return !data.isUploaded();
    }
}
