/*
 * Holder pairing a numeric code with a message, kept as Configuration.status.
 */
package com.garrotor.advert.configuration;

public class ConfigStatusItem {

    public int code;

    public String message;
}
