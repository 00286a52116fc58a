/*
 * Replaces %%name%% placeholders in strings with values fetched from a MacrosReplacementProvider.
 * Each constant compiles its placeholder pattern once in the constructor and implements
 * getMacrosReplacement to choose which provider value fills it. resolveMacros asks for that value
 * and substitutes it for every match, while stringContainsMacros and stringContainsAnyMacros only
 * test for presence. Because each constant replaces only its own placeholder, a string with
 * several kinds needs one resolveMacros call per constant, each fed the previous result.
 */
package com.belronor.android.framework.utils;

import android.text.TextUtils;
import android.util.Log;

import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.framework.utils.macros.MacrosReplacementProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public enum Macros {
    /**
     * Patterns come from MACROS_TEMPLATE, so APP_NAME matches '%%app_name%%' in any letter case,
     * such as '%%App_Name%%'; with an app name of 'Maps', 'Open %%APP_NAME%%' becomes 'Open Maps'.
     */
    APP_NAME(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_APP_NAME_PTRN_STR)}) {
        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosAppNameReplacementProvider().getAppName();
        }
    },
    APP_VERSION(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_APP_VERSION_PTRN_STR)}) {
        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosAppVersionReplacementProvider().getAppVersion();
        }
    },
    BUNDLE_ID(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_APP_PACKAGE_PTRN_STR)}) {
        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosAppPackageReplacementProvider().getAppPackage();
        }
    },
    CONTENT_TITLE(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_CONTENT_TITLE_PTRN_STR)}) {
        // Six constants, this one among them, override this to true; the rest inherit false from
        // the base method.
        @Override
        public boolean isDynamicMacros() {
            return true;
        }

        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosContentTitleReplacementProvider().getContentTitle();
        }
    },
    CONTENT_URL(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_CONTENT_URL_PTRN_STR)}) {
        @Override
        public boolean isDynamicMacros() {
            return true;
        }

        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosContentURLReplacementProvider().getContentURL();
        }
    },
    DEVICE(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_DEVICE_INFO_PTRN_STR)}) {
        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosDeviceInfoReplacementProvider().getDeviceInfo();
        }
    },
    OS_VERSION(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_OS_VERSION_PTRN_STR)}) {
        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosOSVersionReplacementProvider().getOSVersion();
        }
    },
    LANGUAGE(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_DEVICE_LANGUAGE_PTRN_STR)}) {
        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosDeviceLanguageReplacementProvider().getDeviceLanguage();
        }
    },
    LOCALE(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_DEVICE_LOCALE_PTRN_STR)}) {
        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosDeviceLocaleReplacementProvider().getDeviceLocale();
        }
    },
    /**
     * The '%%' required on both sides keeps this pattern from matching inside '%%raw_page%%' or
     * '%%page_or_content_type%%', since there 'page' is preceded or followed by '_' instead.
     */
    PAGE(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_PAGE_NAME_PTRN_STR)}) {
        @Override
        public boolean isDynamicMacros() {
            return true;
        }

        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosRemappedPageNameReplacementProvider().getRemappedPageName();
        }
    },
    PAGE_OR_CONTENT_TYPE(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_PAGE_OR_CONTENT_TYPE_STR)}) {
        @Override
        public boolean isDynamicMacros() {
            return true;
        }

        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            String result;
            // Event types 3 and 4 take the content type; any other type takes the remapped page
            // name.
            switch (macrosReplacementProvider.asMacrosAnalyticsEventTypeReplacementProvider().getAnalyticsEventType()) {
                case 3:
                case 4:
                    result = macrosReplacementProvider.asMacrosContentTypeReplacementProvider().getContentType();
                    break;
                default:
                    result = macrosReplacementProvider.asMacrosRemappedPageNameReplacementProvider().getRemappedPageName();
            }
            return result;
        }
    },
    PLATFORM(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_PLATFORM_NAME_PTR_STR)}) {
        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosPlatformNameReplacementProvider().getPlatformName();
        }
    },
    RAW_PAGE(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_RAW_PAGE_NAME_PTRN_STR)}) {
        @Override
        public boolean isDynamicMacros() {
            return true;
        }

        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosRawPageNameReplacementProvider().getRawPageName();
        }
    },
    RAW_PAGE_OR_CONTENT_TITLE(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_RAW_PAGE_OR_CONTENT_TITLE_STR)}) {
        @Override
        public boolean isDynamicMacros() {
            return true;
        }

        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            String result;
            // Event types 3 and 4 take the content title; any other type takes the raw page name.
            switch (macrosReplacementProvider.asMacrosAnalyticsEventTypeReplacementProvider().getAnalyticsEventType()) {
                case 3:
                case 4:
                    result = macrosReplacementProvider.asMacrosContentTitleReplacementProvider().getContentTitle();
                    break;
                default:
                    result = macrosReplacementProvider.asMacrosRawPageNameReplacementProvider().getRawPageName();
            }
            return result;
        }
    },
    LAYERS(new String[]{String.format(Macros.MACROS_TEMPLATE, Macros.MACROS_MAP_LAYERS_PROMPT_PTRN_STR)}) {
        @Override
        protected String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider) {
            return macrosReplacementProvider.asMacrosMapLayersPromptReplacementProvider().getLayers();
        }
    };

    /**
     * '%%%%' becomes '%%' after String.format, so a pattern p is wrapped as '(%%p%%)'. These
     * String fields are compile-time constants, which is why the enum constants above can refer to
     * them before this point in the class without seeing null.
     */
    private static final String MACROS_TEMPLATE = "(%%%%%s%%%%)";

    /**
     * Any run of characters other than '%', so ANY_MACROS_PTRN matches any '%%text%%', including
     * an empty '%%%%' and names no constant handles.
     */
    private static final String ALL_MACROS_PTRN_STR = "[^%]*";
    private static final String MACROS_APP_NAME_PTRN_STR = "(?i)(app_name)";
    private static final String MACROS_APP_VERSION_PTRN_STR = "(?i)(app_version)";
    private static final String MACROS_APP_PACKAGE_PTRN_STR = "(?i)(bundle_id)";
    private static final String MACROS_CONTENT_TITLE_PTRN_STR = "(?i)(content_title)";
    private static final String MACROS_CONTENT_URL_PTRN_STR = "(?i)(content_url)";
    private static final String MACROS_DEVICE_INFO_PTRN_STR = "(?i)(device)";
    private static final String MACROS_OS_VERSION_PTRN_STR = "(?i)(os_version)";
    private static final String MACROS_DEVICE_LANGUAGE_PTRN_STR = "(?i)(language)";
    private static final String MACROS_DEVICE_LOCALE_PTRN_STR = "(?i)(locale)";
    private static final String MACROS_PAGE_NAME_PTRN_STR = "(?i)(page)";
    private static final String MACROS_PAGE_OR_CONTENT_TYPE_STR = "(?i)(page_or_content_type)";
    private static final String MACROS_PLATFORM_NAME_PTR_STR = "(?i)(platform)";
    private static final String MACROS_RAW_PAGE_NAME_PTRN_STR = "(?i)(raw_page)";
    private static final String MACROS_RAW_PAGE_OR_CONTENT_TITLE_STR = "(?i)(raw_page_or_content_title)";
    private static final String MACROS_MAP_LAYERS_PROMPT_PTRN_STR = "(?i)(layers)";

    private static final Pattern ANY_MACROS_PTRN = Pattern.compile(String.format(MACROS_TEMPLATE, ALL_MACROS_PTRN_STR));
    /**
     * Log tag per constant, for example 'Macros.APP_NAME'.
     */
    private static final String TAG_TEMPLATE = Macros.class.getSimpleName() + ".%s";

    /**
     * Compiled patterns for this constant; null only when the constructor gets a null or empty
     * array, and every constant above passes one pattern.
     */
    private Pattern[] macrosPtrns;

    public static boolean stringContainsAnyMacros(String input) {
        // Null or empty input gives false without running the regex.
        return TextUtils.isEmpty(input) ? false : ANY_MACROS_PTRN.matcher(input).find();
    }

    public boolean isDynamicMacros() {
        return false;
    }

    public boolean stringContainsMacros(String input) {
        boolean stringContainsMacros = false;
        // Stops at the first pattern that finds a match; empty input or an unset pattern array
        // gives false.
        if (!TextUtils.isEmpty(input) && isMacrosPtrnArraySet()) {
            for (Pattern macrosPtrn : macrosPtrns) {
                stringContainsMacros = macrosPtrn.matcher(input).find();
                if (stringContainsMacros) {
                    break;
                }
            }
        }

        return stringContainsMacros;
    }

    /**
     * Returns null rather than the input when the input is empty, the provider is null, or the
     * provider's value is null or empty; otherwise every match is replaced, and input with no
     * placeholder comes back unchanged.
     */
    public String resolveMacros(String inputString, MacrosReplacementProvider macrosReplacementProvider) {
        String result = null;
        if (!TextUtils.isEmpty(inputString) && macrosReplacementProvider != null && isMacrosPtrnArraySet()) {
            result = inputString;
            // The value is fetched on every call, even when the input holds no placeholder at all.
            String macrosReplacement = getMacrosReplacement(macrosReplacementProvider);

            if (AppConfigInfo.DEBUG) {
                Log.d(String.format(TAG_TEMPLATE, toString()), "resolveMacros: macros replacement = " + macrosReplacement);
            }

            if (macrosReplacement == null || "".equals(macrosReplacement)) {
                // An empty value discards the whole string instead of leaving a gap, so callers
                // receive null here.
                result = null;
            } else {
                for (Pattern macrosPtrn : macrosPtrns) {
                    // quoteReplacement makes '$' and '\' in the value literal; unquoted, a value
                    // such as 'US$5' would be read as a reference to group 5 and throw, since
                    // these patterns have only two groups.
                    result = macrosPtrn.matcher(result).replaceAll(Matcher.quoteReplacement(macrosReplacement));
                }
            }
        }

        if (AppConfigInfo.DEBUG) {
            Log.d(String.format(TAG_TEMPLATE, toString()), "resolveMacros: updated string = " + result);
        }

        return result;
    }

    /**
     * Compiles each pattern string once during class initialization, so a malformed pattern would
     * make loading Macros itself fail.
     */
    Macros(String[] macroPtrnsStr) {
        if (macroPtrnsStr != null && macroPtrnsStr.length > 0) {
            macrosPtrns = new Pattern[macroPtrnsStr.length];
            for (int i = 0; i < macrosPtrns.length; i++) {
                macrosPtrns[i] = Pattern.compile(macroPtrnsStr[i]);
            }
        }
    }

    private boolean isMacrosPtrnArraySet() {
        return macrosPtrns != null && macrosPtrns.length > 0;
    }

    /**
     * Each constant reads its value through the matching as...() accessor of the provider; a null
     * or empty result makes resolveMacros return null.
     */
    protected abstract String getMacrosReplacement(MacrosReplacementProvider macrosReplacementProvider);
}
