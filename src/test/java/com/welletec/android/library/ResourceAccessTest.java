/*
 * Checks ResourceAccess, the resource manager that NativeGateway hands out, against the
 * sample.sio2 and packed.sio2 test files. It covers raw reads from an archive, indexing of archive
 * entries for AudioPlayer, and the player and path handles given to the engine. read() builds a
 * string from only as many bytes as came back, so a short read shows as a shorter string.
 */
package com.welletec.android.library;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class ResourceAccessTest
{
	FatAppActivity			activity;
	ResourceAccess			resources;

	@Before
	public void start() {
		activity = Robolectric.setupActivity( FatAppActivity.class );
		resources = (ResourceAccess)NativeGateway.getResourceManager();
	}

	String read( Object file, long pos, int size ) {
		byte[] buf = new byte[size];
		return new String( buf, 0, resources.read( file, pos, buf ) );
	}

	@Test
	public void readsArchivesThroughTheOggFallback() {
		Object archive = resources.openForRead( "sample.sio2" );
		// The archive opens with the ZIP signature PK. Its first entry's name, kick.txt, is read
		// at 30, and being 8 bytes long it puts the entry's data at 38.
		assertEquals( "kick off", read( archive, 38, 8 ) );
		assertEquals( "kick.txt", read( archive, 30, 8 ) );
		assertEquals( 123, resources.length( archive ) );
		assertEquals( "PK", read( archive, 0, 2 ) );
		// A missing archive gives null rather than an exception.
		assertNull( resources.openForRead( "missing.sio2" ) );
	}

	@Test
	public void indexesEntriesWhileTheArchiveIsOpen() {
		Object archive = resources.openForRead( "sample.sio2" );
		// The entry is given by name, offset in the archive and length. Its descriptor starts at
		// the archive's own start offset plus 38, since the archive lies inside a larger file.
		resources.addToIndex( "kick.txt", 38, 9 );
		ResourceAccess.ArchiveIndex index = resources.mIndex;
		AssetFileDescriptor entry = index.lookupAssetFileDescriptor( "kick.txt" );
		assertEquals( index.mArchives.get( "sample.sio2" ).mAfd.getStartOffset() + 38, entry.getStartOffset() );
		assertEquals( 9, entry.getLength() );
		resources.close( archive );
		// Entries added after the close are dropped, so indexing works only while the archive is
		// open.
		resources.addToIndex( "late.txt", 0, 1 );
		assertNull( index.lookupAssetFileDescriptor( "late.txt" ) );
		resources.clearIndex();
		// clearIndex also forgets entries that were added while the archive was open.
		assertNull( index.lookupAssetFileDescriptor( "kick.txt" ) );
	}

	@Test
	public void compressedArchivesAreReadButNotIndexed() {
		Object archive = resources.openForRead( "packed.sio2" );
		assertEquals( "kick kick", read( archive, 0, 9 ) );
		// Reads still work, but addToIndex adds nothing for this archive. Lookups therefore return
		// null, and AudioPlayer would fall back to openFd.
		resources.addToIndex( "kick.txt", 0, 4 );
		assertNull( resources.mIndex.lookupAssetFileDescriptor( "kick.txt" ) );
		resources.close( archive );
		resources.clearIndex();
	}

	@Test
	public void handlesGivenToTheEngine() throws Exception {
		// Robolectric's MediaPlayer needs media info before it can prepare. Every source here gets
		// a 1000 ms duration and no preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider( source -> new ShadowMediaPlayer.MediaInfo( 1000, 0 ) );
		Object archive = resources.openForRead( "sample.sio2" );
		resources.addToIndex( "kick.txt", 38, 9 );
		// The entry indexed while the archive was open survives the close, and play() finds it
		// through the index.
		resources.close( archive );
		((AudioPlayer.MusicPlayer)resources.getMusicPlayer()).play( "kick.txt" );
		MediaPlayer player = resources.getAudioPlayer().mMusicPlayer.mPlayer;
		assertEquals( ShadowMediaPlayer.State.STARTED, shadowOf( player ).getState() );
		// SoundPool's native load gives no id here: what counts is that the asset opens
		((AudioPlayer.SoundPlayer)resources.getSoundPlayer()).load( "sample.sio2.ogg" );
		resources.release();
		// release() stops the music, which releases the MediaPlayer into its END state.
		assertEquals( ShadowMediaPlayer.State.END, shadowOf( player ).getState() );

		// Each call is expected to hand out a new DownloadManager.
		assertNotSame( NativeGateway.getDownloadManager(), NativeGateway.getDownloadManager() );
		// Library paths are expected under the app's nativeLibraryDir.
		assertEquals( activity.getApplicationInfo().nativeLibraryDir + "/libkick.so", resources.getNativeLibraryPath( "libkick.so" ) );
	}
}
