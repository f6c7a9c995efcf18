/*
 * Backs four list screens with one BaseAdapter, picked by the kind each constructor sets: kind 0
 * shows RowItem rows for LogListFragment, kind 1 Bluetooth devices from BtMgrActivity, kind 2
 * level names from EachLevelActivity, and kind 3 log files from GlogListActivity. getCount,
 * getItemViewType and getView each switch on kind and read rows from the host, or from data for
 * kind 0. Only kind 0 recycles views through RowViewHolder and uses several view types. Its rows
 * attach RowClickListener or ScreenClickListener instances that reach back through this adapter's
 * host and data fields.
 */
package app.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvetra.symelix.R;
import com.evvetra.symelix.activity.BtMgrActivity;
import com.evvetra.symelix.activity.EachLevelActivity;
import com.evvetra.symelix.activity.GlogListActivity;
import com.bumptech.glide.Glide;

import bluetooth.BluetoothDeviceItem;
import settings.AppSettings;
import util.TextFormatter;

import java.io.File;
import java.util.ArrayList;

/**
 * 自訂 Adapter
 */
public final class FileListAdapter extends BaseAdapter {
	/**
	 * Selects the branch taken by every switch in this class and is fixed per constructor: 0 for
	 * the fragment, and 1, 2 and 3 for the three activities.
	 */
	public final int kind;
	/**
	 * Owning screen, cast back to the concrete type matching kind before its lists or fields are
	 * read.
	 */
	public final Object host;
	/**
	 * Holds the RowItem list for kind 0 and a LayoutInflater for the other kinds, so each branch
	 * casts it to match.
	 */
	public final Object data;
	public FileListAdapter(final GlogListActivity activity) {
		this.kind = 3;
		this.host = activity;
		// The inflater comes from the activity's static instance, not from the activity argument.
		this.data = LayoutInflater.from(GlogListActivity.instance);
	}
	@Override
	public int getViewTypeCount() {
		// Kind 0 declares three view types so ListView only hands back a recycled row built for
		// the same type, which means getItemViewType must stay within 0 to 2. Other kinds keep
		// BaseAdapter's single type.
		switch (this.kind) {
			case 0: {
				return 3;
			}
		}
		return super.getViewTypeCount();
	}

	public FileListAdapter(final LogListFragment fragment, final ArrayList data) {
		this.kind = 0;
		this.host = fragment;
		this.data = data;
	}
	public FileListAdapter(final BtMgrActivity activity) {
		this.kind = 1;
		this.host = activity;
		this.data = LayoutInflater.from(BtMgrActivity.instance);
	}
	public FileListAdapter(final EachLevelActivity activity) {
		this.kind = 2;
		this.host = activity;
		this.data = LayoutInflater.from(EachLevelActivity.instance);
	}

	/**
	 * 限制listview列數
	 */
	@Override
	public final int getCount() {
		// Each count comes from the same list that getView reads for that kind, so the two must
		// change together.
		switch (this.kind) {
			case 0: {
				return ((ArrayList) this.data).size();
			}
			case 1: {
				return ((BtMgrActivity) this.host).listItems.size();
			}
			case 2: {
				return ((EachLevelActivity) this.host).levelNames.size();
			}
			default: {
				return ((GlogListActivity) this.host).logFiles.size();
			}
		}
	}

	/**
	 * 取得項目
	 */
	@Override
	public final Object getItem(int position) {
		// No kind exposes rows here; getView and the click listeners read them directly from data
		// or the host.
		switch (this.kind) {
			case 0: {
				return null;
			}
			case 1: {
				return null;
			}
			case 2: {
				return null;
			}
			default: {
				return null;
			}
		}
	}

	/**
	 * 項目位置
	 */
	@Override
	public final long getItemId(int position) {
		// The row position itself serves as the id for all kinds.
		switch (this.kind) {
			case 0: {
				return position;
			}
			case 1: {
				return position;
			}
			case 2: {
				return position;
			}
			default: {
				return position;
			}
		}
	}

	/**
	 * 取得類型 0:內容文字 1:超連結 2:單行
	 */
	@Override
	public int getItemViewType(int position) {
		// For kind 0 the type stored on the RowItem picks the layout and rendering: 0 text, 1
		// link, 2 single line.
		switch (this.kind) {
			case 0: {
				RowItem item;
				item = ((ArrayList<RowItem>) this.data)
						.get(position);
				return item.type;
			}
		}
		return super.getItemViewType(position);
	}

