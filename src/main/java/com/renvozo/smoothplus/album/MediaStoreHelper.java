/*
 * Reads Android's MediaStore image table to build folder summaries and image lists. scanFolders
 * first reports a fixed list of known directories under external storage, each resolved to a
 * bucket id by findBucketId and summarized by buildFolder. It then walks every distinct bucket id
 * and reports the remaining folders in batches of ten, checking the listener's isCancelled before
 * each row. queryImagesInBucket lists one bucket's images highest id first, and getPathFromUri
 * maps a content Uri back to its file path.
 */
package com.renvozo.smoothplus.album;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 获取图片Folder与folder下图片的帮助类
 *
 */
public class MediaStoreHelper {

	/**
	 * These relative paths are joined to the external storage root; scanFolders tries them in call
	 * order, which sets the order of its first batch.
	 */
	public final static String SMOOTHPLUS_FOLDER = "DCIM/SmoothPlus";
	public final static String AIRBRUSH_FOLDER = "DCIM/AirBrush";
	public final static String POMELO_FOLDER = "DCIM/POMELO";
	public final static String BEAUTYPLUS_FOLDER = "DCIM/BeautyPlus";
	public final static String CAMERA_FOLDER = "DCIM/Camera";
	public final static String CAMERA_NAME = "Camera";
	public final static String DCIM_FOLDER = "DCIM";
	public final static String MTXX_FOLDER = "MTXX";
	public final static String MYXJ_FOLDER = "MYXJ";
	public final static String MTGIF_FOLDER = "MTGIF";


	//获取AlbumFolder

	public static AlbumFolder getFolderByDirName(String name, Context context){
	    String folderPath = Environment.getExternalStorageDirectory().toString();
        // For the name "DCIM/Camera" this builds <root>/DCIM/Camera. A folder with no image
        // directly inside it gives a null id, and buildFolder returns null for that.
        folderPath += File.separator + name;
	    String bucketId = findBucketId(folderPath,context);
	    return buildFolder(context, bucketId);
    }

    /**
     * 获取Path 通过Uri
     */
    public static String getPathFromUri (Context context,Uri uri) {
        // A null Uri yields null, as does a Uri with no matching row.
        if(uri == null) return null;

        String[] filePathColumns={MediaStore.Images.Media.DATA};
        Cursor cursor=context.getContentResolver().query(uri, filePathColumns, null, null, null);
        String imagePath=null;
        if(cursor.moveToFirst()){
            int columnIndex = cursor.getColumnIndex(filePathColumns[0]);
            imagePath = cursor.getString(columnIndex);
        }
        cursor.close();
        return imagePath;
    }


