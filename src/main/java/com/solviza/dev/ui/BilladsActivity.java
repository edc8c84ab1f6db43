/*
 * Holds two static helpers, not an Activity: checkPurchase and showAdsBanner. checkPurchase works
 * asynchronously: it builds a billing client, connects, queries the in-app purchases, passes each
 * purchased one to the listener on the activity's UI thread and ends the connection; showAdsBanner
 * builds a banner view and adds it to a given layout.
 */
package com.solviza.dev.ui;

import android.app.Activity;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.android.gms.ads.AdView;
import com.solviza.dev.Utils;

/**
 * In-app purchases (Play Billing) and the ad banner.
 */
public class BilladsActivity {

    public interface PurchaseListener {
        void onPurchased(Purchase purchased);
    }

    /**
     * Asks the store for the in-app purchases; the listener hears each purchased one, and nothing
     * when there is none or no store answers.
     */
    public static void checkPurchase(Activity activity, PurchaseListener listener) {
        // The purchase-update listener does nothing, because this call only looks up purchases
        // that already exist.
        final BillingClient client = BillingClient.newBuilder(activity)
                .setListener((result, purchases) -> { })
                .enablePendingPurchases()
                .build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult result) {
                // On any response other than OK the connection is ended and the listener is never
                // called.
                if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    Utils.Log("BILLING unavailable " + result.getResponseCode());
                    client.endConnection();
                    return;
                }
                client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                        (queryResult, purchases) -> {
                            // Pending and other non-purchased entries are skipped; runOnUiThread
                            // runs the listener on the activity's UI thread whatever thread the
                            // query answers on, and the connection ends after the loop, so each
                            // call uses one client.
                            for (Purchase purchase : purchases) {
                                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    activity.runOnUiThread(() -> listener.onPurchased(purchase));
                                }
                            }
                            client.endConnection();
                        });
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A dropped connection is only logged; nothing reconnects.
                Utils.Log("BILLING disconnected");
            }
        });
    }

    /**
     * Puts an ad banner into the container.
     */
    public static void showAdsBanner(Activity activity, LinearLayout container, String appId, String unitId, boolean debug) {
        AdView adView = new AdView(activity);
        // The ad unit is set before the view is added and loads its ad.
        adView.setAdUnitId(unitId);
        container.addView(adView);
        adView.loadAd();
    }
}
