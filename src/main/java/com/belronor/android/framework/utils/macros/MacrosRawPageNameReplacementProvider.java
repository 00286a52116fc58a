package com.belronor.android.framework.utils.macros;

public interface MacrosRawPageNameReplacementProvider extends MacrosReplacementProvider
{
    String getRawPageName();
}
