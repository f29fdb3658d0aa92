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
import android.widget.Gallery;

import com.lorrovo.audiogame.ActivityHelper;
import com.lorrovo.audiogame.config.ConfigItem;
import com.lorrovo.audiogame.config.ConfigUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class LockedUtils {

	/**
	 * "Completed:N" unlocks once N items have a score of at least 48, e.g. "Completed:3".
	 * "CompletedTeam:a+b" unlocks once every listed code has one. The two prefixes differ at the
	 * tenth character, so neither matches the other.
	 */
	private static final String ALGO_COMPLETE = "Completed:";
	private static final String ALGO_COMPLETE_TEAM = "CompletedTeam:";

	private static final String FILENAME = "unlockedItems";
	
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
	 * Unlock the items whose conditions are now met and display them
	 * @param activity
	 */
	public static void checkUnlock(Activity activity){
		// Get Current unlocked ids
		final List<String> oldIds = LockedUtils.getUnLocked(activity);
		
		// Only items with a lock rule that are not yet unlocked are tested, so the popup lists
		// newly unlocked items only.
		final HashMap<String, ConfigItem> conf = ConfigUtils.readConfigFile(activity, true);
		final List<String> ids = new LinkedList<String>();
		for(final ConfigItem item : conf.values()){
			if(item.locked != null && !item.locked.isEmpty()
					&& !oldIds.contains(item.code)
					&& testLock(activity, item)
					){
				// We unlock that item
				ids.add(item.code);
			}
		}
		
		// The new ids are appended to the earlier ones and the whole set is written back before
		// the popup shows. The config is refreshed afterwards even when nothing was unlocked.
		if(ids.size() > 0){
			// Save unlocked
			oldIds.addAll(ids);
			saveUnLocked(activity, oldIds);
			// Display Unlock PopUp
			displayUnlockPopUp(activity, ids);
		}
		
		// Force refresh of config
		ConfigUtils.refresh(activity);
	}
	
	/**
	 * Test whether the unlock condition of the ConfigItem is met
	 * @param context
	 * @param item
	 * @return true if the item can be unlocked
	 */
	private static boolean testLock(Context context, ConfigItem item){
		if(item.locked.startsWith(ALGO_COMPLETE)){
			// parseInt throws NumberFormatException if the text after the prefix is not an
			// integer.
			final int nb = Integer.parseInt(item.locked.substring(ALGO_COMPLETE.length()));
			if( HighScoreHelper.countScoreMax(context) 
					>= nb ){
				return true;
			}
		}
		if(item.locked.startsWith(ALGO_COMPLETE_TEAM)){
			// Codes are split on a literal "+", escaped because split takes a regular expression.
			final String[] codes = item.locked.substring(ALGO_COMPLETE_TEAM.length()).split("\\+");
			if( HighScoreHelper.hasScoreMaxOn(context, codes) ){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * 
	 * @param context
	 * @param code
	 * @return boolean, true if locked
	 */
	public static boolean isLocked(Context context, String code){
		final SharedPreferences pref = getSharedPreferences(context);
		// Only the key's presence counts; its stored value is never read.
		return !pref.contains(code);
	}
	
	/**
	 * Display the newly unlocked items
	 * @param activity
	 * @param ids
	 */
	private static void displayUnlockPopUp(final Activity activity, final List<String> ids)
	{
		final LayoutInflater inflater = (LayoutInflater) activity.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		final View layout = inflater.inflate(
				ActivityHelper.getResID(activity, "layout", "unlocked_dialog"),
				(ViewGroup) ActivityHelper.getView(activity, "unlocked_dialog"));
		
		final HashMap<String, ConfigItem> conf = ConfigUtils.readConfigFile(activity, true);
		// Thumbnails follow the order of ids.
		final List<Integer> imgs = new ArrayList<Integer>(ids.size());
		for(final String id : ids){
			imgs.add(conf.get(id).resourceIdThumb);
		}
		
		final Gallery g = (Gallery) ActivityHelper.getView(activity, layout, "unlockedGallery");
        g.setAdapter(new ImageAdapter(activity, imgs));

		
		final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		 builder.setView(layout);
		  builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// OK Pressed
			}
		});
	    AlertDialog alertDialog = builder.create();
	    alertDialog.getWindow().setSoftInputMode(
	            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	    alertDialog.show();
	}

	
	
	
	/**
	 * @return List of previous unlock 
	 * @param context
	 */
	private static List<String> getUnLocked(Context context){
		final SharedPreferences pref = getSharedPreferences(context);
		// Copied into a LinkedList so the caller can add to it without touching the preferences
		// map.
		return new LinkedList<String>(pref.getAll().keySet());
	}
	
	/**
	 * 
	 * @param context
	 * @param ids the unlocked ids to save
	 */
	private static void saveUnLocked(Context context, List<String> ids){
		final SharedPreferences.Editor editor = getSharedPreferences(context).edit();
		for(final String id : ids){
			// The value is always true; only the key matters to isLocked.
			editor.putBoolean(id, true);
		}
		editor.commit();
	}
}
