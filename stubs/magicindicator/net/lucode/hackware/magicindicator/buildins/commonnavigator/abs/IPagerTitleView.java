// Stand-in for MagicIndicator's ...commonnavigator.abs.IPagerTitleView (no registry serves it):
// a tab title told when it is selected, deselected, and how far the pager has scrolled off or onto it.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {

    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
