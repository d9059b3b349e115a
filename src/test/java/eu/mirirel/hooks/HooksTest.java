/*
 * Tests that the module's hooks on framework services change what an app sees according to the
 * per-permission mode stored for the current process. Each test builds the service under test,
 * stores a mode with store, and calls the method through call, which asserts the method is hooked
 * and then invokes it with its hooks. Modes can change between calls and take effect on the next
 * call. Media natives are hooked by hand with hookAsOnADevice. The interception path runs the call
 * on a second thread while the test answers the dialog.
 */
package eu.mirirel.hooks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.hardware.Camera;
import android.location.Criteria;
import android.location.ILocationListener;
import android.location.Location;
import android.location.LocationRequest;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.IRemoteCallback;
import android.os.SystemProperties;
import android.provider.Settings;
import android.system.ErrnoException;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.IPhoneStateListener;
import com.android.server.ConnectivityService;
import com.android.server.LocationManagerService;
import com.android.server.TelephonyRegistry;
import com.android.server.wifi.WifiService;

import de.robv.android.xposed.XposedBridge;

import eu.mirirel.R;
import eu.mirirel.app.data.DataType;
import eu.mirirel.app.data.Permission;
import eu.mirirel.hooks.media.AudioRecordHook;
import eu.mirirel.hooks.media.CameraHook;
import eu.mirirel.hooks.media.MediaRecorderHook;
import eu.mirirel.host.DeviceNativesRunner;
import eu.mirirel.host.ModuleHost;
import eu.mirirel.host.ShadowFrameworkValidator;
import eu.mirirel.host.ShadowModuleServiceManager;
import eu.mirirel.server.PrivacySettings;
import eu.mirirel.server.ServerLocator;
import eu.mirirel.server.TraceData;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import libcore.io.Posix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBinder;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

@RunWith(DeviceNativesRunner.class)
@Config(shadows = {ShadowModuleServiceManager.class, ShadowFrameworkValidator.class})
public class HooksTest {

    @Before
    public void boot() throws Throwable {
        // Runs before each test; every call below asserts its method is hooked, which relies on
        // this boot.
        ModuleHost.boot();
    }

    /** Stores the app's mode for the permission through the settings server, with the custom values given. */
    private static void store(Permission permission, int mode, String... latitudeLongitude) throws Exception {
        // Without the ask flag, interception for the permission is switched off.
        store(permission, mode, false, latitudeLongitude);
    }

    /** As store, and with ask the user is asked at each call. */
    private static void store(Permission permission, int mode, boolean ask, String... latitudeLongitude) throws Exception {
        // Settings are kept per process name. An entry already in the database is updated, so
        // options stored earlier in a test stay in force; a missing entry, or one not yet stored,
        // starts fresh.
        String process = ActivityThread.currentProcessName();
        PrivacySettings app = ServerLocator.getSettingsServer().getSettings(process);
        if (app == null || !app.isInDatabase()) {
            app = new PrivacySettings(process);
        }
        app.setOption(permission, (byte) mode);
        // Interception is always rewritten, so a later store without ask turns asking off again.
        app.setInterception(permission, ask);
        // Custom coordinates are written only when exactly two values are given, latitude first;
        // any other count leaves stored coordinates unchanged.
        if (latitudeLongitude.length == 2) {
            app.setCustomValue(DataType.GPS_NETWORK_LATIDUDE, latitudeLongitude[0]);
            app.setCustomValue(DataType.GPS_NETWORK_LONGITUDE, latitudeLongitude[1]);
        }
        ServerLocator.getSettingsServer().saveSettings(app, new TraceData((short) 1, (short) 42, 1L));
    }

    private static Method method(Class<?> type, String name, Class<?>... parameterTypes) throws Exception {
        return type.getDeclaredMethod(name, parameterTypes);
    }

    /** Calls the method as the app would, through the hooks the module installed on it. */
    private static Object call(Method method, Object target, Object... args) throws Throwable {
        // Fails the test instead of running the plain method when no hook is on it.
        assertTrue(method.getName() + " is hooked", XposedBridge.isHooked(method));
        return XposedBridge.invokeHooked(method, target, args);
    }

    /** An app's location listener. */
    private static final class Fixes extends ILocationListener.Stub {
        /**
         * Collects every fix delivered to this listener, in delivery order; the other callbacks do
         * nothing.
         */
        final List<Location> locations = new ArrayList<Location>();

        @Override
        public void onLocationChanged(List<Location> delivered, IRemoteCallback onComplete) {
            locations.addAll(delivered);
        }

        @Override
        public void onProviderEnabledChanged(String provider, boolean enabled) {
        }

