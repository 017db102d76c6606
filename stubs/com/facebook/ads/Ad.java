/*
 * Stand-in for the Audience Network SDK, with no network: an ad.
 */
package com.facebook.ads;

public interface Ad {
}
