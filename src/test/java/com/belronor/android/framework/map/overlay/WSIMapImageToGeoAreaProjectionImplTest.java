package com.belronor.android.framework.map.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.graphics.RectF;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WSIMapImageToGeoAreaProjectionImplTest {

    private static final LatLngBounds VISIBLE = new LatLngBounds(new LatLng(-10, -10), new LatLng(10, 10));

    /** An image running off the screen keeps its whole on-screen rectangle; pixels map both ways. */
    @Test
    public void placesImagePartlyOffScreen() {
        final WSIMapImageToGeoAreaProjection projection = WSIMapImageToGeoAreaProjectionImpl.getInstance(VISIBLE,
                200, 200, 400, 400, new LatLngBounds(new LatLng(-10, 0), new LatLng(10, 20)));
        final RectF area = new RectF(projection.getImageOnScreenArea());
        assertTrue(projection.isImageVisible());
        assertEquals(100, area.left, 2);
        assertEquals(300, area.right, 2);
        assertEquals(0, area.top, 2);
        assertEquals(200, area.bottom, 2);

        final PointF inImage = new PointF();
        projection.toImageCoordinates(new PointF(150, 100), inImage);
        assertEquals(100, inImage.x, 2);
        assertEquals(200, inImage.y, 3);
        final PointF onScreen = new PointF();
        projection.toOnScreenCoordinates(inImage, onScreen);
        assertEquals(150, onScreen.x, 2);
        projection.release();
        assertTrue(projection.isReleased());
    }

    @Test
    public void imageOutsideTheRegionIsNotVisible() {
        final WSIMapImageToGeoAreaProjection projection = WSIMapImageToGeoAreaProjectionImpl.getInstance(VISIBLE,
                200, 200, 100, 100, new LatLngBounds(new LatLng(20, 30), new LatLng(30, 40)));
        assertFalse(projection.isImageVisible());
        projection.release();
    }
}
