package com.evteria.crypto;

import android.os.Environment;

/**
 * 存放各种app缓存路径的类.
 */
public final class StoragePaths {
	/**外部存储根目录*/
	private static final String rootDir = Environment.getExternalStorageDirectory()+"/Zhidian/";
	/**缓存存放路径*/
	public static String cacheDir = rootDir+"Cache/";	
	/**下载文件存放路径*/
	public static String downloadDir = rootDir+"Download/";	
}
