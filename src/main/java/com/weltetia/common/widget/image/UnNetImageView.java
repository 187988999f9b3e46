/*
 * An AppCompatImageView whose setImage picks the loader from its argument: a resource id, or a
 * string that clears the image, is parsed as a Uri, or is decoded as a file.
 */
package com.weltetia.common.widget.image;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 图片控件：加载资源、本地文件路径或 content/file Uri
 */
public class UnNetImageView extends AppCompatImageView {

    public UnNetImageView(Context context) {
        super(context);
    }

    public UnNetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImage(int resId) {
        setImageResource(resId);
    }

    public void setImage(String path) {
        if (path == null) {
            setImageDrawable(null);
        } else if (path.contains("://")) {
            setImageURI(Uri.parse(path));
        } else {
            setImageBitmap(BitmapFactory.decodeFile(path));
        }
    }
}
