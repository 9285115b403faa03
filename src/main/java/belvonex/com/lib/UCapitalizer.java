/*
 * Declares a generic method turning any object into a capitalized String.
 */
package belvonex.com.lib;

/**
 * UCapitalizer is an interface that provides a method
 * to capitalize a string of characters
 */
public interface UCapitalizer
{
    public <Type> String capitalize (Type pType);
}
