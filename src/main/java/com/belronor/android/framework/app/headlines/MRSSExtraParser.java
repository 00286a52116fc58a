/*
 * SAX handler that fills in a headline item's video duration from the duration attribute of a
 * media:content element. It only acts on items that are MRSSFeedHolder instances. A numeric
 * duration in seconds becomes a clock-style string, and any other value is stored as given.
 */
package com.belronor.android.framework.app.headlines;

import android.text.TextUtils;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handler for extract additional information about media content
 */
public class MRSSExtraParser extends DefaultHandler {

    private static final String TAG_MEDIA_CONTENT = "media:content";
    private static final String ATTR_DURATION = "duration";

    private HeadlineItem item;

    public MRSSExtraParser(HeadlineItem item) {
        this.item = item;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (item instanceof MRSSFeedHolder) {

            if (TAG_MEDIA_CONTENT.equals(qName)) {
                String duration = attributes.getValue(ATTR_DURATION);
                // Because of the null check on getVideoDuration, the first non-empty duration
                // wins. Later media:content elements are skipped once a value is set.
                if (!TextUtils.isEmpty(duration) && ((MRSSFeedHolder) item).getVideoDuration() == null) {
                    ((MRSSFeedHolder) item).setVideoDuration(getFormated(duration));
                }
            }
        }
    }

    private String getFormated(String duration) {
        String inputValue = duration;
        try {

            // for avoid DateTime calculation problems starts from 0
            DateTime startDateTime = DateTime.now().withTimeAtStartOfDay();

            int durationSeconds = Integer.parseInt(duration);

            DateTime finishDateTime = startDateTime.plusSeconds(durationSeconds);

            // For example, 75 seconds lands at 00:01:15 and prints as 01:15. 3725 seconds reaches
            // the one-hour threshold and prints as 1:02:05.
            DateTimeFormatter formatter =  DateTimeFormat.forPattern(durationSeconds >= 3600 ? "H:mm:ss" : "mm:ss");
            inputValue = formatter.print(finishDateTime);

        } catch (Exception e) {
            //it can be not in seconds but in satisfied for us format, don't do anything.
        }

        // If parsing fails, for example on "1:30", inputValue still holds the original text and is
        // returned as it is.
        return inputValue;
    }
}
