/*
 * Adapts TextWatcher to a single callback that receives the watched EditText and its new text as a
 * String. The before and after hooks do nothing.
 */
package com.calrofen.interurbanos.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class TextChangeWatcher implements TextWatcher {

    private final EditText editText;
    private final TextChangeListener listener;

    public TextChangeWatcher(EditText editText, TextChangeListener listener) {

        this.editText = editText;
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // charSequence holds the whole current text, not only the changed span, so listeners can
        // check for emptiness directly.
        listener.onTextChange(editText, charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public interface TextChangeListener  {
        void onTextChange(EditText view, String text);
    }
}
