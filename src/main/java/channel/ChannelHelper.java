/*
 * Reads the app's own manifest meta-data and returns the string stored under the CHANNEL key, or
 * null when the package lookup fails or no such entry exists.
 */
package channel;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 从 AndroidManifest 的 meta-data 读取分发渠道。
 */
public final class ChannelHelper {
    public static final String META_CHANNEL = "CHANNEL";

    private ChannelHelper() {
    }

    /** The manifest's channel, or null when it carries none. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the application declares no meta-data at all, so it is checked
            // before getString is called on it.
            return info.metaData != null ? info.metaData.getString(META_CHANNEL) : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
