// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshBase (not
// served here): a small working replacement written from this app's callers. It wraps a scrollable
// view; pulling it past its start (or end) uncovers a LoadingLayout, and releasing once that is
// fully shown starts a refresh: the OnRefreshListener is called, as it is by setRefreshing(boolean), and
// onRefreshComplete() hides the layout again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    private static final float FRICTION = 2.0f;

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH, MANUAL_REFRESH_ONLY;

        boolean showHeader() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean showFooter() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private Mode mode;
    private T refreshableView;
    private LoadingLayout header;
    private LoadingLayout footer;
    private LoadingLayout pulled;
    private OnRefreshListener<T> onRefreshListener;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context) {
        this(context, null, Mode.PULL_FROM_START, null);
    }

    /**
     * The attributes only reach the wrapped view here and the mode stays PULL_FROM_START, whereas
     * the library also reads its own attributes, such as the mode, from them.
     */
    public PullToRefreshBase(Context context, AttributeSet attrs) {
        this(context, attrs, Mode.PULL_FROM_START, null);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context, null, mode, null);
    }

    public PullToRefreshBase(Context context, Mode mode, Class<? extends LoadingLayout> loadingLayoutClass) {
        this(context, null, mode, loadingLayoutClass);
    }

    private PullToRefreshBase(Context context, AttributeSet attrs, Mode mode, Class<? extends LoadingLayout> loadingLayoutClass) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.mode = mode;
        header = createLoadingLayout(context, Mode.PULL_FROM_START, loadingLayoutClass);
        footer = createLoadingLayout(context, Mode.PULL_FROM_END, loadingLayoutClass);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID); // the id from the layout belongs to this wrapper
        super.addView(header, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(footer, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private static LoadingLayout createLoadingLayout(Context context, Mode mode, Class<? extends LoadingLayout> cls) {
        if (cls == null)
            return new LoadingLayout(context, mode);
        try {
            return cls.getConstructor(Context.class, Mode.class).newInstance(context, mode);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("LoadingLayout needs a (Context, Mode) constructor: " + cls, e);
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Children from a layout file go into the refreshable view, as in the original. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (!(refreshableView instanceof ViewGroup))
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    public final void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final boolean isRefreshing() {
        return refreshing;
    }

    /** Shows the header as refreshing and calls the listener, as a completed pull does. */
    public final void setRefreshing(boolean doScroll) {
        // doScroll is ignored: the header appears at full height at once and the listener is
        // called directly, whereas the library, given true, first scrolls the header into view and
        // calls the listener when that scroll ends.
        if (!refreshing)
            startRefresh(header);
    }

    public final void onRefreshComplete() {
        if (refreshing) {
            refreshing = false;
            setPull(header, 0);
            setPull(footer, 0);
            header.reset();
            footer.reset();
        }
    }

    private void startRefresh(LoadingLayout layout) {
        refreshing = true;
        setPull(layout, layout.getContentSize());
        layout.refreshing();
        if (onRefreshListener != null)
            onRefreshListener.onRefresh(this);
    }

    private static void setPull(LoadingLayout layout, int height) {
        layout.getLayoutParams().height = height;
        layout.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing || mode == Mode.DISABLED || mode == Mode.MANUAL_REFRESH_ONLY)
            return false;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulled = null;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && pulled == null) {
            float dy = ev.getY() - downY;
            if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                if (dy > 0 && mode.showHeader() && !refreshableView.canScrollVertically(-1))
                    pulled = header;
                else if (dy < 0 && mode.showFooter() && !refreshableView.canScrollVertically(1))
                    pulled = footer;
            }
        }
        return pulled != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
            return onInterceptTouchEvent(ev) || mode.showHeader() || mode.showFooter();
        if (pulled == null) {
            onInterceptTouchEvent(ev);
            return pulled != null;
        }
        int distance = (int) (Math.abs(ev.getY() - downY) / FRICTION);
        boolean armed = distance >= pulled.getContentSize();
        if (action == MotionEvent.ACTION_MOVE) {
            setPull(pulled, distance);
            if (armed)
                pulled.releaseToRefresh();
            else
                pulled.pullToRefresh();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            LoadingLayout layout = pulled;
            pulled = null;
            if (armed && action == MotionEvent.ACTION_UP && !refreshing) {
                startRefresh(layout);
            } else {
                setPull(layout, 0);
                layout.reset();
            }
        }
        return true;
    }
}
