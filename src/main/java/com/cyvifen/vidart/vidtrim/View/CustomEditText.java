package com.cyvifen.vidart.vidtrim.View;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's edit text; layouts use it in place of EditText.
 */
public class CustomEditText extends AppCompatEditText {
    /**
     * Adds no behaviour; both constructors pass straight through.
     */
    public CustomEditText(Context context) {
        super(context);
    }

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
