/*
 * Bridges an embedded web page to native device features and also acts as the screen's presenter
 * for a service's favorite and push-notification state. Methods marked @JSBridgeMethod are called
 * from page script, and most of them do nothing until getAuth has set isAuth. Each bridge method
 * stores the script's JBCallback in a static field, and that callback is answered later by an
 * event, an activity result or a network reply. Bluetooth helper events reach those callbacks
 * through the static eventListener. Uploads go from a source picker through a permission check,
 * newUpload validation, an STS token request and an OSS put whose server callback yields the file
 * URL. Payment, QR-scan and face results come back as sticky EventBus events.
 */
package cn.aldevia.workgo.modules.h5;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.common.ConstantCode;
import cn.aldevia.workgo.common.Constants;
import cn.aldevia.workgo.common.eventbus.BLEDeviceEvent;
import cn.aldevia.workgo.common.eventbus.BLEDeviceServiceEvent;
import cn.aldevia.workgo.common.eventbus.Event;
import cn.aldevia.workgo.common.eventbus.EventBusUtils;
import cn.aldevia.workgo.common.eventbus.EventListener;
import cn.aldevia.workgo.common.eventbus.ForwardFaceEvent;
import cn.aldevia.workgo.common.eventbus.PayResultEvent;
import cn.aldevia.workgo.common.eventbus.ScanQrcodeResultEvent;
import cn.aldevia.workgo.common.eventbus.StringEvent;
import cn.aldevia.workgo.common.helper.bluetooth.BDEBLEHelper;
import cn.aldevia.workgo.common.helper.bluetooth.BleDevice;
import cn.aldevia.workgo.common.manager.DeviceInfoManager;
import cn.aldevia.workgo.common.manager.JsDeviceManager;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.service.BleScanService;
import cn.aldevia.workgo.common.utils.CameraUtils;
import cn.aldevia.workgo.common.utils.FileUtil;
import cn.aldevia.workgo.common.utils.IntentUtil;
import cn.aldevia.workgo.common.utils.JSONHelper;
import cn.aldevia.workgo.common.utils.LocationUtil;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.ServiceUtils;
import cn.aldevia.workgo.common.utils.SystemUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.utils.Utils;
import cn.aldevia.workgo.common.widget.ActionSheetDialog;
import cn.aldevia.workgo.common.widget.AlertDialog;
import cn.aldevia.workgo.common.widget.AppDialog;
import cn.aldevia.workgo.common.widget.PermissionDialog;
import cn.aldevia.workgo.common.widget.SwitchView;
import cn.aldevia.workgo.domain.apply.Device;
import cn.aldevia.workgo.domain.apply.ServiceFavoriteStatus;
import cn.aldevia.workgo.domain.h5.BleDeviceService;
import cn.aldevia.workgo.domain.h5.CharacteristicInfo;
import cn.aldevia.workgo.domain.h5.JsBleDevice;
import cn.aldevia.workgo.domain.pay.PayAuth;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.Upload;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.community.CommunityFragment;
import cn.aldevia.workgo.modules.face.activity.FaceEntryActivity;
import cn.aldevia.workgo.modules.mine.activity.SettingActivity;
import cn.aldevia.workgo.modules.pay.ChannelPayActivity;
import cn.aldevia.workgo.modules.pay.LargePayActivity;
import cn.aldevia.workgo.modules.scan.ScanActivity;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.apkfuns.jsbridge.module.JBArray;
import com.apkfuns.jsbridge.module.JBCallback;
import com.apkfuns.jsbridge.module.JBMap;
import com.apkfuns.jsbridge.module.JSBridgeMethod;
import com.apkfuns.jsbridge.module.JsStaticModule;
import com.apkfuns.jsbridge.module.WritableJBArray;
import com.apkfuns.jsbridge.module.WritableJBMap;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Extends JsStaticModule so the annotated methods can be reached from page script. Almost all
 * state is static, so every instance shares the host activity, the fragment and the JS callbacks.
 * Constructing a new presenter with a host therefore redirects dialogs, permission requests and
 * callback delivery for all instances to that newest host.
 */
public class H5ActivityPresenter extends JsStaticModule implements H5ActivityContract.Presenter {

    /**
     * Request code handed to ActivityCompat.requestPermissions by checkBLEPermission when location
     * permission is missing.
     */
    private static final int CODE_ASK_PERMISSION_REQUEST = 1;

    /**
     * Shared hosts for dialogs, pickers and permission requests. open() uses communityFragment
     * whenever absBaseActivity is not an H5Activity, so the picker result returns to the fragment
     * rather than the activity.
     */
    private static CommunityFragment communityFragment;
    private static AbsBaseActivity absBaseActivity;

    /**
     * Filled by getAuth and passed unchanged to ChannelPayActivity by every payment entry point.
     * Because the fields are static, they hold the last key pair that any instance received.
     */
    private static String sAppKey = "";
    private static String sAppSecret = "";
    public static JBCallback bleStateCallback;//蓝牙状态
    private static BluetoothAdapter mBluetoothAdapter;
    private Timer timer;
    /**
     * Keyed by MAC address so repeated advertisements from one device are reported once per scan.
     * bleScanDevices clears the map at the start of each scan.
     */
    private static Map<String, JsBleDevice> scanResult = new HashMap<>();//ble扫描设备列表
    public static JBCallback bleConnectCallback, serviceCallback, characteristicsCallback,
            bleDataRevCallback, characteristicsReadCallback, bleScanCallback;
    public static JBCallback scanQrcodeCallback;
    public static JBCallback payCallback;
    private static JBCallback uploadFilesCallback,
            uploadVideoCallback;

    /**
     * Maximum video length in seconds, set by uploadVideo and compared in milliseconds by
     * newUpload.
     */
    private static int mVideoTime;

    /**
     * Message.what value that marks a connection-state result for mHandler.
     */
    private static final int CONNECT_FLAG = 1;

    /**
     * Set by connect and discover calls. Its MAC selects the JsDeviceManager entry used when data
     * or a service list arrives, whichever device actually produced the event.
     */
    private static JsBleDevice curBleDevice;
    private static Device device;
    /**
     * Mirror the server's favorite and push flags. showMoreMenu reads them to draw the dialog's
     * initial state and to choose between adding and deleting a favorite.
     */
    boolean isFavorite, isPushState;
    boolean isFromScan = false;
    int type = 0; //1.majorminor  2.device  3.serviceid

    private long serviceId;
    private long deviceId;
    private int major, minor;

    /**
     * Output paths that CameraUtils returns when capturing with the camera. newUpload falls back
     * to them when the result path it receives is empty.
     */
    private static String uploadImagePath, uploadVideoPath;
    /**
     * Chooses the shape of a successful upload reply: true gives a "urls" JSON array string, false
     * a single "url". uploadFiles sets it to true, while uploadFile and uploadVideo set it to
     * false. Because it is static, the most recent call decides the shape for any upload that
     * finishes after it.
     */
    private static boolean isNew = true;

    /**
     * Leaves all static state as it is and registers no listeners.
     */
    public H5ActivityPresenter() {
    }

