/*
 * Builds one detail page from its path, title and caption arguments, then takes the photo from
 * ImageCache or starts an ImageLoadTask for it. The caption state is kept in a field so it can be
 * applied whenever the page view exists. Only path, title and caption live in the arguments, while
 * newInstance sets the cache and the caption state as fields. A page that the system rebuilds
 * therefore gets the shared cache and hidden captions until setCaptionVisible is called.
 */
package com.mivorio.dev678369.app786275;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the detail screen: the photo, with its title and caption shown or hidden. A
 * long-press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
	private static final String ARG_PATH = "path";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";

	private ImageCache imageCache;
	private boolean captionVisible;
	private View captionArea;

	public static PhotoViewerFragment newInstance(final String path, final String title, final String caption,
			final boolean captionsVisible, final ImageCache imageCache) {
		final PhotoViewerFragment fragment = new PhotoViewerFragment();
		final Bundle args = new Bundle();
		args.putString(ARG_PATH, path);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		fragment.setArguments(args);
		fragment.captionVisible = captionsVisible;
		fragment.imageCache = imageCache;
		return fragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A page that the pager restores after recreation is not handed a cache.
		if (imageCache == null) {
			imageCache = ImageCache.getInstance(getActivity());
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
			final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		final String path = getArguments().getString(ARG_PATH);
		((TextView) view.findViewById(R.id.title)).setText(getArguments().getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(getArguments().getString(ARG_CAPTION));
		captionArea = view.findViewById(R.id.caption_area);
		// Applies the stored state without animation, since the page is only now being built.
		setCaptionVisible(captionVisible, false);

		final ImageView photo = view.findViewById(R.id.photo);
		registerForContextMenu(photo);
		// Tagged before the lookup, so the load task's path check matches when its result arrives.
		photo.setTag(path);
		final BitmapDrawable drawable = imageCache.get(path, new ImageLoadTask(photo, path));
		if (drawable != null) {
			photo.setImageDrawable(drawable);
			// On a hit the photo shows at once, the task built above never runs, and the tag is
			// cleared just as a finished load would leave it.
			photo.setTag(null);
		}
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Dropped, so setCaptionVisible on a destroyed view only records the state, and the next
		// onCreateView applies it.
		captionArea = null;
	}

	/**
	 * Shows or hides the title and caption; before the view exists the state waits for it.
	 */
	public void setCaptionVisible(final boolean visible, final boolean animate) {
		captionVisible = visible;
		if (captionArea != null) {
			if (animate) {
				// Fades in from transparent when showing and out when hiding, over the platform's
				// short animation time.
				final AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
				fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
				captionArea.startAnimation(fade);
			}
			captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}
}
