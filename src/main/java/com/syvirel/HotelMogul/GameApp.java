/*
 * Process-wide application object. It loads the native library "hm" when the class loads and
 * creates the single AudioSystem that activities reach through getAudioSystem.
 */
package com.syvirel.HotelMogul;

import android.app.Application;
import android.content.res.Configuration;

import com.pelrovia.zge.AudioSystem;

public class GameApp extends Application
{
	private static AudioSystem	mAudioSystem	= null;

	static
	{
		System.loadLibrary("hm");
	}
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		// Overwrites orientation and keyboard state with landscape and hidden before the base
		// class sees the change.
		newConfig.orientation		= Configuration.ORIENTATION_LANDSCAPE;
		newConfig.keyboardHidden		= Configuration.KEYBOARDHIDDEN_YES;
		
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		if (mAudioSystem == null)
		{
			mAudioSystem	= new AudioSystem(this);
		}
	}
	
	@Override
    public void onLowMemory()
    {
		super.onLowMemory();
    }
	
	@Override
    public void onTerminate()
    {
		super.onTerminate();
    }
	
	public static AudioSystem getAudioSystem()
	{
		return mAudioSystem;
	}
}
