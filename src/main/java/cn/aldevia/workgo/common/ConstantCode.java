/*
 * Field names, result words and numeric codes for key-value data; 200 and 400 match the HTTP OK
 * and Bad Request status numbers.
 */
package cn.aldevia.workgo.common;

public class ConstantCode {

    public static String JS_MAC = "mac";
    public static String JS_DEVCIEID = "devcieid";
    public static String JS_NAME = "name";
    public static String JS_DATA = "data";
    public static String JS_STATUS = "status";
    public static String JS_MSG = "msg";

    public static String JS_SUCCESS = "success";
    public static String JS_ERROR = "error";

    /**
     * Because these are static but not final, they are read at runtime, and a reassignment is seen
     * by every reader.
     */
    public static int CODE_SUCCESS = 200;
    public static int CODE_ERROR = 400;
}
