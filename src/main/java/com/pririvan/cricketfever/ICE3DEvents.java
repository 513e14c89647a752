package com.pririvan.cricketfever;

/**
 * The event codes the engine takes through handleNativeFrameworkEvent.
 */
public class ICE3DEvents
{
	/**
	 * These values must match the engine's own event codes.
	 */
	public static final int MOUSE_DOWN_EVENT = 1;
	public static final int MOUSE_UP_EVENT = 2;
	public static final int MOUSE_DRAG_EVENT = 3;
	/** The view's width and height, sent first on each loop */
	public static final int APP_SIZE_EVENT = 4;
}
