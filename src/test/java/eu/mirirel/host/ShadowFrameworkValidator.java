/*
 * Shadows FrameworkValidatorXposed.isModuleActive. The shadow looks up the real method and, only
 * when XposedBridge has a hook on it, runs the hooked call and returns its result; with no hook it
 * returns false.
 */
package eu.mirirel.host;

import de.robv.android.xposed.XposedBridge;

import eu.mirirel.apicheck.FrameworkValidatorXposed;

import java.lang.reflect.Method;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Routes the app's module check through the hooks the entry set on it, as Xposed does; unhooked it answers as the original. */
@Implements(FrameworkValidatorXposed.class)
public class ShadowFrameworkValidator {

    @Implementation
    protected static boolean isModuleActive() throws Throwable {
        Method method = FrameworkValidatorXposed.class.getMethod("isModuleActive");
        return XposedBridge.isHooked(method) && (Boolean) XposedBridge.invokeHooked(method, null);
    }
}
