/*
 * Shows the training selection screen: a grid of items read from the config file, each drawn as a
 * lock, a thumbnail or a placeholder, with a status icon once its high score reaches 48. Tapping a
 * cell calls selectItem, which fills the detail panel: ViewSwitcher child 0 shows a locked or
 * coming-soon message, child 1 shows the item's image, name, best player and rating. Play starts a
 * one-player game with the selected code and closes this screen. The reset buttons erase one or
 * all high scores after confirmation and rebuild the grid. An item code passed in SELECTED_ITEM is
 * preselected on creation.
 */
package com.lorrovo.audiogame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.lorrovo.audiogame.anim.AnimationUtils;
import com.lorrovo.audiogame.config.ConfigItem;
import com.lorrovo.audiogame.config.ConfigUtils;
import com.lorrovo.audiogame.score.HighScore;
import com.lorrovo.audiogame.score.HighScoreHelper;
import com.lorrovo.audiogame.score.LockedUtils;

import java.util.Map;

public class SelectionActivity extends Activity {

	/**
	 * The grid always has at least this many cells; with fewer config entries the rest are
	 * placeholders.
	 */
	private static final int MIN_GRID = 20;
	/**
	 * Extra key used both to receive a preselected item and to pass the chosen item to
	 * GameActivity.
	 */
	public static final String SELECTED_ITEM = "itemCode";

	/**
	 * Item configs keyed by item code, re-read on every grid rebuild.
	 */
	private Map<String, ConfigItem> config;
	/**
	 * Null until an item is picked; Play and single reset ignore taps while it is null.
	 */
	private String currentSelectedItem;

	/**
	 * Draws a fixed array of items, where every placeholder cell shares one ConfigItem instance.
	 */
	public class ImageAdapter extends BaseAdapter {
		
		private final ConfigItem[] items;
		
		public ImageAdapter(ConfigItem[] items) {
	        this.items = items;
	    }

	    @Override
		public View getView(int position, View convertView, ViewGroup parent) {
	    	View gridView = convertView;
	        // A recycled cell is reused; a new one is inflated only when none is offered.
	        if (gridView == null) {
	        	gridView = ActivityHelper.loadLayout(SelectionActivity.this, "item_selection");
	        }
        	final ConfigItem configItem = items[position];
        	
        	HighScore hs = HighScoreHelper.getHighScore(SelectionActivity.this, configItem.code);
        	
        	// An item with no saved high score counts as 0.
        	int score = 0;
        	if (hs != null) {
        		score = hs.value;
        	}
	        // Status icon shows only at 48 or more: 47 hides it, 48 shows it.
	        ActivityHelper.getImageView(SelectionActivity.this, gridView, "selectionImgStatus").setVisibility(score < 48 ? View.INVISIBLE : View.VISIBLE);
        	
	        ImageView imagePlayer = ActivityHelper.getImageView(SelectionActivity.this, gridView, "selectionImg");
        	
        	// An unlocked item's locked is set to null.
        	if (isItemLocked(configItem)) {
        		imagePlayer.setImageResource(ActivityHelper.getDrawableId(SelectionActivity.this, "lock_thumb_mini"));
        	} else {
        		configItem.locked = null;
        		imagePlayer.setImageResource(configItem.resourceIdThumbMini);
        	}
        	
	        imagePlayer.setOnClickListener(new View.OnClickListener() {
	            @Override
				public void onClick(View v) {
	            	// A placeholder has no code, so tapping it calls selectItem(null) and shows
	            	// the coming-soon text.
	            	selectItem(configItem.code);
	            }
	        });
	        return gridView;
	    }

		@Override
		public int getCount() {
			return items.length;
		}

		@Override
		public Object getItem(int position) {
			return items[position];
		}

		@Override
		public long getItemId(int position) {
			// Uses the item's name resource id as the row id.
			return items[position].resourceIdName;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutID(this, "selection"));

