/*
 * A Button sized as one tab in a horizontal LinearLayout, with text from a string or string
 * resource, a text color state list and an optional top icon. Constructors without a width take
 * weight 1 on zero width, so tabs share the row equally; the width constructor uses a fixed width
 * instead. All constructors except the one-argument one pass null to ViewUtils.setViewBackGround.
 */
package com.lib.shiguotao.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lib.shiguotao.utils.LogUtils;
import com.lib.shiguotao.utils.ViewUtils;

@SuppressLint("ViewConstructor")
public class TabButton extends Button {
	public TabButton(Context context, int text, float textSize, int textColor) {
		this(context, context.getString(text), textSize, textColor);
	}

	@SuppressLint("NewApi")
	public TabButton(Context context, String text, float textSize, int textColor) {
		super(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.MATCH_PARENT);
		// 单个weight
		params.weight = 1;
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		setTextSize(textSize);
		setGravity(Gravity.CENTER);
		// textColor is a color resource id read as a ColorStateList, so the text color can follow
		// states such as pressed or selected.
		setTextColor(getResources().getColorStateList(textColor));
		ViewUtils.setTextData(this,text);
		ViewUtils.setViewBackGround(this,null);
	}

	public TabButton(Context context, String text, float textSize, int textColor,int width) {
		super(context);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				width, LinearLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		setLayoutParams(params);
		setTextSize(textSize);
		setGravity(Gravity.CENTER);
		setTextColor(getResources().getColorStateList(textColor));
		ViewUtils.setTextData(this,text);
		ViewUtils.setViewBackGround(this,null);
	}

	public TabButton(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	public TabButton(Context context, int image, int tabName, int textColor,
					 float textSize)
	{
		super(context);
		try {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					0, LinearLayout.LayoutParams.WRAP_CONTENT);
			// 单个weight
			params.weight = 1;
			params.gravity = Gravity.CENTER;
			setLayoutParams(params);
			setTextColor(getResources().getColorStateList(textColor));
			setTextSize(textSize);
			ViewUtils.setTextData(this,tabName);

			Drawable topImage = getResources().getDrawable(image);
			//调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
			topImage.setBounds(0, 0,topImage.getMinimumWidth(), topImage.getMinimumHeight());
			setCompoundDrawables(null, topImage, null, null);
			ViewUtils.setViewBackGround(this,null);
		} catch (Resources.NotFoundException e) {
			LogUtils.showErrorMessage(e);
		}
	}
}
