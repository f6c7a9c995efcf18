/*
 * Holds fixed groups of string codes as public static arrays; the class is abstract and has no
 * methods, so it only serves these constants. Many codes sit in several groups: the four in
 * primaryCodes recur in extendedCodes, pairCodes and serviceCodes, and ED014 appears in seven
 * arrays. Other code reads the arrays directly, so membership and order are exactly what the
 * literals give.
 */
package app.map.geo;

public abstract class CodeTables {

    /**
     * final fixes only each array reference; an element written by any caller changes that array
     * for every reader.
     */
    public static final String[] primaryCodes = new String[]{"GPH", "GKH", "KJH", "PMH"};
    /**
     * Each entry here is in at least one of gkCodes, gpCodes, kjCodes and pmCodes below, and ED014
     * is in all four.
     */
    public static final String[] extendedCodes = new String[]{"GPG", "GKG", "KJG", "PMG", "ED014", "GPH", "GKH", "KJH", "PMH", "JDG"};
    /**
     * Each entry is in exactly one of gkLCodes, gpLCodes, kjLCodes and pmLCodes.
     */
    public static final String[] lineCodes = new String[]{"GPL", "GKL", "KJL", "PML", "TZL", "SD"};
    public static final String[] pairCodes = new String[]{"GPL000", "KJL000", "PML000", "ED014", "GPH", "GKH", "KJH", "PMH"};
    public static final String[] lowCodes = new String[]{"GPL000", "GKL000", "KJL000", "SD", "ZX002"};
    /**
     * Holds the bare code SND while sndCodes holds SND001 and SND002, so an exact string match
     * between them finds nothing; the MOT and LTC entries in serviceCodes relate to motCodes and
     * ltcCodes the same way.
     */
    public static final String[] transportCodes = new String[]{"030", "040", "050", "TUG", "TOG", "TUL", "TOL", "SND"};
    public static final String[] serviceCodes = new String[]{"ED008", "ED009", "TU000", "ED014", "GPH", "GKH", "KJH", "PMH", "MOT", "LTC", "ED022", "ED023", "ED024"};
    /**
     * Taken as a set, this equals the union of ed020Codes, ed09xCodes, ed026Codes and ed027Codes.
     */
    public static final String[] eventCodes = new String[]{"ED020", "ED029", "ED030", "ED031", "ED032", "ED033", "ED091", "ED092", "ED093", "ED094", "ED025", "ED026", "ED027", "ED028"};

    public static final String[] gkCodes = new String[]{"GKG", "ED014", "GKH"};
    public static final String[] gpCodes = new String[]{"GPG", "ED014", "GPH", "JDG"};
    public static final String[] kjCodes = new String[]{"KJG", "ED014", "KJH"};
    public static final String[] pmCodes = new String[]{"PMG", "ED014", "PMH", "TUG", "TOG"};

    public static final String[] gkLCodes = new String[]{"GKL"};
    public static final String[] gpLCodes = new String[]{"GPL", "TZL"};
    public static final String[] kjLCodes = new String[]{"KJL"};
    public static final String[] pmLCodes = new String[]{"PML", "SD", "TUL", "TOL", "ZX003"};

    public static final String[] ed013Codes = new String[]{"ED013", "ZX002"};
    public static final String[] sndCodes = new String[]{"SND001", "SND002"};
    public static final String[] ltcCodes = new String[]{"LTC001", "LTC002", "LTC003", "LTC004"};
    public static final String[] ed019Codes = new String[]{"ED019"};
    public static final String[] ed020Codes = new String[]{"ED020", "ED029", "ED030", "ED031", "ED032", "ED033"};
    public static final String[] ed026Codes = new String[]{"ED026", "ED025", "ED028"};
    public static final String[] ed022Codes = new String[]{"ED022", "ED023"};
    public static final String[] ed027Codes = new String[]{"ED027"};

    public static final String[] auxCodes = new String[]{"AB000", "AC000", "ED012", "ED015", "ED017", "PMX", "ZX001", "ZX004", "ZX005", "ZX010"};
    public static final String[] motCodes = new String[]{"MOT001", "MOT002"};
    public static final String[] ed09xCodes = new String[]{"ED091", "ED092", "ED093", "ED094"};
    public static final String[] qkCodes = new String[]{"QK000"};
    public static final String[] jlCodes = new String[]{"ED010", "JL000"};
    public static final String[] ed00Codes = new String[]{"ED000", "ED005"};
    public static final String[] ed001Codes = new String[]{"ED001"};
    public static final String[] zxCodes = new String[]{"ZX006"};
    public static final String[] ed003Codes = new String[]{"ED003"};
    public static final String[] tuCodes = new String[]{"ED008", "ED009", "TU000"};
    public static final String[] ed024Codes = new String[]{"ED024"};
}
