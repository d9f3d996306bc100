// Stand-in for the layout manager library com.dingmouren.layoutmanagergroup (not served by any registry): what a
// ViewPagerLayoutManager reports about its pages.
package com.dingmouren.layoutmanagergroup.viewpager;

public interface OnViewPagerListener {

    /** The first page has been attached. */
    void onInitComplete();

    /** The page at {@code position} is leaving; {@code isNext} when the scroll goes towards later pages. */
    void onPageRelease(boolean isNext, int position);

    /** A scroll has come to rest on the page at {@code position}; {@code isBottom} when it is the last one. */
    void onPageSelected(int position, boolean isBottom);
}
