/*
 * Holds only the url read from the update answer; it is null when the answer has none.
 */
package com.renvozo.smoothplus.push;

/**
 * Answer of the update service; the url is set only when a newer version exists.
 */
public class UpdateBean {
    private final String url;

    UpdateBean(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
