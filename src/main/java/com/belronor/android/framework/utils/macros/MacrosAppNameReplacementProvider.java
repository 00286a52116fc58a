package com.belronor.android.framework.utils.macros;

public interface MacrosAppNameReplacementProvider extends MacrosReplacementProvider
{
    String getAppName();
}
