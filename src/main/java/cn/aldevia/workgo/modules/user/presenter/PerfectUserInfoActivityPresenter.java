/*
 * Backs the screen where a user completes a profile: name, sex and park. The constructor registers
 * on the default EventBus and fills in sex and location from UserManager and ParkManager;
 * detachView unregisters, so the two must stay paired. Sex changes go to the server, a park chosen
 * elsewhere arrives as a Park event, and the final button leads to the main screen once a park id
 * exists.
 */
package cn.aldevia.workgo.modules.user.presenter;

import android.text.TextUtils;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.common.manager.ParkManager;
import cn.aldevia.workgo.common.manager.UserManager;
import cn.aldevia.workgo.common.utils.MyApp;
import cn.aldevia.workgo.common.widget.ActionSheetDialog;
import cn.aldevia.workgo.domain.user.Park;
import cn.aldevia.workgo.domain.user.UserInfo;
import cn.aldevia.workgo.http.Request;
import cn.aldevia.workgo.http.callback.AbsSingleTypeCallback;
import cn.aldevia.workgo.modules.MyMainActivity;
import cn.aldevia.workgo.modules.user.EditPersonalInfoActivity;
import cn.aldevia.workgo.modules.user.PerfectUserInfoActivity;
import cn.aldevia.workgo.modules.user.SelectParkActivity;
import cn.aldevia.workgo.modules.user.contract.PerfectUserInfoActivityContract;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PerfectUserInfoActivityPresenter extends BaseActivityPresenter<PerfectUserInfoActivity> implements PerfectUserInfoActivityContract.Presenter {

    public PerfectUserInfoActivityPresenter(PerfectUserInfoActivity activity) {
        super(activity);
        EventBus.getDefault().register(this);
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // Without stored user info, the sex shows as SEX_UNKNOWN.
        getView().setSex(userInfo == null ? PerfectUserInfoActivityContract.SEX_UNKNOWN : userInfo.getSex());
        // ParkManager must already hold a park here, because its name is read without a null
        // check.
        getView().setLocation(ParkManager.getInstance().getPark().getParkName());
        getView().setBtnEnterEnabled(true);
    }

    @Override
    public void onClickName() {
        EditPersonalInfoActivity.open(getView(), 1);
    }

    @Override
    public void onClickSex() {
        // 两项依次为 男(1)、女(2)
        getView().showSexPopWindow(new ActionSheetDialog.OnSheetItemClickListener() {
            @Override
            public void onClick(int which) {
                // The sheet's index is sent unchanged as the sex value.
                saveSex(which);
            }
        });
    }

    /**
     * On success the returned user info is stored and its sex shown; on failure only the loading
     * ends, and the old value stays on screen.
     */
    private void saveSex(int sex) {
        showLoading();
        Request.build("/fr/user/update")
                .addBodyParams("sex", String.valueOf(sex))
                .sendRequest(new AbsSingleTypeCallback<UserInfo>() {
                    @Override
                    public void onSuccess(UserInfo data) {
                        dismissLoading();
                        UserManager.getInstance().save(data);
                        getView().setSex(data.getSex());
                    }

                    @Override
                    public void onFail(String msg) {
                        dismissLoading();
                    }
                });
    }

    @Override
    public void onClickLocation() {
        SelectParkActivity.open(getView(), 0);
    }

    //选择园区页选好后发出
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationEvent(Park park) {
        getView().setLocation(park.getParkName());
    }

    @Override
    public void onClickBtn() {
        // Without a park id, the user is sent to park selection and nothing is finished.
        if (TextUtils.isEmpty(ParkManager.getInstance().getParkId())) {
            SelectParkActivity.open(getView(), 1);
            return;
        }
        // Finishes each activity MyApp reports before opening the main screen.
        for (int i = 0; i < MyApp.getInstance().getAllActivity().size(); i++) {
            MyApp.getInstance().getAllActivity().get(i).finish();
        }
        MyMainActivity.open(getView());
    }

    @Override
    public void detachView() {
        super.detachView();
        EventBus.getDefault().unregister(this);
    }
}
