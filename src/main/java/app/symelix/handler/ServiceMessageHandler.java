/*
 * Routes Android Handler messages first by the handler's fixed id and then by msg.what. Id 5
 * redraws the static views of ChatHeadService's floating overlay: position, speed, the nearest
 * beacon's limit sign, code-based indicator highlights, the countdown timer and the speed graph.
 * Id 7 drives mainService work: the over-speed alert sound, GPS start and stop, login follow-ups,
 * log-file upload queueing and schedule notifications. No state lives in the handler beyond its
 * id; everything is read from and written to static fields on ChatHeadService, mainService,
 * AppSettings and GpsTracker, which must be populated before messages arrive. A 1942 position
 * update can post 1945 to mainService.handler, which links the overlay branch to the alert branch.
 */
package app.symelix.handler;

import androidx.core.app.NotificationCompat;
import worker.WorkerThread;
import model.Beacon;
import model.ScheduleEntry;
import model.UploadState;
import settings.AppSettings;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.util.TypedValue;
import android.view.View;

import util.AppHelpers;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.activity.MainFragActivity;
import com.evvetra.symelix.mainService;
import util.ItemComparator;
import com.jjoe64.graphview.series.DataPoint;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Objects;
import java.util.Random;
import java.util.TimeZone;

import app.map.geo.CodeTables;
import app.ui.BackgroundSyncTask;
import app.ui.CompletionListener;
import app.ui.GlogFileFilter;
import app.ui.GpsTracker;
import app.ui.LocationUpdateHandler;
import com.evvetra.symelix.R;

/**
 * Handler whose whole behaviour is picked by an integer id, so one class serves several threads
 * and services; the same msg.what value can mean different things under different ids, as 22023
 * and 33002 do under ids 5 and 7.
 */
public class ServiceMessageHandler extends Handler {
    /**
     * Chosen once at construction and read on every message; ids 5 and 7 carry real work, 13 and
     * unknown ids defer to the base Handler, and the rest return early.
     */
    public final int id;

    /**
     * Uses Handler's no-looper constructor, which binds to the calling thread's Looper and throws
     * if that thread has none, so this must be created on a looper thread.
     */
    public ServiceMessageHandler(int id) {
        this.id = id;
    }

    /**
     * The Callback is consulted first by Handler.dispatchMessage; handleMessage below runs only
     * when the callback is null or returns false.
     */
    public ServiceMessageHandler(Looper looper, Callback callback, int id) {
        super(looper, callback);
        this.id = id;
    }

    /**
     * Binds to the given looper, records the id, and creates the handler as a regular Handler.
     */
    public ServiceMessageHandler(Looper looper, int id, boolean async) {
        super(looper);
        this.id = id;
    }

    /**
     * Binds to the given looper and records the id; the main-looper lookups in both branches of
     * the switch return values that are discarded.
     */
    public ServiceMessageHandler(Looper looper, int id) {
        super(looper);
        this.id = id;
        switch (id) {
            case 2:
                Looper.getMainLooper();
                return;
            default:
                Looper.getMainLooper();
                return;
        }
    }

