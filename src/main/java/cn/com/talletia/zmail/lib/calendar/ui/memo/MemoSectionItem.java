/*
 * Holds one row of the memo list, which is either a section header, an empty placeholder or a
 * memo, with itemType choosing the row layout in CalMemoInfoAdapter.
 */
package cn.com.talletia.zmail.lib.calendar.ui.memo;

import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;

/**
 * @des item数据结构
 */
public class MemoSectionItem extends com.chad.library.adapter.base.entity.JSectionEntity {
    boolean isSectionHeader;
    CalMemoInfo memoInfo;
    String headerText;
    public int itemType;

    public MemoSectionItem(boolean isSectionHeader, String text) {
        this.isSectionHeader = isSectionHeader;
        this.headerText = text;
        // itemType is the text's hash code, so text must not be null.
        this.itemType = text.hashCode();

    }

    //空数据
    public MemoSectionItem(String headerText) {
        this.isSectionHeader = false;
        this.headerText = headerText;
        // The "true" suffix gives a placeholder a type apart from rows of the same state, e.g.
        // header text "1" gives "1true".hashCode().
        this.itemType = (headerText+"true").hashCode();
    }

    public MemoSectionItem(CalMemoInfo memoInfo, int itemType) {
        this.memoInfo = memoInfo;
        // memoInfo must be non-null, since its state becomes headerText.
        this.headerText = memoInfo.getState();
        this.itemType = itemType;
    }



    @Override
    public boolean isHeader() {
        return isSectionHeader;
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
