/*
 * Stand-in for the Xposed framework's XC_LoadPackage (a host program, not rebuilt): what the framework tells a
 * module when a package is loaded.
 */
package de.robv.android.xposed.callbacks;

public final class XC_LoadPackage {

    private XC_LoadPackage() {
    }

    /**
     * The framework's param also carries the application info and whether this is the first
     * application of the process; this stub keeps only these fields.
     */
    public static final class LoadPackageParam {
        public String packageName;
        public String processName;
        public ClassLoader classLoader;
    }
}
