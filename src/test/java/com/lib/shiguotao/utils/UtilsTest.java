/*
 * Exercises the library's static helpers under Robolectric. Each test calls the helpers directly
 * and checks the results against temporary files, the default time zone, shadowed system services
 * or the main looper. The file tests share a TemporaryFolder that JUnit recreates for every test,
 * and they build every path through path(), so only the /dev/full case touches a fixed location.
 * The device, broadcast, handler and soft-input checks set permissions and values on Robolectric
 * shadows before reading them. Queued broadcasts and messages are delivered only when the test
 * idles the main looper.
 */
package com.lib.shiguotao.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Files, text, time, device and message utilities. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Resolves a relative name under this test's temporary root; parent folders such as "dir" or
     * "parts" do not exist until a helper creates them.
     */
    private String path(String name) {
        return new File(tmp.getRoot(), name).getPath();
    }

    private static String read(String path) {
        // Every read uses UTF-8, the same charset the writes use, so the byte counts below match
        // the text.
        return FileUtils.readFileContent(path, "UTF-8");
    }

    @Test
    public void filesAreSavedReadSizedCopiedAndDeleted() throws Exception {
        String text = path("dir/a.txt");
        // The file's "dir" parent does not exist yet, so the test expects SaveFile to create it
        // from the stream.
        FileUtils.SaveFile(new ByteArrayInputStream("一".getBytes(StandardCharsets.UTF_8)), text);
        // The result "一二" shows that saveStringToFile appends to the existing file rather than
        // overwriting it.
        FileUtils.saveStringToFile(text, "二", "UTF-8");
        assertEquals("一二", read(text));
        // Each of the two CJK characters is 3 bytes in UTF-8, so the size is 3 + 3 = 6 bytes.
        assertEquals(6, FileUtils.getFileOrDirSize(text));
        FileUtils.saveStringToFile(path("dir/sub/b.txt"), "abcd", "UTF-8");
        // The directory size sums the nested files: 6 bytes in a.txt plus 4 in sub/b.txt gives 10.
        assertEquals(10, FileUtils.getFileOrDirSize(path("dir")));

        FileUtils.readFileToSDcard(text, path("copy/a.txt"));
        assertEquals("一二", read(path("copy/a.txt")));

        assertTrue(FileUtils.isFileExists(text, 6));
        // A size check that fails removes the file. After true for 6 bytes, asking for 5 gives
        // false, and the next line finds the file gone.
        assertFalse(FileUtils.isFileExists(text, 5));
        assertFalse(new File(text).exists());

        // With false, the folder itself stays and only its contents go, so the next checks find an
        // empty but existing "dir".
        FileUtils.deleteAllFile(path("dir"), false);
        assertTrue(new File(path("dir")).exists());
        assertEquals(0, new File(path("dir")).list().length);
        FileUtils.deleteFile(path("copy/a.txt"));
        assertFalse(new File(path("copy/a.txt")).exists());
    }

    @Test
    public void zipIsUnpackedInsideItsTarget() throws Exception {
        String zip = path("a.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The second entry climbs out of the target with "..". Each entry's content is its own
            // name, so the read below can tell which entry landed where.
            for (String name : new String[] {"in/x.txt", "../out.txt"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        FileUtils.unZip(zip, path("target"));
        assertEquals("in/x.txt", read(path("target/in/x.txt")));
        // out.txt would sit in the temporary root, the parent of "target", so its absence shows
        // the ".." entry is not written outside the target.
        assertFalse(new File(path("out.txt")).exists());
    }

    @Test
    public void filesAreMergedLinesReplacedAndNamesRead() throws Exception {
        FileUtils.saveStringToFile(path("parts/1"), "ab", "UTF-8");
        FileUtils.saveStringToFile(path("parts/2"), "ab", "UTF-8");
        // Parts are joined in file order, so "ab" + "ab" gives "abab". The true flag deletes the
        // merged parts, which leaves "parts" empty.
        FileUtils.mergedFile(path("all"), path("parts"), true);
        assertEquals("abab", read(path("all")));
        assertEquals(0, new File(path("parts")).list().length);
        // a copy that fails, on a full disk, keeps its source
        FileUtils.saveStringToFile(path("parts/3"), "c", "UTF-8");
        // /dev/full exists on Linux-like systems; writing to it fails with no space left.
        FileUtils.mergedFile("/dev/full", path("parts"), true);
        assertTrue(new File(path("parts/3")).exists());

        String lines = path("lines.txt");
        Files.write(new File(lines).toPath(), "a\nb\nc".getBytes(StandardCharsets.UTF_8));
        FileUtils.replaceTxtByStr(lines, "b", "B");
        // readAllLines drops the line breaks, so this check compares only the line texts after "b"
        // is replaced.
        assertEquals(Arrays.asList("a", "B", "c"), Files.readAllLines(new File(lines).toPath()));

        assertEquals(".txt", FileUtils.getLastName("a.b.txt"));
        // A name with no dot gives a single space, not an empty string.
        assertEquals(" ", FileUtils.getLastName("abc"));
        assertEquals("txt", FileUtils.getLastNameNoPoint("a.txt"));
        // Each parenthesis becomes an underscore, so "a(b)" gives "a_b_".
        assertEquals("a_b_", FileUtils.covertFileName("a(b)"));
    }

    /**
     * The parent class gives Person an inherited field, score, so the converters must also fill
     * fields declared in superclasses.
     */
    public static class Base {
        double score;
    }

    public static class Person extends Base {
        String name;
        int age;
        boolean vip;
        float rate;
        /**
         * This wrapper field shows which converters leave non-primitive numbers alone.
         */
        Integer boxed;
    }

    @Test
    public void objectsAreFilledFromJsonMapsAndOtherObjects() {
        Person person = OtherUtils.jsonConvertObject(new Person(),
                JSONObject.parseObject("{name:'n',age:3,vip:1,rate:1.5,score:2.5,boxed:4}"));
        assertEquals("n", person.name);
        assertEquals(3, person.age);
        assertTrue(person.vip);
        assertEquals(1.5f, person.rate, 0f);
        assertEquals(2.5, person.score, 0);
        // The boxed Integer stays null even though the JSON holds 4.
        assertNull(person.boxed);

        Map<String, String> map = new HashMap<>();
        map.put("age", "12");
        map.put("vip", "2");
        Person fromMap = OtherUtils.mapConvertObjcet(new Person(), map);
        assertEquals(12, fromMap.age);
        // Only "1" maps to true for a boolean; "2" leaves vip false.
        assertFalse(fromMap.vip);

        Person target = new Person();
        target.boxed = 1;
        // Copies from person into target: the String name carries over, but age stays 0 although
        // person has 3, and boxed keeps its 1 rather than taking person's null.
        OtherUtils.objectConvertObject(target, person);
        assertEquals("n", target.name);
        assertEquals(Integer.valueOf(1), target.boxed);
        assertEquals(0, target.age);
    }

    @Test
    public void textChecksAndMatches() {
        // The literal text "null" counts as empty, while a lone space does not.
        assertTrue(OtherUtils.isEmpty("null"));
        assertFalse(OtherUtils.isEmpty(" "));
        // " null " is treated as not present, so the padding around "null" does not matter to
        // isNotEmpty.
        assertFalse(OtherUtils.isNotEmpty(" null "));
        assertTrue(OtherUtils.isNotEmpty(0));
        assertFalse(OtherUtils.isListNotEmpty(new ArrayList<String>()));
        // 10 days after the epoch is 00:00 UTC on 11 January. The extra 12 hours keep the local
        // date on the 11th in any zone from UTC-12 to UTC+11.
        assertEquals("1970-01-11", OtherUtils.getDateTime("yyyy-MM-dd", 10 * 86400000L + 12 * 3600000L));
        // With two matches, the captured group of the last one, "2", is returned; the trailing
        // space does not change that.
        assertEquals("2", OtherUtils.getMatcher("a(\\d)", "a1 a2 "));
        assertEquals(Arrays.asList("1", "2"), RegularUtils.getMatcherList("a(\\d)", "a1 a2"));
        assertEquals("2", RegularUtils.getMatcher("a(\\d)", "a1 a2"));
        // Only non-ASCII text is percent-encoded: 中 becomes its three UTF-8 bytes E4 B8 AD, while
        // the space stays a space rather than "+".
        assertEquals("a %E4%B8%AD", OtherUtils.toUtf8String("a 中"));
    }

    @Test
    public void relativeTimeAtItsBounds() {
        DateFormatManager format = DateFormatManager.getInstance();
        // now is read once before the calls. Each offset keeps a one-second margin on one side of
        // a bound, so the time the test takes cannot push a case across it.
        long now = System.currentTimeMillis();
        long minute = 60_000L;
        long hour = 60 * minute;
        long day = 24 * hour;
        // A time of 0 gives "just now" rather than decades ago.
        assertEquals("刚刚", format.getTimeFormatText(0));
        assertEquals("刚刚", format.getTimeFormatText(now - minute + 1000));
        assertEquals("1分钟前", format.getTimeFormatText(now - minute - 1000));
        assertEquals("1个小时前", format.getTimeFormatText(now - hour - 1000));
        // A day less one second gives 23 hours, so hours are rounded down.
        assertEquals("23个小时前", format.getTimeFormatText(now - day + 1000));
        assertEquals("1天前", format.getTimeFormatText(now - day - 1000));
        // One month is 31 days: 31 days plus one second gives "1 month ago".
        assertEquals("1个月前", format.getTimeFormatText(now - 31 * day - 1000));
        assertEquals("11个月前", format.getTimeFormatText(now - 372 * day + 1000));
        // 372 is 12 × 31, so a year is 12 of those months. One second less still gives 11 months,
        // and one second more gives 1 year.
        assertEquals("1年前", format.getTimeFormatText(now - 372 * day - 1000));
        Calendar afternoon = Calendar.getInstance();
        afternoon.set(2024, Calendar.JULY, 9, 15, 4, 5);
        // Calendar and the formatter both use the default zone, and HH gives the 24-hour 15 rather
        // than 03. The leftover milliseconds from getInstance are dropped by the format.
        assertEquals("2024-07-09 15:04:05", format.castLongToString(afternoon.getTimeInMillis()));
    }

    @Test
    public void deviceValuesOrEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        // Without READ_PHONE_STATE, the IMEI comes back as an empty string rather than an
        // exception.
        assertEquals("", DeviceUtils.getDeviceIMEI(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("860000");
        shadowOf(telephony).setLine1Number("13800000000");
        shadowOf(telephony).setSimSerialNumber("8986");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi.getConnectionInfo()).setMacAddress("00:11:22:33:44:55");
        assertEquals("860000", DeviceUtils.getDeviceIMEI(app));
        assertEquals("13800000000", DeviceUtils.getDeviceTelephoneNum(app));
        assertEquals("8986", DeviceUtils.getDeviceSIM(app));
        assertEquals("00:11:22:33:44:55", DeviceUtils.getDeviceMac(app));
        assertEquals(android.os.Build.MODEL, DeviceUtils.getDeviceModel());
        shadowOf(telephony).setSimSerialNumber(null);
        // A null SIM serial number also gives an empty string.
        assertEquals("", DeviceUtils.getDeviceSIM(app));
    }

    @Test
    public void broadcastsAndMessagesArrive() {
        Application app = RuntimeEnvironment.getApplication();
        List<Intent> received = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        };
        ReceiverUtils.registerReceiver(app, receiver, "lib.test");
        // The extras are given as alternating keys and values, so "k2" maps to "v2".
        BroadcastUtils.send("lib.test", app, "k", "v", "k2", "v2");
        BroadcastUtils.send("lib.test", app, "point", new Point(1, 2));
        List<Message> messages = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The looper recycles msg after handleMessage returns, so a copy is kept for the
                // checks below.
                messages.add(Message.obtain(msg));
            }
        };
        // The arguments fill what, arg1, arg2 and obj in that order, as the check below shows.
        HandlerUtils.send(handler, 1, 2, 3, "o");
        Bundle bundle = new Bundle();
        bundle.putString("b", "x");
        HandlerUtils.send(handler, 4, bundle);
        // Nothing in this test is delivered until the main looper runs. This single idle delivers
        // both broadcasts and both messages in the order they were sent.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("v2", received.get(0).getStringExtra("k2"));
        assertEquals(new Point(1, 2), received.get(1).getParcelableExtra("point"));
        Message first = messages.get(0);
        assertEquals(Arrays.asList(1, 2, 3, "o"), Arrays.asList(first.what, first.arg1, first.arg2, first.obj));
        assertEquals("x", messages.get(1).getData().getString("b"));
    }

    @Test
    public void animationsAndSoftInputStart() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        EditText edit = new EditText(activity);
        activity.setContentView(edit);
        View line = new View(activity);
        AnimationUtil.startTranslateAnimation(line, 0, 0, 10, 0);
        // Starting the translation leaves the animation on the view and the view visible.
        assertTrue(line.getAnimation() instanceof TranslateAnimation);
        assertEquals(View.VISIBLE, line.getVisibility());
        // Here the animation takes the given 300 ms and keeps its end position, since fillAfter is
        // set.
        AnimationUtil.slideview(line, 300L, 0L, true, 0, 50, 0, 0);
        assertTrue(line.getAnimation().getFillAfter());
        assertEquals(300L, line.getAnimation().getDuration());

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        SoftInputModeUtils.show(edit);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        SoftInputModeUtils.hide(edit);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // After hide, the toggle shows the keyboard again.
        SoftInputModeUtils.showORhide(edit);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }
}
