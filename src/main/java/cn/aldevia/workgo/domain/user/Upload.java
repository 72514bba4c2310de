/*
 * Read-only holder for storage upload credentials, the target bucket and object key, a local path,
 * and callback settings. Every field is a string except callbackVars, which stays a raw Gson
 * JsonElement. There are no setters or checks, so each getter returns the stored value or null.
 */
package cn.aldevia.workgo.domain.user;

import com.google.gson.JsonElement;

/**
 * 阿里云OSS上传凭证(/aliyun/fr/sts)
 */
public class Upload {
    private String endpoint;
    private String accessKeyId;
    private String accessKeySecret;
    private String token;
    private String bucketName;
    private String objectKey;
    private String uploadFilePath;
    private String callBackUrl;
    private String callbackBodyType;
    private String callbackBody;
    /**
     * A JsonElement keeps any JSON shape, object or array, without fixing a type here.
     */
    private JsonElement callbackVars;

    public String getEndpoint() {
        return endpoint;
    }

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public String getToken() {
        return token;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getObjectKey() {
        return objectKey;
    }

    public String getUploadFilePath() {
        return uploadFilePath;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public String getCallbackBodyType() {
        return callbackBodyType;
    }

    public String getCallbackBody() {
        return callbackBody;
    }

    public JsonElement getCallbackVars() {
        return callbackVars;
    }
}
