package com.ralrelix.internal.experience.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralrelix.experience.internal.protocol.InternalImage;
import com.ralrelix.internal.experience.view.widget.GalleryView;

/**
 * This class provides data to the gallery view when this class is set as the adapter for the gallery view
 *
 * The pertinent data is represented in a {@code List} of images. One item in the list
 * will represent a single item in the gallery.
 *
 */
public final class ExperienceGalleryAdapter extends ArrayAdapter<InternalImage> {

	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions displayOptions;

	/**
	 * Constructor
	 *
	 * @param context The context used to create the item views
	 */
	public ExperienceGalleryAdapter(Context context) {
		super(context, 0);

		this.context = context;
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		ImageLoader.getInstance().init(config);
		imageLoader = ImageLoader.getInstance();
		displayOptions = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.considerExifParams(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.widget.ArrayAdapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup container) {
		GalleryViewHolder holder;
		if (convertView == null) {
			holder = new GalleryViewHolder();
			holder.galleryView = new GalleryView(context);
			holder.galleryView.setLayoutParams(new Gallery.LayoutParams(
					Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			holder.galleryView.configure();

			holder.imageView = new ImageView(context);
			holder.imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT,
					Gallery.LayoutParams.MATCH_PARENT));
			holder.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			holder.imageView.setPadding(5, 5, 5, 5);
			RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

			holder.textView = new TextView(context);
            holder.textView.setGravity(Gravity.CENTER);
			holder.textView.setPadding(5, 5, 5, 5);
			holder.textView.setBackgroundColor(0x99C0C0C0);
			holder.textView.setMaxLines(5);
			holder.textView.setEllipsize(TextUtils.TruncateAt.END);
			holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
			holder.textView.setLayoutParams(relativeLayoutParams);
			holder.container = new RelativeLayout(context);
			holder.container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
			holder.container.addView(holder.textView);
			holder.galleryView.addView(holder.imageView);
			holder.galleryView.addView(holder.container);
			convertView = holder.galleryView;
			convertView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) convertView.getTag();
			holder.imageView = (ImageView) holder.galleryView.getChildAt(0);
			RelativeLayout captionLayout = (RelativeLayout) holder.galleryView.getChildAt(1);
			holder.textView = (TextView)captionLayout.getChildAt(0);
		}

		imageLoader.displayImage(getItem(position).getUrl(), holder.imageView, displayOptions);
		holder.textView.setText(getItem(position).getCaption());

        if(getItem(position).getCaption().isEmpty()) {
            holder.textView.setVisibility(View.GONE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
        }

		return convertView;
	}
}
