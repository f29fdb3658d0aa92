/*
 * Runs the main menu: it routes taps to game modes, the training selection screen, a help dialog,
 * a scrolling credits dialog and a music toggle. onCreate builds three MediaPlayers: a menu intro
 * played once that chains into a looping menu track, and a looping credits track. Lifecycle
 * callbacks start or stop them according to musicOn, which is read from and saved to preferences,
 * and according to whether the credits dialog is open. onPause cancels the credits scroll task and
 * onResume restarts it while the dialog is still showing.
 */
package com.lorrovo.audiogame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.lorrovo.audiogame.anim.AnimationUtils;
import com.lorrovo.audiogame.autoscroll.ScrollATask;
import com.lorrovo.audiogame.font.SoundUtil;
import com.lorrovo.audiogame.help.HelpTools;
import com.lorrovo.audiogame.preferences.PreferencesHelper;
import com.lorrovo.audiogame.preferences.Property;
import com.lorrovo.audiogame.score.LockedUtils;

public class MenuActivity extends Activity implements View.OnClickListener {
	
	private Button btnD, btnT, btnA, btnTr, btnT3, btnT4, btnT5, btnT6, btnC;
	private ImageView imgMusic, imgMicroTitle, btnQ;
	
	/**
	 * Intro track, played once; its completion listener hands off to mPlayer2.
	 */
	private MediaPlayer mPlayer;
	private MediaPlayer mPlayer2;
	/**
	 * Credits track, played only while the credits dialog is open.
	 */
	private MediaPlayer mPlayer3;
	
