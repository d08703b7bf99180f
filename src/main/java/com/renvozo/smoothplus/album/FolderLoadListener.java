package com.renvozo.smoothplus.album;

import java.util.List;

/**
 * 图片Folder列表 加载事件
 *
 */
public interface FolderLoadListener{
    /**
     * folders may be null for the final batch of a scan.
     */
    public void onFoldersLoaded(List<AlbumFolder> folders);
    /**
     * Polled by scanFolders before every bucket row. Returning true ends the scan early.
     */
    public boolean isCancelled ();
}
