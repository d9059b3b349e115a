/*
 * Intercepts calls into LocationManagerService and, for each call, leaves it alone, blocks it or
 * substitutes fixed or random coordinates, depending on the action resolved for the caller.
 * getHookedMethodNames and getParameterTypes both branch on Build.VERSION.SDK_INT, so each method
 * name is paired with the signature it has on the running platform level; beforeHookedMethod then
 * dispatches on the method name alone. Listener registrations are wrapped in a
 * LocationListenerProxy and stored in listeners, keyed by the caller's binder, so that
 * removeUpdates can hand the service the same proxy it registered.
 */
package eu.mirirel.hooks.location;

import android.app.PendingIntent;
import android.location.Criteria;
import android.location.Geofence;
import android.location.ILocationListener;
import android.location.ILocationManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.ServiceManager;

import de.robv.android.xposed.XC_MethodHook;
import de.robv.android.xposed.XposedBridge;

import eu.mirirel.app.data.Permission;
import eu.mirirel.codec.DeviceInfo;
import eu.mirirel.hooks.BaseHook;
import eu.mirirel.hooks.HookUtils;
import eu.mirirel.hooks.Logger;
import eu.mirirel.server.PrivacyModeNames;
import eu.mirirel.server.RequestData;
import eu.mirirel.app.service.RequestHelper;

import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Hooks on LocationManagerService. Actions: 0 no change, 1 block, 2 fake
 * coordinates, 3 random coordinates.
 */
public class GpsAndNetworkLocationHook extends BaseHook {

	private static final String TAG = GpsAndNetworkLocationHook.class
			.getSimpleName();

	// ////////////////////////////////////////////////////////////////////
	// target
	//
	private static final String[] TARGET_CLASSES = new String[] { "com.android.server.LocationManagerService", };

	/**
	 * Maps the binder of each caller's ILocationListener to the proxy registered in its place.
	 * removeUpdates takes entries out to swap the proxy back in. The map is synchronized, because
	 * registrations and removals arrive on different binder threads.
	 */
	private final Map listeners = Collections.synchronizedMap(new HashMap());

	/**
	 * Shared by the getLastKnownLocation and removeUpdates lookups on API 16 and below, which are
	 * each listed twice. The two lookups for one name must arrive as a consecutive pair, as
	 * getHookedMethodNames lists them, so each name gets both of its overloads.
	 */
	private int callCount = 0;
	private boolean enabled = false;
	/**
	 * Held only around the lookup and removal in the removeUpdates branch of beforeHookedMethod.
	 */
	private ReentrantLock lock = new ReentrantLock();

	private GpsAndNetworkLocationHook(Permission permission) {
		super(permission);
	}

	public static final GpsAndNetworkLocationHook create() {
		return new GpsAndNetworkLocationHook(
				Permission.GPS_AND_NETWORK_LOCATION);
	}

