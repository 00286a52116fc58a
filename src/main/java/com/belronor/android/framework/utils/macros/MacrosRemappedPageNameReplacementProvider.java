package com.belronor.android.framework.utils.macros;

public interface MacrosRemappedPageNameReplacementProvider extends MacrosReplacementProvider
{
    String getRemappedPageName();
}
