package com.facebook.share.model;

/**
 * Stand-in for the Facebook share SDK (not served): base of the contents a share dialog shows.
 */
public abstract class ShareContent {
}
