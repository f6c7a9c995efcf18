package app.map.geo;

/**
 * type and priority start at -1 and mode at 2; the strings start empty, not null.
 */
public final class RouteStyle {

    public int type = -1;
    public String label = "";
    public double lat = 0.0;
    public double lng = 0.0;

    public int color = 0;

    public String iconUrl = "";
    public int priority = -1;
    public String title = "";

    public int mode = 2;
}
