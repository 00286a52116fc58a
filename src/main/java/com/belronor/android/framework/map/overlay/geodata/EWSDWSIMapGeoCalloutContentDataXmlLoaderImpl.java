/*
 * Loads the detailed data for one storm cell callout by building a request URL from the services
 * settings and parsing the XML response. getLoadDataURL uses the first selected item's storm id to
 * form the address. createXmlDataLoadController supplies a parser whose SAX handler maps the
 * attributes of each Cell element under the StormCells root onto an EWSDStormCellDetailsBuilder.
 * The parser keeps the built details in a field, and getParseResult returns it once parsing has
 * run.
 */
package com.belronor.android.framework.map.overlay.geodata;

import android.sax.Element;
import android.sax.ElementListener;
import android.sax.RootElement;
import android.text.TextUtils;

import com.belronor.android.framework.map.overlay.geodata.model.EWSDStormCellDetails;
import com.belronor.android.framework.map.overlay.geodata.model.EWSDStormCellDetailsBuilder;
import com.belronor.android.framework.map.overlay.geodata.model.EWSDStormCellDetailsBuilderFactory;
import com.belronor.android.framework.map.overlay.geodata.model.GeoOverlayItem;
import com.belronor.android.framework.map.settings.WSIMapSettingsHolder;
import com.belronor.android.framework.map.settings.services.WSIMapServicesSettings;
import com.belronor.android.framework.utils.ParserUtils;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;

/**
 * {@link AbstractWSIMapGeoCalloutContentDataXmlLoaderImpl} implementation that handles EWSD storm cell details data
 * loading.
 *
 */
class EWSDWSIMapGeoCalloutContentDataXmlLoaderImpl extends AbstractWSIMapGeoCalloutContentDataXmlLoaderImpl {

    /**
     * Appended after the storm id, so the request path ends in the storm's own folder, for example
     * "base/" + "id" + "/" + "42" + this suffix gives "base/id/42/stormcells.xml".
     */
    private static final String STORM_CELL_DETAILS_REQUEST_URL_SUFFIX = "/stormcells.xml";

    /**
     * Name of the document root; android.sax RootElement only matches a document whose root has
     * this local name.
     */
    private static final String E_STORM_CELLS = "StormCells"; //$NON-NLS-1$

    /**
     * Only direct children of the root with this name are matched; Cell elements nested deeper are
     * not seen by the listener.
     */
    private static final String E_CELL = "Cell"; //$NON-NLS-1$

    /**
     * Each A_ constant is an attribute of the Cell element and is read once in the listener's
     * start method, paired with the builder setter shown there.
     */
    private static final String A_HS = "hs"; //$NON-NLS-1$

    private static final String A_TP = "tp"; //$NON-NLS-1$

    private static final String A_HP = "hp"; //$NON-NLS-1$

    private static final String A_WP = "wp"; //$NON-NLS-1$

    private static final String A_LP = "lp"; //$NON-NLS-1$

    private static final String A_FP = "fp"; //$NON-NLS-1$

    private static final String A_MC = "mc"; //$NON-NLS-1$

    private static final String A_MN = "mn"; //$NON-NLS-1$

    private static final String A_MI = "mi"; //$NON-NLS-1$

    private static final String A_S1 = "s1"; //$NON-NLS-1$

    private static final String A_S6 = "s6"; //$NON-NLS-1$

    private static final String A_H3 = "h3"; //$NON-NLS-1$

    private static final String A_FH = "fh"; //$NON-NLS-1$

    private static final String A_EH = "eh"; //$NON-NLS-1$

    private static final String A_VIL = "vil"; //$NON-NLS-1$

    private static final String A_HZ = "hz"; //$NON-NLS-1$

    private static final String A_H5 = "h5"; //$NON-NLS-1$

    private static final String A_R2 = "r2"; //$NON-NLS-1$

    private static final String A_MZ = "mz"; //$NON-NLS-1$

    private static final String A_MH = "mh"; //$NON-NLS-1$

    private static final String A_POSH = "posh"; //$NON-NLS-1$

    private static final String A_POH = "poh"; //$NON-NLS-1$

    private static final String A_PRATE = "prate"; //$NON-NLS-1$

    private static final String A_ETOP = "etop"; //$NON-NLS-1$

    private static final String A_SV = "sv"; //$NON-NLS-1$

    private static final String A_MV = "mv"; //$NON-NLS-1$

    private static final String A_MG = "mg"; //$NON-NLS-1$

    private static final String A_T1 = "t1"; //$NON-NLS-1$

    private static final String A_CT = "ct"; //$NON-NLS-1$

    /**
     * Returns a new parser on every call, so one load's result field is not shared with another
     * load.
     */
    @Override
    protected XmlDataParser createXmlDataLoadController() {
        return new EWSDXmlDataParserImpl();
    }

    /**
     * The URL depends only on the first item in the list, so a callout for several items still
     * requests the details of one storm; an empty list fails with IndexOutOfBoundsException from
     * items.get(0).
     */
    @Override
    protected String getLoadDataURL(final WSIMapSettingsHolder settingsManager,
            final List<GeoOverlayItem> items) {

        // Settings are fetched by class from the holder on every call, so changes to the services
        // settings show up on the next load.
        WSIMapServicesSettings settings = settingsManager.getSettings(WSIMapServicesSettings.class);

        String serviceUrl = settings.getServicesUrl();
        String servicesId = settings.getServiceId();

        // Fails fast with IllegalArgumentException rather than building a URL with a missing part;
        // the message carries both values to show which one was empty.
        if(TextUtils.isEmpty(serviceUrl) || TextUtils.isEmpty(servicesId)) {
            throw new IllegalArgumentException("Service URL and service ID can't be empty: " +
                    "serviceUrl = " + serviceUrl + "; servicesId = " + servicesId);
        }

        // No separator is added between serviceUrl and servicesId, so the configured services URL
        // must already end with whatever separator the service needs.
        StringBuilder builder = new StringBuilder();
        builder.append(serviceUrl);
        builder.append(servicesId);
        builder.append("/");
        // The first item's geo object is taken through asStormCellBase, so the items given to this
        // loader must be storm cell objects.
        String stormIdForItem = items.get(0).getGeoObject().asStormCellBase().getStormId();
        builder.append(stormIdForItem);
        builder.append(STORM_CELL_DETAILS_REQUEST_URL_SUFFIX);

        return builder.toString();
    }

