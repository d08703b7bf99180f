package com.renvozo.smoothplus.album;

/**图片Folder的封装
 *
 */
public class AlbumFolder {
    //文件夹内第一张图片的路径
    private String name;
    //文件夹的显示名称
    private String bucketId;
    //文件夹的bucketId
    private String path;
    //图片所在的目录
    private String parentPath;
    //最近修改时间
    private long lastModified;
    //子图片的张数
    private int count;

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

    public void setName(String name) {
        this.name = name;
    }

    /**
     * buildFolder stores here the file path of the bucket image with the highest _ID. The parent
     * path and the last-modified time are derived from that file.
     */
    public String getName() {
        return name;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    /**
     * buildFolder stores the bucket display name here.
     */
    public String getBucketId() {
        return bucketId;
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * buildFolder stores the MediaStore bucket id here. scanFolders uses this value to skip
     * folders already added.
     */
    public String getPath() {
        return path;
    }

    public void setParentPath (String path){
        this.parentPath = path;
    }

    public String getParentPath () {
        return parentPath;
    }

    /**
     * This is 0 when the bucket has no matching images, because the field is then never set.
     */
    public long getLastModified() {
        return lastModified;
    }


}
