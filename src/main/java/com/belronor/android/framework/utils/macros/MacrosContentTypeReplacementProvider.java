package com.belronor.android.framework.utils.macros;

public interface MacrosContentTypeReplacementProvider extends MacrosReplacementProvider
{
    String getContentType();
}
