package com.lorrovo.audiogame;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioRecord;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the app on Robolectric as a phone would and plays the steps given in -Dsteps (comma
 * separated): a view id name taps that view in the top window, name#k its k-th view, name=text
 * types text into it, back presses the back key, wait:N lets N ms pass. -Dmic names a 16-bit mono
 * WAV file that the microphone plays (silence when none). A PNG of the top window goes to
 * target/screens/ after each step. The tests drive the app through the same methods.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/** The longest that a step waits for the background tasks it started. */
	private static final int SETTLE_MS = 10000;

	/** The started activities that have not finished, the foreground one last. */
	final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	private final AtomicInteger running = new AtomicInteger();
	private final ExecutorService pool = Executors.newCachedThreadPool();
	private int shot;

	@Test
	public void start() throws Exception {
		serve(System.getProperty("mic", ""));
		launch();
		report("start");
		for (String step : System.getProperty("steps", "").split(",")) {
			if (!step.isEmpty()) {
				play(step);
				report(step);
			}
		}
	}

	/**
	 * The phone's part: speaker, microphone (the WAV file at the speed of a real one, then
	 * silence), accelerometer, touch mode, and background threads that can be waited for.
	 */
	public void serve(String mic) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		final short[] samples = new short[mic.isEmpty() ? 0 : (int) (new File(mic).length() - 44) / 2];
		if (samples.length > 0) {
			byte[] wav = Files.readAllBytes(new File(mic).toPath());
			ByteBuffer.wrap(wav, 44, samples.length * 2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
		}
		// the host asks for the source at every read: each recording keeps its own
		Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new HashMap<>();
		ShadowAudioRecord.setSourceProvider(record -> sources.computeIfAbsent(record, r -> new ShadowAudioRecord.AudioRecordSource() {
			private final long start = System.currentTimeMillis();
			private int done;

			@Override
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				long due = start + (done + size) * 1000L / record.getSampleRate();
				sleep(due - System.currentTimeMillis());
				for (int i = 0; i < size; i++, done++) {
					data[offset + i] = done < samples.length ? samples[done] : 0;
				}
				return size;
			}
		}));
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation().setInTouchMode(true);
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			running.incrementAndGet();
			pool.execute(() -> {
				try {
					task.run();
				} finally {
					running.decrementAndGet();
				}
			});
		});
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			/** Only the app's own exit is refused: the test runner's goes through. */
			@Override
			public void checkExit(int status) {
				for (StackTraceElement frame : new Throwable().getStackTrace()) {
					if (frame.getClassName().startsWith("com.lorrovo.") && !frame.getClassName().startsWith(Start.class.getName())) {
						throw new SecurityException("the app quit");
					}
				}
			}
		});
	}

	/** Starts the activity that the manifest names for the launcher intent. */
	public Activity launch() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		return top();
	}

	private void open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.add(Robolectric.buildActivity(type, intent).setup());
		settle();
	}

	public Activity top() {
		return stack.get(stack.size() - 1).get();
	}

	/** The latest dialog still showing, or null. */
	public Dialog dialog() {
		List<Dialog> shown = ShadowDialog.getShownDialogs();
		for (int i = shown.size() - 1; i >= 0; i--) {
			if (shown.get(i).isShowing()) {
				return shown.get(i);
			}
		}
		return null;
	}

	public View window() {
		return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
	}

	/** Plays one step, then waits until what it started has ended. */
	public void play(String step) throws Exception {
		try {
			if (step.equals("back")) {
				KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
				Object target = dialog() != null ? dialog() : top();
				((android.view.Window.Callback) target).dispatchKeyEvent(down);
				((android.view.Window.Callback) target).dispatchKeyEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP));
			} else if (step.startsWith("wait:")) {
				pass(Integer.parseInt(step.substring(5)));
			} else if (step.contains("=")) {
				((TextView) find(step.substring(0, step.indexOf('=')))).setText(step.substring(step.indexOf('=') + 1));
			} else {
				tap(find(step));
			}
			settle();
		} catch (SecurityException quit) {
			System.out.println(quit.getMessage());
		}
		follow();
	}

	/** The view of that id name in the top window; name#k is the k-th of them. */
	public View find(String name) {
		String[] parts = name.split("#");
		Context app = RuntimeEnvironment.getApplication();
		int id = app.getResources().getIdentifier(parts[0], "id", app.getPackageName());
		if (id == 0) {
			id = app.getResources().getIdentifier(parts[0], "id", "android");
		}
		List<View> found = new ArrayList<>();
		collect(window(), id, found);
		int k = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
		if (k >= found.size()) {
			throw new IllegalArgumentException("no " + name + " shown in the top window");
		}
		return found.get(k);
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** A finger's touch: down and up in the middle of the view. */
	public void tap(View view) {
		long now = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		float y = view.getHeight() / 2f;
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Lets that much time pass, on the app's clock as on the threads'. */
	public void pass(long ms) {
		for (long passed = 0; passed < ms; passed += 10) {
			sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A real sleep: SystemClock.sleep only moves the app's clock. */
	private static void sleep(long ms) {
		try {
			Thread.sleep(Math.max(0, ms));
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/** Waits for the background tasks to end, at most SETTLE_MS. */
	public void settle() {
		long end = System.currentTimeMillis() + SETTLE_MS;
		int before;
		do {
			// a task that ended before this count has posted its result, which pass() delivers
			before = running.get();
			pass(20);
		} while ((before > 0 || running.get() > 0) && System.currentTimeMillis() < end);
	}

	/** Opens the activities that were started and closes those that finished. */
	public void follow() throws Exception {
		for (Intent next; (next = shadowOf(top()).getNextStartedActivity()) != null;) {
			if (next.getComponent() == null) {
				System.out.println("started " + next);
			} else {
				ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
				below.pause();
				open(next);
				below.stop();
			}
		}
		for (int i = stack.size() - 1; i >= 0; i--) {
			if (stack.get(i).get().isFinishing()) {
				boolean wasTop = i == stack.size() - 1;
				stack.remove(i).pause().stop().destroy();
				if (wasTop && !stack.isEmpty()) {
					stack.get(stack.size() - 1).restart().resume();
				}
			}
		}
		settle();
	}

	/** Prints the step, the foreground activity and the texts shown, and saves the picture. */
	public void report(String step) throws Exception {
		if (stack.isEmpty()) {
			System.out.println("step " + step + " -> closed");
			return;
		}
		View root = window();
		StringBuilder texts = new StringBuilder();
		texts(root, texts);
		System.out.println("step " + step + " -> " + top().getClass().getSimpleName() + (dialog() != null ? " + dialog" : "") + ":" + texts);
		Bitmap picture = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream(String.format("target/screens/%02d-%s.png", shot++, step.replaceAll("\\W", "_")))) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void texts(View view, StringBuilder texts) {
		if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
			texts.append(" [").append(((TextView) view).getText()).append(']');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
