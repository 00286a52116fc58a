package com.belronor.android.framework.utils.macros;

/**
 * Source of the macros replacements: each Macros constant asks it for its own provider. An object
 * implementing the sub-interfaces it serves is its own provider for each of them.
 */
public interface MacrosReplacementProvider
{
    default MacrosAppNameReplacementProvider asMacrosAppNameReplacementProvider()
    {
        return (MacrosAppNameReplacementProvider) this;
    }

    default MacrosAppVersionReplacementProvider asMacrosAppVersionReplacementProvider()
    {
        return (MacrosAppVersionReplacementProvider) this;
    }

    default MacrosAppPackageReplacementProvider asMacrosAppPackageReplacementProvider()
    {
        return (MacrosAppPackageReplacementProvider) this;
    }

    default MacrosContentTitleReplacementProvider asMacrosContentTitleReplacementProvider()
    {
        return (MacrosContentTitleReplacementProvider) this;
    }

    default MacrosContentURLReplacementProvider asMacrosContentURLReplacementProvider()
    {
        return (MacrosContentURLReplacementProvider) this;
    }

    default MacrosDeviceInfoReplacementProvider asMacrosDeviceInfoReplacementProvider()
    {
        return (MacrosDeviceInfoReplacementProvider) this;
    }

    default MacrosOSVersionReplacementProvider asMacrosOSVersionReplacementProvider()
    {
        return (MacrosOSVersionReplacementProvider) this;
    }

    default MacrosDeviceLanguageReplacementProvider asMacrosDeviceLanguageReplacementProvider()
    {
        return (MacrosDeviceLanguageReplacementProvider) this;
    }

    default MacrosDeviceLocaleReplacementProvider asMacrosDeviceLocaleReplacementProvider()
    {
        return (MacrosDeviceLocaleReplacementProvider) this;
    }

    default MacrosRemappedPageNameReplacementProvider asMacrosRemappedPageNameReplacementProvider()
    {
        return (MacrosRemappedPageNameReplacementProvider) this;
    }

    default MacrosContentTypeReplacementProvider asMacrosContentTypeReplacementProvider()
    {
        return (MacrosContentTypeReplacementProvider) this;
    }

    default MacrosPlatformNameReplacementProvider asMacrosPlatformNameReplacementProvider()
    {
        return (MacrosPlatformNameReplacementProvider) this;
    }

    default MacrosRawPageNameReplacementProvider asMacrosRawPageNameReplacementProvider()
    {
        return (MacrosRawPageNameReplacementProvider) this;
    }

    default MacrosMapLayersPromptReplacementProvider asMacrosMapLayersPromptReplacementProvider()
    {
        return (MacrosMapLayersPromptReplacementProvider) this;
    }

    default MacrosAnalyticsEventTypeReplacementProvider asMacrosAnalyticsEventTypeReplacementProvider()
    {
        return (MacrosAnalyticsEventTypeReplacementProvider) this;
    }
}