	@Override
	public final Object[] getParameterTypes(String className, String methodName) {
		// Stays null when the class is not the target, when the level is below 3, or when no
		// signature exists for the name at this level. For example, requestLocationUpdatesPI at
		// API 17 or above falls into no branch. Entries mix Class objects and fully qualified
		// class-name strings.
		Object[] arguments = null;
		if (className.equals(TARGET_CLASSES[0])
				&& Build.VERSION.SDK_INT >= 3) {

			// These are independent ifs rather than else-ifs, so a later matching block overwrites
			// an earlier one. The level ranges used for a given name never overlap, so at most one
			// assignment applies.
			if (methodName.equals(LocationMethod.getAllProviders.name())) {
				arguments = new Object[] {};
			}
			if (methodName.equals(LocationMethod.sendExtraCommand.name())) {
				arguments = new Object[] { String.class, String.class,
						Bundle.class };
			}
			if (methodName.equals(LocationMethod.isProviderEnabled.name())) {
				arguments = new Object[] { String.class };
			}

			// ========================================
			// API >= 9
			// ========================================

			if (Build.VERSION.SDK_INT >= 9) {
				if (methodName.equals(LocationMethod.getProviders.name())) {
					// Criteria is given by name here but as Criteria.class in the API 9 to 16
					// block below; both describe the same parameter type.
					arguments = new Object[] { "android.location.Criteria",
							boolean.class };
				}
				if (methodName.equals(LocationMethod.getBestProvider.name())) {
					arguments = new Object[] { "android.location.Criteria",
							boolean.class };
				}
			}
			// ========================================
			// API < 9
			// ========================================

			if (Build.VERSION.SDK_INT < 9) {
				if (methodName.equals(LocationMethod.getProviders.name())) {
					arguments = new Object[] { boolean.class };
				}
				if (methodName
						.equals(LocationMethod.requestLocationUpdates.name())) {
					// Below API 9 the listener is the last of four parameters, which is why
					// beforeHookedMethod reads it from args[args.length - 1].
					arguments = new Object[] {
							String.class,
							long.class,
							float.class,
							"android.location.ILocationListener" };
				}
				if (methodName
						.equals(LocationMethod.requestLocationUpdatesPI.name())) {
					arguments = new Object[] { String.class, long.class,
							float.class, "android.app.PendingIntent" };
				}
			}
			// ========================================
			// API >= 17
			// ========================================

			if (Build.VERSION.SDK_INT >= 17) {
				if (methodName
						.equals(LocationMethod.requestLocationUpdates.name())) {
					// From API 17 the listener is the second argument and a PendingIntent the
					// third; beforeHookedMethod tells the two kinds of request apart by whether
					// args[1] is null.
					arguments = new Object[] { LocationRequest.class,
							"android.location.ILocationListener",
							PendingIntent.class, String.class };
				}
				if (methodName.equals(LocationMethod.getLastLocation.name())) {
					arguments = new Object[] { LocationRequest.class,
							String.class };
				}
				if (methodName.equals(LocationMethod.requestGeofence.name())) {
					arguments = new Object[] { LocationRequest.class,
							Geofence.class, PendingIntent.class, String.class };
				}
				if (methodName
						.equals(LocationMethod.getProviderProperties.name())) {
					arguments = new Object[] { String.class };
				}
				if (methodName.equals(LocationMethod.removeUpdates.name())) {
					arguments = new Object[] { ILocationListener.class,
							PendingIntent.class, String.class };
				}

			}

			// ========================================
			// API >= 9 && API <= 16
			// ========================================

			if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT <= 16) {

				if (methodName
						.equals(LocationMethod.requestLocationUpdates.name())) {
					arguments = new Object[] { String.class, Criteria.class,
							long.class, float.class, boolean.class,
							"android.location.ILocationListener" };
				}

				if (methodName
						.equals(LocationMethod.requestLocationUpdatesPI.name())) {
					arguments = new Object[] { String.class, Criteria.class,
							long.class, float.class, boolean.class,
							PendingIntent.class };
				}

			}
			// ========================================
			// API <= 16
			// ========================================
			if (Build.VERSION.SDK_INT <= 16) {
				if (methodName
						.equals(LocationMethod.getLastKnownLocation.name())) {

					// Worked case: the first lookup finds callCount at 1 and returns (String); the
					// second finds 2, returns (String, String) and resets the counter to 0. The
					// next pair, for example removeUpdates, then starts again from 1.
					callCount++;
					if (callCount == 1) {
						arguments = new Object[] { String.class };
					} else {
						if (callCount == 2) {
							arguments = new Object[] { String.class,
									String.class };
							// reset call count:
							callCount = 0;
						}
					}
				}
				if (methodName.equals(LocationMethod.removeUpdates.name())) {

					callCount++;
					if (callCount == 1) {
						arguments = new Object[] { ILocationListener.class };
					} else {
						if (callCount == 2) {
							arguments = new Object[] { ILocationListener.class,
									String.class };
							// reset call count:
							callCount = 0;
						}
					}
				}
			}
			// ========================================
			// addGpsStatusListener
			// ========================================
			// API <= 17
			if (Build.VERSION.SDK_INT <= 17) {
				if (methodName
						.equals(LocationMethod.addGpsStatusListener.name())) {
					// Up to API 17 the GPS status listener is the only parameter; from API 18 a
					// String follows it.
					arguments = new Object[] { "android.location.IGpsStatusListener" };
				}
			}
			// API >= 18
			if (Build.VERSION.SDK_INT >= 18) {
				if (methodName
						.equals(LocationMethod.addGpsStatusListener.name())) {
					arguments = new Object[] {
							"android.location.IGpsStatusListener",
							String.class
							};
				}
			}

			// ========================================
			// API <= 16
			// ========================================
			if (Build.VERSION.SDK_INT <= 16) {
				if (methodName.equals(LocationMethod.getProviderInfo.name())) {
					arguments = new Object[] { String.class };
				}
			}
			// ========================================
			// API >= 5
			// ========================================

			if (Build.VERSION.SDK_INT >= 5) {
				if (methodName.equals(LocationMethod.sendNiResponse.name())) {
					arguments = new Object[] { int.class, int.class };
				}
			}

			// ========================================
			// API >= 4 && API <= 7
			// ========================================
			if (Build.VERSION.SDK_INT >= 4 && Build.VERSION.SDK_INT <= 7) {
				if (methodName.equals(LocationMethod.reportLocation.name())) {
					arguments = new Object[] { Location.class };
				}
			}

			// ========================================
			// API >= 8
			// ========================================
			if (Build.VERSION.SDK_INT >= 8) {
				if (methodName.equals(LocationMethod.reportLocation.name())) {
					arguments = new Object[] { Location.class, boolean.class };
				}
			}
		}

