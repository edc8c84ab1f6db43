/*
 * Tests the billing and ads helpers against a ShareActivity started with an ACTION_SEND that
 * carries no stream. Without a store, checkPurchase must report no purchase, even after the main
 * looper's queued work has run. showAdsBanner must add exactly one child to the main container.
 */
package com.solviza.dev.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;

import com.solviza.dev.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BilladsActivityTest {

    @Test
    public void noStoreMeansUnpaid() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)).setup().get();
        List<Object> purchases = new ArrayList<>();
        BilladsActivity.checkPurchase(activity, purchases::add);
        // Runs the posted callbacks, so a purchase reported later would still be caught by the
        // assert.
        ShadowLooper.idleMainLooper();
        assertTrue(purchases.isEmpty());
    }

    @Test
    public void bannerGoesIntoContainer() {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, new Intent(Intent.ACTION_SEND)).setup().get();
        LinearLayout container = activity.findViewById(R.id.mainContainer);
        ShareActivity.showAdsBanner(activity, container);
        assertEquals(1, container.getChildCount());
    }
}
