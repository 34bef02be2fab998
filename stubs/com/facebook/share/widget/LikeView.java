package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** Stand-in for the Facebook SDK's like view: a plain "Like" button; nothing is liked. */
public class LikeView extends Button {

    public enum ObjectType { PAGE }

    public enum Style { STANDARD }

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Like");
    }

    public void setObjectIdAndType(String objectId, ObjectType objectType) {
    }

    public void setLikeViewStyle(Style style) {
    }

    public void setForegroundColor(int color) {
        setTextColor(color);
    }
}
