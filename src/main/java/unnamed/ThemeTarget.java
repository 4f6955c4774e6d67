/*
 * Value object identifying a theme source by type, package name and optional resource Uri. It has
 * two wire forms: a JSON string for the IThemeExternal calls and a Parcel for Parcelable
 * transport. Both constructors are private, so instances come only from ofPackage, fromJson or
 * CREATOR, and EMPTY is the shared instance for type -1.
 */
package unnamed;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * 表示一个主题目标，支持序列化和反序列化
 */
public class ThemeTarget implements Parcelable {

    private static final String TAG = ThemeTarget.class.getSimpleName();

    // 空的Target,用于表示还没创建主题类，类型为-1
    public static final ThemeTarget EMPTY;

    public static final Parcelable.Creator<ThemeTarget> CREATOR
            = new Creator<ThemeTarget>() {
        @Override
        public ThemeTarget createFromParcel(Parcel source) {
            return parseParcel(source);
        }

        @Override
        public ThemeTarget[] newArray(int size) {
            return createArray(size);
        }

        // Any exception while reading gives null instead of being thrown, so createFromParcel can
        // return null.
        public ThemeTarget parseParcel(Parcel source) {
            ThemeTarget target = null;
            try {
                target = new ThemeTarget(source);
            } catch (Exception e) {
                // ignore
            }
            return target;
        }

        public ThemeTarget[] createArray(int size) {
            return new ThemeTarget[size];
        }
    };


    // 资源路径
    private Uri path;
    // 主题来源类型
    private int type;
    // 主题来源包名
    private String packageName;

    static {
        EMPTY = new ThemeTarget();
        // 0xffffffff is the int -1, the type that fromJson and equals treat as empty.
        EMPTY.type = 0xffffffff;
    }

    /**
     * target应该由此类创建，不允许用户直接创建直接初始化target。
     */
    private ThemeTarget() {
        // New targets default to type 0, the same type that ofPackage sets.
        this.type = 0;
    }

    /**
     * Reads type, package name and path in the order writeToParcel writes them; a null path string
     * leaves path null.
     */
    private ThemeTarget(Parcel in) {
        type = in.readInt();
        packageName = in.readString();
        final String path = in.readString();
        if (path != null) {
            this.path = Uri.parse(path);
        }
    }

    /**
     * 根据APK包名来获取
     *
     * @param packageName APK包名
     * @return 返回的ThemeTarget
     */
    public static ThemeTarget ofPackage(String packageName) {
        ThemeTarget target = new ThemeTarget();
        target.packageName = packageName;
        target.type = 0;
        return target;
    }

    /**
     * Convert json string to ThemeTarget, null on failure
     */
    static ThemeTarget fromJson(String json) {
        ThemeTarget themeTarget = null;
        try {
            final JSONObject jsonObject = new JSONObject(json);
            // getInt throws when "t" is missing or cannot be read as an int, which makes the whole
            // result null.
            final int type = jsonObject.getInt("t");

            // Any JSON whose t is -1 returns the shared EMPTY instance, ignoring p and path.
            if (type == -1) {
                themeTarget = EMPTY;
            } else {
                themeTarget = new ThemeTarget();

                themeTarget.type = type;
                // p and path are optional; a missing key leaves its field null.
                themeTarget.packageName = jsonObject.optString("p", null);
                final String uri = jsonObject.optString("path", null);
                if (uri != null) {
                    themeTarget.path = Uri.parse(uri);
                }
            }
        } catch (Exception e) {
            themeTarget = null;
        }

        return themeTarget;
    }

    public int getType() {
        return type;
    }

    /**
     * @return 主题资源的Uri
     */
    public Uri getPath() {
        return path;
    }

    /**
     * @return 主题来源包名
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * 将target序列化为json字符串
     */
    public String toJson() {
        // Returns null only if building the JSON throws. Null fields are omitted, so
        // ofPackage("a.b") gives {"t":0,"p":"a.b"}, which fromJson reads back into an equal
        // target.
        String json = null;
        try {
            final JSONObject jsonObject = new JSONObject();

            jsonObject.put("t", type);
            if (packageName != null) {
                jsonObject.put("p", packageName);
            }
            if (path != null) {
                jsonObject.put("path", path.toString());
            }

            json = jsonObject.toString();
        } catch (Exception e) {
            // ignore
        }

        return json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        ThemeTarget other = (ThemeTarget) obj;

        // Two type -1 targets are equal whatever their path and package. For other types, path and
        // package must both match, with null matching only null.
        if (type != other.type) {
            return false;
        } else if (type == -1) {
            return true;
        }
        if (path == null) {
            if (other.path != null)
                return false;
        } else if (!path.equals(other.path))
            return false;
        if (packageName == null) {
            if (other.packageName != null)
                return false;
        } else if (!packageName.equals(other.packageName))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((path == null) ? 0 : path.hashCode());
        result = prime * result
                + ((packageName == null) ? 0 : packageName.hashCode());
        result = prime * result + type;
        return result;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must stay in step with the Parcel constructor; path is written as
        // its string, or as null.
        dest.writeInt(type);
        dest.writeString(packageName);
        dest.writeString(path == null ? null : path.toString());
    }

}
