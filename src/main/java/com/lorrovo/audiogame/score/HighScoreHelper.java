package com.lorrovo.audiogame.score;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lorrovo.audiogame.ActivityHelper;

import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighScoreHelper {
	
	private static final String FILENAME = "highscore";
	/**
	 * Each item uses three keys, animal.score.<code>, animal.player.<code> and animal.date.<code>,
	 * which are written and removed together.
	 */
	private static final String HS_PREFIX = "animal";

	/**
	 * Used as the getInt default, so a missing score reads as 0 and never reaches the maximum.
	 */
	public static final int FALSE = 0;
	public static final int TRUE = 1;
	
	/**
	 * Get the SharedPreferences object that points to preferences file
	 * 
	 * @param context
	 *            the application context
	 * @return a SharedPreferences pointing to the preferences file
	 */
	public static SharedPreferences getSharedPreferences(Context context) {
		return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
	}
	

	/**
	 * 
	 * @param context
	 * @return Number of items with a high score of 48 or more
	 */
	public static int countScoreMax(Context context){
		// Counts every key containing ".score." whose value is at least 48 (6*8), the score
		// treated as the maximum for unlocking.
		final SharedPreferences pref = getSharedPreferences(context);
		final Map<String, ?> all = pref.getAll();
		int count = 0;
		for(final String id : all.keySet()){
			if(id.contains(".score.") 
					&& pref.getInt(id, FALSE) >= (6*8)
					){
				count++;
			}
		}
		return count;
	}
	
	/**
	 * Test if the score max is reached on all the codes in parameter
	 * @param context
	 * @param codes
	 * @return
	 */
	public static boolean hasScoreMaxOn(Context context, String... codes){
		// True only when each listed code has a stored score of at least 48. The code is the text
		// after the first ".score.". Each key counts once, so a code listed twice makes this
		// false, and an empty list makes it true.
		final SharedPreferences pref = getSharedPreferences(context);
		final Map<String, ?> all = pref.getAll();
		int count = 0;
		final List<String> codesL = Arrays.asList(codes);
		for(final String id : all.keySet()){
			if(id.contains(".score.") 
					&& pref.getInt(id, FALSE) >= (6*8)
					&& codesL.contains(id.substring(id.indexOf(".score.") + ".score.".length()))
					){
				count++;
			}
		}
		return count == codes.length;
	}
	
	/**
	 * 
	 * @param context
	 * @param itemCode
	 * @return the high score for the item '#itemCode', or null if there is no high score
	 */
	public static HighScore getHighScore(Context context, String itemCode){		
		// -1 marks an absent score, so a stored -1 is reported as no high score. A missing name
		// reads as empty and a missing date as the epoch.
		final SharedPreferences pref = getSharedPreferences(context);
		HighScore highScore = null;
		final int score = pref.getInt(HS_PREFIX + ".score." + itemCode, -1);
		if(score != -1){
			highScore = new HighScore();
			highScore.value = score;
			highScore.itemCode = itemCode;
			highScore.playerName = pref.getString(HS_PREFIX + ".player." + itemCode, "");
			highScore.date = new Date(pref.getLong(HS_PREFIX + ".date." + itemCode, 0));
		}
		return highScore;
	}
	
	/**
	 * Save the high score
	 * @param context
	 * @param highScore
	 */
	public static void saveHighScore(Context context, HighScore highScore){
		// All three keys go in one synchronous commit. highScore.date must be set, because its
		// time is stored.
		final SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		final String itemCode = highScore.itemCode;
		editor.putInt(HS_PREFIX + ".score." + itemCode, highScore.value);
		editor.putString(HS_PREFIX + ".player." + itemCode, highScore.playerName);
		editor.putLong(HS_PREFIX + ".date." + itemCode, highScore.date.getTime());
		editor.commit();
	}	
	
	/**
	 * Erase the high score
	 * @param context
	 * @param itemCode
	 */
	public static void eraseHighScore(Context context, String itemCode){
		final SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		editor.remove(HS_PREFIX + ".score." + itemCode);
		editor.remove(HS_PREFIX + ".player." + itemCode);
		editor.remove(HS_PREFIX + ".date." + itemCode);
		editor.commit();
	}
	
	/**
	 * Check if some scores are high scores and display PopUp for names
	 * @param activity
	 * @param scores
	 */
	public static void testHighScore(Activity activity, final List<Score> scores)
	{
		// Keeps at most one candidate per item code, the highest, so only one name dialog opens
		// per item. A score equal to the stored one does not count. A lower score seen earlier for
		// the same code keeps its isNewHighscore flag even after it is replaced in the map.
		final Map<String, Score> scoresMap = new HashMap<String, Score>();
		for(final Score score : scores){
			final Score existingScore = scoresMap.get(score.itemCode);
			if(existingScore == null || existingScore.score < score.score){
				// Nothing is saved until a dialog is confirmed, so every score of this batch is
				// compared with the same stored high score.
				final HighScore highScore = getHighScore(activity, score.itemCode);
				if(highScore == null || highScore.value < score.score){
					// New high score
					score.isNewHighscore = TRUE;
					scoresMap.put(score.itemCode, score);
				}
			}
		}
		for(final Score score : scoresMap.values()){
			askHighScore(activity, score);
		}
	}

	/**
	 * Pop up to enter the player name
	 * @param activity
	 * @param score
	 */
	public static void askHighScore(final Activity activity, final Score score)
	{
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View layout = inflater.inflate(
				ActivityHelper.getResID(activity, "layout", "highscore_dialog"),
				(ViewGroup) ActivityHelper.getView(activity, "highscore_dialog"));
		
		final TextView text = (TextView) layout.findViewById(ActivityHelper.getResID(activity, "id", "askHSPlayerX"));
		// Every "X" in the ask_player text becomes the player number.
		text.setText(ActivityHelper.getString(activity, "ask_player").replace("X", Integer.toString(score.playerNumber)));
		
		final ImageView image = (ImageView) layout.findViewById(ActivityHelper.getResID(activity, "id", "askHSItemImage"));
		image.setImageResource(score.playerResourceId);
		
		final RatingBar ratingBar = (RatingBar) layout.findViewById(ActivityHelper.getResID(activity, "id", "scoreValue"));
		// Ten score points per star: a score of 48 shows 4.8 stars.
		ratingBar.setRating(score.score / 10f);
		
		final EditText editText = (EditText) layout.findViewById(ActivityHelper.getResID(activity, "id", "ask_player_input"));
		editText.selectAll();
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 builder.setView(layout);
		  builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			// Saved only on OK; closing the dialog any other way stores nothing.
			public void onClick(DialogInterface dialog, int whichButton) {
				// OK Pressed
				final HighScore highScore = new HighScore();
				highScore.itemCode = score.itemCode;
				highScore.date = new Date();
				highScore.playerName = editText.getText().toString();
				highScore.value = score.score;
				saveHighScore(activity, highScore);
			}
		});
	    AlertDialog alertDialog = builder.create();
	    // Keeps the keyboard open so the name can be typed straight away.
	    alertDialog.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    alertDialog.show();
	}

}
