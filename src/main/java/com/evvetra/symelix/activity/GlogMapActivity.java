/*
 * Replays a recorded GPS track on a Google map. onCreate() reads the track file named by the
 * launching Intent into rawDetails and requests the map. onMapReady() then parses each line into
 * TrackPoint records, draws one colored polyline per run of points between (0,0) break records,
 * and fits the camera to the valid points. When at least two distinct positions exist, it also
 * places a rotatable marker at the first point and wires the seek bar and step buttons.
 * scheduleNext() posts playerRunnable after the real time gap to the next point divided by the
 * chosen speed multiplier, and onDestroy() removes that pending post.
 */
package com.evvetra.symelix.activity;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvetra.symelix.R;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.ui.ActivityFinishClickListener;
import app.ui.SeekBarListener2;

import tasks.TaskRunnable;

import app.report.DialogChoiceListener;
import app.report.GlogMapClickListener;

import model.TrackPoint;

/**
 * Setup and playback share public fields: gpsRecords holds only non-(0,0) points in file order,
 * and playIndex, progressBar positions and the first marker position all refer to indices in that
 * list.
 */
public class GlogMapActivity extends FragmentActivity implements OnMapReadyCallback {
    /**
     * Null until onMapReady() stores the ready map; nothing in onCreate() touches it.
     */
    public GoogleMap map;

    /**
     * Static so the dialogs and onMapReady() can use it as their Context; onCreate() sets it and
     * currentInstance to the same object, and each newer instance of this activity overwrites
     * both.
     */
    public static GlogMapActivity instance;
    public static GlogMapActivity currentInstance;

    /**
     * Index into speedMultipliers, so it must stay in 0..4; index 3, for example, plays at 8x and
     * shrinks a 2000 ms gap to 250 ms.
     */
    public int speedIndex = 0;
    public final int[] speedMultipliers = {1, 2, 4, 8, 16};
    public int stepCount = 1;

    // 軌跡紀錄點播放的目前索引
    public int playIndex = 0;

    // 播放軌跡紀錄點用的排程 Handler
    public final Handler playerHandler = new Handler();

    // 播放軌跡紀錄點的執行緒
    public final TaskRunnable playerRunnable = new TaskRunnable(4, this);

    // 地圖分段連接線的顏色
    public final String[] polyColor = {"#108984", "#da3e56", "#036fad", "#e15757", "#064a91", "#e78151"};

    // 地圖的標示點
    public Marker oMarker;
    /**
     * Looked up only in the drawable-track branch of onMapReady(), so it stays null when the track
     * has fewer than two distinct positions.
     */
    public TextView textTime;
    public LinearLayout infoLayout;

    /**
     * progressBar and the two buttons are also set only in that branch; the bar's range
     * 0..gpsRecords.size()-1 matches indices into gpsRecords.
     */
    public SeekBar progressBar;
    public Button previousButton;
    public Button nextButton;

    // 軌跡紀錄檔的內容
    public String rawDetails = "";

    // 座標有效的軌跡紀錄點
    public final ArrayList<TrackPoint> gpsRecords = new ArrayList<>();
    public boolean mapDrawFinished = false;

    // 排程播放下一個軌跡紀錄點
    public static void scheduleNext(GlogMapActivity activity) {
        // 避免已經到了最後一筆, 不需要再執行了
        int nextIndex = activity.playIndex + 1;
        // Stops at the last record: with 10 points and playIndex 9, nextIndex is 10 and nothing is
        // posted, so playback ends there. playIndex must already be a valid index into gpsRecords,
        // or the get() calls below throw.
        if (nextIndex == activity.gpsRecords.size()) {
            return;
        }

        // Removing before posting leaves exactly one pending post of playerRunnable. The delay is
        // the timestamp gap divided by the multiplier, so points 3000 ms apart at speedIndex 1
        // (2x) are posted 1500 ms later, and integer division turns 1001 / 4 into 250.
        Handler handler = activity.playerHandler;
        TaskRunnable runnable = activity.playerRunnable;
        // 移除前一次的排程
        handler.removeCallbacks(runnable);
        // 下一筆資料的時間戳記-目前這筆資料的時間戳記的時間差(毫秒)
        long delay = activity.gpsRecords.get(nextIndex).timestamp - activity.gpsRecords.get(activity.playIndex).timestamp;
        Integer index = activity.playIndex;
        String delayText = String.valueOf(delay);
        int speed = activity.speedIndex;
        int[] multipliers = activity.speedMultipliers;
        String.format("progress %d %s %s", index, delayText, String.valueOf(delay / multipliers[speed]));
        // 依播放倍速縮短時間差後排程下一筆
        handler.postDelayed(runnable, delay / multipliers[activity.speedIndex]);
    }

