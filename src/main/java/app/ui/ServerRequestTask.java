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
import com.google.android.gms.internal.measurement.v1_2;
import config.AppSettings;
import core.AppInitializer;
import http.HeaderList;
import http.HttpClient;
import http.MediaType;
import http.RequestBody;
import http.call.HttpCall;
import http.message.Request;
import model.InfectHistoryEntry;
import model.ScheduleEntry;
import net.HeaderBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * type 0 is login, 1 is the event schedule, and any other value, 2 in the pre-execute and cancel
 * hooks, is the history list.
 */
public final class ServerRequestTask extends AsyncTask
{
	public final int type;
	public String response;

	public ServerRequestTask(int type)
	{
		this.type=type;
	}

	@Override
	public final Object doInBackground(Object[] params)
	{
		HeaderBuilder headerBuilder;
		HeaderList headers;
		RequestBuilder requestBuilder;
		Request request;

		Void[] data;
		int result=-1;

		switch (type) {
			case 0:
				data=(Void[])params;

				//delay 1 seconds
				try{
					// Waits one second before logging in. An interrupt only cuts the wait short.
					Thread.sleep(1000);
				}catch(InterruptedException e){}

				JSONObject jObj=new JSONObject();
				try{
					jObj.put("gaccount",AppSettings.account);
				}catch(JSONException e){

				}
				String s=AppInitializer.encode(jObj.toString());

				StringBuilder sb=new StringBuilder();
				sb.append("https://www.app-server.example/symelix/tw").append(AppSettings.serverId)
								.append("/account_login.php")
								.append("?v=").append(android.support.v4.media.session.a_2.y(s));

				headerBuilder=new HeaderBuilder(2);
				headerBuilder.addHeader("User-Agent","AppClient Android");
				headerBuilder.addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				headers=headerBuilder.build();
				// Login uses its own client rather than the shared AppSettings.httpClient.
				HttpClient httpClient=new HttpClient();
				requestBuilder=new RequestBuilder(3);
				requestBuilder.url(sb.toString());
				requestBuilder.get();
				requestBuilder.headers=headers.newBuilder();
				request=requestBuilder.build();


				try{
					response = new HttpCall(httpClient, request).execute().body.string();
					// Any non-empty body counts as success. Its content is checked only by
					// applyLoginResponse.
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

				// Raised when the request starts and set to 3 only after a full parse. On failure
				// it keeps the raised value.
				AppSettings.syncState++;

				JSONObject jMain=new JSONObject();
				try {
					jMain.put("device",AppSettings.device);
					jMain.put("manufacture", Build.MANUFACTURER);
					jMain.put("model", Build.MODEL);
					jMain.put("osVer", Build.VERSION.SDK_INT);
					jMain.put("ver", AppSettings.ver);
					jMain.put("verName", AppSettings.verName);
					jMain.put("locale", Locale.getDefault().toString());
				}catch(JSONException e){

				}

                String urlString="https://rcn.app-server.example/symelix/tw_an"+ AppSettings.serverId+"/event.php";
				headerBuilder=new HeaderBuilder(2);
				headerBuilder.addHeader("User-Agent","AppClient Android");
				headerBuilder.addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				headers=headerBuilder.build();
				MediaType m=com.bumptech.glide.c_2.m("application/json");
				RequestBody rb=v1_2.c(jMain.toString(),m);
				requestBuilder=new RequestBuilder(3);
				requestBuilder.url(urlString);
				requestBuilder.method("POST",rb);
				requestBuilder.headers=headers.newBuilder();
				request=requestBuilder.build();
				try{
					response=new HttpCall(AppSettings.httpClient,request).execute().body.string();
					if (response.length()>0)
					{
						try{
							JSONArray jArray=new JSONArray(response);
							ScheduleEntry se;
							JSONObject j;

							// The list is replaced before the loop, so a parse error leaves the
							// entries read so far.
							AppSettings.scheduleEntries=new ArrayList<>();

							for (int i=0;i<jArray.length();i++) {
								se = new ScheduleEntry();

								j=jArray.optJSONObject(i);

								int sn=j.optInt("sn");
								long s_ms=j.optLong("s_ms");
								long e_ms=j.optLong("e_ms");

								se.startGmt=j.optString("s_gmt");
								se.endGmt=j.optString("e_gmt");
								se.title=j.optString("event_title");
								se.description=j.optString("event_disc");
								se.action=j.optString("event_action");

								AppSettings.scheduleEntries.add(se);
							}

                            AppSettings.syncState=3;

                            result=0;

						}catch(JSONException e){
							e.printStackTrace();
							// 4 marks a body that is not a JSON array. onPostExecute treats it
							// like any other non-zero failure.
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
				String historyUrl="https://www.app-server.example/symelix/tw"+AppSettings.serverId+"/GetInfectHistory.php?v="
						+android.support.v4.media.session.a_2.y(encoded);

				headerBuilder=new HeaderBuilder(2);
				headerBuilder.addHeader("User-Agent","AppClient Android");
				headerBuilder.addHeader("Accept","text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
				headers=headerBuilder.build();
				requestBuilder=new RequestBuilder(3);
				requestBuilder.url(historyUrl);
				requestBuilder.get();
				requestBuilder.headers=headers.newBuilder();
				request=requestBuilder.build();

				try{
					response=new HttpCall(AppSettings.httpClient,request).execute().body.string();
					if (response.length()>0)
					{
						try{
							JSONArray jArray=new JSONArray(response);
							// Entries are appended to the existing items list, which is not
							// cleared here.
							for (int i=0;i<jArray.length();i++) {
								JSONObject item=new JSONObject(jArray.get(i).toString());
								InfectHistoryEntry entry=new InfectHistoryEntry();
								// getString and getInt throw on a missing key, so one bad entry
								// fails the batch. Earlier entries stay added.
								entry.dateTime=item.getString("dnt");
								entry.description=item.getString("desc");
								entry.result=item.getString("result");
								entry.startDateTime=item.getString("sDNT");
								entry.endDateTime=item.getString("eDNT");
								entry.count=item.getInt("count");
								InfectHistoryActivity.items.add(entry);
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
					e1.printStackTrace();
				}
				break;
		}//switch
		// An I/O error in the history branch leaves result at its initial -1.
		return(result);//0=ok
	}

	/**
	 * Each branch calls super first. Only history and login touch the UI before the request.
	 */
	@Override
	public void onPreExecute()
	{
		switch(type) {
			case 2:
				super.onPreExecute();
				InfectHistoryActivity.progressBar.setVisibility(View.VISIBLE);
				break;
			case 0:
				super.onPreExecute();
				if (ChatHeadService.uiHandler!=null)
				{
					Message msg=new Message();
					msg.what=22021;
					ChatHeadService.uiHandler.sendMessage(msg);
				}
				break;
			default:
				super.onPreExecute();
				break;
		}
	}

	/**
	 * Every branch clears its task field before anything else, so a new task can be started.
	 */
	@Override
	public final void onPostExecute(Object object) {
		Integer result;

		switch(type) {
			case 0:
				result=(Integer)object;
				AppInitializer.loginTask=null;

				if (result==0) {
					//success
					AppInitializer.applyLoginResponse(response);

					if (mainService.handler!=null)
					{
						Message msg=new Message();
						msg.what=22023;
						mainService.handler.sendMessage(msg);
					}
					if (ChatHeadService.uiHandler!=null)
					{
						Message msg=new Message();
						msg.what=22023;
						ChatHeadService.uiHandler.sendMessage(msg);
					}
					if (MainFragActivity.handler!=null)
					{
						Message msg=new Message();
						msg.what=22023;
						MainFragActivity.handler.sendMessage(msg);
					}
				}
				// Runs after a login whether it succeeded or not.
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
						Message msg=new Message();
						msg.what=22033;
						MainFragActivity.handler.sendMessage(msg);
					}
				}
				break;
			default:
				result=(Integer)object;
				InfectHistoryActivity.loadTask=null;

				InfectHistoryActivity.progressBar.setVisibility(View.INVISIBLE);

				if (result==0) {
					//success

					if (InfectHistoryActivity.items.size()==0){
						//無資料
						String strReport_history_no_data = "\u76ee\u524d\u5e33\u865f\n" + AppSettings.account
								+ "\n\u67e5\u7121 \u6e2c\u901f\u8b66\u5831 \u5929\u6578\u6548\u671f";
						InfectHistoryActivity.statusText.setText(strReport_history_no_data);
						InfectHistoryActivity.statusText.setVisibility(View.VISIBLE);
					}

					InfectHistoryAdapter infectHistoryAdapter = new InfectHistoryAdapter();
					infectHistoryAdapter.inflater = LayoutInflater.from(InfectHistoryActivity.instance);
					InfectHistoryActivity.listView.setAdapter(infectHistoryAdapter);
				}
				break;
		}
	}

	/**
	 * AsyncTask's onCancelled(Object) calls this method for types 0 and 2, which clears their task
	 * fields.
	 */
	@Override
	public void onCancelled()
	{
		switch (type) {
			case 0:
				AppInitializer.loginTask=null;
				break;
			case 2:
				InfectHistoryActivity.loadTask=null;
				break;
			default:
				super.onCancelled();
				break;

		}
	}

	/**
	 * Type 1 clears its field here and does not reach onCancelled().
	 */
	@Override
	public void onCancelled(Object result)
	{
		switch(type) {
			case 1:
				AppInitializer.eventTask=null;
				break;
			default:
				super.onCancelled(result);
				break;
		}
	}
}
