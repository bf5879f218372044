/*
 * Reports whether the device's Wi-Fi radio is switched on, which is not the same as being
 * connected to a network.
 */
package aldator.music.player.utils;

import android.content.Context;
import android.net.wifi.WifiManager;

public class NetUtil {

    public static boolean wifiEnabled(Context context) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }
}
