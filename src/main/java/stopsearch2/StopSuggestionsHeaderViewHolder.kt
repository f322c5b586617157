/*
 * Holds a header row's view; the header is bound in StopSearchAdapter.
 */
package stopsearch2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class StopSuggestionsHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
