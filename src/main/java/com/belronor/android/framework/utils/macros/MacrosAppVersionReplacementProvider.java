package com.belronor.android.framework.utils.macros;

public interface MacrosAppVersionReplacementProvider extends MacrosReplacementProvider
{
    String getAppVersion();
}
