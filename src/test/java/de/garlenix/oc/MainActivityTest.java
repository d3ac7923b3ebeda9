/*
 * Runs MainActivity under Robolectric with a mocked WebView provider, then checks through its
 * Cordova web view that the start page loads, that window focus changes reach the page as
 * JavaScript focus events, and how the SysTools plugin handles exitApp.
 */
package de.garlenix.oc;

import static org.junit.Assert.*;
import static org.mockito.Mockito.*;
import static org.robolectric.util.ReflectionHelpers.*;

import android.webkit.*;
import org.apache.cordova.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    ActivityController<MainActivity> app;
    CordovaWebView view;

    @Before
    public void start() {
        // Cordova asks for the WebView provider Robolectric lacks
        setStaticField(WebViewFactory.class, "sProviderInstance", mock(WebViewFactoryProvider.class, RETURNS_MOCKS));
        // setup() drives the activity through creation to resumed, so onCreate's loadUrl has
        // already run.
        app = Robolectric.buildActivity(MainActivity.class).setup();
        // Reads the private appView field by reflection.
        view = getField(app.get(), "appView");
    }

    @Test
    public void startLoadsTheApp() {
        assertEquals("https://localhost/index.html", view.getUrl());
    }

    @Test
    public void focusChangesReachThePage() {
        // The shadow records the last JavaScript evaluated on the WebView.
        var page = Shadows.shadowOf((WebView) view.getView());
        app.windowFocusChanged(false);
        assertTrue(page.getLastEvaluatedJavascript().contains("FocusEvent(\"blur\")"));
        app.windowFocusChanged(true);
        assertTrue(page.getLastEvaluatedJavascript().contains("FocusEvent(\"focus\")"));
    }

    @Test
    public void exitAppEndsTheTaskOrReportsWhyNot() throws Exception {
        CordovaPlugin sysTools = view.getPluginManager().getPlugin("SysTools");
        CallbackContext callback = mock(CallbackContext.class);
        System.setSecurityManager(new SecurityManager() {
            public void checkPermission(java.security.Permission permission) {}
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        sysTools.execute("exitApp", "[]", callback);
        System.setSecurityManager(null);
        assertTrue(app.get().isFinishing());
        // The error text must carry the exception message followed by a stack trace line.
        verify(callback).error(contains("exit 0\n\tat "));
        assertFalse(sysTools.execute("close", "[]", callback));
    }
}
