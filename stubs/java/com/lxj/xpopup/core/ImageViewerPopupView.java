// Stand-in for XPopup's com.lxj.xpopup.core.ImageViewerPopupView: one image over a dark backdrop,
// loaded by the given XPopupImageLoader; a tap closes it.
package com.lxj.xpopup.core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.interfaces.XPopupImageLoader;

public class ImageViewerPopupView extends BasePopupView {
    private final ImageView imageView;
    private Object url;
    private XPopupImageLoader imageLoader;

    public ImageViewerPopupView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(v -> dismiss());
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public ImageViewerPopupView setSingleSrcView(ImageView srcView, Object url) {
        this.url = url;
        if (srcView != null) {
            imageView.setImageDrawable(srcView.getDrawable());
        }
        return this;
    }

    public ImageViewerPopupView setXPopupImageLoader(XPopupImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    @Override
    protected View getPopupContentView() {
        return imageView;
    }

    @Override
    protected void initPopupContent() {
        if (imageLoader != null && url != null) {
            // Position is always 0 since one image is shown; XPopup's viewer also supports paging,
            // zoom and drag-to-dismiss, absent here.
            imageLoader.loadImage(0, url, imageView);
        }
    }
}
