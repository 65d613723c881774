package com.beldanix.bastatus.bastatus.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * An AutoCompleteTextView that lets every suggestion of its adapter through: the screens fill the
 * adapter with the table's matches, which contain the typed text anywhere in the name, where the
 * default filter would keep only names that start with it.
 */
public class CustomAutoCompleteTextView extends AutoCompleteTextView {

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void performFiltering(CharSequence text, int keyCode) {
        // An empty constraint makes the adapter's filter keep every item.
        super.performFiltering("", keyCode);
    }
}
