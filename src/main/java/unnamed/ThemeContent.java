/*
 * Base type for loaded theme contents. create picks a concrete class from the target's type, loads
 * it at once, and hands back null on failure. A subclass supplies the title, the items, load and
 * the availability check; it may override getPriority and release. It keeps the target, context
 * and config it was built with.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.List;

/**
 * 主题内容基类
 */
public abstract class ThemeContent {
    private static final String TAG = ThemeContent.class.getSimpleName();
    // 目标
    private ThemeTarget target;

    // 用于附加额外的数据
    private HashMap<String, Object> extras = new HashMap<String, Object>();

    // 上下文
    protected final Context context;

    // 加载此content的原始配置
    private final ThemeLoaderConfig config;

    protected ThemeContent(ThemeTarget target, Context context, ThemeLoaderConfig config) {
        this.target = target;
        this.context = context;
        this.config = config;
    }

    // 创建主题内容，加载失败时返回null
    static ThemeContent create(ThemeLoaderConfig config,
                               Context ctx, ThemeTarget target, boolean debugMode) {
        // target must be non-null, since its type is read first. Types 0 and 1 both build
        // LocalThemeContent; 2, 3, -1 and any other type give null without loading, so callers
        // must treat null as meaning no content.
        ThemeContent themeContent;
        switch (target.getType()) {
            case 0:
            case 1:
                themeContent = new LocalThemeContent(target, ctx, config);
                break;
            case 2:
                themeContent = null;
                break;
            case 3:
                themeContent = null;
                break;
            case -1:
                themeContent = null;
                break;
            default:
                themeContent = null;
                break;
        }
        if (themeContent != null) {
            // Only ThemeException is caught here and turned into null; any other exception from
            // load reaches the caller.
            try {
                // 加载数据
                themeContent.load();
            } catch (ThemeException e) {
                // ignore
                themeContent = null;
            }
        }
        return themeContent;
    }

    /**
     * @return 优先级
     */
    public int getPriority() {
        // Every content reports 1 unless a subclass overrides this.
        return 1;
    }

    /**
     * @return 主题目标
     */
    public final ThemeTarget getTarget() {
        return target;
    }

    /**
     * @return 主题内容的名称
     */
    abstract public CharSequence getTitle();

    /**
     * @return 获取主题内容的项
     */
    abstract public List<Item> getItems();

    /**
     * 加载到内存
     *
     * @throws ThemeException 加载失败
     */
    abstract protected void load() throws ThemeException;

    /**
     * @return 主题内容是否可用
     */
    abstract public boolean isAvailable();

    /**
     * 释放资源
     */
    public void release() {
        // pass
    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * Base for an entry returned by getItems. index and icon are package-private, so only code in
     * this package can set them, and getIcon is left to the subclass.
     */
    public static abstract class Item {
        // data management
        int index;

        // data
        Drawable icon;

        // 获取此项目的图标
        abstract public Drawable getIcon();
    }
}
