/*
 * Hosts the game screen. On creation it gives the audio system the raw resources, adds a GameView
 * to the layout, and hides the text field and the splash layout. Pause stops all sounds and is
 * forwarded to the view. Show and hide requests go as messages to a Handler created with the
 * activity, so the view changes run on the main thread. Text typed while the field is visible goes
 * back to the view.
 */
package com.syvirel.HotelMogul;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.pelrovia.zge.AudioSystem;
import com.pelrovia.zge.AudioSystemEvent;

import java.util.HashMap;


public class GameActivity extends Activity
                          implements TextWatcher
{
	private ViewGroup		mGameLayout		= null;
	private GameView		mGameView		= null;
	private EditText		mTextEdit		= null;
	
	private ViewGroup		mSplashLayout	= null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        // Raw names starting with "assets" are the data files GameView opens itself, so they are
        // left out of the audio map.
        HashMap<String, Integer> resourcesHash = GameResourcesHasher.GetResourcesWithoutPrefix("assets");
        
        GameApp.getAudioSystem().init(resourcesHash);

		setContentView(R.layout.main);
		
		mGameLayout	= findViewById(R.id.GameLayout);
		mTextEdit	= findViewById(R.id.EditText);
		mSplashLayout= findViewById(R.id.SplashLayout);
		
		mGameView	= new GameView(this);
		mGameView.setId(777);

		mGameView.setFocusable(true);
		mGameView.setFocusableInTouchMode(true);
		mGameLayout.addView(mGameView);
		
		mTextEdit.setVisibility(View.GONE);
		mTextEdit.addTextChangedListener(this);
		
		mSplashLayout.setVisibility(View.GONE);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		// Only PAUSE_ALL is posted. onResume posts no resume; sounds restart when hideSplash posts
		// RESUME_ALL.
		AudioSystem.postCommandEvent(AudioSystemEvent.PAUSE_ALL, -1);
		mGameView.onPause();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		mGameView.onResume();
	}
	
	public void terminateGame()
	{
		GameApp.getAudioSystem().shutdown();
		finish();
		System.exit(0);
	}
	
	protected static final int	EDIT_SHOW	= 0;
	protected static final int	EDIT_HIDE	= 1;
	protected static final int	SPLASH_SHOW	= 2;
	protected static final int	SPLASH_HIDE	= 3;
	private String				mEditTextString	= "";
	private Handler				mViewCommandHandler	= new Handler()
	{
	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		case EDIT_SHOW:
			mTextEdit.setText(mEditTextString);
			mTextEdit.setVisibility(View.VISIBLE);
			break;
		case EDIT_HIDE:
			mTextEdit.setVisibility(View.GONE);
			break;
		case SPLASH_SHOW:
			mSplashLayout.setVisibility(View.VISIBLE);
			break;
		case SPLASH_HIDE:
			mSplashLayout.setVisibility(View.GONE);
			break;
		default:	break;
		}
	}
	};
	
	public void showEditText(String s)
	{
		// The string is stored before the message is sent, so the handler has it when it sets the
		// field's text.
		mEditTextString	= s;
		mViewCommandHandler.sendEmptyMessage(EDIT_SHOW);
	}
	
	public void hideEditText()
	{
		mViewCommandHandler.sendEmptyMessage(EDIT_HIDE);
	}
	
	public void showSplash()
	{
		mViewCommandHandler.sendEmptyMessage(SPLASH_SHOW);
	}
	
	public void hideSplash()
	{
		AudioSystem.postCommandEvent(AudioSystemEvent.RESUME_ALL, -1);
		mViewCommandHandler.sendEmptyMessage(SPLASH_HIDE);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void afterTextChanged(Editable s)
	{
		// In EDIT_SHOW, setText runs while the field may still be GONE, so the preset text is not
		// echoed back. Only edits made while the field is visible are forwarded.
		if (mTextEdit.getVisibility() == View.VISIBLE)
		{
			mGameView.OnEditTextChanged(s.toString());
		}
	}
}
