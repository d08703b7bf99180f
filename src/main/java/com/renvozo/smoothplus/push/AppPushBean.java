/*
 * Immutable value made by PushHelper.fetchPushInfo from the service's answer; the url is null when
 * the answer has none.
 */
package com.renvozo.smoothplus.push;

/**
 * The current push: its id, recorded once shown, and the page it shows.
 */
public class AppPushBean {
    private final int id;
    private final String url;

    AppPushBean(int id, String url) {
        this.id = id;
        this.url = url;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }
}
