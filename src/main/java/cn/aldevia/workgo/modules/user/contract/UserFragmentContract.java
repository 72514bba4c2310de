/*
 * Pairs View and Presenter interfaces for the user page; both declare no methods.
 */
package cn.aldevia.workgo.modules.user.contract;

/**
 * 用户页面
 */
public interface UserFragmentContract {
    interface View {

    }

    interface Presenter {
    }
}
