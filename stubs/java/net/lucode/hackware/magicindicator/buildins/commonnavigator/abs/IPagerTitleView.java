/*
 * Part of the stand-in for the MagicIndicator library, written from the app's calls: a tab title
 * that hears when it is selected or deselected and how far the pager has moved into or out of it.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

public interface IPagerTitleView {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);

    /** leavePercent: 0 = still fully this page, 1 = fully left. */
    void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight);

    /** enterPercent: 0 = not entered, 1 = fully this page. */
    void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight);
}
