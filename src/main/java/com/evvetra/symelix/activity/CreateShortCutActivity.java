package com.evvetra.symelix.activity;

import androidx.core.view.WindowCompat;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;
import com.evvetra.symelix.R;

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
		
		// Without pinned-shortcut support, an error toast with code 0040 is shown and the screen
		// finishes without setting a result.
		if(ShortcutManagerCompat.isRequestPinShortcutSupported(CreateShortCutActivity.this))
		{	
			int shortcutIconResId = R.drawable.ic_shortcut;	
			Intent shortcutIntent = new Intent(CreateShortCutActivity.this, ClickShortCutActivity.class);
			// ShortcutInfo requires every launch intent to carry an action.
			shortcutIntent.setAction(Intent.ACTION_VIEW);
			
			String appName = getString(R.string.app_name);
			
	        // The id comes from the app name string, so every run produces the same shortcut id.
	        ShortcutInfoCompat.Builder shortcutBuilder = new ShortcutInfoCompat.Builder(CreateShortCutActivity.this, appName);
	        shortcutBuilder.setShortLabel("首席引擎");  
	        shortcutBuilder.setLongLabel("首席引擎");
	        shortcutBuilder.setIcon(IconCompat.createWithResource(CreateShortCutActivity.this.getResources(), CreateShortCutActivity.this.getPackageName(),shortcutIconResId));
	        shortcutBuilder.setIntents(new Intent[]{shortcutIntent});
	        
	        // A missing label or intent throws here, which ends onCreate before any result is set.
	        // Below API 26 the result is a plain intent carrying the shortcut's extras.
	        Intent shortcutResultIntent = ShortcutManagerCompat.createShortcutResultIntent(CreateShortCutActivity.this, shortcutBuilder.build());
	        
	        setResult(RESULT_OK, shortcutResultIntent);
			        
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
