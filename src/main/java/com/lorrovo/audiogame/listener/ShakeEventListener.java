/*
 * Detects a shake from accelerometer readings. A shake is a run of large changes in the summed
 * x+y+z value that follows quickly, one after another. A registered OnShakeListener is called once
 * the run is long enough and fast enough. All timing and the last accepted reading are kept in
 * fields between calls.
 */
package com.lorrovo.audiogame.listener;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeEventListener implements SensorEventListener {
	
	private static final int MIN_FORCE = 10;
	private static final int MIN_DIRECTION_CHANGE = 3;
	private static final int MAX_TOTAL_DURATION_OF_SHAKE = 400;
	private static final int MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE = 200;

    public interface OnShakeListener {
    	public void onShake();
    }
    
    private OnShakeListener mShakeListener;
    /**
     * A value of zero means no shake run is in progress.
     */
    private long mFirstDirectionChangeTime = 0;
    private int mDirectionChangeCount = 0;
    private long mLastDirectionChangeTime;

    public void setOnShakeListener(OnShakeListener listener) {
    	mShakeListener = listener;
    }
    
    private float lastX=0.0f, lastY=0.0f, lastZ=0.0f;
    
    @Override
    public void onSensorChanged(SensorEvent se) {
    	onSensorChanged(se.values);
    }
    
	public void onSensorChanged(float[] seValues) {
		float x = seValues[0];
        float y = seValues[1];
        float z = seValues[2];
	          
	    // Only the change in the sum of the three axes is measured, and it must exceed 10. Smaller
	    // changes neither count nor update the stored reading.
	    if (Math.abs(x + y + z - lastX - lastY - lastZ) > MIN_FORCE) {
	         //Se la variazione complessiva supera la forza minima può essere una scossa
	         long now = System.currentTimeMillis();
	         
	         if (mFirstDirectionChangeTime==0){
	        	 mFirstDirectionChangeTime = now;
	        	 mLastDirectionChangeTime = now;
	         }
	         
	         // A gap of 200 ms or more since the last counted change breaks the run.
	         if (now-mLastDirectionChangeTime<MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE){
	        	 //se la modifica corrisponde ad una nuova 'fase' di scossa
	        	 mLastDirectionChangeTime = now;
	        	 mDirectionChangeCount++;
	        	 
	        	 lastX = x;
            	 lastY = y;
            	 lastZ = z;

	        	 // Three counted changes within 400 ms of the first trigger the listener. The
	        	 // listener must be set before this point.
	        	 if ((mDirectionChangeCount>=MIN_DIRECTION_CHANGE)
	                 && (now-mFirstDirectionChangeTime<MAX_TOTAL_DURATION_OF_SHAKE))
	             {
		        	 mShakeListener.onShake(); 
		        	 resetShakeParameters();
	             }
	         } else {
	        	 resetShakeParameters();
	         }
	    }
	}
	
	private void resetShakeParameters() 
	{
	    mFirstDirectionChangeTime = 0;
	    mDirectionChangeCount = 0;
        mLastDirectionChangeTime = 0;
        lastX=0.0f; lastY=0.0f; lastZ=0.0f;
	}
	
	/**
	 * Traces one shake with fake readings. The first zero reading changes nothing. Each of the
	 * next three differs from the last accepted sum by 200, so the count reaches 3 at once and
	 * onShake fires.
	 */
	public void autoCheck(){
		onSensorChanged(new float[]{0,0,0});
		onSensorChanged(new float[]{100,100,0});
		onSensorChanged(new float[]{0,0,0});
		onSensorChanged(new float[]{100,100,0});
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}

}
