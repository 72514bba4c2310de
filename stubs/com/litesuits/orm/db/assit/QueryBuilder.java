// Stand-in for LiteOrm (com.litesuits.orm): conditions and order of a query, read by LiteOrm.query.
package com.litesuits.orm.db.assit;

import java.util.ArrayList;
import java.util.List;

public class QueryBuilder<T> {
    private final Class<T> entityClass;
    private final StringBuilder where = new StringBuilder();
    private final List<String> whereArgs = new ArrayList<>();
    private final StringBuilder orderBy = new StringBuilder();

    public QueryBuilder(Class<T> entityClass) {
        this.entityClass = entityClass;
    }

    /** a condition with ? placeholders, joined to the others with AND */
    public QueryBuilder<T> where(String condition, Object... args) {
        where.append(where.length() == 0 ? "" : " AND ").append('(').append(condition).append(')');
        for (Object arg : args) {
            whereArgs.add(String.valueOf(arg));
        }
        return this;
    }

    public QueryBuilder<T> whereEquals(String column, Object value) {
        return where(column + "=?", value);
    }

    public QueryBuilder<T> appendOrderDescBy(String column) {
        orderBy.append(orderBy.length() == 0 ? "" : ", ").append(column).append(" DESC");
        return this;
    }

    public Class<T> getQueryClass() {
        return entityClass;
    }

    public String getWhere() {
        return where.length() == 0 ? null : where.toString();
    }

    public String[] getWhereArgs() {
        return whereArgs.toArray(new String[whereArgs.size()]);
    }

    public String getOrderBy() {
        return orderBy.length() == 0 ? null : orderBy.toString();
    }
}
