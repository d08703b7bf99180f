/*
 * One media store image: its content Uri, resolved to a file on click, and its path, the thumbnail
 * cache key.
 */
package com.renvozo.smoothplus.album;

import android.net.Uri;

public class ImageItem {
    private Uri uri;
    private String path;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public void setPath (String path) {
        this.path = path;
    }

    public String getPath () {return path;}

}
