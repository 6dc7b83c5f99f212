/*
 * Extends ListView with an optional pull-down refresh header, a pull-up footer and a hook that
 * passes vertical drags to an outer view. onTouchEvent turns each MOVE into a change of header or
 * footer height, or hands it to the ListViewSlideCallBack. On release it either calls
 * GetDataCallBack.onRefresh or folds the header away, and it may call onLoadMore. A Scroller
 * animates the heights back through computeScroll, with mScrollBack choosing which view to resize.
 * The view's own scroll listener supplies the item count and scroll state that the bottom checks
 * rely on.
 */
package com.lib.shiguotao.view.listview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

import com.lib.shiguotao.callBack.GetDataCallBack;
import com.lib.shiguotao.callBack.ListViewSlideCallBack;
import com.lib.shiguotao.callBack.SlideViewCallBack;
import com.lib.shiguotao.utils.ConvertUtils;

/**
 * 下拉刷新加载更多控件，控制部分
 */
public class CustomListView extends ListView implements AbsListView.OnScrollListener, SlideViewCallBack {
    // 下拉刷新头部
    private CustomListViewHeader mHeaderView;
    // 加载更多底部
    private CustomListViewFooter mFooterView;
    /**
     * Reset to -1 on each release; ACTION_DOWN and onInterceptTouchEvent set it to the press
     * position before any MOVE.
     */
    private float mLastY = -1; // save event y
    private Scroller mScroller; // used for scroll back

    // the interface to trigger refresh and load more.
    private GetDataCallBack getDataCallBack;

    // -- header view
    // 头部高度
    private int mHeaderViewHeight;

    // 是否可刷新数据
    private boolean isRefreshData = false;
    // 是否可加载数据
    private boolean isLoadData = false;

    // -- footer view
    // 底部高度
    private int mFooterViewHeight;

    /**
     * Set from onScroll and counts the header and footer views too: 10 rows with one header and
     * one footer give 12, so the last index is 11.
     */
    private int mTotalItemCount;
    /**
     * Read on release, where load-more starts only if the list is idle.
     */
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    // for mScroller, scroll back from header or footer.
    private int mScrollBack;
    private final static int SCROLLBACK_HEADER = 0;
    private final static int SCROLLBACK_FOOTER = 1;

    private final static int SCROLL_DURATION = 400; // scroll back duration
    /**
     * Drag distance is divided by this, so a 90 px pull moves the header or footer by 50 px.
     */
    private final static float OFFSET_RADIO = 1.8f; // support iOS like pull

    /**
     * Called first on every touch in onTouchEvent; its return value is ignored.
     */
    private OnTouchListener listener;

    private float deltaY;

    /**
     * When false, MOVE events return false before any header, footer or outer scrolling, and
     * mLastY is not updated.
     */
    private boolean isTrue = true;

    /**
     * Set once by setListViewSlideCallBack; later calls keep the first callback.
     */
    private ListViewSlideCallBack listViewSlideCallBack;

    public CustomListView(Context context) {
        super(context);
        initWithContext(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initWithContext(context);
    }

    public CustomListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initWithContext(context);
    }

    public void setTouchListener(OnTouchListener onTouchListener) {
        this.listener = onTouchListener;
    }

    private void initWithContext(Context context) {
        mScroller = new Scroller(context, new DecelerateInterpolator());
        // Registering itself is what feeds mTotalItemCount and mScrollState.
        super.setOnScrollListener(this);
    }

    /**
     * 初始化下拉刷新头部组件
     */
    public void initHeaderView() {
        mHeaderView = new CustomListViewHeader(getContext());
        // Added as not selectable, so the header never acts as a clickable row.
        addHeaderView(mHeaderView, null, false);
        // Refresh threshold: a header taller than 48dp switches to STATE_READY.
        mHeaderViewHeight = ConvertUtils.dp2px(getContext(), 48);
        isRefreshData = true;
    }

    /**
     * 初始化加载更多底部组件
     */
    public void initFooterView() {
        mFooterView = new CustomListViewFooter(getContext());
        addFooterView(mFooterView, null, false);
        // Resting footer height: resetFooterHeight only shrinks a footer that is taller than this
        // back to 120 dp.
        mFooterViewHeight = ConvertUtils.dp2px(getContext(), 120);
        isLoadData = true;
    }

    /**
     * 设置头部底部颜色
     * 
     * @param resid
     */
    public void setHeadFooter(int resid) {
        // Both views must already exist, from initHeaderView and initFooterView or from the
        // getters.
        mFooterView.setBackgroundResource(resid);
        mHeaderView.setBackgroundResource(resid);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
    }

