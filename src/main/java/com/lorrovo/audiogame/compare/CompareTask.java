/*
 * Scores a recorded sound against a reference histogram off the UI thread and hands the final
 * percentage to a listener. doInBackground runs CompareTools.compare at 22050 Hz and scales the
 * result by the item's coefficient. onPostExecute then passes it to Params.listener on the UI
 * thread.
 */
package com.lorrovo.audiogame.compare;

import android.content.Context;
import android.os.AsyncTask;

import be.zenberel.tarsos.exp.ui.fingerprinter.MyAudioCompare;

import java.io.File;

public class CompareTask extends AsyncTask<CompareTask.Params, String, CompareTask.Result> {

	private Params params;

	public CompareTask() {

	}

	@Override
	protected Result doInBackground(Params... paramsA) {
		this.params = paramsA[0];
		int percent = 0;
		try {
			// Keeps the latest score and step, so each change publishes both together as one
			// progress string.
			MyAudioCompare.AudioCompareScoreListener listener = new MyAudioCompare.AudioCompareScoreListener() {

				private String currentStep;
				private int currentScore;

				@Override
				public void stepChange(String step) {
					this.currentStep = step;
					this.publish();
				}

				@Override
				public void scoreChange(int score) {
					this.currentScore = score;
					this.publish();

				}

				public void publish() {
					publishProgress("Score: " + this.currentScore + ", Step: " + this.currentStep);
				}
			};
			percent = CompareTools.compare(params.context, params.soundFile, params.histoResourceId,
					22050, listener);
			System.out.println("-------------------------COEFF = "+params.coeff);
			// The coefficient is a percentage with integer truncation: a raw score of 81 and coeff
			// 95 give 7695 / 100 = 76.
			percent = params.coeff * percent / 100;
		} catch (Exception e) {
			
		}
		// If the comparison throws, percent is still 0 and 0 is reported.
		Result result = new Result();
		result.percent = percent;
		return result;
	}

	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		params.listener.publishScore(result.percent);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	public interface Listener {

		public void publishScore(int percent);

	}

	public static class Params {
		public Context context;
		public File soundFile;
		public int histoResourceId;
		public Listener listener;
		public int coeff;
	}

	public static class Result {
		public int percent;
	}

}
