package com.belronor.android.framework.app.settings.ui;

/**
 * The daily page: how many days it shows.
 */
public class DailyPageSettings {

    private int mDailyPageDaysNumber = 10;

    public int getDailyPageDaysNumber() {
        return mDailyPageDaysNumber;
    }

    public void setDailyPageDaysNumber(final int daysNumber) {
        mDailyPageDaysNumber = daysNumber;
    }
}
