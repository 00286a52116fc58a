package com.ralrelix.internal.places;

/**
 * Holder of the SDK's place services, handed to the proximity API.
 */
public final class PlacesManager
{
}
