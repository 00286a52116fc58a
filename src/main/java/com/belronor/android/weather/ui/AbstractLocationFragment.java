/*
 * Shows an editable list of saved locations, whose first row is a null placeholder for the current
 * GPS location, followed by the stationary locations read from the settings. The inner
 * LocationAdapter inflates one row per location straight into a container view and wires row taps,
 * swipes, drag-and-drop reordering and deletion, keeping its list and the container's children
 * index-aligned. The edit button switches mInteractionMode to edit mode, and the done button or
 * back leaves it; each switch re-runs the per-row setup so that the delete and drag controls
 * appear or disappear. Reordering and deleting write through to the settings, and subclasses
 * decide selection, row clicks, which buttons exist and the pinpoint return.
 */
package com.belronor.android.weather.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.belronor.android.framework.app.settings.location.WSIAppLocationsSettings;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.app.ui.dialogs.AlertDialogFragmentBuilder;
import com.belronor.android.framework.app.ui.dialogs.DialogBuildersFactory;
import com.belronor.android.framework.app.ui.dialogs.DialogFragmentBuilder;
import com.belronor.android.framework.app.ui.fragment.WSIAppFragment;
import com.belronor.android.framework.app.ui.navigation.Navigator;
import com.belronor.android.framework.utils.DestinationEndPoint;
import com.belronor.android.framework.utils.PermissionUtils;
import com.belronor.android.framework.utils.UIUtils;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Abstract base for location list screens; subclasses supply the four boolean hooks and the row
 * click handler declared below.
 */
