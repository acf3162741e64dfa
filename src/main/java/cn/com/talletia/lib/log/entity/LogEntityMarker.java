/*
 * Empty class: only a no-argument constructor, with no fields or methods.
 */
package cn.com.talletia.lib.log.entity;

public class LogEntityMarker {
	
	public LogEntityMarker() {
	
	}
}
