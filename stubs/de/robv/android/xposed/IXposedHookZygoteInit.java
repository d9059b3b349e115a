/*
 * Stand-in for the Xposed framework's zygote entry interface (a host program, not rebuilt).
 */
package de.robv.android.xposed;

public interface IXposedHookZygoteInit {

    void initZygote(StartupParam startupParam) throws Throwable;

    /**
     * Only the module path is kept here; the framework's StartupParam also says whether the system
     * server is starting.
     */
    final class StartupParam {
        public String modulePath;
    }
}
