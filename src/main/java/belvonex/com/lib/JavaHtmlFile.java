/*
 * Produces a colorized HTML view of a source file by running the external java2html command and
 * then rewriting its output in place. After the base class's detabAndTrim, fixUp swaps old font
 * colors for new ones, adds page styling and turns the bookmark markers from JavaFileV5 into named
 * anchors. extendColorization then streams the file line by line. Text alternates between
 * notInComment, which colors method names, brackets and operators in code, and inComment, which
 * copies text inside the comment font unchanged. readAnotherLine keeps one line of look-ahead in
 * two static fields shared by all instances, which colorizeMethodNames reads.
 */
package belvonex.com.lib;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class JavaHtmlFile extends TextFile {

    //****************************************************************************************************
    public       JavaHtmlFile(XFile      pName)                             throws Exception  { super(pName.getCanonicalPath()); }

    public       JavaHtmlFile(TextFile   pName)                             throws Exception  { super(pName.getCanonicalPath()); }

    public       JavaHtmlFile(JavaHtmlFile
                                         pName)                             throws Exception  { super(pName.getCanonicalPath()); }

    public       JavaHtmlFile(URI        pName)                                               { super(pName);        }

    public       JavaHtmlFile(File       pName)                             throws Exception  { super(pName.getCanonicalPath()); }

    public <Dir> JavaHtmlFile(File       pDir, Dir pName)                                     { super(pDir, pName);  }

    public <Nm>  JavaHtmlFile(Nm         pName)                                               { super(pName);        }

    public <Dir2, Nm2> JavaHtmlFile(Dir2 pDir, Nm2 pName)                                     { super(pDir, pName);  }

    //****************************************************************************************************
    public       JavaHtmlFile  create()                                                     throws Exception  {
        // Directories are returned unchanged. The command reads from the extensionless canonical
        // path and writes to this file's path. A nonzero exit code is only logged, and
        // post-processing still runs on whatever file is present.
        if (isDirectory()) {
            return this;
        }
        XString               lUri     = new XString(getCanonicalPath());
        XString               lSubs    = new XString(getExtensionlessCanonicalPath());
        XString               lCmd     = new XString("java2html -i " + lSubs +
                                                      " -o " + lUri +
                                                      " -d");
        int                   lExitCode= Util.runExternalProgram(lCmd);
        boolean               lDone    = lExitCode == 0;
        if (lDone == false) {
            cOut.println(4, "HTML generation failed for: " + lSubs);
        }
        modifyJava2HtmlOutput();
        return this;
    }

    //****************************************************************************************************
    public JavaHtmlFile modifyJava2HtmlOutput() throws Exception {
        if (isDirectory()) {
            return this;
        }
        // Order matters: fixUp turns the old green tag into GREEN, which is CMMT_TAG.
        // extendColorization finds comments by that new tag.
        detabAndTrim();
        fixUp();
        extendColorization();
        return this;
    }

    //****************************************************************************************************
    public JavaHtmlFile setOut(ConsoleStream    pConsoleStream) {
        // Replaces the static stream, so the change applies to every instance and to main.
        cOut = pConsoleStream;
        return this;
    }

    //****************************************************************************************************
    public JavaHtmlFile test() throws Exception {
        cOut.titledPrintf("\"HELLO WORLD!\"",
                         "%s  %s  %s",
                         "I'm an object of the",
                         CLASS_NAME,
                         "class, and I approved this message."
                        );
        return this;
    }

    //****************************************************************************************************
    private static final XString            CLASS_NAME= new XString(JavaHtmlFile.class.getName());
    private static final int                DFLT_LINE_LEN
                                                      = ConsoleMessage.defaultLineLength();
    /**
     * Characters that open and close string and character literals. A backslash directly before
     * either one stops it from counting as a delimiter.
     */
    private static final char               CHARQUOTE = '\'';
    private static final char               QUOTE     = '"';
    private static final char               ESCAPE    = '\\';
    /**
     * Marks where colorizing starts: extendColorization copies everything before the first line
     * containing it verbatim.
     */
    private static final XString            TELETYPE  = new NCString("<TT>");
    private static final XString            TELETYPE_END
                                                      = new NCString("</TT>");
    /**
     * Old font tags that fixUp replaces with GREEN, RED and BLUE.
     */
    private static final XString            OLD_GREEN = new NCString("<font color=#009900>");
    private static final XString            OLD_RED   = new NCString("<font color=#990000>");
    private static final XString            OLD_BLUE  = new NCString("<font color=#0000FF>");
    private static final XString            GREEN     = new NCString("<font color=#92B8A0>");
    private static final XString            RED       = new NCString("<font color=#6A000E>");
    private static final XString            BLUE      = new NCString("<font color=#005080>");
    private static final XString            BRIGHT_RED= new NCString("<font color=#AA0015>");
    private static final XString            BLUE_GREEN= new NCString("<font color=#006054>");
    private static final XString            END_TAG   = new NCString("</font>");
    /**
     * Lengths used to slice text just past an opening comment tag or a closing font tag.
     */
    private static final int                END_TAG_LEN
                                                      = END_TAG.length();
    /**
     * A comment is any text from this GREEN tag up to the next </font>.
     */
    private static final XString            CMMT_TAG  = GREEN;
    private static final XString            OPER_TAG  = BRIGHT_RED;
    private static final XString            BRCS_TAG  = RED;
    private static final int                TAG_LEN   = CMMT_TAG.length();
    private static final XString            OPERATORS = new XString("=!~?:&|+-*/^%");          //operators excluding <>{}[]().,;"'
    /**
     * Brackets and braces, each of which colorizeChunk wraps in RED.
     */
    private static final XString            SEPARATORS= new XString("{}[]");
    private static       ConsoleStream      cOut      = ConsoleStream.getSingleton();

    //****************************************************************************************************
    private <Text> XString hiddenString(Text pText) {
        // Completes ":METH" to ":METHOD:" and ":BOOK" to ":BOOKMARK:" at run time, so neither full
        // marker is written out in this class. Any other text comes back as an NCString without
        // additions.
        XString  lText      = NCString.toNCString(pText);
        if (lText.startsWith(":METH")) {
            lText = lText.concat("OD:");
        } else if (lText.startsWith(":BOOK")) {
            lText = lText.concat("MARK:");
        }
        return lText;
    }

    //****************************************************************************************************
    private void fixUp() throws Exception {
        // Each pair is a text to find and its replacement. The last two pairs turn a marker such
        // as ":METHOD:007:BOOKMARK:" into <A NAME="007"></A>, the anchor that JavaFileV5's "#007"
        // link targets. The <PRE> and </title> pairs make code bold and set an 8pt font for
        // preformatted text.
        replace(new XString[][] { {OLD_GREEN, GREEN}
                                 ,{OLD_RED,   RED}
                                 ,{OLD_BLUE,  BLUE}
                                 ,{new NCString("<body"),
                                   new NCString("<body background=\"background.gif\"")}
                                 ,{new NCString("<PRE>"),
                                   new NCString("<PRE><B>")}
                                 ,{new NCString("</title>"),
                                   new NCString("</title>" +
                                                "<style type=\"text/css\"><!--pre {font-size:8pt}-->" +
                                                "</style>"
                                               )
                                  }
                                 ,{hiddenString(":METH"),
                                   new NCString("<A NAME=\"")}
                                 ,{hiddenString(":BOOK"),
                                   new NCString("\"></A>")}
                                 }
              );
    }

    //****************************************************************************************************
    private void extendColorization() throws Exception {
        // Writes to a temporary file, then moves it onto the original's path, which it replaces;
        // the move copies it where a rename cannot reach, as from a temporary directory on
        // another drive.
        File    lFileIn  = new XFile(getCanonicalPath());
        File    lFileOut = new XFile(File.createTempFile("Preprocess-", ".tmp"));

        extendColorization(lFileIn.getCanonicalPath(), lFileOut.getCanonicalPath());
        Files.move(lFileOut.toPath(), lFileIn.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    //****************************************************************************************************
    private <In, Out> void extendColorization( In pFileIn
                                             , Out pFileOut
                                             ) throws Exception {
        if (pFileIn  == null) { throw new Exception("pFileIn is null"  ); }
        if (pFileOut == null) { throw new Exception("pFileOut is null" ); }
        if (pFileIn.equals(pFileOut)) { throw new Exception("pFileIn and pFileOut are the same file"); }
    
        XString               lFileIn  = new XString(pFileIn);
        XString               lFileOut = new XString(pFileOut);
        TextReaderIterator    lIn      = new TextReaderIterator(lFileIn);
        TextWriter            lOut     = new TextWriter(lFileOut);
        XString               lLine    = null;
        // Copies lines verbatim up to the first one containing <TT>, then passes that line to
        // notInComment as its starting line. Input with no <TT> line is copied whole, and empty
        // input produces an empty output.
        if (lIn.hasNext()) {
            lLine = readAnotherLine(lIn);
            while (!lLine.containsIgnoreCase(TELETYPE) && lIn.hasNext()) {
                lOut.println(lLine);
                lLine = readAnotherLine(lIn);
            }
            if (lLine.containsIgnoreCase(TELETYPE)) {
                notInComment(lIn, lOut, lLine);
            } else {
                lOut.println(lLine);
            }
            // Copies any lines that notInComment left unread.
            for (;;) {
                if (lIn.hasNext()) {
                    lOut.println(readAnotherLine(lIn));
                } else {
                    break;
                }
            }
        }
        lOut.flush();
        lOut.close();
    }

    //****************************************************************************************************
    private static XString       cPeek     = XString.EMPTY;
    private static char          cPeekChar = '\0';

    /**
     * Returns the next line, or null when none is left, and refreshes the look-ahead. When the
     * next line is blank or absent, cPeek becomes empty but cPeekChar keeps its earlier value; the
     * comment-splitting code resets it to '\0' itself.
     */
    private XString readAnotherLine(TextReaderIterator  pIn) throws Exception {
        XString  lLine = null;
        if (pIn.hasNext()) {
            lLine  = pIn.next();
        }
        if (pIn.hasNext()) {
            cPeek = pIn.peek().trim();
            if (cPeek.length() > 0) {
                cPeekChar = cPeek.charAt(0);
            } else {
                cPeek = XString.EMPTY;
            }
        } else {
            cPeek = XString.EMPTY;
        }
        return lLine;
    }

    /**
     * Handles text outside comments. A line with no comment tag is colorized whole. Otherwise the
     * text before the tag is colorized, the tag is copied, and the rest goes to inComment, which
     * returns the text after the comment's end tag for another round here, or null at end of
     * input. Example: "x = 1; " before a comment prints x, a BRIGHT_RED "=", then "1;".
     */
    private void notInComment( TextReaderIterator                        pIn
                             , TextWriter                                pOut
                             , XString                                   pLine
                             ) throws Exception {
        XString               lLine    = pLine;
        int                   lTag;
        XString               lLeft;
        XString               lRght;

        looping:
        for (;;) {
            lTag = lLine.indexOf(CMMT_TAG);
            if (lTag == -1) {
                // Method names are marked first. colorizeChunk then copies each inserted <font
                // ...> tag whole in its '<' branch, so the '=' and '#' inside the tag are not
                // colored again.
                pOut.println(colorizeChunk(colorizeMethodNames(lLine)));
                if (!pIn.hasNext()) {
                    break looping;
                }
                lLine = readAnotherLine(pIn);
            } else {
                lLeft = lLine.substring(0, lTag);
                lRght = lLine.substring(lTag + TAG_LEN);
                // The look-ahead describes the next line, not code that ends at a comment, so it
                // is cleared before the left part is scanned for a trailing method name.
                cPeekChar = '\0';
                pOut.print(colorizeChunk(colorizeMethodNames(lLeft)));
                pOut.print(CMMT_TAG);
                if (lRght.length() > 0) {
                    lLine = inComment(pIn, pOut, lRght);
                    if (lLine == null) {
                        break looping;
                    }
                } else if (!pIn.hasNext()) {
                    break looping;
                } else {
                    // The tag ended the line, so the line break is written here and the comment
                    // continues on the next line.
                    pOut.println();
                    lLine = inComment(pIn, pOut, readAnotherLine(pIn));
                    if (lLine == null) {
                        break looping;
                    }
                }
            }
        }

    }

    /**
     * Copies comment text unchanged until a line containing </font>; the first such tag closes the
     * comment. Returns the text after that tag, or the next line when the tag ends its line, or
     * null when input runs out, which tells notInComment to stop.
     */
    private XString inComment( TextReaderIterator                        pIn
                             , TextWriter                                pOut
                             , XString                                   pLine
                             ) throws Exception {
        XString               lLine    = pLine;
        int                   lTag     = 0;
        XString               lLeft    = null;
        XString               lRght    = null;

        looping:
        for (;;) {
            lTag = lLine.indexOf(END_TAG);
            if (lTag == -1) {
                pOut.println(lLine);
            } else {
                break looping;
            }
            if (pIn.hasNext()) {
                lLine = readAnotherLine(pIn);
            } else {
                return null;
            }
        }

        lLeft = lLine.substring(0, lTag);
        lRght = lLine.substring(lTag + END_TAG_LEN,
                                lLine.length()
                               );
        pOut.print(lLeft);
        pOut.print(END_TAG);
        if (lRght.length() > 0) {
            // The remainder is mid-line, so the next line's look-ahead must not apply to it.
            cPeekChar = '\0';
            return lRght;
        } else if (pIn.hasNext()) {
            pOut.println();
            return readAnotherLine(pIn);
        }
        return null;
    }

    /**
     * Wraps code characters in font tags. Entities are first masked with tokens that begin with
     * '<' and end with '>'. The scan then copies them whole in its tag branch instead of coloring
     * the '&' of "&lt;" as an operator.
     */
    private XString       colorizeChunk(XString pChunk) {
        XString  lChunk    = pChunk;
        lChunk    = lChunk.replace("&amp;",
                                   "<_AMP_AMP_COLON_>"
                                  )
                          .replace("&gt;",
                                   "<_AMP_GT_COLON_>"
                                  )
                          .replace("&lt;",
                                   "<_AMP_LT_COLON_>"
                                  );
        // Initial room for the chunk plus six open-and-close tag pairs; StringBuffer grows beyond
        // that as needed.
        StringBuffer          lBuf     =
            new StringBuffer(lChunk.length() + (TAG_LEN + END_TAG_LEN) * 6); //decent fudge factor
        char[]     lInChars= lChunk.toCharArray();
        char                  lChar    = 0, lLast = 0;
        boolean               lInCrlyOrNd;
        int                   lIndex   = 0;

        looping:
        while (lIndex < lInChars.length) {
            lLast = lChar;
            lChar = lInChars[lIndex++];

            // Each character is checked in priority order: bracket or brace, start of an HTML tag,
            // string or character literal, operator, and otherwise plain text.
            if (SEPARATORS.containsChar(lChar)) {
                lInCrlyOrNd = true;
            } else {
                lInCrlyOrNd = false;
            }

            if (lInCrlyOrNd) {
                lBuf.append(RED)
                    .append(lChar)
                    .append(END_TAG);
            } else if (lChar == '<') {
                // Tags are copied through their closing '>' unchanged. This covers masked entities
                // and the font tags added by colorizeMethodNames.
                lBuf.append(lChar);
                looping2:
                while (lIndex < lInChars.length) {
                    lLast = lChar;
                    lChar = lInChars[lIndex++];
                    lBuf.append(lChar);
                    if (lChar == '>') {
                        break looping2;
                    }
                }
            } else if (isStringDelimiter(lChar, lLast)) {
                // A literal is copied uncolored up to its closing quote; an unclosed literal runs
                // to the end of the chunk. Masked entities inside it are restored as plain
                // entities, not colored as operators.
                lBuf.append(lChar);
                StringBuffer  lTmpBuf = new StringBuffer();
                looping2:
                while (lIndex < lInChars.length) {
                    lLast = lChar;
                    lChar = lInChars[lIndex++];
                    lTmpBuf.append(lChar);
                    if (isStringDelimiter(lChar, lLast)) {
                        break looping2;
                    }
                }
                lBuf.append(new XString(lTmpBuf)
                                   .replace("<_AMP_AMP_COLON_>",
                                            "&amp;"
                                           )
                                   .replace("<_AMP_GT_COLON_>",
                                            "&gt;"
                                           )
                                   .replace("<_AMP_LT_COLON_>",
                                            "&lt;"
                                           )
                                  );
            } else if (isCharLiteralDelimiter(lChar, lLast)) {
                lBuf.append(lChar);
                StringBuffer  lTmpBuf = new StringBuffer();
                looping2:
                while (lIndex < lInChars.length) {
                    lLast = lChar;
                    lChar = lInChars[lIndex++];
                    lTmpBuf.append(lChar);
                    if (isCharLiteralDelimiter(lChar, lLast)) {
                        break looping2;
                    }
                }
                lBuf.append(new XString(lTmpBuf)
                                   .replace("<_AMP_AMP_COLON_>",
                                            "&amp;"
                                           )
                                   .replace("<_AMP_GT_COLON_>",
                                            "&gt;"
                                           )
                                   .replace("<_AMP_LT_COLON_>",
                                            "&lt;"
                                           )
                                  );
            } else if (OPERATORS.containsChar(lChar)) {
                lBuf.append(BRIGHT_RED)
                    .append(lChar)
                    .append(END_TAG);
            } else {
                lBuf.append(lChar);
            }
        }
        // Masked entities still outside literals are operators in the code, so each is restored
        // wrapped in BRIGHT_RED. Example: "a &lt; b" becomes a, then BRIGHT_RED "&lt;" END_TAG,
        // then b.
        lChunk = new XString(lBuf).replace("<_AMP_AMP_COLON_>",
                                           BRIGHT_RED + "&amp;" + END_TAG
                                          )
                                  .replace("<_AMP_GT_COLON_>",
                                           BRIGHT_RED + "&gt;" + END_TAG
                                          )
                                  .replace("<_AMP_LT_COLON_>",
                                           BRIGHT_RED + "&lt;" + END_TAG
                                          );
        return lChunk;
    }

    /**
     * Wraps in BLUE_GREEN the identifier directly before a call's '(', with whitespace allowed
     * between them. Works right to left and recurses on the text left of each name found, so every
     * call on the line is marked. Entities are masked and restored as in colorizeChunk; a chunk
     * with no name found comes back unchanged.
     */
    private XString       colorizeMethodNames(XString   pChunk) {
        XString  lChunk    = pChunk;
        lChunk    = lChunk.replace("&amp;",
                                   "<_AMP_AMP_COLON_>"
                                  )
                          .replace("&gt;",
                                   "<_AMP_GT_COLON_>"
                                  )
                          .replace("&lt;",
                                   "<_AMP_LT_COLON_>"
                                  );
        StringBuffer          lBuf     =
            new StringBuffer(lChunk.length() + (TAG_LEN + END_TAG_LEN) * 6); //decent fudge factor
        char[]                lChars   = lChunk.toCharArray();
        boolean               lMethodRequest
                                       = false;
        int                   lRun     = lChars.length;
        int                   lBeg;
        int                   lFin;
        char                  lChar;

        // When the next line starts with '(', the identifier ending this chunk is taken as the
        // name of a call split across lines; a chunk that does not end in an identifier gets the
        // usual scan. The look-ahead is cleared first so the recursive calls on the left part do
        // not reuse it.
        if (cPeekChar == '(') {
            // the next line starts with "(", so the name at the end of this line is a method name
            while (lRun > 0 && Character.isWhitespace(lChars[lRun-1])) {
                lRun--;
            }
            lFin      = lRun;
            cPeekChar = '\0';
            looping:
            while (lRun > 0 && Character.isJavaIdentifierPart(lChars[lFin-1])) {
                lRun--;
                lBeg = lRun;
                while (lRun > 0) {
                    lRun--;
                    if (!Character.isJavaIdentifierPart(lChars[lRun])) {
                        lBeg  = lRun+1;
                        break;
                    }
                    lBeg = lRun;
                }
                if (lBeg != lFin) {
                    lMethodRequest = true;
                    XString       lLeft = lChunk.substring(0, lBeg),
                                  lModl =lChunk.substring(lBeg, lFin),
                                  lRght =lChunk.substring(lFin, lChunk.length());
                    lBuf.append(colorizeMethodNames(lLeft)) //recursive
                        .append(BLUE_GREEN)
                        .append(lModl)
                        .append(END_TAG)
                        .append(lRght);
                    break looping;
                }
            }
            lRun      = lChars.length;
        }
        if (!lMethodRequest) {
            // scan backwards for the last "(" outside of literals
            looping:
            while (lRun > 0) {
                lRun--;
                lChar = lChars[lRun];
                // Quoted text is stepped over so that a '(' inside a literal is not taken as a
                // call.
                if (isStringDelimiter(lChar, lChars[lRun])) {
                    do {
                        if (lRun <= 0) {
                            break;
                        }
                        lRun--;
                        lChar = lChars[lRun];
                    } while (!isStringDelimiter(lChar, lChars[lRun]));
                }
                if (isCharLiteralDelimiter(lChar, lChars[lRun])) {
                    while (lRun > 0) {
                        lRun--;
                        if (isCharLiteralDelimiter(lChars[lRun], lChars[lRun])) {
                            break;
                        }
                    }
                    continue looping;
                }
                // Example: for foo.bar(x), '(' is at index 7; the scan moves back over bar and
                // stops at the '.' at index 3. The result is colorizeMethodNames("foo.") +
                // BLUE_GREEN + bar + END_TAG + "(x)". If no identifier characters come before the
                // '(', the scan keeps moving left.
                if (lChar == '(') {
                    while (lRun > 0 && Character.isWhitespace(lChars[lRun-1])) {
                        lRun--;
                    }
                    lBeg     = lRun;
                    lFin     = lRun;
                    while (lRun > 0) {
                        lRun--;
                        if (!Character.isJavaIdentifierPart(lChars[lRun])) {
                            lBeg  = lRun+1;
                            break;
                        }
                        lBeg = lRun;
                    }
                    if (lBeg != lFin) {
                        lMethodRequest = true;
                        XString       lLeft = lChunk.substring(0, lBeg),
                                      lModl =lChunk.substring(lBeg, lFin),
                                      lRght =lChunk.substring(lFin, lChunk.length());
                        lBuf.append(colorizeMethodNames(lLeft)) //recursive
                            .append(BLUE_GREEN)
                            .append(lModl)
                            .append(END_TAG)
                            .append(lRght);
                        break looping;
                    }
                }
            }
        }
        lChunk = lMethodRequest ? new XString(lBuf) : lChunk;
        lChunk = lChunk.replace("<_AMP_AMP_COLON_>",
                                "&amp;"
                               )
                       .replace("<_AMP_GT_COLON_>",
                                "&gt;"
                               )
                       .replace("<_AMP_LT_COLON_>",
                                "&lt;"
                               );
        return lChunk;
    }

    /**
     * A double quote counts as a delimiter unless the character before it is a backslash.
     */
    private boolean       isStringDelimiter(char pChar, char pLast) {
        return pChar == QUOTE && pLast != ESCAPE;
    }

    /**
     * A single quote counts as a delimiter unless the character before it is a backslash.
     */
    private boolean       isCharLiteralDelimiter(char pChar, char pLast) {
        return pChar == CHARQUOTE && pLast != ESCAPE;
    }

    /**
     * Runs the full generation and post-processing on a fixed relative path.
     */
    public static void main(String pArgs[]) throws Exception {
        cOut.banner(CLASS_NAME);
        JavaHtmlFile  lHtml = new JavaHtmlFile("../app/subs.java.html");
        lHtml.create();
    }
}
