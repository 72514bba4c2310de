/*
 * Keeps the logged-in user's session. The id, token, login name, phone and password are stored in
 * shared preferences under fixed keys. The full UserInfo record is stored through DbManager and
 * looked up by the saved id, so setUserId must hold that user's id before getUserInfo can find the
 * record. Login state depends only on the stored id being non-zero. LoginOut clears the record and
 * every preference value, then clears cookies and posts a cache-clearing event.
 */
package cn.aldevia.workgo.common.manager;

import android.text.TextUtils;

import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.utils.SharedPreferencesUtil;
import cn.aldevia.workgo.domain.user.UserInfo;

import org.greenrobot.eventbus.EventBus;

public class UserManager {
    /**
     * Volatile with double-checked locking in getInstance, so the lazily built single instance is
     * fully visible to every thread.
     */
    private static volatile UserManager instance = null;

    public static UserManager getInstance() {
        if (instance == null) {
            synchronized (UserManager.class) {
                if (instance == null) {
                    instance = new UserManager();
                }
            }
        }
        return instance;
    }

    private UserManager() {
    }


    /**
     * 用户信息相关
     */

    public void save(UserInfo p) {
        // A nick name that tests as Base64 is decoded before the insert, so the database holds the
        // plain text. A null user skips the check but is still passed to insert.
        if (p != null && DigestUtils.isBase64(p.getNickName())) {
            p.setNickName(DigestUtils.setBase64Decrypt(p.getNickName()));
        }
        DbManager.getInstance().insert(p);
    }

    public UserInfo getUserInfo() {
        // Uses the id from preferences as the key, so the result depends on the id saved by
        // setUserId.
        return DbManager.getInstance().getQueryById(this.getUserId(), UserInfo.class);
    }

    public void deleteInfo() {
        DbManager.getInstance().delete(UserInfo.class);
    }



    public boolean isLogin() {
        // Zero is the logged-out marker, and LoginOut writes exactly that.
        return this.getUserId() != 0L;
    }

    public long getUserId() {
        return SharedPreferencesUtil.queryLongValue("userid");
    }

    public void setUserId(long value) {
        SharedPreferencesUtil.keepShared("userid", value);
    }

    public String getUserToken() {
        return SharedPreferencesUtil.queryValue("ACCESS_TOKEN");
    }


    public void setUserToken(String value) {
        SharedPreferencesUtil.keepShared("ACCESS_TOKEN", value);
    }

    public String getLoginUsername() {
        return SharedPreferencesUtil.queryValue("LOGIN_USERNAME");
    }

    public void setLoginUsername(String loginUsername) {
        // Same Base64 decoding as save. Null or empty names are stored unchanged, which is how
        // LoginOut's empty string is written.
        loginUsername = (!TextUtils.isEmpty(loginUsername) && DigestUtils.isBase64(loginUsername)) ? DigestUtils.setBase64Decrypt(loginUsername) :loginUsername;
        SharedPreferencesUtil.keepShared("LOGIN_USERNAME", loginUsername);
    }

    public String getUserPhone() {
        return SharedPreferencesUtil.queryValue("USER_PHONE");
    }

    public void setUserPhone(String userPhone) {
        SharedPreferencesUtil.keepShared("USER_PHONE", userPhone);
    }

    public String getLoginPassword() {
        return SharedPreferencesUtil.queryValue("LOGIN_PASSWORD");
    }

    public void setLoginPassWord(String loginPassWord) {
        SharedPreferencesUtil.keepShared("LOGIN_PASSWORD", loginPassWord);
    }

    /**
     * 更新用户手机号并保存到数据库
     */
    public void setPhone(String phone) {
        // Read, change one field and write the whole record back, so the other fields are kept.
        UserInfo user = getUserInfo();
        user.setMobile(phone);
        DbManager.getInstance().update(user);
    }

    /**
     * 用户所在地切换 更新数据库
     */
    public void setPark(String homePatkId) {
        UserInfo user = getUserInfo();
        // When there is no stored record, for example after LoginOut, nothing is updated.
        if (user != null) {
            user.setLastParkId(homePatkId);
            DbManager.getInstance().update(user);
        }

    }


    public void LoginOut() {
        // Removes the UserInfo rows, then resets each preference to its logged-out value (id 0,
        // empty strings), so isLogin returns false afterwards.
        this.deleteInfo();
        this.setUserId(0L);
        this.setUserToken("");
        this.setLoginUsername("");
        this.setLoginPassWord("");
        this.setUserPhone("");

        MyApp.getInstance().clearCookie();
        // Subscribers to this string event clear their own cached data.
        EventBus.getDefault().post("event_bus_clear_cache");
    }
}
