/*
 * Nine fixed intervals, from one minute to twenty-four hours. fromIndex maps 0 to 8 in declaration
 * order and sends any other index to MIN1; toMillis converts each constant to milliseconds.
 */
package eu.mirirel.server;

/**
 * Enumeration of all possible time intervals
 *
 */
public enum TimeInterval {

    MIN1, MIN5, MIN10, MIN15, MIN30, H1, H3, H10, H24;

    public static TimeInterval fromIndex(int index) {
        TimeInterval interval;
        // For example, index 5 yields H1, while 9 or -1 yields MIN1; for 0 to 8 the result equals
        // values()[index].
        switch (index) {
            case 1:
                interval = MIN5;
                break;
            case 2:
                interval = MIN10;
                break;
            case 3:
                interval = MIN15;
                break;
            case 4:
                interval = MIN30;
                break;
            case 5:
                interval = H1;
                break;
            case 6:
                interval = H3;
                break;
            case 7:
                interval = H10;
                break;
            case 8:
                interval = H24;
                break;
            case 0:
            default:
                interval = MIN1;
        }

        return interval;
    }

    public final long toMillis() {
        long millis;
        // Each value is minutes times 60000 or hours times 3600000, e.g. H3 is 3 × 3600000 =
        // 10800000; a constant added without its own case would fall through to 60000.
        switch(this) {
            case H1:
                millis = 3600000;
                break;
            case H10:
                millis = 36000000;
                break;
            case H24:
                millis = 86400000;
                break;
            case H3:
                millis = 10800000;
                break;
            case MIN10:
                millis = 600000;
                break;
            case MIN15:
                millis = 900000;
                break;
            case MIN30:
                millis = 1800000;
                break;
            case MIN5:
                millis = 300000;
                break;
            case MIN1:
            default:
                millis = 60000;
        }

        return millis;

    }

}
