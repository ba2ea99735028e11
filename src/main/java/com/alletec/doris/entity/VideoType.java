/*
 * Kind of a source's content; only LIVE is live, and UNKNOWN counts as not live.
 */
package com.alletec.doris.entity;

public enum VideoType {
    UNKNOWN, VOD, LIVE;

    public boolean isLive() {
        return this == LIVE;
    }
}
