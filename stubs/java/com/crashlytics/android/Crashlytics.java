// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics kit): does nothing but exist.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
