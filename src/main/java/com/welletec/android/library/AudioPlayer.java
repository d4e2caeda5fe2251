/*
 * Plays music through one MediaPlayer at a time and short sounds through a shared SoundPool of up
 * to 8 streams. Both players get their sources from the outer open(), so the inner classes are
 * non-static: they need the outer AssetManager and archive index. release() comes last, because it
 * stops the music and frees the pool, and a released SoundPool cannot load or play again.
 */
package com.welletec.android.library;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import java.io.IOException;

/**
 * The music and sound players handed to the engine. Both open a named sound as an archive entry
 * where the index has it, else as an uncompressed asset.
 */
public class AudioPlayer
{
	public MusicPlayer			mMusicPlayer;
	public SoundPlayer			mSoundPlayer;
	protected AssetManager			mAssets;
	protected ResourceAccess.ArchiveIndex	mIndex;

	public AudioPlayer( AssetManager assets, ResourceAccess.ArchiveIndex index ) {
		mAssets = assets;
		mIndex = index;
		mMusicPlayer = new MusicPlayer();
		mSoundPlayer = new SoundPlayer();
	}

	AssetFileDescriptor open( String name ) throws IOException {
		AssetFileDescriptor afd = mIndex.lookupAssetFileDescriptor( name );
		// A null from the index means the name is not an archive entry. openFd then throws for an
		// asset that is missing or stored compressed.
		return afd != null ? afd : mAssets.openFd( name );
	}

	public void release() {
		mMusicPlayer.stop();
		mSoundPlayer.mPool.release();
	}

	public class MusicPlayer
	{
		protected MediaPlayer		mPlayer;

		public void play( String name ) throws IOException {
			// Releasing any earlier player first means a second play() never leaves two tracks
			// running.
			stop();
			AssetFileDescriptor afd = open( name );
			mPlayer = new MediaPlayer();
			mPlayer.setDataSource( afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength() );
			mPlayer.prepare();
			mPlayer.start();
		}

		public void stop() {
			if (mPlayer != null) {
				mPlayer.release();
				mPlayer = null;
			}
		}
	}

	public class SoundPlayer
	{
		protected SoundPool		mPool = new SoundPool( 8, AudioManager.STREAM_MUSIC, 0 );

		public int load( String name ) throws IOException {
			return mPool.load( open( name ), 1 );
		}

		public void play( int soundId ) {
			mPool.play( soundId, 1.0f, 1.0f, 0, 0, 1.0f );
		}
	}
}
