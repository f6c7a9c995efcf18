/*
 * Lets the user pick a level for each of eight slots, F1 to F4 and D1 to D4, and preview level
 * sounds. All eight spinners share one label list from R.array.level_labels and one
 * LevelSelectionListener, and they start at the indexes stored in AppSettings.levelSettings. The
 * static helpers playLevel and stopPlayback work on the activity passed to them, using its
 * mediaPlayer, audioManager, focusListener and completionListener; onDestroy releases the player
 * and gives up focus. Portrait shows the level layout and landscape shows only a close image;
 * onCreate applies this for the starting orientation and onConfigurationChanged for later ones.
 */
package com.evvetra.symelix.activity;

import app.textfield.DispatchingItemClickListener;

import androidx.core.view.WindowCompat;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import util.AppHelpers;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvetra.symelix.MainApplication;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Arrays;

import app.ui.ActivityFinishClickListener;
import app.ui.AudioFocusListener;
import app.ui.FileListAdapter;
import app.ui.LevelSelectionListener;
import app.ui.PlaybackCompletionListener;

import settings.AppSettings;
import com.evvetra.symelix.R;

public class EachLevelActivity extends Activity
{
	
    /**
     * Replaced by a new player in the non-androidAutoAudio branch of playLevel, so code must read
     * this field each time rather than keep its own reference.
     */
    public MediaPlayer mediaPlayer = new MediaPlayer();
    public MaterialSpinner levelSpinnerF1;
    public MaterialSpinner levelSpinnerF2;
    public MaterialSpinner levelSpinnerF3;
    public MaterialSpinner levelSpinnerF4;
    public MaterialSpinner levelSpinnerD1;
    public MaterialSpinner levelSpinnerD2;
    public MaterialSpinner levelSpinnerD3;
    public MaterialSpinner levelSpinnerD4;
    public FileListAdapter adapter;
    public ListView listView;
    public ImageView closeImage;
    public LinearLayout levelLayout;
    
    public static EachLevelActivity instance;
    public static EachLevelActivity activeInstance;
    
    public ArrayList levelNames = new ArrayList();
    /**
     * Level sound ids, filled once in onCreate.
     */
    public final ArrayList levelResIds = new ArrayList();  
    
    public int playingIndex = -1;
    public final LevelSelectionListener spinnerListener = new LevelSelectionListener(this);
    public final AudioFocusListener focusListener = new AudioFocusListener(2, this);
    public final PlaybackCompletionListener  completionListener = new PlaybackCompletionListener(2, this);
    
    /**
     * Fetched at the start of onCreate; stopPlayback, playLevel and onDestroy all use it.
     */
    public AudioManager audioManager;
    
    /**
     * Stops the player only if it is playing, and swallows any exception from that check or the
     * stop, so focus is still abandoned after a failed stop. The player is not reset or released
     * here, so a later playLevel can reuse it.
     */
    public static void stopPlayback(EachLevelActivity activity) 
    {
    	try 
    	{
            if (activity.mediaPlayer != null && activity.mediaPlayer.isPlaying()) 
            {
            	activity.mediaPlayer.stop();
            }
        } 
    	catch (Exception e) 
    	{
        }
    	
        AppHelpers.ensureAudioManager(EachLevelActivity.instance);
        activity.audioManager.abandonAudioFocus(activity.focusListener);
    }
    