	/**
	 * Non-null only while the credits dialog is open; onCancel clears it, and onResume reads it to
	 * choose the track and whether to restart scrolling.
	 */
	private AlertDialog alert;
	/**
	 * Current credits scroll task, kept so onPause and the dialog's cancel listener can stop it.
	 */
	private ScrollATask task;
	/**
	 * Mirrors Property.MUSIC_ON and defaults to true when nothing was saved.
	 */
	private boolean musicOn;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ActivityHelper.getLayoutID(this, "menu"));
		
		SoundUtil.init(this);

		//Duo button (two players)
		btnD = ActivityHelper.getButton(this, "buttonD");
		btnD.setOnClickListener(this);

		//Tour button (Multiplayer mode)
		btnT = ActivityHelper.getButton(this, "buttonT");
		btnT.setOnClickListener(this);

		//training button
		btnTr = ActivityHelper.getButton(this, "buttonTr");
		btnTr.setOnClickListener(this);

		//A button (Credits)
		btnA = ActivityHelper.getButton(this, "buttonA");
		btnA.setOnClickListener(this);
		
		//T3 button
		btnT3 = ActivityHelper.getButton(this, "selectT3");
		btnT3.setOnClickListener(this);
		
		//T4 button
		btnT4 = ActivityHelper.getButton(this, "selectT4");
		btnT4.setOnClickListener(this);
		
		//T5 button
		btnT5 = ActivityHelper.getButton(this, "selectT5");
		btnT5.setOnClickListener(this);
		
		//T6 button
		btnT6 = ActivityHelper.getButton(this, "selectT6");
		btnT6.setOnClickListener(this);
		
		//Q button (Quit)
		btnQ = ActivityHelper.getImageView(this, "boutonquitter"); 
		btnQ.setOnClickListener(this);
		
		//Micro title (Help)
		imgMicroTitle = ActivityHelper.getImageView(this, "microtitle");
		imgMicroTitle.setOnClickListener(this);
		
		//Music button
		imgMusic = ActivityHelper.getImageView(this, "boutonmusique");
		imgMusic.setOnClickListener(this);
		
		musicOn = PreferencesHelper.getBooleanValue(this, Property.MUSIC_ON, true);
		updateMusicImage();
		
		mPlayer = MediaPlayer.create(MenuActivity.this, 
				ActivityHelper.getResID(this, "raw", "boucle_menu_0"));
		mPlayer2 = MediaPlayer.create(MenuActivity.this, 
				ActivityHelper.getResID(this, "raw", "boucle_menu_1"));
		// The intro must not loop, or its completion listener would never fire to start mPlayer2.
		mPlayer.setLooping(false);
		mPlayer2.setLooping(true);
		
		// A positive id means a dedicated credit track exists; otherwise the menu loop resource is
		// reused for the credits.
		if (ActivityHelper.getResID(this, "raw", "boucle_credit") > 0) {
			mPlayer3 = MediaPlayer.create(MenuActivity.this, 
					ActivityHelper.getResID(this, "raw", "boucle_credit"));
		} else {
			mPlayer3 = MediaPlayer.create(MenuActivity.this, 
					ActivityHelper.getResID(this, "raw", "boucle_menu_1"));
		}
		mPlayer3.setLooping(true);
		
		LockedUtils.checkUnlock(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		AnimationUtils.launchDefaultAnim(this, "menu");
		
		// onPause cancelled the scroll task, so a credits dialog still open on return needs a
		// fresh one.
		if (alert != null) {
			startScrollingCredits(alert);
		}
		
		// An open credits dialog keeps its own track.
		if (musicOn) {
			if (alert != null) {
				mPlayer3.start();
			} else {
				playMP3();
			}
		}
	}
	
	private void playMP3() {
		
		try {
			// Any failure is printed and swallowed, leaving the menu silent rather than crashing.
			mPlayer.start();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mPlayer2.start();
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * stop() leaves a MediaPlayer unable to start again until prepare() is called, so each player
	 * is rewound and re-prepared to be ready for the next start(). One shared try means an
	 * exception on an earlier player skips resetting the later ones.
	 */
	private void stopMP3() {
		
		try {
			if (mPlayer != null) {
				mPlayer.seekTo(0);
				mPlayer.stop();
				mPlayer.prepare();
			}
			if (mPlayer2 != null) {
				mPlayer2.seekTo(0);
				mPlayer2.stop();
				mPlayer2.prepare();
			}
			if (mPlayer3 != null) {
				mPlayer3.seekTo(0);
				mPlayer3.stop();
				mPlayer3.prepare();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		AnimationUtils.stopAllAnim();
		
		if (task != null) {
			task.cancel(true);
			task = null;
		}
		
		// With music off no player was started, so there is nothing to reset.
		if (musicOn) {
			stopMP3();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Releases the players' native resources; they cannot be used after this.
		mPlayer.release();
		mPlayer2.release();
		mPlayer3.release();
		super.onDestroy();
	}

	/**
	 * Each branch compares the tapped view by identity with a stored field, so only the matching
	 * branch acts.
	 */
	public void onClick(View v) {
		
		//Training
		if (v == btnTr) {
			selectItem();
		}
		//Two players
		if (v == btnD) {
			startGame(2);
		}
		//Multi
		if (v == btnT) {
			// Shows or hides the "selectT" panel rather than starting a game.
			askNbPlayers();
		}
		//Multi 3
		if (v == btnT3) {
			startGame(3);
		}
		//Multi 4
		if (v == btnT4) {
			startGame(4);
		}
		//Multi 5
		if (v == btnT5) {
			startGame(5);
		}
		//Multi 6
		if (v == btnT6) {
			startGame(6);
		}
		//Credits
		if (v == btnA) {
			credits();
		}
		if (v == btnC) {
			alert.cancel();
		}
		if (v == imgMusic) {
			// The new state is applied at once, saved for later launches and reflected in the
			// icon.
			musicOn = !musicOn;
			if (musicOn) {
				playMP3();
			} else {
				stopMP3();
			}
			PreferencesHelper.save(this, Property.MUSIC_ON, musicOn);
			updateMusicImage();
		}
		
		//help panel
		if (v == imgMicroTitle) {
			HelpTools.displayHelpDialog(this, "helpmenu_p1", "helpmenu_p2", "helpmenu_p3");
		}
		
		//Quit
		if(v== btnQ){
			
			
			this.finish();
			// Ends the whole process right after finish is requested.
			System.exit(0);
			
		}
	}
	
	private void updateMusicImage() {
		// Picks the drawable "musique_on" or "musique_off" from the current flag.
		imgMusic.setImageDrawable(getResources().getDrawable(ActivityHelper.getDrawableId(this, "musique_" + (musicOn ? "on" : "off"))));
	}
    
    private void selectItem(){
        // No extra is passed, so the selection screen opens with nothing preselected.
        Intent myIntent = new Intent(this, SelectionActivity.class);
        startActivity(myIntent);
    }
    
	private void startGame(int nbPlayers) {
		Intent myIntent = new Intent(this, GameActivity.class);
		myIntent.putExtra(GameActivity.EXTRA_NBPLAYER, nbPlayers);
		// Menu music is stopped before the game screen takes over.
		stopMP3();
		startActivity(myIntent);
	}
	
	private void askNbPlayers() {
		View s = ActivityHelper.getView(this, "selectT");
		// Any state other than GONE, including INVISIBLE, switches the panel to GONE.
		if (s.getVisibility() == View.GONE) {
			ActivityHelper.getView(this, "selectT").setVisibility(View.VISIBLE);
		} else {
			ActivityHelper.getView(this, "selectT").setVisibility(View.GONE);
		}
	}
	
	private void credits() { 
		
		// Menu tracks are reset first so only the credits track plays during the dialog.
		stopMP3();
		if (musicOn) {
			mPlayer3.start();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(true);

		LayoutInflater inflater = getLayoutInflater();
        View dialoglayout = inflater.inflate(ActivityHelper.getLayoutID(this, "credits"), null);
        
	    ImageView creditQuit = ActivityHelper.getImageView(this, dialoglayout ,"creditQuit");
	    creditQuit.setOnClickListener(new View.OnClickListener() {
	    	
			@Override
			public void onClick(View v) {
				// Reads the field, which is assigned before the dialog is shown, so the button
				// always finds it.
				alert.cancel();	
			}
		});
		
		builder.setView(dialoglayout);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				
				if (task != null) {
					task.cancel(true);
					task = null;
				}
				// Clearing alert makes onResume return to menu music and skip scrolling.
				alert = null;
				
				// Resets the credits track before restarting the menu intro from the beginning.
				stopMP3();
				if (musicOn) {
					playMP3();
				}
				if (dialog != null) {
					dialog.cancel();
				}
			}
		});
		alert = builder.create();
		alert.show();
		
		startScrollingCredits(alert);
	}

	private void startScrollingCredits(AlertDialog dialoglayout) {
		
		final ScrollView sv = (ScrollView) dialoglayout.findViewById(ActivityHelper.getResID(this, "id", "creditScroll"));
		
		// Each call creates a new task, stored so it can be cancelled later.
		task = new ScrollATask();
		task.execute(new ScrollATask.Params(sv));
	}
}
