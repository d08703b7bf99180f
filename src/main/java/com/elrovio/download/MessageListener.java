/*
 * Callback contract for DownloadManagerClient listeners, with the reply codes that DownloadService
 * sends to registered clients.
 */
package com.elrovio.download;

import android.os.Message;

public interface MessageListener {
    public final static int MSG_STATUS_CHANGED = 1;
    public final static int MSG_DOWNLOAD_DONE = 2;
    public final static int MSG_LIST_UPDATED = 3;


    public void onMessage(Message msg);
}
