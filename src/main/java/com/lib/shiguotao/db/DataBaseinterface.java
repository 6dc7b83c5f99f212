package com.lib.shiguotao.db;

import java.util.List;

/**
 * 类文件: DataBaseinterface.java
 * 描述: 数据库基本操作 
 *
 */
public interface DataBaseinterface {

	/**
	 * 查找dao表中所有的数据, 条件:无
	 * 
	 * @param dao
	 *            : 泛型的表对象
	 * @return List:查询到的所有数据
	 * @throws Exception
	 */
	public <T> List<T> findAllList(SGTDao<T> dao) throws Exception;

	/**
	 * 查找表中所有的数据, 条件:无
	 * 
	 * @param tableName
	 *            : 表名称
	 * @param mClass
	 *            : 表对应的数据类
	 * @return List:查询到的所有数据
	 * @throws Exception
	 */
	public <T> List<T> findAllList(String tableName, Class<T> mClass) throws Exception;

	/**
	 * 查找dao表中符合条件的数据(where t.columnName = value)
	 * 
	 * @param dao
	 *            : 泛型的表对象
	 * @param columName
	 *            :条件的名字
	 * @param value
	 *            :需要匹配的数据
	 * @return List:根据条件查询到的所有数据
	 * @throws Exception
	 */
	public <T> List<T> findList(SGTDao<T> dao, String columName, Object value) throws Exception;

	/**
	 * 查找dao表中符合条件的数据(各条件之间为and)
	 * 
	 * @param dao
	 *            : 泛型的表对象
	 * @param columnNameAndValues
	 *            :条件查询字段与字段值,注意个数必须是双数，否则抛异常.如:
	 *            userName, "userValue", userAge, 30
	 * @return List : 根据条件查询到的所有数据集合(如果没有数据，返回空集合)
	 * 
	 * @throws Exception
	 */
	public <T> List<T> findList(SGTDao<T> dao, Object... columnNameAndValues) throws Exception;

	/**
	 * 查找dao表中符合条件的数据
	 * 
	 * @param dao
	 *            : 泛型的表对象
	 * @param columName
	 *            :条件的名字
	 * @param value
	 *            :需要匹配的数据
	 * @return T:符合条件的第一条数据(没有则返回null)
	 * @throws Exception
	 */
	public <T> T find(SGTDao<T> dao, String columName, Object value) throws Exception;

	/**
	 * 查找dao表中符合条件的数据(各条件之间为and)
	 * 
	 * @param dao
	 *            : 泛型的表对象
	 * @param columnNameAndValues
	 *            :条件查询字段与字段值,注意个数必须是双数，否则抛异常.如:
	 *            userName, "userValue", userAge, 30
	 * @return T : 符合条件的第一条数据(没有则返回null)
	 * 
	 * @throws Exception
	 */
	public <T> T find(SGTDao<T> dao, Object... columnNameAndValues) throws Exception;

	/**
	 * 查找dao表中符合条件的数据
	 * 
	 * @param dao
	 *            : 泛型的表对象
	 * @param columName
	 *            :条件的名字
	 * @param value
	 *            :需要匹配的数据
	 * @param page
	 *            :第几页
	 * @param num
	 *            :每页返回的数据
	 * @return List:根据条件查询到的该页数据
	 * @throws Exception
	 */
	public <T> List<T> findLimitData(SGTDao<T> dao, String columName, Object value, long page, long num) throws Exception;

	/**
	 * 删除dao表所有
	 * 
	 * @param dao
	 *            :泛型的表对象
	 * @throws Exception
	 */
	public <T> void deleteAll(SGTDao<T> dao) throws Exception;

	/**
	 * 删除dao表中符合条件的数据
	 * 
	 * @param dao
	 *            :泛型的表对象
	 * @param columnName
	 *            :条件的字段
	 * @param value
	 *            :条件的字段值
	 * @return int : 返回删除多少条数据(没有符合条件的数据返回-1)
	 * @throws Exception
	 */
	public <T> int delete(SGTDao<T> dao, String columnName, Object value) throws Exception;

	/**
	 * 删除dao表中符合条件的数据
	 * 
	 * 
	 * @param dao
	 *            : 泛型的表对象
	 * @param columnNameAndValues
	 *            :条件查询字段与字段值,注意个数必须是双数，否则抛异常.如:
	 *            userName, "userValue", userAge, 30
	 * @return int : 返回删除多少条数据(没有符合条件的数据返回-1)
	 * @throws Exception
	 */
	public <T> int delete(SGTDao<T> dao, Object... columnNameAndValues) throws Exception;

	/**
	 * 增加或者更新 obj
	 * 
	 * @param dao
	 *            泛型的表对象
	 * @param obj
	 *            要保存的数据
	 * @throws Exception
	 */
	public <T> void addUpdate(SGTDao<T> dao, T obj) throws Exception;

	/**
	 * 增加或者更新 obj list
	 * 
	 * @param dao
	 *            泛型的表对象
	 * @param list
	 *            要保存的数据集合
	 * @throws Exception
	 */
	public <T> void addUpdateList(SGTDao<T> dao, List<T> list) throws Exception;
}
