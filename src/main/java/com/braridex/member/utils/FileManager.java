/*
 * Builds the app's save directory under the storage root; only the external-storage form ends with
 * a slash.
 */
package com.braridex.member.utils;

public class FileManager {

	/**
	 * 文件保存目录 com.hrt.consumer/files
	 */
	public static String getSaveFilePath() {
		if (CommonUtil.hasSDCard()) {
			return CommonUtil.getRootFilePath() + "com.hrt.consumer/files/";

		} else {
			return CommonUtil.getRootFilePath() + "com.hrt.consumer/files";
		}
	}

}
