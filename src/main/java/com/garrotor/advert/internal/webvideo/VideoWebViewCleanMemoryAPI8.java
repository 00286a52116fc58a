/*
 * Clears static references held by the platform WebView's BrowserFrame configuration callback,
 * using reflection on hidden fields. The code walks from WebView.mWebViewCore to its type, then
 * from mBrowserFrame to its type, then reads the static sConfigCallback. When that callback is
 * present, its handler list is emptied, its window manager reference is set to null and the static
 * field itself is cleared. Any exception silently stops the walk at that point.
 */
package com.garrotor.advert.internal.webvideo;

import android.webkit.WebView;

import com.garrotor.advert.internal.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class VideoWebViewCleanMemoryAPI8 implements VideoWebViewTask {
    @Override
    public void process(VideoWebView webView) {
        Logger.logDebug("Cleaning memory");
        clearStaticReferences();
    }

    private void clearStaticReferences() {
        try {
            Field webViewCoreField = WebView.class.getDeclaredField("mWebViewCore");
            // Only the declared field types are needed to reach the next class, so no instance is
            // read before the static callback.
            Class<?> webViewCoreClass = webViewCoreField.getType();

            Field browserFrameField = webViewCoreClass.getDeclaredField("mBrowserFrame");
            Class<?> browserFrameClass = browserFrameField.getType();

            Field sConfigCallbackField = browserFrameClass.getDeclaredField("sConfigCallback");
            sConfigCallbackField.setAccessible(true);

            Object configCallback = sConfigCallbackField.get(null);
            if (configCallback != null) {
                // clear mHandlers list
                Class<?> configCallbackClass = sConfigCallbackField.getType();
                Field mHandlersField = configCallbackClass.getDeclaredField("mHandlers");
                mHandlersField.setAccessible(true);
                Object mHandlers = mHandlersField.get(configCallback);
                if (mHandlers != null) {
                    ArrayList mHandlersList = (ArrayList) mHandlers;
                    mHandlersList.clear();
                }

                // clear mWindowManager reference
                Field mWindowManagerField = configCallbackClass.getDeclaredField("mWindowManager");
                mWindowManagerField.setAccessible(true);
                mWindowManagerField.set(configCallback, null);

                // null the static field
                sConfigCallbackField.set(null, null);
            }

        } catch (Exception e) {
        }
    }
}
