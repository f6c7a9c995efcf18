/*
 * Lists saved log files from the app's files directory and formats their names as readable
 * timestamps. onCreate selects files with GlogFileFilter(0), sorts them with ItemComparator(4),
 * keeps those larger than 50 bytes in logFiles, reverses that list and only then attaches the
 * FileListAdapter and the item listener.
 */
package com.evvetra.symelix.activity;

import app.textfield.DispatchingItemClickListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.WindowCompat;

import com.evvetra.symelix.MainApplication;
import util.ItemComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import app.ui.ActivityFinishClickListener;
import app.ui.FileListAdapter;

import app.report.GlogFileFilter;
import com.evvetra.symelix.R;

public class GlogListActivity extends Activity 
{
	
    public ListView listView;
    
    public FileListAdapter adapter;
    public int selectedIndex = -1;
    /**
     * Both static fields point at the latest screen; they are set before the layout and never
     * cleared here.
     */
    public static GlogListActivity instance,activeInstance;
    
    /**
     * Files shown in the list, in the reverse of ItemComparator(4)'s order.
     */
    public final ArrayList logFiles = new ArrayList();
    
    

    /**
     * Reads the name as underscore-separated parts: the first three become date fields joined by
     * hyphens, and the first six characters of the fourth become hours, minutes and seconds. For a
     * name like AAAA_BB_CC_ddeeff.txt the result is AAAA-BB-CC dd:ee:ff. Fewer than four parts
     * throws ArrayIndexOutOfBoundsException, and a fourth part shorter than six characters throws
     * StringIndexOutOfBoundsException.
     */
    public static String formatLogFileName(GlogListActivity activity, File file) 
    {
        String fileName = file.getName();
        String[] parts = fileName.split("_");
        String year = parts[0];
        String month = parts[1];
        String day = parts[2];
        String timePart = parts[3];
        String hour = timePart.substring(0, 2);
        String minute = timePart.substring(2, 4);
        String second = timePart.substring(4, 6);
        return year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
    }
    
	@Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        instance = this;
        activeInstance = instance;
        
		setContentView(R.layout.activity_glog_list);
		
        Window window = getWindow();
        window.getDecorView();
        // Light status bar icons, using the controller that matches the API level
        WindowCompat.getInsetsController(window, window.getDecorView())
                .setAppearanceLightStatusBars(true);
        
        ViewGroup mainContainer = findViewById(android.R.id.content);
		if (mainContainer != null && mainContainer.getChildCount() > 0)
		{
			View contentView = mainContainer.getChildAt(0);
			contentView.setBackgroundColor(getColor(R.color.symelix_red_deep));
		}		        
        
        // 獲取指定目錄中的檔案（陣列形式）
        File directory = MainApplication.appContext.getFilesDir();
        File[] files = directory.listFiles(new GlogFileFilter(0));
        // 排序檔案
        Arrays.sort(files, new ItemComparator(4));

        for(int i=0; i<files.length; i++)
        {
        	// 大於50的檔案長度才可以載入
        	if(files[i].length()>50)
        	{
        		logFiles.add(files[i]);
        	}
        }
        
        // 反轉陣列
        Collections.reverse(logFiles);
        
        // Button's click Listener
        TextView cancelButton = (TextView) findViewById(R.id.tv_glog_cancel);
        cancelButton.setOnClickListener(new ActivityFinishClickListener(5));
        
        listView = (ListView) findViewById(R.id.listview);
        adapter = new FileListAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DispatchingItemClickListener(5, this));        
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
