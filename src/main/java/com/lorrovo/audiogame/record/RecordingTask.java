package com.lorrovo.audiogame.record;

import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.File;
import java.util.Date;

/**
 * The progress values are elapsed ms, with 0 meaning recording started. The result is the recorded
 * length in ms.
 */
public class RecordingTask extends AsyncTask<RecordingTask.Params, Integer, Integer> {
	private ExtAudioRecorder extAudioRecorder;
	private long startTime;
	private ImageView imageMicro;
	private int idImgMicroOff;
	private int idImgMicroOn;
	private Listener listener;
	
	@Override
    protected Integer doInBackground(Params... values) {
        // Only the first Params is used.
        Params params = values[0];
        imageMicro = params.imageMicro;
        idImgMicroOff = params.idImgMicroOff;
        idImgMicroOn = params.idImgMicroOn;
        listener = params.listener;
        File soundFile = params.soundFile;
        // Any earlier recording at this path is deleted so the recorder starts fresh.
        if (soundFile.exists()) {
            //Se esisteva un precedente file di suoni lo cancello
        	soundFile.delete();
        }

        extAudioRecorder = ExtAudioRecorder.getInstance(false, null); //Obtains instance of the ExtAudioRecorder

        // Sets output file path
        extAudioRecorder.setOutputFile(soundFile.getPath());

        // Prepares the recorder for recording
        extAudioRecorder.prepare();

        extAudioRecorder.start();
        //Per far partire subito la grafica del microfono in rosso
        this.publishProgress(0);
        int delay = 0;

        int length=params.length;
        //Aspetto che il record abbia superato la lunghezza min
        startTime = new Date().getTime();
        boolean finish = false;
        // Elapsed time is polled every 100 ms, so recording can overrun the target by about that
        // much. For example, a length of 1000 yields roughly 1000 to 1100. isCancelled is never
        // checked, so the full length is always recorded.
        while (!finish){
            try {
    		    // An interrupt only shortens one wait; the loop still runs until the length is
    		    // reached.
    		    Thread.sleep(100);
        	} catch (InterruptedException e) {}
        	//Se è ancora in corso la registrazione emetto un nuovo step
        	delay = (int)(new Date().getTime()-startTime);
        	this.publishProgress(delay);
        	//controllo se ho raggiunto la lunghezza necessaria
        	if (delay>=length) {
        		finish = true;
        	}
        }
        extAudioRecorder.stop();
        extAudioRecorder.release();
		return delay;
    }

	@Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Integer length) {
        super.onPostExecute(length);
        imageMicro.setImageResource(idImgMicroOff);
        listener.publishRecordFinished();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
	    int value = values[0];
	    // Only the start signal changes the image. Every value, 0 included, is forwarded to the
	    // listener.
	    if (value==0){
	    	imageMicro.setImageResource(idImgMicroOn);
		}
	    listener.publishRecordLength(value);
	}

	public static class Params {
		public int length;
		public File soundFile;
		public int idImgMicroOff;
		public int idImgMicroOn;
		public ImageView imageMicro;
		public Listener listener;
	}

    /**
	 * Riceve gli aggiornamenti sulla durata e sulla fine della registrazione
	 */
    public interface Listener {
    	void publishRecordLength(int lenght);
		void publishRecordFinished();
	}
}
