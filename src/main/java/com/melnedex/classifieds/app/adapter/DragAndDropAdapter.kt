/*
 * Backs a RecyclerView where the user picks which sections to show and in what order. categories
 * starts with the shown sections, followed by the hidden ones, and each row's colour, icon and
 * handle depend on which block its position falls in. Row zero is fixed; the shown rows below it
 * can be dragged. A drag starts through AdapterListener and arrives back as onRowMoved calls.
 * Tapping a row's button moves it between the two blocks, keeping categories, showedItems and
 * hiddenItems in step.
 */
package com.melnedex.classifieds.app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.melnedex.classifieds.R
import com.melnedex.classifieds.model.EditSections
import java.util.Collections

class DragAndDropAdapter(private val adapterListener: AdapterListener, private val context: Context) : RecyclerView.Adapter<DragAndDropAdapter.ItemViewHolder>(), ItemMoveCallbackListener.Listener {
    /**
     * All rows in display order. The first showedItems.size entries must be the shown sections, in
     * the same order as showedItems, because binding and moving compare positions against that
     * count.
     */
    private var categories: MutableList<EditSections> = ArrayList()
    val hiddenItems: MutableList<EditSections> = ArrayList()
    val showedItems: MutableList<EditSections> = ArrayList()
    /**
     * Set to showedItems.size after each change to the shown block; the adapter's own logic reads
     * showedItems.size instead.
     */
    var minimumDraggableIndex: Int = 0

    /**
     * Appends rather than replaces, so calling it twice duplicates rows; the other two setters
     * behave the same way.
     */
    fun setData(newCategories: List<EditSections>) {
        categories.addAll(newCategories)
    }

    fun setHiddenItems(newCategories: List<EditSections>) {
        hiddenItems.addAll(newCategories)
    }

    /**
     * Also fixes the shown/hidden boundary, so the same entries must already sit at the head of
     * categories.
     */
    fun setShowedItems(newCategories: List<EditSections>) {
        showedItems.addAll(newCategories)
        minimumDraggableIndex = showedItems.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_category_sorting, parent, false)
        return ItemViewHolder(view)
    }


    override fun getItemCount(): Int {
        return categories.size
    }


    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = categories[position]
        holder.bind(item)
        // Row zero is fixed: it gets neither a remove button nor a divider.
        if (position == 0) {
            holder.itemView.findViewById<ImageView>(R.id.removeRowBtn).visibility = View.GONE
            holder.itemView.findViewById<View>(R.id.dividerColumnView).visibility = View.GONE

        } else {
            holder.itemView.findViewById<ImageView>(R.id.removeRowBtn).visibility = View.VISIBLE
            holder.itemView.findViewById<View>(R.id.dividerColumnView).visibility = View.VISIBLE
        }

        // The drag handle appears only on shown rows after the fixed first one; with 4 shown
        // items, positions 1 to 3 get it.
        if (position != 0 && position <= showedItems.size - 1) {
            holder.itemView.findViewById<ImageView>(R.id.dragBtn).visibility = View.VISIBLE

            holder.itemView.findViewById<ImageView>(R.id.dragBtn).setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(view: View, event: MotionEvent): Boolean {
                    // Returning true consumes every touch on the handle, so only ACTION_DOWN
                    // starts a drag and no touch reaches the row beneath.
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        adapterListener.onStartDrag(holder)
                    }
                    return true
                }
            })
        } else {
            holder.itemView.findViewById<ImageView>(R.id.dragBtn).visibility = View.GONE
        }

        // Shown rows are green with a remove icon, hidden rows white with an add icon. The
        // listeners capture this bind's item and position, so rows must be rebound after any
        // change that shifts them.
        if (position < showedItems.size) {
            holder.itemView.findViewById<LinearLayout>(R.id.data_view).setBackgroundColor(ContextCompat.getColor(context, R.color.green_a))
            holder.itemView.findViewById<ImageView>(R.id.removeRowBtn).setImageResource(R.drawable.ic_remove)

            holder.itemView.findViewById<ImageView>(R.id.removeRowBtn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    removeItem(item, position)
                }
            })
        } else {
            holder.itemView.findViewById<LinearLayout>(R.id.data_view).setBackgroundColor(ContextCompat.getColor(context, R.color.white))

            holder.itemView.findViewById<ImageView>(R.id.removeRowBtn).setImageResource(R.drawable.ic_add)

            holder.itemView.findViewById<ImageView>(R.id.removeRowBtn).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    addItem(item, position)
                }
            })
        }
    }

    override fun onRowMoved(fromPosition: Int, toPosition: Int) {
        // Nothing may be dropped onto the fixed first row.
        if (toPosition == 0) {
            return
        }
        // Only the shown items (below the fixed first row) can be reordered
        if (toPosition < showedItems.size) {
            // Adjacent swaps carry the item one step at a time through both lists so they stay
            // aligned: moving from 1 to 3 swaps 1 with 2, then 2 with 3. A drop at or beyond
            // showedItems.size is ignored, keeping drags inside the shown block.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(categories, i, i + 1)
                    Collections.swap(showedItems, i, i + 1)
                }
            } else {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(categories, i, i - 1)
                    Collections.swap(showedItems, i, i - 1)
                }
            }
            notifyItemMoved(fromPosition, toPosition)
        }
    }

    override fun onRowSelected(itemViewHolder: ItemViewHolder) {

    }

    override fun onRowClear(itemViewHolder: ItemViewHolder) {

    }

    /**
     * Implemented by the host; this adapter calls only onStartDrag, from the drag handle.
     */
    interface AdapterListener {
        fun onRemoveItem(position: Int, title: String)
        fun onItemAdd(position: Int, title: String)
        fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
    }

    /**
     * Moves a shown item to the top of the hidden block. After removal the shown count drops, and
     * that new count is the index just past the shown rows. With 4 shown, removing the one at 2
     * leaves 3 shown and reinserts it at categories index 3.
     */
    private fun removeItem(position: EditSections, index: Int) {
        categories.remove(position)
        notifyItemRemoved(index)

        showedItems.remove(position)
        minimumDraggableIndex = showedItems.size

        categories.add(showedItems.size, position)
        notifyItemInserted(showedItems.size)

        hiddenItems.add(0, position)
        // Rebinding every row refreshes the captured positions, colours and buttons for the new
        // boundary.
        notifyDataSetChanged()
    }

    /**
     * Moves a hidden item to the end of the shown block. It is inserted at the old shown count
     * before showedItems grows, so both lists stay aligned. With 3 shown, a hidden item at 5 goes
     * to index 3 and the shown count becomes 4.
     */
    private fun addItem(position: EditSections, index: Int) {
        categories.remove(position)
        notifyItemRemoved(index)

        hiddenItems.remove(position)

        categories.add(showedItems.size, position)
        notifyItemInserted(index)

        showedItems.add(position)
        minimumDraggableIndex = showedItems.size
        notifyDataSetChanged()
    }

    class ItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(item: EditSections) {
            itemView.findViewById<TextView>(R.id.detail_label).text = item.category_name
        }
    }
}
