/*
 * Supplies the fixed key string for the theme API's XOR step.
 */
package unnamed;

public class CipherKeys {
    /**
     * The key that the theme API's requests are XORed with (AppUtils.decodeBytes).
     */
    public static String getKey() {
        return "lanvavik-theme";
    }
}
