/*
 * Wraps an SGTBaseDaoImpl, built from the connection source and table config, in an SGTDao. A
 * SQLException from construction passes to the caller.
 */
package com.lib.shiguotao.db;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * Builds the DAO of a table, as DaoManager caches it.
 */
public class SGTManagerDao {

	public static <T> SGTDao<T> createDao(ConnectionSource connectionSource,
			DatabaseTableConfig<T> tableConfig) throws SQLException {
		return new SGTDao<T>(new SGTBaseDaoImpl<T>(connectionSource, tableConfig));
	}
}
