/*
 * Implements a vertical panel whose content child slides between a collapsed height and a measured
 * full height, driven by taps on a handle, vertical drags and programmatic toggle calls. Drags
 * resize the content's layout height step by step and clamp it between mCollapsedHeightStart and
 * mContentHeight, which onMeasure recomputes. On release, toggle animates the content to one of
 * those two heights with ExpandAnimation. A shadow child is tinted with an alpha that follows the
 * content's progress between the two heights, and while expanded it can take clicks that collapse
 * the panel. A HeadlineStateObserver, registered while the view is attached, switches drag
 * handling and shadow clicks on or off from headline counts, and saved state keeps the heights,
 * flags, translation and each child's state across recreation.
 */
package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belronor.android.framework.app.WSIApp;
import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.headlines.HeadlinesManager;
import com.belronor.android.framework.app.headlines.HeadlinesUpdatesListener;
import com.belronor.android.framework.app.settings.location.WSILocation;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.weather.R;

import java.util.HashSet;
import java.util.Set;

/**
 * LinearLayout with slide-up/slide-down animation.
 */
public class ExpandablePanel extends LinearLayout {
    // ************ CONSTANTS ***************
    public static final int EXPANDABLE_PANEL_VISIBILITY_DURATION = 400;
    /**
     * Distance in raw pixels, not scaled by density, that a finger must move vertically before the
     * panel or the handle treats the gesture as a drag.
     */
    private static final int MOVE_THRESHOLD = 30;
    /**
     * Base value for mTapThreshold, which the constructor scales by screen density.
     */
    private static final int TAP_THRESHOLD = 30;
	/**
	 * Default shadow tint in ARGB; getShadowColor scales only its alpha byte by slide progress and
	 * keeps the RGB part.
	 */
	private static final int DEFAULT_FADE_COLOR = 0x99000000;
	/**
	 * In milliseconds: an up that comes within this time of the down, and was not intercepted, is
	 * left to the children as a click.
	 */
	private static final int MAX_CLICK_DURATION = 300;
	
	// ************ MEMBER DATA ***************
	private int mCollapsedHeightStart = 0; // collapsed height the content returns to
	private HiddenHeadlineTextView mRevealView;
	private int mCoveredFadeColor = DEFAULT_FADE_COLOR;
	private int mCollapsedHeight = 0; // current content height, updated while dragging
	private int mCollapsedBottomPadding = 0;
	/**
	 * Full expanded height of the content, set by onMeasure; it is the upper bound for drags and
	 * the target of an expanding toggle.
	 */
	private int mContentHeight = 0;
	/**
	 * Y of the last down seen in onInterceptTouchEvent; it is used for the drag threshold and, in
	 * onTouchEvent, to tell a finger above the start point from one below it.
	 */
	private int mInitialMotionY;
	private int mAnimationDuration = 0;
	private boolean mIsTouchEventEnable = true; // when false, touch handling is left to LinearLayout
	private boolean mIsUsingDragViewTouchEvents;	// if true, move events are not intercepted by the panel
	private View mHandle;
	private View mContent;
	private View mShadow;
	private boolean mExpanded = false;
	private boolean mExpandablePanelRestore = false; // true after a state restore until the next toggle animation ends
	private FadeInOutAnimation mFadeInOutAnimation;
	private HeadlineStateObserver mHeadlineStateObserver;
	private boolean mIsShadowInteractive = true;
	/**
	 * Density-scaled tap distance; for example, density 2.0 gives (int)(30 * 2.0 + 0.5) = 60
	 * pixels.
	 */
	private int mTapThreshold;
	private int mHandleId;
	private int mContentId;
	private int mShadowId;
	private int mRevealId;
	private int mDefCollapsedHeight;// headline bar collapsed height
	private DefaultOnExpandListener mDefaultOnExpandListener = new DefaultOnExpandListener();
	/**
	 * Held in a HashSet, so adding the same listener twice registers it once and the call order is
	 * unspecified.
	 */
	private Set<OnExpandListener> mListeners = new HashSet<OnExpandListener>();
	private Set<VisibilityChangeListener> mVisibilityChangeListener = new HashSet<VisibilityChangeListener>();
	private ExpandablePanelFocusChanged mExpandablePanelFocusChanged;


	/**
	 * Float.MIN_VALUE marks that no move has been seen yet in the current gesture, so the first
	 * move only records its position.
	 */
	private float mLastY = Float.MIN_VALUE;
	/**
	 * Sign of the latest movement: 1 downward, -1 upward, 0 unknown; a short release uses it to
	 * pick the toggle direction.
	 */
	private float mLastDirection = 0;
	private long mStartClickTime;
	private float mSlideOffset = 1.0f; // Uses to have the shadow interpolate with the animation
	private float mHandleButtonInitialMotionY;
	/**
	 * Set once a move on the handle exceeds MOVE_THRESHOLD; while both it and mExpanded are true,
	 * the handle's events drive the panel's drag.
	 */
	private boolean isHandleButtomEnable = false;
	/**
	 * Set by a click on the reveal view and consumed by revealIfNeeded.
	 */
	private boolean mFlagRevealNeeded;

