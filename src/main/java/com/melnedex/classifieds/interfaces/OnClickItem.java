package com.melnedex.classifieds.interfaces;

import com.melnedex.classifieds.model.ExtendAdItem;

/**
 * Tap on an ad row.
 */
public interface OnClickItem {
    void onClick(ExtendAdItem item);
}
