package com.ralrelix.experience.android;

public enum ActionType {
    IMAGE, CAROUSEL, WEBVIEW, VIDEO, AUDIO, DEEPLINK
}
