/*
 * Mutable record of public fields. The timestamp, coordinates, direction and type default to zero
 * until set.
 */
package model;

/**
 * One line of a drive log (.glog) as GlogMapActivity plays it back. type 1 is a (0,0) separator
 * between GPS sessions, type 2 a playable point.
 */
public final class TrackPoint {
    public long timestamp;
    public String timeText;
    public double latitude;
    public double longitude;
    public int direction;
    public int type;
}
