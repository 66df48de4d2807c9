/*
 * Lays out the child views, except the last one, as equal-width pages side by side, and keeps
 * visible only the pages within one page width of the shown area. Each page's position comes from
 * currentPage and scrollOffset through layoutPages, so touch code and animation only change those
 * fields and lay out again. onInterceptTouchEvent detects a horizontal drag, and onTouchEvent then
 * sets scrollOffset to the finger distance. On release, scrollToPage picks a target page and posts
 * a delayed message to scrollHandler once targetOffset and scrollStep are set. pages exists only
 * after onFinishInflate and pageWidth only after onSizeChanged, so both must run before layout or
 * touch handling.
 */
package com.lanvetra;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

class PanelSwitcher extends FrameLayout {
    /**
     * Holds the first getChildCount() - 1 children in order; the last child is not a page, so it
     * is never moved or hidden here.
     */
    private View[] pages;
    private int pageWidth;
    PageChangeListener pageChangeListener;

    public PanelSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void setOnPageChangeListener(PageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    @SuppressWarnings("deprecation")
	@Override
    protected void onFinishInflate() {
        pages = new View[getChildCount() - 1];

        for (int i = 0; i < pages.length; i++) {
            pages[i] = getChildAt(i);
            // Only the first page starts visible; the others stay GONE until layoutPages places
            // them.
            if (i != 0) {
                pages[i].setVisibility(View.GONE);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    Handler scrollHandler = new PanelScrollHandler(this);

    int scrollOffset = 0;
    int currentPage = 0;
    /**
     * targetOffset is the scrollOffset at which targetPage is fully shown; scrollStep is the
     * distance per tick, set before each scrollToPage call.
     */
    int targetOffset, targetPage;
    int scrollStep;

    /**
     * Clamps page to 0..pages.length - 1 and derives targetOffset relative to currentPage: with
     * pageWidth 1080, currentPage 1 and target 2 it is -1080, so the pages slide left. A message
     * is posted only while the offset still has to change, and any pending what=0 message is
     * removed first, so at most one is queued.
     */
    private void scrollToPage(int page) {
        if (page < 0)
            page = 0;
        else if (page > pages.length - 1)
            page = pages.length - 1;

        targetPage = page;
        targetOffset = -(targetPage - currentPage) * pageWidth;
        if (scrollOffset != targetOffset) {
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, 5);
        }
    }

    final void layoutPages() {
        for (int i = 0; i < pages.length; i++) {
            // 设置所有page的宽度，位置
            View view = pages[i];
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
            // TOP | LEFT gravity makes leftMargin an offset from the left edge, which the position
            // math relies on.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.width = pageWidth;
            params.height = FrameLayout.LayoutParams.MATCH_PARENT;
            params.topMargin = 0;
            // With pageWidth 1080, currentPage 1 and scrollOffset -300, pages 0 to 3 get margins
            // -1380, -300, 780 and 1860, so pages 0 and 3 are set GONE below and pages 1 and 2
            // stay visible.
            params.leftMargin = (i - currentPage) * pageWidth + scrollOffset;
            view.setLayoutParams(params);

            // 页面本身处于非显示区域就隐藏
            if (params.leftMargin < -pageWidth || params.leftMargin > pageWidth)
                view.setVisibility(GONE);
            else
                view.setVisibility(VISIBLE);
        }
    }

    /**
     * Without animation the page changes at once. With animation, scrollOffset gets a 1 px nudge
     * in the direction of travel, which makes it nonzero so onInterceptTouchEvent takes touches
     * during the move. scrollStep spreads longer jumps over more ticks: pageWidth 1080 gives 1080
     * / 12 = 90 for one page and 3240 / 20 = 162 for three.
     */
    public final void setCurrentPage(int page, boolean animation) {
        if (animation) {
            if (page > currentPage)
                scrollOffset = -1;
            else
                scrollOffset = 1;

            int pageChange = Math.abs(page - currentPage);
            scrollStep = (pageWidth * pageChange) / (12 + (pageChange - 1) * 4);
            scrollToPage(page);
        } else {
            scrollOffset = 0;
            currentPage = page;
            layoutPages();
        }
    }

    float touchSlop;
    float touchDownX, touchDownY;
    boolean dragging, horizontalDrag, verticalDrag, swipeLeft;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // While a drag or animation leaves the pages offset, every event is taken from the
        // children.
        if (scrollOffset != 0)
            return true;

        float x = event.getRawX(), y = event.getRawY(), xDiff = x - touchDownX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = x;
                touchDownY = y;
                dragging = horizontalDrag = verticalDrag = false;
                // The slop scales with width: at 1080 px a move counts as vertical past 10.8 px
                // and as horizontal past 32.4 px.
                touchSlop = pageWidth * 0.01f;
                break;

            case MotionEvent.ACTION_MOVE:
                // Once a gesture is judged vertical it can no longer become horizontal; swipeLeft
                // is updated on each move past the horizontal threshold.
                if (!verticalDrag && Math.abs(xDiff) > touchSlop * 3) {
                    if (Math.abs(xDiff) > Math.abs(y - touchDownY))
                        horizontalDrag = true;

                    swipeLeft = !(xDiff > 0);
                }

                if (!horizontalDrag && Math.abs(y - touchDownY) > touchSlop
                        && Math.abs(y - touchDownY) > Math.abs(xDiff))
                    verticalDrag = true;

                if (horizontalDrag)
                    dragging = true;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }

        return dragging;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        pageWidth = width;
        layoutPages();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // xDiff is shifted toward zero by the horizontal threshold, so the pages start from where
        // the drag was recognised instead of jumping by 3 * touchSlop.
        float xDiff = event.getRawX() - touchDownX;
        if (swipeLeft)
            xDiff += touchSlop * 3;
        else
            xDiff -= touchSlop * 3;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                // touchDownX is set to -1 after a release, so moves or ups that arrive before the
                // next ACTION_DOWN resets it are ignored.
                if (touchDownX < 0)
                    return true;

                // 根据手指滑动距离移动页面
                scrollOffset = (int) xDiff;
                layoutPages();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (touchDownX < 0)
                    return true;

                touchDownX = -1;
                dragging = false;

                // Spreads the remaining distance over 12 ticks: pageWidth 1080 and xDiff -400 give
                // 680 / 12 = 56.
                scrollStep = (int) (pageWidth - Math.abs(xDiff)) / 12;

                // 滑动超过一定距离才换页，距离太小页面回弹
                float pageTurnSlop;
                // A touch held longer than 200 ms must travel 30% of the width (324 px at 1080); a
                // quick flick needs only 3% (32.4 px).
                if (event.getEventTime() - event.getDownTime() > 200) // 慢速，可进一步滑出页面
                    pageTurnSlop = pageWidth * 0.3f;
                else // 快速，可进一步滑出距离少
                    pageTurnSlop = pageWidth * 0.03f;

                if (Math.abs(xDiff) > pageTurnSlop) {
                    if (xDiff > 0) {
                        // At the first page scrollToPage clamps back to the current page, so the
                        // step is sized from the dragged distance instead, as in a bounce back.
                        if (currentPage == 0)
                            scrollStep = (int) Math.abs(xDiff) / 12;

                        scrollToPage(currentPage - 1);
                    } else {
                        if (currentPage == pages.length - 1)
                            scrollStep = (int) Math.abs(xDiff) / 12;

                        scrollToPage(currentPage + 1);
                    }
                } else {
                    // A drag that is too short returns over the dragged distance in about 12
                    // ticks.
                    scrollStep = (int) Math.abs(xDiff) / 12;

                    scrollToPage(currentPage);
                }
                break;
        }

        return true;
    }
}
