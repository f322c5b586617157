package timelist

import androidx.recyclerview.widget.RecyclerView

/**
 * Declares no members of its own beyond the spacing value.
 */
class SpacingDecoration(val spacing: Int) : RecyclerView.ItemAnimator.ItemHolderInfo()
