/*
 * Adapts a BaseHook to Xposed's callback type. Both phases forward to the hook and catch and log
 * every Throwable, so a failing hook never throws into the app whose method was hooked.
 */
package eu.mirirel.hooks;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

/**
 * Hands a hooked call to its hook. A throw inside the hook is logged and the original call goes on.
 */
public final class HookCallback extends XC_MethodHook {

    private final BaseHook hook;

    public HookCallback(BaseHook hook) {
        this.hook = hook;
    }

    @Override
    protected void beforeHookedMethod(MethodHookParam param) {
        try {
            hook.beforeHookedMethod(param);
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }

    @Override
    protected void afterHookedMethod(MethodHookParam param) {
        try {
            hook.afterHookedMethod(param);
        } catch (Throwable t) {
            XposedBridge.log(t);
        }
    }
}
