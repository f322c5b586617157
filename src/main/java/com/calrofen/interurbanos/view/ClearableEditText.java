/*
 * An EditText that shows a clear icon on its right edge while it is focused and holds text.
 * Tapping that edge empties the field and notifies the ClearListener. The view acts as its own
 * touch listener, focus listener and text watcher. setOnTouchListener and setOnFocusChangeListener
 * only store the caller's listener, which is called after the clear logic.
 */
package com.calrofen.interurbanos.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.calrofen.edinburghbustimes.R;

public class ClearableEditText
        extends EditText
        implements View.OnTouchListener, View.OnFocusChangeListener, TextChangeWatcher.TextChangeListener {

    private Drawable clearIcon;

    private ClearListener clearListener;

    private View.OnTouchListener touchListener;
    private View.OnFocusChangeListener focusListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // A right drawable from XML is kept as the icon, and ic_clear is the fallback. Either way
        // the icon is tinted with primary_text.
        clearIcon = getCompoundDrawables()[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.ic_clear);
        }
        clearIcon.setTint(getResources().getColor(R.color.primary_text));
        // Bounds are required because setCompoundDrawables uses them as given.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);

        // Calls go to super so that the view itself receives touch and focus events. This class's
        // setters would only store the listener.
        super.setOnTouchListener(this);
        super.setOnFocusChangeListener(this);

        addTextChangedListener(new TextChangeWatcher(this, this));
    }

    @Override
    public void onTextChange(EditText editText, String newText) {
        // The icon follows the text only while focused. Text set on an unfocused field leaves it
        // hidden until focus arrives.
        if (isFocused()) {
            setClearIconVisible(!newText.isEmpty());
        }
    }

    @Override
    public void onFocusChange(View view, boolean focused) {
        if (focused) {
            // Gaining focus shows the icon if text is already present. Losing focus always hides
            // it.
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
        // Taps are tested only while the icon is showing. Example: width 320, right padding 8,
        // icon width 24 makes x > 288 the clear area.
        if (getCompoundDrawables()[2] != null) {
            boolean tappedX = motionEvent.getX() > (getWidth()
                    - getPaddingRight()
                    - clearIcon.getIntrinsicWidth());
            if (tappedX) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    // The empty text reaches onTextChange, which hides the icon if the field is
                    // focused.
                    setText("");
                    if (clearListener != null) {
                        clearListener.onClear();
                    }
                }
                // Down, move and up events in the clear area are all consumed and never reach the
                // outside listener. Only the up event clears the text.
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
     * Keeps the left, top and bottom drawables and replaces only the right one.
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
