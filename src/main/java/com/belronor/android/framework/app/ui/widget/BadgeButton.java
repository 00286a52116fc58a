/*
 * Compound view that shows an icon with an optional text badge laid over it, inflated from
 * wsi_badge_button into this RelativeLayout. The constructor reads badge colors and sizes from
 * resources, lets XML attributes override text color, text size, background color and stroke
 * color, then inflates the layout and applies those values to the badge views. The badge starts
 * hidden. The public setters reach the inflated children, so they work only once construction has
 * finished.
 */
package com.belronor.android.framework.app.ui.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belronor.android.weather.R;

public class BadgeButton extends RelativeLayout {

    private final Resources mResources;

    /**
     * Start as resource defaults and may be replaced by XML attributes; they are applied to the
     * views once, during construction.
     */
    private int mDefaultTextColor;
    private float mDefaultTextSize;
    private int mDefaultBadgeBackgroundColor;
    private int mDefaultBadgeStrokeColor;
    private float mDefaultBadgeBackgroundRadius;
    private float mDefaultBadgeStrokeWidth;

    /**
     * Children found in the inflated layout by id; null until initContent runs.
     */
    private ImageView mButtonImage;
    private View mBadgeContainer;
    private TextView mBadgeText;

    public BadgeButton(Context context) {
        this(context, null);
    }

    public BadgeButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mResources = getResources();
        mDefaultTextColor = mResources.getColor(R.color.wsi_badge_button_badge_text_color);
        mDefaultTextSize = mResources.getDimension(R.dimen.wsi_badge_button_badge_text_size);
        mDefaultBadgeBackgroundColor = mResources
                .getColor(R.color.wsi_badge_button_badge_background_color);
        mDefaultBadgeStrokeColor = mResources
                .getColor(R.color.wsi_badge_button_badge_stroke_color);
        mDefaultBadgeBackgroundRadius = mResources
                .getDimension(R.dimen.wsi_badge_button_badge_background_radius);
        mDefaultBadgeStrokeWidth = mResources
                .getDimension(R.dimen.wsi_badge_button_badge_stroke_width);

        // Must run after the resource defaults are loaded, since each attribute falls back to the
        // value already in the field, and before initContent, which applies them.
        initFromAttributes(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as root, so the layout's children become children of this
        // RelativeLayout and findViewById can reach them.
        inflater.inflate(R.layout.wsi_badge_button, this);

        initContent();

        // The badge is hidden by default; callers must enable it explicitly.
        setDisplayBadgeEnabled(false);
    }

    public void setButtonIcon(int resId) {
        mButtonImage.setImageResource(resId);
    }

    public void setBadgeText(String txt) {
        mBadgeText.setText(txt);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden badge takes no space in the layout.
     */
    public void setDisplayBadgeEnabled(boolean enable) {
        if (enable) {
            mBadgeContainer.setVisibility(View.VISIBLE);
        } else {
            mBadgeContainer.setVisibility(View.GONE);
        }
    }

    private void initFromAttributes(Context context, AttributeSet attrs) {
        // An attribute missing from the set keeps the resource default passed as its fallback.
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BadgeButton, 0, 0);

        // Indices of the BadgeButton styleable: text color, text size,
        // background color, stroke color.
        mDefaultTextColor = a.getColor(0,
                mDefaultTextColor);
        mDefaultTextSize = a.getDimension(1,
                mDefaultTextSize);
        mDefaultBadgeBackgroundColor = a.getColor(
                2,
                mDefaultBadgeBackgroundColor);
        mDefaultBadgeStrokeColor = a.getColor(
                3,
                mDefaultBadgeStrokeColor);

        // Returns the TypedArray for reuse; it must not be read after this.
        a.recycle();
    }

    private void initContent() {
        mButtonImage = (ImageView) findViewById(R.id.wsi_badge_button_image);
        mBadgeContainer = findViewById(R.id.wsi_badge_button_badge_container);
        mBadgeText = (TextView) findViewById(R.id.wsi_badge_button_badge_text);

        mBadgeText.setTextColor(mDefaultTextColor);
        // getDimension already gave pixels, so COMPLEX_UNIT_PX keeps the size from being scaled a
        // second time.
        mBadgeText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDefaultTextSize);
        mBadgeContainer.setBackgroundDrawable(getBadgeBackgroundShape());
    }

    /**
     * Builds a rounded rectangle filled with the background color and outlined with the stroke;
     * radius and stroke width come only from resources, never from attributes.
     */
    private Drawable getBadgeBackgroundShape() {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(mDefaultBadgeBackgroundColor);
        gd.setGradientType(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(mDefaultBadgeBackgroundRadius);
        // The stroke width is truncated to whole pixels, e.g. 2.75 becomes 2.
        gd.setStroke((int) mDefaultBadgeStrokeWidth, mDefaultBadgeStrokeColor);

        return gd;
    }

}
