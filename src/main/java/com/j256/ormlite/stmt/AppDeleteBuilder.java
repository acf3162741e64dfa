/*
 * Extends DeleteBuilder so that building one runs Utils.checkThread, and each delete is timed and
 * reported with its row count through Utils.print. Any exception is passed to
 * Utils.catchException, and whatever that returns is thrown.
 */
package com.j256.ormlite.stmt;

import java.sql.SQLException;

public class AppDeleteBuilder<T, ID> extends DeleteBuilder<T, ID> {

	public AppDeleteBuilder(StatementBuilder statementBuilder) {
		// Reuses the database type, table info and dao of an existing statement builder, so this
		// builder targets the same table.
		super(statementBuilder.databaseType, statementBuilder.tableInfo, statementBuilder.dao);
		Utils.checkThread();
	}

	@Override
	public int delete() throws SQLException {
		try {
			long start = System.currentTimeMillis();
			int resultCount = super.delete();
			Utils.print(start, resultCount, this);
			return resultCount;
		} catch (Exception e) {
			throw Utils.catchException(this, e);
		}
	}

}