    // 當地圖完成後會執行這一段
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        // Store the map before anything else, because every later step reaches the map through
        // this field.
        map = googleMap;

        // 若有 GPS 定位權限才開啟我的位置圖層
        if (ContextCompat.checkSelfPermission(instance, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            // The 0 compared above is PackageManager.PERMISSION_GRANTED; without the fine location
            // grant the my-location layer stays off, because enabling it without that grant throws
            // SecurityException.
            map.setMyLocationEnabled(true);
        }
        map.getUiSettings().setZoomControlsEnabled(true);
        map.getUiSettings().setCompassEnabled(true);

        // 直接透過 UiSettings 的委派物件送出設定
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.setBuildingsEnabled(false);

        // 先把視角移到預設位置
        LatLng targetLocation;
        CameraUpdate cameraUpdate;


        // A fixed starting view at zoom 10 is shown first, so the map has a position even when the
        // track is missing or has no valid points; a drawable track later animates away from it.
        targetLocation = new LatLng(24.066034, 120.640033);
        cameraUpdate = CameraUpdateFactory.newLatLngZoom(targetLocation, 10.0F);
        map.moveCamera(cameraUpdate);

        // Only non-null text is parsed; otherwise the else branch reports the failure, and the
        // method still goes on to apply the map style afterwards.
        if (rawDetails != null) {
            String strRawLogs = rawDetails;
            // CRLF and lone CR are turned into LF first, so files with any of the three line
            // endings split the same way and no stray \r is left in the last field.
            String singleLine = strRawLogs.replace("\r\n","\n").replace("\r","\n");
            // 所有解析出來的紀錄點(含座標為(0,0)的分段點)
            ArrayList<TrackPoint> geoRecords = new ArrayList<>();
            String[] rawRecords = singleLine.split("\n");

            // 取出對應的record
            for (int i = 0; i < rawRecords.length; i++) {
                // A line is used only with exactly five comma fields: time in milliseconds,
                // latitude, longitude, an integer that must parse but is not kept, and direction.
                // Blank lines or lines with four or six fields are skipped silently.
                String[] detailLine = rawRecords[i].split(",");
                if (detailLine.length == 5) {
                    try {
                        long ptTime = Long.parseLong(detailLine[0]);
                        double ptLat = Double.parseDouble(detailLine[1]);
                        double ptLng = Double.parseDouble(detailLine[2]);
                        // The result is not stored; a non-integer value here still throws and
                        // drops the whole line.
                        Integer.parseInt(detailLine[3]);
                        int ptDirection = Integer.parseInt(detailLine[4]);

                        // The record is created only after all five fields parse, so a
                        // NumberFormatException leaves no partial record in either list.
                        TrackPoint record = new TrackPoint();
                        record.timestamp = ptTime;
                        try {
                            // The time of day uses the fixed UTC+8 offset, not the device zone;
                            // timestamp 0, for example, shows as 08:00:00.
                            Date date = new Date(ptTime);
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
                            String timeText = sdf.format(date);
                            record.timeText = timeText;
                        } catch (Exception ex) {
                            record.timeText = "date exception";
                            ex.printStackTrace();
                        }
                        record.latitude = ptLat;
                        record.longitude = ptLng;
                        record.direction = ptDirection;

                        // Exactly (0,0) marks a segment break (type 1) and is kept only in
                        // geoRecords; every other point is type 2 and also goes into gpsRecords,
                        // the list that playback and the seek bar index.
                        if (ptLat == 0 && ptLng == 0) {
                            record.type = 1;
                        } else {
                            record.type = 2;
                            gpsRecords.add(record);
                        }
                        geoRecords.add(record);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Segments start with one empty polyline, and each type 1 record opens a new one. For
            // A, B, (0,0), C, (0,0), (0,0) this builds [A,B], [C], [], [] before empty segments
            // are removed; a leading (0,0) likewise leaves an empty first segment.
            List<PolylineOptions> segments = new ArrayList<>();
            segments.add(new PolylineOptions());
            int segmentIndex = 0;
            for (TrackPoint record : geoRecords) {
                // 這個判斷式會過濾掉座標為0,0的資料
                if (record.type == 2) {
                    LatLng latLng = new LatLng(record.latitude, record.longitude);
                    segments.get(segmentIndex).add(latLng);
                }
                // 座標為0,0的資料是分段的界線
                if (record.type == 1) {
                    segments.add(new PolylineOptions());
                    segmentIndex++;
                }
            }
            // 把裡面沒東西的 pd 去掉
            for (int i = segments.size() - 1; i >= 0; i--) {
                PolylineOptions segment = segments.get(i);
                if (segment.getPoints().size() == 0) {
                    segments.remove(i);
                }
            }
            // 畫線
            for (int i = 0; i < segments.size(); i++) {
                PolylineOptions segment = segments.get(i);
                String color = polyColor[i % polyColor.length];
                Polyline polyline = map.addPolyline(segment);
                polyline.setWidth(7.0F); // 線的寬度
                polyline.setColor(Color.parseColor(color)); // 線的顏色
            }

            // 移動視角，涵蓋所有有效的紀錄點
            LatLngBounds.Builder boundsBuilder = null;
            for (TrackPoint record : geoRecords) {
                if (record.type == 2) {
                    LatLng latLng = new LatLng(record.latitude, record.longitude);
                    if (boundsBuilder == null) {
                        boundsBuilder = LatLngBounds.builder();
                    }
                    // 南北的範圍
                    // 東西的範圍，需考慮跨越經度180度的情況
                    // The first longitude starts a zero-width west/east range.
                    // A point is outside when west <= east and it is not between them, or, for a
                    // range wrapping past 180, when it is in neither part.
                    // Extend toward whichever side needs the shorter arc. For west 170, east
                    // 175 and lng -175, the west arc is 345 and the east arc is 10, so east
                    // becomes -175 and the range spans 15 degrees across 180.
                    boundsBuilder.include(latLng);
                }
            }
            // Skipped when no point was valid, because build() on an empty builder throws
            // IllegalStateException; the 200 px padding keeps edge points away from the screen
            // border.
            if (boundsBuilder != null) {
                LatLngBounds bounds = boundsBuilder.build();
                cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 200);
                map.animateCamera(cameraUpdate);
            }


            // firstLat and firstLng start at (0,0), which no type 2 point can have, so the first
            // valid point always fills them and each later valid point is compared against it.
            double firstLat = 0.0;
            double firstLng = 0.0;
            boolean differentCoord = false;
            int validPoints = 0;

            for (TrackPoint data : geoRecords) {
                // 這裡只看有效的座標點
                if (data.type == 2) {
                    validPoints++;
                    if (firstLat == 0 && firstLng == 0) {
                        firstLat = data.latitude;
                        firstLng = data.longitude;
                    } else if (firstLat != data.latitude || firstLng != data.longitude) {
                        differentCoord = true;
                    }
                }
            }

            // 篩選，對不同情況有不同因應對策
            if (validPoints == 0) {
                // 整個紀錄都是(0,0)，應該是出現異常了(0167)
                showInfoDialog("軌跡紀錄點，應該是發生異常了(0167)");
            } else if (validPoints == 1) {
                // 只有一個有效的紀錄點
                showInfoDialog("紀錄只有一個點，無法畫出軌跡(至少兩個點)");
            } else if (!differentCoord) {
                // 紀錄不只一個，但都在同一個經緯度上
                showInfoDialog("紀錄都在同一個座標點，無法畫出軌跡(至少兩個點)");

            } else {
                // Reached only with at least two valid points at two or more distinct positions;
                // points all at one spot still get a polyline but only the info dialog above.
                infoLayout.setVisibility(View.VISIBLE);
                // The first valid point in file order, so the marker starts where playback starts,
                // at index 0.
                TrackPoint firstPoint = gpsRecords.get(0);
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(firstPoint.latitude, firstPoint.longitude));
                // Anchor (0.5, 0.5) centers the icon on the position, so rotation turns it about
                // the point itself; flat keeps it lying on the map surface as the camera rotates
                // or tilts.
                markerOptions.anchor(0.5f, 0.5f);


                Bitmap markerBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.symelix_png)).getBitmap();
                // The marker icon is drawn at 75×75 pixels whatever the drawable's size.
                // markerBitmap belongs to the resource cache, so it is left as it is.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(markerBitmap, 75, 75, false);

                BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromBitmap(scaledBitmap);
                markerOptions.icon(markerIcon);
                // The stored direction becomes the marker rotation in degrees, clockwise.
                markerOptions.rotation(firstPoint.direction);
                markerOptions.flat(true);
                oMarker = map.addMarker(markerOptions);

                textTime = findViewById(R.id.text_time);

                // 顯示第一筆紀錄的時間
                textTime.setText(firstPoint.timeText);
                progressBar = findViewById(R.id.progress_seek);
                // Max is size - 1 so each seek bar position equals an index into gpsRecords; 50
                // points, for example, give 0..49.
                progressBar.setMax(gpsRecords.size() - 1);
                progressBar.setProgress(0);
                progressBar.setOnSeekBarChangeListener(new SeekBarListener2(1, this));

                previousButton = (Button) findViewById(R.id.btnPrevious);
                previousButton.setOnClickListener(new GlogMapClickListener(this, 0));
                nextButton = (Button) findViewById(R.id.btnNext);
                nextButton.setOnClickListener(new GlogMapClickListener(this, 1));
            }
        } else {
            showErrorDialog("軌跡紀錄 載入異常(057)");
        }

