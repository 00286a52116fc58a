package com.belronor.android.framework.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WSISecurityTest {

    @Test
    public void encryptedValueReadsBackAlsoAfterMigratingAPlainOne() {
        final Context context = RuntimeEnvironment.getApplication();
        final SharedPreferences prefs = context.getSharedPreferences("secure", Context.MODE_PRIVATE);

        WSISecurity.putString(context, prefs.edit(), "token", "s3cret value").apply();
        assertNotEquals("s3cret value", prefs.getString("token_aes", null));
        assertEquals("s3cret value", WSISecurity.getString(context, prefs, "token", null));

        prefs.edit().putString("user", "plain").apply();
        assertEquals("plain", WSISecurity.getString(context, prefs, "user", null));
        assertFalse(prefs.contains("user"));
        assertEquals("plain", WSISecurity.getString(context, prefs, "user", null));
    }
}
