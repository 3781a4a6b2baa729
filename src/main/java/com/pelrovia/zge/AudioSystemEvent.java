/*
 * Carries one queued audio request: a type constant, a sound ID, and for play requests the sound
 * name; command events pass a null name.
 */
package com.pelrovia.zge;

public class AudioSystemEvent
{
	public	static final int	PLAY			= 0;
	public	static final int	PLAY_LOOPED		= 1;
	public	static final int	STOP			= 2;
	public	static final int	PAUSE			= 3;
	public	static final int	RESUME			= 4;
	public	static final int	PAUSE_ALL		= 5;
	public	static final int	RESUME_ALL		= 6;
	
	public int	mType;
	public int	mID;
	public String	mSoundName;

	public AudioSystemEvent(int type, int id, String resourceName)
	{
		mType		= type;
		mID			= id;
		mSoundName	= resourceName;
	}
};
