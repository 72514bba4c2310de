/*
 * Pairs the personal-info screen's View, which shows the head image, name, phone, wx value, sex
 * and a whole UserInfo, with a Presenter for clicks on each field, the head-image mode and logging
 * out.
 */
package cn.aldevia.workgo.modules.user.contract;

import android.support.annotation.IntDef;

import cn.aldevia.workgo.domain.user.UserInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 个人信息界面
 */
public interface PersonalInfoActivityContract {

    /**
     * 性别定义
     */
    int SEX_MALE = 1;
    int SEX_FEMALE = 2;

    /**
     * Lint limits setSex here to 1 or 2; this contract defines no unknown value.
     */
    @IntDef({SEX_MALE, SEX_FEMALE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface sex {}

    interface View {
        void updataHeadImg(String path);

        void setHeadImg(String path);

        void setUserName(String name);

        void setPhone(String phone);

        void setWx(String wx);

        void setSex(@sex int sex);

        void setUserInfo(UserInfo info);

        void showSexPopWindow();
    }

    interface Presenter {
        void onClickHeadImgMode();

        void onClickName();

        void onClickPhone();

        void onClickWx();

        void onClickSex();

        void onClickLocation();

        void onClickLoginOut();
    }
}
