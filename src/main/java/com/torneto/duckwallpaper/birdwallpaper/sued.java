package com.torneto.duckwallpaper.birdwallpaper;

/**
 * The versioned envelope of the remote config: chitrabhanu is the version, suburban the config.
 */
public class sued {
    /**
     * A server value above the cached "westerns" version replaces the cached config.
     */
    public long chitrabhanu;
    public tomtom suburban;
}
