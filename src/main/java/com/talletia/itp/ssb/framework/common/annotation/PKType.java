/*
 * Primary key generation strategies that JssbTable can declare.
 */
package com.talletia.itp.ssb.framework.common.annotation;

public enum PKType{
	sequence,uuid32,uuid36,custom
}
