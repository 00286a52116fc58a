package com.belronor.android.framework.utils.macros;

public interface MacrosDeviceInfoReplacementProvider extends MacrosReplacementProvider
{
    String getDeviceInfo();
}
