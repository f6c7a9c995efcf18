/*
 * Sends one location fix to the server on a background thread and acts on the reply. The
 * constructor rounds the fix to six decimals and formats it. doInBackground puts the account,
 * coordinates, version name and device id into JSON, encodes it into the query of a GET request
 * that carries the session token, and reads the body. A reply that parses as JSON with status,
 * title and msg becomes a notification, stops the service and signals the main activity; any other
 * reply is decrypted and loaded into the tracker. Completion or cancellation clears the service's
 * timerTaskSend, and completion also sets sendStatus.
 */
package app.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Message;

import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.MainFragActivity;
import com.evvetra.symelix.mainService;

import androidx.core.app.NotificationCompat;
import settings.AppSettings;
import core.AppInitializer;
import okhttp3.Headers;
import okhttp3.Request;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import util.AppHelpers;

public final class LocationSendTask extends AsyncTask
{
	public final mainService service;
	public final Location location;

	public final double latitude,longitude;
	public String latText,lngText;
	public String response=null;

	public LocationSendTask(mainService service,Location location)
	{
		this.service=service;

		latText="";
		lngText="";

		this.location=location;
		double lat=location.getLatitude();
		double lng=location.getLongitude();
		// Rounds to six decimal places, so 12.3456789 becomes 12.345679.
		latitude=Math.round(lat * 1E6) / 1E6;
		longitude=Math.round(lng * 1E6) / 1E6;

		// Locale.US keeps a dot as the decimal separator whatever the device locale, so the text
		// is 12.345679 and never 12,345679.
		latText=String.format(Locale.US,"%.6f",latitude);
		lngText=String.format(Locale.US,"%.6f",longitude);
	}

	public static void showNotification(String title,String message)
	{
		mainService.sNotificationManager=(NotificationManager)mainService.instance.getSystemService(Context.NOTIFICATION_SERVICE);
		Bitmap largeIcon=BitmapFactory.decodeResource(mainService.instance.getResources(),R.mipmap.ic_launcher);
		mainService.noticeBuilder=new NotificationCompat.Builder(mainService.instance,mainService.instance.getString(R.string.action_channel_name));
		mainService.noticeBuilder.setSmallIcon(R.drawable.ic_stat_notify_small);
		mainService.noticeBuilder.setLargeIcon(largeIcon);
		mainService.noticeBuilder.setColor(mainService.instance.getColor(R.color.symelix_red_deep));
		mainService.noticeBuilder.setWhen(0);

		mainService.noticeBuilder.setContentTitle(title);
		mainService.noticeBuilder.setContentText(message);
		mainService.noticeBuilder.setAutoCancel(true);

		mainService.noticeBuilder.setLights(Color.GREEN,1000,1000);
		Notification notification=mainService.noticeBuilder.build();
		notification.defaults|=Notification.DEFAULT_SOUND;
		notification.flags=notification.flags | Notification.FLAG_SHOW_LIGHTS;
		Context appContext=AppSettings.context;
		// The notification uses the fixed id 3, so a newer notice replaces an older one that is
		// still shown.
		mainService.sNotificationManager.notify(3,notification);
	}

