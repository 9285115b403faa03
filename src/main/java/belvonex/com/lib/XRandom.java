/*
 * Extends java.util.Random with draws that yield XString values built from random bytes.
 * nextXString fills a byte array and decodes it into text, and nextAscii passes that text through
 * XString.asciiHash. The seeded constructor makes the byte sequence repeatable.
 */
package belvonex.com.lib;

import java.util.Random;

/**
 *  A wrapper for java.util.Random.  Provides some additional 
 *  methods.
 *  
 *  @see         java.util.Random
 */

public class XRandom extends Random
  {

  /* ******************************************************************************
   *  Constructs an XRandom object.
   */

  public XRandom()
    {
    super();
    }

  /* ******************************************************************************
   *  Constructs an XRandom object.
   *
   *  @param       aSeed            The seed value.
   */

  public XRandom( long aSeed )
    {
    // Two objects built with the same seed draw the same bytes in the same order, which main uses
    // to compare r1 and r3.
    super(aSeed);
    }

  /* ******************************************************************************
   *  Returns an XString built from the given number of random bytes.
   */

  public XString nextXString( int aNumChars )
    {
    // A negative aNumChars makes this allocation throw NegativeArraySizeException, and zero gives
    // an empty string.
    byte[] b  = new byte[aNumChars];
    nextBytes(b);

    // new String(byte[]) decodes with the platform default charset, so byte sequences that are not
    // valid characters are replaced, and the string length need not equal aNumChars.
    XString s = new XString (new String(b));


    return s;
    }

  /* ******************************************************************************
   *  Returns the ascii hash of a random XString of the given length.
   */

  public XString nextAscii( int aNumChars )
    throws Exception
    {
    // Each call draws fresh bytes from the generator, so two consecutive calls on one object start
    // from different random input.
    return nextXString(aNumChars).asciiHash();
    }


  //===========================================================
                                       /* S E T   O U T */
  // O T H E R   M E T H O D S
  //===========================================================

  /* Sets up the standard output stream.                        */

  public XRandom setOut ( ConsoleStream aOutStream )
    {
    // cOut is static, so this redirects output for every XRandom and not only this one.
    cOut = aOutStream;

    return this;
    }

  /* Method for testing this class.                             */

  public XRandom test()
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




  //========================================================
  // C L A S S   C O N S T A N T S
  //========================================================

    /** The name of this class.                     */
    private static final XString CLASS_NAME   = new XString(XRandom.class.getName());

    /** The default line length for the console.    */
    private static final int     DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

  //===========================================================
  // S T A T I C   V A R I A B L E S
  //===========================================================

    /** The console stream.                         */
    private static ConsoleStream cOut           = ConsoleStream.getSingleton();

  //===========================================================
  // M A I N (De-bugging only)
  //===========================================================

  /** Start of De-bugging Code Block:     0
   *
   */

  public static void main( String[] args )
    throws Exception
    {
    XRandom test = new XRandom();
    test.test();

    cOut.println();
    // r1 and r3 both use seed 2 and so draw identical bytes, while r2 with seed 1 draws different
    // ones. r4 is unseeded, so its two calls come from one continuing sequence.
    XRandom r1 = new XRandom(2);
    cOut.println(r1.nextAscii(60));
    cOut.println();
    XRandom r2 = new XRandom(1);
    cOut.println(r2.nextAscii(60));
    cOut.println();
    XRandom r3 = new XRandom(2);
    cOut.println(r3.nextAscii(60));
    cOut.println();
    XRandom r4 = new XRandom();
    cOut.println(r4.nextAscii(60));
    cOut.println(r4.nextAscii(60));
    cOut.println();
    }

  /** End of De-bugging Code Block.       */
  //===========================================================
  }
