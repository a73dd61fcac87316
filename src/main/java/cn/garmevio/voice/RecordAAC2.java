package cn.garmevio.voice;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Records the microphone (44.1 kHz mono, 16 bit) to an AAC-LC file with ADTS headers, encoded
 * by MediaCodec on its own thread. The file is complete once stop returns.
 */
public class RecordAAC2
{
	private static final int SAMPLE_RATE = 44100;
	private static final int BIT_RATE = 64000;
	private static final int READ_SIZE = 2048;
	private static final long TIMEOUT_US = 10000;

	protected String m_aacPath;
	protected AudioRecord m_recorder;
	protected MediaCodec m_encoder;
	protected FileOutputStream m_out;
	protected Thread m_thread;
	protected volatile boolean m_stop;

	public RecordAAC2(String aacPath)
	{
		m_aacPath = aacPath;
	}

	/**
	 * Opens the microphone and the encoder and starts the recording thread. Returns false, with
	 * nothing left open and no file written, when either cannot be had.
	 */
	public boolean start()
	{
		try
		{
			int bufSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			if(bufSize < READ_SIZE)
			{
				bufSize = READ_SIZE;
			}
			m_recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufSize * 2);
			if(m_recorder.getState() != AudioRecord.STATE_INITIALIZED)
			{
				Release();
				return false;
			}

			MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, SAMPLE_RATE, 1);
			format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
			format.setInteger(MediaFormat.KEY_BIT_RATE, BIT_RATE);
			format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, READ_SIZE);
			m_encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
			m_encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			m_encoder.start();

			m_recorder.startRecording();
			if(m_recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING)
			{
				Release();
				return false;
			}
			m_out = new FileOutputStream(m_aacPath);
		}
		catch(Throwable e)
		{
			e.printStackTrace();
			Release();
			return false;
		}

		m_stop = false;
		m_thread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				Encode();
			}
		}, "RecordAAC2");
		m_thread.start();
		return true;
	}

	/**
	 * Ends the recording: the thread sends the end of stream, writes what the encoder still holds
	 * and closes the file. Returns when that is done.
	 */
	public void stop()
	{
		if(m_thread != null)
		{
			m_stop = true;
			try
			{
				m_thread.join();
			}
			catch(InterruptedException e)
			{
				e.printStackTrace();
			}
			m_thread = null;
			m_out = null;
		}
		Release();
	}

	/**
	 * Same as stop: whatever was recorded is kept.
	 */
	public void ClearAll()
	{
		stop();
	}

	/**
	 * The recording thread. Each pass reads up to READ_SIZE bytes of sound into a free input
	 * buffer, then writes every finished frame. Once stop is asked for, or the microphone fails,
	 * an empty end-of-stream buffer goes in and the loop runs until the encoder gives it back.
	 */
	protected void Encode()
	{
		byte[] pcm = new byte[READ_SIZE];
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		long totalBytes = 0;
		boolean inputDone = false;
		try
		{
			while(true)
			{
				if(!inputDone)
				{
					int inIndex = m_encoder.dequeueInputBuffer(TIMEOUT_US);
					if(inIndex >= 0)
					{
						ByteBuffer in = m_encoder.getInputBuffer(inIndex);
						in.clear();
						int len = 0;
						if(!m_stop)
						{
							len = m_recorder.read(pcm, 0, Math.min(pcm.length, in.remaining()));
						}
						// 2 bytes per sample, so the time is bytes / 2 / rate.
						long ptsUs = totalBytes * 1000000L / (SAMPLE_RATE * 2);
						if(len > 0)
						{
							in.put(pcm, 0, len);
							totalBytes += len;
							m_encoder.queueInputBuffer(inIndex, 0, len, ptsUs, 0);
						}
						else
						{
							m_encoder.queueInputBuffer(inIndex, 0, 0, ptsUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
							inputDone = true;
						}
					}
				}

				int outIndex = m_encoder.dequeueOutputBuffer(info, TIMEOUT_US);
				if(outIndex >= 0)
				{
					// The codec-config buffer (the AudioSpecificConfig) is not written: ADTS
					// headers carry the same facts.
					if((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0)
					{
						ByteBuffer out = m_encoder.getOutputBuffer(outIndex);
						byte[] frame = new byte[info.size + 7];
						WriteAdtsHeader(frame, frame.length);
						out.position(info.offset);
						out.get(frame, 7, info.size);
						m_out.write(frame);
					}
					m_encoder.releaseOutputBuffer(outIndex, false);
					if((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0)
					{
						break;
					}
				}
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		try
		{
			m_out.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 7-byte ADTS header without CRC: MPEG-4 AAC LC, 44.1 kHz (index 4), 1 channel, for a frame
	 * of packetLen bytes including the header.
	 */
	protected static void WriteAdtsHeader(byte[] packet, int packetLen)
	{
		int profile = 2;
		int freqIdx = 4;
		int chanCfg = 1;
		packet[0] = (byte)0xFF;
		packet[1] = (byte)0xF1;
		packet[2] = (byte)(((profile - 1) << 6) + (freqIdx << 2) + (chanCfg >> 2));
		packet[3] = (byte)(((chanCfg & 3) << 6) + (packetLen >> 11));
		packet[4] = (byte)((packetLen & 0x7FF) >> 3);
		packet[5] = (byte)(((packetLen & 7) << 5) + 0x1F);
		packet[6] = (byte)0xFC;
	}

	protected void Release()
	{
		if(m_recorder != null)
		{
			try
			{
				if(m_recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING)
				{
					m_recorder.stop();
				}
				m_recorder.release();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			m_recorder = null;
		}
		if(m_encoder != null)
		{
			try
			{
				m_encoder.stop();
			}
			catch(Throwable e)
			{
				e.printStackTrace();
			}
			m_encoder.release();
			m_encoder = null;
		}
	}
}
