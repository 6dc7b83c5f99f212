/*
 * Keeps a TabHost and a ViewPager of fragments in step. Each tab goes into the TabHost with an
 * empty content view, and into a list whose fragment the pager shows at the same position. Tab
 * clicks reach onTabChanged, which moves the pager. Page changes reach onPageSelectedChangeLine,
 * which selects the tab, centers it in an optional scroll view and slides an optional underline
 * image. Tab tags must be integer strings equal to their position, because both item ids and tab
 * changes parse them.
 */
package com.lib.shiguotao.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.TabHost;

import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.utils.AnimationUtil;
import com.lib.shiguotao.utils.ConvertUtils;

import java.util.ArrayList;

public class TopTabsAdapter extends FragmentPagerAdapter implements
        TabHost.OnTabChangeListener {
    private Context mContext;
    private TabHost mTabHost;
    private ViewPager mViewPager;
    private ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

    /**
     * 游标
     */
    private ImageView lineView;
    private int bmpW;// 图片宽度
    private int offset;// 图片移动的偏移量
    private int currIndex;// 当前页卡编号
    private int tabWidth;// TAb 宽度
    /**
     * fromX and desX hold the underline's last animation start and end. A fromX of 0 means the
     * line has not moved yet.
     */
    private int fromX = 0;
    private int desX = 0;

    /**
     * 设置线条显示
     *
     * @param lineView
     */
    public void setLineView(ImageView lineView, boolean isFlag, int lineDrawableRes) {
        this.lineView = lineView;
        InitImageView(isFlag, lineDrawableRes);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Besides the detach done by FragmentPagerAdapter, this also takes the fragment's view out
        // of the pager container.
        container.removeView(((Fragment) object).getView());
    }

    /**
     * 设置自行画线条
     *
     * @param lineDrawableRes
     */
    public void InitImageView(boolean isFlag, int lineDrawableRes) {
        // With isFlag set, the tabs share the screen width, counting at most four tabs. For
        // example, 1080 px with 3 tabs gives 360, and with 6 tabs gives 270. Tabs must be added
        // before this runs, so that the count is not zero.
        if (isFlag) {
            int size = getCount() > 4 ? 4 : getCount();
            tabWidth = AppManager.getInstance().getWindowSizeEntity()
                    .getWidth()
                    / (size);
        } else {
            tabWidth = ConvertUtils.dp2px(mContext, 90f);
        }
        bmpW = BitmapFactory.decodeResource(mContext.getResources(),
                lineDrawableRes).getWidth();// 获取图片宽度
        // This centers the line image within a tab. For example, a 360 px tab and a 120 px image
        // give an offset of 120.
        offset = (tabWidth - bmpW) / 2;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);// 图片的初始偏移值
        lineView.setImageResource(lineDrawableRes);
        lineView.setImageMatrix(matrix);// 设置动画初值

    }

    private HorizontalScrollView mHorizontalScrollView;

    public void setHorizontalScrollView(
            HorizontalScrollView mHorizontalScrollView) {
        this.mHorizontalScrollView = mHorizontalScrollView;
    }

    class TabInfo {
        String tag;
        Fragment fragment;
        Bundle args;

        public TabInfo(String _tag, Fragment _fragment, Bundle _args) {
            tag = _tag;
            fragment = _fragment;
            args = _args;
        }
    }

    /**
     * TabHost needs a content view for each tab. This factory returns an empty zero-size view,
     * because the page content comes from the pager.
     */
    class DummyTabFactory implements TabHost.TabContentFactory {
        private Context mContext;

        public DummyTabFactory(Context context) {
            mContext = context;
        }

        public View createTabContent(String tag) {
            View v = new View(mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    public TopTabsAdapter(FragmentActivity activity, TabHost tabHost,
                          ViewPager pager, ViewPager.OnPageChangeListener listener) {
        super(activity.getSupportFragmentManager());
        initTabs(activity, tabHost, pager, listener);
    }

    public TopTabsAdapter(Fragment activity, TabHost tabHost,
                          ViewPager pager, ViewPager.OnPageChangeListener listener) {
        super(activity.getChildFragmentManager());
        initTabs(activity.getActivity(), tabHost, pager, listener);
    }

    private void initTabs(Activity activity, TabHost tabHost,
                          ViewPager pager, final ViewPager.OnPageChangeListener listener) {
        mContext = activity;
        mTabHost = tabHost;
        mViewPager = pager;
        // From here on this adapter drives the pager, and it replaces any page-change listener
        // already set. The caller's listener, if one is given, runs after the line update on
        // selection and on every scroll event.
        mTabHost.setOnTabChangedListener(this);// 切换标签后同步切换pager
        mViewPager.setAdapter(this);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onPageSelectedChangeLine(position);
                if (listener != null) {
                    listener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrolled(int position, float percentage,
                                       int point) {
                if (listener != null) {
                    listener.onPageScrolled(position, percentage, point);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null) {
                    listener.onPageScrollStateChanged(state);
                }
            }
        });
    }

    /**
     * 这里主要改变线条实现
     *
     * @param position
     */
    public void onPageSelectedChangeLine(int position) {
        // Set first so the scroll below centers the new tab. onTabChanged then finds the pager
        // already on this item and does not set it again, which prevents a loop.
        mTabHost.setCurrentTab(position);
        if (mHorizontalScrollView != null) {
            int w = mHorizontalScrollView.getWidth();
            // A width of 0 means the scroll view is not laid out yet, so scrolling waits for the
            // next global layout. The listener removes itself first so that it runs once, using
            // the older method name before API 16.
            if (w == 0) {
                ViewTreeObserver vto = mHorizontalScrollView
                        .getViewTreeObserver();
                vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                    @SuppressLint("NewApi")
                    @SuppressWarnings("deprecation")
                    @Override
                    public void onGlobalLayout() {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            mHorizontalScrollView.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                        } else {
                            mHorizontalScrollView.getViewTreeObserver()
                                    .removeOnGlobalLayoutListener(this);
                        }
                        int w = mHorizontalScrollView.getWidth();
                        scrollviewSmooth(w);
                    }
                });

            } else {
                scrollviewSmooth(w);
            }

        }

        if (lineView != null) {
            // desX changes only for a different, in-range position. Reselecting the current tab
            // animates from desX to the same desX, so the line stays put. For example, with
            // tabWidth 360 and offset 120, going from tab 0 to tab 2 gives fromX 120 and desX 720,
            // and the next move starts at 720.
            if ((position > currIndex && getCount() > position)
                    || (position < currIndex && position >= 0)) {
                if (fromX == 0) {
                    fromX = offset;
                }
                desX = tabWidth * position;
            }
            AnimationUtil.slideview(lineView, 300L, 0L, true, fromX, desX, 0.0F, 0.0F);
            fromX = desX;
        }
        currIndex = position;
    }

    private void scrollviewSmooth(int w) {
        int l = mTabHost.getCurrentTabView().getLeft();
        int tab_w = mTabHost.getCurrentTabView().getWidth();
        // This scrolls so that the current tab's center meets the viewport's center. For example,
        // left 600, width 200 and viewport 720 give 600 - 360 + 100 = 340.
        int smoth_length = l - w / 2 + tab_w / 2;
        mHorizontalScrollView.smoothScrollTo(smoth_length,
                mHorizontalScrollView.getScrollY());
    }

    public void addTab(TabHost.TabSpec tabSpec, Fragment fragment, Bundle args) {
        // setArguments throws on a fragment that is already added, so pass a fragment that has not
        // been added yet.
        fragment.setArguments(args);
        tabSpec.setContent(new DummyTabFactory(mContext));
        String tag = tabSpec.getTag();

        TabInfo info = new TabInfo(tag, fragment, args);
        mTabHost.addTab(tabSpec);
        mTabs.add(info);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the tag, so every tag must parse as an int. FragmentPagerAdapter uses
        // this id to name and find the fragment it keeps in the manager.
        return Integer.parseInt(mTabs.get(position).tag);
    }

    public TabInfo getTabs(int position) {
        return mTabs.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        TabInfo info = mTabs.get(position);
        return info.fragment;
    }

    @Override
    public int getCount() {
        return mTabs.size();
    }

    @Override
    public void onTabChanged(String tabId) {
        // A non-numeric tag throws NumberFormatException here. The refresh below runs on every tab
        // change, even when the pager already shows that position.
        int position = Integer.parseInt(tabId);
        notifyDataSetChanged();
        if (position != mViewPager.getCurrentItem()) {
            mViewPager.setCurrentItem(position);// 调用onPageSelected
        }
    }

    /**
     * This empties only the pager's list, and tabs already in the TabHost stay.
     */
    public void clear() {
        mTabs.clear();
        notifyDataSetChanged();
    }

}
