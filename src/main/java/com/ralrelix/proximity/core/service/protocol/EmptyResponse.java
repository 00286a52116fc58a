package com.ralrelix.proximity.core.service.protocol;

public final class EmptyResponse
{
}
