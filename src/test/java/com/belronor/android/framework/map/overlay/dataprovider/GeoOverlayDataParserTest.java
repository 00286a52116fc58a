package com.belronor.android.framework.map.overlay.dataprovider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.belronor.android.framework.map.GeoOverlaysTestFeeds;
import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.overlay.geodata.model.GeoObject;
import com.belronor.android.framework.map.settings.geodata.GeoOverlayFilter;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Feeds the map can't use give no items; the storm-cell parser's filter, times and icons. */
@RunWith(RobolectricTestRunner.class)
public class GeoOverlayDataParserTest {

    private static List<GeoObject> parse(final GeoDataType type, final String feed, final GeoOverlayFilter filter) {
        return GeoOverlayDataParser.parse("overlay", null, type, feed.getBytes(StandardCharsets.UTF_8), filter)
                .getGeoObjects();
    }

    @Test
    public void malformedOrEmptyFeedsYieldNoItems() {
        final String fronts = GeoOverlaysTestFeeds.FRONTS;
        assertEquals(0, parse(GeoDataType.WEATHER_FRONT, "", null).size());
        assertEquals(0, parse(GeoDataType.LIGHTNING, "not xml", null).size());
        assertEquals(0, parse(GeoDataType.WEATHER_FRONT, fronts.substring(0, fronts.length() / 2), null).size());
        assertEquals(0, parse(GeoDataType.EWSD_STORM_CELL, fronts, null).size());
    }

    @Test
    public void stormCellsAreFilteredTimedInUtcAndAlwaysHaveAnIcon() {
        final TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            final String feed = GeoOverlaysTestFeeds.collection("wfs:FeatureCollection",
                    GeoOverlaysTestFeeds.ewsd("A1", 3, 38, -92) + GeoOverlaysTestFeeds.ewsd("B2", 9, 20, -92));
            final List<GeoObject> cells = parse(GeoDataType.EWSD_STORM_CELL, feed, new GeoOverlayFilter() {
                @Override
                public boolean filter(final Object geoObject) {
                    return ((GeoObject) geoObject).getPosition().latitude < 30;
                }
            });
            assertEquals(1, cells.size());
            assertEquals("B2", cells.get(0).asEWSDStormCell().getStormId());
            // VT 20261210120000 is UTC
            assertEquals(1796904000000L, cells.get(0).asEWSDStormCell().getValidTime().getTime());
            assertNotNull(cells.get(0).getOverlayItem().asMarkerGeoOverlayItem()
                    .getDrawable(RuntimeEnvironment.getApplication()));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void lightningCarriesItsDataType() {
        assertEquals(GeoDataType.LIGHTNING, parse(GeoDataType.LIGHTNING, GeoOverlaysTestFeeds.LIGHTNING, null).get(0)
                .getGeoDataType());
    }
}
