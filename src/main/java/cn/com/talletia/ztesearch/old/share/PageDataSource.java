/*
 * Splits an in-memory list into fixed-size pages handed out one at a time. The constructor
 * computes the page count, and each get call returns the next page and advances a cursor.
 */
package cn.com.talletia.ztesearch.old.share;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:数据分页
 */
public class PageDataSource<T> {
    private static final String TAG = "PageDataSource";
    private List<T> dataList;
    private int total;
    private int pageSize;
    /**
     * 1-based index of the page the next get returns.
     */
    private int current;
    public PageDataSource(int pageSize,List<T> dataList){
        this.pageSize = pageSize;
        this.dataList = dataList==null?new ArrayList<T>(0):dataList;
        // Ceiling division: 23 items with pageSize 10 give (23+9)/10 = 3 pages, and an empty list
        // gives 0. A pageSize of 0 throws ArithmeticException here.
        this.total = (this.dataList.size()+pageSize-1)/pageSize;
        this.current = 1;
    }

    /***
     * 获取每页数据
     */
    public List<T> get(){
        List<T> list = new ArrayList<>(0);
        // After the last page, every call returns an empty list; with 23 items the calls yield
        // [0,10), [10,20), [20,23), then empty.
        if(current>total){
            return list;
        }
        try{
            if(dataList!=null&&!dataList.isEmpty()){
                //计算开始偏移量
                int start = (current-1)*pageSize;
                int size = dataList.size();
                if(start>size){
                    return list;
                }
                start = start>=0?start:0;
                int end = start+pageSize;
                end = end>size?size:end;
                // subList returns a view backed by dataList, so later changes to the source list
                // show through a returned page.
                list = dataList.subList(start,end);
                current++;
            }
        }catch(Exception e){
        }
        return list;
    }
}