        @Override
        public void onFlushComplete(int requestCode) {
        }
    }

    @Test
    public void locationIsTheRealOneTheCustomOneOrNone() throws Throwable {
        LocationManagerService service = new LocationManagerService();
        Location real = new Location("gps");
        real.setLatitude(1.5);
        // A real fix at latitude 1.5 is reported before any mode is stored, so the service has a
        // last location to return.
        service.reportLocation(real, false);
        LocationRequest request = LocationRequest.createFromDeprecatedProvider("gps", 0, 0, false);
        Method getLastLocation = method(LocationManagerService.class, "getLastLocation", LocationRequest.class, String.class);
        Method getString = method(Settings.Secure.class, "getString", ContentResolver.class, String.class);
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The phone type is set to GSM before any hooked call and stays so up to the
        // getCellLocation check at the end.
        shadowOf(telephony).setCurrentPhoneType(SubscriptionManager.getDefaultSubscriptionId(), TelephonyManager.PHONE_TYPE_GSM);
        Method getProviders = method(LocationManagerService.class, "getProviders", Criteria.class, boolean.class);
        Method getBestProvider = method(LocationManagerService.class, "getBestProvider", Criteria.class, boolean.class);
        Criteria lowPower = new Criteria();
        lowPower.setPowerRequirement(Criteria.POWER_LOW);
        store(Permission.GPS_AND_NETWORK_LOCATION, 0);
        // Mode 0 passes results through: the real last location, the providers that fit the
        // low-power criteria, and gps as the best provider.
        assertEquals(1.5, ((Location) call(getLastLocation, service, request, "app")).getLatitude(), 0);
        assertEquals(Arrays.asList("network"), call(getProviders, service, lowPower, true));
        assertEquals("gps", call(getBestProvider, service, new Criteria(), true));

        // Mode 2 with custom coordinates 48.1 and 11.5: after one reported fix the listener holds
        // two fixes, and the second carries the custom coordinates instead of the real ones.
        store(Permission.GPS_AND_NETWORK_LOCATION, 2, "48.1", "11.5");
        Fixes fixes = new Fixes();
        Method requestUpdates = method(LocationManagerService.class, "requestLocationUpdates", LocationRequest.class,
                ILocationListener.class, PendingIntent.class, String.class);
        call(requestUpdates, service, request, fixes, null, "app");
        service.reportLocation(real, false);
        assertEquals(2, fixes.locations.size());
        assertEquals(48.1, fixes.locations.get(1).getLatitude(), 0);
        assertEquals(11.5, fixes.locations.get(1).getLongitude(), 0);
        // The listener is registered a second time and removed once; a later report must deliver
        // nothing more, so removal must undo both registrations.
        call(requestUpdates, service, request, fixes, null, "app");
        call(method(LocationManagerService.class, "removeUpdates", ILocationListener.class, PendingIntent.class, String.class),
                service, fixes, null, "app");
        int delivered = fixes.locations.size();
        service.reportLocation(real, false);
        assertEquals("a listener requested twice and removed gets no more fixes", delivered, fixes.locations.size());
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Under mode 2 the secure setting lists gps as allowed and network reports enabled.
        assertEquals("gps", call(getString, null, resolver, "location_providers_allowed"));
        assertEquals(true, call(method(Settings.Secure.class, "isLocationProviderEnabled", ContentResolver.class, String.class),
                null, resolver, "network"));

        // Mode 3 gives a last location whose latitude differs from the real 1.5.
        store(Permission.GPS_AND_NETWORK_LOCATION, 3);
        Location random = (Location) call(getLastLocation, service, request, "app");
        assertNotEquals(1.5, random.getLatitude(), 0);

        // Mode 1 empties everything: gps is disabled, there are no providers, the best provider is
        // an empty string and the cell location is empty.
        store(Permission.GPS_AND_NETWORK_LOCATION, 1);
        assertEquals(false, call(method(LocationManagerService.class, "isProviderEnabled", String.class), service, "gps"));
        assertEquals(Collections.emptyList(), call(getProviders, service, lowPower, true));
        assertEquals("", call(getBestProvider, service, new Criteria(), true));
        assertTrue(((CellLocation) call(method(TelephonyManager.class, "getCellLocation"), telephony)).isEmpty());
    }

    /** An app's listener for calls, as the app's TelephonyManager registers it. */
    private static final class Calls extends PhoneStateListener {
        /**
         * Last caller number passed to onCallStateChanged; null until a call state arrives.
         */
        String number;

