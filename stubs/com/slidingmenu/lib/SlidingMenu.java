// Stand-in for SlidingMenu's com.slidingmenu.lib.SlidingMenu (not served here): a small working
// replacement written from this app's callers. A left menu lies behind the activity's content;
// toggle/showMenu slide the content right to uncover it (leaving the behind offset of content in
// view), showContent slides it back. While the menu shows, a tap on the uncovered content closes
// it; while closed, a rightward swipe that starts at the left margin opens it (TOUCHMODE_MARGIN).
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int SLIDING_CONTENT = 1;
    private static final int DURATION = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private int touchModeAbove = TOUCHMODE_MARGIN;
    private int shadowWidth;
    private int behindOffset;
    private float fadeDegree;
    private boolean menuShowing;
    private float downX = -1;
    private boolean closeTap;

    public SlidingMenu(Context context) {
        super(context);
        behind = new FrameLayout(context);
        behind.setVisibility(INVISIBLE);
        above = new FrameLayout(context);
        addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Only LEFT, the mode this app sets, is made. */
    public void setMode(int mode) {
    }

    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setShadowWidthRes(int resId) {
        // The width only sets the content's elevation during animated slides; the library instead
        // draws a shadow drawable of this width beside the content.
        shadowWidth = getResources().getDimensionPixelSize(resId);
    }

    /** How much of the content stays in view at the right while the menu shows. */
    public void setBehindOffsetRes(int resId) {
        behindOffset = getResources().getDimensionPixelSize(resId);
        ((LayoutParams) behind.getLayoutParams()).rightMargin = behindOffset;
        behind.requestLayout();
    }

    public void setFadeDegree(float degree) {
        if (degree > 1.0f || degree < 0.0f)
            throw new IllegalStateException("The FadeDegree must be between 0.0f and 1.0f");
        fadeDegree = degree;
    }

    /** SLIDING_CONTENT: this view takes the place of the activity's content view and holds it. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // The library also accepts a style that slides the whole window; this stub refuses it.
        if (slideStyle != SLIDING_CONTENT)
            throw new IllegalArgumentException("slideStyle must be SLIDING_CONTENT");
        if (getParent() != null)
            throw new IllegalStateException("This SlidingMenu appears to already be attached");
        ViewGroup contentParent = activity.findViewById(android.R.id.content);
        View content = contentParent.getChildAt(0);
        contentParent.removeView(content);
        contentParent.addView(this);
        setContent(content);
        // A content without background gets white here, whereas the library gives it the theme's
        // window background.
        if (content.getBackground() == null)
            content.setBackgroundColor(0xFFFFFFFF);
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public boolean isMenuShowing() {
        return menuShowing;
    }

    public void toggle() {
        if (menuShowing)
            showContent();
        else
            showMenu();
    }

    public void showMenu() {
        menuShowing = true;
        behind.setVisibility(VISIBLE);
        slide(true);
    }

    public void showContent() {
        menuShowing = false;
        slide(true);
    }

    private int menuWidth() {
        return Math.max(0, getWidth() - behindOffset);
    }

    private void slide(boolean animate) {
        above.animate().cancel();
        behind.animate().cancel();
        float x = menuShowing ? menuWidth() : 0;
        // Fading here lowers the menu's own alpha, where the library darkens the menu with a black
        // overlay.
        float alpha = menuShowing ? 1f : 1f - fadeDegree;
        if (!animate || getWidth() == 0) {
            above.setTranslationX(x);
            behind.setAlpha(alpha);
            behind.setVisibility(menuShowing ? VISIBLE : INVISIBLE);
            return;
        }
        above.setElevation(shadowWidth);
        behind.animate().alpha(alpha).setDuration(DURATION);
        above.animate().translationX(x).setDuration(DURATION).withEndAction(() -> {
            if (!menuShowing)
                behind.setVisibility(INVISIBLE);
        });
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(() -> slide(false));
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float margin = touchModeAbove == TOUCHMODE_FULLSCREEN ? getWidth() : 48 * getResources().getDisplayMetrics().density;
                closeTap = menuShowing && ev.getX() >= above.getTranslationX();
                downX = !menuShowing && ev.getX() <= margin ? ev.getX() : -1;
                return closeTap; // the uncovered content only closes the menu
            case MotionEvent.ACTION_MOVE:
                return isSwipe(ev);
            default:
                return false;
        }
    }

    private boolean isSwipe(MotionEvent ev) {
        return downX >= 0 && ev.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handling = closeTap || downX >= 0;
        int action = ev.getActionMasked();
        // The content never follows the finger and only moves on release; the library drags it
        // along and settles it by distance and speed.
        if (action == MotionEvent.ACTION_UP) {
            if (closeTap)
                showContent();
            else if (isSwipe(ev))
                showMenu();
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            closeTap = false;
            downX = -1;
        }
        return handling;
    }
}
