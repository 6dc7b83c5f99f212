/*
 * Starts and stops view animations, either loaded from an XML animation resource or built as
 * TranslateAnimation objects. Every overload that starts an animation sets its own interpolator,
 * linear or overshoot, over whatever the resource declares, then hands the animation to
 * View.startAnimation. Only the slideview variant with a position moves the view's real layout
 * once the animation ends; the others change only how the view is drawn.
 */
package com.lib.shiguotao.utils;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 封装UI动画工具
 * 
 * */
public class AnimationUtil
{
	/**
	 * 开始动画
	 * 
	 * @param resID
	 *            动画的资源ID
	 * */
	public static void startAnimation(View iv, int resID)
	{
		LinearInterpolator lin = new LinearInterpolator();
		Animation operatingAnim = AnimationUtils
				.loadAnimation(iv.getContext(), resID);
		// The linear interpolator replaces any interpolator set in the resource, so the motion
		// runs at constant speed.
		operatingAnim.setInterpolator(lin);
		iv.startAnimation(operatingAnim);

	}

	public static void startAnimation(View iv, int resID, int duration)
	{
		LinearInterpolator lin = new LinearInterpolator();
		Animation operatingAnim = AnimationUtils
				.loadAnimation(iv.getContext(), resID);
		operatingAnim.setInterpolator(lin);
		// The duration passed here, in milliseconds, overrides the one in the resource.
		operatingAnim.setDuration(duration);
		iv.startAnimation(operatingAnim);

	}

	public static void startAnimation(View iv, int resID, int duration,
			Animation.AnimationListener listener)
	{
		// Unlike the other overloads, a null view is ignored here instead of failing on
		// getContext.
		if (iv != null)
		{
			LinearInterpolator lin = new LinearInterpolator();
			Animation operatingAnim = AnimationUtils.loadAnimation(iv
					.getContext(), resID);
			operatingAnim.setInterpolator(lin);
			operatingAnim.setAnimationListener(listener);
			operatingAnim.setDuration(duration);
			iv.startAnimation(operatingAnim);
		}

	}

	/**
	 * 停止动画并隐藏控件
	 * */
	public static void stopAnimation(View iv)
	{
		// Clearing first cancels the running animation, then GONE takes the view out of layout as
		// well as out of sight.
		iv.clearAnimation();
		iv.setVisibility(View.GONE);
	}

	/**
	 * 开始动画
	 * 
	 * @param time
	 *            动画执行时间
	 * @param fromX
	 *            从x坐标多少开始
	 * @param fromY
	 *            从y坐标多少开始
	 * @param desX
	 *            从x坐标移动到多少
	 * @param desY
	 *            从y坐标移动到多少
	 * */
	public static void startAnimation(View iv, int time, float fromX,
			float fromY, float desX, float desY)
	{
		// TranslateAnimation takes x from/to and then y from/to, so the arguments are reordered
		// from this method's fromX, fromY, desX, desY order; offsets are pixels relative to the
		// view's current position.
		TranslateAnimation animation = new TranslateAnimation(fromX, desX,
				fromY, desY);
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		animation.setDuration(time);
		iv.startAnimation(animation);
	}

	public static void startTranslateAnimation(View iv, float fromX,
			float fromY, float desX, float desY)
	{
		// The view is made visible first so the looping motion can be seen even if it was hidden.
		ViewUtils.setVisibility(View.VISIBLE, iv);
		TranslateAnimation animation = new TranslateAnimation(fromX, desX,
				fromY, desY);
		animation.setInterpolator(new LinearInterpolator());
		// With REVERSE each repeat runs the other way, so the view swings back and forth, 2000 ms
		// per leg, for Integer.MAX_VALUE repeats.
		animation.setRepeatCount(Integer.MAX_VALUE);
		animation.setRepeatMode(Animation.REVERSE);
		animation.setDuration(2000);
		iv.startAnimation(animation);
	}

	public static void slideview(final View view, final float fromX,
			final float toX, final int position)
	{
		// 初始化一个移动动画,传递的参数正好对应了控件整个过程中的四个状态
		final TranslateAnimation animation = new TranslateAnimation(fromX, toX,
				0, 0);
		// 动画图片变换的方式，先快后慢
		animation.setInterpolator(new OvershootInterpolator());
		// 持续时间
		animation.setDuration(300);
		// 设置动画执行之前的等待时间,如果为0就是立即执行
		animation.setStartOffset(0);
		animation.setAnimationListener(new Animation.AnimationListener()
		{
			// 动画开始的时候调用此方法
			public void onAnimationStart(Animation animation)
			{

			}

			public void onAnimationRepeat(Animation animation)
			{

			}

			public void onAnimationEnd(Animation animation)
			{
				// The cast truncates toX + fromX before the multiply, and the result is scaled by
				// position + 1; e.g. fromX 0, toX 100.5, position 1 gives getLeft() + 100 * 2 =
				// getLeft() + 200.
				int left = view.getLeft() + (int) (toX + fromX) * (position + 1);
				LogUtils.e("onAnimationEnd", fromX + "---" + toX);
				int top = view.getTop();
				int width = view.getWidth();
				int height = view.getHeight();
				// The animation is cleared before layout so its translation is not drawn on top of
				// the new position.
				view.clearAnimation();
				view.layout(left, top, left + width, top + height);
			}
		});
		// 开始动画
		view.startAnimation(animation);
	}

	public static void slideview(final View view, final long duration,
			final long offset, boolean fillAfter, final float fromX,
			final float toX, float fromY, float toY)
	{
		// 初始化一个移动动画,传递的参数正好对应了控件整个过程中的四个状态
		final TranslateAnimation animation = new TranslateAnimation(fromX, toX,
				fromY, toY);
		// 动画图片变换的方式，先快后慢
		animation.setInterpolator(new OvershootInterpolator());
		// 持续时间
		animation.setDuration(duration);
		// 设置动画执行之前的等待时间,如果为0就是立即执行
		animation.setStartOffset(offset);
		// 动画执行完后是否停留在执行完的状态
		animation.setFillAfter(fillAfter);
		// 开始动画
		view.startAnimation(animation);
	}

}
