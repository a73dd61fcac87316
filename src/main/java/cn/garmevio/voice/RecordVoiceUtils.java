/*
 * Tests the microphone by really using it: it opens a 44.1 kHz mono 16-bit AudioRecord, starts it
 * and reads one 2048-byte buffer, then stops and releases it. The result is true only if the
 * record initialized, entered the recording state and the read did not return
 * ERROR_INVALID_OPERATION. Any exception counts as false.
 */
package cn.garmevio.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

/**
 * Whether the microphone can be used (permission granted, not held by another app).
 */
public class RecordVoiceUtils
{
	private static final int SAMPLE_RATE = 44100;
	private static final int READ_SIZE = 2048;

	/**
	 * Starts a real recording and reads one buffer, then lets the microphone go.
	 */
	public static boolean isRecordVoiceEnable()
	{
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// getMinBufferSize can return a negative error code or a size smaller than one read, and
		// either is raised to READ_SIZE.
		if(bufferSize < READ_SIZE)
		{
			bufferSize = READ_SIZE;
		}
		boolean enable = false;
		AudioRecord record = null;
		try
		{
			record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
			if(record.getState() == AudioRecord.STATE_INITIALIZED)
			{
				record.startRecording();
				if(record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				{
					enable = record.read(new byte[READ_SIZE], 0, READ_SIZE) != AudioRecord.ERROR_INVALID_OPERATION;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(record != null)
			{
				try
				{
					// Only a started record is stopped, but release runs in every case.
					if(record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
					{
						record.stop();
					}
					record.release();
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		return enable;
	}
}
