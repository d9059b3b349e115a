package eu.mirirel.server;

/**
 * A simple class to get the string representation of a privacy mode
 */
public final class PrivacyModeNames {
	
	/**
	 * Mode codes: 0 REAL, 1 EMPTY, 2 CUSTOM, 3 RANDOM, 4 NOT_SET; anything else is UNKNOWN.
	 */
	public static String getModeName(byte mode) {
		final String name;
		switch(mode) {
		case 1:
			name = "EMPTY";
			break;
		case 2:
			name = "CUSTOM";
			break;
		case 4:
			name = "NOT_SET";
			break;
		case 3:
			name = "RANDOM";
			break;
		case 0:
			name = "REAL";
			break;
		default:
			name = "UNKNOWN";
		}
		return name;
	}

}
