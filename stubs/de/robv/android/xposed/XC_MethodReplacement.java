/*
 * Stand-in for the Xposed framework's XC_MethodReplacement (a host program, not rebuilt): a hook that replaces the
 * hooked method.
 */
package de.robv.android.xposed;

/**
 * The framework's DO_NOTHING constant is missing here, and afterHookedMethod is not made final.
 */
public abstract class XC_MethodReplacement extends XC_MethodHook {

    @Override
    protected final void beforeHookedMethod(MethodHookParam param) throws Throwable {
        try {
            param.setResult(replaceHookedMethod(param));
        } catch (Throwable t) {
            param.setThrowable(t);
        }
    }

    protected abstract Object replaceHookedMethod(MethodHookParam param) throws Throwable;

    public static XC_MethodReplacement returnConstant(final Object result) {
        return new XC_MethodReplacement() {
            @Override
            protected Object replaceHookedMethod(MethodHookParam param) {
                return result;
            }
        };
    }
}
