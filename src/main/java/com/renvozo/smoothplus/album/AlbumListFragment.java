/*
 * Shows the device's photo folders as a vertical list and tells a BucketSelectionListener which
 * one was chosen. onCreate starts a background ScanAlbumTask that fills albums before the view
 * exists, and onCreateView hooks the shared adapter to a RecyclerView. When the fragment resumes
 * after a pause, lazyLoad compares each folder's stored modification time with the directory on
 * disk and rescans everything if any of them has changed.
 */
package com.renvozo.smoothplus.album;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrovio.utils.ThreadPoolUtils;
import com.renvozo.smoothplus.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends LazyLoadFragment {

    /**
     * The same list instance is handed to the adapter, so the adapter sees changes made to it.
     */
    List<AlbumFolder> albums = new ArrayList<AlbumFolder>();
    AlbumAdapter adapter;
    boolean scanCancelled = false;
    BucketSelectionListener listener;
    private boolean paused = false;

    private void reloadAlbums() {
        // Clears the list and notifies the adapter before the scan starts, so stale rows vanish
        // before the rescan.
        albums.clear();
        adapter.setItems(albums);
        adapter.notifyDataSetChanged();
        // Resets the flag that onDestroyView sets, before the new task starts.
        scanCancelled = false;
        ThreadPoolUtils.execute(new ScanAlbumTask(this));
    }

    @Override
    protected void lazyLoad() {
        try {
            int size = albums.size();
            boolean changeModified = false;
            for (int i = 0; i < size; i++) {
                // A folder without a parent path takes the directory of its cover file, and one
                // with neither is skipped.
                if (albums.get(i).getParentPath() == null) {
                    if (albums.get(i).getCoverPath() == null) {
                        continue;
                    } else {
                        albums.get(i).setParentPath(new File(albums.get(i).getCoverPath()).getParent());
                    }
                }
                if (albums.get(i).getParentPath() != null) {
                    File currentFile = new File(albums.get(i).getParentPath());
                    // Any single mismatch turns the flag on; e.g. a stored 1000 against a
                    // directory now at 2000 triggers one reload after the loop.
                    changeModified |= (albums.get(i).getLastModified() != currentFile.lastModified());
                    // The stored time is refreshed either way, though a reload then replaces these
                    // entries.
                    albums.get(i).setLastModified(currentFile.lastModified());
                }
            }
            if (changeModified) {
                reloadAlbums();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(BucketSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = new AlbumAdapter();
        reloadAlbums();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_list_layout, container, false);
        RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.image_gallery_recycler_view);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter.setItemClickListener(new ItemClickHandler(this));
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scanCancelled = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (paused) {
            paused = false;
            lazyLoad();
        }
    }
}
