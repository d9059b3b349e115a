/*
 * Intercepts native methods of android.hardware.Camera and, when the request data for the called
 * method resolves to a nonzero action, skips the real call by setting a null result. Before any
 * substitution it clears the camera's error callback through reflection. A blocked picture capture
 * passes a placeholder JPEG, loaded once when the hook is built, to the raw and JPEG picture
 * callbacks, and a blocked autofocus reports success to the registered autofocus callback.
 * Reflection failures are logged and the remaining steps still run. installHooks hooks only native
 * declared methods whose names are CameraMethod constants.
 */
package eu.mirirel.hooks.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;
import de.robv.android.xposed.XposedHelpers;

import eu.mirirel.app.data.Permission;
import eu.mirirel.app.service.RequestHelper;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookCallback;
import eu.mirirel.hooks.Logger;
import eu.mirirel.server.RequestData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class CameraHook extends BaseHook {

    private static final String[] TARGET_CLASSES = new String[] { "android.hardware.Camera" };
    /**
     * Private Camera fields read reflectively by invokePictureCallbacks in this order, so the raw
     * callback fires before the JPEG one.
     */
    private static final String[] CALLBACK_FIELDS = new String[] { "mRawImageCallback", "mJpegCallback" };    
    private static final String TAG = CameraHook.class.getSimpleName();
    
    /**
     * Filled once per instance by the constructor and passed unchanged to every picture callback;
     * it is null when the placeholder could not be loaded, and the callbacks then receive null
     * data.
     */
    private byte[] placeholderJpeg;
    
    public static final CameraHook create() {
        return new CameraHook(Permission.USE_CAMERA);
    }
    
    private CameraHook(Permission relatedPermission) {
        super(relatedPermission);
        this.placeholderJpeg = loadPlaceholderJpeg();        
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
        String methodName = param.method.getName();
        RequestData requestData = getRequestData(methodName);
        byte action;
        
        Logger.log(TAG, "Camera:: info: [" + methodName + "]");
        
        action = RequestHelper.resolveAction(requestData, methodName);
        if(action != 0){
            // RESET ERROR CALLBACK
            try {
                // mErrorCallback is cleared for every blocked method before the per-method branch,
                // so the app's error listener is detached from this Camera even for calls that are
                // only skipped.
                Field errCallbackField = Camera.class.getDeclaredField("mErrorCallback");
                errCallbackField.setAccessible(true);
                errCallbackField.set((Camera)param.thisObject, null);
            } catch (NoSuchFieldException e) {
                // Each reflective failure is only logged; the method-specific handling below runs
                // regardless.
                XposedBridge.log("Can't reset error callback - CAMERA");
                XposedBridge.log(e);
            } catch (IllegalAccessException e) {
                XposedBridge.log("Can't reset error callback - CAMERA");
                XposedBridge.log(e);
            } catch (IllegalArgumentException e) {
                XposedBridge.log("Can't reset error callback - CAMERA");
                XposedBridge.log(e);
            }
            // PROCESS preview methods
            if (CameraMethod.setPreviewDisplay.name().equals(methodName)){
                // A null result set in a before hook makes Xposed return without calling the real
                // method; every preview and capture branch here relies on that.
                param.setResult(null);
            } else if (CameraMethod.setPreviewTexture.name().equals(methodName)) {
                param.setResult(null);
            } else if (CameraMethod.startPreview.name().equals(methodName)) {
                param.setResult(null);
            } else if (CameraMethod._stopPreview.name().equals(methodName)) {
                param.setResult(null);
            } else if (CameraMethod.setHasPreviewCallback.name().equals(methodName)) {
                // skip
                param.setResult(null);
            } else if (CameraMethod._addCallbackBuffer.name().equals(methodName)) {
                // skip
                param.setResult(null);
            }else if (CameraMethod.sendRawCommand.name().equals(methodName)) {
                // skip
                param.setResult(null);
            }
            // PROCESS capture methods
            else if (CameraMethod.native_takePicture.name().equals(methodName)) {
                // skip the call
                param.setResult(null);
                // emulate successful capture and invoke callbacks
                invokePictureCallbacks((Camera)param.thisObject);
            } else if (CameraMethod._startFaceDetection.name().equals(methodName)) {
                // skip
                param.setResult(null);
            } else if (CameraMethod.native_autoFocus.name().equals(methodName)) {
                // skip the native call
                param.setResult(null);
                // we need to force autofocus
                Camera camera = (Camera)param.thisObject;
                // Stays null when the lock field cannot be read; the callback field is then read
                // without synchronizing.
                Object afLock = null;
                // get AutoFocusCallback lock object
                try {
                    Field afLockField = Camera.class.getDeclaredField("mAutoFocusCallbackLock");
                    afLockField.setAccessible(true);
                    afLock = afLockField.get(camera);                    
                } catch (NoSuchFieldException e) {
                    XposedBridge.log("ERROR - can't get lock-object");
                    XposedBridge.log(e);
                } catch (IllegalAccessException e) {
                    XposedBridge.log("ERROR - can't get lock-object");
                    XposedBridge.log(e);
                } catch (IllegalArgumentException e) {
                    XposedBridge.log("ERROR - can't get lock-object");
                    XposedBridge.log(e);
                }
                // fetch AutoFocusCallback and force call
                try {
                    Field afCallbackField = Camera.class.getDeclaredField("mAutoFocusCallback");
                    Camera.AutoFocusCallback afCallback;
                    afCallbackField.setAccessible(true);
                    if(afLock != null) {
                        // Only the read of the callback happens under the Camera's lock;
                        // onAutoFocus is called after the lock is released, on the thread that
                        // called autoFocus.
                        synchronized(afLock){
                            afCallback = (Camera.AutoFocusCallback)afCallbackField.get(camera);
                        }
                    }else{
                        afCallback = (Camera.AutoFocusCallback)afCallbackField.get(camera);
                    }
                    // With no registered callback nothing is reported; otherwise focus is always
                    // reported as successful.
                    if(afCallback != null) {
                        // invoke callback
                        afCallback.onAutoFocus(true, camera);
                    }                
                }catch (NoSuchFieldException e) {
                    XposedBridge.log("ERROR - can't force autofocus");
                    XposedBridge.log(e);
                } catch (IllegalAccessException e) {
                    XposedBridge.log("ERROR - can't force autofocus");
                    XposedBridge.log(e);
                } catch (IllegalArgumentException e) {
                    XposedBridge.log("ERROR - can't force autofocus");
                    XposedBridge.log(e);
                }
                
            }
            
        }
    }
    
    /**
     * Called from the native_takePicture branch after the real capture is skipped, so the
     * callbacks run synchronously on the thread that requested the picture. A failure to read one
     * field is logged and the loop moves on, so the JPEG callback still fires when the raw one
     * cannot be read.
     */
    private void invokePictureCallbacks(Camera camera) {
        for(int i=0; i<CALLBACK_FIELDS.length; i++) {
            try {
                Field callbackField = Camera.class.getDeclaredField(CALLBACK_FIELDS[i]);
                Camera.PictureCallback callback;
                callbackField.setAccessible(true);
                // Both callbacks get the same placeholder array instance, so a callback that
                // modifies it changes what the next callback and later captures see.
                callback = (Camera.PictureCallback)callbackField.get(camera);
                if(callback != null) {
                    // invoke callback with the placeholder image
                    callback.onPictureTaken(this.placeholderJpeg, camera);                    
                }
            } catch (NoSuchFieldException e) {
                XposedBridge.log("ERROR - Got exception while trying to invoke callbacks");
                XposedBridge.log(e);
            } catch (IllegalAccessException e) {
                XposedBridge.log("ERROR - Got exception while trying to invoke callbacks");
                XposedBridge.log(e);
            } catch (IllegalArgumentException e) {
                XposedBridge.log("ERROR - Got exception while trying to invoke callbacks");
                XposedBridge.log(e);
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
     * Decodes the image file into a Bitmap and re-encodes it as JPEG at quality 100, so any format
     * BitmapFactory understands ends up as JPEG bytes. Any Throwable yields null; for example, an
     * undecodable file makes decodeStream return null and the compress call throw, and that is
     * caught here.
     */
    private static byte[] loadPlaceholderJpeg() {
        FileInputStream fIn = null;
        ByteArrayOutputStream baOut = null;
        byte[] fileBytes;
        try {
            File imageFile = new File("/data/system/privacy.jpeg");
            fIn = new FileInputStream(imageFile);
            Bitmap bmp = BitmapFactory.decodeStream(fIn);
            baOut = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baOut);
            fileBytes = baOut.toByteArray();
        } catch (Throwable t) {
            XposedBridge
                    .log("ERROR - can't fetch image for camera");
            XposedBridge.log(t);

            // The streams are still closed below.
            fileBytes = null;
        }
        // Each stream is closed in its own try block, so a failing close of one still lets the
        // other be closed; close errors are ignored.
        try {
            if (fIn != null) {
                fIn.close();
            }
        } catch (Throwable t) {
            // ignore
        }
        try {
            if (baOut != null) {
                baOut.close();
            }
        } catch (Throwable t) {
            // ignore
        }
        return fileBytes;
    }

    /**
     * Overriden to create native callbacks directly.
     */
    @Override
    public final void installHooks() {
        HookCallback callback = new HookCallback(this);
        Class<?> targetClass;
        try {
            // A null class loader resolves through the boot class path; a missing class means no
            // camera hooks at all.
            targetClass = XposedHelpers.findClass(TARGET_CLASSES[0], null);
            Method[] methods = targetClass.getDeclaredMethods();
            for (int i = 0; i < methods.length; i++) {
                try {
                    if (Modifier.isNative(methods[i].getModifiers())) {
                        // valueOf acts as a filter: names outside CameraMethod throw
                        // IllegalArgumentException and are skipped, and non-native methods are
                        // never hooked even if their names match.
                        CameraMethod.valueOf(methods[i].getName());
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
