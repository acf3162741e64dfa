/*
 * Extracts a zip archive with zip4j and reports the result as an int code instead of throwing. The
 * checks run in order: a missing file reports 2 before any zip check, validity comes before the
 * encryption test, and an encrypted archive returns 4 without extracting anything.
 */
package com.talletia.softda.util;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;

public class ZipUtils {
	/**
	 * 解压zip文件
	 * 
	 * @return 0成功，1不是zip文件，2文件不存在，3解压失败，4文件有密码
	 */
	public static int unzip(String zipFileString, String outPathString) {
		try {
			if (TextUtils.isEmpty(zipFileString)) {
				return 2;
			}

			if (TextUtils.isEmpty(outPathString)) {
				return 2;
			}
			zipFileString = PathUtils.normalizePath(zipFileString);

			File file1 = new File(zipFileString);
			if (file1.exists() == false) {
				return 2;
			}

			ZipFile zipFile = new ZipFile(zipFileString);
			boolean bIsValidZip = zipFile.isValidZipFile();

			if (bIsValidZip == false)
				return 1;

			outPathString = PathUtils.normalizePath(outPathString);
			File outFile = new File(outPathString);
			if (outFile.isDirectory() && !outFile.exists()) {
				outFile.mkdir();
			}
			
			if (zipFile.isEncrypted()) {
				return 4;
			}

			// Extracts every entry under the output path; a ZipException here or in any earlier
			// zip4j call becomes 3.
			zipFile.extractAll(outPathString);
			List<FileHeader> headerList = zipFile.getFileHeaders();
			List<File> extractedFileList = new ArrayList<File>();
			for (FileHeader fileHeader : headerList) {
				if (!fileHeader.isDirectory()) {
					extractedFileList.add(new File(outFile, fileHeader.getFileName()));
				}
			}

			File[] extractedFiles = new File[extractedFileList.size()];
			extractedFileList.toArray(extractedFiles);

		} catch (ZipException e1) {
			e1.printStackTrace();
			return 3;
		}

		return 0;
	}

}
