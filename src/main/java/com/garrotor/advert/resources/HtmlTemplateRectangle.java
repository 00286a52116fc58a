/*
 * Holds three HTML page templates for a 300 by 250 ad slot, each capping the size of the body and
 * the wrapper, hiding overflow and keeping the background transparent. Each template carries
 * marker tokens of the form ###NAME### (###RAW###, ###PHOTO###, ###TEXT###, ###TRACKING###) where
 * ad content goes. RAW_HTML embeds arbitrary markup and adds a script that grows or shrinks the
 * slot as an mraid object reports its state. The other two templates show a single linked image
 * and have no script, and TRACKING_AD_HTML also adds a hidden pixel image.
 */
package com.garrotor.advert.resources;

public class HtmlTemplateRectangle {
	
	/**
	 * Inline markup goes in ###RAW### inside div#adwrapper. The script runs while the head is
	 * parsed, so a global mraid, such as the one MRAID_CONTROLLER_JS creates, must already exist.
	 * If the state is already past "loading", the layout is applied at once; otherwise the script
	 * waits for a stateChange. The states "expanded" and "resized" raise both caps to 99999px and
	 * make overflow visible. Any other state, for example "default", restores 300x250 with hidden
	 * overflow.
	 */
	public static final String RAW_HTML = 
            "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\r\n" +
			"<html>\r\n" +
			"<head>\r\n" +
			"<meta http-equiv=\"Pragma\" content=\"no-cache\">\r\n" +
			"<meta name=\"viewport\" content=\"width=device-width, height=device-height\">\r\n" +
			"<style type=\"text/css\">\r\n" +
			"\tbody { margin: 0px; padding: 0px; max-width: 300px; max-height: 250px; overflow: hidden; background-color: transparent; }\r\n" +
			"\tdiv#adwrapper { margin: 0px; padding: 0px; max-width: 300px; max-height: 250px; overflow: hidden; }\r\n" +
			"</style>\r\n" +
			"<script type=\"text/javascript\">\r\n" +
			"function expandListener(state) {\r\n" +
			"\tvar wrapper = document.getElementById(\"adwrapper\");\r\n" +
			"\t\r\n" +
			"\tif (state == \"expanded\" || state == \"resized\") {\r\n" +
			"\t\twrapper.style.maxHeight = \"99999px\";\r\n" +
			"\t\twrapper.style.maxWidth = \"99999px\";\r\n" +
			"\t\twrapper.style.overflow = \"visible\";\r\n" +
			"\t\tdocument.body.style.maxHeight = \"99999px\";\r\n" +
			"\t\tdocument.body.style.maxWidth = \"99999px\";\r\n" +
			"\t} else {\r\n" +
			"\t\twrapper.style.maxHeight = \"250px\";\r\n" +
			"\t\twrapper.style.maxWidth = \"300px\";\r\n" +
			"\t\twrapper.style.overflow = \"hidden\";\r\n" +
			"\t\tdocument.body.style.maxHeight = \"250px\";\r\n" +
			"\t\tdocument.body.style.maxWidth = \"300px\";\r\n" +
			"\t}\r\n" +
			"}\r\n" +
			"\r\n" +
			"if (mraid != undefined) {\r\n" +
			"\tif (mraid.getState() != \"loading\") {\r\n" +
			"\t\texpandListener(mraid.getState());\r\n" +
			"\t} else {\r\n" +
			"\t\tmraid.addEventListener('stateChange', expandListener);\t\r\n" +
			"\t}\r\n" +
			"}\r\n" +
			"</script>\r\n" +
			"</head>\r\n" +
			"<body>\r\n" +
			"<div align=\"center\" id=\"adwrapper\">###RAW###</div>\r\n" +
			"</body>\r\n" +
			"</html>";
	
	/**
	 * Image ad: ###PHOTO### becomes the img src and ###TEXT### its alt text, wrapped in a link
	 * with a fixed href. The caps use !important and a class selector, and nothing here lifts
	 * them, since there is no script.
	 */
	public static final String REGULAR_HTML =
            "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\r\n" +
			"<html>\r\n" +
			"<head>\r\n" +
			"<meta http-equiv=\"Pragma\" content=\"no-cache\">\r\n" +
			"<meta name=\"viewport\" content=\"width=device-width, height=device-height\">\r\n" +
			"<style type=\"text/css\">\r\n" +
			"\tbody { margin: 0px; padding: 0px; max-width: 300px !important; max-height: 250px !important; overflow: hidden; background-color: transparent; }\r\n" +
			"\tdiv.adwrapper { margin: 0px; padding: 0px; max-width: 300px !important; max-height: 250px !important; overflow: hidden; }\r\n" +
			"\timg.center { margin: 0px auto; display: block; }\r\n" +
			"</style>\r\n" +
			"</head>\r\n" +
			"<body>\r\n" +
			"<div align=\"center\" class=\"adwrapper\">\r\n" +
			"\t<a href=\"http://showadd\"><img src=\"###PHOTO###\" alt=\"###TEXT###\" class=\"center\"></a>\r\n" +
			"</div>\r\n" +
			"</body>\r\n" +
			"</html>";
	
	/**
	 * Same page as REGULAR_HTML plus a hidden div holding an img whose src is ###TRACKING###, so
	 * the browser fetches that address when the page loads while nothing extra is shown.
	 */
	public static final String TRACKING_AD_HTML = 
            "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01//EN\" \"http://www.w3.org/TR/html4/strict.dtd\">\r\n" +
			"<html>\r\n" +
			"<head>\r\n" +
			"<meta http-equiv=\"Pragma\" content=\"no-cache\">\r\n" +
			"<meta name=\"viewport\" content=\"width=device-width, height=device-height\">\r\n" +
			"<style type=\"text/css\">\r\n" +
			"\tbody { margin: 0px; padding: 0px; max-width: 300px !important; max-height: 250px !important; overflow: hidden; background-color: transparent; }\r\n" +
			"\tdiv.adwrapper { margin: 0px; padding: 0px; max-width: 300px !important; max-height: 250px !important; overflow: hidden; }\r\n" +
			"\timg.center { margin: 0px auto; display: block; }\r\n" +
			"</style>\r\n" +
			"</head>\r\n" +
			"<body>\r\n" +
			"<div align=\"center\" class=\"adwrapper\">\r\n" +
			"\t<a href=\"http://showadd\"><img src=\"###PHOTO###\" alt=\"###TEXT###\" class=\"center\"></a>\r\n" +
			"\t<div style=\"display: none\"><img src=\"###TRACKING###\"></div>\r\n" +
			"</div>\r\n" +
			"</body>\r\n" +
			"</html>";
}
