/*
 * Shows a chain of help dialogs, one page for each string-resource name passed in. It begins with
 * the first name, and each OK press reopens the dialog with the remaining names.
 */
package com.lorrovo.audiogame.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lorrovo.audiogame.ActivityHelper;

public class HelpTools {
	
	private static final String HELP_LAYOUT_NAME = "help_dialog";
	private static final String HELP_TEXTVIEW_ID = "helpText";

	public static void displayHelpDialog(final Activity activity,final String... textId){
		// get help_dialog.xml view
		View layout = ActivityHelper.loadLayout(activity, HELP_LAYOUT_NAME);
		
		// At least one name must be given, because the first one is read without a length check.
		TextView text = ActivityHelper.getTextView(activity, layout, HELP_TEXTVIEW_ID);
		text.setText(ActivityHelper.getString(activity, textId[0]));
 
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
 
		// set dialog message
		alertDialogBuilder
				.setView(layout)
				.setPositiveButton(android.R.string.yes,textId.length==1?null:new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						// Drops the page just shown. For the names ("a","b","c"), OK on "a" shows
						// ("b","c"), then OK on "b" shows ("c").
						String[] textId2 = new String[textId.length-1];
						for (int i = 0; i < textId2.length; i++) {
							textId2[i] = textId[i+1]; 
						}
						displayHelpDialog(activity, textId2);
					}
				  });
		
		// A cancel button appears only while further pages remain, and it ends the chain early.
		if (textId.length>1){
			alertDialogBuilder.setNegativeButton(android.R.string.cancel,null);
		} 
		
		// create alert dialog
		AlertDialog alert = alertDialogBuilder.create();
 
		// show it
		alert.show();
	}
	
}
