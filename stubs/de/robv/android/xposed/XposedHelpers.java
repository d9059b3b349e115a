/*
 * Stand-in for the Xposed framework's XposedHelpers (a host program, not rebuilt): class lookup, hooking by name
 * and reflective calls.
 */
package de.robv.android.xposed;

import java.lang.reflect.Method;
import java.util.Arrays;

public final class XposedHelpers {

    private XposedHelpers() {
    }

    public static final class ClassNotFoundError extends Error {
        public ClassNotFoundError(Throwable cause) {
            super(cause);
        }
    }

    public static final class NoSuchMethodError extends Error {
        public NoSuchMethodError(String message) {
            super(message);
        }
    }

    /** Finds a class by name; canonical inner-class names (a.b.C.D) are tried as a.b.C$D too. */
    public static Class<?> findClass(String className, ClassLoader classLoader) {
        ClassLoader loader = classLoader != null ? classLoader : XposedHelpers.class.getClassLoader();
        String name = className;
        while (true) {
            try {
                return Class.forName(name, false, loader);
            } catch (ClassNotFoundException e) {
                int dot = name.lastIndexOf('.');
                if (dot < 0) {
                    throw new ClassNotFoundError(new ClassNotFoundException(className));
                }
                name = name.substring(0, dot) + '$' + name.substring(dot + 1);
            }
        }
    }

    /** Hooks the method of the given name; the last argument is the hook, the others the parameter types. */
    public static XC_MethodHook.Unhook findAndHookMethod(Class<?> clazz, String methodName, Object... typesAndCallback) {
        Class<?>[] types = new Class<?>[typesAndCallback.length - 1];
        for (int i = 0; i < types.length; i++) {
            Object type = typesAndCallback[i];
            types[i] = type instanceof Class ? (Class<?>) type : findClass((String) type, clazz.getClassLoader());
        }
        XC_MethodHook callback = (XC_MethodHook) typesAndCallback[typesAndCallback.length - 1];
        return XposedBridge.hookMethod(findMethodExact(clazz, methodName, types), callback);
    }

    public static XC_MethodHook.Unhook findAndHookMethod(String className, ClassLoader classLoader, String methodName,
                                                         Object... typesAndCallback) {
        return findAndHookMethod(findClass(className, classLoader), methodName, typesAndCallback);
    }

    /**
     * This stub also searches superclasses, while the framework looks only at methods declared by
     * the given class and throws if none is there.
     */
    public static Method findMethodExact(Class<?> clazz, String methodName, Class<?>... types) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(methodName, types);
                method.setAccessible(true);
                return method;
            } catch (java.lang.NoSuchMethodException ignored) {
            }
        }
        throw new NoSuchMethodError(clazz.getName() + '#' + methodName + Arrays.toString(types));
    }

    /** Calls the instance method of the given name whose parameters take the arguments, private ones included. */
    public static Object callMethod(Object obj, String methodName, Object... args) {
        // The first declared method, going up from the object's class, whose parameters take the
        // arguments is called, where the framework picks the best match; a throw inside it comes
        // out here as a RuntimeException, not the framework's InvocationTargetError.
        for (Class<?> c = obj.getClass(); c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(methodName) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    try {
                        return method.invoke(obj, args);
                    } catch (java.lang.reflect.InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        throw new NoSuchMethodError(obj.getClass().getName() + '#' + methodName);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            if (args[i] != null && !box(types[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == boolean.class) return Boolean.class;
        if (type == byte.class) return Byte.class;
        if (type == short.class) return Short.class;
        if (type == char.class) return Character.class;
        if (type == float.class) return Float.class;
        return Double.class;
    }

}
