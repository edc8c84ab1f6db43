/*
 * A LinearLayout that inflates view_tintable_button into itself and applies one colour to both its
 * icon and its label. The constructor reads the colour from the tintColor attribute and inflates
 * the children. onFinishInflate then finds the icon and text views and tints them. setIcon and
 * setText work only after onFinishInflate has assigned those views.
 */
package com.solviza.dev.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.solviza.dev.R;

/*
 * XML layout-based button with tintable text and icon.
 */

public class TintableButton extends LinearLayout {

    /**
     * Single tint shared by the icon's colour filter and the text colour; it is read only at
     * construction.
     */
    @ColorInt
    private int mColor;

    private ImageView mImageView;
    private TextView mTextView;


    public TintableButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TintableButton);
        // When the attribute is absent, the platform's primary_text_dark colour is used.
        mColor = typedArray.getColor(R.styleable.TintableButton_tintColor, ContextCompat.getColor(context, android.R.color.primary_text_dark));
        // The TypedArray is recycled as soon as the colour is read, since nothing else is taken
        // from it.
        typedArray.recycle();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing `this` as root attaches the layout's views directly as children of this button.
        inflater.inflate(R.layout.view_tintable_button, this);
    }


    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The inflated layout must contain views with android.R.id.icon and android.R.id.text1, or
        // the tint calls below hit null.
        mImageView = findViewById(android.R.id.icon);
        mTextView  = findViewById(android.R.id.text1);

        mImageView.setColorFilter(mColor);
        mTextView.setTextColor(mColor);
    }


    /**
     * Set icon of button
     */
    public void setIcon(@DrawableRes int resId) {
        // Calling this before onFinishInflate fails, because mImageView is still null.
        mImageView.setImageResource(resId);
    }


    /**
     * Set button's text
     */
    public void setText(@StringRes int resId) {
        // Resolves the string through the view's context before setting it, replacing the current
        // label.
        mTextView.setText(getContext().getString(resId));
    }
}
