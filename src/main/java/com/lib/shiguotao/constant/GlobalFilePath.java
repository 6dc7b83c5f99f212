package com.lib.shiguotao.constant;

import android.os.Environment;

/**
 * <p>文件：GlobalFilePath.java</p>
 * <P>功能:定义全局SD卡路径字符串常量</p>
 *
 */
public class GlobalFilePath {

	/**
	 * SD卡的根路径
	 */

	public static String SD_CARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();


	/**
	 * Android系统存放log的地方
	 */
	public static String SYSTEM_LOG_PATH = "/data/local/log";

	/**
	 * Android系统存放tmp的地方
	 */
	public static String SYSTEM_TMP_PATH = "/data/local/tmp";

	/**
	 * 系统dev日志目录
	 */
	public static String SYSTEM_DEV_LOG = "/dev/log/";

	/**
	 * Android系统存放ANR信息的地方
	 */
	public static String SYSTEM_ANR_CACHE = "/data/anr/";

	/**
	 * SD卡图片缩略图默认路径
	 */
	public static String IMAGE_CACHE_PATH_NAME = "/DCIM/.thumbnails";

	/**
	 * SD卡存放Log的地方
	 */
	public static String SD_LOG_PATH = "/logs";

	/**
	 * SD卡存放Tmp的地方
	 */
	public static String SD_TMP_PATH = "/tmp";

	/**
	 * Android/data目录
	 */
	public static String DATA_PATH_NAME = "/Android/data/";

	/**
	 * AndroidData路径
	 */
	public static String DATA_PATH = SD_CARD_PATH + DATA_PATH_NAME;

	/**
	 * Android/OBB目录
	 */
	public static String OBB_PATH_NAME = "/Android/obb/";

	/**
	 * AndroidOBB路径
	 */
	public static String OBB_PATH = SD_CARD_PATH + OBB_PATH_NAME;

	/**
	 * Android目录
	 */
	public static String SD_ANADROID_PATH = "/Android";

	/** Android图片保存路径 */
	public static final String IMAGE_SAVE_PATH = SD_CARD_PATH + "/ImagePath"; // 图片默认保存路径

	/** 程序文件转存路径 */
	public static final String FILE_DOWN_PATH = SD_CARD_PATH + "/DownFile"; // 文件的默认保存路径

}
