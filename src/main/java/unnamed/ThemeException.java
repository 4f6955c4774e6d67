/*
 * Checked exception that load() throws; ThemeContent.create catches it and returns null instead.
 */
package unnamed;

/**
 * 主题异常
 */
public class ThemeException extends Exception {
    public ThemeException() {
        super();
    }

    public ThemeException(String detailMessage) {
        super(detailMessage);
    }

    public ThemeException(Throwable throwable) {
        super(throwable);
    }
}
