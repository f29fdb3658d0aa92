/*
 * Auto-scrolls a ScrollView slowly and loops back to the top: a background loop ticks every 30 ms
 * until the task is cancelled, and each tick scrolls on the UI thread.
 */
package com.lorrovo.audiogame.autoscroll;

import android.os.AsyncTask;
import android.view.View;
import android.widget.ScrollView;

public class ScrollATask extends AsyncTask<ScrollATask.Params, Void, Void> {

	private Params params;

	@Override
	protected Void doInBackground(Params... paramsA) {
		this.params = paramsA[0];
		try {
			while(!this.isCancelled())
			{
				Thread.sleep(30);
				publishProgress();
			}
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);

		View view = params.scrollView.getChildAt(params.scrollView.getChildCount() - 1);
		// Distance left below the visible area: a child bottom of 1000, height 400 and scrollY 600
		// give 0, so the view returns to the top.
		int diff = (view.getBottom() - (params.scrollView.getHeight() + params.scrollView
				.getScrollY()));

		// back to the top once the bottom is reached, otherwise scroll one pixel
		if (diff <= 0) {
			params.scrollView.smoothScrollTo(0, 0);
		}
		else
		{
			params.scrollView.scrollBy(0, 1);
		}
	}

	public static class Params
	{
		public ScrollView scrollView;

		public Params(ScrollView scrollView)
		{
			this.scrollView = scrollView;
		}
	}

}
