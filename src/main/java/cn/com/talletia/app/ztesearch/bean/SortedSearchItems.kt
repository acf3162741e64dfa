/*
 * Builds a flat list of contacts, documents and contents, each as a header, up to three items with
 * itemNo 0 to 2, and an optional "more" entry. The whole list is then reordered by each entry's
 * index. So the final order comes from the index values the entries carry, not from the order in
 * which the blocks were appended.
 */
package cn.com.talletia.app.ztesearch.bean

import cn.com.talletia.app.ztesearch.source.http.base.BaseBoResonse

class SortedSearchItems constructor(
        contactInfo: BaseBoResonse<ContactInfo>? = null,
        documentInfo: BaseBoResonse<DocumentInfo>? = null,
        contentInfo: BaseBoResonse<ContentInfo>? = null
) {
    public var contacts: BaseBoResonse<ContactInfo>? = contactInfo
    public var documents: BaseBoResonse<DocumentInfo>? = documentInfo
    public var contents: BaseBoResonse<ContentInfo>? = contentInfo
    fun getSortedItems(): List<ItemSortable> {
        val list = ArrayList<ItemSortable>()

        // "More" is added only when totalRow is above 3 and items is not empty. This keeps a
        // "more" entry from appearing without its header.
        contacts?.apply {
            items?.let {
                if (it.isNotEmpty()) {
                    list.add(getContactsHeader())
                    for (i in items!!.indices) {
                        if (i < 3) {
                            items!![i].itemNo = i
                            list.add(items!![i])
                        }
                    }
                }
            }

            if (totalRow > 3 && !items.isNullOrEmpty()) {
                list.add(getContactsMore())
            }
        }
        documents?.apply {
            items?.let {
                if (it.isNotEmpty()) {
                    list.add(getDocumentHeader())
                    for (i in items!!.indices) {
                        // Documents and contents use i < 3, so at most three of their items are
                        // added, as with contacts.
                        if (i < 3) {
                            items!![i].itemNo = i
                            list.add(items!![i])
                        }
                    }
                }
            }

            if (totalRow > 3 && !items.isNullOrEmpty()) {
                list.add(getDocumentMore())
            }
        }

        contents?.apply {
            items?.let {
                if (it.isNotEmpty()) {
                    list.add(getContentsHeader())
                    for (i in items!!.indices) {
                        if (i < 3) {
                            items!![i].itemNo = i
                            list.add(items!![i])
                        }
                    }
                }
            }

            if (totalRow > 3 && !items.isNullOrEmpty()) {
                list.add(getContentsMore())
            }
        }
        // Sorting is skipped for zero or one entry. sortWith is stable, so entries with equal
        // index keep their append order.
        if (list.size > 1) {
            list.sortWith(ItemIndexComparator())
        }
        return list
    }

    /**
     * Casts each element to ItemSortable, which throws if a non-ItemSortable list is sorted.
     * compareValues orders null before any value.
     */
    internal class ItemIndexComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as ItemSortable).index, (o2 as ItemSortable).index)
        }
    }
}
