/*
 * Shadows ServiceManager with a static map from name to binder. addService stores into the map,
 * and getService prefers a stored binder, falling back to Robolectric's own lookup. reset runs
 * between tests and from ModuleHost.boot. It clears the map and the parent shadow, ends animations
 * and listener registrations, empties Xposed's hook table, and drops the log store and the
 * settings database, so each boot starts with none of them.
 */
package eu.mirirel.host;

import android.os.IBinder;
import android.os.ServiceManager;

import de.robv.android.xposed.XposedBridge;

import eu.mirirel.gui.listeners.ScrollListenerRegistry;
import eu.mirirel.gui.listeners.TouchListenerRegistry;
import eu.mirirel.server.database.logs.LogBridge;
import eu.mirirel.server.database.logs.LogDatabase;
import eu.mirirel.server.database.manager.SettingsDatabase;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowServiceManager;

/** The host's service manager: keeps the services added, as system_server's does. */
@Implements(ServiceManager.class)
public class ShadowModuleServiceManager extends ShadowServiceManager {

    /**
     * Static, so it is shared by all threads and outlives a single call; only reset empties it.
     * Adding a name twice keeps the later binder.
     */
    private static final Map<String, IBinder> ADDED = new HashMap<String, IBinder>();

    @Implementation
    protected static void addService(String name, IBinder service) {
        ADDED.put(name, service);
    }

    @Implementation
    protected static IBinder getService(String name) {
        IBinder added = ADDED.get(name);
        // A name never added here falls through to the standard shadow's lookup.
        return added != null ? added : ShadowServiceManager.getService(name);
    }

    /** Between tests the phone restarts: the services, the module's hooks and listeners, its log store and its open settings database go. */
    @Resetter
    public static void reset() {
        ShadowServiceManager.reset();
        ADDED.clear();
        // Animations cut off by the last test's end would hold up the next ones.
        com.nineoldandroids.animation.ValueAnimator.clearAllAnimations();
        // A new process starts with no views' touch and scroll listeners registered.
        TouchListenerRegistry.getInstance().clearAll();
        ScrollListenerRegistry.getInstance().clearAll();
        try {
            // XposedBridge's private static HOOKS field is read as a Map and cleared, so isHooked
            // reports false until the next boot hooks again.
            Field hooks = XposedBridge.class.getDeclaredField("HOOKS");
            hooks.setAccessible(true);
            ((Map) hooks.get(null)).clear();
            // The log database is released, and LogBridge's static instance is set to null, so the
            // next getInstance no longer returns the old bridge.
            LogDatabase.release();
            Field logBridge = LogBridge.class.getDeclaredField("instance");
            logBridge.setAccessible(true);
            logBridge.set(null, null);
        } catch (ReflectiveOperationException e) {
            // A field that can't be found or reached stops the reset rather than leaving state
            // behind.
            throw new IllegalStateException(e);
        }
        try {
            // An IllegalStateException here means no settings database is open, and it is ignored.
            SettingsDatabase.getInstance().shutdown();
        } catch (IllegalStateException notOpen) {
        }
    }
}
