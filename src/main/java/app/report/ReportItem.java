/*
 * Plain holder filled by BackgroundSyncTask from each JSON object of the report list; every field
 * is a string, and optString leaves it empty when its key is absent.
 */
package app.report;

/**
 * One of the user's speed-camera reports, as listed by ReportListActivity. The coordinates are
 * kept as the server sent them; the map button parses them before opening the map.
 */
public class ReportItem {
    public String title;
    public String serial;
    public String longitude;
    public String latitude;
    public String altitude;
    public String speed;
    public String direction;
    public String note;
    public String status;
}
