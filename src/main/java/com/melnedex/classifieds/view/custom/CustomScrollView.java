/*
 * Pull-to-refresh scroll view that calls a registered OnEndScrollListener when the scroll offset
 * comes near the bottom of its first child, logging each check.
 */
package com.melnedex.classifieds.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class CustomScrollView extends PullToRefreshScrollView {

    private OnEndScrollListener mOnEndScrollListener;

    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomScrollView(Context context, PullToRefreshBase.Mode mode) {
        super(context, mode);
    }

    public CustomScrollView(Context context, PullToRefreshBase.Mode mode, Class<? extends LoadingLayout> loadingLayoutClass) {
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

  Log.d("diff", "Y= " + String.valueOf(getScrollY()) + " Diff: " + String.valueOf(bottom - height));

  // Offset plus a third of itself must reach the range: height 800 and child height 2000 give a
  // range of 1200, met at offset 900. Requiring an offset above 0 keeps a short child from firing
  // before any scroll; the listener runs again on each change past the threshold.
  if (diff > 0 && diff + diff/3  >= bottom - height) {
   if (mOnEndScrollListener != null) {
    mOnEndScrollListener.onEndScroll();// your own method or any code here get executed when scrolling to bottom
   }
  }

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
