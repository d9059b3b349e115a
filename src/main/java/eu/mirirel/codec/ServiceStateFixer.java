/*
 * Clears the operator fields of a telephony service state before it is handed on.
 */
package eu.mirirel.codec;

import android.telephony.ServiceState;

/**
 * Removes from a service state what tells where the phone is: the operator's names and number.
 */
public final class ServiceStateFixer {

    private ServiceStateFixer() {
    }

    public static void sanitizeServiceState(ServiceState serviceState, String methodName) {
        if (serviceState != null) {
            // The long name, the short name and the numeric operator code are all set to empty
            // strings. A null state is left as it is.
            serviceState.setOperatorName("", "", "");
        }
    }
}
