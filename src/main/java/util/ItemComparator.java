/*
 * One Comparator class serves several sorted lists, with kind picking the order. Elements must
 * have the type that kind expects, or compare throws ClassCastException.
 */
package util;

import java.io.File;
import java.util.Comparator;

import app.map.geo.CornerPoint;
import model.Beacon;

/**
 * The app's Comparator; kind picks the order:
 * 2, 4 trip-log Files by name, ascending (ServiceMessageHandler's upload queue, GlogListActivity);
 * 3, 6 Beacons by remaining distance, nearest first (LocationUpdateHandler, the tracker);
 * 5 CornerPoints by sortKey, largest first (CornerQuad).
 */
public final class ItemComparator implements Comparator {
    public final int kind;

    public ItemComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object a, Object b) {
        switch (kind) {
            case 2:
            case 4:
                return ((File) a).getName().compareTo(((File) b).getName());
            case 3:
            case 6:
                // Float.compare gives a total order: NaN sorts after all numbers and -0 before 0.
                return Float.compare(((Beacon) a).distance, ((Beacon) b).distance);
            case 5:
                // The arguments are swapped to sort descending. Integer.compare avoids the
                // overflow that subtracting would risk.
                return Integer.compare(((CornerPoint) b).sortKey, ((CornerPoint) a).sortKey);
            default:
                // Unknown kinds rank everything equal, so a stable sort keeps the input order.
                return 0;
        }
    }
}
