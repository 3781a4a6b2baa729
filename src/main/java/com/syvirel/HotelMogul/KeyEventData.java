/*
 * Holds one key event's action, key code and Unicode character until the render thread passes them
 * to native code.
 */
package com.syvirel.HotelMogul;

public class KeyEventData
{
	public KeyEventData(){ActionCode	= 0; KeyCode = 0; UniChar = 0;}
	public KeyEventData(int actionCode, int keyCode, int uniChar)
	{
		ActionCode	= actionCode;
		KeyCode = keyCode;
		UniChar = uniChar;
	}
	
	public int	ActionCode;
	public int	KeyCode;
	public int	UniChar;
};
