package com.a4x.player.internal;

import java.nio.ByteBuffer;

/**
 * Wraps one native SoundTouch instance, identified by handle. Every public method passes that
 * handle to native code. close() releases it and sets it to 0.
 */
public final class A4xSoundTouch {

	static {
		// Unlike the tracker classes, a load failure here is not caught. Class initialization
		// fails, and later uses of the class throw NoClassDefFoundError.
		System.loadLibrary("A4xSoundTouch");
	}


	public static final native String getVersionString();

	public static final native String getErrorString();


	// Native instance handle
    long handle = 0;

    // New instance constructor
    public A4xSoundTouch() {
		// The handle comes from native code and is held until close().
		handle = newInstance();
    }


    // Sets new tempo value.
	public void setTempo(float newTempo)
	{
		// Instance calls pass the handle as it is now. After close() that is 0.
		setTempo(handle, newTempo);
	}


    // Sets new pitch value in semitones.
	public void setPitchSemiTones(float newPitch)
	{
		setPitchSemiTones(handle, newPitch);
	}


	// Sets new speed value.
	public void setSpeed(float newSpeed)
	{
		setSpeed(handle, newSpeed);
	}


	/** Processes a file located with given filename. Outputs the file to
	 *  specified destination. 
	 */
	public int processFile(String sourceFileName, String destFileName)
	{
		return processFile(handle, sourceFileName, destFileName);
	}


	/** Processes byte-buffer given in 'buffer' parameter.
	 */
	public int processAudio(ByteBuffer buffer, int numSamples)
	{
		return processAudioData(handle, buffer, numSamples);
	}


	/** Receives processed samples into a given byte-buffer.
	 */
	public int getProcessedAudio(ByteBuffer buffer, int numSamples)
	{
		return getProcessedAudio(handle, buffer, numSamples);
	}


	/** Release Resources */
	public void close()
	{
		// Release happens first, then the handle is cleared, so later calls pass 0 rather than the
		// released value.
		deleteInstance(handle);
		handle = 0;
	}


	/**
	 * Constructor. Calls implemented native code to allocate new instance
	 */
	private static final native long newInstance();

	/**
	 * Calls native code to release allocated resources
	 */
	private final native void deleteInstance(long handle);

	/**
	 * Calls implemented native code to set new tempo value
	 */
	private final native void setTempo(long handle, float newTempo);

	/**
	 * Calls implemented native code to set new pitch value
	 */
	private final native void setPitchSemiTones(long handle, float newPitch);

	/**
	 * Calls implemented native code to set new speed value
	 */
	private final native void setSpeed(long handle, float newSpeed);

	/**
	 * Calls implemented native code to processes given file
	 */
	private final native int processFile(long handle, String sourceFileName, String destFileName);

	/**
	 * Calls implemented native code to feeds given samples in the buffer to routine to process 
	 */
	private final native int processAudioData(long handle, ByteBuffer buffer, int numSamples);

	/**
	 * Calls implemented native code to receive processed samples from the routine.
	 */
	private final native int getProcessedAudio(long handle, ByteBuffer buffer, int numSamples);

	/**
	 * Calls implemented native code to set audio parameters
	 */
	private final native void setAudioInfo(long handle, int sampleRate, int channels, int bitsPerSample, String codec);

	/**
	 * Sets audio parameters
	 */
	public void setAudioParam(int sampleRate, int channels, int bitsPerSample, String codec)
	{
		// Forwards the audio format to native code through the current handle.
		setAudioInfo(handle, sampleRate, channels, bitsPerSample, codec);
	}
	
}
