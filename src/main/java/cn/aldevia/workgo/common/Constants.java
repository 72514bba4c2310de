/*
 * Gathers string keys, storage paths and event names used across the app. The three storage paths
 * are built once, when the class is first loaded, from the external storage root; each ends with a
 * slash so a file name can be appended directly, and no directory is created here. Two nested
 * classes keep event names apart from attribute names.
 */
package cn.aldevia.workgo.common;

import android.os.Environment;

public class Constants {

    /**
     * Each key's value is its own name, except USERID, PARK_ID, UPDATE_TIME and PROTOCOL_URL,
     * which use lower-case values.
     */
    public static final String ACCESS_TOKEN = "ACCESS_TOKEN";
    public static final String USERID = "userid";
    public static final String LOGIN_USERNAME = "LOGIN_USERNAME";
    public static final String LOGIN_PASSWORD = "LOGIN_PASSWORD";
    public static final String USER_PHONE = "USER_PHONE";
    /**
     * Not the same string as EventKey.PARK_ID ("parkId"), so always qualify which one is meant.
     */
    public static final String PARK_ID = "park_id";
    public static final String UPDATE_TIME = "update_time";
    public static final String PROTOCOL_URL = "protocol_url";

    public static final String HOME_MESSAGE_NUM="home_message_num";

    /**
     * Example: with a storage root of /storage/emulated/0 this becomes
     * /storage/emulated/0/iworkgo/face/.
     */
    public static final String FACE_IMAGE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/iworkgo/face/";
    public static final String TEST_URL = "TEST_URL";

    public static final String CAMERA_IMAGE_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/iworkgo/camera_image/";
    public static final String CAMERA_VIDEO_PATH = Environment
            .getExternalStorageDirectory().getPath() + "/iworkgo/camera_video/";


    /**
     * Attribute names such as parkId or mobile, attached to an event's values.
     */
    public static class EventKey {
        public final static String PARK_NAME = "parkName";
        public final static String PARK_ID = "parkId";
        public final static String SERVICE_ID = "serviceId";
        public final static String SERVICE_NAME = "serviceName";
        public final static String MOBILE = "mobile";
    }

    /**
     * Action names such as homePage_scan; the homePage_ prefix marks entries from the home page.
     */
    public static class EventId{
        public final static String HOMEPAGE_SCAN = "homePage_scan";
        public final static String HOMEPAGE_SERVICE = "homePage_service";
        public final static String HOMEPAGE_REPAIR = "homePage_repair";
        public final static String HOMEPAGE_MESSAGE = "homePage_message";
        public final static String HOMEPAGE_HOUSE = "homePage_house";
        public final static String ALL_SERVICE = "all_service";
        public final static String SCAN = "scan";

        /**
         * 发现服务
         */
        public final static String DISCOVER_SERVICE = "discover_service";

        /**
         * 常用服务
         */
        public final static String COMMON_SERVICE = "common_service";


    }
}
