/*
 * Stand-in for the Audience Network SDK, with no network: a failed load. Loads here never fail,
 * so nothing makes one.
 */
package com.facebook.ads;

public class AdError {
    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }
}
