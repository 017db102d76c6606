/*
 * Parses a comma-separated config string into six numeric limits, followed by a lowercased network
 * name and an ad unit id, with all spaces removed from every field. Input with fewer than eight
 * fields, or with a non-numeric value in any of the first six, sets every number to 0 and both
 * strings to empty. Fields after the eighth are ignored.
 */
package com.torneto.duckwallpaper.birdwallpaper;

public class humane {

    long maxDailyShows;
    long countdownMillis;
    long maxDailyClicks;
    long showAfter;
    long showEvery;
    long maxShows;
    String network;
    String adUnitId;

    public humane (String config) {

        // String.split drops trailing empty strings, so "1,2,3,4,5,6,net," yields seven elements
        // and takes the fallback.
        String[] parseArr = config.split(",");

        // Fields 0 to 5 must all be numbers.
        if (parseArr.length > 7 && isNumeric(parseArr[0].replace(" ","")) && isNumeric(parseArr[1].replace(" ","")) && isNumeric(parseArr[2].replace(" ","")) && isNumeric(parseArr[3].replace(" ","")) && isNumeric(parseArr[4].replace(" ","")) && isNumeric(parseArr[5].replace(" ",""))) {
            maxDailyShows = Long.parseLong(parseArr[0].replace(" ",""));
            countdownMillis = Long.parseLong(parseArr[1].replace(" ",""));
            maxDailyClicks = Long.parseLong(parseArr[2].replace(" ",""));
            showAfter = Long.parseLong(parseArr[3].replace(" ",""));
            showEvery = Long.parseLong(parseArr[4].replace(" ",""));
            // Example: "2,30,5,1,0,3,Key,x" gives showEvery 1 instead of 0, and network "key".
            if (showEvery < 1) {
                showEvery = 1;
            }
            maxShows = Long.parseLong(parseArr[5].replace(" ",""));
            network = parseArr[6].replace(" ","").toLowerCase();
            adUnitId = parseArr[7].replace(" ","");
        } else { // fall back default values.
            maxDailyShows = 0;
            countdownMillis = 0;
            maxDailyClicks = 0;
            showAfter = 0;
            showEvery = 0;
            maxShows = 0;
            network = "";
            adUnitId = "";
        }
    }

    /**
     * Accepts anything Long.parseLong accepts, including a leading sign, so "-3" passes; empty
     * strings, decimals and values beyond the long range fail.
     */
    public boolean isNumeric(String str)
    {
        try
        {
            Long.parseLong(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }
}
