/*
 * Keeps the default badge's show and hide rule but swaps the background for a diamond drawable,
 * red or gray.
 */
package com.belronor.android.framework.app.ui.widget;

import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.weather.R;

import java.util.Set;

public class DefaultHeadlineBadgeViewDiamond extends DefaultHeadlineBadgeView {

    DefaultHeadlineBadgeViewDiamond(HeadlineBadge headlineBadge) {
        super(headlineBadge);
    }

    /**
     * Ignores the corner radius and stroke, setting a fixed drawable resource instead.
     */
    @Override
    protected void updateHeadlineBadgeBG(Set<HeadlineItem> headlineItems) {
        if (isContainsPriorityHeadlines(headlineItems)) {
            mHeadlineBadge
                    .setBackgroundResource(R.drawable.headline_badge_diamond_red);
        } else {
            mHeadlineBadge
                    .setBackgroundResource(R.drawable.headline_badge_diamond_gray);
        }

    }

}
