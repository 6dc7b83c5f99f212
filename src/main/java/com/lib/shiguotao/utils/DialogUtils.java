/*
 * Shows app dialogs through one static Dialog that all methods share. show builds the dialog and
 * sets up its window, but only showDialog displays it, so callers build, fill in the view, then
 * call showDialog, and closeDialog dismisses it and clears the field. While a dialog is showing,
 * show returns without replacing it, so a second request's view is never attached. Button handlers
 * dismiss the shared dialog, reset it to null, then run the caller's listener.
 */
package com.lib.shiguotao.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lib.shiguotao.R;

import java.lang.reflect.Field;

/**
 * 主要用于做 统一的dialog显示接口
 */
public class DialogUtils
{

	/**
	 * Holds the single dialog the other methods build, show and close; set by show and cleared to
	 * null when this class dismisses it.
	 */
	public static Dialog dialog = null;

	public static void defShow(Context context, View view, int gravity,
			boolean isBackCannel)
	{
		// Uses the library's dialog style and slide animation; gravity decides where content sits
		// in the full-screen window.
		DialogUtils.show(context, R.style.custom_dialog_style,
				R.style.activity_down_up_get_info_and_exit_animation, view,
				gravity, isBackCannel);
	}

	/**
	 * Resizes the current dialog's window after show, overriding the MATCH_PARENT size set there;
	 * does nothing if no dialog exists.
	 */
	public static void setLayoutParams(int width, int height)
	{
		if (dialog != null)
		{
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = width;
			lp.height = height;
			Window window = dialog.getWindow();
			window.setAttributes(lp);
		}
	}

