/*
 * Exposes a license status as boolean predicates and chooses one of three string arrays to match
 * it. Every predicate and getLicenseData read the status through getState, so that method is the
 * only source of the state. isUnlicensed is true for both the none and the trial state.
 */
package com.norritec.data;

public class LicenseState {

    public static int STATE_NONE = 0;
    public static int STATE_TRIAL = 1;
    public static int STATE_LICENSED = 2;

    /**
     * Returned by getLicenseData only when isLicensed is true; this class never reads the strings
     * themselves.
     */
    static final String[] LICENSED_DATA = {
            "HBwDBhsvFwkPMyILJi88dWgiegYTFBMBDBUGOQ8VbXMcHAMGESIdBAwFDDsjCT1WITIJdicrZjU6",
            "JiQMDBRlQRg7CwYdESEUOiYLHmV9EGQEBjM8Yh0vLiAHPEthC2xmByEkFSIPJXAgLiccAxU/diZ6",
            "YR4qEAMlfGBiNHssHQMiPDl3O3chAHkaOUg5DABUByArEypqGAUrEmY7KDZtBjMyLy8VMz8UJTIn",
            "NSYlMHceLRtwYzBvIikYLT8HJ2dgCBE/EjkuFwEYARo4Az43aAQbOBcZNRAgeDwCOAATHXkyZywV",
            "NzEgPhkEMw8ldgF2KTE/FGB1IwYOBDEOCyZieGIAYXwmfDB2NwYFOCsSB0MSJWEgJz8UMA8FHwgj",
            "EBx6BQAeAQJ3GQgOIwogfw8eZjohByEbLSR0BwQLTzgVYXg0ADsSBQYVLjUWeSk4ED8LGGIBBmUx",
            "PAJ8DDtOAQwFej03PjULAwcdCC14OX8UZ2gpIgl0FCk3CAoeCy8EBSFdJQQDABMUFwU="};

    static final String[] TRIAL_DATA = {
            "HBwDBhsvFwkPMyILJi88dWgiegYTFBMBDBUGOQ8VbXMcHAMGESIdBAwFDDskdHprMBsNdQQvJyE+",
            "LhgDISpkcBlkC3N9PBsKAGQODT0iN0E3ACtzOhMnNRdjAjF8Aw9BGQMFHTM3YDR+ZXwzOh4dcRQl",
            "eikHKC5/CAwjKgw3bQsXMSkOGA4HDiwwJTN4DRRBPiR7FAoxERckISBReiUnQB0jIndlFW8gHzcC",
            "PR1vEGNnYno1BhU/Pz0OCjAmdBhfYWEIMwo9Ei81BQ0cADBgfzQNBAk6P24DIDA9Hix2NlpkMw8F",
            "ADA3AjQBJA82FTRhKTYJCjQ1PXZ/fxoeeSMHR3oUfS4nBGUNPmEYEi0FJl9jFn4+EQAlAQAnZk00",
            "NCRrHx1hPjkpYhYeZ3spPhENUyImJS8CAyIQfRx4PzwlOUszFn00Igg8aAsGAAxhE2dnNSM+cmMB",
            "PAQ+ewoNBAwmB2UhAAoiDzlwegAkIilvZUhlIwgVYA4+DxwAHSoiDjl+JQQDABMUFwU="};
    /**
     * Zero-length array for any state that is neither licensed nor trial, so callers get an empty
     * array and never null.
     */
    static final String[] EMPTY_DATA=new String[0];

    /**
     * Licensed is checked before trial, and any other state value falls back to EMPTY_DATA,
     * including one outside the three constants.
     */
    public static String[] getLicenseData()
    {
        if (isLicensed())
            return LICENSED_DATA;
        else if (isTrial())
            return TRIAL_DATA;
        else
            return EMPTY_DATA;
    }

    public static boolean isUnlicensed()
    {
        return !isLicensed();
    }

    private static int getState()
    {
        int state=STATE_NONE;
        return state;
    }

    public static boolean isLicensed()
    {
        return getState()==STATE_LICENSED;
    }

    public static boolean isStateNone()
    {
        return getState()==STATE_NONE;
    }

    public static boolean isTrial()
    {
        return getState()==STATE_TRIAL;
    }
}
