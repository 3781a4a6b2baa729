package com.pelrovia.zge;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.InputStream;


/**
 * Static bridge that opens files from the app's assets.
 */
public class IOProxy {
    private static Context	mContext = null;
	
	private static void setContext(Context cnt)
	{
		mContext = cnt;
	}
	
	/**
	 * Returns null if setContext has not run or the asset cannot be opened; every exception is
	 * swallowed.
	 */
	public static InputStream openFile(String fileName)
	{
		InputStream is = null;
		try
		{
			AssetManager am = mContext.getAssets();
			is	= am.open(fileName);
		}
		catch (Exception e)
		{
		}
		
		return is;
	}
}
