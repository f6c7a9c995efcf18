package com.evvetra.symelix.activity;

import C.c_2;

import J.j_2;

import M.h0_2;
import M.i0_2;
import M.j0_2;
import M.k0_2;

import V.a_2;

import X0.C_2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.BaseBundle;
import android.os.Build;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.evvetra.symelix.R;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.Ki;
import com.google.android.gms.internal.measurement.u1_2;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import f2.b_2;

import g2.f_2;

import h2.g_2;
import h2.h;
import h2.k_2;
import h2.l_2;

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

import y0.i_2;

/**
 * Plays back a track log on a map. Points come from the file passed in the "File" extra, are drawn
 * as colored segments, and are stepped through by a marker whose timing follows the recorded
 * timestamps.
 */
public class GlogMapActivity extends FragmentActivity implements b_2 {
    public a_2 map;

    public static GlogMapActivity instance;
    public static GlogMapActivity currentInstance;

    /**
     * Indexes speedMultipliers, so it must stay in 0..4; at 2 playback runs four times faster.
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
    public h oMarker;
    public TextView textTime;
    public LinearLayout infoLayout;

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
        // Requires at least one point and playIndex below gpsRecords.size(). With an empty list
        // nextIndex is 1, this check does not match, and get() throws.
        if (nextIndex == activity.gpsRecords.size()) {
            return;
        }

        // Removing the pending step before posting keeps at most one playerRunnable queued on this
        // handler.
        Handler handler = activity.playerHandler;
        TaskRunnable runnable = activity.playerRunnable;
        // 移除前一次的排程
        handler.removeCallbacks(runnable);
        // 下一筆資料的時間戳記-目前這筆資料的時間戳記的時間差(毫秒)
        long delay = activity.gpsRecords.get(nextIndex).timestamp - activity.gpsRecords.get(activity.playIndex).timestamp;
        Integer index = activity.playIndex;
        String delayText = String.valueOf(delay);
        // Integer division shortens the gap: timestamps 1000 and 5000 at ×4 give a delay of 1000
        // ms, and a 1000 ms gap at ×16 gives 62 ms.
        int speed = activity.speedIndex;
        int[] multipliers = activity.speedMultipliers;
        String.format("progress %d %s %s", index, delayText, String.valueOf(delay / multipliers[speed]));
        // 依播放倍速縮短時間差後排程下一筆
        handler.postDelayed(runnable, delay / multipliers[activity.speedIndex]);
    }

    // 當地圖完成後會執行這一段
    @Override
    public final void a(a_2 googleMap) {
        // Store the map before anything else, because every later step reaches the map through
        // map.r.
        map = googleMap;

        // 若有 GPS 定位權限才開啟我的位置圖層
        if (c_2.a(instance, "android.permission.ACCESS_FINE_LOCATION") == 0) {
            map.Q();
        }
        map.E().v();
        map.E().w();

        // 直接透過 UiSettings 的委派物件送出設定
        i_2 uiSettings = map.E();
        try {
            Z1.a_2 delegate = (g2.c_2) uiSettings.r;
            Parcel data = delegate.M();
            int ignored = c2.e_2.a;
            data.writeInt(0);
            delegate.C0(7, data);
        } catch (RemoteException e) {
            throw new C_2(e);
        }
        map.S(false);

        // 先把視角移到預設位置
        LatLng targetLocation;
        V1.a_2 travelLC;


        // This fixed coordinate with 10.0 only holds when no valid point exists. Otherwise the
        // bounds step below moves the view again.
        targetLocation = new LatLng(24.066034, 120.640033);
        try {
            Z1.a_2 factory = com.bumptech.glide.c_2.b;
            Preconditions.checkNotNull(factory, "CameraUpdateFactory is not initialized");
            Parcel data = factory.M();
            c2.e_2.b(data, targetLocation);
            data.writeFloat(10.0F);
            Parcel reply = factory.G(9, data);
            travelLC = V1.b_2.M(reply.readStrongBinder());
            reply.recycle();
            Preconditions.checkNotNull(travelLC);
        } catch (RemoteException e) {
            throw new C_2(e);
        }

        try {
            Z1.a_2 delegate2 = (f_2) map.r;
            Parcel b12 = delegate2.M();
            c2.e_2.c(b12, travelLC);
            delegate2.C0(4, b12);
        } catch (RemoteException e) {
            throw new C_2(e);
        }

        if (rawDetails != null) {
            String strRawLogs = rawDetails;
            String singleLine = strRawLogs.replace("\r\n","-").replace("\r","-").replace("\n","-");
            // 所有解析出來的紀錄點(含座標為(0,0)的分段點)
            ArrayList<TrackPoint> geoRecords = new ArrayList<>();
            String[] rawRecords = singleLine.split("-");

            // 取出對應的record
            for (int i = 0; i < rawRecords.length; i++) {
                String[] detailLine = rawRecords[i].split(",");
                // Only lines with exactly five comma fields count. For example,
                // "0,24.1,120.6,3,90" is kept. The fourth field is parsed and discarded, but a
                // non-integer there still drops the whole line.
                if (detailLine.length == 5) {
                    try {
                        long ptTime = Long.parseLong(detailLine[0]);
                        double ptLat = Double.parseDouble(detailLine[1]);
                        double ptLng = Double.parseDouble(detailLine[2]);
                        Integer.parseInt(detailLine[3]);
                        int ptDirection = Integer.parseInt(detailLine[4]);

                        TrackPoint record = new TrackPoint();
                        record.timestamp = ptTime;
                        try {
                            Date d = new Date(ptTime);
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
                            // The time is shown in a fixed GMT+0800 zone, not the device zone:
                            // timestamp 0 formats as "08:00:00".
                            sdf.setTimeZone(TimeZone.getTimeZone("GMT+0800"));
                            String date = sdf.format(d);
                            record.timeText = date;
                        } catch (Exception ex) {
                            record.timeText = "date exception";
                            ex.printStackTrace();
                        }
                        record.latitude = ptLat;
                        record.longitude = ptLng;
                        record.direction = ptDirection;

                        // A point at exactly (0,0) becomes a type 1 separator and never reaches
                        // gpsRecords. Any point with at least one non-zero coordinate is type 2
                        // and playable.
                        if (ptLat == 0 && ptLng == 0) {
                            record.type = 1;
                        } else {
                            record.type = 2;
                            gpsRecords.add(record);
                        }
                        // geoRecords keeps both types in file order, because the segmenting below
                        // needs the separators.
                        geoRecords.add(record);
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Each type 1 record closes the current segment and opens a new one. Type 2 points are
            // added to whichever segment is current.
            List<l_2> pds = new ArrayList<>();
            pds.add(new l_2());
            int pdsIndex = 0;
            for (TrackPoint record : geoRecords) {
                // 這個判斷式會過濾掉座標為0,0的資料
                if (record.type == 2) {
                    LatLng latLng = new LatLng(record.latitude, record.longitude);
                    List points = pds.get(pdsIndex).q;
                    Preconditions.checkNotNull(points, "point must not be null.");
                    points.add(latLng);
                }
                // 座標為0,0的資料是分段的界線
                if (record.type == 1) {
                    // Consecutive separators, or a separator at either end, leave empty segments
                    // here; they are removed below.
                    pds.add(new l_2());
                    pdsIndex++;
                }
            }
            // 把裡面沒東西的 pd 去掉
            for (int i = pds.size() - 1; i >= 0; i--) {
                // Walking backwards means remove(i) only shifts entries already checked.
                l_2 pd = pds.get(i);
                if (pd.q.size() == 0) {
                    pds.remove(i);
                }
            }
            // 畫線
            for (int i = 0; i < pds.size(); i++) {
                l_2 pd = pds.get(i);
                // Colors repeat every six segments: the seventh segment (i = 6) reuses "#108984".
                String color = polyColor[i % polyColor.length];
                k_2 polyline = map.f(pd);
                polyline.b(7.0F); // 線的寬度
                polyline.a(Color.parseColor(color)); // 線的顏色
            }

            // 移動視角，涵蓋所有有效的紀錄點
            h2.f_2 indefinability = null;
            for (TrackPoint record : geoRecords) {
                if (record.type == 2) {
                    LatLng latLng = new LatLng(record.latitude, record.longitude);
                    if (indefinability == null) {
                        indefinability = new h2.f_2();
                        // Infinities make the first min/max take the first latitude. NaN marks
                        // that no longitude has been seen yet.
                        indefinability.a = Double.POSITIVE_INFINITY;
                        indefinability.b = Double.NEGATIVE_INFINITY;
                        indefinability.c = Double.NaN;
                        indefinability.d = Double.NaN;
                    }
                    // 南北的範圍
                    indefinability.a = Math.min(indefinability.a, latLng.latitude);
                    indefinability.b = Math.max(indefinability.b, latLng.latitude);
                    // 東西的範圍，需考慮跨越經度180度的情況
                    double lng = latLng.longitude;
                    // The first longitude starts a zero-width west/east range.
                    if (Double.isNaN(indefinability.c)) {
                        indefinability.c = lng;
                        indefinability.d = lng;
                        continue;
                    }
                    double west = indefinability.c;
                    double east = indefinability.d;
                    // A point is outside when west <= east and it is not between them, or, for a
                    // range wrapping past 180, when it is in neither part.
                    if (west <= east ? !(west <= lng) || !(lng <= east) : !(west <= lng) && !(lng <= east)) {
                        // Extend toward whichever side needs the shorter arc. For west 170, east
                        // 175 and lng -175, the west arc is 345 and the east arc is 10, so east
                        // becomes -175 and the range spans 15 degrees across 180.
                        if ((west - lng + 360.0) % 360.0 < (lng - east + 360.0) % 360.0) {
                            indefinability.c = lng;
                            continue;
                        }
                        indefinability.d = lng;
                    }
                }
            }
            if (indefinability != null) {
                // Any type 2 point sets c, so reaching here with a NaN is not expected.
                Preconditions.checkState(!Double.isNaN(indefinability.c), "no included points");
                LatLngBounds bounds = new LatLngBounds(new LatLng(indefinability.a, indefinability.c), new LatLng(indefinability.b, indefinability.d));
                try {
                    Z1.a_2 factory = com.bumptech.glide.c_2.b;
                    Preconditions.checkNotNull(factory, "CameraUpdateFactory is not initialized");
                    Parcel data = factory.M();
                    c2.e_2.b(data, bounds);
                    data.writeInt(200);
                    Parcel reply = factory.G(10, data);
                    travelLC = V1.b_2.M(reply.readStrongBinder());
                    reply.recycle();
                    Preconditions.checkNotNull(travelLC);
                } catch (RemoteException e) {
                    throw new C_2(e);
                }
                try {
                    Z1.a_2 delegate2 = (f_2) map.r;
                    Parcel b12 = delegate2.M();
                    c2.e_2.c(b12, travelLC);
                    delegate2.C0(5, b12);
                } catch (RemoteException e) {
                    throw new C_2(e);
                }
            }


            double firstLat = 0.0;
            double firstLng = 0.0;
            boolean differentCoord = false;
            int validPoints = 0;

            for (TrackPoint data : geoRecords) {
                // 這裡只看有效的座標點
                if (data.type == 2) {
                    validPoints++;
                    // (0,0) can serve as the "nothing stored yet" marker because type 2 points are
                    // never exactly (0,0).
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
                // Only reached with at least two valid points at different coordinates, so
                // gpsRecords.get(0) exists and the seek bar has a range.
                infoLayout.setVisibility(View.VISIBLE);
                TrackPoint firstPoint = gpsRecords.get(0);
                h2.i_2 marker = new h2.i_2();
                marker.q = new LatLng(firstPoint.latitude, firstPoint.longitude);
                marker.u = 0.5f;
                marker.v = 0.5f;


                Bitmap testBitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.symelix_png)).getBitmap();
                // The marker icon is drawn at 75×75 pixels whatever the drawable's size.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(testBitmap, 75, 75, false);
                testBitmap.recycle();

                Preconditions.checkNotNull(scaledBitmap, "image must not be null");
                i_2 bi;
                try {
                    c2.h ha = H3.l_2.b;
                    Preconditions.checkNotNull(ha, "IBitmapDescriptorFactory is not initialized");
                    Z1.a_2 factory = (c2.f_2) ha;
                    Parcel b12 = factory.M();
                    c2.e_2.b(b12, scaledBitmap);
                    Parcel b2 = factory.G(6, b12);
                    V1.a_2 create = V1.b_2.M(b2.readStrongBinder());
                    b2.recycle();
                    bi = new i_2(create);
                } catch (RemoteException e) {
                    throw new C_2(e);
                }
                marker.t = bi;
                marker.z = firstPoint.direction;
                marker.x = true;
                oMarker = map.e(marker);

                textTime = findViewById(R.id.text_time);

                // 顯示第一筆紀錄的時間
                textTime.setText(firstPoint.timeText);
                progressBar = findViewById(R.id.progress_seek);
                // The seek bar runs over point indexes: 10 points give 0..9, matching playIndex.
                progressBar.setMax(gpsRecords.size() - 1);
                progressBar.setProgress(0);
                progressBar.setOnSeekBarChangeListener(new SeekBarListener2(1, this));

                previousButton = (Button) findViewById(R.id.btnPrevious);
                previousButton.setOnClickListener(new GlogMapClickListener(this, 0));
                nextButton = (Button) findViewById(R.id.btnNext);
                nextButton.setOnClickListener(new GlogMapClickListener(this, 1));
            }
        } else {
            // rawDetails is null when the file was missing or failed to read in onCreate.
            showErrorDialog("軌跡紀錄 載入異常(057)");
        }

        // 讀取地圖樣式的 JSON 並套用到地圖上
        InputStream rawResource = instance.getResources().openRawResource(R.raw.xxxroad);
        // The style layer is applied on every path, including after the error and info dialogs
        // above.
        g_2 layer;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            S1.c_2.d(rawResource, out, true);
            byte[] b = out.toByteArray();
            String roadGeoJSON = new String(b, "UTF-8");
            layer = new g_2(roadGeoJSON);
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so it leaves a() instead of being
            // caught.
            throw new Resources.NotFoundException("Failed to read resource " + R.raw.xxxroad + ": " + e.toString());
        }

        try {
            Z1.a_2 delegate = (f_2) map.r;
            Parcel b1 = delegate.M();
            c2.e_2.b(b1, layer);
            Parcel object = delegate.G(91, b1);
            object.readInt();
            object.recycle();
        } catch (RemoteException e) {
            throw new C_2(e);
        }
    }

    /**
     * The error dialog passes a DialogChoiceListener(0) for its button; the info dialog passes
     * none.
     */
    public final void showErrorDialog(String message) {
        DialogChoiceListener listener = new DialogChoiceListener(0);

        // Built on the static instance, so this must run only after onCreate has set it.
        j_2 builder = new j_2(GlogMapActivity.instance);
        g.b_2 params = (g.b_2) builder.s;
        params.k = false;
        params.d = params.a.getText(R.string.dialog_error_title);
        params.f = message;
        params.i = getString(R.string.dialog_ok);
        params.j = listener;
        builder.d().show();
    }

