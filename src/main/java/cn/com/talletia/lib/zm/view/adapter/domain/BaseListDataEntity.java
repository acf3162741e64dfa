/*
 * Base for list row entities: a self-typed app value object whose subclasses supply getName, which
 * BaseListDataOrderEntity turns into its title date.
 */
package cn.com.talletia.lib.zm.view.adapter.domain;

import cn.com.talletia.lib.zm.base.vo.AppVO;
import cn.com.talletia.lib.zm.view.adapter.marker.DataMarker;

public abstract class BaseListDataEntity<T extends BaseListDataEntity<T>>
        extends AppVO
        implements DataMarker {

    public abstract String getName();

}
