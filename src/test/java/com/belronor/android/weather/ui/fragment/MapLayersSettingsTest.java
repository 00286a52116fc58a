package com.belronor.android.weather.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.settings.ui.WSIAppUiSettings;
import com.belronor.android.framework.app.ui.WSIGeoOverlayCategoriesDetailsView;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.WSIRadioGroup;
import com.belronor.android.framework.map.WSIMapType;
import com.belronor.android.framework.map.settings.geodata.GeoOverlay;
import com.belronor.android.framework.map.settings.geodata.WSIMapGeoDataOverlaySettings;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.map.settings.skin.WSIMapSkinSettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.MasterActivity;
import com.belronor.android.weather.ui.MasterActivityTest;
import com.belronor.android.weather.ui.ScreensAccess;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class MapLayersSettingsTest {

    @After
    public void unregister() {
        ScreensAccess.restore();
    }

    private static WSIApp app() {
        return WSIApp.from(RuntimeEnvironment.getApplication());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T> T settings(final Class<T> type) {
        return (T) app().getSettingsManager().getSettings((Class) type);
    }

    private static MasterActivity openLayerSettings() {
        ScreensAccess.register(DestinationEndPoint.HOME, MasterActivityTest.LaterScreen.class);
        final WSIAppUiSettings ui = app().getSettingsManager().getSettings(WSIAppUiSettings.class);
        ui.setPrivacyPolicyAgreed();
        ui.setFirstUserExperienceFlowPassed();
        final MasterActivity activity = Robolectric.buildActivity(MasterActivity.class).setup().get();
        idle();
        activity.getNavigator().navigateTo(DestinationEndPoint.SETTINGS_MAP_LAYERS, null,
                Navigator.NavigationAction.OPEN_VIA_PAGE);
        idle();
        return activity;
    }

    private static GridView grid(final View view) {
        if (view instanceof GridView) {
            return (GridView) view;
        }
        final android.view.ViewGroup group = (android.view.ViewGroup) view;
        for (int i = 0; i < group.getChildCount(); i++) {
            final GridView grid = grid(group.getChildAt(i));
            if (grid != null) {
                return grid;
            }
        }
        return null;
    }

    private static void clickItem(final GridView grid, final String text) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            final Object item = grid.getAdapter().getItem(i);
            if (item.toString().equals(text) || (item instanceof GeoOverlay && ((GeoOverlay) item).getName().equals(text))) {
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** Picking a layer with a warning shows 10017 until "don't show again"; type and transparency are kept. */
    @Test
    public void layerPickWarnsOnceAndTypeAndTransparencyAreKept() {
        final MasterActivity activity = openLayerSettings();
        final Navigator navigator = activity.getNavigator();
        final View screen = navigator.getFragmentByDestination(DestinationEndPoint.SETTINGS_MAP_LAYERS).getView();
        final WSIMapRasterLayerOverlaySettings raster = settings(WSIMapRasterLayerOverlaySettings.class);
        assertEquals("Radar", raster.getCurrentMapLayer().getLayerDefinition().getId());
        assertEquals(20, ((SeekBar) screen.findViewById(R.id.fragment_map_layers_settings_transparency_bar)).getProgress());

        final GridView grid = grid(screen.findViewById(R.id.fragment_map_layers_settings_raster_layers_container));
        clickItem(grid, "Satellite");
        assertEquals("Satellite", raster.getCurrentMapLayer().getLayerDefinition().getId());
        assertNotNull(navigator.getDialog(10017));
        navigator.getDialog(10017).asWarningDialogFragment().getCheckedTextView().performClick();
        ((AlertDialog) navigator.getDialog(10017).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        clickItem(grid, "Radar");
        clickItem(grid, "Satellite");
        assertNull(navigator.getDialog(10017));

        final SeekBar transparency = (SeekBar) screen.findViewById(R.id.fragment_map_layers_settings_transparency_bar);
        transparency.setProgress(40);
        activity.getNavigator().popBackStack();
        idle();
        assertEquals(40, raster.getLayerTransparency());

        final WSIRadioGroup types = (WSIRadioGroup) screen.findViewById(R.id.settings_other_map_type_type_switch);
        types.getChildAt(3).performClick();
        assertEquals(WSIMapType.SATELLITE, settings(WSIMapSkinSettings.class).getMapViewType());
    }

    /** Every overlay of a group is laid out on the scrolling screen and toggles: the last of the Weather group too. */
    @Test
    public void everyOverlayOfAGroupIsListedAndToggles() {
        final View screen = openLayerSettings().getNavigator()
                .getFragmentByDestination(DestinationEndPoint.SETTINGS_MAP_LAYERS).getView();
        final GridView weather = (GridView) screen.findViewById(R.id.fragment_map_layers_settings_geo_overlays_container_1)
                .findViewById(R.id.fragment_map_layers_settings_geo_overlays_container);
        final int last = weather.getAdapter().getCount() - 1;
        assertEquals(last + 1, weather.getChildCount());
        weather.performItemClick(weather.getChildAt(last), last, last);
        assertTrue(settings(WSIMapGeoDataOverlaySettings.class).isOverlayEnabled("CoastalForecasts"));
    }

    /** The labels of the white screen are dark: section headers, layer names, map types. */
    @Test
    public void labelsAreDark() {
        final View screen = openLayerSettings().getNavigator().getFragmentByDestination(
                DestinationEndPoint.SETTINGS_MAP_LAYERS).getView();
        final GridView grid = grid(screen.findViewById(R.id.fragment_map_layers_settings_raster_layers_container));
        final WSIRadioGroup types = (WSIRadioGroup) screen.findViewById(R.id.settings_other_map_type_type_switch);
        for (View label : new View[] {screen.findViewById(R.id.map_layers_settings_screen_section_header_label),
                grid.getAdapter().getView(0, null, grid).findViewById(R.id.settings_screen_checkable_item_text),
                types.getChildAt(0)}) {
            assertTrue(Color.luminance(((TextView) label).getCurrentTextColor()) < 0.5f);
        }
    }

    /** On a 320 dp screen every layer name breaks only between words. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void layerNamesStayWhole() {
        final View screen = openLayerSettings().getNavigator().getFragmentByDestination(
                DestinationEndPoint.SETTINGS_MAP_LAYERS).getView();
        for (View container : new View[] {screen.findViewById(R.id.fragment_map_layers_settings_raster_layers_container),
                screen.findViewById(R.id.fragment_map_layers_settings_geo_overlays_container_0)
                        .findViewById(R.id.fragment_map_layers_settings_geo_overlays_container),
                screen.findViewById(R.id.fragment_map_layers_settings_geo_overlays_container_1)
                        .findViewById(R.id.fragment_map_layers_settings_geo_overlays_container)}) {
            final GridView grid = grid(container);
            for (int i = 0; i < grid.getChildCount(); i++) {
                final TextView label = (TextView) grid.getChildAt(i).findViewById(R.id.settings_screen_checkable_item_text);
                for (int line = 1; line < label.getLineCount(); line++) {
                    assertEquals(label.getText().toString(), ' ', label.getText().charAt(label.getLayout().getLineStart(line) - 1));
                }
            }
        }
    }

    /** Toggling an overlay enables it; a category-based one takes the category picked in its details view. */
    @Test
    public void overlayToggleAndCategoryPick() {
        final MasterActivity activity = openLayerSettings();
        final View screen = activity.getNavigator().getFragmentByDestination(DestinationEndPoint.SETTINGS_MAP_LAYERS)
                .getView();
        final WSIMapGeoDataOverlaySettings geo = settings(WSIMapGeoDataOverlaySettings.class);
        final GridView storms = (GridView) screen.findViewById(R.id.fragment_map_layers_settings_geo_overlays_container_0)
                .findViewById(R.id.fragment_map_layers_settings_geo_overlays_container);
        storms.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        storms.layout(0, 0, 480, 400);

        clickItem(storms, "Storm Cells");
        assertTrue(geo.isOverlayEnabled("StormCells"));

        clickItem(storms, "Lightning");
        final WSIGeoOverlayCategoriesDetailsView details = (WSIGeoOverlayCategoriesDetailsView) ((android.view.ViewGroup)
                screen.findViewById(R.id.fragment_map_layers_settings_geo_overlays_container_0)
                        .findViewById(R.id.fragment_map_layers_settings_geo_overlays_container_details_view_holder))
                .getChildAt(0);
        final GridView categories = (GridView) details.findViewById(
                R.id.wsi_geo_overlay_categories_details_content_view_grid);
        categories.performItemClick(null, 2, 2);
        idle();
        final GeoOverlay lightning = geo.getGeoOverlay("Lightning");
        assertEquals("lightning_60", geo.getEnabledGeoOverlayCategory(lightning).getGeoFeatureId());
        assertFalse(geo.getGeoOverlays().getGeoOverlay("Fronts") == null);
    }
}
