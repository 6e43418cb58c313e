/*
 * Shows each bitmap of the caller's list, held without copying, as one square, centre-cropped
 * ImageView cell. The list position doubles as the item id, and the list's current size is the
 * cell count.
 */
package com.ibm.tz.tzfoodmanager.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The photo thumbnails in a GridView.
 */
public class PhotoAdapter extends BaseAdapter {

	private final Context context;
	private final ArrayList<Bitmap> bitmaps;

	public PhotoAdapter(Context context, ArrayList<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image = (ImageView) convertView;
		if (image == null) {
			image = new ImageView(context);
			// The cell is 80 density-independent pixels, truncated to whole pixels, so density 2.0
			// gives 160 by 160. Only new views get the size and scale type; recycled ones already
			// carry them and just get a new bitmap.
			int size = (int) (80 * context.getResources().getDisplayMetrics().density);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		image.setImageBitmap(bitmaps.get(position));
		return image;
	}
}