    /**
     * Does nothing for level id 0. Otherwise it stops and resets the current player. When
     * AppSettings.androidAutoAudio is on, it loads the id into that same player, prepares it
     * synchronously, requests transient duckable focus and sets the completion listener. When it
     * is off, it releases the player and creates a new prepared one, without a focus request.
     * Either way the sound loops at AppSettings.volume on both channels, and any exception is
     * printed and leaves the sound not started.
     */
    public static void playLevel(EachLevelActivity activity, int levelID) 
    {
    	if (levelID != 0) 
    	{
    		
            try 
            {
                if (activity.mediaPlayer != null) 
                {
                    if (activity.mediaPlayer.isPlaying()) 
                    {
                    	activity.mediaPlayer.stop();
                    }
                    // Reset returns the player to the idle state, which setDataSource below
                    // requires.
                    activity.mediaPlayer.reset();
                }

                AppHelpers.ensureAudioManager(EachLevelActivity.instance);	
                
                if(AppSettings.androidAutoAudio)
                {
                	Uri levelUri = AppHelpers.rawUri(levelID);
                	activity.mediaPlayer.setDataSource(MainApplication.appContext,levelUri);
                	activity.mediaPlayer.prepare();
                	
                    activity.audioManager.requestAudioFocus(activity.focusListener,AudioManager.STREAM_MUSIC,AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
                    activity.mediaPlayer.setOnCompletionListener(activity.completionListener);
                }
                else
                {
                    if (activity.mediaPlayer != null) activity.mediaPlayer.release();
                    // MediaPlayer.create returns null when the sound cannot be prepared; the
                    // setVolume call then throws and lands in the generic catch.
                    activity.mediaPlayer = MediaPlayer.create(EachLevelActivity.instance, AppHelpers.rawUri(levelID));
                }
                
                activity.mediaPlayer.setVolume(AppSettings.volume, AppSettings.volume);
                activity.mediaPlayer.setLooping(true);
                activity.mediaPlayer.start();
            } 
    		catch (IllegalStateException e)
    		{
                e.printStackTrace(); 
            }
    		catch (Exception e) 
            {
                e.printStackTrace();
            } 
    		
        }    	
    }    
	
	@Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
    	instance = this;
    	activeInstance = instance;
        // Must be set before anything can call stopPlayback or reach onDestroy, since both use it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        
		setContentView(R.layout.activity_each_level);
		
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
		
        String[] levelLabels = getResources().getStringArray(R.array.level_labels);
        levelNames = new ArrayList<>(Arrays.asList(levelLabels));
        
        // Twenty-nine entries in a fixed order; index 0 holds 0, which playLevel skips, and the
        // other 28 are resource ids.
        levelResIds.add(0);
        levelResIds.add(2131755226);
        levelResIds.add(2131755269);
        levelResIds.add(2131755257);
        levelResIds.add(2131755260);
        levelResIds.add(2131755263);
        levelResIds.add(2131755266);
        levelResIds.add(2131755223);   
        levelResIds.add(2131755217);
        levelResIds.add(2131755220);
        levelResIds.add(2131755227);
        levelResIds.add(2131755230);
        levelResIds.add(2131755233);
        levelResIds.add(2131755236);   
        levelResIds.add(2131755239);
        levelResIds.add(2131755242);
        levelResIds.add(2131755246);
        levelResIds.add(2131755249);
        levelResIds.add(2131755252);  
        levelResIds.add(2131755023);
        levelResIds.add(2131755028);
        levelResIds.add(2131755032); 
        levelResIds.add(2131755038);
        levelResIds.add(2131755041);
        levelResIds.add(2131755082);  
        levelResIds.add(2131755086);
        levelResIds.add(2131755158);
        levelResIds.add(2131755161);  
        levelResIds.add(2131755165);        
        
        levelLayout = (LinearLayout)  findViewById(R.id.level_layout);
        closeImage = (ImageView) findViewById(R.id.level_close_image);
        closeImage.setOnClickListener(new ActivityFinishClickListener(3));
        // Hidden here and set again by the orientation check at the end of onCreate.
        closeImage.setVisibility(View.GONE);    
        
        // Button's click Listener
        TextView cancelButton = (TextView) findViewById(R.id.tv_close);
        cancelButton.setOnClickListener(new ActivityFinishClickListener(4));
        
        levelSpinnerF1 = (MaterialSpinner) findViewById(R.id.spinner_f1);
        levelSpinnerF2 = (MaterialSpinner) findViewById(R.id.spinner_f2);
        levelSpinnerF3 = (MaterialSpinner) findViewById(R.id.spinner_f3);
        levelSpinnerF4 = (MaterialSpinner) findViewById(R.id.spinner_f4);
        
        levelSpinnerD1 = (MaterialSpinner) findViewById(R.id.spinner_d1); 
        levelSpinnerD2 = (MaterialSpinner) findViewById(R.id.spinner_d2); 
        levelSpinnerD3 = (MaterialSpinner) findViewById(R.id.spinner_d3); 
        levelSpinnerD4 = (MaterialSpinner) findViewById(R.id.spinner_d4); 
        
        levelSpinnerF1.setItems(levelNames);
        levelSpinnerF2.setItems(levelNames);
        levelSpinnerF3.setItems(levelNames);
        levelSpinnerF4.setItems(levelNames);
        
        levelSpinnerD1.setItems(levelNames);
        levelSpinnerD2.setItems(levelNames);
        levelSpinnerD3.setItems(levelNames);
        levelSpinnerD4.setItems(levelNames);
        
        levelSpinnerF1.setOnItemSelectedListener(spinnerListener);
        levelSpinnerF2.setOnItemSelectedListener(spinnerListener);
        levelSpinnerF3.setOnItemSelectedListener(spinnerListener);
        levelSpinnerF4.setOnItemSelectedListener(spinnerListener);
        
        levelSpinnerD1.setOnItemSelectedListener(spinnerListener);
        levelSpinnerD2.setOnItemSelectedListener(spinnerListener);
        levelSpinnerD3.setOnItemSelectedListener(spinnerListener);
        levelSpinnerD4.setOnItemSelectedListener(spinnerListener);
        
        // Each of the eight keys must map to an Integer in AppSettings.levelSettings; a missing
        // key unboxes null and throws.
        levelSpinnerF1.setSelectedIndex((Integer) AppSettings.levelSettings.get("levelF1"));
        levelSpinnerF2.setSelectedIndex((Integer) AppSettings.levelSettings.get("levelF2"));
        levelSpinnerF3.setSelectedIndex((Integer) AppSettings.levelSettings.get("levelF3"));
        levelSpinnerF4.setSelectedIndex((Integer) AppSettings.levelSettings.get("levelF4"));
        
        levelSpinnerD1.setSelectedIndex((Integer) AppSettings.levelSettings.get("levelD1"));
        levelSpinnerD2.setSelectedIndex((Integer) AppSettings.levelSettings.get("levelD2"));
        levelSpinnerD3.setSelectedIndex((Integer) AppSettings.levelSettings.get("levelD3"));
        levelSpinnerD4.setSelectedIndex((Integer) AppSettings.levelSettings.get("levelD4"));
        
        adapter = new FileListAdapter(this);
        listView = (ListView) EachLevelActivity.this.findViewById(R.id.listview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DispatchingItemClickListener(4, this));

		// This must also run here, because onConfigurationChanged is not called for the starting
		// configuration. Landscape shows closeImage and hides the level layout, and portrait does
		// the reverse.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) 
		{
			// 横向模式
			closeImage.setVisibility(View.VISIBLE);
			levelLayout.setVisibility(View.GONE);
		} 
		else 
		{
			// 直版模式
			closeImage.setVisibility(View.GONE);
			levelLayout.setVisibility(View.VISIBLE);
		}        
    }
	
    @Override
    public final void onConfigurationChanged(Configuration newConfig) 
    {
        // Orientations other than landscape and portrait leave both views as they were, whereas
        // onCreate treats them as portrait.
        super.onConfigurationChanged(newConfig);
        // 在這裡通知介面元素進行更新
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
        {
            // 横向模式
        	closeImage.setVisibility(View.VISIBLE);
        	levelLayout.setVisibility(View.GONE);
        } 		
		else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
		{
		    // 直版模式
        	closeImage.setVisibility(View.GONE);
        	levelLayout.setVisibility(View.VISIBLE);
		}
    }    
    
	@Override
	public final void onDestroy() 
	{
		super.onDestroy();
		
		try 
		{
			// Stops, resets and releases, in that order; only IllegalStateException is caught, and
			// the field still points at the released player afterwards.
			if (mediaPlayer != null) 
			{
				if (mediaPlayer.isPlaying()) 
				{
					mediaPlayer.stop();
				}
				mediaPlayer.reset();
				mediaPlayer.release();
			}
		}
		catch (IllegalStateException ex)
		{
			ex.printStackTrace();
		}
		// Focus that a level's playback requested is given up with the screen.
		audioManager.abandonAudioFocus(focusListener);
	}	
    
}
