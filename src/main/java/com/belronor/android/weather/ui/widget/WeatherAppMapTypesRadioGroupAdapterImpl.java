package com.belronor.android.weather.ui.widget;

import android.content.Context;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.belronor.android.framework.app.ui.widget.WSIRadioGroup;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;
import com.belronor.android.framework.utils.ResourceUtils;

import java.util.List;
import java.util.Locale;

/**
 * The map types as radio buttons (text: string "map_type_<type>"), the skin settings' type checked.
 */
public class WeatherAppMapTypesRadioGroupAdapterImpl implements WSIRadioGroup.Adapter {

    private final WSIMapSkinSettings mSkinSettings;
    private final Context mContext;
    private final List<WSIMapType> mMapTypes;

    public WeatherAppMapTypesRadioGroupAdapterImpl(final WSIMapSkinSettings skinSettings, final Context context,
            final List<WSIMapType> mapTypes) {
        mSkinSettings = skinSettings;
        mContext = context;
        mMapTypes = mapTypes;
    }

    @Override
    public int getCount() {
        return mMapTypes.size();
    }

    @Override
    public Object getItem(final int position) {
        return mMapTypes.get(position);
    }

    @Override
    public RadioButton getView(final int position, final RadioGroup parent) {
        final RadioButton button = new RadioButton(mContext);
        final String name = mMapTypes.get(position).name();
        final String text = ResourceUtils.getString("map_type_" + name.toLowerCase(Locale.US), mContext);
        button.setText(text != null ? text : name);
        return button;
    }

    @Override
    public int getCheckedPosition() {
        return mMapTypes.indexOf(mSkinSettings.getMapViewType());
    }
}
