/*
 * Lists tropical model track report types, and each constant overrides getColorResID to give its
 * own colour resource. NONE is the fallback. getReportTypeFromString maps a report string to a
 * constant by matching its upper-cased form against the constant names.
 */
package com.belronor.android.framework.map.overlay.geodata.model;

import com.belronor.android.framework.R;

public enum TropicalModelTrackReportType {
    NONE {
        @Override
        int getColorResID() {
            return R.color.tropical_model_track_report_type_none;
        }
    },
    GFDL {
        @Override
        int getColorResID() {
            return R.color.tropical_model_track_report_type_gfdl;
        }
    },
    GFDN {
        @Override
        int getColorResID() {
            return R.color.tropical_model_track_report_type_gfdn;
        }
    },
    HWRF {
        @Override
        int getColorResID() {
            return R.color.tropical_model_track_report_type_hwrf;
        }
    },
    ECMWF {
        @Override
        int getColorResID() {
            return R.color.tropical_model_track_report_type_ecmwf;
        }
    },
    GFS {
        @Override
        int getColorResID() {
            return R.color.tropical_model_track_report_type_gfs;
        }
    },
    TVCN {
        @Override
        int getColorResID() {
            return R.color.tropical_model_track_report_type_tvcn;
        }
    },
    TCON {
        @Override
        int getColorResID() {
            return R.color.tropical_model_track_report_type_tcon;
        }
    },
    NHC_LBAR {
        @Override
        int getColorResID() {
            return R.color.tropical_model_track_report_type_nhc_lbar;
        }
    };

    abstract int getColorResID();

    /**
     * Null, empty or unmatched text gives NONE. Matching ignores case, e.g. "gfs" becomes "GFS"
     * and yields GFS, while "nhc lbar" matches no constant and yields NONE.
     */
    public static TropicalModelTrackReportType getReportTypeFromString(final String reportTypeStr) {
        TropicalModelTrackReportType reportType = NONE;
        if (reportTypeStr != null) {
            try {
                // valueOf throws IllegalArgumentException for a name with no constant; it is
                // caught here, so reportType keeps NONE.
                reportType = TropicalModelTrackReportType.valueOf(reportTypeStr.toUpperCase());
            } catch (IllegalArgumentException e) {
                //Don't handle exception
            }
        }
        return reportType;
    }
}
