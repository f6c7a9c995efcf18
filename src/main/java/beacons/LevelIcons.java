/*
 * Immutable holder of one warning level's three looping sound resource ids, one per distance band,
 * all fixed when the object is built.
 */
package beacons;

/**
 * The three looping warning sounds (raw resource ids) of one warning level: far (m300), mid
 * (m150) and near (m50). All zero means no sound.
 */
public final class LevelIcons {
    public final int farSound;
    public final int midSound;
    public final int nearSound;

    public LevelIcons(int farSound, int midSound, int nearSound) {
        this.farSound = farSound;
        this.midSound = midSound;
        this.nearSound = nearSound;
    }
}
