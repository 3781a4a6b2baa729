/*
 * Links Android input and the GL render thread to native game code. The main thread queues key and
 * touch events and the latest edited text. renderGame hands all of these to native code on each
 * frame, before nativeUpdate. mRendererLock keeps native init, resize, update, pause and shutdown
 * from overlapping. mIsActive blocks frames until initOpenGL finishes. Once the termination flag
 * is set, input is swallowed and the next frame ends the game.
 */
package com.syvirel.HotelMogul;

import android.content.res.AssetFileDescriptor;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.pelrovia.zge.AssetsFileDescriptorData;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;


public class GameView extends GLSurfaceView
{
	private	GameActivity	mActivity	= null;
	
	private AtomicBoolean	mIsActive	= new AtomicBoolean(false);
	
	private LinkedBlockingQueue<KeyEventData> mKeyEvents	=
	    new LinkedBlockingQueue<KeyEventData>();
	
	private LinkedBlockingQueue<TouchEventData> mMotionEvents	=
		new LinkedBlockingQueue<TouchEventData>();
		
	private ReentrantLock	mRendererLock	= new ReentrantLock();
	
	private String			mEditString	= null;
	private ReentrantLock	mEditLock	= new ReentrantLock();
	
	private Object			mTouchSynchronizer	= new Object();
	
	private AtomicBoolean	mRequiresTermination	= new AtomicBoolean(false);
	
