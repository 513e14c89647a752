/*
 * Bridges the game's Java side to a native engine instance identified by an integer handle, and
 * serves that engine's requests for resources, files, sounds, ads and purchases. Construction
 * stores the activity in a static field, builds two fixed-size touch queues, opens five packed
 * resource loaders with the first as the default, and works out a device identifier. The caller
 * then creates the native instance, initialises it, calls the loop once per frame and frees it,
 * passing the handle from createNativeFramework to each later native call. Down and up touches are
 * queued under locks on both queues and delivered one per loop call, while drags go straight to
 * the engine.
 */
package com.pririvan.cricketfever;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * Class wraps native framework process and exposes some of its services
 * through JNI interface
 */

public class ICE3DAndroidFramework
{
    /**
     * Static so getActivity() works without an instance; setIceAndroidActivity writes it together
     * with the instance field, so each newly built framework replaces it.
     */
    private static Activity activity;
            
    public static Activity getActivity() {
		return activity;
	}

	/**
	 * Static, so the one-time block in loopNativeFramework runs once per process, not once per
	 * framework.
	 */
	public static boolean bRegisterAppCalled = false;
    
    /**
     * While true, loopNativeFramework returns 0 at once without touching the queues or the engine;
     * notifyCompletion sets it.
     */
    private boolean bLoopPaused = false;
    public String deviceIdentifier = null;
    
    /**
     * Pause the currently active loop 
     * @param _pause If set to true, then pauses the loop
     */
    public void pauseLoop(boolean _pause) {
      bLoopPaused = _pause;		
    }

    public boolean isLoopPaused() { return bLoopPaused; }
    
    /**
     * Shared four-byte buffer that fread fills with 0xFF and returns when the file manager's read
     * gives null.
     */
    byte[] fErrBuf = new byte[4];
	/**
	 * Handle to native framework, passed to native functions to 
	 * differentiate between different framework instances
	 */
	private int nativeFrameworkPtr = 0;
	
    /**
     * Ring buffer over preallocated TouchEvent slots: startIndx is the oldest slot, lastIndx the
     * newest and currentSize the count. With 3 slots, enqueuing a, b, c fills 0..2; one deque
     * moves startIndx to 1; enqueuing d wraps lastIndx to 0.
     */
    private class TouchEventQue
	{
    	private TouchEvent[] que;
    	private int startIndx, lastIndx;
    	private int currentSize, totalCapacity;
    	
		/**
		 * maxSize must be positive; every slot is allocated here so enque only copies values into
		 * an existing slot.
		 */
		public TouchEventQue(int maxSize) throws IllegalArgumentException
		{
			if( maxSize <= 0 )
				throw new IllegalArgumentException("size specified " + maxSize + " is invalid" ); 
			que = new TouchEvent[maxSize];
			for( int i = 0; i < que.length; i++ )
				que[i] = new TouchEvent();
			startIndx = 0;
			// Starts at -1 so the first enque increments it to slot 0.
			lastIndx = -1;
		}
		
		public boolean enque(int x, int y, int type)
		{
			boolean bSuccess;
			// A full queue logs and drops the new event, returning false.
			if( currentSize == que.length )		//que is full
			{
				ICE3DLogging.LogDebug(null, "Failed to enque event:" + type);
				bSuccess = false;	
			}
			else
			{
				// Wraps the write position back to slot 0 after the last slot.
				if( lastIndx == (que.length - 1) )
					lastIndx = -1;
				lastIndx++;
				que[lastIndx].x = x;
				que[lastIndx].y = y;
				que[lastIndx].type = type;
				currentSize++;
				bSuccess = true;
			}
			return bSuccess;
		}
		
		public TouchEvent deque()
		{
			TouchEvent event;
			if( currentSize == 0 )	//queue is empty
			{
				event = null;
			}
			else
			{
				// Returns the slot itself, not a copy; a later enque that wraps onto this slot
				// overwrites it, so the caller must use it first, as loopNativeFramework does
				// while holding the locks.
				event = que[startIndx];
				if( startIndx == (que.length - 1) ) 
				{
					startIndx = 0;
				}
				else
				{
					startIndx++;
				}
				currentSize--;                    
			}
			return event;
		}
		
