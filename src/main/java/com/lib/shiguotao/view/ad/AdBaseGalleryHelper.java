/*
 * Connects an AdBaseGallery found inside a given FrameLayout to optional indicator dots and a
 * title text, and starts or pauses its rotation. init must run first, because it finds the gallery
 * that startAutoSwitch and stopAutoSwitch use. initPicTitle and addRadioGroup find their views by
 * id in the same layout; when they are not called, those fields stay null.
 */
package com.lib.shiguotao.view.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lib.shiguotao.R;
import com.lib.shiguotao.adapter.ShiGuoTaoBaseAdapter;
import com.lib.shiguotao.utils.ConvertUtils;
import com.lib.shiguotao.utils.LogUtils;
import com.lib.shiguotao.utils.ViewUtils;

/**
 * 对AdBaseGallery实现相关操作，包括画点，画图片标题等功能
 * 
 * @param <T>
 */
public class AdBaseGalleryHelper<T> {

    /**
     * 广告图片容器
     */
    protected AdBaseGallery mAdGallery;
    protected Context mContext;
    protected FrameLayout galleryLayout;

    /**
     * 显示Gallery当前selection位置的点的Radio组
     */
    protected RadioGroup mRadioGroup;

    /**
     * 显示当前图片标题
     */
    protected TextView mPicTitle;

    public AdBaseGalleryHelper(FrameLayout galleryLayout, Context context) {
        mContext = context;
        this.galleryLayout = galleryLayout;
    }

    public void init(ShiGuoTaoBaseAdapter<T> adapter, int switchTime) {
        // Only finds the gallery. The adapter and switch time are handed to the gallery by a
        // subclass's init, which calls this first.
        mAdGallery = ViewUtils.find(this.galleryLayout, R.id.adbasegallery_gallery);
    }

    /**
     * 画标题
     */
    public void initPicTitle() {
        mPicTitle = ViewUtils.find(this.galleryLayout, R.id.adbasegallery_picTitle);
        ViewUtils.setVisibility(View.VISIBLE, mPicTitle);
    }

    /**
     * 画点
     * 
     * @param context
     * @param size 点的个数
     * @param drawablePoint 用于确定点大小的图片
     * @param drawableSelector 点的选择器
     */
    public void addRadioGroup(Context context, int size, int drawablePoint, int drawableSelector) {
        try {
            mRadioGroup = ViewUtils.find(this.galleryLayout, R.id.adbasegallery_radioGroup);
            // The bitmap is decoded only to size the dots, so every dot gets that image's width
            // and height.
            Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawablePoint);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            // One params object with a 5 dp right margin is shared by all the dots.
            params.rightMargin = ConvertUtils.dp2px(context, 5);
            for (int i = 0; i < size; i++) {
                RadioButton radioButton = new RadioButton(mContext);
                // Ids count up from a fixed base, one per index, so each dot in the group has its
                // own id (index 2 gets base + 2), and dot i stands for item i.
                radioButton.setId(0x1234 + i);
                radioButton.setButtonDrawable(this.mContext.getResources().getDrawable(drawableSelector));
                // Dots are not clickable, so they only show the selection and cannot change it.
                radioButton.setClickable(false);
                mRadioGroup.addView(radioButton, params);
            }
        } catch (Throwable e) {
            // Any failure, such as a missing view or resource, is logged, and the dots added
            // before it stay in the group.
            LogUtils.showErrorMessage(e);
        }
    }

    /**
     * 获得图片所占域
     * 
     * @return
     */
    public FrameLayout getLayout() {
        return this.galleryLayout;
    }

    /**
     * 启动Gallery轮播
     */
    public void startAutoSwitch() {
        mAdGallery.setRunFlag(true);
        // Calling this again schedules another repeating task on the gallery's timer.
        mAdGallery.startAutoScroll();
    }

    /**
     * 停止自动轮播
     */
    public void stopAutoSwitch() {
        // Only clears the flag. The timer task keeps running and resumes posting once the flag is
        // set again, which also happens on the next finger release.
        mAdGallery.setRunFlag(false);
    }
}
