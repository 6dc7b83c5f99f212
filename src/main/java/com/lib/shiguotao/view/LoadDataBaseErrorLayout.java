/*
 * Base RelativeLayout for waiting, network-error and no-data states. Subclasses supply the layout
 * resource and the show and hide steps for each state. Both constructors inflate the subclass
 * layout into this view. hideAllLayout hides the waiting and error views and then this view. From
 * the error state, goToSetNetWork opens the device's network settings.
 */
package com.lib.shiguotao.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.lib.shiguotao.callBack.HttpFailCallBack;
import com.lib.shiguotao.utils.ViewUtils;

/**
 * 功能描述：加载时提示布局
 */

public abstract class LoadDataBaseErrorLayout extends RelativeLayout implements View.OnClickListener {

    protected Context context;

    public LoadDataBaseErrorLayout(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public LoadDataBaseErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    protected void initView(Context context){
        // This runs from the constructor before subclass fields are initialised, so getLayoutRes
        // must not rely on subclass instance state.
        LayoutInflater.from(context).inflate(getLayoutRes(), this);
    }

    protected abstract int getLayoutRes();

    public abstract void showNetworkErrorLayout(int isShowWarmPrompt, HttpFailCallBack backCall);

    public abstract void showNoDataLayout(int isShowWarmPrompt);

    public abstract void hideNetworkErrorLayout();

    public abstract void showWaitLayout();

    public abstract void hideWaitLayout();

    public void hideAllLayout(){
        hideWaitLayout();
        hideNetworkErrorLayout();
        ViewUtils.setVisibility(View.GONE,this);
    }

    public void goToSetNetWork(){
        Intent intent = null;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
            intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        else
            intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);

        // NEW_TASK lets startActivity work when context is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
