/*
 * Stand-in for Play services' com.google.android.gms.common.api.Api (not the real library): an API
 * a GoogleApiClient can be built with; O is the type of its options.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