    /**
     * Host constructor for the community tab. It registers only for EventBus results, not for the
     * Bluetooth events the H5Activity constructor listens to. The isRegistered guard matters
     * because EventBus refuses to register the same subscriber twice.
     */
    public H5ActivityPresenter(CommunityFragment fragment) {
        isAuth = false;
        communityFragment = fragment;
        absBaseActivity = (AbsBaseActivity) fragment.getActivity();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Moves the shared host back to the fragment's activity only while it currently points at an
     * H5Activity, that is, after the H5Activity constructor has replaced it.
     */
    public void setAbsBaseActivity(CommunityFragment fragment) {
        if (absBaseActivity instanceof H5Activity) {
            absBaseActivity = (AbsBaseActivity) fragment.getActivity();
        }
    }

    /**
     * Reads the launch extras to decide how to look up the service. Type 1 is a beacon or scan
     * entry, type 2 carries a serialized Device, and type 3 carries only a service id. Missing
     * extras default to 0, so an unknown type fetches nothing.
     */
    public H5ActivityPresenter(H5Activity activity) {
        absBaseActivity = activity;
        isAuth = false;
        device = null;
        major = activity.getIntent().getIntExtra("key_major", 0);
        minor = activity.getIntent().getIntExtra("key_minor", 0);
        serviceId = activity.getIntent().getLongExtra("key_serviceid", 0);
        deviceId = activity.getIntent().getLongExtra("key_deviceid", 0);
        type = activity.getIntent().getIntExtra("key_type", 0);
        if (type == 1) {
            // Both values being zero marks an entry from a scan, which has no beacon key. The
            // device is then fetched by deviceId alone, and getDeviceInfo takes the isFromScan
            // branch.
            if (major == 0 && minor == 0) {
                isFromScan = true;
                getDeviceInfo(deviceId);
            } else {
                isFromScan = false;
                // The cache key joins the beacon numbers with a pipe: major 10001 and minor 2 give
                // "10001|2". When nothing is cached under that key, no details or status are
                // requested.
                device = DeviceInfoManager.getInstance().getSuccessDevice(major + "|" + minor);
                if (device != null) {
                    getDeviceInfo(device.getDeviceId());
                }
            }
        } else if (type == 2) {
            device = (Device) activity.getIntent().getSerializableExtra("key_device");
            getServiceFavoriteStatus(device.getServiceId());
        } else if (type == 3) {
            getServiceFavoriteStatus(serviceId);
        }
        //ble事件回调
        EventBusUtils.getInstance().addEventListener("com.iworkgo.workgo.ON_BLE_SCAN", eventListener);
        EventBusUtils.getInstance().addEventListener("cn.aldevia.xwebkit.ON_BLE_STATUS_CHANGED", eventListener);
        EventBusUtils.getInstance().addEventListener("com.iworkgo.workgo.ON_RECV_DATA", eventListener);
        EventBusUtils.getInstance().addEventListener("com.iworkgo.workgo.STATUS_BLE_CHANGED", eventListener);
        EventBusUtils.getInstance().addEventListener("com.iworkgo.workgo.GET_SERVICE_LIST", eventListener);
        // The subscriber must be registered before sticky pay, scan or face results can be
        // delivered; events posted earlier are handed over at registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

    }

    /**
     * Fetches device details and then chains the favorite and push status requests for the
     * returned device. A loading indicator covers only this first request, because each chained
     * request shows its own.
     */
    @Override
    public void getDeviceInfo(long devceId) {
        absBaseActivity.showLoading();
        Request.build("/fr/device/detail").setMethod(0)
                .addUrlParams("deviceId", String.valueOf(devceId))
                .sendRequest(new AbsSingleTypeCallback<Device>() {
                    @Override
                    public void onSuccess(Device data) {
                        absBaseActivity.dismissLoading();
                        if (isFromScan) {
                            device = data;
                            getServiceFavoriteStatus(device.getServiceId());
                            getServicePushStatus(device.getDeviceId());
                        } else {
                            device = DeviceInfoManager.getInstance().getSuccessDevice(major + "|" + minor);
                            if (TextUtils.isEmpty(data.getServiceIcon())) {
                                data.setServiceIcon(device.getServiceIcon());
                            }
                            DeviceInfoManager.getInstance().addSuccessMap(major + "|" + minor, data);
                            device = data;
                            getServiceFavoriteStatus(device.getServiceId());
                            getServicePushStatus(device.getDeviceId());
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        absBaseActivity.dismissLoading();
                        ToastUtil.getInstance().shortToast("获取设备详情信息失败.");
                    }
                });
    }

    /**
     * Asks whether the provider pushes for this device. Any nonzero status counts as enabled; on
     * failure only a toast appears and isPushState keeps its previous value.
     */
    public void getServicePushStatus(long deviceId) {
        absBaseActivity.showLoading();
        LogUtil.d("deviceid" + deviceId);
        Request.build("/fr/provider/push-status").addBodyParams("deviceId", String.valueOf(deviceId))
                .sendRequest(new AbsSingleTypeCallback<ServiceFavoriteStatus>() {
                    @Override
                    public void onSuccess(ServiceFavoriteStatus data) {
                        absBaseActivity.dismissLoading();
                        // The status is read as a flag: 0 means off and any other value means on.
                        isPushState = data.getStatus() != 0;
                    }

                    @Override
                    public void onFail(String msg) {
                        absBaseActivity.dismissLoading();
                        ToastUtil.getInstance().shortToast("获取供应商推送状态失败.");
                    }
                });
    }

    @Override
    public void getServiceFavoriteStatus(long serviceId) {
        absBaseActivity.showLoading();
        LogUtil.d("service id" + serviceId);
        Request.build("/fr/user/favorite/status").addBodyParams("serviceId", String.valueOf(serviceId))
                .sendRequest(new AbsSingleTypeCallback<ServiceFavoriteStatus>() {
                    @Override
                    public void onSuccess(ServiceFavoriteStatus data) {
                        absBaseActivity.dismissLoading();
                        // Same mapping as for push status: 0 means not a favorite and any other
                        // value means it is.
                        isFavorite = data.getStatus() != 0;
                    }

                    @Override
                    public void onFail(String msg) {
                        absBaseActivity.dismissLoading();
                        ToastUtil.getInstance().shortToast("获取服务收藏状态失败.");

                    }
                });
    }

    /**
     * Sends the opposite of the current flag and flips the local flag only after the server
     * accepts it. For example, when isPushState is false it sends status 1, and on success the
     * flag becomes true and the switch opens. On failure both the switch and the flag stay
     * unchanged.
     */
    public void updateServicePushState(long deviceId, SwitchView switchView) {
        absBaseActivity.showLoading();
        Request.build("/fr/provider/update-push").addBodyParams("deviceId", String.valueOf(deviceId))
                .addBodyParams("status", String.valueOf(!isPushState ? 1 : 0))
                .sendRequest(new AbsRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        absBaseActivity.dismissLoading();
                        isPushState = !isPushState;
                        if (isPushState) {
                            switchView.open();
                        } else {
                            switchView.close();
                        }
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        absBaseActivity.dismissLoading();
                        ToastUtil.getInstance().shortToast("设置供应商推送状态失败.");
                    }
                });
    }

