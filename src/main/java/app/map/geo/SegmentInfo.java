package app.map.geo;

import java.util.ArrayList;

/**
 * Plain holder: name and items start null, numbers at zero and flags false.
 */
public final class SegmentInfo {
    public int rank;

    public boolean visible;
    public boolean locked;
    public boolean enabled;
    public boolean selected;
    public float minZoom;
    public float maxZoom;

    public int width;
    public int count;
    public int height;

    public String name;

    public double score;
    public double distance;

    public float weight;

    public ArrayList items;
}
