/*
 * Lets list items be dragged up or down but never swiped, passing each step of a drag to the
 * listener as adapter positions and, once a drag that moved something settles, sending one finish
 * call.
 */
package favorites

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

class FavoriteSwipeCallback(private var listener: SwipeListener?) : ItemTouchHelper.Callback() {

    /**
     * Set on any move and cleared at idle, so picking up an item and dropping it in place sends no
     * finish call.
     */
    private var moved = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Vertical drag only, no swipe
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        moved = true
        listener?.onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Back to idle after items were moved
        if (actionState == ItemTouchHelper.ACTION_STATE_IDLE && moved) {
            moved = false
            listener?.onDragFinished()
        }
    }

    interface SwipeListener {
        fun onItemMoved(fromPosition: Int, toPosition: Int)
        fun onDragFinished()
    }

}
