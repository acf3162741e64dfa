/*
 * Contract for loaders that take data page by page and ask for the following page.
 */
package cn.com.talletia.zmail.lib.calendar.module.cload.api;

import java.util.List;

public interface PagedDataHandler<T> {


    /**
     * 方法描述： 按页数据处理
     * @return isFinished
     */
    boolean onPageData(List<T> datas);

    void requestNextPage();
}
