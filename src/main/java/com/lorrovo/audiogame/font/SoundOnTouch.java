/*
 * Plays a named sound through SoundUtil when a finger lifts off the view.
 */
package com.lorrovo.audiogame.font;

import android.view.MotionEvent;
import android.view.View;

class SoundOnTouch implements View.OnTouchListener {

	private String soundName;

    public SoundOnTouch(String soundName) {
        this.soundName = soundName;
    }
    
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_UP) {
        	SoundUtil.playSound(soundName);
        }
		// Returning false leaves the touch unconsumed, so the view still handles its own press and
		// click.
		return false;
	}

}
