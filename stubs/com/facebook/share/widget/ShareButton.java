package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.ShareLinkContent;

/** Stand-in for the Facebook SDK's share button: a plain button; nothing is shared. */
public class ShareButton extends Button {

    public ShareButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("Share");
        setBackgroundColor(0xFF3B5998);
        setTextColor(0xFFFFFFFF);
    }

    public void setShareContent(ShareLinkContent shareContent) {
    }
}
