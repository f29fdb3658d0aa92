/*
 * Starts looping animations on an activity's views by resource-naming convention, and stops them
 * all again. launchDefaultAnim attaches each tween animation named prefix_tween_ to the view named
 * by the rest of its name, and restarts it whenever it ends. It sets each prefix_frame_ resource
 * as that view's background and starts it on the main thread after a delay. Both kinds are kept in
 * static lists that grow with each launch until stopAllAnim resets, cancels and clears them.
 */
package com.lorrovo.audiogame.anim;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;

import com.lorrovo.audiogame.ActivityHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AnimationUtils {

	private static final int FIRST_DELAY = 500;

	private static final List<Timer> timers = new LinkedList<Timer>();
	private static final List<Animation> anims = new LinkedList<Animation>();

	public static void launchDefaultAnim(final Activity activity, String prefix) {
		Map<String, Animation> animsTween = ActivityHelper.getAllAnimations(activity,prefix+"_tween"+"_");
		for (String animItem : animsTween.keySet()) {
			// Strips the prefix to get the view name: with prefix home, the key home_tween_logo
			// targets the view logo.
			String item = animItem.substring((prefix + "_tween" + "_").length());
			final Animation animation = animsTween.get(animItem);
			animation.setAnimationListener(new AnimationInifinteListener());
			ActivityHelper.getView(activity, item).setAnimation(animation);
			anims.add(animation);
		}

		Map<String, Integer> animsFrame = ActivityHelper.getAllResName(activity, "anim", prefix+"_frame"+"_");
		for (String animItem : animsFrame.keySet()) {
			String item = animItem.substring((prefix + "_frame" + "_").length());
			View view = ActivityHelper.getView(activity, item);
			view.setBackgroundResource(animsFrame.get(animItem));
			// The resource must be a frame animation list, or this cast fails.
			AnimationDrawable frameAnimation = (AnimationDrawable) view.getBackground();
			Timer t = new Timer();
			timers.add(t);
			t.schedule(new AnimationTimer(frameAnimation), FIRST_DELAY);
		}
	}

	public static void stopAllAnim() {
		for (Animation a : anims) {
			// The listener is dropped before reset so that the animation's end no longer restarts
			// it.
			a.setAnimationListener(null);
			a.reset();
		}
		anims.clear();
		for (Timer t : timers) {
			t.cancel();
		}
		timers.clear();
	}

	private static final class AnimationInifinteListener implements Animation.AnimationListener
	{

		@Override
		public void onAnimationEnd(Animation animation) {
			animation.start();
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationStart(Animation animation) {

		}
	}

	private static final class AnimationTimer extends TimerTask
	{
		private AnimationDrawable animation;

		public AnimationTimer(AnimationDrawable animation) {
			this.animation = animation;
		}

		/**
		 * Runs once on the Timer's thread, then cancels itself. The animation starts on the UI
		 * thread, which owns its view.
		 */
		@Override
		public void run() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {

				@Override
				public void run() {
					animation.start();
				}
			});
			this.cancel();
		}

	}

}
