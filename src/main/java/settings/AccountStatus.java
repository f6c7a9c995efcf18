/*
 * The single instance lives in AppSettings.status, and handleResponse overwrites only the fields a
 * reply names. Colour parts default to 0, and the strings other than the title default to empty.
 */
package settings;

/**
 * The account's status as the server last reported it (login, reward, serial or purchase reply):
 * the status title and its colour, the detail and extra texts, whether the serial input is locked
 * and the remaining validity in seconds. Until a reply arrives the title reads "登入中".
 */
public final class AccountStatus {
    public boolean hidden;
    public String title = "登入中";
    public int red;
    public int green;
    public int blue;
    public String detail = "";
    public String extraText = "";
    public boolean locked;
    public long remainingSeconds;
}
