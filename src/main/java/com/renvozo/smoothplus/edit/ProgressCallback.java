/*
 * Callback contract for reporting a float progress value as work advances.
 */
package com.renvozo.smoothplus.edit;

public interface ProgressCallback {
    void onProgressChanged(float progress);
}
