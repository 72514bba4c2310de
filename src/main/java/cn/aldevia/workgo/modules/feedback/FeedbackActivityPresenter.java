/*
 * Runs the feedback screen: it loads the feedback types, uploads the chosen images one at a time
 * to OSS, then posts the feedback with the image URLs. The constructor fetches the type list and
 * caches it in FeedbackManager, and setFeedbackTypeAdapter reads it back into a grid where a click
 * records one selected type name. commit validates the type, phone and comment, shows loading and
 * enters the upload loop in getUploadPicToken. Each pass gets fresh STS credentials, and
 * initOssClient uploads the image at uploadIndex and re-enters getUploadPicToken with the returned
 * URL appended to urls. When uploadIndex reaches the path count, the loop submits the feedback
 * instead. Image picking runs through showSelectPicTypeDialog, which stores a camera path in
 * imagePath for uploadPic.
 */
package cn.aldevia.workgo.modules.feedback;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.FeedbackManager;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.CameraUtils;
import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.common.utils.LogUtil;
import cn.aldevia.workgo.common.utils.SystemUtil;
import cn.aldevia.workgo.common.utils.ToastUtil;
import cn.aldevia.workgo.common.utils.Validations;
import cn.aldevia.workgo.common.widget.ActionSheetDialog;
import cn.aldevia.workgo.common.widget.PermissionDialog;
import cn.aldevia.workgo.common.widget.TextAlertDialog;
import cn.aldevia.workgo.domain.user.FeedbackType;
import cn.aldevia.workgo.domain.user.Upload;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.feedback.adapter.FeedbackTypeAdapter;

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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class FeedbackActivityPresenter extends BaseActivityPresenter<FeedbackActivity> implements FeedbackActivityContract.Presenter {

    /**
     * Replaced by the cached list in setFeedbackTypeAdapter, and its isSelect flags are changed in
     * place on each grid click.
     */
    private List<FeedbackType> feedbackTypeList = new ArrayList<>();
    /**
     * Stays null until a type is clicked in the grid, and commit refuses to proceed while it is
     * empty.
     */
    private String feedbackTypeName;
    /**
     * Uploaded image URLs in upload order, which is the order of getView().getPath(), since each
     * upload starts only after the previous one succeeds.
     */
    private List<String> urls = new ArrayList<>();
    /**
     * Path returned by the camera action, used by uploadPic when it is called with an empty path.
     */
    private String imagePath;
    /**
     * Index into getView().getPath() of the next image to upload; it is advanced only after an
     * upload's server callback yields a URL.
     */
    private int uploadIndex = 0;
   public FeedbackActivityPresenter(FeedbackActivity view) {
        super(view);
        // Types are requested as soon as the presenter exists, so the grid fills without any user
        // action.
        getFeedbackTypeList();
    }

    /**
     * One step of the upload loop, with phone carried through unchanged for the final submit. With
     * two paths: index 0 gets a token and uploads, then index 1 does the same, and index 2 equals
     * the size, so the feedback is posted. With no images it posts at once.
     */
    public void getUploadPicToken(final String phone){
        if(uploadIndex < getView().getPath().size()){
            // Every image gets its own STS request, so each upload uses credentials and an object
            // key issued for it alone.
            Request.build("/aliyun/fr/sts").sendRequest(new AbsSingleTypeCallback<Upload>() {
                @Override
                public void onSuccess(Upload upload) {
                    // callbackVars is serialized to a JSON string because the OSS callback
                    // parameters passed to initOssClient are all strings.
                    initOssClient(phone,upload.getEndpoint(),upload.getAccessKeyId(),upload.getAccessKeySecret(),upload.getToken(),
                            upload.getBucketName(),upload.getObjectKey(),upload.getUploadFilePath(),upload.getCallBackUrl(),upload.getCallbackBodyType()
                            ,upload.getCallbackBody(),new Gson().toJson(upload.getCallbackVars()));
                }

                @Override
                public void onFail(String msg) {
                    // A token failure ends the loop here without submitting, leaving the loading
                    // state cleared.
                    dismissLoading();
                }
            });
        }else{
            // Joins the URLs with commas and no trailing comma: ["a","b"] gives "a,b", and no
            // images gives "".
            String imgs ="";
            for(int i = 0; i< urls.size(); i++){
                imgs += urls.get(i);
                if(i != urls.size()-1)imgs +=",";
            }
            Request.build("/fr/feedback/add")
                    .addBodyParams("parkId", String.valueOf(ParkManager.getInstance().getParkId()))
                    .addBodyParams("contractWay",phone)
                    .addBodyParams("feedbackTypeName",feedbackTypeName)
                    .addBodyParams("info", DigestUtils.setBase64Encryption(getView().getFeedBackComment()))
                    .addBodyParams("imgs",imgs)
                    .addBodyParams("deviceModel", SystemUtil.getSystemModel())
                    .addBodyParams("versionOs",SystemUtil.getSystemVersion())
                    .addBodyParams("language",SystemUtil.getSystemLanguage())
                    .addBodyParams("resolution",getResolution())
                    .sendRequest(new AbsAutoRequestCallback() {
                        @Override
                        protected void onSuccess(ApiResult result) {
                            dismissLoading();
                            ToastUtil.getInstance().shortToast("提交成功");
                            // Closing the activity after success means the presenter's state is
                            // not reused for a second submission.
                            getView().finish();
                        }

                        @Override
                        protected void onFail(Exception e, String msg) {
                            dismissLoading();
                        }
                    });
        }
    }

    @Override
    public void commit() {
        // Resetting here means a retry after a failed upload starts again from the first image and
        // does not resend URLs from the earlier attempt.
        uploadIndex = 0;
        urls.clear();
        if (TextUtils.isEmpty(feedbackTypeName)) {
            TextAlertDialog.show(getView(), "请选择反馈类型").delayed2000Dismiss();
            return ;
        }

        // The phone field may show the user's masked number. If it is unchanged, the full stored
        // number is sent; otherwise the typed text is used and must pass validation.
        String phone = DigestUtils.phoneDesensitization(UserManager.getInstance().getUserPhone());
        if(phone.equals(getView().getFeedBackPhone())){
            phone = UserManager.getInstance().getUserPhone();
        }else{
            phone = getView().getFeedBackPhone();
        }
        if (!Validations.matchesPhoneNumber(phone)) {
            LogUtil.e("num","" + phone);
            TextAlertDialog.show(getView(), "请输入正确的手机号码").delayed2000Dismiss();
            return ;
        }
        // A comment of exactly 6 characters passes; 5 or fewer are rejected.
        if (getView().getFeedBackComment().length() < 6) {
            TextAlertDialog.show(getView(), "反馈内容字数必须大于6").delayed2000Dismiss();
            return ;
        }
        // The loading indicator is dismissed by whichever callback ends the chain: a success, a
        // token or request failure, or an upload failure.
        showLoading();
        getUploadPicToken(phone);
    }

    /**
     * Builds a new OSS client from the temporary credentials for this one image and uploads the
     * file at uploadIndex to bucketName under uploadFilePath + objectKey. It attaches a server
     * callback whose response body carries the stored image URL.
     */
    private void initOssClient(final String phone, String endpoint, String accessKeyid, String secretKeyid, String securityToken, String bucketName, final String objectKey,
                               String uploadFilePath, final String callbackUrl, final String callbackBodyType, final String callbackBody, final String callbackvar) {

        OSSCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyid, secretKeyid, securityToken);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时15秒
        conf.setSocketTimeout(15 * 1000); // socket超时15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(2); // 失败后最大重试次数
        OSSLog.enableLog(); // 开启OSS日志

        OSS oss = new OSSClient(getContext(), endpoint, credentialProvider, conf);

        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, uploadFilePath + objectKey, getView().getPath().get(uploadIndex));

        ObjectMetadata metadata = new ObjectMetadata();
        // The content type is guessed from the file name's extension only.
        metadata.setContentType(URLConnection.guessContentTypeFromName(getView().getPath().get(uploadIndex)));
        try {
            // The Base64 MD5 of the file lets the OSS service check the uploaded bytes against it.
            metadata.setContentMD5(BinaryUtil.calculateBase64Md5(getView().getPath().get(uploadIndex)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        put.setMetadata(metadata);

        // 上传回调参数
        put.setCallbackParam(new HashMap<String, String>() {
            {
                put("callbackUrl", callbackUrl);
                put("callbackBodyType", callbackBodyType);
                put("callbackBody", callbackBody);
                put("callbackVars", callbackvar);
            }
        });

        //异步上传
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");
                String serverCallbackReturnJson = result.getServerCallbackReturnBody();
                // The callback body is expected to be an ApiResult whose data holds a JSON object
                // with a "url" field.
                ApiResult apiResult = ApiResult.parseApiResult(serverCallbackReturnJson);
                if(apiResult.getCode().equals(ApiResult.CODE_SUCCESS)){
                    try {
                        JSONObject object = new JSONObject(apiResult.getData().toString());
                        String url = object.getString("url");
                        urls.add(url);
                        uploadIndex++;
                        // The next iteration, and eventually the final submit, start from this SDK
                        // callback rather than from the UI thread.
                        getUploadPicToken(phone);
                    } catch (JSONException e) {
                        // A malformed callback body is handled like a failed upload: loading is
                        // cleared and the failure dialog shown.
                        onFailure(request, null, null);
                    }
                } else {
                    // A non-success callback code takes the same failure path.
                    onFailure(request, null, null);
                }
                Log.d("servercallback", serverCallbackReturnJson);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                getView().runOnUiThread(new Runnable() { // the OSS SDK calls back on its own thread
                    @Override
                    public void run() {
                        dismissLoading();
                        TextAlertDialog.show(getView(),"反馈失败").delayed2000Dismiss();
                    }
                });
            }
        });
    }

    /**
     * Formats the default display's size as width x height, for example 1080 and 1920 give
     * "1080x1920", and sends it as the resolution parameter.
     */
    public String getResolution(){
        WindowManager windowManager = getView().getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        return screenWidth + "x" + screenHeight;
    }

    @Override
    public void getFeedbackTypeList() {
        Request.build("/fr/feedback/listType")
                .setMethod(1)
                .sendRequest(new AbsSingleTypeCallback<List<FeedbackType>>() {
                    @Override
                    public void onSuccess(List<FeedbackType> data) {
                        // The list is cached first and read back from FeedbackManager in
                        // setFeedbackTypeAdapter.
                        FeedbackManager.getInstance().saveFeedbackType(data);
                        setFeedbackTypeAdapter();
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                    }
                });
    }

    private void setFeedbackTypeAdapter() {
        feedbackTypeList = FeedbackManager.getInstance().getFeedbackType();
        // With a null or empty list the grid gets no adapter, so no type can be selected and
        // commit stays blocked.
        if(feedbackTypeList != null && feedbackTypeList.size() != 0){
            final FeedbackTypeAdapter feedbackTypeAdapter = new FeedbackTypeAdapter(getContext());
            getView().gvFeedBackType.setAdapter(feedbackTypeAdapter);
            feedbackTypeAdapter.setDatas(feedbackTypeList);
            feedbackTypeAdapter.setOnGridViewClickListener(new FeedbackTypeAdapter.OnGridViewClickListener() {
                @Override
                public void click(FeedbackType feedbackType) {
                    feedbackTypeName = feedbackType.typeName;
                    for(int i = 0; i< feedbackTypeList.size(); i++){
                        // Reference comparison marks only the clicked item as selected, giving
                        // single selection across the grid.
                        feedbackTypeList.get(i).isSelect = (feedbackTypeList.get(i) == feedbackType);
                    }
                    feedbackTypeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    /**
     * Checks run in order: over 8 MiB (8,388,608 bytes) is rejected, then any extension other than
     * bmp, jpg, jpeg or png, then 100 bytes or fewer. Only then is the bitmap decoded and handed
     * to the view with its path.
     */
    public void uploadPic(String path) {
        if (TextUtils.isEmpty(path)) {
            // An empty path means the image came from the camera, whose target path was kept in
            // imagePath.
            path = imagePath;
        }

        File file = new File(path);
        // A file that does not exist reports length 0, so with a valid extension it is caught by
        // the 100-byte check.
        long length = file.length();
        if (length > 1024 * 1024 * 8) {
            getView().showTextAlertDialog(getView().getString(R.string.upload_image_size_limit)).delayed2000Dismiss();
            return ;
        }

        // Lowercasing makes the extension check case-insensitive, so "IMG.JPG" passes.
        String lowcasePath = path.toLowerCase();
        if (!lowcasePath.endsWith(".bmp") && !lowcasePath.endsWith(".jpg") && !lowcasePath.endsWith(".jpeg") && !lowcasePath.endsWith(".png")) {
            getView().showPromptDialog(getView().getString(R.string.alert), getView().getString(R.string.text_fb_image_type_invalid))
                    .show();
            return ;
        }
        if (length <= 100) {
            getView().showPromptDialog(getString(R.string.alert), getString(R.string.text_fb_image_length_invalid))
                    .show();
            return ;
        }

        Bitmap bitmap = BitmapFactory.decodeFile(path);
        getView().setAddPic(bitmap,path);
    }

    public void showSelectPicTypeDialog() {
        // All three permissions are requested together, and one combined Boolean decides between
        // the permission prompt and the picker.
        RxPermissions.getInstance(getView()).request(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if(!aBoolean) {
                            PermissionDialog.builder(getView())
                                    .setIcon(R.mipmap.ic_permission_camera)
                                    .setTitle("允许“WorkGo”使用您的相机以及存储空间权限")
                                    .setContent("由于您还未授予相机或者存储空间权限，暂不能正常使用该功能，请开启权限。")
                                    .showDialog();
                        }else {
                            new ActionSheetDialog(getView()).builder()
                                    .setCancelable(true)
                                    .setCanceledOnTouchOutside(true)
                                    .addSheetItem("相册", ActionSheetDialog.SheetItemColor.Blue, 0, false, new ActionSheetDialog.OnSheetItemClickListener() {
                                        @Override
                                        public void onClick(int which) {
                                            CameraUtils.getInstance().albumImage(getView());
                                        }
                                    }).addSheetItem("拍照", ActionSheetDialog.SheetItemColor.Blue, 0, false, new ActionSheetDialog.OnSheetItemClickListener() {
                                @Override
                                public void onClick(int which) {
                                    // The returned path is kept so that uploadPic can be called
                                    // with an empty path once the capture finishes.
                                    imagePath = CameraUtils.getInstance().cameraImage(getView());
                                }
                            }).show();
                        }
                    }
                });
    }

}
