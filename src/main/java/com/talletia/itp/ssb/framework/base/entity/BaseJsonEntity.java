/*
 * Empty abstract subtype of BaseJSON that entity classes extend without adding anything.
 */
package com.talletia.itp.ssb.framework.base.entity;

public abstract class BaseJsonEntity extends BaseJSON {
}