        Calls() {
            // The executor runs each callback on the calling thread, so number is set before the
            // hooked callback returns and the asserts see it at once.
            super(new Executor() {
                @Override
                public void execute(Runnable command) {
                    command.run();
                }
            });
        }

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            number = incomingNumber;
        }
    }

    @Test
    public void telephonyPropertiesAndCallerNumbersAreEmptied() throws Throwable {
        // The property read through native_get starts with a real value, so an emptied result can
        // be told apart from a missing property.
        ShadowSystemProperties.override("gsm.operator.alpha", "RealTel");
        Method nativeGet = method(SystemProperties.class, "native_get", String.class);
        TelephonyRegistry registry = new TelephonyRegistry(RuntimeEnvironment.getApplication(), new TelephonyRegistry.ConfigurationProvider());
        Calls calls = new Calls();
        // Arguments in listen's order, with index 4 holding the listener's binder callback. The
        // array is cloned before the first call because the hook replaces index 4 in place with
        // its proxy. The clone lets the second call start from the original callback.
        Object[] listen = {false, false, RuntimeEnvironment.getApplication().getPackageName(), null, calls.callback, new HashSet<Integer>(), false, 0};
        Object[] listenAgain = listen.clone();
        Method listenMethod = method(TelephonyRegistry.class, "listen", boolean.class, boolean.class, String.class, String.class,
                IPhoneStateListener.class, Set.class, boolean.class, int.class);
        // The calling uid is set to the app's own for both listen calls and reset to the default
        // afterwards.
        ShadowBinder.setCallingUid(RuntimeEnvironment.getApplication().getApplicationInfo().uid);
        call(listenMethod, registry, listen);
        call(listenMethod, registry, listenAgain);
        ShadowBinder.reset();
        IPhoneStateListener registered = (IPhoneStateListener) listen[4];
        // Listening again with the original callback must yield the same proxy that was registered
        // first.
        assertSame("listening again keeps the registered proxy", registered, listenAgain[4]);
        // Mode 0 on both permissions: the property and the caller number come through unchanged.
        store(Permission.NETWORK_INFO, 0);
        store(Permission.INCOMING_CALL_NUMBER, 0);
        assertEquals("RealTel", call(nativeGet, null, "gsm.operator.alpha"));
        registered.onLegacyCallStateChanged(1, "5551234");
        assertEquals("5551234", calls.number);

        // Mode 1 on both: the property reads as an empty string and the listener gets an empty
        // caller number through the same proxy.
        store(Permission.NETWORK_INFO, 1);
        store(Permission.INCOMING_CALL_NUMBER, 1);
        assertEquals("", call(nativeGet, null, "gsm.operator.alpha"));
        registered.onLegacyCallStateChanged(1, "5551234");
        assertEquals("", calls.number);
    }

    /**
     * Robolectric makes the framework's native functions Java ones, which the media hooks' installers (natives only)
     * pass by; this hooks the functions as those installers do on a device.
     */
    private static void hookAsOnADevice(BaseHook hook, Method... natives) {
        for (Method function : natives) {
            // Each native gets its own HookCallback, all wrapping the same hook object.
            XposedBridge.hookMethod(function, new HookCallback(hook));
        }
    }

    @Test
    public void theCameraTakesThePlaceholderAndRecordingIsRefused() throws Throwable {
        Method minBufferSize = method(AudioRecord.class, "native_get_min_buff_size", int.class, int.class, int.class);
        Method takePicture = method(Camera.class, "native_takePicture", int.class);
        Method autoFocus = method(Camera.class, "native_autoFocus");
        Method amplitude = method(MediaRecorder.class, "getMaxAmplitude");
        hookAsOnADevice(AudioRecordHook.create(), minBufferSize);
        hookAsOnADevice(CameraHook.create(), takePicture, autoFocus);
        hookAsOnADevice(MediaRecorderHook.create(), amplitude);
        // Mode 0 first, so the real minimum buffer size is read. Under mode 1 the result must be
        // 1, and the later check that the real size is not 1 keeps that assertion meaningful.
        store(Permission.RECORD_AUDIO, 0);
        int realSize = (Integer) call(minBufferSize, null, 44100, 16, 2);

        store(Permission.RECORD_AUDIO, 1);
        store(Permission.USE_CAMERA, 1);
        assertEquals(1, call(minBufferSize, null, 44100, 16, 2));
        assertNotEquals(1, realSize);
        final List<Object> delivered = new ArrayList<Object>();
        Camera camera = Camera.open();
        // The callbacks are set on the camera's fields directly. The picture callback records the
        // data, or a marker string when data is null; the focus callback records its result.
        ReflectionHelpers.setField(camera, "mJpegCallback", new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera taken) {
                delivered.add(data == null ? "no placeholder file" : data);
            }
        });
        ReflectionHelpers.setField(camera, "mAutoFocusCallback", new Camera.AutoFocusCallback() {
            @Override
            public void onAutoFocus(boolean success, Camera focused) {
                delivered.add(success);
            }
        });
        // Under USE_CAMERA mode 1 both calls must deliver, one picture entry followed by a
        // successful focus, and under RECORD_AUDIO mode 1 the recorder's amplitude reads -1.
        call(takePicture, camera, 0x100);
        call(autoFocus, camera);
        assertEquals(2, delivered.size());
        assertEquals(true, delivered.get(1));
        assertEquals(-1, call(amplitude, new MediaRecorder()));
    }

    @Test
    public void networkStateIsFakedAndSwitchingRefused() throws Throwable {
        // Robolectric skips NetworkInfo's static initializer, without which a new NetworkInfo throws.
        ReflectionHelpers.callStaticMethod(NetworkInfo.class, "__staticInitializer__");
        ConnectivityService connectivity = new ConnectivityService(RuntimeEnvironment.getApplication());
        // The Wi-Fi service is built around an info whose SSID is home, which the getter returns
        // in quotes under mode 0.
        WifiService wifi = new WifiService(new WifiInfo.Builder().setSsid("home".getBytes()).build());
        Method activeNetwork = method(ConnectivityService.class, "getActiveNetworkInfo");
        Method connection = method(WifiService.class, "getConnectionInfo");
        store(Permission.NETWORK_STATE, 0);
        store(Permission.WIFI_INFO, 0);
        assertTrue(((NetworkInfo) call(activeNetwork, connectivity)).isConnected());
        assertEquals("\"home\"", ((WifiInfo) call(connection, wifi)).getSSID());

        // Mode 1 on network state and Wi-Fi info, plus refusal of both switches. The expected
        // results are no connection, the unknown SSID, mobile data left enabled, Wi-Fi enabling
        // refused with false and its state left disabled. The service messenger is still returned.
        store(Permission.NETWORK_STATE, 1);
        store(Permission.WIFI_INFO, 1);
        store(Permission.SWITCH_MOBILE_NETWORK_STATE, 1);
        store(Permission.SWITCH_WIFI_STATE, 1);
        assertFalse(((NetworkInfo) call(activeNetwork, connectivity)).isConnected());
        assertEquals(WifiManager.UNKNOWN_SSID, ((WifiInfo) call(connection, wifi)).getSSID());
        call(method(ConnectivityService.class, "setMobileDataEnabled", boolean.class), connectivity, false);
        assertTrue(connectivity.getMobileDataEnabled());
        assertEquals(false, call(method(WifiService.class, "setWifiEnabled", boolean.class), wifi, true));
        assertEquals(WifiManager.WIFI_STATE_DISABLED, wifi.getWifiEnabledState());
        assertNotNull(call(method(WifiService.class, "getWifiServiceMessenger"), wifi));
    }

    @Test
    public void externalStorageIsRefusedWhenTheSettingOrTheUserSaysSo() throws Throwable {
        final Method open = method(Posix.class, "open", String.class, int.class, int.class);
        final Posix posix = new Posix();
        // Mode 1 refuses opening a path under /sdcard with ErrnoException. A path outside it
        // passes through to the real native open, which this runner lacks, so it throws
        // UnsatisfiedLinkError.
        store(Permission.READ_EXTERNAL_STORAGE, 1);
        try {
            call(open, posix, "/sdcard/notes.txt", 0, 0);
            fail("opened external storage");
        } catch (ErrnoException refused) {
        }
        try {
            call(open, posix, "/data/data/app/notes.txt", 0, 0);
            fail("no native library here");
        } catch (UnsatisfiedLinkError reachedTheDevice) {
        }

        // Mode 0 with ask on, so the call waits for the user's answer. It runs on its own thread
        // so that this thread can press deny in the dialog. The refusal comes back as the task's
        // result, and the five-second limit keeps the test from hanging if no answer arrives.
        store(Permission.READ_EXTERNAL_STORAGE, 0, true);
        ModuleHost.interceptionOn();
        FutureTask<Object> asked = new FutureTask<Object>(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                try {
                    return HooksTest.call(open, posix, "/sdcard/notes.txt", 0, 0);
                } catch (Throwable refused) {
                    return refused;
                }
            }
        });
        new Thread(asked).start();
        ModuleHost.shownDialog().findViewById(R.id.interceptionButtonDeny).performClick();
        assertTrue(asked.get(5, TimeUnit.SECONDS) instanceof ErrnoException);
    }
}
