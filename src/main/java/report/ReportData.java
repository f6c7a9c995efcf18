/*
 * Plain record of public string fields, null until set. Coordinates and readings are held as text,
 * not as numbers.
 */
package report;

/**
 * One position report: the account's id and key and the readout texts of a fix.
 */
public final class ReportData {
    public String deviceId;
    public String deviceKey;
    public String latitudeText;
    public String longitudeText;
    public String altitudeText;
    public String speedText;
    public String bearingText;
}
