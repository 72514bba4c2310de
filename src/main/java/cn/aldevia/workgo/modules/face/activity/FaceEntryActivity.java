/*
 * Lets the user enter a face photo. A face counts as entered when the saved user has a face
 * storage id; the button then either closes the screen or starts the camera. After a photo is
 * taken, getUploadPicToken fetches temporary upload credentials, uploadFace puts the file into OSS
 * with a server callback, and saveFace stores the returned picture address and object key on the
 * user. Each step starts the next one from its success callback and closes the loading indicator
 * on failure. mImagePath carries the photo path from takeFacePicture to uploadFace, and mFaceUrl
 * holds the shown face, which finish reports when the screen was opened with is_h5.
 */
package cn.aldevia.workgo.modules.face.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.activity.AbsBaseActivity;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.Constants;
import cn.aldevia.workgo.common.eventbus.ForwardFaceEvent;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.CameraUtils;
import cn.aldevia.workgo.common.widget.PermissionDialog;
import cn.aldevia.workgo.domain.user.Upload;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.IOException;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * 人脸录入: 没有人脸时拍一张照片作为人脸, 上传到OSS后存到用户信息; 有人脸时显示已录入的人脸;
 * 从网页打开(is_h5)时关闭前把结果交回网页
 */
public class FaceEntryActivity extends AbsBaseActivity {

    /**
     * Null means no face has been entered; showFace, the button and finish all branch on it.
     */
    private String mFaceUrl;
    /**
     * Path of the photo file, set when the camera is launched and read by the upload.
     */
    private String mImagePath;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_face_entry;
    }

    @Override
    protected boolean isDarkMode() {
        return false;
    }

    @Override
    protected BaseActivityPresenter createPresenter() {
        // No presenter; all the work is done in this activity.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // facePic is only used when a storage id exists, so a facePic without one still counts as
        // no face.
        if (userInfo != null && !TextUtils.isEmpty(userInfo.getFaceStorageId())) {
            mFaceUrl = userInfo.getFacePic();
        }
        showFace();
        findViewById(R.id.btn_enter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mFaceUrl == null) {
                    takeFacePicture();
                } else {
                    // With a face already entered the button just closes the screen, which also
                    // reports the result through finish.
                    finish();
                }
            }
        });
    }

    private void showFace() {
        ImageView ivFace = (ImageView) findViewById(R.id.iv_face);
        // The placeholder icon is shown first, then Glide replaces it with the stored face when
        // there is one.
        ivFace.setImageResource(mFaceUrl == null ? R.mipmap.unauthorized : R.mipmap.authenticated);
        if (mFaceUrl != null) {
            Glide.with(this).load(mFaceUrl).into(ivFace);
        }
        ((TextView) findViewById(R.id.tv_content)).setText(mFaceUrl == null ? "尚未录入人脸" : "已录入人脸");
    }

    private void takeFacePicture() {
        // request emits true only when every listed permission is granted.
        RxPermissions.getInstance(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        // Any denial shows the explanation dialog, and no photo is taken.
                        if (!aBoolean) {
                            PermissionDialog.builder(FaceEntryActivity.this)
                                    .setIcon(R.mipmap.ic_permission_camera)
                                    .setTitle("允许\u201cWorkGo\u201d使用您的相机以及存储空间权限")
                                    .setContent("由于您还未授予相机或者存储空间权限，暂不能正常使用该功能，请开启权限。")
                                    .showDialog();
                            return;
                        }
                        // Keeps the returned file path; the capture result comes back in
                        // onActivityResult with CAMERA_IMAGE.
                        mImagePath = CameraUtils.getInstance().cameraImage(FaceEntryActivity.this, Constants.FACE_IMAGE_PATH);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and cancelled captures are ignored, and no loading indicator is
        // shown.
        if (requestCode == CameraUtils.CAMERA_IMAGE && resultCode == RESULT_OK) {
            // The loading indicator stays up across all three network steps until the last one
            // succeeds or any of them fails.
            showLoading();
            getUploadPicToken();
        }
    }

    private void getUploadPicToken() {
        // Fetches the endpoint, bucket, temporary credentials, object key and callback settings
        // that uploadFace uses.
        Request.build("/aliyun/fr/sts")
                .sendRequest(new AbsSingleTypeCallback<Upload>() {
                    @Override
                    public void onSuccess(Upload data) {
                        uploadFace(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        // This callback type shows no toast of its own; the loading indicator is
                        // closed.
                        dismissLoading();
                    }
                });
    }

    private void uploadFace(final Upload data) {
        // The credentials are the temporary STS values returned by the previous step.
        OSS oss = new OSSClient(this, data.getEndpoint(), new OSSStsTokenCredentialProvider(data.getAccessKeyId(),
                data.getAccessKeySecret(), data.getToken()));
        // The object key is the server's upload path prefix plus its key, so face/ and 123.jpg
        // give face/123.jpg.
        final String objectKey = data.getUploadFilePath() + data.getObjectKey();
        PutObjectRequest put = new PutObjectRequest(data.getBucketName(), objectKey, mImagePath);
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentType("image/jpeg");
        try {
            // If the MD5 cannot be computed, the error is printed and the upload goes ahead
            // without it.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(mImagePath));
        } catch (IOException e) {
            e.printStackTrace();
        }
        put.setMetadata(metadata);
        // OSS calls callbackUrl after storing the object and returns that server's reply as the
        // callback body read in onSuccess; callbackVars is sent as a JSON string.
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", data.getCallBackUrl());
                put("callbackBodyType", data.getCallbackBodyType());
                put("callbackBody", data.getCallbackBody());
                put("callbackVars", new Gson().toJson(data.getCallbackVars()));
            }
        });
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The callback reply is parsed as an ApiResult, and only a success code whose data
                // holds a url leads to saveFace.
                ApiResult apiResult = ApiResult.parseApiResult(result.getServerCallbackReturnBody());
                if (apiResult.getCode().equals(ApiResult.CODE_SUCCESS)) {
                    try {
                        saveFace(new JSONObject(apiResult.getData().toString()).getString("url"), objectKey);
                    } catch (JSONException e) {
                        Log.d("PutObject", e.getMessage());
                        // A reply without a url is handled the same way as a failed upload.
                        onFailure(request, null, null);
                    }
                } else {
                    onFailure(request, null, null);
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                runOnUiThread(new Runnable() { // the OSS SDK calls back on its own thread
                    @Override
                    public void run() {
                        dismissLoading();
                        showTextAlertDialog("上传失败");
                    }
                });
            }
        });
    }

    private void saveFace(String url, String objectKey) {
        // Stores both the picture address and the OSS object key; the key is what onCreate checks
        // to decide whether a face exists.
        Request.build("/fr/user/update")
                .addBodyParams("facePic", url)
                .addBodyParams("faceStorageId", objectKey)
                .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        dismissLoading();
                        // The server's updated UserInfo replaces the saved one, so reopening the
                        // screen shows the new face.
                        UserManager.getInstance().save(data);
                        mFaceUrl = data.getFacePic();
                        showFace();
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                        showTextAlertDialog(msg);
                    }
                });
    }

    @Override
    public void finish() {
        if (getIntent().getBooleanExtra("is_h5", false)) {
            // Posted sticky, so a subscriber that registers after this screen has closed still
            // receives it; having no face is sent as an empty url with false.
            EventBus.getDefault().postSticky(new ForwardFaceEvent(mFaceUrl == null ? "" : mFaceUrl, mFaceUrl != null));
        }
        super.finish();
    }
}
