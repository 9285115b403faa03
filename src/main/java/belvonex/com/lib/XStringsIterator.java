/*
 * Walks the items a TextReaderIterator reads from a file, a file name or a stream, or the elements
 * of a collection, and returns each as an XString, wrapped in an NCString when case sensitivity is
 * off. Items passed to inject go into a pushback queue, which next and peek drain before touching
 * the underlying iterator, so callers can put values back or insert new ones. Each constructor
 * records its source in exactly one field, which reset uses to rebuild the underlying iterator and
 * discard injected items. cleanup closes the TextReaderIterator's input.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 *  A class for iterating over XStrings.
 *  
 *  @see         java.util.Iterator
 *  @see         belvonex.com.lib.XString
 */

public class XStringsIterator
  {

  /* ******************************************************************************
   *  Constructs an XStringsIterator object.
   *
   *  @param       aFile            The file to iterate over.
   */

  public XStringsIterator( File aFile )
    throws Exception
    {
    iIter  = new TextReaderIterator(aFile);
    iFile  = aFile;
    }

  /* ******************************************************************************
   *  Constructs an XStringsIterator object.
   *
   *  @param       aInputStream     The stream to iterate over.
   */

  public XStringsIterator( InputStream aInputStream )
    throws Exception
    {
    iIter  = new TextReaderIterator(aInputStream);
    iInputStream = aInputStream;
    }

  /* ******************************************************************************
   *  Constructs an XStringsIterator object.
   *
   *  @param       aCollection      The collection to iterate over.
   */

  public XStringsIterator( Collection aCollection )
    {
    // Collection elements may be of any type, because next passes each one to the XString
    // constructor rather than casting it.
    iIter  = aCollection.iterator();
    iCollection = aCollection;
    }

  /* ******************************************************************************
   *  Constructs an XStringsIterator object.
   *
   *  @param       aUnknownType     The name of the file to iterate over.
   */

  public <Type> XStringsIterator( Type aUnknownType )
    throws Exception
    {
    // Catches any argument that does not match the File, InputStream or Collection overloads, such
    // as a String path. The value is kept as an XString so that reset can reopen it.
    iIter     = new TextReaderIterator(aUnknownType);
    iFileName = new XString(aUnknownType);
    }

  /* ******************************************************************************
   *  Constructs an XStringsIterator object.
   *
   *  @param       aFile             The file to iterate over.
   *  @param       aCaseSensitivity  False to return case insensitive strings.
   */

  public XStringsIterator( File aFile, boolean aCaseSensitivity )
    throws Exception
    {
    // Passing false makes next and peek return NCString wrappers instead of plain XStrings; true
    // behaves like the single-argument constructors.
    iIter         = new TextReaderIterator(aFile);
    iFile         = aFile;
    iCaseSensitive = aCaseSensitivity;
    }

  /* ******************************************************************************
   *  Constructs an XStringsIterator object.
   *
   *  @param       aInputStream      The stream to iterate over.
   *  @param       aCaseSensitivity  False to return case insensitive strings.
   */

  public XStringsIterator( InputStream aInputStream, boolean aCaseSensitivity )
    throws Exception
    {
    iIter         = new TextReaderIterator(aInputStream);
    iInputStream  = aInputStream;
    iCaseSensitive = aCaseSensitivity;
    }

  /* ******************************************************************************
   *  Constructs an XStringsIterator object.
   *
   *  @param       aCollection       The collection to iterate over.
   *  @param       aCaseSensitivity  False to return case insensitive strings.
   */

  public XStringsIterator( Collection aCollection, boolean aCaseSensitivity )
    {
    iIter         = aCollection.iterator();
    iCollection   = aCollection;
    iCaseSensitive = aCaseSensitivity;
    }

  /* ******************************************************************************
   *  Constructs an XStringsIterator object.
   *
   *  @param       aUnknownType      The name of the file to iterate over.
   *  @param       aCaseSensitivity  False to return case insensitive strings.
   */

  public <Type> XStringsIterator( Type aUnknownType, boolean aCaseSensitivity )
    throws Exception
    {
    iIter         = new TextReaderIterator(aUnknownType);
    iFileName     = new XString(aUnknownType);
    iCaseSensitive = aCaseSensitivity;
    }

  /* ******************************************************************************
   *  Returns true if the iteration has more elements.
   */

  public boolean hasNext()
    {
    // Injected items count as remaining even after the source is exhausted, so a hasNext/next loop
    // also drains everything pushed back.
    return    iPushBackQueue.size() > 0
           || iIter.hasNext();
    }

  /* ******************************************************************************
   *  Returns the next element in the iteration without advancing past it.
   */

  public XString peek()
    throws NoSuchElementException,
           UnsupportedOperationException
    {
    XString item = null;

    // Injected items are checked first, in the same order next uses, so peek shows the item next
    // would return.
    if ( iPushBackQueue.size() > 0 )
      item = iPushBackQueue.peek();
    else if ( iIter instanceof TextReaderIterator )
      item = ((TextReaderIterator) iIter).peek();
    else
      {
      // A collection's iterator cannot look ahead, so its next element is taken and queued.
      item = new XString ( iIter.next() );
      iPushBackQueue.add ( item );
      }

    // A new NCString is built on every call, so repeated peeks return distinct wrapper objects
    // around the same item.
    if ( !iCaseSensitive )
      item = new NCString(item);

    return item;
    }

  /* ******************************************************************************
   *  Cleans up any open i/o connections.
   */

  public void cleanup()
    {
    // Any exception is swallowed, including the ClassCastException raised for a collection source.
    // For a collection-backed iterator, cleanup therefore does nothing and never fails.
    try  { ((TextReaderIterator) iIter).cleanup(); }
    catch (Exception e) {}
    }

  /* ******************************************************************************
   *  Returns the next element in the iteration.
   */

  public XString next()
    throws Exception
    {
    XString item = null;

    // Pushback items are consumed before the underlying iterator advances, so an injected item is
    // returned ahead of the next source item.
    if ( iPushBackQueue.size() > 0 )
      item = iPushBackQueue.next();
    else
      item = new XString ( iIter.next() );
    

    if ( !iCaseSensitive )
      item = new NCString(item);

    return item;
    }
    
  /* ******************************************************************************
   *  Injects the specified item into the iteration.
   *  
   *  @param       aItem   The item to inject.
   */

  public <Type> void inject(Type aItem)
    {
    // Any value is converted with XString.toXString before it is queued. Case wrapping happens
    // later in next, so injected items follow the same case rule as source items.
    XString item = XString.toXString(aItem);

    iPushBackQueue.add (item);
    }



  /* ******************************************************************************
   *  Removes the last returned element from the underlying iteration.
   */

  public void remove()
    throws UnsupportedOperationException
    {
    // Goes straight to the underlying iterator, so it acts on the last source element and not on a
    // returned injected item. It throws if the source iterator does not support removal.
    iIter.remove();
    }

  /* ******************************************************************************
   *  Restarts the iteration from its original source and drops injected items.
   */

  public void reset()
    throws Exception
    {
    // Closing first releases the old reader before a new one is opened on the same source. The
    // pushback queue is replaced so that injected items do not survive the reset.
    cleanup();
    iIter          = null;
    iPushBackQueue = new Queue<XString>();

    // A constructor sets only one source field, so the order of these checks never changes which
    // source is reopened.
    if      ( iFile        != null ) iIter = new TextReaderIterator(iFile);
    else if ( iInputStream != null ) iIter = new TextReaderIterator(iInputStream);
    else if ( iCollection  != null ) iIter = iCollection.iterator();
    else if ( iFileName    != null ) iIter = new TextReaderIterator(iFileName);
    }

  //===========================================================
                                       /* S E T   O U T */
  // O T H E R   M E T H O D S
  //===========================================================

  /* Sets up the standard output stream.                        */

  public XStringsIterator setOut ( ConsoleStream aOutStream )
    {
    cOut = aOutStream;

    return this;
    }

  /* Method for testing this class.                             */

  public XStringsIterator test()
    throws Exception
    {
    cOut.titledPrintf ( "\"HELLO WORLD!\"",

                        "%s  %s  %s",
                        "I'm an object of the",
                        CLASS_NAME,
                        "class, and I approved this message."
                      );

    // Consumes the iteration, so a caller must call reset before reading again.
    while ( hasNext() )
      {
      XString e = next();

      cOut.println(e);
      }

    return this;
    }




  //========================================================
  // C L A S S   C O N S T A N T S
  //========================================================

  /** The name of this class.                     */
  private static final XString CLASS_NAME   = new XString(XStringsIterator.class.getName());

  /** The default line length for the console.    */
  private static final int       DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

  //===========================================================
  // S T A T I C   V A R I A B L E S
  //===========================================================

  /** The console stream.                         */
  private static ConsoleStream cOut = ConsoleStream.getSingleton();

  //===========================================================
  // I N S T A N C E   V A R I A B L E S
  //===========================================================

  /** Items injected ahead of the underlying iteration.  */
  private Queue<XString> iPushBackQueue = new Queue<XString>();

  /** False if returned strings are case insensitive.    */
  private boolean        iCaseSensitive = true;

  /** The underlying iterator.                           */
  private Iterator       iIter          = null;

  /** The source file name, if built from one.           */
  private XString        iFileName      = null;

  /** The source collection, if built from one.          */
  private Collection     iCollection    = null;

  /** The source stream, if built from one.              */
  private InputStream    iInputStream   = null;

  /** The source file, if built from one.                */
  private File           iFile          = null;

  /** Start of De-bugging Code Block:   0     **/

  public static void main( String[] args )
    throws Exception
    {



    cOut.banner(CLASS_NAME);
    XStringsIterator test = new XStringsIterator("c:/temp/test.txt");
    test.test();

    TextFile                     myFile = new TextFile("c:/temp/test.txt");
    ArrayList<XString>           list   = new ArrayList<XString>();
    HashSet<XString>             set    = new HashSet<XString>();

  // The same items are read from a TextFile, copied into a list and a HashSet, and replayed from
  // each collection. The HashSet pass may drop items that compare equal and may print in a
  // different order.
  XStringsIterator i = new XStringsIterator (myFile);

  while ( i.hasNext() )
    {
    XString x = i.next();
    System.out.println(x);
    list.add(x);
    set.add(x);
    }

  XStringsIterator j = new XStringsIterator (list);

  while ( j.hasNext() )
    {
    XString x = j.next();
    System.out.println(x);
    }

  XStringsIterator k = new XStringsIterator (set);

  while ( k.hasNext() )
    {
    XString x = k.next();
    System.out.println(x);
    }
    }

  /** End of De-bugging Code Block.       */
  }
