/*
 * Stand-in for Google Play's in-app billing service (the Play Store app), which can't be had
 * here. It answers unpaid: it owns no purchase, so it consumes nothing, unless a test's own call
 * to ownPurchase gave it one.
 */
package com.android.vending.billing;

import java.util.HashSet;
import java.util.Set;

public class InAppBillingServiceStandIn extends IInAppBillingService.Stub {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;

    private final Set<String> _ownedPurchaseTokens = new HashSet<String>();

    /** For tests only: the account now owns the purchase with this token. */
    public void ownPurchase(String purchaseToken) {
        _ownedPurchaseTokens.add(purchaseToken);
    }

    public boolean owns(String purchaseToken) {
        return _ownedPurchaseTokens.contains(purchaseToken);
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (!_ownedPurchaseTokens.remove(purchaseToken)) {
            return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
        }
        return BILLING_RESPONSE_RESULT_OK;
    }
}
