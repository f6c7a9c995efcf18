/*
 * Plain record of public string fields, all null until set.
 */
package model;

/** One server event (event.php): title, start and end text, description and action. */
public final class ScheduleEntry {
    public String title;
    public String startTime;
    public String endTime;
    public String detail;
    public String action;
}
