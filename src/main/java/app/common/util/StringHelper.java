package app.common.util;

public class StringHelper {
    /**
     * s with the character at index replaced by replacement, e.g. ("ab?d", 2, "c") gives "abcd".
     */
    public static String replaceAt(String s, int index, String replacement) {
        return s.substring(0, index) + replacement + s.substring(index + 1);
    }
}
