/*
 * Stand-in for JNA's StdCallLibrary, the marker type of a library bound with the stdcall
 * convention. ConsoleInfo's Kernel32 interface extends it; Native.loadLibrary serves it.
 */
package com.sun.jna.win32;

public interface StdCallLibrary
{
}
