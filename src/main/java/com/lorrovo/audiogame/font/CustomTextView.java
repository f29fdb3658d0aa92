/*
 * Gives a text view a custom font and a fixed rotation, both read from its tag string. Each
 * setting has the form "key=value;", and the font is loaded through FontUtils.
 */
package com.lorrovo.audiogame.font;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.TextView;

public class CustomTextView extends TextView {
	private static final String ATTR_FONT = "font=";
	private static final String ATTR_ROTATE = "rotate=";

	public CustomTextView(Context context) {
        super(context);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

	protected void init() {
    	if (!isInEditMode()&&(""+getTag()).contains(ATTR_FONT)){
    		String tagS = getTag().toString();
    		int start = tagS.indexOf(ATTR_FONT)+ATTR_FONT.length();
    		String font = tagS.substring(start,tagS.indexOf(";", start));
            setTypeface(FontUtils.getFont(getContext(), font));
    	}
    	
    	// The rotate value is "angle,pivotX,pivotY;", with each pivot a fraction of the view's own
    	// size. For example, "rotate=45,0.5,0.5;" turns the text 45 degrees about its centre. A
    	// missing part or a non-numeric part throws.
    	if (!isInEditMode()&&(""+getTag()).contains(ATTR_ROTATE)){
    		String tagS = getTag().toString();
    		int start = tagS.indexOf(ATTR_ROTATE)+ATTR_ROTATE.length();
    		String[] rotdata = tagS.substring(start,tagS.indexOf(";", start)).split(",");
            RotateAnimation ranim=new RotateAnimation(0, Float.parseFloat(rotdata[0]), 
            		Animation.RELATIVE_TO_SELF,  Float.parseFloat(rotdata[1]), Animation.RELATIVE_TO_SELF,  Float.parseFloat(rotdata[2]));
            // Both fill flags keep the rotated state in place outside the animation's running
            // time, so the rotation stays after it ends.
            ranim.setFillBefore(true);
            ranim.setFillAfter(true);   
            setAnimation(ranim);
    	}
    }
}