public abstract class AbstractLocationFragment extends WSIAppFragment
        implements Navigator.OnNavigationListener, View.OnClickListener {
    /**
     * Argument key that onNavigation checks to leave edit mode and pop the screen.
     */
    public static final String ACTION_DONE = "action_done";

    /**
     * Bundle key under which mErrorDialogLocation survives a state save and restore.
     */
    private static final String KEY_INPUT_ERROR_DIALOG_LOCATION = "key_input_error_dialog_location";

    /**
     * Filled from the "location_extorter" argument in onViewCreated; stays null when the fragment
     * has no arguments.
     */
    protected DestinationEndPoint mLocationExtorter = null;
    /**
     * Either INTERACTION_MODE_INITIAL or INTERACTION_MODE_EDIT; edit mode shows the delete and
     * drag controls on each row and makes back leave edit mode instead of leaving the screen.
     */
    protected int mInteractionMode = INTERACTION_MODE_INITIAL;

    /**
     * Bottom edge of the content view in pixels; it is 0 until the content has been laid out, and
     * showHint compares against it.
     */
    private int mLayoutBottomPos;
    private TextView mTopAlertHint;
    private TextView mBottomAlertHint;
    /**
     * Spacer shown together with the bottom hint and hidden whenever the top hint is used instead.
     */
    private View mAddSpacer;
    private View mEditBtn;
    private ViewGroup mLocationsList;
    private TextView mScreenTitle;
    private View mLocationAdd;
    protected WSIAppLocationsSettings mLocationsSettings;

    /**
     * Rebuilt by setListAdapter on every onStart and on each navigation back to this screen; the
     * edit and done handlers dereference it.
     */
    private LocationAdapter mAdapter;
    /**
     * Short description of the home location whose deletion was refused; it replaces the "%@"
     * marker in the cannot-delete dialog message.
     */
    private String mErrorDialogLocation;

    /**
     * Delay in milliseconds before the permission dialog is shown after a denied request.
     */
    private static final long PERMISSION_DIALOG_DELAY_DURATION = 10;
    /**
     * Request code that onRequestPermissionsResult matches before reacting to a denial.
     */
    private static final byte PERMISSION_REQUEST_GPS = 121;

    private static final int INTERACTION_MODE_INITIAL = 0;
    protected static final int INTERACTION_MODE_EDIT = 1;

    /**
     * Duration in milliseconds of the delete switcher's rotation.
     */
    private static final int DELETE_BUTTON_SWITCHER_ANIMATION_DURATION = 200;
    /**
     * Rotation in degrees applied to the delete switcher when it toggles; used as a negative
     * angle.
     */
    private static final int DELETE_BUTTON_SWITCHER_ANIMATION_ANGLE = 90;

    /**
     * Kept in a field so that the listener can unregister itself once a real layout height is
     * known.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mOnGlobalLayoutListener;

    @Override
    protected int getLayout() {
        return R.layout.locations_list_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();
        if (null != args) {
            mLocationExtorter =
                    (DestinationEndPoint) args
                            .getSerializable("location_extorter");
        }
    }

    /**
     * Places the alert hint either above or below the list, depending on the space left under the
     * add button. If the add button's bottom plus 2 plus the hint height exceeds mLayoutBottomPos,
     * only the top hint is used: for example 900 + 2 + 120 = 1022 > 1000. The top hint is only
     * switched on while it is GONE, so a top hint that is already showing is left as it is.
     * Passing false uses INVISIBLE rather than GONE, so the space stays reserved.
     */
    protected void showHint(boolean isVisibile) {
        int addBtnBot = mLocationAdd.getBottom();
        int hintHeight =
                getResources().getDimensionPixelSize(R.dimen.location_screen_hint_height);
        int hintVisibility = isVisibile ? View.VISIBLE : View.INVISIBLE;
        if ((addBtnBot + 2 + hintHeight) > mLayoutBottomPos) {
            if (mTopAlertHint.getVisibility() == View.GONE) {
                mTopAlertHint.setVisibility(hintVisibility);
                mAddSpacer.setVisibility(View.GONE);
                mBottomAlertHint.setVisibility(View.GONE);
            }
        } else if (mTopAlertHint.getVisibility() != View.GONE) {
            mTopAlertHint.setVisibility(View.GONE);
            mAddSpacer.setVisibility(hintVisibility);
            mBottomAlertHint.setVisibility(hintVisibility);
        } else {
            mAddSpacer.setVisibility(hintVisibility);
            mBottomAlertHint.setVisibility(hintVisibility);
        }
    }

    protected abstract boolean hasEditButton();

    protected abstract boolean hasAddLocationButton();

    @Override
    protected void initializeContent(LayoutInflater inflater, final View content) {
        super.initializeContent(inflater, content);

        /*
         * intercept any touch action outside the list
         */
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Keeps the window from resizing for the keyboard while this screen is shown;
        // onDestroyView puts back ADJUST_RESIZE.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        // Default search key strategy
        getActivity().setDefaultKeyMode(Activity.DEFAULT_KEYS_SEARCH_LOCAL);

        // Init widgets
        mLocationsSettings = mWsiApp.getSettingsManager()
                .getSettings(WSIAppLocationsSettings.class);


        // The add button opens the search screen; when the subclass has no add button it is hidden
        // with GONE, so it takes no space.
        mLocationAdd = content.findViewById(R.id.locations_add);
        if (hasAddLocationButton()) {
            if (mLocationAdd != null) {
                mLocationAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UIUtils.hideSoftKeyboard(mLocationsList);
                        onSearchRequested();
                    }
                });
            }
        } else {
            hideView(mLocationAdd, true);
        }

        // Often 0 here because the view has not been laid out yet; the global layout listener
        // below reads it again.
        mLayoutBottomPos = content.getBottom();

        mTopAlertHint = (TextView) Ui.viewById(content, R.id.top_alert_hint);
        mBottomAlertHint = (TextView) Ui.viewById(content, R.id.bottom_alert_hint);
        mAddSpacer = Ui.viewById(content, R.id.location_add_spacer);

        // Builds "std bold\nbright": the standard text, a space, the home location name in bold, a
        // newline, then the highlighted text. Home names longer than 40 characters are cut to 40
        // characters followed by "...".
        String stdTxt = getResources().getString(R.string.locations_alerts_based_on_weather);
        String boldTxt = "";
        if (mLocationsSettings != null &&
                mLocationsSettings.getHomeLocation() != null) {
            boldTxt = mLocationsSettings.getHomeLocation().getShortDescription();
        }
        if (boldTxt.length() > 40) {
            boldTxt = boldTxt.substring(0, 40) + "...";
        }
        // Worked offsets: for a standard text of length 6 and the bold text "Paris", the bold span
        // runs from 7 to 12 and the bright span starts at 13, just after the newline. With no home
        // location the bold span is empty.
        int boldStart = stdTxt.length() + 1;
        String brightTxt = getResources().getString(R.string.locations_change_alert_location);
        int brightStart = stdTxt.length() + 1 + boldTxt.length() + 1;
        SpannableString string = new SpannableString(String.format("%s %s\n%s", stdTxt, boldTxt, brightTxt));
        string.setSpan(new StyleSpan(Typeface.BOLD), boldStart, boldStart + boldTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 0xFFFFFFFF is opaque white in ARGB and marks the tappable part of the hint.
        string.setSpan(new ForegroundColorSpan(0xFFFFFFFF), brightStart, brightStart + brightTxt.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTopAlertHint.setText(string);
        mBottomAlertHint.setText(string);

        // Each layout pass posts a read of the content's bottom to run after that pass completes.
        // Once the bottom is non-zero, the hint is placed and the listener removes itself; while
        // it is still 0, the listener stays registered for the next pass.
        mOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                content.post(new Runnable() {
                    public void run() {
                        mLayoutBottomPos = content.getBottom();
                        if (mLayoutBottomPos != 0) {
                            showHint(true);
                            content.getViewTreeObserver().removeOnGlobalLayoutListener(mOnGlobalLayoutListener);
                        }
                    }
                });
            }
        };

        content.getViewTreeObserver().addOnGlobalLayoutListener(mOnGlobalLayoutListener);

        mTopAlertHint.setOnClickListener(this);
        mBottomAlertHint.setOnClickListener(this);

        // Clicking the edit button hides the button with INVISIBLE, hides the GPS row, switches
        // the title and toggles the mode. notifyDataSetChanged then re-runs initView on every row
        // so the edit controls follow the new mode.
        mEditBtn = content.findViewById(R.id.locations_edit);
        if (hasEditButton()) {
            if (mEditBtn != null) {
                mEditBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideView(v, false);
                        mAdapter.setHideFirstRow(true);
                        mScreenTitle.setText(R.string.locations_edit_title);
                        UIUtils.hideSoftKeyboard(mLocationsList);

                        switch (mInteractionMode) {
                            case INTERACTION_MODE_INITIAL:
                                mInteractionMode = INTERACTION_MODE_EDIT;
                                mAdapter.notifyDataSetChanged();
                                break;

                            case INTERACTION_MODE_EDIT:
                                mInteractionMode = INTERACTION_MODE_INITIAL;
                                mAdapter.notifyDataSetChanged();
                                break;

                            default:
                                break;
                        }
                    }
                });
            }
        } else {
            hideView(mEditBtn, false);
        }

        // The done button goes through doDone with buttonPressed true, so in the initial mode it
        // pops the screen.
        View done = content.findViewById(R.id.locations_done);
        if (done != null) {
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doDone(true);
                }
            });
        }

        mScreenTitle = (TextView) content.findViewById(R.id.locations_title);

        // Locations list container
        mLocationsList = (ViewGroup) content.findViewById(R.id.locations_list);

        // Restores the edit-mode header and the hidden GPS row when the view is rebuilt while the
        // mode field still holds edit mode; this uses the adapter created by an earlier onStart.
        if (INTERACTION_MODE_EDIT == mInteractionMode) {
            hideView(mEditBtn, false);
            mAdapter.setHideFirstRow(true);
            mScreenTitle.setText(R.string.locations_edit_title);
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void initDialogBuilders() {
        WSIMasterActivityDialogProvider.getInstance(mWsiApp, mComponentsProvider,
                getActivity())
                .initDialogFragmentBuilders(getScreenId());
        mComponentsProvider
                .getNavigator()
                .addDialogBuilder(createLocationCannotBeDeletedDialogBuilder(),
                        10044,
                        getScreenId());

        mComponentsProvider
                .getNavigator()
                .addDialogBuilder(createPermissionLocationDisabledBuilder(this, mComponentsProvider.getNavigator()),
                        10047,
                        getScreenId());
    }

    @Override
    public void onStart() {
        // Registering here pairs with unregistering in onStop. The list is rebuilt from the
        // settings each time the fragment starts.
        super.onStart();

        mComponentsProvider.getNavigator().registerNavigationListener(this);
        setListAdapter();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the name that goes into the cannot-delete dialog, so a dialog that is recreated
        // after a restore still shows it.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putString(KEY_INPUT_ERROR_DIALOG_LOCATION, mErrorDialogLocation);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mErrorDialogLocation = savedInstanceState.getString(KEY_INPUT_ERROR_DIALOG_LOCATION);
        }
    }

    @Override
    public void onStop() {
        mComponentsProvider.getNavigator().unregisterNavigationListener(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Undoes the ADJUST_NOTHING input mode set in initializeContent before the view goes away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onDestroyView();
    }

    @Override
    public boolean hasInternalBackStack() {
        return INTERACTION_MODE_EDIT == mInteractionMode;
    }

    @Override
    public boolean popInternalBackStack(Bundle result) {
        // Passing false leaves edit mode without popping, even when the fragment is already in the
        // initial mode.
        doDone(false);
        return true;
    }

    @Override
    public void onNavigation(DestinationEndPoint endPoint) {
        // Only reacts when this screen is the destination; for screen result 1002 it may reset the
        // mode to initial and pop, and in every case it rebuilds the rows afterwards.
        if (getScreenId() == endPoint) {
            // process page's results
            if (getArguments() != null) {
                int screenResult = getArguments().getInt(
                        "screen_result");
                switch (screenResult) {
                    case 1002:
                        boolean isNeedSetAsHome =
                                getArguments().getBoolean("location_set_as_home_key", false);
                        // With set-as-home, the mode is reset first, and the pop is skipped when
                        // the subclass asks to stay on the screen after pinpointing.
                        if (isNeedSetAsHome) {
                            /** Set edit mode to false */
                            mInteractionMode = INTERACTION_MODE_INITIAL;
                            if (!shouldReturnFromPinpoint()) {

                                mComponentsProvider.getNavigator().popBackStack();
                            }
                        } else if (getArguments().getBoolean(ACTION_DONE, false)) {
                            /** Set edit mode to false */
                            mInteractionMode = INTERACTION_MODE_INITIAL;
                            mComponentsProvider.getNavigator().popBackStack();
                        }
                        break;

                    default:
                        break;
                }
            }
            // refresh drawing
            setListAdapter();
        }
    }

    @Override
    public void onClick(View v) {
        // Both hint views share this handler and open the other-settings page.
        switch (v.getId()) {
            case R.id.top_alert_hint:
            case R.id.bottom_alert_hint:
                mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.SETTINGS_OTHER,
                        null, Navigator.NavigationAction.OPEN_VIA_PAGE);
                break;

            default:
                break;
        }
    }

    /**
     * Does nothing for a null location, so the GPS row never opens the nickname screen. The
     * set-as-home flag is the same argument key that onNavigation reads when control returns.
     */
    protected final void startEditNicknameLocationScreen(WSILocation aLocation, boolean isNewLocation, boolean setAsHome) {
        if (aLocation != null) {
            Bundle args = new Bundle(3);
            args.putParcelable("location_key", aLocation);
            args.putBoolean("new_location_key", isNewLocation);
            args.putBoolean("location_set_as_home_key", setAsHome);

            mComponentsProvider.getNavigator().navigateTo(DestinationEndPoint.LOCATION_NICKNAME, args, Navigator.NavigationAction.OPEN_VIA_PAGE);
        }
    }

    /**
     * Always shows the GPS row and the normal title again. In the initial mode it pops only for
     * the done button; in edit mode it leaves edit mode, refreshes every row and shows the edit
     * button again if the subclass has one.
     */
    private void doDone(boolean buttonPressed) {
        /** Set edit mode to false */
        mAdapter.setHideFirstRow(false);
        mScreenTitle.setText(R.string.locations_title);
        UIUtils.hideSoftKeyboard(mLocationsList);

        switch (mInteractionMode) {
            case INTERACTION_MODE_INITIAL:
                if (buttonPressed) {
                    // return to the last view's mode
                    mComponentsProvider.getNavigator().popBackStack();
                }
                break;

            case INTERACTION_MODE_EDIT:
                mInteractionMode = INTERACTION_MODE_INITIAL;
                mAdapter.notifyDataSetChanged();
                if (hasEditButton())
                    showView(mEditBtn);
                break;

            default:
                break;
        }
    }

    /**
     * Opens the location search page with an empty bundle; the add button handler ignores the
     * returned value.
     */
    private boolean onSearchRequested() {
        Bundle args = new Bundle(2);
        mComponentsProvider
                .getNavigator()
                .navigateTo(DestinationEndPoint.LOCATION_SEARCH,
                        args,
                        Navigator.NavigationAction.OPEN_VIA_PAGE);
        return false;
    }

    /**
     * The leading null makes index 0 the GPS row, so every later index is one above the location's
     * position among the stationary locations.
     */
    private void setListAdapter() {
        // Filling data
        List<WSILocation> allLocations = new ArrayList<>();

        allLocations.add(null);
        allLocations.addAll(mLocationsSettings.getStationaryLocations());

        mAdapter = new LocationAdapter(mLocationsList, allLocations);
        // The GPS row stays hidden when the subclass has an edit button that is currently not
        // visible, which is the state in which edit mode is active.
        mAdapter.setHideFirstRow(mEditBtn.getVisibility() != View.VISIBLE && hasEditButton());
    }

    /**
     * @param gone - true to set GONE, false to set INVISIBLE
     */
    private void hideView(View button, boolean gone) {
        // Disabling as well as hiding keeps an INVISIBLE button, which still takes space, from
        // reacting to clicks.
        button.setVisibility(gone ? View.GONE : View.INVISIBLE);
        button.setEnabled(false);
    }

    private void showView(View button) {
        // Reverses hideView: the view is made visible and enabled again.
        button.setVisibility(View.VISIBLE);
        button.setEnabled(true);
    }

    /**
     * Not an Android list adapter: it inflates a fixed row for each location into mContainer and
     * keeps mLocations and the container children at matching indices. It handles drag-handle
     * touches, description swipes and row drag events itself.
     */
    private class LocationAdapter implements View.OnDragListener, View.OnTouchListener {
        /**
         * Starts as true, so initViews builds the GPS row as GONE until setListAdapter applies the
         * real value.
         */
        private boolean mHideFirstRow = true;
        /**
         * Current container index of the row being dragged, updated on every swap; -1 before any
         * drag starts.
         */
        private int mDraggedChildIndex = -1;
        /**
         * Maps each drag handle to its row. The GPS row's handle is null, so it is stored under a
         * null key and is never matched by a touch.
         */
        private final LinkedHashMap<View, View> mDragnDropMapping = new LinkedHashMap<>();
        private final List<WSILocation> mLocations;
        private final ViewGroup mContainer;
        /**
         * Right padding plus half the switcher size, which puts the shadow's touch point over the
         * drag handle; a padding of 16 and a size of 40 give 36 px from the right edge.
         */
        private final int mRightDragnDropOffset;
        /**
         * Set false in the constructor, so whether a row can be deleted depends only on the list
         * size.
         */
        private final boolean mIncludeDeleteAction;
        /**
         * Horizontal distance in pixels that separates a swipe from a tap.
         */
        static final float SWIPE_DISTANCE = 20f;
        /**
         * X position of the last ACTION_DOWN on a row's description view.
         */
        float mSwipeX = 0f;

        private LocationAdapter(ViewGroup container, List<WSILocation> locations) {
            mLocations = locations;
            mContainer = container;
            mRightDragnDropOffset = mContainer.getResources().
                    getDimensionPixelSize(R.dimen.location_screen_location_item_paddingRight) +
                    (mContainer.getResources().
                            getDimensionPixelSize(R.dimen.location_screen_delete_btn_switcher_size) / 2);

            // Clears the previous adapter's rows so that a rebuild does not append a second set.
            container.removeAllViews();
            mIncludeDeleteAction = false;
            initViews(LayoutInflater.from(getContext()));
        }

        /**
         * Re-runs the per-row setup in place without adding or removing rows; it expects the
         * container to hold one child for each list entry.
         */
        public void notifyDataSetChanged() {
            if (mLocations.size() != 0) {
                mContainer.getChildAt(0).setVisibility(mHideFirstRow ? View.GONE : View.VISIBLE);
            }

            for (int i = 0; i < mLocations.size(); i++) {
                initView(mContainer.getChildAt(i), mLocations.get(i));
            }
        }

        /**
         * Changes only the GPS row's visibility; the other rows are not touched.
         */
        public void setHideFirstRow(boolean hideFirstRow) {
            mHideFirstRow = hideFirstRow;

            if (mLocations.size() != 0) {
                mContainer.getChildAt(0).setVisibility(mHideFirstRow ? View.GONE : View.VISIBLE);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean result = true;
            View view = mDragnDropMapping.get(v);
            if (null == view) {
                result = false;
                if (v.getTag() != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mSwipeX = event.getX();
                        result = true;
                    } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                        float distance = mSwipeX - event.getX();
                        View delView = (View) v.getTag();
                        Boolean isDelViewVisible = (Boolean) delView.getTag();
                        if (shouldShowDeleteOnSwipe(isDelViewVisible, distance)) {
                            delView.performClick();
                            result = true;
                        } else if (Math.abs(distance) <= SWIPE_DISTANCE) {
                            v.performClick();
                            result = true;
                        } else {
                            // A swipe longer than 20 that does not toggle delete is left
                            // unconsumed.
                            result = false;
                        }
                    }
                }
            } else {
                // Dragging needs at least two real locations: [null, A] gives false, while [null,
                // A, B] gives true.
                final boolean needDrag = (mLocations.size() > 1) && !((mLocations.size() == 2) && (mLocations.get(0) == null));
                result = needDrag &&
                        (event.getAction() == MotionEvent.ACTION_DOWN);
                if (result) {
                    // The row is hidden with INVISIBLE after the drag starts, leaving a gap where
                    // it was. The row view itself is passed as local state so ACTION_DRAG_ENDED
                    // can show it again.
                    mDraggedChildIndex = mContainer.indexOfChild(view);

                    ClipData data = ClipData.newPlainText("", "");
                    View.DragShadowBuilder shadowBuilder = new CustomShadowBuilder(view);
                    view.startDrag(data, shadowBuilder, view, 0);
                    hideView(view, false);
                }
            }
            return result;
        }

        /**
         * The shadow spans the container's full width at the row's height, held at the point above
         * the drag handle, halfway down the row.
         */
        private class CustomShadowBuilder extends View.DragShadowBuilder {
            private final int mViewHeight;

            public CustomShadowBuilder(View v) {
                super(v);
                mViewHeight = v.getHeight();
            }

            @Override
            public void onProvideShadowMetrics(Point outShadowSize, Point outShadowTouchPoint) {
                outShadowSize.set(mContainer.getWidth(), mViewHeight);
                outShadowTouchPoint.set(mContainer.getWidth() - mRightDragnDropOffset,
                        mViewHeight / 2);
            }
        }

        @Override
        public boolean onDrag(View v, DragEvent event) {
            switch (event.getAction()) {
                case DragEvent.ACTION_DRAG_ENTERED:
                    int index = mContainer.indexOfChild(v);
                    if (index != mDraggedChildIndex) {
                        mContainer.removeViewAt(index);
                        mContainer.addView(v, mDraggedChildIndex);

                        fixLocationPosition(index, mDraggedChildIndex);
                        mDraggedChildIndex = index;
                    }
                    break;

                case DragEvent.ACTION_DRAG_ENDED: {
                    final View droppedView = (View) event.getLocalState();
                    // Posted so the dropped row is shown again only after the drag has finished.
                    droppedView.post(new Runnable() {
                        public void run() {
                            showView(droppedView);
                        }
                    });
                    break;
                }

                default:
                    break;
            }
            return true;
        }

        private void initViews(LayoutInflater lInflater) {
            // Clears the handle map before rebuilding it, and adds rows in list order so container
            // indices match list indices.
            mDragnDropMapping.clear();
            for (int i = 0; i < mLocations.size(); i++) {
                final WSILocation aLocation = mLocations.get(i);
                final View locationItem = lInflater.inflate(R.layout.locations_list_item, null);

                // The first row's separator loses its left margin so it runs the full width.
                if (i == 0) {
                    View separator = locationItem.findViewById(R.id.location_screen_list_item_separator);
                    LinearLayout.LayoutParams separatorParams = (LinearLayout.LayoutParams) separator.getLayoutParams();
                    separatorParams.leftMargin = 0;
                    separator.setLayoutParams(separatorParams);
                }

                final View deleteButtonSwitcher = locationItem.findViewById(R.id.location_screen_delete_switcher);
                // Runs after layout, when the switcher's hit rectangle is known, and widens it by
                // the extra padding on all four sides through a TouchDelegate on its parent.
                locationItem.post(new Runnable() {
                    public void run() {
                        Rect delegateArea = new Rect();

                        deleteButtonSwitcher.getHitRect(delegateArea);
                        int delegateAreaExtraPadding = locationItem.getContext().getResources()
                                .getDimensionPixelSize(R.dimen.location_screen_delete_switcher_delegate_area_extra_padding);
                        delegateArea.top -= delegateAreaExtraPadding;
                        delegateArea.left -= delegateAreaExtraPadding;
                        delegateArea.right += delegateAreaExtraPadding;
                        delegateArea.bottom += delegateAreaExtraPadding;
                        TouchDelegate touchDelegate = new TouchDelegate(delegateArea, deleteButtonSwitcher);
                        ((View) deleteButtonSwitcher.getParent()).setTouchDelegate(touchDelegate);
                    }
                });

                final View itemClickedView = locationItem.findViewById(R.id.location_item_desc);
                // The index captured here is the row's position when it was inflated; drag
                // reordering does not update it.
                final int itemIndex = i;
                setOnClickItemListener(itemClickedView, aLocation, itemIndex);
                // initView returns null for the GPS row, so only location rows get touch and drag
                // listeners.
                View mDragnDropButton = initView(locationItem, aLocation);
                if (mDragnDropButton != null) {
                    mDragnDropButton.setOnTouchListener(this);
                    locationItem.setOnDragListener(this);
                }
                mDragnDropMapping.put(mDragnDropButton, locationItem);
                locationItem.setVisibility(i == 0 && mHideFirstRow ? View.GONE : View.VISIBLE);

                mContainer.addView(locationItem);
            }
        }

        /**
         * Fills one row for the current mode and returns its drag handle, or null for the GPS row.
         * A null location is the GPS row and shows a fixed label. A location row can be deleted
         * when the list holds more than one entry.
         */
        private View initView(View view, final WSILocation aLocation) {
            boolean isCurrentLocationGPS = false;
            boolean isDelActionEnabled = false;
            String locationAlias = null;
            if (aLocation == null) {
                isCurrentLocationGPS = true;
            }

            if (!isCurrentLocationGPS) {
                locationAlias = aLocation.getShortDescription();
                isDelActionEnabled = mIncludeDeleteAction || 1 < mLocations.size();

            } else {
                locationAlias = getString(R.string.locations_current_location_item);
            }

            View selectionIndicator = view.findViewById(R.id.location_selection_indicator);
            switch (mInteractionMode) {
                case INTERACTION_MODE_INITIAL:
                    // The selection mark is shown only in the initial mode, for the location the
                    // subclass reports as selected.
                    selectionIndicator.setVisibility(isLocationSelected(aLocation) ? View.VISIBLE : View.INVISIBLE);
                    break;

                case INTERACTION_MODE_EDIT:
                    selectionIndicator.setVisibility(View.GONE);
                    break;
            }

            final View itemClickedView = Ui.viewById(view, R.id.location_item_desc);
            TextView itemAliasTx = (TextView) Ui.viewById(view, R.id.location_item_alias);
            itemAliasTx.setText(locationAlias);

            TextView itemOrgTx = (TextView) Ui.viewById(view, R.id.location_item_original);
            String original = isCurrentLocationGPS ? locationAlias : aLocation.getLongDescription(false);
            // The second line is hidden when it would repeat the alias, which is always the case
            // for the GPS row.
            if (locationAlias.equals(original)) {
                itemOrgTx.setVisibility(View.GONE);
            } else {
                itemOrgTx.setVisibility(View.VISIBLE);
                itemOrgTx.setText(original);
            }

            final ViewFlipper deleteNicknameBtnFlipper =
                    (ViewFlipper) view.findViewById(R.id.location_delete_nickname_btn_flipper);
            final ImageView deleteButtonSwitcher = (ImageView) view.findViewById(R.id.location_screen_delete_switcher);
            setupLocationDeleteAction(isDelActionEnabled, aLocation, deleteNicknameBtnFlipper,
                    deleteButtonSwitcher, itemClickedView);
            ImageView mDragnDropButton = (ImageView) view.findViewById(R.id.location_screen_drag_n_drop);
            // The GPS row always shows the switcher slot with the GPS icon; its delete action is
            // disabled in setupLocationDeleteAction.
            if (isCurrentLocationGPS) {
                showView(deleteButtonSwitcher);
                deleteButtonSwitcher.setImageResource(R.drawable.gpslocation);
            }
            switch (mInteractionMode) {
                case INTERACTION_MODE_INITIAL:
                    // Leaving edit mode resets any open delete button without animation and hides
                    // the location controls with GONE.
                    clearViewFlipper(deleteNicknameBtnFlipper);
                    hideView(deleteNicknameBtnFlipper, true);
                    if (!isCurrentLocationGPS) {
                        hideView(deleteButtonSwitcher, true);
                        hideView(mDragnDropButton, true);
                    }
                    break;

                case INTERACTION_MODE_EDIT:
                    if (!isCurrentLocationGPS) {
                        showView(deleteNicknameBtnFlipper);
                        showView(deleteButtonSwitcher);
                        showView(mDragnDropButton);
                    }
                    break;
            }
            if (isCurrentLocationGPS) {
                mDragnDropButton = null;
            }
            return mDragnDropButton;
        }

        /**
         * The settings position is newPos - 1 because list index 0 is the GPS placeholder; moving
         * to list index 1 stores position 0.
         */
        private void fixLocationPosition(int oldPos, int newPos) {
            WSILocation location = mLocations.get(oldPos);
            mLocationsSettings.fixLocationPosition(location, newPos - 1);
            mLocations.remove(location);
            mLocations.add(newPos, location);
        }

        private void setOnClickItemListener(View item,
                                            final WSILocation aLocation,
                                            final int position) {
            item.setOnClickListener(new UIUtils.OnClickListener() {

                @Override
                public void onClickDelay(View v) {
                    onLocationClick(position, aLocation);
                }
            });
        }

        /**
         * Only location rows get delete controls. The switcher's Boolean tag records whether the
         * delete button is showing; it starts as false and each click flips it while the switcher
         * rotates. The description view's tag points to the switcher, which is what lets onTouch
         * treat swipes on it as delete toggles.
         */
        private void setupLocationDeleteAction(boolean delActionEnable,
                                               final WSILocation aLocation,
                                               final ViewFlipper locationDeleteNicknameBtnFlipper,
                                               final ImageView deleteButtonSwitcher,
                                               View swipeView) {
            deleteButtonSwitcher.clearAnimation();
            locationDeleteNicknameBtnFlipper.clearAnimation();

            if (aLocation != null) {
                deleteButtonSwitcher.setEnabled(delActionEnable);
                deleteButtonSwitcher.setTag(false);
                deleteButtonSwitcher.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Animation a = initSwitcherRotateAnimation(locationDeleteNicknameBtnFlipper);
                        deleteButtonSwitcher.startAnimation(a);
                        Boolean isChecked = (Boolean) deleteButtonSwitcher.getTag();
                        deleteButtonSwitcher.setTag(!isChecked);
                    }
                });

                initDeleteBtn(locationDeleteNicknameBtnFlipper, aLocation);
                swipeView.setTag(deleteButtonSwitcher);
                swipeView.setOnTouchListener(this);
            } else {
                deleteButtonSwitcher.setEnabled(false);
            }
        }

        /**
         * Moves the flipper back to its first child with the animations cleared, so the reset is
         * instant.
         */
        private void clearViewFlipper(final ViewFlipper locationDeleteNicknameBtnFlipper) {
            if (locationDeleteNicknameBtnFlipper.getDisplayedChild() != 0) {
                locationDeleteNicknameBtnFlipper.setInAnimation(null);
                locationDeleteNicknameBtnFlipper.setOutAnimation(null);
                locationDeleteNicknameBtnFlipper.showPrevious();
            }

        }

        /**
         * Binds the delete button inside the flipper to a listener for this row's location.
         */
        private void initDeleteBtn(View locationDeleteNicknameBtnFlipper,
                                   final WSILocation aLocation) {
            View deleteActionBtn = locationDeleteNicknameBtnFlipper
                    .findViewById(R.id.location_screen_delete_location_btn);
            deleteActionBtn.setOnClickListener(new LocationDeleteClickListener(aLocation));
        }

        /**
         * Looks up the index before removing from the list, because the container child and the
         * list entry share that index.
         */
        private void onLocationDeleted(final WSILocation aLocation) {
            mContainer.removeViewAt(mLocations.indexOf(aLocation));
            mLocations.remove(aLocation);

            mLocationsSettings.deleteStationaryLocation(aLocation);
        }

        /**
         * Deleting the home location is refused: its name is kept for the dialog message and the
         * dialog is shown instead of deleting.
         */
        private final class LocationDeleteClickListener implements View.OnClickListener {
            private final WSILocation mLocation;

            protected LocationDeleteClickListener(WSILocation aLocation) {
                mLocation = aLocation;
            }

            @Override
            public void onClick(View v) {
                WSILocation oldHomeLoc = mLocationsSettings.getHomeLocation();

                if (mLocation.equals(oldHomeLoc)) {
                    mErrorDialogLocation = mLocation.getShortDescription();
                    showLocationCannotBeDeletedDialog();
                } else {
                    mLocationsSettings.getCurrentLocation();
                    onLocationDeleted(mLocation);
                }
            }
        }

        /**
         * Swipes toggle the delete button only in edit mode: a left swipe over 20 opens a hidden
         * one and a right swipe over 20 closes a shown one. For example, a distance of -30 with
         * the button showing returns true.
         */
        private boolean shouldShowDeleteOnSwipe(boolean isDelViewVisible, float distance) {
            boolean result = false;
            if (mInteractionMode == INTERACTION_MODE_EDIT) {
                if (distance > SWIPE_DISTANCE && !isDelViewVisible) {
                    result = true;
                } else if (-distance > SWIPE_DISTANCE && isDelViewVisible) {
                    result = true;
                }
            }
            return result;
        }
    }

    abstract protected boolean isLocationSelected(WSILocation location);

    abstract protected void onLocationClick(int position, WSILocation location);

    abstract protected boolean shouldReturnFromPinpoint();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if ((requestCode == PERMISSION_REQUEST_GPS)
                && (grantResults.length > 0)
                && (grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mComponentsProvider.getNavigator().showDialog(10047);
                }
            }, PERMISSION_DIALOG_DELAY_DURATION);
        }
    }

    /** The dialog 10047 of a screen that needs the location permission: it opens the app's permission settings. */
    public static DialogFragmentBuilder createPermissionLocationDisabledBuilder(final WSIAppFragment fragment, final Navigator navigator) {
        // The builder is registered under id 10044-independent id 10047; the settings button opens
        // the app's permission settings for the fragment's activity.
        AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(fragment.getActivity(), navigator, 10047);
        builder.setTitle(R.string.android_permission_dialog_location_title);
        builder.setMessage(R.string.android_permission_dialog_location_message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.android_permission_dialog_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PermissionUtils.openPermissionSettings(fragment.getActivity());
            }
        });
        builder.setNegativeButton(R.string.android_permission_dialog_cancel, null);
        return builder;
    }

    /**
     * The message is filled from mErrorDialogLocation at registration time; when that is null, the
     * "%@" marker is left in the message.
     */
    private DialogFragmentBuilder createLocationCannotBeDeletedDialogBuilder() {
        AlertDialogFragmentBuilder builder = DialogBuildersFactory.createAlertDialogFragmentBuilder(getActivity(),
                mComponentsProvider.getNavigator(), 10044);

        String dialogMessage = getResources().getString(R.string.locations_unable_to_delete_message);
        if (mErrorDialogLocation != null) {
            dialogMessage = dialogMessage.replace("%@", mErrorDialogLocation);
        }

        builder.setTitle(R.string.locations_unable_to_delete_title);

        builder.setMessage(dialogMessage);

        builder.setCancelable(true);

        builder.setPositiveButton(R.string.button_ok, null);
        return builder;
    }

    /**
     * Rewrites the message with the current name just before showing it, because the registered
     * builder may carry an older name. The dialog is shown by id whether or not a builder was
     * found.
     */
    private void showLocationCannotBeDeletedDialog() {
        DialogFragmentBuilder builder = mComponentsProvider.getNavigator()
                .getBuilder(10044,
                        getScreenId());
        if (builder != null) {
            if (builder.isAlertDialogFragmentBuilder()) {
                AlertDialogFragmentBuilder alertBuilder = builder.asAlertDialogFragmentBuilder();

                String dialogMessage = getResources().getString(R.string.locations_unable_to_delete_message)
                        .replace("%@", mErrorDialogLocation);
                alertBuilder.setMessage(dialogMessage);
            }
        }
        mComponentsProvider.getNavigator().showDialog(10044);
    }

    /**
     * Chooses the direction from the flipper's current child. From child 0 it slides to the next
     * child and rotates from 0 to -90 degrees; otherwise it slides back and rotates from -90 to 0.
     * Fill-after keeps the switcher at the end angle.
     */
    private Animation initSwitcherRotateAnimation(final ViewFlipper deleteNicknameBtnFlipper) {
        boolean isSwitcherView1Visible = false;
        isSwitcherView1Visible = deleteNicknameBtnFlipper.getDisplayedChild() == 0;
        int inAnimResID = 0;
        int outAnimResID = 0;
        final boolean finalIsSwitcherView1Visible = isSwitcherView1Visible;
        int startAngle = 0;
        int endAngle = 0;
        if (isSwitcherView1Visible) {
            inAnimResID = R.anim.slide_in_from_right;
            outAnimResID = R.anim.slide_out_to_left;
            endAngle = -DELETE_BUTTON_SWITCHER_ANIMATION_ANGLE;
        } else {
            inAnimResID = R.anim.slide_in_from_left;
            outAnimResID = R.anim.slide_out_to_right;
            startAngle = -DELETE_BUTTON_SWITCHER_ANIMATION_ANGLE;
        }
        deleteNicknameBtnFlipper.setInAnimation(AnimationUtils.loadAnimation(mWsiApp, inAnimResID));
        deleteNicknameBtnFlipper.setOutAnimation(AnimationUtils.loadAnimation(mWsiApp, outAnimResID));

        Animation a = new RotateAnimation(startAngle, endAngle,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        a.setDuration(DELETE_BUTTON_SWITCHER_ANIMATION_DURATION);
        a.setFillAfter(true);
        a.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The flipper switches as the rotation starts, so the slide and the rotation play
                // together.
                if (finalIsSwitcherView1Visible) {
                    deleteNicknameBtnFlipper.showNext();
                } else {
                    deleteNicknameBtnFlipper.showPrevious();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        return a;
    }
}
