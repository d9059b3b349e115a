/*
 * Stand-in for the Xposed framework's XC_MethodHook (a host program, not rebuilt): the callback a hook sets and
 * the parameters of the hooked call.
 */
package de.robv.android.xposed;

import java.lang.reflect.Member;

/**
 * Hooks take no priority here, unlike the framework, whose priority sets the order of hooks; this
 * param also lacks the framework's per-call extras.
 */
public abstract class XC_MethodHook {

    protected void beforeHookedMethod(MethodHookParam param) throws Throwable {
    }

    protected void afterHookedMethod(MethodHookParam param) throws Throwable {
    }

    public static final class MethodHookParam {
        public Member method;
        public Object thisObject;
        public Object[] args;
        private Object result;
        private Throwable throwable;
        boolean returnEarly;

        public Object getResult() {
            return result;
        }

        public void setResult(Object result) {
            this.result = result;
            this.throwable = null;
            this.returnEarly = true;
        }

        public Throwable getThrowable() {
            return throwable;
        }

        public void setThrowable(Throwable throwable) {
            this.throwable = throwable;
            this.result = null;
            this.returnEarly = true;
        }

        void clearResult() {
            result = null;
            throwable = null;
            returnEarly = false;
        }
    }

    public class Unhook {
        private final Member hookMethod;

        Unhook(Member hookMethod) {
            this.hookMethod = hookMethod;
        }

        public void unhook() {
            XposedBridge.unhook(hookMethod, XC_MethodHook.this);
        }
    }
}
