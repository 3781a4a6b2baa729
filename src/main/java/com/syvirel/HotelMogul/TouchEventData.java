/*
 * Holds one touch event's MotionEvent action code and its X and Y position in public fields,
 * either given by the caller or left at defaults.
 */
package com.syvirel.HotelMogul;

import android.view.MotionEvent;

public class TouchEventData {
    public int ActionCode;
    public float X;
    public float Y;
    
    public TouchEventData()
    {
    	// Defaults are a move with the point at -1000,-1000.
    	ActionCode = MotionEvent.ACTION_MOVE;
        X = -1000;
        Y = -1000;
    }
    
    /**
     * Stores the given code and coordinates as they are, with no checks.
     */
    public TouchEventData(int code, float x, float y)
    {
    	ActionCode = code;
        X = x;
        Y = y;
    }


}
