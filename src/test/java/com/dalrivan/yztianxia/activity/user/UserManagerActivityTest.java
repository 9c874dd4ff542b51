/*
 * Tests the profile screen of a logged-in user: a new avatar through the photo selector and
 * clipper, a failed upload, and changes to nickname, sex and birthday. It also checks the date
 * wheel's day counts and a clipper handed its photo in the intent. openProfile logs in and waits
 * until the screen shows the server's nickname, so each profile test starts from loaded data. The
 * photo tests install a gallery provider and use an image fetched from the server, then check
 * uploads through the server's stored headimage. Child screens are followed from the profile, and
 * their results are passed back with receiveResult by hand.
 */
package com.dalrivan.yztianxia.activity.user;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;
import com.dalrivan.yztianxia.AppTestCase;
import com.dalrivan.yztianxia.R;
import com.dalrivan.yztianxia.view.TimeWheelDialog;
import com.dalrivan.yztianxia.view.wheelview.WheelView;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.photoselector.model.PhotoModel;
import com.photoselector.ui.PhotoClipActivity;
import com.photoselector.ui.PhotoSelectorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

public class UserManagerActivityTest extends AppTestCase {

    /**
     * Both are set by openProfile; tests that skip it leave them null.
     */
    private String tel;
    private UserManagerActivity manager;

    private void openProfile() throws Exception {
        tel = loggedIn();
        manager = Robolectric.buildActivity(UserManagerActivity.class).setup().get();
        // The server's nickname showing on screen means the profile request has returned and been
        // bound.
        idleUntil(() -> server.userInfo(tel).get("nickname").equals(text(R.id.activity_usermanager_name_view)));
    }

    private String text(int id) {
        return text(manager, id);
    }

    /**
     * Sets a wheel's current item by index, as a finished scroll would.
     */
    private static void pick(Dialog dialog, int wheel, int item) {
        ((WheelView) dialog.findViewById(wheel)).setCurrentItem(item);
    }

    /** The device's gallery: a MediaStore holding what is inserted into it. */
    private static void gallery() {
        // One column of file paths, shared by query and insert, so every query returns the same
        // cursor holding each row inserted so far.
        final MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        // Registered on the MediaStore authority, so the selector's image queries reach this
        // provider.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return rows; }
            @Override public String getType(Uri u) { return null; }
            // Hands back the uri it was given, not a uri for the new row.
            @Override public Uri insert(Uri u, ContentValues v) {
                rows.addRow(new Object[]{v.getAsString(MediaStore.Images.Media.DATA)});
                return u;
            }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
    }

