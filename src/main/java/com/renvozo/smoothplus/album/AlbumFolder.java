/*
 * Holds the summary of one image folder as filled in by MediaStoreHelper.buildFolder: bucket id,
 * display name, cover image, directory and image count. The scan uses the bucket id to avoid
 * listing a known folder twice, and a folder selection passes on the directory path.
 */
package com.renvozo.smoothplus.album;

/**图片Folder的封装
 *
 */
public class AlbumFolder {
    //文件夹内第一张图片的路径
    private String coverPath;
    //文件夹的显示名称
    private String displayName;
    //文件夹的bucketId
    private String bucketId;
    //图片所在的目录
    private String parentPath;
    //最近修改时间
    private long lastModified;
    //子图片的张数
    private int count;

    /**
     * Number of non-WBMP images the media store lists for the bucket; the scan drops folders whose
     * count is 0.
     */
    public int getCount () {
        return count;
    }

    public  void setCount(int count){
        this.count = count;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public AlbumFolder() {
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * scanFolders uses this value to skip folders already added.
     */
    public String getBucketId() {
        return bucketId;
    }

    public void setParentPath (String parentPath){
        this.parentPath = parentPath;
    }

    public String getParentPath () {
        return parentPath;
    }

    public long getLastModified() {
        return lastModified;
    }


}