	public static List<ImageItem> queryImagesInBucket (Context context, String bucketId) {
		// A null id returns null, which ImageResultApplier treats like an empty result.
		if(bucketId==null) return null;
		List<ImageItem> itemList = new ArrayList<ImageItem>();
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
		// WBMP images are excluded here and in buildFolder alike, so a folder's count matches the
		// images listed for it.
		String selection = MediaStore.Images.Media.BUCKET_ID + " =? and " + MediaStore.Images.Media.MIME_TYPE + "!=?";
		String[] selectionArgs = new String[] {bucketId, "image/vnd.wap.wbmp"};
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Images.Media._ID + " DESC");
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			ImageItem item = new ImageItem();
			// Each Uri is the table Uri with the row id appended, e.g. id 42 gives
			// .../images/media/42.
			item.setUri(ContentUris.withAppendedId(uri, cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media._ID))));
			item.setPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			itemList.add(item);
			cursor.moveToNext();
		}
		cursor.close();
		return itemList;
	}

	/**
	 * 先返回常用的Folder
	 * 再查询图片库中所有的含有图片的文件夹
	 * 排除掉已经被特别指定的图片文件夹
	 */
	public static void scanFolders (Context context, FolderLoadListener listener) {
	    // bucketIds gathers the ids of the known folders so that the later walk does not report
	    // them twice.
	    List<AlbumFolder> batch = new ArrayList<>();
		List<String> bucketIds = new ArrayList<>();

		addFolderIfExists(context, batch,bucketIds, SMOOTHPLUS_FOLDER);
        addFolderIfExists(context,batch,bucketIds,MTXX_FOLDER);
        addFolderIfExists(context,batch,bucketIds,MYXJ_FOLDER);
		addFolderIfExists(context, batch,bucketIds, AIRBRUSH_FOLDER);
		addFolderIfExists(context, batch,bucketIds, BEAUTYPLUS_FOLDER);
		addFolderIfExists(context, batch,bucketIds, POMELO_FOLDER);
		addFolderIfExists(context, batch,bucketIds, CAMERA_FOLDER);
		addFolderIfExists(context, batch,bucketIds, CAMERA_NAME);
		addFolderIfExists(context, batch,bucketIds, DCIM_FOLDER);
		addFolderIfExists(context, batch,bucketIds, MTGIF_FOLDER);
		if(!batch.isEmpty())
			listener.onFoldersLoaded(batch);
		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		// Prefixing DISTINCT to the column makes the query return each bucket id once.
		String[] projection = { "DISTINCT " + MediaStore.Images.Media.BUCKET_ID};
		Cursor cursor = context.getContentResolver().query(uri, projection,null, null,MediaStore.Images.Media.BUCKET_ID + " ASC");
		// A null or empty result ends the scan with no further callback.
		if (cursor == null) return;
		if(!cursor.moveToFirst()) {
			cursor.close();
			return;
		}
		// The first batch is not reused because the listener may still hold it, since
		// FolderLoadCallback appends it later on the UI thread; each new batch is a fresh list.
		batch = null;

		// Number of slots left in the current batch; it counts down from 10.
		int batchCount = 10;

		while (!cursor.isAfterLast() && !listener.isCancelled()) {//遍历所有图片文件夹

			//跳过已经被指定了的图片文件夹
			if(bucketIds==null||!bucketIds.contains(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)))){

				AlbumFolder item = buildFolder(context, cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID)));
				// A bucket that holds only WBMP images has count 0 and is skipped.
				if(item!=null && item.getCount()>0) {
					if (batch == null) batch = new ArrayList<>(batchCount);
					batch.add(item);
					batchCount--;
				} else {
					cursor.moveToNext();
					continue;
				}

				// Example: 23 new folders arrive as batches of 10 and 10, then 3 in the final
				// call.
				if (batchCount == 0) {
					listener.onFoldersLoaded(batch);
					batch = null;
					batchCount = 10;
				}
			}
			cursor.moveToNext();
		}
		// batch is null here when no folder passed since the last flush, e.g. after exactly 20
		// folders, or when the scan was cancelled right after a flush.
		listener.onFoldersLoaded(batch);
		cursor.close();
	}

	/**
	 * bucketIds 已被读取的图片文件夹数组
	 */
	private static void addFolderIfExists(Context context,List<AlbumFolder> batch,List<String> bucketIds,String name){
		// Adds the folder and records its id only when the directory resolves to a bucket.
		AlbumFolder item = getFolderByDirName(name, context);
		if(item!=null) {
			batch.add(item);
			bucketIds.add(item.getBucketId());
		}
	}

	private static  AlbumFolder buildFolder (Context context, String bucketId) {
		if(bucketId == null) return null;

		Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String[] projection = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA};
		String selection = MediaStore.Images.Media.BUCKET_ID + " =? and " + MediaStore.Images.Media.MIME_TYPE + "!=?";
		String[] selectionArgs = new String[] {bucketId, "image/vnd.wap.wbmp"};
		Cursor cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, MediaStore.Images.Media._ID + " DESC");
		AlbumFolder item = new AlbumFolder();
		item.setBucketId(bucketId);
		// The count is the number of non-WBMP images in the bucket, taken before any row is read.
		item.setCount(cursor.getCount());
		// The first row, the one with the highest id, supplies the cover, display name and
		// directory; with no rows these stay null.
		if (cursor.moveToFirst()) {
			item.setDisplayName(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME)));
			item.setCoverPath(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA)));
			File file = new File(item.getCoverPath());
			item.setParentPath(file.getParent());
			// The folder's own time, which lazyLoad compares against on resume.
			item.setLastModified(file.getParentFile().lastModified());
		}
		cursor.close();
		return item;
	}

	/**
	 * Finds the bucket of images placed directly in folder folderPath.
	 */
	public static String findBucketId(String folderPath, Context context) {
		ContentResolver cr = context.getContentResolver();
		String[] projection = {MediaStore.Images.Media.BUCKET_ID};

		String selection = MediaStore.Images.Media.DATA + " like ? and " + MediaStore.Images.Media.DATA + " not like ?";
		// The second pattern excludes subfolders. For folderPath "/x", "/x/a.jpg" matches but
		// "/x/y/b.jpg" does not.
		String[] selectionArgs = new String[] {folderPath + "/%", folderPath + "/%/%"};

		Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				projection, selection, selectionArgs, MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

		if (cursor == null) return null;

		// The loop returns the first non-empty bucket id in display-name order, closing the cursor
		// either way, and returns null when no row has one.
		cursor.moveToFirst();

		while (!cursor.isAfterLast()) {
			String bucketId = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
			if (!TextUtils.isEmpty(bucketId)) {
				cursor.close();
				return bucketId;
			}
			cursor.moveToNext();
		}

		cursor.close();
		return null;
	}


}
