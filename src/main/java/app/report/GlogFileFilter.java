/*
 * Filename filter that accepts names ending in the case-sensitive extension .glog, whatever the
 * index. A leading dot doesn't count, so ".glog" is rejected and "trip.glog" accepted.
 */
package app.report;

import java.io.File;
import java.io.FilenameFilter;

public final class GlogFileFilter implements FilenameFilter {
    public final int index;
    public GlogFileFilter(int index) {
        this.index = index;
    }

    @Override
    public final boolean accept(File file, String name) {
        switch (index) {
            case 0:
                return name.lastIndexOf('.') > 0 && name.substring(name.lastIndexOf('.')).equals(".glog");
            default:
                return name.lastIndexOf('.') > 0 && name.substring(name.lastIndexOf('.')).equals(".glog");
        }
    }
}
