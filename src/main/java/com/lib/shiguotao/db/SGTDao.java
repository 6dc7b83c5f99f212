/*
 * Wraps an ORMLite Dao with Integer ids so SQLException surfaces as runtime exceptions.
 */
package com.lib.shiguotao.db;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;

public class SGTDao<T> extends RuntimeExceptionDao<T, Integer> {

	public SGTDao(Dao<T, Integer> dao) {
		super(dao);
	}

}
