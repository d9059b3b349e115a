/*
 * Intercepts calls on android.media.AudioRecord and, when the request data for the called method
 * resolves to a nonzero action, replaces the call's result so the real method does not run.
 * installHooks scans the class's declared methods once and hooks the native ones named in
 * AudioRecordMethod plus the non-native audioBuffSizeCheck. All of them share one HookCallback,
 * which routes them to beforeHookedMethod. The hook is bound to Permission.RECORD_AUDIO through
 * the BaseHook constructor.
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

public class AudioRecordHook  extends BaseHook {

    /**
     * installHooks looks up only index 0, and getTargetClasses hands out this same array instance.
     */
    private static final String[] TARGET_CLASSES = new String[] { "android.media.AudioRecord" };
    private static final String TAG = AudioRecordHook.class.getSimpleName();
    
    public static final AudioRecordHook create() {
        return new AudioRecordHook(Permission.RECORD_AUDIO);
    }
    
    private AudioRecordHook(Permission micPermission) {
        super(micPermission);
    }
    
    @Override
    public final Object[] getParameterTypes(String className, String methodName) {
        return null;
    }

    @Override
    public final String[] getHookedMethodNames(String methodName) {
        return null;
    }

    @Override
    public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {
        String action = param.method.getName();
        // The method name is both the key for the request data and the action passed to
        // resolveAction; zero lets the call through untouched.
        byte audioAction = RequestHelper.resolveAction(this.getRequestData(action), action);
        
        Logger.log(TAG, "RecAudio:: info: [" + action + "]");
        // Setting a result before the hooked method runs makes Xposed skip the real call and
        // return this value instead; a name matched by no branch below gets no result, so that
        // method still runs.
        if(audioAction!=0){
            // block access to device
            if (AudioRecordMethod.native_setup.name().equals(action)) {
                param.setResult(-1);
            } else if (AudioRecordMethod.native_start.name().equals(action)) {
                param.setResult(-1);
            } else if (AudioRecordMethod.native_read_in_byte_array.name().equals(action)) {
                param.setResult(-2);
            } else if (AudioRecordMethod.native_read_in_short_array.name().equals(action)) {
                param.setResult(-2);
            } else if (AudioRecordMethod.native_read_in_direct_buffer.name().equals(action)) {
                param.setResult(-2);
            } else if (AudioRecordMethod.native_set_marker_pos.name().equals(action)) {
                param.setResult(-2);
            } else if (AudioRecordMethod.native_get_marker_pos.name().equals(action)) {
                param.setResult(-1);
            } else if (AudioRecordMethod.native_set_pos_update_period.name().equals(action)) {
                param.setResult(-3);
            } else if (AudioRecordMethod.native_get_pos_update_period.name().equals(action)) {
                param.setResult(-1);
            } else if (AudioRecordMethod.native_get_min_buff_size.name().equals(action)) {
                param.setResult(1);
            } else if (AudioRecordMethod.audioBuffSizeCheck.name().equals(action)) {
                param.setResult(null);
            } 
        }        
    }

    @Override
    public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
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
        HookCallback callback = new HookCallback(this);
        Class<?> targetClass;
        try {
            // A null class loader makes findClass resolve through the boot class path; if the
            // class is absent, ClassNotFoundError is swallowed and nothing is hooked.
            targetClass = XposedHelpers.findClass(TARGET_CLASSES[0], null);
            Method[] methods = targetClass.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                try {
                    if (Modifier.isNative(methods[i].getModifiers())) {
                        // valueOf is called only as a check: a name not in AudioRecordMethod
                        // throws IllegalArgumentException, which is caught below, so the method is
                        // skipped before hookMethod.
                        AudioRecordMethod.valueOf(methods[i].getName());
                        XposedBridge.hookMethod(methods[i], callback);
                    } else {
                        // audioBuffSizeCheck is the one non-native method hooked; every other
                        // non-native method is left alone.
                        if(methods[i].getName().equals(AudioRecordMethod.audioBuffSizeCheck.name())) {
                            XposedBridge.hookMethod(methods[i], callback);
                        }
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
