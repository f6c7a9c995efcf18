/*
 * Runs one of three server requests on a background thread, picked by type. Type 0 fetches the
 * login reply for the account. Type 1 posts device details and rebuilds
 * AppSettings.scheduleEntries from the reply. The default branch (type 2) appends infection
 * history rows to InfectHistoryActivity.glogAlarmList. doInBackground keeps the raw reply in
 * response and returns 0 on success, and then onPreExecute and onPostExecute update views and
 * notify handlers on the UI thread. On completion or cancellation, types 0, 1 and 2 each clear
 * their own task field in AppInitializer or InfectHistoryActivity.
 */
package app.ui;

import android.os.AsyncTask;
import android.os.Build;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import app.report.InfectHistoryAdapter;
import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.activity.InfectHistoryActivity;
import com.evvetra.symelix.activity.MainFragActivity;
import com.evvetra.symelix.mainService;
import settings.AppSettings;
import core.AppInitializer;
import model.InfectHistoryEntry;
import model.ScheduleEntry;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import util.AppHelpers;

public final class ServerRequestTask extends AsyncTask
{
	public final int type;
	/**
	 * This field is written on the worker thread and read in onPostExecute; for type 0 the whole
	 * reply is passed to AppInitializer.handleResponse.
	 */
	public String response;

	public ServerRequestTask(int type)
	{
		this.type=type;
	}

