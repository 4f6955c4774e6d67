/*
 * Four switches read from the update file's "a" object, where the value 1 means true.
 */
package unnamed;

public class EntranceFlags {
    public boolean showAppEnter;
    public boolean showAppExit;
    public boolean showBackHome;
    public boolean showBanner;
}
