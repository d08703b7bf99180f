/*
 * Uploader calls onStart first, then exactly one of onResult, with the reply body, or onError.
 */
package com.renvozo.library.analytics.upload;

/**
 * Outcome of one Uploader request.
 */
interface UploadListener {
    void onStart();

    void onResult(String result);

    void onCancel();

    void onError(String error);
}
