/*
 * Serializable root type for JSON entity classes; it declares no members.
 */
package com.talletia.itp.ssb.framework.base.entity;

import java.io.Serializable;

public abstract class BaseJSON implements Serializable {
}
