/*
 * A text view whose typeface comes from the font attribute of the CustomTextView styleable, with
 * three choices instead of two. Each constructor saves the context and calls init. When the
 * attribute is present, init maps it case-insensitively to the medium, italic or book asset font.
 */
package com.elnovan.customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.elnovan.R;

public class CustomTextView extends AppCompatTextView {

    private String mFontName;
    private Context mContext;

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                    R.styleable.CustomTextView);

            // If the attribute is absent this is null and the default typeface stays.
            mFontName = typedArray.getString(R.styleable.CustomTextView_font);

            if (null != mFontName)
                setFontAccordingToAttrs();

            typedArray.recycle();
        }
    }

    private void setFontAccordingToAttrs() {

        // Bold is tested before italic, so a value matching both string resources would get the
        // medium font. A value matching neither gets the book font.
        if (mFontName.equalsIgnoreCase(getResources().getString(R.string.fnt_bold)))
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/gotham_medium.otf"));
        else if (mFontName.equalsIgnoreCase(getResources().getString(R.string.fnt_italic)))
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/gotham_italic.otf"));
        else
            setTypeface(Typeface.createFromAsset(mContext.getAssets(), "fonts/gotham_book.otf"));
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init(attrs);
    }

    public CustomTextView(Context context) {
        super(context);
        mContext = context;
        // A null AttributeSet skips the lookup entirely, so instances created in code keep the
        // default typeface.
        init(null);
    }
}
