package com.pririvan.cricketfever;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Drives the engine from the GL thread: the surface's creation creates and inits the native
 * framework, each drawn frame runs its loop.
 */
public class DemoRenderer implements GLSurfaceView.Renderer
{
	private final ICE3DAndroidFramework framework;
	private String glVendorName = "";
	private String glVersion = "";
	private String glRenderer = "";

	public DemoRenderer(ICE3DAndroidFramework framework)
	{
		this.framework = framework;
	}

	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		// GL strings can only be read on the GL thread with a current context, so they are kept
		// here for other threads.
		glVendorName = gl.glGetString(GL10.GL_VENDOR);
		glVersion = gl.glGetString(GL10.GL_VERSION);
		glRenderer = gl.glGetString(GL10.GL_RENDERER);
		try
		{
			// Runs on every surface creation, including after the GL context is lost, and always
			// creates before it inits.
			framework.createNativeFramework();
			framework.initNativeFramework();
		}
		catch (Exception e)
		{
			ICE3DLogging.LogThrowable(e);
		}
	}

	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		gl.glViewport(0, 0, width, height);
	}

	public void onDrawFrame(GL10 gl)
	{
		try
		{
			// The loop is driven by wall-clock time in milliseconds.
			framework.loopNativeFramework(System.currentTimeMillis());
		}
		catch (Exception e)
		{
			ICE3DLogging.LogThrowable(e);
		}
	}

	public String getGLVendorName()
	{
		return glVendorName;
	}

	public String getGLVersion()
	{
		return glVersion;
	}

	public String getGLRenderer()
	{
		return glRenderer;
	}
}
