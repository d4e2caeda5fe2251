package com.welletec.android.library;

/**
 * The object that NativeGateway.getDownloadManager hands to the engine.
 */
public class DownloadManager
{
}
