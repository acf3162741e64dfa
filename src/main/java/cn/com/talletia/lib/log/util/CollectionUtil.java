/*
 * Copies any collection into a new ArrayList in its iteration order; a null collection throws
 * NullPointerException.
 */
package cn.com.talletia.lib.log.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class CollectionUtil
{
    public CollectionUtil()
    {
    }

    public static<T> List<T> toArrayList(Collection<T> collection)
    {
        int s = collection.size();
        List list = new ArrayList(s);
        Collections.addAll(list,collection.toArray());
        return list;
    }
}
