/*
 * Pairs the feedback screen with its presenter: the view exposes the comment, phone and picture
 * paths and takes each added picture, and the presenter submits the form and loads the types.
 */
package cn.aldevia.workgo.modules.feedback;

import android.graphics.Bitmap;

import java.util.List;

/**
 * 意见反馈界面
 */
public interface FeedbackActivityContract {
    interface View {
        String getFeedBackComment();

        String getFeedBackPhone();

        List<String> getPath();

        void setAddPic(Bitmap bitmap, String path);
    }

    interface Presenter {
        void commit();

        void getFeedbackTypeList();
    }
}
