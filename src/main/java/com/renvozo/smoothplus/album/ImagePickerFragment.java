/*
 * Shows the images of one media store folder in a grid and reports the one tapped. loadImages
 * empties the list, shows a progress dialog and hands the query to an ImageLoadTask on a worker
 * thread; ImageResultApplier then swaps in the new list on the UI thread and closes the dialog.
 * lazyLoad reloads only when the folder's modification time differs from the one last recorded.
 * The bucket id and path survive recreation through the saved state bundle.
 */
package com.renvozo.smoothplus.album;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.elrovio.utils.DirUtils;
import com.elrovio.utils.ThreadPoolUtils;
import com.renvozo.smoothplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("ValidFragment")
public class ImagePickerFragment extends LazyLoadFragment
        implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    /**
     * ImageGridAdapter reads this field directly, and ImageResultApplier replaces the whole list.
     */
    List<ImageItem> images = new ArrayList<ImageItem>();
    protected int spacing;
    protected int padding;
    ImageGridAdapter adapter;

    ProgressDialog progressDialog;
    /**
     * No real file time is -1, so the first lazyLoad always calls loadImages; a missing folder or
     * a null path gives 0.
     */
    long lastModified = -1;

    String bucketId;
    String bucketPath;
    private ImageSelectListener selectionListener;

    public ImagePickerFragment() {
    }

    /**
     * The framework recreates fragments through the empty constructor, so onCreate restores these
     * two values from the saved bundle.
     */
    public ImagePickerFragment(String bucketId, String bucketPath) {
        this.bucketId = bucketId;
        this.bucketPath = bucketPath;
    }

    private void showAlert(String message){
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(R.string.ok, new AlertDismissListener(this))
                .show();
    }

    private void loadImages() {
        // Without a path there is nothing to query or to time-stamp, so nothing happens.
        if (bucketPath == null) return;
        if (progressDialog != null) {
            progressDialog.show();
            TextView textView = (TextView) progressDialog.findViewById(android.R.id.message);
            int color = getResources().getColor(android.R.color.black);
            textView.setTextColor(color);
        }

        // Clearing first leaves the grid empty while the worker runs; if the bucket then has no
        // images, it stays empty.
        images.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();

        ThreadPoolUtils.execute(new ImageLoadTask(this));
    }

    @Override
    protected void lazyLoad() {
        final String bucketPath = this.bucketPath;
        final long modified = bucketPath == null ? 0 : new File(bucketPath).lastModified();

        // Example: a recorded 1000 with the folder still at 1000 means no reload; adding a file
        // changes the folder time and triggers one.
        if (lastModified != modified){
            lastModified = modified;
            loadImages();
        }
    }

    public void setSelectionListener(ImageSelectListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setBucket(String bucketId, String bucketPath) {
        this.bucketId = bucketId;
        this.bucketPath = bucketPath;
        loadImages();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These keys must match the ones written in onSaveInstanceState.
        if (savedInstanceState != null) {
            bucketId = savedInstanceState.getString("mBucketId");
            bucketPath = savedInstanceState.getString("mBucketPath");
        }
        spacing = getResources().getDimensionPixelSize(R.dimen.photo_album_column_spacing);
        padding = getResources().getDimensionPixelSize(R.dimen.photo_album_column_width);
        // The dialog cannot be cancelled by the user, so here only ImageResultApplier or
        // onDestroyView closes it.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.loading));
        adapter = new ImageGridAdapter(this);

        loadImages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image_picker, container, false);
        GridView gridView = (GridView) view.findViewById(R.id.gv);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        gridView.setOnScrollListener(this);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The path is resolved from the Uri at tap time, so the exists check catches a file
        // deleted since the scan.
        Uri uri = images.get(position).getUri();
        String imagePath=MediaStoreHelper.getPathFromUri(getActivity(),uri);
        if(DirUtils.exists(imagePath)){
            BitmapFactory.Options options=new BitmapFactory.Options();
            // Decodes only the header: width and height are filled in, but no pixels are
            // allocated.
            options.inJustDecodeBounds=true;
            BitmapFactory.decodeFile(imagePath,options);
            // A width or height of 0 or -1 means the header could not be read, so the file is
            // treated as invalid.
            if(options.mCancel || options.outWidth == 0 || options.outHeight == 0 || options.outWidth == -1 || options.outHeight == -1){
                showAlert(getString(R.string.album_error_invaildimage));
            }else{
                if(selectionListener!=null)
                    selectionListener.onImageSelected(images.get(position),position);
                adapter.notifyDataSetChanged();
            }
        }else{
            showAlert(getString(R.string.album_error_outofdate));
        }

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the cells on return so that thumbnails cached in the meantime show.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that a fragment rebuilt by the framework reloads the same folder in onCreate.
        outState.putString("mBucketId", bucketId);
        outState.putString("mBucketPath", bucketPath);
        super.onSaveInstanceState(outState);
    }
}
