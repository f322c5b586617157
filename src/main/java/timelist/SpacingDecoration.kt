package timelist

import androidx.recyclerview.widget.RecyclerView

/**
 * Declares no members of its own beyond the state value.
 */
class SpacingDecoration(val state: Int) : RecyclerView.ItemAnimator.ItemHolderInfo()
