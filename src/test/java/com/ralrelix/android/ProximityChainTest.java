package com.ralrelix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.ralrelix.internal.InternalRegistry;
import com.ralrelix.internal.InternalUtils;
import com.ralrelix.proximity.core.bluetooth.BleScanner;
import com.ralrelix.proximity.core.bluetooth.BluetoothAdvertisement;
import com.ralrelix.proximity.core.bluetooth.BluetoothConstants;
import com.ralrelix.proximity.core.error.ProximityErrorCode;
import com.ralrelix.proximity.core.error.SightingException;
import com.ralrelix.proximity.core.sighting.Sighting;
import com.ralrelix.proximity.core.sighting.factory.Gen4SightingFactory;
import com.ralrelix.proximity.core.sighting.factory.ServiceDataSightingFactory;

import android.view.ViewGroup;
import android.widget.Gallery;

import com.ralrelix.internal.experience.view.ExperienceActivity;
import com.ralrelix.proximity.core.concurrent.ProximityExecutors;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProximityChainTest {

    private static final String TRANSMITTER = "{\"uuid\":\"T-%s\",\"name\":\"Door\",\"places\":[{\"id\":\"P1\",\"name\":\"Lobby\"}],"
            + "\"lookupKeys\":[%s\"%s\"],\"dataMasks\":[\"A55A00000000\"]}";

    private static final String EXPERIENCE = "[{\"actions\":[{\"actionId\":\"A1\",\"actionType\":\"CAROUSEL\",\"foregroundBehaviourType\":\"DISPLAY\","
            + "\"images\":[{\"url\":\"http://localhost/1.png\",\"caption\":\"One\"},{\"url\":\"\",\"caption\":\"none\"}]}]}]";

    private final AtomicInteger mLookups = new AtomicInteger();
    private final MockWebServer mServer = new MockWebServer();
    private String mPrimaryStatus = "200";
    private String mKeysBefore = "";
    private CountDownLatch mLookupGate = new CountDownLatch(0);

    @Before
    public void setUp() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(final RecordedRequest request) throws InterruptedException {
                String path = request.getPath();
                if (path.startsWith("/v1/sightings") || path.startsWith("/v1/ibeacons/sightings")) {
                    return new MockResponse().setResponseCode(204);
                }
                if (path.startsWith("/v1/experiences/")) {
                    return new MockResponse().setBody(EXPERIENCE);
                }
                if (path.startsWith("/v1/ibeacons/regions")) {
                    return new MockResponse().setBody("[{\"placeId\":\"P9\",\"name\":\"Shop\"}]");
                }
                mLookups.incrementAndGet();
                mLookupGate.await(5, TimeUnit.SECONDS);
                String payload = path.substring(path.lastIndexOf('/') + 1);
                if (path.startsWith("/v1/transmitters/") && !"200".equals(mPrimaryStatus)) {
                    return new MockResponse().setResponseCode(Integer.parseInt(mPrimaryStatus));
                }
                String transmitter = String.format(TRANSMITTER, payload, mKeysBefore, payload.toLowerCase());
                // the fallback answers without places
                return new MockResponse().setBody(path.startsWith("/v2/") ? transmitter.replaceAll("\"places\":\\[.*?\\],", "") : transmitter);
            }
        });
        mServer.start();
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("GimbalPrefs", Context.MODE_PRIVATE).edit().putString("server_url", mServer.url("/").toString()).commit();
        Gimbal.setApiKey(app, "6f1c2a4e-6a52-4c35-9a07-0b6d3f8c2d11");
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("GIMBAL_START"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlaceManager.getInstance().isMonitoring());
    }

    @After
    public void tearDown() throws Exception {
        PlaceManager.getInstance().stopMonitoring();
        mServer.shutdown();
    }

    /** A Gen4 record: 16-bit service UUID 0xFEAA, data = uuid, version, 16-byte payload, 6 masked bytes. */
    private static byte[] gen4Record(final int payloadSeed, final int maskedTemperature, final int maskedBattery) {
        byte[] record = new byte[4 + 27];
        record[0] = 3;
        record[1] = 0x03;
        record[2] = (byte) 0xAA;
        record[3] = (byte) 0xFE;
        record[4] = 26;
        record[5] = 0x16;
        record[6] = (byte) 0xAA;
        record[7] = (byte) 0xFE;
        record[8] = 1;
        for (int i = 0; i < 16; i++) {
            record[9 + i] = (byte) (payloadSeed + i);
        }
        record[25] = (byte) maskedTemperature;
        record[26] = (byte) maskedBattery;
        return record;
    }

    /** The body of the next upload of sightings (other requests are passed over). */
    private String nextBody() throws InterruptedException {
        RecordedRequest request;
        do {
            request = mServer.takeRequest(5, TimeUnit.SECONDS);
        } while (!request.getPath().equals("/v1/sightings"));
        return request.getBody().readUtf8();
    }

    @Test
    public void gen4SightingResolvesRemotelyThenFromCacheUnmasked() throws Exception {
        // temperature 25 -> 95 ^ 0xA5; battery 3 -> 0xC0 ^ 0x5A
        BleScanner.getInstance().deliver(gen4Record(0x10, 95 ^ 0xA5, 0xC0 ^ 0x5A), -60);
        RecordedRequest lookup = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/v1/transmitters/101112131415161718191A1B1C1D1E1F", lookup.getPath());
        String first = nextBody();
        assertTrue(first, first.contains("\"payload\":\"101112131415161718191A1B1C1D1E1F\""));
        assertTrue(first, first.contains("\"gen4MaskedData\":\"FA9A00000000\""));
        assertEquals("Lobby", InternalRegistry.getInstance().getPlacesStore().getPlaces("T-101112131415161718191A1B1C1D1E1F").get(0).getName());

        BleScanner.getInstance().deliver(gen4Record(0x10, 95 ^ 0xA5, 0xC0 ^ 0x5A), -61);
        String second = nextBody();
        assertTrue(second, second.contains("\"temperature\":25") && second.contains("\"batteryLevel\":3"));
        assertEquals(1, mLookups.get());
    }

    @Test
    public void failedPrimaryLookupFallsBack() throws Exception {
        mPrimaryStatus = "404";
        BleScanner.getInstance().deliver(gen4Record(0x30, 0, 0), -70);
        assertTrue(mServer.takeRequest(5, TimeUnit.SECONDS).getPath().startsWith("/v1/transmitters/"));
        assertEquals("/v2/transmitters/303132333435363738393A3B3C3D3E3F", mServer.takeRequest(5, TimeUnit.SECONDS).getPath());
        assertTrue(nextBody().contains("303132333435363738393A3B3C3D3E3F"));
    }

    @Test
    public void sightingsWaitingOnOneLookupAreDeliveredOnce() throws Exception {
        mLookupGate = new CountDownLatch(1);
        BleScanner.getInstance().deliver(gen4Record(0x50, 0, 0), -70);
        BleScanner.getInstance().deliver(gen4Record(0x50, 0, 0), -55);
        mLookupGate.countDown();
        mServer.takeRequest(5, TimeUnit.SECONDS);
        assertTrue(nextBody().contains("\"rssi\":-55"));
        BleScanner.getInstance().deliver(gen4Record(0x50, 0, 0), -40);
        assertTrue(nextBody().contains("\"rssi\":-40"));
        assertEquals(1, mLookups.get());
    }

    @Test
    public void sightingFoundUnderALaterLookupKeyIsDelivered() throws Exception {
        mPrimaryStatus = "404";
        mKeysBefore = "\"00112233\",";
        BleScanner.getInstance().deliver(gen4Record(0x90, 0, 0), -70);
        assertTrue(nextBody().contains("\"payload\":\"909192939495969798999A9B9C9D9E9F\""));
        BleScanner.getInstance().deliver(gen4Record(0x90, 0, 0), -50);
        assertTrue(nextBody().contains("\"rssi\":-50"));
        assertEquals(2, mLookups.get());
    }

    @Test
    public void uidSightingOfAMaskedTransmitterResolvesFromCache() throws Exception {
        BleScanner.getInstance().deliver(uidRecord("0F1E2D3C-4B5A-6978-8796-A5B4C3D2E1F0"), -60);
        nextBody();
        BleScanner.getInstance().deliver(uidRecord("0F1E2D3C-4B5A-6978-8796-A5B4C3D2E1F0"), -45);
        assertTrue(nextBody().contains("\"rssi\":-45"));
        assertEquals(1, mLookups.get());
    }

    /** A UID record: 128-bit service UUID, manufacturer data = 11-byte payload. */
    private static byte[] uidRecord(final String serviceId) {
        byte[] uuid = InternalUtils.toBytes(serviceId.replace("-", ""));
        byte[] record = new byte[2 + 16 + 2 + 11];
        record[0] = 17;
        record[1] = 0x07;
        for (int i = 0; i < 16; i++) {
            record[2 + i] = uuid[15 - i];
        }
        record[18] = 12;
        record[19] = (byte) 0xFF;
        for (int i = 0; i < 11; i++) {
            record[20 + i] = (byte) (0xA0 + i);
        }
        return record;
    }

    @Test
    public void ownServiceIdUidSightingNeedsNoLookup() throws Exception {
        BleScanner.getInstance().deliver(uidRecord(BluetoothConstants.SERVICE_ID), -50);
        assertTrue(nextBody().contains("\"payload\":\"A0A1A2A3A4A5A6A7A8A9AA\",\"serviceId\":\"" + BluetoothConstants.SERVICE_ID + "\""));
    }

    @Test
    public void firstSightingAtAPlaceShowsItsExperience() throws Exception {
        BleScanner.getInstance().deliver(gen4Record(0x70, 0, 0), -60);
        RecordedRequest request;
        do {
            request = mServer.takeRequest(5, TimeUnit.SECONDS);
        } while (!request.getPath().startsWith("/v1/experiences/visits/"));
        assertTrue(request.getBody().readUtf8().contains("\"placeId\":\"P1\""));
        final CountDownLatch done = new CountDownLatch(1);
        ProximityExecutors.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ExperienceActivity activity = Robolectric.buildActivity(ExperienceActivity.class, shown).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Gallery gallery = (Gallery) ((ViewGroup) activity.findViewById(android.R.id.content + 1)).getChildAt(0);
        assertEquals(1, gallery.getAdapter().getCount());
    }

    @Test
    public void iBeaconWithARegionIsUploaded() throws Exception {
        byte[] record = new byte[27];
        record[0] = 26;
        record[1] = (byte) 0xFF;
        record[2] = 0x4C;
        record[4] = 0x02;
        record[5] = 0x15;
        for (int i = 0; i < 16; i++) {
            record[6 + i] = (byte) (0xB0 + i);
        }
        record[23] = 7;
        record[25] = 9;
        BleScanner.getInstance().deliver(record, -65);
        assertEquals("/v1/ibeacons/regions?uuid=B0B1B2B3-B4B5-B6B7-B8B9-BABBBCBDBEBF&major=7&minor=9&appId=6f1c2a4e-6a52-4c35-9a07-0b6d3f8c2d11",
                mServer.takeRequest(5, TimeUnit.SECONDS).getPath());
        RecordedRequest upload = mServer.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/v1/ibeacons/sightings", upload.getPath());
        assertTrue(upload.getBody().readUtf8().contains("\"major\":7,\"minor\":9,\"rssi\":-65"));
    }

    @Test
    public void legacyServiceDataDecodesAndBadLengthIsRejected() {
        byte[] legacy = {3, 0x03, 0x34, 0x12, 6, (byte) 0xFF, 1, 2, 3, (byte) (70 + 21), (byte) 0x80};
        Sighting sighting = new ServiceDataSightingFactory().createSighting(new BluetoothAdvertisement(legacy), -80);
        assertEquals("010203", sighting.getPayload());
        assertEquals(21, sighting.getTemperature());
        assertEquals(2, sighting.getBatteryLevel());
        try {
            new Gen4SightingFactory().createSighting(new BluetoothAdvertisement(legacy), -80);
        } catch (SightingException e) {
            assertEquals(ProximityErrorCode.PROXIMITY_INTERNAL_BLE_ADV_INVALID, e.getErrorCode());
            return;
        }
        throw new AssertionError("no SightingException");
    }
}
