/*
 * Rewrites the lines of a Windows batch script through a set of line filters. The filters strip
 * old header banners and add a new one, resize and add comment bar lines, normalize @ signs, space
 * out comments, limit or remove blank lines, and strip comments. Each public method without an
 * iterator argument passes its own name, and any option, to the inherited modify. The overload of
 * the same name, taking an XStringsIterator and a TextWriter, holds the filter itself: it reads
 * the current lines from the iterator and writes every line it keeps, right-trimmed, to the
 * writer. The filters share no instance state. Only updateFileHeaderBanner fixes an order of
 * calls.
 */
package belvonex.com.lib;

import java.io.File;
import java.net.URI;

public class BatchFile extends TextFile {

   /** some global class constants. */
   private static final   XString                 CLASS_NAME      = new XString( BatchFile.class.getName() );
   private static final   int                     DFLT_LINE_LEN   = ConsoleMessage.defaultLineLength();
   private static final   int                     RIGHT_MARGIN    = 130;


   /** number of blank lines to allow in a row. */
   private static final   int                     MAX_CONSECUTIVE_BLANK_LINES   = 1;

   /** number of blank lines to precede a comment line with. */
   private static final   int                     NUM_BLANK_LINES_BEFORE_COMMENT         = UMath.min( 1, MAX_CONSECUTIVE_BLANK_LINES );



   private                int                     iMaxConsecutiveBlankLines      = MAX_CONSECUTIVE_BLANK_LINES;
   private                int                     iNumBlankLinesBeforeComment      = NUM_BLANK_LINES_BEFORE_COMMENT;

   /**
    * Static and shared by every instance, so setOut on one object redirects the messages of all of
    * them.
    */
   private static         ConsoleStream           cOut            = ConsoleStream.getSingleton();

   static {
      initializeClassConstantsAndVariables();
   }


   /** -------------------- constructors -------------------------------------------- */
   public BatchFile( XFile in ) throws Exception {
      // Each file-based constructor passes on the canonical path, so relative names and ".."
      // segments are resolved before TextFile sees them.
      super( in.getCanonicalPath() );
   }

   public BatchFile( TextFile in ) throws Exception {
      super( in.getCanonicalPath() );
   }

   public BatchFile( BatchFile in ) throws Exception {
      super( in.getCanonicalPath() );
   }

   public BatchFile( URI uri ) throws Exception {
      super( uri );
   }

   public BatchFile( File in ) throws Exception {
      super( in.getCanonicalPath() );
   }

   public< T >   BatchFile( File in,  T aBuff ) throws Exception {
      super( in,  aBuff );
   }

   public< T >   BatchFile( T in ) throws Exception {
      super( in );
   }

   public< T1, T2 >   BatchFile( T1 aName,  T2 aBuff ) throws Exception {
      super( aName,  aBuff );
   }

   /** -------------------- private methods ----------------------------------------- */
   private static void initializeClassConstantsAndVariables() {
      return;
   }

   private boolean initializeInstanceConstantsAndVariables() throws Exception {
      return true;
   }

   /**
    * Every known banner style is removed before the new banner is added, so running this again
    * replaces the banner instead of stacking a second copy. removeExtraOldHeaderBanner runs first
    * so that an old four-line banner it exposes sits at the top, which is the only place the next
    * two filters look.
    */
   public void updateFileHeaderBanner() throws Exception {
      removeExtraOldHeaderBanner();
      removeOldHeaderBanner();
      removeNewerHeaderBanner();
      addHeaderBanner();
   }



   public void removeExtraOldHeaderBanner() throws Exception {
      // The string passed to modify is the name of the three-argument overload that does the work.
      modify( "removeExtraOldHeaderBanner" );
   }

