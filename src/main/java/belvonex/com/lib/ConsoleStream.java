/*
 * Single shared console writer that turns text into time-stamped, optionally framed output for a
 * PrintStream and an optional log file. print() only buffers text; each println and printf variant
 * drains that buffer into the front of its message, hands the title and message to ConsoleMessage
 * with this stream's wrap, length and capitalizer settings, prefixes the resulting lines in
 * convertToXString, and writes them through printMessage. printMessage remembers whether the
 * previous output spanned several lines, so framed messages get a blank line before and after
 * them. The one instance is created by a private constructor and reached through getSingleton().
 */
package belvonex.com.lib;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Formatter;

public class ConsoleStream
   {  
   // ===============================================
   // fields
   // -----------------------------------------------
   private static final XString CLASS_NAME = new XString(ConsoleStream.class.getName());   
   /**
    * Pattern handed to Util.timeStamp; its 30-character length becomes STAMP_LENGTH, the width
    * reserved at the start of every output line.
    */
   private static final XString STAMP_FORMAT = new XString("yyyy-MM-dd HH:mm:ss:SSS --->  ");
   /**
    * Thirty spaces, the same length as STAMP_FORMAT, put in front of every line after the first so
    * the message text lines up under the first line.
    */
   private static final XString STAMP_PAD = new XString("          " + "          " + "          ");
   private static final int     STAMP_LENGTH = STAMP_FORMAT.length();
   /**
    * Static initializers run in textual order, so cThis must be assigned before cOut; if the two
    * were swapped, getSingleton() would hand cOut a null.
    */
   private static ConsoleStream cThis = new ConsoleStream(); // class assignment order is important!!!
   private static ConsoleStream cOut          = ConsoleStream.getSingleton(); // class assignment order is important!!!
   
   /**
    * Earlier wrap settings saved by pushWordWrap and restored by popWordWrap, most recent first.
    */
   private Stack<Boolean> iWrapStack = new Stack<>();
   private boolean iWordWrap;
   private boolean iQuiet;
   /**
    * Text collected by print() that has not yet been written; the next println or printf puts it
    * in front of its own message.
    */
   private String iStrBuf;
   private int     iLineLength;
   private UCapitalizer iCapitalizer = null;
   /**
    * Whether the previous message spanned several lines, used by printMessage to add a blank line
    * after a framed message.
    */
   private boolean iLastWasBoxed = false;
   /**
    * Null when no log is open; printMessage writes to it only when it is set.
    */
   private TextWriter iLogFile;
   private PrintStream     iPrintStream;
   
   // ===============================================
   // constructors
   // -----------------------------------------------
   // prevent external instance construction.
   private ConsoleStream()           
      {
      iWordWrap = true;
      iQuiet = false;
      iStrBuf = "";
      // This runs while the class is being initialized, so it depends on ConsoleMessage's static
      // accessors, which compute their values on first call.
      iLineLength = ConsoleMessage.defaultLineLength();
      iCapitalizer = null;
      iLastWasBoxed = false;
      iLogFile = null;
      iPrintStream  = System.out;
      
      resetLineLength();
      
      return;
      }
      
   // ===============================================
   // methods
   // -----------------------------------------------
   public static ConsoleStream getSingleton()
      {
      return cThis;
      }
   
   public ConsoleStream setQuiet(boolean aChk)  
      {
      iQuiet = aChk;
      
      return this;    
      }
      
   public ConsoleStream setLineLength(int aLineLen) 
      {
      // The upper bound is the message maximum minus the 30-character stamp, so the stamp plus a
      // line fits the window; with a maximum of 92 the widest allowed line is 62.
      iLineLength = UMath.forceIntoRange(aLineLen, ConsoleMessage.minLineLength(), ConsoleMessage.maxLineLength() - STAMP_LENGTH);
      
      return this;    
      }
   
   public ConsoleStream resetLineLength() 
      {
      // The default width is held to the same range as setLineLength, so a default of 92 becomes
      // 62.
      iLineLength = UMath.forceIntoRange(ConsoleMessage.defaultLineLength(), ConsoleMessage.minLineLength(), ConsoleMessage.maxLineLength() - STAMP_LENGTH);
      
      return this;    
      }
      
   public ConsoleStream setCapitalizer(UCapitalizer aChk)
      {
      iCapitalizer = aChk;
      
      return this;
      }
      
   public <T> ConsoleStream print(T aObj)                       
      {
      String str = UString.toString(aObj);
      
      // append message to the string buffer for later output.
      // the string buffer is automatically prepended to the output for all
      // println() and printf() method calls.
      iStrBuf = iStrBuf.concat(str);
      
      return this;    
      }
   
   public ConsoleStream println()                            
      {
      // Flushes anything buffered by print() as an untitled message.
      return println(new XString(""), new XString(""));
      }
         
   public <T> ConsoleStream println(T aObj)                       
      {
      return println(new XString(""), new XString(aObj));
      }
         
   public <T, U> ConsoleStream println(T aTitle, U aMsg)
      {  
      XString title = new XString(aTitle);
      XString msg;
      
      // start the message with whatever print() has buffered
      msg = appendAndFlushPrintBuffer(new XString(""));
      // Buffered text comes first, so print("a ") followed by println("b") produces the one
      // message "a b".
      msg = msg.concat(aMsg);
      
      // build the final message and send it to the print stream.
      printMessage(convertToXString(new ConsoleMessage(title, msg).setLineLength(iLineLength).setWordWrap(iWordWrap).reduceMaxLineLength(STAMP_LENGTH).setCapitalizer(iCapitalizer).lines()));
      
      return this;
      }
         
   public <T> ConsoleStream printf(T aFormat, Object... args) throws Exception
      {
      return titledPrintf(new XString(""), new XString(aFormat), args);
      }
   
   public <T> ConsoleStream printfWithSeverity(int aSeverity, T aFormat, Object... args) throws Exception
      {
      // modify the msgBase to include the message severity information
      XString title = new XString("");
      XString msgBase = new XString(aFormat);
         // The severity prefix is joined to the format string before formatting, so it is itself
         // read as format text by titledPrintf.
         msgBase = Const.code2XStr(aSeverity).concat(":  ").concat(msgBase);
         
      return titledPrintf(title, msgBase, args);
      }
   
   public <T, U> ConsoleStream titledPrintf(T aTitle, U aFormat, Object... aArgs) throws Exception
      {
      XString msg;
      
      XString title = new XString(aTitle);
      msg = new XString("");
      
      msg = appendAndFlushPrintBuffer(msg);
      
      // expand the arguments into their string replacements in the message
      XString formatText = XString.toXString(aFormat);
      // A Formatter built with no destination writes to its own StringBuilder, and
      // out().toString() returns the expanded text; a bad format string or argument makes format()
      // throw.
      msg = msg.concat(new Formatter().format(formatText.string(), aArgs).out().toString());
      
      // build the final message, send it to the print stream, and exit.
      printMessage(convertToXString(new ConsoleMessage(title, msg).setLineLength(iLineLength).setWordWrap(iWordWrap).reduceMaxLineLength(STAMP_LENGTH).setCapitalizer(iCapitalizer).lines()));
      
      return this;
      }
   
   public <T> ConsoleStream banner(T aMsg) throws Exception
      {
      XString title = new XString(aMsg);
      // No wrap setting is passed, so the banner always uses ConsoleMessage's default of wrapping
      // on.
      ArrayList bannerLines = new ConsoleMessage(title, "").setLineLength(iLineLength).reduceMaxLineLength(STAMP_LENGTH).setCapitalizer(iCapitalizer).banner();     

      printMessage(convertToXString(bannerLines));
      return this;
      }
   
   public <T> ConsoleStream println(int aSeverity, T aMsg)                       
      {
      // The severity text and a colon are joined in front of the message, and it then goes through
      // the untitled println path.
      return println(Const.code2XStr(aSeverity).concat(":  ").concat(aMsg));
      }
         
   public <T, U> ConsoleStream println(int aSeverity, T aTitle, U aMsg)
      {
      return println(new XString(aTitle), Const.code2XStr(aSeverity).concat(":  ").concat(aMsg));
      }
         
   public <T> ConsoleStream severityPrintf(int aSeverity, T aFormat, Object... args) throws Exception
      {
      XString msgBase = XString.toXString(aFormat);
      
      // prefix the formatted message with the message severity information
      return println(Const.code2XStr(aSeverity).concat(":  ").concat(new Formatter().format(msgBase.string(), args).out().toString()));
      }
   
   public <T, U> ConsoleStream titledSeverityPrintf(int aSeverity, T aTitle, U aFormat, Object... args) throws Exception
      {
      XString msgBase = XString.toXString(aFormat);
      
      // prefix the formatted message with the message severity information
      return println(new XString(aTitle), Const.code2XStr(aSeverity).concat(":  ").concat(new Formatter().format(msgBase.string(), args).out().toString()));
      }
   
   public <T> ConsoleStream startLog(T aFile) throws Exception
      {
      // Every message printed from now on is also written to this file, even when quiet mode hides
      // console output. A log already open is closed first.
      stopLog();
      iLogFile = new TextWriter(aFile);
      
      return this;    
      }
   
   public ConsoleStream stopLog()
      {
      // Writes a final blank line, flushes and closes the file, then clears iLogFile so later
      // messages go only to the print stream; calling it with no open log does nothing.
      if (iLogFile != null)
         {
         // empty the buffer
         iLogFile.println();
         iLogFile.flush();
         iLogFile.close();
         iLogFile = null;
         }
         
      return this;    
      }
   
   public ConsoleStream pushWordWrap(boolean aChk)
      {
      // The current setting is saved before being replaced, so a matching popWordWrap brings it
      // back.
      iWrapStack.push(iWordWrap);
      
      iWordWrap = aChk;
      
      return this;    
      }
      
   public ConsoleStream popWordWrap()
      {
      // A pop with nothing saved leaves the current setting unchanged.
      if (iWrapStack.size() > 0)
         {
         iWordWrap = iWrapStack.pop();
         }
      return this;    
      }
      
   public ConsoleStream setOut(PrintStream aChk)
      {
      // Replaces the console destination, for example with System.err; the log file is unaffected.
      iPrintStream = aChk;
      
      return this;
      }
      
   public ConsoleStream test() throws Exception             
      {
      titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s",
                   "I'm an object of the", CLASS_NAME, "class, and I approved this message.");  
         
      return this;
      }
      
   // ===============================================
   // private methods
   // -----------------------------------------------
   private XString appendAndFlushPrintBuffer(XString aMsg)
      {
      // once the message is constructed, empty the buffer
      aMsg = aMsg.concat(iStrBuf);
      // Clearing the buffer here means buffered print() text appears in exactly one message.
      iStrBuf = "";
      return aMsg;
      }
      
   private XString convertToXString(ArrayList<XString> aMsg)
      {
      final XString NEW_LINE       = new XString("\n");
      // One time stamp is taken per message, so all lines of a multi-line message share it.
      final XString TIME_STAMP     = new XString(Util.timeStamp(STAMP_FORMAT));
      
      boolean formatted = false;
      XString msg = new XString("");
      
      for (XString line : aMsg)
         {
         // Only the first line gets the time stamp and the rest get the blank pad; three lines
         // come out as stamp+line1, pad+line2, pad+line3, each ending in a newline.
         msg = msg.concat((!formatted) ? TIME_STAMP : STAMP_PAD).concat(line).concat(NEW_LINE);
         
         formatted = true;
         }
      
      // The trailing newline is removed because printMessage's println adds one; an empty list
      // gives an empty string.
      return msg.trimRight(NEW_LINE);
      }
      
   private void printMessage(XString aMsg)
      {
      // output the message text
      boolean msgIsBoxed = isBoxed(aMsg);
      // A blank line goes out before a framed message and before whatever follows one: plain,
      // framed, plain produces a blank line before the second and before the third message.
      if ((msgIsBoxed) || (iLastWasBoxed))
         {
         if (!iQuiet) iPrintStream.println();
         if (iLogFile != null) iLogFile.println();
         }
      
      iLastWasBoxed = msgIsBoxed;
      
      // Quiet mode only silences the print stream; the log file still receives every message.
      if (!iQuiet) iPrintStream.println(aMsg);
      if (iLogFile != null) iLogFile.println(aMsg);
      return;      
      }
      
   private boolean isBoxed(XString aMsg)
      {
      // A message counts as framed when it has a newline after its first character; a one-line
      // message has none because convertToXString trims the trailing newline.
      return (aMsg.indexOf(10) > 0); // 10 = new line
      }
      
   // ===============================================
   // testing/debug methods
   // -----------------------------------------------
   public static void main(String[] aArgs) throws Exception
      {
      XString singleLine;
      XString longMessage;
      XString javadoc;
      XString longTitle;
      
      // Demonstration driver: a banner, the greeting, severity and titled messages, print()
      // buffering, and wrapped versus unwrapped preformatted text.
      cOut.banner(CLASS_NAME);
      cOut.test();
      
      singleLine = new XString("this is a single-line console message.                          \n");
      longMessage = new XString("this is a wordy, multi-line console message that is intended    \n"
                                    + "this is a wordy, multi-line console message that is intended    \n"
                                    + "this is a wordy, multi-line console message that is intended    \n"
                                    + "this is a wordy, multi-line console message that is intended    \n"
                                    + "to demonstrate word wrapping and multi-line message boxing.     \n"
                                    );
                                    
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
      
      longTitle   = new XString("this is a wordy, multi-line title that demonstrates how titles  \n"
                                    + "this is a wordy, multi-line title that demonstrates how titles  \n"
                                    + "this is a wordy, multi-line title that demonstrates how titles  \n"
                                    + "this is a wordy, multi-line title that demonstrates how titles  \n"
                                    + "are word-wrapped and centered in the title box.                 \n"
                                    );
      
      // Each call passes a severity code that Const.code2XStr turns into the prefix text.
      cOut.println(1,              singleLine);
      cOut.println(2,              longMessage);
      cOut.println(3,              "Title", longMessage);
      cOut.println(4,              longTitle, longMessage);
      cOut.severityPrintf(4,       "%s", longMessage);
      cOut.println();
      cOut.println();
      cOut.println();
      
      // print() buffering demonstration
      cOut.print("print() buffering test:  ");
      // These pieces are only buffered; they come out together as one message with the println
      // call below.
      cOut.print("this is a test ");
      cOut.print("of the emergency broadcast system. ");
      cOut.print("In the event ");
      cOut.print("of an actual emergency, you would ");
      cOut.print("have heard an important ");
      cOut.print("message following that annoying tone. ");
      cOut.println("- THE END");
      
      // Wrapping is turned off so the preformatted lines keep their own breaks, then popWordWrap
      // restores the earlier setting for the wrapped copy that follows.
      cOut.pushWordWrap(false);
      cOut.println(javadoc);
      cOut.popWordWrap();
      cOut.println(javadoc);
      
      cOut.pushWordWrap(false);
      cOut.println("title", javadoc);
      cOut.popWordWrap();
      cOut.println("title", javadoc);
            
      return;
      }
   }
