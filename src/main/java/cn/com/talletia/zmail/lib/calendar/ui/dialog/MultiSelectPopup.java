/*
 * Shows an Android PopupMenu at once, with each SimpleMenuItem's text as an entry, and returns it
 * so the caller can dismiss it.
 */
package cn.com.talletia.zmail.lib.calendar.ui.dialog;

import android.content.Context;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

/**
 * A popup menu anchored at a view, one entry per item; choosing an entry runs its action.
 */
public final class MultiSelectPopup {
    private MultiSelectPopup() {
    }

    public static PopupMenu showMenu(Context context, View anchor, final SimpleMenuItem... items) {
        PopupMenu popup = new PopupMenu(context, anchor);
        Menu menu = popup.getMenu();
        for (int i = 0; i < items.length; i++) {
            // The entry's id and order are its array index, which the click listener uses to find
            // the item again; entry 0 maps to items[0].
            menu.add(Menu.NONE, i, i, items[i].getText());
        }
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Runnable action = items[item.getItemId()].getAction();
                if (action != null) {
                    action.run();
                }
                // Returning true marks the click handled, including entries whose action is null.
                return true;
            }
        });
        popup.show();
        return popup;
    }
}