	@Override
	public final Object doInBackground(Object[] params)
	{
		Headers.Builder headerBuilder;
		Headers headers;
		Request.Builder requestBuilder;
		Request request;

		Void[] data;
		// The result stays -1 unless a branch succeeds; type 1 uses 4 for a reply that is not a
		// JSON array.
		int result=-1;

		switch (type) {
			case 0:
				data=(Void[])params;

				//delay 1 seconds
				try{
					// Waits one second before the login request; an interrupt only ends the wait
					// early.
					Thread.sleep(1000);
				}catch(InterruptedException e){}

				JSONObject jObj=new JSONObject();
				try{
					jObj.put("gaccount",AppSettings.account);
				}catch(JSONException e){

				}
				// The payload is encoded, then URL-encoded again for the v query parameter.
				String s=AppInitializer.encode(jObj.toString());

				StringBuilder sb=new StringBuilder();
				sb.append(AppSettings.serverUrl).append("/symelix/tw").append(AppSettings.pathSuffix)
								.append("/account_login.php")
								.append("?v=").append(AppHelpers.urlEncode(s));

				headerBuilder=new Headers.Builder();
				headerBuilder.add("User-Agent","AppClient Android");
				headerBuilder.add("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				headers=headerBuilder.build();
				// This branch builds its own OkHttpClient with default settings, while the other
				// two branches use AppSettings.httpClient.
				OkHttpClient httpClient=new OkHttpClient();
				requestBuilder=new Request.Builder();
				requestBuilder.url(sb.toString());
				requestBuilder.get();
				requestBuilder.headers(headers);
				request=requestBuilder.build();


				try{
					response = httpClient.newCall(request).execute().body().string();
					// Only a non-empty body counts as success; its content is not checked here.
					if (response.length()>0)
					{
						result=0;
					}//if
					else{
						result=-1;
					}
				}catch(IOException e1){
					e1.printStackTrace();
					result=-1;
				}


				break;

			case 1:
				data=(Void[])params;

				// syncState is incremented before the request and set to 3 only after the schedule
				// is parsed, so a failed sync leaves it at the incremented value.
				AppSettings.syncState++;

				JSONObject jMain=new JSONObject();
				try {
					jMain.put("device",AppSettings.device);
					jMain.put("manufacture", Build.MANUFACTURER);
					jMain.put("model", Build.MODEL);
					jMain.put("osVer", Build.VERSION.SDK_INT);
					jMain.put("ver", AppSettings.versionCode);
					jMain.put("verName", AppSettings.versionName);
					jMain.put("locale", Locale.getDefault().toString());
				}catch(JSONException e){

				}

                // This endpoint sits under tw_an, not tw, and takes the payload as a plain JSON
                // POST body rather than as an encoded query.
                String urlString=AppSettings.serverUrl+"/symelix/tw_an"+ AppSettings.pathSuffix+"/event.php";
				headerBuilder=new Headers.Builder();
				headerBuilder.add("User-Agent","AppClient Android");
				headerBuilder.add("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				headers=headerBuilder.build();
				MediaType m=MediaType.get("application/json");
				RequestBody rb=RequestBody.create(jMain.toString(),m);
				requestBuilder=new Request.Builder();
				requestBuilder.url(urlString);
				requestBuilder.method("POST",rb);
				requestBuilder.headers(headers);
				request=requestBuilder.build();
				try{
					response=AppSettings.httpClient.newCall(request).execute().body().string();
					if (response.length()>0)
					{
						try{
							// A reply that is not a JSON array throws here, before the list is
							// replaced, so the previous schedule is kept and result is 4.
							JSONArray jArray=new JSONArray(response);
							ScheduleEntry se;
							JSONObject j;

							AppSettings.scheduleEntries=new ArrayList<>();

							for (int i=0;i<jArray.length();i++) {
								se = new ScheduleEntry();

								j=jArray.optJSONObject(i);

								int sn=j.optInt("sn");
								long s_ms=j.optLong("s_ms");
								long e_ms=j.optLong("e_ms");

								// The schedule fields come from optString, so a missing key gives
								// an empty string and does not fail the sync.
								se.startTime=j.optString("s_gmt");
								se.endTime=j.optString("e_gmt");
								se.title=j.optString("event_title");
								se.detail=j.optString("event_disc");
								se.action=j.optString("event_action");

								AppSettings.scheduleEntries.add(se);
							}

                            AppSettings.syncState=3;

                            result=0;

						}catch(JSONException e){
							e.printStackTrace();
							result=4;
						}

					}//if
					else{
						result=-1;
					}
				}catch(IOException e){
					e.printStackTrace();
					result=-1;
				}
				break;

			default:
				data=(Void[])params;

				JSONObject jHistory=new JSONObject();
				try{
					jHistory.put("gaccount",AppSettings.account);
				}catch(JSONException e){

				}
				String encoded=AppInitializer.encode(jHistory.toString());
				String historyUrl=AppSettings.serverUrl+"/symelix/tw"+AppSettings.pathSuffix+"/GetInfectHistory.php?v="
						+AppHelpers.urlEncode(encoded);

				headerBuilder=new Headers.Builder();
				headerBuilder.add("User-Agent","AppClient Android");
				headerBuilder.add("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				headers=headerBuilder.build();
				requestBuilder=new Request.Builder();
				requestBuilder.url(historyUrl);
				requestBuilder.get();
				requestBuilder.headers(headers);
				request=requestBuilder.build();

				try{
					response=AppSettings.httpClient.newCall(request).execute().body().string();
					if (response.length()>0)
					{
						try{
							JSONArray jArray=new JSONArray(response);
							for (int i=0;i<jArray.length();i++) {
								// getString and getInt throw on a missing key; rows added before
								// the bad one stay in the list while result becomes -1.
								JSONObject item=new JSONObject(jArray.get(i).toString());
								InfectHistoryEntry entry=new InfectHistoryEntry();
								entry.dateTime=item.getString("dnt");
								entry.description=item.getString("desc");
								entry.result=item.getString("result");
								entry.startDateTime=item.getString("sDNT");
								entry.endDateTime=item.getString("eDNT");
								entry.count=item.getInt("count");
								// Rows are appended; nothing in this task empties glogAlarmList
								// first.
								InfectHistoryActivity.glogAlarmList.add(entry);
							}
							result=0;
						}catch(JSONException e){
							result=-1;
						}
					}//if
					else{
						result=-1;
					}
				}catch(IOException e1){
					// An I/O failure leaves result at -1.
					e1.printStackTrace();
				}
				break;
		}//switch
		return(result);//0=ok
	}

	@Override
	public void onPreExecute()
	{
		switch(type) {
			case 2:
				super.onPreExecute();
				// Only type 2 shows the progress view, and onPostExecute hides it again.
				InfectHistoryActivity.progress.setVisibility(View.VISIBLE);
				break;
			case 0:
				super.onPreExecute();
				if (ChatHeadService.serviceMessageHandler!=null)
				{
					Message msg=new Message();
					// Sends 22021 to the overlay on the UI thread before the login request runs.
					msg.what=22021;
					ChatHeadService.serviceMessageHandler.sendMessage(msg);
				}
				break;
			default:
				super.onPreExecute();
				break;
		}
	}

	@Override
	public final void onPostExecute(Object object) {
		Integer result;

		switch(type) {
			case 0:
				result=(Integer)object;
				// loginTask is cleared on every outcome, before the result is checked.
				AppInitializer.loginTask=null;

				if (result==0) {
					//success
					AppInitializer.handleResponse(response);

					// Message 22023 goes to each of the three handlers that is currently set.
					if (mainService.handler!=null)
					{
						Message msg=new Message();
						msg.what=22023;
						mainService.handler.sendMessage(msg);
					}
					if (ChatHeadService.serviceMessageHandler!=null)
					{
						Message msg=new Message();
						msg.what=22023;
						ChatHeadService.serviceMessageHandler.sendMessage(msg);
					}
					if (MainFragActivity.handler!=null)
					{
						Message msg=new Message();
						msg.what=22023;
						MainFragActivity.handler.sendMessage(msg);
					}
				}
				// This runs after both success and failure.
				AppInitializer.onSyncFinished();
				break;
			case 1:
				result=(Integer)object;
				AppInitializer.eventTask=null;

				if (result==0) {

					if (MainFragActivity.handler!=null)
					{
						Message msg=new Message();
						msg.what=22031;
						MainFragActivity.handler.sendMessage(msg);
					}
					if (mainService.handler!=null)
					{
						Message msg=new Message();
						msg.what=22031;
						mainService.handler.sendMessage(msg);
					}
				}//if
				else
				{
					//event fail
					if (MainFragActivity.handler!=null)
					{
						// Any non-zero result, including 4 for a bad reply, sends 22033, and only
						// to the main activity.
						Message msg=new Message();
						msg.what=22033;
						MainFragActivity.handler.sendMessage(msg);
					}
				}
				break;
			default:
				result=(Integer)object;
				InfectHistoryActivity.queryTask=null;

				// The progress view is hidden whatever the result.
				InfectHistoryActivity.progress.setVisibility(View.INVISIBLE);

				if (result==0) {
					//success

					if (InfectHistoryActivity.glogAlarmList.size()==0){
						//無資料
						String strReport_history_no_data = "\u76ee\u524d\u5e33\u865f\n" + AppSettings.account
								+ "\n\u67e5\u7121 \u6e2c\u901f\u8b66\u5831 \u5929\u6578\u6548\u671f";
						// The text is set only for an empty list, and this method never hides the
						// text view.
						InfectHistoryActivity.textView.setText(strReport_history_no_data);
						InfectHistoryActivity.textView.setVisibility(View.VISIBLE);
					}

					// The adapter is attached even for an empty list; on failure neither the list
					// nor the text view changes.
					InfectHistoryAdapter infectHistoryAdapter = new InfectHistoryAdapter();
					infectHistoryAdapter.inflater = LayoutInflater.from(InfectHistoryActivity.instance);
					InfectHistoryActivity.lvGlogList.setAdapter(infectHistoryAdapter);
				}
				break;
		}
	}

	@Override
	public void onCancelled()
	{
		// This is reached directly or through AsyncTask's default onCancelled(result), which calls
		// this method.
		switch (type) {
			case 0:
				AppInitializer.loginTask=null;
				break;
			case 2:
				InfectHistoryActivity.queryTask=null;
				break;
			default:
				super.onCancelled();
				break;

		}
	}

	@Override
	public void onCancelled(Object result)
	{
		switch(type) {
			// Type 1 clears eventTask here; other types go through the default, which calls
			// onCancelled() above.
			case 1:
				AppInitializer.eventTask=null;
				break;
			default:
				super.onCancelled(result);
				break;
		}
	}
}
