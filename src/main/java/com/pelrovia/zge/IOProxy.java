/*
 * Opens files from the app's assets through a statically stored Context; openFile returns null if
 * opening throws, including when no context was set.
 */
package com.pelrovia.zge;

import android.content.Context;

import java.io.InputStream;


public class IOProxy {
    private static Context	mContext = null;
	
	private static void setContext(Context cnt)
	{
		mContext = cnt;
	}
	
	public static InputStream openFile(String fileName)
	{
		InputStream is = null;
		try
		{
			is	= mContext.getAssets().open(fileName);
		}
		catch (Exception e)
		{
		}
		
		return is;
	}
}
