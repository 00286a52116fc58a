/*
 * Shows the raster map layers, supported and unidentifiable ones except the layer whose definition
 * id is "NONE", as a grid of checkable square tiles. It keeps the current map layer in the
 * raster-layer settings in step with the checked tile. Tapping a new tile goes through the
 * adapter's checkItem and setLayerEnabled; for an identifiable layer that may show a warning
 * dialog, stores the layer as current and reports the choice to analytics. The warning dialog is
 * registered under id 10017 for this screen, and its message, hash and preference key live in
 * fields kept across saved instance state. Confirming the dialog with its box checked stores the
 * MD5 of the warning text under a per-layer preference key, so the same text is not shown again
 * until it changes.
 */
package com.belronor.android.weather.ui.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Checkable;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.WSIDialogFragment;
import com.belronor.android.framework.app.ui.dialogs.WarningDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.map.settings.rasterlayer.Layer;
import com.belronor.android.framework.map.settings.rasterlayer.WSIMapRasterLayerOverlaySettings;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.ServiceUtils;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

@SuppressLint("ValidFragment")
public class MapLayersSettingsRasterLayersSectionFragment extends WSIAppFragment {

  private static final String KEY_DIALOG_VALIDATION_MESSAGE = "key_dialog_validation_message";
  private static final String KEY_DIALOG_VALIDATION_MESSAGE_MD5 = "key_dialog_validation_message_md5";
  private static final String KEY_DIALOG_VALIDATION_SHOW_LAYER_WARNING = "key_dialog_validation_show_layer_warning";

