/*
 * Shows the agreement layout on the deep red background with light status bar icons. It publishes
 * itself through the static instance field so other screens can finish it, and it creates a fresh
 * ServiceMessageHandler for the screen's life, which onDestroy clears again.
 */
package com.evvetra.symelix.activity;

import androidx.core.view.WindowCompat;

import app.symelix.handler.ServiceMessageHandler;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import app.ui.ActivityFinishClickListener;
import com.evvetra.symelix.R;

public class AgreeActivity extends Activity
{
	/**
	 * Set in onCreate and never cleared here; ClickShortCutActivity reads it to finish this
	 * screen.
	 */
	public static AgreeActivity instance;
	public static ServiceMessageHandler handler;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

    	instance = this;
		setContentView(R.layout.activity_agree);
		
        Window window = getWindow();
        window.getDecorView();
        // Light status bar icons, using the controller that matches the API level
        WindowCompat.getInsetsController(window, window.getDecorView()).setAppearanceLightStatusBars(true);
        
        // The first child of the content frame is the root of the layout just set, so that view's
        // background is the one tinted.
        ViewGroup mainContainer = findViewById(android.R.id.content);
		if (mainContainer != null && mainContainer.getChildCount() > 0)
		{
			View contentView = mainContainer.getChildAt(0);
			contentView.setBackgroundColor(getColor(R.color.symelix_red_deep));
		}

		// Replaces any handler left by an earlier instance; onDestroy empties its what-0 queue and
		// drops it.
		handler = new ServiceMessageHandler(8);
		
		// Button's click Listener
		TextView cancelButton = (TextView) findViewById(R.id.tv_close);
		cancelButton.setOnClickListener(new ActivityFinishClickListener(1));
	}
	      
	@Override
	public final void onDestroy()
	{		
		super.onDestroy();
		
        if(handler!=null)
        {
        	handler.removeMessages(0);
        	handler = null;
        }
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