		public int size() {return currentSize;}
		
		public int capacity() 	{return totalCapacity;}
		
		/**
		 * Resets only the indices and count; slot contents stay until overwritten.
		 */
		public void clear()
		{
			ICE3DLogging.LogDebug(null, "TouchEvent::clear() called");
			startIndx = 0;
			lastIndx = -1;
			currentSize = 0;
		}
	}

	private class TouchEvent
	{
		public int x, y, type;
		
		public TouchEvent()
		{
			x = y = type = 0;
		}
	}
	
	/**
	 * clickEvents carries queued down and up events; within this class hoverEvents is only
	 * cleared. Both methods that lock them take clickEvents first, then hoverEvents.
	 */
	private TouchEventQue clickEvents;
	private TouchEventQue hoverEvents;

	/**
	 * counter and prevTime drive the fps value computed in loopNativeFramework.
	 */
	private int counter;
	private long prevTime;
	
	private int fps;
	private String deviceUniqueNumber;
	private String uniqueNumberInfo;
	
    /**
     * Builds a Properties set describing the platform, device, app version, GL driver, view size
     * and play time. A failed version lookup only logs and leaves out appvercode; any other
     * exception, including a null value passed to setProperty (Properties rejects nulls), logs and
     * returns null. The package name comes from the activity's class name, so the activity must
     * belong to the app's package.
     */
    public Properties generateRegisterAppContent()
    {
    	
    	Properties props;
        try {
            props = new Properties();
    		props.setProperty("platform", "android");
    		props.setProperty("osversion", android.os.Build.VERSION.SDK);
    	
    		props.setProperty("model", android.os.Build.MODEL);
    		props.setProperty("manufacturer", android.os.Build.MANUFACTURER);
    		props.setProperty("product", android.os.Build.PRODUCT);
    		
    		String brand = android.os.Build.BRAND;
    		
    		// Find out the package name
    		String className = (getActivity().getClass()).getName();
    		// Drops the last dotted segment, for example com.pririvan.cricketfever.CricketFever
    		// gives com.pririvan.cricketfever.
    		String packageName = className.substring(0, className.lastIndexOf('.'));
    		ICE3DLogging.LogDebug(null, "Package Name: " + packageName);

    		if(brand != null) {
                props.setProperty("brand", brand);
    		}
    		int versionCode;
    		String versionName;
    		try {
    			PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(packageName, 0);
    			versionCode = packageInfo.versionCode;
    			versionName = packageInfo.versionName;
    			
                props.setProperty("appvercode", "" + versionCode);
                ICE3DLogging.LogDebug(null, "App Ver Code: " + versionCode);
    		} catch (Exception e) {
    			ICE3DLogging.LogThrowable(e);
    		}
    		
    		props.setProperty("deviceid", getDeviceUniqueNumber());
    		
    		props.setProperty("appname", className);
    		
    		System.out.println("Kapil Dev");
    		// Measured sizes of the GL view; they read 0 until the view has been measured.
    		int width = ((CricketFever)getActivity()).getDemoGLSurfaceView().getMeasuredWidth();
    		int height = ((CricketFever)getActivity()).getDemoGLSurfaceView().getMeasuredHeight();
    		
    		props.setProperty("glvendor", ((CricketFever)getActivity()).getDemoGLSurfaceView().getDemoRenderer().getGLVendorName());
    		props.setProperty("glversion", ((CricketFever)getActivity()).getDemoGLSurfaceView().getDemoRenderer().getGLVersion());
    		props.setProperty("glrenderer", ((CricketFever)getActivity()).getDemoGLSurfaceView().getDemoRenderer().getGLRenderer());
    		props.setProperty("screenwidth", "" + width);
    		props.setProperty("screenheight", "" + height);
    		
    		String totalTime = Long.toString(((CricketFever)getActivity()).getPrevActiveTime());
    		props.setProperty("playtime", totalTime);
    		
    		return props;
    		
    	} catch (Exception e) {
    		ICE3DLogging.LogThrowable(e);
    	}
    	return null;
    }

