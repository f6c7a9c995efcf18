package app.textfield;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.evvetra.symelix.activity.BtMgrActivity;
import com.evvetra.symelix.activity.EachLevelActivity;
import com.evvetra.symelix.activity.GlogListActivity;
import com.evvetra.symelix.activity.GlogMapActivity;
import com.jaredrummler.materialspinner.MaterialSpinner;

import java.io.File;

import app.ui.LevelSelectionListener;
import bluetooth.BluetoothDeviceItem;
import image.AnimatedImage;
import m.F0_2;
import m.M_2;
import settings.AppSettings;
import spinner.OnSpinnerItemSelectedListener;

/**
 * A single listener type serving several owners. kind picks the branch and target is cast to that
 * branch's type, so a mismatched pair throws ClassCastException. Kinds 0–4 are explicit, and any
 * other value takes the file-list branch.
 */
public final class DispatchingItemClickListener
    implements android.widget.AdapterView.OnItemClickListener
{

    public DispatchingItemClickListener(int i, Object obj)
    {
        super();
        kind = i;
        target = obj;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // kind selects which owner the click is dispatched to
        switch (kind)
        {
        case 0:
        {
            DropdownTextView textview = (DropdownTextView)target;
            Object obj;
            // A negative position means the click did not come from a row, so the popup's current
            // selection is used instead, or null when the popup is closed.
            if (i < 0)
            {
                if (!textview.popup.P.isShowing())
                {
                    obj = null;
                } else
                {
                    obj = textview.popup.s.getSelectedItem();
                }
            } else
            {
                obj = textview.getAdapter().getItem(i);
            }
            DropdownTextView.setTextFromItem(textview, obj);
            AdapterView.OnItemClickListener listener = textview.getOnItemClickListener();
            F0_2 popup = textview.popup;
            if (listener != null)
            {
                // When forwarding, a missing view or negative position is replaced by the popup's
                // selected view, position and id. A closed popup gives null, -1 and
                // Long.MIN_VALUE, the AdapterView invalid row id.
                if (view == null || i < 0)
                {
                    if (!popup.P.isShowing())
                    {
                        view = null;
                    } else
                    {
                        view = popup.s.getSelectedView();
                    }
                    if (popup.P.isShowing())
                    {
                        i = popup.s.getSelectedItemPosition();
                    } else
                    {
                        i = -1;
                    }
                    if (!popup.P.isShowing())
                    {
                        l = 0x8000000000000000L;
                    } else
                    {
                        l = popup.s.getSelectedItemId();
                    }
                }
                listener.onItemClick(popup.s, view, i, l);
            }
            // Dismissed whether or not a listener is set.
            popup.dismiss();
            return;
        }

        case 1:
        {
            MaterialSpinner spinner = (MaterialSpinner)target;
            // The position is shifted by one when it is at or past z and the other conditions
            // hold. The shifted value is the one stored, shown and persisted.
            if (i >= spinner.z && i < spinner.r.getCount() && spinner.r.b().size() != 1 && TextUtils.isEmpty(spinner.K))
            {
                i++;
            }
            spinner.z = i;
            spinner.w = false;
            Object item = spinner.r.a(i);
            spinner.r.b = i;
            spinner.setTextColor(spinner.E);
            spinner.setText(item.toString());
            if (!spinner.v)
            {
                spinner.a(false);
            }
            spinner.s.dismiss();
            OnSpinnerItemSelectedListener selectedlistener = spinner.q;
            if (selectedlistener != null)
            {
                EachLevelActivity activity = (EachLevelActivity)((LevelSelectionListener)selectedlistener).owner;
                String key = "";
                // Each check runs independently, and if none match the key stays empty and is
                // still written.
                if (spinner == activity.spinnerF1)
                {
                    key = "levelF1";
                }
                if (spinner == activity.spinnerF2)
                {
                    key = "levelF2";
                }
                if (spinner == activity.spinnerF3)
                {
                    key = "levelF3";
                }
                if (spinner == activity.spinnerF4)
                {
                    key = "levelF4";
                }
                if (spinner == activity.spinnerD1)
                {
                    key = "levelD1";
                }
                if (spinner == activity.spinnerD2)
                {
                    key = "levelD2";
                }
                if (spinner == activity.spinnerD3)
                {
                    key = "levelD3";
                }
                if (spinner == activity.spinnerD4)
                {
                    key = "levelD4";
                }
                // The in-memory map and the preferences are both updated. commit() writes
                // synchronously on the calling thread.
                AppSettings.levels.put(key, Integer.valueOf(i));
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
            M_2 dropdown = (M_2)target;
            dropdown.X.setSelection(i);
            if (dropdown.X.getOnItemClickListener() != null)
            {
                dropdown.X.performItemClick(view, i, dropdown.U.getItemId(i));
            }
            dropdown.dismiss();
            return;
        }

        case 3:
        {
            BtMgrActivity activity = (BtMgrActivity)target;
            BluetoothDeviceItem device = (BluetoothDeviceItem)activity.devices.get(i);
            // Disabled devices ignore clicks.
            if (device.disabled)
            {
                return;
            }
            if (device.selected)
            {
                activity.selectedDevices.remove(device);
            } else
            {
                // A new item marked selected is added, so the listed device object is not
                // modified.
                BluetoothDeviceItem copy = new BluetoothDeviceItem();
                copy.disabled = false;
                copy.name = device.name;
                copy.address = device.address;
                copy.selected = true;
                activity.selectedDevices.add(copy);
            }
            activity.btHelper.setDevices(activity.selectedDevices);
            activity.refreshDeviceList();
            activity.adapter.notifyDataSetChanged();
            return;
        }

        case 4:
        {
            // view must be non-null here. playingIndex -1 means nothing is playing. Clicking the
            // playing row stops playback and clears its image; clicking any other row starts that
            // row's level and shows the animated image.
            ImageView imageview = (ImageView)view.findViewById(0x7f0900f3);
            EachLevelActivity activity = (EachLevelActivity)target;
            if (activity.playingIndex < 0)
            {
                com.bumptech.glide.RequestManager requestmanager = com.bumptech.glide.Glide.e(EachLevelActivity.instance);
                (new com.bumptech.glide.RequestBuilder(requestmanager.q, requestmanager, AnimatedImage.class, requestmanager.r)).a(com.bumptech.glide.RequestManager.B).v(Integer.valueOf(0x7f10009b)).t(imageview);
                activity.playingIndex = i;
                EachLevelActivity.playLevel(activity, (Integer)activity.levelResIds.get(i));
            } else
            {
                if (activity.playingIndex == i)
                {
                    imageview.setImageResource(android.R.color.transparent);
                    com.bumptech.glide.RequestManager requestmanager = com.bumptech.glide.Glide.e(EachLevelActivity.instance);
                    requestmanager.k(new com.bumptech.glide.m_2(imageview));
                    activity.playingIndex = -1;
                    EachLevelActivity.stopPlayback(activity);
                } else
                {
                    com.bumptech.glide.RequestManager requestmanager = com.bumptech.glide.Glide.e(EachLevelActivity.instance);
                    (new com.bumptech.glide.RequestBuilder(requestmanager.q, requestmanager, AnimatedImage.class, requestmanager.r)).a(com.bumptech.glide.RequestManager.B).v(Integer.valueOf(0x7f10009b)).t(imageview);
                    activity.playingIndex = i;
                    EachLevelActivity.playLevel(activity, (Integer)activity.levelResIds.get(i));
                }
            }
            activity.adapter.notifyDataSetChanged();
            return;
        }

        default:
        {
            GlogListActivity activity = (GlogListActivity)target;
            File file = (File)activity.files.get(i);
            // Opens the map for the file at the clicked position. selectedIndex is set afterwards,
            // and the adapter refresh shows the selection.
            Intent intent = new Intent(GlogListActivity.instance, GlogMapActivity.class);
            intent.putExtra("title", GlogListActivity.titleFor(activity, file));
            intent.putExtra("File", file);
            activity.startActivity(intent);
            activity.selectedIndex = i;
            activity.adapter.notifyDataSetChanged();
            return;
        }
        }
    }

    public final int kind;
    public final Object target;
}
