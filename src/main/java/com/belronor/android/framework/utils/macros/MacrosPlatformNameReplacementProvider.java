package com.belronor.android.framework.utils.macros;

public interface MacrosPlatformNameReplacementProvider extends MacrosReplacementProvider
{
    String getPlatformName();
}
