package app.map.geo;

/**
 * sn and sectionSeconds start at -1 and mode at 2; the strings start empty, not null.
 */
public final class RouteStyle {

    public int sn = -1;
    public String cameraId = "";
    public double lat = 0.0;
    public double lng = 0.0;

    public int bearing = 0;

    public String code = "";
    public int sectionSeconds = -1;
    public String polygonText = "";

    public int mode = 2;
}