    /**
     * Holds the result of one parse; getDataContentHandler must run and the handler must receive
     * the document before getParseResult returns anything other than null.
     */
    private static class EWSDXmlDataParserImpl implements XmlDataParser {

        /**
         * Left null if no Cell element was closed; overwritten on each closed Cell, so with
         * several cells only the last one's details remain.
         */
        private EWSDStormCellDetails mStormCellDetails;

        @Override
        public ContentHandler getDataContentHandler() {
            final RootElement root = new RootElement(E_STORM_CELLS);
            Element cellElement = root.getChild(E_CELL);

            // A single builder is shared by every Cell element in the document; end() resets it so
            // one cell's values do not leak into the next.
            final EWSDStormCellDetailsBuilder builder = EWSDStormCellDetailsBuilderFactory.createEWSDStormCellDetailsBuilder();

            cellElement.setElementListener(new ElementListener() {

                // Every setter is called on each Cell, each with 0.0f passed to
                // ParserUtils.floatValue as the default argument for the attribute.
                @Override
                public void start(Attributes attrs) {
                    builder.setHotStormIndex(ParserUtils.floatValue(attrs.getValue(A_HS), 0.0f));
                    builder.setTornadoImpact(ParserUtils.floatValue(attrs.getValue(A_TP), 0.0f));
                    builder.setHailImpact(ParserUtils.floatValue(attrs.getValue(A_HP), 0.0f));
                    builder.setWindImpact(ParserUtils.floatValue(attrs.getValue(A_WP), 0.0f));
                    builder.setLightingImpact(ParserUtils.floatValue(attrs.getValue(A_LP), 0.0f));
                    builder.setFloodingImpact(ParserUtils.floatValue(attrs.getValue(A_FP), 0.0f));
                    builder.setMixedLayerCAPE(ParserUtils.floatValue(attrs.getValue(A_MC), 0.0f));
                    builder.setMixedLayerCIN(ParserUtils.floatValue(attrs.getValue(A_MN), 0.0f));
                    builder.setMixedLayerLiftedIndex(ParserUtils.floatValue(attrs.getValue(A_MI), 0.0f));
                    builder.setShear01KM(ParserUtils.floatValue(attrs.getValue(A_S1), 0.0f));
                    builder.setShear06KM(ParserUtils.floatValue(attrs.getValue(A_S6), 0.0f));
                    builder.setStmRelativeHelicity03KM(ParserUtils.floatValue(attrs.getValue(A_H3), 0.0f));
                    builder.setFreezingLevelHeight(ParserUtils.floatValue(attrs.getValue(A_FH), 0.0f));
                    builder.setEnergyHelicityIndex(ParserUtils.floatValue(attrs.getValue(A_EH), 0.0f));
                    builder.setVIL(ParserUtils.floatValue(attrs.getValue(A_VIL), 0.0f));
                    builder.setHeightOfMaxDBZ(ParserUtils.floatValue(attrs.getValue(A_HZ), 0.0f));
                    builder.setHeightOf50DBZ(ParserUtils.floatValue(attrs.getValue(A_H5), 0.0f));
                    builder.setReflectivityAtn20Isotherm(ParserUtils.floatValue(attrs.getValue(A_R2), 0.0f));
                    builder.setMaxDBZ(ParserUtils.floatValue(attrs.getValue(A_MZ), 0.0f));
                    builder.setMaxHailSize(ParserUtils.floatValue(attrs.getValue(A_MH), 0.0f));
                    builder.setProbOfSevereHail(ParserUtils.floatValue(attrs.getValue(A_POSH), 0.0f));
                    builder.setProbOfHail(ParserUtils.floatValue(attrs.getValue(A_POH), 0.0f));
                    builder.setPrecipRate(ParserUtils.floatValue(attrs.getValue(A_PRATE), 0.0f));
                    builder.setStormTopAt30DBZ(ParserUtils.floatValue(attrs.getValue(A_ETOP), 0.0f));
                    builder.setStormVolume(ParserUtils.floatValue(attrs.getValue(A_SV), 0.0f));
                    builder.setMesoLowLevelVelocity(ParserUtils.floatValue(attrs.getValue(A_MV), 0.0f));
                    builder.setMesoMaxGateToGateShear(ParserUtils.floatValue(attrs.getValue(A_MG), 0.0f));
                    builder.setTVSLowLevelGateToGateShear(ParserUtils.floatValue(attrs.getValue(A_T1), 0.0f));
                    builder.setTotalCGLightningStrikes(ParserUtils.floatValue(attrs.getValue(A_CT), 0.0f));
                }

                // Runs when the Cell element closes, after start has filled the builder, so the
                // built object reflects that element's attributes.
                @Override
                public void end() {
                    mStormCellDetails = builder.build();
                    // Reset comes after build so the stored details are taken first and the
                    // builder is clean for any following Cell.
                    builder.reset();
                }
            });
            // The returned handler is tied to the root and listener created just above; a second
            // call builds a fresh tree and builder but writes into the same result field.
            return root.getContentHandler();
        }

        @Override
        public Object getParseResult() {
            return mStormCellDetails;
        }
    }
}