    public void loadInneractiveAD() {
    }

	public void registerApp(String url, Properties props)
	{
	}
	
	AsyncTask<Void, Void, Void> mTaskHttpCall;
	void registerAppAsyncFunc(String url, Properties props)
	{
	}
	/**
	 * Activity the framework is attached to
	 */
	private CricketFever iceAndroidActivity;

	/**
	 * Resource loaders
	 */
	private ICE3DResourceLoader ice3DDefaultResourceLoader;
	private Vector<ICE3DResourceLoader> resourceLoaders;
	
	private AndroidSoundManager soundManager;
	
	ICE3DFileManager fileManager;
	
	boolean bExitApp;
	
	/**
	 * Runs before any native call, so the native side can read resources as soon as it is created.
	 */
	public ICE3DAndroidFramework(CricketFever activity)
	{
		setIceAndroidActivity(activity);
		clickEvents = new TouchEventQue(50);
		hoverEvents = new TouchEventQue(50);
		// The sound manager is only created when the RawResources class is available
		try {
			// Throws when the class is missing, leaving soundManager null; onClose checks for
			// that.
			Class.forName("com.pririvan.cricketfever.RawResources"); 
			soundManager = new AndroidSoundManager();
		} catch (Exception ex) {
				ICE3DLogging.LogThrowable(ex);
		} 
		
		// Created outside the try so the default loader is non-null even if opening the packs
		// fails; it is replaced by the cricket.dat loader below.
		ice3DDefaultResourceLoader = new ICE3DResourceLoader(this);
		// An exception here skips every later step: the remaining loaders, the file manager and
		// the device number.
		try {
			resourceLoaders = new Vector<ICE3DResourceLoader>();
			ICE3DResourceLoader ice3dResLoader = new ICE3DResourceLoader(this);
			// The name given to open is what selectResourceLoader later matches,
			// case-insensitively.
			ice3dResLoader.open("cricket.dat",R.raw.cricket);
			resourceLoaders.add(ice3dResLoader);
			ice3DDefaultResourceLoader = ice3dResLoader;
			
			ice3dResLoader = new ICE3DResourceLoader(this);
			ice3dResLoader.open("effects_vfx.dat", R.raw.effects_vfx);
			resourceLoaders.add(ice3dResLoader);
			
			ice3dResLoader = new ICE3DResourceLoader(this);
			ice3dResLoader.open("multitexture.dat", R.raw.multitexture);
			resourceLoaders.add(ice3dResLoader);
			
			ice3dResLoader = new ICE3DResourceLoader(this);
			ice3dResLoader.open("stadium.dat", R.raw.stadium);
			resourceLoaders.add(ice3dResLoader);
			
			ice3dResLoader = new ICE3DResourceLoader(this);
			ice3dResLoader.open("ground.dat", R.raw.ground);
			resourceLoaders.add(ice3dResLoader);

			fileManager = new ICE3DFileManager();
			 deviceUniqueNumber = findDeviceUniqueNumber(activity);
				System.out.println("**********************************Device Unique No = " + deviceUniqueNumber);
		} catch (Exception e) {
			ICE3DLogging.LogThrowable(e);
		}
		
	}
	
	/**
	 * Asks the telephony service for the device ID and falls back to ANDROID_ID when that is null;
	 * any exception gives "0". It writes deviceUniqueNumber itself and also returns it, so the
	 * constructor's assignment stores the same value.
	 */
	private String findDeviceUniqueNumber(Context ctx)		
	{
		try{ 
			TelephonyManager telephonyManager;

			telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE); //gets the current TelephonyManager
			deviceUniqueNumber = telephonyManager.getDeviceId();
			
			if (deviceUniqueNumber == null) {
				// No device id available, fall back to the Android ID
				deviceUniqueNumber = GetDeviceId(ctx);
			}
		
			System.out.print("findDeviceUniqueNumber " + deviceUniqueNumber);
		}
		catch (Exception e) {
			e.printStackTrace();
			ICE3DLogging.LogThrowable(e);
			deviceUniqueNumber = "0";
		}
        
