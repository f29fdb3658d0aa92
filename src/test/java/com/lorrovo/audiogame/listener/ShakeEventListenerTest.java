package com.lorrovo.audiogame.listener;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ShakeEventListenerTest {

	private static final float[] REST = { 0, 0, 0 };
	private static final float[] MOVE = { 100, 100, 0 };

	private final ShakeEventListener listener = new ShakeEventListener();
	private int shakes;

	private void feed(long pauseMs, float[]... readings) throws InterruptedException {
		for (float[] reading : readings) {
			Thread.sleep(pauseMs);
			listener.onSensorChanged(reading);
		}
	}

	@Test
	public void aShakeIsThreeStrongChangesInQuickSuccession() throws Exception {
		listener.setOnShakeListener(() -> shakes++);
		// a change of the sum by 10 is not strong enough
		feed(0, new float[] { 10, 0, 0 }, REST, new float[] { 5, 5, 0 }, REST, new float[] { 0, 0, 10 });
		// two changes are not enough, the third one shakes
		feed(0, MOVE, REST);
		assertEquals(0, shakes);
		feed(0, new float[] { 11, 0, 0 });
		assertEquals(1, shakes);
		// changes 100 ms apart, 200 ms in all, are still one shake
		feed(100, MOVE, REST, MOVE);
		assertEquals(2, shakes);
	}

	@Test
	public void aPauseBetweenChangesThrowsTheShakeAway() throws Exception {
		listener.setOnShakeListener(() -> shakes++);
		feed(0, MOVE, REST);
		// 400 ms later: the shake is thrown away and this change does not count
		feed(400, MOVE);
		feed(0, REST, MOVE, REST);
		assertEquals(0, shakes);
		feed(0, MOVE);
		assertEquals(1, shakes);
	}
}
