package com.pririvan.cricketfever;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.Map;

/**
 * The engine's files, kept in the app's private storage and reached by handle, as the C library's
 * fopen, fread, fwrite, fseek and fclose do.
 */
public class ICE3DFileManager
{
	public static final int OPEN_READ = 1;
	/** Created, or emptied when it exists */
	public static final int OPEN_WRITE = 2;
	/** Written at the end, created when missing */
	public static final int OPEN_APPEND = 4;
	public static final int SEEK_SET = 0;
	public static final int SEEK_CUR = 1;
	public static final int SEEK_END = 2;

	private final Map<Integer, RandomAccessFile> files = new HashMap<Integer, RandomAccessFile>();
	/**
	 * Handles start at 1 and are never given out again after close.
	 */
	private int nextHandle = 1;

	/** The handle of the opened file, -1 when it cannot be opened. */
	public synchronized int open(String filename, int openTypeFlags)
	{
		try
		{
			File file = new File(ICE3DAndroidFramework.getActivity().getFilesDir(), filename);
			// Any write or append flag opens in "rw" mode, which creates a missing file.
			boolean write = (openTypeFlags & (OPEN_WRITE | OPEN_APPEND)) != 0;
			// A read-only open of a missing file returns -1 here, without an exception.
			if (!write && !file.isFile())
				return -1;
			RandomAccessFile raf = new RandomAccessFile(file, write ? "rw" : "r");
			// WRITE together with APPEND empties the file first, so appending then starts at 0.
			if ((openTypeFlags & OPEN_WRITE) != 0)
				raf.setLength(0);
			if ((openTypeFlags & OPEN_APPEND) != 0)
				raf.seek(raf.length());
			files.put(nextHandle, raf);
			return nextHandle++;
		}
		catch (IOException e)
		{
			ICE3DLogging.LogThrowable(e);
			return -1;
		}
	}

	/** Up to the count of bytes from the file's position; null for a bad handle or a failed read. */
	public synchronized byte[] read(int handle, int count)
	{
		RandomAccessFile raf = files.get(handle);
		if (raf == null || count < 0)
			return null;
		try
		{
			// Clamped to the bytes left, so a read at or past the end gives an empty array, not
			// null; e.g. 10 bytes left and 64 asked gives 10.
			byte[] data = new byte[(int) Math.max(0, Math.min(count, raf.length() - raf.getFilePointer()))];
			raf.readFully(data);
			return data;
		}
		catch (IOException e)
		{
			ICE3DLogging.LogThrowable(e);
			return null;
		}
	}

	/** The count of bytes written, -1 on failure. */
	public synchronized int write(int handle, byte[] buffer, int count)
	{
		RandomAccessFile raf = files.get(handle);
		if (raf == null || buffer == null || count < 0 || count > buffer.length)
			return -1;
		try
		{
			raf.write(buffer, 0, count);
			return count;
		}
		catch (IOException e)
		{
			ICE3DLogging.LogThrowable(e);
			return -1;
		}
	}

	/** 0 when the position moved, -1 otherwise. */
	public synchronized int seek(int handle, int offset, int seekType)
	{
		RandomAccessFile raf = files.get(handle);
		if (raf == null)
			return -1;
		try
		{
			long base = seekType == SEEK_CUR ? raf.getFilePointer() : seekType == SEEK_END ? raf.length() : 0;
			// Any other seekType has base 0 and is rejected here; a target before the start fails,
			// while one past the end is allowed.
			if (seekType < SEEK_SET || seekType > SEEK_END || base + offset < 0)
				return -1;
			raf.seek(base + offset);
			return 0;
		}
		catch (IOException e)
		{
			ICE3DLogging.LogThrowable(e);
			return -1;
		}
	}

	public synchronized void close(int handle)
	{
		// Removed first, so the handle is gone even if close fails; an unknown handle does
		// nothing.
		RandomAccessFile raf = files.remove(handle);
		try
		{
			if (raf != null)
				raf.close();
		}
		catch (IOException e)
		{
			ICE3DLogging.LogThrowable(e);
		}
	}
}
