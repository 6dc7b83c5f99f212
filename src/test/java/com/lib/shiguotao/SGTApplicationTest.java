/*
 * Checks under Robolectric that the application object is SGTApplication and that the managers are
 * ready when a test starts. It expects a thread pool, a window size with positive width and
 * height, a notification, an image loader and an HTTP client with parameters.
 */
package com.lib.shiguotao;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.manager.HttpManager;
import com.lib.shiguotao.manager.ImageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SGTApplicationTest {

    @Test
    public void startReadiesTheManagers() {
        // Robolectric creates the application before each test method, so its start-up has already
        // run here.
        assertTrue(RuntimeEnvironment.getApplication() instanceof SGTApplication);
        assertNotNull(AppManager.getInstance().getLoadThreadPool());
        assertTrue(AppManager.getInstance().getWindowSizeEntity().getWidth() > 0);
        assertTrue(AppManager.getInstance().getWindowSizeEntity().getLayoutHeight() > 0);
        assertNotNull(AppManager.getInstance().getNotification());
        assertNotNull(ImageManager.getInstance().getImageLoad());
        assertNotNull(HttpManager.getInstance().getDefaultHttpClient().getParams());
    }
}
