/*
 * Mutable login-session state, read and replaced as AppSettings.session; its defaults hold until a
 * login reply overwrites them, and tests start from a new instance.
 */
package settings;

/**
 * The login session the account_login reply opens: the access token (sent as accToken, its first
 * 16 characters are the getRow key; "" when logged out) and the box sizes, in degrees, of the
 * camera area: a new getRow is sent once the position leaves +-radius around the last one, and
 * cameras further than +-searchRadius from the position are dropped.
 */
public final class Session {
    public String token = "";
    public double radius = 0.01d;
    public double searchRadius = 0.05d;
}
