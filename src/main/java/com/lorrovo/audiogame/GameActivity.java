/*
 * Runs a game where each player hears an item's sound, records themselves, and gets a score from
 * CompareTask. The SHAKE, PLAY and SCORE screens are children 0, 1 and 2 of a ViewFlipper. Control
 * flows from startParty to gotoSHAKE or gotoPLAY, then from a microphone tap to startRecord,
 * RecordingTask to endRecord, and CompareTask to publishScore, which stores a Score and calls
 * changeLayout to pick the next screen. With several players, each one shakes the phone to reach
 * PLAY, and currentJ advances after every score until all have played. The click, shake and
 * playback handlers share the isMicroRecording and isPlayingMP3 flags, which block new playback,
 * recording or item changes while one is running.
 */
package com.lorrovo.audiogame;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.ads.AdView;
import com.lorrovo.audiogame.anim.AnimationUtils;
import com.lorrovo.audiogame.compare.CompareTask;
import com.lorrovo.audiogame.config.ConfigItem;
import com.lorrovo.audiogame.config.ConfigUtils;
import com.lorrovo.audiogame.help.HelpTools;
import com.lorrovo.audiogame.listener.ShakeEventListener;
import com.lorrovo.audiogame.preferences.PreferencesHelper;
import com.lorrovo.audiogame.preferences.Property;
import com.lorrovo.audiogame.record.RecordingTask;
import com.lorrovo.audiogame.score.HighScore;
import com.lorrovo.audiogame.score.HighScoreHelper;
import com.lorrovo.audiogame.score.LockedUtils;
import com.lorrovo.audiogame.score.Score;
import com.lorrovo.audiogame.score.ScoreAdapter;
import com.lorrovo.audiogame.share.SharingUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GameActivity extends Activity {

	/**
	 * Folder name under external storage that init creates and that the share button passes to
	 * SharingUtils.
	 */
	private static final String APPLICATION_FOLDER = "Lorrovo";

	/**
	 * Intent extra read by init; when it is absent the game runs for one player.
	 */
	public static final String EXTRA_NBPLAYER = "nbPlayers";

	/**
	 * Intent extra naming a config item; goBackToSelectionScreen sends it back to
	 * SelectionActivity.
	 */
	public static final String SELECTED_ITEM = "itemCode";

	// nombre de joueur choisi
	public int nbPlayers;

	/**
	 * The screens of the flipper; changeLayout, the shake listener and the back key all branch on
	 * which one is current.
	 */
	public enum LAYOUT {
		SHAKE, PLAY, SCORE
	}

	public LAYOUT currentLayout;

	private SensorManager mSensorManager;

	private ShakeEventListener mSensorListener;

	// view flipper
	private ViewFlipper vs;

	// view qui va contenir la pub
	private View adView;

	// tableau des joueurs
	private int[] joueurs;

	// liste de tous les items du jeu
	private Map<String, ConfigItem> config;

	// config en cours
	private ConfigItem currentConfigItem;

	// media player du mp3
	private MediaPlayer mPlayer;

	// media player du "calcul" loop
	private MediaPlayer mPlayerC;

	// est-ce que l'enregistrement micro est en cours
	private boolean isMicroRecording = false;

	// est-ce qu'un mp3 est en lecture
	private boolean isPlayingMP3 = false;

	// est-ce que la musique est activé
	private boolean musicOn;

	// sound
	private File recordedWavFile;

	// score
	private List<Score> scores;

	// joueur en cours
	private int currentJ = 0;

	// vue du highscore
	private TextView highScoreTextView;
	/**
	 * Together with highScoreTextView, filled by gotoPLAY from the stored best score of the
	 * current item; the container is hidden when none exists.
	 */
	private RatingBar highScoreRatingBar;
	private View highScoreContainer;

	/**
	 * Read from preferences in onCreate; the first entry into PLAY shows the help dialog and saves
	 * this as false, so later games skip the automatic help.
	 */
	private boolean firstGame;

	/**
	 * Set only when leaving for the selection screen, to the item extra this activity was started
	 * with.
	 */
	private String currentSelectedItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read before init and startParty so that gotoPLAY, reached from startParty, already knows
		// whether to show the help.
		firstGame = PreferencesHelper.getBooleanValue(this, Property.FIRST_GAME, true);

		init();
		startParty();
	}

	/**
	 * initialise tous les éléments du jeu
	 */
	private void init() {
		// dossier applicatif
		File applicationFolder = new File(Environment.getExternalStorageDirectory(), APPLICATION_FOLDER);
		// Created on the first run; later runs find it and skip mkdir.
		if (!applicationFolder.exists()) {
			applicationFolder.mkdir();
		}

		// chargement du layout principal
		setContentView(ActivityHelper.getLayoutID(this, "main"));

		adView = ActivityHelper.getView(this, "ads");
		float density = this.getResources().getDisplayMetrics().densityDpi;
		// Sets a 50 dp minimum height in pixels as densityDpi * 50 / 160, so a 240 dpi screen
		// gives 240 * 50 / 160 = 75 px.
		adView.setMinimumHeight((int) (density * 50 / DisplayMetrics.DENSITY_DEFAULT));

		// ******************************************* Init Joueurs
		// ********************************************
		joueurs = new int[] { ActivityHelper.getDrawableId(this, "joueur1"),
				ActivityHelper.getDrawableId(this, "joueur2"),
				ActivityHelper.getDrawableId(this, "joueur3"),
				ActivityHelper.getDrawableId(this, "joueur4"),
				ActivityHelper.getDrawableId(this, "joueur5"),
				ActivityHelper.getDrawableId(this, "joueur6") };

		// récupère le nombre de joueur de l'intent
		nbPlayers = getIntent().getIntExtra(EXTRA_NBPLAYER, 1);
		// Collects one Score per finished recording; startParty clears it and gotoSCORE shows it.
		scores = new ArrayList<Score>();

		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

		// init the config items
		config = ConfigUtils.readConfigFile(GameActivity.this, false);
		highScoreTextView = ActivityHelper.getTextView(this, "highScoreName");
		highScoreRatingBar = ActivityHelper.getRatingBar(this, "highScoreRatingBar");
		highScoreContainer = ActivityHelper.getView(this, "highScoreContainer");

		vs = (ViewFlipper) ActivityHelper.getView(this, "ViewSwitcher1");

		// ajoute de la detection du shake
		addCheckSensor();
		// initialisation des actions sur les boutons
		initButtons();

	}

	/**
	 * Départ de la partie
	 */
	private void startParty() {
		// starting initialisation
		scores.clear();
		// Resets the round so a replay starts again at player 1, with no recording or playback
		// marked as running.
		currentJ = 0;
		isMicroRecording = false;
		isPlayingMP3 = false;

		musicOn = PreferencesHelper.getBooleanValue(this, Property.MUSIC_ON, true);
		// A replay makes a new calculation loop, so the one of the previous party is released.
		releaseCalculationLoop();
		// With music off mPlayerC stays null, which endRecord and stopMP3 test before touching it.
		if (musicOn) {
			mPlayerC = MediaPlayer.create(this,
					ActivityHelper.getResID(GameActivity.this, "raw", "boucle_calcul"));
			// Looping keeps the calculation sound going until stopMP3 stops it when the score
			// arrives.
			mPlayerC.setLooping(true);
		}

		// A single player skips the shake screen; several players start at SHAKE for player
		// currentJ, which is 0 here.
		if (nbPlayers == 1) {
			gotoPLAY();
		} else {
			gotoSHAKE();
		}
	}

	/**
	 * initialisation des evenements des differents boutons
	 */
	private void initButtons() {
		// ***** imageMicro ******
		ImageView imageMicroButton = ActivityHelper.getImageView(GameActivity.this, "imageMicro");
		imageMicroButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores taps while a recording or the item's sound is running, so a second
				// RecordingTask is not started over the first.
				if (isMicroRecording || isPlayingMP3) {
					return;
				} else {
					startRecord();
				}
			}

		});

		// ****** imageitem ********
		ImageView imageitem = ActivityHelper.getImageView(GameActivity.this, "imageitem");
		imageitem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// playMP3 does its own busy check, so repeated taps while the sound plays are
				// ignored.
				playMP3();
			}

		});

		// *******Help Button*******
		ImageView helpButton = ActivityHelper.getImageView(GameActivity.this, "helpButton");
		helpButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayHelpForGame();
			}
		});

		// *******imageHand*****
		View.OnClickListener handListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSensorListener.autoCheck();// triche
			}
		};

		// Tapping the hand image or the player image below runs the same handListener.
		ImageView imageHandButton = ActivityHelper.getImageView(GameActivity.this, "imagehand");
		imageHandButton.setOnClickListener(handListener);

		// ****** Joueur *****
		ImageView joueurButton = ActivityHelper.getImageView(GameActivity.this, "joueurshake");
		joueurButton.setOnClickListener(handListener);

		// ****** Bouton retour menu ******
		Button scoreBtnMenu = ActivityHelper.getButton(GameActivity.this, "scoreBtnMenu");
		scoreBtnMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// ****** Bouton rejouer *****
		Button scoreBtnReplay = ActivityHelper.getButton(GameActivity.this, "scoreBtnReplay");
		scoreBtnReplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// In single player, replay returns to SelectionActivity with the item extra; with
				// several players, a new round starts here with the same player count.
				if (nbPlayers == 1) {
					goBackToSelectionScreen();
				} else {
					startParty();
				}
			}
		});

		// ***** bouton Share Score ******
		Button scoreBtnShare = ActivityHelper.getButton(GameActivity.this, "scoreBtnShare");
		scoreBtnShare.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharingUtils.share(GameActivity.this, v, APPLICATION_FOLDER);
			}
		});

	}

	// *************************** Help
	// ************************************

	/**
	 * Affiche l'aide du jeu
	 */
	private void displayHelpForGame() {
		HelpTools.displayHelpDialog(GameActivity.this, "help_p1", "help_p2", "help_p3", "help_p4");
	}

	// *************************************** Layouts
	// **************************************

	/**
	 * changement de layout en fonction du layout actuel
	 */
	private void changeLayout() {
		// Decides the next screen from the current one: SHAKE always leads to PLAY, and SCORE has
		// no branch, so calls made there change nothing.
		if (currentLayout == LAYOUT.SHAKE) {
			// gotoPLAY
			gotoPLAY();
		} else if (currentLayout == LAYOUT.PLAY && nbPlayers == 1) {
			// isMicroRecording is still true after a scored recording, so that case shows the
			// score; a shake while idle leaves it false, and a new round starts with another item.
			if (isMicroRecording) {
				// gotoSCORE
				gotoSCORE();
			} else {
				startParty();
			}
		} else if (currentLayout == LAYOUT.PLAY && nbPlayers > 1) {
			// Moves to the next player; with 3 players, the scores for players 1, 2 and 3 bring
			// currentJ to 1, 2 and then 3, which equals nbPlayers and opens the score screen.
			currentJ++;
			if (currentJ == nbPlayers) {
				// gotoSCORE
				gotoSCORE();
			} else {
				// gotoSHAKE
				gotoSHAKE();
			}
		}
	}

	/**
	 * Joue le mp3 de l'item en cours
	 */
	private void playMP3() {
		// Shares its guard with the microphone tap: no playback starts during a recording or over
		// another playback.
		if (isPlayingMP3 || isMicroRecording) {
			return;
		}

		isPlayingMP3 = true;
		// A new player is created for every playback; the completion listener releases it, and
		// stopMP3 releases it if it is stopped early.
		mPlayer = MediaPlayer.create(this, currentConfigItem.resourceIdMP3);
		mPlayer.start();
		// Detect when sound finished playing
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Clearing the flag here keeps stopMP3 from stopping or releasing the already
				// released player.
				mPlayer.release();
				isPlayingMP3 = false;
			}
		});

	}

	/**
	 * methode qui lance la tache de l'enregistrement
	 */
	private void startRecord() {
		AnimationUtils.stopAllAnim();

		// update status
		isMicroRecording = true;

		final ProgressBar bar = (ProgressBar) ActivityHelper.getView(GameActivity.this, "recordProgress");
		bar.setIndeterminate(false);
		bar.setProgress(0);
		// Progress runs in the units RecordingTask reports through publishRecordLength, up to the
		// item's length.
		bar.setMax(currentConfigItem.length);
		ActivityHelper.getTextView(GameActivity.this, "playinfotext").setText(
				ActivityHelper.getString(GameActivity.this, "txt_recording"));

		RecordingTask task = new RecordingTask();
		RecordingTask.Params params = new RecordingTask.Params();
		params.imageMicro = ActivityHelper.getImageView(this, "imageMicro");

		params.idImgMicroOff = ActivityHelper.getDrawableId(GameActivity.this, "micro");
		params.idImgMicroOn = ActivityHelper.getDrawableId(GameActivity.this, "micro_on");
		params.length = currentConfigItem.length;

		// Each recording writes to the same cache path, which endRecord then hands to CompareTask.
		recordedWavFile = new File(getCacheDir(), "sound.wav");
		params.soundFile = recordedWavFile;
		params.listener = new RecordingTask.Listener() {

			@Override
			public void publishRecordLength(int length) {
				bar.setProgress(length);
			}

			@Override
			public void publishRecordFinished() {
				// Finishing the recording chains straight into scoring.
				endRecord();
			}

		};

		// anim du micro
		AnimationUtils.launchDefaultAnim(this, "record");

		task.execute(params);
	}

	/**
	 * methode de fin d'enregistrement qui lance la comparaison
	 */
	private void endRecord() {
		AnimationUtils.stopAllAnim();
		final ProgressBar bar = (ProgressBar) ActivityHelper.getView(this, "recordProgress");
		bar.setProgress(0);
		// The bar switches to indeterminate because the comparison reports no progress, only the
		// final score.
		bar.setIndeterminate(true);
		ActivityHelper.getTextView(this, "playinfotext").setText(
				ActivityHelper.getString(this, "txt_score"));

		CompareTask task = new CompareTask();
		CompareTask.Params params = new CompareTask.Params();
		params.context = this;
		params.soundFile = recordedWavFile;
		params.histoResourceId = currentConfigItem.resourceIdHistogram;
		params.coeff = currentConfigItem.coeff;
		params.listener = new CompareTask.Listener() {
			@Override
			public void publishScore(int score) {
				// Player numbers in Score are 1-based, so currentJ 0 is stored as player 1;
				// gotoSCORE later hands the whole list to testHighScore.
				Score scoreToAdd = new Score(currentJ + 1, currentConfigItem.code,
						getString(currentConfigItem.resourceIdName),
						currentConfigItem.resourceIdThumb, score, currentConfigItem.coeff,
						HighScoreHelper.FALSE);
				scores.add(scoreToAdd);

				// Stops the item sound and the calculation loop before changing screens.
				stopMP3();
				changeLayout();
			}
		};

		task.execute(params);

		// startParty created mPlayerC when music is on; a recording that ends after onDestroy finds
		// it released and gone.
		if (mPlayerC != null) {
			// Started after CompareTask is launched, so it plays while the score is computed.
			mPlayerC.start();
		}

		// anim du calcul
		AnimationUtils.launchDefaultAnim(GameActivity.this, "calculate");
	}

	/**
	 * methode pour arreter le mp3 ainsi que la musique du calcul
	 */
	private void stopMP3() {
		try {
			// Only a playback still running is stopped and released here.
			if (isPlayingMP3) {
				mPlayer.stop();
				mPlayer.release();
				isPlayingMP3 = false;
			}
			if (mPlayerC != null) {
				mPlayerC.stop();
				// A stopped MediaPlayer must be prepared again before start can be called, so this
				// readies the loop for the next endRecord.
				mPlayerC.prepare();
			}

		} catch (Exception e) {
			// Failures while stopping or preparing are only logged, so the lifecycle callbacks
			// that call this still continue.
			e.printStackTrace();
		}
	}

	/**
	 * Releases the calculation loop, if there is one, and forgets it.
	 */
	private void releaseCalculationLoop() {
		if (mPlayerC != null) {
			mPlayerC.release();
			// Nulling it makes the later null checks in stopMP3 and endRecord skip the released
			// player.
			mPlayerC = null;
		}
	}

	/**
	 * ajoute la détection du sensor
	 */
	private void addCheckSensor() {

		// détection du shake
		mSensorListener = new ShakeEventListener();
		mSensorListener.setOnShakeListener(new ShakeEventListener.OnShakeListener() {
			@Override
			public void onShake() {
				// On the shake screen any shake moves to PLAY; elsewhere only a single player who
				// is neither recording nor listening can shake for a new item.
				if (currentLayout == LAYOUT.SHAKE) {
					// passe au jeu du joueur en cours
					changeLayout();
				} else if (nbPlayers == 1 && !isMicroRecording && !isPlayingMP3) {
					// changement d'image
					changeLayout();
				}
			}
		});
	}

	/**
	 * Changement de mp3 et d'image
	 */
	protected void changeImage() {

		String selectedItem = getIntent().getStringExtra(SELECTED_ITEM);
		// A selected item from the intent pins every round to that item; otherwise a random one is
		// drawn.
		if (selectedItem == null) {
			ConfigItem newCI;
			// Draws indexes until the item differs from the current one by reference:
			// Math.random() * size is truncated, so with 5 items a draw of 0.73 gives 3.65 and
			// index 3.
			do {
				// generation random d'un item de la liste
				newCI = new ArrayList<ConfigItem>(config.values()).get((int) (Math.random() * config.size()));

			} while (currentConfigItem == newCI);
			// update l'item en cours
			currentConfigItem = newCI;
		} else {
			// update l'item en cours
			currentConfigItem = config.get(selectedItem);
		}

		// update image
		ActivityHelper.getImageView(GameActivity.this, "imageitem").setImageResource(
				currentConfigItem.resourceIdImage);

	}

	// **************************************************************************
	// /
	// ****************************** Activity
	// Management********************************//
	// **************************************************************************
	// /

	@Override
	protected void onResume() {
		super.onResume();
		// Registered here and removed in onPause, so shakes are detected only while the activity
		// is in the foreground.
		mSensorManager.registerListener(mSensorListener,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	protected void onPause() {
		mSensorManager.unregisterListener(mSensorListener);
		// Stopping sounds on pause keeps them from playing in the background; onStop and onDestroy
		// call it again.
		stopMP3();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		stopMP3();
		// Runs after stopMP3 has prepared the loop again; releasing and nulling it here ends its
		// use.
		releaseCalculationLoop();
		// adView is the layout's ads view, cast to AdView so it is destroyed together with the
		// activity.
		if (adView != null) {
			((AdView) adView).destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		stopMP3();
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back during a round is handled here; on the score screen it falls through to the default
		// behaviour.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (currentLayout == LAYOUT.PLAY || currentLayout == LAYOUT.SHAKE)) {
			// en cours de partie on rappelle pour finir la partie
			if (nbPlayers > 1) {
				// With several players, the round ends only after confirmation: Yes finishes the
				// activity, and No closes the dialog.
				View layout = ActivityHelper.loadLayout(this, "alert_dialog");
				TextView text = ActivityHelper.getTextView(this, layout, "askConfirmation");
				text.setText(ActivityHelper.getString(this, "back_confirm"));

				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

				// set alert_dialog layout to alertdialog builder
				alertDialogBuilder.setView(layout);

				// set dialog message
				alertDialogBuilder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						finish();
					}
				});
				alertDialogBuilder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

				// create alert dialog
				AlertDialog alert = alertDialogBuilder.create();

				// show it
				alert.show();
			} else {
				// go back to menu
				goBackToSelectionScreen();
			}

			// Returning true consumes the key, so the default back handling does not also run.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	// **********************************************************************************
	// /
	// ************************************* LAYOUT SHAKE
	// *************************************//
	// **********************************************************************************
	// /
	private void gotoSHAKE() {
		// stop les anim si elles sont encore appliquées
		AnimationUtils.stopAllAnim();
		currentLayout = LAYOUT.SHAKE;

		vs.setInAnimation(ActivityHelper.getAnimation(this, "slide_in_from_top"));
		vs.setOutAnimation(ActivityHelper.getAnimation(this, "slide_out_to_bottom"));
		vs.setDisplayedChild(0);
		// Shows the picture of the player whose turn it is, taken from joueurs, which holds six
		// entries.
		ActivityHelper.getImageView(GameActivity.this, "joueurshake").setImageResource(
				joueurs[currentJ]);
		AnimationUtils.launchDefaultAnim(this, "shake");
	}

	// ****************************************************************************
	// /
	// *********************************** LAYOUT PLAY
	// *****************************************//
	// ****************************************************************************
	// /

	private void gotoPLAY() {
		// stop les anim si elles sont encore appliquées
		AnimationUtils.stopAllAnim();
		currentLayout = LAYOUT.PLAY;
		vs.setInAnimation(ActivityHelper.getAnimation(this, "slide_in_from_bottom"));
		vs.setOutAnimation(ActivityHelper.getAnimation(this, "slide_out_to_top"));
		vs.setDisplayedChild(1);
		// Cleared on entering PLAY so the new item starts with the microphone available and
		// changeLayout treats the player as idle.
		isMicroRecording = false;
		ActivityHelper.getTextView(GameActivity.this, "playinfotext").setText(
				ActivityHelper.getString(GameActivity.this, "txt_select"));
		ProgressBar bar = (ProgressBar) ActivityHelper.getView(GameActivity.this, "recordProgress");
		bar.setIndeterminate(false);
		bar.setProgress(0);
		// Chooses the item before the high score lookup and the delayed playMP3, both of which
		// read currentConfigItem.
		changeImage();

		HighScore highScore = HighScoreHelper.getHighScore(this, currentConfigItem.code);
		if (highScore == null) {
			highScoreContainer.setVisibility(View.INVISIBLE);
		} else {
			highScoreContainer.setVisibility(View.VISIBLE);
			highScoreTextView.setText(ActivityHelper.getString(this, "highscore_best") + " "
					+ highScore.playerName);
			// Maps the stored value to stars by dividing by ten, so 75 becomes 7.5.
			highScoreRatingBar.setRating((float) (highScore.value / 10.0));
		}

		// play mp3
		Handler handlerPlay = new Handler();
		// Plays the item's sound half a second after the screen change.
		handlerPlay.postDelayed(new Runnable() {

			@Override
			public void run() {
				playMP3();
			}
		}, 500);

		// The flag and the preference are cleared before the delayed help is posted, so a quick
		// return to PLAY does not post it again.
		if (firstGame) {
			firstGame = false;
			PreferencesHelper.save(this, Property.FIRST_GAME, firstGame);
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					displayHelpForGame();
				}
			}, 2000);

		}

		AnimationUtils.launchDefaultAnim(this, "play");
	}

	// ****************************************************************************
	// /
	// ************************************* SCORE
	// **********************************************//
	// ****************************************************************************
	// /
	private void gotoSCORE() {
		AnimationUtils.stopAllAnim();
		currentLayout = LAYOUT.SCORE;
		vs.setInAnimation(ActivityHelper.getAnimation(this, "slide_in_from_top"));
		vs.setOutAnimation(ActivityHelper.getAnimation(this, "slide_out_to_bottom"));
		vs.setDisplayedChild(2);
		ListView listViewScores = (ListView) ActivityHelper.getView(this, "listViewScore");
		// Lists every score gathered this round; testHighScore and checkUnlock then run after the
		// list is shown.
		ScoreAdapter adapter = new ScoreAdapter(GameActivity.this, scores);
		listViewScores.setAdapter(adapter);
		HighScoreHelper.testHighScore(this, scores);
		LockedUtils.checkUnlock(this);
		AnimationUtils.launchDefaultAnim(this, "score");
	}

	private void goBackToSelectionScreen() {
		// send old item selected to restore it
		currentSelectedItem = getIntent().getStringExtra(SELECTED_ITEM);
		// Sends the item extra back, or null if none was given, so the selection screen can
		// restore it.
		Intent myIntent = new Intent(this, SelectionActivity.class);
		myIntent.putExtra(SELECTED_ITEM, currentSelectedItem);
		startActivity(myIntent);
		// Finishing removes this game so it is not left under the selection screen.
		finish();
	}
}
