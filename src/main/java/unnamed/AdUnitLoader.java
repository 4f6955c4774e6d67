/*
 * The base of the loaders. Subclasses report through the protected listener field, so setListener
 * has to come before load for the result to be heard.
 */
package unnamed;

/**
 * One way of loading an ad unit; it answers its listener with a loaded ad or an error.
 */
abstract class AdUnitLoader {
    protected AdLoadListener listener;

    public void setListener(AdLoadListener listener) {
        this.listener = listener;
    }

    public abstract void load();

    public abstract void destroy();
}
