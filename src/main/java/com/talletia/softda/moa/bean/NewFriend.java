/*
 * Bare holder for a new-friend entry: a uri, a name and a type code.
 */
package com.talletia.softda.moa.bean;

public class NewFriend {
	public String uri;
	public String name;
	/**
	 * Starts at -1 until set.
	 */
	public int friendType = -1;
}
