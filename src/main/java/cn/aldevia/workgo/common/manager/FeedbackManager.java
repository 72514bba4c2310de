/*
 * Stores and reads the feedback type list through the shared DbManager, behind a lazily created
 * singleton.
 */
package cn.aldevia.workgo.common.manager;

import cn.aldevia.workgo.domain.user.FeedbackType;

import java.util.List;

public class FeedbackManager {
    private static volatile FeedbackManager instance;

    public static FeedbackManager getInstance() {
        if (instance == null) {
            synchronized (FeedbackManager.class) {
                if (instance==null) {
                    instance = new FeedbackManager();
                }
            }
        }
        return instance;
    }

    private FeedbackManager() {
    }


    /**
     * Deletes all stored types before inserting the new list, so the table ends up holding only
     * this list; an empty list leaves it empty.
     */
    public void saveFeedbackType(List<FeedbackType> list){
        DbManager.getInstance().delete(FeedbackType.class);
        DbManager.getInstance().insertAll(list);
    }

    public List<FeedbackType> getFeedbackType(){
        return DbManager.getInstance().getQueryAll(FeedbackType.class);
    }
}
