package com.belronor.android.framework.utils.macros;

public interface MacrosAppPackageReplacementProvider extends MacrosReplacementProvider
{
    String getAppPackage();
}
