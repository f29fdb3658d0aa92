package com.lorrovo.audiogame.font;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomHTMLTextView extends TextView {
	
	public CustomHTMLTextView(Context context) {
        super(context);
        init();
    }

    public CustomHTMLTextView(Context context, AttributeSet attrs){
    	super(context, attrs);
    	init();
    }

    public CustomHTMLTextView(Context context, AttributeSet attrs, int defStyle){
    	super(context, attrs, defStyle);
    	init();
    }

	public void init() {
    	this.setClickable(true);
    	this.setMovementMethod(LinkMovementMethod.getInstance());
    	// Only text that already carries spans is round-tripped through HTML, so its links become
    	// clickable spans.
    	if(this.getText() instanceof SpannableString) {
            SpannableString st = (SpannableString) this.getText();
            if (st!=null&&st.length() != 0) {
                String t = Html.toHtml(st);
                // Html.toHtml wraps the text in a paragraph. The leading tag (up to its '>', which
                // follows a direction such as dir="ltr" when one is named) and the last 5
                // characters, the closing tag and newline, are cut so the re-parsed text gets no
                // extra paragraph break.
                if (t.startsWith("<p>")){
                    t=t.substring(3, t.length()-5);
                } else if (t.startsWith("<p dir")) {
                    t=t.substring(t.indexOf('>')+1, t.length()-5);
                }
                setText(Html.fromHtml(t));
            }

        }
    }
}
