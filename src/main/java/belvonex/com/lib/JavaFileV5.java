/*
 * Rewrites a source file in place in three passes. The first pass is the base class's
 * detabAndTrim. The second copies the first Description and Usage text blocks over every later
 * copy of those blocks. The third tags each specially framed header comment with a numbered
 * bookmark and adds a link line beneath it. Each pass of this class writes to a temporary file and
 * moves it onto the original, which it replaces, so the next pass reads the
 * previous one's output. The marker ":METHOD:<n>:BOOKMARK:" and the link target "<name>.html#<n>"
 * are the pair that JavaHtmlFile's fixUp later turns into an anchor and its link.
 */
package belvonex.com.lib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;

public class JavaFileV5 extends JavaFileBase {

    /**
     * Class name shown in the banner and in the test message.
     */
    private static final XString           CLASS_NAME   = new XString(JavaFileV5.class.getName());
    private static final int               DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
    /**
     * Shared by every instance; setOut replaces it for all of them.
     */
    private static       ConsoleStream     cOut          = ConsoleStream.getSingleton();

    //****************************************************************************************************
    static  {
        initializeClassConstantsAndVariables();
    }

    //****************************************************************************************************
    private boolean initializeInstanceConstantsAndVariables() throws Exception {
        return true;
    }

    //****************************************************************************************************
    private void bookmarkMethods() throws Exception {
        // Passes the file's bare name for the link text and its canonical path as input. Output
        // goes to a new temporary file, which always differs from the input, so the static
        // overload's same-file check passes.
        File    lFileIn  = new File(getCanonicalPath());
        File    lFileOut = File.createTempFile("bookmarkMethods-", ".tmp");

        bookmarkMethods(lFileIn.getName()
                       ,lFileIn.getCanonicalPath()
                       ,lFileOut.getCanonicalPath()
                       );
        // The temporary file is then moved onto the original's path, which it replaces; the move
        // copies it where a rename cannot reach, as from a temporary directory on another drive.
        Files.move(lFileOut.toPath(), lFileIn.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    //****************************************************************************************************
    private void replicateDescriptionAndUsageText() throws Exception {
        // Same temporary-file round trip as bookmarkMethods, but without the name argument.
        File    lFileIn  = new File(getCanonicalPath());
        File    lFileOut = File.createTempFile("replicateDescriptionAndUsageText-", ".tmp");

        replicateDescriptionAndUsageText(lFileIn.getCanonicalPath(), lFileOut.getCanonicalPath());
        Files.move(lFileOut.toPath(), lFileIn.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    //****************************************************************************************************
    private static void initializeClassConstantsAndVariables() {

    }

    //****************************************************************************************************
    private static <Base, In, Out> void bookmarkMethods( Base pName
                                                       , In   pFileIn
                                                       , Out  pFileOut
                                                       ) throws Exception {
        // Arguments may be any objects whose XString form is a path. The same-file check compares
        // the objects with equals before they are converted.
        if (pFileIn  == null) { throw new Exception("pFileIn is null"  ); }
        if (pFileOut == null) { throw new Exception("pFileOut is null" ); }
        if (pFileIn.equals(pFileOut)) { throw new Exception("pFileIn and pFileOut are the same file"); }

        XString               lFileIn  = new XString(pFileIn);
        XString               lFileOut = new XString(pFileOut);
        XStringsIterator      lIter    = new XStringsIterator(lFileIn);
        TextWriter            lOut     = new TextWriter(lFileOut);
        int                   lRecords = 0;
        XString               lRefNum  = null;                 //Java source code method bookmark reference number
        // lLine0 is the line being written, lLine1..lLine4 look ahead, lLine5 is the line written before it
        XString               lLine5   = null, lLine4   = null
                             ,lLine3   = null, lLine2   = null
                             ,lLine1   = null, lLine0   = null;
        // True from a recognized header until its link line has been written. lIndent is that
        // header's leading whitespace, reused for the marker and the link.
        boolean               lMthd    = false;
        XString               lIndent  = null;

        // Each pass handles lLine0 and then shifts the window by one line. lLine0 therefore stays
        // null for the first five passes while the look-ahead fills, and the last five lines are
        // written after the loop.
        for (;lIter.hasNext();) {
            if (lMthd &&
                lLine0 != null &&
                (lLine0.trim().startsWith("<P><B>Implementation:") ||
                 lLine0.trim().startsWith("*//*") ||
                 lLine0.trim().startsWith("@return") ||
                 lLine0.trim().startsWith("@exception") ||
                 lLine0.trim().startsWith("@param")
                )) {
                // A blank line is added before the link only when the previously written line is
                // not blank. One is added after it only when the line that follows is not blank.
                if (!lLine5.trim().equals("")) {
                    lOut.println();
                }
                lOut.println(lIndent + "<P><B>Implementation: </B>" +
                             "<A HREF=\"" + UString.toString(pName) + ".html#" + lRefNum + "\">" +
                             "View source" +
                             "</A>"
                            );
                if (!lLine1.trim().equals("")) {
                    lOut.println();
                }
                lMthd     = false;
            }
            if (lLine0 != null &&
                lLine0.trim().startsWith("/*") &&
                lLine1 != null &&
                lLine1.trim().startsWith("==") &&
                lLine2 != null &&
                lLine2.trim().startsWith("[][][]") &&
                lLine3 != null &&
                lLine3.trim().endsWith("*//**")
               ) {
                lIndent = lLine0.whitespacePrefix();
                // The reference number is the running header count, zero-padded to three digits.
                // For example, 7 gives "007", 42 gives "042" and 123 stays "123"; counts from 1000
                // on keep all their digits.
                lRefNum = new XString((lRecords < 100 ? "0" : "") +
                                      (lRecords < 10 ?  "0" : "") +
                                      lRecords);
                lMthd   = true;
                lLine0  = new XString(lIndent + "/*:                                    :METHOD:" +
                                      lRefNum + ":BOOKMARK:");
                lRecords++;
            }
            // An existing Implementation line is never copied. Because such a line is itself one
            // of the triggers above, a re-run writes the fresh link where the old one stood.
            if (lLine0 != null &&
                !lLine0.trim().startsWith("<P><B>Implementation:")) {
                lOut.println(lLine0);
            }
            lLine5 = lLine0;
            lLine0 = lLine1;
            lLine1 = lLine2;
            lLine2 = lLine3;
            lLine3 = lLine4;
            lLine4 = lIter.next();
        }
        // Writes out the lines still in the window. They get no header or trigger checks; only
        // Implementation lines are dropped.
        if (lLine0 != null &&
            !lLine0.trim().startsWith("<P><B>Implementation:")) {
            lOut.println(lLine0);
        }
        if (lLine1 != null &&
            !lLine1.trim().startsWith("<P><B>Implementation:")) {
            lOut.println(lLine1);
        }
        if (lLine2 != null &&
            !lLine2.trim().startsWith("<P><B>Implementation:")) {
            lOut.println(lLine2);
        }
        if (lLine3 != null &&
            !lLine3.trim().startsWith("<P><B>Implementation:")) {
            lOut.println(lLine3);
        }
        if (lLine4 != null &&
            !lLine4.trim().startsWith("<P><B>Implementation:")) {
            lOut.println(lLine4);
        }
        lOut.flush();
        lOut.close();
    }

    //****************************************************************************************************
    private static <In, Out> void replicateDescriptionAndUsageText( In pFileIn
                                                                  , Out pFileOut
                                                                  ) throws Exception {
        if (pFileIn  == null) { throw new Exception("pFileIn is null"  ); }
        if (pFileOut == null) { throw new Exception("pFileOut is null" ); }
        if (pFileIn.equals(pFileOut)) { throw new Exception("pFileIn and pFileOut are the same file"); }

        XString               lFileIn  = new XString(pFileIn);
        XString               lFileOut = new XString(pFileOut);
        XStringsIterator      lIter    = new XStringsIterator(lFileIn);
        TextWriter            lOut     = new TextWriter(lFileOut);
        XString               lLine    = null;
        boolean               lInHtmPreDeclaration = false;
        boolean               lPastHtmPreDeclaration = false;
        boolean               lInHtmPreUsage       = false;
        boolean               lPastHtmPreUsage     = false;
        // Raw lists of XString lines holding the inner lines of the first Description and Usage
        // blocks, without their opening and closing lines.
        ArrayList<XString>    lUsage   = new ArrayList<>();
        ArrayList<XString>    lDescr   = new ArrayList<>();
        XString               lPadding;

        // collect the first description and usage blocks
        for (;lIter.hasNext();) {
            // First pass, copying every line unchanged. Each block has two flags: one for being
            // inside the first Description<PRE> or Usage<PRE> block, one for that block having
            // closed. Blocks may come in either order; a later block of a kind already closed is
            // copied here as ordinary text.
            lLine = lIter.next();
            lPadding = lLine.trim();
            if (!lPastHtmPreDeclaration &&
                lPadding.startsWith("Description<PRE>")) {
                    lOut.println(lLine);
                    lInHtmPreDeclaration = true;
            } else if (lInHtmPreDeclaration) {
                lOut.println(lLine);
                if (lPadding.startsWith("</PRE>")) {
                    lInHtmPreDeclaration = false;
                    lPastHtmPreDeclaration = true;
                } else {
                    lDescr.add(lLine);
                }
            } else if (!lPastHtmPreUsage &&
                       lPadding.startsWith("Usage<PRE>")) {
                    lOut.println(lLine);
                    lInHtmPreUsage = true;
            } else if (lInHtmPreUsage) {
                lOut.println(lLine);
                if (lPadding.startsWith("</PRE>")) {
                    lInHtmPreUsage = false;
                    lPastHtmPreUsage = true;
                } else {
                    lUsage.add(lLine);
                }
            } else {
                    lOut.println(lLine);
            }
            // Stops once both blocks have closed, leaving the iterator on the next line for the
            // second pass. If either block never appears, this pass copies the whole file and the
            // second pass does nothing.
            if (lPastHtmPreDeclaration &&
                lPastHtmPreUsage) {
                break; //premature loop exit
            }
        }

        // Flags for blocks written as Java string literals, opened by a line whose trimmed text
        // starts with "// <Description>" or "// <Usage>".
        boolean               lInJavCmlDeclaration   = false;
        boolean               lInJavCmlUsage         = false;

        // replace every later copy of the blocks with the collected text
        for (;lIter.hasNext();) {
            // Second pass: every later block keeps its opening and closing lines, and all lines
            // between them are dropped in favour of the collected text. When a closing line is
            // missing, every line after the opening one is dropped.
            lLine = lIter.next();
            lPadding = lLine.trim();
            if (lPadding.startsWith("Description<PRE>")) {
                lInHtmPreDeclaration = true;
                lOut.println(lLine);
                for (Iterator<XString> it = lDescr.iterator(); it.hasNext();) {
                    lOut.println(it.next());
                }
            } else if (lInHtmPreDeclaration) {
                if (lPadding.startsWith("</PRE>")) {
                    lInHtmPreDeclaration = false;
                    lOut.println(lLine);
                }
            } else if (lPadding.startsWith("Usage<PRE>")) {
                lInHtmPreUsage = true;
                lOut.println(lLine);
                for (Iterator<XString> it = lUsage.iterator(); it.hasNext();) {
                    lOut.println(it.next());
                }
            } else if (lInHtmPreUsage) {
                if (lPadding.startsWith("</PRE>")) {
                    lInHtmPreUsage = false;
                    lOut.println(lLine);
                }
            } else if (lPadding.startsWith("// <Description>")) {
                lInJavCmlDeclaration = true;
                lOut.println(lLine);
                // Each collected line becomes one literal line: six spaces and a quote, then the
                // text after trimLeft("   ") run through alignLeft(117, ' '), then a \n escape, a
                // closing quote and a plus sign.
                for (Iterator<XString> it = lDescr.iterator(); it.hasNext();) {
                    lOut.println("      \"" + it.next()
                                                  .trimLeft("   ")
                                                  .alignLeft(117, ' ')
                                                  .concat("\\n\" +"));
                }
            } else if (lInJavCmlDeclaration) {
                // The literal block closes at a line whose trimmed text begins with two quotes
                // followed by "// </Description>".
                if (lPadding.startsWith("\"\"// </Description>")) {
                    lInJavCmlDeclaration = false;
                    lOut.println(lLine);
                }
            } else if (lPadding.startsWith("// <Usage>")) {
                lInJavCmlUsage = true;
                lOut.println(lLine);
                for (Iterator<XString> it = lUsage.iterator(); it.hasNext();) {
                    lOut.println("      \"" + it.next()
                                                  .trimLeft("   ")
                                                  .alignLeft(117, ' ')
                                                  .concat("\\n\" +"));
                }
            } else if (lInJavCmlUsage) {
                if (lPadding.startsWith("\"\"// </Usage>")) {
                    lInJavCmlUsage = false;
                    lOut.println(lLine);
                }
            } else {
                lOut.println(lLine);
            }
        }

        lOut.flush();
        lOut.close();
    }

    //****************************************************************************************************
    public <Name> JavaFileV5(Name pName) throws Exception {
        super(pName);
        initializeInstanceConstantsAndVariables();
    }

    //****************************************************************************************************
    public void preprocess() throws Exception {
        // Directories are skipped. The three rewrites run in this order, each reading the file as
        // the previous one left it.
        if (isDirectory()) {
            return;
        }
        detabAndTrim();
        replicateDescriptionAndUsageText();
        bookmarkMethods();
    }

    //****************************************************************************************************
    public JavaFileV5 setOut(ConsoleStream pConsoleStream) {
        // Replaces the static stream, so the change applies to every instance and to main.
        cOut = pConsoleStream;
        return this;
    }

    //****************************************************************************************************
    public JavaFileV5 test() throws Exception {
        // Prints a titled greeting naming the class through the current console stream.
        cOut.titledPrintf("\"HELLO WORLD!\"",
                         "%s  %s  %s",
                         "I'm an object of the",
                         CLASS_NAME,
                         "class, and I approved this message."
                        );
        return this;
    }

//****************************************************************************************************
//****************************************************************************************************
public static void main(String[] pArgs) throws Exception {
    // Requires at least one argument: the path of the file to preprocess in place.
    cOut.banner(CLASS_NAME);
    JavaFileV5 lFile = new JavaFileV5(pArgs[0]);
    lFile.test();
    lFile.preprocess();
}

//****************************************************************************************************
}
