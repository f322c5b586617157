/*
 * Replaces RecyclerView's default animations for the time list's rows. When a TimelistViewHolder
 * changes with an Int payload, recordPreLayoutInformation wraps that payload in a
 * SpacingDecoration. animateChange later reads its state and restyles the same holder's progress
 * bar and message text in place, instead of crossfading two holders. Removals and additions of the
 * three known row holder types fade the row's alpha and report through a listener that resets the
 * view. Every other holder gets the DefaultItemAnimator behaviour.
 */
package app.timelist.adapter

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.RecyclerView

import animation.Fades
import com.calrofen.edinburghbustimes.R
import timelist.SpacingDecoration
import timelist.TimelistMessage
import timelist.TimelistViewHolder
import transport.style.TransportStyle

/**
 * The style supplies the provider label inserted into the provider error message.
 */
class TimelineItemAnimator(
  private val context: Context,
  private val style: TransportStyle
) : DefaultItemAnimator() {

  /**
   * Pixel margin that the LOADING state puts back above and below the progress bar after the
   * shrinking animation. It is read from resources once, when the animator is built.
   */
  private var progressMargin = context.resources.getDimensionPixelSize(R.dimen.timelist_progress_margin)

  /**
   * This relies on canReuseUpdatedViewHolder returning true: RecyclerView then passes the same
   * holder as old and new, so edits to oldHolder's views are what the user sees. No state branch
   * runs unless recordPreLayoutInformation created the SpacingDecoration.
   */
  override fun animateChange(
    oldHolder: RecyclerView.ViewHolder,
    newHolder: RecyclerView.ViewHolder,
    preLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo,
    postLayoutInfo: RecyclerView.ItemAnimator.ItemHolderInfo
  ): Boolean {
    if (oldHolder is TimelistViewHolder) {
      if (preLayoutInfo is SpacingDecoration) {
        when (preLayoutInfo.state) {
          // real times are taking longer than expected
          TimelistMessage.LOADING_BETTER_LOCATION -> {
            with(oldHolder.itemView) {
              // Scale factor for the margins, going from full size down to a fifth over 500 ms.
              val animator = ValueAnimator.ofFloat(1F, 0.2F)
              val layoutParams = findViewById<ProgressBar>(R.id.progressBar).layoutParams as LinearLayout.LayoutParams
              // Starts from the bar's current top margin, and that value drives both margins; with
              // a top margin of 40 px, each margin goes from 40 to 8 px.
              val lastMargin = layoutParams.topMargin
              animator.duration = 500L
              animator.addUpdateListener {
                animator -> applyProgressAnimation(this, lastMargin, animator)
              }
              Fades.fadeTo(oldHolder.itemView.findViewById<ProgressBar>(R.id.progressBar), 0.5F)
              animator.start()
              val messageText = findViewById<TextView>(R.id.messageText)
              messageText.text = messageText.context.getString(R.string.label_real_times_delaying)
              Fades.fadeIn(findViewById<TextView>(R.id.messageText))
            }
          }

          // back to the plain loading state
          TimelistMessage.LOADING -> {
            // Undoes the other states: margins and scale go back to their defaults, the bar is
            // shown again, any icon is cleared and the message is hidden.
            with(oldHolder.itemView) {
              val layoutParams = findViewById<ProgressBar>(R.id.progressBar).layoutParams as LinearLayout.LayoutParams
              layoutParams.topMargin = progressMargin
              layoutParams.bottomMargin = progressMargin
              findViewById<ProgressBar>(R.id.progressBar).layoutParams = layoutParams

              findViewById<ProgressBar>(R.id.progressBar).scaleX = 1F
              findViewById<ProgressBar>(R.id.progressBar).scaleY = 1F

              findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
              // Clears the top icon that the error states place on the message text.
              findViewById<TextView>(R.id.messageText)
                  .setCompoundDrawables(null, null, null, null)
              findViewById<TextView>(R.id.messageText).visibility = View.GONE
            }
          }

          // the real times provider failed
          2 -> {
            with(oldHolder.itemView) {
              findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
              // The provider's name comes from the style and is inserted into the error string; an
              // icon above the text marks the error.
              findViewById<TextView>(R.id.messageText).text = context.getString(R.string.error_real_times_provider, context.getString(style.getProviderLabel()))
              Fades.fadeIn(findViewById<TextView>(R.id.messageText))
              val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_provider_error, null)
              findViewById<TextView>(R.id.messageText).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }
          }

          // no real times available
          TimelistMessage.NO_REALTIMES_AVAILABLE -> {
            with(oldHolder.itemView) {
              findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
              findViewById<TextView>(R.id.messageText).visibility = View.GONE
              findViewById<TextView>(R.id.messageText).text = context.getString(R.string.no_real_times_available)
              Fades.fadeIn(findViewById<TextView>(R.id.messageText))
              // Each error state puts its own icon above the message with intrinsic bounds; the
              // LOADING state removes it.
              val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_no_times, null)
              findViewById<TextView>(R.id.messageText).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }
          }

          // no network connection
          TimelistMessage.NO_CONNECTION -> {
            with(oldHolder.itemView) {
              findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
              findViewById<TextView>(R.id.messageText).text = context.getString(R.string.error_network)
              Fades.fadeIn(findViewById<TextView>(R.id.messageText))
              val drawable = ResourcesCompat.getDrawable(context.resources, R.drawable.ic_no_network, null)
              findViewById<TextView>(R.id.messageText).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null)
            }
          }
        }
      }
      // A non-matching state still returns true, so the default change animation never runs for
      // these holders. The views are edited in place, so the holder is handed back at once.
      dispatchChangeFinished(oldHolder, true)
      return true
    } else {
      return super.animateChange(oldHolder, newHolder, preLayoutInfo, postLayoutInfo)
    }
  }

  /**
   * The progressMargin parameter hides the field of the same name and holds the margin captured
   * when the animation began. Each frame multiplies it by the animated value and truncates to Int
   * (for example, 40 × 0.5 gives 20 px). The layout params are then reassigned so the new margins
   * take effect.
   */
  private fun applyProgressAnimation(
      view: View,
      progressMargin: Int,
      animator: ValueAnimator
  ) {
    val layoutParams = view.findViewById<ProgressBar>(R.id.progressBar).layoutParams as LinearLayout.LayoutParams
    layoutParams.topMargin = (progressMargin * animator.animatedValue as Float).toInt()
    layoutParams.bottomMargin = (progressMargin * animator.animatedValue as Float).toInt()
    view.findViewById<ProgressBar>(R.id.progressBar).layoutParams = layoutParams
  }

  /**
   * Returning true for every holder makes RecyclerView keep one holder through a change, which
   * animateChange depends on.
   */
  override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder): Boolean {
    return true
  }

  override fun canReuseUpdatedViewHolder(viewHolder: RecyclerView.ViewHolder, payloads: MutableList<Any>): Boolean {
    return true
  }

  /**
   * Only an exact FLAG_CHANGED matches, not combined flags. The first Int payload wins, for
   * example a TimelistMessage state sent with notifyItemChanged, and later payloads are ignored.
   * Any other case records the default holder info.
   */
  override fun recordPreLayoutInformation(
    state: RecyclerView.State,
    viewHolder: RecyclerView.ViewHolder,
    changeFlags: Int,
    payloads: MutableList<Any>
  ): RecyclerView.ItemAnimator.ItemHolderInfo {
    if (viewHolder is TimelistViewHolder && changeFlags == FLAG_CHANGED) {
      for (payload in payloads) {
        if (payload is Int) {
          return SpacingDecoration(payload)
        }
      }
    }
    return super.recordPreLayoutInformation(state, viewHolder, changeFlags, payloads)
  }

  /**
   * Fades the row to transparent over removeDuration and reports the removal through onFadeEnd,
   * which restores alpha so a recycled view is not left invisible.
   */
  override fun animateRemove(holder: RecyclerView.ViewHolder?): Boolean {
    return if (holder is ServiceTimesViewHolder || holder is TimelistViewHolder || holder is TimeScheduleViewHolder) {
      holder.itemView.animate().setDuration(removeDuration).alpha(0F)
        .setListener(onFadeEnd(holder) { dispatchRemoveFinished(it) }).start()
      true
    } else {
      super.animateRemove(holder)
    }
  }

  /**
   * Animates alpha up to 1 and reports through dispatchAddFinished once the fade ends; other
   * holder types use the default add animation.
   */
  override fun animateAdd(holder: RecyclerView.ViewHolder?): Boolean {
    return if (holder is TimelistViewHolder || holder is ServiceTimesViewHolder || holder is TimeScheduleViewHolder) {
      holder.itemView.animate().setDuration(removeDuration).alpha(1F)
        .setListener(onFadeEnd(holder) { dispatchAddFinished(it) }).start()
      true
    } else {
      super.animateAdd(holder)
    }
  }

  /**
   * Hands the holder back when its fade ends or is cancelled, opaque again for its next use.
   */
  private fun onFadeEnd(holder: RecyclerView.ViewHolder, dispatch: (RecyclerView.ViewHolder) -> Unit) =
    object : AnimatorListenerAdapter() {
      override fun onAnimationEnd(animation: Animator) {
        // The listener stays on the view's ViewPropertyAnimator after this run, so it is cleared
        // before dispatching; otherwise a later animate() on the recycled view would run this
        // dispatch again.
        holder.itemView.animate().setListener(null)
        holder.itemView.alpha = 1F
        dispatch(holder)
      }
    }

}
