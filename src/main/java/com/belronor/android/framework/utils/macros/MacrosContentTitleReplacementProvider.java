package com.belronor.android.framework.utils.macros;

public interface MacrosContentTitleReplacementProvider extends MacrosReplacementProvider
{
    String getContentTitle();
}
