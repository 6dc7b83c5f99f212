/*
 * Loads every stored download task through an ORMLite DAO into a SparseArray keyed by getDownID.
 * On an exception it logs the error and returns whatever entries were collected so far, which may
 * be none.
 */
package com.lib.shiguotao.down;

import android.util.SparseArray;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.lib.shiguotao.down.entity.DownloadTaskInfo;
import com.lib.shiguotao.utils.LogUtils;

import java.util.List;

public class DownUtils {

	/**
	 * 获取所有下载记录
	 * 
	 * @return
	 */
	public static <T extends DownloadTaskInfo> SparseArray<T> findAllSparseArray(RuntimeExceptionDao<T, Integer> dao) {
		SparseArray<T> sparseArray = new SparseArray<T>();
		try {
			List<T> list = dao.queryForAll();
			if (list != null) {
				int len = list.size();
				for (int i = 0; i < len; i++) {
					T downEntity = list.get(i);
					// Rows sharing a download ID overwrite each other, so the last one in query
					// order wins.
					sparseArray.put(downEntity.getDownID(), downEntity);
				}
			}
		} catch (Exception e) {
			LogUtils.showErrorMessage(e);
		}
		return sparseArray;
	}

}
