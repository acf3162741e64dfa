/*
 * Copies a path character by character through normalizeChar, which returns each character
 * unchanged, so normalizePath returns an equal string.
 */
package com.talletia.softda.util;

	/**
	 * 路径归一化工具类
	 */
	public class PathUtils {

	    /**
	     * 路径归一化.<br>
	     * 
	     * @param path :示例:C:/dddde或/etc/apps
	     * @return 归一化的路径
	     */
	    public static String normalizePath(String path) {

	    	// A null path throws NullPointerException here.
	    	char[] arrStr = new char[path.toCharArray().length];

	        for (int i = 0; i < path.toCharArray().length; i++)
	        {
	        	arrStr[i] = normalizeChar(path.toCharArray()[i]);
	        }

	        return new String(arrStr);
	        
	    }

	    private static char normalizeChar(char c) {

	    	char resultStr = c;
	    	/*当前不修改路径字符*/
	    	
	    	return resultStr;
	    }
	}
