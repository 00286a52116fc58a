package com.belronor.android.framework.map;

/** TeSerra (WFS/GML) feeds for the geo-overlay tests. */
public final class GeoOverlaysTestFeeds {

    private GeoOverlaysTestFeeds() {
    }

    public static final String GML = "http://www.opengis.net/gml";

    public static String member(final String body) {
        return "<gml:featureMember>" + body + "</gml:featureMember>";
    }

    public static String collection(final String root, final String members) {
        return "<" + root + " xmlns:wfs=\"http://www.opengis.net/wfs\" xmlns:gml=\"" + GML + "\">" + members + "</"
                + root + ">";
    }

    public static String point(final double lat, final double lon) {
        return "<gml:pointProperty><gml:Point><gml:coordinates>" + lon + "," + lat
                + "</gml:coordinates></gml:Point></gml:pointProperty>";
    }

    public static String line(final double... latLons) {
        final StringBuilder sb = new StringBuilder("<gml:lineStringProperty><gml:LineString><gml:coordinates>");
        for (int i = 0; i < latLons.length; i += 2) {
            sb.append(latLons[i + 1]).append(',').append(latLons[i]).append(' ');
        }
        return sb.append("</gml:coordinates></gml:LineString></gml:lineStringProperty>").toString();
    }

    public static String front(final String type, final double... latLons) {
        return member("<FRONT><FRONT_TYPE>" + type + "</FRONT_TYPE>" + line(latLons) + "</FRONT>");
    }

    public static String pressureCenter(final String type, final int mb, final double lat, final double lon) {
        return member("<PRESSURE_CENTER><PC_TYPE>" + type + "</PC_TYPE><PRESSURE_MB>" + mb
                + "</PRESSURE_MB><VALID_TIME>10Dec26 12:00</VALID_TIME>" + point(lat, lon) + "</PRESSURE_CENTER>");
    }

    public static String ewsd(final String id, final int icon, final double lat, final double lon) {
        return member("<EWSD><ID>" + id + "</ID><ICON>" + icon + "</ICON><TYPE>1</TYPE><VT>20261210120000</VT>"
                + "<SPD>20</SPD><DIR>45</DIR>" + point(lat, lon) + "</EWSD>");
    }

    public static final String FRONTS = collection("collection",
            front("Cold Front", 45, -118, 45, -100)
                    + front("Warm Front", 40, -100, 40, -82)
                    + front("Stationary Front", 35, -118, 35, -100)
                    + front("Occluded Front", 30, -100, 30, -82)
                    + front("Dry Line", 50, -100, 50, -82)
                    + front("Squall Line", 47, -85, 47, -72)
                    + pressureCenter("High", 1030, 42, -78)
                    + pressureCenter("Low", 996, 32, -112)
                    + pressureCenter("Medium", 1010, 38, -120));

    public static final String EWSD = collection("wfs:FeatureCollection", ewsd("A1", 3, 38, -92));

    public static final String LIGHTNING = collection("wfs:FeatureCollection",
            member("<LIGHTNING>" + point(44, -90) + "</LIGHTNING>")
                    + member("<LIGHTNING>" + point(44.5, -89) + "</LIGHTNING>"));

    public static final String TROPICAL = collection("wfs:FeatureCollection", member("<WxFeature><storm_numb>01</storm_numb>"
            + "<storm_name>ALPHA</storm_name><report_typ>GFS</report_typ><first_vali>2026121000</first_vali>"
            + "<last_valid>2026121200</last_valid>" + line(25, -84, 28, -80, 31, -79) + "</WxFeature>"));

    public static final String STORM_CELLS = "<StormCells><Cell hs=\"7\" tp=\"2\" hp=\"9\" wp=\"4\" lp=\"5\" fp=\"1\" "
            + "mc=\"1500\" vil=\"42\"/></StormCells>";
}