    /**
     * Runs on the bound looper's thread for every message; the outer switch picks the role by id,
     * the inner switches pick the action by msg.what, and every case returns rather than breaking.
     */
    @Override
    public void handleMessage(Message msg) {
        // These locals are declared once for all branches; shownText in particular is reused for
        // unrelated strings in 1942 and 1943.
        Bundle b;
        String strSpeed;
        double dLng;
        double dLat;
        String shownText;
        // Starts at 0 so that when the speed text cannot be parsed, the graph point added later in
        // 1942 is 0 rather than a stale value.
        Integer currentSpeed = 0;
        switch (id) {
            // Overlay role: messages here touch ChatHeadService's views, so this handler must run
            // on the thread that owns those views.
            case 5:
                switch (msg.what) {
                    // Position update carrying a Bundle of display strings; most of the overlay is
                    // recomputed from AppSettings.activeSamples on each one.
                    case 1942:
                        // Recorded before anything else so the 1943 countdown tick can tell
                        // whether a position arrived within the last 1000 ms.
                        ChatHeadService.lastLocationTime = System.currentTimeMillis();
                        b = (Bundle) msg.obj;
                        if (b != null) {
                            // Missing keys fall back to "" for latitude, longitude and altitude;
                            // strSpeed has no default and is null when absent, and the countdown
                            // branch below calls equals on it, so senders must include it whenever
                            // the countdown panel can be visible.
                            String latText = b.getString("strLat", "");
                            String lngText = b.getString("strLng", "");
                            shownText = b.getString("strAlt", "");
                            b.getString("strBearing", "");
                            strSpeed = b.getString("strSpeed");
                            // Joined as "lat,lng" and split again below; for example "12.5" and
                            // "45.25" give parts of length 2, while two empty strings give ","
                            // which String.split turns into a zero-length array, so neither parse
                            // runs.
                            ChatHeadService.latLng = latText + "," + lngText;
                            ChatHeadService.altitudeText.setText(shownText);
                            ChatHeadService.Index.setText(strSpeed);
                            ChatHeadService.updateTextSize();
                            String[] parts = ChatHeadService.latLng.split(",");
                            if (parts.length > 0) {
                                try {
                                    // A non-numeric part throws NumberFormatException, which is
                                    // printed and skipped without affecting the rest of the
                                    // update.
                                    dLat = Double.parseDouble(parts[0]);
                                    if (parts.length > 1) {
                                        dLng = Double.parseDouble(parts[1]);
                                        // Bounding-box check on the position; the result is not used
                                        if (21.763508f < dLat && dLat < 25.536423f && 118.00445f < dLng && dLng < 122.25616f) {
                                            boolean inRangeTw = true;
                                        } else {
                                            boolean inRangeTw2 = false;
                                        }
                                    }
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Graph visibility follows AppSettings.showGraph on every update; the
                            // current-visibility checks avoid calling setVisibility when nothing
                            // changes.
                            if (AppSettings.showGraph) {
                                if (ChatHeadService.llGraph.getVisibility() != View.VISIBLE) {
                                    ChatHeadService.llGraph.setVisibility(View.VISIBLE);
                                }
                            } else if (ChatHeadService.llGraph.getVisibility() != View.GONE) {
                                ChatHeadService.llGraph.setVisibility(View.GONE);
                            }
                            // One pass does two jobs: types 0 and 1 compete for the smallest
                            // distance, with strict < so the first of equal distances wins
                            // (distances 300, 120, 120 pick the second sample), and any type 3
                            // becomes the section beacon, the last one listed winning.
                            Beacon nearest = null;
                            boolean hasSection = false;
                            for (Beacon candidate : AppSettings.activeSamples) {
                                int type = candidate.type;
                                if ((type == 0 || type == 1) && (nearest == null || candidate.distance < nearest.distance)) {
                                    nearest = candidate;
                                }
                                if (type == 3) {
                                    ChatHeadService.sectionBeacon = candidate;
                                    hasSection = true;
                                }
                            }
                            // Clears the section beacon when this pass found no type 3 sample, so
                            // a stale one does not keep the section distance or the 1945 check
                            // alive.
                            if (!hasSection) {
                                ChatHeadService.sectionBeacon = null;
                            }
                            // With no nearest beacon the previous distance text is left in place;
                            // the visibility block further down hides it instead.
                            if (nearest != null) {
                                ChatHeadService.nearestValueText.setText(AppHelpers.formatDistance(nearest.distance));
                            }
                            // The section distance is shown only for polygon-derived section
                            // beacons; otherwise INVISIBLE keeps its layout space, and with no
                            // section beacon the view is left as it was.
                            if (ChatHeadService.sectionBeacon != null) {
                                if (ChatHeadService.sectionBeacon.fromPolygon) {
                                    ChatHeadService.sectionValueText.setVisibility(View.VISIBLE);
                                    ChatHeadService.sectionValueText.setText(AppHelpers.formatDistance(ChatHeadService.sectionBeacon.distance));
                                } else {
                                    ChatHeadService.sectionValueText.setVisibility(View.INVISIBLE);
                                }
                            }
                            if (nearest == null) {
                                ChatHeadService.limitSignImage.setVisibility(View.GONE);
                                ChatHeadService.limitSignImage.setImageResource(android.R.color.transparent);
                                ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_normal);
                            } else {
                                // Only the listed limits have a sign drawable; any other value,
                                // such as 0 or 45, hides the sign and restores the normal speed
                                // background, the same result as having no nearest beacon.
                                switch (nearest.speedLimit) {
                                    case 20:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_20);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 25:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_25);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 30:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_30);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 35:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_35);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 40:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_40);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 50:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_50);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 60:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_60);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 70:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_70);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 80:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_80);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 90:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_90);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 100:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_100);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 110:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_110);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 120:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_120);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    case 130:
                                        ChatHeadService.limitSignImage.setVisibility(View.VISIBLE);
                                        ChatHeadService.limitSignImage.setImageResource(R.drawable.limit_130);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_limit);
                                        break;
                                    default:
                                        ChatHeadService.limitSignImage.setVisibility(View.GONE);
                                        ChatHeadService.limitSignImage.setImageResource(android.R.color.transparent);
                                        ChatHeadService.Index.setBackgroundResource(R.drawable.speed_bg_normal);
                                        break;
                                }
                            }
                            // shownText is reused to hold the nearest beacon's code for the substring
                            // checks below.
                            if (nearest != null) {
                                shownText = nearest.code;
                            } else {
                                shownText = "";
                            }
                            // Highlight the indicators whose codes appear in the nearest beacon's code
                            boolean gLit = false;
                            // Each indicator starts unlit on every update, so a highlight only
                            // lasts while the nearest beacon's code keeps matching.
                            boolean kLit = false;
                            boolean pLit = false;
                            // Matching is by substring, so a table entry matches anywhere inside
                            // the beacon code; each loop stops at its first hit. gk entries light
                            // g and k, gp entries light g and p, kj entries light k, pm entries
                            // light p.
                            for (String code : CodeTables.gkCodes) {
                                if (shownText.contains(code)) {
                                    gLit = true;
                                    kLit = true;
                                    break;
                                }
                            }
                            for (String code : CodeTables.gpCodes) {
                                if (shownText.contains(code)) {
                                    gLit = true;
                                    pLit = true;
                                    break;
                                }
                            }
                            for (String code : CodeTables.kjCodes) {
                                if (shownText.contains(code)) {
                                    kLit = true;
                                    break;
                                }
                            }
                            for (String code : CodeTables.pmCodes) {
                                if (shownText.contains(code)) {
                                    pLit = true;
                                    break;
                                }
                            }
                            // Only the first entry of gkLCodes is checked, unlike the loops over
                            // the other L tables.
                            if (shownText.contains(CodeTables.gkLCodes[0])) {
                                gLit = true;
                                kLit = true;
                            }
                            for (String code : CodeTables.gpLCodes) {
                                if (shownText.contains(code)) {
                                    gLit = true;
                                    pLit = true;
                                    break;
                                }
                            }
                            // As with gkLCodes, only the first entry of kjLCodes is tested.
                            if (shownText.contains(CodeTables.kjLCodes[0])) {
                                kLit = true;
                            }
                            for (String code : CodeTables.pmLCodes) {
                                if (shownText.contains(code)) {
                                    pLit = true;
                                    break;
                                }
                            }
                            // Because nearest can only be type 0 or 1, these three branches cover
                            // every case; type picks which of the two icons shows, and both types
                            // show all three indicators and the distance.
                            if (nearest == null) {
                                ChatHeadService.primaryTypeIcon.setVisibility(View.GONE);
                                ChatHeadService.secondaryTypeIcon.setVisibility(View.GONE);
                                ChatHeadService.gIndicator.setVisibility(View.GONE);
                                ChatHeadService.kIndicator.setVisibility(View.GONE);
                                ChatHeadService.pIndicator.setVisibility(View.GONE);
                                ChatHeadService.nearestValueText.setVisibility(View.GONE);
                            } else if (nearest.type == 0) {
                                ChatHeadService.primaryTypeIcon.setVisibility(View.VISIBLE);
                                ChatHeadService.secondaryTypeIcon.setVisibility(View.GONE);
                                ChatHeadService.gIndicator.setVisibility(View.VISIBLE);
                                ChatHeadService.kIndicator.setVisibility(View.VISIBLE);
                                ChatHeadService.pIndicator.setVisibility(View.VISIBLE);
                                ChatHeadService.nearestValueText.setVisibility(View.VISIBLE);
                            } else if (nearest.type == 1) {
                                ChatHeadService.primaryTypeIcon.setVisibility(View.GONE);
                                ChatHeadService.secondaryTypeIcon.setVisibility(View.VISIBLE);
                                ChatHeadService.gIndicator.setVisibility(View.VISIBLE);
                                ChatHeadService.kIndicator.setVisibility(View.VISIBLE);
                                ChatHeadService.pIndicator.setVisibility(View.VISIBLE);
                                ChatHeadService.nearestValueText.setVisibility(View.VISIBLE);
                            }
                            // Every indicator is dimmed to 0.2 first and then raised to full only
                            // if lit, so alpha never carries over from a previous update.
                            ChatHeadService.gIndicator.setAlpha(0.2f);
                            ChatHeadService.kIndicator.setAlpha(0.2f);
                            ChatHeadService.pIndicator.setAlpha(0.2f);
                            if (gLit) {
                                ChatHeadService.gIndicator.setAlpha(1.0f);
                            }
                            if (kLit) {
                                ChatHeadService.kIndicator.setAlpha(1.0f);
                            }
                            if (pLit) {
                                ChatHeadService.pIndicator.setAlpha(1.0f);
                            }
                            // Unlike the substring checks above, this scans every active sample,
                            // not just the nearest, and needs a case-insensitive exact match; any
                            // match in any table for any sample lights the indicator.
                            boolean rfidLit = false;
                            for (Beacon beacon : AppSettings.activeSamples) {
                                for (String code : CodeTables.ed013Codes) {
                                    // The breaks leave only the current table's loop, so the
                                    // remaining tables and samples are still scanned after a
                                    // match; the result is the same either way.
                                    if (beacon.code.equalsIgnoreCase(code)) {
                                        rfidLit = true;
                                        break;
                                    }
                                }
                                for (String code : CodeTables.sndCodes) {
                                    if (beacon.code.equalsIgnoreCase(code)) {
                                        rfidLit = true;
                                        break;
                                    }
                                }
                                for (String code : CodeTables.ltcCodes) {
                                    if (beacon.code.equalsIgnoreCase(code)) {
                                        rfidLit = true;
                                        break;
                                    }
                                }
                                // Only the first entry of ed019Codes is compared.
                                if (beacon.code.equalsIgnoreCase(CodeTables.ed019Codes[0])) {
                                    rfidLit = true;
                                }
                                for (String code : CodeTables.ed026Codes) {
                                    if (beacon.code.equalsIgnoreCase(code)) {
                                        rfidLit = true;
                                        break;
                                    }
                                }
                                for (String code : CodeTables.ed022Codes) {
                                    if (beacon.code.equalsIgnoreCase(code)) {
                                        rfidLit = true;
                                        break;
                                    }
                                }
                                for (String code : CodeTables.ed020Codes) {
                                    if (beacon.code.equalsIgnoreCase(code)) {
                                        rfidLit = true;
                                        break;
                                    }
                                }
                                // Only the first entry of ed027Codes is compared.
                                if (beacon.code.equalsIgnoreCase(CodeTables.ed027Codes[0])) {
                                    rfidLit = true;
                                }
                                for (String code : CodeTables.auxCodes) {
                                    if (beacon.code.equalsIgnoreCase(code)) {
                                        rfidLit = true;
                                        break;
                                    }
                                }
                                for (String code : CodeTables.motCodes) {
                                    if (beacon.code.equalsIgnoreCase(code)) {
                                        rfidLit = true;
                                        break;
                                    }
                                }
                                for (String code : CodeTables.ed09xCodes) {
                                    if (beacon.code.equalsIgnoreCase(code)) {
                                        rfidLit = true;
                                        break;
                                    }
                                }
                            }
                            // Alpha is reset to full each time the indicator is shown.
                            if (rfidLit) {
                                ChatHeadService.rfidIndicator.setAlpha(1.0f);
                                ChatHeadService.rfidIndicator.setVisibility(View.VISIBLE);
                            } else {
                                ChatHeadService.rfidIndicator.setVisibility(View.GONE);
                            }
                            // The countdown panel is made visible by 1943 and hidden by 1944, so
                            // this block runs only while a countdown is active.
                            if (ChatHeadService.countdownPanel.getVisibility() == View.VISIBLE) {
                                // Compared against the localized GPS-searching string; while the
                                // speed view shows it, the countdown text is laid over the overlay
                                // instead.
                                if (strSpeed.equals(ChatHeadService.instance.getString(R.string.gps_status_searching))) {
                                    ChatHeadService.countdownOverlayText.setVisibility(View.VISIBLE);
                                } else {
                                    ChatHeadService.countdownOverlayText.setVisibility(View.GONE);
                                }
                                try {
                                    // A non-numeric speed such as the searching text throws here,
                                    // skipping the history, average and alert, and leaving
                                    // currentSpeed at 0 for the graph point below.
                                    currentSpeed = Integer.valueOf(strSpeed);
                                    ChatHeadService.speedHistory.add(currentSpeed);
                                    int sum = 0;
                                    // The average covers every sample in speedHistory, which is
                                    // added to here and cleared elsewhere; integer division
                                    // truncates, so samples 50, 61 and 62 give 173 / 3 = 57. The
                                    // size is at least 1 because a sample was just added.
                                    for (Integer it : ChatHeadService.speedHistory) {
                                        sum += it.intValue();
                                    }
                                    int averageSpeed = sum / ChatHeadService.speedHistory.size();
                                    ChatHeadService.averageSpeedText.setText(String.valueOf(averageSpeed));
                                    // Posts 1945 with the same bundle on every update while the
                                    // running average exceeds the countdown limit and a section
                                    // beacon exists; the id-7 branch plays the over-speed alert
                                    // for 1945 and drops it while an alert is already playing.
                                    if (averageSpeed > ChatHeadService.countdownSpeedLimit && ChatHeadService.sectionBeacon != null) {
                                        Message msgCheckIn = new Message();
                                        msgCheckIn.what = 1945;
                                        msgCheckIn.obj = b;
                                        mainService.handler.sendMessage(msgCheckIn);
                                    }
                                } catch (NumberFormatException ex) {
                                    ex.printStackTrace();
                                }
                                // X advances by one per sample; appendData scrolls to the end and
                                // keeps at most 200 points, so the graph shows the most recent 200
                                // samples.
                                ChatHeadService.graphX += 1.0d;
                                ChatHeadService.graphSeries.appendData(new DataPoint(ChatHeadService.graphX, currentSpeed.intValue()), true, 200);
                                return;
                            }
                            return;
                        }
                        return;
                    // Countdown tick: splits the remaining seconds, formats them, plays spoken
                    // milestones and shows the panel.
                    case 1943:
                        b = (Bundle) msg.obj;
                        if (b != null) {
                            int countDownSecond = b.getInt("countDownSecond");
                            // Defaults to 0 when absent; 0 matches no case in the sign switch
                            // below, so the previous limit image stays shown.
                            ChatHeadService.countdownSpeedLimit = b.getInt("iCountDownSpeedLimit", 0);
                            // For example 3725 s gives 1 h, 2 min, 5 s and "01:02:05", while 1805
                            // s gives 0 h and "30:05"; hours are shown only when non-zero.
                            int hours = countDownSecond / 3600;
                            int minutes = countDownSecond % 3600 / 60;
                            int seconds = countDownSecond % 60;
                            if (hours == 0) {
                                shownText = String.format("%02d:%02d", new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)});
                            } else {
                                shownText = String.format("%02d:%02d:%02d", new Object[]{Integer.valueOf(hours), Integer.valueOf(minutes), Integer.valueOf(seconds)});
                            }
                            // The milestone strings are all in mm:ss form, so they can only match
                            // when hours is 0 (1800 s gives "30:00"); all milestones are distinct,
                            // so at most one sound is requested per tick, and a skipped second
                            // skips its sound.
                            if (shownText.equals("30:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_30_00);
                            } else if (shownText.equals("25:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_25_00);
                            } else if (shownText.equals("20:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_20_00);
                            } else if (shownText.equals("15:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_15_00);
                            } else if (shownText.equals("10:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_10_00);
                            }
                            if (shownText.equals("05:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_05_00);
                            } else if (shownText.equals("04:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_04_00);
                            } else if (shownText.equals("03:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_03_00);
                            } else if (shownText.equals("02:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_02_00);
                            } else if (shownText.equals("01:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_01_00);
                            }
                            if (shownText.equals("00:45")) {
                                ChatHeadService.requestSound(R.raw.countdown_00_45);
                            } else if (shownText.equals("00:30")) {
                                ChatHeadService.requestSound(R.raw.countdown_00_30);
                            } else if (shownText.equals("00:15")) {
                                ChatHeadService.requestSound(R.raw.countdown_00_15);
                            } else if (shownText.equals("00:00")) {
                                ChatHeadService.requestSound(R.raw.countdown_00_00);
                            }
                            ChatHeadService.status.setText(shownText);
                            ChatHeadService.countdownOverlayText.setText(shownText);
                            // Has no case for 20 or 35, unlike the sign switch in 1942; an
                            // unmatched limit leaves the image unchanged.
                            switch (ChatHeadService.countdownSpeedLimit) {
                                case 40:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_40);
                                    break;
                                case 50:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_50);
                                    break;
                                case 60:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_60);
                                    break;
                                case 70:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_70);
                                    break;
                                case 100:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_100);
                                    break;
                                case 110:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_110);
                                    break;
                                case 120:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_120);
                                    break;
                                case 130:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_130);
                                    break;
                                case 80:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_80);
                                    break;
                                case 90:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_90);
                                    break;
                                case 25:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_25);
                                    break;
                                case 30:
                                    ChatHeadService.countdownLimitImage.setImageResource(R.drawable.limit_30);
                                    break;
                            }
                            // Shown on every tick, which is what activates the countdown path in
                            // the 1942 handler.
                            ChatHeadService.countdownPanel.setVisibility(View.VISIBLE);
                            // When no position update arrived in the last 1000 ms a 0 point is
                            // added, so the graph keeps advancing while the position is silent;
                            // ticks and position updates both advance graphX.
                            if (System.currentTimeMillis() - ChatHeadService.lastLocationTime > 1000) {
                                ChatHeadService.graphX += 1.0d;
                                ChatHeadService.graphSeries.appendData(new DataPoint(ChatHeadService.graphX, 0), true, 200);
                                return;
                            }
                            return;
                        }
                        return;
                    // Ends the countdown: hides the panel, which stops the 1942 averaging and
                    // alert path, and lets ChatHeadService clear its countdown state.
                    case 1944:
                        ChatHeadService.countdownPanel.setVisibility(View.GONE);
                        ChatHeadService.clearCountdown();
                        return;
                    // WindowManager.removeView throws IllegalArgumentException if the view is not
                    // attached, so this expects the overlay to be showing; the layout update
                    // follows the removal.
                    case 2902:
                        ChatHeadService.windowManager.removeView(ChatHeadService.rootView);
                        ChatHeadService.updateLayoutParams();
                        return;
                    // Applies the configured text size; if the speed view does not hold a plain
                    // number ("-3.5" matches, "12." and text do not), the text is saved, a random
                    // 0–119 sample is shown, and resetRunnable is rescheduled for 3000 ms later.
                    case 2903:
                        ChatHeadService.Index.setTextSize(TypedValue.COMPLEX_UNIT_DIP, AppSettings.chatHeadTextSize);
                        // A second 2903 within the window sees the random number, skips this
                        // branch and keeps the first saved text and the original timer.
                        if (!ChatHeadService.Index.getText().toString().matches("-?\\d+(\\.\\d+)?")) {
                            ChatHeadService.lastValue = ChatHeadService.Index.getText().toString();
                            ChatHeadService.serviceMessageHandler.removeCallbacks(ChatHeadService.resetRunnable);
                            ChatHeadService.serviceMessageHandler.postDelayed(ChatHeadService.resetRunnable, 3000);
                            ChatHeadService.Index.setText(String.valueOf(new Random().nextInt(120)));
                            return;
                        }
                        return;
                    // Shows a fixed two-line status message in the speed view and resizes its text
                    // to fit.
                    case 22021:
                        ChatHeadService.Index.setText("偵測網路\n 自動登入中...");
                        ChatHeadService.updateTextSize();
                        return;
                    // Shows a fixed first line followed by the localized GPS-searching string.
                    case 22023:
                        ChatHeadService.Index.setText("登入完成\n " + ChatHeadService.instance.getString(R.string.gps_status_searching));
                        ChatHeadService.updateTextSize();
                        return;
                    // Shows the upload-time view blinking or hides it, according to
                    // uploadState.hidden; with no uploadState nothing changes.
                    case 33001:
                        Context mContext = ChatHeadService.instance;
                        if (AppSettings.uploadState != null) {
                            if (AppSettings.uploadState.hidden) {
                                ChatHeadService.dDataTime.setVisibility(View.GONE);
                                return;
                            } else {
                                ChatHeadService.dDataTime.setVisibility(View.VISIBLE);
                                ChatHeadService.dDataTime.startAnimation(ChatHeadService.blinkAnimation);
                                return;
                            }
                        }
                        return;
                    // uploadState is dereferenced without a null check, so it must be set before
                    // 33002 reaches this id.
                    case 33002:
                        Context mContext2 = ChatHeadService.instance;
                        String s = "";
                        // A negative elapsed value is clamped to 0 and written back to the shared
                        // state.
                        if (AppSettings.uploadState.elapsedSeconds < 0) {
                            AppSettings.uploadState.elapsedSeconds = 0;
                        }
                        // Whole days are split off, and the Date is formatted in GMT so the epoch
                        // offset reads as a plain duration; 90061 s gives 1 day and "01:01:01",
                        // and HH wraps at 24, which is why days are shown separately.
                        int elapsedSeconds = (int) (AppSettings.uploadState.elapsedSeconds / 86400);
                        Date date = new Date(AppSettings.uploadState.elapsedSeconds * 1000);
                        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                        String strDate = sdf.format(date);
                        // With one or more days the day-prefixed text is set while the view is
                        // hidden; under a day the text is shown.
                        if (elapsedSeconds > 0) {
                            s = String.valueOf(elapsedSeconds) + "天 ";
                            strDate = s + strDate;
                            ChatHeadService.dDataTime.setText(strDate);
                            ChatHeadService.dDataTime.setVisibility(View.GONE);
                        } else {
                            ChatHeadService.dDataTime.setText(strDate);
                            ChatHeadService.dDataTime.setVisibility(View.VISIBLE);
                        }
                        return;
                    default:
                        return;
                }
            // Reads the message code and returns without acting.
            case 6:
                int i = msg.what;
                return;
            // Service role: acts on mainService and AppSettings statics, and receives the 1945
            // alerts posted from the overlay branch.
            case 7:
                switch (msg.what) {
                    case 12:
                        // Marks the service as ready in AppSettings.
                        AppSettings.serviceReady = true;
                        Context mContext3 = mainService.instance;
                        return;
                    // Plays the over-speed alert only when enabled and when neither the current
                    // player nor the held alert is playing, so repeated 1945 messages during
                    // playback are dropped instead of overlapping.
                    case 1945:
                        if (AppSettings.switchOverSpeed) {
                            try {
                                if (mainService.currentPlayer == null || !mainService.currentPlayer.isPlaying()) {
                                    if (mainService.alertSound == null || !mainService.alertSound.isPlaying()) {
                                        MediaPlayer mp = new MediaPlayer();
                                        AppHelpers.ensureAudioManager(mainService.instance);
                                        // This path prepares a fresh player from the app context;
                                        // on IOException the player is released before the
                                        // exception reaches the outer catch, which prints it.
                                        if (AppSettings.androidAutoAudio) {
                                            try {
                                                mp.setDataSource(MainApplication.appContext, AppHelpers.rawUri(R.raw.alert_over_speed));
                                                mp.prepare();
                                            } catch (IOException e) {
                                                mp.release();
                                                throw e;
                                            }
                                        } else {
                                            // The unused fresh player is released and replaced by
                                            // MediaPlayer.create, which prepares the raw resource
                                            // in one step.
                                            mp.release();
                                            mp = MediaPlayer.create(mainService.instance, AppHelpers.rawUri(R.raw.alert_over_speed));
                                        }
                                        mp.setOnCompletionListener(new CompletionListener(2));
                                        // The same volume is used for both channels, and the sound
                                        // plays once.
                                        mp.setVolume(AppSettings.volume, AppSettings.volume);
                                        mp.setLooping(false);
                                        mp.start();
                                        // A held alert player that is not playing is released
                                        // before this one replaces it.
                                        if (mainService.alertSound != null) {
                                            mainService.alertSound.release();
                                        }
                                        mainService.alertSound = mp;
                                    }
                                }
                            } catch (IllegalStateException ex2) {
                                ex2.printStackTrace();
                            } catch (RuntimeException ex3) {
                                ex3.printStackTrace();
                            } catch (IOException ex4) {
                                ex4.printStackTrace();
                            }
                        }
                        return;
                    case 1946:
                        // arg1 is passed unchanged to mainService.playSound.
                        mainService.playSound(msg.arg1);
                        return;
                    case 2904:
                        // Status 0 (GPS off) stops location updates and drops the manager, even when no
                        // listener is set. Status 1 starts updates. Any other status does nothing.
                        // Errors while stopping are swallowed.
                        if (mainService.gps_status == 0) {
                            try {
                                LocationManager locationManager = GpsTracker.locationManager;
                                if (locationManager != null) {
                                    LocationUpdateHandler listener = GpsTracker.locationListener;
                                    if (listener != null) {
                                        locationManager.removeUpdates(listener);
                                    }
                                }
                                GpsTracker.locationManager = null;
                            } catch (Exception e) {
                            }
                            return;
                        } else if (mainService.gps_status != 0 && mainService.gps_status == 1) {
                            mainService.gpsTracker.startLocationUpdates(MainApplication.appContext);
                            return;
                        } else {
                            return;
                        }
                    // Schedules mainService.loginTask on the auxiliary handler one second later.
                    case 22011:
                        mainService.auxHandler.postDelayed(mainService.loginTask, 1000);
                        return;
                    // Starts a WorkerThread each time, posts the stored notice when lastStartId is
                    // 1 and showNotice is set, then queues log files for upload when uploadState
                    // requests it.
                    case 22023:
                        new WorkerThread().start();
                        if (mainService.lastStartId == 1) {
                            UploadState state = AppSettings.uploadState;
                            if (state != null && state.showNotice) {
                                String title = state.noticeTitle;
                                String text = state.noticeText;
                                mainService.sNotificationManager = (NotificationManager) mainService.instance.getSystemService(Context.NOTIFICATION_SERVICE);
                                Bitmap bitmap = BitmapFactory.decodeResource(mainService.instance.getResources(), R.mipmap.ic_launcher);
                                Context context = mainService.instance;
                                // The string resource is used as the notification channel id, so a
                                // channel with that id must exist for the notice to show on
                                // Android 8 and later.
                                mainService.mNotificationKeepAlive = new NotificationCompat.Builder(context, context.getString(R.string.action_channel_name));
                                mainService.mNotificationKeepAlive.setSmallIcon(R.drawable.ic_stat_notify_small);
                                mainService.mNotificationKeepAlive.setLargeIcon(bitmap);
                                mainService.mNotificationKeepAlive.setColor(mainService.instance.getColor(R.color.symelix_red_deep));
                                mainService.mNotificationKeepAlive.setWhen(0L);
                                mainService.mNotificationKeepAlive.setTicker(title);
                                mainService.mNotificationKeepAlive.setContentTitle(title);
                                mainService.mNotificationKeepAlive.setContentText(text);
                                mainService.mNotificationKeepAlive.setAutoCancel(true);
                                mainService.mNotificationKeepAlive.setLights(Color.GREEN, 1000, 1000);
                                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                                style.bigText(text);
                                style.setBigContentTitle(title);
                                mainService.mNotificationKeepAlive.setStyle(style);
                                Notification notification = mainService.mNotificationKeepAlive.build();
                                // Adds the default sound and the light flag after build, on top of
                                // the green 1000 ms on/off lights set above.
                                notification.defaults |= Notification.DEFAULT_SOUND;
                                notification.flags |= Notification.FLAG_SHOW_LIGHTS;
                                // A fixed id of 4, so a newer notice replaces an older one, unlike
                                // the random ids in 22031.
                                mainService.sNotificationManager.notify(4, notification);
                            }
                        }
                        if (AppSettings.uploadState != null && AppSettings.uploadState.uploadLogs) {
                            GpsTracker tracker = mainService.gpsTracker;
                            if (tracker != null) {
                                File logFile = tracker.currentLogFile;
                                if (logFile != null) {
                                    // Records the current log file's name on the tracker before
                                    // listing, and the filter below receives the tracker.
                                    tracker.currentLogFileName = logFile.getName();
                                }
                                File[] files = MainApplication.appContext.getFilesDir().listFiles(new GlogFileFilter(tracker));
                                // The queueing below relies on this order: only files after the
                                // last uploaded name are taken.
                                Arrays.sort(files, new ItemComparator(2));
                                // lastIndex stays -1 when no listed file has the stored name, so
                                // every file is queued; with files a, b, c and stored name b,
                                // lastIndex is 1 and only c is queued.
                                String lastName = AppSettings.prefs.getString("lastGlogFileName", "");
                                int lastIndex = -1;
                                for (int k = 0; k < files.length; k++) {
                                    if (files[k].getName().equals(lastName)) {
                                        lastIndex = k;
                                    }
                                }
                                // Queue only the files after the last uploaded one
                                for (int k = 0; k < files.length; k++) {
                                    if (k > lastIndex) {
                                        tracker.pendingLogFiles.add(files[k]);
                                    }
                                }
                                // A new upload task is created only when none is recorded on the
                                // tracker. Files queued while a task exists wait for that task.
                                if (tracker.pendingLogFiles.size() > 0 && tracker.uploadTask == null) {
                                    BackgroundSyncTask task = new BackgroundSyncTask(tracker);
                                    tracker.uploadTask = task;
                                    // THREAD_POOL_EXECUTOR lets the task run alongside other
                                    // AsyncTasks rather than on the serial default executor; a
                                    // single null argument is passed.
                                    task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{null});
                                }
                                return;
                            }
                        }
                        return;
                    // Only the first schedule entry is used; its text is built from two labelled
                    // time lines, a blank line and the detail.
                    case 22031:
                        if (AppSettings.scheduleEntries.size() > 0) {
                            ScheduleEntry entry = (ScheduleEntry) AppSettings.scheduleEntries.get(0);
                            String strMsg = "開始：" + entry.startTime + "\n結束：" + entry.endTime + "\n\n" + entry.detail;
                            Context context = mainService.instance;
                            String title = entry.title;
                            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
                            mainService.mNotificationKeepAlive = new NotificationCompat.Builder(context, context.getString(R.string.action_channel_name));
                            mainService.mNotificationKeepAlive.setSmallIcon(R.drawable.ic_stat_notify_small);
                            mainService.mNotificationKeepAlive.setLargeIcon(bitmap);
                            mainService.mNotificationKeepAlive.setColor(context.getColor(R.color.symelix_red_deep));
                            mainService.mNotificationKeepAlive.setWhen(0L);
                            mainService.mNotificationKeepAlive.setTicker(title);
                            mainService.mNotificationKeepAlive.setContentTitle(title);
                            mainService.mNotificationKeepAlive.setContentText(strMsg);
                            mainService.mNotificationKeepAlive.setAutoCancel(true);
                            // 1 is NotificationCompat.VISIBILITY_PUBLIC, so the full content shows
                            // on the lock screen.
                            mainService.mNotificationKeepAlive.setVisibility(1);
                            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                            style.bigText(strMsg);
                            style.setBigContentTitle(title);
                            mainService.mNotificationKeepAlive.setStyle(style);
                            Notification notification = mainService.mNotificationKeepAlive.build();
                            notification.defaults |= Notification.DEFAULT_SOUND;
                            // A random id keeps each schedule notice as its own notification.
                            manager.notify(new Random().nextInt(), notification);
                            // For a block_app entry both services are stopped and the session
                            // token is cleared; the process is killed only when
                            // MainFragActivity.handler is null. entry.action must be non-null.
                            if (entry.action.equals("block_app")) {
                                mainService.instance.stopService(new Intent(mainService.instance, mainService.class));
                                mainService.instance.stopService(new Intent(mainService.instance, ChatHeadService.class));
                                AppSettings.session.token = "";
                                if (MainFragActivity.handler == null) {
                                    Process.killProcess(Process.myPid());
                                    System.exit(0);
                                    return;
                                }
                                return;
                            }
                            return;
                        }
                        return;
                    // removeCallbacks first keeps at most one pending validityTickTask, which then
                    // runs one second later.
                    case 33002:
                        mainService.loopHandler.removeCallbacks(mainService.validityTickTask);
                        mainService.loopHandler.postDelayed(mainService.validityTickTask, 1000);
                        return;
                    // Clears the stored coordinates to 0.0.
                    case 33003:
                        mainService.latitude = 0.0d;
                        mainService.longitude = 0.0d;
                        return;
                    default:
                        return;
                }
            // Ids 8 to 12 accept messages and do nothing.
            case 8:
                return;
            case 9:
                return;
            case 10:
                return;
            case 11:
                return;
            case 12:
                return;
            case 13:
                // The base Handler runs, and the message is otherwise ignored.
                super.handleMessage(msg);
                return;
            // Only code 1029 is read, and its values stay local; msg.obj must be a HashMap or
            // null, because the cast throws ClassCastException otherwise.
            case 14:
                if (msg.what == 1029) {
                    Context mc2 = AppSettings.context;
                    String str = String.valueOf(msg.arg1);
                    String str2 = String.valueOf(msg.arg2);
                    String ssid = Objects.toString((HashMap) msg.obj);
                    return;
                }
                return;
            default:
                // Any other id falls back to the base Handler implementation.
                super.handleMessage(msg);
                return;
        }
    }
}
