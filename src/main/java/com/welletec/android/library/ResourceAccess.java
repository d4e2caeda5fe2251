/*
 * Serves game file reads from the app's assets through Object handles that are File instances.
 * openForRead opens a stream and, for .sio2 and .zip names, falls back to the name plus ".ogg".
 * read moves forward by skipping and backward by reopening, and length counts bytes by skipping to
 * the end. When a .sio2 archive opens with a file descriptor, ArchiveIndex makes it current, so
 * addToIndex maps entry names to sub-range descriptors that lookupAssetFileDescriptor finds by
 * name. The index is shared with a lazily built AudioPlayer, and close, clearIndex and release end
 * the current archive or free descriptors.
 */
package com.welletec.android.library;

import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class ResourceAccess {
	protected AssetManager			mAssets;

	protected AudioPlayer			mAudioPlayer;
	/**
	 * Shared with the AudioPlayer, so both work from the same archive entries.
	 */
	protected ArchiveIndex			mIndex;
	
	public ResourceAccess()
	{
		mAssets = Gateway.getActivity().getResources().getAssets();
		mIndex = new ArchiveIndex();
		mAudioPlayer = null;
	}

	/**
	 * This is ignored unless an archive is current, meaning one with a descriptor was opened, its
	 * File is not yet closed and the index was not cleared since.
	 */
	void addToIndex( String filename, long offset, long size ) {
		mIndex.add( filename,  offset,  size );
	}
	
	public void clearIndex() {
		// Closes every archive descriptor and drops the current archive, so addToIndex is ignored
		// until another .sio2 opens.
		mIndex.closeAll();
	}

	void close( Object o ) {
		if (o instanceof File) {
			File raFile = (File)o;
			
			// The index is told first, so it drops this File as the current archive before the
			// stream closes. Non-File objects are ignored.
			mIndex.onClosingFile( raFile );
			raFile.close();
		}
	}
	
	AudioPlayer getAudioPlayer() {
		// Built on first use and kept until release; it receives the shared index.
		if (mAudioPlayer == null)
			mAudioPlayer = new AudioPlayer( mAssets, mIndex );
		return mAudioPlayer;
	}

	Object getMusicPlayer() {
		return getAudioPlayer().mMusicPlayer;
	}

	String getNativeLibraryPath( String libraryName ) {
		String nativeDir = Gateway.getActivity().getApplicationInfo().nativeLibraryDir;
		return nativeDir + "/" + libraryName;
	}
	
	Object getSoundInterfaceATClass() {
		return SoundInterfaceAT.class;
	}
	
	Object getSoundPlayer() {
		return getAudioPlayer().mSoundPlayer;
	}
	
	long length( Object o ) {
		// A non-File handle reports -1.
		long len = -1;
		if (o instanceof File) {
			File raFile = (File)o;
			
			if (raFile.length < 0) {
				// determineLength skips to the end of the stream, so the next read at a lower
				// offset has to reopen the file.
				raFile.determineLength( mAssets );
			}
			len = raFile.length;
		}
		return len;
	}
	
	Object openForRead( String filename ) {
		boolean isAtraxArchive = filename.endsWith( ".sio2" );
		boolean isSwarmArchive = filename.endsWith( ".zip" );
		// For "music.sio2" the fallback is "music.sio2.ogg"; other names get no fallback.
		String altFilename = isAtraxArchive || isSwarmArchive ? filename + ".ogg" : null;
		File raFile = null;
		
		try {
			raFile = new File( mAssets, filename, altFilename );
			
			// Only .sio2 files are indexed; a .zip gets the fallback name but no index entry.
			if (isAtraxArchive)
				mIndex.onOpeningArchive( filename, raFile );
		}
		catch (IOException e) {
			Log.w( "FatApps", "Failed to open file " + filename + (altFilename != null ? " | " + altFilename : "") + " for read" );
			// A failed open gives the caller null.
			raFile = null;
		}
		
		return raFile;
	}

	int read( Object o, long pos, byte[] buf ) {
		// Returns the bytes read, or 0 for a non-File handle or a failed read.
		return o instanceof File ? ((File)o).read( mAssets, pos, buf ) : 0;
	}
	
	void release() {
		if (mAudioPlayer != null) {
			mAudioPlayer.release();
			// The player is dropped, so a later getAudioPlayer builds a new one on the same index.
			mAudioPlayer = null;
		}
		
		mIndex.closeAll();
	}

	public class Archive {
		AssetFileDescriptor		mAfd;
		HashMap<String, AssetFileDescriptor>	mIndex;
		
		Archive( AssetFileDescriptor afd ) {
			mAfd = afd;
			mIndex = new HashMap<String, AssetFileDescriptor>( 32 );
		}

		public void close() {
			try {
				mAfd.close();
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
		
		public AssetFileDescriptor getAssetFileDescriptor( String name ) {
			// Null if the name was never indexed in this archive.
			return mIndex.get( name );
		}
		
		public void index( String name, long start, long size ) {
			// Entries share the archive's file descriptor, offset into it
			AssetFileDescriptor entry = new AssetFileDescriptor( mAfd.getParcelFileDescriptor(), mAfd.getStartOffset() + start, size );
			// Example: an archive starting at offset 1000 with an entry at 200 of size 50 covers
			// bytes 1200 to 1249 of the same file. A repeated name replaces the earlier entry.
			mIndex.put( name, entry );
		}
	}

	public class ArchiveIndex {
		protected HashMap<String, Archive>	mArchives;
		protected File			mCurrentArchiveFile;
		protected Archive			mCurrentArchive;
		
		public ArchiveIndex() {
			mArchives = new HashMap<String, Archive>( 4 );
			mCurrentArchiveFile = null;
			mCurrentArchive = null;
		}

		public void add( String filename, long offset, long size ) {
			if (mCurrentArchive != null)
				mCurrentArchive.index( filename, offset, size );
		}
		
		public void closeAll() {
			for( Archive index : mArchives.values() ) {
				index.close();
			}
			mArchives.clear();
			mCurrentArchiveFile = null;
			mCurrentArchive = null;
		}
		
		public AssetFileDescriptor lookupAssetFileDescriptor( String filename ) {
			AssetFileDescriptor result = null;
		
			// Archives are searched in HashMap order and the first match wins, so for a name
			// present in two archives the winner is not fixed.
			for( Archive index : mArchives.values() ) {
				result = index.getAssetFileDescriptor( filename );
				if (result != null) {
					break;
				}
			}
			return result;
		}
		
		public void onClosingFile( File f ) {
			// The check compares identity, so only the File that opened the archive clears it.
			if( f == mCurrentArchiveFile ) {
				mCurrentArchiveFile = null;
				mCurrentArchive = null;
			}
		}
		
		public void onOpeningArchive( String filename, File f ) {
			mCurrentArchiveFile = f;
			// A reopened archive keeps its existing entries, and the new File becomes current
			// either way.
			mCurrentArchive = mArchives.get( filename );
			
			if (mCurrentArchive == null) {
				// A compressed archive has no descriptor, so it is read but not indexed
				AssetFileDescriptor afd = f.openFD( mAssets );
				if (afd != null) {
					mCurrentArchive = new Archive( afd );
					mArchives.put( filename, mCurrentArchive );
				}
			}
		}
	}

	public class File {
		public String			name;
		public String			altName;
		public long				position;
		public long				length;
		public InputStream		stream;

		public File( AssetManager am, String filename, String altFilename ) throws IOException {
			// -1 marks the length as not yet known.
			length = -1;
			name = filename;
			altName = altFilename;
			reopen( am );
		}
		
		private void reopen( AssetManager am ) throws IOException {
			// Any earlier stream is closed first, so a reopen restarts at byte 0.
			if (stream != null)
				stream.close();
			stream = null;
			
			try {
				stream = am.open( name );
			}
			catch (IOException e) {
				if (altName == null) {
					throw e;
				} else {
					try {
						stream = am.open( altName );
						// After a successful fallback, later reopens go straight to the fallback
						// name, with no further fallback.
						name = altName;
						altName = null;
					} catch (IOException e2) {
						throw e; // Throw initial exception
					}
				}
			}
			
			position = 0;
		}
		
		public void close() {
			try {
				stream.close();
				stream = null;
			} catch( IOException e ) {
				e.printStackTrace();
			}
		}
		
		public void determineLength( AssetManager am ) {
			// Work out the length...
			for(;;) {
				long s;
				try {
					// Skips up to 1048576 bytes at a time until skip returns 0 or fails. The final
					// position becomes the length, so a failure partway gives a shorter length.
					s = stream.skip( 1048576 );
				} catch ( IOException e ) {
					e.printStackTrace();
					break;
				}
				if (s <= 0)
					break;
				position += s;
			}
			length = position;
		}
		
		public AssetFileDescriptor openFD( AssetManager am ) {
			AssetFileDescriptor ret = null;
			
			try {
				// openFd fails for compressed assets, which leaves ret null.
				ret = am.openFd( name );
			} catch ( IOException e ) {
				e.printStackTrace();
			}
			
			return ret;
		}

		public int read( AssetManager am, long offset, byte[] buf ) {
			int retValue = 0;
			
			try {
				if (offset < position) {
					// Reverse seek, hope for the best!
					reopen( am );
				}
				if (offset > position) {
					// Forwards seek, might proceed successfully
					long s = 0;
					do {
						try {
							// skip may move fewer bytes than asked, so it repeats until offset is
							// reached or it stops. If it stops short, offset and position differ
							// and nothing is read.
							s = stream.skip( offset - position );
						} catch ( IOException e ) {
							e.printStackTrace();
							s = 0;
						}
						position += s;
					}
					while (s > 0);
				}
				if (offset == position) {
					// Seek achieved
					int retValue2 = stream.read(buf, 0, buf.length);
					// End of stream or zero bytes leaves position unchanged and returns 0.
					if (retValue2 > 0) {
						position += retValue2;
						retValue = retValue2;
					}
				}
			} catch( IOException e ) {
				e.printStackTrace();
				
				retValue = 0;
			}
			
			return retValue;
		}
	}
}
