package com.belronor.android.framework.map.overlay.geodata.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.belronor.android.framework.map.overlay.geodata.GeoDataType;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.utils.UnitsConvertor;
import com.google.android.gms.maps.model.LatLng;

class LightningImpl extends AbstractSinglePointGeoObject implements Lightning {

    public static final Parcelable.Creator<Lightning> CREATOR = new Parcelable.Creator<Lightning>() {
        @Override
        public Lightning createFromParcel(final Parcel in) {
            return new LightningImpl(in);
        }

        @Override
        public Lightning[] newArray(final int size) {
            return new Lightning[size];
        }
    };

    LightningImpl(final LatLng position, final GeoDataType dataType) {
        super(position, dataType);
    }

    private LightningImpl(final Parcel in) {
        super(in);
    }

    @Override
    public boolean isLightning() {
        return true;
    }

    @Override
    public Lightning asLightning() {
        return this;
    }

    @Override
    public GeoOverlayItem getOverlayItem() {
        return new LightningOverlayItemImpl(this);
    }

    /** A strike is drawn as a yellow cross. */
    static class LightningOverlayItemImpl extends AbstractMarkerGeoOverlayItem {

        private static final int ICON_SIZE_PX = Math.round(UnitsConvertor.convertDipToPx(12.0d));
        private static Bitmap sIcon;

        public static final Parcelable.Creator<LightningOverlayItemImpl> CREATOR =
                new Parcelable.Creator<LightningOverlayItemImpl>() {
                    @Override
                    public LightningOverlayItemImpl createFromParcel(final Parcel in) {
                        return new LightningOverlayItemImpl(in);
                    }

                    @Override
                    public LightningOverlayItemImpl[] newArray(final int size) {
                        return new LightningOverlayItemImpl[size];
                    }
                };

        LightningOverlayItemImpl(final Lightning lightning) {
            super(lightning);
        }

        private LightningOverlayItemImpl(final Parcel in) {
            super(in);
        }

        @Override
        public Drawable getDrawable(final Context context) {
            synchronized (LightningOverlayItemImpl.class) {
                if (sIcon == null) {
                    sIcon = Bitmap.createBitmap(ICON_SIZE_PX, ICON_SIZE_PX, Bitmap.Config.ARGB_8888);
                    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    paint.setColor(Color.YELLOW);
                    paint.setStrokeWidth(ICON_SIZE_PX / 4f);
                    final Canvas canvas = new Canvas(sIcon);
                    canvas.drawLine(ICON_SIZE_PX / 2f, 0, ICON_SIZE_PX / 2f, ICON_SIZE_PX, paint);
                    canvas.drawLine(0, ICON_SIZE_PX / 2f, ICON_SIZE_PX, ICON_SIZE_PX / 2f, paint);
                }
            }
            final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), sIcon);
            drawable.setTargetDensity(sIcon.getDensity());
            return drawable;
        }

        @Override
        protected GeoOverlayItemDrawer getDrawer() {
            return EWSDStormCellOverlayItemDrawerImpl.INSTANCE;
        }

        @Override
        public String getDescription(final WSIMapSettingsHolder settingsManager, final Context context) {
            return null;
        }

        @Override
        public boolean supportsCallout() {
            return false;
        }
    }
}
