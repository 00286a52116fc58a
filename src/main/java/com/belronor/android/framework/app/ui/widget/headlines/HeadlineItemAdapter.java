package com.belronor.android.framework.app.ui.widget.headlines;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronor.android.framework.app.headlines.HeadlineItem;
import com.belronor.android.framework.app.settings.AppConfigInfo;
import com.belronor.android.weather.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes the view of a headline from the subclass's layout: title, text colour, background colour, icon, and the
 * thumbnail downloaded in the background (or the initialization for a headline without one).
 */
public abstract class HeadlineItemAdapter {

	private static final String TAG = "HeadlineItemAdapter";

	private static final ExecutorService THUMBNAIL_LOADER = Executors.newFixedThreadPool(2);

	protected final Context mContext;
	protected final HeadlineItem.HeadlinesContext mHeadlinesContext;
	private final Handler mUiHandler = new Handler(Looper.getMainLooper());

	public HeadlineItemAdapter(final Context context, final HeadlineItem.HeadlinesContext headlinesContext) {
		mContext = context;
		mHeadlinesContext = headlinesContext;
	}

	protected abstract int getLayoutId();

	protected abstract void onThumbnailDownloaded(HeadlineItem headlineItem, View view);

	public int getHeadlineItemBackgroundColor(final HeadlineItem headlineItem) {
		return headlineItem.getBackgroundColor();
	}

	protected void performAdditionalInitialization(final HeadlineItem headlineItem, final View view) {
	}

	protected void performInitializationForThumbnailAbsent(final View view) {
	}

	public View getView(final HeadlineItem headlineItem) {
		final View view = LayoutInflater.from(mContext).inflate(getLayoutId(), null);
		final TextView title = (TextView) view.findViewById(R.id.headline_item_title);
		title.setText(headlineItem.getTitle());
		title.setTextColor(headlineItem.getTextColor());
		final View content = view.findViewById(R.id.headline_content);
		if (content != null) {
			content.setBackgroundColor(getHeadlineItemBackgroundColor(headlineItem));
		}
		final ImageView icon = (ImageView) view.findViewById(R.id.headline_item_icon);
		if (icon != null && headlineItem.getIconName() != null) {
			final int iconId = mContext.getResources().getIdentifier(headlineItem.getIconName(), "drawable",
					mContext.getPackageName());
			if (iconId != 0) {
				icon.setImageResource(iconId);
			}
		}
		if (headlineItem.hasThumbnail()) {
			loadThumbnail(headlineItem, view);
		} else {
			performInitializationForThumbnailAbsent(view);
		}
		performAdditionalInitialization(headlineItem, view);
		return view;
	}

	private void loadThumbnail(final HeadlineItem headlineItem, final View view) {
		THUMBNAIL_LOADER.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final HttpURLConnection connection =
							(HttpURLConnection) new URL(headlineItem.getThumbnailUrl()).openConnection();
					final Bitmap bitmap;
					try {
						final InputStream in = connection.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						connection.disconnect();
					}
					if (bitmap != null) {
						mUiHandler.post(new Runnable() {
							@Override
							public void run() {
								((ImageView) view.findViewById(R.id.headline_item_thumbnail)).setImageBitmap(bitmap);
								onThumbnailDownloaded(headlineItem, view);
							}
						});
					}
				} catch (Exception e) {
					if (AppConfigInfo.DEBUG) {
						Log.w(TAG, "loadThumbnail :: " + headlineItem.getThumbnailUrl(), e);
					}
				}
			}
		});
	}
}
