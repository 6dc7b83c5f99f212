/*
 * Drives the library's base screens in Robolectric through small subclasses defined here: a plain
 * activity, banner activities with the default and a custom return action, a tab activity, a tab
 * fragment and a bare fragment host. The tests cover AppManager's list finishing screens, and the
 * banner header's title, colour, content and return button. They check that tab host and pager
 * follow each other, and how the underline moves and the tab strip scrolls. They also check
 * BaseFragment's one-time setup, its per-showing hook and its MobclickAgent log lines.
 */
package com.lib.shiguotao.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.lib.shiguotao.R;
import com.lib.shiguotao.adapter.TopTabsAdapter;
import com.lib.shiguotao.fragment.BaseFragment;
import com.lib.shiguotao.fragment.TabBaseFragment;
import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.view.TabButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

/** The base screens and fragments as an app's subclasses use them. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Adds nothing, so only BaseActivity's registration with AppManager is exercised.
     */
    public static class Plain extends BaseActivity {
    }

    /**
     * A banner screen that supplies only getActivity; its return button keeps the default action,
     * which finishes the screen.
     */
    public static class Banner extends BannerBaseActivity {
        @Override
        public Activity getActivity() {
            return this;
        }
    }

    /**
     * Overrides the return listener, so pressing return sets a flag instead of finishing, as the
     * banner test asserts.
     */
    public static class OwnReturn extends Banner {
        boolean returned;

        @Override
        protected View.OnClickListener getReturnOnClickListener() {
            return v -> returned = true;
        }
    }

    /**
     * Counts each BaseFragment hook. The footer layout is borrowed only so that the fragment has a
     * view to inflate.
     */
    public static class Page extends BaseFragment {
        int inits;
        int datas;
        int everyTimes;

        @Override
        protected void init() {
            inits++;
        }

        @Override
        protected void initData() {
            datas++;
        }

        @Override
        protected void everyTimeExec() {
            everyTimes++;
        }

        @Override
        protected int getLayoutRes() {
            return R.layout.custom_listview_footer;
        }
    }

    /**
     * Two tabs whose titles come from string resources; the test reads them back as 打开 and 更新.
     */
    public static class Tabs extends TabBaseActivity {
        @Override
        protected void addTabs() {
            addTab("0", R.string.download_open_text, new Page(), null);
            addTab("1", R.string.download_update_text, new Page(), null);
        }

        @Override
        public Activity getActivity() {
            return this;
        }

        @Override
        protected float getTabButtonTextSize() {
            return 14;
        }

        @Override
        protected int getTabButtonTextColor() {
            return android.R.color.primary_text_light;
        }
    }

    /**
     * The fragment form of the tab screen with literal titles. The second tab uses addTab's
     * five-argument form.
     */
    public static class TabsFragment extends TabBaseFragment {
        @Override
        protected void initData() {
        }

        @Override
        protected void addTabs() {
            addTab("0", "一", new Page(), null);
            addTab("1", "二", new Page(), null, 100);
        }

        @Override
        protected float getTabButtonTextSize() {
            return 14;
        }

        @Override
        protected int getTabButtonTextColor() {
            return android.R.color.primary_text_light;
        }
    }

    /**
     * A bare FragmentActivity whose content is one FrameLayout; the fragment tests add into it.
     */
    public static class Host extends FragmentActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            // The add transactions below use this same id, so the two must change together.
            frame.setId(0x7f0a0fff);
            setContentView(frame);
        }
    }

    @Before
    public void setUp() {
        // Registers the banner layout with AppManager before each test, ahead of any banner screen
        // being built.
        AppManager.getInstance().initMainBannerLayoutRes(R.layout.banner_base_activity_layout);
    }

    @Test
    public void activityListFinishesItsScreens() {
        // setup runs create through resume, so all three screens are in AppManager's list.
        Plain a = Robolectric.buildActivity(Plain.class).setup().get();
        Plain b = Robolectric.buildActivity(Plain.class).setup().get();
        Plain c = Robolectric.buildActivity(Plain.class).setup().get();
        // Removing a screen from the list also finishes it.
        AppManager.getInstance().removeActivity(a);
        assertTrue(a.isFinishing());
        // removeNotActivity finishes every listed screen except the one given, so b finishes and c
        // stays.
        AppManager.getInstance().removeNotActivity(c);
        assertTrue(b.isFinishing());
        assertFalse(c.isFinishing());
        // removeAllActivity then finishes what is left, c included.
        AppManager.getInstance().removeAllActivity();
        assertTrue(c.isFinishing());
    }

    @Test
    public void bannerScreenShowsTitleColourAndContent() {
        Banner banner = Robolectric.buildActivity(Banner.class).setup().get();
        // The title takes both a string and a resource id; the second assert relies on
        // download_open_text reading 打开.
        banner.setColumnText("标题");
        TextView title = banner.findViewById(R.id.banner_Base_activity_head_title_tv);
        assertEquals("标题", title.getText().toString());
        banner.setColumnText(R.string.download_open_text);
        assertEquals("打开", title.getText().toString());

        // The argument is a colour resource id; the header's background becomes a ColorDrawable of
        // the resolved colour.
        banner.setBannerbackgroupColor(android.R.color.holo_red_dark);
        View head = banner.findViewById(R.id.banner_Base_activity_head_layout);
        assertEquals(banner.getResources().getColor(android.R.color.holo_red_dark), ((ColorDrawable) head.getBackground()).getColor());

        FrameLayout content = banner.findViewById(R.id.banner_Base_activity_content_layout);
        // Content setters add to the content frame rather than replace it. After a layout id and
        // then a view, the frame holds both in call order.
        banner.setBaseContextView(R.layout.custom_listview_footer);
        View own = new View(banner);
        banner.setBaseContextView(own);
        assertEquals(2, content.getChildCount());
        assertNotNull(content.getChildAt(0).findViewById(R.id.listview_footer_loading_info_tv));
        assertSame(own, content.getChildAt(1));

        // The default return button finishes the screen.
        banner.findViewById(R.id.banner_Base_activity_head_return_view).performClick();
        assertTrue(banner.isFinishing());

        OwnReturn other = Robolectric.buildActivity(OwnReturn.class).setup().get();
        other.findViewById(R.id.banner_Base_activity_head_return_view).performClick();
        assertTrue(other.returned);
        // With a custom listener the screen stays open.
        assertFalse(other.isFinishing());
    }

    /**
     * Expects two pages in the adapter, and for each tag a TabButton indicator showing the
     * expected title. The specs are read from Robolectric's TabHost shadow.
     */
    private static void assertTabsFollowPager(TabHost tabHost, TopTabsAdapter adapter, String first, String second) {
        assertEquals(2, adapter.getCount());
        TabHost.TabSpec spec = shadowOf(tabHost).getSpecByTag("1");
        assertEquals(second, ((TabButton) shadowOf(spec).getIndicatorAsView()).getText().toString());
        assertEquals(first, ((TabButton) shadowOf(shadowOf(tabHost).getSpecByTag("0")).getIndicatorAsView()).getText().toString());
    }

    @Test
    public void tabScreenKeepsTabsAndPagesInStep() {
        Tabs tabs = Robolectric.buildActivity(Tabs.class).setup().get();
        // mTabHost, mTopTabsAdapter and mViewPager are TabBaseActivity fields reachable from this
        // package.
        assertTabsFollowPager(tabs.mTabHost, tabs.mTopTabsAdapter, "打开", "更新");
        // Choosing a tab moves the pager, and choosing a page moves the tab, so sync runs in both
        // directions.
        tabs.mTabHost.setCurrentTab(1);
        assertEquals(1, tabs.mViewPager.getCurrentItem());
        tabs.mViewPager.setCurrentItem(0);
        assertEquals(0, tabs.mTabHost.getCurrentTab());

        // Turns on the underline with a drawable; it starts centred under the first tab.
        tabs.initImageLine(true, android.R.drawable.star_on);
        ImageView line = tabs.findViewById(R.id.tab_base_layout_imageview_line);
        assertNotNull(line.getDrawable());
        // Two tabs split the window width. Example: a 480-pixel window gives 240-pixel tabs, and a
        // 40-pixel drawable then sits at (240 - 40) / 2 = 100.
        int tabWidth = AppManager.getInstance().getWindowSizeEntity().getWidth() / 2;
        float[] values = new float[9];
        line.getImageMatrix().getValues(values);
        // The 1-pixel tolerance covers integer division against float matrix values.
        assertEquals((tabWidth - line.getDrawable().getIntrinsicWidth()) / 2, values[Matrix.MTRANS_X], 1f);
        tabs.mViewPager.setCurrentItem(1);
        // Paging to the second tab animates the line one tab width right; lineEndX reads where
        // that animation ends.
        assertEquals(tabWidth, lineEndX(line), 1f);
    }

    /** Robolectric's TabHost keeps its tabs in its shadow; this one answers as Android's does. */
    static class AndroidTabHost extends TabHost {
        AndroidTabHost(Context context) {
            super(context);
        }

        @Override
        public void setCurrentTab(int index) {
            // Ignores an index with no spec of that tag, as Android's TabHost ignores out-of-range
            // indexes. Tags here are the tab indexes.
            if (shadowOf(this).getSpecByTag(String.valueOf(index)) != null) {
                super.setCurrentTab(index);
            }
        }

        @Override
        public View getCurrentTabView() {
            // Answers with the indicator view that the shadow holds for the current tab.
            return shadowOf(shadowOf(this).getCurrentTabSpec()).getIndicatorAsView();
        }
    }

    @Test
    public void pageChangeCentersItsTabAndIgnoresAMissingOne() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // A TabHost and pager built in code, with no screen layout behind them.
        TabHost tabHost = new AndroidTabHost(host);
        ViewPager pager = new ViewPager(host);
        TopTabsAdapter adapter = new TopTabsAdapter(host, tabHost, pager, null);
        TabButton[] buttons = {new TabButton(host), new TabButton(host)};
        for (int i = 0; i < 2; i++) {
            // Buttons are placed by hand: tab 0 spans 0 to 300 and tab 1 spans 900 to 1200, each
            // 300 wide.
            buttons[i].layout(900 * i, 0, 900 * i + 300, 50);
            adapter.addTab(tabHost.newTabSpec(String.valueOf(i)).setIndicator(buttons[i]), new Page(), null);
        }
        HorizontalScrollView strip = new HorizontalScrollView(host);
        View tabRow = new View(host);
        // A 2000-wide row inside a 600-wide strip allows scrolling up to 1400.
        tabRow.setMinimumWidth(2000);
        strip.addView(tabRow);
        // Measuring and laying out by hand gives the strip its 600 width without attaching it to a
        // window.
        strip.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 600, 50);
        adapter.setHorizontalScrollView(strip);
        ImageView line = new ImageView(host);
        adapter.setLineView(line, true, android.R.drawable.star_on);

        // Page 1 starts a smooth scroll of the strip. Advancing the clock a second and computing
        // the scroll lets that scroll reach its end.
        pager.setCurrentItem(1);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        strip.computeScroll();
        // the second tab's center, 900 + 150, comes to the strip's center, 300
        assertEquals(750, strip.getScrollX());
        float atSecond = lineEndX(line);
        // Even with hand-placed buttons, the line's end follows the half-window tab width, not the
        // button position.
        assertEquals(AppManager.getInstance().getWindowSizeEntity().getWidth() / 2, atSecond, 1f);

        // a page past the last tab leaves the tab and the line where they were
        adapter.onPageSelectedChangeLine(5);
        // AndroidTabHost drops the request for tag 5, so tab 1 stays current and the line keeps
        // exactly the same end.
        assertEquals(1, tabHost.getCurrentTab());
        assertEquals(atSecond, lineEndX(line), 0f);
    }

    /**
     * Reads the final x translation of the line's current animation. It initialises the animation
     * with arbitrary sizes, starts it at 0 and samples it long after its start.
     */
    private static float lineEndX(ImageView line) {
        Animation animation = line.getAnimation();
        animation.initialize(10, 10, 10, 10);
        animation.setStartTime(0);
        Transformation transformation = new Transformation();
        // Sampling at 10000 ms gives the end state, provided the animation is shorter than that.
        animation.getTransformation(10_000, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        return values[Matrix.MTRANS_X];
    }

    @Test
    public void tabFragmentKeepsTabsAndPagesInStep() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TabsFragment fragment = new TabsFragment();
        // Uses the Host container id. The pending transactions and the looper are run so the
        // fragment's view and tabs exist before the lookups.
        host.getSupportFragmentManager().beginTransaction().add(0x7f0a0fff, fragment).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        shadowOf(Looper.getMainLooper()).idle();
        // The tab host uses Android's tabhost id, and the pager uses the library's viewpager id.
        TabHost tabHost = fragment.getView().findViewById(android.R.id.tabhost);
        ViewPager pager = fragment.getView().findViewById(R.id.viewpager);
        assertTabsFollowPager(tabHost, (TopTabsAdapter) pager.getAdapter(), "一", "二");
        // Tab-to-pager sync works in the fragment form too.
        tabHost.setCurrentTab(1);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void baseFragmentInitsOnceAndReportsPages() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        Page page = new Page();
        host.getSupportFragmentManager().beginTransaction().add(0x7f0a0fff, page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // Detaching and attaching again tears down and rebuilds the view, so one fragment instance
        // is shown twice.
        host.getSupportFragmentManager().beginTransaction().detach(page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        host.getSupportFragmentManager().beginTransaction().attach(page).commit();
        host.getSupportFragmentManager().executePendingTransactions();
        // init and initData ran once across both views, while everyTimeExec ran once for each
        // showing.
        assertEquals(1, page.inits);
        assertEquals(1, page.datas);
        assertEquals(2, page.everyTimes);
        assertTrue(page.isResumed());
        // Three lines under the MobclickAgent tag: the second is a pause, and the third is a
        // resume that names the host activity.
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobclickAgent");
        assertEquals(3, logs.size());
        assertTrue(logs.get(1).msg.startsWith("onPause"));
        assertTrue(logs.get(2).msg.startsWith("onResume " + host));
    }
}
