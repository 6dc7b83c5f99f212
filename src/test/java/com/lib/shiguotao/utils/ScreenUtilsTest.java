/*
 * Covers the screen-facing helpers on a Robolectric Activity: DialogUtils dialogs and their
 * buttons, NotificationUtils, HeadImageManager's pick-and-crop flow, and ImageManager loading into
 * a NetImageView. DialogUtils keeps the showing dialog in its static dialog field, and a new
 * dialog is dropped while one shows, so setUp clears that field. Idling the main looper stands in
 * for time passing, which lets the error dialog's delayed close and posted image updates run.
 * Listener calls are recorded by name in clicks, so their order can be checked.
 */
package com.lib.shiguotao.utils;

import static com.lib.shiguotao.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lib.shiguotao.R;
import com.lib.shiguotao.TestSupport;
import com.lib.shiguotao.manager.ImageManager;
import com.lib.shiguotao.view.NetImageView;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Dialogs, the notification, photo picking and network images, called from an app's screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreenUtilsTest {

    private Activity activity;
    /**
     * Listener names in the order they were called, across every dialog in a test.
     */
    private final List<String> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogUtils.dialog = null;
    }

    private View.OnClickListener click(String name) {
        return v -> clicks.add(name);
    }

    private static String text(Dialog dialog, int id) {
        // Reads a text view's current text from inside a dialog.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void generalShowClosesOnEitherButton() {
        // The content is given as markup, "<b>内容</b>", and shows as plain "内容", so the helper
        // parses it as HTML.
        Dialog dialog = DialogUtils.generalShow(activity, click("ok"), click("cancel"), "好", "不", "<b>内容</b>", false, false);
        assertTrue(dialog.isShowing());
        assertEquals("内容", text(dialog, R.id.genera_dialog_layout_content_text));
        assertEquals("不", text(dialog, R.id.genera_dialog_layout_cancel_button));
        dialog.findViewById(R.id.genera_dialog_layout_confirm_button).performClick();
        assertFalse(dialog.isShowing());

        dialog = DialogUtils.generalShow(activity, click("ok"), click("cancel"), "好", "不", "内容", false, false);
        dialog.findViewById(R.id.genera_dialog_layout_cancel_button).performClick();
        assertFalse(dialog.isShowing());
        // Each button ran only its own listener, once, and closed its dialog.
        assertEquals(List.of("ok", "cancel"), clicks);

        // With both trailing flags true, the cancel button is hidden.
        dialog = DialogUtils.generalShow(activity, null, null, "好", "不", "内容", true, true);
        assertEquals(View.GONE, dialog.findViewById(R.id.genera_dialog_layout_cancel_button).getVisibility());
        // a second dialog while one shows is dropped
        DialogUtils.showLoading(activity);
        // DialogUtils.dialog still holds the first dialog, so showLoading neither replaced it nor
        // showed anything.
        assertSame(dialog, DialogUtils.dialog);
    }

    @Test
    public void infoErrorAndLoadingDialogs() {
        DialogUtils.showInfoDialog(activity, click("ok"), click("cancel"), "内容", "", "是", "否", false);
        Dialog info = ShadowDialog.getLatestDialog();
        // An empty title hides the title view.
        assertEquals(View.GONE, info.findViewById(R.id.error_dialog_layout_ti_shi_tv).getVisibility());
        assertEquals("是", text(info, R.id.error_dialog_layout_comfirm_tv));
        // Cancel runs the cancel listener and closes the dialog.
        info.findViewById(R.id.error_dialog_layout_cal_tv).performClick();
        assertFalse(info.isShowing());
        DialogUtils.showInfoDialog(activity, click("ok"), "", "标题", "是", "否", false);
        // This call leaves no dialog set and records no click.
        assertNull(DialogUtils.dialog);

        DialogUtils.showErrorDialog(activity, "出错了", click("auto"), "标题");
        Dialog error = ShadowDialog.getLatestDialog();
        assertEquals("标题", text(error, R.id.error_dialog_layout_ti_shi_tv));
        // After 5 seconds of main-looper time, the error dialog closes by itself and runs its
        // listener ("auto") without any click.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(error.isShowing());
        assertEquals(List.of("cancel", "auto"), clicks);

        // confirmed before the delay: the listener runs once, and the delay leaves a newer dialog
        clicks.clear();
        DialogUtils.showErrorDialog(activity, "出错了", click("confirm"), "标题");
        ShadowDialog.getLatestDialog().findViewById(R.id.error_dialog_layout_comfirm_tv).performClick();
        // showLoading succeeds here because confirming the error dialog cleared the static dialog.
        DialogUtils.showLoading(activity);
        Dialog loading = DialogUtils.dialog;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(List.of("confirm"), clicks);
        // The delayed close did not run the listener again and did not close the newer loading
        // dialog.
        assertTrue(loading.isShowing());
        DialogUtils.closeDialog();
        assertFalse(loading.isShowing());
    }

    @Test
    public void notificationIsPosted() {
        NotificationUtils.showNotification(android.R.drawable.stat_sys_download, "标题", "正文", 9, activity, Activity.class, true);
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id 9 passed in.
        Notification notification = shadowOf(manager).getNotification(9);
        assertEquals("标题", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("正文", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The auto-cancel flag comes from the final true argument.
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        // Tapping the notification opens the Activity class that was passed in.
        assertEquals(Activity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    /** The gallery's media store: every picture is /sdcard/DCIM/picked.jpg, but /unknown has no row and /nopath no path. */
    public static class Photos extends ContentProvider {
        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(columns);
            // /unknown gives an empty cursor. Every other path gives one row in the requested
            // column, which is null for /nopath.
            if (!uri.getPath().equals("/unknown")) {
                cursor.addRow(new Object[] {uri.getPath().equals("/nopath") ? null : "/sdcard/DCIM/picked.jpg"});
            }
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] args) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void photoIsPickedCroppedAndSaved() {
        Robolectric.setupContentProvider(Photos.class, "photos");
        HeadImageManager manager = new HeadImageManager();
        manager.doPickPhotoAction(activity, "拍照", "相册", "头像");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("拍照", dialog.getListView().getAdapter().getItem(0));
        assertEquals("相册", dialog.getListView().getAdapter().getItem(1));
        // Item 1, the second label, picks from the gallery.
        shadowOf(dialog).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.intent.getData());
        for (String unknown : new String[] {"content://photos/unknown", "content://photos/nopath"}) {
            Intent data = new Intent().setData(Uri.parse(unknown));
            // A URI with no row and one with a null path both give null, start no crop, and show
            // the "调用失败" toast.
            assertNull(manager.getActivityResult(pick.requestCode, Activity.RESULT_OK, Activity.RESULT_OK, activity, data));
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            assertEquals("调用失败", ShadowToast.getTextOfLatestToast());
        }

        Intent picked = new Intent().setData(Uri.parse("content://photos/images/1"));
        // A good pick returns null, but it starts a crop on the file path that the provider
        // reported.
        assertNull(manager.getActivityResult(pick.requestCode, Activity.RESULT_OK, Activity.RESULT_OK, activity, picked));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/DCIM/picked.jpg")), crop.intent.getData());
        // The crop asks for an output 80 pixels wide.
        assertEquals(80, crop.intent.getIntExtra("outputX", 0));

        Bitmap bitmap = Bitmap.createBitmap(80, 80, Bitmap.Config.ARGB_8888);
        Intent cropped = new Intent().putExtra("data", bitmap);
        // The crop result hands back the bitmap from the "data" extra.
        Bitmap result = manager.getActivityResult(crop.requestCode, Activity.RESULT_OK, Activity.RESULT_OK, activity, cropped);
        assertEquals(80, result.getWidth());
        // saveBitmap writes the bitmap to a non-empty file.
        File saved = manager.saveBitmap(result);
        assertTrue(saved.length() > 0);
    }

    @Test
    public void netImageLoadsFromTheServer() throws Exception {
        // 7 by 5 pixels, so a width of 7 tells the downloaded picture apart from the placeholder.
        Bitmap picture = Bitmap.createBitmap(7, 5, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Only /a.png gets 200. Every other path gets 404, even though the PNG bytes are sent as
        // its body.
        HttpServer server = TestSupport.startServer(exchange -> TestSupport.answer(exchange,
                exchange.getRequestURI().getPath().equals("/a.png") ? 200 : 404, png.toByteArray()));
        try {
            NetImageView view = new NetImageView(activity);
            FrameLayout frame = new FrameLayout(activity);
            frame.addView(view, new ViewGroup.LayoutParams(50, 50));
            activity.setContentView(frame);
            // The view is attached and laid out at 50 by 50 before any loading starts.
            shadowOf(Looper.getMainLooper()).idle();
            ImageManager.getInstance().setNetBitmap(android.R.drawable.star_on, TestSupport.url(server, "/missing.png"), view);
            // For a missing picture, the placeholder resource is what the view shows.
            assertEquals(android.R.drawable.star_on, shadowOf(view.getDrawable()).getCreatedFromResId());
            ImageManager.getInstance().setNetBitmap(android.R.drawable.star_on, TestSupport.url(server, "/a.png"), view);
            // The download finishes on another thread, so the test polls until the view holds the
            // 7-pixel-wide bitmap.
            assertTrue(await(10, () -> view.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) view.getDrawable()).getBitmap() != null
                    && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == 7));
        } finally {
            // The server is stopped even when an assertion fails, so its port does not stay open.
            server.stop(0);
        }
    }
}