	/**
	 * 產生listview欄與介面
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		switch (this.kind) {
			case 0: {
				int itemViewType;
				itemViewType = getItemViewType(position);
				LogListFragment fragment = (LogListFragment) host;

				RowViewHolder holder = null;
				// A null convertView means no recycled row is available, so this type's layout is
				// inflated and its views are cached in a holder tagged on the row; otherwise the
				// tagged holder is reused.
				if (convertView == null) {
					holder = new RowViewHolder();
					LayoutInflater inflater;

					inflater = LayoutInflater.from(fragment.getActivity());
					// Text and link layouts use the same three view IDs, so both types fill title,
					// content and date.
					if (itemViewType == 0) {
						/* datetime(content)  */
						convertView = inflater.inflate(R.layout.list_item_text, null);
						holder.title = (TextView) convertView.findViewById(R.id.fileItem_titleView);
						holder.content = (TextView) convertView
								.findViewById(R.id.fileItem_contentView);
						holder.date = (TextView) convertView
								.findViewById(R.id.fileItem_dateView);
					}
					else if (itemViewType == 1) {
						/* 連結 */
						convertView = inflater.inflate(R.layout.list_item_hyperlink, null);
						holder.title = (TextView) convertView.findViewById(R.id.fileItem_titleView);
						holder.content = (TextView) convertView
								.findViewById(R.id.fileItem_contentView);
						holder.date = (TextView) convertView
								.findViewById(R.id.fileItem_dateView);

					} else if (itemViewType == 2) {
						/* one line */
						convertView = inflater.inflate(R.layout.list_item_singleline, null);
						// Single-line rows fill only summary and leave title, content and date
						// null, which is why the render step handles type 2 on its own.
						holder.summary = (TextView) convertView
								.findViewById(R.id.fileItem_summaryView);
					}
					convertView.setTag(holder);
				}
				else {
					holder = (RowViewHolder) convertView.getTag();
				}
				//  render
				if (itemViewType != 0&& itemViewType != 1) {
					/*single col*/
					if (itemViewType == 2) {
						// A new listener is attached on every bind, built with code 4 and this
						// adapter as its owner.
						holder.summary.setOnClickListener(new ScreenClickListener(4, this));
					}
				}
				else {
					//数据
					if (itemViewType != 0) {
						/*連結 content*/
						if (itemViewType == 1) {
							holder.title.setText(fragment.getActivity().getString(R.string.qna_link_title));
						}
					}
					else {
						// Text rows show the stored account as their title.
						holder.title.setText(AppSettings.account);
					}

					holder.content
							.setText(((ArrayList<RowItem>) this.data).get(position).content);
					holder.date.setText(((ArrayList<RowItem>) this.data).get(position).date);
					// The default row click opens the content dialog; the link checks below may
					// replace it.
					convertView.setOnClickListener(new RowClickListener(this, position, 0));

					if (itemViewType == 1) {
						if (((ArrayList<RowItem>) this.data).get(position).content.indexOf("http://", 0) == 0) {
							/* http content  */
							holder.content.setText(Html.fromHtml(TextFormatter.concat(new StringBuilder("<u>"), ((ArrayList<RowItem>) this.data).get(position).content, "</u>")));
							convertView.setOnClickListener(new RowClickListener(this, position,1));
						}
						if (((ArrayList<RowItem>) this.data).get(position).content.indexOf("https://", 0) == 0) {
							/* https content */
							holder.content.setText(Html.fromHtml(TextFormatter.concat(new StringBuilder("<u>"), ((ArrayList<RowItem>) this.data).get(position).content, "</u>")));
							convertView.setOnClickListener(new RowClickListener(this, position, 2));
						}
						if (((ArrayList<RowItem>) this.data).get(position).content.indexOf("market://", 0) == 0) {
							/* market content */
							holder.content.setText(Html.fromHtml(TextFormatter.concat(new StringBuilder("<u><font color='red'>"), ((ArrayList<RowItem>) this.data).get(position).content, "</font></u>")));
							convertView.setOnClickListener(new RowClickListener(this, position, 3));
						}
						if (((ArrayList<RowItem>) this.data).get(position).content.indexOf("tel:", 0) == 0) {
							/* tel content */
							holder.content.setText(Html.fromHtml(TextFormatter.concat(new StringBuilder("<u>"), ((ArrayList<RowItem>) this.data).get(position).content, "</u>")));
							convertView.setOnClickListener(new RowClickListener(this, position,4));
						}
					}
				}

				return convertView;

			}
			case 1: {
				/*
				 * 介面灌入資料，
				 * 使用List物件
				 */
				BluetoothDeviceItem device;

				// Bluetooth rows are inflated new on every call without reusing convertView;
				// header entries use the title layout and get no status icon.
				device = (BluetoothDeviceItem) (((BtMgrActivity) host).listItems)
						.get(position);

				View v;
				TextView text;

				if (device.header) {
					v = ((LayoutInflater) data)
							.inflate(R.layout.main3_listitem_title, null);
				}
				else {
					v = ((LayoutInflater) data)
							.inflate(R.layout.main3_listitem, null);
				}

				// Both layouts must contain this name view, since it is looked up for headers and
				// devices alike.
				text = (TextView) v.findViewById(R.id.main3_lv_deviceName);
				text.setText(device.name);

				// 產生選取裝置狀態圖示
				if(!device.header){
					ImageView status;
					status = (ImageView) v
							.findViewById(R.id.main3_lv_iv_connectStatus);
					// The selected drawable marks a device whose connected flag is set.
					if(device.connected){
						status.setImageResource(R.drawable.bluetooth_keyboard_sel);
					}
					else {
						status.setImageResource(R.drawable.bluetooth_keyboard);
					}
				}

				return v;
			}
			case 2: {
				View v;
				TextView text;
				ImageView iV;
				EachLevelActivity activity;
				String info;
				// Level rows are also inflated new on each call.
				v = ((LayoutInflater) data).inflate(
						R.layout.main5_listitem, null);
				text = (TextView) v
						.findViewById(R.id.main3_lv_deviceName);
				iV = (ImageView) v.findViewById(R.id.main5_imageView);
				activity = (EachLevelActivity) host;
				info = (String) activity.levelNames.get(position);
				text.setText(info);
				// Only the row at playingIndex shows the animated GIF; every other row clears its
				// image.
				if(activity.playingIndex==position){
					/*
					 * 產生動畫gif，
					 * EachLevelActivity.instance代表目前作用的activity
					 * 從R.raw.animation_forgame取得動畫圖
					 */
					Glide.with(EachLevelActivity.instance).asGif()
							.load(R.raw.animation_forgame).into(iV);
				}
				else{

					// The transparent image leaves the row blank, while Glide's clear cancels any
					// load still aimed at this view.
					iV.setImageResource(android.R.color.transparent);
					/*
					 * 清除該列的動畫圖，EachLevelActivity.instance代表目前作用的activity
					 */
					Glide.with(EachLevelActivity.instance).clear(iV);
				}

				return v;
			}
			default: {
				/*
				 * 介面灌入資料， 使用List物件
				 */
				GlogListActivity activity = (GlogListActivity) host;

				View v;
				TextView text;
				File file;
				TextView status;
				TextView limit;
				v = ((LayoutInflater) data).inflate(
						R.layout.main2_listitem, null);
				text = (TextView) v.findViewById(R.id.main2_lv_logName);
				status = (TextView) v
						.findViewById(R.id.main2_lv_status);
				limit = (TextView) v.findViewById(R.id.main2_lv_logLimit);
				file = (File) activity.logFiles.get(position);

				// The visible label comes from formatLogFileName, while the tag below is parsed
				// from the raw file name.
				text.setText(GlogListActivity.formatLogFileName(activity, file));

				// Extract TAG from filename
				String fileName = file.getName();
				String tag = "";
				if (fileName.endsWith(".glog")) {
					// Drops the five-character .glog suffix before splitting on underscores.
					String nameWithoutExt = fileName.substring(0, fileName.length() - 5);
					String[] parts = nameWithoutExt.split("_");
					// For a_b_c_d_e_tag_x.glog the split gives seven parts and the tag becomes
					// tag_x; five or fewer parts leave it empty. split drops trailing empty
					// strings, so a_b_c_d_e_.glog yields five parts and no tag.
					if (parts.length > 5) {
						// TAG is the 6th part (index 5), possibly with more
						// joined.
						StringBuilder sb = new StringBuilder(parts[5]);
						for (int i = 6; i < parts.length; i++) {
							sb.append("_").append(parts[i]);
						}
						tag = sb.toString();
					}
				}

				// An empty tag hides the status view with GONE so it takes no space in the row.
				if (tag != null && tag.length() > 0) {
					status.setText(tag);
					status.setVisibility(View.VISIBLE);
				}
				else {
					status.setText("");
					status.setVisibility(View.GONE);
				}

				// Uses the activity's static instance as context; File.length returns 0 for a
				// missing file.
				limit.setText(Formatter.formatShortFileSize(
						GlogListActivity.instance, file.length()));

				// Highlight selected row
				if (activity.selectedIndex == position) {
					// selectedIndex is read at bind time, so a new selection shows only after the
					// list redraws.
					text.setTypeface(null, Typeface.BOLD);
				} else {
					text.setTypeface(null, Typeface.NORMAL);
				}

				return v;
			}
		}
	}
}
