package com.belronor.android.framework.utils.macros;

public interface MacrosMapLayersPromptReplacementProvider extends MacrosReplacementProvider
{
    String getLayers();
}
