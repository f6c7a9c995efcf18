package app.ui;

/**
 * listview 列資料: 類型 內容 時間
 */
public final class RowItem {

	public int type = 0;
	public String content = "";
	public long size = 0;
	public String date = "----/--/-- --:--";

}
