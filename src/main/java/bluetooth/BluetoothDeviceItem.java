/*
 * Plain mutable record whose public fields are set directly by callers. The no-argument
 * constructor leaves every string null and every flag false.
 */
package bluetooth;

/**
 * One row of the Bluetooth device list, and one remembered device stored by
 * ProfileCallbackAdapter under "triggerArr" (Gson writes these fields by name).
 * A header row carries only its title in name and is not clickable.
 */
public class BluetoothDeviceItem {
    public String name;
    public String address;
    public boolean connected;
    public boolean selected;
    public boolean header;

    public BluetoothDeviceItem() {
    }

    /**
     * A header row, such as "先前連接的裝置(3)".
     */
    public BluetoothDeviceItem(String title) {
        this.name = title;
        // The header flag alone marks the row as a title; address stays null for it.
        this.header = true;
    }
}
