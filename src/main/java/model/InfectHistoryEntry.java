/*
 * Plain mutable row of public fields. Strings start null and count starts at 0 until the fields
 * are filled.
 */
package model;

/**
 * One row of GetInfectHistory.php's reply (keys dnt, desc, result, sDNT, eDNT, count), filled by
 * ServerRequestTask and shown by InfectHistoryAdapter.
 */
public class InfectHistoryEntry {
    public String dateTime;
    public String description;
    public String result;
    public String startDateTime;
    public String endDateTime;
    public int count;
}
