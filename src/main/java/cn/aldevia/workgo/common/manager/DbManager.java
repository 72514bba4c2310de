package cn.aldevia.workgo.common.manager;

import cn.aldevia.workgo.common.utils.MyApp;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;

/**
 * 本地数据库(LiteOrm), insert遇到相同主键时覆盖
 */
public class DbManager {
    private static final String DB_NAME = "workgo.db";
    private static volatile DbManager instance;

    private final LiteOrm liteOrm;

    public static DbManager getInstance() {
        if (instance == null) {
            synchronized (DbManager.class) {
                if (instance == null) {
                    instance = new DbManager();
                }
            }
        }
        return instance;
    }

    private DbManager() {
        liteOrm = LiteOrm.newSingleInstance(MyApp.getInstance(), DB_NAME);
    }

    public LiteOrm getLiteOrm() {
        return liteOrm;
    }

    public void insert(Object object) {
        liteOrm.save(object);
    }

    public void insertAll(List<?> list) {
        liteOrm.save(list);
    }

    public void update(Object object) {
        liteOrm.update(object);
    }

    public void delete(Object object) {
        liteOrm.delete(object);
    }

    public void delete(Class<?> cls) {
        liteOrm.deleteAll(cls);
    }

    public void deleteList(List<?> list) {
        liteOrm.delete(list);
    }

    public <T> List<T> getQueryAll(Class<T> cls) {
        return liteOrm.query(cls);
    }

    public <T> T getQueryById(Object id, Class<T> cls) {
        return liteOrm.queryById(id, cls);
    }

    public <T> List<T> getQueryLike(Class<T> cls, String column, String pattern) {
        return liteOrm.query(new QueryBuilder<T>(cls).where(column + " LIKE ?", pattern));
    }
}
