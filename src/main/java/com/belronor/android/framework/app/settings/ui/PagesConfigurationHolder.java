package com.belronor.android.framework.app.settings.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * The configured pages, in their order.
 */
public class PagesConfigurationHolder {

    private final List<PageConfiguration> mPages = new ArrayList<PageConfiguration>();

    public void addPageConfiguration(final PageConfiguration page) {
        mPages.add(page);
    }

    public List<PageConfiguration> getPagesConfiguration() {
        return mPages;
    }

    /** The page with the string id {@code strID} (DestinationEndPoint.getStrID()), or null. */
    public PageConfiguration getPageConfiguration(final String strID) {
        for (PageConfiguration page : mPages) {
            if (page.getDestinationEndPoint().getStrID().equals(strID)) {
                return page;
            }
        }
        return null;
    }
}
