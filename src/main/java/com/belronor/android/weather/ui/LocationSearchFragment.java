package com.belronor.android.weather.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.WSIAppConsoleSettings;
import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.ProgressDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.app.ui.widget.LocationSearchEditText;
import com.belronor.android.framework.exception.ConnectionException;
import com.belronor.android.framework.exception.XmlParseException;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.weather.R;

import java.util.List;

/**
 * Fragment to allow user to search new locations and add them.
 */
public class LocationSearchFragment extends WSIAppFragment
        implements Navigator.OnNavigationListener {

    /**
     * Terms starting with this prefix never reach the search provider. The exact console term also
     * enables the console settings.
     */
    private static final String SECRET_LOCATION = "wsi.";
    private static final String SECRET_CONSOLE_LOCATION = SECRET_LOCATION + "console";

    /**
     * At most one such message is pending, because sendSearchLocationMessage removes older ones
     * before queuing.
     */
    private static final int MSG_LOCATION_SEARCH = 1001;

    /**
     * Value of the text, which stored in search box field between fragments live-cycles.
     */
    private String mInputFieldValue;

    /**
     * The system component for input keyboard handling.
     */
    private InputMethodManager mInputManager;

    /**
     * Reference to the search box view.
     */
    private LocationSearchEditText mSearchBox;
    private DestinationEndPoint mLocationExtorter;

    /**
     * Reference to the search button view.
     */
    private ImageView mSearchButton;

    /**
     * Reference to the list view of locations.
     */
    private ListView mLocationListView;

    /**
     * Reference to the adapter used by location list view.
     */
    private ListAdapter mEmptyLocationListAdapter;

    /**
     * Reference to the task used for searching locations.
     */
    private LocationSearchTask mLocationSearchTask;

    /**
     * Flag shows that virtual keyboard is shown or not.
     */
    private boolean mVirtualKeyboardOn;

    /**
     * Delay before the keyboard is raised after the content is built.
     */
    private static final int VIRTUAL_KEYBOARD_SHOW_DELAY = 300; // mSec

    @Override
    public DestinationEndPoint getScreenId() {
        return DestinationEndPoint.LOCATION_SEARCH;
    }

    @Override
    protected int getLayout() {
        return R.layout.location_search_view;
    }

    @Override
    protected void initDialogBuilders() {
        // The same dialog id 10006 is used by showProgressIndicatorDialog, hideProgressIndicator
        // and the builder, so all three must stay in step.
        mComponentsProvider.getNavigator().addDialogBuilder(createProgressIndicatorDialogBuilder(), 10006,
                getScreenId());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Text saved in onStop is restored only when it differs. setText fires afterTextChanged,
        // which queues another search.
        if (!mSearchBox.getText().toString().equals(mInputFieldValue)) {
            mSearchBox.setText(mInputFieldValue);
        }
        // Registered here and removed in onStop, so navigation results are handled only while the
        // fragment is started.
        mComponentsProvider.getNavigator().registerNavigationListener(this);

        if(getArguments()!=null) {
            mLocationExtorter = (DestinationEndPoint) getArguments().getSerializable(
                    "location_extorter");

        }
    }

    @Override
    public void onStop() {
        // Saved for onStart. onDestroyView resets it, so a rebuilt view starts with an empty box.
        mInputFieldValue = mSearchBox.getText().toString();
        mComponentsProvider.getNavigator().unregisterNavigationListener(this);
        super.onStop();
    }

    @Override
    protected void initializeContent(LayoutInflater inflater, View content) {
        super.initializeContent(inflater, content);

        // Unhandled key presses in the activity start a local search.
        getActivity().setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);
        mInputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        View back = content.findViewById(R.id.location_search_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mVirtualKeyboardOn) {
                        hideVirtualKeyboard();
                    }

                    mComponentsProvider.getNavigator().popBackStack();
                }
            });
        }

        mSearchButton = (ImageView) content.findViewById(R.id.location_search_button);
        if (mSearchButton != null) {
            mSearchButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    searchLocations();
                }
            });
        }

        mLocationListView = (ListView) content.findViewById(R.id.new_location_list);
        mLocationListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list hides the keyboard on ACTION_DOWN. Returning false leaves
                // scrolling and item clicks to the list.
                if (mVirtualKeyboardOn && event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideVirtualKeyboard();
                }
                return false;
            }
        });

        mLocationListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> av, View view, int position, long id) {
                hideVirtualKeyboard();
                // Entries that come back null are ignored.
                WSILocation location = (WSILocation) mLocationListView.getItemAtPosition(position);
                if (location != null) {
                    onSearchResultItemClick(location);
                }
            }
        });

        View clearButton = content.findViewById(R.id.location_item_edit_field_clear_btn);
        if (clearButton != null) {
            clearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSearchBox.setText("");
                }
            });
        }

        // An adapter is set before isListAdapterEmpty runs below, because a ListView with no
        // adapter returns null from getAdapter.
        setListAdapter(getEmptyLocationListAdapter());
        setSearchBox(content, getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);

        mSearchBox.setText(""); // ! Must be cleared by default.

        // The keyboard is raised after a delay only when no results are listed; otherwise it is
        // kept hidden.
        if (isListAdapterEmpty()) {
            mSearchBox.postDelayed(new RaiseVirtualKeyboard(), VIRTUAL_KEYBOARD_SHOW_DELAY);
        } else {
            hideVirtualKeyboard();
        }
    }

    @Override
    public void onDestroyView() {
        mInputFieldValue = ""; // ! Clear saved input field value.
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // A task cancelled here gets onCancelled instead of onPostExecute, so no results are
        // applied after detach.
        cancelLocationSearchTaskIfRunning();
        super.onDetach();
    }

    @Override
    public void onNavigation(DestinationEndPoint destination) {
        // Only a navigation back to this screen that carries arguments is handled. Result 1002 can
        // set the returned location as current, then passes the same arguments one more step back.
        if (getScreenId() == destination && getArguments() != null) {
            int resultCode = getArguments().getInt("screen_result");
            switch (resultCode) {
                case 1002:
                    if (getArguments().getBoolean("location_set_as_current_key", false)) {
                        WSILocation location = getArguments().getParcelable("location_key");
                        if (null != location) {
                            WSIAppLocationsSettings locationSettings = mWsiApp.getSettingsManager().getSettings(
                                    WSIAppLocationsSettings.class);
                            locationSettings.setStationaryLocationAsCurrent(location);
                        }
                    }
                    mComponentsProvider.getNavigator().popBackStack(getArguments());
                    break;
                default:

                    break;
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Unknown message codes return false, so they are reported as not handled.
        boolean handled = true;
        switch (msg.what) {
            case MSG_LOCATION_SEARCH:
                searchLocation((String) msg.obj);
                break;
            default:
                if (AppConfigInfo.DEBUG) {
                    Log.d(mTag, "handleMessage :: unknown message [" + msg.what + "]");
                }
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Override this method if you want to provide another layout file for
     * list view item.
     *
     * @return Layout id.
     */
    protected int getSearchResultListViewItemLayout() {
        return R.layout.location_search_item;
    }

    /**
     * Override this method if you want to change default behaviour.
     *
     * @param location {@link WSILocation} object.
     */
    protected void onSearchResultItemClick(WSILocation location) {
        startEditNicknameLocationScreen(location, true);
    }

    /**
     * @return {@link ListAdapter} which is empty.
     */
    private ListAdapter getEmptyLocationListAdapter() {
        // Created once, reused for every empty result, and built on the application object rather
        // than the activity.
        if (mEmptyLocationListAdapter == null) {
            mEmptyLocationListAdapter = new ArrayAdapter<WSILocation>(mWsiApp, getSearchResultListViewItemLayout());
        }

        return mEmptyLocationListAdapter;
    }

    /**
     * Helper method which finds the {@link LocationSearchEditText search box} in the specified view,
     * sets its hint in landscape mode and attaches its listeners.
     *
     * @param layoutView       {@link View} which represents parent view of the edit field.
     * @param isInLandscapeMode Set to true when device is in landscape orientation.
     */
    private void setSearchBox(final View layoutView, boolean isInLandscapeMode) {
        mSearchBox = (LocationSearchEditText) layoutView.findViewById(R.id.location_search_box);
        mSearchBox.setText("");
        mInputFieldValue = "";

        if (null != mSearchBox) {
            // In landscape the separate hint label is hidden and the hint moves into the box
            // itself.
            if (isInLandscapeMode) {
                TextView searchHint = (TextView) layoutView.findViewById(R.id.location_search_hint);
                if (null != searchHint) {
                    searchHint.setVisibility(View.GONE);
                }
                mSearchBox.setHint(R.string.location_search_label);
            }

            mSearchBox.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    boolean handled = false;
                    // Only ACTION_UP of Enter acts, so one press triggers one search. Without a
                    // search button the key is left unhandled for default processing.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && (event.getAction() == KeyEvent.ACTION_UP)) {
                        if (null != mSearchButton) {
                            mSearchButton.performClick();
                            handled = true;
                        }
                    }
                    return handled;
                }
            });

            mSearchBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // close virtual keyboard
                    if (!hasFocus) {
                        hideVirtualKeyboard();
                    }
                }
            });
            mSearchBox.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // do nothing
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    // do nothing
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Every edit, including clearing, queues a search for the full current text.
                    sendSearchLocationMessage(s.toString());
                }
            });
            mSearchBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the box marks the keyboard as open, so back and list touches know
                    // to hide it.
                    mVirtualKeyboardOn = true;
                }
            });
        }
    }

    /**
     * Sets the specified {@link ListAdapter adapter} as list view adapter
     * synchronously.
     *
     * @param listAdapter The adapter which should be set
     */
    private synchronized void setListAdapter(ListAdapter listAdapter) {
        mLocationListView.setAdapter(listAdapter);
    }

    /**
     * @return <code>true</code> if the list adapter is empty.
     */
    private synchronized boolean isListAdapterEmpty() {
        return mLocationListView.getAdapter().isEmpty();
    }

    /**
     * Kick off location search.
     * If search string is empty, do nothing and give focus to edit text box asking user to input something.
     */
    private synchronized void searchLocations() {
        // An empty box raises the keyboard instead of searching. Otherwise the keyboard is hidden,
        // any running task is cancelled, progress is shown and the search is queued; onPostExecute
        // hides the progress.
        String searchString = null;
        if (null != mSearchBox) {
            searchString = mSearchBox.getText().toString();
        }
        if (null != searchString && !"".equals(searchString)) {
            hideVirtualKeyboard();
            cancelLocationSearchTaskIfRunning();
            showProgressIndicatorDialog();
            sendSearchLocationMessage(searchString);
        } else {
            // search string is empty, user can do nothing
            showVirtualKeyboard();
        }
    }

    /**
     * Shows a virtual keyboard.
     */
    private void showVirtualKeyboard() {
        if (null != mSearchBox && null != mInputManager) {
            mSearchBox.requestFocus();
            mInputManager.showSoftInput(mSearchBox, 0);
            mVirtualKeyboardOn = true;
        }
    }

    /**
     * Hides a virtual keyboard.
     */
    private void hideVirtualKeyboard() {
        if (null != mSearchBox && null != mInputManager) {
            mInputManager.hideSoftInputFromWindow(mSearchBox.getWindowToken(), 0);
            mVirtualKeyboardOn = false;
        }
    }

    /**
     * Displays the progress dialog.
     */
    private synchronized void showProgressIndicatorDialog() {
        mComponentsProvider.getNavigator().showDialog(10006);
    }

    private synchronized void hideProgressIndicator() {
        mComponentsProvider.getNavigator().dismissDialog(10006);
    }

    /**
     * Creates {@link DialogFragmentBuilder} for the progress dialog.
     *
     * @return {@link DialogFragmentBuilder} for the progress dialog.
     */
    private DialogFragmentBuilder createProgressIndicatorDialogBuilder() {
        ProgressDialogFragmentBuilder builder = DialogBuildersFactory.createProgressDialogFragmentBuilder(getActivity(),
                mComponentsProvider.getNavigator(), 10006);
        builder.setMessage(R.string.location_search_progress_mes);
        builder.setCancelable(true);
        return builder;
    }

    private void sendSearchLocationMessage(String searchTerm) {
        // Removing the pending message first means rapid edits before the handler runs result in
        // one search, for the latest term only.
        mUiThreadHandler.removeMessages(MSG_LOCATION_SEARCH);
        mUiThreadHandler.sendMessage(mUiThreadHandler.obtainMessage(MSG_LOCATION_SEARCH, searchTerm));
    }

    /**
     * Starts a {@link LocationSearchTask} to search new locations matching the
     * specified <code>searchTerm</code>.
     *
     * @param searchTerm The string term which represents a part of location
     *                   description.
     */
    private void searchLocation(String searchTerm) {
        // The previous task is cancelled before a new one starts, so its results cannot replace
        // newer ones.
        cancelLocationSearchTaskIfRunning();
        // Prefixed terms start no task; the console term turns the console settings on when they
        // exist.
        if (searchTerm.startsWith(SECRET_LOCATION)) {
            if (searchTerm.equals(SECRET_CONSOLE_LOCATION)) {
                WSIAppConsoleSettings consoleSettings = mWsiApp.getSettingsManager().getSettings(
                                      WSIAppConsoleSettings.class);
                if (consoleSettings != null) {
                    consoleSettings.setEnabled(true);
                }
            }
            if (mLocationSearchTask != null) {
                mLocationSearchTask.cancel(true);
            }
        } else {
            mLocationSearchTask = new LocationSearchTask();
            mLocationSearchTask.execute(searchTerm);
        }
    }

    /**
     * Cancel location search task if it is running.
     */
    private void cancelLocationSearchTaskIfRunning() {
        // isFinished is set only at the end of onPostExecute, so a task that has returned but not
        // yet posted still counts as running and gets cancelled.
        if (null != mLocationSearchTask && !mLocationSearchTask.isFinished()) {
            mLocationSearchTask.cancel(true);
        }
    }

    /**
     * Perform replacement of the current screen with Edit Location Details
     * screen. Put {@link WSILocation} object as parameter by defined key.
     *
     * @param location {@link WSILocation}
     */
    private void startEditNicknameLocationScreen(WSILocation location, boolean isNewAsCurrentLocation) {
        // A null location is ignored. The same flag fills both the set-as-current key and the
        // new-location key.
        if (null != location) {
            Bundle params = new Bundle(2);
            params.putParcelable("location_key", location);
            params.putBoolean("location_set_as_current_key", isNewAsCurrentLocation);
            params.putBoolean("new_location_key", isNewAsCurrentLocation);
            mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.LOCATION_NICKNAME, params,
                    Navigator.NavigationAction.OPEN_VIA_PAGE);
        }
    }

    /**
     * Task which allow search locations asynchronously.
     */
    private class LocationSearchTask extends AsyncTask<String, Void, List<WSILocation>> {

        private boolean isFinished;

        @Override
        protected List<WSILocation> doInBackground(String... params) {
            // The check runs before the network call. Connection and parse errors are logged and
            // give null, which is shown as nothing found.
            if (!isDismissed()) {
                try {
                    return mWsiApp.getLocationSearchProvider().searchLocation(params[0], mWsiApp);
                } catch (ConnectionException ce) {
                    Log.e(mTag, ce.toString());
                } catch (XmlParseException xpe) {
                    Log.e(mTag, xpe.toString());
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(List<WSILocation> locationList) {
            if (!isDismissed()) {
                // Null (an error) and an empty list are treated alike: empty list plus keyboard.
                if (locationList != null && !locationList.isEmpty()) {
                    setListAdapter(new ArrayAdapter<WSILocation>(getActivity(), getSearchResultListViewItemLayout(),
                            locationList));
                } else {
                    // Nothing was found.
                    // Show them a blank screen with empty list box and cursor
                    // in the text input field so they can immediately type a
                    // new query.
                    setListAdapter(getEmptyLocationListAdapter());
                    showVirtualKeyboard();
                }
            }
            // Progress is hidden after every completed run, including failures and empty results.
            hideProgressIndicator();
            isFinished = true;
        }

        /**
         * @return Returns <code>true</code> if task or thread which was
         * invoked such this task was cancelled.
         */
        private boolean isDismissed() {
            // cancel(true) interrupts the worker thread, so either signal counts as dismissed.
            return isCancelled() || Thread.currentThread().isInterrupted();
        }

        /**
         * @return Returns <code>true</code> if task execution is finished.
         */
        private boolean isFinished() {
            return isFinished;
        }
    }

    /**
     * Shows the virtual keyboard.
     */
    private class RaiseVirtualKeyboard implements Runnable {
        @Override
        public void run() {
            showVirtualKeyboard();
        }
    }


}
