/*
 * Loads key/value pairs from a properties file into a Properties table at construction and prints
 * them as an aligned "key = value" listing on a console stream. The stream is a static field
 * shared by every instance, so calling setOut on any object redirects output for all of them.
 */
package belvonex.com.lib;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

/**
 *  A properties list that is loaded from a file and can be listed
 *  to the console stream.
 *  
 *  @see         java.util.Properties
 */

public class XProperties extends Properties
  {

  /* ******************************************************************************
   *  Constructs an XProperties object by loading the properties in the given file.
   *
   *  @param       aFile            The properties file to load.
   */

  public XProperties( File aFile )
    throws IOException
    {
    super();
    // Properties.load reads the stream as ISO 8859-1; the buffered wrapper only batches the reads.
    // A missing or unreadable file surfaces as an IOException from FileInputStream before any
    // property is loaded.
    try ( BufferedInputStream in = new BufferedInputStream (new FileInputStream(aFile)) ) { load ( in ); }
    }

  /* ******************************************************************************
   *  Constructs an XProperties object by loading the properties in the named file.
   *
   *  @param       aFileName        The name of the properties file to load.
   */

  public <Type> XProperties( Type aFileName )
    throws IOException
    {
    super();
    // Whatever object is passed is first converted to path text through UString.toString, then
    // opened the same way as the File constructor.
    try ( BufferedInputStream in = new BufferedInputStream (new FileInputStream(UString.toString(aFileName))) ) { load ( in ); }
    }

  /* ******************************************************************************
   *  Writes the list of properties to the console stream.
   */

  public void printList()
    {
    printList("");
    }

  /* ******************************************************************************
   *  Writes the list of properties to the console stream, with the keys padded
   *  to the length of the longest key.
   */

  public <Type> void printList(Type aTitle)
    {
    String title  = null;
    int    length = 0;

    // Keys are cast to String below, so every key must be a String. Keys are visited in the
    // table's own order, which is not sorted.
    Set set = keySet();

    // First pass finds the longest key length so that every key can be padded to the same width.
    for ( String k : (Set<String>) set )
      length = UMath.max(length, k.length());

    int maxLength = length;
    // The lines are gathered and printed under the title; each ends in a blank line, so the console
    // stream keeps every key on its own line instead of joining them into one paragraph.
    StringBuffer list = new StringBuffer();

    for ( String k : (Set<String>) set )
      {
      title = getProperty(k);

      // Pads each key with spaces up to the longest key. With keys "a" and "host", "a" becomes "a
      // ", so both "=" signs fall in the same column.
      while ( k.length() < maxLength )
        { k += " "; }

      list.append(k + " = " + title + "\n\n");
      }

    cOut.println(aTitle, list.toString());
    }    

  //========================================================
  // C L A S S   C O N S T A N T S
  //========================================================

    /** The name of this class.                     */
    private static final XString CLASS_NAME   = new XString(XProperties.class.getName());

    /** The default line length for the console.    */
    private static final int     DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

  //===========================================================
  // S T A T I C   V A R I A B L E S
  //===========================================================

    /** The console stream.                         */
    private static ConsoleStream cOut           = ConsoleStream.getSingleton();

  //===========================================================
                                       /* S E T   O U T */
  // O T H E R   M E T H O D S
  //===========================================================

  /* Sets up the standard output stream.                        */

  public XProperties setOut ( ConsoleStream aOutStream )
    {
    // cOut is static, so this redirects printing for every XProperties object and not just this
    // one; returning this allows chaining.
    cOut = aOutStream;

    return this;
    }

  /* Method for testing this class.                             */

  public XProperties test()
    throws Exception
    {
    cOut.titledPrintf ( "\"HELLO WORLD!\"",

                        "%s  %s  %s",
                        "I'm an object of the",
                        CLASS_NAME,
                        "class, and I approved this message."
                      );

    return this;
    }

  //===========================================================
  // M A I N (De-bugging only)
  //===========================================================

  /** Start of De-bugging Code Block:     0
   *
   */

  public static void main( String[] args )
    throws Exception
    {
    XProperties test2 = new XProperties("/temp/test.prop");
    test2.test();
    test2.printList("IwaLoader.properties");
    }

  /** End of De-bugging Code Block.       */
  //===========================================================
  }