   public< T > void removeExtraOldHeaderBanner( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      XString  last     = XString.EMPTY;
      XString  curLine  = XString.EMPTY;
      boolean  copyrightFound       = false;
      boolean  skip                 = false;

      XString  oldNoAtRem           = XString.EMPTY;
      boolean  oldStandard          = false;

      // Scanning stops at the first line that sets skip, and that line is held in last.
      while ( iIter.hasNext() && !skip ) {
         last      = iIter.next().trimRight();
         curLine   = last.trim();
         oldNoAtRem = last.trimLeft( "@" );
         // A line counts as a comment only when, after any leading @, it is exactly "rem" or
         // starts with "rem ". It is trimmed only on the right, so an indented rem line does not
         // count.
         oldStandard = oldNoAtRem.equalsIgnoreCase( "rem" ) || oldNoAtRem.startsWithIgnoreCase( "rem " );
         copyrightFound |= oldStandard && curLine.containsIgnoreCase( "Copyright" );
         // A line that is no comment before any copyright line means the file starts with no old
         // banner, so nothing is removed.
         if ( !copyrightFound && !oldStandard ) break;
         skip |=     copyrightFound && !oldStandard;
         skip |=     copyrightFound && oldNoAtRem.startsWithIgnoreCase( "rem ----------" );
         skip |=     copyrightFound && oldNoAtRem.startsWithIgnoreCase( "rem cmd:" );
         skip |=     copyrightFound && oldNoAtRem.startsWithIgnoreCase( "rem Origin" );
      }
      if ( skip ) {
         iOut.println( last );
         while ( iIter.hasNext() ) {
            iOut.println( iIter.next().trimRight() );
         }
      }
      else {
         iIter.reset();
         while ( iIter.hasNext() ) {
            iOut.println( iIter.next().trimRight() );
         }
      }
   }


   public void removeOldHeaderBanner() throws Exception {
      modify( "removeOldHeaderBanner" );
   }

