/*
 * Stand-in for Fabric (io.fabric.sdk.android), which is not served here. There is no Fabric
 * backend: with(context, kits...) only records the kits in the one process-wide Fabric (a kit of a
 * class already recorded is not added again) and returns it.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class Fabric {
    private static Fabric singleton;

    private final Context context;
    private final List<Kit> kits = new ArrayList<>();

    private Fabric(Context context) {
        this.context = context;
    }

    public static synchronized Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric(context.getApplicationContext());
        }
        for (Kit kit : kits) {
            if (singleton.getKit(kit.getClass()) == null) {
                singleton.kits.add(kit);
            }
        }
        return singleton;
    }

    private Kit getKit(Class<? extends Kit> kitClass) {
        for (Kit kit : kits) {
            if (kit.getClass() == kitClass) {
                return kit;
            }
        }
        return null;
    }
}
