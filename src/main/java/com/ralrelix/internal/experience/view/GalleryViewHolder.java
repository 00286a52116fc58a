package com.ralrelix.internal.experience.view;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrelix.internal.experience.view.widget.GalleryView;

/**
 * The holder class, keeps the views of one item of the gallery.
 *
 */
public final class GalleryViewHolder {

	/**
	 * The imageview for our gallery view
	 */
	ImageView imageView;

	/**
	 * The textview for the caption
	 */
	TextView textView;

	/**
	 * The view of the gallery item
	 */
	GalleryView galleryView;

	/**
	 * The layout holding the caption
	 */
	RelativeLayout container;
}
