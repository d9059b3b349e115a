/*
 * Intercepts native methods of android.media.MediaRecorder whose names are MediaRecorderMethod
 * constants and blocks them when either the microphone permission or the hook's own camera
 * permission resolves to a nonzero action. A blocked call is skipped with a null result, except
 * getMaxAmplitude, which returns -1.
 */
package eu.mirirel.hooks.media;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookCallback;
import eu.mirirel.hooks.Logger;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MediaRecorderHook extends BaseHook {

    private static final String TAG = MediaRecorderHook.class.getSimpleName();
    /**
     * Public, unlike the other hooks' arrays; getTargetClasses returns this same instance and
     * installHooks reads only index 0.
     */
    public static final String[] TARGET_CLASSES = new String[] { "android.media.MediaRecorder" };
    
    public static final MediaRecorderHook create() {
        return new MediaRecorderHook(Permission.USE_CAMERA);
    }
    
    private MediaRecorderHook(Permission relatedPermission) {
        super(relatedPermission);        
    }

    @Override
    public final Object[] getParameterTypes(String className, String methodName) {
        // NO ARGS
        return null;
    }

    @Override
    public final String[] getHookedMethodNames(String methodName) {
        // NO ALIASES
        return null;
    }

    @Override
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        String action = param.method.getName();
        
        // Audio request data is fetched explicitly for RECORD_AUDIO because this instance is bound
        // to USE_CAMERA; the plain getRequestData call below covers the camera side.
        byte micAction = RequestHelper.resolveAction(this.getRequestData(Permission.RECORD_AUDIO, action), action);
        
        Logger.log(TAG, "MediaRec:: info: [" + action + "]");
         
        
        // The second lookup is short-circuited: when the microphone action is already nonzero,
        // camera request data is never fetched.
        if((micAction!=0)
        || (RequestHelper.resolveAction(this.getRequestData(action), action)!=0)){
            // process request
            
            if (MediaRecorderMethod.getMaxAmplitude.name().equals(action)){
                param.setResult(-1);
            }else{
                // block access to device
                param.setResult(null);
            }
        }
    }

    @Override
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
        // not used.
    }

    @Override
    public final String[] getTargetClasses() {
        return TARGET_CLASSES;
    }

    /**
     * Overriden to create native callbacks directly.
     */
    @Override
    public final void installHooks() {
        // One HookCallback is shared by all hooked methods; beforeHookedMethod tells them apart by
        // method name.
        HookCallback callback = new HookCallback(this);
        Class<?> targetClass;
        try {
            targetClass = XposedHelpers.findClass(TARGET_CLASSES[0], null);
            Method[] methods = targetClass.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                try {
                    if (Modifier.isNative(methods[i].getModifiers())) {
                        // Names outside MediaRecorderMethod make valueOf throw
                        // IllegalArgumentException, so only matching native methods reach
                        // hookMethod.
                        MediaRecorderMethod.valueOf(methods[i].getName());
                        XposedBridge.hookMethod(methods[i], callback);
                    }
                } catch (IllegalArgumentException e) {
                    // ignore, method is not of interest.
                }
            }
        } catch (XposedHelpers.ClassNotFoundError e) {
            // ignore
        }
    }
}
