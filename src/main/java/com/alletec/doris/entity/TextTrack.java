/*
 * Immutable description of one side-loaded subtitle file: its uri, display name and ISO language
 * code, set once and read when subtitle configurations are built from it.
 */
package com.alletec.doris.entity;

import android.net.Uri;

/**
 * A side-loaded subtitle file, see {@link Source#buildSubtitle(TextTrack)}.
 */
public class TextTrack {
    private final Uri uri;
    private final String name;
    private final String isoCode;

    public TextTrack(Uri uri, String name, String isoCode) {
        this.uri = uri;
        this.name = name;
        this.isoCode = isoCode;
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public String getIsoCode() {
        return isoCode;
    }
}