    /**
     * Depth-first search for the first GridView at or under v; returns null if there is none.
     */
    private static GridView grid(View v) {
        if (v instanceof GridView) {
            return (GridView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            GridView g = grid(((ViewGroup) v).getChildAt(i));
            if (g != null) {
                return g;
            }
        }
        return null;
    }

    @Test
    public void changeAvatar() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Saved in the app's external pictures directory so the path looks like a gallery file.
        File picture = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "photo_1.png");
        try (InputStream in = new URL(server.baseUrl() + "img/gallery").openStream()) {
            Files.copy(in, picture.toPath());
        }
        gallery();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, picture.getPath());
        // Exactly one row, so the selector grid should show one photo.
        app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        // The user allows what the manifest declares; the system refuses any other permission.
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);

        openProfile();
        manager.findViewById(R.id.activity_usermanager_photo_layout).performClick();
        // The avatar row opens the clipper, which with no photo passed in opens the selector
        // first.
        PhotoClipActivity clip = follow(manager, PhotoClipActivity.class);
        PhotoSelectorActivity selector = follow(clip, PhotoSelectorActivity.class);
        GridView photos = grid(selector.getWindow().getDecorView());
        assertEquals(1, photos.getAdapter().getCount());
        // Tapping the one photo picks it and ends the selector at once.
        photos.performItemClick(null, 0, 0);
        assertTrue(selector.isFinishing());
        // The selector's result is handed to the clipper by hand, as the system would deliver it.
        shadowOf(clip).receiveResult(selector.getIntent(), shadowOf(selector).getResultCode(),
                shadowOf(selector).getResultIntent());
        clip.findViewById(com.photoselector.R.id.btn_right_lh).performClick();
        assertTrue(clip.isFinishing());
        // Path of the cropped file, later compared byte for byte with what the server stored.
        String cropped = shadowOf(clip).getResultIntent().getStringExtra("photoPath");
        shadowOf(manager).receiveResult(clip.getIntent(), shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

        // The crop (a square) shows at once, then the image loader's circle of it.
        ImageView photo = (ImageView) manager.findViewById(R.id.activity_usermanager_photo_view);
        Bitmap square = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The crop is square: its width equals its height.
        assertEquals(square.getWidth(), square.getHeight());
        idleUntil(() -> photo.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        // headimage is empty until the upload has been saved, then it holds the image URL.
        idleUntil(() -> !"".equals(server.userInfo(tel).get("headimage")));
        // Downloads the stored avatar and compares it with the cropped file, proving the crop
        // itself was uploaded.
        try (InputStream in = new URL((String) server.userInfo(tel).get("headimage")).openStream()) {
            assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), in.readAllBytes());
        }
    }

    /** The photo clipper's result, as it hands back a cropped file. */
    private void pickPhoto(File file) {
        // Tapping the avatar row starts the clipper; its result is then faked with the given file
        // instead of running the selector.
        manager.findViewById(R.id.activity_usermanager_photo_layout).performClick();
        shadowOf(manager).receiveResult(shadowOf(manager).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("photoPath", file.getPath()));
    }

    /**
     * Counts the live Volley NetworkDispatcher threads in the JVM.
     */
    private static long uploadThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    @Test
    public void failedPhotoUploadIsToldAndUndone() throws Exception {
        openProfile();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (InputStream in = new URL(server.baseUrl() + "img/gallery").openStream()) {
            Files.copy(in, picture.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        ImageView photo = (ImageView) manager.findViewById(R.id.activity_usermanager_photo_view);
        pickPhoto(picture);
        // The first pick succeeds and leaves a saved avatar drawable to compare with after the
        // failed one.
        idleUntil(() -> !"".equals(server.userInfo(tel).get("headimage")));
        idleUntil(() -> photo.getDrawable() instanceof CircleBitmapDisplayer.CircleDrawable);
        Drawable saved = photo.getDrawable();
        long threads = uploadThreads();
        // offline is switched back in the finally block so later tests reach the server even if
        // the wait fails.
        server.offline = true;
        try {
            pickPhoto(picture);
            idleUntil(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server.offline = false;
        }
        // A further 300 ms gives any late image load time to replace the drawable.
        idleFor(300);
        // assertSame: the failed upload must leave the previous drawable object in place.
        assertSame(saved, photo.getDrawable());
        // Uploads share one queue: no new network threads for the second one.
        assertEquals(threads, uploadThreads());
    }

    @Test
    public void changeNickname() throws Exception {
        openProfile();
        manager.findViewById(R.id.activity_usermanager_name_layout).performClick();
        UserManagerNameActivity edit = follow(manager, UserManagerNameActivity.class);
        EditText name = (EditText) edit.findViewById(R.id.activity_usermanager_name_edt);
        // The editor opens holding the current nickname.
        assertEquals(text(R.id.activity_usermanager_name_view), name.getText().toString());
        // A name made only of spaces is refused as empty.
        name.setText("  ");
        edit.findViewById(R.id.nav_title_right_txt).performClick();
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());
        name.setText("小林");
        edit.findViewById(R.id.nav_title_right_txt).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("小林", server.userInfo(tel).get("nickname"));
        // The editor's result is passed back so the profile screen shows the new name.
        shadowOf(manager).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("小林", text(R.id.activity_usermanager_name_view));
    }

    @Test
    public void changeSexAndBirthday() throws Exception {
        openProfile();
        manager.findViewById(R.id.activity_usermanager_sex_layout).performClick();
        Dialog sex = ShadowDialog.getLatestDialog();
        assertTrue(sex.isShowing());
        // Index 1 of the sex wheel, which the server stores as 2.
        pick(sex, R.id.sex_wheel_view_pre, 1);
        sex.findViewById(R.id.time_wheel_view_btn).performClick();
        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("女", text(R.id.activity_usermanager_sex_view));
        assertEquals(2, ((Number) server.userInfo(tel).get("sex")).intValue());

        ShadowToast.reset();
        manager.findViewById(R.id.activity_usermanager_age_layout).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        // The year wheel starts at 1915, so index 2000 - 1915 = 85 is 2000; month index 1 is
        // February and day index 28 is the 29th, which exists only because 2000 is a leap year.
        pick(date, R.id.time_wheel_view_pre, 2000 - 1915);
        pick(date, R.id.time_wheel_view_center, 1);
        pick(date, R.id.time_wheel_view_suf, 28);
        date.findViewById(R.id.time_wheel_view_btn).performClick();
        idleUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2000/02/29", text(R.id.activity_usermanager_age_view));
        assertEquals("2000/02/29", server.userInfo(tel).get("birthday"));
    }

    @Test
    public void dateWheelDaysFollowMonthAndLeapYear() {
        TimeWheelDialog date = new TimeWheelDialog(Robolectric.buildActivity(Activity.class).setup().get(), null);
        WheelView year = (WheelView) date.findViewById(R.id.time_wheel_view_pre);
        WheelView day = (WheelView) date.findViewById(R.id.time_wheel_view_suf);
        // The year wheel runs from 1915 to the current year, so it holds the year minus 1914
        // items; in 2024 that is 110.
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) - 1914, year.getViewAdapter().getItemsCount());
        // 2023 is not a leap year, so February (month index 1) has 28 days, and April (index 3)
        // has 30.
        year.setCurrentItem(2023 - 1915);
        pick(date, R.id.time_wheel_view_center, 1);
        assertEquals(28, day.getViewAdapter().getItemsCount());
        pick(date, R.id.time_wheel_view_center, 3);
        assertEquals(30, day.getViewAdapter().getItemsCount());
        // 2024 is a leap year, so February has 29 days.
        year.setCurrentItem(2024 - 1915);
        pick(date, R.id.time_wheel_view_center, 1);
        assertEquals(29, day.getViewAdapter().getItemsCount());
    }

    @Test
    public void clipPhotoPassedInTheIntent() throws Exception {
        // The photo goes to the clipper in its intent extras, so the clipper must not open the
        // selector.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "passed.png");
        try (InputStream in = new URL(server.baseUrl() + "img/gallery").openStream()) {
            Files.copy(in, picture.toPath());
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoClipActivity.class)
                .putExtra("photos", new ArrayList<PhotoModel>(Arrays.asList(new PhotoModel(picture.getPath()))));
        PhotoClipActivity clip = Robolectric.buildActivity(PhotoClipActivity.class, intent).setup().get();
        assertNull(shadowOf(clip).getNextStartedActivity());
        clip.findViewById(com.photoselector.R.id.btn_right_lh).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(clip).getResultCode());
        // The returned path must point to a non-empty cropped file.
        assertTrue(new File(shadowOf(clip).getResultIntent().getStringExtra("photoPath")).length() > 0);
    }
}
