/*
 * Wraps MATCH_DEFAULT_ONLY as ResolveInfoFlags, which limits intent resolution to activities in
 * the default category.
 */
package fr.cytelix.solica.controller;

import android.content.pm.PackageManager;

public abstract class PackageResolveFlags {

    public static PackageManager.ResolveInfoFlags getResolveFlags() {
        return PackageManager.ResolveInfoFlags.of(PackageManager.MATCH_DEFAULT_ONLY);
    }
}
