package com.zalsavo.faar.protocol;

/**
 * A place defined by the organization (not learnt on the device).
 */
public class OrganizationPlace extends Place {
}
