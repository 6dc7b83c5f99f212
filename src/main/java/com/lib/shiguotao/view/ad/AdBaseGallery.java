/*
 * Turns a Gallery into a banner that advances on its own. init stores the switch time and
 * listener, replaces the Timer, attaches the adapter and starts at the middle item.
 * startAutoScroll then schedules a TimerTask that, while runFlag is true, posts a message to the
 * handler, which steps the selection one item right or wraps it back to the first. Touches clear
 * runFlag while a finger is down and set it again on release, so rotation pauses under the finger.
 * Flings become single-item key steps, each selection change goes to the listener, and detaching
 * cancels the timer.
 */
package com.lib.shiguotao.view.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;

import com.lib.shiguotao.adapter.ShiGuoTaoBaseAdapter;
import com.lib.shiguotao.listener.OnGallerySwitchListener;
import com.lib.shiguotao.utils.LogUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 对Gallery实现一个简单的封装，实现了自动轮播功能
 */
public class AdBaseGallery extends Gallery implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

    /**
     * Created only by init and set to null on detach; startAutoScroll does nothing while it is
     * null.
     */
    private Timer mTimer;

    /**
     * 轮询时间
     */
    private int mSwitchTime;

    /**
     * 是否轮询当中标识
     */
    private boolean runFlag = false;

    /**
     * 轮询选取的监听器
     */
    private OnGallerySwitchListener mGallerySwitchListener;

    /**
     * 轮训Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // The handler is built on the thread that constructs the view, so messages sent from the
        // timer thread are handled there, and the selection changes happen on that thread.
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // The step is decided here from the selection at handling time: with 5 items, position
            // 4 wraps to 0, while position 2 steps right to 3.
            int position = getSelectedItemPosition();
            // 满了，移到开始处
            if (position >= getCount() - 1) {
                setSelection(0, true);
                // 每隔一定的事件，发送一次左按键的状态，模拟Gallery向左滚动一格
                onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null);
            } else {
                onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
            }
        }
    };

    public AdBaseGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AdBaseGallery(Context context) {
        super(context);
    }

    public AdBaseGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 加载轮播Gallery
     * 
     * @param adapter
     * @param switchTime
     * @param gallerySwitchListener
     */
    public <T> void init(ShiGuoTaoBaseAdapter<T> adapter, int switchTime, OnGallerySwitchListener gallerySwitchListener) {
        mSwitchTime = switchTime;
        mGallerySwitchListener = gallerySwitchListener;
        // Each init replaces the Timer, cancelling the one before. startAutoScroll schedules onto
        // whichever timer was created last.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        setAdapter(adapter);
        // The touch listener is what pauses and resumes rotation, so replacing it with another
        // listener stops that.
        setOnTouchListener(this);
        setOnItemSelectedListener(this);
        setSoundEffectsEnabled(false);
        // For example, 7 items start at index 3, and an empty adapter starts at 0.
        setSelection(getCount() / 2);
        setFocusableInTouchMode(false);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The timer's thread would otherwise keep running and hold the view after it is gone.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Replaces the Gallery's momentum fling with one key step, so a fling moves at most one
        // item; returning false reports the fling as not handled.
        int keyCode = 0;
        if (isScrollingLeft(e1, e2)) {
            // Check if scrolling left
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            // Otherwise scrolling right
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return false;
    }

    private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
        // True only when the finger moved more than 50 px to the right, e.g. from x 100 to 160. A
        // drag to 140, or any leftward drag, counts as right and steps forward.
        if (e2.getX() > e1.getX() + 50) {
            return true;
        }

        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    /**
     * 启动轮播
     */
    public void startAutoScroll() {
        if (mTimer != null) {
            // Each call adds one more repeating task to the current timer. The first run comes
            // after mSwitchTime ms and the next ones every 2 × mSwitchTime ms: with 3000, the
            // first check is at 3 s and the later ones 6 s apart.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        // The task keeps firing while runFlag is false; it only skips posting.
                        if (runFlag) {
                            // The view is not changed here because this code runs on the timer's
                            // thread; the handler applies the step on its own thread.
                            Message msg = new Message();
                            if (getSelectedItemPosition() < getCount() - 1) {
                                msg.what = getSelectedItemPosition() + 1;
                            } else {
                                msg.what = 0;
                            }
                            msg.obj = this;
                            handler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        // The exception is caught here, so the task stays scheduled for its next
                        // run.
                        LogUtils.showErrorMessage(e);
                    }
                }
            }, mSwitchTime, mSwitchTime * 2);
        }
    }

    public void setRunFlag(boolean flag) {
        runFlag = flag;
    }

    /**
     * 判断是否在轮询当中
     * 
     * @return
     */
    public boolean isAutoScrolling() {
        // Reports whether init ran with no detach since, not whether runFlag is set.
        if (null == mTimer) {
            return false;
        } else {
            return true;
        }
    }

    /*
     * 手指放开时状态标识，重启轮询
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Always returns false, so the Gallery still handles every touch itself and only the flag
        // changes.
        if (MotionEvent.ACTION_UP == event.getAction() || MotionEvent.ACTION_CANCEL == event.getAction()) {
            setRunFlag(true);
        } else {
            setRunFlag(false);
        }
        return false;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
        // The listener given to init must be non-null, as it is called on every selection change;
        // the modulo keeps the reported index below the adapter count.
        mGallerySwitchListener.onGallerySwitch(position % getCount());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
