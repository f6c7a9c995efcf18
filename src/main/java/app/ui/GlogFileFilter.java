/*
 * Accepts only file names whose last extension is .glog, with the dot not at position zero, and
 * rejects any name that contains the tracker's current log file name.
 */
package app.ui;

import java.io.File;
import java.io.FilenameFilter;

public final class GlogFileFilter implements FilenameFilter
{
    public final GpsTracker tracker;
    
    public GlogFileFilter(final GpsTracker tracker) {
        super();
        this.tracker = tracker;
    }
    
    @Override
    public final boolean accept(final File file, final String name) {
        // .glog files other than the current one
        if (name.lastIndexOf(46) > 0 && name.substring(name.lastIndexOf(46)).equals(".glog")) {
            return !name.contains((String) tracker.currentLogFileName);
        }
        return false;
    }
}
