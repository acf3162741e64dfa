/*
 * Extends UpdateBuilder so that building one runs Utils.checkThread, and each update is timed and
 * reported with its changed-row count through Utils.print. Exceptions go through
 * Utils.catchException, and its result is thrown.
 */
package com.j256.ormlite.stmt;

import java.sql.SQLException;

public class AppUpdateBuilder<T, ID> extends UpdateBuilder<T, ID> {
    public AppUpdateBuilder(StatementBuilder statementBuilder) {
        super(statementBuilder.databaseType, statementBuilder.tableInfo, statementBuilder.dao);
        Utils.checkThread();
    }
    @Override
    public int update() throws SQLException {
        try {
            long start = System.currentTimeMillis();
            // The start time is taken before this call, so the printed time covers only the
            // inherited update.
            int result = super.update();
            Utils.print(start, result, this);
            return result;
        } catch (Exception e) {
            throw Utils.catchException(this, e);
        }
    }
}
