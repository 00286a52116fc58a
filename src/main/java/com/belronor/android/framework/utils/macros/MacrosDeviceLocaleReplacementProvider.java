package com.belronor.android.framework.utils.macros;

public interface MacrosDeviceLocaleReplacementProvider extends MacrosReplacementProvider
{
    String getDeviceLocale();
}
