package com.torneto.duckwallpaper.birdwallpaper;

/**
 * The remote config: cached as JSON under "thankful" and stored in the database as the
 * "suburban" part of a sued.
 */
public class tomtom {
    /**
     * Gson writes these fields by name into "thankful", so renaming one loses its cached value on
     * the next read.
     */
    public long chung;
    public long library;
    public long range;
    public long managerial;
    public long bears;
    public String gigabyte;
    public String hundreds;
    public String sheriff;
    public String positioned;
    public String ingredient11;
    public String ingredient12;
    public String ingredient21;
    public String ingredient22;
    public String ingredient31;
    public String ingredient32;
    public String ingredient41;
    public String ingredient42;
}
