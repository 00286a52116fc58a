package com.garrotor.advert.gimbal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garrotor.advert.configuration.CollectGimbalConfig;
import com.garrotor.advert.payload.GimbalEstablishedLocationItem;
import com.ralrelix.android.PlaceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GimbalWrapperTest {

    @Test
    public void initialisesTheBeaconSideWithTheAppKeyAndReportsItsEstablishedLocations() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH", "android.permission.BLUETOOTH_ADMIN", "android.permission.WAKE_LOCK");

        GimbalWrapper wrapper = new GimbalWrapper();
        wrapper.initialize(app, "f7826da6-4fa2-4e98-8024-bc5b71e0893e", null);
        assertTrue(PlaceManager.getInstance().isMonitoring());
        assertEquals("f7826da6-4fa2-4e98-8024-bc5b71e0893e", AbsGimbalWrapper.getInstance().getApiKey());
        assertNotNull(wrapper.getAppInstanceId(app));

        GimbalEstablishedLocationItem item = new GimbalEstablishedLocationItem();
        wrapper.applyEstablishedLocationsPayload(new CollectGimbalConfig(null, null), item);
        assertEquals(0, item.locations.size());

        wrapper.notifyLibrary(app, "GIMBAL_STOP");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(PlaceManager.getInstance().isMonitoring());
        wrapper.destroy();
    }
}
