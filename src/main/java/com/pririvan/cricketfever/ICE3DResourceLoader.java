package com.pririvan.cricketfever;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads one of the engine's resource packs, a raw resource, by offset and size.
 */
public class ICE3DResourceLoader
{
	/** The most a single read from an offset returns */
	private static final int MAX_BUFFER_SIZE = 64 * 1024;

	private final ICE3DAndroidFramework framework;
	private String name;
	private int resId;
	private int size;
	private int position;
	private InputStream stream;

	public ICE3DResourceLoader(ICE3DAndroidFramework framework)
	{
		this.framework = framework;
	}

	/** Opens the pack and measures it. */
	public void open(String name, int resId) throws IOException
	{
		this.name = name;
		this.resId = resId;
		reopen();
		// The pack is read through once to count its bytes, then reopened at 0.
		byte[] buf = new byte[8192];
		size = 0;
		for (int n; (n = stream.read(buf)) > 0; )
			size += n;
		reopen();
	}

	private void reopen() throws IOException
	{
		// Closing first keeps the old stream from being left open.
		close();
		stream = framework.getIceAndroidActivity().getResources().openRawResource(resId);
		position = 0;
	}

	public String getName()
	{
		return name;
	}

	public int getResourceSize()
	{
		return size;
	}

	public int getMaxBufferSize()
	{
		return MAX_BUFFER_SIZE;
	}

	/** The bytes from the offset on, as many as asked for or up to the end; null on failure. */
	public synchronized byte[] read(int start, int count)
	{
		try
		{
			if (start < 0 || count < 0 || !seek(start))
				return null;
			// Clamped to what is left; e.g. size 100, start 90 and count 64 gives 10 bytes, and a
			// start equal to size gives an empty array.
			int length = Math.min(count, size - position);
			byte[] data = new byte[length];
			for (int done = 0; done < length; )
			{
				int n = stream.read(data, done, length - done);
				// If the stream ends before the counted size, the whole read fails.
				if (n <= 0)
					return null;
				done += n;
			}
			position += length;
			return data;
		}
		catch (IOException e)
		{
			ICE3DLogging.LogThrowable(e);
			return null;
		}
	}

	/** Up to the most one read returns, from the offset on. */
	public byte[] read(int start)
	{
		return read(start, MAX_BUFFER_SIZE);
	}

	/** Moves on by the count; false past the end. */
	public synchronized boolean skip(int count)
	{
		try
		{
			// A skip past the end fails without moving the position.
			return count >= 0 && seek(position + count);
		}
		catch (IOException e)
		{
			ICE3DLogging.LogThrowable(e);
			return false;
		}
	}

	/** Goes back to the start. */
	public synchronized boolean reset()
	{
		try
		{
			reopen();
			return true;
		}
		catch (IOException e)
		{
			ICE3DLogging.LogThrowable(e);
			return false;
		}
	}

	private boolean seek(int offset) throws IOException
	{
		// Seeking exactly to size is allowed and leaves nothing to read.
		if (offset > size)
			return false;
		// The stream only goes forward, so a backward seek, or one after close, reopens at 0 and
		// skips ahead.
		if (stream == null || offset < position)
			reopen();
		while (position < offset)
		{
			// skip may move less than asked, hence the loop; a skip that makes no progress fails
			// the seek.
			long n = stream.skip(offset - position);
			if (n <= 0)
				return false;
			position += n;
		}
		return true;
	}

	public synchronized void close() throws IOException
	{
		if (stream != null)
			stream.close();
		stream = null;
	}
}