		return deviceUniqueNumber;
	}
	
	/**
	 * Stores ANDROID_ID in the public deviceIdentifier field and returns it; on exception it
	 * returns "0" and leaves deviceIdentifier unchanged.
	 */
	public String GetDeviceId(Context ctx) 
	{
		String id;
		try {
			deviceIdentifier = android.provider.Settings.Secure.getString(ctx.getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
			id = deviceIdentifier;
		}
		catch (Exception e) {
			e.printStackTrace();
			id = "0";
		}
		
		return id;
	}
	
	public String getDeviceUniqueNumber()
	{
		return deviceUniqueNumber;
	}
	
	public void setIceAndroidActivity(CricketFever activity)
	{
		iceAndroidActivity = activity;
		ICE3DAndroidFramework.activity = activity;
		
	}
	
	public CricketFever getIceAndroidActivity() { return iceAndroidActivity; }
	
	/**
	 * A zero handle means creation failed; it is logged but still stored and returned, and only
	 * initNativeFramework checks for it.
	 */
	public int createNativeFramework() throws Exception
	{
		try
		{
			nativeFrameworkPtr = nativeCreateInstance();
			if(nativeFrameworkPtr == 0)
				ICE3DLogging.LogError(null, "Failed to create native framework");
		}
		catch (Exception e)
		{
			ICE3DLogging.LogThrowable(e);
			throw e;
		}
		return nativeFrameworkPtr;
	}

	/**
	 * Returns -1 without calling native code when no handle exists; otherwise returns nativeInit's
	 * result. Exceptions are logged and rethrown.
	 */
	public int initNativeFramework() throws Exception
	{
		int retVal = -1;
		try
		{
			ICE3DLogging.LogDebug(null,"********************************App Content***************************** ALEX ");
			if(nativeFrameworkPtr!=0)
			{
				ICE3DLogging.LogDebug(null,"initNativeFramework ");
				try
				{
					ICE3DLogging.LogDebug(null,"initNativeFramework 2");
					retVal = nativeInit(nativeFrameworkPtr);
				}
				catch (Exception e)
				{
					ICE3DLogging.LogDebug(null,"initNativeFramework 3");
					ICE3DLogging.LogThrowable(e);
					throw e;
				}
			}
			else 
			{
				ICE3DLogging.LogDebug(null,"initNativeFramework 5");
			}
		}
		catch (Exception e) 
		{
			ICE3DLogging.LogDebug(null,"initNativeFramework 4");
			ICE3DLogging.LogThrowable(e);
			throw e;
		}
		return retVal;
	}
	
	/**
	 * Closes each loader in its own try so one failing close doesn't stop the rest; the native
	 * instance is freed separately by freeNativeFramework.
	 */
	public void onClose()
	{
		if(soundManager != null)
			soundManager.ReleaseAll();
		if(resourceLoaders != null) {
			for(ICE3DResourceLoader resLoader : resourceLoaders) {
				if(resLoader != null) {
					try {
						resLoader.close();
					} catch (Exception e) {
						ICE3DLogging.LogThrowable(e);
					}
				}
			}
		}
	}
	
	/**
	 * Down and up events are only queued and return 0. A drag at the same point as the last
	 * forwarded drag is dropped with 0, for example (10,20) then (10,20) sends once, while (11,20)
	 * is forwarded. All other types, and new drags, go to nativeHandleEvent and its result is
	 * returned.
	 */
	public int handleNativeFrameworkEvent(int type, int x, int y) throws Exception
	{
		int returnVal = 0;	//'False'
		
		// Down and up events are queued and dispatched from the loop
		synchronized (clickEvents) {
			synchronized (hoverEvents) {
				if( type == ICE3DEvents.MOUSE_DOWN_EVENT )
				{
					ICE3DLogging.LogDebug(null, "Mouse Down event generated " + x + " " + y);
					// A new press or release discards any pending hover events.
					hoverEvents.clear();
					clickEvents.enque(x, y, type);
					return returnVal;
				}
				else if( type == ICE3DEvents.MOUSE_UP_EVENT )
				{
					hoverEvents.clear();
					clickEvents.enque(x, y, type);
					// Resetting to -1 makes the first drag after a release get forwarded unless it
					// lands exactly on (-1,-1).
					prevDragX = prevDragY = -1;
					return returnVal;
				}
				else if( type == ICE3DEvents.MOUSE_DRAG_EVENT )
				{		
					if ( x == prevDragX && y == prevDragY ) {
						return 0;
					}
					else {
						ICE3DLogging.LogDebug(null, "Mouse Drag event generated " + x + " " + y);
						prevDragX = x;
						prevDragY = y;
						
					}
				}
			}
		}
		try
		{
			returnVal = nativeHandleEvent(nativeFrameworkPtr, type, x, y);
		}
		catch (Exception e)
		{
			ICE3DLogging.LogThrowable(e);
			throw e;
		}
		return returnVal;
	}
	
	/**
	 * Both start at 0, so before any up event a drag exactly at (0,0) is filtered as a repeat.
	 */
	int prevDragX,prevDragY;
	
	/**
	 * Each unpaused call updates the fps count, sends the current view size as APP_SIZE_EVENT,
	 * delivers at most one queued click event, then runs nativeLoop with the caller's currentTime
	 * rather than the clock read here. So a down and up queued in the same frame reach the engine
	 * on two successive calls.
	 */
	public int loopNativeFramework(long currentTime) throws Exception
	{
		if (isLoopPaused()) {
			return 0;
		}
		else {
			int retVal = 0;
			
			try
			{	
				long currTime = System.currentTimeMillis();
				// Counts loop calls over windows of at least 1000 ms. At each window boundary fps
				// takes the count and the counter restarts with the boundary call. For example, 60
				// calls within one second gives fps = 60.
				if( currTime - prevTime >= 1000 )
				{
					fps = counter;
					counter = 1;
					prevTime = currTime;
				}
				else
				{
					counter++;
				}

				if (!bRegisterAppCalled) {
				bRegisterAppCalled = true;
				CricketFever crickFever = ((CricketFever)getActivity());
                 crickFever.runOnUiThread(new Thread(new Runnable() {
					public void run() {
                        }
				  }));
				}
				
				int screenWidth = ((CricketFever)getActivity()).getDemoGLSurfaceView().getMeasuredWidth();
                int screenHeight = ((CricketFever)getActivity()).getDemoGLSurfaceView().getMeasuredHeight();
                int iaViewHeight = 0;
				
				// Sent every frame, so the engine follows any change in the view's measured size.
				nativeHandleEvent(nativeFrameworkPtr, ICE3DEvents.APP_SIZE_EVENT, screenWidth, screenHeight);
				synchronized (clickEvents) {
					synchronized (hoverEvents) {
						TouchEvent evt = null;
						// Only one click event is dequeued per call, which keeps the order of down
						// and up across frames.
						if( clickEvents.size() > 0 )
						evt = clickEvents.deque();					
						if( evt != null )
						{
							if( evt.type == ICE3DEvents.MOUSE_DOWN_EVENT )
								ICE3DLogging.LogDebug(null, "dispatching down event");
							evt.y -= iaViewHeight;
							nativeHandleEvent(nativeFrameworkPtr, evt.type, evt.x, evt.y);
						}					
					}
				}
				
				retVal = nativeLoop(nativeFrameworkPtr, currentTime);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				throw e;
			}
			return retVal;
		}
	}
	
	public void freeNativeFramework() throws Exception
	{
		try
		{
			nativeFree(nativeFrameworkPtr);
		}
		catch (Exception e)
		{
			throw e;
		}
	}
	
	public ICE3DResourceLoader getIce3DDefaultResourceLoader() {
		return ice3DDefaultResourceLoader;
	}
	
	/**
	 * These resource methods all act on whichever loader selectResourceLoader last chose,
	 * cricket.dat after construction.
	 */
	public int getDefaultResourceSize()
	{
		return ice3DDefaultResourceLoader.getResourceSize();
	}
	
	public byte[] readDefaultResource(int start, int size)
	{
		return ice3DDefaultResourceLoader.read(start, size);
	}
	
	public int getDefaultResourceLoaderMaxBufferSize()
	{
		return ice3DDefaultResourceLoader.getMaxBufferSize();
	}
	
	public byte[] readResource(int startOffset)
	{
		return ice3DDefaultResourceLoader.read(startOffset);
	}
	
	public boolean skipResourceBytes(int numBytesToSkip)
	{
		return ice3DDefaultResourceLoader.skip(numBytesToSkip);
	}
	
	public boolean resetResource()
	{
		return ice3DDefaultResourceLoader.reset();
	}
	/**
	 * Compares names case-insensitively with the loaders opened in the constructor and takes the
	 * first match. A null or unknown name keeps the current loader and returns false.
	 */
	public boolean selectResourceLoader(String filename) {
		boolean bSuccessful = false;
		if(filename != null) {
			for(ICE3DResourceLoader resLoader : resourceLoaders) {
				if(resLoader.getName().equalsIgnoreCase(filename)) {
					ice3DDefaultResourceLoader = resLoader;
					bSuccessful = true;
					break;
				}
			}
			if(bSuccessful == false)
				ICE3DLogging.LogDebug(null, filename + " not found");
		}
		return bSuccessful;		
	}
	
	public byte[] readFile(String filename) {
		byte[] retVal = null;
		// A negative id means no raw resource has that name, and null is returned.
		int resId = RawResources.getId(filename);
		if( resId >= 0 )
		{
			InputStream istr = null;
				try 
	            {
					istr = getActivity().getResources().openRawResource(resId);
					// available() gives the raw resource's whole size; readFully reads all of it
					// and throws, giving null, if the stream ends short.
					int size = istr.available();
					retVal = new byte[size];
					new DataInputStream(istr).readFully(retVal);
	            }
				catch(Exception e)
				{
					ICE3DLogging.LogThrowable(e);
					retVal = null;
				}
				finally
				{
					if(istr!= null)
					{
						try
	                    {
		                    istr.close();
	                    } catch (Exception e)
	                    {
		                    ICE3DLogging.LogThrowable(e);
	                    }
					}
				}
			
		}
		return retVal;
	}
	
	/**
	 * Sound calls delegate to the sound manager; the id from LoadSound is what the other sound
	 * methods take.
	 */
	public int LoadSound(String filename, boolean bStreaming)
	{
		return soundManager.Load(filename, bStreaming);
	}

	public void PlaySound(int sndId)
	{
		soundManager.Play(sndId);
	}
	public void StopSound(int sndId)
	{
		soundManager.Stop(sndId);
	}

	public void PauseSound(int sndId)
	{
		soundManager.Pause(sndId);
	}

	public void ReleaseSound(int sndId)
	{
		soundManager.Release(sndId);
	}
	
	public void StopAllSounds()
	{
		soundManager.StopAllSounds();
	}

	public  void PauseAllSounds()
	{
		soundManager.PauseAllSounds();
	}

	public void ResumeAllSounds()
	{
		soundManager.ResumeAllSounds();
	}

	/**
	 * File calls delegate to the file manager; the handle from fopen is passed to fread, fwrite,
	 * fseek and fclose.
	 */
	public int fopen(String filename, int openTypeFlags)
	{
		return fileManager.open(filename, openTypeFlags);
	}

	/**
	 * On a null read the caller gets the shared fErrBuf holding four 0xFF bytes instead of the
	 * data.
	 */
	public byte[] fread(int fileHandle, int bytesToRead)
	{
		byte[] outBuf = fileManager.read(fileHandle, bytesToRead);
		if(outBuf == null) //indicates error. So, return FFs.
		{
			fErrBuf[0] = (byte)0xFF;
			fErrBuf[1] = (byte)0xFF;
			fErrBuf[2] = (byte)0xFF;
			fErrBuf[3] = (byte)0xFF;
			outBuf = fErrBuf;
		}
		return outBuf;
	}
	
	public int fwrite(int fileHandle, byte[] buffer, int bytesToWrite)
	{
		return fileManager.write(fileHandle, buffer, bytesToWrite);
	}
	
	public int fseek(int fileHandle, int offset, int seekType)
	{
		return fileManager.seek(fileHandle, offset, seekType);
	}
	
	public void fclose(int fileHandle)
	{
		fileManager.close(fileHandle);
	}
	
	/**
	 * Posts the change to the activity's handler rather than applying it on the calling thread;
	 * _VisibilityChanger does the work.
	 */
	public void enableIAD() {
		CricketFever adActivity = (CricketFever)getActivity();
		adActivity.getActivityHandler().post( new _VisibilityChanger(adActivity, true));
	}

	public void disableIAD() {
		CricketFever adActivity = (CricketFever)getActivity();
		adActivity.getActivityHandler().post( new _VisibilityChanger(adActivity, false));
	}

	/**
	 * Pausing after finish makes later loop calls return 0 without reaching the engine.
	 */
	public void notifyCompletion() {
		getActivity().finish();
		pauseLoop(true);
	}
	
	public void enableADScreen(int _location) {
	System.out.println("enableADScreen called -" + _location);
	final CricketFever activity = ((CricketFever)getActivity());
	activity.requestAdPage(_location);
	System.out.println("AdPage requested");
    }
	
	/**
	 * Does nothing unless CricketFever.isMediationAd is set; type 1 unloads through unloadAd, any
	 * other type through unloadBannerAd.
	 */
	public void unloadAdScreen(int _type) {
		final CricketFever activity = ((CricketFever)getActivity());
		if(CricketFever.isMediationAd){
			if(_type == 1)
				activity.unloadAd(1);	
			else
				activity.unloadBannerAd(1);
		}
	}
    
	public void QueryInventory(int aProductId)
	{
		final CricketFever activity = ((CricketFever)getActivity());
		activity.QueryInventory();
	}
	
	public void PurchaseInventory(int aProductId)
	{
		final CricketFever activity = ((CricketFever)getActivity());
		activity.PurchaseProduct();
	}
	
	/**
	 * Passes the purchase outcome and response code to the engine through the stored handle;
	 * exceptions are printed and rethrown.
	 */
	public void PurchaseResult(int a_isSucess, int a_responseCode) throws Exception
	{
		try
		{	
			Log.d("IAP Purchase", "Purchase DOne");
           	nativeOnPurchaseDone(nativeFrameworkPtr, a_isSucess, a_responseCode);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			throw e;
		}
	}
	
    /**
     * Carries the activity and the on/off flag into the posted task; exceptions from starting the
     * IADVisibilityModifier are logged, not passed to the handler.
     */
    private class _VisibilityChanger implements Runnable {
		CricketFever activity;
		boolean bEnable;
		public _VisibilityChanger(CricketFever act, boolean bEnb) {
			activity = act;
			bEnable = bEnb;
		}
		public void run() {
			try {
				new IADVisibilityModifier(activity, bEnable).execute();
			} catch (Exception e) {
				ICE3DLogging.LogThrowable(e);
			}
			
		}
    }
    
    /**
     * Each native method after this one takes the handle returned by nativeCreateInstance as its
     * framework argument.
     */
    private native int nativeCreateInstance();
    private native int nativeOnDraw(int framework);
    private native int nativeInit(int framework);
    private native int nativeHandleEvent(int framework, int type, int x, int y);
    private native int nativeLoop(int framework, long tick);
    private native void nativeFree(int framework);

        
    private native int nativeOnPurchaseDone(int framework, int isSuccess, int responseCode);
}
