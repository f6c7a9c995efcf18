/*
 * Acts on one press of the shortcut and closes at once. When mainService is not running it loads
 * AppSettings and starts the service in the foreground; otherwise it tears the session down. The
 * teardown reaches other screens only through their static instance fields, finishing whichever of
 * seven activities still holds a non-null reference.
 */
package com.evvetra.symelix.activity;

import androidx.core.content.ContextCompat;

import androidx.core.view.WindowCompat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import util.AppHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.evvetra.symelix.ChatHeadService;
import com.evvetra.symelix.activity.ver.VerDeatilActivity;
import com.evvetra.symelix.mainService;

import settings.AppSettings;
import com.evvetra.symelix.R;

/**
 * This screen has no lasting UI. Depending on AppHelpers.isServiceRunning, it either starts mainService or shuts
 * everything down. It finishes itself in both cases.
 */
public class ClickShortCutActivity  extends Activity 
{
	
	/**
	 * Set on every creation and not cleared in onDestroy.
	 */
	public static ClickShortCutActivity instance;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.activity_shortcut);
		
        Window window = getWindow();
        window.getDecorView();
        // Light status bar icons, using the controller that matches the API level
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
        
        ViewGroup mainContainer = findViewById(android.R.id.content);
		if (mainContainer != null && mainContainer.getChildCount() > 0)
		{
			View contentView = mainContainer.getChildAt(0);
			contentView.setBackgroundColor(getColor(R.color.symelix_red_deep));
		}
		
		if (!AppHelpers.isServiceRunning(instance))
		{						
			// Settings are loaded only on this path; the stop path uses the AppSettings.session
			// already in memory.
			AppSettings.load(instance);

			// An account longer than three characters counts as signed in; a three-character or
			// empty account gets the toast instead of a service start.
			if (AppSettings.account.length()>3)
			{
				
		       	Intent intent = new Intent(instance, mainService.class);
				// On API 26 and later, a service started this way must call startForeground soon
				// after it starts.
				ContextCompat.startForegroundService(instance, intent);
				
			}
			else
			{
		    	String msg = "尚未登入帳號，無法透過首席引擎啟動，請先進入首席主畫面，選擇要使用的帳號。";
		    	Toast.makeText(instance, msg, Toast.LENGTH_LONG).show();				
			}					
		}
		else
		{			

			// Teardown order is the notification, then both services, then the session token, then
			// any open screens.
			mainService.cancelNotification();
			stopService(new Intent(instance,mainService.class));
			stopService(new Intent(instance,ChatHeadService.class));
			AppSettings.session.token = "";
			
	    	if(AgreeActivity.instance!=null) 
	    	{
	    		AgreeActivity.instance.finish();
	    	}
	    	
	    	if(InfectHistoryActivity.currentInstance!=null) 
	    	{
	    		InfectHistoryActivity.currentInstance.finish();
	    	}	    	
	    	
	    	if(KnowledgeActivity.instance!=null) 
	    	{
	    		KnowledgeActivity.instance.finish();
	    	}
	    	
	    	if(MainFragActivity.activity!=null) 
	    	{
	    		MainFragActivity.activity.finish();
	    	}
	    	
	    	if(ReportListActivity.activity!=null) 
	    	{
	    		ReportListActivity.activity.finish();
	    	}
	    	
	    	if(VerDeatilActivity.currentActivity!=null) 
	    	{
	    		VerDeatilActivity.currentActivity.finish();
	    	}
	    	
	    	if(WebviewActivity.instance!=null) 
	    	{
	    		WebviewActivity.instance.finish();
	    	}	    	
			
		}
		
		finish();
	}
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
	}
	
    @Override
    public final void onResume() 
    {
        super.onResume();
     
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }	    	
}