		return arguments;

	}

	@Override
	public final String[] getHookedMethodNames(String className) {
		List<String> methodList = new LinkedList<String>();

		// Any other class name, or a level below 3, yields an empty array.
		if (className.equals(TARGET_CLASSES[0])
				&& Build.VERSION.SDK_INT >= 3) {

			methodList.add(LocationMethod.getAllProviders.name());
			methodList.add(LocationMethod.sendExtraCommand.name());
			methodList.add(LocationMethod.isProviderEnabled.name());

			// ========================================
			// API >= 9
			// ========================================

			if (Build.VERSION.SDK_INT >= 9) {
				methodList.add(LocationMethod.getProviders.name());
				methodList.add(LocationMethod.getBestProvider.name());
			}
			// ========================================
			// API < 9
			// ========================================

			if (Build.VERSION.SDK_INT < 9) {
				methodList.add(LocationMethod.getProviders.name());
				methodList.add(LocationMethod.requestLocationUpdates.name());
				methodList.add(LocationMethod.requestLocationUpdatesPI.name());
			}
			// ========================================
			// API >= 17
			// ========================================
			if (Build.VERSION.SDK_INT >= 17) {
				methodList.add(LocationMethod.requestLocationUpdates.name());
				methodList.add(LocationMethod.getLastLocation.name());
				methodList.add(LocationMethod.requestGeofence.name());
				methodList.add(LocationMethod.getProviderProperties.name());
				methodList.add(LocationMethod.removeUpdates.name());

			}

			// ========================================
			// API >= 9 && API <= 16
			// ========================================

			if (Build.VERSION.SDK_INT >= 9 && Build.VERSION.SDK_INT <= 16) {
				methodList.add(LocationMethod.requestLocationUpdates.name());
				methodList.add(LocationMethod.requestLocationUpdatesPI.name());
			}
			// ========================================
			// API <= 16
			// ========================================
			if (Build.VERSION.SDK_INT <= 16) {
				// Each name is added twice so that both overloads get hooked; getParameterTypes
				// hands out the one- and two-argument signatures in turn through callCount.
				methodList.add(LocationMethod.getLastKnownLocation.name());
				methodList.add(LocationMethod.getLastKnownLocation.name());
				methodList.add(LocationMethod.removeUpdates.name());
				methodList.add(LocationMethod.removeUpdates.name());
			}
			// ========================================
			// addGpsStatusListener
			// ========================================
			// API <= 17
			if (Build.VERSION.SDK_INT <= 17) {
				// Both level branches add the same name; only the signature chosen in
				// getParameterTypes differs between them.
				methodList.add(LocationMethod.addGpsStatusListener.name());
			}
			// API >= 18
			if (Build.VERSION.SDK_INT >= 18) {
				methodList.add(LocationMethod.addGpsStatusListener.name());
			}

			// ========================================
			// API <= 16
			// ========================================
			if (Build.VERSION.SDK_INT <= 16) {
				methodList.add(LocationMethod.getProviderInfo.name());
			}
			// ========================================
			// API >= 5
			// ========================================

			if (Build.VERSION.SDK_INT >= 5) {
				methodList.add(LocationMethod.sendNiResponse.name());
			}

			// ========================================
			// API >= 4 && API <= 7
			// ========================================
			if (Build.VERSION.SDK_INT >= 4 && Build.VERSION.SDK_INT <= 7) {
				methodList.add(LocationMethod.reportLocation.name());
			}

			// ========================================
			// API >= 8
			// ========================================

			if (Build.VERSION.SDK_INT >= 8) {
				methodList.add(LocationMethod.reportLocation.name());
			}
		}
		// The list may hold duplicates, which is intended for the overloads above.
		return methodList.toArray(new String[methodList.size()]);
	}

	@Override
	public final void beforeHookedMethod(XC_MethodHook.MethodHookParam param) {

		String methodName = param.method.getName();

		Logger.log(TAG, "GpsAndNetworkLoc:: info: [" + methodName + "]");

		try {
			// removeUpdates is handled before any action is resolved, so it behaves the same in
			// every privacy mode. A listener wrapped at registration is known to the service only
			// as its proxy, so the proxy must be passed back for the unregistration to match.
			if (methodName.equals(LocationMethod.removeUpdates.name())) {
				// now trying to find our matching ILocationListener that we
				// have created while registering the ILocationListener to the
				// LocationManagerService (using it as a hashkey)
				try {
					lock.lock();
					ILocationListener listener = HookUtils
							.findLocationListenerArg(param);
					// The key is the binder of the listener passed in, the same key used when the
					// proxy was stored. A listener that was never wrapped yields null, and the
					// call then goes through with its own argument.
					LocationListenerProxy o = (LocationListenerProxy) listeners
							.remove(listener.asBinder());
					if (o != null) {
						// args[0] is the listener in every removeUpdates signature listed in
						// getParameterTypes.
						param.args[0] = o;
						LocationListenerProxy.noop();
						// replace the caller's listener with the wrapper
						// saved while the listener was registered
						XposedBridge.log("GPS:: INTERNAL:removed listener");
					}
				} catch (Exception e) {
					XposedBridge.log(e);
				} finally {
					lock.unlock();
				}
				// The method always returns here, so removeUpdates never reaches the request data
				// lookup or the action handling below.
				return;
			}
		} catch (Exception e) {
			XposedBridge.log(e);
		}

		RequestData data = getRequestData(methodName);
		byte action = RequestHelper.resolveAction(data, methodName);

		// requestLocationUpdates enters the handling block even at action 0, so its listener is
		// wrapped in every mode. The proxy resolves the action again on each update, so faking can
		// begin later without a new registration.
		final boolean isRequestLocationUpdates = methodName
				.equals(LocationMethod.requestLocationUpdates.name());

		if ((action != 0) || isRequestLocationUpdates) {
			try {
				if (methodName.equals(LocationMethod.getAllProviders.name())) {
					if (action == 1) {
						// Only blocking changes the provider list, to an empty one. Actions 2 and
						// 3 leave the real list.
						param.setResult(new LinkedList());
					}
				} else if (methodName.equals(LocationMethod.sendExtraCommand
						.name())) {
					if (action != 0) {
						param.setResult(false);
					}
				} else if (methodName.equals(LocationMethod.isProviderEnabled
						.name())) {
					// Blocking reports the provider as disabled, while both faking modes report it
					// as enabled, whatever its real state.
					if (action == 1) {
						param.setResult(false);
					} else if (action == 2
							|| action == 3) {
						param.setResult(true);
					}
				} else {

					// ========================================
					// API >= 9
					// ========================================
					if (Build.VERSION.SDK_INT >= 9) {
						// Every branch from here to the API 9 to 16 block returns once its name
						// matches, so a handled name never reaches the chained checks at the end.
						if (methodName.equals(LocationMethod.getProviders
								.name())) {
							if (action == 1) {
								param.setResult(new LinkedList());
							}
							return;
						} else if (methodName
								.equals(LocationMethod.getBestProvider.name())) {
							// For any nonzero action the best provider becomes the empty string.
							if (action != 0) {
								// TODO: better set to null?
								param.setResult("");
							}
							return;
						}
					}
					// ========================================
					// API < 9
					// ========================================

					if (Build.VERSION.SDK_INT < 9) {
						if (methodName.equals(LocationMethod.getProviders
								.name())) {
							if (action == 1) {
								param.setResult(new LinkedList());
							}
							return;
						} else if (methodName
								.equals(LocationMethod.requestLocationUpdates
										.name())) {
							if (action == 1) {
								param.setResult(null);
							} else {
								// The caller's listener is the last argument. It is swapped for
								// the proxy, and the original listener's binder is recorded so
								// that removeUpdates can find the proxy again. At action 0 the
								// same wrapping happens, with the proxy passing locations through
								// unchanged.
								ILocationListener proxy = (ILocationListener) param.args[param.args.length - 1];
								ILocationListener listener = wrapListener(
										proxy, action, (String) param.args[0],
										data.getLatitude(), data.getLongitude());
								param.args[param.args.length - 1] = listener;
								listeners.put(proxy.asBinder(), listener);
							}

							return;
						} else if (methodName
								.equals(LocationMethod.requestLocationUpdatesPI
										.name())) {
							if (action != 0) {
								// For any nonzero action the caller's PendingIntent is cancelled
								// and the service method is skipped, so no intent-based updates
								// are registered.
								PendingIntent pi = (PendingIntent) param.args[param.args.length - 1];
								if (pi != null) {
									pi.cancel();
								}
								param.setResult(null);
							}

							return;

						}

					}

					// ========================================
					// API >= 17
					// ========================================
					if (Build.VERSION.SDK_INT >= 17) {
						if (methodName
								.equals(LocationMethod.requestLocationUpdates
										.name())) {
							// At API 17 and above a null listener means the request is
							// PendingIntent based. It is treated like requestLocationUpdatesPI:
							// the intent in args[2] is cancelled for any nonzero action, and the
							// call passes through at action 0.
							if (param.args[1] == null) {
								if (action != 0) {
									PendingIntent pi = (PendingIntent) param.args[2];
									if (pi != null) {
										pi.cancel();
									}
									param.setResult(null);
								}
								return;
							}

							if (action == 1) {
								param.setResult(null);
							} else {
								ILocationListener proxy = (ILocationListener) param.args[1];
								LocationRequest r = ((LocationRequest) param.args[0]);
								// A null request is replaced by a fused-provider request only to
								// get a provider name for the proxy; the service still receives
								// the original arguments apart from the listener.
								if (r == null) {
									r = LocationRequest.createFromDeprecatedProvider(LocationManager.FUSED_PROVIDER, 0, 0, false);
								}
								String p = r.getProvider();
								ILocationListener listener = wrapListener(
										proxy, action, p, data.getLatitude(),
										data.getLongitude());
								param.args[1] = listener;
								listeners.put(proxy.asBinder(), listener);
							}

							return;
						} else if (methodName
								.equals(LocationMethod.getLastLocation.name())) {
							LocationRequest r = ((LocationRequest) param.args[0]);
							if (r == null) {
								r = LocationRequest.createFromDeprecatedProvider(LocationManager.FUSED_PROVIDER, 0, 0, false);
							}
							String p = r.getProvider();
							// This is reached only with a nonzero action, because
							// requestLocationUpdates is the only name allowed through at action 0.
							// Action 1 therefore also returns a made-up Location: one carrying
							// only the provider name, with its coordinates left at 0.
							param.setResult(createFakeLocation(action, p,
									data.getLatitude(), data.getLongitude()));
							return;
						} else if (methodName
								.equals(LocationMethod.requestGeofence.name())) {
							// For any nonzero action the geofence request is skipped.
							if (action != 0) {
								// TODO: check if we need to cancel stuff as we
								// did it at requestLocationUpdatesPI
								param.setResult(null);
							}
							return;
						} else if (methodName
								.equals(LocationMethod.getProviderProperties
										.name())) {
							// Only blocking hides the provider properties; faking modes return the
							// real ones.
							if (action == 1) {
								param.setResult(null);
							}
							return;
						}

					}

					// ========================================
					// API >= 9 && API <= 16
					// ========================================

					if (Build.VERSION.SDK_INT >= 9
							&& Build.VERSION.SDK_INT <= 16) {
						if (methodName
								.equals(LocationMethod.requestLocationUpdates
										.name())) {
							if (action == 1) {
								param.setResult(null);
							} else {
								// This is the same wrapping as below API 9. Here the listener is
								// the sixth of six arguments and the provider name is args[0].
								ILocationListener proxy = (ILocationListener) param.args[param.args.length - 1];
								ILocationListener listener = wrapListener(
										proxy, action, (String) param.args[0],
										data.getLatitude(), data.getLongitude());
								param.args[param.args.length - 1] = listener;
								listeners.put(proxy.asBinder(), listener);
							}

							return;
						} else if (methodName
								.equals(LocationMethod.requestLocationUpdatesPI
										.name())) {
							if (action != 0) {
								PendingIntent pi = (PendingIntent) param.args[param.args.length - 1];
								if (pi != null) {
									pi.cancel();
								}
								param.setResult(null);
							}

							return;

						}

					}

					// ========================================
					// API <= 16
					// ========================================
					// if API > 16, the last location is handled by the
					// getLastLocation-method call!
					if (Build.VERSION.SDK_INT <= 16
							&& methodName
									.equals(LocationMethod.getLastKnownLocation
											.name())) {
						param.setResult(createFakeLocation(action,
								(String) param.args[0],
								data.getLatitude(), data.getLongitude()));
					}

					// ========================================
					// addGpsStatusListener
					// ========================================
					// API <= 17
					else if (Build.VERSION.SDK_INT <= 17
							&& methodName
									.equals(LocationMethod.addGpsStatusListener
											.name())) {
						// Any nonzero action reports the GPS status listener as not added. The API
						// 18 branch below does the same for its two-argument form.
						if (action != 0) {
							param.setResult(false);
						}
					}
					// API >= 18
					else if (Build.VERSION.SDK_INT >= 18
							&& methodName
									.equals(LocationMethod.addGpsStatusListener
											.name())) {
						if (action != 0) {
							param.setResult(false);
						}
					}
					// API <= 16
					else if (Build.VERSION.SDK_INT <= 16
							&& methodName
									.equals(LocationMethod.getProviderInfo
											.name())) {
						// Only blocking hides the provider info.
						if (action == 1) {
							param.setResult(null);
						}
					}

					// ========================================
					// API >= 5
					// ========================================

					else if (Build.VERSION.SDK_INT >= 5
							&& methodName.equals(LocationMethod.sendNiResponse
									.name())) {
						// For any nonzero action the response is skipped and reported as not sent.
						if (action != 0) {
							param.setResult(false);
						}
					}

					// ========================================
					// API >= 4 && API <= 7
					// ========================================
					else if (Build.VERSION.SDK_INT >= 4
							&& Build.VERSION.SDK_INT <= 7
							&& methodName
									.equals(LocationMethod.reportLocation.name())) {
						// For any nonzero action the reported location is dropped and the
						// service's handling of it is skipped.
						if (action != 0) {
							param.setResult(null);
						}
					}

					// ========================================
					// API >= 8
					// ========================================

					else if (Build.VERSION.SDK_INT >= 8
							&& methodName
									.equals(LocationMethod.reportLocation.name())
							&& action != 0) {
						param.setResult(null);
					}

				}
			} catch (Exception e) {
				// Any failure in the handling above is logged with the caller's process name and
				// privacy mode, and the call then continues with whatever arguments and result
				// were already set.
				XposedBridge
						.log("got exception while trying to handle location operation for process: ["
								+ data.getProcessName()
								+ "], mode: ["
								+ PrivacyModeNames.getModeName(data
										.getPrivacyMode()) + "]");
				XposedBridge.log(e);
			}
			// if no mapping has been found, return without modifying.

		}
	}

	@Override
	public final void afterHookedMethod(XC_MethodHook.MethodHookParam param) {
		// nothing to do
	}

	@Override
	public final String[] getTargetClasses() {
		return TARGET_CLASSES;
	}

	/**
	 * Builds the proxy that replaces the caller's listener. A listener registered again keeps its
	 * proxy, so the service updates that registration instead of adding a second one. The location
	 * service handle is fetched here so the proxy can acknowledge each callback. Coordinates are
	 * parsed only when both are present; otherwise the proxy picks random ones.
	 */
	private LocationListenerProxy wrapListener(final ILocationListener proxy,
			byte action, String provider, String latitude, String longitude) {
		LocationListenerProxy registered = (LocationListenerProxy) listeners.get(proxy.asBinder());
		if (registered != null) {
			return registered;
		}
		ILocationManager lm = ILocationManager.Stub.asInterface(ServiceManager
				.getService("location"));
		LocationListenerProxy listener = null;
		if (latitude != null && longitude != null) {
			// Double.valueOf throws on a malformed coordinate string. The exception reaches the
			// catch in beforeHookedMethod before any argument is replaced or anything is stored,
			// so the original listener stays registered.
			listener = new LocationListenerProxy(this, provider, proxy, action,
					Double.valueOf(latitude), Double.valueOf(longitude), getCallerPackage(), lm);
		} else {
			listener = new LocationListenerProxy(this, provider, proxy, action,
					null, null, getCallerPackage(), lm);
		}
		return listener;
	}

	/**
	 * Builds a Location carrying a provider and, for action 2, the configured coordinates, or 0,0
	 * if either is missing. For action 3 it uses random coordinates. Any other action leaves
	 * latitude and longitude at 0.
	 */
	private static Location createFakeLocation(byte action, String provider,
			String latitude, String longitude) {
		Location l = new Location(provider);
		if (action == 2) {
			double lat = 0, lon = 0;
			if (latitude != null && longitude != null) {
				lat = Double.valueOf(latitude);
				lon = Double.valueOf(longitude);
			}
			l.setLatitude(lat);
			l.setLongitude(lon);
		} else if (action == 3) {
			l.setLatitude(DeviceInfo.randomCoordinate());
			l.setLongitude(DeviceInfo.randomCoordinate());
		}
		return l;
	}

}