	/**
	 * Returns 0 when place data was stored, 1 when the reply could not be decrypted, and -1
	 * for an empty body or an I/O error.
	 */
	@Override
	public final Object doInBackground(Object[] params)
	{
		Void[] data=(Void[])params;

		JSONObject jMain=new JSONObject();
		try {
			jMain.put("gaccount",AppSettings.account);
			jMain.put("lat",latText);
			jMain.put("lng",lngText);
			jMain.put("verName",AppSettings.versionName);
			jMain.put("udid",AppSettings.udid);
		}catch(JSONException e){

		}
		String s=AppInitializer.encode(jMain.toString());

		StringBuilder sb=new StringBuilder();
		sb.append(AppSettings.serverUrl).append("/symelix/tw");
		sb.append(AppSettings.pathSuffix);
		sb.append("/getRow.php");
		sb.append("?v=");
		// The encoded payload is URL-encoded again because it goes into the query string.
		sb.append(AppHelpers.urlEncode(s));

		Headers.Builder headerBuilder=new Headers.Builder();
		headerBuilder.add("User-Agent","AppClient Android");
		headerBuilder.add("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
		headerBuilder.add("accToken",AppSettings.session.token);
		Headers headers=headerBuilder.build();

		Request.Builder requestBuilder=new Request.Builder();
		requestBuilder.url(sb.toString());
		requestBuilder.get();
		requestBuilder.headers(headers);
		Request request=requestBuilder.build();

		int iRet = -1;
		try {
			// This call blocks the worker thread until the reply arrives. An empty body skips all
			// handling and returns -1.
			String result=AppSettings.httpClient.newCall(request).execute().body().string();
			if (result.length()>0)
			{
				response=result;
				try{
					JSONObject jObj = new JSONObject(response);
					// getString throws when a key is missing, so JSON without status, title or msg
					// takes the encrypted path below.
					String Status = jObj.getString("status");
					String Title = jObj.getString("title");
					String Msg = jObj.getString("msg");

					// iRet stays -1 on this branch, so onPostExecute sets sendStatus to 1.
					showNotification(Title, Msg);

					service.stopSelf();

					if (MainFragActivity.handler!=null)
					{
						Message msg=new Message();
						msg.what=99999;
						MainFragActivity.handler.sendMessage(msg);
					}
				}catch(JSONException e){
					// not a plain JSON message: the response is encrypted
					// The key is the first 16 characters of the session token. A shorter token
					// or an undecryptable reply counts as a failure.
					String placeData = AppSettings.session.token.length() >= 16 ? AppInitializer.decrypt(response, AppSettings.session.token.substring(0, 16)) : null;
					if ((response != null) && response.length() > 0 && placeData != null && placeData.length() > 0) {

						// Only a decrypted, non-empty reply replaces the tracker's records and the
						// service's last sent coordinates.
						mainService.tracker.loadRecords(placeData);
						mainService.latitude=latitude;
						mainService.longitude=longitude;
						iRet = 0;
					}
					else {
						iRet = 1;
					}

				}
			}//if
		}catch(IOException e1){
			e1.printStackTrace();
			iRet = -1;
		}
		return(iRet);//0=ok, otherwise failed
	}

	@Override
	public final void onCancelled() {
		// AsyncTask's default onCancelled(result) calls this method, so a cancelled send also
		// clears timerTaskSend.
		service.timerTaskSend=null;
	}

	@Override
	public final void onPostExecute(Object object) {
		Integer result=(Integer)object;

		// The field is cleared before the result is checked, so it is null after every completed
		// run.
		service.timerTaskSend=null;

		if (result==0) {
			//location update success
			{
                Location loc = location;
                double iLat = loc.getLatitude();
                double iLng = loc.getLongitude();
                // getSpeed is in metres per second, and times 3.6 gives km/h, so 12.5 m/s becomes
                // 45.0 km/h after rounding to one decimal.
                double iSpeed = loc.getSpeed() * 3.6f;
                double iAltitude = loc.getAltitude();
                float iBearing = loc.getBearing();

                iLat = Math.round(iLat * 1E6) / 1E6;
                iLng = Math.round(iLng * 1E6) / 1E6;
                iSpeed = Math.round(iSpeed * 10) / 10d;

                String strLat = String.format(Locale.getDefault(), "%.6f", iLat);
                String strLng = String.format(Locale.getDefault(), "%.6f", iLng);
                String strSpeed = String.format(Locale.getDefault(), "%.1f km/h", iSpeed);
                String strAltitude = String.format(Locale.getDefault(), "%.1f m", iAltitude);
                String strBearing = String.format(Locale.getDefault(), "%.1f", iBearing);
            }
			// sendStatus is 0 only when doInBackground returned 0; results 1 and -1 both set it to
			// 1.
			service.sendStatus=0;
		}
		else{
			//location update error
			service.sendStatus=1;
		}
	}

}