	// ************ INTERFACE METHODS ***************
	public interface OnExpandListener {
	    /**
	     * Called from toggle before the animation starts, so the content height has not changed
	     * yet when these run.
	     */
	    public void onExpand(View handle, View content);
	    public void onCollapse(View handle, View content);
	}
	
	/**
	 * Receives drag progress from the panel: FOCUS_MOVE on each processed drag move and FOCUS_UP
	 * when a gesture ends or is cancelled.
	 */
	public interface ExpandablePanelFocusChanged {
	   public int FOCUS_UP = 1;
	   public int FOCUS_DOWN = 2;
	   public int FOCUS_MOVE = 3;
	   public void onFocusChanged(int focus);
	}
	
    /**
     * Notified from onVisibilityChanged with the new visibility value.
     */
    public interface VisibilityChangeListener {
        void onVisibilityChanged(int visibility);
    }
	
	// ************ PUBLIC METHODS ***************

	public ExpandablePanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the constructor stops here, so no attributes are read and the child
		// ids stay 0.
		if (isInEditMode()) {
			return;
		}
		// Indices 0 to 3 are the handle, content, shadow and reveal ids, and each is required; 4
		// is the starting collapsed height, 5 the animation duration (300 ms by default) and 6 the
		// bottom padding.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ExpandablePanel, 0, 0);

		mCollapsedHeight = (int)a.getDimension(4, 0);
		mCollapsedHeightStart = mCollapsedHeight;
		mAnimationDuration = a.getInteger(5, 300);
		mCollapsedBottomPadding = (int)a.getDimensionPixelSize(6, 0);
		final float density = getResources().getDisplayMetrics().density;
		mTapThreshold = (int) (TAP_THRESHOLD * density + 0.5f);
		mDefCollapsedHeight = getResources().getDimensionPixelSize(R.dimen.headline_bar_collapsed_height);

		int handleId = a.getResourceId(0, 0);
		if (handleId == 0) {
			throw new IllegalArgumentException("The handle attribute is required and must refer " +
					"to a valid child.");
		}

		int contentId = a.getResourceId(1, 0);
		if (contentId == 0) {
			throw new IllegalArgumentException("The content attribute is required and must refer " +
					"to a valid child.");
		}

		int shadowId = a.getResourceId(2, 0);
		if (shadowId == 0) {
			throw new IllegalArgumentException("The shadow attribute is required and must refer " +
					"to a valid child.");
		}

		int revealId=a.getResourceId(3, 0);
		if (revealId == 0) {
			throw new IllegalArgumentException("The reveal attribute is required and must refer " +
					"to a valid child.");
		}
		
		mHandleId = handleId;
		mContentId = contentId;
		mShadowId = shadowId;
		mRevealId=revealId;

		setSaveEnabled(true);
		a.recycle();
		
