/*
 * Prefills the nickname editor from the cached user info, then on save validates the entered text
 * and sends it through DigestUtils.setBase64Encryption to the user update endpoint. The
 * constructor sets the title, content and hint once. onClickSave runs the checks, and only a
 * successful request replaces the cached user and closes the screen.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.text.TextUtils;

import cn.aldevia.workgo.R;
import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.DigestUtils;
import cn.aldevia.workgo.common.utils.Validations;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.user.EditPersonalInfoActivity;
import cn.aldevia.workgo.modules.user.contract.EditPersonalInfoActivityContract;

public class EditPersonalInfoActvityPresenter extends BaseActivityPresenter<EditPersonalInfoActivity> implements EditPersonalInfoActivityContract.Presenter {

    public EditPersonalInfoActvityPresenter(EditPersonalInfoActivity view) {
        super(view);
        getView().setTitle(R.string.text_edit_name);
        // There are three cases. A non-empty nickname becomes the content with no hint. With an
        // empty nickname but a mobile, the mobile is both content and hint. With neither, the
        // content is empty and the login username is the hint.
        if (UserManager.getInstance().getUserInfo() != null) {
            UserInfo info = UserManager.getInstance().getUserInfo();
            if (!TextUtils.isEmpty(info.getNickName())) {
                getView().setContent(info.getNickName());
            } else if (TextUtils.isEmpty(info.getNickName()) && !TextUtils.isEmpty(info.getMobile())) {
                getView().setContent(info.getMobile());
                getView().setHint(info.getMobile());
            } else {
                getView().setContent("");
                getView().setHint(UserManager.getInstance().getLoginUsername());
            }
        } else {
            getView().setContent("");
            getView().setHint(UserManager.getInstance().getLoginUsername());
        }
    }

    @Override
    public void onClickSave() {
        // The empty check runs first, so whitespace-free blank input never reaches
        // checkSpecialCode. A true result from checkSpecialCode means the text is rejected.
        if (TextUtils.isEmpty(getView().getContent())) {
            getView().showTextAlertDialog("昵称不能为空").delayed1000Dismiss();
            return;
        }
        if (Validations.checkSpecialCode(getView().getContent())){
            getView().showTextAlertDialog("昵称不可包含特殊符号").delayed1000Dismiss();
            return;
        }
        // Both callbacks dismiss this loading indicator, so it is cleared whether the request
        // succeeds or fails.
        showLoading();
        Request.build("/fr/user/update")
                .addBodyParams("nickName", DigestUtils.setBase64Encryption(getView().getContent()))
                .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo result) {
                        dismissLoading();
                        // Saving the server's returned user replaces the cache, so the next time
                        // this screen opens, the constructor prefills the new nickname.
                        UserManager.getInstance().save(result);
                        getView().supportFinishAfterTransition();
                    }

                    @Override
                    public void onFail(String failMsg) {
                        // On failure the screen stays open with the typed text kept and no message
                        // is shown here.
                        dismissLoading();
                    }
                });
    }

}
