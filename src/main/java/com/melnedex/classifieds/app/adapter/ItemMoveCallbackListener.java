/*
 * ItemTouchHelper callback that lets rows be dragged only up and down and forwards each drag step
 * to a Listener. The listener gets onRowSelected when a drag starts, onRowMoved for each position
 * swap, and onRowClear when the row is released; the select and clear calls go only to
 * DragAndDropAdapter.ItemViewHolder rows.
 */
package com.melnedex.classifieds.app.adapter;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag-sorting of rows: drags start from a handle (ItemTouchHelper.startDrag), not a long press,
 * and rows cannot be swiped away.
 */
public class ItemMoveCallbackListener extends ItemTouchHelper.Callback {

    public interface Listener {
        void onRowMoved(int fromPosition, int toPosition);

        void onRowSelected(DragAndDropAdapter.ItemViewHolder itemViewHolder);

        void onRowClear(DragAndDropAdapter.ItemViewHolder itemViewHolder);
    }

    private final Listener listener;

    public ItemMoveCallbackListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Drag directions only; the swipe mask of 0 also rules out swiping.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Returning true reports the move as done; the rows only reorder if the listener moves its
        // own data to match.
        listener.onRowMoved(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // On release the helper calls this with the idle state, which is skipped, so only the
        // start of a drag counts as a selection.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof DragAndDropAdapter.ItemViewHolder) {
            listener.onRowSelected((DragAndDropAdapter.ItemViewHolder) viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Super resets the row's view first, so the listener's restyling is not undone.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof DragAndDropAdapter.ItemViewHolder) {
            listener.onRowClear((DragAndDropAdapter.ItemViewHolder) viewHolder);
        }
    }
}
