// Stand-in for com.crashlytics.android.Crashlytics (the Crashlytics SDK is not available):
// a Fabric kit that collects and sends nothing.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

/**
 * Has no members, unlike the real Crashlytics kit, which also offers logging calls such as
 * logException.
 */
public class Crashlytics extends Kit {
}
