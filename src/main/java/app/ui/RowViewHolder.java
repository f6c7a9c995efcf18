/*
 * Caches one row's TextViews so recycled rows skip repeated lookups.
 */
package app.ui;

import android.widget.TextView;

public final class RowViewHolder {

	public TextView date;
	public TextView title;
	public TextView content;
	public TextView summary;

}