	/**
	 * 创建dialog，需调用showDialog显示
	 * 
	 * @param view
	 *            dialog的内容布局
	 */
	public static void show(Context context, int dialogStyle,
			int dialogAnimation, View view, int gravity, boolean isBackCannel)
	{
		// An already visible dialog is kept and this request is dropped; a built but hidden one is
		// replaced.
		if (dialog != null && dialog.isShowing())
		{
			return;
		}
		dialog = new Dialog(context, dialogStyle);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		Window window = dialog.getWindow();
		window.setAttributes(lp);
		window.setGravity(gravity);
		// Zero or negative means no window animation; showLoading passes 0.
		if (dialogAnimation > 0)
		{
			window.setWindowAnimations(dialogAnimation);
		}
		// Any non-Activity context gets a system window type; the second setType call is the one
		// left in effect.
		if (!(context instanceof Activity))// 代表是在service服务中进行弹框
		{
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_DIALOG);
			window.setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		}
		// isBackCannel true makes the dialog non-cancelable, so neither the back key nor an
		// outside touch cancels it.
		if (isBackCannel)
		{
			dialog.setCancelable(false);// 不能按返回键 退出
			dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				public boolean onKey(DialogInterface dialogInterface, int keyCode,
						KeyEvent event)
				{
					if (event.getAction() == KeyEvent.KEYCODE_BACK)
					{
						return true;
					} else
					{
						return false;
					}
				}
			});
		}
	}

	/**
	 * @param content
	 *            dialog的内容
	 * @param isBack
	 *            为true时按返回键不能取消dialog
	 * @param notCancel
	 *            为true时隐藏取消按钮
	 */
	public static Dialog generalShow(Context context,
			final View.OnClickListener confirmListener,
			final View.OnClickListener cancelListener, String confirmText,
			String cancelText, String content, boolean isBack, boolean notCancel)
	{
		// The view goes to defShow before its texts and listeners are set; the same view object is
		// used, so later changes still appear.
		View view = ViewUtils.getLayout(context,
				R.layout.genera_dialog_layout);
		TextView confirmTV = ViewUtils.find(view,
				R.id.genera_dialog_layout_confirm_button);
		TextView cancelTV = ViewUtils.find(view,
				R.id.genera_dialog_layout_cancel_button);
		TextView contentTV = ViewUtils.find(view,
				R.id.genera_dialog_layout_content_text);
		defShow(context, view, Gravity.BOTTOM, isBack);
		// notCancel hides the cancel button entirely, leaving confirm as the only action.
		if (notCancel)
		{
			ViewUtils.setVisibility(View.GONE, cancelTV);
		} else
		{
			ViewUtils.setVisibility(View.VISIBLE, cancelTV);
			ViewUtils.setTextData(cancelTV, cancelText);
			ViewUtils.setOnClickListener(cancelTV, new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
						dialog = null;
					}
					if (cancelListener != null)
					{
						cancelListener.onClick(v);
					}
				}
			});
		}
		ViewUtils.setTextData(confirmTV, confirmText);
		ViewUtils.setTextHtmlData(contentTV, content);
		ViewUtils.setOnClickListener(confirmTV, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
					dialog = null;
				}
				if (confirmListener != null)
				{
					confirmListener.onClick(v);
				}
			}
		});
		showDialog();
		// Returns the shared dialog as it stands after showDialog, which may be one that was
		// already showing before this call.
		return dialog;
	}

	public static void showInfoDialog(Activity activity,
			View.OnClickListener onClickListener, String content, String title,
			String comfirmTitle, String calTitle, boolean isBack)
	{
		showInfoDialog(activity, onClickListener, null, content, title,
				comfirmTitle, calTitle, isBack);
	}

	public static void showInfoDialog(Activity activity,
			final View.OnClickListener onClickListener,
			final View.OnClickListener calListener, String content,
			String title, String comfirmTitle, String calTitle, boolean isBack)
	{
		// Empty content means nothing is built or shown.
		if (OtherUtils.isEmpty(content))
		{
			return;
		}
		View view = LayoutInflater.from(activity).inflate(
				R.layout.other_info_dialog_layout, null);
		show(activity, R.style.custom_dialog_style, R.style.AnimationActivity,
				view, Gravity.CENTER, isBack);
		TextView comfirmTV = ViewUtils.find(view,
				R.id.error_dialog_layout_comfirm_tv);
		TextView calTV = ViewUtils.find(view, R.id.error_dialog_layout_cal_tv);
		TextView contentTV = ViewUtils.find(view,
				R.id.error_dialog_layout_content_tv);
		TextView titleTV = ViewUtils.find(view,
				R.id.error_dialog_layout_ti_shi_tv);
		// With no title the title view is hidden and the content text is set to 16sp.
		if (OtherUtils.isEmpty(title))
		{
			ViewUtils.setVisibility(View.GONE, titleTV);
			contentTV.setTextSize(16);
		} else
		{
			ViewUtils.setTextData(titleTV, title);
		}
		ViewUtils.setTextHtmlData(contentTV, content);
		// Empty button titles keep whatever text the layout gives the buttons.
		if (OtherUtils.isNotEmpty(comfirmTitle))
		{
			ViewUtils.setTextData(comfirmTV, comfirmTitle);
		}
		if (OtherUtils.isNotEmpty(calTitle))
		{
			ViewUtils.setTextData(calTV, calTitle);
		}
		ViewUtils.setOnClickListener(comfirmTV, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// Both buttons close first, so a listener that opens another dialog is not blocked
				// by this one still showing.
				DialogUtils.closeDialog();
				if (onClickListener != null)
				{
					onClickListener.onClick(v);
				}
			}
		});
		ViewUtils.setOnClickListener(calTV, new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				DialogUtils.closeDialog();
				if (calListener != null)
				{
					calListener.onClick(v);
				}
			}
		});
		DialogUtils.showDialog();
	}

	public static void showLoading(Context context)
	{
		View view = ViewUtils.getLayout(context,
				R.layout.dialog_loading_anim_layout);
		// No animation and isBackCannel false, so back can cancel the loading dialog; closeDialog
		// also removes it.
		show(context, R.style.custom_dialog_style, 0, view, Gravity.CENTER,
				false);
		showDialog();
	}

	public static void showErrorDialog(Activity activity,
			final View.OnClickListener onClickListener, String content,
			String title, String comfirmTitle, boolean isBack,
			boolean isAutoCannel, int canneltime)
	{
		if (OtherUtils.isEmpty(content))
		{
			return;
		}
		View view = LayoutInflater.from(activity).inflate(
				R.layout.error_info_dialog_layout, null);
		show(activity, R.style.custom_dialog_style, R.style.AnimationActivity,
				view, Gravity.CENTER, isBack);
		TextView comfirmTV = ViewUtils.find(view,
				R.id.error_dialog_layout_comfirm_tv);
		TextView contentTV = ViewUtils.find(view,
				R.id.error_dialog_layout_content_tv);
		TextView titleTV = ViewUtils.find(view,
				R.id.error_dialog_layout_ti_shi_tv);
		// With no title the title view stays visible showing its layout text.
		if (OtherUtils.isNotEmpty(title))
		{
			ViewUtils.setTextData(titleTV, title);
		} else
		{
			ViewUtils.setVisibility(View.VISIBLE, titleTV);
		}
		ViewUtils.setTextHtmlData(contentTV, content);
		if (OtherUtils.isNotEmpty(comfirmTitle))
		{
			ViewUtils.setTextData(comfirmTV, comfirmTitle);
		}
		ViewUtils.setOnClickListener(comfirmTV, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (dialog != null && dialog.isShowing())
				{
					dialog.dismiss();
					dialog = null;
				}
				if (onClickListener != null)
				{
					onClickListener.onClick(v);
				}
			}
		});
		DialogUtils.showDialog();
		// The Handler posts to the calling thread's looper; after the delay the listener gets a
		// null view, unless this dialog is closed already.
		if (isAutoCannel)
		{
			// The dialog shown now is captured so the timer acts only if the shared field still
			// points at it, leaving a newer dialog opened later untouched.
			final Dialog shown = dialog;
			// 到时间后自动关闭dialog
			new Handler().postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					if (dialog != null && dialog == shown && dialog.isShowing())
					{
						dialog.dismiss();
						dialog = null;
						if (onClickListener != null)
						{
							onClickListener.onClick(null);
						}
					}
				}
			}, canneltime);
		}
	}

	public static void showErrorDialog(Activity activity,
			final String content, View.OnClickListener onClickListener,
			String title)
	{
		// Confirm text 确定, back blocked, and automatic close after 5 * 1000 = 5000 ms.
		showErrorDialog(activity, onClickListener, content, title, "确定",
				true, true, 5 * 1000);
	}

	public static void closeDialog(Dialog dialog)
	{
		// Closes any dialog passed in, not only the shared one; a dismiss failure is printed
		// rather than thrown.
		if (dialog != null)
		{
			try
			{
				dialog.dismiss();
				dialog = null;
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	public static void closeDialog()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * 通过反射将mShowing置为false，使dialog点击按钮后不被关闭
	 */
	public static void keepDialog(DialogInterface dialog)
	{
		try
		{
			// getSuperclass looks one level above the runtime class, so the field is found only
			// when the dialog's direct parent declares mShowing; otherwise the exception is logged
			// and nothing changes.
			Field field = dialog.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dialog, false);
		} catch (Exception e)
		{
			LogUtils.showErrorMessage(e);
		}
	}

	/**
	 * 打开dialog 需要跟closeDialog方法进行配合使用
	 * 
	 * @see #closeDialog()
	 */
	public static void showDialog()
	{
		// Shows the dialog left by show only when it is not already visible, so repeated calls do
		// nothing.
		if (dialog != null && !dialog.isShowing())
		{
			dialog.show();
		}
	}

}
