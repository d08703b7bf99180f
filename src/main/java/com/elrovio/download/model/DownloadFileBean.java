/*
 * Holds one download's id, url, local path and timeout, which are fixed at construction, and its
 * state number, which is the only mutable field. DownloadDatabase stores all five as one row. The
 * class is Serializable, so the whole bean can be passed as a single value.
 */
package com.elrovio.download.model;

import java.io.Serializable;

/**
 * One download: the record DownloadDatabase stores and the bean sent to the service as "apken".
 */
public class DownloadFileBean implements Serializable {
    private final int fileId;
    private final String url;
    private final String localPath;
    private final int timeout;
    /**
     * Stays 0, which is the queued state on DownloadDatabase's scale, until it is set; query sets
     * it from the row.
     */
    private int downloadState;

    public DownloadFileBean(int fileId, String url, String localPath, int timeout) {
        this.fileId = fileId;
        this.url = url;
        this.localPath = localPath;
        this.timeout = timeout;
    }

    public int getFileId() {
        return fileId;
    }

    public String getUrl() {
        return url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public int getTimeout() {
        return timeout;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }
}
