package com.pririvan.cricketfever;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

/**
 * The game's GL view: its renderer drives the engine, and its touches go to the engine as down,
 * up and drag events.
 */
public class DemoGLSurfaceView extends GLSurfaceView
{
	private final ICE3DAndroidFramework framework;
	private final DemoRenderer renderer;

	public DemoGLSurfaceView(Context context, ICE3DAndroidFramework framework)
	{
		super(context);
		this.framework = framework;
		renderer = new DemoRenderer(framework);
		setRenderer(renderer);
	}

	public DemoRenderer getDemoRenderer()
	{
		return renderer;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		int type;
		// getActionMasked strips the pointer index, so only these three actions reach the engine;
		// pointer, cancel and other actions go to the base view.
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				type = ICE3DEvents.MOUSE_DOWN_EVENT;
				break;
			case MotionEvent.ACTION_UP:
				type = ICE3DEvents.MOUSE_UP_EVENT;
				break;
			case MotionEvent.ACTION_MOVE:
				type = ICE3DEvents.MOUSE_DRAG_EVENT;
				break;
			default:
				return super.onTouchEvent(event);
		}
		try
		{
			// The coordinates are cut to whole pixels in view space.
			framework.handleNativeFrameworkEvent(type, (int) event.getX(), (int) event.getY());
		}
		catch (Exception e)
		{
			ICE3DLogging.LogThrowable(e);
		}
		// Returning true consumes the touch, so the rest of the gesture keeps arriving here.
		return true;
	}
}
