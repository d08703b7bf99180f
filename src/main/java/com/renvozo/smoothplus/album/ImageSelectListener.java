/*
 * Receives the tapped image and its position in the picker grid.
 */
package com.renvozo.smoothplus.album;

/**
 * image 选中事件
 */
public interface ImageSelectListener {
    public void onImageSelected(ImageItem item, int position);
}
