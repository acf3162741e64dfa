/*
 * Static file helpers: delete a file or, recursively, a directory's files; read a byte range at an
 * offset; delete one path by name.
 */
package com.talletia.jos.tech.android.cache;

import java.io.File;
import java.io.RandomAccessFile;

public final class CacheFileUtil {
	
	/**
     * 	删除文件，若为目录则递归删除其中的文件
     * @param file
     * @return 删除的是文件时返回true，否则返回false
     */
    public static final boolean delete(File file){
		// True only for an existing plain file; a directory is walked recursively, the directories
		// themselves are not deleted here, and the result is false.
		if(file==null){
			return false;
		}
		if(!file.exists()){
			return false;
		}
		//如果是个文件直接删除
		if(file.isFile()){
			file.delete() ;
			return true ;
		}
		//如果是文件夹 则递归删除
		if(file.isDirectory()){
			File[] files = file.listFiles() ;
			for(int i=0 ; i < files.length ; i++ ){
					delete(files[i]);
			}
			return false ;
		}
		return false;
	}

	/**
	 * 根据传入的fileName文件名定位(seek)，从offset位置开始读取appendLen长度的内容
	 * 
	 * @param fileName
	 *            文件名
	 * @param offset
	 *            定位到文件的位置，从offset开始读，小于0返回null
	 * @param appendLen
	 *            读取文件内容的长度，-1 表示读取文件的长度
	 * @return 字节内容,没有，返回null
	 */
	public static byte[] seekAndkRead(String fileName, int offset,
			int appendLen) {
		byte[] buffer = null;
		if (fileName == null) {
			return null;
		}
		File file = new File(fileName);
		if (!file.exists()) {
			return null;
		}
		// -1 becomes the file length, so it passes the range check only with offset 0; for a
		// 100-byte file, offset 10 and length 90 read bytes 10 to 99, while offset 10 and -1 give
		// null.
		if (appendLen == -1) {
			appendLen = (int) file.length();
		}
		if (offset < 0 || appendLen <= 0
				|| offset + appendLen > (int) file.length()) {
			return null;
		}

		RandomAccessFile raf = null;
		try {
			raf = new RandomAccessFile(fileName, "r");
			// 读取内容放到buffer下
			buffer = new byte[appendLen];
			// 将文件的地址指针指向offset处
			raf.seek(offset);
			// 读满buffer字节数组
			raf.readFully(buffer);
			raf.close();
		} catch (Exception e) {
			// Any read failure yields null, never a partial buffer.
			buffer = null;
		} finally {
			if (raf != null) {
				try {
					raf.close();
				} catch (Exception e) {
				}
			}
		}
		return buffer;
	}
	
	/**
	 * 从文件系统中删除指定的文件.
	 * 
	 * @param path
	 *            本地的路径(完整的路径名,包括文件名)
	 * @return true 删除成功,false 删除失败.
	 */
	public static final boolean deleteFile(String path) {
		// A null or absent path counts as already deleted and yields true.
		if (path == null) {
			return true;
		}
		File file = new File(path);
		if (file.exists()) {
			return file.delete();
		}
		return true;
	}
}
