/*
 * Drives the library's list adapter, pager adapter, pull-to-refresh list, footer and ad gallery
 * inside a Robolectric activity, as an app's screen would. A small holder and adapter pair feeds
 * every widget test; it reuses the footer layout's text view as the row, and the holder counts how
 * many times it is built to show that views are reused. The tests build touch events and pass them
 * straight to onTouchEvent. They idle or step the main looper by hand and advance the fake clock
 * alongside, so scrolls, flings and posted work finish. The gallery test watches java.util.Timer
 * threads by name to check that re-init and removal stop its switching timer.
 */
package com.lib.shiguotao.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lib.shiguotao.R;
import com.lib.shiguotao.adapter.LayoutPagerAdapter;
import com.lib.shiguotao.adapter.SGTHolderDefAdapter;
import com.lib.shiguotao.adapter.holder.BaseViewHolder;
import com.lib.shiguotao.callBack.GetDataCallBack;
import com.lib.shiguotao.entity.AdEntity;
import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.utils.ViewUtils;
import com.lib.shiguotao.view.ad.AdBaseGallery;
import com.lib.shiguotao.view.ad.AdGalleryhelper;
import com.lib.shiguotao.view.listview.CustomListView;
import com.lib.shiguotao.view.listview.CustomListViewFooter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** Adapters, the pull-to-refresh list and the ad gallery as an app's screen uses them. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    /** The app's row holder: the row's text shows the bean and the extra objects. */
    static class Holder extends BaseViewHolder<Object> {
        /**
         * Static and shared across tests, so each test that counts holders resets it first.
         */
        static int made;

        Holder(View layout) {
            super(layout);
            made++;
        }

        @Override
        public void update(Object bean, Object... object) {
            // An ad row shows the ad's title, and any other bean shows as itself. The extras
            // follow in brackets, e.g. "a[x, 1]".
            Object shown = bean instanceof AdEntity ? ((AdEntity) bean).getTitle() : bean;
            ((TextView) layout.findViewById(R.id.listview_footer_loading_info_tv)).setText(shown + Arrays.toString(object));
        }
    }

    /** The app's adapter. */
    static class Rows<T> extends SGTHolderDefAdapter<T> {
        Rows(Context context, List<T> list, Object... objects) {
            super(context, list, objects);
        }

        @SuppressWarnings("unchecked")
        @Override
        protected BaseViewHolder<T> getHolderView(View convertView) {
            return (BaseViewHolder<T>) new Holder(convertView);
        }

        @Override
        protected int getLayoutRes() {
            // The footer layout stands in for a row layout, which is why rows are read through the
            // footer's text view id.
            return R.layout.custom_listview_footer;
        }
    }

    /**
     * JUnit creates a new test instance for each test, so every test gets its own fresh activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static String text(View row) {
        return ((TextView) row.findViewById(R.id.listview_footer_loading_info_tv)).getText().toString();
    }

    @Test
    public void adaptersBindAndPage() {
        Holder.made = 0;
        Rows<String> rows = new Rows<>(activity, Arrays.asList("a", "b"), "x", 1);
        ViewGroup parent = new FrameLayout(activity);
        View first = rows.getView(0, null, parent);
        assertEquals("a[x, 1]", text(first));
        // Passing the first row back as convertView returns the same view rebound to "b". The
        // count of one holder shows that no new holder was built for it.
        assertSame(first, rows.getView(1, first, parent));
        assertEquals("b[x, 1]", text(first));
        assertEquals(1, Holder.made);

        View one = new View(activity);
        View two = new View(activity);
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        LayoutPagerAdapter pages = new LayoutPagerAdapter(one);
        pager.setAdapter(pages);
        // Idling lets the pager lay itself out and add its one page as a child.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(one, pager.getChildAt(0));
        pages.setViews(two);
        // After setViews, the pager drops the old page rather than adding a second child.
        assertEquals(1, pager.getChildCount());
        assertSame(two, pager.getChildAt(0));
    }

    private static MotionEvent event(int action, float y) {
        long now = SystemClock.uptimeMillis();
        // Every event uses x = 10 with the same down and event times; only the action and y vary.
        return MotionEvent.obtain(now, now, action, 10, y, 0);
    }

    @Test
    public void pullRefreshesAndLastRowLoadsMore() {
        List<String> called = new ArrayList<>();
        CustomListView list = new CustomListView(activity);
        list.initHeaderView();
        list.initFooterView();
        list.setGetDataCallBack(new GetDataCallBack() {
            public void downData() { called.add("downData"); }
            public void onRefresh() { called.add("onRefresh"); }
            public void onLoadMore() { called.add("onLoadMore"); }
        });
        list.setAdapter(new Rows<>(activity, Arrays.asList("a", "b")));
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();
        TextView hint = list.getHeadLayout().findViewById(R.id.listview_header_hint_tv);

        // a drag up from the first row scrolls the list: one call for more, and no refresh
        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 5));
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, -45));
        list.onTouchEvent(event(MotionEvent.ACTION_UP, -45));
        // downData comes first and then a single onLoadMore; the drag up brings no onRefresh.
        assertEquals(Arrays.asList("downData", "onLoadMore"), called);
        // a pull short of the threshold refreshes nothing and folds the header away
        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 120));
        list.onTouchEvent(event(MotionEvent.ACTION_UP, 120));
        assertFalse(called.contains("onRefresh"));
        // The header's return scroll needs time to pass. After a second, one computeScroll settles
        // it at 0.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        list.computeScroll();
        assertEquals(0, list.getHeadLayout().getVisiableHeight());

        called.clear();
        list.onTouchEvent(event(MotionEvent.ACTION_DOWN, 100));
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 150));
        // A 50 px pull already shows part of the header and the "pull to refresh" hint. At 300 px
        // the hint changes to "release to refresh".
        assertTrue(list.getHeadLayout().getVisiableHeight() > 0);
        assertEquals("下拉刷新", hint.getText().toString());
        list.onTouchEvent(event(MotionEvent.ACTION_MOVE, 400));
        assertEquals("松开刷新数据", hint.getText().toString());
        list.onTouchEvent(event(MotionEvent.ACTION_UP, 400));
        assertEquals("正在刷新…", hint.getText().toString());
        // both rows show, so the release is at the top and at the last row too
        assertEquals(Arrays.asList("downData", "onRefresh", "onLoadMore"), called);

        called.clear();
        // An idle scroll with the last row visible asks for more data. After isLoadData(false),
        // the same idle adds no second call.
        list.onScrollStateChanged(list, CustomListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("onLoadMore"), called);
        list.isLoadData(false);
        list.onScrollStateChanged(list, CustomListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(Arrays.asList("onLoadMore"), called);
    }

    @Test
    public void footerIgnoresTooTallAndClampsNegative() {
        CustomListViewFooter footer = new CustomListViewFooter(activity);
        View inner = footer.getChildAt(0);
        // The footer's limit is half the window height that AppManager records.
        int half = AppManager.getInstance().getWindowSizeEntity().getLayoutHeight() / 2;
        footer.setVisiableHeight(half);
        assertEquals(half, inner.getLayoutParams().height);
        footer.setVisiableHeight(half + 1);
        // Half plus one is ignored rather than clamped, so the height stays at half from the
        // previous call.
        assertEquals(half, inner.getLayoutParams().height);
        footer.setVisiableHeight(-5);
        // A negative height is clamped to 0.
        assertEquals(0, inner.getLayoutParams().height);
    }

    /**
     * Lets the gallery's timer tick and runs the main looper a task at a time, 5 ms apart, since a
     * fling that posts itself never ends while the looper's clock stands still.
     */
    private static void run(int steps) throws InterruptedException {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < steps; i++) {
            // The timer runs on real time on its own thread, so the test really sleeps to let it
            // fire.
            Thread.sleep(5);
            // Only one task is run per step, so a task that posts itself again cannot keep the
            // step running forever.
            if (!looper.isIdle()) {
                looper.runOneTask();
            }
            // Advancing the fake clock makes delayed posts come due in the next steps.
            ShadowSystemClock.advanceBy(Duration.ofMillis(5));
        }
    }

    @Test
    public void adGalleryShowsTitlesDotsAndSwitches() throws Exception {
        FrameLayout layout = (FrameLayout) ViewUtils.getLayout(activity, R.layout.adbasegallery_layout);
        activity.setContentView(layout);
        List<AdEntity> ads = new ArrayList<>();
        for (String title : new String[] {"一", "二", "三"}) {
            AdEntity ad = new AdEntity();
            ad.setTitle(title);
            ads.add(ad);
        }
        Rows<AdEntity> fullWidth = new Rows<AdEntity>(activity, ads) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // Each ad row fills the gallery rather than taking its natural size.
                row.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                return row;
            }
        };
        AdGalleryhelper helper = new AdGalleryhelper(layout, activity);
        // Timer threads that already exist are recorded, so later counts see only the ones this
        // helper starts.
        Set<Thread> others = timers();
        helper.init(fullWidth, 50);
        helper.addRadioGroup(activity, ads.size(), android.R.drawable.star_on, android.R.drawable.btn_radio);
        helper.initPicTitle();
        shadowOf(Looper.getMainLooper()).idle();

        RadioGroup dots = layout.findViewById(R.id.adbasegallery_radioGroup);
        TextView title = layout.findViewById(R.id.adbasegallery_picTitle);
        AdBaseGallery gallery = layout.findViewById(R.id.adbasegallery_gallery);
        // Three ads give three dots. The first shown ad is the middle one, "二", with its dot
        // checked.
        assertEquals(3, dots.getChildCount());
        assertEquals(View.VISIBLE, title.getVisibility());
        assertEquals("二", title.getText().toString());
        assertEquals(dots.getChildAt(1).getId(), dots.getCheckedRadioButtonId());

        gallery.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("三", title.getText().toString());
        assertEquals(dots.getChildAt(2).getId(), dots.getCheckedRadioButtonId());

        helper.startAutoSwitch();
        List<Integer> seen = new ArrayList<>(Arrays.asList(2));
        // Stops after five positions or 600 steps. The recorded order 2, 0, 1, 2, 0 shows
        // switching wraps from the last ad back to the first.
        for (int i = 0; i < 600 && seen.size() < 5; i++) {
            run(1);
            // A position is recorded only when it differs from the last one, so a slow fling does
            // not add repeats.
            if (gallery.getSelectedItemPosition() != seen.get(seen.size() - 1)) {
                seen.add(gallery.getSelectedItemPosition());
            }
        }
        assertEquals(Arrays.asList(2, 0, 1, 2, 0), seen);

        helper.stopAutoSwitch();
        // 200 steps let any fling already under way finish before the position is read.
        run(200);
        int stopped = gallery.getSelectedItemPosition();
        // 60 more steps with no change show that switching has stopped, and the title still
        // matches the ad shown.
        run(60);
        assertEquals(stopped, gallery.getSelectedItemPosition());
        assertEquals(ads.get(stopped).getTitle(), title.getText().toString());

        // a second init ends the first timer, and the gallery's removal ends the second
        Set<Thread> running = timers();
        // Exactly one new timer must remain; assertEnded checks that the set has size 1.
        running.removeAll(others);
        helper.init(fullWidth, 50);
        assertEnded(running);
        running = timers();
        running.removeAll(others);
        // Replacing the content view removes the gallery from the window, which must end the
        // second timer.
        activity.setContentView(new View(activity));
        assertEnded(running);
    }

    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // java.util.Timer names its threads "Timer-" followed by a number unless a name is
            // given.
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    private static void assertEnded(Set<Thread> timers) throws InterruptedException {
        assertEquals(1, timers.size());
        for (Thread timer : timers) {
            // Waits at most two seconds for the timer thread to end before asserting that it is
            // dead.
            timer.join(2000);
            assertFalse(timer.isAlive());
        }
    }
}
