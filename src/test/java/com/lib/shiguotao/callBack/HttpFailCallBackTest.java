/*
 * Exercises HttpFailCallBack through a recording error view and a minimal screen callback. A
 * failure shows the error view with a code that depends on connectivity, unless data is already on
 * screen. A connectivity broadcast handled by NetChangeBroadcastReceiver reloads only when the
 * list is empty and a network is up. Robolectric's connectivity shadow supplies the online and
 * offline states.
 */
package com.lib.shiguotao.callBack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lib.shiguotao.R;
import com.lib.shiguotao.adapter.ShiGuoTaoBaseAdapter;
import com.lib.shiguotao.recevier.NetChangeBroadcastReceiver;
import com.lib.shiguotao.utils.ReceiverUtils;
import com.lib.shiguotao.view.LoadDataBaseErrorLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The network error view (HttpFailCallBack) and the reload when the network comes back. */
@RunWith(RobolectricTestRunner.class)
public class HttpFailCallBackTest {

    /** Stands for an app's error view: records what it is asked to show. */
    static class ErrorLayout extends LoadDataBaseErrorLayout {
        /**
         * Each isShowWarmPrompt value received, in call order.
         */
        final List<Integer> shown = new ArrayList<>();

        ErrorLayout(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutRes() {
            // The footer layout is borrowed so the base class has something to inflate.
            return R.layout.custom_listview_footer;
        }

        @Override
        public void showNetworkErrorLayout(int isShowWarmPrompt, HttpFailCallBack backCall) {
            // Records the code instead of showing anything, and ignores backCall.
            shown.add(isShowWarmPrompt);
        }

        @Override
        public void showNoDataLayout(int isShowWarmPrompt) {
        }

        @Override
        public void hideNetworkErrorLayout() {
        }

        @Override
        public void showWaitLayout() {
        }

        @Override
        public void hideWaitLayout() {
        }

        @Override
        public void onClick(View v) {
        }
    }

    /** Stands for an app's list screen callback. */
    static class ScreenCallBack extends HttpFailCallBack {
        boolean haveData;
        boolean loadThrows;
        int loads;
        final View dataLayout;
        final List<String> failures = new ArrayList<>();

        ScreenCallBack(LoadDataBaseErrorLayout layout, View dataLayout) {
            super(layout);
            this.dataLayout = dataLayout;
        }

        @Override
        public void onSuccess(String result) {
        }

        @Override
        public void onFailure(String errorID) {
            failures.add(errorID);
            // Calls the base handler after recording, so the tests see both the id and how the
            // error view responded.
            super.onFailure(errorID);
        }

        @Override
        public void loadData() throws Exception {
            loads++;
            // loadThrows lets a test make the reload fail and see how that failure is reported.
            if (loadThrows) {
                throw new Exception("load");
            }
        }

        @Override
        public boolean isHaveData() {
            return haveData;
        }

        @Override
        public View getDataShowLayout() {
            return dataLayout;
        }
    }

    private Context context;
    private ErrorLayout errorLayout;
    private View dataLayout;
    private ScreenCallBack callBack;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        errorLayout = new ErrorLayout(context);
        dataLayout = new View(context);
        callBack = new ScreenCallBack(errorLayout, dataLayout);
    }

    private void goOffline() {
        // Clears Robolectric's active network so getActiveNetworkInfo returns null, which is the
        // offline case.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void failureWithoutDataShowsOfflineOrFailedView() {
        // Robolectric starts with a connected network, so a failure with no data shows code 2 and
        // hides the data view.
        callBack.onFailure("");
        assertEquals(List.of(2), errorLayout.shown);
        assertEquals(View.GONE, dataLayout.getVisibility());

        goOffline();
        // Offline, the same failure shows code 1 instead.
        callBack.onFailure("");
        assertEquals(List.of(2, 1), errorLayout.shown);
    }

    @Test
    public void failureWithDataKeepsTheData() {
        callBack.haveData = true;
        dataLayout.setVisibility(View.GONE);
        // With data present, the error view is not asked to show anything. The data view is made
        // visible and the error view itself is hidden.
        callBack.onFailure("");
        assertTrue(errorLayout.shown.isEmpty());
        assertEquals(View.VISIBLE, dataLayout.getVisibility());
        assertEquals(View.GONE, errorLayout.getVisibility());
    }

    /**
     * The adapter's backing list, which tests fill or clear before broadcasting.
     */
    private final List<String> items = new ArrayList<>();

    private void broadcastNetChange() {
        // An anonymous adapter whose initializer points list at items, so later changes to items
        // reach the receiver.
        ShiGuoTaoBaseAdapter<String> adapter = new ShiGuoTaoBaseAdapter<String>() {
            {
                list = items;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }
        };
        NetChangeBroadcastReceiver<String> receiver = new NetChangeBroadcastReceiver<>(adapter, callBack);
        // Registered, fired and unregistered on each call, so every call delivers exactly one
        // broadcast.
        ReceiverUtils.registerReceiver(context, receiver, ConnectivityManager.CONNECTIVITY_ACTION);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Idling the main looper delivers the broadcast before the receiver is unregistered.
        shadowOf(Looper.getMainLooper()).idle();
        ReceiverUtils.unregisterReceiver(context, receiver);
    }

    @Test
    public void netBackWithEmptyListReloads() {
        // Online with an empty list, the broadcast triggers one loadData, and the error view is
        // shown once with code 2.
        broadcastNetChange();
        assertEquals(1, callBack.loads);
        assertEquals(List.of(2), errorLayout.shown);

        callBack.loadThrows = true;
        // When loadData throws, the exception becomes a single onFailure call whose id is null.
        broadcastNetChange();
        assertEquals(2, callBack.loads);
        assertEquals(1, callBack.failures.size());
        assertEquals(null, callBack.failures.get(0));
    }

    @Test
    public void netChangeWithItemsOrNoNetDoesNothing() {
        items.add("shown");
        // A non-empty list skips the reload, and so does having no network even when the list is
        // empty.
        broadcastNetChange();
        items.clear();
        goOffline();
        broadcastNetChange();
        assertEquals(0, callBack.loads);
        assertTrue(errorLayout.shown.isEmpty());
    }
}