		Button playButton = ActivityHelper.getButton(this, "selectionPlay");
		playButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentSelectedItem != null) {
					startGame();
				}
			}
		});
		Button resetOneAnimal = ActivityHelper.getButton(this, "selectionReset");
		resetOneAnimal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (currentSelectedItem != null) {
					resetHighScore(currentSelectedItem);
				}
			}
		});
		Button resetButton = ActivityHelper.getButton(this, "resetScore");
		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null code asks resetHighScore to erase every item's score.
				resetHighScore(null);
			}
		});
		
		createItemsRows();
		if (getIntent() != null && getIntent().getStringExtra(SELECTED_ITEM) != null) {
			currentSelectedItem = getIntent().getStringExtra(SELECTED_ITEM);
			// Preselects the item named in the launching intent after the grid and config are
			// loaded.
			selectItem(currentSelectedItem);
		}
	}
	
	private void resetHighScore(final String itemCode) {
		// A null code means every item's score is erased.
		final boolean resetAllScores = itemCode == null;
		View layout = ActivityHelper.loadLayout(this, "alert_dialog");
		TextView text = ActivityHelper.getTextView(this, layout, "askConfirmation");
		
		if (resetAllScores) {
			text.setText(ActivityHelper.getString(this, "highscore_reset_confirm")); 
		} else {
			text.setText(ActivityHelper.getString(this, "highscore_animal_reset_confirm")); 
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setView(layout);

		builder.setPositiveButton(ActivityHelper.getString(this, "btn_ok"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				if (resetAllScores) {
					// Only config keys are erased; placeholders have no entry.
					for (String key : config.keySet()) {
						HighScoreHelper.eraseHighScore(SelectionActivity.this, key);
					}
				} else {
					HighScoreHelper.eraseHighScore(SelectionActivity.this, itemCode);
				}
				
				TextView playerName = ActivityHelper.getTextView(SelectionActivity.this, "selectionTextPlayer");
				RatingBar ratingBar = ActivityHelper.getRatingBar(SelectionActivity.this, "selectionScoreValue");
				Button resetOneAnimal = ActivityHelper.getButton(SelectionActivity.this, "selectionReset");
				
				// Clears the detail panel and disables single reset, since the shown score is now
				// gone; currentSelectedItem stays set.
				resetOneAnimal.setEnabled(false);
				playerName.setText("");
    			ratingBar.setVisibility(View.INVISIBLE);
    			
				// Rebuilds the grid so status icons and lock states reflect the erased scores.
				createItemsRows();
			}
		});
		builder.setNegativeButton(ActivityHelper.getString(this, "btn_cancel"), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	private void createItemsRows() {
		// Reloads the config on every call, so a rebuild picks up a fresh map.
		config = ConfigUtils.readConfigFile(this, true);
		GridView gridView = (GridView) ActivityHelper.getView(this, "selectionTL");
		
		// Array length is max(20, item count): 12 items give 20 cells, 25 items give 25.
		ConfigItem[] items = new ConfigItem[Math.max(MIN_GRID, config.keySet().size())];
		
		for (ConfigItem item : config.values()) {
			// Each item goes to its own pos, which must lie within the array; a duplicate pos
			// overwrites the earlier item.
			items[item.pos] = item;
		}
		// Fill the remaining grid cells with placeholder items
		ConfigItem locked = new ConfigItem();
		locked.resourceIdThumbMini = ActivityHelper.getDrawableId(this, "notused_thumb_mini");
		// Placeholders fill indices from the item count up to 19: 12 items get 8 placeholders at
		// 12..19, and with 20 or more items the loop does not run. Item positions are therefore
		// expected to occupy 0 to count-1, or placeholders overwrite them.
		for (int k = 0; k < MIN_GRID - config.keySet().size(); k++) {
			items[config.keySet().size() + k] = locked;
		}
		
		gridView.setAdapter(new ImageAdapter(items));
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnimationUtils.launchDefaultAnim(this, "selection");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnimationUtils.stopAllAnim();
	}
	
	/**
	 * Public so adapter cells can call it; a null code means a placeholder or nothing was chosen.
	 */
	public void selectItem(String selectedItem) {
		currentSelectedItem = selectedItem;
		if (selectedItem == null) {
			((ViewSwitcher) ActivityHelper.getView(this, "selectionCurrentView")).setDisplayedChild(0);
			ActivityHelper.getTextView(this, "selectionFirstText").setText(ActivityHelper.getString(this, "selection_comingsoon"));
		} else {
			ConfigItem item = config.get(selectedItem);
			
			// The grid may not have drawn this item yet, so the lock is tested here again.
			if (isItemLocked(item)) {
				((ViewSwitcher) ActivityHelper.getView(this, "selectionCurrentView")).setDisplayedChild(0);
				// Each locked item shows its own message, read from the string "locked_" plus its
				// code.
				ActivityHelper.getTextView(this, "selectionFirstText").setText(ActivityHelper.getString(this, "locked_" + item.code));
			} else {
				((ViewSwitcher) ActivityHelper.getView(this, "selectionCurrentView")).setDisplayedChild(1);
				TextView selectionText = ActivityHelper.getTextView(this, "selectionTextItem");
				TextView playerName = ActivityHelper.getTextView(this, "selectionTextPlayer");
				RatingBar ratingBar = ActivityHelper.getRatingBar(this, "selectionScoreValue");
				Button resetOneAnimal = ActivityHelper.getButton(this, "selectionReset");
				Button playOneAnimal = ActivityHelper.getButton(this, "selectionPlay");
				resetOneAnimal.setVisibility(View.VISIBLE);
				playOneAnimal.setVisibility(View.VISIBLE);
				
				ImageView selectionImagePlayer = ActivityHelper.getImageView(this, "selectionImagePlayer");
				selectionImagePlayer.setImageResource(item.resourceIdImage);
				// A trailing space is appended to the displayed name.
				selectionText.setText(getString(item.resourceIdName) + " ");
				
				HighScore highScore = HighScoreHelper.getHighScore(this, selectedItem);
				
				if (highScore == null) {
					playerName.setText("");
					// With no saved score there is nothing to reset, so the single reset button is
					// disabled.
					resetOneAnimal.setEnabled(false);
	    			ratingBar.setVisibility(View.INVISIBLE);
        		} else {
        			// Names longer than 10 characters are cut to 10 plus "...": a 12-character
        			// name shows its first 10.
        			playerName.setText(highScore.playerName.length() > 10 ? highScore.playerName.substring(0, 10) + "..." : highScore.playerName);
        			resetOneAnimal.setEnabled(true);
	    			ratingBar.setVisibility(View.VISIBLE);
	    			// The score is divided by 10 for the stars, so 48 shows 4.8.
	    			ratingBar.setRating(highScore.value / 10f);
        		}
			}
		}
	}

	/**
	 * An item is locked only if its config names a lock condition and LockedUtils still reports it
	 * locked.
	 */
	private boolean isItemLocked(ConfigItem item) {
		return item.locked != null && !item.locked.isEmpty() && LockedUtils.isLocked(this, item.code);
	}

	private void startGame() {
		Intent myIntent = new Intent(this, GameActivity.class);
		// Training always runs as a single player with the chosen item code.
		myIntent.putExtra(GameActivity.EXTRA_NBPLAYER, 1);
		myIntent.putExtra(SELECTED_ITEM, currentSelectedItem);
		startActivity(myIntent);
		// Finishing removes this screen, so Back from the game does not return here.
		finish();
	}
}
