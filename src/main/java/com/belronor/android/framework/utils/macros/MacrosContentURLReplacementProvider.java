package com.belronor.android.framework.utils.macros;

public interface MacrosContentURLReplacementProvider extends MacrosReplacementProvider
{
    String getContentURL();
}
