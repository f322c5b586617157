/*
 * Puts the same spacing on all four sides of every item, so two neighbours end up 2×spacing apart,
 * for example 16 px when spacing is 8.
 */
package app.servicemap

import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

internal class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = spacing
        outRect.right = spacing
        outRect.bottom = spacing
        outRect.top = spacing
    }
}
