/*
 * Holds screen density and pixel size values as public fields.
 */
package cn.aldevia.workgo.modules.home.bean;

/**
 * 屏幕参数
 */

public class WindowParamBean {
    public float density; // 屏幕密度（0.75 / 1.0 / 1.5）
    public int densityDpi; // 屏幕密度DPI（120 / 160 / 240）
    public int width;
    public int height;
}
