/*
 * Routes item clicks from several list and popup widgets to per-screen handling. One shared
 * listener class does this: its kind field picks the branch and its target field holds the object
 * that branch acts on. Branch 0 finishes an AutoCompleteTextView pick, 1 records a level spinner
 * choice and persists it, and 2 forwards a ListPopupWindow pick to its anchoring AdapterView.
 * Branch 3 toggles a remembered Bluetooth device, 4 starts, switches or stops level playback, and
 * any other kind opens a log file on the map screen. Each branch casts target to its own type, so
 * kind and target must be created as a matching pair.
 */
package app.textfield;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.appcompat.widget.ListPopupWindow;

import com.evvetra.symelix.activity.BtMgrActivity;
import com.evvetra.symelix.activity.EachLevelActivity;
import com.evvetra.symelix.activity.GlogListActivity;
import com.evvetra.symelix.activity.GlogMapActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;
import com.jaredrummler.materialspinner.MaterialSpinnerBaseAdapter;

import java.io.File;

import app.ui.LevelSelectionListener;
import bluetooth.BluetoothDeviceItem;
import settings.AppSettings;

public final class DispatchingItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    /**
     * kind is not checked here; a kind whose branch casts target to a different type fails with
     * ClassCastException on the first click, not at construction.
     */
    public DispatchingItemClickListener(int kind, Object target)
    {
        super();
        this.kind = kind;
        this.target = target;
    }

    /**
     * The position i and id l come from the clicked list. Branches 0 and 1 may replace them before
     * use, and branch 0 also forwards them to the text view's own listener.
     */
    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // kind selects which owner the click is dispatched to
        switch (kind)
        {
        case 0:
        {
            // Branch 0 handles a pick from the text view's suggestion dropdown.
            AutoCompleteTextView textview = (AutoCompleteTextView)target;
            Object obj;
            // A negative position means no row was given, so the popup's current keyboard
            // selection is used, or null when the popup is closed.
            if (i < 0)
            {
                if (!textview.isPopupShowing())
                {
                    obj = null;
                } else
                {
                    obj = adapterview.getSelectedItem();
                }
            } else
            {
                obj = textview.getAdapter().getItem(i);
            }
            // The adapter's filter turns the item into text; passing false to setText keeps the
            // new text from starting another filter pass.
            textview.setText(((Filterable)textview.getAdapter()).getFilter().convertResultToString(obj), false);
            AdapterView.OnItemClickListener listener = textview.getOnItemClickListener();
            AdapterView popup = adapterview;
            if (listener != null)
            {
                // When no row view or position arrived, all three arguments are rebuilt from the
                // popup's selection, so the listener sees a consistent position, view and id; with
                // the popup closed that is view null, position -1 and the id below.
                if (view == null || i < 0)
                {
                    if (!textview.isPopupShowing())
                    {
                        view = null;
                    } else
                    {
                        view = popup.getSelectedView();
                    }
                    if (textview.isPopupShowing())
                    {
                        i = popup.getSelectedItemPosition();
                    } else
                    {
                        i = -1;
                    }
                    if (!textview.isPopupShowing())
                    {
                        // This is Long.MIN_VALUE, the value Android defines as
                        // AdapterView.INVALID_ROW_ID.
                        l = 0x8000000000000000L;
                    } else
                    {
                        l = popup.getSelectedItemId();
                    }
                }
                listener.onItemClick(popup, view, i, l);
            }
            // Dismissed last, after the listener ran, so the popup's selection was still readable
            // above.
            textview.dismissDropDown();
            return;
        }

        case 1:
        {
            // Branch 1 handles a pick in one of the level spinners' dropdown lists.
            MaterialSpinner spinner = (MaterialSpinner)target;
            MaterialSpinnerBaseAdapter adapter = (MaterialSpinnerBaseAdapter)spinner.getListView().getAdapter();
            // Positions at or after the current selection are shifted up by one, as when the list
            // leaves out the selected entry. For example, with selection 2 a click at position 2
            // becomes index 3, while a click at 1 stays 1. No shift happens with a hint or a
            // single item.
            if (i >= spinner.getSelectedIndex() && i < adapter.getCount() && adapter.getItems().size() != 1 && !adapter.isHintEnabled())
            {
                i++;
            }
            spinner.setSelectedIndex(i);
            Object item = adapter.get(i);
            spinner.setText(item.toString());
            // Turns the arrow back and dismisses the popup.
            spinner.collapse();
            // Every level spinner has the activity's spinnerListener as its listener.
            MaterialSpinner.OnItemSelectedListener selectedlistener = EachLevelActivity.instance.spinnerListener;
            if (selectedlistener != null)
            {
                // The activity is taken from the listener's owner, and the spinner is matched by
                // identity against its eight level spinners to pick the settings key.
                EachLevelActivity activity = (EachLevelActivity)((LevelSelectionListener)selectedlistener).owner;
                String key = "";
                if (spinner == activity.levelSpinnerF1)
                {
                    key = "levelF1";
                }
                if (spinner == activity.levelSpinnerF2)
                {
                    key = "levelF2";
                }
                if (spinner == activity.levelSpinnerF3)
                {
                    key = "levelF3";
                }
                if (spinner == activity.levelSpinnerF4)
                {
                    key = "levelF4";
                }
                if (spinner == activity.levelSpinnerD1)
                {
                    key = "levelD1";
                }
                if (spinner == activity.levelSpinnerD2)
                {
                    key = "levelD2";
                }
                if (spinner == activity.levelSpinnerD3)
                {
                    key = "levelD3";
                }
                if (spinner == activity.levelSpinnerD4)
                {
                    key = "levelD4";
                }
                // The index goes both into the in-memory level map and through the editor, which
                // is committed right away.
                AppSettings.levelSettings.put(key, Integer.valueOf(i));
                AppSettings.editor.putInt(key, i);
                AppSettings.editor.commit();
                String.format("%s pos=%d %s", new Object[] {
                    key, Integer.valueOf(i), item
                });
                EachLevelActivity eachlevelactivity = EachLevelActivity.instance;
            }
            return;
        }

        case 2:
        {
            // Branch 2: the dropdown's anchor must be an AdapterView, which gets the picked
            // position as its selection.
            ListPopupWindow dropdown = (ListPopupWindow)target;
            AdapterView spinnerView = (AdapterView)dropdown.getAnchorView();
            spinnerView.setSelection(i);
            // performItemClick is used only when the anchor has a click listener; the id comes
            // from the dropdown's adapter, not the anchor's.
            if (spinnerView.getOnItemClickListener() != null)
            {
                spinnerView.performItemClick(view, i, adapterview.getAdapter().getItemId(i));
            }
            dropdown.dismiss();
            return;
        }

        case 3:
        {
            BtMgrActivity activity = (BtMgrActivity)target;
            // Branch 3: i indexes listItems, the list the adapter shows, which mixes header rows
            // and devices.
            BluetoothDeviceItem device = (BluetoothDeviceItem)activity.listItems.get(i);
            // Header rows are ignored without saving or redrawing.
            if (device.header)
            {
                return;
            }
            // A selected row is forgotten. An unselected one is remembered as a new item copying
            // name and address with selected set, leaving the shown row object itself unchanged.
            if (device.selected)
            {
                activity.rememberedDevices.remove(device);
            } else
            {
                BluetoothDeviceItem copy = new BluetoothDeviceItem();
                copy.header = false;
                copy.name = device.name;
                copy.address = device.address;
                copy.selected = true;
                activity.rememberedDevices.add(copy);
            }
            // The changed set is saved, the shown list rebuilt and the adapter told to redraw, in
            // that order.
            activity.deviceStore.saveTriggers(activity.rememberedDevices);
            activity.refreshDeviceList();
            activity.adapter.notifyDataSetChanged();
            return;
        }

        case 4:
        {
            // Branch 4: the image is looked up in the clicked row's view, so view must not be null
            // here.
            ImageView imageview = (ImageView)view.findViewById(0x7f0900f3);
            EachLevelActivity activity = (EachLevelActivity)target;
            // playingIndex below zero means nothing is playing, so the clicked level starts and
            // its row shows an animated GIF.
            if (activity.playingIndex < 0)
            {
                com.bumptech.glide.RequestManager requestmanager = com.bumptech.glide.Glide.with(EachLevelActivity.instance);
                requestmanager.asGif().load(Integer.valueOf(0x7f10009b)).into(imageview);
                activity.playingIndex = i;
                EachLevelActivity.playLevel(activity, (Integer)activity.levelResIds.get(i));
            } else
            {
                // A click on the playing row stops playback, clears the image and resets
                // playingIndex to -1; a click on another row switches playback to that level.
                if (activity.playingIndex == i)
                {
                    imageview.setImageResource(android.R.color.transparent);
                    com.bumptech.glide.RequestManager requestmanager = com.bumptech.glide.Glide.with(EachLevelActivity.instance);
                    requestmanager.clear(imageview);
                    activity.playingIndex = -1;
                    EachLevelActivity.stopPlayback(activity);
                } else
                {
                    com.bumptech.glide.RequestManager requestmanager = com.bumptech.glide.Glide.with(EachLevelActivity.instance);
                    requestmanager.asGif().load(Integer.valueOf(0x7f10009b)).into(imageview);
                    activity.playingIndex = i;
                    EachLevelActivity.playLevel(activity, (Integer)activity.levelResIds.get(i));
                }
            }
            // Redraws every row after any of the three outcomes.
            activity.adapter.notifyDataSetChanged();
            return;
        }

        default:
        {
            // Default branch, reached by every kind other than 0 to 4.
            GlogListActivity activity = (GlogListActivity)target;
            File file = (File)activity.logFiles.get(i);
            Intent intent = new Intent(GlogListActivity.instance, GlogMapActivity.class);
            // The title comes from the activity's file-name formatter and the File itself goes as
            // an extra for GlogMapActivity.
            intent.putExtra("title", GlogListActivity.formatLogFileName(activity, file));
            intent.putExtra("File", file);
            activity.startActivity(intent);
            // selectedIndex is set after the new activity is started, and the adapter redraw lets
            // the list reflect the opened row.
            activity.selectedIndex = i;
            activity.adapter.notifyDataSetChanged();
            return;
        }
        }
    }

    /**
     * Chooses the branch in onItemClick; fixed for the listener's lifetime.
     */
    public final int kind;
    /**
     * The object the chosen branch acts on; its runtime type must match that branch's cast.
     */
    public final Object target;
}
