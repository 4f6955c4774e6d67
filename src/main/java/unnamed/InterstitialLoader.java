/*
 * Holds which network produced a loaded interstitial; only subclasses can set it, and it stays
 * null until they do.
 */
package unnamed;

/**
 * Base for the adapters' loaders; a loaded loader is handed to the listener as the interstitial,
 * marked with the network it came from.
 */
public abstract class InterstitialLoader {
    private InterstitialNetwork network;

    public InterstitialNetwork getNetwork() {
        return network;
    }

    protected void setNetwork(InterstitialNetwork network) {
        this.network = network;
    }
}
