/*
 * Declares the view and presenter roles for showing one message's details.
 */
package cn.aldevia.workgo.modules.apply.contract;

import cn.aldevia.workgo.domain.apply.Message;

public interface MessageInfoActivityContract {

    interface View{
        void setInfo(Message message);
    }

    interface Presenter{}

}
