package com.belronor.android.framework.utils.macros;

public interface MacrosDeviceLanguageReplacementProvider extends MacrosReplacementProvider
{
    String getDeviceLanguage();
}
