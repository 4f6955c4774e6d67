/*
 * Carries one app entry across processes through a Parcel. A Parcel has no field names, so the
 * Parcel constructor and writeToParcel must read and write the same fields in the same order with
 * matching types. Adding or moving a field means changing both methods. CREATOR is what the
 * framework uses to rebuild instances.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 可通过Parcel传递的App信息
 */
public class AppInfo implements Parcelable {
    public static int sVersion = 2;
    /**
     * Used by the framework to unmarshal single AppInfo objects and typed arrays of them.
     */
    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override
        public AppInfo createFromParcel(Parcel source) {
            return new AppInfo(source);
        }

        @Override
        public AppInfo[] newArray(int size) {
            return new AppInfo[size];
        }
    };
    public int type;
    public String packageName;
    public String name;
    public String iconUrl;
    public long size;
    public String downloadUrl;
    public String md5;
    public String savePath;
    public long firstSeenTime;
    public long lastUpdateTime;
    public int status;
    public String versionName;
    public String description;
    public String author;
    public String category;
    public long downloadCount;
    public String extra1;
    public String extra2;
    public String extra3;
    public String extra4;

    public String extra5;

    public List<String> tags;
    public boolean enabled;

    public AppInfo() {
    }

    public AppInfo(Parcel source) {
        // read in
        type = source.readInt();
        packageName = source.readString();
        name = source.readString();
        iconUrl = source.readString();
        size = source.readLong();
        downloadUrl = source.readString();
        md5 = source.readString();
        savePath = source.readString();

        // tags is written right after savePath, so it is read here rather than in
        // field-declaration order; readStringList fills an existing list, which is why one is
        // created first.
        tags = new ArrayList<>();
        source.readStringList(tags);
        firstSeenTime = source.readLong();
        lastUpdateTime = source.readLong();
        status = source.readInt();

        versionName = source.readString();
        description = source.readString();
        author = source.readString();
        category = source.readString();
        downloadCount = source.readLong();

        extra1 = source.readString();
        extra2 = source.readString();
        extra3 = source.readString();
        extra4 = source.readString();

        // The flag travels as a one-element boolean array on both sides, so the read must also use
        // an array of length one.
        boolean enabledArray[] = new boolean[1];
        source.readBooleanArray(enabledArray);
        enabled = enabledArray[0];

        // extra5 comes last on both sides, after the flag, not next to the other extras.
        extra5 = source.readString();
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // write out
        dest.writeInt(type);
        dest.writeString(packageName);
        dest.writeString(name);
        dest.writeString(iconUrl);
        dest.writeLong(size);
        dest.writeString(downloadUrl);
        dest.writeString(md5);
        dest.writeString(savePath);
        dest.writeStringList(tags);
        dest.writeLong(firstSeenTime);
        dest.writeLong(lastUpdateTime);
        dest.writeInt(status);
        dest.writeString(versionName);
        dest.writeString(description);
        dest.writeString(author);
        dest.writeString(category);
        dest.writeLong(downloadCount);
        dest.writeString(extra1);
        dest.writeString(extra2);
        dest.writeString(extra3);
        dest.writeString(extra4);

        // Mirrors the one-element array read in the Parcel constructor.
        boolean enabledArray[] = new boolean[1];
        enabledArray[0] = enabled;
        dest.writeBooleanArray(enabledArray);

        dest.writeString(extra5);
    }
}
