package com.evvetra.symelix.activity;

import insets.EdgeToEdgeApi26;
import insets.EdgeToEdgeApi30;
import insets.EdgeToEdgeApi35;
import insets.EdgeToEdgeBase;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.core.graphics.drawable.IconCompat;

import com.bumptech.glide.c_2;

import data.ReportData;

/**
 * Builds the result for a shortcut that launches ClickShortCutActivity, returns it with setResult,
 * and closes.
 */
public class CreateShortCutActivity extends Activity 
{
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(2131492900);
		
        Window window = getWindow();
        window.getDecorView();
        int sdk = Build.VERSION.SDK_INT;
        // Light status bar icons, using the controller that matches the API level
        (sdk >= 35 ? new EdgeToEdgeApi35(window) : sdk >= 30 ? new EdgeToEdgeApi30(window) : sdk >= 26 ? new EdgeToEdgeApi26(window) : new EdgeToEdgeBase(window))
                .setLightStatusBars(true);
        
        ViewGroup mainContainer = findViewById(android.R.id.content);
		if (mainContainer != null && mainContainer.getChildCount() > 0)
		{
			View contentView = mainContainer.getChildAt(0);
			contentView.setBackgroundColor(getColor(2131100311));
		}		
		
		// If c_2.j fails, an error toast with code 0040 is shown and the screen finishes without
		// setting a result.
		if(c_2.j(CreateShortCutActivity.this))
		{	
			int shortResID = 2131230918;	
			Intent shortcutIntent = new Intent(CreateShortCutActivity.this, ClickShortCutActivity.class);
			// ShortcutInfo requires every launch intent to carry an action.
			shortcutIntent.setAction(Intent.ACTION_VIEW);
			
			String app_name = getString(2131820788);
			
	        ReportData shortcutBuilder = new ReportData();
	        shortcutBuilder.context =  CreateShortCutActivity.this;
	        // The id comes from the app name string, so every run produces the same shortcut id.
	        shortcutBuilder.id = app_name;
	        shortcutBuilder.label = "首席引擎";  
	        shortcutBuilder.longLabel = "首席引擎";
	        shortcutBuilder.icon = IconCompat.createWithResource(CreateShortCutActivity.this.getResources(), CreateShortCutActivity.this.getPackageName(),shortResID);
	        shortcutBuilder.intents = new Intent[]{shortcutIntent};
	        
	        // A missing label or intent throws here, which ends onCreate before any result is set.
	        if (TextUtils.isEmpty((String) shortcutBuilder.label)) 
	        {
	            throw new IllegalArgumentException("Shortcut must have a non-empty label");
	        } 
	        Intent[] intents = (Intent[]) shortcutBuilder.intents;
	        if (intents == null || intents.length == 0) 
	        {
	            throw new IllegalArgumentException("Shortcut must have an intent");
	        }	        
	        
	        Intent shortcutResultIntent = null;
	        // createShortcutResultIntent exists only from API 26, so older versions fall through
	        // to the empty intent below.
	        if (android.os.Build.VERSION.SDK_INT < 26) 
	        {
	        	shortcutResultIntent = null;
	        }
	        else
	        {
	        	ShortcutManager shortcutManager = CreateShortCutActivity.this.getSystemService(ShortcutManager.class);
	 	        ShortcutInfo shortcutInfo = shortcutBuilder.build();
	 	        shortcutResultIntent = shortcutManager.createShortcutResultIntent(shortcutInfo);
	        }

	        // A null result from either path is replaced by a plain intent, so populateIntent
	        // always receives an object.
	        if (shortcutResultIntent == null) 
	        {
	            shortcutResultIntent = new Intent();
	        } 	        	        
	        
	        shortcutBuilder.populateIntent(shortcutResultIntent);
	        
	        // -1 is RESULT_OK.
	        setResult(-1, shortcutResultIntent);
			        
	        String showText = "首席引擎 捷徑新增 完成";
	        Toast toast = Toast.makeText(CreateShortCutActivity.this, showText, Toast.LENGTH_SHORT);
	        toast.show();	        
		}
		else
		{				
			String showText = "捷徑新增 發生例外錯誤(0040)";
	        Toast toast = Toast.makeText(CreateShortCutActivity.this, showText, Toast.LENGTH_SHORT);
	        toast.show();
		}
		
		finish();
	}
	
}
