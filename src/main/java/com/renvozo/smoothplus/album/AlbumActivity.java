/*
 * Lets the user pick a photo for the editor, either from a device album or from a new camera shot.
 * The screen starts with an AlbumListFragment; choosing a bucket swaps in an ImagePickerFragment,
 * and the back key or back button reverses that swap or finishes the activity, as tracked by the
 * mode field. Choosing an image, or a successful capture, opens EditActivity with the file path.
 * Camera capture asks for the camera permission on Android M and later, then writes to a path kept
 * in photoPath, which onSaveInstanceState and onCreate carry across recreation.
 */
package com.renvozo.smoothplus.album;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.elrovio.utils.DirUtils;
import com.elrovio.utils.MediaUtils;
import com.elrovio.utils.ToastUtils;
import com.renvozo.smoothplus.BaseActivity;
import com.renvozo.smoothplus.R;
import com.renvozo.smoothplus.util.AnalyticsHelper;
import com.renvozo.smoothplus.util.AppHelper;
import com.renvozo.smoothplus.util.ImagePaths;
import com.renvozo.smoothplus.edit.EditActivity;

import java.io.File;

public class AlbumActivity extends BaseActivity implements View.OnClickListener,
        BucketSelectionListener, ImageSelectListener {
    /**
     * Tag given to both fragments when they are added; onCreate uses it to find restored
     * fragments.
     */
    private static final String TAG = "AlbumActivity";
    private static final String KEY_SAVED_STATE = "EXTRA_SAVED_STATE";
    private static final String KEY_PHOTO_PATH = "EXTRA_PHOTO_PATH";
    /**
     * The request codes are distinct, so onActivityResult and onRequestPermissionsResult can tell
     * their callbacks apart.
     */
    private static final int REQUEST_CAPTURE = 0x101;
    private static final int REQUEST_CAMERA_PERMISSION = 0x102;
    /**
     * MODE_LIST shows the album list; MODE_DETAIL shows the picker for one bucket.
     */
    private static final int MODE_LIST = 0;
    private static final int MODE_DETAIL = 1;
    private FragmentTransaction transaction;
    private String photoPath;
    private AlbumListFragment albumFragment = null;
    private ImagePickerFragment folderFragment = null;
    private int mode = MODE_LIST;

    private void initViews() {
    }

    /**
     * Does nothing for a null or empty path, so a missing capture path never starts the editor.
     */
    private void openEditor(String photoPath) {
        if (!TextUtils.isEmpty(photoPath)) {
            Intent intent = new Intent(AlbumActivity.this, EditActivity.class);
            intent.putExtra(EditActivity.EXTRA_PATH, photoPath);
            startActivity(intent);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkCameraPermissionAndCapture() {
        // Before M, permissions are granted at install, so the camera launches at once; on M and
        // later a missing grant triggers a request whose answer arrives in
        // onRequestPermissionsResult.
        if (AppHelper.isAndroidM()) {
            int hasCameraPermission = checkSelfPermission(Manifest.permission.CAMERA);
            if (hasCameraPermission != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                launchCamera();
            }
        } else {
            launchCamera();
        }
    }

    private void launchCamera() {
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Kept in a field, and in the saved state, because the camera app writes the photo to
        // this path and onActivityResult reads it back.
        photoPath = ImagePaths.newOriginalPath();
        // The camera app is told to save the full image at this file URI rather than return a
        // thumbnail.
        Uri imageUri = Uri.fromFile(new File(photoPath));
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(captureIntent, REQUEST_CAPTURE);
    }

    /**
     * In list mode, back leaves the activity. In detail mode it returns to the list, creating the
     * list fragment in layout_content if none is held, and hides the picker.
     */
    private void handleBack() {
        if (mode == MODE_LIST) {
            finish();
        } else if (mode == MODE_DETAIL) {
            mode = MODE_LIST;
            transaction = getFragmentManager().beginTransaction();
            if (albumFragment == null) {
                albumFragment = new AlbumListFragment();
                transaction.add(R.id.layout_content, albumFragment, TAG);
            } else {
                transaction.show(albumFragment);
            }
            transaction.hide(folderFragment);
            transaction.commit();
        }
    }

    @Override
    public void onImageSelected(ImageItem imageItem, int imagePosition) {
        AnalyticsHelper.trackEvent(getApplication(), R.string.analytics_event_category_main, R.string.analytics_event_album_mode);
        // The editor opens only when the storage permission check passes; otherwise no editor
        // opens here, and the tap is still tracked.
        if (AppHelper.checkStoragePermission(this)) {
            openEditor(imageItem.getPath());
        }
    }

    @Override
    public void onBucketSelected(String bucketId, String bucketName, String bucketPath) {
        mode = MODE_DETAIL;
        transaction = getFragmentManager().beginTransaction();
        if (folderFragment == null) {
            folderFragment = new ImagePickerFragment(bucketId, bucketPath);
            folderFragment.setSelectionListener(this);
            transaction.add(R.id.layout_content, folderFragment, TAG);
        } else {
            folderFragment.setBucket(bucketId, bucketPath);
            folderFragment.setSelectionListener(this);
            transaction.show(folderFragment);
        }
        transaction.hide(albumFragment);
        transaction.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture is handled; canceled captures and other request codes go to
        // the superclass alone.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CAPTURE) {
            String state = Environment.getExternalStorageState();
            // Without mounted external storage the user sees a toast and the editor is not opened.
            if (!state.equals(Environment.MEDIA_MOUNTED)) {
                ToastUtils.showToast(this, R.string.no_external_storage);
            } else {
                // If no file exists at photoPath, the result is dropped without any message.
                if (!DirUtils.exists(photoPath)) {
                    return;
                }
                // The new file is passed to MediaUtils for insertion and a scan before the editor
                // opens on it.
                MediaUtils.insertImage(photoPath, this);
                MediaUtils.scanFile(photoPath, this);
                AnalyticsHelper.trackEvent(getApplication(), R.string.analytics_event_category_main, R.string.analytics_event_camera_mode);
                openEditor(photoPath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    @Override
    public void onClick(View view) {
        // The back button shares handleBack with the system back key.
        switch (view.getId()) {
            case R.id.btn_back:
                handleBack();
                break;
            case R.id.btn_camera:
                AnalyticsHelper.trackEvent(getApplication(), R.string.analytics_event_category_main, R.string.analytics_event_camera);
                checkCameraPermissionAndCapture();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_activity);
        initViews();
        // Restores list or detail mode, and a pending capture's path, after recreation.
        if (savedInstanceState != null) {
            // getInt defaults to 0, which is MODE_LIST, when the key is missing.
            mode = savedInstanceState.getInt(KEY_SAVED_STATE);
            photoPath = savedInstanceState.getString(KEY_PHOTO_PATH);
        }
        findViewById(R.id.btn_camera).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        // A first launch finds no tagged fragment and adds the album list into layout_list.
        if (getFragmentManager().findFragmentByTag(TAG) == null) {
            albumFragment = new AlbumListFragment();
            albumFragment.setListener(this);
            transaction = getFragmentManager().beginTransaction();
            transaction.add(R.id.layout_list, albumFragment, TAG);
            transaction.commit();
        } else if (savedInstanceState != null) {
            if (getFragmentManager().findFragmentByTag(TAG) instanceof ImagePickerFragment) {
                folderFragment = (ImagePickerFragment) getFragmentManager().findFragmentByTag(TAG);
                folderFragment.setSelectionListener(this);
            } else if (getFragmentManager().findFragmentByTag(TAG) instanceof AlbumListFragment) {
                albumFragment = (AlbumListFragment) getFragmentManager().findFragmentByTag(TAG);
                albumFragment.setListener(this);
            }
            // Both fragments carry TAG, so the folder list is also looked up by its container.
            if (getFragmentManager().findFragmentById(R.id.layout_list) instanceof AlbumListFragment) {
                albumFragment = (AlbumListFragment) getFragmentManager().findFragmentById(R.id.layout_list);
                albumFragment.setListener(this);
            }
        }
        AnalyticsHelper.trackScreen(getApplication(), R.string.analytics_screen_album);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The camera launches only when the first result is a grant; a denial or an empty result
        // array does nothing.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            launchCamera();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saved so onCreate can restore the mode and the capture's path.
        outState.putInt(KEY_SAVED_STATE, mode);
        outState.putString(KEY_PHOTO_PATH, photoPath);
        super.onSaveInstanceState(outState);
    }
}
