/*
 * Runs downloads end to end against a local HTTP server. A click goes through
 * DownStateUtils.setOnClickOnState to the Manager, FileDownRunnable fetches byte ranges into the
 * task's file, and the tests check both the in-memory task and its row read back through
 * getDownDB. The server serves a seeded 256 KiB array and records every Range header, storing
 * "null" when there is none, so tests can compare exactly what was requested. chunkDelay slows the
 * body so a pause lands mid-transfer, and busyAnswers makes ranged requests fail with 503. Row
 * records each layout call as the method name plus its resolved label.
 */
package com.lib.shiguotao.down;

import static com.lib.shiguotao.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.SparseArray;
import android.widget.TextView;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.lib.shiguotao.R;
import com.lib.shiguotao.TestSupport;
import com.lib.shiguotao.constant.GlobalFilePath;
import com.lib.shiguotao.down.callback.DownLoadLayoutInterface;
import com.lib.shiguotao.down.entity.DownloadTaskInfo;
import com.lib.shiguotao.down.holder.DownCallbackHolder;
import com.lib.shiguotao.down.manager.DownManagerAbstract;
import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.utils.DialogUtils;
import com.lib.shiguotao.utils.NotificationUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/** Downloads through DownStateUtils, DownManagerAbstract, DownLoadThread and FileDownRunnable. */
@RunWith(RobolectricTestRunner.class)
public class DownManagerTest {

    /** The app's download record. */
    public static class Task extends DownloadTaskInfo {
        public Task() {
        }
    }

