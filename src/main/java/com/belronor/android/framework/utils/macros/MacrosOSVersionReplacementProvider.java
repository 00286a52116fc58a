package com.belronor.android.framework.utils.macros;

public interface MacrosOSVersionReplacementProvider extends MacrosReplacementProvider
{
    String getOSVersion();
}