    public final void showInfoDialog(String message) {
        j_2 builder = new j_2(GlogMapActivity.instance);
        g.b_2 params = (g.b_2) builder.s;
        params.k = true;
        params.d = params.a.getText(R.string.dialog_info_title);
        params.f = message;
        params.i = getString(R.string.dialog_ok);
        params.j = null;
        builder.d().show();
    }

    @Override
    public final void onCreate(Bundle data) {
        super.onCreate(data);

        // Set before the map is requested, because a() and both dialogs read instance.
        instance = this;
        currentInstance = this;

        setContentView(R.layout.activity_glog_map);

        Window window = getWindow();
        window.getDecorView();
        // Picks one of four window helpers by API level (35, 30, 26, older); each receives
        // m(true).
        int sdk = Build.VERSION.SDK_INT;
        (sdk >= 35 ? new k0_2(window) : sdk >= 30 ? new j0_2(window) : sdk >= 26 ? new i0_2(window) : new h0_2(window))
                .m(true);

        // Apply the safe inset background color to the root view
        ViewGroup rootLayout = (ViewGroup) findViewById(android.R.id.content);
        if (rootLayout != null && rootLayout.getChildCount() > 0) {
            View contentLayout = rootLayout.getChildAt(0);
            contentLayout.setBackgroundColor(getColor(R.color.backgroundColor));
        }

        // 取得從其他Activity透過Intent物件傳遞的資料
        BaseBundle extras = getIntent().getExtras();
        if (extras != null) {
            TextView p = findViewById(R.id.textTitle);
            p.setText(extras.getString("title", "yyyy-MM-dd hh:mm:ss"));
            // The "File" extra must be a non-null File, or getParent() throws here.
            File fileName = (File) extras.get("File");
            String targetPath = fileName.getParent();
            String thisName = fileName.getName();
            String raOut;

            File curFile = new File(targetPath, thisName);
            // 檔案存在
            if (curFile.exists()) {
                try {
                    int fLength = (int) curFile.length();
                    byte[] buffer = new byte[fLength];
                    int byteRead = 0;
                    // 先使用buffer，把檔案從開始到結束讀取進來
                    BufferedInputStream bis = new BufferedInputStream(new FileInputStream(curFile));
                    bis.read(buffer, byteRead, fLength);
                    bis.close();

                    // 最後把整份buffer轉換回字串
                    raOut = new String(buffer);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    raOut = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    raOut = null;
                }
            } else {
                raOut = null;
            }
            // A null here makes a() show error 057 instead of parsing.
            rawDetails = raOut;
        } else {
            showErrorDialog("軌跡紀錄 載入異常(055)");
        }

        // 建立返回按鈕的事件
        TextView button = findViewById(R.id.button_back_glog);
        button.setOnClickListener(new ActivityFinishClickListener(6));

        infoLayout = findViewById(R.id.info_layout);
        infoLayout.setVisibility(View.GONE);
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.map);
        SupportMapFragment mapFragment = (SupportMapFragment) f;

        // 地圖就緒時回呼 a()
        Preconditions.checkMainThread("getMapAsync must be called on the main thread.");
        // When the map delegate already exists the callback is registered now. Otherwise it waits
        // in the pending list. Either way a() runs later, once the map is ready.
        Ki delegateHolder = mapFragment.j0;
        u1_2 mapDelegate = (u1_2) delegateHolder.q;
        if (mapDelegate != null) {
            mapDelegate.o(this);
        } else {
            ((ArrayList) delegateHolder.x).add(this);
        }
    }


    @Override
    public final void onDestroy() {
        // The runnable was built with this activity, so a queued playback step would otherwise
        // still run after destroy.
        super.onDestroy();

        // 停止軌跡紀錄點播放的排程
        playerHandler.removeCallbacks(playerRunnable);
    }
}
