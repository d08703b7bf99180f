/*
 * Records one undo step: the cache slot that holds its image, an optional statistics mode that
 * defaults to MODE_NULL, and whether and where that step's image was saved. It is Serializable so
 * it travels with ImgStack in the saved instance state.
 */
package com.renvozo.smoothplus.edit;

import java.io.Serializable;

public class ImageStackModel implements Serializable {
    public static final int MODE_NULL = -1;
    private boolean isSaved = false;
    private int index;
    private int statisticsMode = MODE_NULL;
    private String savePath;

    public ImageStackModel(int index) {
        this.index = index;
    }

    public ImageStackModel(int index, int statisticsMode) {
        this.index = index;
        this.statisticsMode = statisticsMode;
    }

    public int getIndex() {
        return this.index;
    }

    public String getSavePath() {
        return this.savePath;
    }

    public int getStatisticsMode() {
        return this.statisticsMode;
    }

    public boolean isSaved() {
        return this.isSaved;
    }

    public void setIsSaved(boolean isSaved) {
        this.isSaved = isSaved;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }
}
