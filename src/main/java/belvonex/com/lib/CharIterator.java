/*
 * Turns a text source into a character cursor. Construction reads the whole source into a
 * StringBuffer, and hasNext, peek and next then move an index over that buffer without touching
 * the source again.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.InputStream;
import java.util.NoSuchElementException;

public class CharIterator {

   /**
    * All three constructors wrap the source in a TextReaderIterator and must call initialize
    * before any other method is used.
    */
   public CharIterator( File in ) throws Exception {
      iIter    =  new TextReaderIterator( in );
      initialize();
   }

   public CharIterator( InputStream in ) throws Exception {
      iIter    =  new TextReaderIterator( in );
      initialize();
   }

   public< T >    CharIterator( T in ) throws Exception {
      iIter    =  new TextReaderIterator( in );
      initialize();
   }

   /** Tells whether more characters remain. 
   
    *  
   @return ( boolean )  - true if another character is available. */
   public boolean hasNext() {
      // The length is fixed at construction, so an empty source makes this false from the start.
      return this.iNext < this.iLength;
   }

   /** Returns the next character without advancing. 
   
    *  
   @return ( char )  - the next character. 
   @exception NoSuchElementException       - no characters remain. */
   public char peek() throws NoSuchElementException {
      if( !hasNext() ) {
         throw new NoSuchElementException();
      }
      // The index is not advanced, so repeated peeks return the same character.
      return iBuffer.charAt( iNext );
   }

   /** Returns the next character and advances. 
   
    *  
   @return ( char )  - the next character. 
   @exception NoSuchElementException       - no characters remain. */
   public char next() throws NoSuchElementException {
      char retVal;
      if( !hasNext() ) {
         throw new NoSuchElementException();
      }
      retVal   = iBuffer.charAt( iNext );
      // Advancing only after reading keeps iNext at the next unread position, which hasNext and
      // peek rely on.
      iNext    = iNext + 1;
      return retVal;
   }

   /** Not supported. 
   
    *  
   @exception UnsupportedOperationException       - always thrown. */
   public void remove() throws UnsupportedOperationException {
         throw new UnsupportedOperationException();
   }

   /** Places output stream to which class variables like cOut will print to. 
   
    *  
   @param ( ConsoleStream ) cNewOut  - output stream to route class messages. 
   @return ( CharIterator )  - this object. */
   public CharIterator setOut( ConsoleStream cNewOut ) {
      // cOut is static, so this affects every CharIterator.
      cOut  =  cNewOut;
      return this;
   }

   /** Performs test. 
   
    *  
   @return ( CharIterator )  - this object. 
   @exception Exception       - a thrown exception. */
   public CharIterator test() throws Exception {
      cOut.titledPrintf(   "\"HELLO WORLD!\"",
                        "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message." );
      return this;
   }

   /** Entry point for <code><i>CharIterator</i></code> class. 
   
    *  
   @param  args - input file name. 
   @exception Exception       - a thrown exception. */
   public static void main( String[] args ) throws Exception {

      cOut.banner( CLASS_NAME );

      // Without a file name the program exits with status -1.
      if ( args.length < 1 ) {
         cOut.println( "usage: java com.example.util.CharIterator inputFileName" );
         System.exit( -1 );
      }

      CharIterator   iFile;
      char           obj;
      // The characters are echoed straight to System.out rather than through cOut.
      iFile    =  new CharIterator( args[ 0 ] );
      iFile.test();
      while ( iFile.hasNext() ) {
         obj      = iFile.next();
         System.out.print( obj );
      }
   }

   private static final   XString         CLASS_NAME = new XString( CharIterator.class.getName() );
   private static final   int             DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
   private static ConsoleStream  cOut = ConsoleStream.getSingleton();

   private   TextReaderIterator   iIter;
   private   StringBuffer         iBuffer;
   private   int                  iNext;
   private   int                  iLength;

   /** Reads all lines into the buffer, each followed by a newline.  
   
   
   @exception ( Exception )                     a thrown exception. */
   private void initialize() throws Exception {
      // The whole source is read up front, so memory use grows with its size.
      iBuffer  =  new StringBuffer();
      while ( iIter.hasNext() ) {
         iBuffer.append( iIter.next() );
         // A newline is appended after every line, including the last, so any non-empty source
         // ends with '\n'.
         iBuffer.append( '\n' );
      }
      iNext    =  0;
      // The length is captured once; the buffer is never changed after this.
      iLength  =  iBuffer.length();
      return;
   }
}
