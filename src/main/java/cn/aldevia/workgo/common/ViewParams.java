/*
 * Copies the default display's density, density dpi, and width and height in pixels into a new
 * WindowParamBean.
 */
package cn.aldevia.workgo.common;

import android.app.Activity;
import android.util.DisplayMetrics;

import cn.aldevia.workgo.modules.home.bean.WindowParamBean;

public class ViewParams {

    public WindowParamBean getWindowWidthAndHeight(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // Uses the size that getMetrics reports, which can be smaller than the physical screen
        // when system bars are left out.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        WindowParamBean bean = new WindowParamBean();
        bean.density = metrics.density;
        bean.densityDpi = metrics.densityDpi;
        bean.width = metrics.widthPixels;
        bean.height = metrics.heightPixels;
        return bean;
    }
}
