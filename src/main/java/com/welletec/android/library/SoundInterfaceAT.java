package com.welletec.android.library;

/**
 * The class that ResourceAccess hands to the engine for its sound interface.
 */
public class SoundInterfaceAT
{
}
