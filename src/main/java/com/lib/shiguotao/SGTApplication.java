/*
 * Initializes the shared managers when the app process is created: HTTP setup first, then the
 * image and app managers with this context, then shared preferences storage.
 */
package com.lib.shiguotao;

import android.app.Application;

import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.manager.HttpManager;
import com.lib.shiguotao.manager.ImageManager;
import com.lib.shiguotao.utils.SharedPreferencesUtils;

public class SGTApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();

        HttpManager.getInstance().init();
        ImageManager.getInstance().init(this);
        AppManager.getInstance().init(this);
        SharedPreferencesUtils.initSharedPreferences(this);

    }


}