  /**
   * Message, hash and preference key of the warning last loaded into the dialog builder; the OK
   * handler writes mMessageMD5 under mShowLayerWarningKey, and all three go into the saved state.
   */
  private String mMessage;
  private String mMessageMD5;
  private String mShowLayerWarningKey;
  /**
   * Layer with definition id "NONE", kept out of the grid and used by uncheckItem as the fallback;
   * stays null if the settings hold no such layer, and setLayerEnabled then shows the toast
   * instead.
   */
  private Layer mNoneLayer = null;

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    outState.putString(KEY_DIALOG_VALIDATION_MESSAGE, mMessage);
    outState.putString(KEY_DIALOG_VALIDATION_MESSAGE_MD5, mMessageMD5);
    outState.putString(KEY_DIALOG_VALIDATION_SHOW_LAYER_WARNING, mShowLayerWarningKey);
  }

  @Override
  protected int getLayout() {
    return R.layout.fragment_map_layers_settings_raster_layers_section;
  }

  @Override
  protected DestinationEndPoint getScreenId() {
    return DestinationEndPoint.SETTINGS_MAP_LAYERS;
  }

  @Override
  protected void initializeContent(LayoutInflater inflater, View view) {
    super.initializeContent(inflater, view);

    final WSIMapRasterLayerOverlaySettings settings = mWsiApp.getSettingsManager().getSettings(
      WSIMapRasterLayerOverlaySettings.class);
    
    // Get supported and unidentifiable layers
    Collection<Layer> supportedLayers = settings.getMapLayers().values();
    Collection<Layer> unidentifiableLayers = settings.getUnidentifiableMapLayers();
    
    // Filter NONE layer out from the list
    final List<Layer> layers = new ArrayList<Layer>(supportedLayers.size() + unidentifiableLayers.size());
    layers.addAll(supportedLayers);
    layers.addAll(unidentifiableLayers);
    for (Layer l : layers){
    	if(l.getLayerDefinition().getId().equals("NONE")) {
    		mNoneLayer = l;
    		break;
    	}
    }
    // remove(Object) drops the first element equal to the found layer.
    if(mNoneLayer != null)
    	layers.remove(mNoneLayer);
    
    GridView gridView = (GridView)view.findViewById(
      R.id.fragment_map_layers_settings_raster_layers_container);
    final RasterLayersAdapterImpl layersAdapter = new RasterLayersAdapterImpl(gridView, layers, settings);
    gridView.setAdapter(layersAdapter);

    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tapping the tile that is already checked is ignored, so the warning check, settings
        // write and analytics event run only when the selection changes.
        if(layersAdapter.getCheckedItem() != position) {
          layersAdapter.checkItem(position);
        }
      }
    });
  }

  @Override
  protected void initDialogBuilders() {
    // showSettingsLayerWarningDialog and both dialog listeners look this builder or its dialog up
    // again by the same id 10017.
    mComponentsProvider.getNavigator().addDialogBuilder(
        createLayerWarningDialogBuilder(mMessage, mMessageMD5, mShowLayerWarningKey), 
        10017, getScreenId());
  }
  
  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);

    // The bundle is null when there is no earlier state to restore, and the fields then keep their
    // current values.
    if (savedInstanceState != null) {
      mMessage = savedInstanceState.getString(KEY_DIALOG_VALIDATION_MESSAGE);
      mMessageMD5 = savedInstanceState.getString(KEY_DIALOG_VALIDATION_MESSAGE_MD5);
      mShowLayerWarningKey = savedInstanceState.getString(KEY_DIALOG_VALIDATION_SHOW_LAYER_WARNING);
    }
  }

  /**
   * Single-selection adapter: mCheckedItem is the one checked position, or NO_LAYER_INDEX when
   * none is checked.
   */
  private class RasterLayersAdapterImpl extends BaseAdapter {
    /**
     * Also the value indexOf returns when the current map layer is not in the grid list, for
     * example when it is the removed NONE layer, so no tile starts checked.
     */
    private static final int NO_LAYER_INDEX = -1;

    /**
     * Lower and upper bounds in pixels for the square tile size worked out in the constructor.
     */
    private final int mMinItemWidth =
            getResources().getDimensionPixelSize(R.dimen.settings_screen_checkable_item_width);
    private final int mMaxItemWidth =
            getResources().getDimensionPixelSize(R.dimen.settings_screen_checkable_item_max_width);
    private int mItemSize = 0;

    private List<Layer> mLayers;

    private int mCheckedItem = NO_LAYER_INDEX;

    private GridView mContainer;
    private WSIMapRasterLayerOverlaySettings mRasterLayerSettings;

    private LayoutInflater mLayoutInflater;

    private RasterLayersAdapterImpl(GridView container, List<Layer> layers,
                                    WSIMapRasterLayerOverlaySettings settings){
      mContainer = container;
      mLayers = layers;
      mRasterLayerSettings = settings;
      mLayoutInflater = (LayoutInflater) mContainer.getContext().
              getSystemService(Context.LAYOUT_INFLATER_SERVICE);

      // The grid has no child views from this adapter yet, so setViewCheckedState finds nothing
      // here; getView marks the tile later from mCheckedItem.
      mCheckedItem = getItemPosition(settings.getCurrentMapLayer());
      setViewCheckedState(mCheckedItem, true);

      if(mItemSize == 0) {
        Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay();
        Point displaySize = new Point();
        display.getSize(displaySize);
        // The shorter screen side is used so the tile size is the same in portrait and landscape;
        // for a 1080 by 1920 display, 1080 / 4.5 gives 240 pixels, then clamped to the min and max
        // dimensions.
        int minDisplaySize = Math.min(displaySize.x, displaySize.y);

        //Fit more than 4 items into container's width
        int itemSize = (int)(minDisplaySize/4.5);

        itemSize = Math.max(mMinItemWidth, itemSize);
        itemSize = Math.min(itemSize, mMaxItemWidth);
        mItemSize = itemSize;
        mContainer.setColumnWidth(mItemSize);
      }
    }

    @Override
    public int getCount() {
      return mLayers.size();
    }

    @Override
    public Layer getItem(int i) {
      return mLayers.get(i);
    }

    @Override
    public long getItemId(int i) {
      // Every item reports id 0; the click listener works from the position instead.
      return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      View view = convertView;

      // Only newly inflated tiles get the square layout params; recycled views already carry them.
      if(view == null) {
        view = mLayoutInflater.inflate(R.layout.settings_screen_checkable_item, null);
        view.setLayoutParams(new GridView.LayoutParams(mItemSize, mItemSize));
      }

      ((Checkable)view).setChecked(position == mCheckedItem);

      Layer layer = mLayers.get(position);

      ImageView image = (ImageView)view.findViewById(R.id.settings_screen_checkable_item_image);
      int layerImageID = layer.getLogoNameResource();
      // -1 means the layer has no logo
      if (-1 != layerImageID) {
        image.setImageResource(layerImageID);
      }

      TextView text = (TextView)view.findViewById(R.id.settings_screen_checkable_item_text);
      text.setText(layer.getName());

      return view;
    }

    /**
     * The deselection event reads the layer through the old mCheckedItem, so it has to run before
     * the index is reset; the settings then fall back to the NONE layer.
     */
    public void uncheckItem(int pos) {
      setViewCheckedState(pos, false);
      if(mCheckedItem == pos) {
        mWsiApp.getAnalyticsProvider().onLayerSelection(getItem(mCheckedItem).getName(), false);
        mCheckedItem = NO_LAYER_INDEX;
        setLayerEnabled(mNoneLayer);
      }
    }

    public void checkItem(int pos) {
      // The old tile is cleared before the new one is set; a previous index of -1 or an off-screen
      // tile is harmless because setViewCheckedState skips positions without a child view.
      setViewCheckedState(mCheckedItem, false);
      mCheckedItem = pos;
      setViewCheckedState(mCheckedItem, true);

      setLayerEnabled(getItem(mCheckedItem));
    }

    public int getCheckedItem() {
      return mCheckedItem;
    }

    public int getItemPosition(Layer layer) {
      return mLayers.indexOf(layer);
    }

    private void setViewCheckedState(int position, boolean state) {
      // Child views exist only for visible tiles, so the adapter position is shifted by the first
      // visible position to get the child index; getChildAt returns null out of range, and
      // off-screen tiles get their state from getView when they scroll in.
      int visiblePosition = mContainer.getFirstVisiblePosition();
      View listItem = mContainer.getChildAt(position - visiblePosition);
      if (null != listItem) {
        ((Checkable) mContainer.getChildAt(position - visiblePosition)).setChecked(state);
      }
    }

    private void setLayerEnabled(Layer layer) {
      // A null layer or an unidentifiable one leads to the toast, and the stored current layer is
      // left as it was.
      if((layer != null) && mRasterLayerSettings.isLayerIdentifiable(layer)){
        // The warning check runs before the layer is stored, so the dialog appears at the moment
        // of selection.
        showLayerWarningDialogIfNecessary(layer);
        mRasterLayerSettings.setCurrentMapLayer(layer);
        mWsiApp.getAnalyticsProvider().onLayerSelection(layer.getName(), true);
      }
      else{
        // Inform user that requested Layer is not currently available
        Toast toast = Toast.makeText(getActivity(), "Layer not available, please select another.", 
          Toast.LENGTH_LONG);
         toast.show();
      }
    }
  }

  /**
   * The dialog is skipped when the layer has no warning text, or when the preference stored under
   * the prefix plus layer identifier equals the MD5 of the current text; a null hash always shows
   * it.
   */
  private void showLayerWarningDialogIfNecessary(Layer mapRasterLayer) {
    if (null != mapRasterLayer) {
      String message = mapRasterLayer.getWarningText();
      if (!TextUtils.isEmpty(message)) {
        String messageMD5 = ServiceUtils.getMd5Sum(message.getBytes());
        String showLayerWarning = getString(R.string.show_layer_warning_prefix) +
                mapRasterLayer.getLayerID().getLayerIdentifier();
        String showWarningMd5 = PreferenceManager.getDefaultSharedPreferences(mWsiApp)
                .getString(showLayerWarning, null);

        if (null == messageMD5 || !messageMD5.equals(showWarningMd5)) {
          showSettingsLayerWarningDialog(message, messageMD5, showLayerWarning);
        }
      }
    }
  }

  private void showSettingsLayerWarningDialog(String message, String messageMD5, String showLayerWarningKey) {
    // If no builder is registered under 10017 for this screen, or it is not a warning builder,
    // nothing is shown.
    DialogFragmentBuilder commonBuilder = mComponentsProvider.getNavigator().getBuilder(10017, getScreenId());
    if(commonBuilder != null && commonBuilder.isWarningDialogFragmentBuilder()){
      WarningDialogFragmentBuilder builder = commonBuilder.asWarningDialogFragmentBuilder();
      updateLayerSettingsWarningDialog(builder, message, messageMD5, showLayerWarningKey);
      mComponentsProvider.getNavigator().showDialog(10017);          
    }
  }

  private void updateLayerSettingsWarningDialog(WarningDialogFragmentBuilder builder, String message,
      String messageMD5, String showLayerWarningKey) {
    // Storing these here keeps the saved state and the OK handler in line with the dialog about to
    // be shown.
    mMessage = message;
    mMessageMD5 = messageMD5;
    mShowLayerWarningKey = showLayerWarningKey;

    builder.setMessage(message);
    builder.setPositiveButton(R.string.button_ok, mLayerSettingsWarningDialogOnPositiveBtnClickListener);
  }
  
  private DialogFragmentBuilder createLayerWarningDialogBuilder(final String message, final String messageMD5, final String showLayerWarningKey){
    // The dialog is cancelable and its checkbox clicks go to
    // mLayerWarningDialogCheckBoxClickListener; message and OK button are filled in through
    // updateLayerSettingsWarningDialog.
    WarningDialogFragmentBuilder builder = 
        DialogBuildersFactory.createWarningDialogFragmentBuilder(mWsiApp, mComponentsProvider.getNavigator(), 10017);
    builder.setIcon(android.R.drawable.ic_dialog_alert);
    builder.setCancelable(true);
    builder.setTitle(R.string.settings_warning_title);
    builder.setCheckBoxListener(mLayerWarningDialogCheckBoxClickListener);
    
    updateLayerSettingsWarningDialog(builder, message, messageMD5, showLayerWarningKey);
    
    return builder;
  }

  private final View.OnClickListener mLayerWarningDialogCheckBoxClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // Each click flips the dialog's checked text view; the OK handler reads that state to decide
      // whether to remember the warning.
      WSIDialogFragment warningDialogFragment = mComponentsProvider.getNavigator().getDialog(10017);

      if (warningDialogFragment.isWarningDialogFragment()) {
        CheckedTextView rememberMeCheckBox = warningDialogFragment.asWarningDialogFragment().getCheckedTextView();
        rememberMeCheckBox.toggle();
      } else {
        Log.e(mTag, "Error while obtaining dialog (DIALOG_SETTINGS_LAYER_WARNING)");
      }
    }
  };

  private final View.OnClickListener mLayerSettingsWarningDialogOnPositiveBtnClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      WSIDialogFragment warningDialogFragment = mComponentsProvider.getNavigator().getDialog(10017);

      if (warningDialogFragment != null && warningDialogFragment.isWarningDialogFragment()) {
        CheckedTextView checkedText = warningDialogFragment.asWarningDialogFragment().getCheckedTextView();
        // With the box unchecked the value is null, which removes the key, so the warning shows
        // again on the next selection of this layer.
        String preferenceValue = checkedText.isChecked() ? mMessageMD5 : null;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mWsiApp);
        putPreference(pref, mShowLayerWarningKey, preferenceValue);
      } else {
        Log.e(mTag, "Error while obtaining dialog (DIALOG_SETTINGS_LAYER_WARNING)");
      }
    }
  };

  private void putPreference(SharedPreferences prefs, String key, String preferenceValue) {
    // A null value removes the key instead of storing it; apply writes the change asynchronously.
    if (null != preferenceValue) {
      prefs.edit().putString(key, preferenceValue).apply();
    }else {
      prefs.edit().remove(key).apply();
    }    
  }
}
