/*
 * Keeps a cache of per-table DAOs over one ORMLite SQLite helper, so one data class can back
 * several tables under different names in the same database. init must run first to fetch the
 * helper. getDao then returns the cached DAO, or builds a table config from the class, renames it,
 * creates the table by raw SQL when sqlite_master lacks it, builds the DAO and caches it. addDao
 * registers a DAO directly under a name.
 */
package com.lib.shiguotao.db;

import android.content.Context;
import android.database.Cursor;

import com.j256.ormlite.android.DatabaseTableConfigUtil;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.table.DatabaseTableConfig;
import com.lib.shiguotao.manager.AppManager;
import com.lib.shiguotao.utils.LogUtils;
import com.lib.shiguotao.utils.OtherUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * 类文件: DaoManager.java
 * 描述: 数据库重用 针对一个数据库可以拥有多个表
 *
 */
public class DaoManager {
	/** 对象管理 **/
	private static DaoManager instance;

	/**
	 * Keyed by table name; it holds only DAOs built without error or passed to addDao, and a new
	 * entry under an existing name replaces the old one.
	 */
	private Map<String, SGTDao<?>> mDaoMap = new HashMap<String, SGTDao<?>>();

	private OrmLiteSqliteOpenHelper mHelper;

	/**
	 * Created lazily; the second null check inside the class lock stops threads that both passed
	 * the first check from making two instances.
	 */
	public static DaoManager getInstance() {
		if (instance == null) {
			synchronized (DaoManager.class) {
				if (instance == null) {
					instance = new DaoManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The helper class comes from the AppManager's helper object, and OpenHelperManager returns
	 * the shared helper for that class.
	 */
	public void init(Context context) {
		mHelper = OpenHelperManager.getHelper(context, AppManager
				.getInstance().getSqlHelper().getClass());
	}

	private DaoManager() {

	}

	public <T> void addDao(String tableName, SGTDao<T> dao) {
		// Names that fail OtherUtils.isNotEmpty and null DAOs are dropped without notice.
		if (OtherUtils.isNotEmpty(tableName) && dao != null) {
			mDaoMap.put(tableName, dao);
		}
	}

	/**
	 * 获得某个表的dao，如果已经存在则直接获得
	 * 
	 * @param tableName
	 *            表名称
	 * @param mClass
	 *            表对应的数据类
	 * @return
	 */
	public <T> SGTDao<T> getDao(String tableName, Class<T> mClass) {
		// A cached DAO is returned by an unchecked cast whatever class is asked for, so each name
		// must keep to one data class.
		if (mDaoMap.containsKey(tableName)) {
			return (SGTDao<T>) mDaoMap.get(tableName);
		}
		SGTDao<T> dao = null;

		try {
			DatabaseTableConfig<T> tableConfig = DatabaseTableConfigUtil
					.fromClass(mHelper.getConnectionSource(), mClass);
			// Replaces the class's own table name so the same class can back several tables.
			tableConfig.setTableName(tableName);
			// The table is created by hand before the DAO is built, so the DAO works against a
			// table that exists.
			createTableIfNotExist(tableName);
			dao = SGTManagerDao
					.createDao(mHelper.getConnectionSource(), tableConfig);
		} catch (Exception e) {
			// Any failure is logged and null returned; nothing is cached, so a later call tries
			// again.
			LogUtils.showErrorMessage(e);
		}
		if (dao != null) {
			mDaoMap.put(tableName, dao);
		}
		return dao;
	}

	/**
	* 创建一个Table如果不存在的话
	* 
	* @param tableName
	* @throws Exception
	*/
	private void createTableIfNotExist(String tableName) throws Exception {
		if (isTableExist(tableName)) {
			return;
		}
		String sql = "";
		if ("".equals(tableName)) {
			sql = "CREATE TABLE "
					+ tableName
					+ " "
					+ "(id integer primary key autoincrement,classID integer,icon text,title text,subClassNames text,"
					+ "jsontype integer" + ")";
		} else {
			// Any other name gets this fixed column set, whatever fields the data class declares.
			sql = "CREATE TABLE "
					+ tableName
					+ " "
					+ "(id integer primary key autoincrement,icon text,title text,img text,"
					+ "version text,showFileSize,downSize integer,briefContent text,"
					+ "content text,isforce integer,intro text,packName text,classifyID integer,classifyName text,"
					+ "appID integer,jsontype integer,newVersion text,star float,gift integer,md5 text,itemType integer,"
					+ "tag text,lantern text,localIcon text,downTotalSize integer,progress integer,fileName text,haveDownSize integer,"
					+ "fileSavePath text,downUrl text,signature text,downLoadState integer,downType integer" + ")";
		}
		// SQL errors propagate to getDao, which logs them and returns null.
		mHelper.getWritableDatabase().execSQL(sql);
	}

	/**
	 * 检查表是否存在
	 */
	private boolean isTableExist(String name) {
		boolean res = false;
		if (name == null)
			return res;
		Cursor cur = null;
		try {
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			// The name is trimmed and bound as a query parameter.
			cur = mHelper.getReadableDatabase().rawQuery(sql, new String[] { name.trim() });
			if (cur.moveToNext()) {
				int count = cur.getInt(0);
				if (count > 0) {
					res = true;
				}
			}
		} catch (Exception e) {
			// Query errors are logged and treated as "table missing", so the caller goes on to
			// CREATE TABLE.
			LogUtils.showErrorMessage(e);
		} finally {
			// Closed in finally so the cursor is released on success and on error.
			if (cur != null)
				cur.close();
		}
		return res;
	}
}
