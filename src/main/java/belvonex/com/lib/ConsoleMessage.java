/*
 * Turns a title and a message into a list of console lines, optionally word-wrapped, capitalized
 * and framed in box-drawing characters. Settings come in through chained setters, and most of them
 * clear the cached iMessageLines. lines() rebuilds that cache on demand through formatMessage,
 * which first calls adjustTitleMessageLineLength to split overlong words and widen iLineLength,
 * then assembles a header, a body and a bottom array. banner() runs the same path with a body of
 * solid blocks and then puts the message state back. The sizing limits are class-wide values
 * computed by initialize(), and every static accessor calls it before returning a value.
 */
package belvonex.com.lib;

import java.util.ArrayList;

/**
 * <code>ConsoleMessage</code> is a helper class to <code>ConsoleStream</code>. It builds line-wrapped text and
 * formats it for display in a console window.
 */
public class ConsoleMessage
   {
   // ===============================================
   // fields
   // -----------------------------------------------
   
   // invariant class constants.
   
   private static final XString CLASS_NAME = new XString(ConsoleMessage.class.getName());   
   /**
    * cOut is static, so it is shared by every instance and replaced for all of them by setOut; the
    * instance field initializers below call the static accessors, so initialize() has run before
    * any instance method reads the c-prefixed sizes directly.
    */
   private static ConsoleStream cOut          = ConsoleStream.getSingleton(); // class assignment order is important!!!
    
   // static variables that are set by initialize()
   
   private static int            cScreenLineLength;          // length of a text line in the console window.
   /**
    * Width added to the longest title word when widening a line, to leave room for the box sides
    * and the padding around the title; initialize() sets it to 10.
    */
   private static int            cTitlePadLength;
   private static int            cMaxLineLength;             // = screenLineLength() minus some margins to eliminate word-wrap on the edge of the console window
   /**
    * Lower bound for every line length set on an instance; initialize() derives it from
    * cTitlePadLength + 15, which is 25.
    */
   private static int            cMinLineLength;
   private static int            cDefaultMaxTitleLineLength; // = maxLineLength() minus titlePadLength()
   /**
    * Starting value of iMaxMsgLineLength: the full screen width held between the minimum and
    * maximum, so after the margin it comes out as cMaxLineLength.
    */
   private static int            cDefaultMaxMessageLineLength;
   /**
    * Starting value of iLineLength for new instances.
    */
   private static int            cDefaultLineLength;
   private static boolean        cInitialized = false;       // have the variables just above been initialized?
   
   // instance variables
   
   private boolean     iWordWrap = true;
   /**
    * adjustTitleMessageLineLength may replace iTitle and iMessage with copies that have spaces
    * inserted into long words, so after formatting they can differ from the constructor arguments.
    */
   private XString     iTitle = new XString("");
   private XString     iMessage = new XString("");
   /**
    * Target width of every formatted line; formatting may raise it to fit the longest word, and
    * all framing helpers pad to this value.
    */
   private int         iLineLength = defaultLineLength();
   /**
    * Longest word allowed in the message and in the title; setMaxLineLength keeps the title limit
    * cTitlePadLength below the message limit.
    */
   private int         iMaxMsgLineLength = defaultMaxMessageLineLength();
   private int         iMaxTtlLineLength = defaultMaxTitleLineLength();
   private UCapitalizer iCapitalizer = null;
   
   /**
    * Cached result of formatMessage; null means lines() must rebuild it.
    */
   private ArrayList<XString> iMessageLines = null;
   
   // ===============================================
   // constructors
   // -----------------------------------------------
   public <T> ConsoleMessage(T aObj)         
      {
      // Message only: the title stays empty, so formatMessage frames the text only when it runs to
      // more than one body line.
      iMessage = new XString(aObj);
      return;
      }
      
   public <T, U> ConsoleMessage(T aTitle, U aMsg)
      {
      // Any object is accepted and turned into an XString for both the title and the message.
      iTitle = new XString(aTitle);
      iMessage = new XString(aMsg);
      
      return;
      }
   
   // ===============================================
   // methods
   // -----------------------------------------------
   public ConsoleMessage setLineLength(int aLineLen)
      {
      // The requested width is held between cMinLineLength and cMaxLineLength, so
      // setLineLength(500) gives cMaxLineLength.
      iLineLength = UMath.forceIntoRange(aLineLen, cMinLineLength, cMaxLineLength);
      
      // Every setter that changes the output clears the cache this way; lines() then reformats
      // instead of returning stale text.
      iMessageLines = null; // force re-formatting on next use
      
      return this;
      }
   
   public ConsoleMessage setMaxLineLength(int aMaxLen)  // change the maximum line length
      {
      // Example: setMaxLineLength(70) with the pad of 10 gives a message word limit of 70 and a
      // title word limit of 60, each also held within the class bounds.
      iMaxMsgLineLength = UMath.forceIntoRange(aMaxLen, cMinLineLength, cMaxLineLength);
      iMaxTtlLineLength = UMath.forceIntoRange(iMaxMsgLineLength - cTitlePadLength, cMinLineLength, cMaxLineLength);
      
      iMessageLines = null; // force re-formatting on next use
      
      return this;
      }
   
   public ConsoleMessage reduceMaxLineLength(int aReduction)
      {
      // Lowers the limit relative to its current value; ConsoleStream passes its stamp length of
      // 30, so a limit of 92 becomes 62 for message words and 52 for title words.
      return setMaxLineLength(iMaxMsgLineLength - aReduction); 
      }
   
   public ConsoleMessage setCapitalizer(UCapitalizer aChk)
      {
      iCapitalizer = aChk;
      
      iMessageLines = null; // force re-formatting on next use
      
      return this;
      }
      
   public ArrayList<XString> lines()
      {
      // Formatting is lazy and happens once, until a setter clears the cache.
      if (iMessageLines == null)
         {
         formatMessage();
         }
      
      return iMessageLines;
      }
      
   public ArrayList<XString> banner()
      {
      // ---------------------------------------
      // special processing - first format a message with no text so the line-length can be determined
      // then fill the message with solid blocks & process the message using that length
      // -----------------------------------------
      XString savMessage      = iMessage;
      // The cached lines are saved and put back, so a lines() result built before banner() is
      // still returned afterward.
      ArrayList savMessageLines = iMessageLines;   
      int       savlineLen    = iLineLength;
      
      // An empty body makes adjustTitleMessageLineLength widen iLineLength only for the title's
      // longest word.
      iMessage         = new XString("");
      iMessageLines    = null;
      
      adjustTitleMessageLineLength();
      // The body becomes one unbroken run of solid blocks exactly iLineLength wide, so it fills
      // the frame from edge to edge.
      iMessage = new XString("").alignLeft(iLineLength, '\u2588');
            
      // ---------------------------------------
      // build the message banner
      // -----------------------------------------
      formatMessage();
      // The result is taken before the saved fields are restored, because the restore overwrites
      // iMessageLines.
      ArrayList rtn = iMessageLines;
      
      // ---------------------------------------
      // restore the saved state
      // -----------------------------------------
      iLineLength         = savlineLen;
      // Only the line length, cached lines and message are restored; iTitle keeps any spaces that
      // adjustTitleMessageLineLength inserted into it.
      iMessageLines       = savMessageLines;
      iMessage            = savMessage;
      
      return rtn;
      }
      
   public ConsoleMessage setWordWrap(boolean aChk)
      {
      // The flag is read by formatMessage: true wraps through XString.wordWrap, false keeps the
      // message's own newline-separated lines.
      iWordWrap = aChk;
      iMessageLines = null; // force re-formatting on next use
      
      return this;
      }
      
   public ConsoleMessage setOut(ConsoleStream aChk)
      {
      // cOut is a class field, so this redirects test() output for every ConsoleMessage, not just
      // this one.
      cOut = aChk;
      
      return this;
      }
      
   public ConsoleMessage test() throws Exception             
      {
      // Sends a fixed titled greeting through the shared stream, which also checks that the titled
      // printf path works.
      cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s",
                        "I'm an object of the", CLASS_NAME, "class, and I approved this message.");  
         
      return this;
      }
      
   // ===============================================
   // private methods
   // -----------------------------------------------
   private XString topLine(int aTitleLen)
      {
      // Top row of the title box: aTitleLen + 2 border characters, leaving one space of padding on
      // each side of the title, between two corner characters, centered in iLineLength with a fill
      // character. For a 26-character title and a 64-character line, that is 30 characters with 34
      // fill characters split around them.
      XString rtn = new XString("").alignLeft(aTitleLen + 2, '\u2550');
         rtn = new XString('\u2564' + rtn.string() + '\u2564');
         rtn = rtn.alignCenter(iLineLength, '\u2566');
         
      return rtn;
      }
   private <T> XString intermediateTitleLine(int aTitleLen, T aText)     
      {
      // Each title line is centered within aTitleLen + 2 spaces, so shorter title lines sit
      // centered inside a box as wide as the longest one.
      XString rtn = new XString(aText);
         rtn = rtn.alignCenter(aTitleLen + 2, ' ');
         rtn = new XString('\u2502' + rtn.string() + '\u2502');
         rtn = rtn.alignCenter(iLineLength, '\u2551');
         
      return rtn;
      }
      
   private <T> XString bottomTitleLine(int aTitleLen, T aText)            
      {
      // The last title line has the same inner width as the others so the sides line up, but it
      // uses different end characters and fill, which joins it to the closing box row.
      XString rtn = new XString(aText);
         rtn = rtn.alignCenter(aTitleLen + 2, ' ');
         rtn = new XString('\u2561' + rtn.string() + '\u255e');
         rtn = rtn.alignCenter(iLineLength, '\u2569');
         
      return rtn;
      }
      
   private XString bottomTitleBox(int aTitleLen)  
      {
      // Closes the box under the title, padded with spaces rather than a fill character, so only
      // the box outline is drawn.
      XString rtn = new XString("").alignLeft(aTitleLen + 2, '\u2500');
         rtn = new XString('\u2514' + rtn.string() + '\u2518');
         rtn = rtn.alignCenter(iLineLength, ' ');
         
      return rtn;
      }
      
   private XString bottomLine()
      {
      // Full-width rule placed under the body of every framed message.
      return new XString("").alignLeft(iLineLength, '\u2500');
      }
      
   private void formatMessage()
      {
      // This must run first: it may split words and widen iLineLength, and every header and rule
      // built below is padded to that final width.
      adjustTitleMessageLineLength();
      
      // ---------------------------------------
      // build the message arrays
      // -----------------------------------------
      ArrayList<XString> ttlHdrArr = new ArrayList<>();
      ArrayList<XString> msgBdyArr = new ArrayList<>();
      ArrayList<XString> bttmArr   = new ArrayList<>();
      
      if (iWordWrap) // wrap the text and build the body array.
         {
         msgBdyArr = iMessage.wordWrap(iLineLength, iCapitalizer);
         }
      else
         {
         // Each newline-separated segment becomes one body line as it stands, capitalized on its
         // own when a capitalizer is set; nothing is shortened, so a segment longer than
         // iLineLength stays long.
         for (XString line : iMessage.tokenizedString("\n"))
            {
            msgBdyArr.add(new XString((iCapitalizer != null) ? iCapitalizer.capitalize(line) : line));
            }
         }
      
      // With no title, a one-line body gets no frame at all, which ConsoleStream then prints as a
      // single unboxed line; a longer body gets two full-width rows above it and a rule below.
      if ((iTitle == null)||(iTitle.equals("")))
         {
         if (msgBdyArr.size() > 1)
            {
            ttlHdrArr.add(new XString("").alignLeft(iLineLength, '\u2566'));
            ttlHdrArr.add(new XString("").alignLeft(iLineLength, '\u2569'));
            bttmArr.add(bottomLine());
            }
         }
      else
         {
         // word wrap the title.
         ArrayList<XString> title = iTitle.wordWrap(iLineLength - 12, iCapitalizer);
         
         // size the title area to allow for the sidebars
         int titleLength = UString.longestStringLength(title); 
         
         // build the title area header
         ttlHdrArr.add(topLine(titleLength));
         
         // process the title lines
         int lineNum     = 0;
         
         // Every title line but the last uses the intermediate form and the last uses the bottom
         // form; three title lines give a top row, two intermediate rows, one bottom row and the
         // closing box row.
         for (XString line : title)
            {
            // interrogate this title line.
            ++lineNum;
            
            // output formatted title line
            if (lineNum < title.size())
               {
               ttlHdrArr.add(intermediateTitleLine(titleLength, line));
               }
            else
               {
               ttlHdrArr.add(bottomTitleLine(titleLength, line));
               }
            }
         
         // build the header lower bound
         ttlHdrArr.add(bottomTitleBox(titleLength));
         
         // A titled message always gets the bottom rule, even when the body is a single line.
         bttmArr.add(bottomLine());
         }            
         
      // ---------------------------------------
      // build the final output message array
      // -----------------------------------------
      iMessageLines = new ArrayList<>();
      
      // The output order is fixed: header rows, then body lines, then the bottom rule.
      for (XString line : ttlHdrArr)
         {
         iMessageLines.add(line);
         }
         
      for (XString line : msgBdyArr)
         {
         iMessageLines.add(line);
         }
         
      for (XString line : bttmArr)
         {
         iMessageLines.add(line);
         }
         
      return;
      }
      
   /**
    * Splits words until the longest title word fits iMaxTtlLineLength and the longest message word
    * fits iMaxMsgLineLength, then raises iLineLength to the longest title word plus
    * cTitlePadLength and to the longest message word; it never lowers it. Example: with a line of
    * 64, title limit 52 and message limit 62, a 60-character title word is split into 52 + 8, so
    * 52 + 10 = 62 and the line stays 64.
    */
   private void adjustTitleMessageLineLength()
      {
      int   tokenLen;
      
      // break-up the title and message tokens that are longer than the maximum length.
      while ((tokenLen = XString.longestStringLength(iTitle.tokenizedString(" \n"))) > iMaxTtlLineLength)
         {
         iTitle = breakBigWords(iTitle, iMaxTtlLineLength);
         }
                  
      // tokenLen still holds the longest title word from the final loop test, which is within
      // iMaxTtlLineLength.
      int lineLen = tokenLen + cTitlePadLength; // leave room for the example:  |  Title  |
      iLineLength = UMath.max(iLineLength, lineLen);
      
      while ((tokenLen = XString.longestStringLength(iMessage.tokenizedString(" \n"))) > iMaxMsgLineLength)
         {
         iMessage = breakBigWords(iMessage, iMaxMsgLineLength);
         }
            
      // Message words need no pad because the body has no side bars.
      iLineLength = UMath.max(iLineLength, tokenLen);
      
      return;
      }
      
   /**
    * Inserts a space after the first aMaxLen characters of every overlong token, then tokenizes
    * again on the same space and newline delimiters and repeats until no token is longer than
    * aMaxLen. A 130-character word with aMaxLen 50 becomes 50 + 80 after the first pass and 50 +
    * 50 + 30 after the second.
    */
   private XString breakBigWords(XString aMsg, int aMaxLen)
      {
      // break-up the tokens that are longer than the maximum length.
      for (ArrayList<XString> tokenArr = aMsg.tokenizedString(" \n");
           XString.longestStringLength(tokenArr) > aMaxLen;
           tokenArr = aMsg.tokenizedString(" \n")
          )
         {
         for (XString token : tokenArr)
            {
            if (token.length() > aMaxLen)
               {
               // The token is copied into a StringBuffer so the space can be inserted at position
               // aMaxLen, which is inside the token because it is longer than aMaxLen.
               StringBuffer chk = new StringBuffer(UString.toString(token));
               chk.insert(aMaxLen, " ");
               aMsg = aMsg.replace(token, new XString(chk));
               }
            }
         }
         
      return aMsg;
      }
               
   // ===============================================
   // static methods
   // -----------------------------------------------
   /**
    * <code>initialize</code> initializes the <code>ConsoleMessage</code> static (class) variables and
    * constants.
    * 
    **/
    public static void initialize()
      {
      // Runs its body only once; every static accessor calls it, so the sizes are ready even when
      // the first caller is ConsoleStream's constructor.
      if (cInitialized == false)
         {
         cScreenLineLength          = Const.consoleDisplayWidth();
         cTitlePadLength            = 10;                                      // for example:   |  Title  |
         // The cast truncates the 8 percent margin: a width of 100 gives 100 - 8 = 92, and a width
         // of 90 gives 90 - 7 = 83.
         cMaxLineLength             = cScreenLineLength - (int)(.08 * cScreenLineLength); // add a margin to avoid word wrap on the edge of the window  
         cMinLineLength             = UMath.forceIntoRange(cTitlePadLength + 15, cTitlePadLength, cMaxLineLength);
         // With a width of 100 this starts from 92 - 10 = 82 before it is held within the minimum
         // and maximum.
         cDefaultMaxTitleLineLength = UMath.forceIntoRange(cMaxLineLength - cTitlePadLength, cMinLineLength, cMaxLineLength);
         cDefaultMaxMessageLineLength = UMath.forceIntoRange(cScreenLineLength, cMinLineLength, cMaxLineLength);
         cDefaultLineLength         = UMath.forceIntoRange(cDefaultMaxMessageLineLength, cMinLineLength, cMaxLineLength);
            
         cInitialized               = true;
         }
      
      return;
      }
   
   public static int screenLineLength()
      {
      // Each accessor calls initialize() first, so it can be used before any ConsoleMessage
      // exists.
      initialize();
      return cScreenLineLength;
      }
      
   public static int titlePadLength()
      {
      initialize();
      return cTitlePadLength;
      }
      
   public static int maxLineLength()
      {
      initialize();
      return cMaxLineLength;
      }
   
   public static int minLineLength()
      {
      initialize();
      return cMinLineLength;
      }
      
   public static int defaultMaxTitleLineLength()
      {
      initialize();
      return cDefaultMaxTitleLineLength;
      }
      
   public static int defaultMaxMessageLineLength()
      {
      initialize();
      return cDefaultMaxMessageLineLength;
      }
      
   public static int defaultLineLength()
      {
      initialize();
      return cDefaultLineLength;
      }
         
   // ===============================================
   // testing/debug methods
   // -----------------------------------------------
   public static void main(String[] aArgs) throws Exception
      {
      XString   word;
      XString   wordy;
      XString   javadoc;
      
      // Demonstration driver: each block below prints one title and message combination at width
      // 64 through lines() or banner().
      cOut.banner(CLASS_NAME);
      
      new ConsoleMessage("", "").test();
      
      // A single word far longer than any limit, which drives breakBigWords to split it into
      // several pieces.
      word = new XString("ThisIsAReallyLongUnbrokenWord__"
           + "rogeghegweowhgcongcnhtvgnghiopggoiehrghguhguehgphghtghpohprhpihpiww[fw[wh[hg"
           + "eghvrogeghegweowhgcongcnhtvgnghiopggoiehrghguhguehgphghtghpohprhpihpiww"
           + "eghvrogeghegweowhgcongcnhtvgnghiopggoiehrghguhguehgphghtghpohprhpihpiww[fw[wh[hg"
           + "ecrfffngcnhtvgnghiopthcijefimfjfeghv__"
           + "ThisHasBeenAReallyLongUnbrokenWord");
      
      // Space-padded, newline-terminated lines that exercise wrapping of indented and
      // blank-line-separated blocks.
      wordy = new XString("this is a wordy, multi-lined console message it is intended to  \n"
                        + "demonstrate word wrapping and multi-line message boxing.  if    \n"
                        + "you look at it you will notice that consecutive newline         \n"
                        + "terminated lines are word wrapped as a unit and indented by the \n"
                        + "same amount as the original indentation.                        \n"
                        + "   here is a bock containing a single indented line.            \n"
                        + "                                                                \n"
                        + "here is an out-dented block made up of 2 lines in the original  \n"
                        + "XString.  they will be wrapped together.                        \n"
                        + "   and this single line block will be wrapped separately.       \n");
      
      XString singleLine = new XString("this is a single line console message.                          \n");         
      XString combined = new XString(word + "                                                                \n"
                                   + "                                                                \n"
                                   + "    this is a test");
                                   
      javadoc = new XString("<B>Example usage:</B><PRE>\n"
                             + "*   // ===============================================\n"
                             + "*   // copy to sysout the names of all the files that match the file\n"
                             + "*   // specifier - \"/test/testin/*.iwa\".\n"
                             + "*   // -----------------------------------------------\n"
                             + "*      FileNameList a    = new FileNameList(\"/test/testin/*.iwa\");\n"
                             + "*      Iterator     iter = a.iterator();\n"
                             + "*\n"
                             + "*      System.out.println(\"<\" + a.getDirectoryName() + \"><\" + a.getFileNamePattern() + \">\");\n"
                             + "*      while (iter.hasNext())\n"
                             + "*         {\n"
                             + "*         System.out.println(iter.next());\n"
                             + "*         }\n"
                             + "</PRE>\n"
                             );
                                     
      XString emptyTitle = new XString("");
      XString headerTitle = new XString("Emergency Broadcast System");
      XString longTitle = new XString("this is a really really long title.  it doesn't say anything    \n" +
                                      "important, it is just here to demonstrate how word wrapping is  \n" +
                                      "done for titles.  take a look and decide for yourself if you    \n" +
                                      "like it or not.  thank you; and please call again soon.         \n");
      // Passed to setLineLength, which holds it between the class minimum and maximum.
      int lineLength = 64;        
      boolean wordWrap = true;
      UCapitalizer capt = new UString.BasicEnglishCapitalizer();
      
      System.out.println();
      // An empty message with no title, showing the unframed single-line path.
      for (XString line : new ConsoleMessage(emptyTitle).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }         
      
      System.out.println();
      for (XString line : new ConsoleMessage(wordy).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }         
      
      System.out.println();
      for (XString line : new ConsoleMessage(singleLine).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }         
      
      System.out.println();
      for (XString line : new ConsoleMessage(combined).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }
         
      System.out.println();
      for (XString line : new ConsoleMessage(emptyTitle, emptyTitle).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }
         
      System.out.println();
      for (XString line : new ConsoleMessage(headerTitle, wordy).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }
         
      System.out.println();
      for (XString line : new ConsoleMessage(longTitle, singleLine).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }
         
      System.out.println();
      for (XString line : new ConsoleMessage(headerTitle, combined).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }
         
      System.out.println();
      for (XString line : new ConsoleMessage(word, combined).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }
      
      System.out.println();
      for (XString line : new ConsoleMessage("tuna", javadoc).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).lines())
         {
         System.out.println(line);
         }
         
      System.out.println();
      // The same unbroken word as a banner title, so the title is split before the block row is
      // sized.
      for (XString line : new ConsoleMessage(word, combined).setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).banner())
         {
         System.out.println(line);
         }
         
      System.out.println();
      for (XString line : new ConsoleMessage("Regular Title", "").setLineLength(lineLength).setCapitalizer(capt).setWordWrap(wordWrap).banner())
         {
         System.out.println(line);
         }
            
      return;
      }
   }