	public GameView(GameActivity context)
	{
		super(context);
		
		mActivity	= context;

		// false asks for a config without a depth buffer. It must come before setRenderer, which
		// makes later chooser calls throw.
		setEGLConfigChooser(false);
		
		setRenderer(new GameRenderer(this));
		setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);		
	}
	
	@Override
    public void onPause()
	{
		// Outside the lock: super.onPause waits for the render thread, which may be waiting for it.
		super.onPause();
		mRendererLock.lock();
		nativePaused();
		mRendererLock.unlock();
    }

	@Override
    public void onResume()
    {
		// super.onResume runs under the lock, so it cannot overlap a frame, a resize or native
		// init.
		mRendererLock.lock();
        super.onResume();
		mRendererLock.unlock();
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean	r	= false;
		
		if (mRequiresTermination.get())
		{
			r	= true;
		}
		else
		{
		
			switch (keyCode)
			{
			// Here terminateGame runs on the main thread and waits for mRendererLock, so shutdown
			// happens between frames.
			case	KeyEvent.KEYCODE_HOME:
				terminateGame();
				r	= true;
				break;
				
			// BACK goes to native code instead of the system; both its down and its up are
			// consumed and queued.
			case	KeyEvent.KEYCODE_BACK:
			{
				try {
					mKeyEvents.put(new KeyEventData(event.getAction(), event.getKeyCode(),
							event.getUnicodeChar()));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				r	= true;
			}
			break;
			
			default:
			{	
		    	r	= super.onKeyDown(keyCode, event);
			}
			break;
			
			}
		}
		
		return r;
    }

	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
		boolean	r	= false;
		
		if (mRequiresTermination.get())
		{
			r	= true;
		}
		else
		{
	    
			switch(keyCode)
			{
			case KeyEvent.KEYCODE_BACK:
			{
				try {
					mKeyEvents.put(new KeyEventData(event.getAction(), event.getKeyCode(),
							event.getUnicodeChar()));
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				r	= true;
			}
			break;
		
			default:
				r	= super.onKeyUp(keyCode, event);
				break;
			};
		}
		
		return r;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (mRequiresTermination.get())
		{
		}
		else
		{	
			try {
				mMotionEvents.put(new TouchEventData(event.getAction(), event.getX(),
						event.getY()));
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			// wait until the render thread has consumed the queued touch events
			synchronized (mTouchSynchronizer)
			{
				try {
					// The wait ends when the render thread notifies after a frame, or after 1000
					// ms when no frame runs, for example before initOpenGL has set mIsActive.
					mTouchSynchronizer.wait(1000);
				} catch (InterruptedException e){}
			}
		}
		
		return true;
	}
	
	public void initOpenGL(EGLConfig config)
	{
		mRendererLock.lock();
		
		// Both the files directory and its user subfolder exist before native init gets their
		// paths.
		String	dataDir		= mActivity.getFilesDir().getPath();
		String	userDataDir	= dataDir + "/user";
		
		new File(userDataDir).mkdirs();

		new File(dataDir).mkdirs();

		AssetsFileDescriptorData afdd	= new AssetsFileDescriptorData();

		// A raw resource descriptor points into the package file, so the offset and length mark
		// where this resource lies inside it.
		AssetFileDescriptor afd = mActivity.getResources().openRawResourceFd(R.raw.assets);
		
		if (afd != null)
		{
			afdd.FD		= afd.getFileDescriptor();
			afdd.Offset	= afd.getStartOffset();
			afdd.Length	= afd.getLength();
		}
		
		String systemLanguage= Locale.getDefault().getLanguage();
		
		AssetsFileDescriptorData locAfdd	= new AssetsFileDescriptorData();
		AssetFileDescriptor locAfd		= null;
		
		// Only ru, de, es, fr and pl get a localized data file; any other language leaves locAfdd
		// as newly constructed.
		if(systemLanguage.equalsIgnoreCase("ru"))
		{
			locAfd	=
				mActivity.getResources().openRawResourceFd(R.raw.assets_ru);
		}
		else if(systemLanguage.equalsIgnoreCase("de"))
		{
			locAfd	=
				mActivity.getResources().openRawResourceFd(R.raw.assets_de);
		}
		else if(systemLanguage.equalsIgnoreCase("es"))
		{
			locAfd	=
				mActivity.getResources().openRawResourceFd(R.raw.assets_es);
		}
		else if(systemLanguage.equalsIgnoreCase("fr"))
		{
			locAfd	=
				mActivity.getResources().openRawResourceFd(R.raw.assets_fr);
		}
		else if(systemLanguage.equalsIgnoreCase("pl"))
		{
			locAfd	=
				mActivity.getResources().openRawResourceFd(R.raw.assets_pl);
		}
		
		if (locAfd != null)
		{
			locAfdd.FD		= locAfd.getFileDescriptor();
			locAfdd.Offset	= locAfd.getStartOffset();
			locAfdd.Length	= locAfd.getLength();
		}
		
		nativeInit(systemLanguage, dataDir, userDataDir, afdd, locAfdd);
		
		// Set last, so renderGame does nothing until native init has finished.
		mIsActive.set(true);
		
		mRendererLock.unlock();
	}
	
	public void renderGame()
	{
		if (mIsActive.get())
		{
			mRendererLock.lock();
			// Checked again under the lock: terminateGame may have shut down while this frame waited.
			if (!mIsActive.get())
			{
				mRendererLock.unlock();
				return;
			}
			
			// Only the newest text since the previous frame is sent; edits overwritten in between
			// never reach native code.
			mEditLock.lock();
			if (mEditString != null)
			{
				nativeOnTextEdited(mEditString);
				mEditString	= null;
			}
			mEditLock.unlock();
			
			// All queued key events go first and then all touch events, so the order between a key
			// and a touch is not kept.
			while (!mKeyEvents.isEmpty())
			{
				try {
					KeyEventData key	= mKeyEvents.take();
					nativeOnKeyEvent(key.ActionCode, key.KeyCode, key.UniChar);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			while (!mMotionEvents.isEmpty())
			{
				try {
					TouchEventData touch	= mMotionEvents.take();
					nativeOnTouchEvent(touch.ActionCode, touch.X, touch.Y);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			
			nativeUpdate();

			mRendererLock.unlock();
			
			// Wakes the main thread waiting in onTouchEvent; one notify is enough because only
			// that thread waits.
			synchronized (mTouchSynchronizer)
			{
				mTouchSynchronizer.notify();
			}
			
			Thread.yield();
			
			
			// Termination runs on the render thread after the frame's lock is released, and it
			// clears mIsActive, so later frames return at once.
			if (mRequiresTermination.get())
			{
				terminateGame();
			}
		
		}
	}
	
	public void resizeGame(int w, int h)
	{
		mRendererLock.lock();
		nativeResize(w, h);
		mRendererLock.unlock();
		
	}
	
	private void markForTermination()
	{
		mRequiresTermination.set(true);
	}
	
	private void terminateGame()
	{
		// Cleared before the lock is taken, so a frame already waiting for the lock skips native
		// calls after nativeShutdown.
		mIsActive.set(false);
		
		mRendererLock.lock();
		
		nativeShutdown();
		
		mRendererLock.unlock();
		
		mActivity.terminateGame();
	}
	
	public void showEditText(String s)
	{
		mActivity.showEditText(s);
	}
	
	public void hideEditText()
	{
		mActivity.hideEditText();
	}
	
	public void showSplash()
	{
		mActivity.showSplash();
	}
	
	public void hideSplash()
	{
		mActivity.hideSplash();
	}

	/**
	 * Called from the activity's text watcher; the value stays here until the next frame picks it
	 * up.
	 */
	public void OnEditTextChanged(String s)
	{
		mEditLock.lock();
		mEditString	= s;
		mEditLock.unlock();
	}
	
	private native void nativePaused();
    private native void nativeResumed();
    private native void nativeInit(String language, String dataDir, String userDataDir, AssetsFileDescriptorData afdd, AssetsFileDescriptorData locAfdd);
    private native void nativeShutdown();
    private native void nativeUpdate();
    private native void nativeResize(int newW, int newH);
    private native void nativeOnKeyEvent(int actionCode, int keyCode, int uniChar);
    private native void nativeOnTouchEvent(int actionCode, float x, float y);
	private native void nativeOnTextEdited(String s);
}
