/*
 * Edits and inspects a text file in place as an XFile subtype. Most edits pair a public wrapper
 * with a same-named transform taking an XStringsIterator, a TextWriter and an Object... array. The
 * wrapper calls modify with the transform's name and arguments. modify checks the file, opens an
 * iterator over it and a writer on a temporary path, invokes the transform through a method
 * handle, closes both and passes the two paths to replaceFile. Transforms read arguments by
 * position from the array, so each wrapper's argument order must match what its transform unpacks.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.PrintWriter;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashSet;

public class TextFile extends XFile
{
//-------------------------------------------------------------------------
// Instance Methods


// Construction

   public TextFile(XFile rSource)
      throws Exception
   {
      // The XFile, TextFile and File constructors pass the source's canonical path, so the new
      // object names the resolved, absolute file. The URI, child and generic name forms hand their
      // arguments straight to the matching XFile constructor.
      super(rSource.getCanonicalPath());
   }

   public TextFile(TextFile rSource)
      throws Exception
   {
      super(rSource.getCanonicalPath());
   }

   public TextFile(URI rSource)
   {
      super(rSource);
   }

   public TextFile(File rSource)
      throws Exception
   {
      super(rSource.getCanonicalPath());
   }

   public <T> TextFile(File rSource, T rChild)
   {
      super(rSource, rChild);
   }

   public <T> TextFile(T rName)
   {
      super(rName);
   }

   public <T,U> TextFile(T rDirectory, U rName)
   {
      super(rDirectory,rName);
   }


// Operations

   // Tests
   public <T> boolean containsString(T rTarget)
      throws Exception
   {
      // Matching is per line: each line from the iterator is tested with contains, so a target
      // must lie within one line as the iterator returns it. Scanning stops at the first hit,
      // after the iterator is cleaned up.
      boolean lExists = false;
      XString lTarget = XString.toXString(rTarget);
      String lFileName = getCanonicalPath();
      // A missing path or a directory is reported on the console at severity 2 and then thrown as
      // an Exception, so only a regular file is ever searched.
      if (!exists())
      {
         cOut.titledSeverityPrintf(2, CLASS_NAME, "I/O Error: <" + lFileName + "> does not exist.");
         throw new Exception("Input file does not exist.");
      }
      if (isFile())
      {
         XStringsIterator lIt = new XStringsIterator(lFileName);
         while (lIt.hasNext())
            if (lIt.next().contains(lTarget))
            {
               lIt.cleanup();
               lExists = true;
               break;
            }
      }
      else
      {
         cOut.titledSeverityPrintf(2, CLASS_NAME, "I/O Error: <" + lFileName + "> is a directory.");
         throw new Exception("Input file cannot be a directory.");
      }
      return lExists;
   }

   public boolean contentEquals(TextFile rFile, boolean rIgnoreWhitespace)
      throws Exception
   {
      // Both files are read whole into memory, each line followed by "\n". 2097152 is only the
      // starting capacity; the buffers grow past it for larger files.
      StringBuffer lThisBuffer = new StringBuffer(2097152);
      StringBuffer lThatBuffer = new StringBuffer(2097152);
      XStringsIterator lThisIt = xstringsIterator();
      XStringsIterator lThatIt = rFile.xstringsIterator();

      while (lThisIt.hasNext())
         lThisBuffer.append(lThisIt.next().concat("\n").toString());
      while (lThatIt.hasNext())
         lThatBuffer.append(lThatIt.next().concat("\n").toString());
      lThisIt.cleanup();
      lThatIt.cleanup();
      lThisIt = null;
      lThatIt = null;
      XString lThis = new XString(lThisBuffer.toString());
      XString lThat = new XString(lThatBuffer.toString());
      lThisBuffer = null;
      lThatBuffer = null;
      // With rIgnoreWhitespace set, whitespace is stripped from both joined texts before
      // comparing, so lines "a b" and "ab" compare equal. Otherwise equality is exact on the
      // joined text.
      if (rIgnoreWhitespace)
      {
         lThis = lThis.removeWhitespace();
         lThat = lThat.removeWhitespace();
      }
      boolean lAreEqual = lThis.equals(lThat);
      return lAreEqual;
   }

   public boolean contentEquals(TextFile rFile)
      throws Exception
   {
      return contentEquals(rFile,false);
   }

   // Utility for all subsequent methods that modify this textfile
   public <T> T modify(String rMethodName, Object... rParams)
      throws Exception
   {
      // Reflection finds the public transform with the three-parameter signature on the runtime
      // class, so a subclass may add its own transforms. Only the return type is wanted here,
      // which lets unwrapBlockDelimiters hand back a boolean while other transforms return void. A
      // name with no such method makes getMethod throw NoSuchMethodException.
      Method lTransform = getClass().getMethod(rMethodName,
                                               XStringsIterator.class,
                                               TextWriter.class,
                                               Object[].class);
      @SuppressWarnings({"unchecked"})
      Class<T> lReturnType = (Class<T>)lTransform.getReturnType();
      return modify(lReturnType, rMethodName, rParams);
   }

   /**
    * Runs the transform named by rTransform over this file's lines, routing its output through a
    * temporary file. It returns whatever the transform returns.
    */
   public <T,U> T modify(Class<T> rReturnType, U rTransform, Object... rParams)
      throws Exception
   {
      String lMethodName = UString.toString(rTransform);
      MethodHandles.Lookup lLookup = MethodHandles.lookup();
      // The handle's last parameter type is rParams's own array class, which is Object[] for a
      // varargs call and matches the transforms' Object... parameter. The array is then passed to
      // invoke as that one argument, so the transform sees exactly the values the wrapper gave
      // modify.
      MethodType lMethodType = MethodType.methodType(rReturnType,
                                                     XStringsIterator.class,
                                                     TextWriter.class,
                                                     rParams.getClass());
      MethodHandle lMH = lLookup.findVirtual(getClass(),lMethodName,lMethodType);
      String lFileName = getCanonicalPath();
      File lIn = new File(lFileName);
      // Output goes to a fresh path from Util.getTempFileName, so the original file is only read,
      // never written, while the transform runs.
      XFile lOut = new XFile(Util.getTempFileName());
      String lNewFileName = lOut.getCanonicalPath();
      // Both checks delete the temporary path before reporting at severity 2 and throwing, so a
      // missing input or a directory never reaches the transform.
      if (!lIn.exists())
      {
         lOut.delete();
         lOut = null;
         cOut.titledSeverityPrintf(2, CLASS_NAME, "I/O Error: <" + lFileName + "> does not exist.");
         throw new Exception("Input file does not exist.");
      }
      if (!lIn.isFile())
      {
         lOut.delete();
         lOut = null;
         cOut.titledSeverityPrintf(2, CLASS_NAME, "I/O Error: <" + lFileName + "> is a directory.");
         throw new Exception("Input file cannot be a directory.");
      }
      lIn = null;
      lOut = null;
      XStringsIterator lIt = new XStringsIterator(lFileName);
      TextWriter lTransformedCopy = new TextWriter(lNewFileName);
      T lResult;
      // Any Throwable from the transform, Errors included, is wrapped in an Exception once the
      // reader and the temporary copy are closed and the copy deleted. The code after the try is
      // then skipped, so replaceFile is not called and the original file keeps its content.
      try
      {
         lResult = (T)lMH.invoke(this,lIt,lTransformedCopy,rParams);
      }
      catch (Throwable lE)
      {
         lIt.cleanup();
         lTransformedCopy.close();
         new File(lNewFileName).delete();
         throw new Exception(lE);
      }
      lIt.cleanup();
      lIt = null;
      // The writer is flushed and closed before replaceFile, so the temporary file holds all
      // output by the time both paths are handed over.
      lTransformedCopy.flush();
      lTransformedCopy.close();
      lTransformedCopy = null;
      replaceFile(lFileName,lNewFileName);
      return lResult;
   }

   // Iterators for use with loops
   public TextReaderIterator iterator()
      throws Exception
   {
      // Each accessor builds a new object on the canonical path on every call; nothing is cached
      // or shared between calls.
      return new TextReaderIterator(getCanonicalPath());
   }

   public CharIterator charIterator()
      throws Exception
   {
      return new CharIterator(getCanonicalPath());
   }

   public XStringsIterator xstringsIterator()
      throws Exception
   {
      return new XStringsIterator(getCanonicalPath());
   }

   public XStringsIterator xstringsIterator(boolean rKeepNewlines)
      throws Exception
   {
      return new XStringsIterator(getCanonicalPath(),rKeepNewlines);
   }

   // TextReader
   public TextReader reader()
      throws Exception
   {
      return new TextReader(getCanonicalPath());
   }

   // TextWriter
   public TextWriter writer()
      throws Exception
   {
      return new TextWriter(getCanonicalPath());
   }

   // PrintWriter
   public PrintWriter printWriter()
      throws Exception
   {
      // The PrintWriter wraps a new TextWriter on this file, so closing the PrintWriter also
      // closes that writer.
      return new PrintWriter(writer());
   }

   // Simple replacements - for one-off replacements where the search/replace strings aren't reusable
   public <T,U> void replace(T rFind, U rReplace)
      throws Exception
   {
      replace(rFind,rReplace,true);
   }

   public <T,U> void replace(T rFind, U rReplace, boolean rCaseSensitive)
      throws Exception
   {
   // The single find/replace pair is wrapped in a one-row table so every form shares the
   // table-driven transform.
   XString[][] lFindReplaceArray = {{XString.toXString(rFind),XString.toXString(rReplace)}};
      replace(lFindReplaceArray,rCaseSensitive);
   }

   public <T> void replace(T[][] rFindReplaceArray)
      throws Exception
   {
      replace(rFindReplaceArray,true);
   }

   // Replace multiple strings (of arbitrary length) in a text file in one pass
   public <T> void replace(T[][] rFindReplaceArray, boolean rCaseSensitive)
      throws Exception
   {
      // The table is cast to Object[][] so it travels as one element of modify's parameter array,
      // followed by the boxed case flag. The transform reads them back as rParams[0] and
      // rParams[1].
      modify("replace",(Object[][])rFindReplaceArray,rCaseSensitive);
   }

   /**
    * Works on the whole file as one string, so a find string containing "\n" can match across
    * lines. Every line loses its trailing whitespace on the way in.
    */
   public <T> void replace(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   @SuppressWarnings({"unchecked"})
   T[][] lFindReplaceArray = (T[][])rParams[0];
   boolean lCaseSensitive = (Boolean)rParams[1];
   StringBuilder lBuf = new StringBuilder(2097152);
      while (rIn.hasNext())
         lBuf.append(rIn.next().trimRight().concat("\n").toString());
      XString lS = new XString(lBuf.toString());
      lBuf = null;
      // Pairs are applied in table order, each to the previous result, so the table
      // {{"a","b"},{"b","c"}} turns an "a" into "c".
      if (lCaseSensitive)
         for (int lIndex = 0; lIndex < lFindReplaceArray.length; lIndex++)
            lS = lS.replace(lFindReplaceArray[lIndex][0],lFindReplaceArray[lIndex][1]);
      else
         for (int lIndex = 0; lIndex < lFindReplaceArray.length; lIndex++)
            lS = lS.replaceIgnoreCase(lFindReplaceArray[lIndex][0],lFindReplaceArray[lIndex][1]);
      // Trailing newlines are trimmed and print adds none, so the rewritten file has no line break
      // after its last line.
      rOut.print(lS.trimRight("\n"));
   }

   // Replace substring text - search by regex
   public <T,U> void replaceRegex(T rFind, U rReplace)
      throws Exception
   {
   // Wraps one regex and its replacement in a one-row table for the table form.
   XString[][] lFindReplaceArray = {{XString.toXString(rFind),XString.toXString(rReplace)}};
      replaceRegex(lFindReplaceArray);
   }

   // Replace multiple regex searches/substrings in a text file in one pass
   public <T> void replaceRegex(T[][] rFindReplaceArray)
      throws Exception
   {
      modify("replaceRegex",(Object[][])rFindReplaceArray,false);
   }

   public <T> void replaceRegex(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   // Each pair goes to XString.replaceAll in table order on the joined text, which has trailing
   // line whitespace removed. A pattern can therefore match across the "\n" between lines, and
   // later patterns see earlier replacements.
   Object[][] lFindReplaceArray = (Object[][])rParams[0];
   StringBuilder lBuf = new StringBuilder(1048576);
      while (rIn.hasNext())
         lBuf.append(rIn.next().trimRight().concat("\n").toString());
      XString lS = new XString(lBuf.toString());
      lBuf = null;
      for (int lIndex = 0; lIndex < lFindReplaceArray.length; lIndex++)
         lS = lS.replaceAll(lFindReplaceArray[lIndex][0],lFindReplaceArray[lIndex][1]);
      rOut.print(lS.trimRight("\n"));
   }

   // Iterating search and replace
   public <T,U> void iteratingReplace(T rFind, U rReplace)
      throws Exception
   {
      // Case-sensitive by default, like replace.
      iteratingReplace(rFind,rReplace,true);
   }

   public <T,U> void iteratingReplace(T rFind, U rReplace, boolean rCaseSensitive)
      throws Exception
   {
   XString[][] lFindReplaceArray = {{XString.toXString(rFind),XString.toXString(rReplace)}};
      iteratingReplace(lFindReplaceArray,rCaseSensitive);
   }

   public <T> void iteratingReplace(T[][] rFindReplaceArray)
      throws Exception
   {
      iteratingReplace(rFindReplaceArray,true);
   }

   // Iterating replace multiple strings (of arbitrary length) in a text file in one pass
   public <T> void iteratingReplace(T[][] rFindReplaceArray, boolean rCaseSensitive)
      throws Exception
   {
      modify("iteratingReplace",(Object[][])rFindReplaceArray,rCaseSensitive);
   }

   /**
    * Same whole-text flow as the replace transform, but each pair goes through
    * XString.iteratingReplace or its ignore-case form. Pairs still apply in table order, each to
    * the previous result.
    */
   public <T> void iteratingReplace(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   @SuppressWarnings({"unchecked"})
   T[][] lFindReplaceArray = (T[][])rParams[0];
   boolean lCaseSensitive = (Boolean)rParams[1];
   StringBuilder lBuf = new StringBuilder(2097152);
      while (rIn.hasNext())
         lBuf.append(rIn.next().trimRight().concat("\n").toString());
      XString lS = new XString(lBuf.toString());
      lBuf = null;
      if (lCaseSensitive)
         for (int lIndex = 0; lIndex < lFindReplaceArray.length; lIndex++)
            lS = lS.iteratingReplace(lFindReplaceArray[lIndex][0],lFindReplaceArray[lIndex][1]);
      else
         for (int lIndex = 0; lIndex < lFindReplaceArray.length; lIndex++)
            lS = lS.iteratingReplaceIgnoreCase(lFindReplaceArray[lIndex][0],lFindReplaceArray[lIndex][1]);
      rOut.print(lS.trimRight("\n"));
   }

   // Table-oriented editing
   public void tabularize()
      throws Exception
   {
      // The defaults split columns on sDelimiters and join them with sSeparator.
      tabularize(sDelimiters,sSeparator);
   }

   public <T> void tabularize(T rDelimiters)
      throws Exception
   {
      tabularize(rDelimiters,sSeparator);
   }

   /**
    * Works in two passes. This method reads the file once to find the widest token in each column,
    * then modify rewrites the file with columns padded to those widths. The width list travels as
    * the third parameter.
    */
   public <T,U> void tabularize(T rDelimiters, U rSeparator)
      throws Exception
   {
      XString lDelimiters = new XString(rDelimiters);
      XStringsIterator lIt = new XStringsIterator(this);
      ArrayList<Integer> lColumnWidth = new ArrayList<Integer>();
      while (lIt.hasNext())
      {
      XString lLine = lIt.next();
      ArrayList<XString> lTokens = lLine.tokenizedString(lDelimiters);
         for (int lIndex = 0; lIndex < lTokens.size(); lIndex++)
         {
         int lTokenLen = lTokens.get(lIndex).length();
            // A token past the known columns opens a new column at its own width; otherwise the
            // column widens only when this token is longer. For lines "a bb" and "ccc d e" the
            // widths become [3, 2, 1].
            if (lIndex == lColumnWidth.size())
               lColumnWidth.add(new Integer(lTokenLen));
            else if (lTokenLen > lColumnWidth.get(lIndex))
               lColumnWidth.set(lIndex,new Integer(lTokenLen));
         }
      }
      modify("tabularize",rDelimiters,rSeparator,lColumnWidth);
   }

   public void tabularize(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   XString lDelimiters = new XString(rParams[0]);
   XString lSeparator = new XString(rParams[1]);
      @SuppressWarnings({"unchecked"})
   ArrayList<Integer> lColumnWidth = (ArrayList<Integer>)rParams[2];
   int lNumColumns = lColumnWidth.size();
      while (rIn.hasNext())
      {
      ArrayList<XString> lTokens = rIn.next().tokenizedString(lDelimiters);
      // A line with fewer tokens is padded with empty tokens to the full column count, so every
      // row has the same number of cells.
      int lPaddedLen = lTokens.size();
         while (lTokens.size() < lNumColumns)
            lTokens.add(XString.EMPTY);
         lPaddedLen = lTokens.size();
         for (int lIndex = 0; lIndex < lPaddedLen; lIndex++)
         {
         XString lToken = lTokens.get(lIndex);
         int lWidth = lColumnWidth.get(lIndex);
            // Every column but the last is left-aligned to its width and followed by the
            // separator; the last is printed bare and ends the row. With widths [3, 2, 1] and
            // separator "  ", line "a bb" becomes "a    bb  " followed by an empty last cell.
            if (lIndex < lNumColumns - 1)
               rOut.print(lToken.alignLeft(lWidth,' ').concat(lSeparator));
            else
               rOut.println(lToken);
         }
      }
   }

   // Detab and EnTab
   public void detab()
      throws Exception
   {
      // Tab expansion and compression default to sTabSize.
      detab(sTabSize);
   }

   public void detab(int rTabSize)
      throws Exception
   {
      modify("detab",rTabSize);
   }

   /**
    * Each line is converted on its own with the tab size from rParams[0]. The AndTrim variants
    * below also strip trailing whitespace after the conversion.
    */
   public void detab(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   int lTabSize = (Integer)rParams[0];
      while (rIn.hasNext())
         rOut.println(rIn.next().detab(lTabSize));
   }

   public void entab()
      throws Exception
   {
      entab(sTabSize);
   }

   public void entab(int rTabSize)
      throws Exception
   {
      modify("entab",rTabSize);
   }

   public void entab(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   int lTabSize = (Integer)rParams[0];
      while (rIn.hasNext())
         rOut.println(rIn.next().entab(lTabSize));
   }

   // Detab and trim or EnTab and trim
   public void detabAndTrim()
      throws Exception
   {
      detabAndTrim(sTabSize);
   }

   public void detabAndTrim(int rTabSize)
      throws Exception
   {
      modify("detabAndTrim",rTabSize);
   }

   public void detabAndTrim(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   int lTabSize = (Integer)rParams[0];
      while (rIn.hasNext())
         rOut.println(rIn.next().detab(lTabSize).trimRight());
   }

   public void entabAndTrim()
      throws Exception
   {
      entabAndTrim(sTabSize);
   }

   public void entabAndTrim(int rTabSize)
      throws Exception
   {
      modify("entabAndTrim",rTabSize);
   }

   public void entabAndTrim(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   int lTabSize = (Integer)rParams[0];
      while (rIn.hasNext())
         rOut.println(rIn.next().entab(lTabSize).trimRight());
   }

   // Trimming
   // Remove trailing whitespace
   public void trimRight()
      throws Exception
   {
      modify("trimRight");
   }

   public void trimRight(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
      while (rIn.hasNext())
         rOut.println(rIn.next().trimRight());
   }

   // Remove leading whitespace
   public void trimLeft()
      throws Exception
   {
      modify("trimLeft");
   }

   // Remove a begins-line prefix
   public <T> void trimLeft(T rPrefix)
      throws Exception
   {
      trimLeft(rPrefix,true);
   }

   public <T> void trimLeft(T rPrefix, boolean rCaseSensitive)
      throws Exception
   {
      modify("trimLeft",rPrefix,rCaseSensitive);
   }

   /**
    * With no parameters, leading whitespace is removed. With a prefix in rParams[0], that prefix
    * is removed from the start of each line, matched case-sensitively unless rParams[1] is false.
    * The prefix wrappers always pass both values.
    */
   public void trimLeft(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
      if (rParams.length > 0)
      {
      XString lPrefix = new XString(rParams[0]);
      boolean caseSensitive = true;
         if (rParams.length > 1)
            caseSensitive = (Boolean)rParams[1];
         if (caseSensitive)
            while (rIn.hasNext())
               rOut.println(rIn.next().trimLeft(lPrefix));
         else
            while (rIn.hasNext())
               rOut.println(rIn.next().trimLeftIgnoreCase(lPrefix));
      }
      else
         while (rIn.hasNext())
            rOut.println(rIn.next().trimLeft());
   }

   // Remove trailing and leading whitespace
   public void trim()
      throws Exception
   {
      modify("trim");
   }

   public void trim(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
      while (rIn.hasNext())
         rOut.println(rIn.next().trim());
   }

   // Remove all empty lines
   public void tossBlankLines()
      throws Exception
   {
      modify("tossBlankLines");
   }

   /**
    * Only lines for which isEmpty holds are dropped. Unlike setEmptyLinesAtEof, the line is not
    * trimmed before the test.
    */
   public void tossBlankLines(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
      while (rIn.hasNext())
      {
      XString lS = rIn.next();
         if (!lS.isEmpty())
            rOut.println(lS);
      }
   }

   // Sort lines in a file
   public void sort()
      throws Exception
   {
      modify("sort");
   }

   /**
    * Holds every line in memory, orders them with Util.sortedArrayList and writes them back one
    * per line.
    */
   public void sort(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
      ArrayList<XString> lLines = new ArrayList<XString>();
      while (rIn.hasNext())
         lLines.add(rIn.next());
      lLines = Util.sortedArrayList(lLines);
      XStringsIterator lItOut = new XStringsIterator(lLines);
      while (lItOut.hasNext())
         rOut.println(lItOut.next());
   }

   // Remove duplicate lines from a file
   public void dedup()
      throws Exception
   {
      modify("dedup");
   }

   /**
    * Keeps the first occurrence of each line in its original place and drops later repeats.
    * Sameness is decided by XString's equals and hashCode through the HashSet. Example: a, b, a, c
    * becomes a, b, c.
    */
   public void dedup(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   HashSet<XString> lSeen = new HashSet<XString>();
      while (rIn.hasNext())
      {
      XString lLine = rIn.next();
         if (!lSeen.contains(lLine))
         {
            rOut.println(lLine);
            lSeen.add(lLine);
         }
      }
   }

   // Remove newlines
   public void removeNewlines()
      throws Exception
   {
      modify("removeNewlines");
   }

   /**
    * Every line is written with print, so the lines run together with no separator and no final
    * line break.
    */
   public void removeNewlines(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
      while (rIn.hasNext())
         rOut.print(rIn.next());
   }

   // Add prefix to each line
   public <T> void prefixLines(T rNewPrefix)
      throws Exception
   {
   XString lNewPrefix = new XString(rNewPrefix);
      modify("prefixLines",lNewPrefix);
   }

   /**
    * The prefix is rebuilt as an XString from rParams[0] and joined to the front of every line,
    * blank lines included.
    */
   public void prefixLines(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   XString lNewPrefix = new XString(rParams[0]);
      while (rIn.hasNext())
         rOut.println(lNewPrefix.concat(rIn.next()));
   }

   // Prepend text to top of file
   public <T> void prependToFile(T rNewText)
      throws Exception
   {
      insertIntoFile(rNewText,1);
   }

   // Insert text into file at given line number
   // Line zero is "append to file"
   public <T> void insertIntoFile(T rNewText, int rAtLine)
      throws Exception
   {
   XString lNewText = new XString(rNewText);
      modify("insertIntoFile",lNewText,rAtLine);
   }

   public void insertIntoFile(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   XString lNewText = new XString(rParams[0]);
   int lAtLine = (Integer)rParams[1];
   boolean lDone = false;
   int lCount = 1;
      while (rIn.hasNext())
      {
         if (lCount++ == lAtLine)
         {
            rOut.println(lNewText);
            rOut.println(rIn.next());
            lDone = true;
            break;
         }
         rOut.println(rIn.next());
      }
      // Copy the rest of the lines
      while (rIn.hasNext())
         rOut.println(rIn.next());
      // If lAtLine was zero, then append to end of file
      if (!lDone)
         rOut.println(lNewText);
   }

   // Manipulate delimited substrings of the input file
   // Delete instances of substrings delimited by the passed <open> and <close> strings
   public <T,U> void stripDelimitedSubstrings(T rOpenDelimiter, U rCloseDelimiter)
      throws Exception
   {
      // Defaults: the close delimiter's newline goes with the span, and spans nest.
      stripDelimitedSubstrings(rOpenDelimiter,rCloseDelimiter,true,true);
   }

   public <T,U> void stripDelimitedSubstrings(T rOpenDelimiter, U rCloseDelimiter, boolean rCloseDelimiterHasNewline)
      throws Exception
   {
      stripDelimitedSubstrings(rOpenDelimiter,rCloseDelimiter,rCloseDelimiterHasNewline,true);
   }

   public <T,U> void stripDelimitedSubstrings(T rOpenDelimiter, U rCloseDelimiter, boolean rCloseDelimiterHasNewline, boolean rNested)
      throws Exception
   {
      modify("stripDelimitedSubstrings",rOpenDelimiter,rCloseDelimiter,rCloseDelimiterHasNewline,rNested);
   }

   /**
    * Works on the whole file as one buffer, each line right-trimmed and ended with "\n", so a
    * delimited span may run across lines.
    */
   public void stripDelimitedSubstrings(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   XString lOpenDelimiter = new XString(rParams[0]);
   XString lCloseDelimiter = new XString(rParams[1]);
   boolean lCloseDelimiterHasNewline = (Boolean)rParams[2];
   boolean lNested = (Boolean)rParams[3];
   StringBuffer lBuf = new StringBuffer(2097152);
   int lOpenDelimiterLen = lOpenDelimiter.length();
   int lCloseAdjustment = 0;
   int lIndexOfOpen;

      while (rIn.hasNext())
         lBuf.append(rIn.next().trimRight().concat("\n").toString());
      // When the close delimiter ends in "\n" and rCloseDelimiterHasNewline is false, the deletion
      // stops one character short. That newline is kept, so text after the span stays on its own
      // line.
      if (!lCloseDelimiterHasNewline && lCloseDelimiter.endsWith("\n"))
         lCloseAdjustment = 1;
      // Each pass finds the first remaining open delimiter from the start of the buffer. It
      // deletes from there up to the index that UString.indexAfterDelimitedSpan reports, searching
      // just past the open delimiter with nesting as rNested says. The loop ends once no open
      // delimiter remains.
      while ((lIndexOfOpen = lBuf.indexOf(lOpenDelimiter.toString())) != -1)
      {
      int lIndexOfMatchingClose = UString.indexAfterDelimitedSpan(lBuf,lOpenDelimiter,lCloseDelimiter,lIndexOfOpen + lOpenDelimiterLen,lNested);
         lBuf = lBuf.delete(lIndexOfOpen,lIndexOfMatchingClose - lCloseAdjustment);
      }
      // The buffer is printed as is, keeping the "\n" after the last line.
      rOut.print(lBuf.toString());
   }

   // Indent content inside "delimiters", where delimiters are token pairs
   // found on their own, trimmed lines. The token pairs nest.
   public <T,U> void indentDelimitedBlockFromPriorText(T rOpenDelimiter, U rCloseDelimiter)
      throws Exception
   {
      modify("indentDelimitedBlockFromPriorText",rOpenDelimiter,rCloseDelimiter);
   }

   public void indentDelimitedBlockFromPriorText(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   XString lOpenDelimiter = new XString(rParams[0]);
   XString lCloseDelimiter = new XString(rParams[1]);
   // lCount is the 1-based number of the line just read. The block helper advances it past the
   // lines it consumes, so its error can name the opening line.
   int lCount = 0;
   // lCurrentIndent follows the indentation of the last non-blank line outside any block. A block
   // that starts next is indented relative to it.
   XString lCurrentIndent = new XString("");
      while (rIn.hasNext())
      {
         lCount++;
      XString lLine = rIn.next();
      XString lIndent = lLine.whitespacePrefix();
      XString lTrimmedLine = lLine.trim();
         if (lTrimmedLine.equals(lOpenDelimiter))
            lCount = indentDelimitedBlockFromPriorText(rIn,rOut,lOpenDelimiter,lCloseDelimiter,lCount,lLine,lCurrentIndent);
         else
         {
            rOut.println(lLine);
            if (!lTrimmedLine.isEmpty())
               lCurrentIndent = lIndent;
         }
      }
   }

   /**
    * Shifts a whole block, opening line included, so its open delimiter sits at least three spaces
    * deeper than rCurrentIndent, and returns the updated line count. A block already that deep is
    * not moved. Example: prior text at 2 spaces and the delimiter at column 0 give 2 + 3 - 0 = 5
    * spaces, added to the opening line and every inner line.
    */
   private int indentDelimitedBlockFromPriorText(XStringsIterator rIn,
                                                 TextWriter rOut,
                                                 XString rOpenDelimiter,
                                                 XString rCloseDelimiter,
                                                 int rCount,
                                                 XString rBlockStartLine,
                                                 XString rCurrentIndent)
      throws Exception
   {
   XString lIndent = new XString("   ");
   XString lAdjustIndent = new XString("");
   XString lLine = rBlockStartLine;
   XString lBlockStartLineIndent = lLine.whitespacePrefix();
   XString lTrimmedLine = lLine.trim();
   XString lLineIndent;
   int lCount = rCount;
      if (lBlockStartLineIndent.length() < rCurrentIndent.length() + lIndent.length())
         lAdjustIndent = XString.fill(rCurrentIndent.length() + lIndent.length() - lBlockStartLineIndent.length(),' ');
      lLine = lAdjustIndent.concat(lLine);
      lBlockStartLineIndent = lLine.whitespacePrefix();
      lTrimmedLine = lLine.trim();
      rOut.println(lLine);
   // lInnerIndent follows the last non-blank inner line after adjustment. It is the base a nested
   // block is placed from, passed in place of rCurrentIndent.
   XString lInnerIndent = lBlockStartLineIndent;
      while (rIn.hasNext())
      {
         lCount++;
         lLine = rIn.next();
         lLineIndent = lLine.whitespacePrefix();
         lTrimmedLine = lLine.trim();
         if (lTrimmedLine.equals(rCloseDelimiter))
         {
            // A close delimiter shallower than rCurrentIndent plus three gets its own adjustment
            // from its indent; otherwise it keeps the block's adjustment.
            if (lLineIndent.length() < rCurrentIndent.length() + lIndent.length())
               lAdjustIndent = XString.fill(rCurrentIndent.length() + lIndent.length() - lLineIndent.length(),' ');
            lLine = lAdjustIndent.concat(lLine);
            rOut.println(lLine);
            break;
         }
         else if (lTrimmedLine.equals(rOpenDelimiter))
            lCount = indentDelimitedBlockFromPriorText(rIn,rOut,rOpenDelimiter,rCloseDelimiter,lCount,lLine,lInnerIndent);
         else
         {
            lLine = lAdjustIndent.concat(lLine);
            lLineIndent = lLine.whitespacePrefix();
            lTrimmedLine = lLine.trim();
            rOut.println(lLine);
            if (!lTrimmedLine.isEmpty())
               lInnerIndent = lLineIndent;
         }
      }
      // Reaching the end of input without a close delimiter throws, naming the open delimiter's
      // line held in rCount.
      if (!lTrimmedLine.equals(rCloseDelimiter))
         throw new Exception("TextFile.indentDelimitedBlockFromPriorText(): " +
                             rOpenDelimiter + " delimiter on line " + rCount + " is unmatched");
      return lCount;
   }

   // Un-nest delimited blocks that share lines with other text
   // i.e.
   //   foo
   //   <DT>Flopportunity</i></b>
   //   bar
   //
   // Needs to become:
   //   foo
   //   <DT>
   //   Flopportunity</i></b>
   //   bar
   public <T,U> void unwrapBlockDelimiters(T rOpenDelimiter, U rCloseDelimiter)
      throws Exception
   {
      // Each modify call rewrites the file and reports whether any line was split. A pass moves at
      // most one delimiter per line, so passes repeat until one changes nothing.
      while ((Boolean)modify("unwrapBlockDelimiters",rOpenDelimiter,rCloseDelimiter))
         ;
   }

   /**
    * Matching is case-insensitive, and lines are right-trimmed first. Branches are tried in order:
    * trailing open, leading close, trailing close, leading open. The first that fits moves that
    * delimiter onto its own line at the original indent. A line holding only the delimiter is left
    * alone, which is what lets the passes stop. Example: "  foo<B>" becomes "  foo" and "  <B>".
    */
   public boolean unwrapBlockDelimiters(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   XString lOpenDelimiter = new XString(rParams[0]);
   XString lCloseDelimiter = new XString(rParams[1]);
   boolean lChanged = false;
      while (rIn.hasNext())
      {
      XString lLine = rIn.next().trimRight();
      XString lIndent = lLine.whitespacePrefix();
      XString lTrimmedLine = lLine.trim();
         if (lTrimmedLine.endsWithIgnoreCase(lOpenDelimiter) && !lTrimmedLine.equalsIgnoreCase(lOpenDelimiter))
         {
            rOut.println(lLine.trimRightIgnoreCase(lOpenDelimiter));
            rOut.println(lIndent.concat(lOpenDelimiter));
            lChanged = true;
         }
         else if (lTrimmedLine.startsWithIgnoreCase(lCloseDelimiter) && !lTrimmedLine.equalsIgnoreCase(lCloseDelimiter))
         {
            // trimLeftIgnoreCase removes the indent and delimiter together, and the indent is
            // added back to the remainder, so both new lines share the original indentation.
            lLine = lLine.trimLeftIgnoreCase(lIndent.concat(lCloseDelimiter));
            rOut.println(lIndent.concat(lCloseDelimiter));
            rOut.println(lIndent.concat(lLine));
            lChanged = true;
         }
         else if (lTrimmedLine.endsWithIgnoreCase(lCloseDelimiter) && !lTrimmedLine.equalsIgnoreCase(lCloseDelimiter))
         {
            rOut.println(lLine.trimRightIgnoreCase(lCloseDelimiter));
            rOut.println(lIndent.concat(lCloseDelimiter));
            lChanged = true;
         }
         else if (lTrimmedLine.startsWithIgnoreCase(lOpenDelimiter) && !lTrimmedLine.equalsIgnoreCase(lOpenDelimiter))
         {
            lLine = lLine.trimLeftIgnoreCase(lIndent.concat(lOpenDelimiter));
            rOut.println(lIndent.concat(lOpenDelimiter));
            rOut.println(lIndent.concat(lLine));
            lChanged = true;
         }
         else
            rOut.println(lLine);
      }
      return lChanged;
   }

   // Indent all content inside "delimiters", where delimiters are token pairs
   // found on their own, trimmed lines. The token pairs nest.
   public <T,U> void indentDelimitedBlockContentFromDelimiters(T rOpenDelimiter, U rCloseDelimiter)
      throws Exception
   {
      modify("indentDelimitedBlockContentFromDelimiters",rOpenDelimiter,rCloseDelimiter);
   }

   /**
    * Only a line whose trimmed text equals the open delimiter starts a block. The delimiters stay
    * where they are and only the content moves.
    */
   public void indentDelimitedBlockContentFromDelimiters(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   XString lOpenDelimiter = new XString(rParams[0]);
   XString lCloseDelimiter = new XString(rParams[1]);
   XString lLine;
      while (rIn.hasNext())
      {
         lLine = rIn.next();
         if (lLine.trim().equals(lOpenDelimiter))
            indentDelimitedBlockContentFromDelimiters(rIn,rOut,lOpenDelimiter,lCloseDelimiter,lLine);
         else
            rOut.println(lLine);
      }
   }

   /**
    * Prints the opening line as given, then shifts the content so its first non-blank line sits at
    * least three spaces deeper than the opening line. Every later content line, nested blocks
    * included, gets the same shift. Example: opening line at 4 spaces and first content at 4 give
    * 4 + 3 - 4 = 3 extra spaces, moving content to 7.
    */
   public void indentDelimitedBlockContentFromDelimiters(XStringsIterator rIn,
                                                         TextWriter rOut,
                                                         XString rOpenDelimiter,
                                                         XString rCloseDelimiter,
                                                         XString rBlockStartLine)
      throws Exception
   {
   XString lIndent = new XString("   ");
   XString lAdjustIndent = new XString("");
   XString lLine = rBlockStartLine;
   XString lBlockStartLineIndent = lLine.whitespacePrefix();
   XString lTrimmedLine = lLine.trim();
   XString lLineIndent;
      rOut.println(lLine);
   XString lContentIndent = lBlockStartLineIndent;
   boolean lFirstInnerLine = true;
      while (rIn.hasNext())
      {
      lLine = rIn.next();
      lLineIndent = lLine.whitespacePrefix();
      lTrimmedLine = lLine.trim();
         // The first non-empty line of the block sets the indentation for the whole block content
         if (lFirstInnerLine && !lTrimmedLine.isEmpty())
         {
            lFirstInnerLine = false;
            // Blank lines before the first non-blank one are printed before the shift is known, so
            // they get none.
            if (lLineIndent.length() < lContentIndent.length() + lIndent.length())
               lAdjustIndent = XString.fill(lContentIndent.length() + lIndent.length() - lLineIndent.length(),' ');
         }
         if (lTrimmedLine.equals(rCloseDelimiter))
         {
            // The close delimiter is rewritten at exactly the opening line's indent, whatever its
            // own indentation was.
            rOut.println(lContentIndent.concat(rCloseDelimiter));
            break;
         }
         else if (lTrimmedLine.equals(rOpenDelimiter))
            indentDelimitedBlockContentFromDelimiters(rIn,rOut,
                                                      rOpenDelimiter,rCloseDelimiter,
                                                      lAdjustIndent.concat(lLine));
         else
            rOut.println(lAdjustIndent.concat(lLine));
      }
      // Input that ends inside a block throws. Unlike the prior-text variant, this message carries
      // no line number.
      if (!lTrimmedLine.equals(rCloseDelimiter))
         throw new Exception("TextFile.indentDelimitedBlockContentFromDelimiters(): " +
                             rOpenDelimiter + " delimiter is unmatched");
   }

   // Ensures that there are exactly <numEmptyLinesAtEOF> empty lines at the end of file
   public void setEmptyLinesAtEof(long rNumEmptyLinesAtEOF)
      throws Exception
   {
      modify("setEmptyLinesAtEof",rNumEmptyLinesAtEOF);
   }

   /**
    * A line is blank when it is empty after trim. Blank lines are held back as a count and written
    * as empty lines only when a later non-blank line arrives. Whitespace-only lines therefore come
    * out empty, and the trailing run is dropped and replaced by exactly the requested number.
    * Example: a, blank, b, three blanks with 1 requested gives a, empty, b, empty.
    */
   public void setEmptyLinesAtEof(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   long lNumEmptyLinesAtEOF = (Long)rParams[0];
   long lEmptyLineCount = 0;
   XString lS;
      while (rIn.hasNext())
      {
         lS = rIn.next();
         if (lS.trim().isEmpty())
            lEmptyLineCount++;
         else
         {
            while (lEmptyLineCount > 0)
            {
               lEmptyLineCount--;
               rOut.println();
            }
            rOut.println(lS);
         }
      }
      // A zero or negative request adds no lines.
      while (lNumEmptyLinesAtEOF-- > 0)
         rOut.println();
   }

   public void setMaxConsecutiveEmptyLines(long rNumEmptyLinesAtEOF)
      throws Exception
   {
      modify("setMaxConsecutiveEmptyLines",rNumEmptyLinesAtEOF);
   }

   /**
    * Runs of blank lines are capped at the maximum, counted as in setEmptyLinesAtEof, and the
    * final run is capped but kept. With maximum 1, three blank lines between two text lines become
    * one; with 0, all blank lines go.
    */
   public void setMaxConsecutiveEmptyLines(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   long lMaxConsecutiveEmptyLines = (Long)rParams[0];
   long lEmptyLineCount = 0;
   XString lS;
      while (rIn.hasNext())
      {
         lS = rIn.next();
         if (lS.trim().isEmpty())
            lEmptyLineCount = UMath.min(lMaxConsecutiveEmptyLines,lEmptyLineCount + 1);
         else
         {
            while (lEmptyLineCount > 0)
            {
               lEmptyLineCount--;
               rOut.println();
            }
            rOut.println(lS);
         }
      }
      while (lEmptyLineCount-- > 0)
         rOut.println();
   }

   // Columnize
   public void columnize(int rNumColumns)
      throws Exception
   {
      // Columns are separated by one space unless a separator is given.
      columnize(rNumColumns," ");
   }

   public <T> void columnize(int rNumColumns, T rSeparator)
      throws Exception
   {
      modify("columnize",rNumColumns,XString.toXString(rSeparator));
   }

   /**
    * Reads all lines into memory and lays them out column-major: the first lines fill column 0 top
    * to bottom, then column 1, and so on. rNumColumns must not be zero, since the column height
    * comes from integer division by it.
    */
   public void columnize(XStringsIterator rIn, TextWriter rOut, Object... rParams)
      throws Exception
   {
   int lNumColumns = (Integer)rParams[0];
   XString lSeparator = new XString(rParams[1]);
   ArrayList<XString> lInput = new ArrayList<XString>();
      while (rIn.hasNext())
         lInput.add(rIn.next());
   int lColumnHeight = lInput.size() / lNumColumns;
   int lExtra = lInput.size() % lNumColumns;
   ArrayList<ArrayList<XString>> lColumns = new ArrayList<ArrayList<XString>>();
   XStringsIterator lIt = new XStringsIterator(lInput);
      for (int lColumn = 0; lColumn < lNumColumns; lColumn++)
      {
      int lHt;
         if (!lIt.hasNext())
            break;
      ArrayList<XString> lList = new ArrayList<XString>();
         lColumns.add(lList);
         // The first (size % columns) columns take one extra line. Example: 10 lines in 3 columns
         // give height 3 and extra 1, so columns of 4, 3 and 3. With 2 lines in 3 columns, only
         // two columns of one line each are made.
         lHt = lColumnHeight + (--lExtra >= 0 ? 1 : 0);
         for (int lIndexCompoundArray = 0; lIndexCompoundArray < lHt; lIndexCompoundArray++)
         {
            if (!lIt.hasNext())
                break;
            lList.add(lIt.next());
         }
      }
      lIt = null;
      // Each column is padded to its own widest entry so the next column lines up; the last column
      // is padded too, so rows may end in spaces.
      for (int lColumn = 0; lColumn < lColumns.size(); lColumn++)
      {
      ArrayList<XString> lList = lColumns.get(lColumn);
      int lMaxLen = 0;
         for (XString lS : lList)
            lMaxLen = UMath.max(lMaxLen,lS.length());
         for (int lIndexCompoundArray = 0; lIndexCompoundArray < lList.size(); lIndexCompoundArray++)
            lList.set(lIndexCompoundArray,lList.get(lIndexCompoundArray).alignLeft(lMaxLen,' '));
      }
      // Rows follow column 0, which is never shorter than the others. Shorter columns print
      // nothing in the last row, and the separator goes only before columns after the first.
      for (int lIndexRows = 0; !lColumns.isEmpty() && lIndexRows < lColumns.get(0).size(); lIndexRows++)
      {
         for (int lColumn = 0; lColumn < lColumns.size(); lColumn++)
         {
         ArrayList<XString> lList = lColumns.get(lColumn);
            if (lIndexRows < lList.size())
            {
            XString lS = lList.get(lIndexRows);
               if (lColumn > 0)
                  rOut.print(lSeparator);
               rOut.print(lS);
            }
         }
         rOut.println();
      }
   }

   // Console output
   @Override
   public TextFile setOut(ConsoleStream rOut)
   {
      // cOut is static, so this redirects console output for every TextFile, not just this one.
      // Returning this allows chaining.
      cOut = rOut;
      return this;
   }

   // Tester
   @Override
   public TextFile test()
      throws Exception
   {
      // Prints a greeting, then runs the HTML indentation passes, which rewrite this file in
      // place.
      cOut.titledPrintf("\"HELLO WORLD!\"","%s  %s  %s","I'm an object of the",CLASS_NAME,"class, and I approved this message.");
      testFixHtmlElementIndentation();
      return this;
   }

   /**
    * For each tag pair, unwrapping comes first because both indent passes only recognise
    * delimiters standing alone on a trimmed line. The prior-text pass then places each block, and
    * the content pass indents what lies inside; the DD pair skips the prior-text pass. The indent
    * passes compare with equals, so tag case must match exactly.
    */
   public void testFixHtmlElementIndentation()
      throws Exception
   {
      unwrapBlockDelimiters("<BLOCKQUOTE>","</BLOCKQUOTE>");
      indentDelimitedBlockFromPriorText("<BLOCKQUOTE>","</BLOCKQUOTE>");
      indentDelimitedBlockContentFromDelimiters("<BLOCKQUOTE>","</BLOCKQUOTE>");
      unwrapBlockDelimiters("<PRE>","</PRE>");
      indentDelimitedBlockFromPriorText("<PRE>","</PRE>");
      indentDelimitedBlockContentFromDelimiters("<PRE>","</PRE>");
      unwrapBlockDelimiters("<PRE id=\"unindent\">","</PRE>");
      indentDelimitedBlockFromPriorText("<PRE id=\"unindent\">","</PRE>");
      indentDelimitedBlockContentFromDelimiters("<PRE id=\"unindent\">","</PRE>");
      unwrapBlockDelimiters("<DL>","</DL>");
      indentDelimitedBlockFromPriorText("<DL>","</DL>");
      indentDelimitedBlockContentFromDelimiters("<DL>","</DL>");
      unwrapBlockDelimiters("<DT>","</DT>");
      indentDelimitedBlockFromPriorText("<DT>","</DT>");
      indentDelimitedBlockContentFromDelimiters("<DT>","</DT>");
      unwrapBlockDelimiters("<DD>","</DD>");
      indentDelimitedBlockContentFromDelimiters("<DD>","</DD>");
      unwrapBlockDelimiters("<B>","</B>");
      indentDelimitedBlockFromPriorText("<B>","</B>");
      indentDelimitedBlockContentFromDelimiters("<B>","</B>");
      unwrapBlockDelimiters("<A href=\"mailto:author@mail.example\">","</A>");
      indentDelimitedBlockFromPriorText("<A href=\"mailto:author@mail.example\">","</A>");
      indentDelimitedBlockContentFromDelimiters("<A href=\"mailto:author@mail.example\">","</A>");
      // The anchor tag is built from this file's name plus ".html", so this last group only
      // handles links with exactly that href.
      String lOpen = "<A href=\"" + getName() + ".html\">";
      unwrapBlockDelimiters(lOpen,"</A>");
      indentDelimitedBlockFromPriorText(lOpen,"</A>");
      indentDelimitedBlockContentFromDelimiters(lOpen,"</A>");
   }

//-------------------------------------------------------------------------
// Static Constants

   private static final XString CLASS_NAME = new XString(TextFile.class.getName());
   private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

//-------------------------------------------------------------------------
// Class Methods

   public static void main(String[] rArgs)
      throws Exception
   {
      // Expects a file path as the first argument, and the test run rewrites that file. With no
      // argument, rArgs[0] throws ArrayIndexOutOfBoundsException.
      cOut.banner(CLASS_NAME);
      new TextFile(rArgs[0]).test();
   }

//-------------------------------------------------------------------------
// Static Fields

   private static int sTabSize = 3;
   /**
    * Defaults for tabularize: lines split on a single space and columns joined by two spaces.
    */
   private static XString sDelimiters = new XString(" ");
   private static XString sSeparator = new XString("  ");
   /**
    * Shared by all instances and replaced through setOut.
    */
   private static ConsoleStream cOut = ConsoleStream.getSingleton();
}
