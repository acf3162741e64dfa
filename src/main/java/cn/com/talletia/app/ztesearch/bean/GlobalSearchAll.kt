/*
 * Holds one global search result split into seven categories and flattens it into a single list of
 * ItemSortable entries. Each private add helper appends one category block to a list it is given:
 * a header entry, at most the first three items, and sometimes a "more" entry. The three
 * get...Items methods call those helpers in different category orders. getSortedItems picks one of
 * those orders from sortType. Building any list writes itemNo into the stored item objects, so the
 * held data changes in place.
 */
package cn.com.talletia.app.ztesearch.bean

import cn.com.talletia.app.ztesearch.source.http.base.BaseBoResonse

class GlobalSearchAll constructor(chatInfo: List<ChatInfo>? = null,
                                  groupInfo: List<GroupInfo>? = null,
                                  contactInfo: BaseBoResonse<ContactInfo>? = null,
                                  spaceInfo: BaseBoResonse<SpaceInfo>? = null,
                                  documentInfo: BaseBoResonse<DocumentInfo>? = null,
                                  contentInfo: BaseBoResonse<ContentInfo>? = null,
                                  serviceInfo: BaseBoResonse<ServiceInfo>? = null) {
    public var chats: List<ChatInfo>? = chatInfo
    public var groups: List<GroupInfo>? = groupInfo
    public var contacts: BaseBoResonse<ContactInfo>? = contactInfo
    public var spaces: BaseBoResonse<SpaceInfo>? = spaceInfo
    public var documents: BaseBoResonse<DocumentInfo>? = documentInfo
    public var contents: BaseBoResonse<ContentInfo>? = contentInfo
    public var services: BaseBoResonse<ServiceInfo>? = serviceInfo
    /**
     * Chooses the order in getSortedItems. It is not part of equals, hashCode or toString, so two
     * results that differ only in sortType compare equal.
     */
    var sortType: Int? = -1

    /**
     * Returns a new empty list when spaces or its items is null, so callers never get null.
     */
    fun getSpaceItems(): List<SpaceInfo> {
        return spaces?.items?:ArrayList<SpaceInfo>()
    }


    /**
     * Values 1 and 2 give the default order, 3 puts services first and 4 puts spaces first. Any
     * other value, including the initial -1 and null, falls through to an empty list.
     */
    fun getSortedItems(): List<ItemSortable> {
        when (sortType){
            1,
            2 -> {
                return getDefaultItems()
            }
            3 -> {
                return getServiceFirstItems()
            }
            4 -> {
                return getSpaceFirstItems()
            }
            -1 -> {
            }
        }
        return ArrayList()
    }
    /**
     * Adds the blocks in this order: contacts, groups, chats, services, spaces, contents,
     * documents. A category that is null or has no items adds nothing, not even a header.
     */
    fun getDefaultItems(): List<ItemSortable> {
        val ret = ArrayList<ItemSortable>()
        addContacts(ret)
        addGroups(ret)
        addChats(ret)
        addServices(ret)
        addSpaces(ret)
        addContents(ret)
        addDocuments(ret)

        return ret
    }

    /**
     * Adds the same seven blocks, but spaces, contents and documents come before contacts, groups,
     * chats and services.
     */
    fun getSpaceFirstItems(): List<ItemSortable> {
        val ret = ArrayList<ItemSortable>()

        addSpaces(ret)
        addContents(ret)
        addDocuments(ret)

        addContacts(ret)
        addGroups(ret)
        addChats(ret)
        addServices(ret)

        return ret
    }
    /**
     * Same blocks as the default order, except that services moves to the front.
     */
    fun getServiceFirstItems(): List<ItemSortable> {
        val ret = ArrayList<ItemSortable>()
        addServices(ret)
        addContacts(ret)
        addGroups(ret)
        addChats(ret)

        addSpaces(ret)
        addContents(ret)
        addDocuments(ret)

        return ret
    }

    /**
     * For example, if there are 5 contact items and totalRow is 12, this adds 5 entries: the
     * header, items 0 to 2 with itemNo 0, 1 and 2, then the "more" entry.
     */
    private fun addContacts(list: MutableList<ItemSortable>) {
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

            // The "more" check sits outside the non-empty branch, so it tests the items again. If
            // totalRow is above 3 but items is empty, no orphan "more" entry is added.
            if (totalRow > 3 && !items.isNullOrEmpty()) {
                list.add(getContactsMore())
            }
        }
    }

    /**
     * Groups is a plain list with no totalRow, so its own size decides the "more" entry. For
     * example, 2 groups give a header and 2 items, and 4 groups give a header, 3 items and "more".
     */
    private fun addGroups(list: MutableList<ItemSortable>) {
        groups?.apply {
            if (isNotEmpty()) {
                list.add(getGroupHeader())
                for (i in indices) {
                    if (i < 3) {
                        get(i).itemNo = i
                        list.add(get(i))
                    }
                }

                // Only reached when the list is not empty, so "more" always follows a header.
                if (size > 3) {
                    list.add(getGroupMore())
                }
            }
        }
    }

    /**
     * Works the same way as addGroups, using the chat header and chat "more" entries.
     */
    private fun addChats(list: MutableList<ItemSortable>) {
        chats?.apply {
            if (isNotEmpty()) {
                list.add(getChatHeader())
                for (i in indices) {
                    if (i < 3) {
                        get(i).itemNo = i
                        list.add(get(i))
                    }
                }

                if (size > 3) {
                    list.add(getChatMore())
                }
            }
        }
    }

    /**
     * Unlike groups and chats, the "more" entry depends on the server's totalRow and not on the
     * number of items returned.
     */
    private fun addServices(list: MutableList<ItemSortable>) {
        services?.apply {
            items?.let {
                if (it.isNotEmpty()) {
                    list.add(getAppHeader())
                    for (i in items!!.indices) {
                        if (i < 3) {
                            items!![i].itemNo = i
                            list.add(items!![i])
                        }
                    }

                    // Nested inside the non-empty branch, so a large totalRow with no returned
                    // items adds nothing.
                    if (totalRow > 3) {
                        list.add(getAppMore())
                    }
                }
            }
        }
    }

    /**
     * Same shape as addServices: header, up to three items, then "more" only when totalRow is
     * above 3.
     */
    private fun addSpaces(list: MutableList<ItemSortable>) {
        spaces?.apply {
            items?.let {
                if (it.isNotEmpty()) {
                    list.add(getSpaceHeader())
                    for (i in items!!.indices) {
                        if (i < 3) {
                            items!![i].itemNo = i
                            list.add(items!![i])
                        }
                    }

                    if (totalRow > 3) {
                        list.add(getSpaceMore())
                    }
                }
            }
        }
    }

    /**
     * Same shape as addServices, using the contents header and "more" entries.
     */
    private fun addContents(list: MutableList<ItemSortable>) {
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

                    if (totalRow > 3) {
                        list.add(getContentsMore())
                    }
                }
            }
        }
    }

    /**
     * Same shape as addServices, using the document header and "more" entries.
     */
    private fun addDocuments(list: MutableList<ItemSortable>) {
        documents?.apply {
            items?.let {
                if (it.isNotEmpty()) {
                    list.add(getDocumentHeader())
                    for (i in items!!.indices) {
                        if (i < 3) {
                            items!![i].itemNo = i
                            list.add(items!![i])
                        }
                    }

                    if (totalRow > 3) {
                        list.add(getDocumentMore())
                    }
                }
            }
        }
    }


    /**
     * Compares the seven category fields with ==, so two instances with equal contents are equal
     * even when they are different objects.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (javaClass != other?.javaClass) return false

        other as GlobalSearchAll

        if (chats != other.chats) return false
        if (groups != other.groups) return false
        if (contacts != other.contacts) return false
        if (spaces != other.spaces) return false
        if (documents != other.documents) return false
        if (contents != other.contents) return false
        if (services != other.services) return false

        return true
    }

    /**
     * Kotlin's hashCode on a nullable value gives 0 for null, so missing categories add nothing
     * before the next multiply by 31. The fields are the same ones equals uses, so equal objects
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = chats.hashCode()
        result = 31 * result + groups.hashCode()
        result = 31 * result + contacts.hashCode()
        result = 31 * result + spaces.hashCode()
        result = 31 * result + documents.hashCode()
        result = 31 * result + contents.hashCode()
        result = 31 * result + services.hashCode()
        return result
    }

    /**
     * The labels use the constructor parameter names rather than the property names.
     */
    override fun toString(): String {
        return "GlobalSearchAll(chatInfo=$chats, groupInfo=$groups, contactInfo=$contacts, spaceInfo=$spaces, documentInfo=$documents, contentInfo=$contents, serviceInfo=$services)"
    }


}
