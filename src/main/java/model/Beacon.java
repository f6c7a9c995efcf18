/*
 * Plain mutable record of public fields. Its defaults mean no camera: id -1, empty code and range
 * tag, and zero limit, distances, sound and countdown. All boolean flags start false.
 */
package model;

/**
 * One camera alert for the current fix: built by SpeedCameraTracker.buildAlerts, merged into
 * AppSettings' beacon list by LocationUpdateHandler, and shown by ServiceMessageHandler.
 */
public final class Beacon {
    /** Camera SN. */
    public int id = -1;
    /** Mode 0-3 (0 fixed, 1 line, 2 other, 3 section). */
    public int type = 0;
    /** Camera code, e.g. GPG060. */
    public String code = "";
    /** Speed limit (digits of the code). */
    public int speedLimit = 0;
    /** "m300", "m150", "m50" or "". */
    public String rangeTag = "";
    /** Raw id of the looping warning sound, 0 for none. */
    public int warningSound = 0;
    /** Section (mode 3) just entered. */
    public boolean sectionEntered = false;
    /** Built from polygon text. */
    public boolean fromPolygon = false;
    /** Remaining distance to the camera in metres. */
    public float distance = 0.0f;
    /** Total length of the area in metres. */
    public float areaLength = 0.0f;
    public boolean nearAlerted = false;
    public boolean farAlerted = false;
    public boolean timerStarted = false;
    /** Section countdown seconds. */
    public int durationSec = 0;
}
