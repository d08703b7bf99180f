/*
 * Keeps the edit history as numbered JPEG files in one cache directory, with mStepQueue recording
 * which file belongs to each step. Step 0 is the original in slot 0; later steps cycle through
 * slots 1 to MAX_STEPS, so at most ten edits can be undone. mCurrentStep is the step shown,
 * mCurrentStepCount is the last step redo can reach, and mLoopIndex is the slot that getCachePath
 * points at.
 */
package com.renvozo.smoothplus.edit;

import android.text.TextUtils;
import android.util.Log;

import com.elrovio.utils.DirUtils;
import com.renvozo.core.types.NativeBitmap;
import com.renvozo.core.util.CacheUtil;
import com.renvozo.smoothplus.util.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ImgStack implements Serializable {
    private static final int INDEX_ORI_IMG = 0;
    protected static final int MAX_STEPS = 10;
    private static final long serialVersionUID = 1;
    protected String mCacheDir = null;
    protected int mCurrentStep = -1;
    protected int mCurrentStepCount = -1;
    protected int mLoopIndex = -1;
    protected List<ImageStackModel> mStepQueue = new ArrayList<>(MAX_STEPS + 1);

    /**
     * Deletes any cache directory left over from earlier; getCacheDir recreates it on first use.
     */
    public ImgStack() {
        DirUtils.deleteDir(getCacheDir());
        this.mCacheDir = null;
    }

    private String getOriCachePath() {
        return getCacheDir() + "/" + INDEX_ORI_IMG + ".jpg";
    }

    public boolean canRedo() {
        return this.mCurrentStep < this.mCurrentStepCount;
    }

    public boolean canUndo() {
        return this.mCurrentStep > 0;
    }

    /**
     * Deletes the cache files and drops the step queue; EditActivity calls it just before
     * finishing.
     */
    public void clear() {
        DirUtils.deleteDir(getCacheDir());
        this.mCacheDir = null;
        this.mCurrentStepCount = 0;
        this.mCurrentStep = 0;
        this.mStepQueue = null;
    }

    protected String getCacheDir() {
        if (this.mCacheDir == null) {
            this.mCacheDir = StoragePaths.getEditPath();
            File dir = new File(this.mCacheDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
        return this.mCacheDir;
    }

    protected String getCachePath() {
        return getCacheDir() + "/" + this.mLoopIndex + ".jpg";
    }

    /**
     * Reads the file in the slot mLoopIndex points at into a new NativeBitmap; returns null when
     * that file cannot be read.
     */
    public NativeBitmap getCurrentCacheImg() {
        NativeBitmap image = NativeBitmap.createBitmap(1, 1);
        Log.d("lz", "getCachePath: " + getCachePath());
        return !CacheUtil.cache2image(getCachePath(), image) ? null : image;
    }

    public String getCurrentImgSavePath() {
        String savePath = null;
        if (this.mCurrentStep < this.mStepQueue.size()) {
            ImageStackModel top = this.mStepQueue.get(this.mCurrentStep);
            if (top != null) {
                savePath = top.getSavePath();
            }
        }
        return savePath;
    }

    public NativeBitmap getOriImg() {
        NativeBitmap image = NativeBitmap.createBitmap(1, 1);
        Log.d("lz", "getOriCachePath: " + getOriCachePath());
        return !CacheUtil.cache2image(getOriCachePath(), image) ? null : image;
    }

    /**
     * True when any step from the original up to the current one was pushed with the given mode;
     * steps kept ahead for redo are ignored.
     */
    public boolean hasIncludeStaMode(int mode) {
        if (this.mCurrentStep < this.mStepQueue.size()) {
            for (int i = 0; i <= this.mCurrentStep; i++) {
                if (this.mStepQueue.get(i).getStatisticsMode() == mode) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isCurrentImgSaved() {
        if (this.mCurrentStep < this.mStepQueue.size()) {
            ImageStackModel top = this.mStepQueue.get(this.mCurrentStep);
            if (top != null) {
                return top.isSaved();
            }
        }
        return false;
    }

    public boolean pushCacheImg(NativeBitmap image) {
        return pushCacheImg(image, ImageStackModel.MODE_NULL);
    }

    // Drops pending redo steps, then appends; cache slots 1..10 are reused in a loop
    public boolean pushCacheImg(NativeBitmap image, int statisticsMode) {
        // With steps 0 to 4 and the current step at 2, the loop removes steps 4 and 3 and sets
        // mLoopIndex to step 2's slot, so the new image takes the next slot after it. At the limit
        // the current step stays at 10 and step 1, the oldest edit, is removed while the original
        // at step 0 is kept. mLoopIndex then wraps from 10 to 1, overwriting the removed step's
        // file.
        while (this.mCurrentStep < this.mCurrentStepCount) {
            this.mStepQueue.remove(this.mCurrentStepCount);
            this.mCurrentStepCount--;
            this.mLoopIndex = this.mStepQueue.get(this.mCurrentStepCount).getIndex();
        }
        if (this.mCurrentStep < MAX_STEPS) {
            this.mCurrentStep++;
            this.mCurrentStepCount = this.mCurrentStep;
        } else {
            this.mStepQueue.remove(1);
        }
        this.mLoopIndex++;
        if (this.mLoopIndex > MAX_STEPS) {
            this.mLoopIndex = 1;
        }
        this.mStepQueue.add(new ImageStackModel(this.mLoopIndex, statisticsMode));
        Log.d("lz", "push" + getCachePath());
        return CacheUtil.image2cache(image, getCachePath());
    }

    /**
     * Like undo, one step forward.
     */
    public boolean redo(NativeBitmap image) {
        if (canRedo()) {
            setIndexByStepQueue(this.mCurrentStep + 1);
            if (CacheUtil.cache2image(getCachePath(), image)) {
                this.mCurrentStep++;
                return true;
            }
        }
        return false;
    }

    /**
     * Ignores a null or empty path; otherwise marks the current step saved, so isCurrentImgSaved
     * and getCurrentImgSavePath report it.
     */
    public void setCurrentImgSaved(String savePath) {
        if (!TextUtils.isEmpty(savePath) && this.mCurrentStep < this.mStepQueue.size()) {
            ImageStackModel top = this.mStepQueue.get(this.mCurrentStep);
            top.setIsSaved(true);
            top.setSavePath(savePath);
        }
    }

    protected void setIndexByStepQueue(int currentStep) {
        this.mLoopIndex = this.mStepQueue.get(currentStep).getIndex();
    }

    /**
     * Points mLoopIndex at the previous step's slot, reads that file into the caller's bitmap, and
     * moves mCurrentStep only when the read succeeds.
     */
    public boolean undo(NativeBitmap image) {
        if (canUndo()) {
            setIndexByStepQueue(this.mCurrentStep - 1);
            if (CacheUtil.cache2image(getCachePath(), image)) {
                this.mCurrentStep--;
                return true;
            }
        }
        return false;
    }
}
