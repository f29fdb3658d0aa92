package com.lorrovo.audiogame.font;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.lorrovo.audiogame.ActivityHelper;

import java.util.HashMap;
import java.util.Map;

public class SoundUtil {

	private static Activity activity;
	private static AudioManager mgr;
	private static SoundPool soundPool;
	private static Map<String,Integer> soundsMap;
	// The names of the samples that are still loading, by sample id.
	private static Map<Integer,String> loadingMap;
	
	/**
	 * This must run before any playSound, since mgr and soundsMap stay null until then.
	 */
	public static void init(Activity activity){
		SoundUtil.activity = activity;
		mgr = (AudioManager)activity.getSystemService(Context.AUDIO_SERVICE);
		soundPool = new SoundPool(4,AudioManager.STREAM_MUSIC,100);
		soundsMap = new HashMap<String, Integer>();
		loadingMap = new HashMap<Integer, String>();
	}
	
	public static void playSound(String soundName){
		// The volume is the music stream's level as a fraction of its maximum. For example, 7 of
		// 15 gives about 0.47.
		float volume = (float)mgr.getStreamVolume(AudioManager.STREAM_MUSIC)/mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		if (!soundsMap.containsKey(soundName)){
			loadNewSound(soundName,volume);
		} else {
			//Se il suono era già stato caricato lo riproduco senza passare per il Listener
			soundPool.play(soundsMap.get(soundName), volume, volume, 1, 0, 1f);
		}
	}

	private static void loadNewSound(final String soundName, final float volume) {
		// The pool holds a single load listener, and each new load replaces the previous one, so
		// the sample's name is looked up by its id.
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
		  @Override
		  public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			  //Inserisco il nuovo suono nella Map dei suoni caricati
			  soundsMap.put(loadingMap.remove(sampleId), sampleId);
			  //Faccio partire il suono al primo caricamento
			  soundPool.play(sampleId, volume, volume, 1, 0, 1f);
		  }
		});
		// Load failures, such as an unknown resource name, are swallowed. The name never enters
		// the map, so the next playSound tries to load it again.
		try{
			//Carico il suono per la prossima passata
			loadingMap.put(soundPool.load(activity, ActivityHelper.getResID(activity, "raw", soundName),1), soundName);
		} catch (Exception e) {}
	}
	
}
