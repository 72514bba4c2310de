/*
 * Gets one location fix through the AMap location client and offers two static point-in-polygon
 * tests. Callers start with initPermission, passing an activity or a fragment. If both coarse and
 * fine location are granted, or the platform is below Android M, getLocation starts at once.
 * Otherwise permissions are requested with request code 1, and the caller must pass the result to
 * onRequestPermissionsResult, which reports the outcome through an OnResultCallback. The singleton
 * keeps the last activity, listener and client, so each getLocation replaces the previous ones.
 * Results arrive as onSuccess with latitude and longitude, or onFailure with an error code and
 * message.
 */
package cn.aldevia.workgo.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PointF;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.common.interfaces.OnResultCallback;
import cn.aldevia.workgo.common.widget.PermissionDialog;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationUtil {
    private ILocationUtil callback;
    private Activity activity;
    private AMapLocationClient mLocationClient;

    private static volatile LocationUtil instance = null;
    /**
     * Checked only by handleChooseOnResult. Permission requests use code 1 instead.
     */
    private int REQUEST_CODE = 1001;

    private LocationUtil() {
    }

    public static LocationUtil getInstance() {
        if (instance == null) {
            synchronized (LocationUtil.class) {
                if (instance == null) {
                    instance = new LocationUtil();
                }
            }
        }
        return instance;
    }

    public interface ILocationUtil {
        void onSuccess(double latitude, double longitude);

        void onFailure(int errorCode, String errorInfo);

    }

    /**
     * Ray casting: counts the edges crossed by a horizontal ray running right from the point, and
     * an odd count means inside. For the square (0,0),(2,0),(2,2),(0,2) and the point (1,1), only
     * edge (2,0)-(2,2) crosses, at x=2 > 1, so the count is 1 and the result is true. An empty
     * array gives 0 crossings, so the result is false.
     */
    public static boolean isPolygonContainsPoint(PointF[] polygonPoints, PointF checkPoint) {
        boolean result = false;
        int checkPointCount = polygonPoints.length;
        PointF p1 = null;
        PointF p2 = null;
        int counter = 0;
        for (int i = 0; i < checkPointCount; i++) {
            p1 = polygonPoints[i];
            // The modulo wraps the last vertex back to the first, which closes the polygon.
            p2 = polygonPoints[(i + 1) % checkPointCount];
            // Horizontal edges are never crossed by a horizontal ray, and skipping them also
            // avoids dividing by zero below.
            if (p1.y == p2.y) {
                continue;
            }
            // The half-open y range [min, max) counts a ray through a shared vertex once, not
            // twice.
            if (checkPoint.y < Math.min(p1.y, p2.y)) {
                continue;
            }
            if (checkPoint.y >= Math.max(p1.y, p2.y)) {
                continue;
            }
            // Finds the x at which the edge crosses the line y = checkPoint.y, by linear
            // interpolation.
            float tempX = (checkPoint.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
            if (tempX > checkPoint.x) {
                counter++;
            }
        }
        result = ((counter % 2) == 1);

        return result;
    }

    /**
     * Returns true only when the point lies exactly on an edge. Comparisons use exact float
     * equality.
     */
    public static boolean isPointInPolygonBoundary(PointF[] polygonPoints, PointF checkPoint) {
        // 边界检查标志
        boolean boundaryCheckFlag = false;
        // 获取多边形点数量
        int checkPointCount = polygonPoints.length;
        // 临时点
        PointF p1 = null;
        PointF p2 = null;
        for (int i = 0; i < checkPointCount; i++) {
            p1 = polygonPoints[i];
            p2 = polygonPoints[(i + 1) % checkPointCount];
            // The closed y range here means edge endpoints count as on the boundary.
            if (checkPoint.y < Math.min(p1.y, p2.y) || checkPoint.y > Math.max(p1.y, p2.y)) {
                continue;
            }
            // On a horizontal edge the point is on the boundary when it has the same y and its x
            // lies between the endpoints.
            if (p1.y == p2.y) {
                float minX = Math.min(p1.x, p2.x);
                float maxX = Math.max(p1.x, p2.x);
                if (checkPoint.y == p1.y && checkPoint.x >= minX && checkPoint.x <= maxX) {
                    boundaryCheckFlag = true;
                    break;
                }
            } else {
                float tempX = (checkPoint.y - p1.y) * (p2.x - p1.x) / (p2.y - p1.y) + p1.x;
                if (tempX == checkPoint.x) {
                    boundaryCheckFlag = true;
                    break;
                }
            }
        }
        return boundaryCheckFlag;
    }

    /**
     * Reports true for any result with request code 1001, whatever resultCode or data hold. It
     * returns false when the callback is null or the code differs.
     */
    public boolean handleChooseOnResult(int requestCode, int resultCode, Intent data, OnResultCallback<Boolean> callback ) {
        if (callback == null)
            return false;
        if (requestCode != REQUEST_CODE)
            return false;
        callback.onResult(true);
        return true;
    }
    /**
     * 权限
     */
    public boolean initPermission(Activity activity, ILocationUtil iLocationUtil) {
        // Keeps the activity for the denial dialog in onRequestPermissionsResult.
        this.activity = activity;
        boolean isSuccess = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //已授权时直接开始定位
            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // true means location started now. false means a permission request is showing and
                // the answer comes later through onRequestPermissionsResult.
                isSuccess = true;
                getLocation(activity, null,iLocationUtil);
            } else {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            isSuccess = true;
            getLocation(activity, null,iLocationUtil);
        }
        return isSuccess;
    }




    /**
     * 权限
     */
    public boolean initPermission(Fragment fragment, ILocationUtil iLocationUtil) {
        this.activity = fragment.getActivity();
        boolean isSuccess = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //已授权时直接开始定位
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(fragment.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                isSuccess = true;
                getLocation(fragment.getActivity(), fragment, iLocationUtil);
            } else {
                // The fragment's own request method sends the result to that fragment's callback.
                fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }
        } else {
            isSuccess = true;
            getLocation(fragment.getActivity(), fragment, iLocationUtil);
        }
        return isSuccess;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults, OnResultCallback<Boolean> callback) {
        if(callback == null )
            return;
        boolean isSuccess = false;
        // Fewer than two results, such as an empty array from a cancelled request, count as
        // failure.
        if (requestCode == 1 && grantResults.length > 1) {
            isSuccess = grantResults[0] == PackageManager.PERMISSION_GRANTED &&
                    grantResults[1] == PackageManager.PERMISSION_GRANTED;
            //用户禁止权限后用dialog主动提醒
            if (grantResults[0] == PackageManager.PERMISSION_DENIED && grantResults[1] == PackageManager.PERMISSION_DENIED) {
                PermissionDialog.builder(activity)
                        .setIcon(R.mipmap.ic_permission_location)
                        .setTitle("允许“WordGo”使用您的位置权限")
                        .setContent("由于您还未授予位置权限，暂时不能获取您的定位，请开启权限。")
                        .showDialog();
            }
        }
        if (isSuccess) {
            callback.onResult(true);
        } else {
            callback.onResult(false);
        }
    }

    public void getLocation(Activity activity, Fragment fragment, ILocationUtil iLocationUtil) {
        this.callback = iLocationUtil;
        // Stops and destroys any earlier client before building a new one.
        detachView();
        try {
            // The privacy consent flags are set before the client is constructed.
            AMapLocationClient.updatePrivacyShow(activity, true, true);
            AMapLocationClient.updatePrivacyAgree(activity, true);
            mLocationClient = new AMapLocationClient(activity);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("123213", e.getMessage());
        }

        mLocationClient.setLocationListener(new AMapLocationListener() {

            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                // Error code 0 from AMap means success. A null location is reported as a failure
                // with code 0.
                if (amapLocation != null) {
                    if (amapLocation.getErrorCode() == 0) {
                        //定位成功，回调经纬度
                        callback.onSuccess(amapLocation.getLatitude(), amapLocation.getLongitude());

                    } else {
                        callback.onFailure(amapLocation.getErrorCode(), amapLocation.getErrorInfo());
                    }
                } else {
                    callback.onFailure(0, "定位失败");
                }
            }
        });

        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // Network timeout of 10 seconds, in milliseconds.
        mLocationOption.setHttpTimeOut(10 * 1000);
        //只获取一次定位结果
        mLocationOption.setOnceLocation(true);
        mLocationOption.setLocationCacheEnable(false);

        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();

    }

    public void detachView() {
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
    }


}
