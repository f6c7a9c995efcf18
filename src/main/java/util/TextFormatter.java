/*
 * Joins two strings, either plainly or through a builder, and fills raw HashMaps two entries per
 * call. The pair fillers keep the long code-to-sound and sound-to-text setup tables compact.
 */
package util;

import java.util.HashMap;

/**
 * The app's string and table helpers: joining texts, and filling mainService's code-to-sound and
 * sound-to-text maps two entries at a time.
 */
public final class TextFormatter {

    /** a followed by b. */
    public static String concat(String a, String b) {
        return a + b;
    }

    /** Appends a and b to sb and returns the whole text. */
    public static String concat(StringBuilder sb, String a, String b) {
        // The builder is changed in place, so calls on one sb add up: join(sb,"a","b") then
        // join(sb,"c","d") returns abcd.
        sb.append(a);
        sb.append(b);
        return sb.toString();
    }

    /** Appends a and b to sb and returns the whole text. */
    public static String join(StringBuilder sb, String a, String b) {
        return concat(sb, a, b);
    }

    /** a followed by b. */
    public static String join(String a, String b) {
        return a + b;
    }

    /** map[code1] = id1 and map[code2] = id2 (code to raw sound id). */
    public static void putIds(int id1, HashMap map, String code1, int id2, String code2) {
        // Codes are keys and ids are boxed values. A code that repeats overwrites its earlier
        // entry, so the last pair wins.
        map.put(code1, Integer.valueOf(id1));
        map.put(code2, Integer.valueOf(id2));
    }

    /** map[id1] = text1 and map[id2] = text2 (raw sound id to its text). */
    public static void putTexts(int id1, HashMap map, String text1, int id2, String text2) {
        map.put(Integer.valueOf(id1), text1);
        map.put(Integer.valueOf(id2), text2);
    }
}
