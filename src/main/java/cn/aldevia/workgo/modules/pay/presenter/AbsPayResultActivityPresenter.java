/*
 * Common base for the pay result screen presenters; it only binds them to PayResultActivity,
 * leaving init and onClickBtn to the success and failure variants.
 */
package cn.aldevia.workgo.modules.pay.presenter;

import cn.aldevia.workgo.base.presenter.BaseActivityPresenter;
import cn.aldevia.workgo.modules.pay.PayResultActivity;
import cn.aldevia.workgo.modules.pay.contract.PayResultActivityContract;

/**
 * The type AbsPayResultActivityPresenter
 */
public abstract class AbsPayResultActivityPresenter extends BaseActivityPresenter<PayResultActivity> implements PayResultActivityContract.Presenter {

    public AbsPayResultActivityPresenter(PayResultActivity view) {
        super(view);
    }
}
