/*
 * Handles location and provider callbacks for the service held in GpsTracker.service, and does
 * nothing while that is null or AppSettings.serviceReady is false. Each fix runs in this order:
 * the send logic (only outside the zone square), a track record, heading smoothing, a merge of
 * reported beacons into AppSettings.activeSamples, level sounds, one-shot and looping alerts,
 * section announcements, then readouts, the notification and a throttled report. State is shared
 * through static AppSettings and mainService fields and through fields on the service, so each fix
 * builds on the flags and ids left by earlier fixes. Provider and status callbacks only forward
 * codes to the service.
 */
package app.ui;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.MainApplication;
import com.evvetra.symelix.mainService;
import com.google.android.gms.maps.model.LatLng;

import core.AppInitializer;
import geo.GeoUtils;
import util.TextFormatter;
import report.ReportData;
import model.Beacon;
import beacons.LevelIcons;
import beacons.LevelTable;
import settings.AppSettings;
import util.AppHelpers;
import app.map.geo.CodeTables;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import util.ItemComparator;
import com.evvetra.symelix.R;

public final class LocationUpdateHandler implements LocationListener {
    public final GpsTracker tracker;

    public LocationUpdateHandler(final GpsTracker tracker) {
        super();
        this.tracker = tracker;
    }

    @Override
    public final void onLocationChanged(final Location location) {
        // The service is read once into a local, so the whole fix works on one instance.
        final mainService service = GpsTracker.service;
        if (service != null) {
            if (AppSettings.serviceReady) {
                insideZone: {
                    // The zone is a square with open bounds of half-width radius degrees around
                    // mainService.latitude and longitude. With centre 25.0 and radius 0.01, only
                    // 24.99 < lat < 25.01 counts as inside. A fix inside skips only the send logic
                    // and still runs everything after the block.
                    if (mainService.latitude - AppSettings.session.radius < location.getLatitude() && location.getLatitude() < mainService.latitude + AppSettings.session.radius && mainService.longitude - AppSettings.session.radius < location.getLongitude() && location.getLongitude() < mainService.longitude + AppSettings.session.radius) {
                        break insideZone;
                    }
                    // The send branch leaves skipCounter at 0, so while a token exists every fix
                    // outside the zone reaches it. The counter moves only when the token is empty
                    // or the counter is already nonzero, and it wraps to 0 when it equals
                    // skipInterval. For example, with skipInterval 3 a counter at 1 goes to 2,
                    // then reaches 3 and resets to 0.
                    if (service.skipCounter == 0 && !AppSettings.session.token.equals("")) {
                        if (MainSettingsFragment.handler != null) {
                            final Message message = new Message();
                            // Message 1941 carries the raw, unrounded position as the doubles lat
                            // and lng. It is posted even when no send task is started.
                            message.what = 1941;
                            final Bundle position = new Bundle();
                            position.putDouble("lat", location.getLatitude());
                            position.putDouble("lng", location.getLongitude());
                            message.obj = position;
                            MainSettingsFragment.handler.sendMessage(message);
                        }
                        // A send task starts only when no login task exists and timerTaskSend is
                        // null. The field is set in the same statement that starts the task on the
                        // shared thread pool, so this path never starts a second task while one is
                        // held.
                        if (AppInitializer.loginTask == null && service.timerTaskSend == null) {
                            (service.timerTaskSend = new LocationSendTask(service, location)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
                        }
                    }
                    else if (++service.skipCounter == service.skipInterval) {
                        service.skipCounter = 0;
                    }
                }
                // fixCount counts every fix that passes the service checks, whether it is inside
                // or outside the zone.
                ++mainService.fixCount;
                // Coordinates are rounded to six decimals. Speed is converted from m/s to km/h
                // with ×3.6 and rounded to one decimal. For example, 13.9 m/s gives 50.04, which
                // is stored as 50.0.
                final double roundedLat = Math.round(location.getLatitude() * 1000000.0) / 1.0E6;
                final double roundedLng = Math.round(location.getLongitude() * 1000000.0) / 1.0E6;
                final double speedKmh = Math.round(location.getSpeed() * 3.6f * 10.0) / 10.0;
                final double altitude = location.getAltitude();
                final long currentTimeMillis = System.currentTimeMillis();
                final Locale us = Locale.US;
                final String timestamp = String.valueOf(currentTimeMillis);
                final Double lat = roundedLat;
                final Double lng = roundedLng;
                // speedInt truncates the rounded speed, so 49.9 becomes 49. The record, the speed
                // text and the volume fade use speedInt, while the alert thresholds use speedKmh.
                final int speedInt = (int) speedKmh;
                final int bearingInt = (int) location.getBearing();
                // The record uses Locale.US so its decimals always use a dot inside the
                // comma-separated line. The bearing written here is the provider's own, read
                // before the smoothing below overwrites it.
                mainService.gpsTracker.addRecord(String.format(us, "%s,%.6f,%.6f,%d,%d", new Object[] { timestamp, lat, lng, speedInt, bearingInt }));
                // The readout texts use the device locale, so their decimal separator may differ
                // from the one in the record.
                final String latText = String.format(Locale.getDefault(), "%.6f", roundedLat);
                final String lngText = String.format(Locale.getDefault(), "%.6f", roundedLng);
                final String speedText = String.format(Locale.getDefault(), "%d", speedInt);
                final String altText = String.format(Locale.getDefault(), "%.1f m", altitude);
                // bearing is captured before setBearing runs, so the readouts and the report show
                // the provider's bearing, not the smoothed heading.
                final float bearing = location.getBearing();
                final String bearingText = String.format(Locale.getDefault(), "%.1f", bearing);
                // The raw getSpeed value in m/s is compared with minHeadingSpeed. Above it, the
                // heading is computed from the stored previous point to this fix. At or below it,
                // lastHeading is reused, so a slow or stopped vehicle keeps its last direction.
                if (location.getSpeed() > service.minHeadingSpeed) {
                    final LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    float heading = (float) GeoUtils.bearing(new LatLng(service.prevLatitude, service.prevLongitude), latLng);
                    // A negative bearing is moved into the 0 to 360 range, so −30 becomes 330.
                    if (heading < 0.0f) {
                        heading += 360.0f;
                    }
                    // A point identical to the previous one ends the whole fix here. fixCount and
                    // the track record are already updated, but beacons, alerts, the notification,
                    // readouts and the report are skipped for this fix.
                    if (service.prevLatitude == location.getLatitude() && service.prevLongitude == location.getLongitude()) {
                        return;
                    }
                    service.prevLatitude = location.getLatitude();
                    service.prevLongitude = location.getLongitude();
                    service.lastHeading = heading;
                    location.setBearing(heading);
                }
                else {
                    location.setBearing(service.lastHeading);
                }
                // buildAlerts returns fresh Beacon objects for this location. The two loops below
                // reconcile them with activeSamples by id, so the alert flags of known beacons
                // carry across fixes.
                final ArrayList<Beacon> selectSamples = mainService.tracker.buildAlerts(location, AppSettings.soundSwitches, AppSettings.featureSwitches);
                // refresh known beacons with the new readings and add the new ones
                merge:
                for (final Beacon sample : selectSamples) {
                    // Only distance and rangeTag are copied into a known beacon. Its nearAlerted,
                    // farAlerted, timerStarted and sectionEntered values stay as they were.
                    for (final Beacon beacon : AppSettings.activeSamples) {
                        if (sample.id == beacon.id) {
                            beacon.distance = sample.distance;
                            beacon.rangeTag = sample.rangeTag;
                            continue merge;
                        }
                    }
                    AppSettings.activeSamples.add(sample);
                }
                // drop beacons that are no longer reported
                final Iterator<Beacon> activeIterator = AppSettings.activeSamples.iterator();
                prune:
                while (activeIterator.hasNext()) {
                    final Beacon next = activeIterator.next();
                    for (final Beacon sample : selectSamples) {
                        if (next.id == sample.id) {
                            continue prune;
                        }
                    }
                    activeIterator.remove();
                }
                final ArrayList<Beacon> activeSamples = AppSettings.activeSamples;
                // The sort order decides which beacon the first-match search further down picks to
                // drive the looping warning.
                Collections.sort(activeSamples, new ItemComparator(3));
                for (final Beacon activeSample : activeSamples) {
                    if (activeSample.type == 0 || activeSample.type == 1) {
                        // The level table is filled once, on the first type 0 or 1 beacon, and
                        // instance is assigned last. Index 0 holds three zeros, so level 0 gives
                        // warningSound 0, which the warning selection skips. The table has 29
                        // entries, so a level index must lie in 0 to 28.
                        if (LevelTable.instance == null) {
                            final LevelTable instance = new LevelTable();
                            LevelTable.levels.add(new LevelIcons(0, 0, 0));
                            LevelTable.levels.add(new LevelIcons(2131755255, 2131755226, 2131755256));
                            LevelTable.levels.add(new LevelIcons(2131755270, 2131755269, 2131755271));
                            LevelTable.levels.add(new LevelIcons(2131755258, 2131755257, 2131755259));
                            LevelTable.levels.add(new LevelIcons(2131755261, 2131755260, 2131755262));
                            LevelTable.levels.add(new LevelIcons(2131755264, 2131755263, 2131755265));
                            LevelTable.levels.add(new LevelIcons(2131755267, 2131755266, 2131755268));
                            LevelTable.levels.add(new LevelIcons(2131755224, 2131755223, 2131755225));
                            LevelTable.levels.add(new LevelIcons(2131755218, 2131755217, 2131755219));
                            LevelTable.levels.add(new LevelIcons(2131755221, 2131755220, 2131755222));
                            LevelTable.levels.add(new LevelIcons(2131755228, 2131755227, 2131755229));
                            LevelTable.levels.add(new LevelIcons(2131755231, 2131755230, 2131755232));
                            LevelTable.levels.add(new LevelIcons(2131755234, 2131755233, 2131755235));
                            LevelTable.levels.add(new LevelIcons(2131755237, 2131755236, 2131755238));
                            LevelTable.levels.add(new LevelIcons(2131755240, 2131755239, 2131755241));
                            LevelTable.levels.add(new LevelIcons(2131755243, 2131755242, 2131755244));
                            LevelTable.levels.add(new LevelIcons(2131755247, 2131755246, 2131755248));
                            LevelTable.levels.add(new LevelIcons(2131755250, 2131755249, 2131755251));
                            LevelTable.levels.add(new LevelIcons(2131755253, 2131755252, 2131755254));
                            LevelTable.levels.add(new LevelIcons(2131755022, 2131755023, 2131755024));
                            LevelTable.levels.add(new LevelIcons(2131755027, 2131755028, 2131755029));
                            LevelTable.levels.add(new LevelIcons(2131755031, 2131755032, 2131755033));
                            LevelTable.levels.add(new LevelIcons(2131755037, 2131755038, 2131755039));
                            LevelTable.levels.add(new LevelIcons(2131755040, 2131755041, 2131755042));
                            LevelTable.levels.add(new LevelIcons(2131755081, 2131755082, 2131755083));
                            LevelTable.levels.add(new LevelIcons(2131755085, 2131755086, 2131755087));
                            LevelTable.levels.add(new LevelIcons(2131755157, 2131755158, 2131755159));
                            LevelTable.levels.add(new LevelIcons(2131755160, 2131755161, 2131755162));
                            LevelTable.levels.add(new LevelIcons(2131755164, 2131755165, 2131755166));
                            LevelTable.instance = instance;
                        }
                        final String label = activeSample.code;
                        final String rangeTag = activeSample.rangeTag;
                        // levelIndex starts at 0, and each table that matches overwrites it, so
                        // the last matching check wins. A label matching both an F table and a D
                        // table takes the D level, and D4 overrides every other table. Each get
                        // result is unboxed into an int, so a missing key throws
                        // NullPointerException.
                        int levelIndex = 0;
                        // Each loop tests a fixed number of leading codes and stops at its first
                        // hit, but the tables after it are still checked.
                        for (int i = 0; i < 3; i++) {
                            if (label.contains(CodeTables.gkCodes[i])) {
                                levelIndex = AppSettings.levelSettings.get("levelF1");
                                break;
                            }
                        }
                        for (int i = 0; i < 4; i++) {
                            if (label.contains(CodeTables.gpCodes[i])) {
                                levelIndex = AppSettings.levelSettings.get("levelF2");
                                break;
                            }
                        }
                        for (int i = 0; i < 3; i++) {
                            if (label.contains(CodeTables.kjCodes[i])) {
                                levelIndex = AppSettings.levelSettings.get("levelF3");
                                break;
                            }
                        }
                        for (int i = 0; i < 5; i++) {
                            if (label.contains(CodeTables.pmCodes[i])) {
                                levelIndex = AppSettings.levelSettings.get("levelF4");
                                break;
                            }
                        }
                        if (label.contains(CodeTables.gkLCodes[0])) {
                            levelIndex = AppSettings.levelSettings.get("levelD1");
                        }
                        for (int i = 0; i < 2; i++) {
                            if (label.contains(CodeTables.gpLCodes[i])) {
                                levelIndex = AppSettings.levelSettings.get("levelD2");
                                break;
                            }
                        }
                        if (label.contains(CodeTables.kjLCodes[0])) {
                            levelIndex = AppSettings.levelSettings.get("levelD3");
                        }
                        for (int i = 0; i < 5; i++) {
                            if (label.contains(CodeTables.pmLCodes[i])) {
                                levelIndex = AppSettings.levelSettings.get("levelD4");
                                break;
                            }
                        }
                        // The index comes straight from the user's level settings, so a value
                        // outside 0 to 28 throws IndexOutOfBoundsException.
                        final LevelIcons levelIcons = LevelTable.levels.get(levelIndex);
                        // rangeTag selects one of the level's three sounds: m300 gives farSound,
                        // m150 gives midSound and m50 gives nearSound. Any other tag leaves 0,
                        // which means no looping warning for this beacon.
                        int sound = rangeTag.equals("m300") ? levelIcons.farSound : 0;
                        if (rangeTag.equals("m150")) {
                            sound = levelIcons.midSound;
                        }
                        if (rangeTag.equals("m50")) {
                            sound = levelIcons.nearSound;
                        }
                        activeSample.warningSound = sound;
                    }
                }
                final boolean alertDuringCalls = AppSettings.withPhoneTalking;
                // soundMap maps a beacon code to the sound id used for one-shot alerts. In the
                // near branches of types 0, 1 and 2, a code without a sound still marks the beacon
                // as alerted.
                final HashMap<String, Integer> soundMap = mainService.soundid;
                alerts: {
                    // With alertDuringCalls off, ringing, a call or communication mode stops playback
                    // and skips all alerting for this fix. Flags stay untouched, so alerts can
                    // fire once the phone is idle again. With alertDuringCalls on, the audio mode is
                    // never read.
                    if (!alertDuringCalls) {
                        final AudioManager audioManager = (AudioManager) mainService.instance.getSystemService(Context.AUDIO_SERVICE);
                        final int mode = audioManager.getMode();
                        // ringing, in a call or in communication: no alerts
                        if (mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION || mode == AudioManager.MODE_RINGTONE) {
                            service.stopMediaPlayer();
                            break alerts;
                        }
                    }
                    for (final Beacon beacon : AppSettings.activeSamples) {
                        String.format("SN:%d:%d:%s:%d:%f - %d:%s - %b:%b", new Object[] { beacon.id, beacon.type, beacon.code, beacon.speedLimit, beacon.distance, beacon.warningSound, beacon.rangeTag, beacon.nearAlerted, beacon.farAlerted });
                        // Types 0 and 1 alert in two stages. At a distance of 50 or less, the
                        // fixed speed_camera sound plays. If it succeeds, nearAlerted is also set,
                        // so the farther stage cannot fire late.
                        if (beacon.type == 0) {
                            if (beacon.distance > 50.0f) {
                                // A distance above 50 takes the near branch with a label-specific
                                // sound. Otherwise the far branch uses one fixed sound. For type 0
                                // the near flag is set whether or not playback succeeds.
                                if (!beacon.nearAlerted) {
                                    final int id = beacon.id;
                                    // An id already in nearAlertedIds is marked done without sound, so a
                                    // beacon that was pruned and re-added does not alert again.
                                    final boolean contains = service.nearAlertedIds.contains(id);
                                    if (contains) {
                                        String.valueOf(id);
                                    }
                                    else {
                                        String.valueOf(id);
                                    }
                                    if (!contains) {
                                        if (soundMap.get(beacon.code) != null)
                                            mainService.playSound(soundMap.get(beacon.code));
                                        beacon.nearAlerted = true;
                                        // The id is recorded on every first near alert of a type 0
                                        // beacon, even when its code has no sound.
                                        service.addNearAlertedId(beacon.id);
                                    }
                                    else {
                                        beacon.nearAlerted = true;
                                    }
                                }
                            }
                            else if (!beacon.farAlerted) {
                                final int id = beacon.id;
                                // farAlertedIds plays the same role for the closer stage. A known
                                // id sets both flags without any sound.
                                final boolean contains = service.farAlertedIds.contains(id);
                                if (contains) {
                                    String.valueOf(id);
                                }
                                else {
                                    String.valueOf(id);
                                }
                                if (!contains) {
                                    // farAlerted takes the result of playSound. A failed sound is
                                    // therefore retried on the next fix while the beacon stays
                                    // within 50. A success also records the id and sets
                                    // nearAlerted.
                                    final boolean playSound = mainService.playSound(R.raw.speed_camera);
                                    beacon.farAlerted = playSound;
                                    if (playSound) {
                                        service.addFarAlertedId(beacon.id);
                                        beacon.nearAlerted = true;
                                    }
                                }
                                else {
                                    beacon.nearAlerted = true;
                                    beacon.farAlerted = true;
                                }
                            }
                        }
                        else if (beacon.type == 1) {
                            // With suppressRepeat on, alerts need a speed above speedLimit + 10. For
                            // example, speedLimit 60 needs 70.1 km/h, and 70.0 is not enough.
                            if (!AppSettings.levelMute || beacon.speedLimit + 10 < speedKmh) {
                                // Unlike type 0, the near sound's result is kept in nearAlerted,
                                // so a failed play is retried on the next fix. A code with no
                                // sound is marked done at once and its id is recorded.
                                if (beacon.distance > 50.0f) {
                                    if (!beacon.nearAlerted) {
                                        final int id = beacon.id;
                                        final boolean contains = service.nearAlertedIds.contains(id);
                                        if (contains) {
                                            String.valueOf(id);
                                        }
                                        else {
                                            String.valueOf(id);
                                        }
                                        if (!contains) {
                                            final Integer sound = soundMap.get(beacon.code);
                                            if (sound != null) {
                                                final boolean nearAlerted = mainService.playSound(sound);
                                                beacon.nearAlerted = nearAlerted;
                                                if (nearAlerted) {
                                                    service.addNearAlertedId(beacon.id);
                                                }
                                            }
                                            else {
                                                beacon.nearAlerted = true;
                                                service.addNearAlertedId(beacon.id);
                                            }
                                        }
                                        else {
                                            beacon.nearAlerted = true;
                                        }
                                    }
                                }
                                else if (!beacon.farAlerted) {
                                    final int id = beacon.id;
                                    final boolean contains = service.farAlertedIds.contains(id);
                                    if (contains) {
                                        String.valueOf(id);
                                    }
                                    else {
                                        String.valueOf(id);
                                    }
                                    if (!contains) {
                                        final boolean playSound = mainService.playSound(R.raw.speed_camera);
                                        beacon.farAlerted = playSound;
                                        if (playSound) {
                                            service.addFarAlertedId(beacon.id);
                                            beacon.nearAlerted = true;
                                        }
                                    }
                                    else {
                                        beacon.nearAlerted = true;
                                        beacon.farAlerted = true;
                                    }
                                }
                            }
                        }
                        else if (beacon.type == 2 && !beacon.nearAlerted) {
                            final int id = beacon.id;
                            final boolean contains = service.otherAlertedIds.contains(id);
                            if (contains) {
                                String.valueOf(id);
                            }
                            else {
                                String.valueOf(id);
                            }
                            if (!contains) {
                                final Integer sound = soundMap.get(beacon.code);
                                if (sound != null) {
                                    // A code containing any of the four ltcCodes alerts only below
                                    // 20 km/h, and any other code alerts at any speed. When the
                                    // alert is not allowed, nothing is recorded, so it can fire on
                                    // a later, slower fix. For example, 25 km/h waits and 19.9
                                    // km/h plays.
                                    boolean matchesLtc = false;
                                    final String[] ltcCodes = CodeTables.ltcCodes;
                                    for (int i = 0; i < 4; ++i) {
                                        if (beacon.code.contains(ltcCodes[i])) {
                                            matchesLtc = true;
                                        }
                                    }
                                    boolean allowed = false;
                                    if (matchesLtc) {
                                        if (speedKmh < 20.0) {
                                            allowed = true;
                                        }
                                    }
                                    else {
                                        allowed = true;
                                    }
                                    if (allowed) {
                                        final boolean nearAlerted = mainService.playSound(sound);
                                        beacon.nearAlerted = nearAlerted;
                                        if (nearAlerted) {
                                            service.addOtherAlertedId(beacon.id);
                                        }
                                    }
                                }
                                else {
                                    beacon.nearAlerted = true;
                                    service.addOtherAlertedId(beacon.id);
                                }
                            }
                        }
                    }
                    // first alerted beacon that has a warning sound
                    Beacon playing = null;
                    // Iteration follows the sorted order, so the first near-alerted beacon with a
                    // nonzero level sound drives the looping warning and the others are ignored on
                    // this fix.
                    for (final Beacon candidate : AppSettings.activeSamples) {
                        if (candidate.nearAlerted && candidate.warningSound != 0) {
                            playing = candidate;
                            break;
                        }
                    }
                    if (playing != null) {
                        // With levelSwitchOn off, any looping warning is stopped. With it on,
                        // dynamicMute stops the warning at 20 km/h or less, so 20.0 stops it and
                        // 20.1 keeps it.
                        if (AppSettings.levelSwitchOn) {
                            if (AppSettings.dynamicMute && !(speedKmh > 20.0)) {
                                service.stopMediaPlayer();
                            }
                            else {
                                final int level = playing.warningSound;
                                playback: {
                                    try {
                                        final MediaPlayer player = service.warningPlayer;
                                        if (player != null && player.isPlaying()) {
                                            // If the same sound is already playing, it is left
                                            // looping and not restarted. A different sound is
                                            // stopped first. The break skips only the build, and
                                            // the volume step below still runs.
                                            if (level == service.currentlyPlayingSoundId) {
                                                break playback;
                                            }
                                            service.stopMediaPlayer();
                                        }
                                        // lastSoundLevel is recorded before the player is built.
                                        // Failures in building or starting are caught and printed,
                                        // and the volume step still follows.
                                        // It skips a player that could not be built.
                                        service.currentlyPlayingSoundId = level;
                                        AppHelpers.ensureAudioManager(mainService.instance);
                                        // With androidAutoAudio, the player is built and prepared
                                        // by hand, and transient audio focus that allows ducking
                                        // is requested on the music stream. Otherwise
                                        // MediaPlayer.create builds and prepares the player in one
                                        // call.
                                        if (AppSettings.androidAutoAudio) {
                                            (service.warningPlayer = new MediaPlayer()).setDataSource(MainApplication.appContext, AppHelpers.rawUri(service.currentlyPlayingSoundId));
                                            service.warningPlayer.prepare();
                                            mainService.mAudioManager.requestAudioFocus(service.abandonListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                                        }
                                        else {
                                            service.warningPlayer = MediaPlayer.create(mainService.instance, AppHelpers.rawUri(service.currentlyPlayingSoundId));
                                        }
                                        // This full starting volume is replaced by the speed-based
                                        // volume step right after this block.
                                        final float volume = AppSettings.volume;
                                        service.warningPlayer.setVolume(volume, volume);
                                        service.warningPlayer.setLooping(true);
                                        service.warningPlayer.start();
                                    }
                                    catch (IllegalStateException ex) {
                                        ex.printStackTrace();
                                    }
                                    catch (Exception ex2) {
                                        ex2.printStackTrace();
                                        // A player that could not be set up is released, so the
                                        // next fix does not build another over it.
                                        if (service.warningPlayer != null) {
                                            service.warningPlayer.release();
                                            service.warningPlayer = null;
                                        }
                                    }
                                }
                                // The fade uses the playing beacon's limit and the truncated
                                // integer speed.
                                final int speedLimit = playing.speedLimit;
                                float volume;
                                if (AppSettings.dynamicMute && speedInt < 20) {
                                    volume = 0.0f;
                                }
                                else {
                                    final int fadeStart = speedLimit - 40;
                                    volume = AppSettings.volume;
                                    // Worked example: with speedLimit 60 and volume 1.0, fadeStart
                                    // is 20 and step is 0.05. The span is always 40, so each step
                                    // covers 2 km/h. At 40 km/h the volume is 0.05 × (10 + 1) =
                                    // 0.55, at 59 km/h it is 1.0, at 20 km/h or less it is 0.05,
                                    // and at 60 km/h or more it stays at full volume.
                                    final float step = 0.05f * volume;
                                    // below the limit the volume rises in steps towards it
                                    if (speedLimit > speedInt) {
                                        // The divisor (speedLimit - fadeStart) / 20 is always 2.0,
                                        // so the factor is (speedInt - fadeStart) / 2, truncated,
                                        // plus 1. For example, with speedLimit 100 and volume 0.8,
                                        // fadeStart is 60 and step is 0.04, and at 75 km/h the
                                        // factor is 7 + 1 = 8, giving 0.32.
                                        if (fadeStart < speedInt && speedInt < speedLimit) {
                                            volume = step * ((int) ((speedInt - fadeStart) / ((speedLimit - fadeStart) / 20.0f)) + 1);
                                        }
                                        else if (speedInt <= fadeStart) {
                                            volume = step;
                                        }
                                        else {
                                            volume = 0.0f;
                                        }
                                    }
                                    String.valueOf(speedInt);
                                    String.valueOf(volume);
                                }
                                // The volume is applied only when a player reference exists.
                                if (service.warningPlayer != null) {
                                    service.warningPlayer.setVolume(volume, volume);
                                }
                            }
                        }
                        else {
                            // The switch is off, so any looping warning is stopped.
                            service.stopMediaPlayer();
                        }
                    }
                    else {
                        // No beacon qualifies for a warning, so any looping warning is stopped.
                        service.stopMediaPlayer();
                    }
                    // For each near-alerted type 0 or 1 beacon whose limit is exceeded by more
                    // than 10 km/h, a separate alert plays on every fix where this holds, so it
                    // repeats while speeding. A limit of 50 needs more than 60.
                    if (AppSettings.switchOverSpeed) {
                        for (final Beacon beacon : AppSettings.activeSamples) {
                            if ((beacon.type == 0 || beacon.type == 1) && beacon.nearAlerted && speedKmh > beacon.speedLimit + 10) {
                                mainService.playAlertSound();
                            }
                        }
                    }
                }
                // Type 3 section beacons are handled even when the call check above skipped all
                // alerting.
                for (final Beacon beacon : AppSettings.activeSamples) {
                    if (beacon.type == 3) {
                        final float distance = beacon.distance;
                        // Float division: an areaLength of 0 gives Infinity or NaN, not an
                        // exception.
                        final float percent = distance / beacon.areaLength * 100.0f;
                        String.format("%d / %d = %.2f\uff05 UI:[%s]", new Object[] { (int) distance, (int) beacon.areaLength, percent, AppHelpers.formatDistance(beacon.distance) });
                        final int id = beacon.id;
                        // Only the section whose entry sound was started is announced. Entering a
                        // new section resets the threshold to 100 and takes its durationSec as the
                        // reset period. Within the same section, the threshold returns to 100 once
                        // announceResetSec seconds have passed since the last announcement.
                        if (id == service.trackedSectionId) {
                            if (id != service.thresholdSectionId) {
                                service.announceThresholdPercent = 100.0f;
                                service.thresholdSectionId = id;
                                service.lastAnnounceMillis = System.currentTimeMillis();
                                service.announceResetSec = beacon.durationSec;
                            }
                            else if (service.lastAnnounceMillis < System.currentTimeMillis() - service.announceResetSec * 1000) {
                                service.announceThresholdPercent = 100.0f;
                            }
                            // Each announcement halves the threshold, so announcements come when
                            // distance falls below 100, 50, 25 percent of areaLength, and so on.
                            if (percent < service.announceThresholdPercent) {
                                // The remaining distance subtracts 1.6 seconds of travel at the
                                // current speed. For example, 72 km/h is 20 per second, so 1200
                                // becomes 1200 - 32 = 1168.
                                final float remaining = beacon.distance - (float) (speedKmh * 1000.0 / 60.0 / 60.0) * 1.6f;
                                // At 100 or less, nothing is spoken and the threshold is not
                                // halved.
                                if (remaining > 100.0f) {
                                    String string;
                                    // Above 1000, the value is divided by 1000 and shown with one
                                    // decimal. Otherwise it is truncated to tens, so 768 is spoken
                                    // as 760.
                                    if (remaining > 1000.0f) {
                                        string = String.format("\u5340\u9593\u7d42\u9ede\uff0c\u5269\u9918\u8ddd\u96e2\uff0c%.1f\u516c\u91cc", remaining / 1000.0f);
                                    }
                                    else {
                                        string = String.format("\u5340\u9593\u7d42\u9ede\uff0c\u5269\u9918\u8ddd\u96e2\uff0c%d\u516c\u5c3a", (int) (remaining / 10.0f) * 10);
                                    }
                                    mainService.speakText(string);
                                    service.announceThresholdPercent /= 2.0f;
                                    service.lastAnnounceMillis = System.currentTimeMillis();
                                }
                            }
                        }
                        if (!beacon.timerStarted && beacon.sectionEntered) {
                            // trackedSectionId and the timer are set even if playback fails, so a failed
                            // sound retries and restarts the timer on the next fix. The old timer
                            // is cancelled, so only one ever runs. durationSec 30 gives 31000 ms.
                            final Integer sound = soundMap.get(beacon.code);
                            if (sound != null) {
                                beacon.timerStarted = mainService.playSound(sound);
                                service.trackedSectionId = beacon.id;
                                final int seconds = beacon.durationSec + 1;
                                final int speedLimit = beacon.speedLimit;
                                final CountDownTimer countDownTimer = service.countDownReporter;
                                if (countDownTimer != null) {
                                    countDownTimer.cancel();
                                }
                                (service.countDownReporter = new CountDownReporter(speedLimit, seconds * 1000)).start();
                            }
                        }
                    }
                }
                // The notification text joins the locale-formatted latitude, longitude and speed.
                final String status = TextFormatter.join(new StringBuilder("\u7def:").append(latText).append(" / \u7d93:").append(lngText).append(" / \u901f:"), speedText, " km/h");
                mainService.updateNotification(service.title, status);
                // Message 1942 carries the text readouts. Each handler gets its own Message and
                // Bundle with the same keys.
                if (MainSettingsFragment.handler != null) {
                    final Message message = new Message();
                    message.what = 1942;
                    final Bundle readout = new Bundle();
                    readout.putString("strLat", latText);
                    readout.putString("strLng", lngText);
                    readout.putString("strAlt", altText);
                    readout.putString("strBearing", bearingText);
                    readout.putString("strSpeed", speedText);
                    message.obj = readout;
                    MainSettingsFragment.handler.sendMessage(message);
                }
                if (ChatHeadService.serviceMessageHandler != null) {
                    final Message message = new Message();
                    message.what = 1942;
                    final Bundle readout = new Bundle();
                    readout.putString("strLat", latText);
                    readout.putString("strLng", lngText);
                    readout.putString("strAlt", altText);
                    readout.putString("strBearing", bearingText);
                    readout.putString("strSpeed", speedText);
                    message.obj = readout;
                    ChatHeadService.serviceMessageHandler.sendMessage(message);
                }
                final long currentTimeMillis2 = System.currentTimeMillis();
                final long lastReportMillis = service.lastReportMillis;
                // report the position at most every ten minutes
                if (currentTimeMillis2 > lastReportMillis + 600000) {
                    ReportData reportData = new ReportData();
                    reportData.deviceId = AppSettings.account;
                    reportData.deviceKey = AppSettings.udid;
                    // Report fields use Locale.US so their decimals always use a dot, unlike the
                    // readouts.
                    reportData.latitudeText = String.format(Locale.US, "%.6f", roundedLat);
                    reportData.longitudeText = String.format(Locale.US, "%.6f", roundedLng);
                    reportData.altitudeText = String.format(Locale.US, "%.1f", altitude);
                    reportData.speedText = String.format(Locale.US, "%.1f", speedKmh);
                    reportData.bearingText = String.format(Locale.US, "%.1f", bearing);
                    if (service.timerTaskSynchronize == null) {
                        (service.timerTaskSynchronize = new BackgroundSyncTask(service, reportData)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[] { null });
                    }
                    service.lastReportMillis = currentTimeMillis2;
                }
            }
        }
    }

    @Override
    public final void onProviderDisabled(final String provider) {
        final mainService service = GpsTracker.service;
        if (service != null) {
            // Disabling any provider reports code 0 with false.
            service.onProviderChanged(provider, false);
            GpsTracker.service.onGpsStatusChanged(0, provider, false);
        }
    }

    @Override
    public final void onProviderEnabled(final String provider) {
        final mainService service = GpsTracker.service;
        if (service != null) {
            service.onProviderChanged(provider, true);
            // Enabling GPS reports 1 and enabling the network provider reports 2. Any other
            // provider only gets onProviderChanged.
            if (provider.equals(LocationManager.GPS_PROVIDER)) {
                GpsTracker.service.onGpsStatusChanged(1, provider, false);
            }
            if (provider.equals(LocationManager.NETWORK_PROVIDER)) {
                GpsTracker.service.onGpsStatusChanged(2, provider, false);
            }
        }
    }

    @Override
    public final void onStatusChanged(final String provider, final int status, final Bundle extras) {
        if (GpsTracker.service != null) {
            // more than three satellites in view counts as a good fix
            if (extras != null && !extras.isEmpty() && extras.getInt("satellites", 0) > 3) {
                GpsTracker.service.onGpsStatusChanged(2, provider, true);
            }
            else {
                GpsTracker.service.onGpsStatusChanged(1, provider, true);
            }
        }
    }
}
