/*
 * Pull-to-refresh list that reports when the user scrolls near the end. Each scroll change
 * compares the scroll offset with the first child's height and calls the registered
 * OnEndScrollListener once past a threshold.
 */
package com.melnedex.classifieds.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class CustomListView extends PullToRefreshListView {

    private OnEndScrollListener mOnEndScrollListener;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomListView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public CustomListView(Context context, PullToRefreshBase.Mode mode, Class<? extends LoadingLayout> loadingLayoutClass) {
        super(context, mode, loadingLayoutClass);
    }

 @Override
 protected void onScrollChanged(int l, int t, int oldl, int oldt) {
  super.onScrollChanged(l, t, oldl, oldt);

  View view = (View) getChildAt(0);

  if (view == null)
   return;


  int diff = getScrollY();
  int height=getHeight();
  int bottom = view.getHeight();

  // Fires when the offset plus a third of itself reaches the scroll range: height 800 and child
  // height 2000 give a range of 1200, reached at offset 900 (900 + 300). A child no taller than
  // this view gives a range of 0 or less, so it fires even at offset 0, and it fires again on
  // every later change past the threshold.
  if (diff + diff/3  >= bottom - height) {
   if (mOnEndScrollListener != null) {
    mOnEndScrollListener.onEndScroll();// your own method or any code here get executed when scrolling to bottom
   }
  }

 }
 
 public void fling(int velocity) {
 }

 public OnEndScrollListener getOnEndScrollListener() {
  return mOnEndScrollListener;
 }

 public void setOnEndScrollListener(OnEndScrollListener onEndScrollListener) {
  mOnEndScrollListener = onEndScrollListener;
 }

 public interface OnEndScrollListener {
  void onEndScroll();
 }
}
