/*
 * String constants shared by cards: style tag keys, device type values, label language codes and
 * label type names. The class is final and holds only static fields.
 */
package com.belronor.android.framework.app.ui.widget.cards;

final public class CardAttributes {
	//Style tags
	public static final String FORMAT = "Format";
	public static final String BACKGROUND = "Background";
	public static final String PADDING = "Padding";
	public static final String WIDTH = "Width";
	public static final String HEIGHT = "Height";
	public static final String MARGIN = "Margin";
	public static final String SIZE = "Size";
	public static final String PRIORITY = "Priority";
	public static final String LOCATION = "Location";
	public static final String AUTOPLAY = "Autoplay";
	public static final String STARTAT = "StartAt";
	public static final String MAXITEMS = "MaxItems";
	public static final String FEEDTAG = "FeedTag";
	public static final String CONTEXT = "Context";
	public static final String DESTINATIONPAGE = "Page";
	public static final String DESTINATIONURL = "URL";
	public static final String DESTINATIONMAP = "Map";
	public static final String LAYER = "Layer";
	public static final String OVERLAYS = "Overlays";
	public static final String TAGS ="Tags";
	public static final String NOTAGS ="NoTags";
	
	/**
	 * Device type values, separate from the style tag keys above.
	 */
	public static final String DEVICE_PHONE ="phone";
	public static final String DEVICE_TABLET ="tablet";
	
	/**
	 * Language codes for localized labels, English and Spanish.
	 */
	public static final String LABEL_EN ="en";
	public static final String LABEL_ES ="es";
	
	/**
	 * Kinds of label a card can carry, from title down to the see-more link.
	 */
	public static final String LABEL_TYPE_TITLE ="Title";
	public static final String LABEL_TYPE_SUBTITLE ="SubTitle";
	public static final String LABEL_TYPE_SUBDESCRIPTION ="SubDescription";
	public static final String LABEL_TYPE_SEEMORE ="SeeMore";
	
}
