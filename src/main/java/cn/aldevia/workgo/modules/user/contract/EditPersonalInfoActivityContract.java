/*
 * Pairs a single-field edit screen, whose View sets title, content and hint and exposes its
 * OnekeyEditTextView, with a Presenter that only handles save.
 */
package cn.aldevia.workgo.modules.user.contract;

import cn.aldevia.workgo.common.widget.OnekeyEditTextView;

/**
 * 编辑个人信息界面
 */
public interface EditPersonalInfoActivityContract {
    interface View {

        void setTitle(String title);

        void setContent(String content);

        void setHint(String hint);

        OnekeyEditTextView getEditView();
    }

    interface Presenter {
        void onClickSave();
    }
}
