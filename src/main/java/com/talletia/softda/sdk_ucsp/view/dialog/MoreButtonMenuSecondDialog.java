/*
 * Builds a full-width dialog, anchored to the bottom of the screen, that holds two grids of menu
 * entries with a divider between them; each entry is an integer id handed to an adapter. The
 * constructor sets up the window, fills the two id lists with 0 to 5 and with 6 and 7, and then
 * binds the two RecyclerViews to their adapters, so initMenuData must run before initViews. Each
 * public show or hide method later clears and refills the same two lists, passes them back to the
 * adapters and refreshes them. It then sets the second grid and the divider together to visible or
 * gone. dismiss also asks the hosting conference activity to resume its meeting.
 */
package com.talletia.softda.sdk_ucsp.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletia.softda.R;
import com.talletia.softda.sdk_ucsp.adapter.MoreButtonHostMenuAdapter;
import com.talletia.softda.sdk_ucsp.adapter.MoreButtonMenuAdapter;
import com.talletia.softda.sdk_ucsp.view.UcspConferenceActivity;
import com.talletia.softda.sdk_ucsp.view.customview.StaticSlidingGridLayoutManager;
import com.talletia.softda.util.PreferenceUtil;
import com.talletia.softda.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreButtonMenuSecondDialog extends Dialog
{
    /**
     * Backing list for the first grid. The same list object is given to firstMenuAdapter at
     * construction, then changed in place by every menu method and handed over again.
     */
    ArrayList<Integer> firstMenuIds = new ArrayList<Integer>();
    /**
     * Backing list for the second grid, handled the same way with secondMenuAdapter; every menu
     * variant below leaves id 7 in it.
     */
    ArrayList<Integer> secondMenuIds = new ArrayList<Integer>();

    MoreButtonMenuAdapter firstMenuAdapter;
    MoreButtonHostMenuAdapter secondMenuAdapter;

    RecyclerView firstMenuView;
    RecyclerView secondMenuView;

    LinearLayout dividingLine;

    /**
     * Kept so that initViews can build the layout managers and adapters, and so that dismiss can
     * reach the hosting activity.
     */
    private Context context;

    public MoreButtonMenuSecondDialog(@NonNull Context context)
    {
        // The content view has to be set on the window before initViews runs, because findViewById
        // searches that content.
        super(context, R.style.meeting_more_dialog);
        Window dialogWindow = getWindow();
        dialogWindow.setContentView(R.layout.video_meeting_more_button_second_dialog);
        // The window fills the screen width and wraps the grids' height; the same two values are
        // written again through the attribute object below.
        dialogWindow.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(p);

        // Pins the window to the bottom edge and uses the AnimBottomLongTime style for its window
        // animations.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.AnimBottomLongTime);

        this.context = context;

        // The lists are filled first so that the adapters created in initViews start with all
        // eight ids.
        initMenuData();
        initViews();
    }

    /**
     * Initial contents are ids 0 to 5 for the first grid and 6 and 7 for the second; every later
     * menu method replaces both.
     */
    private void initMenuData()
    {
        firstMenuIds.add(0);
        firstMenuIds.add(1);
        firstMenuIds.add(2);
        firstMenuIds.add(3);
        firstMenuIds.add(4);
        firstMenuIds.add(5);

        secondMenuIds.add(6);
        secondMenuIds.add(7);
    }

    private void initViews()
    {
        firstMenuView = findViewById(R.id.first_fun_menu);
        secondMenuView = findViewById(R.id.second_fun_menu);
        dividingLine = findViewById(R.id.dividing_line);

        // Both grids use a StaticSlidingGridLayoutManager built with the value 5, with scrolling
        // switched off through setScrollEnabled(false).
        StaticSlidingGridLayoutManager firstLayoutManager = new StaticSlidingGridLayoutManager(context, 5);
        firstLayoutManager.setScrollEnabled(false);
        firstMenuView.setLayoutManager(firstLayoutManager);
        firstMenuAdapter = new MoreButtonMenuAdapter(context, firstMenuIds);
        firstMenuView.setAdapter(firstMenuAdapter);

        // One map instance supplies the spacing for both grids, so a key added to it later changes
        // both. Only the top offset is set: 20 dp converted to pixels.
        HashMap spaces = new HashMap();
        spaces.put("top_decoration", ScreenUtil.dipToPx(20.0F));
        firstMenuView.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaces));

        StaticSlidingGridLayoutManager secondLayoutManager = new StaticSlidingGridLayoutManager(context, 5);
        secondLayoutManager.setScrollEnabled(false);
        secondMenuView.setLayoutManager(secondLayoutManager);
        // The second grid uses a different adapter class from the first, although both take the
        // context and an id list.
        secondMenuAdapter = new MoreButtonHostMenuAdapter(context, secondMenuIds);
        secondMenuView.setAdapter(secondMenuAdapter);

        secondMenuView.addItemDecoration(new RecyclerViewSpacesItemDecoration(spaces));
    }

    /**
     * Fixes both grids at 515 dp wide. It can be called any time after construction because the
     * views are bound in the constructor. The casts require each grid's parent to give it
     * MarginLayoutParams.
     */
    public void setFullWidth()
    {
        ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) firstMenuView.getLayoutParams();
        linearParams.width = ScreenUtil.dipToPx(515.0F);
        firstMenuView.setLayoutParams(linearParams);

        linearParams = (ViewGroup.MarginLayoutParams) secondMenuView.getLayoutParams();
        linearParams.width = ScreenUtil.dipToPx(515.0F);
        secondMenuView.setLayoutParams(linearParams);
    }

    /**
     * Reverses setFullWidth by letting both grids stretch to their parent's width again.
     */
    public void setMatchParentWidth()
    {
        ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) firstMenuView.getLayoutParams();
        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        firstMenuView.setLayoutParams(linearParams);

        linearParams = (ViewGroup.MarginLayoutParams) secondMenuView.getLayoutParams();
        linearParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        secondMenuView.setLayoutParams(linearParams);
    }

    /**
     * Refreshes the first grid only when the stored flag is set, and clears the flag first. A
     * second call therefore does nothing until something sets the flag again.
     */
    public void refreshFirstMenuAdapter()
    {
        if (PreferenceUtil.isPromiseMeetingNotifySettingButton())
        {
            PreferenceUtil.setPromiseMeetingNotifySettingButton(false);
            firstMenuAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same one-shot pattern for the second grid, using its own stored flag.
     */
    public void refreshSecondMenuAdapter()
    {
        if (PreferenceUtil.isPromiseMeetingDelayTimeButton())
        {
            PreferenceUtil.setPromiseMeetingDelayTimeButton(false);
            secondMenuAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void dismiss()
    {
        // The window is dismissed before the activity is told to resume; with any other kind of
        // context, dismissal does nothing more.
        super.dismiss();
        if (context!=null && context instanceof UcspConferenceActivity)
        {
            ((UcspConferenceActivity) context).resumeMeeting();
        }
    }

    /**
     * Puts id 0 alone in the first grid and id 7 in the second, with the second grid and the
     * divider visible; showFirstOnlyMenu produces the same state.
     */
    public void showDefaultMenu()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        // Each menu method hands the rebuilt list to its adapter before notifying it, so the
        // refresh draws the new ids.
        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
    }

    /**
     * Same ids as showDefaultMenu, but the second grid and the divider are set to GONE, leaving
     * only the first grid on screen; hideFirstOnlyMenu produces the same state.
     */
    public void hideDefaultMenu()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        // In every method of this class the second grid and the divider change visibility
        // together, so the divider never shows without the grid under it.
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    /**
     * First grid 0, 3 and 4; second grid 7; both visible. hideMenuSetE sets the same ids with the
     * second grid hidden.
     */
    public void showExtendedMenuA()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(3);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
    }

    /**
     * First grid 0 and 4; second grid 7; both visible. hideExtendedMenuB is the hidden
     * counterpart.
     */
    public void showExtendedMenuB()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
    }

    /**
     * First grid 0, 1, 3 and 4; second grid 6 and 7; both visible. This is the fullest of the
     * visible variants.
     */
    public void showMenuSetC()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(1);
        firstMenuIds.add(3);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(6);
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
    }

    /**
     * Like showMenuSetC without id 3 in the first grid.
     */
    public void showMenuSetD()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(1);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(6);
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
    }

    /**
     * Like showMenuSetC but with only id 7 in the second grid; hideMenuSetI gives the same ids
     * with the second grid hidden.
     */
    public void showMenuSetE()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(1);
        firstMenuIds.add(3);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
    }

    /**
     * First grid 0, 1 and 4; second grid 7; both visible. hideMenuSetJ is its hidden counterpart.
     */
    public void showMenuSetF()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(1);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
    }


    /**
     * Same ids as showExtendedMenuA, but with the second grid and the divider hidden.
     */
    public void hideMenuSetE()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(3);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    /**
     * Hidden counterpart of showExtendedMenuB: ids 0 and 4 above, 7 below and gone.
     */
    public void hideExtendedMenuB()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    /**
     * Puts five ids, 0, 1, 3, 4 and 5, in the first grid and 6 and 7 in the second, but keeps the
     * second grid hidden, so only the first grid's five entries show.
     */
    public void hideMenuSetG()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(1);
        firstMenuIds.add(3);
        firstMenuIds.add(4);
        firstMenuIds.add(5);

        secondMenuIds.clear();
        secondMenuIds.add(6);
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    /**
     * Same as hideMenuSetG without id 3.
     */
    public void hideMenuSetH()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(1);
        firstMenuIds.add(4);
        firstMenuIds.add(5);

        secondMenuIds.clear();
        secondMenuIds.add(6);
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    public void hideMenuSetI()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(1);
        firstMenuIds.add(3);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    public void hideMenuSetJ()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(1);
        firstMenuIds.add(4);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    /**
     * First grid 0 and 3; second grid 7; both visible. hideMenuSetP is the hidden counterpart.
     */
    public void showMenuSetK()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(3);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
    }

    public void showFirstOnlyMenu()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.VISIBLE);
        dividingLine.setVisibility(View.VISIBLE);
    }

    /**
     * From here on the variants leave out id 0. This one puts 1 and 3 in the first grid and hides
     * the second grid, which holds 6 and 7; hideMenuSetQ sets the same state.
     */
    public void hideMenuSetL()
    {
        firstMenuIds.clear();
        firstMenuIds.add(1);
        firstMenuIds.add(3);

        secondMenuIds.clear();
        secondMenuIds.add(6);
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    /**
     * Only id 1 in the first grid, with the second grid (6 and 7) hidden; hideMenuSetR sets the
     * same state.
     */
    public void hideMenuSetM()
    {
        firstMenuIds.clear();
        firstMenuIds.add(1);

        secondMenuIds.clear();
        secondMenuIds.add(6);
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    /**
     * Ids 1 and 3 above, with 7 below and hidden; hideMenuSetS sets the same state.
     */
    public void hideMenuSetN()
    {
        firstMenuIds.clear();
        firstMenuIds.add(1);
        firstMenuIds.add(3);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    /**
     * Only id 1 above, with 7 below and hidden; hideMenuSetT sets the same state.
     */
    public void hideMenuSetO()
    {
        firstMenuIds.clear();
        firstMenuIds.add(1);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    /**
     * Ids 0 and 3 above, with 7 below and hidden, matching showMenuSetK apart from visibility.
     */
    public void hideMenuSetP()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);
        firstMenuIds.add(3);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    public void hideFirstOnlyMenu()
    {
        firstMenuIds.clear();
        firstMenuIds.add(0);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    public void hideMenuSetQ()
    {
        firstMenuIds.clear();
        firstMenuIds.add(1);
        firstMenuIds.add(3);

        secondMenuIds.clear();
        secondMenuIds.add(6);
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    public void hideMenuSetR()
    {
        firstMenuIds.clear();
        firstMenuIds.add(1);

        secondMenuIds.clear();
        secondMenuIds.add(6);
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    public void hideMenuSetS()
    {
        firstMenuIds.clear();
        firstMenuIds.add(1);
        firstMenuIds.add(3);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    public void hideMenuSetT()
    {
        firstMenuIds.clear();
        firstMenuIds.add(1);

        secondMenuIds.clear();
        secondMenuIds.add(7);

        firstMenuAdapter.setItems(firstMenuIds);
        firstMenuAdapter.notifyDataSetChanged();
        secondMenuAdapter.setItems(secondMenuIds);
        secondMenuAdapter.notifyDataSetChanged();
        secondMenuView.setVisibility(View.GONE);
        dividingLine.setVisibility(View.GONE);
    }

    // Item间隔设置
    public class RecyclerViewSpacesItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Maps a side name to a pixel offset. Only the keys top_decoration, left_decoration,
         * right_decoration and bottom_decoration are read.
         */
        private HashMap<String, Integer> spacings;

        public RecyclerViewSpacesItemDecoration(HashMap<String, Integer> spacings) {
            this.spacings = spacings;
        }

        /**
         * RecyclerView calls this for every item, so every cell, including those in the first row,
         * gets the offset. A key missing from the map leaves that side of outRect as RecyclerView
         * passed it in. For example, with only top_decoration set to the pixel value of 20 dp,
         * every cell gets that gap above it.
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (spacings.get("top_decoration") != null) {
                // Unboxes the Integer; the null check above keeps an absent key from throwing a
                // NullPointerException.
                outRect.top = spacings.get("top_decoration");
            }
            if (spacings.get("left_decoration") != null) {
                outRect.left = spacings.get("left_decoration");
            }
            if (spacings.get("right_decoration") != null) {
                outRect.right = spacings.get("right_decoration");
            }
            if (spacings.get("bottom_decoration") != null) {
                outRect.bottom = spacings.get("bottom_decoration");
            }
        }
    }

}
