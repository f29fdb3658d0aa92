/*
 * Fills a list view with one row per score from a round, showing the player image, label, a rating
 * of score / 10 and a new-best label. The constructor ranks the distinct score values once,
 * highest first, and getView turns each score into a rank through that list to choose which award
 * image to show. The number of rows sets the award style: one row gets none, two rows give a
 * trophy to the higher score, and three or more give gold, silver and bronze to the top three
 * distinct values. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.lorrovo.audiogame.score;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorrovo.audiogame.ActivityHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class ScoreAdapter extends BaseAdapter {

	/**
	 * Distinct score values in descending order; a score's index here is its rank, so equal scores
	 * share a rank.
	 */
	private List<Integer> ranking;
	
	private List<Score> scores;

	private Activity activity;

	private LayoutInflater inflater;
	
	/**
	 * Matches HighScoreHelper.TRUE, the value testHighScore writes into Score.isNewHighscore.
	 */
	private static final int TRUE = 1;
	/**
	 * DUEL and TRAINING are compared with the number of rows, scores.size(), to choose how awards
	 * are shown.
	 */
	private static final int DUEL = 2;
	private static final int TRAINING = 1;
    /**
     * Medal constants are ranks, that is indexes into ranking, where 0 is the highest distinct
     * score.
     */
    private static final int GOLD_MEDAL = 0;
    private static final int SILVER_MEDAL = 1;
    private static final int BRONZE_MEDAL = 2;

	public ScoreAdapter(Activity activity, List<Score> scores) {
		this.scores = scores;
		this.activity = activity;
		this.inflater = LayoutInflater.from(activity);
		
		// Build the ranking list
		final Set<Integer> orderedScores = new TreeSet<Integer>(Collections.reverseOrder());
		// The TreeSet drops duplicates and sorts in reverse order, so scores 30, 45, 30 give
		// ranking [45, 30].
		for(final Score score : scores){
			orderedScores.add(score.score);
		}
		this.ranking = new ArrayList<Integer>(orderedScores);
	}
	
	@Override
	public int getCount() {
		return scores != null ? scores.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return scores.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		
		// With nothing to recycle, inflate the row layout and cache its child views in a
		// ViewHolder stored as the tag, so later calls skip the findViewById lookups.
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(ActivityHelper.getResID(activity, "layout", "item_score"), null);

			holder.imagePlayer = (ImageView) view.findViewById(ActivityHelper.getResID(activity, "id", "imagePlayer"));
			holder.textPlayer = (TextView) view.findViewById(ActivityHelper.getResID(activity, "id", "textPlayer"));
			holder.rating = (RatingBar) view.findViewById(ActivityHelper.getResID(activity, "id", "scoreValue"));
			holder.trophy = (ImageView) view.findViewById(ActivityHelper.getResID(activity, "id", "trophy"));
			holder.gold = (ImageView) view.findViewById(ActivityHelper.getResID(activity, "id", "gold"));
			holder.silver = (ImageView) view.findViewById(ActivityHelper.getResID(activity, "id", "silver"));
			holder.bronze = (ImageView) view.findViewById(ActivityHelper.getResID(activity, "id", "bronze"));
			holder.newHighscore = (TextView) view.findViewById(ActivityHelper.getResID(activity, "id", "new_highscore"));

			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		Score score = (Score) getItem(position);

		holder.imagePlayer.setImageResource(score.playerResourceId);
		holder.textPlayer.setText(score.itemLabel);
		// Score over ten, so a score of 48 shows a rating of 4.8.
		holder.rating.setRating((float) (score.score / 10.0));
		
		// A recycled row may still show another score's award or label, so every optional view is
		// hidden first and only the ones this score earns are made visible.
		holder.trophy.setVisibility(View.GONE);
		holder.gold.setVisibility(View.GONE);
		holder.silver.setVisibility(View.GONE);
		holder.bronze.setVisibility(View.GONE);
		holder.newHighscore.setVisibility(View.GONE);
		if(score.isNewHighscore == TRUE){
			holder.newHighscore.setVisibility(View.VISIBLE);
		}
		// Ties share a rank: scores 40, 40, 30 give ranks 0, 0, 1, that is two golds, one silver
		// and no bronze.
		int rank = getRank(score);
		int nbPlayers = scores.size();
		switch(nbPlayers){
			case TRAINING:
				holder.trophy.setVisibility(View.GONE);
				holder.gold.setVisibility(View.GONE);
				holder.silver.setVisibility(View.GONE);
				holder.bronze.setVisibility(View.GONE);
				break;
			// With two rows only rank 0 gets the trophy; if both scores are equal, both rows show
			// it.
			case DUEL:
				if(rank == GOLD_MEDAL){
					holder.trophy.setVisibility(View.VISIBLE);
					holder.gold.setVisibility(View.GONE);
					holder.silver.setVisibility(View.GONE);
					holder.bronze.setVisibility(View.GONE);
				} 
				break;
			// Three or more rows: ranks 0, 1 and 2 map to gold, silver and bronze, and any lower
			// rank shows nothing.
			default:
				switch(rank){
					case GOLD_MEDAL:
						holder.trophy.setVisibility(View.GONE);
						holder.gold.setVisibility(View.VISIBLE);
						holder.silver.setVisibility(View.GONE);
						holder.bronze.setVisibility(View.GONE);
						break;
					case SILVER_MEDAL:
						holder.trophy.setVisibility(View.GONE);
						holder.gold.setVisibility(View.GONE);
						holder.silver.setVisibility(View.VISIBLE);
						holder.bronze.setVisibility(View.GONE);
						break;
					case BRONZE_MEDAL:
						holder.trophy.setVisibility(View.GONE);
						holder.gold.setVisibility(View.GONE);
						holder.silver.setVisibility(View.GONE);
						holder.bronze.setVisibility(View.VISIBLE);
						break;
					default:
						holder.trophy.setVisibility(View.GONE);
						holder.gold.setVisibility(View.GONE);
						holder.silver.setVisibility(View.GONE);
						holder.bronze.setVisibility(View.GONE);
						break;
				}
				break;
		}

		return view;
	}
	
	private int getRank(Score score){
		return ranking.indexOf(score.score);
	}

	/**
	 * Holds a row's child views so getView need not look them up again when the row is reused.
	 */
	private class ViewHolder {
		ImageView imagePlayer;
		TextView textPlayer;
		RatingBar rating;
		ImageView trophy;
		ImageView gold;
		ImageView silver;
		ImageView bronze;
		TextView newHighscore;
	}
}
