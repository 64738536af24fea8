/*
 * Only order, findFirst and findAsync exist here; LitePal's ClusterQuery also has select, limit,
 * offset and find.
 */
package org.litepal.crud;

import org.litepal.crud.async.FindMultiExecutor;

import java.util.List;
import java.util.concurrent.Callable;

/** Stand-in for LitePal 1.x ClusterQuery (not served): a query built from where(...) and order(...). */
public class ClusterQuery {
    private String[] mConditions;
    private String mOrderBy;

    ClusterQuery(String[] conditions) {
        mConditions = conditions;
    }

    public ClusterQuery order(String column) {
        mOrderBy = column;
        return this;
    }

    public <T> T findFirst(Class<T> modelClass) {
        List<T> list = DataSupport.find(modelClass, mConditions, mOrderBy, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    public <T> FindMultiExecutor findAsync(final Class<T> modelClass) {
        return new FindMultiExecutor(new Callable<List<?>>() {
            @Override
            public List<?> call() {
                return DataSupport.find(modelClass, mConditions, mOrderBy, null);
            }
        });
    }
}
