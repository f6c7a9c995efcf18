/*
 * Keeps static location wiring shared with mainService, and per instance one drive-log file plus
 * the queue of finished logs waiting for upload. startLocationUpdates binds the static listener to
 * whatever instance holds at its first call, so instance must be set before then. addRecord
 * appends lines under a lock shared by all trackers.
 */
package app.ui;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.mainService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows GPS for mainService (through LocationUpdateHandler) and writes the drive log: one .glog
 * file per tracker in the app's files folder, named yyyy_MM_dd_HHmmss_SSS.glog, one record a line
 * ("millis,lat,lng,speed,bearing"; a "millis,0,0,0,0" line separates GPS sessions).
 */
public final class GpsTracker {
    public static GpsTracker instance;
    public static mainService service;
    public static final Object lock = new Object();
    public static LocationManager locationManager;
    public static LocationUpdateHandler locationListener;

    public File currentLogFile;
    public String currentLogFileName;
    /** Finished logs waiting for BackgroundSyncTask's upload. */
    public final List<File> pendingLogFiles = new CopyOnWriteArrayList<>();
    /**
     * The upload currently running for pendingLogFiles, or null; BackgroundSyncTask sets it back
     * to null when it ends.
     */
    public BackgroundSyncTask uploadTask;

    public GpsTracker() {
        // The timestamp uses a fixed US locale, so file names sort by creation time down to the
        // millisecond.
        currentLogFileName = new SimpleDateFormat("yyyy_MM_dd_HHmmss_SSS", Locale.US).format(new Date()) + ".glog";
        currentLogFile = new File(MainApplication.appContext.getFilesDir(), currentLogFileName);
    }

    /**
     * Requests GPS fixes (every second) for the listener, on the main thread.
     */
    public static void startLocationUpdates(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // The listener is built once and reused; later calls only register it again, still bound
        // to the tracker it was built with.
        if (locationListener == null) {
            locationListener = new LocationUpdateHandler(instance);
        }
        try {
            // One fix request every 1000 ms with no minimum distance; callbacks arrive on the main
            // looper whatever thread makes this call.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0.0f, locationListener, Looper.getMainLooper());
        } catch (SecurityException e) {
            // no location permission yet
            e.printStackTrace();
        }
    }

    /**
     * Appends one record line to the current drive log.
     */
    public final void addRecord(String record) {
        synchronized (lock) {
            // The file is opened in append mode and closed for every record, so each line is
            // written out before the call returns; on an I/O error the trace is printed and the
            // record is lost.
            try (FileWriter writer = new FileWriter(currentLogFile, true)) {
                writer.write(record);
                writer.write("\n");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
