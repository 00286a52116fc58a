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
                    + member("<LIGHTNING>" + point(44.5, -89) + "</LIGHTNING>")
                    + member("<LIGHTNING>" + point(51.5, -0.1) + "</LIGHTNING>"));

    public static final String TROPICAL = collection("wfs:FeatureCollection", member("<WxFeature><storm_numb>01</storm_numb>"
            + "<storm_name>ALPHA</storm_name><report_typ>GFS</report_typ><first_vali>2026121000</first_vali>"
            + "<last_valid>2026121200</last_valid>" + line(25, -84, 28, -80, 31, -79) + "</WxFeature>"));

    public static final String STORM_CELLS = "<StormCells><Cell hs=\"7\" tp=\"2\" hp=\"9\" wp=\"4\" lp=\"5\" fp=\"1\" "
            + "mc=\"1500\" vil=\"42\"/></StormCells>";

    public static String feature(final String type, final String properties, final double lat, final double lon) {
        return collection("wfs:FeatureCollection", member("<" + type + ">" + properties + point(lat, lon) + "</" + type + ">"));
    }

    public static final String BUOYS = feature("BUOY", "<NAME>Station 42001</NAME><DATE>12/10/2026</DATE>"
            + "<TIME>12:00</TIME><TEMP>77</TEMP><FEELS_LIKE>*</FEELS_LIKE><DEWPT>70</DEWPT><HUMIDITY>80</HUMIDITY>"
            + "<WATER_TEMP>79</WATER_TEMP><VISIBILITY>10</VISIBILITY><WIND_SPEED>5</WIND_SPEED>"
            + "<GUST_SPEED>7</GUST_SPEED><WAVE_HT>4</WAVE_HT><WAVE_PD>8</WAVE_PD><PRESSURE>1015</PRESSURE>", 27, -110);

    public static final String TIDES = feature("TIDE", "<NAME>Galveston</NAME><TIDE_TIME>12/10/2026 06:12</TIDE_TIME>"
            + "<TIDE_TYPE>High</TIDE_TYPE><TIDE_HEIGHT>1.8</TIDE_HEIGHT><TIDE_TIME>12/10/2026 13:40</TIDE_TIME>"
            + "<TIDE_TYPE>Low</TIDE_TYPE><TIDE_HEIGHT>0.2</TIDE_HEIGHT>", 27, -100);

    public static final String HURRICANES = feature("HURRICANE",
            "<NAME>Alpha</NAME><TYPE>Hurricane</TYPE><DESCRIPTION>Winds 90 mph</DESCRIPTION>", 22, -95);

    public static final String EARTHQUAKES = feature("EARTHQUAKE", "<DESCRIPTION>M 4.1, 10 km deep</DESCRIPTION>"
            + "<AGE>2</AGE>", 33, -70);

    /** Construction shows its start and end; an incident, the time since its start, which this one lacks. */
    public static final String TRAFFIC = collection("wfs:FeatureCollection", member("<TRAFFIC_INCIDENT><TYPE>Construction"
            + "</TYPE><SEVERITY>Minor</SEVERITY><DESCRIPTION>Lane closed</DESCRIPTION><START_TIME>12/10/2026 08:00:00 AM"
            + "</START_TIME><END_TIME>12/12/2026 05:00:00 PM</END_TIME>" + point(48, -115) + "</TRAFFIC_INCIDENT>")
            + member("<TRAFFIC_INCIDENT><TYPE>Incident</TYPE><DESCRIPTION>Crash</DESCRIPTION>" + point(48, -105)
            + "</TRAFFIC_INCIDENT>"));

    public static String polygon(final String type, final String properties, final double south, final double west,
            final double north, final double east) {
        return collection("wfs:FeatureCollection", member("<" + type + ">" + properties + "<gml:polygonProperty>"
                + "<gml:Polygon><gml:outerBoundaryIs><gml:LinearRing><gml:coordinates>" + west + "," + south + " "
                + east + "," + south + " " + east + "," + north + " " + west + "," + north + " " + west + "," + south
                + "</gml:coordinates></gml:LinearRing></gml:outerBoundaryIs></gml:Polygon></gml:polygonProperty></"
                + type + ">"));
    }

    public static final String WATCHES_WARNINGS = polygon("WATCH_WARNING", "<TYPE>W</TYPE><SUBTYPE>TO</SUBTYPE>"
            + "<PRIORITY>9</PRIORITY><DESC>Tornado warning until 6 PM</DESC><COLOR>#FF0000</COLOR>", 36.5, -122, 38.5,
            -116);

    public static final String COASTAL = polygon("COASTAL_FORECAST", "<UGC>GMZ450</UGC><NAME>Coastal waters</NAME>"
            + "<COLOR>#2196F3</COLOR>", 27.8, -96, 29.5, -91);

    public static final String MARINE_FORECAST = "<Marine><Forecast><ReportText>SE winds 10 kt. Seas 2 ft."
            + "</ReportText></Forecast></Marine>";
}
