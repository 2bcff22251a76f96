/*
 * An AppCompat edit text that takes its typeface from the font attribute of the CustomTextView
 * styleable. Construction stores the context, then init reads the attribute. When the attribute is
 * present, init loads the medium asset font if the value equals fnt_bold ignoring case, and the
 * book font otherwise.
 */
package com.elnovan.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.elnovan.R;

public class CustomEditTextView extends AppCompatEditText {
    private String mFontName;
    private Context mContext;

    public CustomEditTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomTextView);

            // If the attribute is absent this is null and the typeface is left unchanged.
            mFontName = typedArray.getString(R.styleable.CustomTextView_font);

            if (null != mFontName)
                setFontAccordingToAttrs();

            // The TypedArray is recycled whether or not a font was applied, and only after the
            // string has been read from it.
            typedArray.recycle();
        }
    }

    private void setFontAccordingToAttrs() {
        // Any value other than the bold string, including an unknown one such as "light", falls
        // through to the book font.
        if (mFontName.equalsIgnoreCase(getResources().getString(R.string.fnt_bold)))
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/gotham_medium.otf"));
        else
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/gotham_book.otf"));
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public CustomEditTextView(Context context) {
        super(context);
        mContext = context;
        init(null);
    }
}
