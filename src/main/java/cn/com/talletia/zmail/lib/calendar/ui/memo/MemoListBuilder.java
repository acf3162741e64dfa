package cn.com.talletia.zmail.lib.calendar.ui.memo;

import android.content.Context;

import cn.com.talletia.app.base.commonutils.DateFormatUtil;
import cn.com.talletia.lib.zm.module.calendar.enums.EventType;
import cn.com.talletia.zmail.lib.calendar.R;
import cn.com.talletia.zmail.lib.calendar.data.entity.CalendarRole;
import cn.com.talletia.zmail.lib.calendar.entity.information.report.create.CreateReport;
import cn.com.talletia.zmail.lib.calendar.entity.netentity.memo.CalMemoInfo;
import cn.com.talletia.zmail.lib.calendar.ui.eventcreate.EventCreatePresenter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MemoListBuilder {
    /**
     * Every item is appended through this helper; it only delegates to List.add.
     */
    static void addItem(List<MemoSectionItem> sectionItems, MemoSectionItem item) {
        sectionItems.add(item);
    }

    /**
     * Returns a new list and leaves both inputs untouched; old may be null or empty, and a null
     * newMemoList counts as empty. Example: old is empty and the new list holds two active memos A
     * and B and one archived memo C; the result is [header "1", A, B, header "2", C], five items
     * in all (A and B ordered by create date).
     */
    public static List<MemoSectionItem> buildMemoItems(List<MemoSectionItem> old, List<CalMemoInfo> newMemoList) {
        if (newMemoList == null) {
            newMemoList = Collections.emptyList();
        }
        final int newMemoCount = newMemoList.size();
        // The extra two slots in the capacity cover the two possible section headers.
        List<MemoSectionItem> memoItems = new ArrayList<>(newMemoCount + 2);
        List<MemoSectionItem> headerList = new ArrayList<>(newMemoCount);
        List<MemoSectionItem> linkedList = new ArrayList<>(newMemoCount);

        // Item types are derived from the section keys
        int linkedType = "2".hashCode();
        int headerType = "1".hashCode();

        // Carried-over memos are added first, so they stay ahead of the newly fetched ones in each
        // section; the new ones are appended after them.
        addMemosFromList(old, headerList, linkedList, linkedType, headerType);
        addSortedMemos(newMemoList, headerList, linkedList, linkedType, headerType);


        // The first section header is added whatever the input, so the result is never empty.
        addItem(memoItems, new MemoSectionItem(true, "1"));

        if (headerList.isEmpty()) {
            // When no memo is active, a single item with key "1" stands under the first header in
            // place of memo rows.
            addItem(memoItems, new MemoSectionItem("1"));
        } else {
            memoItems.addAll(headerList);
        }

        // The second section header is only shown when it has memos
        if (!linkedList.isEmpty()) {
            addItem(memoItems, new MemoSectionItem(true, "2"));
            memoItems.addAll(linkedList);
        }

        return memoItems;
    }

    /**
     * Walks the new list from last to first, so candidates are collected in reverse order; since
     * Collections.sort is stable, memos with equal dates keep that reversed order. Memos that are
     * neither active nor archived are dropped. Example: [A active, B archived, C active], where A
     * and C share a create date, gives actives [C, A] and archives [B].
     */
    private static void addSortedMemos(List<CalMemoInfo> newMemoList, List<MemoSectionItem> headerList, List<MemoSectionItem> linkedList, int linkedType, int headerType) {
        List<CalMemoInfo> memoActives = new ArrayList<>();
        List<CalMemoInfo> memoArchives = new ArrayList<>();
        CalMemoInfo memo;

        for (int i = newMemoList.size() - 1; i >= 0; i--) {
            memo = newMemoList.get(i);

            if (memo.isActive()) {
                memoActives.add(memo);
            } else if (memo.isArchived()) {
                memoArchives.add(memo);
            }
        }

        // 按创建时间排序
        Collections.sort(memoActives, new Comparator<CalMemoInfo>() {
            @Override
            public int compare(CalMemoInfo memo1, CalMemoInfo memo2) {
                return compareCreateDate(memo1, memo2);
            }

            public int compareCreateDate(CalMemoInfo memo1, CalMemoInfo memo2) {
                return DateFormatUtil.compareDateTime(memo1.getCreateDate(), memo2.getCreateDate());
            }
        });

        // Sorted active memos go to the first section with the first section's type.
        for (CalMemoInfo memoActive : memoActives) {
            addItem(headerList, new MemoSectionItem(memoActive, headerType));
        }

        // 按更新时间排序
        Collections.sort(memoArchives, new Comparator<CalMemoInfo>() {
            @Override
            public int compare(CalMemoInfo memo1, CalMemoInfo memo2) {
                return compareUpdateDate(memo1, memo2);
            }

            public int compareUpdateDate(CalMemoInfo memo1, CalMemoInfo memo2) {
                return DateFormatUtil.compareDateTime(memo1.getLastUpdateDate(), memo2.getLastUpdateDate());
            }
        });

        // Archived memos, ordered by last update date, go to the second section.
        for (CalMemoInfo memoArchive : memoArchives) {
            addItem(linkedList, new MemoSectionItem(memoArchive, linkedType));
        }
    }

    /**
     * Re-wraps each memo from the previous items into a fresh item of the current type. State is
     * checked again, so a memo whose state changed moves to the matching section. Items carrying
     * no memo are skipped, and the old order is kept without sorting.
     */
    private static void addMemosFromList(List<MemoSectionItem> old, List<MemoSectionItem> headerList, List<MemoSectionItem> linkedList, int linkedType, int headerType) {
        if (old == null || old.isEmpty()) {
            return;
        }

        CalMemoInfo memo;
        int size = old.size();

        for (int i = 0; i < size; i++) {
            MemoSectionItem item = old.get(i);
            memo = item.memoInfo;

            if (memo == null) {
                continue;
            }

            if (memo.isActive()) {
                addItem(headerList, new MemoSectionItem(memo, headerType));
            } else if (memo.isArchived()) {
                addItem(linkedList, new MemoSectionItem(memo, linkedType));
            }
        }
    }

    /**
     * Any state other than "1", null included, yields the completed text; isCompleted is not
     * consulted.
     */
    public static String getStatusText(Context context, String state) {
        if (isTodo(state)) {
            return context.getString(R.string.memo_status_todo);
        } else {
            return context.getString(R.string.memo_status_completed);
        }
    }

    /**
     * Null-safe, because the literal is the receiver of equals.
     */
    public static boolean isTodo(String state) {
        return "1".equals(state);
    }

    public static boolean isCompleted(String state) {
        return "2".equals(state);
    }

    /**
     * Opens event creation dated now, formatted by DateFormatUtil.formatDate. It is prefilled with
     * the memo's title, content and id, and tagged with the source string from
     * CreateReport.startCreate. memoInfo is dereferenced, so it must not be null.
     */
    public static void createEventFromMemo(Context context, CalendarRole role, EventType type, CalMemoInfo memoInfo) {
        String comeFrom = CreateReport.startCreate(type, role);
        EventCreatePresenter.startCreateWithCallback(context, type,
                DateFormatUtil.formatDate(Calendar.getInstance()), comeFrom,
                memoInfo.getTitle(), memoInfo.getContent(), memoInfo.getId());
    }
}
