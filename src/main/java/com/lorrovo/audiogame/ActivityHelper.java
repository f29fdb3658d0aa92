package com.lorrovo.audiogame;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Looks resources and views up by name in the app's own package, so the shared code needs no R.
 * A name with no resource gives id 0, and a view looked up with it is null.
 */
public class ActivityHelper {

	public static int getResID(Context context, String type, String name) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutID(Context context, String name) {
		return getResID(context, "layout", name);
	}

	public static int getDrawableId(Context context, String name) {
		return getResID(context, "drawable", name);
	}

	public static String getString(Context context, String name) {
		return context.getString(getResID(context, "string", name));
	}

	public static View getView(Activity activity, String name) {
		return activity.findViewById(getResID(activity, "id", name));
	}

	public static View getView(Activity activity, View parent, String name) {
		return parent.findViewById(getResID(activity, "id", name));
	}

	public static TextView getTextView(Activity activity, String name) {
		return (TextView) getView(activity, name);
	}

	public static TextView getTextView(Activity activity, View parent, String name) {
		return (TextView) getView(activity, parent, name);
	}

	public static ImageView getImageView(Activity activity, String name) {
		return (ImageView) getView(activity, name);
	}

	public static ImageView getImageView(Activity activity, View parent, String name) {
		return (ImageView) getView(activity, parent, name);
	}

	public static Button getButton(Activity activity, String name) {
		return (Button) getView(activity, name);
	}

	public static RatingBar getRatingBar(Activity activity, String name) {
		return (RatingBar) getView(activity, name);
	}

	/**
	 * Inflates the layout with no parent.
	 */
	public static View loadLayout(Activity activity, String name) {
		return activity.getLayoutInflater().inflate(getLayoutID(activity, name), null);
	}

	public static Animation getAnimation(Context context, String name) {
		return AnimationUtils.loadAnimation(context, getResID(context, "anim", name));
	}

	/**
	 * Name to id of every resource of that type whose name starts with prefix, read from the app's
	 * generated R class. The map is empty when R has no such type.
	 */
	public static Map<String, Integer> getAllResName(Activity activity, String type, String prefix) {
		final Map<String, Integer> res = new HashMap<String, Integer>();
		try {
			for (Field field : Class.forName(activity.getPackageName() + ".R$" + type).getFields()) {
				if (field.getName().startsWith(prefix)) {
					res.put(field.getName(), field.getInt(null));
				}
			}
		} catch (Exception e) {
		}
		return res;
	}

	public static Map<String, Animation> getAllAnimations(Activity activity, String prefix) {
		final Map<String, Animation> anims = new HashMap<String, Animation>();
		final Map<String, Integer> ids = getAllResName(activity, "anim", prefix);
		for (String name : ids.keySet()) {
			anims.put(name, AnimationUtils.loadAnimation(activity, ids.get(name)));
		}
		return anims;
	}

}
