/*
 * Single-method callback that receives the CustomScrollView whose bottom was reached.
 */
package com.melnedex.classifieds.util;

public interface ScrollViewListener {
    void onBottom(CustomScrollView scrollView);
}
