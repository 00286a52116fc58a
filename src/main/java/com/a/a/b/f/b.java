package com.a.a.b.f;

/**
 * A place as the SDK keeps it internally.
 */
public final class b {
}
