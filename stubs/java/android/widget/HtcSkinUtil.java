/*
 * Stand-in for the device framework's HtcSkinUtil (the device is not rebuilt here): a skin drawable
 * is the device resource package's drawable of that name, when it holds one.
 */
package android.widget;

import android.content.Context;

public class HtcSkinUtil {
    private static final String DEVICE_PACKAGE = "com.htc";

    public static int getDrawableResIdentifier(Context context, String name, int defId) {
        int id = context.getResources().getIdentifier(name, "drawable", DEVICE_PACKAGE);
        return id != 0 ? id : defId;
    }
}
