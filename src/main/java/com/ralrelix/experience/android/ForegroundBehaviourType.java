package com.ralrelix.experience.android;

public enum ForegroundBehaviourType {
    NOTIFY, DIALOG, NOTHING, PLAY, DISPLAY
}
