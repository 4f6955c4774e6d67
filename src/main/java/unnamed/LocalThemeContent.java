/*
 * Theme content read from another installed package: load resolves the package's resources and
 * label through PackageManager, then walks its theme XML, collecting each item inside wallpapers
 * as a drawable with its position. getTitle and getItems are filled only by a successful load, and
 * isAvailable turns true once at least one wallpaper was read.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 从已安装的主题包加载的主题内容：标题是包的名称，项是主题XML中wallpapers下列出的图片
 */
public class LocalThemeContent extends ThemeContent {
    // 主题包的名称
    private CharSequence title;

    // 壁纸项
    private final List<Item> items = new ArrayList<Item>();

    LocalThemeContent(ThemeTarget target, Context context, ThemeLoaderConfig config) {
        super(target, context, config);
    }

    @Override
    public CharSequence getTitle() {
        return title;
    }

    @Override
    public List<Item> getItems() {
        return items;
    }

    /**
     * Reads the target package's label and the drawables its apus_theme_launcher XML lists under
     * wallpapers, in order. A missing package or XML, or an unreadable XML, throws ThemeException.
     */
    @Override
    protected void load() throws ThemeException {
        final String packageName = getTarget().getPackageName();
        final PackageManager pm = context.getPackageManager();
        final Resources res;
        try {
            final ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            // The other package's Resources are needed because the XML and drawable ids belong to
            // it, not to this app.
            res = pm.getResourcesForApplication(info);
            title = pm.getApplicationLabel(info);
        } catch (PackageManager.NameNotFoundException e) {
            throw new ThemeException(e);
        }

        // getIdentifier gives 0 when the package has no such XML resource.
        final int xmlId = res.getIdentifier("apus_theme_launcher", "xml", packageName);
        if (xmlId == 0) {
            throw new ThemeException("no apus_theme_launcher in " + packageName);
        }

        final XmlResourceParser parser = res.getXml(xmlId);
        try {
            // Tracks whether the parser is inside wallpapers, so item tags elsewhere in the file
            // are ignored.
            boolean readWallpaper = false;
            int event;
            while ((event = parser.next()) != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    final String name = parser.getName();
                    if (name.equals("wallpapers")) {
                        readWallpaper = true;
                    } else if (name.equals("item") && readWallpaper) {
                        // The item's only attribute is the drawable reference.
                        final WallpaperItem item = new WallpaperItem();
                        // index is the item's position among the wallpapers read, counting from 0.
                        item.index = items.size();
                        // The first attribute is read as a resource id, 0 when it holds none.
                        item.icon = res.getDrawable(parser.getAttributeResourceValue(0, 0));
                        items.add(item);
                    }
                } else if (event == XmlPullParser.END_TAG && parser.getName().equals("wallpapers")) {
                    // Leaving wallpapers stops collection; a second wallpapers section would
                    // resume it.
                    readWallpaper = false;
                }
            }
        } catch (XmlPullParserException e) {
            throw new ThemeException(e);
        } catch (IOException e) {
            throw new ThemeException(e);
        } finally {
            // The parser is closed on every path, including when a ThemeException is thrown.
            parser.close();
        }
    }

    @Override
    public boolean isAvailable() {
        // False before load and when the XML lists no wallpaper items.
        return !items.isEmpty();
    }

    static class WallpaperItem extends Item {
        @Override
        public Drawable getIcon() {
            return icon;
        }
    }
}
