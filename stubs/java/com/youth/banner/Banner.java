/*
 * Stand-in for the banner library's Banner view, which no registry serves: only the members the
 * app calls. It shows its images one after another, each through the given ImageLoader.
 */
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

	private final ImageView imageView;
	private List<?> images = new ArrayList<Object>();
	private ImageLoader imageLoader;
	private int delayTime = 2000;
	private int current;

	private final Runnable next = new Runnable() {
		@Override
		public void run() {
			if (!images.isEmpty()) {
				current = (current + 1) % images.size();
				show();
			}
			postDelayed(this, delayTime);
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public Banner setImages(List<?> images) {
		this.images = images;
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public void setDelayTime(int delayTime) {
		this.delayTime = delayTime;
	}

	/**
	 * Shows only the first image; unlike the banner library, whose start() begins auto-play by
	 * default, this stub cycles images only after startAutoPlay().
	 */
	public Banner start() {
		current = 0;
		show();
		return this;
	}

	public void startAutoPlay() {
		removeCallbacks(next);
		postDelayed(next, delayTime);
	}

	public void stopAutoPlay() {
		removeCallbacks(next);
	}

	private void show() {
		if (imageLoader != null && !images.isEmpty()) {
			imageLoader.displayImage(getContext(), images.get(current), imageView);
		}
	}
}
