/*
 * An autocomplete field that shows a clear icon in the right compound-drawable slot only while the
 * field is focused and not empty. Tapping the icon area clears the text and notifies the
 * ClearListener. The view registers itself as its own touch listener, focus listener and text
 * watcher. The public setters for touch and focus only store an outside listener, which is called
 * after the built-in handling.
 */
package com.calrofen.interurbanos.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.calrofen.edinburghbustimes.R;

public class ClearableAutocompleteTextView
        extends MaterialAutoCompleteTextView
        implements View.OnTouchListener, View.OnFocusChangeListener, TextChangeWatcher.TextChangeListener {

    private Drawable clearIcon;

    private ClearListener clearListener;

    private View.OnTouchListener touchListener;
    private View.OnFocusChangeListener focusListener;

    public ClearableAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A right drawable given in XML is used as the icon, otherwise ic_clear is loaded. In both
        // cases the icon gets the primary_text tint.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_clear);
        }
        clearIcon.setTint(getResources().getColor(R.color.primary_text));
        // setCompoundDrawables draws using the drawable's own bounds, so the bounds must be set
        // before the icon is shown.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

        // super is called because this class's own setters would only store the listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);

        addTextChangedListener(new TextChangeWatcher(this, this));
    }

    @Override
    public void onTextChange(EditText editText, String newText) {
        // Text changes made while unfocused, such as setText from code, never show the icon.
        if (isFocused()) {
            setClearIconVisible(!newText.isEmpty());
        }
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            setClearIconVisible(!getText().toString().isEmpty());
        } else {
            setClearIconVisible(false);
        }

        if (focusListener != null) {
            focusListener.onFocusChange(view, focused);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // The tap test runs only while the icon is shown. Example: width 400, right padding 16,
        // icon width 48 gives x > 336 as the icon area.
        if (getCompoundDrawables()[2] != null) {
            boolean tappedX = motionEvent.getX() > (getWidth()
                    - getPaddingRight()
                    - clearIcon.getIntrinsicWidth());
            if (tappedX) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // Setting the text to "" sends an empty change to onTextChange, which hides
                    // the icon while the field is focused.
                    setText("");
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                }
                // Every event in the icon area is consumed, so the outside listener never sees it,
                // and only ACTION_UP clears the text.
                return true;
            }
        }
        if (touchListener != null) {
            return touchListener.onTouch(view, motionEvent);
        } else {
            return false;
        }
    }

    /**
     * The slots are left, top, right and bottom, and only the right one is swapped.
     */
    protected void setClearIconVisible(boolean visible) {
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], visible ? clearIcon : null,
                getCompoundDrawables()[3]);
    }

    public void setListener(ClearListener listener) {
        this.clearListener = listener;
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener l) {
        this.focusListener = l;
    }

    @Override
    public void setOnTouchListener(View.OnTouchListener l) {
        this.touchListener = l;
    }

    public interface ClearListener  {
        void onClear();
    }
}
