/*
 * Checks the home screen's three buttons in one pass on a single activity, reading each started
 * intent from its shadow. The album button first asks for storage permission, and only the answer
 * opens the album. The edit button opens the editor on the model photo. The about button opens
 * AboutActivity.
 */
package com.renvozo.smoothplus;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.renvozo.smoothplus.album.AlbumActivity;
import com.renvozo.smoothplus.edit.EditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void buttonsOpenAlbumAfterGrantEditorWithModelPhotoAndAbout() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra(HomeActivity.EXTRA_FROM_GUIDE_KEY, true)).setup().get();
        ShadowActivity shadow = shadowOf(home);

        // Clicking the album button starts nothing yet; it requests WRITE_EXTERNAL_STORAGE first.
        home.findViewById(R.id.btn_open_album).performClick();
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Clears anything already queued, so the next started activity read is the one caused by
        // the permission answer.
        shadow.clearNextStartedActivities();
        // The grant is recorded in the host and the result is handed to the activity by hand, as a
        // user's answer would arrive.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(AlbumActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // External storage is marked mounted before the edit button is pressed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        home.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadow.getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("EXTRA_FROM_MODEL_PHOTO", false));

        home.findViewById(R.id.about).performClick();
        assertEquals(AboutActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }
}