    /**
     * On success this marks the service as a favorite, swaps the dialog icon to the selected image
     * and posts a refresh event that other screens can pick up.
     */
    @Override
    public void addFavoriteService(long serviceId, ImageView imageView) {
        absBaseActivity.showLoading();
        Log.e("添加收藏serviceId-->", serviceId + "");
        Request.build("/fr/user/favorite/add").addBodyParams("serviceId", String.valueOf(serviceId))
                .sendRequest(new AbsRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        absBaseActivity.dismissLoading();
                        isFavorite = true;
                        imageView.setImageResource(R.mipmap.home_scan_more_favorite_s);
                        EventBus.getDefault().post(SettingActivity.EVENT_TYPE_REFRESH_PARK);
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        absBaseActivity.dismissLoading();
                        ToastUtil.getInstance().shortToast("添加服务收藏失败.");
                    }
                });
    }

    /**
     * The reverse of addFavoriteService: on success the flag is cleared, the icon reverts and the
     * same refresh event is posted.
     */
    @Override
    public void deleteFavoriteService(long serviceId, ImageView imageView) {
        absBaseActivity.showLoading();
        Log.e("取消收藏serviceId-->", serviceId + "");
        Request.build("/fr/user/favorite/delete").addBodyParams("serviceId", String.valueOf(serviceId))
                .sendRequest(new AbsRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        absBaseActivity.dismissLoading();
                        isFavorite = false;
                        imageView.setImageResource(R.mipmap.home_scan_more_favorite_n);
                        EventBus.getDefault().post(SettingActivity.EVENT_TYPE_REFRESH_PARK);
                    }

                    @Override
                    protected void onFail(Exception e, String msg) {
                        absBaseActivity.dismissLoading();
                        ToastUtil.getInstance().shortToast("取消服务收藏失败.");
                    }
                });
    }

    /**
     * Opens the more-actions dialog with the current flags. Favorites use the device's serviceId
     * when a Device is known (types 1 and 2) and otherwise the serviceId from the intent (type 3).
     * The push switch does nothing without a Device, because push state is stored per device.
     */
    @Override
    public void showMoreMenu(String mServiceDescript, String value, String mSharetitle, String shareUrl) {
        AppDialog.showServiceMore(mServiceDescript, value, mSharetitle, shareUrl, absBaseActivity, device, isFavorite, isPushState,
                new AppDialog.ServiceFavoriteListener() {
                    @Override
                    public void onFavorite(ImageView imageView) {
                        if (isFavorite) {
                            if (device != null) {
                                deleteFavoriteService(device.getServiceId(), imageView);
                            } else {
                                deleteFavoriteService(serviceId, imageView);
                            }
                        } else {
                            if (device != null) {
                                addFavoriteService(device.getServiceId(), imageView);
                            } else {
                                addFavoriteService(serviceId, imageView);
                            }
                        }
                    }
                },
                new AppDialog.ServicePushStatusListener() {
                    @Override
                    public void onChange(SwitchView switchView) {
                        if (device != null) {
                            updateServicePushState(device.getDeviceId(), switchView);
                        }
                    }
                }).show();
    }

    /**
     * Gate for most bridge methods. It is set only by the getAuth replies, and a gated method
     * called before authorization returns without ever invoking its JS callback.
     */
    private boolean isAuth = false;

    /**
     * Saves the key pair for later payment calls, then asks the server whether the user must
     * approve this app. If approval is needed, a dialog offers cancel or confirm, and confirm
     * calls doAuth. Every path ends by calling jsCallback once with success and errMsg and by
     * setting isAuth to match.
     */
    @JSBridgeMethod
    public void getAuth(final String appKey, final String secretKey, final JBCallback jsCallback) {
        sAppKey = appKey;
        sAppSecret = secretKey;

        Request.build("/fr/auth/getAuth").addBodyParams("appKey", appKey)
                .addBodyParams("appSecret", secretKey)
                .sendRequest(new AbsSingleTypeCallback<PayAuth>() {
                    @Override
                    public void onSuccess(PayAuth data) {
                        // Approval is required: the left button reports refusal, and the right
                        // button confirms with the server before authorizing.
                        if (data.isNeedAuth()) {
                            AppDialog.textDoubleButton(absBaseActivity,
                                    absBaseActivity.getString(R.string.allow_auth_tips),
                                    absBaseActivity.getString(R.string.cancel),
                                    absBaseActivity.getString(R.string.ensure),
                                    new AppDialog.DoubleButtonOnClickListener() {
                                        @Override
                                        public void onLeftClick() {
                                            isAuth = false;
                                            WritableJBMap resultMap = new WritableJBMap.Create();
                                            resultMap.putBoolean("success", false);
                                            resultMap.putString("errMsg", "用户拒绝");
                                            try {
                                                jsCallback.apply(resultMap);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onRightClick() {
                                            Request.build("/fr/auth/doAuth").addBodyParams("appKey", appKey)
                                                    .sendRequest(new AbsRequestCallback() {
                                                        @Override
                                                        protected void onSuccess(ApiResult result) {
                                                            LogUtil.d("确认授权成功");
                                                            isAuth = true;
                                                            WritableJBMap resultMap = new WritableJBMap.Create();
                                                            resultMap.putBoolean("success", true);
                                                            resultMap.putString("errMsg", "授权成功");
                                                            try {
                                                                jsCallback.apply(resultMap);
                                                            } catch (Exception e) {
                                                                e.printStackTrace();
                                                            }
                                                        }

                                                        @Override
                                                        protected void onFail(Exception e, String msg) {
                                                            LogUtil.d("确认授权失败");
                                                            isAuth = false;
                                                            WritableJBMap resultMap = new WritableJBMap.Create();
                                                            resultMap.putBoolean("success", false);
                                                            resultMap.putString("errMsg", "授权失败");
                                                            try {
                                                                jsCallback.apply(resultMap);
                                                            } catch (Exception ex) {
                                                                ex.printStackTrace();
                                                            }
                                                        }
                                                    });
                                        }
                                    }).show();
                        } else {
                            // No approval is needed: the reply reports success, and only then does
                            // isAuth become true.
                            WritableJBMap resultMap = new WritableJBMap.Create();
                            resultMap.putBoolean("success", true);
                            resultMap.putString("errMsg", "授权成功");
                            try {
                                jsCallback.apply(resultMap);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            isAuth = true;
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        // The auth check itself failed, so authorization is withdrawn even if an
                        // earlier call had granted it.
                        isAuth = false;
                        WritableJBMap resultMap = new WritableJBMap.Create();
                        resultMap.putBoolean("success", false);
                        resultMap.putString("errMsg", "授权失败");
                        try {
                            jsCallback.apply(resultMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Not gated by isAuth. It replies synchronously with the OS name, system version and app
     * version.
     */
    @JSBridgeMethod
    public void getSystemInfo(JBCallback jsCallback) {
        WritableJBMap resultMap = new WritableJBMap.Create();
        resultMap.putString("os", "Android");
        resultMap.putString("systemVersion", SystemUtil.getSystemVersion());
        resultMap.putString("appVersion", SystemUtil.getVersion());
        try {
            jsCallback.apply(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The navigation methods act only when the shared host is an H5Activity; inside the community
     * fragment they do nothing.
     */
    @JSBridgeMethod
    public void navSetTitle(String title) {
        if (absBaseActivity instanceof H5Activity) {
            H5Activity h5Activity = (H5Activity) absBaseActivity;
            h5Activity.backTitleBar.setTitle(title);
        }
    }

    @JSBridgeMethod
    public void navGoBack() {
        if (absBaseActivity instanceof H5Activity) {
            H5Activity h5Activity = (H5Activity) absBaseActivity;
            h5Activity.webView.goBack();
        }
    }

    @JSBridgeMethod
    public void navClose() {
        if (absBaseActivity instanceof H5Activity) {
            H5Activity h5Activity = (H5Activity) absBaseActivity;
            h5Activity.finish();
        }
    }

    /**
     * Builds the profile reply from UserManager and ParkManager. The user id is turned into a
     * string, and sex 1 maps to "male" while every other value, including 0, maps to "female".
     */
    @JSBridgeMethod
    public void getUserInfo(final JBCallback jsCallback) {
        if (!isAuth) {
            return;
        }
        WritableJBMap resultMap = new WritableJBMap.Create();
        resultMap.putString("userId", UserManager.getInstance().getUserInfo().getUserId() + "");
        resultMap.putString("nickName", UserManager.getInstance().getUserInfo().getNickName());
        resultMap.putString("avatar", UserManager.getInstance().getUserInfo().getAvatarUrl());
        resultMap.putString("sex", UserManager.getInstance().getUserInfo().getSex() == 1 ? "male" : "female");
        resultMap.putString("mobile", UserManager.getInstance().getUserInfo().getMobile());

        resultMap.putString("faceStorageId", UserManager.getInstance().getUserInfo().getFaceStorageId());
        resultMap.putString("facePic", UserManager.getInstance().getUserInfo().getFacePic());
        resultMap.putMap("park", ParkManager.getInstance().getPark().toWritableJBMap());

        try {
            jsCallback.apply(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static boolean mIsAlway;
    public static JBCallback mJBCallback;

    /**
     * Stores the request in static fields, starts location through LocationUtil and, for each fix,
     * looks up nearby parks before replying. The reply always carries the coordinates; "park"
     * holds the first park returned, or null when the list is empty or the lookup fails.
     */
    @JSBridgeMethod
    public void getGeoLocation(final boolean isAlway, final JBCallback jsCallback) {
        if (!isAuth) {
            return;
        }
        mIsAlway = isAlway;
        mJBCallback = jsCallback;
        LocationUtil.getInstance().initPermission(absBaseActivity, new LocationUtil.ILocationUtil() {
            @Override
            public void onSuccess(double latitude, double longitude) {
                // Requests the first page of up to 500 parks of type 1 around the fix, sending
                // longitude and latitude as plain decimal strings.
                Request.build("/fr/park/listNear")
                        .addBodyParams("lng", String.valueOf(longitude))
                        .addBodyParams("lat", String.valueOf(latitude))
                        .addBodyParams("pageFrom", String.valueOf(1))
                        .addBodyParams("pageSize", String.valueOf(500))
                        .addBodyParams("parkType", String.valueOf(1))
                        .sendRequest(new AbsSingleTypeCallback<List<Park>>() {
                            @Override
                            public void onSuccess(List<Park> parkList) {
                                if (parkList.size() > 0) {
                                    // Coordinates are rounded to six decimals: a latitude of
                                    // 31.2304162 becomes "31.230416".
                                    String strLatitude = String.format("%.6f", latitude);
                                    String strLongitude = String.format("%.6f", longitude);
                                    WritableJBMap resultMap = new WritableJBMap.Create();
                                    resultMap.putString("latitude", strLatitude);
                                    resultMap.putString("longitude", strLongitude);
                                    resultMap.putString("description", " ");
                                    resultMap.putMap("park", parkList.get(0).toWritableJBMap());
                                    try {
                                        jsCallback.apply(resultMap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // A one-shot request detaches location updates after the first
                                    // reply. With isAlway true, updates keep replying until
                                    // stopLocation is called.
                                    if (!isAlway) {
                                        LocationUtil.getInstance().detachView();
                                    }
                                } else {
                                    String strLatitude = String.format("%.6f", latitude);
                                    String strLongitude = String.format("%.6f", longitude);
                                    WritableJBMap resultMap = new WritableJBMap.Create();
                                    resultMap.putString("latitude", strLatitude);
                                    resultMap.putString("longitude", strLongitude);
                                    resultMap.putString("description", " ");
                                    resultMap.putMap("park", null);
                                    try {
                                        jsCallback.apply(resultMap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    if (!isAlway) {
                                        LocationUtil.getInstance().detachView();
                                    }
                                }
                            }

                            @Override
                            public void onFail(String msg) {
                                String strLatitude = String.format("%.6f", latitude);
                                String strLongitude = String.format("%.6f", longitude);
                                WritableJBMap resultMap = new WritableJBMap.Create();
                                resultMap.putString("latitude", strLatitude);
                                resultMap.putString("longitude", strLongitude);
                                resultMap.putString("description", " ");
                                resultMap.putMap("park", null);
                                try {
                                    jsCallback.apply(resultMap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (!isAlway) {
                                    LocationUtil.getInstance().detachView();
                                }
                            }
                        });

            }

            @Override
            public void onFailure(int code, String message) {
                ToastUtil.getInstance().shortToast(message);
                LocationUtil.getInstance().detachView();
            }
        });
    }

    @JSBridgeMethod
    public void stopLocation() {
        if (!isAuth) {
            return;
        }
        LocationUtil.getInstance().detachView();
    }

    /**
     * Asks for the call permission through RxPermissions. If it is denied, a dialog explains the
     * missing permission; if granted, a confirmation dialog shows the number before dialing.
     */
    @JSBridgeMethod
    public void phonecall(final String phoneNum) {
        if (!isAuth) {
            return;
        }
        RxPermissions.getInstance(absBaseActivity).request(Manifest.permission.CALL_PHONE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            PermissionDialog.builder(absBaseActivity)
                                    .setIcon(R.mipmap.ic_permission_call)
                                    .setTitle("允许“WorkGo”使用电话权限")
                                    .setContent("由于您还未授予电话权限，暂不能正常使用该功能，请开启使用权限。")
                                    .showDialog();
                        } else {
                            // The positive button, labelled cancel, does nothing. The negative
                            // button, labelled call, places the call.
                            new AlertDialog(absBaseActivity).builder().setMsg(phoneNum)
                                    .setPositiveButton("取消", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {

                                        }
                                    }).
                                    setNegativeButton("呼叫", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            callPhone(phoneNum);
                                        }
                                    }).show();
                        }
                    }
                });
    }

    /**
     * ACTION_CALL dials immediately without the dialer's confirmation, so it depends on the
     * CALL_PHONE grant that phonecall obtains first. The number is put after "tel:" exactly as
     * received.
     */
    public void callPhone(String phoneNum) {
        Uri uri = Uri.parse("tel:" + phoneNum);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(uri);
        absBaseActivity.startActivity(intent);
    }

    @JSBridgeMethod
    public void vibrate() {
        if (!isAuth) {
            return;
        }
        // The pattern alternates off and on times in milliseconds: wait 100, vibrate 400, pause
        // 100, vibrate 400. A repeat index of -1 plays it once.
        Vibrator vibrator = (Vibrator) absBaseActivity.getSystemService(Service.VIBRATOR_SERVICE);
        long[] pattern = {100, 400, 100, 400};
        vibrator.vibrate(pattern, -1);
    }

    /**
     * Reports the current adapter state once, right away. Later changes arrive through
     * onXBluetoothStateChange for as long as bleStateCallback stays set. A device without an
     * adapter gets "unsupported", and nothing further is stored.
     */
    @JSBridgeMethod
    public void listenBluetoothState(JBCallback jsCallback) {
        if (!isAuth) {
            return;
        }
        bleStateCallback = jsCallback;

        BluetoothAdapter blueadapter = BluetoothAdapter.getDefaultAdapter();
        WritableJBMap resultMap = new WritableJBMap.Create();
        if (blueadapter == null) {
            resultMap.putString("state", "unsupported");
            try {
                bleStateCallback.apply(resultMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (blueadapter.isEnabled()) {
            resultMap.putString("state", "poweredOn");
        } else {
            resultMap.putString("state", "poweredOff");
        }
        try {
            bleStateCallback.apply(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JSBridgeMethod
    public void stopListenBluetoothState() {
        if (!isAuth) {
            return;
        }
        bleStateCallback = null;
    }

    /**
     * Ensures BleScanService is running and then reports the known beacon devices every second
     * until stopRangingNearBeacon or another call replaces the timer. stopTimer runs first so that
     * repeated calls never leave two timers ticking.
     */
    @JSBridgeMethod
    public void rangingNearBeacons(final JBCallback resultCallback, final JBCallback rangingCallback) {
        if (!isAuth) {
            return;
        }
        if (!ServiceUtils.isServiceExisted(absBaseActivity, BleScanService.class.getName())) {
            ServiceUtils.startService(absBaseActivity, BleScanService.class);
        }
        stopTimer();
        if (timer == null) {
            timer = new Timer();
        }
        // The first tick fires at once and later ticks follow every 1000 ms. Each tick hops to the
        // UI thread, because the Timer runs on its own background thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                absBaseActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startScanBeacons(resultCallback, rangingCallback);
                    }
                });
            }
        }, 0, 1000);  //每秒钟重复刷新
    }

    /**
     * Runs on each tick. With Bluetooth off or permission missing, resultCallback receives a
     * failure on every tick. Otherwise rangingCallback receives every non-null entry of
     * DeviceInfoManager's success map, with major and minor restored from the map key.
     */
    private void startScanBeacons(JBCallback resultCallback, JBCallback rangingCallback) {
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            WritableJBMap resultMap = new WritableJBMap.Create();
            resultMap.putBoolean("success", false);
            resultMap.putString("errMsg", "蓝牙没有启动");
            try {
                resultCallback.apply(resultMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (checkBLEPermission()) {
            WritableJBMap ibeaconDeviceMap = new WritableJBMap.Create();
            List<Device> deviceList = new ArrayList<>();
            // The key is split on an escaped pipe, because split takes a regular expression and a
            // bare "|" would split between every character. "10001|2" yields major 10001 and minor
            // 2.
            Iterator<Map.Entry<String, Device>> iter = DeviceInfoManager.getInstance().getSuccessMap().entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, Device> entry = iter.next();
                String key = entry.getKey();
                Device device = entry.getValue();
                if (device != null) {
                    device.setMajor(Integer.valueOf(key.split("\\|")[0]));
                    device.setMinor(Integer.valueOf(key.split("\\|")[1]));
                    deviceList.add(device);
                }
            }
            WritableJBArray writableJBArray = new WritableJBArray.Create();
            for (int i = 0; i < deviceList.size(); i++) {
                if (deviceList.get(i) != null) {
                    writableJBArray.pushMap(deviceList.get(i).toWriableJBMap());
                }
            }
            ibeaconDeviceMap.putArray("devices", writableJBArray);
            try {
                rangingCallback.apply(ibeaconDeviceMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            WritableJBMap resultMap = new WritableJBMap.Create();
            resultMap.putBoolean("success", false);
            resultMap.putString("errMsg", "没有权限");
            try {
                resultCallback.apply(resultMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @JSBridgeMethod
    public void stopRangingNearBeacon() {
        if (!isAuth) {
            return;
        }
        //取消timer
        stopTimer();
    }

    /**
     * Cancelling a Timer cannot be undone, so the field is cleared and rangingNearBeacons builds a
     * fresh one next time.
     */
    public void stopTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Starts a helper scan and keeps scanCallback, which onScanXDeviceResult calls with the
     * cumulative device list. callback is answered once, saying whether the scan started. The
     * earlier result map is cleared even when the scan then fails to start.
     */
    @JSBridgeMethod
    public void bleScanDevices(JBCallback callback, JBCallback scanCallback) {
        if (!isAuth) {
            return;
        }
        scanResult.clear();
        if (mBluetoothAdapter == null) {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
            WritableJBMap resultMap = new WritableJBMap.Create();
            resultMap.putBoolean("success", false);
            resultMap.putString("errMsg", "蓝牙没有启动");
            try {
                callback.apply(resultMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        if (checkBLEPermission()) {
            bleScanCallback = scanCallback;
            WritableJBMap resultMap = new WritableJBMap.Create();
            // Only ConstantCode.CODE_SUCCESS counts as started; any other return code reports a
            // scan failure.
            int ret = BDEBLEHelper.getInstance().startScan();
            if (ret == ConstantCode.CODE_SUCCESS) {
                resultMap.putBoolean("success", true);
                resultMap.putString("errMsg", "开始扫描");
            } else {
                resultMap.putBoolean("success", false);
                resultMap.putString("errMsg", "扫描失败");
            }
            try {
                callback.apply(resultMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            WritableJBMap resultMap = new WritableJBMap.Create();
            resultMap.putBoolean("success", false);
            resultMap.putString("errMsg", "没有权限");
            try {
                callback.apply(resultMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the shared listener first so no more Bluetooth events reach the static callbacks,
     * then stops scanning and the helper. bleStopScanDevices only acts when this instance is
     * authorized, but stop() on the helper is always called.
     */
    public void onDestory() {
        EventBusUtils.getInstance().removeEventListener(eventListener);
        bleStopScanDevices();
        BDEBLEHelper.getInstance().stop();
    }

    @JSBridgeMethod
    public void bleStopScanDevices() {
        if (!isAuth) {
            return;
        }
        BDEBLEHelper.getInstance().stopScan();
        bleScanCallback = null;
    }

    /**
     * The device map from the page is turned into a JsBleDevice through its JSON form and
     * registered in JsDeviceManager. That registration lets later state, data and service events
     * find it. The outcome arrives asynchronously through a STATUS_BLE_CHANGED event and mHandler.
     */
    @JSBridgeMethod
    public void bleConnectDevice(JBMap device, JBCallback callback) {
        if (!isAuth) {
            return;
        }
        JsBleDevice jsBleDevice = JSONHelper.fromJson(device.toString(), JsBleDevice.class);
        curBleDevice = jsBleDevice;
        JsDeviceManager.getInstance().addDevice(jsBleDevice);

        bleConnectCallback = callback;
        BDEBLEHelper.getInstance().connectXDevice(jsBleDevice.getMac(), true);
    }

    @JSBridgeMethod
    public void bleDisconnect(JBMap device) {
        if (!isAuth) {
            return;
        }
        JsBleDevice jsBleDevice = JSONHelper.fromJson(device.toString(), JsBleDevice.class);
        BDEBLEHelper.getInstance().disconnectXDevice(jsBleDevice.getMac());
    }

    /**
     * Answers resultCallback at once to acknowledge the request. The service list itself arrives
     * later through a GET_SERVICE_LIST event and goes to discoverServiceCallback.
     */
    @JSBridgeMethod
    public void bleDiscoverServices(JBMap device, final JBCallback resultCallback,
                                    JBCallback discoverServiceCallback) {
        if (!isAuth) {
            return;
        }
        curBleDevice = JSONHelper.fromJson(device.toString(), JsBleDevice.class);
        serviceCallback = discoverServiceCallback;

        WritableJBMap resultMap = new WritableJBMap.Create();
        resultMap.putBoolean("success", true);
        try {
            resultCallback.apply(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The routing flag must be set before the helper call so that onServiceFound sends the
        // result to serviceCallback rather than characteristicsCallback.
        discovcerType = 0;
        BDEBLEHelper.getInstance().getSupportedGattServices();
    }

    @JSBridgeMethod
    public void bleStopDiscoverServices(JBMap device) {
        if (!isAuth) {
            return;
        }
        serviceCallback = null;
    }

    /**
     * Runs the same full GATT service lookup as bleDiscoverServices; only the routing flag and the
     * stored callback differ. The result includes every service and its characteristics.
     */
    @JSBridgeMethod
    public void bleDiscoverCharacteristics(JBMap device, JBMap bleDeviceService,
                                           JBCallback resultCallback, JBCallback discoverCharacteristicsCallback) {
        if (!isAuth) {
            return;
        }
        curBleDevice = JSONHelper.fromJson(device.toString(), JsBleDevice.class);
        characteristicsCallback = discoverCharacteristicsCallback;

        WritableJBMap resultMap = new WritableJBMap.Create();
        resultMap.putBoolean("success", true);
        try {
            resultCallback.apply(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        discovcerType = 1;
        BDEBLEHelper.getInstance().getSupportedGattServices();
    }

    @JSBridgeMethod
    public void bleStopDiscoverCharacteristics(JBMap device, JBMap service) {
        if (!isAuth) {
            return;
        }
        characteristicsCallback = null;
    }

    /**
     * Sends the bytes by dispatching an ON_SENDXDEVICEDATA event that carries the service UUID,
     * the characteristic UUID and the data string as JSON. The reply reports success as soon as
     * the event is dispatched, without waiting for any write result.
     */
    @JSBridgeMethod
    public void bleWriteData(JBMap device, JBMap deviceService, JBMap characteristicInfoObj,
                             JBArray dataJsonArray, JBCallback callback) {

        if (!isAuth) {
            return;
        }
        JsBleDevice deviceTmp = JSONHelper.fromJson(device.toString(), JsBleDevice.class);
        BleDeviceService deviceServiceTmp = JSONHelper.fromJson(deviceService.toString(), BleDeviceService.class);
        CharacteristicInfo characteristicInfoTmp = JSONHelper.fromJson(characteristicInfoObj.toString(), CharacteristicInfo.class);

        String data = "";
        // Each element becomes a decimal followed by a comma, so [1, 2, 255] gives "1,2,255,". An
        // element that cannot be read as an int is skipped.
        for (int i = 0; i < dataJsonArray.size(); i++) {
            try {
                data += dataJsonArray.getInt(i) + ",";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil.e(data.toString());
        String serviceUUID = deviceServiceTmp.getUuid();
        String charUUID = characteristicInfoTmp.getUuid();

        Map<String, Object> parm = new HashMap<>();
        parm.put("serviceUUID", serviceUUID);
        parm.put("charUUID", charUUID);
        parm.put("data", data);

        EventBusUtils.getInstance().dispatchEvent(StringEvent.newInstance(absBaseActivity, "cn.aldevia.xwebkit.ON_SENDXDEVICEDATA", JSONHelper.toJson(parm)));

        WritableJBMap resultMap = new WritableJBMap.Create();
        resultMap.putBoolean("success", true);
        resultMap.putString("errMsg", "写入成功");
        try {
            callback.apply(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a read and then stores the callback. The value comes back as an ON_RECV_DATA event
     * and is delivered by onRecvXDeviceData with success true. The callback stays set afterwards,
     * so later received data also reaches it.
     */
    @JSBridgeMethod
    public void bleReadData(JBMap device, JBMap deviceService, JBMap characteristicInfoObj, JBCallback callback) {
        if (!isAuth) {
            return;
        }
        JsBleDevice deviceTmp = JSONHelper.fromJson(device.toString(), JsBleDevice.class);
        BleDeviceService deviceServiceTmp = JSONHelper.fromJson(deviceService.toString(), BleDeviceService.class);
        CharacteristicInfo characteristicInfoTmp = JSONHelper.fromJson(characteristicInfoObj.toString(), CharacteristicInfo.class);

        BDEBLEHelper.getInstance().readCharacteristic(deviceServiceTmp.getUuid(), characteristicInfoTmp.getUuid());
        characteristicsReadCallback = callback;
    }


    /**
     * Stores the data callback, asks the helper to enable notifications for the given service and
     * characteristic, and reports success at once.
     */
    @JSBridgeMethod
    public void bleSubscribe(JBMap device, JBMap deviceService, JBMap characteristicInfoObj, JBCallback subsCallback, JBCallback dataCallback) {

        if (!isAuth) {
            return;
        }
        JsBleDevice deviceTmp = JSONHelper.fromJson(device.toString(), JsBleDevice.class);
        BleDeviceService deviceServiceTmp = JSONHelper.fromJson(deviceService.toString(), BleDeviceService.class);
        CharacteristicInfo characteristicInfoTmp = JSONHelper.fromJson(characteristicInfoObj.toString(), CharacteristicInfo.class);

        bleDataRevCallback = dataCallback;
        BDEBLEHelper.getInstance().setACSNotification(deviceServiceTmp.getUuid(), characteristicInfoTmp.getUuid());

        WritableJBMap resultMap = new WritableJBMap.Create();
        resultMap.putBoolean("success", true);
        resultMap.putString("errMsg", "订阅成功");
        try {
            subsCallback.apply(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uploads a file named by path without the picker, but only if the path resolves inside
     * external storage. getCanonicalPath resolves ".." segments and symbolic links before the
     * prefix test. The content type comes from the caller, and the file name is not used.
     */
    @JSBridgeMethod
    public void uploadFile(String fileName, String contentType, String content, final JBCallback callback) {
        if (!isAuth) {
            return;
        }
        //单图策略：只传共享存储里的文件，不传应用的私有文件
        boolean shared;
        // The root path plus a separator must be a prefix. A file under the root's DCIM folder
        // passes, while a path in the app's private data directory, or the root itself, fails. An
        // IOException while resolving the path counts as not shared.
        try {
            shared = new File(content).getCanonicalPath().startsWith(
                    Environment.getExternalStorageDirectory().getCanonicalPath() + File.separator);
        } catch (IOException e) {
            shared = false;
        }
        if (!shared) {
            WritableJBMap resultMap = new WritableJBMap.Create();
            resultMap.putBoolean("success", false);
            resultMap.putString("errMsg", "文件上传失败");
            try {
                callback.apply(resultMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // Asks for a single "url" reply and goes straight to the token request, skipping
        // newUpload's size, type and length checks.
        isNew = false;
        getUploadPicToken(contentType, content, callback);
    }

    /**
     * The multi-image path: the reply carries "urls" as a JSON array string. The callback waits
     * until newUpload receives a picked or captured image.
     */
    @JSBridgeMethod
    public void uploadFiles(final JBCallback callback) {
        if (!isAuth) {
            return;
        }
        //多图策略
        isNew = true;
        uploadFilesCallback = callback;
        checkOpen(1);
    }

    /**
     * videoTime is a number of seconds. Integer.parseInt throws NumberFormatException for anything
     * that is not an integer, before any state changes.
     */
    @JSBridgeMethod
    public void uploadVideo(String videoTime, final JBCallback callback) {
        if (!isAuth) {
            return;
        }
        isNew = false;
        mVideoTime = Integer.parseInt(videoTime);
        uploadVideoCallback = callback;
        checkOpen(2);

    }

    /**
     * Offers album or camera and passes the upload kind through: 1 for image, 2 for video.
     * Dismissing the sheet starts nothing, and the stored callback receives no reply.
     */
    private void checkOpen(final int uploadType) {
        new ActionSheetDialog(absBaseActivity)
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, 0, false,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                open(1, uploadType);
                            }
                        })
                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, 0, false,
                        new ActionSheetDialog.OnSheetItemClickListener() {
                            @Override
                            public void onClick(int which) {
                                open(2, uploadType);
                            }
                        })
                .show();
    }

    /**
     * RxPermissions emits true only if camera, write and read storage are all granted. A denial
     * shows a permission dialog, and the script's callback is never answered.
     */
    private void open(final int openType, final int uploadType) {
        RxPermissions.getInstance(absBaseActivity).request(
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (!aBoolean) {
                            PermissionDialog.builder(absBaseActivity)
                                    .setIcon(R.mipmap.ic_permission_camera)
                                    .setTitle("允许“WorkGo”使用您的相机以及存储空间权限")
                                    .setContent("由于您还未授予相机或者存储空间权限，暂不能正常使用该功能，请开启权限。")
                                    .showDialog();
                        } else {
                            // Album picks return their path in the activity or fragment result, so
                            // only the host matters here. Camera captures also keep the generated
                            // output path for newUpload to use as a fallback.
                            if (openType == 1) {
                                if (uploadType == 1) {
                                    if (absBaseActivity instanceof H5Activity) {
                                        CameraUtils.getInstance().albumImage(absBaseActivity);
                                    } else {
                                        CameraUtils.getInstance().albumImage(communityFragment);
                                    }

                                } else {
                                    if (absBaseActivity instanceof H5Activity) {
                                        CameraUtils.getInstance().albumVideo(absBaseActivity);
                                    } else {
                                        CameraUtils.getInstance().albumVideo(communityFragment);
                                    }

                                }
                            } else {
                                if (uploadType == 1) {
                                    if (absBaseActivity instanceof H5Activity) {
                                        uploadImagePath = CameraUtils.getInstance().cameraImage(absBaseActivity);
                                    } else {
                                        uploadImagePath = CameraUtils.getInstance().cameraImage(communityFragment);
                                    }
                                } else {
                                    if (absBaseActivity instanceof H5Activity) {
                                        uploadVideoPath = CameraUtils.getInstance().cameraVideo(absBaseActivity);
                                    } else {
                                        uploadVideoPath = CameraUtils.getInstance().cameraVideo(communityFragment);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    //拿到路径后进行文件上传
    public void newUpload(String path, int requestCode) {
        // Runs once a picked or captured file path and its CameraUtils request code are available.
        // Images and videos each need their stored callback; without one the result is ignored.
        if (requestCode == CameraUtils.ALBUM_IMAGE || requestCode == CameraUtils.CAMERA_IMAGE) {
            if (uploadFilesCallback == null) {
                return;
            }
            // An empty path means a camera capture, so the path remembered in open() is used
            // instead.
            if (TextUtils.isEmpty(path)) {
                path = uploadImagePath;
            }
            //文件大小限制
            long length = new File(path).length();
            // 8388608 bytes is 8 × 1024 × 1024, so any image above 8 MiB is rejected before its
            // extension is examined.
            if (length > 8388608L) {
                absBaseActivity.showTextAlertDialog(absBaseActivity.getString(R.string.upload_image_size_limit)).delayed2000Dismiss();
                return;
            }
            String contentType;

            String lowcasePath = path.toLowerCase();
            // The extension is matched case-insensitively. ".jpg" is sent as "image/jpg" and
            // ".jpeg" as "image/jpeg"; any other suffix is rejected.
            if (lowcasePath.endsWith(".bmp")) {
                contentType = "image/bmp";

            } else if (lowcasePath.endsWith(".jpg")) {
                contentType = "image/jpg";

            } else if (lowcasePath.endsWith(".jpeg")) {
                contentType = "image/jpeg";

            } else if (lowcasePath.endsWith(".png")) {
                contentType = "image/png";

            } else {
                absBaseActivity.showPromptDialog(absBaseActivity.getString(R.string.alert),
                        absBaseActivity.getString(R.string.text_fb_image_type_invalid))
                        .show();
                return;
            }
            // Files of 100 bytes or less are rejected. A missing file also ends here, because
            // File.length returns 0 for it.
            if (length <= 100) {
                absBaseActivity.showPromptDialog(absBaseActivity.getString(R.string.alert),
                        absBaseActivity.getString(R.string.text_fb_image_length_invalid))
                        .show();
                return;
            }
            //oss上传
            getUploadPicToken(contentType, path, uploadFilesCallback);
        } else if (requestCode == CameraUtils.ALBUM_VIDEO || requestCode == CameraUtils.CAMERA_VIDEO) {
            if (uploadVideoCallback == null) {
                return;
            }
            if (TextUtils.isEmpty(path)) {
                path = uploadVideoPath;
            }
            // Only a lowercase-insensitive ".mp4" suffix is accepted; the content type sent is
            // always video/mp4.
            if (!path.toLowerCase().endsWith(".mp4")) {
                absBaseActivity.showPromptDialog("提示", "视频格式错误，仅支持mp4格式的视频").show();
                return;
            }
            // The duration is read by preparing a MediaPlayer. An IOException leaves -1, which is
            // reported as an unusable video, and the player is released in every case.
            int videoTimeLong = -1;
            MediaPlayer mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setDataSource(path);
                mediaPlayer.prepare();
                videoTimeLong = mediaPlayer.getDuration();
            } catch (IOException e) {
            } finally {
                mediaPlayer.release();
            }
            if (videoTimeLong == -1) {
                absBaseActivity.showPromptDialog("提示", "视频不可用").show();
                return;
            }
            // One second is added before comparing against the limit. With a 60-second limit, a
            // clip of 59500 ms becomes 60500 and is rejected, while 58900 ms becomes 59900 and
            // passes.
            videoTimeLong += 1000;
            if (videoTimeLong > mVideoTime * 1000) {
                // Integer division gives whole minutes, so a 90-second limit is shown as 1 minute.
                int videoTimeMinute = mVideoTime / 60;
                absBaseActivity.showPromptDialog("提示", "视频时长最多" + videoTimeMinute + "分钟").show();
                return;
            }
            String contentType = "video/mp4";
            //oss上传
            getUploadPicToken(contentType, path, uploadVideoCallback);
        }
    }

    /**
     * Fetches short-lived STS credentials and object settings, then hands everything to
     * initOssClient. On success the loading indicator stays up until the upload finishes. A token
     * failure replies with a failure and ends the flow.
     */
    private void getUploadPicToken(final String contentType, final String path, final JBCallback callback) {
        absBaseActivity.showLoading();
        Request.build("/aliyun/fr/sts").sendRequest(new AbsSingleTypeCallback<Upload>() {
            @Override
            public void onSuccess(Upload data) {
                initOssClient(contentType, path, callback, data.getEndpoint(),
                        data.getAccessKeyId(), data.getAccessKeySecret(), data.getToken(),
                        data.getBucketName(), data.getObjectKey(), data.getUploadFilePath(),
                        data.getCallBackUrl(), data.getCallbackBodyType(), data.getCallbackBody(),
                        new Gson().toJson(data.getCallbackVars()));
            }

            @Override
            public void onFail(String msg) {
                absBaseActivity.dismissLoading();
                final WritableJBMap resultMap = new WritableJBMap.Create();
                resultMap.putBoolean("success", false);
                resultMap.putString("errMsg", "文件上传失败");
                try {
                    callback.apply(resultMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Hands connection results to bleConnectCallback, and upload results are posted through it as
     * well. The no-argument Handler binds to the looper of the thread that initializes this class,
     * so those callbacks run on that thread rather than on the OSS SDK's callback thread.
     */
    private static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == CONNECT_FLAG) {
                try {
                    bleConnectCallback.apply(msg.obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Puts the file to OSS with a server callback and answers the script from that callback's
     * reply. One resultMap is shared by the success and failure paths, and exactly one of them
     * fills it for each upload.
     */
    private void initOssClient(final String contentType, final String path, final JBCallback callback,
                               String endpoint, String accessKeyid, String secretKeyid,
                               String securityToken, String bucketName, String objectKey,
                               String uploadFilePath,
                               String callbackUrl, String callbackBodyType,
                               String callbackBody, final String callbackvar) {

        final WritableJBMap resultMap = new WritableJBMap.Create();
        String newObjectKey, newCallbackBody;
        // Videos get ".mp4" appended to the object key and a callback body built here, whose
        // ${...} placeholders OSS fills in on upload. Images keep the server's key and callback
        // body.
        if (contentType.equals("video/mp4")) {
            newObjectKey = objectKey + ".mp4";
            newCallbackBody = "filename=" + newObjectKey + "&size=${size}&mimeType=${mimeType}&height=${imageInfo.height}&width=${imageInfo.width}";
        } else {
            newObjectKey = objectKey;
            newCallbackBody = callbackBody;
        }
        // The temporary key id, secret and security token from the STS reply sign every request
        // this client makes.
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyid, secretKeyid, securityToken);

        // Timeouts are 15 s for connecting and for socket reads, with at most 5 concurrent
        // requests and 2 retries after a failure.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        OSS oss = new OSSClient(absBaseActivity, endpoint, credentialProvider, conf);

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, uploadFilePath + newObjectKey, path);
        // The object is stored at uploadFilePath + newObjectKey; a prefix "a/" and key "b.mp4"
        // give "a/b.mp4". The metadata holds the content type and, when it can be computed, a
        // Base64 MD5 of the file.
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType(contentType);

        // If computing the MD5 throws, the header is left unset and the upload still goes ahead.
        try {
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(path));
        } catch (Exception e) {
            e.printStackTrace();
        }
        put.setMetadata(metadata);
        final String s = newCallbackBody;
        // These parameters make OSS post to callbackUrl after storing the object. That server's
        // reply is returned to onSuccess as the server callback return body.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", callbackUrl);
                put("callbackBodyType", callbackBodyType);
                put("callbackBody", s);
                put("callbackVars", callbackvar);
            }
        });

        // 异步上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                absBaseActivity.dismissLoading();
                Log.d("PutObject", "UploadSuccess");
                // The upload counts only if the server callback replies with code "200" and a data
                // object containing "url". Anything else goes down the failure path.
                String serverCallbackReturnJson = result.getServerCallbackReturnBody();
                ApiResult apiResult = ApiResult.parseApiResult(serverCallbackReturnJson);
                if (apiResult.getCode().equals("200")) {
                    String url = null;
                    try {
                        url = new JSONObject(apiResult.getData().toString()).getString("url");
                        final String finalUrl = url;
                        // Posting to mHandler moves the reply off the SDK thread. The camera temp
                        // folders are emptied first, because the captured file has already been
                        // uploaded.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                FileUtil.deleteAll(Constants.CAMERA_IMAGE_PATH);
                                FileUtil.deleteAll(Constants.CAMERA_VIDEO_PATH);
                                resultMap.putBoolean("success", true);
                                resultMap.putString("errMsg", "文件上传成功");
                                if (isNew) {
                                    // For multi-image uploads the single URL is wrapped as a
                                    // one-element JSON array string such as ["u"].
                                    String[] urls = {finalUrl};
                                    String urlsStr = JSONHelper.toJson(urls);
                                    resultMap.putString("urls", urlsStr);
                                } else {
                                    resultMap.putString("url", finalUrl);
                                }
                                try {
                                    callback.apply(resultMap);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    } catch (JSONException e) {
                        // A missing or malformed url reuses the failure path, which dismisses
                        // loading and replies with a failure.
                        onFailure(request, null, null);
                    }
                } else {
                    onFailure(request, null, null);
                }
                Log.d("servercallback", serverCallbackReturnJson);
            }

            // Also reached from onSuccess when the server callback did not confirm the upload, so
            // both exceptions can be null here.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                absBaseActivity.dismissLoading();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        resultMap.putBoolean("success", false);
                        resultMap.putString("errMsg", "文件上传失败");
                        try {
                            callback.apply(resultMap);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Only drops the data callback. Nothing is sent to the helper, so notifications keep arriving
     * and simply stop being forwarded, except to a pending read callback.
     */
    @JSBridgeMethod
    public void bleUnsubscribe(JBMap device, JBMap deviceService, JBMap characteristicInfoObj) {
        if (!isAuth) {
            return;
        }
        bleDataRevCallback = null;
    }

    /**
     * Opens the scanner screen. The result comes back as a sticky ScanQrcodeResultEvent handled by
     * onScanResultEvent.
     */
    @JSBridgeMethod
    public void scanQRCode(final JBCallback callback) {
        if (!isAuth) {
            return;
        }
        scanQrcodeCallback = callback;
        ScanActivity.open(absBaseActivity, true);
    }

    @JSBridgeMethod
    public void createQRCode(String codeStr) {

    }

    /**
     * Opens the pay screen with the stored app key pair and order fields; the final argument 1
     * distinguishes this from a deposit order. The outcome arrives as a PayResultEvent.
     */
    @JSBridgeMethod
    public void createPayOrder(String tradeNo, String deviceSn,
                               String subject, String body, String amount,
                               String notifyUrl, JBCallback resultCallback) {
        if (!isAuth) {
            return;
        }
        payCallback = resultCallback;
        ChannelPayActivity.openScanServicePay(absBaseActivity, sAppKey, sAppSecret, "", subject, body, notifyUrl,
                amount, deviceSn, tradeNo, 1);
    }

    /**
     * Overload for a numeric amount, which is converted to a string and otherwise treated like the
     * string version.
     */
    @JSBridgeMethod
    public void createPayOrder(String tradeNo, String deviceSn,
                               String subject, String body, int amount,
                               String notifyUrl, JBCallback resultCallback) {
        if (!isAuth) {
            return;
        }
        payCallback = resultCallback;
        ChannelPayActivity.openScanServicePay(absBaseActivity, sAppKey, sAppSecret, "", subject, body, notifyUrl,
                String.valueOf(amount), deviceSn, tradeNo, 1);
    }

    /**
     * Identical to the string createPayOrder except for the final argument 2 passed to
     * ChannelPayActivity.
     */
    @JSBridgeMethod
    public void createDepositOrder(String tradeNo, String deviceSn,
                                   String subject, String body, String amount,
                                   String notifyUrl, JBCallback resultCallback) {
        if (!isAuth) {
            return;
        }
        payCallback = resultCallback;
        ChannelPayActivity.openScanServicePay(absBaseActivity, sAppKey, sAppSecret, "", subject, body, notifyUrl,
                amount, deviceSn, tradeNo, 2);
    }

    /**
     * Opens the large-payment screen for an existing trade number. Its result also returns through
     * onPayResultEvent and payCallback.
     */
    @JSBridgeMethod
    public void forwardLargePay(String outTradeNo, JBCallback resultCallback) {
        payCallback = resultCallback;
        LargePayActivity.open(absBaseActivity, outTradeNo);
    }

    @JSBridgeMethod
    public void sendLog(String log) {

    }

    /**
     * AppDialog.setShare takes the description first, then title and url, which is a different
     * order from this method's parameters.
     */
    @JSBridgeMethod
    public void setShare(String title, String url, String description) {
        AppDialog.setShare(description, title, url, absBaseActivity).show();
    }

    /**
     * 0 routes the next service list to serviceCallback and 1 routes it to
     * characteristicsCallback. It is set just before each discovery request.
     */
    private static int discovcerType = 0;

    /**
     * Dispatches by event type string and casts each event to the class that carries its payload.
     * A type not listed here is ignored.
     */
    private static EventListener eventListener = new EventListener() {
        @Override
        public void performed(Event event) {
            switch (event.getType()) {
                case "com.iworkgo.workgo.ON_BLE_SCAN": //发现设备
                    BleDevice bleDevice = ((BLEDeviceEvent) event).getArgs();
                    onScanXDeviceResult(bleDevice);
                    break;
                case "com.iworkgo.workgo.ON_RECV_DATA": //数据回传
                    bleDevice = ((BLEDeviceEvent) event).getArgs();
                    onRecvXDeviceData(bleDevice);
                    break;
                case "com.iworkgo.workgo.STATUS_BLE_CHANGED": //设备连接状态
                    bleDevice = ((BLEDeviceEvent) event).getArgs();
                    onXDeviceStateChange(bleDevice);
                    break;
                case "cn.aldevia.xwebkit.ON_BLE_STATUS_CHANGED": //蓝牙状态监听
                    String status = ((StringEvent) event).getArgs();
                    onXBluetoothStateChange(status);
                    break;
                case "com.iworkgo.workgo.GET_SERVICE_LIST":
                    List<BluetoothGattService> bluetoothGattServiceList = ((BLEDeviceServiceEvent) event).getArgs();
                    onServiceFound(bluetoothGattServiceList);
                    break;
            }
        }
    };

    //扫描结果回调
    private static void onScanXDeviceResult(BleDevice bleDevice) {
        // A device already in scanResult is skipped, so each MAC is reported once per scan. An
        // unnamed device uses its address as its name.
        if (bleDevice == null) {
            return;
        }
        if (scanResult.get(bleDevice.getDevice().getAddress()) != null) {
            return;
        }

        JsBleDevice jsBleDevice = new JsBleDevice();
        if (bleDevice.getDevice().getName() == null) {
            jsBleDevice.setName(bleDevice.getDevice().getAddress());
        } else {
            jsBleDevice.setName(bleDevice.getDevice().getName());
        }

        jsBleDevice.setMac(bleDevice.getDevice().getAddress());
        // Helper state 1 is treated as connected, and the first advertised UUID, if any, becomes
        // the device UUID.
        jsBleDevice.setConnected(bleDevice.getState() == 1);

        if (bleDevice.getDevice().getUuids() != null && bleDevice.getDevice().getUuids().length > 0) {
            jsBleDevice.setUuid(bleDevice.getDevice().getUuids()[0].toString());
        }
        jsBleDevice.setRssi(bleDevice.getRssi());

        scanResult.put(jsBleDevice.getMac(), jsBleDevice);

        WritableJBArray writableJBArray = new WritableJBArray.Create();
        // Every report carries the whole map, so the page receives a growing list rather than just
        // the new device. The device is recorded even when no scan callback is set.
        for (String key : scanResult.keySet()) {
            writableJBArray.pushMap(scanResult.get(key).toWritableJBMap());
        }

        if (bleScanCallback == null) {
            LogUtil.e("bleScanCallback == null.");
            return;
        }
        WritableJBMap resultMap = new WritableJBMap.Create();
        resultMap.putArray("devices", writableJBArray);
        try {
            bleScanCallback.apply(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //设备状态回调
    private static void onXDeviceStateChange(BleDevice device) {
        // Updates the connected flag of the device registered by bleConnectDevice, looked up by
        // the event's device id. The result goes through mHandler to bleConnectCallback. A device
        // unknown to JsDeviceManager produces no reply.
        WritableJBMap resultMap = new WritableJBMap.Create();
        JsBleDevice jsBleDevice = JsDeviceManager.getInstance().getDevice(device.getDeviceId());
        if (jsBleDevice != null) {
            if (device.getState() == 1) {
                jsBleDevice.setConnected(true);
                resultMap.putBoolean("success", true);
            } else {
                jsBleDevice.setConnected(false);
                resultMap.putBoolean("success", false);
            }
            resultMap.putMap("device", jsBleDevice.toWritableJBMap());

            Message msg = new Message();
            msg.what = CONNECT_FLAG;
            msg.obj = resultMap;
            mHandler.sendMessage(msg);
        }
    }

    //蓝牙状态回调
    private static void onXBluetoothStateChange(String state) {
        // Passes the helper's state string straight through; with no listener registered, the
        // change is dropped.
        if (bleStateCallback == null) {
            return;
        }
        WritableJBMap resultMap = new WritableJBMap.Create();
        resultMap.putString("state", state);
        try {
            bleStateCallback.apply(resultMap);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //数据回传
    private static void onRecvXDeviceData(BleDevice bleDevice) {
        // Builds a reply with the current device, the service and characteristic the data came
        // from, and the bytes. The service and characteristic are found by UUID among those stored
        // by onServiceFound.
        JsBleDevice jsBleDevice = JsDeviceManager.getInstance().getDevice(curBleDevice.getMac());
        if (jsBleDevice == null) {
            LogUtil.e("jsBleDevice==null");
            return;
        }
        WritableJBMap resultMap = new WritableJBMap.Create();
        resultMap.putMap("device", jsBleDevice.toWritableJBMap());

        String serviceUUid = bleDevice.getDataFromServiceUUid();
        String charUUid = bleDevice.getDataFromCharUUid();

        BleDeviceService bleDeviceService = jsBleDevice.getBleDeviceServiceFromUUid(serviceUUid);
        resultMap.putMap("service", bleDeviceService.toWritableJBMap());
        resultMap.putMap("char", bleDeviceService.getCharacteristicInfoFromUUid(charUUid).toWritableJBMap());

        if (bleDevice.getData() != null) {
            WritableJBArray writableJBArray = new WritableJBArray.Create();
            for (int i = 0; i < bleDevice.getData().length; i++) {
                // Bytes are made unsigned for script: byte -1 becomes 255 and byte -128 becomes
                // 128.
                writableJBArray.pushInt(bleDevice.getData()[i] & 0xFF);
            }
            resultMap.putArray("data", writableJBArray);
        }

        if (bleDataRevCallback != null) {
            try {
                bleDataRevCallback.apply(resultMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The read callback receives the same map with success added, after any subscription
        // callback has been called.
        if (characteristicsReadCallback != null) {
            try {
                resultMap.putBoolean("success", true);
                characteristicsReadCallback.apply(resultMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //服务和特征搜索
    private static void onServiceFound(List<BluetoothGattService> bluetoothGattServiceList) {
        // Converts the GATT services into BleDeviceService objects with their characteristics and
        // stores them on the current device. Later data events look up services and
        // characteristics there by UUID.
        LogUtil.v("onServiceFound");
        JsBleDevice jsBleDevice = JsDeviceManager.getInstance().getDevice(curBleDevice.getMac());
        if (jsBleDevice == null) {
            LogUtil.e("jsBleDevice==null");
            return;
        }
        if (bluetoothGattServiceList == null) {
            LogUtil.e("bluetoothGattServiceList==null");
            return;
        }
        BleDeviceService[] bleDeviceServiceArray = new BleDeviceService[bluetoothGattServiceList.size()];
        for (int i = 0; i < bluetoothGattServiceList.size(); i++) {
            BleDeviceService bleDeviceService = new BleDeviceService();
            bleDeviceService.setUuid(bluetoothGattServiceList.get(i).getUuid().toString());
            bleDeviceService.setPrimary(bluetoothGattServiceList.get(i).getType() == BluetoothGattService.SERVICE_TYPE_PRIMARY);

            List<BluetoothGattCharacteristic> bluetoothGattCharacteristicList = bluetoothGattServiceList.get(i).getCharacteristics();
            if (bluetoothGattCharacteristicList != null) {
                CharacteristicInfo[] characteristicInfoArray = new CharacteristicInfo[bluetoothGattCharacteristicList.size()];
                for (int y = 0; y < bluetoothGattCharacteristicList.size(); y++) {
                    CharacteristicInfo characteristicInfo = new CharacteristicInfo();
                    characteristicInfo.setUuid(bluetoothGattCharacteristicList.get(y).getUuid().toString());
                    characteristicInfo.setProperties(getProperties(bluetoothGattCharacteristicList.get(y)));
                    characteristicInfoArray[y] = characteristicInfo;
                }
                bleDeviceService.setCharacteristics(characteristicInfoArray);
            }
            bleDeviceServiceArray[i] = bleDeviceService;
        }

        // Every discovery result includes the full device with all its services. discovcerType
        // decides which stored callback gets it, and a null callback means no reply.
        jsBleDevice.setServices(bleDeviceServiceArray);
        WritableJBMap discoverResult = new WritableJBMap.Create();
        discoverResult.putMap("device", jsBleDevice.toWritableJBMap());
        try {
            if (discovcerType == 0) {
                if (serviceCallback != null) {
                    serviceCallback.apply(discoverResult);
                }
            } else {
                if (characteristicsCallback != null) {
                    characteristicsCallback.apply(discoverResult);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * From Android M on, both coarse and fine location must be granted. If either is missing, the
     * request dialog starts and false is returned at once without waiting, so the caller reports
     * "no permission" and the page must try again. Below M this always returns true.
     */
    private boolean checkBLEPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int coarseLocationPermission = ContextCompat.checkSelfPermission(absBaseActivity,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            int fineLocationPermission = ContextCompat.checkSelfPermission(absBaseActivity,
                    Manifest.permission.ACCESS_FINE_LOCATION);
            if (coarseLocationPermission == PackageManager.PERMISSION_GRANTED
                    && fineLocationPermission == PackageManager.PERMISSION_GRANTED) {

            } else {
                ActivityCompat.requestPermissions(absBaseActivity,
                        new String[]{Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_FINE_LOCATION}, CODE_ASK_PERMISSION_REQUEST);
                return false;
            }
        }
        return true;
    }

    /**
     * The helper's property string is split on an escaped pipe, so "a|b" becomes ["a", "b"].
     */
    private static String[] getProperties(BluetoothGattCharacteristic bluetoothGattCharacteristic) {
        int charaProp = bluetoothGattCharacteristic.getProperties();
        return Utils.getCharPropertie(charaProp).split("\\|");
    }

    //支付回调
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onPayResultEvent(PayResultEvent result) {
        // Delivered sticky on the main thread, so a result posted before registration still
        // arrives. Only "success", "fail" and "invalid" are answered; any other value returns
        // before the sticky event is removed.
        final WritableJBMap payResult = new WritableJBMap.Create();
        if (result.result.equals("success")) {
            payResult.putBoolean("success", true);
            payResult.putString("result", "支付成功");
        } else if (result.result.equals("fail")) {
            payResult.putBoolean("success", false);
            payResult.putString("errMsg", "支付失败");
            payResult.putString("result", "支付失败");
        } else if (result.result.equals("invalid")) {
            payResult.putBoolean("success", false);
            payResult.putString("errMsg", "支付app没有安装");
            payResult.putString("result", "支付app没有安装");
        } else {
            return;
        }
        if (payCallback != null) {
            try {
                payCallback.apply(payResult);
                // The callback is cleared after it is used, so a repeated event cannot answer the
                // same order twice. If apply throws, it is not cleared.
                payCallback = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Removing the sticky event stops it from being delivered again to the next subscriber
        // that registers.
        EventBus.getDefault().removeStickyEvent(result);
    }

    //扫描回调
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onScanResultEvent(ScanQrcodeResultEvent result) {
        // The scanned text is passed through as "result". The callback stays set, so a later scan
        // also answers it.
        if (scanQrcodeCallback != null) {
            WritableJBMap writableJBMap = new WritableJBMap.Create();
            writableJBMap.putString("result", result.result);
            try {
                scanQrcodeCallback.apply(writableJBMap);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().removeStickyEvent(result);
    }

    private static JBCallback forwardFaceCallback;

    /**
     * Opens face entry with a flag marking the request as coming from the web page, and keeps the
     * callback for getEventFace. getContext() is inherited from JsStaticModule.
     */
    @JSBridgeMethod
    public void forwardFace(JBCallback jbCallback) {
        if (!isAuth) {
            return;
        }
        forwardFaceCallback = jbCallback;

        Intent intent = new Intent(getContext(), FaceEntryActivity.class);
        intent.putExtra("is_h5", true);
        IntentUtil.startActivity(getContext(), intent);
    }
    //人脸回调
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventFace(ForwardFaceEvent event) {
        // On success the reply carries the face URL; on failure it carries an empty url. The
        // sticky event is removed in both cases, even when no callback is waiting.
        if (forwardFaceCallback != null) {
            WritableJBMap writableJBMap = new WritableJBMap.Create();
            writableJBMap.putBoolean("success", event.isSuccess());
            if (event.isSuccess()) {
                writableJBMap.putString("errMsg", "人脸识别成功");
                writableJBMap.putString("url", event.getFaceUrl());
            } else {
                writableJBMap.putString("url", "");
                writableJBMap.putString("errMsg", "人脸识别失败");
            }
            forwardFaceCallback.apply(writableJBMap);
        }
        EventBus.getDefault().removeStickyEvent(event);
    }
}
