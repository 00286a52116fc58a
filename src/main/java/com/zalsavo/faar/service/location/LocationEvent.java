package com.zalsavo.faar.service.location;

public final class LocationEvent {
}
