package com.torneto.duckwallpaper.birdwallpaper;

/**
 * Parses a comma-separated ad configuration of at least 8 fields. Any input that fails the checks
 * gives all zeros and empty strings.
 */
public class humane {

    long maxPending;
    long interval;
    long maxScans;
    long thrustFirst;
    long thrustSecond;
    long thrustThird;
    String drinksKey;
    String target;

    public humane (String config) {

        String com = config;
        String[] parseArr = com.split(",");

        // Fields 0 to 5 must all be numbers.
        if (parseArr.length > 7 && isNumeric(parseArr[0].replace(" ","")) && isNumeric(parseArr[1].replace(" ","")) && isNumeric(parseArr[2].replace(" ","")) && isNumeric(parseArr[3].replace(" ","")) && isNumeric(parseArr[4].replace(" ","")) && isNumeric(parseArr[5].replace(" ",""))) {
            maxPending = Long.parseLong(parseArr[0].replace(" ",""));
            interval = Long.parseLong(parseArr[1].replace(" ",""));
            maxScans = Long.parseLong(parseArr[2].replace(" ",""));
            thrustFirst = Long.parseLong(parseArr[3].replace(" ",""));
            thrustSecond = Long.parseLong(parseArr[4].replace(" ",""));
            // Example: "2,30,5,1,0,3,Key,x" gives thrustSecond 1 instead of 0, and drinksKey
            // "key".
            if (thrustSecond < 1) {
                thrustSecond = 1;
            }
            thrustThird = Long.parseLong(parseArr[5].replace(" ",""));
            drinksKey = parseArr[6].replace(" ","").toLowerCase();
            target = parseArr[7].replace(" ","");
        } else { // fall back default values.
            maxPending = 0;
            interval = 0;
            maxScans = 0;
            thrustFirst = 0;
            thrustSecond = 0;
            thrustThird = 0;
            drinksKey = "";
            target = "";
        }
    }

    /**
     * Spaces are removed by the caller first. Any value outside the long range fails.
     */
    public boolean isNumeric(String str)
    {
        try
        {
            long d = Long.parseLong(str);
        }
        catch(NumberFormatException nfe)
        {
            return false;
        }
        return true;
    }
}
