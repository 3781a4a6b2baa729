/*
 * Plays named sounds with Android MediaPlayer objects from one worker thread. Callers post play
 * and command events to a static queue through the static methods, and get a sound ID back at
 * once. The run loop drains that queue and creates, pauses, resumes or releases players. Two
 * static maps under one lock link each ID to its player and back, so commands by ID and completion
 * callbacks reach the same entry. init must store the name-to-resource map before play events can
 * be resolved.
 */
package com.pelrovia.zge;

import android.content.Context;
import android.media.MediaPlayer;

import java.util.HashMap;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;


public class AudioSystem extends Thread
    implements MediaPlayer.OnCompletionListener
{

	public AudioSystem(Context context)
	{
		mContext		= context;
		mIsRunning		= false;
	}

	/**
	 * Keys of the map are sound names as passed to postPlayEvent, values are raw resource IDs;
	 * a recreated activity calls init again, and the thread is only started the first time.
	 */
	public boolean init(HashMap<String, Integer> resources)
	{
		mResources	= resources;
		
		nativeInit();
		
		mIsRunning	= true;
		// getState is NEW only before the first start, and starting a Thread twice throws
		// IllegalThreadStateException. Later init calls therefore only replace the map and set the
		// flag.
		if (getState() == State.NEW)
		{
			start();
		}
		
		return true;
	}
	
	public void	shutdown()
	{
		mIsRunning	= false;
	}
	
	/**
	 * Returns 2 while the player for soundID is playing, and 0 otherwise. That includes paused
	 * sounds, unknown IDs, and stopped or completed sounds, whose entries are removed.
	 */
	public static int getSoundState(int soundID)
	{
		mPlayersMapLock.lock();
		// isPlaying is called before the lock is released, so onCompletion cannot release the
		// player in between.
		MediaPlayer mp	= mIdToPlayerMap.get(soundID);
		boolean playing	= (mp != null) && mp.isPlaying();
		mPlayersMapLock.unlock();
		
		return (playing)?2:0;
	}
	
	/**
	 * IDs start at 0 and grow by one per call, so the first sound gets 0 and the next gets 1. The
	 * ID exists before its player does, so getSoundState gives 0 until the worker starts it.
	 */
	public static int postPlayEvent(int type, String soundName)
	{
		int soundID	= mLastSoundID;
		mLastSoundID++;
		
		AudioSystemEvent	event	= new AudioSystemEvent(type, soundID, soundName);
		try {
			mEvents.put(event);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return soundID;
	}
	
	/**
	 * For STOP, PAUSE and RESUME, id is a value returned by postPlayEvent. PAUSE_ALL and
	 * RESUME_ALL ignore it, so callers pass -1.
	 */
	public static void postCommandEvent(int type, int id)
	{
		AudioSystemEvent	event	= new AudioSystemEvent(type, id, null);
		try {
			mEvents.put(event);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void run()
	{
		// Polls instead of blocking. With an empty queue it sleeps 50 ms and then checks
		// mIsRunning again, so events and shutdown are noticed within about one sleep.
		while(mIsRunning)
		{
			while (!mEvents.isEmpty())
			{
				try {
					AudioSystemEvent	event	= mEvents.take();
					
					switch(event.mType)
					{
					case AudioSystemEvent.STOP:
						{
							mPlayersMapLock.lock();
							MediaPlayer mp	= mIdToPlayerMap.get(event.mID);
							mIdToPlayerMap.remove(event.mID);
							mPlayerToIDMap.remove(mp);
							mPlayersMapLock.unlock();
							
							if (mp != null)
							{
								mp.stop();
								mp.release();
							}
						}
						break;
					
					case AudioSystemEvent.PLAY_LOOPED:
					case AudioSystemEvent.PLAY:
						{
							// A name missing from mResources, or a player that create could not
							// build, drops the event without error, and its ID is never mapped.
							Integer	resID	= mResources.get(event.mSoundName);
							if (resID != null)
							{
								MediaPlayer mp	= MediaPlayer.create(mContext, resID);
								if (mp != null)
								{
									mPlayersMapLock.lock();
									mIdToPlayerMap.put(event.mID, mp);
									mPlayerToIDMap.put(mp, event.mID);
									mPlayersMapLock.unlock();
									
									mp.setOnCompletionListener(this);
									
									// A looping player never completes, so it stays mapped until a
									// STOP for its ID.
									mp.setLooping(event.mType == AudioSystemEvent.PLAY_LOOPED);
									mp.start();
								}
							}
						}
						break;
					
					case AudioSystemEvent.PAUSE:
						{
							mPlayersMapLock.lock();
							MediaPlayer mp	= mIdToPlayerMap.get(event.mID);
							
							if (mp != null)
							{
								mp.pause();
							}
							mPlayersMapLock.unlock();
						}
						break;
					
					case AudioSystemEvent.RESUME:
						{
							mPlayersMapLock.lock();
							MediaPlayer mp	= mIdToPlayerMap.get(event.mID);
							
							if (mp != null)
							{
								mp.start();
							}
							mPlayersMapLock.unlock();
						}
						break;
					
					case AudioSystemEvent.PAUSE_ALL:
					{
						mPlayersMapLock.lock();
						for (MediaPlayer mp : mPlayerToIDMap.keySet())
						{
						    mp.pause();
						}
						mPlayersMapLock.unlock();
					}
					break;
					
					case AudioSystemEvent.RESUME_ALL:
					{
						mPlayersMapLock.lock();
						for (MediaPlayer mp : mPlayerToIDMap.keySet())
						{
						    mp.start();
						}
						mPlayersMapLock.unlock();
					}
					break;
					
					};
				
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			try {
				sleep(50);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			
		}
	}

	/**
	 * Drops both map entries and releases the finished player under the lock, so getSoundState
	 * never queries a released player.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		mPlayersMapLock.lock();
		Integer	soundID	= mPlayerToIDMap.get(mp);
		if (soundID != null)
		{			
			mIdToPlayerMap.remove(soundID);
		}
		mPlayerToIDMap.remove(mp);
		
		mp.stop();
		mp.release();
		mPlayersMapLock.unlock();
	}
	
	native void nativeInit();
	
	private Context							mContext;
	private boolean							mIsRunning;
	
	private HashMap<String, Integer>		mResources;
	
	/**
	 * Static, so the post methods work without an instance and every AudioSystem shares one queue,
	 * one ID counter and one pair of maps.
	 */
	static private LinkedBlockingQueue<AudioSystemEvent>	mEvents				= new LinkedBlockingQueue<AudioSystemEvent>();
	static private TreeMap<Integer, MediaPlayer>			mIdToPlayerMap		= new TreeMap<Integer, MediaPlayer>();
	static private HashMap<MediaPlayer, Integer>			mPlayerToIDMap		= new HashMap<MediaPlayer, Integer>();
	static private ReentrantLock							mPlayersMapLock		= new ReentrantLock();
	
	static private int										mLastSoundID		= 0;
	
}
