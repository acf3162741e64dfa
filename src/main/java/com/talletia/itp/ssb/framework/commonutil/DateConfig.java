/*
 * Holds the date pattern that DateDeserializer reads when it parses JSON dates.
 */
package com.talletia.itp.ssb.framework.commonutil;

public class DateConfig {
	String datePattern;
	private static DateConfig instance;

}
