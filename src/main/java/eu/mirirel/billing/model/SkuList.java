/*
 * Holds encoded product ids; decodeAll returns a new list with each element decrypted with
 * keyPartOne, in the same order, and leaves this list unchanged.
 */
package eu.mirirel.billing.model;

import eu.mirirel.billing.purchase.LicenseVerifier;
import eu.mirirel.billing.purchase.VerifierKeys;

import java.util.ArrayList;

public final class SkuList extends ArrayList {

    public final ArrayList decodeAll() {
        ArrayList decodedList = new ArrayList();
        for (Object encodedProductId : this) {
            decodedList.add(LicenseVerifier.decrypt((String) encodedProductId,
                                                   VerifierKeys.keyPartOne));
        }
        return decodedList;
    }
}
