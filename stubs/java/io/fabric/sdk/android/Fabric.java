// Stand-in for Fabric's io.fabric.sdk.android.Fabric (the Fabric SDK is not available):
// with() starts nothing and reports nothing.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    private static final Fabric INSTANCE = new Fabric();

    private Fabric() {
    }

    public static Fabric with(Context context, Kit... kits) {
        // Ignores both arguments; Fabric initialises kits.
        return INSTANCE;
    }
}