    /** The app's helper, which makes the records' table. */
    public static class AppHelper extends OrmLiteSqliteOpenHelper {
        public AppHelper(Context context) {
            super(context, "down.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
            try {
                TableUtils.createTable(connectionSource, Task.class);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        }
    }

    /** The app's manager: it loads the saved records. */
    static class Manager extends DownManagerAbstract<Task> {
        /**
         * volatile because the test thread reads this count in await while downloads run on other
         * threads.
         */
        volatile int successes;

        Manager(Context context) {
            super(context, Task.class);
        }

        @Override
        public void initData(Context context) {
            // Loads every saved record from the task table into the sparse array, keyed by
            // download id.
            setDownSparseArray(DownUtils.findAllSparseArray(getDownDB()));
        }

        @Override
        public void removeDownload(Task downloadInfo, Context context) throws Exception {
            // Hands off to the base class's one-argument removeDownload.
            // savedDownloadsAreFoundAndRemoved shows that this deletes the file, the stored row,
            // the array entry and the notification.
            removeDownload(downloadInfo);
        }

        @Override
        public void setOnClikSuccess(Context context, Task downEntity, DownLoadLayoutInterface<Task> customLayoutInterface) {
        }

        @Override
        public void onSuccess(Task downEntity) {
            successes++;
        }
    }

    /** The app's row: records the layout calls as "method:string". */
    static class Row implements DownLoadLayoutInterface<Task>, DownCallbackHolder<Task> {
        /**
         * A synchronized list, because layout calls can come from download threads and the main
         * looper while the test reads the list.
         */
        final List<String> calls = Collections.synchronizedList(new ArrayList<>());
        volatile int progressChanges;

        private void call(String method, int res) {
            // Resolves the resource id to its string, giving entries such as "setStopProgress:下载"
            // that assertions compare as text.
            calls.add(method + ":" + RuntimeEnvironment.getApplication().getString(res));
        }

        public void initDown(Task e, int id) { call("initDown", id); }
        public void setProgresRuning(int progress) { }
        public void setDownSuccess(Task e, int id) { call("setDownSuccess", id); }
        public void setUpdateState(Task e, int id) { call("setUpdateState", id); }
        public void setOpenState(Task e, int id) { call("setOpenState", id); }
        public void setInstallRuning(Task e, int id) { call("setInstallRuning", id); }
        public void setStopProgress(Task e, int id) { call("setStopProgress", id); }
        public void setPrepareDown(Task e, int id) { call("setPrepareDown", id); }
        public void initData(Task e) { }
        public void setOnClick(DownCallbackHolder<Task> holder, Task entity) { }
        public DownLoadLayoutInterface<Task> getCustmorProgress() { return this; }
        /**
         * Only counted, since progress changes arrive many times during one download.
         */
        public void changeProgress(Task downEntity) { progressChanges++; }
    }

    /**
     * 256 * 1024 = 262144 bytes. In 8192-byte writes that is 32 chunks for a whole file.
     */
    private final byte[] content = new byte[256 * 1024];
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    private volatile int chunkDelay;
    private volatile int busyAnswers;
    private HttpServer server;
    private Context context;
    private Manager manager;
    private final Row row = new Row();

    @Before
    public void setUp() throws Exception {
        // Seed 7 gives the same bytes on every run, so a saved file can be compared with content.
        new Random(7).nextBytes(content);
        server = TestSupport.startServer(exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            // String.valueOf stores a missing header as the text "null", so request lists compare
            // as plain strings.
            ranges.add(String.valueOf(range));
            if (exchange.getRequestURI().getPath().equals("/missing")) {
                TestSupport.answer(exchange, 404, new byte[0]);
                return;
            }
            // Only ranged requests get a busy answer, and each one uses up one unit of
            // busyAnswers. Requests without a Range always get data.
            if (range != null && busyAnswers > 0) {
                busyAnswers--;
                TestSupport.answer(exchange, 503, "busy".getBytes());
                return;
            }
            int from = 0;
            int to = content.length - 1;
            if (range != null) {
                // "bytes=5000-" splits into "5000" and "". The limit of -1 keeps that trailing
                // empty string, so ends[1] exists and an empty value means "to the end".
                String[] ends = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(ends[0]);
                if (!ends[1].isEmpty()) {
                    // The end is clamped to the last index, 262143. A request for bytes=0-262144
                    // therefore still gets exactly 262144 bytes.
                    to = Math.min(to, Integer.parseInt(ends[1]));
                }
            }
            // The range is inclusive, so its length is to + 1 - from. A plain request gets 200 and
            // a ranged one gets 206.
            exchange.sendResponseHeaders(range == null ? 200 : 206, to + 1 - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // Each 8192-byte chunk is flushed before the sleep. With chunkDelay at 40 ms, a
                // whole file takes about 32 * 40 = 1280 ms, which leaves time to click pause
                // partway.
                for (int i = from; i <= to; i += 8192) {
                    out.write(content, i, Math.min(8192, to + 1 - i));
                    out.flush();
                    Thread.sleep(chunkDelay);
                }
            } catch (Exception ignored) {
                // the client went away
            }
        });
        context = RuntimeEnvironment.getApplication();
        // Clears the static dialog left by an earlier test. ScreenUtilsTest shows that a new
        // dialog is dropped while that field still holds a showing one.
        DialogUtils.dialog = null;
        AppManager.getInstance().setSqlHelper(new AppHelper(context));
        manager = new Manager(context);
        // Wi-Fi by default, so a click starts downloading without a confirmation dialog.
        setNetwork(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void setNetwork(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network at all. Any other value gives a connected
        // network of that type.
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Task task(int id, String path) {
        Task task = new Task();
        task.setDownID(id);
        task.setTitleName("file" + id + ".bin");
        task.setDownUrl(TestSupport.url(server, path));
        // Puts the task in the manager's array, where the manager finds records by id.
        manager.getDownSparseArray().put(id, task);
        return task;
    }

    private void click(Task task) throws Exception {
        // Row serves as both the layout interface and the callback holder.
        DownStateUtils.setOnClickOnState(context, task, row, row, manager);
    }

    private boolean awaitState(Task task, DownState state) throws Exception {
        // Both the in-memory state and the stored row must reach the state before await's limit of
        // 20.
        return await(20, () -> task.getDownLoadState() == state.value()
                && manager.getDownDB().queryForId(task.getDownID()).getDownLoadState() == state.value());
    }

    private void assertWhole(Task task) throws Exception {
        assertArrayEquals(content, Files.readAllBytes(new File(task.getFileSavePath()).toPath()));
    }

    @Test
    public void clickOnWifiDownloadsTheWholeFile() throws Exception {
        Task task = task(1, "/file");
        click(task);
        assertTrue(awaitState(task, DownState.SUCCESS));
        assertTrue(await(5, () -> manager.successes == 1));
        // With no save path set beforehand, the file goes into GlobalFilePath.FILE_DOWN_PATH under
        // the title name.
        assertEquals(GlobalFilePath.FILE_DOWN_PATH + "/file1.bin", task.getFileSavePath());
        assertWhole(task);
        assertEquals(100, manager.getDownDB().queryForId(1).getProgress());
        assertTrue(row.progressChanges > 0);
        // The first layout call is the prepare state, carrying the "暂停" label.
        assertEquals("setPrepareDown:暂停", row.calls.get(0));
    }

    @Test
    public void resumeAsksOnlyForTheRest() throws Exception {
        Task task = task(2, "/file");
        File file = File.createTempFile("part", ".bin");
        // 100000 bytes are already on disk, the total size is known and the state is PAUSE, so the
        // click resumes the download instead of starting over.
        Files.write(file.toPath(), Arrays.copyOf(content, 100000));
        task.setFileSavePath(file.getPath());
        task.setDownTotalSize(content.length);
        task.setDownLoadState(DownState.PAUSE.value());
        click(task);
        assertTrue(awaitState(task, DownState.SUCCESS));
        // Exactly one request is made, and it starts at byte 100000. No request without a Range
        // comes first, since the total size is already set.
        assertEquals(Arrays.asList("bytes=100000-" + content.length), ranges);
        assertWhole(task);
    }

    @Test
    public void clickOnRunningPausesAndNextClickResumes() throws Exception {
        // 40 ms per chunk keeps the download running long enough for the second click.
        chunkDelay = 40;
        Task task = task(3, "/file");
        click(task);
        assertTrue(await(10, () -> task.getHaveDownSize() > 0));
        click(task);
        // This is checked right after the click with no waiting, so pausing updates both the task
        // and its stored row before click returns.
        assertEquals(DownState.PAUSE.value(), task.getDownLoadState());
        assertEquals(DownState.PAUSE.value(), manager.getDownDB().queryForId(3).getDownLoadState());
        assertTrue(row.calls.contains("setStopProgress:下载"));
        long paused = new File(task.getFileSavePath()).length();
        // A file shorter than content proves the pause stopped the transfer partway.
        assertTrue(paused < content.length);

        // With the delay removed, the resume finishes quickly.
        chunkDelay = 0;
        click(task);
        assertTrue(awaitState(task, DownState.SUCCESS));
        assertWhole(task);
    }

    @Test
    public void offWifiAsksFirstAndWithoutNetworkRefuses() throws Exception {
        // The dialog here is shown on an Activity context, not on the application context that
        // click uses.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        setNetwork(ConnectivityManager.TYPE_MOBILE);
        Task task = task(4, "/file");
        DownStateUtils.setOnClickOnState(activity, task, row, row, manager);
        // On a mobile network no download thread starts until the user confirms.
        assertNull(task.getDownLoadThread());
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.genera_dialog_layout_content_text);
        assertTrue(text.getText().toString().contains("file4.bin"));
        dialog.findViewById(R.id.genera_dialog_layout_confirm_button).performClick();
        // Confirming closes the dialog and starts the download, which must then reach SUCCESS.
        assertFalse(dialog.isShowing());
        assertTrue(awaitState(task, DownState.SUCCESS));

        // -1 removes the active network, so the click is refused with a toast and no thread is
        // made.
        setNetwork(-1);
        Task offline = task(5, "/file");
        click(offline);
        assertEquals(context.getString(R.string.not_net_down_toast_info), ShadowToast.getTextOfLatestToast());
        assertNull(offline.getDownLoadThread());
    }

    @Test
    public void missingFileOrNoUrlFailsOnceAndRedrawsTheRow() throws Exception {
        Task missing = task(6, "/missing");
        Task noUrl = task(9, "/file");
        // An empty URL must fail the same way as a 404 answer.
        noUrl.setDownUrl("");
        for (Task task : new Task[] {missing, noUrl}) {
            click(task);
            assertTrue(awaitState(task, DownState.FAILURE));
            // Joining the download thread before idling the main looper means its failure work has
            // been posted before the calls are counted.
            task.getDownLoadThread().join(5000);
        }
        // Runs work posted to the main thread, so that the failure layout calls reach the row.
        shadowOf(Looper.getMainLooper()).idle();
        // Each task draws its failure exactly once, making two in all.
        assertEquals(2, Collections.frequency(row.calls, "setStopProgress:下载失败"));
    }

    @Test
    public void segmentAnsweredBusyIsRetried() throws Exception {
        // Only the first ranged request is answered busy.
        busyAnswers = 1;
        Task task = task(10, "/file");
        click(task);
        assertTrue(awaitState(task, DownState.SUCCESS));
        // The first request carries no Range ("null"). The segment bytes=0-262144 is then answered
        // busy and asked again with the same range, which succeeds.
        assertEquals(Arrays.asList("null", "bytes=0-" + content.length, "bytes=0-" + content.length), ranges);
        assertWhole(task);
    }

    @Test
    public void segmentThatKeepsFailingFailsOnce() throws Exception {
        // Every ranged request is answered busy, so retries never succeed.
        busyAnswers = Integer.MAX_VALUE;
        Task task = task(11, "/file");
        task.setFileSavePath(File.createTempFile("busy", ".bin").getPath());
        task.setDownTotalSize(content.length);
        task.setDownLoadState(DownState.RUNNING.value());
        // Runs the runnable on its own thread with the total size preset, so only segment requests
        // reach the server.
        FileDownRunnable runnable = new FileDownRunnable(task);
        Thread worker = new Thread(runnable);
        worker.start();
        worker.join(15000);
        // stopDown ends the runnable in case it is still running after the join times out.
        runnable.stopDown();
        assertEquals(DownState.FAILURE.value(), task.getDownLoadState());
        // the first answer and five retries, then no more
        assertEquals(6, ranges.size());
    }

    @Test
    public void stateDrawsItsLayout() throws Exception {
        Task task = new Task();
        // Ten states give nine calls, so one of these states draws nothing. 3 and 13 draw the same
        // paused layout.
        int[] states = {1, 2, 3, 13, 4, 5, 6, 7, 8, 9};
        for (int state : states) {
            task.setDownLoadState(state);
            DownStateUtils.initStateAndData(task, row);
        }
        assertEquals(Arrays.asList("setPrepareDown:下载中", "setPrepareDown:下载中", "setStopProgress:暂停",
                "setStopProgress:暂停", "setDownSuccess:完成", "setStopProgress:下载失败", "setUpdateState:更新",
                "setOpenState:打开", "setInstallRuning:安装中"), row.calls);

        row.calls.clear();
        File file = File.createTempFile("done", ".bin");
        Files.write(file.toPath(), content);
        task.setFileSavePath(file.getPath());
        task.setDownTotalSize(content.length);
        task.setDownLoadState(DownState.INIT.value());
        // In INIT state, a file whose length equals the total size is promoted to SUCCESS at 100
        // percent without downloading.
        DownStateUtils.initStateAndData(task, row);
        assertEquals(DownState.SUCCESS.value(), task.getDownLoadState());
        assertEquals(100, task.getProgress());
        assertEquals(Arrays.asList("setDownSuccess:完成"), row.calls);

        file.delete();
        task.setDownLoadState(DownState.INIT.value());
        // Once the file is gone, INIT draws the initial download layout instead.
        DownStateUtils.initStateAndData(task, row);
        assertEquals(Arrays.asList("setDownSuccess:完成", "initDown:下载"), row.calls);
    }

    @Test
    public void savedDownloadsAreFoundAndRemoved() throws Exception {
        File file = File.createTempFile("saved", ".bin");
        Task saved = new Task();
        saved.setDownID(7);
        saved.setFileSavePath(file.getPath());
        // The record is saved through the DAO and then found again by reading the whole table.
        manager.getDownDB().createOrUpdate(saved);
        manager = new Manager(context);
        SparseArray<Task> all = DownUtils.findAllSparseArray(manager.getDownDB());
        assertEquals(1, all.size());
        assertEquals(file.getPath(), all.get(7).getFileSavePath());

        // A notification with the download's id 7, so that removal can be seen to cancel it.
        NotificationUtils.showNotification(android.R.drawable.stat_sys_download, "t", "x", 7, context, Activity.class, true);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.removeDownload(all.get(7), context);
        assertFalse(file.exists());
        assertNull(manager.getDownDB().queryForId(7));
        assertNull(manager.getDownloadInfoOfKey(7));
        // Removal also cancels the notification whose id equals the download id.
        assertEquals(0, shadowOf(nm).size());

        // a record that the array lacks is removed all the same
        File other = File.createTempFile("other", ".bin");
        Task unlisted = new Task();
        unlisted.setDownID(12);
        unlisted.setFileSavePath(other.getPath());
        manager.getDownDB().createOrUpdate(unlisted);
        manager.removeDownload(unlisted, context);
        assertFalse(other.exists());
        assertNull(manager.getDownDB().queryForId(12));
    }

    /**
     * Always uses id 8 and the path /file. run is called on the test thread, so the tests read the
     * outcome as soon as it returns. downType decides how a file already on disk is treated.
     */
    private Task onDisk(byte[] bytes, int downType) throws Exception {
        Task task = task(8, "/file");
        File file = File.createTempFile("disk", ".bin");
        Files.write(file.toPath(), bytes);
        task.setFileSavePath(file.getPath());
        task.setDownTotalSize(content.length);
        task.setDownType(downType);
        task.setDownLoadState(DownState.RUNNING.value());
        new FileDownRunnable(task).run();
        return task;
    }

    @Test
    public void fileOnDiskDecidesWhatIsFetched() throws Exception {
        Task full = onDisk(content, 0);
        assertEquals(DownState.SUCCESS.value(), full.getDownLoadState());
        // A file that already has the full size succeeds without any request.
        assertTrue(ranges.isEmpty());

        byte[] longer = Arrays.copyOf(content, content.length + 10);
        Task fetchedAgain = onDisk(longer, 0);
        // With type 0, a file longer than the total size is fetched again from byte 0.
        assertEquals(Arrays.asList("bytes=0-" + content.length), ranges);
        assertWhole(fetchedAgain);

        ranges.clear();
        Task open = onDisk(Arrays.copyOf(content, 5000), 2);
        // With type 2, a partial file resumes from its length with an open-ended range.
        assertEquals(Arrays.asList("bytes=5000-"), ranges);
        assertWhole(open);
    }
}
