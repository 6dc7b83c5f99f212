/*
 * Implements the interface's query, delete and save operations over SGTDao by building ORMLite
 * where-clauses. Most methods return null when the DAO or condition is missing. find and delete
 * reuse findList, and findAllList by table name gets its DAO from DaoManager. One lazily created
 * instance is shared.
 */
package com.lib.shiguotao.db;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.lib.shiguotao.utils.OtherUtils;

import java.util.List;

/**
 * 
 * 类文件: DataBaseManager.java
 * 描述: 数据库基本操作 
 *
 */
public class DataBaseManager implements DataBaseinterface {

	private static DataBaseManager instance = null;

	public static DataBaseManager getInstance() {
		if (null == instance) {
			synchronized (DataBaseManager.class) {
				if (null == instance) {
					instance = new DataBaseManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 构造器
	 */
	private DataBaseManager() {

	}

	@Override
	public <T> List<T> findAllList(SGTDao<T> dao) throws Exception {
		if (dao != null) {
			return dao.queryForAll();
		}
		return null;
	}

	@Override
	public <T> List<T> findAllList(String tableName, Class<T> mClass) throws Exception {
		// Returns null when DaoManager could not build the DAO.
		return findAllList(DaoManager.getInstance().getDao(tableName, mClass));
	}

	@Override
	public <T> List<T> findList(SGTDao<T> dao, String columnName, Object value) throws Exception {
		if (dao != null && columnName != null) {
			QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
			return queryBuilder.where().eq(columnName, value).query();
		}
		return null;
	}

	@Override
	public <T> List<T> findList(SGTDao<T> dao, Object... columnNameAndValues) throws Exception {
		if (dao != null && columnNameAndValues != null) {
			QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
			Where<T, Integer> where = queryBuilder.where();
			// Reads pairs: i is raised in the body to reach the value, then by the loop to the
			// next name. For ("name","a","age",30) this gives eq name=a, and, eq age=30, with no
			// and after the last pair. An odd count reads past the end and throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0, len = columnNameAndValues.length; i < len; i++) {
				String columnName = columnNameAndValues[i++].toString();
				where = where.eq(columnName, columnNameAndValues[i]);
				// 后面还有条件时才追加and
				if (i < len - 1) {
					where = where.and();
				}
			}
			return where.query();
		}
		return null;
	}

	@Override
	public <T> T find(SGTDao<T> dao, String columnName, Object value) throws Exception {
		// Loads all matches and keeps the first, or returns null when none match.
		List<T> list = findList(dao, columnName, value);
		if (OtherUtils.isListNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public <T> T find(SGTDao<T> dao, Object... columnNameAndValues) throws Exception {
		List<T> list = findList(dao, columnNameAndValues);
		if (OtherUtils.isListNotEmpty(list)) {
			return list.get(0);
		}
		return null;
	}

	@Override
	public <T> void deleteAll(SGTDao<T> dao) throws Exception {
		if (dao != null) {
			// Loads every row first, then deletes that collection in one DAO call.
			dao.delete(dao.queryForAll());
		}
	}

	@Override
	public <T> int delete(SGTDao<T> dao, String columnName, Object value) throws Exception {
		// -1 marks that nothing matched, apart from any count the DAO returns.
		List<T> list = findList(dao, columnName, value);
		if (OtherUtils.isListNotEmpty(list)) {
			return dao.delete(list);
		}
		return -1;
	}

	@Override
	public <T> int delete(SGTDao<T> dao, Object... columnNameAndValues) throws Exception {
		List<T> list = findList(dao, columnNameAndValues);
		if (OtherUtils.isListNotEmpty(list)) {
			return dao.delete(list);
		}
		return -1;
	}

	@Override
	public <T> void addUpdate(SGTDao<T> dao, T obj) throws Exception {
		if (dao != null && obj != null) {
			// createOrUpdate inserts the row, or updates it when its id already exists.
			dao.createOrUpdate(obj);
		}
	}

	@Override
	public <T> void addUpdateList(SGTDao<T> dao, List<T> list) throws Exception {
		// Saves items one at a time through addUpdate, so null items are skipped; the list itself
		// must not be null.
		for (T t : list) {
			addUpdate(dao, t);
		}
	}

	@Override
	public <T> List<T> findLimitData(SGTDao<T> dao, String columnName, Object value, long pageNumber, long dataNumber) throws Exception {
		// Returns null without querying unless the DAO, column and value pass the checks and both
		// numbers are positive.
		if (dao != null && OtherUtils.isNotEmpty(columnName) && OtherUtils.isNotEmpty(value) && pageNumber > 0
				&& dataNumber > 0) {
			QueryBuilder<T, Integer> queryBuilder = dao.queryBuilder();
			// Pages start at 1: page 3 with 20 per page gives offset 40 and limit 20.
			return queryBuilder.limit(dataNumber).offset((pageNumber - 1) * dataNumber).where().eq(columnName, value).query();
		}
		return null;
	}
}