		// Created here, but it only listens between onAttachedToWindow and onDetachedFromWindow.
		mHeadlineStateObserver = new HeadlineStateObserver();
	}
	
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    // Registration is paired with removal in onDetachedFromWindow, so a detached panel stops
	    // reacting to headline updates.
	    getHeadlinesManager().registerHeadlinesUpdatesListener(mHeadlineStateObserver);
	}
	
	@Override
	public void onDetachedFromWindow() {
	    super.onDetachedFromWindow();
	    getHeadlinesManager().unregisterHeadlinesUpdatesListener(mHeadlineStateObserver);
	}
	
	private HeadlinesManager getHeadlinesManager() {
	    // The application context must be a WSIApp, otherwise the cast throws ClassCastException.
	    return ((WSIApp)(getContext().getApplicationContext())).getHeadlinesManager();
	}
	
	/**
	 * If false, touch events are handled by LinearLayout instead of the panel
	 * @param isEnable
	 */
	public void setTouchEventEnable(boolean isEnable) {
		// Checked at the start of onInterceptTouchEvent and onTouchEvent; setOpenEnabled changes
		// it whenever the headline counts change.
		mIsTouchEventEnable = isEnable;
	}	
	
	public void setEnableDragViewTouchEvents(boolean isUsing) {
		// When true, move events go to LinearLayout's interception instead of the panel's drag
		// threshold; a drag on the expanded handle resets it to false.
		mIsUsingDragViewTouchEvents = isUsing;
	}	
	
	/**
	 * If false, the shadow does not become clickable when the panel expands
	 * @param isInteractive
	 */
	public void setShadowInteractive(boolean isInteractive) {
		// Read in DefaultOnExpandListener.onExpand, so a change takes effect at the next expand.
		mIsShadowInteractive = isInteractive;
	}
	
	public void setCoveredFadeColor(int color) {
		mCoveredFadeColor = color;
		// The shadow only picks up the new color the next time initShadow runs.
		invalidate();
	}
	
	public void setOnExpandListener(OnExpandListener listener) {
		// This adds to the set, so listeners added earlier stay registered.
		mListeners.add(listener);
	}
	
	public void setStartCollapsedHeight(int height) {
        // Resets the content's layout height at once to the new collapsed height, whatever state
        // the panel is in.
        mCollapsedHeightStart = height;
        initHeaderSize();
        requestLayout();
	}
    
	public void setCollapsedHeight(int height) {
        // Stored only; drag moves later overwrite it with the current content height.
        mCollapsedHeight = height;
        requestLayout();
    }
	
	public void revealIfNeeded() {
	    if (mFlagRevealNeeded) {
	        // Slides the panel back to its natural position over 100 ms, undoing the upward shift
	        // that updateContentView applies.
	        animate().translationY(0).setDuration(100).start();
            if (!isExpanded() && (mHeadlineStateObserver.hasItemWithThumbnail || mHeadlineStateObserver.totalCount > 1)) {
                // measure the content again so that the panel opens to the height of the revealed rows too
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                // Opens only when the panel is collapsed and the observer last saw a thumbnail or
                // more than one headline; totalCount includes dismissed items.
                toggle();
            }

            // Cleared so that later calls do nothing until the reveal view is clicked again.
            mFlagRevealNeeded = false;
	    }
	}
	
	public void updateContentView(int availableCount) {
        ViewGroup.LayoutParams params = mContent.getLayoutParams();
        // Pins the content to the last measured full height; while mContentHeight is still 0, the
        // current height is kept.
        if (mContentHeight > 0) {
            params.height = mContentHeight;
        }
        mContent.setLayoutParams(params);
        
        if (availableCount <= 1) {
            if (availableCount == 0) {
                // With nothing to show, the panel is moved up by the headline bar's collapsed
                // height, out of its normal position.
                animate().translationY(-mDefCollapsedHeight).setDuration(100).start();
            } else if (getTranslationY() != 0) {
                // With one item, the panel is moved back only if it was shifted.
                animate().translationY(0).setDuration(100).start();
            }

            // toggle flips whatever the current state is, so this expands a collapsed panel as
            // well as collapsing an expanded one.
            if (!mHeadlineStateObserver.hasItemWithThumbnail) {
                toggle();
            }
        }
	}

	public void setAnimationDuration(int animationDuration) {
		// Applies to toggles started later; a running ExpandAnimation keeps its own duration.
		mAnimationDuration = animationDuration;
	}
	
	public void setCollapsedBottomPadding(int padding) {
		mCollapsedBottomPadding = padding;
		invalidate();
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	public boolean isExpandablePanelRestored() {
		return mExpandablePanelRestore;
	}

	public void setExpandablePanelRestore(boolean restore) {
		mExpandablePanelRestore = restore;
	}
	
	public void setExpandablePanelFocusChanged (ExpandablePanelFocusChanged focusChanged) {
		mExpandablePanelFocusChanged = focusChanged;
	}

	/**
	 * Toggle the expandable view. Expands
	 * it by default
	 */
	public synchronized void toggle() {
		Animation anim;
		// The animation always starts from the content's current layout height, so a toggle after
		// a partial drag continues from where the finger left it; for example, 180 collapsing to a
		// start height of 60 moves by -120.
		if (mExpanded) {
			anim = new ExpandAnimation(
					mContent.getLayoutParams().height,
					mCollapsedHeightStart);
			// Listeners and the shadow's clickability are updated before the animation runs.
			mDefaultOnExpandListener.onCollapse(mHandle, mContent);
		} else {
			anim = new ExpandAnimation(
					mContent.getLayoutParams().height,
					mContentHeight);
			mDefaultOnExpandListener.onExpand(mHandle, mContent);
		}
		anim.setDuration(mAnimationDuration);
		anim.setAnimationListener(new Animation.AnimationListener() {
		    @Override
		    public void onAnimationStart(Animation animation) {
		    }
		    
		    @Override
		    public void onAnimationRepeat(Animation animation) {
		    }
		    
		    @Override
		    public void onAnimationEnd(Animation animation) {
		        // The restore flag set by onRestoreInstanceState lasts until the first toggle
		        // animation finishes.
		        mExpandablePanelRestore = false;
		    }
		});
		mContent.startAnimation(anim);
		// The flag flips at once, not when the animation ends, so isExpanded reports the target
		// state during the animation.
		mExpanded = !mExpanded;
	}

	public void setVisibilityWithAnimation(int visibility) {
	    // Nothing happens when the panel already has the requested visibility.
	    if (visibility != getVisibility()) {
		    if (visibility == VISIBLE) {
		        mFadeInOutAnimation = new FadeInOutAnimation(this, FadeInOutAnimation.EXPAND);
	            // Expanding grows from 0 to the collapsed start height, not to the view's current
	            // height.
	            mFadeInOutAnimation.setHeight(mCollapsedHeightStart);
		    } else {
                mFadeInOutAnimation = new FadeInOutAnimation(this, FadeInOutAnimation.COLLAPSE);
		    }
	        // Runs on the panel itself; the animation object is kept so that
	        // isVisibilityAnimationEnded can query it.
	        startAnimation(mFadeInOutAnimation);
		}
	}

    public boolean isVisibilityAnimationEnded() {
        // Also true when no visibility animation has ever been started.
        return mFadeInOutAnimation == null || mFadeInOutAnimation.hasEnded();
    }
	
   public void setVisibilityChangeListener(VisibilityChangeListener listener) {
	    mVisibilityChangeListener.add(listener);
	}
	
	
	public boolean isExpandedHeightEqualsWithStartHeight() {
		// True when expanding would not change the content height.
		return mContentHeight == mCollapsedHeightStart;
	}
	
	public boolean isContentVisible() {
		return mContent.getVisibility() == VISIBLE;
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
	    super.onVisibilityChanged(changedView, visibility);
	    
	    // This is also called when an ancestor's visibility changes, so the value passed on is the
	    // new visibility of changedView, which need not be this view.
	    if (mVisibilityChangeListener != null) {
	        for (VisibilityChangeListener listener : mVisibilityChangeListener) {
	            listener.onVisibilityChanged(visibility);
	        }
	    }
	}
	
    @Override
	protected Parcelable onSaveInstanceState() {
		Parcelable superState = super.onSaveInstanceState();
		ExpandablePanelState ss = new ExpandablePanelState(superState);
		ss.mExpanded = mExpanded;
		ss.mIsUsingDragViewTouchEvents = mIsUsingDragViewTouchEvents;
		ss.mCollapsedHeightStart = mCollapsedHeightStart;
		ss.mCollapsedHeight = mCollapsedHeight;
		ss.mContentHeight = mContentHeight;
		// Refreshes mSlideOffset from the content's current height, so the saved color matches
		// what is shown.
		initShadow();
		ss.mShadowColor =  getShadowColor();
		// Children are saved into the panel's own array, not the window's, matching
		// dispatchSaveInstanceState, which freezes only this view; entries are keyed by child view
		// id.
		ss.childrenStates = new SparseArray();
        ss.mTranslateY = getTranslationY();
		for (int i = 0; i < getChildCount(); i++) {
		    getChildAt(i).saveHierarchyState(ss.childrenStates);
		}
		return ss;
	}
    
    @Override
    protected void onRestoreInstanceState(Parcelable state) {
		// The cast assumes the state was produced by onSaveInstanceState above.
		ExpandablePanelState ss = (ExpandablePanelState) state;
		super.onRestoreInstanceState(ss.getSuperState());
        for (int i = 0; i < getChildCount(); i++) {
            // Children are restored before the panel's own fields, mirroring the save.
            getChildAt(i).restoreHierarchyState(ss.childrenStates);
        }
		mExpanded = ss.mExpanded;
		// Marks that the panel came from saved state; the flag is cleared at the end of the next
		// toggle animation.
		mExpandablePanelRestore = true;
		mIsUsingDragViewTouchEvents = ss.mIsUsingDragViewTouchEvents;
		mCollapsedHeightStart = ss.mCollapsedHeightStart;
		mCollapsedHeight = ss.mCollapsedHeight;
		mContentHeight = ss.mContentHeight;
		mShadow.setBackgroundColor(ss.mShadowColor);
		// The shadow takes clicks only if the panel was expanded, and then a click collapses it.
		mShadow.setClickable(mExpanded);
		if (mExpanded) {
			mShadow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggle();
				}
			});
		}
		setTranslationY(ss.mTranslateY);
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        /*
        * children states are saved in onSaveInstanceState(), so only this view is frozen here
        */
        super.dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        /*
         * children states are restored in onRestoreInstanceState(), so only this view is thawed here
         */
        super.dispatchThawSelfOnly(container);
    }

    /**
     * Saved form of the panel; fields are written and read in one fixed order, so any new field
     * must go into both writeToParcel and the Parcel constructor at the same position.
     */
    public static class ExpandablePanelState extends BaseSavedState {
	
		private boolean mExpanded;
		private int mCollapsedHeightStart;
		private int mCollapsedHeight;
		private int mContentHeight;
		private int mShadowColor;
        private SparseArray childrenStates;
        private boolean mIsUsingDragViewTouchEvents;
        private float mTranslateY;
	
		ExpandablePanelState(Parcelable superState) {
			super(superState);
		}
		
		@Override
		public String toString() {
			return "ExpandablePanelState [mExpanded=" + mExpanded + "] " + Integer.toHexString(System.identityHashCode(this));
		}
		
		/**
		 * Implement the Parcelable interface
		 */
		public static final ClassLoaderCreator<ExpandablePanelState> CREATOR = new ClassLoaderCreator<ExpandablePanelState> () {
			@Override
			public ExpandablePanelState createFromParcel(Parcel in, ClassLoader classLoader) {
				// The class loader is passed on so the children's states in the sparse array can
				// be unmarshalled.
				return new ExpandablePanelState(in, classLoader);
			}

			@Override
			public ExpandablePanelState createFromParcel(Parcel in) {
				// Without a given loader, the loader of this class is used.
				return new ExpandablePanelState(in, ExpandablePanelState.class.getClassLoader());
			}
			
			@Override
			public ExpandablePanelState[] newArray(int size) {
				return new ExpandablePanelState[size];
			}
		};
		
		private ExpandablePanelState(Parcel in, ClassLoader classLoader) {
			super(in);
			// Booleans are stored as single bytes, 1 for true and 0 for false.
			mExpanded = in.readByte() != 0;
			mIsUsingDragViewTouchEvents = in.readByte() != 0;
			mCollapsedHeightStart = in.readInt();
			mCollapsedHeight = in.readInt();
			mContentHeight = in.readInt();
			mShadowColor = in.readInt();
            childrenStates = in.readSparseArray(classLoader);
            mTranslateY = in.readFloat();
		}

		@Override
		public void writeToParcel(Parcel out, int flags) {
			super.writeToParcel(out, flags);
			out.writeByte((byte) (mExpanded ? 1 : 0));
			out.writeByte((byte) (mIsUsingDragViewTouchEvents ? 1 : 0));
			out.writeInt(mCollapsedHeightStart);
			out.writeInt(mCollapsedHeight);
			out.writeInt(mContentHeight);
			out.writeInt(mShadowColor);
            out.writeSparseArray(childrenStates);
            out.writeFloat(mTranslateY);
		}
	}

	// ************ SUPER CLASS METHODS ***************

	@Override
	protected void onFinishInflate() {
		// Children can be looked up only after inflation has finished, so the ids read in the
		// constructor are resolved here; the handle and content must exist or inflation fails.
		super.onFinishInflate();

		mHandle = findViewById(mHandleId);
		if (mHandle == null) {
			throw new IllegalArgumentException("The handle attribute is must refer to an existing"
					+ " child.");
		}
		// A tap on the handle toggles; the touch listener below passes events to the handle's own
		// onTouchEvent, so this click still fires when no drag takes over.
		mHandle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggle();
			}
		});
		
		// A vertical drag on the handle moves the panel while it is expanded
		mHandle.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                float Y =  event.getY();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        // Y is in the handle's coordinates, so the threshold is measured from the
                        // handle's own down position.
                        mHandleButtonInitialMotionY = Y;
                    break;
                    case MotionEvent.ACTION_UP:
                        mHandleButtonInitialMotionY = Float.MIN_VALUE;
                        isHandleButtomEnable = false;
                    break;
                    case MotionEvent.ACTION_MOVE:
                        float deltaY = Y - mHandleButtonInitialMotionY;
                        // Once exceeded, the flag stays set until up or cancel.
                        if (Math.abs(deltaY) > MOVE_THRESHOLD) {
                            isHandleButtomEnable = true;
                        }
                    break;
                    case MotionEvent.ACTION_CANCEL:
                        mHandleButtonInitialMotionY = Float.MIN_VALUE;
                        isHandleButtomEnable = false;
                    break;
                }
                
                // Only an expanded panel can be dragged from the handle; clearing
                // mIsUsingDragViewTouchEvents forces the panel's own drag handling on.
                if (mExpanded && isHandleButtomEnable) {
                    mIsUsingDragViewTouchEvents = false; 
                    return ExpandablePanel.this.onTouchEvent(event);
                }
                // Otherwise the handle processes the event normally, including clicks.
                return mHandle.onTouchEvent(event);
            }
        });

		mContent = findViewById(mContentId);
		if (mContent == null) {
			throw new IllegalArgumentException("The content attribute must refer to an existing"
					+ " child.");
		}
		
		mShadow = findViewById(mShadowId);
		// A shadow click collapses the panel; the shadow starts non-clickable, and only onExpand
		// or a restore of an expanded panel enables it.
		mShadow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggle();
			}
		});
		mShadow.setClickable(false);

		mRevealView = (HiddenHeadlineTextView) Ui.viewById(this, mRevealId);
		mRevealView.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		        // Moves the content and handle above the other children in drawing order; the
		        // panel itself opens later, when revealIfNeeded is called.
		        mContent.bringToFront();
		        mHandle.bringToFront();
		        mFlagRevealNeeded = true;
		    }
		});
		// Starts the content at the collapsed height.
		initHeaderSize();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// First, measure how big the content wants to be
		mContent.measure(widthMeasureSpec, 0);
		// A height spec of 0 is UNSPECIFIED mode, so the content reports its natural height.
		// mContentHeight becomes the smaller of that height and the panel's previous height minus
		// the bottom padding; for example, panel 800, padding 100 and content 900 give 700, while
		// content 500 gives 500. Results that are not positive keep the old value, as happens
		// before the first layout, when getHeight is 0.
		if (getHeight() < (mContent.getMeasuredHeight() + mCollapsedBottomPadding)) {
			if ((getHeight() - mCollapsedBottomPadding) > 0) { 
				mContentHeight =  (getHeight() - mCollapsedBottomPadding);
			}
		} else {
			if (mContent.getMeasuredHeight() > 0) {
				mContentHeight = mContent.getMeasuredHeight();
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
	    
	    // When disabled, interception is left to LinearLayout, which lets events through to the
	    // children.
	    if (mIsTouchEventEnable) {
	        
    		final int action = MotionEventCompat.getActionMasked(e);
    
    		final float y = e.getY();
    		float dy;
    		switch (action) {
    			case MotionEvent.ACTION_DOWN:
    			    // Down is never intercepted, so children still see it; its position and time
    			    // start both the drag check and the click check.
    			    mInitialMotionY = (int) y;
    				mStartClickTime = System.currentTimeMillis();
    				return false;
    			case MotionEvent.ACTION_MOVE:
    				// With drag-view events on, the panel's threshold is skipped and the panel
    				// never takes over the move.
    				if (mIsUsingDragViewTouchEvents) {
    				    return super.onInterceptTouchEvent(e);
    				}
    				dy = y - mInitialMotionY;
    				// Past the threshold the gesture is taken from the children and continues in
    				// onTouchEvent.
    				if (Math.abs(dy) > MOVE_THRESHOLD) {
    					return true;
    				}
    				// falls through
    			case MotionEvent.ACTION_UP:	    			    
    			    // A move below the threshold also lands here, so FOCUS_UP is reported during
    			    // small moves too.
    			    onFocusChanged(ExpandablePanelFocusChanged.FOCUS_UP);
    			    long clickDuration = System.currentTimeMillis() - mStartClickTime;
    				// Within the click time the event stays with the children; after it, control
    				// falls into the cancel case and FOCUS_UP is sent a second time.
    				if (clickDuration < MAX_CLICK_DURATION) {
                        return false;
                    }
    				// falls through
    			case MotionEvent.ACTION_CANCEL:
    			    onFocusChanged(ExpandablePanelFocusChanged.FOCUS_UP);
    				return false;
    			default:
    				return false;
    		}
	    } else {
            return super.onInterceptTouchEvent(e);
	    }
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e) {
	    
		// Only moves, ups and cancels are handled; any other action, such as down, returns false
		// when enabled.
		if (mIsTouchEventEnable) {
    		final int action = MotionEventCompat.getActionMasked(e);
    		final float y = e.getY();
    		float yd;
    		switch (action) {
    		    case MotionEvent.ACTION_MOVE:
    			    // The first move after interception only records mLastY, because there is no
    			    // previous position to take a difference from.
    			    if (mLastY != Float.MIN_VALUE) {
    				    float dist = y - mLastY;
    				    final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
    				    // While the finger is above the down point, a step is applied unless it
    				    // would take the height below mCollapsedHeightStart; otherwise a step is
    				    // applied only if the result stays below mContentHeight. For example, a
    				    // height of 200 with dist -30 becomes 170.
    				    if (mInitialMotionY > mLastY) {
    					    if (!((lp.height + dist) < mCollapsedHeightStart)) {
    						    lp.height = (int) (lp.height + dist);
    					    }
    				    } else {
    					    if ((mContentHeight > ((lp.height + dist)))) {
    						    lp.height = (int) (lp.height + dist);
    					    }
    				    }
    				    // This clamp keeps the height within mCollapsedHeightStart and
    				    // mContentHeight even if the starting height was already outside that
    				    // range.
    				    if (lp.height > mContentHeight) {
    					    lp.height = mContentHeight;
    				    } else if (lp.height < mCollapsedHeightStart) {
    					    lp.height = mCollapsedHeightStart;
    				    }
    				    // lp is changed in place now but applied on a later frame, where
    				    // mCollapsedHeight and the shadow tint are updated from it.
    				    post(new Runnable() {
    						
    					    @Override
    					    public void run() {
    						    mCollapsedHeight = lp.height; // Update the current global valueOf the dragview
    						    mContent.setLayoutParams(lp);
    						    initShadow();
    					    }
    				    });
    				    onFocusChanged(ExpandablePanelFocusChanged.FOCUS_MOVE);
    				    invalidate();
    			    }
    				mLastY = y;
    				if (e.getHistorySize() > 0) {
    					// The direction is measured against the oldest batched sample of this
    					// event, so it reflects only the latest movement.
    					mLastDirection = Math.signum(mLastY - e.getHistoricalY(0));
    				}
    				return true;
    			case MotionEvent.ACTION_CANCEL:
    			    // Reports FOCUS_UP; the event is not consumed.
    			    onFocusChanged(ExpandablePanelFocusChanged.FOCUS_UP);
    			    break;
    			case MotionEvent.ACTION_UP:
    			    onFocusChanged(ExpandablePanelFocusChanged.FOCUS_UP);
    				// A release within mTapThreshold of the down point sets mExpanded to the
    				// opposite of the wanted state so the toggle below lands on it: a last
    				// direction of -1 (upward) sets true and collapses, while 1 or 0 sets false
    				// and expands. A longer drag just toggles from the current state.
    				yd = mLastY - mInitialMotionY;			
    				if (Math.abs(yd) < mTapThreshold) { // a short move toggles according to the last drag direction
    					mExpanded = mLastDirection < 0;
    				}
    				toggle();
    				mLastDirection = 0;
    				// Restores the no-move sentinel for the next gesture.
    				mLastY = Float.MIN_VALUE;
    			return true;
    		}
    		return false;
	    } else {
            return super.onTouchEvent(e);
	    }
	}
	
	private void onFocusChanged(int focus) {
		// Does nothing when no focus listener is set.
		if (mExpandablePanelFocusChanged != null) {
			mExpandablePanelFocusChanged.onFocusChanged(focus);
		}
	}
	
	private void initShadow() {
		// Order matters: the offset must be current before the color is derived from it.
		updateSlideOffset();
		mShadow.setBackgroundColor(getShadowColor());
	}
	
	private void updateSlideOffset() {
		final ViewGroup.LayoutParams lp = mContent.getLayoutParams();
		// Progress of the content between its collapsed and full heights; for example, collapsed
		// 100, full 500 and current 300 give 200 / 400 = 0.5. Heights below the collapsed height
		// count as 0.
		float range = mContentHeight - mCollapsedHeightStart;
		mSlideOffset =  ((lp.height >= mCollapsedHeightStart ? (lp.height - mCollapsedHeightStart) : 0f) / range);
	}
	
	private int getShadowColor() {
	    // Only the alpha byte is scaled; for example, the default alpha 0x99 (153) at offset 0.5
	    // becomes 76 (0x4C), with the RGB bits unchanged.
	    int baseAlpha = (mCoveredFadeColor & 0xff000000) >>> 24;
	    int alpha = (int) (baseAlpha * mSlideOffset);
	    return alpha << 24 | (mCoveredFadeColor & 0xffffff);
	}
	
	private void initHeaderSize(){
		// Writes the start height into the content's existing layout params, so the content must
		// already have params.
		ViewGroup.LayoutParams lp = mContent.getLayoutParams();
		lp.height = mCollapsedHeightStart;
		mContent.setLayoutParams(lp);
	}
	
	/**
	 * Animates the content's layout height linearly in the interpolated time from a start height
	 * to an end height; for example, 50 to 250 gives 150 halfway. The shadow tint is refreshed on
	 * each frame.
	 */
	private class ExpandAnimation extends Animation {
		private final int mStartHeight;
		private final int mDeltaHeight;
				
		public ExpandAnimation(int startHeight, int endHeight) {
			mStartHeight = startHeight;
			mDeltaHeight = endHeight - startHeight;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			ViewGroup.LayoutParams lp = mContent.getLayoutParams();
			lp.height = (int) (mStartHeight + mDeltaHeight * interpolatedTime);
			mContent.setLayoutParams(lp);
			initShadow();
		}
		
		@Override
		public boolean willChangeBounds() {
			// Tells the framework the animation changes the view's size, so layout is redone for
			// each frame.
			return true;
		}
	}
	
    /**
     * Grows the panel itself from 0 to a given height, or shrinks it from its current height to 0,
     * then sets it back to WRAP_CONTENT or hides it with GONE. The panel's layout params must be
     * RelativeLayout.LayoutParams, or the constructor throws ClassCastException.
     */
    private static class FadeInOutAnimation extends Animation {
        
        private static final int EXPAND = 0;
        private static final int COLLAPSE = 1;
        
        private int mType;
        private RelativeLayout.LayoutParams mLayoutParams; 
        private View mView;
        private int mEndHeight;

        public FadeInOutAnimation(View view, int type) {
            setDuration(EXPANDABLE_PANEL_VISIBILITY_DURATION);
            mView = view;
            // The default end height is the current height, which a collapse uses; an expand
            // overrides it through setHeight.
            mEndHeight = mView.getHeight();
            mLayoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
            mType = type;
            if (mType == EXPAND) {
                mLayoutParams.height = 0;
            } else {
                mLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            // The view is made visible in both modes so a collapse can be seen; it is hidden only
            // on the last frame.
            view.setVisibility(View.VISIBLE);
        }
        
        public void setHeight(int height) {
            mEndHeight = height;
        }
        
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // For example, with an end height of 120, at 0.25 an expand is 30 pixels tall and a
            // collapse is 90.
            if (interpolatedTime < 1.0f) {
                if (mType == EXPAND) {
                    mLayoutParams.height = (int) (mEndHeight * interpolatedTime);
                } else {
                    mLayoutParams.height = (int) (mEndHeight * (1 - interpolatedTime));
                }
                mView.requestLayout();
            } else {
                // At the end an expanded panel returns to WRAP_CONTENT, so it sizes to its
                // children again.
                if (mType == EXPAND) {
                    mLayoutParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                    mView.requestLayout();
                } else {
                    mView.setVisibility(View.GONE);
                }
            }
        }
    }
    
    /**
     * Forwards to every registered listener, skipping null entries, and keeps the shadow's
     * clickability in step with the state.
     */
    private class DefaultOnExpandListener implements OnExpandListener {
        @Override
		public void onCollapse(View handle, View content) {
        	for (OnExpandListener listener : mListeners) {
        		if (listener != null) {
        			listener.onCollapse(handle, content);
        		}
        	}
        	// On collapse the tint is refreshed at once from the content's height at this moment,
        	// before the animation has moved it.
        	initShadow();
        	mShadow.setClickable(false);
        }

        @Override
		public void onExpand(View handle, View content) {
            for (OnExpandListener listener : mListeners) {
                if (listener != null) {
	                listener.onExpand(handle, content);
                }
            }
        	// The shadow accepts clicks only if setShadowInteractive last allowed it.
        	mShadow.setClickable(mIsShadowInteractive);
        }
    }
    
    /**
     * Keeps the latest headline counts for revealIfNeeded and turns touch and shadow interaction
     * on or off.
     */
    private class HeadlineStateObserver implements HeadlinesUpdatesListener  {
        boolean hasItemWithThumbnail = false;
        int totalCount = 0;
        @Override
        public void onHeadlineUpdated(WSILocation wsiLocation, Set<HeadlineItem> activeHeadlineItems) {
             // Both values are rebuilt on each update; totalCount includes dismissed items, while
             // the thumbnail flag looks only at items that are not dismissed.
             hasItemWithThumbnail = false;
             totalCount = 0;
             int dismissCount = 0;
             HeadlinesManager headlinesManager = getHeadlinesManager();
             for (HeadlineItem headlineItem : activeHeadlineItems){    
                 if(headlinesManager.isDismissed(headlineItem)){
                     dismissCount++;
                  }else if(headlineItem.hasThumbnail()){
                      hasItemWithThumbnail = true;
                  }
                 totalCount++;  
             }
          // Net effect: with every item dismissed, or no items at all, opening is disabled; with
          // exactly one active item it is enabled only if that item has a thumbnail; with two or
          // more active items it is enabled.
          if(totalCount != dismissCount){
             if((totalCount - dismissCount) == 1){
                 if(isExpanded()){   
                     if(!hasItemWithThumbnail){
                         setOpenEnabled(false);
                     }else{
                         setOpenEnabled(true);
                     }
                 }else{
                     setOpenEnabled(hasItemWithThumbnail);           
                 }
               }
             else{
              switch (totalCount){             
                  case 0:
                      setOpenEnabled(false);
                      break;
                  case 1:   
                      setOpenEnabled(dismissCount != totalCount ? false : true);
                      break;
                  case 2:
                    if((totalCount - dismissCount) > 1 ){
                      setOpenEnabled(true);
                    }else{
                      setOpenEnabled(hasItemWithThumbnail);
                    } 
                  setOpenEnabled(true);
                  break;  
                   default: 
                       setOpenEnabled(totalCount == dismissCount ? false : true);
                       break;
               }
           }
          }else{
            setOpenEnabled(false);
          }
             
             
    }

    /**
     * Touch handling changes immediately, but shadow interactivity only takes effect at the next
     * expand; the handle's click listener is not affected.
     */
    private void setOpenEnabled(boolean enable) { 
        setShadowInteractive(enable);
        setTouchEventEnable(enable);
	}
    }
}
