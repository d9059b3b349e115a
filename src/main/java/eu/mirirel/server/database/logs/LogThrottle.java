/*
 * Suppresses repeated log entries for permission ids 29, 34 and 41 that arrive for the same
 * package within 10 seconds. Every other id is never throttled and never recorded.
 */
package eu.mirirel.server.database.logs;

import java.util.LinkedHashMap;

/**
 * 
 * Helper class to throttle certain spammy requests
 * 
 *
 */
public final class LogThrottle {

	private static final LinkedHashMap lastLogged = new LinkedHashMap();

	public static final boolean isThrottled(String pkgName, int permId) {
		boolean throttled = false;
		// decide if we should throttle
		String key = pkgName + permId;
		Long lastLog = (Long) lastLogged.get(key);
		switch (permId) {
			case 29:
			case 34:
			case 41: {
				if (lastLog != null) {
					// Only an entry that is not throttled updates the stored time. For example,
					// calls at 0s, 5s and 12s give false, true and false, and 10,000 ms after the
					// last one still counts as throttled.
					if (System.currentTimeMillis() - lastLog <= 10 * 1000) {// 10s
						throttled = true;
						break;
					}
				}
				lastLogged.put(key, System.currentTimeMillis());
				break;
			}
		}
		return throttled;
	}

	public static final void clearThrottle() {
		lastLogged.clear();
	}

}