    /**
     * 设置头部组件是否可刷新
     * 
     * @param isRefreshData
     */
    public void isRefurbishData(boolean isRefreshData) {
        this.isRefreshData = isRefreshData;
    }

    /**
     * 设置底部组件是否可加载更多
     * 
     * @param isLoadData
     */
    public void isLoadData(boolean isLoadData) {
        this.isLoadData = isLoadData;
    }

    public void setRefreshTime(String time) {
    }

    private void updateHeaderHeight(float delta) {
        mHeaderView.setVisiableHeight((int) delta + mHeaderView.getVisiableHeight());
        if (isRefreshData) {
            // With a 96 px threshold (48 dp at density 2), a header at 90 px stays NORMAL and one
            // pulled to 100 px turns READY.
            if (mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                // ready
                mHeaderView.setState(CustomListViewHeader.STATE_READY);
            } else {
                // normal
                mHeaderView.setState(CustomListViewHeader.STATE_NORMAL);
            }
        }
        // Pinning the first row means the drag grows the header instead of scrolling the list.
        setSelection(0); // scroll to top each time
    }

    /**
     * reset header view's height.
     */
    private void resetHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        if (height == 0) // not visible.
            return;
        mScrollBack = SCROLLBACK_HEADER;
        // Animates from the current height to the threshold height, so a refreshing header stays
        // open: from 150 px with a 96 px threshold, it moves by -54 px over 400 ms.
        mScroller.startScroll(0, height, 0, mHeaderViewHeight - height, SCROLL_DURATION);
        invalidate();
    }

    /**
     * reset header view's visible height.
     */
    public void resetVisiableHeaderHeight() {
        int height = mHeaderView.getVisiableHeight();
        mScrollBack = SCROLLBACK_HEADER;
        // Animates all the way to 0 over 700 ms. Unlike resetHeaderHeight, it also starts at
        // height 0, as a zero-length scroll.
        mScroller.startScroll(0, height, 0, -height, 700);
        invalidate();
    }

    private void updateFooterHeight(float delta) {
        // Callers pass -deltaY / OFFSET_RADIO, so an upward drag grows the footer; the footer
        // ignores heights above its maximum.
        int height = mFooterView.getVisiableHeight() + (int) delta;
        mFooterView.setVisiableHeight(height);
    }

    private void resetFooterHeight() {
        if (isLoadData && mFooterView != null) {
            int bottomMargin = mFooterView.getVisiableHeight();
            if (bottomMargin > mFooterViewHeight) {
                mScrollBack = SCROLLBACK_FOOTER;
                // Only a footer taller than 120 dp is pulled back to 120 dp, and a shorter one
                // keeps its height; the animation runs through computeScroll.
                mScroller.startScroll(0, bottomMargin, 0, mFooterViewHeight - bottomMargin, SCROLL_DURATION);
            }
        }
    }

    /**
     * 开始加载更多
     */
    public void startLoadMore() {
        if (getDataCallBack != null) {
            // Does nothing until setGetDataCallBack has supplied a callback.
            getDataCallBack.onLoadMore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            // The outside listener sees the event before this view acts on it, and its result does
            // not stop the list from handling it.
            if (listener != null)
                listener.onTouch(this, ev);
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getRawY();
                if (isLoadData && getDataCallBack != null) {
                    // Called on every press once loading is enabled, whether or not the list is at
                    // the bottom.
                    getDataCallBack.downData();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                deltaY = ev.getRawY() - mLastY;
                if (!isTrue)
                    return false;
                mLastY = ev.getRawY();
                // While a slide callback is set, pulling down at the top goes to it instead of to
                // the header: the outer view scrolls by -deltaY, and returning true skips the
                // list's own handling.
                if (listViewSlideCallBack != null && deltaY > 0 && getFirstVisiblePosition() == 0) {
                    listViewSlideCallBack.custScrollBy((int) -deltaY);
                    return true;

                } else if (listViewSlideCallBack != null && deltaY < 0 && listViewSlideCallBack.isSlide()) {
                    // Pushing up is also passed out while the callback reports isSlide.
                    listViewSlideCallBack.custScrollBy((int) -deltaY);
                    return true;
                } else if (isRefreshData && getFirstVisiblePosition() == 0 && (mHeaderView.getVisiableHeight() > 0 || deltaY > 0)) {
                    // Grows the header when it is already showing or the finger moves down at the
                    // top; this MOVE still reaches super.onTouchEvent after the switch.
                    updateHeaderHeight(deltaY / OFFSET_RADIO);
                } else if (isLoadData && getLastVisiblePosition() == mTotalItemCount - 1
                        && (mFooterView.getVisiableHeight() > 0 || deltaY < 0)) {
                    // At the last index, which is the footer once it is added, an upward drag or
                    // an already open footer changes the footer's height.
                    updateFooterHeight(-deltaY / OFFSET_RADIO);
                }
                break;
            default:
                mLastY = -1; // reset
                // An ending action with the header pulled past its threshold (STATE_READY) sets
                // STATE_REFRESHING and calls onRefresh; a shorter pull folds the header away.
                if (isRefreshData && getFirstVisiblePosition() == 0 && mHeaderView.getVisiableHeight() > mHeaderViewHeight) {
                    // invoke refresh
                    mHeaderView.setState(CustomListViewHeader.STATE_REFRESHING);
                    resetHeaderHeight();
                    if (getDataCallBack != null) {
                        getDataCallBack.onRefresh();
                    }
                } else if (isRefreshData && mHeaderView.getVisiableHeight() > 0 && mHeaderView.getVisiableHeight() < mHeaderViewHeight) {
                    resetVisiableHeaderHeight();
                }
                // A list that is scrolling reports idle next, and that loads more. isLastPosition
                // also starts the footer scroll-back.
                if (isLoadData && mScrollState == OnScrollListener.SCROLL_STATE_IDLE && isLastPosition()) {
                    startLoadMore();
                }
                break;
            }
        } catch (Exception e) {
            // Exceptions are printed, and the event still goes on to the ListView.
            e.printStackTrace();
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Recording the Y here too means the first MOVE is measured from the press even when a
            // child view received the ACTION_DOWN.
            mLastY = ev.getRawY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断是否滑到底部
     * 
     * @return
     */
    public boolean isLastPosition() {
        if (getLastVisiblePosition() == mTotalItemCount - 1) {
            resetFooterHeight();
            return true;
        }
        return false;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            if (mScrollBack == SCROLLBACK_HEADER) {
                // Each frame sets the chosen view's height to the scroller's current Y, and
                // postInvalidate asks for another frame until the scroll ends.
                mHeaderView.setVisiableHeight(mScroller.getCurrY());
            } else {
                mFooterView.setVisiableHeight(mScroller.getCurrY());
            }
            postInvalidate();
        }
        super.computeScroll();
    }

    /**
     * 设置刷新和加载回调
     * 
     * @param getDataCallBack
     */
    public void setGetDataCallBack(GetDataCallBack getDataCallBack) {
        this.getDataCallBack = getDataCallBack;
    }

    public void setListViewSlideCallBack(ListViewSlideCallBack listViewSlideCallBack) {
        if (null == this.listViewSlideCallBack) {
            this.listViewSlideCallBack = listViewSlideCallBack;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Stored before the switch; onTouchEvent reads it to skip loading while the list is still
        // moving.
        mScrollState = scrollState;
        switch (scrollState) {
        case OnScrollListener.SCROLL_STATE_FLING:
            break;
        case OnScrollListener.SCROLL_STATE_IDLE:
            // Load more fires from a touch release with no scroll, or from scroll idle at the
            // bottom.
            if (isLoadData && isLastPosition()) {
                startLoadMore();
            }
            break;
        case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            break;
        default:
            break;
        }
    }

    /**
     * 获得底部组件
     */
    public CustomListViewFooter getFrooterLayout() {
        if (mFooterView == null) {
            // Created on demand but not added to the list; a later initFooterView replaces it with
            // a new instance.
            mFooterView = new CustomListViewFooter(getContext());
        }
        return mFooterView;
    }

    /**
     * 获得头部组件
     * 
     * @return
     */
    public CustomListViewHeader getHeadLayout() {
        if (mHeaderView == null) {
            // As with the footer getter, a later initHeaderView creates a new header and drops
            // this one.
            mHeaderView = new CustomListViewHeader(getContext());
        }
        return mHeaderView;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        // This is the only place mTotalItemCount is set.
        mTotalItemCount = totalItemCount;
    }

    @Override
    public void setIsTrue(boolean isTrue) {
        this.isTrue = isTrue;
    }

    @Override
    public boolean isTrue() {
        return isTrue;
    }

    @Override
    public boolean isSlide() {
        // True whenever the first visible item is not index 0, i.e. the list is scrolled away from
        // its top.
        if (getFirstVisiblePosition() != 0)
            return true;
        return false;
    }

    /**
     * 使列表整体滚动
     * 
     * @param deltaY
     */
    @SuppressLint("NewApi")
    @Override
    public void scrollCustomListBy(int deltaY) {
        // scrollListBy exists from API level 19; the annotation only silences the lint check for
        // older targets.
        scrollListBy(deltaY);
    }
}
