/*
 * Runs a personal-info screen: it loads the user profile from the server, caches it in UserManager
 * and renders it, and sends single-field updates for sex, avatar and last park. The avatar path
 * chains steps: a permission check opens an album-or-camera sheet, uploadPic validates the chosen
 * file and shows a preview, getUploadPicToken fetches temporary OSS credentials, initOssClient
 * uploads the file, and saveHeadImg stores the returned URL on the profile. The camera option and
 * uploadPic share the imagePath field. EventBus registration made in the constructor is released
 * in detachView, so the two must stay paired.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.eventbus.MainFragmentEvent;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.CameraUtils;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.widget.ActionSheetDialog;
import cn.aldevia.workgo.common.widget.AppDialog;
import cn.aldevia.workgo.common.widget.PermissionDialog;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.Upload;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.user.EditPersonalInfoActivity;
import cn.aldevia.workgo.modules.user.LoginActivity;
import cn.aldevia.workgo.modules.user.PersonalInfoActivity;
import cn.aldevia.workgo.modules.user.SelectParkActivity;
import cn.aldevia.workgo.modules.user.contract.PersonalInfoActivityContract;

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
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class PersonalInfoActivityPresenter extends BaseActivityPresenter<PersonalInfoActivity>
        implements PersonalInfoActivityContract.Presenter {

    /**
     * The isRegistered guard matters because EventBus throws if the same subscriber registers
     * twice. Any cached profile is drawn at once, and initUserInfo then replaces it with fresh
     * server data when that arrives.
     */
    public PersonalInfoActivityPresenter(PersonalInfoActivity activity) {
        super(activity);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (UserManager.getInstance().getUserInfo() != null) {
            getView().setUserInfo(UserManager.getInstance().getUserInfo());
        }
        initUserInfo();
    }


    @Override
    public void onClickSex() {
        // sex stays 0 when no profile is cached, so which item, if any, starts checked depends on
        // whether either SEX constant equals 0.
        int sex = 0;
        if (UserManager.getInstance().getUserInfo() != null) {
            sex = UserManager.getInstance().getUserInfo().getSex();
        }
        // The boolean passed to each addSheetItem marks the current choice, so the item whose
        // constant equals the cached sex shows as selected.
        new ActionSheetDialog(getView())
                .builder()
                .setCancelable(true)
                .setCanceledOnTouchOutside(true)
                .addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, 0, sex == PersonalInfoActivityContract.SEX_MALE,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                saveSex(PersonalInfoActivityContract.SEX_MALE);
                            }
                        })
                .addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, 0, sex == PersonalInfoActivityContract.SEX_FEMALE,
                        new ActionSheetDialog.OnSheetItemClickListener() {

                            @Override
                            public void onClick(int which) {
                                saveSex(PersonalInfoActivityContract.SEX_FEMALE);
                            }
                        })
                .show();
    }

    /**
     * The update endpoint answers with the full UserInfo, which replaces both the cache and the
     * view. Both onFail overloads dismiss the loading indicator so it never stays up after an
     * error.
     */
    public void saveSex(int sex) {
        showLoading();
        Request.build("/fr/user/update")
                .addBodyParams("sex", String.valueOf(sex))
                .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        dismissLoading();
                        UserManager.getInstance().save(data);
                        getView().setUserInfo(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                    }

                    @Override
                    protected void onFail(Exception ex, String msg) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Shows no loading indicator and ignores failures, so on error the view keeps whatever cached
     * profile it already showed.
     */
    private void initUserInfo() {
        Request.build("/fr/user/detail")
                .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        LogUtil.e(TAG, data.getNickName());
                        UserManager.getInstance().save(data);
                        getView().setUserInfo(data);
                    }

                    @Override
                    public void onFail(String msg) {

                    }
                });
    }

    @Override
    public void onClickName() {
        // Only opens the edit screen with argument 1; any change made there is not handled in this
        // class.
        EditPersonalInfoActivity.open(getView(), 1);
    }

    @Override
    public void onClickPhone() {
    }


    /**
     * Receives a Park posted on EventBus and is delivered on the main thread. The refresh event is
     * posted sticky so subscribers that register later still get it. The server call that records
     * the park ignores its result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(Park event) {
        if (event != null) {
            EventBus.getDefault().postSticky(new MainFragmentEvent(MainFragmentEvent.TYPE_REFRESH_ALL));
            Request.build("/fr/user/updateLastPark")
                    .addBodyParams("parkId", event.getParkId())
                    .sendRequest(new AbsAutoRequestCallback() {
                        @Override
                        protected void onSuccess(ApiResult result) {

                        }

                        @Override
                        protected void onFail(Exception ex, String msg) {

                        }
                    });
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onClickLocation() {
        // The park picker opens only from the success callback of this check; on failure nothing
        // opens and no message is shown here.
        Request.build("/fr/user/isBlack")
                .sendRequest(new AbsAutoRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        SelectParkActivity.open(getView(), 0);
                    }

                    @Override
                    protected void onFail(Exception ex, String msg) {

                    }
                });
    }

    @Override
    public void onClickLoginOut() {
        // The right button is the confirm action: it finishes each activity in MyApp's list and
        // then opens the login screen from this view.
        AppDialog.textDoubleButton(getView(), getString(R.string.ensure_quit_account),
                getString(R.string.cancel), getString(R.string.ensure), new AppDialog.DoubleButtonOnClickListener() {

                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        for (int i = 0; i < MyApp.getInstance().getAllActivity().size(); i++) {
                            MyApp.getInstance().getAllActivity().get(i).finish();
                        }
                        LoginActivity.openFromLoginOut(getView());
                    }
                }).show();
    }

    @Override
    public void onClickWx() {
        // Only the right button, the confirm action, does anything; it calls relieveBindWx.
        AppDialog.textDoubleButton(getContext(),
                getString(R.string.relieve_band_wx), getString(R.string.relieve_bang_wx_cancel),
                getString(R.string.relieve_bang_wx_sure), new AppDialog.DoubleButtonOnClickListener() {
                    @Override
                    public void onLeftClick() {
                    }

                    @Override
                    public void onRightClick() {
                        relieveBindWx();
                    }
                }).show();

    }

    private void relieveBindWx() {
        // On success the full profile is reloaded through initUserInfo rather than edited locally,
        // so the view shows whatever the server now returns.
        Request.build("/fr/user/unbind")
                .sendRequest(new AbsRequestCallback() {
                    @Override
                    protected void onSuccess(ApiResult result) {
                        initUserInfo();
                    }

                    @Override
                    protected void onFail(Exception ex, String msg) {

                    }
                });
    }

    @Override
    public void onClickHeadImgMode() {

        // RxPermissions emits a single Boolean for the whole request, true only when all three
        // permissions are granted.
        RxPermissions.getInstance(getView())
                .request(
                        Manifest.permission.CAMERA,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE
                )
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // If any permission is refused, an explanation dialog is shown and the
                        // picker sheet is skipped entirely.
                        if (!aBoolean) {
                            PermissionDialog.builder(getView())
                                    .setIcon(R.mipmap.ic_permission_camera)
                                    .setTitle("允许\u201cWorkGo\u201d使用您的相机以及存储空间权限")
                                    .setContent("由于您还未授予相机或者存储空间权限，暂不能正常使用该功能，请开启权限。")
                                    .showDialog();
                            return;
                        }
                        new ActionSheetDialog(getView())
                                .builder()
                                .setCancelable(true)
                                .setCanceledOnTouchOutside(true)
                                .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, 0,
                                        false, new ActionSheetDialog.OnSheetItemClickListener() {

                                            @Override
                                            public void onClick(int which) {
                                                // The album choice sets no path here, so imagePath
                                                // keeps its previous value.
                                                CameraUtils.getInstance().albumImage(getView());
                                            }
                                        })
                                .addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, 0,
                                        false, new ActionSheetDialog.OnSheetItemClickListener() {

                                            @Override
                                            public void onClick(int which) {
                                                // The camera path is kept so that uploadPic can fall
                                                // back to it when it is called with an empty path.
                                                imagePath = CameraUtils.getInstance().cameraImage(getView());
                                            }
                                        })
                                .show();
                    }
                });
    }

    /**
     * Holds the path of the last camera capture; written only by the camera sheet item and read
     * only by uploadPic.
     */
    private String imagePath;

    /**
     * Checks run in order: size, then extension, then minimum length, and each failure shows a
     * dialog and returns before any network call. A missing file reports length 0, so with a valid
     * extension it fails the final check.
     */
    public void uploadPic(String path) {
        if (TextUtils.isEmpty(path)) {
            path = imagePath;
        }
        long length = new File(path).length();
        // The limit is 8 * 1024 * 1024 = 8,388,608 bytes; for example a 9,000,000-byte file is
        // rejected with an auto-dismissing alert.
        if (length > 8 * 1024 * 1024) {
            getView().showTextAlertDialog(getView().getString(R.string.upload_image_size_limit)).delayed2000Dismiss();
            return;
        }
        // Lowercasing makes the extension test case-insensitive, so "IMG_01.JPG" becomes
        // "img_01.jpg" and passes.
        String lowcasePath = path.toLowerCase();
        if (!(lowcasePath.endsWith(".bmp") || lowcasePath.endsWith(".jpg")
                || lowcasePath.endsWith(".jpeg") || lowcasePath.endsWith(".png"))) {
            getView().showPromptDialog(getView().getString(R.string.alert),
                    getView().getString(R.string.text_fb_image_type_invalid)).show();
            return;
        }
        // Files of 100 bytes or less are refused, so a 0-byte or truncated file never reaches
        // decoding or upload.
        if (length <= 100) {
            getView().showPromptDialog(getString(R.string.alert), getString(R.string.text_fb_image_length_invalid)).show();
            return;
        }
        // The decoded bitmap and its path go to the view as a preview before the token request
        // starts the upload.
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        getView().setAddPic(bitmap, path);
        getUploadPicToken();
    }

    /**
     * Redraws from the cached profile only, without any network request.
     */
    public void updataUi(){
        if (UserManager.getInstance().getUserInfo() != null) {
            getView().setUserInfo(UserManager.getInstance().getUserInfo());
        }
    }
    /**
     * Fetches a one-time upload descriptor holding STS credentials, bucket, key and callback
     * settings. callbackVars is turned into a JSON string with Gson because the OSS callback
     * parameters are a map of strings.
     */
    public void getUploadPicToken() {
        Request.build("/aliyun/fr/sts")
                .sendRequest(new AbsSingleTypeCallback<Upload>() {
                    @Override
                    public void onSuccess(final Upload data) {
                        initOssClient(data.getEndpoint(), data.getAccessKeyId(),
                                data.getAccessKeySecret(), data.getToken(),
                                data.getBucketName(), data.getObjectKey(), data.getUploadFilePath(),
                                data.getCallBackUrl(), data.getCallbackBodyType(), data.getCallbackBody(),
                                new Gson().toJson(data.getCallbackVars()));

                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                    }

                    @Override
                    protected void onFail(Exception ex, String msg) {
                        // Runs the base class failure handling first, then dismisses the loading
                        // indicator.
                        super.onFail(ex, msg);
                        dismissLoading();
                    }
                });
    }

    /**
     * A new client is built for every upload, so each one uses the credentials just fetched.
     */
    private void initOssClient(String endpoint, String accessKeyid, String secretKeyid,
                               String securityToken, String bucketName, String objectKey,
                               String uploadFilePath, String callbackUrl, String callbackBodyType,
                               String callbackBody, String callbackvar) {
        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyid,
                secretKeyid, securityToken);
        // Connect and socket timeouts are 15 * 1000 = 15,000 ms each, with at most 5 parallel
        // requests and 2 retries after a failure.
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时
        conf.setSocketTimeout(15 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog();
        // The put request that follows reads the file from getView().getPath(), not from
        // uploadPic's argument. It stores that file under uploadFilePath + objectKey, joined as-is
        // with no separator added.
        OSS oss = new OSSClient(getContext(), endpoint, credentialProvider, conf);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, uploadFilePath + objectKey, getView().getPath());
        // The content type is guessed from the file name, so a ".png" path gives image/png. The
        // Base64 MD5 lets the service check that the body arrived intact.
        ObjectMetadata metadata = new ObjectMetadata();

        // 指定Object内容类型
        metadata.setContentType(URLConnection.guessContentTypeFromName(getView().getPath()));
        // If the MD5 cannot be computed, the stack trace is printed and the upload still goes
        // ahead without a Content-MD5.
        try {
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(getView().getPath()));
        }catch (IOException e){
            e.printStackTrace();
        }

        put.setMetadata(metadata);
        // 设置回调参数
        put.setCallbackParam(new HashMap<String, String>() {
            {
                // These four entries tell the storage service to call callbackUrl after storing
                // the object. Its reply comes back through getServerCallbackReturnBody in
                // onSuccess.
                put("callbackUrl", callbackUrl);
                put("callbackBodyType", callbackBodyType);
                put("callbackBody", callbackBody);
                put("callbackVars", callbackvar);
            }
        });

        // 异步上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            // Success means the callback server answered with the success code and a data object
            // with a "url" field, which is then saved as the avatar. A wrong code or a JSON error
            // is sent to onFailure with null exceptions, so every failure shows the same message.
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                String serverCallbackReturnJson = result.getServerCallbackReturnBody();
                ApiResult apiResult = ApiResult.parseApiResult(serverCallbackReturnJson);
                if (apiResult.getCode().equals(ApiResult.CODE_SUCCESS)) {
                    try {
                        String url = new JSONObject(apiResult.getData().toString()).getString("url");
                        Log.e("uploadimg", url);
                        saveHeadImg(url);
                    } catch (JSONException e) {
                        Log.d("PutObject", e.getMessage());
                        onFailure(request, null, null);
                    }

                } else {
                    onFailure(request, null, null);
                }
                Log.d("servercallback", serverCallbackReturnJson);
            }

            // Reached both from SDK errors and from onSuccess when the callback reply is unusable;
            // in the second case both exception arguments are null.
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                getView().runOnUiThread(new Runnable() { // the OSS SDK calls back on its own thread
                    @Override
                    public void run() {
                        dismissLoading();
                        getView().showTextAlertDialog("上传失败");
                    }
                });
            }
        });
    }

    /**
     * Stores the uploaded image URL as avatarUrl through the same update endpoint as saveSex. On
     * success the returned profile replaces the cache and the view; on failure the server message
     * is shown.
     */
    public void saveHeadImg(String path) {
        Request.build("/fr/user/update")
                .addBodyParams("avatarUrl", path)
                .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        dismissLoading();
                        UserManager.getInstance().save(data);
                        getView().setUserInfo(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                        getView().showTextAlertDialog(msg);
                    }
                });
    }
}
