/*
 * Validates a password change locally and posts it only when every rule passes. On success it
 * opens the result screen in password mode and closes the change screen. The first failing rule
 * stops the chain with its own toast.
 */
package cn.aldevia.workgo.modules.mine.presenter;

import android.content.Intent;
import android.text.TextUtils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.utils.Validations;
import cn.aldevia.workgo.http.ApiResult;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsAutoRequestCallback;
import cn.aldevia.workgo.modules.mine.activity.ChangeInfoSuccessActivity;
import cn.aldevia.workgo.modules.mine.activity.ChangePwdActivity;

/**
 * 修改密码
 */
public class ChangePwdPresenter extends BaseActivityPresenter<ChangePwdActivity> {

    public ChangePwdPresenter(ChangePwdActivity activity) {
        super(activity);
    }

    /**
     * Rules run in order: all three passwords non-empty, the two new entries equal, new length 6
     * to 16, then the pattern check. For example, "abc12" typed twice passes equality but fails
     * length. Neither oldPwd nor phone is checked here.
     */
    public void changePwd(String phone, String oldPwd, String newPwd1, String newPwd2) {
        if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd1) || TextUtils.isEmpty(newPwd2)) {
            getView().showToast("密码不能为空");
        } else if (!newPwd1.equals(newPwd2)) {
            getView().showToast("密码不相同，请确认密码");
        } else if (newPwd1.length() < 6 || newPwd1.length() > 16) {
            getView().showToast(getString(R.string.activity_login_password_hint));
        } else if (!Validations.matchesPassword(newPwd1)) {
            getView().showToast("密码不可包含特殊符号");
        } else {
            // Loading appears only after validation passes, and both callback branches dismiss it.
            showLoading();
            Request.build("/fr/user/change/password")
                    .addBodyParams("mobile", phone)
                    .addBodyParams("oldPassword", oldPwd)
                    .addBodyParams("newPassword", newPwd1)
                    .sendRequest(new AbsAutoRequestCallback() {
                        @Override
                        protected void onSuccess(ApiResult result) {
                            dismissLoading();
                            Intent intent = new Intent(getContext(), ChangeInfoSuccessActivity.class);
                            intent.putExtra("type", ChangeInfoSuccessActivity.TYPE_PASSWORD);
                            getView().startActivity(intent);
                            // Finishing the form leaves the success screen in its place, so going
                            // back does not return to the form.
                            getView().finish();
                        }

                        @Override
                        protected void onFail(Exception e, String msg) {
                            // Failure only hides loading and leaves the form open for another try.
                            dismissLoading();
                        }
                    });
        }
    }
}
