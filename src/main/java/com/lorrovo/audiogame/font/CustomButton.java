/*
 * Gives a button a custom font and a touch sound, both read from its tag string, such as
 * "font=fonts/title.ttf;sound=click;". The font comes through FontUtils, and the sound is played
 * on release by a SoundOnTouch listener. The one-argument constructor reads no tag.
 */
package com.lorrovo.audiogame.font;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class CustomButton extends Button {
	private static final String ATTR_FONT = "font=";
	private static final String ATTR_SOUND = "sound=";

	public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    	init(attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    	init(attrs);
    }

	protected void init(AttributeSet attrs) {
    	// Each value runs from its key up to the next ';', so every value must end with one.
    	// Prefixing "" turns a null tag into "null", which holds no key.
    	if (!isInEditMode()&&(""+getTag()).contains(ATTR_FONT)){
    		String tagS = getTag().toString();
    		int start = tagS.indexOf(ATTR_FONT)+ATTR_FONT.length();
    		String font = tagS.substring(start,tagS.indexOf(";", start));
            setTypeface(FontUtils.getFont(getContext(), font));
    	}
    	
    	if (!isInEditMode()&&(""+getTag()).contains(ATTR_SOUND)){
    		String tagS = getTag().toString();
    		int start = tagS.indexOf(ATTR_SOUND)+ATTR_SOUND.length();
    		String soundName = tagS.substring(start,tagS.indexOf(";", start));
    		setOnTouchListener(new SoundOnTouch(soundName));
    	}
    }
}
