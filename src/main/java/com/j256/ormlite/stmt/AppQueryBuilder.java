/*
 * Extends QueryBuilder so that building one runs Utils.checkThread, and every query form is timed
 * from just before the inherited call and reported to Utils.print with its result. Any failure is
 * routed through Utils.catchException, and what it returns is thrown. Raw result sets are wrapped
 * in AppRawResults.
 */
package com.j256.ormlite.stmt;

import com.j256.ormlite.dao.GenericRawResults;

import java.sql.SQLException;
import java.util.List;

public class AppQueryBuilder<T, ID> extends QueryBuilder<T, ID> {
	public AppQueryBuilder(StatementBuilder statementBuilder) {
		super(statementBuilder.databaseType, statementBuilder.tableInfo, statementBuilder.dao);
		Utils.checkThread();
	}

	@Override
	public long countOf() throws SQLException {
		try {
			long start = System.currentTimeMillis();
			long count = super.countOf();
			// Utils.print is given the long count narrowed to int.
			Utils.print(start, Long.valueOf(count).intValue(), this);
			return count;
		} catch (Exception e) {
			throw Utils.catchException(this, e);
		}
	}

	@Override
	public List<T> query() throws SQLException {
		try {
			long start = System.currentTimeMillis();
			List<T> result = super.query();
			Utils.print(start, result, this);
			return result;
		} catch (Exception e) {
			throw Utils.catchException(this, e);
		}
	}

	@Override
	public String[] queryRawFirst() throws SQLException {
		try {
			long start = System.currentTimeMillis();
			String[] result = super.queryRawFirst();
			Utils.print(start, result, this);
			return result;
		} catch (Exception e) {
			throw Utils.catchException(this, e);
		}
	}

	@Override
	public GenericRawResults<String[]> queryRaw() throws SQLException {
		try {
			long start = System.currentTimeMillis();
			GenericRawResults<String[]> result = super.queryRaw();
			// The rows are left unread here, so the caller can iterate them or call getResults;
			// the print counts the results object as 1.
			if (result != null) {
				// The cast relies on the inherited queryRaw returning a RawResultsImpl. The
				// wrapper keeps the rows once they are read, so getResults and getFirstResult
				// share a single fetch.
				result = new AppRawResults<String[]>((RawResultsImpl<String[]>) result);
				Utils.print(start, result, this);
			}
			return result;
		} catch (Exception e) {
			throw Utils.catchException(this, e);
		}
	}

	@Override
	public T queryForFirst() throws SQLException {
		try {
			long start = System.currentTimeMillis();
			T result = super.queryForFirst();
			// A single-row query is reported as 1 row when an object came back and 0 when the
			// result is null.
			Utils.print(start, result != null ? 1 : 0, this);
			return result;
		} catch (Exception e) {
			throw Utils.catchException(this, e);
		}
	}

}
