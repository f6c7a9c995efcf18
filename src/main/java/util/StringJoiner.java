/*
 * Joins three strings. joinUrl appends to the caller's builder, so text already in it stays in
 * front, and the builder still holds the added text after the call.
 */
package util;

/**
 * The app's helpers that join three texts (URLs, a countdown label).
 */
public final class StringJoiner {

    /** a, b and c in that order. */
    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    /** a, b and c in that order. */
    public static String join(String a, String b, String c) {
        return a + b + c;
    }

    /** Appends a, b and c to sb and returns the whole text. */
    public static String joinUrl(StringBuilder sb, String a, String b, String c) {
        sb.append(a);
        sb.append(b);
        sb.append(c);
        return sb.toString();
    }
}
