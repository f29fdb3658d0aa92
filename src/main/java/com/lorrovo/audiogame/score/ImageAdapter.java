/*
 * Supplies a list or grid widget with one ImageView for each drawable id in the list it is given,
 * reusing a recycled view when the widget passes one in. The list is held by reference, so
 * changing it changes what is shown.
 */
package com.lorrovo.audiogame.score;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows one picture per drawable resource id, in the order of the list.
 */
public class ImageAdapter extends BaseAdapter {

	private final Activity activity;
	private final List<Integer> images;

	public ImageAdapter(Activity activity, List<Integer> images) {
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids stay tied to items only while the list order is
		// unchanged.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is cast without a check, so only views this adapter made may be handed
		// back to it.
		ImageView imageView = convertView == null ? new ImageView(activity) : (ImageView) convertView;
		imageView.setImageResource(images.get(position));
		return imageView;
	}

}