   public< T > void removeOldHeaderBanner( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      XString  line1, trim1, rem1;
      XString  line2, trim2, rem2;
      XString  line3, trim3, rem3;
      XString  line4, trim4, rem4;


      // Empty input writes nothing. With one to three lines there cannot be a banner, so those
      // lines are written back as they are.
      if ( !iIter.hasNext() ) {
         return;
      }
      line1    = iIter.next().trimRight();
      trim1             = line1.trim();
      if ( !iIter.hasNext() ) {
         iOut.println( line1 );
         return;
      }
      line2    = iIter.next().trimRight();
      trim2             = line2.trim();
      if ( !iIter.hasNext() ) {
         iOut.println( line1 );
         iOut.println( line2 );
         return;
      }
      line3    = iIter.next().trimRight();
      trim3             = line3.trim();
      if ( !iIter.hasNext() ) {
         iOut.println( line1 );
         iOut.println( line2 );
         iOut.println( line3 );
         return;
      }
      line4    = iIter.next().trimRight();
      trim4             = line4.trim();
      // Case is ignored for "@rem ", but the lines are not left-trimmed, so an indented banner is
      // not matched.
      if (    line1.startsWithIgnoreCase( "@rem "    ) &&
               line2.startsWithIgnoreCase( "@rem "    )  &&
               line3.startsWithIgnoreCase( "@rem "    ) &&
               line4.startsWithIgnoreCase( "@rem "    ) ) {

         // The text after "@rem ", trimmed on both sides, is what the shape tests below examine.
         rem1      = trim1.trimLeftIgnoreCase( "@rem " ).trim();
         rem2      = trim2.trimLeftIgnoreCase( "@rem " ).trim();
         rem3      = trim3.trimLeftIgnoreCase( "@rem " ).trim();
         rem4      = trim4.trimLeftIgnoreCase( "@rem " ).trim();

         // start with rem _
         if ( !rem1.startsWith( "_" ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // The first line must be nothing but underscores.
         if ( !rem1.trimCharset( "_" ).equals( XString.EMPTY ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // next line rem _____/ \_____
         if ( !( rem2.startsWith( "_____" ) && rem2.endsWith( "_____" ) ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // The result is not trimmed again, so "/ " must follow the underscores directly. This is
         // why the newer banner's middle line, which has spaces there, fails this test.
         rem2  = rem2.trimCharset( "_" );
         if ( !( rem2.startsWith( "/ " ) && rem2.endsWith( " \\" ) ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // next line rem _____/ \_____
         if ( !( rem3.startsWith( "_____" ) && rem3.endsWith( "_____" ) ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         rem3  = rem3.trimCharset( "_" );
         if ( !( rem3.startsWith( "/ " ) && rem3.endsWith( " \\" ) ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // next line rem `
         if ( !rem4.startsWith( "`" ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // The last line must be nothing but backticks.
         if ( !rem4.trimCharset( "`" ).equals( XString.EMPTY ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // Full match: the four banner lines are dropped and only the remaining lines are copied.
         while ( iIter.hasNext() ) {
            iOut.println( iIter.next().trimRight() );
         }
         return;
      }
      else {
         writepOutput( iIter, iOut, line1, line2, line3, line4 );
         return;
      }
   }

   /**
    * Any failed banner test comes here to write back the four lines already read, then copies the
    * rest. Nothing read from the input is lost.
    */
   public void writepOutput( XStringsIterator iIter, TextWriter iOut, XString line1, XString line2, XString line3, XString line4 ) throws Exception {
      iOut.println( line1 );
      iOut.println( line2 );
      iOut.println( line3 );
      iOut.println( line4 );
      while ( iIter.hasNext() ) {
         iOut.println( iIter.next().trimRight() );
      }
   }


   public void removeNewerHeaderBanner() throws Exception {
      modify( "removeNewerHeaderBanner" );
   }

   /**
    * Recognizes the exact four-line banner that getFileHeaderCommentBlock writes: underscores, the
    * framed name, a bracket line holding the year, and a line of double quotes. Any deviation
    * writes the input back unchanged.
    */
   public< T > void removeNewerHeaderBanner( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      XString  line1, trim1, rem1;
      XString  line2, trim2, rem2;
      XString  line3, trim3, rem3;
      XString  line4, trim4, rem4;

      if ( !iIter.hasNext() ) {
         return;
      }
      line1    = iIter.next().trimRight();
      trim1             = line1.trim();
      if ( !iIter.hasNext() ) {
         iOut.println( line1 );
         return;
      }
      line2    = iIter.next().trimRight();
      trim2             = line2.trim();
      if ( !iIter.hasNext() ) {
         iOut.println( line1 );
         iOut.println( line2 );
         return;
      }
      line3    = iIter.next().trimRight();
      trim3             = line3.trim();
      if ( !iIter.hasNext() ) {
         iOut.println( line1 );
         iOut.println( line2 );
         iOut.println( line3 );
         return;
      }
      line4    = iIter.next().trimRight();
      trim4             = line4.trim();
      if (    line1.startsWithIgnoreCase( "@rem "    ) &&
               line2.startsWithIgnoreCase( "@rem "    )  &&
               line3.startsWithIgnoreCase( "@rem "    ) &&
               line4.startsWithIgnoreCase( "@rem "    ) ) {

         rem1      = trim1.trimLeftIgnoreCase( "@rem " ).trim();
         rem2      = trim2.trimLeftIgnoreCase( "@rem " ).trim();
         rem3      = trim3.trimLeftIgnoreCase( "@rem " ).trim();
         rem4      = trim4.trimLeftIgnoreCase( "@rem " ).trim();

         // start with rem _
         if ( !rem1.startsWith( "_" ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         if ( !rem1.trimCharset( "_" ).equals( XString.EMPTY ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // next line rem _____/ \_____
         if ( !( rem2.startsWith( "_____" ) && rem2.endsWith( "_____" ) ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // The extra trim removes the two spaces that getFileHeaderCommentBlock puts around "/
         // name \". Example: "__  / run.bat \  __" becomes "/ run.bat \".
         rem2  = rem2.trimCharset( "_" ).trim();
         if ( !( rem2.startsWith( "/ " ) && rem2.endsWith( " \\" ) ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // next line |[][]\/ ... \/[][]|
         if ( !( ( rem3.startsWith( "|["        ) || rem3.startsWith( "|]" ) ) &&
                                                   ( rem3.endsWith(   "]|"        ) || rem3.endsWith(   "[|" ) ) ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // Strips the brackets, bars and the outer slash on each side. For example, "|[][]\/ year
         // \/[][]|" becomes "/ year \". The left set drops the backslash and the right set drops
         // the forward slash.
         rem3  = rem3.trimLeftCharset( "|[]\\" ).trimRightCharset( "|[]/" );
         if ( !( rem3.startsWith( "/ " ) && rem3.endsWith( " \\" ) ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // next line rem "
         if ( !rem4.startsWith( "\"" ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         // The last line must be nothing but double quotes, as written by the fill in
         // getFileHeaderCommentBlock.
         if ( !rem4.trimCharset( "\"" ).equals( XString.EMPTY ) ) {
            writepOutput( iIter, iOut, line1, line2, line3, line4 );
            return;
         }
         while ( iIter.hasNext() ) {
            iOut.println( iIter.next().trimRight() );
         }
         return;
      }
      else {
         writepOutput( iIter, iOut, line1, line2, line3, line4 );
         return;
      }
   }


   /**
    * Takes the first run of four digits anywhere in the file text. If there is none, a fixed
    * default is returned.
    */
   private XString getYear() throws Exception {
      XString  all      = new XString( this );
      XString  year     = new XString( "2017" );
      // Element 0 of the returned pair is the match start and element 1 its end; element 0 is -1
      // when nothing matches.
      int[]    startEnd = all.indexOfRegex( "\\d\\d\\d\\d", 0 );

      if ( startEnd[0] != -1 ) {
         year  = all.substring( startEnd[0], startEnd[1] );
      }
      return year;
   }


   public XString getFileHeaderCommentBlock() throws Exception {
      XString  msg            = XString.EMPTY;
      XString  tmpMsg         = XString.EMPTY;
      int      width          = RIGHT_MARGIN - 5;
      XString  fileName       = new XString( getName() );
      // The frame is two characters wider than the name, leaving one space of margin on each side
      // when the name is centered in it.
      XString  cmdNameFrame   = XString.fill( fileName.length() + 2, '_' );
      int      frameLen       = cmdNameFrame.length();
      int      nameFrameLen   = 0;
      int      xtra           = 2;
      int      pad            = 0;
      int      j              = 0;
      XString  bracketsStr    = XString.EMPTY;
      XString  year           = this.getYear();

      msg            = msg.concat( cmdNameFrame.alignCenter( width, ' ' ).appendPrefix( "@rem " ) ).concat( "\n" );
      // Produces "  /" + " name " + "\  ". Its length, name length plus 8, becomes nameFrameLen
      // and sets the width of the year segment below.
      cmdNameFrame   = fileName.alignCenter( frameLen, ' ' ).appendPrefix( "/" ).appendSuffix( "\\" ).appendPrefix( "  " ).appendSuffix( "  " );
      nameFrameLen   = cmdNameFrame.length();
      msg            = msg.concat( cmdNameFrame.alignCenter( width, '_' ).appendPrefix( "@rem " ) ).concat( "\n" );
      // The year is centered in nameFrameLen - 4 characters, so with its "\/" caps the segment is
      // exactly as wide as the framed name above it.
      tmpMsg         = year.alignCenter( nameFrameLen - 4, ' ' ).appendPrefix( "\\/" ).appendSuffix( "\\/" );
      tmpMsg.length();
      // pad is the room left on each side once the 2 end bars are reserved. Each side then gets
      // pad/2 "[]" pairs. For "run.bat": (123 - 15) / 2 = 54, so 27 pairs per side, giving 123
      // characters.
      pad            = ( width - xtra - tmpMsg.length() ) / 2;
      bracketsStr    = XString.EMPTY;
      for ( j = 0; j < ( pad / 2 ); j = j + 1 ) {
         bracketsStr = bracketsStr.concat( "[]" );
      }
      tmpMsg         = tmpMsg.appendPrefix( bracketsStr ).appendSuffix( bracketsStr );
      // Integer halving leaves 0 to 3 characters short of 123. These cases top the line up so
      // every banner line has the same width. For an 8-character name the segment is 16 long, pad
      // is 53, and 26 pairs per side give 120, so case 3 adds "]" and "[]".
      switch( ( width - xtra ) - tmpMsg.length() ) {
      case 3:
      tmpMsg   = tmpMsg.appendPrefix( "]" ).appendSuffix( "[]" );
      break;
      case 2:
      tmpMsg   = tmpMsg.appendPrefix( "]" ).appendSuffix( "[" );
      break;
      case 1:
      tmpMsg   = tmpMsg.appendSuffix( "[" );
      break;
      case 0:
      default:
      break;
      }
      // The outer bars bring the line to width. They are also what removeNewerHeaderBanner tests
      // for as "|[" or "|]" and "]|" or "[|".
      tmpMsg         = tmpMsg.appendPrefix( "|" ).appendSuffix( "|" );
      msg            = msg.concat( tmpMsg.appendPrefix( "@rem " ) ).concat( "\n" );
      msg            = msg.concat( XString.fill( width, '"' ).appendPrefix( "@rem " ) ).concat( "\n" );
      return msg;
   }


   public void addHeaderBanner() throws Exception {
      modify( "addHeaderBanner" );
   }

   /**
    * Ignores the iterator. It writes the banner followed by new XString(this), the same whole-file
    * text that getYear scans, so the banner always goes above the first line.
    */
   public void addHeaderBanner( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      XString  msg            = XString.EMPTY;
      msg            = getFileHeaderCommentBlock();
      // print, not println, because the banner already ends with a newline.
      iOut.print( msg.concat( new XString( this ) ) );
   }

   /**
    * <pre>
    * Resizes comment header and footer bar lines (made of '=', '-' or '*') 
    * so that they reach <code>rightMargin</code>.
    * 
    * @param                           ( int ) rightMargin - maximum line 
    *                                                width.
    * @exception   Exception        a thrown exception.
    * 
    * @see            method <code>rightSizeCommentHeadersAndFooters( XStringsIterator iIter, TextWriter iOut, Object... aParams )</code> for information.
    * </pre>
    */
   public void rightSizeCommentHeadersAndFooters( int rightMargin ) throws Exception {
      // The margin travels to the filter as aParams[0], boxed as an Integer.
      modify( "rightSizeCommentHeadersAndFooters", rightMargin );
   }

   public void rightSizeCommentHeadersAndFooters() throws Exception {
      rightSizeCommentHeadersAndFooters( RIGHT_MARGIN );
   }

   /**
    * <pre>
    * Rewrites each comment bar line as '@rem ' followed by its bar 
    * character up to the right margin given in <code>aParams[0]</code>.
    * 
    * @exception   Exception        a thrown exception.
    * </pre>
    */
   public void rightSizeCommentHeadersAndFooters( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      // The cast needs aParams[0] to be an Integer; both public wrappers always pass one.
      int      rightMargin    = (Integer)( aParams[ 0 ] );
      XString  curLine        = XString.EMPTY;
      XString  leadingSpaces  = XString.EMPTY;
      int      headerChar     = (int)' ';
      XString  commentLine    = XString.EMPTY;

      while ( iIter.hasNext() ) {
         curLine           = iIter.next().trimRight();
         leadingSpaces  = curLine.whitespacePrefix();
         commentLine    = curLine.trim().trimLeft( "@" );
         // A bar is "rem " plus at least 16 of the same '=', '-' or '*' after any leading @.
         // Shorter rules are left as they are.
         if ( commentLine.startsWithIgnoreCase( "rem ================" ) ) {
            headerChar  = (int)'=';
         }
         else if ( commentLine.startsWithIgnoreCase( "rem ----------------" ) ) {
            headerChar  = (int)'-';
         }
         else if ( commentLine.startsWithIgnoreCase( "rem ****************" ) ) {
            headerChar  = (int)'*';
         }
         else {
            headerChar  = (int)' ';
         }
         if ( headerChar != (int)' ' ) {
            commentLine    = leadingSpaces.concat( "@rem " );
            // The bar is rebuilt, keeping the original indentation and always using "@rem ", so it
            // ends at rightMargin. Example: with 2 spaces of indent, the prefix "  @rem " is 7
            // characters and the default margin of 130 gets 123 fill characters.
            curLine        = commentLine.concat( XString.fill( rightMargin - commentLine.length(), (char)headerChar ) );
         }
         iOut.println( curLine );
      }
   }

   /**
    * <pre>
    * Adds a bar line of equal signs before and a bar line of dashes after 
    * each comment block.
    * 
    * @param                           ( int ) rightMargin - maximum line 
    *                                                width.
    * @exception   Exception        a thrown exception.
    * 
    * @see            method <code>addCommentHeadersAndFooters( XStringsIterator iIter, TextWriter iOut, Object... aParams )</code> method for more information.
    * </pre>
    */
   public void addCommentHeadersAndFooters( int rightMargin ) throws Exception {
      modify( "addCommentHeadersAndFooters", rightMargin );
   }

   public void addCommentHeadersAndFooters() throws Exception {
      addCommentHeadersAndFooters( RIGHT_MARGIN );
   }

   /**
    * <pre>
    * Precedes each comment block with a bar line of equal signs up to 
    * rightMargin and follows it with a bar line of dashes, unless the block 
    * already has them.  The leading comment block of the file is passed 
    * through unchanged.
    * @param                        rightMargin - maximum line length
    * @exception   Exception        a thrown exception.
    * </pre>
    */
   public void addCommentHeadersAndFooters( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      // Assumes the file opens with a comment block and leaves everything up to the first non-rem
      // line after a rem line untouched. Below that, each comment block gets an '=' bar before it
      // and a '-' bar after it. For example, "echo a", "rem hi", "echo b" becomes "echo a", "@rem
      // ===…", "rem hi", "@rem ---…", "echo b".
      int      rightMargin    = (Integer)( aParams[ 0 ] );
      XString  curLine        = XString.EMPTY;
      boolean  prevRem        = false;
      XString  commentLine    = XString.EMPTY;
      boolean  noAtRem               = false;
      XString  leadingSpaces  = XString.EMPTY;
      boolean  curEqBar              = false;
      boolean  curDashBar            = false;
      boolean  bareRem               = false;
      boolean  blockStart            = false;
      boolean  blockEnd              = false;
      boolean  afterExceptionHeader  = false;
      boolean  headerProcessed       = false;

      // PROCESS HEADERS...
      while ( !headerProcessed && iIter.hasNext() ) {
         // Lines are copied until a non-rem line follows a rem line. That line is copied too and
         // ends the header pass. If no such pair exists, the whole file is copied here.
         curLine           = iIter.next().trimRight();
         commentLine    = curLine.trim().trimLeft( "@" );
         noAtRem           = commentLine.equalsIgnoreCase( "rem" ) || commentLine.startsWithIgnoreCase( "rem " );
         iOut.println( curLine );
         headerProcessed      = prevRem && !noAtRem;
         prevRem              = noAtRem;
         afterExceptionHeader = headerProcessed;
      }
      while ( iIter.hasNext() ) {
         curLine           = iIter.next().trimRight();
         leadingSpaces     = curLine.whitespacePrefix();
         commentLine       = curLine.trim().trimLeft( "@" );
         // In this pass, any text beginning with "rem" after the @ counts as a comment, which is
         // looser than the test in the header pass.
         noAtRem           = commentLine.startsWithIgnoreCase( "rem" );
         curEqBar          = commentLine.startsWithIgnoreCase( "rem ================" );
         curDashBar        = commentLine.startsWithIgnoreCase( "rem ----------------" );
         bareRem           = commentLine.equalsIgnoreCase( "rem" );
         // first line of a comment block that has no header bar yet
         blockStart        = !prevRem && noAtRem && !curEqBar;
         // first line after a comment block that has no footer bar yet
         blockEnd          = !noAtRem && prevRem && !afterExceptionHeader;

         // PROCESS PREFIX...
         if ( blockStart ) {
            // The bar keeps the indentation of the line it precedes and is filled so that it ends
            // at rightMargin.
            commentLine    = leadingSpaces.concat( "@rem " );
            commentLine    = commentLine.concat( XString.fill( rightMargin - commentLine.length(), '=' ) );
            iOut.println( commentLine );
            prevRem              = true;
            afterExceptionHeader = false;
            // a bare "rem" line is replaced by the header bar
            if ( !bareRem ) {
               // A bare "rem" line is not written, so the '=' bar takes its place. prevRem stays
               // true, and the next comment line then continues the same block instead of starting
               // another.
               iOut.println( curLine );
               prevRem              = noAtRem;
               afterExceptionHeader = curDashBar;
            }
         }
         else if ( blockEnd ) {
            // Only reached when the block did not already end with a dash bar.
            // afterExceptionHeader records whether the previous line was one.
            commentLine    = leadingSpaces.concat( "@rem " );
            commentLine    = commentLine.concat( XString.fill( rightMargin - commentLine.length(), '-' ) );
            iOut.println( commentLine );
            iOut.println( curLine );
            prevRem              = noAtRem;
            // A block that runs to the end of the file gets no dash bar, because blockEnd is only
            // evaluated when a later line arrives.
            afterExceptionHeader = curDashBar;
         }
         else {
            iOut.println( curLine );
            prevRem              = noAtRem;
            afterExceptionHeader = curDashBar;
         }
      }
   }

   public void placeAtSigns() throws Exception {
      modify( "placeAtSigns" );
   }

   public void placeAtSigns( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      XString  curLine        = XString.EMPTY;
      XString  leadingSpaces  = XString.EMPTY;
      XString  curTrim        = XString.EMPTY;
      XString  curTrimXtra    = XString.EMPTY;
      XString  rest           = XString.EMPTY;
      XString  restXtra       = XString.EMPTY;

      while ( iIter.hasNext() ) {
         curLine        = iIter.next().trimRight();
         leadingSpaces  = curLine.whitespacePrefix();
         curTrim        = curLine.trim();
         // Doubled spaces are replaced only for the echo-control tests, so that "echo  %setecho%"
         // still matches. The other lines keep their spacing.
         curTrimXtra    = curTrim.iteratingReplace( "  ", " " );
         rest           = curTrim.trimLeftCharset( "@" );
         restXtra       = curTrimXtra.trimLeftCharset( "@" );
         // rest has leading @ signs removed, so "rem x", "@rem x" and "@@REM x" all come out as
         // "@rem x".
         if ( rest.startsWithIgnoreCase( "rem "   ) || rest.equalsIgnoreCase( "rem" )  ) {
            rest           = rest.trimLeftIgnoreCase( "rem" );
            // rest still holds the text after "rem", including its leading space. A bare "rem"
            // becomes "@rem".
            iOut.println( leadingSpaces.concat( "@rem" ).concat( rest ) );
         }
         else {
            // The whole rebuilt line is upper-cased, including any quoted value in the SET line.
            if ( restXtra.startsWithIgnoreCase( "ECHO %SETECHO%" ) ) {
               curLine        = leadingSpaces.concat( "@" ).concat( restXtra ).toUpperCase();
            }
            else if ( restXtra.startsWithIgnoreCase( "SET \"SETECHO" ) ) {
               curLine        = leadingSpaces.concat( "@" ).concat( restXtra ).toUpperCase();
            }
            else {
               // The original indentation is kept and the leading @ is dropped.
               curLine        = leadingSpaces.concat( rest );
            }
            iOut.println( curLine );
         }
      }
   }

   /**
    * <pre>
    * Precedes each comment header line with a blank line.
    * 
    * @param                        ( int ) lines - number of blank lines.
    * @exception   Exception        a thrown exception.
    * 
    * @see                     method <code>precedeCommentsWithBlankLines( XStringsIterator iIter, TextWriter iOut, Object... aParams )</code> for more detail.
    * </pre>
    */
   public void precedeCommentsWithBlankLines( int lines ) throws Exception {
      // The count is capped at MAX_CONSECUTIVE_BLANK_LINES (1) before it reaches the filter.
      modify( "precedeCommentsWithBlankLines", UMath.min( lines, MAX_CONSECUTIVE_BLANK_LINES ) );
   }

   public void precedeCommentsWithBlankLines() throws Exception {
      precedeCommentsWithBlankLines( NUM_BLANK_LINES_BEFORE_COMMENT );
   }

   /**
    * <pre>
    * Precedes each comment header line (a '@rem ================' line) 
    * with a blank line, unless the previous line is already blank or the count is 0.
    * 
    * @exception   Exception        a thrown exception.
    * 
    * </pre>
    */
   public void precedeCommentsWithBlankLines( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      XString  curLine  = XString.EMPTY;
      XString  curTrim        = XString.EMPTY;
      XString  rest           = XString.EMPTY;
      int      precedingBlankLines   = UMath.min( ( (Integer)( aParams[0] ) ), MAX_CONSECUTIVE_BLANK_LINES );
      boolean  prevBlankLine  = false;
      boolean  commentsReached= false;
      boolean  curBlankLine   = false;
      boolean  commentStart   = false;

      while ( iIter.hasNext() ) {
         curLine        = iIter.next().trimRight();
         curTrim        = curLine.trim();
         // rest comes from the line without trimming, so only bars that start in the first column,
         // with or without @, are matched.
         rest           = curLine.trimLeft( "@" );
         curBlankLine   = curTrim.equals( XString.EMPTY );
         commentStart   = rest.startsWithIgnoreCase( "rem ================" );
         /** Print a blank line if the current line starts a comment block 
          * and the previous line is not blank. */
         if ( commentStart && !prevBlankLine && !commentsReached && precedingBlankLines > 0 ) {
            // At most one blank line is inserted per bar, and only when the line just before it
            // was not blank (empty or whitespace only).
            iOut.println();
         }
         iOut.println( curLine );
         prevBlankLine  = curBlankLine;
      }
   }

   /**
    * <pre>
    * Limits the number of consecutive blank lines.
    * 
    * @param                 ( int ) lines - number of blank lines allowed in a row.
    * @exception ( Exception )         a thrown exception.
    * 
    * @see                     method <code>limitConsecutiveBlankLines( XStringsIterator iIter, TextWriter iOut, Object... aParams )</code> for more detail.
    * </pre>
    */
   public void limitConsecutiveBlankLines( int lines ) throws Exception {
      modify( "limitConsecutiveBlankLines", lines );
   }

   public void limitConsecutiveBlankLines() throws Exception {
      limitConsecutiveBlankLines( MAX_CONSECUTIVE_BLANK_LINES );
   }

   /**
    * <pre>
    * Collapses each run of blank lines into a single blank line, or drops it when 0 are allowed.
    * 
    * @exception   Exception        a thrown exception.
    * </pre>
    */
   public void limitConsecutiveBlankLines( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      XString  curLine  = XString.EMPTY;
      XString  curTrim        = XString.EMPTY;
      int      allowedBlankLines   = UMath.min( MAX_CONSECUTIVE_BLANK_LINES, ( (Integer)( aParams[0] ) ) );
      boolean  prevBlankLine  = false;
      boolean  curBlankLine   = false;

      while ( iIter.hasNext() ) {
         curLine        = iIter.next().trimRight();
         curTrim        = curLine.trim();
         curBlankLine   = curTrim.equals( XString.EMPTY );
         // A blank line is written only when the previous written line was not blank. For example,
         // "a", "", "  ", "b" becomes "a", "", "b", with the whitespace-only line dropped because
         // trimRight makes it empty.
         if ( !curBlankLine || ( !prevBlankLine && allowedBlankLines > 0 ) ) {
            iOut.println( curLine );
            prevBlankLine  = curBlankLine;
         }
      }
   }

   /**
    * <pre>
    * Removes all comment lines.
    * 
    * @exception ( Exception )         a thrown exception.
    * </pre>
    */
   public void removeComments() throws Exception {
      modify( "removeComments" );
   }

   public void removeComments( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      XString  curLine        = XString.EMPTY;
      XString  curTrim        = XString.EMPTY;
      boolean  notNoAtRem     = true;
      boolean  notRem         = true;
      boolean  notSharpered   = true;

      while ( iIter.hasNext() ) {
         curLine        = iIter.next().trimRight();
         curTrim        = curLine.trim();
         // A line is dropped when its trimmed text starts with "@rem" or "rem" in any case, or
         // with "::". Indented comments are removed as well.
         notNoAtRem     = !curTrim.startsWithIgnoreCase( "@rem" );
         notRem         = !curTrim.startsWithIgnoreCase( "rem"  );
         notSharpered   = !curTrim.startsWith(          "::"   );
         if ( notNoAtRem && notRem && notSharpered ) {
            iOut.println( curLine );
         }
      }
   }

   /**
    * <pre>
    * Removes blank lines and trims the remaining ones.
    * 
    * @exception ( Exception )         a thrown exception.
    * 
    * </pre>
    */
   public void compress() throws Exception {
      modify( "compress" );
   }

   /**
    * Removes every blank line and strips the leading and trailing whitespace from each line that
    * remains.
    */
   public void compress( XStringsIterator iIter, TextWriter iOut, Object... aParams ) throws Exception {
      XString  curTrim        = XString.EMPTY;
      boolean  curBlankLine   = false;

      while ( iIter.hasNext() ) {
         curTrim        = iIter.next().trim();
         // Despite its name, the flag is true for lines that are not empty after trimming, and
         // those are the lines written.
         curBlankLine   = !curTrim.equals( XString.EMPTY );
         if ( curBlankLine ) {
            iOut.println( curTrim );
         }
      }
   }

   /**
    * <pre>
    * Places output stream to which class variables like cOut will print 
    * to.
    * @param                        ( ConsoleStream ) cNewOut - output stream to 
    *                                                            route class messages.
    * </pre>
    */
   @ Override
   public BatchFile setOut( ConsoleStream cNewOut ) {
      // cOut is static, so this reroutes messages for every BatchFile, not just this one.
      cOut = cNewOut;
      return this;
   }

   /**
    * <pre>
    * Performs test.
    *   -
    * @param                 none.
    * @exception ( Exception )         a thrown exception.
    * 
    * </pre>
    */
   @ Override
   public BatchFile test() throws Exception {
      // Prints a fixed greeting that includes CLASS_NAME through the shared cOut.
      cOut.titledPrintf( "\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message." );
      return this;
   }


   /**
    * <pre>
    * Entry point for <code><i>BatchFile</i></code> class.
    *   -
    * @param                 none.
    * @exception ( Exception )         a thrown exception.
    * </pre>
    */
   public static void main( String[] args ) throws Exception {
      // Only prints a banner with the class name; no file is processed.
      cOut.banner( CLASS_NAME );
   }
}
