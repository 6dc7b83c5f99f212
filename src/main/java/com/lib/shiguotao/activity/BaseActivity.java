/*
 * Subclasses share one registration with AppManager's activity list, which can later finish
 * screens together. The screen is added after super.onCreate and removed before super.onDestroy.
 */
package com.lib.shiguotao.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lib.shiguotao.manager.AppManager;

/**
 * Base of every screen: it joins AppManager's list of running activities when created and leaves
 * it when destroyed.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Leaving the list before super.onDestroy keeps the list from holding on to a destroyed
        // screen.
        AppManager.getInstance().removeActivity(this);
        super.onDestroy();
    }

    /**
     * 退出当前activity
     */
    public void exitActivity() {
        finish();
    }
}
