/*
 * Shows a weather card for one location: a large current temperature, a condition description, a
 * feels-like value, a condition icon and a column of detail rows, drawn over background bitmaps
 * that match the weather. The constructor picks a layout from the Type, and onViewCreated looks up
 * the views and builds the detail rows. onWeatherUpdated fills the text and icon, then loads
 * background bitmaps on an AsyncTask whenever the measured view height changes. mLastWeatherHash
 * and mWxBitmaps are shared across these steps, and onViewCreated and onAttach reset the hash so
 * the next update redraws. In DEBUG builds, taps cycle through background images.
 */
package com.belronor.android.framework.app.ui.widget.cards.weather.currentweather;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.MetricAffectingSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.app.settings.skin.BackgroundImage;
import com.belronor.android.framework.app.settings.skin.WSIAppSkinSettings;
import com.belronor.android.framework.app.settings.skin.WSIAppSkinSettingsParserImpl;
import com.belronor.android.framework.app.settings.ui.CardConfiguration;
import com.belronor.android.framework.app.ui.widget.cards.CardUtil;
import com.belronor.android.framework.app.ui.widget.cards.weather.CardWeather;
import com.belronor.android.framework.app.weather.WeatherForecastObservation;
import com.belronor.android.framework.app.weather.WeatherInfo;
import com.belronor.android.framework.map.settings.measurementunits.WSIMapMeasurementUnitsSettings;
import com.belronor.android.framework.utils.DateTimeHelper;
import com.belronor.android.framework.utils.ResourceUtils;
import com.belronor.android.framework.utils.StringsHelper;
import com.belronor.android.framework.utils.Ui;
import com.belronor.android.framework.utils.UnitsConvertor;
import com.belronor.android.framework.utils.WSIAppBitmapUtils;
import com.belronor.android.framework.utils.WSIResUtils;
import com.belronor.android.weather.R;
import com.belronor.android.weather.ui.widget.customfont.CustomFontTextView;
import com.belronor.android.weather.utils.WeatherAppUtilConstants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class CurrentWeather extends CardWeather implements View.OnClickListener, View.OnTouchListener
{
	/**
	 * Upper bound in pixels for the notch size, and so for how far the detail background is pulled
	 * up over the summary in Combo mode.
	 */
	private static final float MAX_NOTCH_WIDTH = 40;
	private static final int DESCENDER_DP = 3;

	public enum Type
	{
		Summary, Detail, Combo
	}

	/**
	 * Each constant supplies the label text, the value view and the code that fills that value for
	 * one detail row; buildUI adds the rows in declaration order.
	 */
	enum WxParameters
	{

		HUMIDITY
		{
			@Override
			public void updateWx(TextView view, WeatherInfo wxInfo, CurrentWeather card)
			{
				// A null or empty humidity shows the NO_DATA placeholder; otherwise a percent sign
				// is appended, e.g. "65" becomes "65%".
				String curHum = wxInfo.getCurrentForecastObs().getHumidity();
				view.setText((curHum == null || "".equals(curHum)) ? WeatherAppUtilConstants.NO_DATA : curHum + "%");
			}

			@Override
			public TextView createView(Context ctx)
			{
				return new CustomFontTextView(ctx);
			}

			public void setLabel(TextView label)
			{
				label.setText(R.string.current_condition_humidity);
			}
		},

		DEWPOINT
		{
			@Override
			public void updateWx(TextView view, WeatherInfo wxInfo, CurrentWeather card)
			{
				view.setText(StringsHelper.getTemperatureString(view.getResources(), wxInfo.getCurrentForecastObs()
						.getDewPtF(), wxInfo.getCurrentForecastObs().getDewPtC(), true, null, card
						.getMeasureUnitSettings()));
			}

			@Override
			public TextView createView(Context ctx)
			{
				return new CustomFontTextView(ctx);
			}

			public void setLabel(TextView label)
			{
				label.setText(R.string.current_condition_dewPoint);
			}
		},

		WIND
		{
			@Override
			public void updateWx(TextView view, WeatherInfo wxInfo, CurrentWeather card)
			{
				// Any non-zero speed shows the cardinal direction (when present) before the speed,
				// in capitals; zero shows the calm text with normal case, so the caps flag is set
				// on both paths because the view is reused across updates.
				if (wxInfo.getCurrentForecastObs().getWndSpdMph() != 0)
				{
					view.setAllCaps(true);
					String curwindDir = wxInfo.getCurrentForecastObs().getWndDirCardinal();
					view.setText((TextUtils.isEmpty(curwindDir) ? "" : curwindDir + " ")
							+ StringsHelper.getSpeedString(view.getResources(), wxInfo.getCurrentForecastObs()
									.getWndSpdMph(), false, card.getMeasureUnitSettings()));
				} else
				{
					view.setAllCaps(false);
					view.setText(R.string.current_wind_calm);
				}
			}

			@Override
			public TextView createView(Context ctx)
			{
				return new CustomFontTextView(ctx);
			}

			public void setLabel(TextView label)
			{
				label.setText(R.string.hourly_table_title_wind);
			}
		},

		SUNRISE
		{
			@Override
			public void updateWx(TextView view, WeatherInfo wxInfo, CurrentWeather card)
			{
				// Reads the daily forecast at index 1 and formats it in the location's time zone;
				// the row is blanked when that forecast is missing.
				if (wxInfo.getDailyForecasts() != null && wxInfo.getDailyForecast(1) != null)
				{
					setTime(view, wxInfo.getDailyForecast(1).getSunriseUtc(), wxInfo.getWSITimeZone().getTimeZone());
				} else
				{
					view.setText("");
				}
			}

			@Override
			public TextView createView(Context ctx)
			{
				return new CustomFontTextView(ctx);
			}

			public void setLabel(TextView label)
			{
				label.setText(R.string.daily_sunrise);
			}
		},

		SUNSET
		{
			@Override
			public void updateWx(TextView view, WeatherInfo wxInfo, CurrentWeather card)
			{
				if (wxInfo.getDailyForecasts() != null && wxInfo.getDailyForecast(1) != null)
				{
					setTime(view, wxInfo.getDailyForecast(1).getSunsetUtc(), wxInfo.getWSITimeZone().getTimeZone());
				} else
				{
					view.setText("");
				}
			}

			@Override
			public TextView createView(Context ctx)
			{
				return new CustomFontTextView(ctx);
			}

			public void setLabel(TextView label)
			{

				label.setText(R.string.daily_sunset);
			}
		};
		public abstract void updateWx(TextView view, WeatherInfo wxInfo, CurrentWeather card);

		public abstract TextView createView(Context ctx);

		public abstract void setLabel(TextView label);
	}

	static final int WX_CURRENT_WIDE_RESID = R.layout.card_wxcurrent_wide;
	static final int WX_CURRENT_COMBO_RESID = R.layout.card_wxcurrent_combo;
	static final int WX_CURRENT_DETAIL_RESID = R.layout.card_wxcurrent_detail;

	/**
	 * Static but assigned in every constructor, so all cards share the latest dp-to-px conversion.
	 */
	private static int VALUE_RIGHT_MARGIN_PX;
	private static int DIVIDER_MARGIN_PX;

	private final Type mType;

	/**
	 * Stays null until buildUI runs; updateDetail treats null as "no detail rows" and returns
	 * early.
	 */
	private WxParameters[] mWxParameters;
	private final int mLayoutResId;
	/**
	 * Maps each parameter to the value view on the right of its row, filled by buildUI and read by
	 * updateDetail.
	 */
	private Map<WxParameters, TextView> mViewMap = new HashMap<WxParameters, TextView>();

	private TextView mBigTempView;
	private TextView mDescriptionView;
	private TextView mFeelsLikeView;

	private ViewGroup mCurrentSummaryView;
	private ViewGroup mCurrentDetailView;
	private View mCurrentSummaryBgView;
	private View mCurrentDetailBgView;
	private ImageView mCurrentImageView;

	/**
	 * Holds the latest scaled backgrounds and the heights they were scaled to; the background task
	 * writes into this same instance.
	 */
	WxBitmaps mWxBitmaps;

	private AsyncTask<Void, Void, WxBitmaps> mGetBgWxImageTask;

	private View.OnLayoutChangeListener mLayoutChangeListener;

	private float mShadowOffset = 2.0f;
	private float mShadowRadius = 3.0f;

	/**
	 * Height in dp for a 16:9 area as wide as the screen, computed once in the constructor.
	 */
	private int mHeight16by9Dp = 0;

	/**
	 * Zero means "nothing shown yet", so the next onWeatherUpdated redraws even if the weather is
	 * unchanged.
	 */
	private int mLastWeatherHash = 0;// the last weather info hash

	public CurrentWeather(Context context, String wsiLocationId, Type type)
	{
		super(context, wsiLocationId);
		mWxBitmaps = new WxBitmaps();
		mType = type;
		mLastWeatherHash = 0;
		VALUE_RIGHT_MARGIN_PX = UnitsConvertor.convertDipToPx(16);
		DIVIDER_MARGIN_PX = UnitsConvertor.convertDipToPx(13);

		// Integer arithmetic, e.g. a 360dp screen gives 360 * 9 / 16 = 202 (202.5 truncated).
		mHeight16by9Dp = CardUtil.pxToDp(CardUtil.getScreenWidthPixels()) * 9 / 16;
		mShadowOffset = WSIResUtils.getFloat(context.getResources(), R.dimen.card_text_shadow_offset,
				mShadowOffset);
		mShadowRadius = WSIResUtils.getFloat(context.getResources(), R.dimen.card_text_shadow_radius,
				mShadowRadius);

		// Summary uses the combo layout when CardUtil.isSmallDevice(768) holds and the wide layout
		// otherwise, with a fixed 16:9 height in both cases; Detail and Combo keep the height
		// their layout gives them.
		switch (type)
		{
		case Summary:
			if (CardUtil.isSmallDevice(768))
			{
				mLayoutResId = WX_CURRENT_COMBO_RESID;
				setHeightDp(mHeight16by9Dp);

			} else
			{
				mLayoutResId = WX_CURRENT_WIDE_RESID;
				setHeightDp(mHeight16by9Dp);
			}
			break;
		case Detail:
			mLayoutResId = WX_CURRENT_DETAIL_RESID;
			break;
		case Combo:
			mLayoutResId = WX_CURRENT_COMBO_RESID;
			break;
		default:
			throw new IllegalStateException("CurrentWeather unknown type");
		}
	}

	/**
	 * Required for card management
	 */
	public static CurrentWeather create(final Context context, final CardConfiguration cardCfg, final Type type)
	{
		// The location id comes from the card configuration's "Location" parameter and may be null
		// if that key is absent.
		String location = cardCfg.parameters.get("Location");
		CurrentWeather card = new CurrentWeather(context, location, type);
		card.setConfig(cardCfg);
		return card;
	}

	@Override
	protected View createView(ViewGroup content, LayoutInflater inflater)
	{
		return inflater.inflate(mLayoutResId, content, false);
	}

	@Override
	protected void onViewCreated(ViewGroup content, View view)
	{
		super.onViewCreated(content, view);
		// Any earlier hash belonged to the old views, so it is cleared to force the next weather
		// update to fill the new ones.
		if (view != null)
		{// view recreated - need reset
			mLastWeatherHash = 0;

			mCurrentSummaryView = (ViewGroup) Ui.viewById(view, R.id.card_current_summary);
			mBigTempView = (TextView) Ui.viewById(view, R.id.card_current_big_temp);
			mDescriptionView = (TextView) Ui.viewById(view, R.id.card_current_description);
			mFeelsLikeView = (TextView) Ui.viewById(view, R.id.card_current_feelslike);
			mCurrentDetailView = (ViewGroup) Ui.viewById(view, R.id.card_current_detail);
			// Both background targets default to the root view; only Combo points them at separate
			// summary and detail sub-views below.
			mCurrentDetailBgView = view;
			mCurrentSummaryBgView = view;

			switch (mType)
			{
			case Summary:
				if (CardUtil.isSmallDevice(768))
				{
					// On small devices the Summary card hides the detail area and never builds
					// rows, so mWxParameters stays null.
					Ui.viewById(view, R.id.card_current_detail_bg).setVisibility(View.GONE);
				} else
				{
					buildUI(mCurrentDetailView, WxParameters.values());
				}
				break;
			case Detail:
				buildUI(mCurrentDetailView, WxParameters.values());
				break;
			case Combo:
				buildUI(mCurrentDetailView, WxParameters.values());
				mCurrentSummaryBgView = Ui.viewById(view, R.id.card_current_summary_bg);
				mCurrentDetailBgView = Ui.viewById(view, R.id.card_current_detail_bg);
				// Combo fixes the summary area to the 16:9 height in pixels, so imageHeightChanged
				// can read a stable height for it even before layout.
				int height16By9Px = UnitsConvertor.convertDipToPx(mHeight16by9Dp);
				mCurrentSummaryBgView.getLayoutParams().height = height16By9Px;
				mCurrentSummaryBgView.setMinimumHeight(height16By9Px);
				break;

			}
			mCurrentImageView = (ImageView) Ui.viewById(view, R.id.card_current_icon);

			// The debug listeners let taps cycle backgrounds; the same view is not registered
			// twice when both targets are the root view.
			if (AppConfigInfo.DEBUG)
			{
				mView.setOnTouchListener(this);
				if (mCurrentSummaryBgView != null)
				{
					mCurrentSummaryBgView.setOnClickListener(this);
					mCurrentSummaryBgView.setOnTouchListener(this);
				}
				if (mCurrentDetailBgView != null && mCurrentDetailBgView != mCurrentSummaryBgView)
				{
					mCurrentDetailBgView.setOnClickListener(this);
					mCurrentDetailBgView.setOnTouchListener(this);
				}
			}
		}
	}

	public WSIMapMeasurementUnitsSettings getMeasureUnitSettings()
	{
		// Read on each call, so a change of unit settings shows up at the next text update; the
		// enum constants also use it through the card argument.
		return mWsiApp.getSettingsManager().getSettings(WSIMapMeasurementUnitsSettings.class);
	}

	@Override
	public void onAttach()
	{
		super.onAttach();
		// reset mLastWeatherHash to show weather
		mLastWeatherHash = 0;
	}

	@Override
	public boolean isViewable()
	{
		// Viewable only after a weather update has been shown and at least one background bitmap
		// exists.
		return super.isViewable() && (mLastWeatherHash != 0)
				&& (mWxBitmaps.summary != null || mWxBitmaps.detail != null);
	}

	int mDebugSummaryImageIdx = 0;
	int mDebugDetailImageIdx = 0;
	boolean mDebugIsDay = true;
	/**
	 * Twelve condition names that the debug tap cycles through by index modulo the array length.
	 */
	static private String[] DebugWxImageNames =
	{ "windy", "storm", "snow", "blizzard", "frost", "rain", "hail", "fog", "clouds", "overcast", "clear", "unknown" };

	@Override
	public void onClick(View v)
	{
		// A tap on the summary or detail background picks that area; a tap elsewhere falls back to
		// the card's own Type, and for Combo that case changes nothing.
		int id = v.getId();
		Type type = mType;
		switch (id)
		{
		case R.id.card_current_summary_bg:
			type = Type.Summary;
			break;
		case R.id.card_current_detail_bg:
			type = Type.Detail;
			break;
		}

		switch (type)
		{
		case Summary:
			setBackground(mCurrentSummaryBgView,
					debugGetNextImage(mDebugSummaryImageIdx, mDebugIsDay, "summary"));
			mDebugSummaryImageIdx++;
			break;
		case Detail:
			setBackground(mCurrentDetailBgView,
					debugGetNextImage(mDebugDetailImageIdx, mDebugIsDay, "details"));
			mDebugDetailImageIdx++;
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK)
		{
		case MotionEvent.ACTION_DOWN:
		{
			final int x = (int) event.getX();
			// A touch in the left half of the screen width selects day images, the right half
			// night images; the x value is relative to the touched view.
			mDebugIsDay = x < (CardUtil.getScreenWidthPixels() / 2);
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		}

		// Returning false leaves the event unconsumed, so onClick still fires after this has set
		// the day or night flag.
		return false;
	}

	private Bitmap debugGetNextImage(int imageIdx, boolean isDayTime, String typeName)
	{
		// Builds a name such as "wx_storm_day_summary"; index 13 gives 13 % 12 = 1, i.e. "storm".
		String weatherImageName = "wx_"
				+ DebugWxImageNames[imageIdx % DebugWxImageNames.length];

		if (!TextUtils.isEmpty(typeName))
			weatherImageName += (isDayTime ? "_day_" : "_night_") + typeName;
		BackgroundImage bgImage = new BackgroundImage();
		bgImage.imageResourceId = WSIAppSkinSettingsParserImpl.getBackgroundImageRes(getContext(), weatherImageName);
		bgImage.alpha = 255;
		// An unknown resource name yields -1, which is replaced by a placeholder drawable so the
		// tap always shows something.
		if (bgImage.imageResourceId == -1)
		{
			bgImage.imageResourceId = R.drawable.video_missing;
		}
		Toast.makeText(getContext(), weatherImageName, Toast.LENGTH_SHORT).show();
		// Scales to the height last stored by imageHeightChanged for that area.
		return (typeName.equals("summary")) ? getScaledImage(mWxBitmaps.summary, bgImage,
				mWxBitmaps.summaryHeight) : getScaledImage(mWxBitmaps.detail, bgImage, mWxBitmaps.detailHeight);
	}

	static class WxBitmaps
	{
		public Bitmap summary;
		public Bitmap detail;
		public int summaryHeight;
		public int detailHeight;
	}

	private void initTextView(TextView textView)
	{
		textView.setAllCaps(true);
		float alphaFactor = 0.9f;
		// 0xff * 0.9 = 229.5, truncated to 229 (0xE5), gives an opaque-leaning black shadow colour
		// 0xE5000000.
		int shadowColor = ((int) (0xff * alphaFactor)) << 24 | 0x000000;
		textView.setShadowLayer(mShadowRadius, mShadowOffset, mShadowOffset, shadowColor);

		// Value views, which are CustomFontTextView, get the number style and the Bariol font
		// loaded from assets; plain label views get the normal 14sp style.
		if (textView instanceof CustomFontTextView)
		{
			textView.setTextAppearance(textView.getContext(), R.style.Font16ForNumbers);

			final Typeface tf = Typeface.createFromAsset(
					textView.getContext().getAssets(),
					"fonts/"
							+ textView.getContext().getResources().getString(R.string.font_bariol_regular)
							+ ".ttf");
			textView.setTypeface(tf);
		} else
		{
			textView.setTextAppearance(textView.getContext(), R.style.textNormal14sp);
		}
	}

	/**
	 * Raises the spanned text by a fraction of the font ascent; since ascent is negative, adding
	 * it moves the baseline up, e.g. ascent -30 and ratio 0.40 shift it by -12 pixels.
	 */
	public static class SuperscriptSpanAdjuster extends MetricAffectingSpan
	{
		double ratio = 0.5;

		public SuperscriptSpanAdjuster()
		{
		}

		public SuperscriptSpanAdjuster(double ratio)
		{
			this.ratio = ratio;
		}

		@Override
		public void updateDrawState(TextPaint tp)
		{
			tp.baselineShift += (int) (tp.ascent() * ratio);
		}

		@Override
		public void updateMeasureState(TextPaint tp)
		{
			tp.baselineShift += (int) (tp.ascent() * ratio);
		}
	}

	private static void setTime(TextView view, Date timeUtc, TimeZone timeZone)
	{
		// DateTimeHelper.chooseFormat chooses between the two time patterns; the formatter is then
		// set to the location's zone so UTC instants show as local time there.
		SimpleDateFormat formatter = new SimpleDateFormat(DateTimeHelper.chooseFormat(R.string.daily_detailed_time_pattern_ipad, R.string.daily_detailed_time_pattern_h24, view.getContext()));
		formatter.setTimeZone(timeZone);
		view.setText(timeUtc != null ? formatter.format(timeUtc) : "");
	}

	@Override
	protected void onWeatherUpdated(final WeatherInfo weatherInfo)
	{
		// Ignores updates before the view exists, updates with no data and updates for other
		// locations.
		if (mView != null && weatherInfo != null && isOurLocation(weatherInfo.getLocation()))
		{
			int weatherHash = weatherInfo.hashCode();

			// Skips redrawing when the weather object hashes to the same value as the one already
			// shown.
			if (mLastWeatherHash == 0 || mLastWeatherHash != weatherHash)
			{
				mLastWeatherHash = weatherHash;
				updateIcon(weatherInfo);
				updateText(weatherInfo);

				// Clearing the stored heights makes any positive height count as a change, so new
				// weather always reloads the backgrounds once the view has a size.
				mWxBitmaps.detailHeight = mWxBitmaps.summaryHeight = 0;
				if (imageHeightChanged())
					updateBgImage(mWxBitmaps, weatherInfo);

				// Only one layout listener is kept, so a fresh listener that captures the latest
				// weatherInfo replaces the old one.
				if (mLayoutChangeListener != null)
					mView.removeOnLayoutChangeListener(mLayoutChangeListener);
				mLayoutChangeListener = new View.OnLayoutChangeListener()
				{

					@Override
					public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,
							int oldRight, int oldBottom)
					{
						// Before the first layout the height is often 0, which does not count as a
						// change; the background then loads when layout gives a real height, e.g.
						// 0 to 608.
						if (imageHeightChanged())
							updateBgImage(mWxBitmaps, weatherInfo);
					}
				};
				mView.addOnLayoutChangeListener(mLayoutChangeListener);
			}
		}
	}

	private boolean imageHeightChanged()
	{
		boolean heightChanged = false;
		switch (mType)
		{
		case Summary:
			int previousHeight = mWxBitmaps.summaryHeight;
			// A positive mHeightPx takes precedence over the measured height; otherwise the larger
			// of the current and minimum heights is used.
			mWxBitmaps.summaryHeight = mHeightPx > 0 ? mHeightPx : Math.max(mView.getHeight(),
					mView.getMinimumHeight());
			// Stores the new height as a side effect and reports a change only when the height
			// differs from the previous one and is positive.
			heightChanged = previousHeight != mWxBitmaps.summaryHeight && mWxBitmaps.summaryHeight > 0;
			break;
		case Detail:
			previousHeight = mWxBitmaps.detailHeight;

			mWxBitmaps.detailHeight = mHeightPx > 0 ? mHeightPx : Math.max(mView.getHeight(),
					mView.getMinimumHeight());
			heightChanged = previousHeight != mWxBitmaps.detailHeight && mWxBitmaps.detailHeight > 0;
			break;
		case Combo:
			previousHeight = mWxBitmaps.summaryHeight;

			// Combo measures its two background areas separately and reports a change if either
			// one changed.
			mWxBitmaps.summaryHeight = Math.max(mCurrentSummaryBgView.getHeight(),
					mCurrentSummaryBgView.getMinimumHeight());
			heightChanged = previousHeight != mWxBitmaps.summaryHeight && mWxBitmaps.summaryHeight > 0;
			previousHeight = mWxBitmaps.detailHeight;
			mWxBitmaps.detailHeight = Math.max(mCurrentDetailBgView.getHeight(),
					mCurrentDetailBgView.getMinimumHeight());

			heightChanged |= previousHeight != mWxBitmaps.detailHeight && mWxBitmaps.detailHeight > 0;
			break;
		}

		return heightChanged;
	}

	private void updateText(WeatherInfo weatherInfo)
	{
		switch (mType)
		{
		case Summary:
			updateSummary(weatherInfo);
			updateDetail(weatherInfo);
			break;
		case Detail:
			updateDetail(weatherInfo);
			break;
		case Combo:
			updateSummary(weatherInfo);
			updateDetail(weatherInfo);
			break;
		}
	}

	private void updateBgImage(final WxBitmaps wxBitmaps, final WeatherInfo weatherInfo)
	{
		// At most one background task exists at a time: a finished task is replaced, while a
		// pending or running one makes this call return without loading.
		if (mGetBgWxImageTask != null)
		{
			if (mGetBgWxImageTask.getStatus() == AsyncTask.Status.FINISHED)
			{
				mGetBgWxImageTask.cancel(true);
			} else
			{
				return;
			}
		}
		mGetBgWxImageTask = new AsyncTask<Void, Void, WxBitmaps>()
		{
			@Override
			protected WxBitmaps doInBackground(Void... params)
			{
				WxBitmaps wxBitmapsNew = null;
				// Tries twice, calling System.gc() after an OutOfMemoryError; after two failures
				// it returns null and the current backgrounds stay.
				for (int i = 0; i < 2; i++)
				{
					try
					{
						wxBitmapsNew = getWxBitmaps(weatherInfo);
						break;// success
					} catch (OutOfMemoryError err)
					{
						System.gc();
						wxBitmapsNew = null;
					}
				}
				return wxBitmapsNew;
			}

			@Override
			protected void onPostExecute(WxBitmaps wxBitmapsNew)
			{
				if (wxBitmapsNew != null)
				{
					switch (mType)
					{
					case Summary:
						setBackground(mView, wxBitmapsNew.summary);
						break;
					case Detail:
						setBackground(mView, wxBitmapsNew.detail);
						break;
					case Combo:
						setBackground(mCurrentSummaryBgView, wxBitmapsNew.summary);

						if (wxBitmapsNew.detail != null)
						{
							// Default notch position is 30% across the bitmap and its size is 4%
							// of the width capped at 40px, e.g. width 1080 gives centre 324 and
							// 43.2 capped to 40, width 720 gives 28.8.
							final float centerX0 = wxBitmapsNew.detail.getWidth() * 0.3f;
							final float maxWidth0 = Math.min(MAX_NOTCH_WIDTH, wxBitmapsNew.detail.getWidth() * 0.04f);
							float centerX = centerX0;
							float maxWidth = maxWidth0;

							// place the notch under the weather icon once it has been laid out
							if (mCurrentImageView != null && mCurrentImageView.getLeft() > 0)
							{
								// Once the icon has been laid out (left edge above 0), the notch
								// is centred under it instead.
								centerX = (mCurrentImageView.getLeft() + mCurrentImageView.getRight()) / 2.0f;
							}

							boolean darken = weatherInfo.isDayTime();
							Bitmap bmImage = WSIAppBitmapUtils.notchImage(wxBitmapsNew.detail, centerX, maxWidth, darken);
							setBackground(mCurrentDetailBgView, bmImage);
							((RelativeLayout.LayoutParams) mCurrentDetailBgView.getLayoutParams()).topMargin = (int) -maxWidth;
						}
						break;
					}
				}
			}
		};
		// Posting to the view delays the start until the UI thread has finished its current work,
		// such as a pending layout.
		mView.post(new Runnable()
		{
			@Override
			public void run()
			{
				mGetBgWxImageTask.execute();
			}
		});
	}

	/**
	 * Runs on the background thread, scales each needed background to the height stored for its
	 * area, and returns the shared mWxBitmaps rather than a new object.
	 */
	private WxBitmaps getWxBitmaps(final WeatherInfo weatherInfo)
	{
		switch (mType)
		{
		case Summary:
			mWxBitmaps.summary = getScaledImage(mWxBitmaps.summary, mSkinSettings
					.getBackgroundImageFromWeatherCondition(weatherInfo,
							WSIAppSkinSettings.BackgroundType.summary), mWxBitmaps.summaryHeight);
			break;
		case Detail:
			mWxBitmaps.detail = getScaledImage(mWxBitmaps.detail, mSkinSettings
					.getBackgroundImageFromWeatherCondition(weatherInfo,
							WSIAppSkinSettings.BackgroundType.details), mWxBitmaps.detailHeight);
			break;
		case Combo:
			mWxBitmaps.summary = getScaledImage(mWxBitmaps.summary, mSkinSettings
					.getBackgroundImageFromWeatherCondition(weatherInfo,
							WSIAppSkinSettings.BackgroundType.summary), mWxBitmaps.summaryHeight);
			mWxBitmaps.detail = getScaledImage(mWxBitmaps.detail, mSkinSettings
					.getBackgroundImageFromWeatherCondition(weatherInfo,
							WSIAppSkinSettings.BackgroundType.details), mWxBitmaps.detailHeight);
			break;
		}
		return mWxBitmaps;
	}

	private void setBackground(View view, Bitmap bgBitmap)
	{
		// A null bitmap leaves the existing background in place.
		if (bgBitmap != null)
			view.setBackground(new BitmapDrawable(view.getResources(), bgBitmap));
	}

	private Bitmap getScaledImage(Bitmap prevScaledImage, BackgroundImage bgImage, int viewHeight)
	{
		// When no BackgroundImage is given, the previous bitmap is returned unchanged.
		if (bgImage != null)
		{

			// -1 marks a missing image; a transparent 1x1 drawable is used so scaling still yields
			// a bitmap.
			if (bgImage.imageResourceId == -1)
			{// no image available:
				bgImage.imageResourceId = R.drawable.transparent1x1;
			}

			BitmapDrawable bmDrawable = (BitmapDrawable) mWsiApp.getResources().getDrawable(bgImage.imageResourceId);

			Bitmap bmImage = bmDrawable.getBitmap();
			@SuppressWarnings("unused")
			int canvasDensity = bmImage.getDensity();

			int dspDensity = Resources.getSystem().getDisplayMetrics().densityDpi;
			// Setting the bitmap's density to the display density keeps its pixel size from being
			// rescaled for density when drawn.
			bmImage.setDensity(dspDensity);

			int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;

			// Centre-crops the image to the full screen width and the area's height in pixels.
			prevScaledImage = WSIAppBitmapUtils.scaleCenterCrop(bmImage, screenWidth, viewHeight);
		}
		return prevScaledImage;
	}

	private void updateIcon(WeatherInfo weatherInfo)
	{
		if (mCurrentImageView == null)
			return;

		if (weatherInfo != null)
		{
			// Looks up a drawable named "wx_" plus the icon code, falling back to wx_86 when no
			// such resource exists.
			mCurrentImageView.setImageResource(ResourceUtils.getDrawableResourceId("wx_"
					+ weatherInfo.getCurrentForecastObs().getIconCode(), getContext(), R.drawable.wx_86));

		} else
		{
			mCurrentImageView.setImageResource(R.drawable.wx_86);
		}
	}

	private void updateDetail(WeatherInfo weatherInfo)
	{
		if (mView == null || mWxParameters == null)
			return;

		if (weatherInfo == null)
		{
			// Null weather blanks every value so stale numbers are not shown.
			for (WxParameters param : mWxParameters)
			{
				mViewMap.get(param).setText("");
			}

		} else
		{
			for (WxParameters param : mWxParameters)
			{
				param.updateWx(mViewMap.get(param), weatherInfo, this);
			}
		}
	}

	private void updateSummary(WeatherInfo weatherInfo)
	{
		if (mView == null)
			return;

		if (weatherInfo == null)
		{
			// All three summary views are looked up together in onViewCreated, so checking one
			// stands for all.
			if (mBigTempView != null) // check One because all null if not
											// initialized yet.
			{
				mBigTempView.setText("");
				mDescriptionView.setText("");
				mFeelsLikeView.setText("");
			}
		} else
		{

			WeatherForecastObservation obs = weatherInfo.getCurrentForecastObs();
			String tempStr = StringsHelper.getTemperatureString(mBigTempView.getResources(), obs.getTempF(),
					obs.getTempC(), true, null, getMeasureUnitSettings());
			SpannableString tempDegSpan = new SpannableString(tempStr);

			// Only the last character, which the name degIdx treats as the degree sign, is raised
			// by 40% of the ascent and drawn at half size.
			int degIdx = tempDegSpan.length() - 1;
			tempDegSpan.setSpan(new SuperscriptSpanAdjuster(0.40), degIdx, tempDegSpan.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			tempDegSpan.setSpan(new RelativeSizeSpan(0.5f), degIdx, tempDegSpan.length(),
					0);

			mBigTempView.setText(tempDegSpan);

			// The weather text is preferred; the sky text is used when it is null or empty.
			String description = (obs.getWeather() != null && !obs.getWeather().isEmpty()) ? obs.getWeather() : obs
					.getSky();

			mDescriptionView.setText(description);
			mFeelsLikeView
					.setText(StringsHelper.getTemperatureString(mFeelsLikeView.getResources(), weatherInfo
							.getCurrentForecastObs().getFeelsLikeF(), weatherInfo.getCurrentForecastObs()
							.getFeelsLikeC(), true, null, getMeasureUnitSettings()));
		}

	}

	private void buildUI(ViewGroup detailsView, WxParameters[] wxParameters)
	{
		// Rows are rebuilt from scratch, so the container, the view map and any earlier rows are
		// cleared first.
		mWxParameters = wxParameters;
		detailsView.removeAllViews();
		detailsView.setVisibility(View.VISIBLE);
		mViewMap.clear();

		// Dividers are 1px tall and fill the width, with DIVIDER_MARGIN_PX above and below them.
		LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1, 0);
		dividerLP.setMargins(0, DIVIDER_MARGIN_PX, 0, DIVIDER_MARGIN_PX);

		TextView label;
		int rowNum = 0;
		// The rows follow WxParameters.values() in declaration order.
		for (WxParameters param : WxParameters.values())
		{
			rowNum++;
			if (rowNum != 1)// divider above all except the 1st one
			{
				View divUpper = new View(detailsView.getContext());
				divUpper.setBackgroundResource(R.drawable.divider);
				detailsView.addView(divUpper, dividerLP);
			} else
			{
				// The first row gets a blank spacer as tall as the divider margin instead of a
				// visible divider.
				View divUpper = new View(detailsView.getContext());
				detailsView
						.addView(divUpper, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								DIVIDER_MARGIN_PX));
			}

			RelativeLayout.LayoutParams lp;
			RelativeLayout rowView = new RelativeLayout(detailsView.getContext());

			// Add title text at left side
			label = new TextView(detailsView.getContext());
			initTextView(label);
			param.setLabel(label);
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			rowView.addView(label, lp);

			// Add 2nd text view at right side
			label = param.createView(detailsView.getContext());
			initTextView(label);
			param.setLabel(label);
			lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The right margin keeps the value away from the card's right edge.
			lp.setMargins(0, 0, VALUE_RIGHT_MARGIN_PX, 0);
			rowView.addView(label, lp);
			// add row view to parent View
			detailsView.addView(rowView);

			// Only the value view is stored in the map; the label on the left is never looked up
			// again.
			mViewMap.put(param, label);
		}
		// bottom divider
		View divUpper = new View(detailsView.getContext());
		detailsView.addView(divUpper, dividerLP);
	}
}
