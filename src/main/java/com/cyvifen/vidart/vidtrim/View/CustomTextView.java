package com.cyvifen.vidart.vidtrim.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view; layouts use it in place of TextView.
 */
public class CustomTextView extends AppCompatTextView {
    /**
     * Adds no behaviour; both constructors pass straight through.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
