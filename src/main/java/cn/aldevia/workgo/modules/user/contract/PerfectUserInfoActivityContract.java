/*
 * Pairs the profile-completion screen's View, which shows name, sex and location, picks sex
 * through an ActionSheetDialog listener and enables the enter button, with a Presenter for clicks
 * on each field and the button.
 */
package cn.aldevia.workgo.modules.user.contract;

import android.support.annotation.IntDef;

import cn.aldevia.workgo.common.widget.ActionSheetDialog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 完善用户信息界面
 */
public interface PerfectUserInfoActivityContract {

    /**
     * 性别定义
     */
    int SEX_UNKNOWN = 0;
    int SEX_MALE = 1;
    int SEX_FEMALE = 2;

    /**
     * SOURCE retention keeps this IntDef for lint only, limiting setSex to 0, 1 or 2.
     */
    @IntDef({SEX_UNKNOWN, SEX_MALE, SEX_FEMALE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface sex {}

    interface View {

        void setUserName(String name);

        void setSex(@sex int sex);

        void setLocation(String location);

        void setBtnEnterEnabled(boolean enabled);

        void showSexPopWindow(ActionSheetDialog.OnSheetItemClickListener onItemClick);

        String getUserName();

        String getLocation();
    }

    interface Presenter {
        void onClickName();

        void onClickSex();

        void onClickBtn();

        void onClickLocation();
    }
}
