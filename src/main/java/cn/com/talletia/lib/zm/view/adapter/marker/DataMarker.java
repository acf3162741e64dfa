/*
 * Empty marker interface implemented by list entities and used to bound the footer and header
 * holder types.
 */
package cn.com.talletia.lib.zm.view.adapter.marker;

public interface DataMarker {
}
