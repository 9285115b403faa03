/*
 * Stand-in for JNA's Structure, the base of a native record whose public fields are filled by the
 * call it is handed to. Native's kernel32 stand-in sets the fields of a subclass by name.
 */
package com.sun.jna;

public abstract class Structure
{
}
