package com.belronor.android.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belronor.android.framework.utils.macros.MacrosAnalyticsEventTypeReplacementProvider;
import com.belronor.android.framework.utils.macros.MacrosAppNameReplacementProvider;
import com.belronor.android.framework.utils.macros.MacrosContentTypeReplacementProvider;
import com.belronor.android.framework.utils.macros.MacrosRemappedPageNameReplacementProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MacrosTest {

    private static class Provider implements MacrosAppNameReplacementProvider, MacrosAnalyticsEventTypeReplacementProvider,
            MacrosContentTypeReplacementProvider, MacrosRemappedPageNameReplacementProvider {
        String mAppName;
        int mEventType;

        public String getAppName() { return mAppName; }
        public int getAnalyticsEventType() { return mEventType; }
        public String getContentType() { return "video"; }
        public String getRemappedPageName() { return "home"; }
    }

    @Test
    public void resolvesMacrosThroughTheProvider() {
        final Provider provider = new Provider();
        provider.mAppName = "Weather $1 C:\\App";
        final String input = "share %%APP_NAME%% and %%app_name%% now";

        assertTrue(Macros.stringContainsAnyMacros(input));
        assertTrue(Macros.APP_NAME.stringContainsMacros(input));
        assertFalse(Macros.LAYERS.stringContainsMacros(input));
        assertEquals("share Weather $1 C:\\App and Weather $1 C:\\App now", Macros.APP_NAME.resolveMacros(input, provider));

        provider.mAppName = "";
        assertNull(Macros.APP_NAME.resolveMacros(input, provider));
    }

    @Test
    public void pageOrContentTypeFollowsTheEventType() {
        final Provider provider = new Provider();
        provider.mEventType = 3;
        assertEquals("/video", Macros.PAGE_OR_CONTENT_TYPE.resolveMacros("/%%page_or_content_type%%", provider));
        provider.mEventType = 1;
        assertEquals("/home", Macros.PAGE_OR_CONTENT_TYPE.resolveMacros("/%%page_or_content_type%%", provider));
    }
}
