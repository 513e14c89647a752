package com.pririvan.cricketfever;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The engine's sounds, from raw resources: a streamed sound plays through its own MediaPlayer,
 * the others through one SoundPool. Each loaded sound has a handle above 0.
 */
public class AndroidSoundManager
{
	private static final int MAX_STREAMS = 8;

	private static class Sound
	{
		MediaPlayer player;
		int poolId;
		int streamId;
		boolean playing;
	}

	/**
	 * At most MAX_STREAMS pool sounds play at once, all on the music stream.
	 */
	private final SoundPool pool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
	private final Map<Integer, Sound> sounds = new HashMap<Integer, Sound>();
	private final List<Sound> pausedByAll = new ArrayList<Sound>();
	/**
	 * Handles start at 1 and are never reused, so -1 and 0 never name a sound.
	 */
	private int nextHandle = 1;

	/** The sound's handle, -1 when the file has no raw resource or cannot be loaded. */
	public synchronized int Load(String filename, boolean bStreaming)
	{
		int resId = RawResources.getId(filename);
		// A failed load takes no handle: nextHandle moves only once a sound is stored.
		if (resId < 0)
			return -1;
		Activity activity = ICE3DAndroidFramework.getActivity();
		Sound sound = new Sound();
		if (bStreaming)
		{
			sound.player = MediaPlayer.create(activity, resId);
			if (sound.player == null)
				return -1;
		}
		else
		{
			// SoundPool loads in the background, so a Play right after Load may find the sample
			// not yet ready.
			sound.poolId = pool.load(activity, resId, 1);
		}
		sounds.put(nextHandle, sound);
		return nextHandle++;
	}

	public synchronized void Play(int sndId)
	{
		Sound sound = sounds.get(sndId);
		if (sound == null)
			return;
		// Each Play of a pool sound starts a new stream, and only the latest streamId is kept for
		// pause, stop and resume.
		if (sound.player != null)
			sound.player.start();
		else
			sound.streamId = pool.play(sound.poolId, 1f, 1f, 1, 0, 1f);
		sound.playing = true;
	}

	public synchronized void Pause(int sndId)
	{
		Sound sound = sounds.get(sndId);
		if (sound != null)
			pause(sound);
	}

	private void pause(Sound sound)
	{
		if (sound.player != null)
		{
			// Pausing only a player that is playing keeps MediaPlayer from pausing in a state that
			// does not allow it.
			if (sound.player.isPlaying())
				sound.player.pause();
		}
		else
			pool.pause(sound.streamId);
		sound.playing = false;
	}

	public synchronized void Stop(int sndId)
	{
		Sound sound = sounds.get(sndId);
		if (sound != null)
			stop(sound);
	}

	private void stop(Sound sound)
	{
		if (sound.player != null)
		{
			if (sound.player.isPlaying())
				sound.player.pause();
			// A rewind rather than MediaPlayer.stop, so the player stays prepared and Play can
			// start it again.
			sound.player.seekTo(0);
		}
		else
			pool.stop(sound.streamId);
		sound.playing = false;
	}

	public synchronized void Release(int sndId)
	{
		Sound sound = sounds.remove(sndId);
		if (sound != null)
			release(sound);
	}

	private void release(Sound sound)
	{
		if (sound.player != null)
			sound.player.release();
		else
			pool.unload(sound.poolId);
		// A released sound must leave the resume list, or ResumeAllSounds would touch a released
		// player.
		pausedByAll.remove(sound);
	}

	public synchronized void StopAllSounds()
	{
		for (Sound sound : sounds.values())
			stop(sound);
		// Stopped sounds must not come back on ResumeAllSounds.
		pausedByAll.clear();
	}

	/** Pauses the sounds that play; ResumeAllSounds plays those again. */
	public synchronized void PauseAllSounds()
	{
		for (Sound sound : sounds.values())
		{
			if (sound.playing)
			{
				pause(sound);
				// Only the sounds playing at this moment are recorded, so one paused on its own
				// stays paused after ResumeAllSounds.
				pausedByAll.add(sound);
			}
		}
	}

	public synchronized void ResumeAllSounds()
	{
		for (Sound sound : pausedByAll)
		{
			if (sound.player != null)
				sound.player.start();
			else
				pool.resume(sound.streamId);
			sound.playing = true;
		}
		pausedByAll.clear();
	}

	public synchronized void ReleaseAll()
	{
		for (Sound sound : sounds.values())
			release(sound);
		sounds.clear();
		// The pool is released as well, so this manager cannot load pool sounds afterwards.
		pool.release();
	}

}
