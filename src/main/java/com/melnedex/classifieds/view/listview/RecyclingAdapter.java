/*
 * Base adapter that keeps weak references to item views so they can be passed to
 * RecycleUtils.recursiveRecycle, either all at once or the older half at a time.
 */
package com.melnedex.classifieds.view.listview;

import android.view.View;
import android.widget.BaseAdapter;

import com.melnedex.classifieds.util.RecycleUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class RecyclingAdapter extends BaseAdapter {

	List<WeakReference<View>> mRecycleList = new ArrayList<WeakReference<View>>();

	public void recycleHalf() {
		if (mRecycleList.size() == 0) {
			return;
		}
		// With 5 entries halfPosition is 2: the first two are recycled, then removed from the
		// front. The subList is used before the removals because it is a view that structural
		// changes to the list invalidate.
		final int halfPosition = mRecycleList.size() / 2;
		RecycleUtils.recursiveRecycle(mRecycleList.subList(0, halfPosition));
		for (int i = 0; i < halfPosition; i++) {
			mRecycleList.remove(0);
		}
	}

	public void recycle() {
		RecycleUtils.recursiveRecycle(mRecycleList);
	}

}
