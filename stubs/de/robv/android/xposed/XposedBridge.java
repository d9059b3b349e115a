/*
 * Stand-in for the Xposed framework's XposedBridge (a host program, not rebuilt): it logs, keeps the hooks set on
 * each member and runs a call routed through it as the framework does on a device.
 */
package de.robv.android.xposed;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Unlike the framework, which patches the member itself so that every call runs its hooks, here
 * hooks run only for a call made through invokeHooked; they run in the order they were added, not
 * by priority, and log prints to standard output instead of the Xposed log.
 */
public final class XposedBridge {
    private static final Map<Member, List<XC_MethodHook>> HOOKS = new ConcurrentHashMap<Member, List<XC_MethodHook>>();

    private XposedBridge() {
    }

    public static void log(String text) {
        System.out.println("Xposed: " + text);
    }

    public static void log(Throwable t) {
        System.out.println("Xposed: " + t);
    }

    public static XC_MethodHook.Unhook hookMethod(Member member, XC_MethodHook callback) {
        List<XC_MethodHook> hooks = HOOKS.get(member);
        if (hooks == null) {
            hooks = new CopyOnWriteArrayList<XC_MethodHook>();
            HOOKS.put(member, hooks);
        }
        hooks.add(callback);
        return callback.new Unhook(member);
    }

    static void unhook(Member member, XC_MethodHook callback) {
        List<XC_MethodHook> hooks = HOOKS.get(member);
        if (hooks != null) {
            hooks.remove(callback);
        }
    }

    /** True when a hook is set on the member. */
    public static boolean isHooked(Member member) {
        List<XC_MethodHook> hooks = HOOKS.get(member);
        return hooks != null && !hooks.isEmpty();
    }

    /**
     * Runs a call of a hooked member: the before-hooks, then the original unless one of them set a result or a
     * throwable, then the after-hooks. A throw inside a hook is logged and the call goes on.
     */
    public static Object invokeHooked(Member member, Object thisObject, Object... args) throws Throwable {
        XC_MethodHook.MethodHookParam param = new XC_MethodHook.MethodHookParam();
        param.method = member;
        param.thisObject = thisObject;
        param.args = args;
        List<XC_MethodHook> hooks = HOOKS.get(member);
        Object[] callbacks = hooks == null ? new Object[0] : hooks.toArray();
        int ran = 0;
        for (; ran < callbacks.length; ran++) {
            try {
                ((XC_MethodHook) callbacks[ran]).beforeHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                param.clearResult();
                continue;
            }
            if (param.returnEarly) {
                ran++;
                break;
            }
        }
        if (!param.returnEarly) {
            try {
                param.setResult(invokeOriginalMethod(member, param.thisObject, param.args));
            } catch (InvocationTargetException e) {
                param.setThrowable(e.getCause());
            }
        }
        for (int i = ran - 1; i >= 0; i--) {
            Object lastResult = param.getResult();
            Throwable lastThrowable = param.getThrowable();
            try {
                ((XC_MethodHook) callbacks[i]).afterHookedMethod(param);
            } catch (Throwable t) {
                log(t);
                if (lastThrowable == null) {
                    param.setResult(lastResult);
                } else {
                    param.setThrowable(lastThrowable);
                }
            }
        }
        if (param.getThrowable() != null) {
            throw param.getThrowable();
        }
        return param.getResult();
    }

    /** Calls the member itself, without its hooks. */
    public static Object invokeOriginalMethod(Member member, Object thisObject, Object[] args)
            throws IllegalAccessException, InvocationTargetException, InstantiationException {
        if (member instanceof Method) {
            Method method = (Method) member;
            method.setAccessible(true);
            return method.invoke(thisObject, args);
        }
        Constructor<?> constructor = (Constructor<?>) member;
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }
}
