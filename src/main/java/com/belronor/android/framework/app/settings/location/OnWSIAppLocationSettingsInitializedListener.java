package com.belronor.android.framework.app.settings.location;

public interface OnWSIAppLocationSettingsInitializedListener {
   public void onWSIAppLocationSettingsInitialized();
}
