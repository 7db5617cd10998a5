// Stand-in for io.fabric.sdk.android.Kit (Fabric): the base of the kits passed to Fabric.with.
package io.fabric.sdk.android;

public abstract class Kit {
}
