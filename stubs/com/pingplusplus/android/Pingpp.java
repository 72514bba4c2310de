// Stand-in for the Ping++ payment SDK (com.pingplusplus.android.Pingpp), which no registry serves. Billing can't be
// had here: createPayment answers, through the caller's onActivityResult(REQUEST_CODE_PAYMENT, RESULT_OK, data), with
// pay_result "cancel" (not paid), unless a test has set the next answer with setNextResultForTest.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.lang.reflect.Method;

public class Pingpp {

    public static final int REQUEST_CODE_PAYMENT = 9999;
    public static boolean DEBUG;

    private static String sNextResult;

    /**
     * Test-only: the pay_result of the next createPayment ("success", "fail", "cancel" or "invalid").
     * Used once, then payments answer "cancel" again. Nothing in the app calls it.
     */
    public static void setNextResultForTest(String payResult) {
        sNextResult = payResult;
    }

    public static void createPayment(final Activity activity, String charge) {
        final Intent data = answer(charge);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    onActivityResult.invoke(activity, REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    public static void createPayment(final Fragment fragment, String charge) {
        final Intent data = answer(charge);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                fragment.onActivityResult(REQUEST_CODE_PAYMENT, Activity.RESULT_OK, data);
            }
        });
    }

    private static Intent answer(String charge) {
        if (DEBUG) {
            Log.d("PING++", "charge: " + charge);
        }
        String result = sNextResult != null ? sNextResult : "cancel";
        sNextResult = null;
        return new Intent()
                .putExtra("pay_result", result)
                .putExtra("error_msg", "cancel".equals(result) ? "user_cancelled" : "")
                .putExtra("extra_msg", "");
    }
}
