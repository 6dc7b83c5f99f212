/*
 * ORMLite BaseDaoImpl with an Integer id, so SGTDao and the rest of this package can rely on
 * integer keys. Each constructor passes its arguments straight to the matching ORMLite
 * constructor.
 */
package com.lib.shiguotao.db;

import com.j256.ormlite.dao.BaseDaoImpl;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTableConfig;

import java.sql.SQLException;

/**
 * BaseDao实现, 主键类型为Integer
 * 
 */
public class SGTBaseDaoImpl<T> extends BaseDaoImpl<T, Integer> {

	public SGTBaseDaoImpl(Class<T> dataClass) throws SQLException {
		super(dataClass);
	}

	public SGTBaseDaoImpl(ConnectionSource connectionSource,
			Class<T> dataClass) throws SQLException {
		super(connectionSource, dataClass);
	}
	
	public SGTBaseDaoImpl(ConnectionSource connectionSource,
			DatabaseTableConfig<T> tableConfig) throws SQLException {
		super(connectionSource, tableConfig);
	}
}
