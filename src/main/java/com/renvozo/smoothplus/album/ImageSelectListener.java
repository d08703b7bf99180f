package com.renvozo.smoothplus.album;

/**
 * image 选中事件
 */
public interface ImageSelectListener {
    /**
     * current is the grid position of the item.
     */
    public void onImageSelected(ImageItem item, int current);
}
