/*
 * A compound view for picking a stop: the user either taps a suggestion in a cursor-backed
 * autocomplete field or types a name that matches the only remaining suggestion, and the input is
 * then swapped for a card showing the stop's name, icon and services. selectedStop is the shared
 * state: an edit clears it, a suggestion click or an exact match sets it, and a focus loss with a
 * stop set shows the card and calls onStopSelectedListener. Tapping the card brings back the input
 * with the keyboard. Only the stop's code and style go into the saved state, and on restore the
 * stop is looked up again through StopDao.
 */
package com.calrofen.interurbanos.presentation.stopinput.view

import android.content.Context
import android.database.CrossProcessCursorWrapper
import android.os.Build
import android.os.Parcel
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.AutoCompleteTextView
import android.widget.CursorAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import com.calrofen.edinburghbustimes.R
import com.calrofen.interurbanos.data.model.Stop
import com.calrofen.interurbanos.view.ClearableAutocompleteTextView
import com.calrofen.interurbanos.view.ServicesFlowLayout
import database.StopDao
import transport.style.StyleRegistry
import app.util.KeyboardUtils
import java.text.Collator

class StopInputView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Cleared before every text change, so a value here always comes from a choice made after the
     * last edit.
     */
    var selectedStop: Stop? = null
    var onStopSelectedListener: ((Stop) -> Unit)? = null
    /**
     * Used only to look the stop up again when state is restored.
     */
    private val stopRepository = StopDao(context.contentResolver)

    /**
     * Does nothing when no stop is selected, and otherwise fills the card from that stop.
     */
    private fun bindStop() {
        // Update content
        selectedStop?.let {
            val style = StyleRegistry().getStyle(it.style)
            findViewById<TextView>(R.id.stopName).text = it.name
            // Update icon
            findViewById<ImageView>(R.id.stopIcon).setImageResource(style.iconRes)
            // Remove existing lines
            val lineContainer = findViewById<ServicesFlowLayout>(R.id.stopServices)
            // The service list is rebuilt from scratch on each bind so repeated binds don't stack
            // duplicate entries.
            lineContainer.removeAllViews()
            lineContainer.visibility = View.VISIBLE
            lineContainer.setServiceTextRightMargin(16)
            lineContainer.setServiceTextBottomMargin(16)

            val serviceTextWidth =
                    context.resources.getDimensionPixelSize(R.dimen.timelist_stop_list_service_text_width)

            lineContainer.setMinWidth(serviceTextWidth)

            // Add actual lines
            lineContainer.addServices(style, it.lines, 4)
        }
    }

    init {
        setupListeners()
    }

    private fun setupListeners() {
        // Must run before any findViewById below, because every child view comes from this layout
        // and init calls this method first.
        FrameLayout.inflate(context, R.layout.view_stop_input, this)
        //To show again the text input when clicking on the stop card
        findViewById<View>(R.id.stopCard).setOnClickListener {
            findViewById<View>(R.id.stopCard).visibility = GONE
            findViewById<View>(R.id.stopInputLayout).visibility = VISIBLE
            findViewById<ClearableAutocompleteTextView>(R.id.stopInput).requestFocus()
            resetTextColor()
            // Puts the cursor at the end of the current text.
            findViewById<ClearableAutocompleteTextView>(R.id.stopInput).setSelection(
                    findViewById<ClearableAutocompleteTextView>(R.id.stopInput).text
                            .toString().length
            )
            KeyboardUtils.showKeyboard(
                    context,
                    findViewById<ClearableAutocompleteTextView>(R.id.stopInput)
            )
        }

        // To show the stop card when we input text and stop it is completed correctly.
        findViewById<ClearableAutocompleteTextView>(R.id.stopInput).setOnEditorActionListener { v, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                resolveTypedStop(v)
            }
            // Returning true consumes every editor action, not just DONE.
            true
        }

        findViewById<ClearableAutocompleteTextView>(R.id.stopInput).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // setText in setStop also fires this, which is why setStop assigns selectedStop
                // after setting the text.
                resetTextColor()
                selectedStop = null
            }

            override fun afterTextChanged(s: Editable?) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })

        findViewById<ClearableAutocompleteTextView>(R.id.stopInput).setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                resetTextColor()
                findViewById<ClearableAutocompleteTextView>(R.id.stopInput).setSelection(
                        findViewById<ClearableAutocompleteTextView>(R.id.stopInput).text
                                .toString().length
                )
            } else {
                //When select from suggestions show the stop card.
                if (selectedStop != null) {
                    // This branch is reached after a suggestion click, because that handler sets
                    // the stop and then clears focus.
                    showStopCard()
                    notifyStopSelected()
                } else {
                    // With no chosen stop, focus loss falls back to matching the typed text.
                    resolveTypedStop(v)
                }
            }
        }

        findViewById<ClearableAutocompleteTextView>(R.id.stopInput).setOnItemClickListener { parent, _, position, _ ->
            //When a stop suggestion is clicked, take its stop and clear the input focus.
            val cursor = (parent.getItemAtPosition(position) as CrossProcessCursorWrapper).wrappedCursor
            val stop = StopDao.fromCursor(cursor)
            selectedStop = stop
            // Clearing focus hands over to the focus listener, which shows the card and notifies.
            findViewById<AutoCompleteTextView>(R.id.stopInput)?.clearFocus()
        }
    }

    private fun resolveTypedStop(textView: View) {
        val ctv = textView as ClearableAutocompleteTextView
        // Matches only when exactly one suggestion is left, while zero or several suggestions
        // leave the input open and selectedStop null.
        if (ctv.adapter != null && ctv.adapter.count == 1) {
            //When we only have a suggestion in the adapter.We compare the input text and if they are equals.We show the stop card.
            //But before we use the Collator to ignore case and accents.
            val cursor = (ctv.adapter.getItem(0) as CrossProcessCursorWrapper).wrappedCursor
            val stop = StopDao.fromCursor(cursor)
            val collator = Collator.getInstance()
            //To ignore case and accents.
            collator.strength = Collator.PRIMARY
            // At PRIMARY strength, for example, "plaza" and "Plaza" compare as 0, so the stop is
            // accepted despite the difference in case.
            if (collator.compare(ctv.text.toString(), stop.name) == 0) {
                selectedStop = stop
                showStopCard()
                notifyStopSelected()
            }
        }
    }

    /**
     * Binds the card before calling the listener, and does nothing when no stop is selected.
     */
    private fun notifyStopSelected() {
        val stop = selectedStop
        if (stop != null) {
            bindStop()
            onStopSelectedListener?.invoke(stop)
        }
    }

    private fun showStopCard() {
        findViewById<View>(R.id.stopCard).visibility = VISIBLE
        // INVISIBLE keeps the input's layout space, unlike the GONE used when the card is tapped.
        findViewById<View>(R.id.stopInputLayout).visibility = INVISIBLE
    }

    /**
     * Returns requestFocus's result, so the caller learns whether the field actually took focus.
     */
    fun focusInput(): Boolean {
        //We hide the stop card.
        findViewById<View>(R.id.stopCard).visibility = GONE
        //Show the text input
        findViewById<View>(R.id.stopInputLayout).visibility = VISIBLE

        //Request focus and return the requestFocus result.
        return findViewById<ClearableAutocompleteTextView>(R.id.stopInput).requestFocus()
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        val ss = state as SavedState
        super.onRestoreInstanceState(ss.superState)
        // With no saved code, only the superclass state is restored and the input stays as laid
        // out.
        if (ss.stopCode != null) {
            // The saved style is passed back together with the code to find the same stop.
            val stop: Stop = stopRepository.findStop(ss.stopCode, ss.stopStyle)
            setStop(stop)
            showStopCard()
        }
    }

    override fun onSaveInstanceState(): Parcelable {
        val superState = super.onSaveInstanceState()!!
        val ss = SavedState(superState)
        // When no stop is selected, stopCode stays null and stopStyle 0, so restore skips the
        // lookup.
        selectedStop?.let {
            ss.stopCode = it.code
            ss.stopStyle = it.style
        }
        return ss
    }

    fun setStop(stop: Stop) {
        val autoCompleteTextView =
                findViewById<ClearableAutocompleteTextView>(R.id.stopInput)
        autoCompleteTextView.setText(stop.name)
        selectedStop = stop
        bindStop()
        showStopCard()
    }

    private fun resetTextColor() {
        val autoCompleteTextView =
                findViewById<ClearableAutocompleteTextView>(R.id.stopInput)
        autoCompleteTextView.setTextColor(resources.getColor(R.color.primary_text))
    }

    companion object {
        /**
         * Fields are written as a string followed by an int, and both reading constructors must
         * read them back in that same order.
         */
        class SavedState : View.BaseSavedState {
            var stopCode: String? = null
            var stopStyle = 0

            constructor(superState: Parcelable) : super(superState)
            constructor(parcel: Parcel, loader: ClassLoader?) : super(parcel, loader) {
                stopCode = parcel.readString()
                stopStyle = parcel.readInt()
            }

            constructor(parcel: Parcel) : super(parcel) {
                stopCode = parcel.readString()
                stopStyle = parcel.readInt()
            }

            override fun writeToParcel(out: Parcel, flags: Int) {
                super.writeToParcel(out, flags)
                out.writeString(stopCode)
                out.writeInt(stopStyle)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.ClassLoaderCreator<SavedState> = object : Parcelable.ClassLoaderCreator<SavedState> {
                    override fun createFromParcel(parcel: Parcel, loader: ClassLoader?): SavedState {
                        // The ClassLoader constructor is used only on API 24 and newer, and older
                        // versions use the plain Parcel constructor.
                        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            SavedState(parcel, loader)
                        } else {
                            SavedState(parcel)
                        }
                    }

                    override fun createFromParcel(`in`: Parcel): SavedState {
                        // Without a loader, a null loader is passed to the loader-based
                        // constructor.
                        return SavedState(`in`, null)
                    }

                    override fun newArray(size: Int): Array<SavedState?> {
                        return arrayOfNulls(size)
                    }
                }
            }
        }
    }

    /**
     * Saves only this view's own state and not its children's, so the field's text is not restored
     * on its own, and setStop puts the stop name back instead.
     */
    override fun dispatchSaveInstanceState(container: SparseArray<Parcelable>) {
        dispatchFreezeSelfOnly(container)
    }

    override fun dispatchRestoreInstanceState(container: SparseArray<Parcelable>) {
        dispatchThawSelfOnly(container)
    }

    /**
     * The adapter's items must be cursors that the item-click and single-match code can unwrap and
     * read as stops.
     */
    fun setAdapter(adapter: CursorAdapter) {
        val suggestionsView = findViewById<ClearableAutocompleteTextView>(R.id.stopInput)
        suggestionsView.setAdapter(adapter)
    }

    /**
     * The hint is set on the TextInputLayout and not on the inner text field.
     */
    fun setHint(hintRes: Int) {
        findViewById<TextInputLayout>(R.id.stopInputLayout)
                .setHint(hintRes)
    }
}
