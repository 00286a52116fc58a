package com.ralrelix.internal.experience.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * One cell of the experience gallery: the image with its caption layer on top.
 */
public final class GalleryView extends FrameLayout {

	public GalleryView(final Context context) {
		super(context);
	}

	public void configure() {
		setBackgroundColor(Color.BLACK);
	}
}
