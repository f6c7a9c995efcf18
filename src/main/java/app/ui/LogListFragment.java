/*
 * Shows a list fed by QnaTask and keeps its views, progress dialog, handler and adapter in static
 * fields, so every instance and the helper classes in this package share one set. load checks
 * connectivity, empties the shared items list and starts a QnaTask. showProgress and the static
 * dismissProgress open and close the spinner around that work. onCreateView builds the views and a
 * new UiHandler, and onDestroy drops that handler's pending messages.
 */
package app.ui;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.evvetra.symelix.R;

import java.util.ArrayList;

/**
 * main page列有異動程式
 */
public class LogListFragment extends Fragment {

	/**
	 * Shared RowItem list created once in the static block, so an adapter holding it sees later
	 * clears in place.
	 */
	public static final ArrayList items;

	/**
	 * Per-instance guard set by InputDialogListener; load starts its own task without touching it.
	 */
	public QnaTask loadTask;
	public static ListView listView;
	public static ProgressDialog progressDialog;
	public static TextView emptyView;
	public static View rootView;
	public static boolean hidden;
	public static UiHandler handler;
	public static FileListAdapter adapter;
	static {
		hidden = false;
		handler = null;
		rootView = null;
		emptyView = null;
		listView = null;
		items = new ArrayList();
		adapter = null;
	}
	public LogListFragment() {
		this.toString();
	}
	@Override
	public final void onAttach(Context context) {
		this.toString();
		super.onAttach(context);
	}
	@Override
	public final void onDetach() {
		this.toString();
		super.onDetach();
	}
	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

		rootView = inflater.inflate(R.layout.fragment_main,container, false);
		listView = ((ListView) rootView.findViewById(R.id.main_lv));
		emptyView = (TextView) rootView.findViewById(R.id.emptyView);
		((TextView) rootView.findViewById(R.id.emptyView)).setOnClickListener(new ScreenClickListener(3, this));
		// A new object is created for each new view. onDestroy() removes its messages.
		handler = new UiHandler(4, this);


		return rootView;
	}
	@Override
	public final void onDestroy() {
		this.toString();
		super.onDestroy();
		// handler is static, so this clears whichever handler the latest onCreateView stored.
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		hidden = false;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	public final void load(final boolean showProgressDialog) {
		NetworkInfo activeNetworkInfo;
		ConnectivityManager connectivityManager;
		// Type 1 is TYPE_WIFI and 0 is
		// TYPE_MOBILE; any other network type counts as unavailable.
		activeNetworkInfo = (connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		if (activeNetworkInfo != null && (activeNetworkInfo.getType() == 1 || activeNetworkInfo.getType() == 0))
		{
			// network available
			items.clear();
			// Clearing first and notifying the adapter, when one is set, empties the visible list
			// before new results arrive.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}

			// This task is not recorded in loadTask.
			new QnaTask(this).executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR, new Void[] {
							null });

			if (showProgressDialog) {
				showProgress();
			}
		}
		else {

			Toast.makeText(getActivity(), R.string.bt_error_tips_noConnect, /* 网络不可用 not available */
					Toast.LENGTH_LONG).show();
		}
	}
	public final void showProgress() {
		// Each call replaces the static reference, so dismissProgress closes only the most recent
		// dialog. Pressing back just closes it, as no cancel listener is attached.
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setTitle("網路存取中");
		progressDialog.setMessage("請稍待");
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
	@Override
	public final void onHiddenChanged(final boolean isVisibleToUser) {
		// A false argument means the fragment became visible again; it then reloads with a spinner
		// and sets the static hidden flag.
		if (!isVisibleToUser) {
			this.load(true);
			hidden = true;
		}
		else {
			hidden = false;
		}
	}
	public static void dismissProgress()
	{
		// Does nothing when no dialog was created or it is already closed.
		if (progressDialog != null && progressDialog.isShowing() == true)
		{
			progressDialog.dismiss();
		}
	}
}
