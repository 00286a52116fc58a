package com.garrotor.advert.internal.urlhandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class UrlHandlerTest {

    @Test
    public void eachSchemeStartsItsOpenersIntent() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final ShadowActivity shadow = shadowOf(activity);
        final int[] leaves = new int[1];
        final UrlOpener.UrlOpenerListener listener = new UrlOpener.UrlOpenerListener() {
            public void onLeaveApplication() {
                leaves[0]++;
            }
        };
        final UrlHandler handler = new UrlHandler();
        handler.addUrlOpener(new SMSUrlOpener(activity, listener));
        handler.addUrlOpener(new TelUrlOpener(activity, listener));
        handler.addUrlOpener(new MailUrlOpener(activity, listener));
        handler.addUrlOpener(new GeoUrlOpener(activity, listener));

        final String[][] cases = {
                {"tel:5551234", Intent.ACTION_DIAL},
                {"sms:5551234", Intent.ACTION_SENDTO},
                {"smsto:5551234", Intent.ACTION_SENDTO},
                {"mailto:a@example.com", Intent.ACTION_SENDTO},
                {"geo:40.7,-74.0", Intent.ACTION_VIEW},
        };
        for (final String[] c : cases) {
            assertTrue(c[0], handler.handleUrl(c[0]));
            final Intent started = shadow.getNextStartedActivity();
            assertEquals(c[0], c[1], started.getAction());
            assertEquals(c[0], started.getDataString());
        }
        assertFalse(handler.handleUrl("http://example.com/ad"));
        assertNull(shadow.getNextStartedActivity());

        handler.addUrlOpener(new BrowserUrlOpener(activity, listener));
        assertTrue(handler.handleUrl("http://example.com/ad"));
        final Intent browser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com/ad", browser.getDataString());
        assertEquals(cases.length + 1, leaves[0]);
    }
}
