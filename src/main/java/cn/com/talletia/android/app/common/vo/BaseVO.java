/*
 * Common parent for value objects, adding only a serialization id to BasePO.
 */
package cn.com.talletia.android.app.common.vo;

import cn.com.talletia.android.orm.entity.po.BasePO;

/**
 * Value object 值对象
 *
 */
public class BaseVO extends BasePO {
	
	private static final long serialVersionUID = -3480470517011927799L;
	
	
}
