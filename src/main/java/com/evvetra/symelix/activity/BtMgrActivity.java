/*
 * Lists Bluetooth devices in two sections: remembered devices loaded from
 * ProfileCallbackAdapter.loadTriggers, and devices already bonded to the phone, each section
 * introduced by a header item with its count. onCreate loads the remembered list first. It reaches
 * loadDevices directly, or, on API 31 and later without BLUETOOTH_CONNECT, only after the
 * permission result arrives. loadDevices builds the bonded list, rebuilds listItems and only then
 * wires the buttons and list view, so until it runs the close button, clear button and list have
 * no listeners or adapter.
 */
package com.evvetra.symelix.activity;

import app.textfield.DispatchingItemClickListener;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import app.ui.ScreenClickListener;

import profile.ProfileCallbackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.ui.ActivityFinishClickListener;
import app.ui.FileListAdapter;

import bluetooth.BluetoothDeviceItem;

import app.report.BtMgrClearListener;
import com.evvetra.symelix.R;

public class BtMgrActivity extends Activity
{

    public ListView deviceListView;
    public ProfileCallbackAdapter deviceStore;
    public FileListAdapter adapter;
    
    public static BtMgrActivity instance;
    public static BtMgrActivity activeInstance;

    /**
     * Bonded devices as BluetoothDeviceItem rows, each with connected and selected false; filled
     * by loadDevices.
     */
    public final ArrayList bondedDevices = new ArrayList();
    /**
     * Rows shown in the list: headers interleaved with the two device lists, rebuilt by
     * refreshDeviceList.
     */
    public final ArrayList listItems = new ArrayList();
    public ArrayList rememberedDevices = new ArrayList();
    
    public final void loadDevices()
    {
    	// On API 31 and later, reading bonded devices needs BLUETOOTH_CONNECT, which is why
    	// onCreate calls this only when that permission is held or was just granted.
    	Set<BluetoothDevice> bondedDeviceSet = BluetoothAdapter.getDefaultAdapter().getBondedDevices();
    	for(BluetoothDevice bondedDevice:bondedDeviceSet)
    	{
    		boolean connected = false;
    		boolean selected = false;
    		String name = bondedDevice.getName();
            String address = bondedDevice.getAddress();
            BluetoothDeviceItem deviceItem = new BluetoothDeviceItem();
            deviceItem.connected = connected;
            deviceItem.selected = selected;
            deviceItem.name = name;
            deviceItem.address = address;
            // Appends without clearing first, so a second call would add every bonded device
            // again.
            bondedDevices.add(deviceItem);
    	}    	
    	
    	// Rebuilt here, so listItems is complete before the adapter is attached below.
    	refreshDeviceList();
    	
        TextView cancelButton = (TextView) findViewById(R.id.tv_close);
        cancelButton.setOnClickListener(new ActivityFinishClickListener(2));
        
        TextView clearButton = (TextView) findViewById(R.id.tv_clear);
        clearButton.setOnClickListener(new ScreenClickListener(7, this));
        
        adapter = new FileListAdapter(this);
        deviceListView = (ListView) BtMgrActivity.this.findViewById(R.id.listview);
        deviceListView.setAdapter(adapter);
        deviceListView.setOnItemClickListener(new DispatchingItemClickListener(3, this));   	
    }
    
    /**
     * Rebuilds listItems from scratch: a header counting remembered devices, those devices, a
     * header counting bonded devices, then those devices. With 2 remembered and 3 bonded devices
     * it holds 7 rows, with headers at index 0 and 3.
     */
    public final void refreshDeviceList() 
    {
        listItems.clear();
        
        String rememberedTitle = String.format("已連動首席(%d)", rememberedDevices.size());
        listItems.add(new BluetoothDeviceItem(rememberedTitle));
        listItems.addAll(rememberedDevices);
        
        String bondedTitle = String.format("先前連接的裝置(%d)", bondedDevices.size());
        listItems.add(new BluetoothDeviceItem(bondedTitle));
        listItems.addAll(bondedDevices);
    }    
    
	@Override
    public final void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

    	instance = this;
        activeInstance = instance;
		setContentView(R.layout.activity_bt_mgr);
        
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
		
        deviceStore = new ProfileCallbackAdapter(instance);
        // Replaces the empty list the field started with; it must be set before loadDevices so the
        // first refresh counts it.
        rememberedDevices = deviceStore.loadTriggers();
        
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) 
        {
            // A disabled adapter only produces a long toast; loading still goes ahead afterwards.
            if (!bluetoothAdapter.isEnabled()) 
            {
                String bt_msg = "藍牙未啟用，無法獲取先前連接的裝置清單";
                Toast.makeText(instance,bt_msg, Toast.LENGTH_LONG).show();
            }
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) 
        {	
        	int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.BLUETOOTH_CONNECT);
        	
        	if (permissionCheck != android.content.pm.PackageManager.PERMISSION_GRANTED) 
            {
            	// 4641 is the request code that onRequestPermissionsResult checks for, so the two
            	// must stay equal.
            	ActivityCompat.requestPermissions(activeInstance, new String[] {Manifest.permission.BLUETOOTH_CONNECT}, 4641);
            } 
        	else 
            {
            	loadDevices();
            }        	
        } 
        else 
        {
        	loadDevices();
        }        
    }
	
	@Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        if (requestCode == 4641) 
        {        	
        	// Starts with BLUETOOTH_CONNECT marked granted, so the grant results decide the
        	// outcome only if the returned permissions include it.
        	Map<String, Integer> perms = new HashMap<String, Integer>();
        	perms.put(android.Manifest.permission.BLUETOOTH_CONNECT, android.content.pm.PackageManager.PERMISSION_GRANTED);
        	
        	// An empty result, as happens when the request is interrupted, does nothing: no
        	// devices load and no dialog appears.
        	if (grantResults.length > 0) 
        	{
        		for (int i = 0; i < permissions.length; i++)
        		{
        			perms.put(permissions[i], grantResults[i]);
        		}
        		
        		boolean success = perms.get(android.Manifest.permission.BLUETOOTH_CONNECT) == android.content.pm.PackageManager.PERMISSION_GRANTED;
                if (success) 
                {
                	loadDevices();
                } 
                else 
                {
                	// Not cancelable, so back or an outside tap cannot dismiss it, and the single
                	// button's BtMgrClearListener is the only way out.
                	Dialog dialog = new AlertDialog.Builder(BtMgrActivity.this)
                            .setCancelable(false)
                            .setMessage("未獲得藍芽設備訪問的權限")
                            .setNegativeButton("只能返回", new BtMgrClearListener(this, 0))
                            .create();
                     dialog.show();
                }        		
        	}       	
        }
    }	
}
