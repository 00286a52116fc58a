/*
 * Holds four HTML page templates for ads. Each template marks its variable parts with tokens such
 * as ###HEIGHT###, ###RAW###, ###PHOTO###, ###TEXT### and ###TRACKING###, and nothing in this
 * class replaces them. The three banner templates clamp the body and the wrapper to ###HEIGHT###
 * pixels, with hidden overflow and a transparent background, so the page is cut off at the banner
 * height. The fullscreen template instead sets the viewport to the device height and applies no
 * clamp.
 */
package com.garrotor.advert.resources;

class AdHtmlTemplates {
	/**
	 * The raw ad template.
	 */
	protected static String RAW_HTML_ = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\r\n"
			+ "<html>\r\n" + "<head>\r\n" + "<meta http-equiv=\"Pragma\" content=\"no-cache\">\r\n"
			+ "<meta name=\"viewport\" id=\"vPort\" content=\"width=device-width, height=###HEIGHT###\">\r\n"
			+ "<style type=\"text/css\">\r\n"
			+ "\tbody { margin: 0px; padding: 0px; max-height: ###HEIGHT###px; overflow: hidden; background-color: transparent; }\r\n"
			+ "\tdiv#adwrapper { margin: 0px; padding: 0px; max-height: ###HEIGHT###px; overflow: hidden; }\r\n"
			+ "</style>\r\n"
			+ "<script type=\"text/javascript\">\r\n"
			+ "function expandListener(state) {\r\n"
			+ "\tvar wrapper = document.getElementById(\"adwrapper\");\r\n"
			+ "\tif (state == \"expanded\" || state == \"resized\") {\r\n"
			+ "\t\twrapper.style.maxHeight = \"99999px\";\r\n"
			+ "\t\twrapper.style.overflow = \"visible\";\r\n"
			+ "\t\tdocument.body.style.maxHeight = \"99999px\";\r\n"
			+ "\t\tdocument.getElementById(\"vPort\").setAttribute('content', 'width=device-width, height=device-height');\r\n"
			+ "\t} else {\r\n"
			+ "\t\twrapper.style.maxHeight = \"###HEIGHT###px\";\r\n"
			+ "\t\twrapper.style.overflow = \"hidden\";\r\n"
			+ "\t\tdocument.body.style.maxHeight = \"###HEIGHT###px\";\r\n"
			+ "\t\tdocument.getElementById(\"vPort\").setAttribute('content', 'width=device-width, height=###HEIGHT###');\r\n"
			+ "\t}\r\n" + "}\r\n\r\n" + "if (mraid != undefined) {\r\n"
			+ "\tif (mraid.getState() != \"loading\") {\r\n"
			+ "\t\texpandListener(mraid.getState());\r\n" + "\t} else {\r\n"
			+ "\t\tmraid.addEventListener('stateChange', expandListener);\t\r\n" + "\t}\r\n" + "}\r\n"
			+ "</script>\r\n" + "</head>\r\n" + "<body>\r\n"
			+ "<div align=\"center\" id=\"adwrapper\">###RAW###</div>\r\n" + "</body>\r\n" + "</html>";

	/**
	 * The regular image ad template.
	 */
	protected static String REGULAR_HTML_ = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\r\n"
			+ "<html>\r\n" + "<head>\r\n" + "<meta http-equiv=\"Pragma\" content=\"no-cache\">\r\n"
			+ "<meta name=\"viewport\" content=\"width=device-width, height=###HEIGHT###\">\r\n"
			+ "<style type=\"text/css\">\r\n"
			+ "\tbody { margin: 0px; padding: 0px; max-height: ###HEIGHT###px !important; overflow: hidden; background-color: transparent; }\r\n"
			+ "\tdiv.adwrapper { margin: 0px; padding: 0px; max-height: ###HEIGHT###px !important; overflow: hidden; }\r\n"
			+ "\timg.center { margin: 0px auto; display: block; }\r\n" + "</style>\r\n" + "</head>\r\n" + "<body>\r\n"
			+ "<div align=\"center\" class=\"adwrapper\">\r\n"
			+ "\t<a href=\"http://showadd\"><img src=\"###PHOTO###\" alt=\"###TEXT###\" class=\"center\"></a>\r\n"
			+ "</div>\r\n" + "</body>\r\n" + "</html>";

	/**
	 * The tracking ad template.
	 */
	protected static String TRACKING_AD_HTML_ = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\r\n"
			+ "<html>\r\n" + "<head>\r\n" + "<meta http-equiv=\"Pragma\" content=\"no-cache\">\r\n"
			+ "<meta name=\"viewport\" content=\"width=device-width, height=###HEIGHT###\">\r\n"
			+ "<style type=\"text/css\">\r\n"
			+ "\tbody { margin: 0px; padding: 0px; max-height: ###HEIGHT###px !important; overflow: hidden; background-color: transparent; }\r\n"
			+ "\tdiv.adwrapper { margin: 0px; padding: 0px; max-height: ###HEIGHT###px !important; overflow: hidden; }\r\n"
			+ "\timg.center { margin: 0px auto; display: block; }\r\n" + "</style>\r\n" + "</head>\r\n" + "<body>\r\n"
			+ "<div align=\"center\" class=\"adwrapper\">\r\n"
			+ "\t<a href=\"http://showadd\"><img src=\"###PHOTO###\" alt=\"###TEXT###\" class=\"center\"></a>\r\n"
			+ "\t<div style=\"display: none\"><img src=\"###TRACKING###\"></div>\r\n" + "</div>\r\n" + "</body>\r\n"
			+ "</html>";

	/**
	 * The raw fullscreen ad template.
	 */
	protected static String FULLSCREEN_RAW_HTML_ = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\r\n"
			+ "<html>\r\n" + "<head>\r\n" + "<meta http-equiv=\"Pragma\" content=\"no-cache\">\r\n"
			+ "<meta name=\"viewport\" content=\"width=device-width, height=device-height\">\r\n"
			+ "<style type=\"text/css\">\r\n"
			+ "\tbody { margin: 0px; padding: 0px; overflow: hidden; background-color: transparent; }\r\n" + "</style>\r\n"
			+ "</head>\r\n" + "<body>\r\n" + "<div align=\"center\">\r\n" + "###RAW###\r\n" + "</div>\r\n" + "</body>\r\n"
			+ "</html>";

}