        // 讀取地圖樣式的 JSON 並套用到地圖上
        InputStream rawResource = instance.getResources().openRawResource(R.raw.xxxroad);
        MapStyleOptions layer;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            // Reads in 4096-byte chunks until read() returns -1, so a style file of any length is
            // collected whole before decoding.
            for (int n; (n = rawResource.read(chunk)) != -1; ) {
                out.write(chunk, 0, n);
            }
            rawResource.close();
            byte[] bytes = out.toByteArray();
            // Decoding as UTF-8 explicitly keeps the text independent of the device default
            // charset; MapStyleOptions takes this JSON string as the style.
            String roadGeoJSON = new String(bytes, "UTF-8");
            layer = new MapStyleOptions(roadGeoJSON);
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so it leaves onMapReady() instead of being
            // caught.
            throw new Resources.NotFoundException("Failed to read resource " + R.raw.xxxroad + ": " + e.toString());
        }

        map.setMapStyle(layer);
    }

    /**
     * Not cancelable, so back or an outside tap cannot dismiss it; the OK press is handled by
     * DialogChoiceListener(0).
     */
    public final void showErrorDialog(String message) {
        DialogChoiceListener listener = new DialogChoiceListener(0);

        AlertDialog.Builder builder = new AlertDialog.Builder(GlogMapActivity.instance);
        builder.setCancelable(false);
        builder.setTitle(R.string.dialog_error_title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.dialog_ok), listener);
        builder.create().show();
    }

    /**
     * Cancelable, and OK has no listener, so either way the dialog just closes and the map stays
     * on screen.
     */
    public final void showInfoDialog(String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(GlogMapActivity.instance);
        builder.setCancelable(true);
        builder.setTitle(R.string.dialog_info_title);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.dialog_ok), null);
        builder.create().show();
    }

    @Override
    public final void onCreate(Bundle data) {
        super.onCreate(data);

        // Set before the map is requested, because onMapReady() and both dialogs read instance.
        instance = this;
        currentInstance = this;

        setContentView(R.layout.activity_glog_map);

        Window window = getWindow();
        window.getDecorView();
        // Light status bar icons, using the controller that matches the API level
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightStatusBars(true);

        // Apply the safe inset background color to the root view
        ViewGroup rootLayout = (ViewGroup) findViewById(android.R.id.content);
        // Only the first child of android.R.id.content, the root of the layout set above, gets the
        // color; the checks skip the step when there is no child.
        if (rootLayout != null && rootLayout.getChildCount() > 0) {
            View contentLayout = rootLayout.getChildAt(0);
            contentLayout.setBackgroundColor(getColor(R.color.backgroundColor));
        }

        // 取得從其他Activity透過Intent物件傳遞的資料
        BaseBundle extras = getIntent().getExtras();
        // The Intent is read for a String "title" and a File under "File"; without a title, the
        // pattern-like default text is shown as it is, not formatted.
        if (extras != null) {
            TextView titleText = findViewById(R.id.textTitle);
            titleText.setText(extras.getString("title", "yyyy-MM-dd hh:mm:ss"));
            // The cast needs a File extra; its parent and name are joined again into curFile,
            // which names the same path.
            File logFile = (File) extras.get("File");
            String targetPath = logFile.getParent();
            String thisName = logFile.getName();
            String fileText;

            File curFile = new File(targetPath, thisName);
            // 檔案存在
            if (curFile.exists()) {
                try {
                    // One buffer of the file's length receives the text, which is then decoded
                    // with the platform default charset.
                    int fLength = (int) curFile.length();
                    byte[] buffer = new byte[fLength];
                    int byteRead = 0;
                    // 先使用buffer，把檔案從開始到結束讀取進來
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(curFile));
                    bis.read(buffer, byteRead, fLength);
                    bis.close();

                    // 最後把整份buffer轉換回字串
                    fileText = new String(buffer);
                } catch (FileNotFoundException e) {
                    // Read errors are only logged, so they end in the same null text as a missing
                    // file.
                    e.printStackTrace();
                    fileText = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    fileText = null;
                }
            } else {
                fileText = null;
            }
            // A null here makes onMapReady() show error 057 instead of parsing.
            rawDetails = fileText;
        } else {
            showErrorDialog("軌跡紀錄 載入異常(055)");
            // Nothing to draw: the map is not requested, so this dialog is the only one.
            return;
        }

        // 建立返回按鈕的事件
        TextView button = findViewById(R.id.button_back_glog);
        button.setOnClickListener(new ActivityFinishClickListener(6));

        infoLayout = findViewById(R.id.info_layout);
        // Hidden until onMapReady() finds a drawable track and makes it visible.
        infoLayout.setVisibility(View.GONE);
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.map);
        // The cast requires R.id.map in this layout to be a SupportMapFragment.
        SupportMapFragment mapFragment = (SupportMapFragment) f;

        // 地圖就緒時回呼 onMapReady()
        // When the map delegate already exists the callback is registered now. Otherwise it waits
        // in the pending list. Either way onMapReady() runs later, once the map is ready.
        mapFragment.getMapAsync(this);
    }


    @Override
    public final void onDestroy() {
        // Removing the pending playerRunnable keeps any step posted by scheduleNext() from running
        // after the activity is destroyed.
        super.onDestroy();

        // 停止軌跡紀錄點播放的排程
        playerHandler.removeCallbacks(playerRunnable);
    }
}
