/*
 * Wraps a RawResultsImpl and passes column info, iteration and close through to it. The full row
 * list is fetched once, on the first call to getResults or getFirstResult, and is reused after
 * that. Iteration always reads from the wrapped results, not from that cached list.
 */
package com.j256.ormlite.stmt;

import com.j256.ormlite.dao.CloseableIterator;
import com.j256.ormlite.dao.GenericRawResults;

import java.io.IOException;
import java.sql.SQLException;
import java.util.List;

public class AppRawResults<T> implements GenericRawResults<T> {
	RawResultsImpl<T> rawResults;
	/**
	 * Stays null until the first getResults or getFirstResult call fills it.
	 */
	List<T> results;

	public AppRawResults(RawResultsImpl<T> rawResults) throws SQLException {
		super();
		this.rawResults = rawResults;
	}

	@Override
	public int getNumberColumns() {
		return rawResults.getNumberColumns();
	}

	@Override
	public String[] getColumnNames() {
		return rawResults.getColumnNames();
	}

	@Override
	public List<T> getResults() throws SQLException {
		if (results == null) {
			results = rawResults.getResults();
		}
		return results;
	}

	@Override
	public T getFirstResult() throws SQLException {
		if (results == null) {
			results = rawResults.getResults();
		}
		// This loads every row, even though only the first is returned. An empty result gives
		// null.
		return results.isEmpty() ? null : results.get(0);
	}

	@Override
	public CloseableIterator<T> iterator() {
		return rawResults.iterator();
	}

	@Override
	public CloseableIterator<T> closeableIterator() {
		// Returns the same kind of iterator as iterator(), taken from the wrapped results.
		return rawResults.iterator();
	}

	@Override
	public void close() throws IOException {
		rawResults.close();
	}

}
