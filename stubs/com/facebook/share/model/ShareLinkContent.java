package com.facebook.share.model;

/**
 * Stand-in for the Facebook share SDK (not served): a link to share.
 */
public final class ShareLinkContent extends ShareContent {
}
