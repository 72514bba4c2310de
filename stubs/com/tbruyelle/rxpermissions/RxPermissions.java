// Stand-in for RxPermissions 0.7-0.8 (com.tbruyelle.rxpermissions, over rxjava 1), which no registry serves.
// request() asks Android for the permissions not yet granted (ActivityCompat.requestPermissions when the context is
// an Activity), then emits once, on the caller's (main) thread, whether all of them are granted as the system reports
// it (ContextCompat.checkSelfPermission; under Robolectric that is the shadow application's grant state). It does not
// wait for the answer of a permission prompt.
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import rx.Observable;

public class RxPermissions {

    private static final int REQUEST_CODE = 42;

    private final Context mContext;

    private RxPermissions(Context context) {
        mContext = context;
    }

    /**
     * Each call makes a new one; RxPermissions 0.7-0.8 keeps a single instance.
     */
    public static RxPermissions getInstance(Context context) {
        return new RxPermissions(context);
    }

    public Observable<Boolean> request(String... permissions) {
        if (!isGranted(permissions) && mContext instanceof Activity) {
            ActivityCompat.requestPermissions((Activity) mContext, permissions, REQUEST_CODE);
        }
        return Observable.just(isGranted(permissions));
    }

    private boolean isGranted(String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
