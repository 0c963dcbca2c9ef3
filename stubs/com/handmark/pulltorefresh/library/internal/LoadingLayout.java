// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.internal.LoadingLayout
// (not served here): a small working replacement written from this app's callers. The header or
// footer a PullToRefreshBase uncovers while pulled: it shows the pull state as a label. Subclasses
// passed to the PullToRefresh constructors need a (Context, PullToRefreshBase.Mode) constructor.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class LoadingLayout extends FrameLayout {
    protected final TextView label;
    protected final PullToRefreshBase.Mode mode;

    public LoadingLayout(Context context, PullToRefreshBase.Mode mode) {
        super(context);
        this.mode = mode;
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, getContentSize(), Gravity.BOTTOM));
        reset();
    }

    /** The pulled distance that arms a refresh, and the height shown while refreshing. */
    public int getContentSize() {
        return (int) (64 * getResources().getDisplayMetrics().density);
    }

    public void pullToRefresh() {
        label.setText(mode == PullToRefreshBase.Mode.PULL_FROM_END ? "Pull up to refresh…" : "Pull down to refresh…");
    }

    public void releaseToRefresh() {
        label.setText("Release to refresh…");
    }

    public void refreshing() {
        label.setText("Loading…");
    }

    public void reset() {
        pullToRefresh();
    }
}
