package com.norritec.fm;

/**
 * Parses a decimal integer, giving the default when the text is null or not a number.
 */
public class DigitParser {
    public static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }
}
