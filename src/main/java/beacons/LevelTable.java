/*
 * Static registry shared across the process; the levels list reference is final, so every caller
 * reads and fills the same list.
 */
package beacons;

import java.util.ArrayList;

/**
 * The warning levels, indexed by the level settings (levelF1..F4, levelD1..D4). LocationUpdateHandler
 * fills levels on first use and then sets instance.
 */
public final class LevelTable {
    public static LevelTable instance;
    public static final ArrayList<LevelIcons> levels = new ArrayList<>();
}
