/*
 * Re-wraps the text inside comments marked by a given start and end delimiter so that it fits a
 * column width. The static wrapCommentText reads a whole file into one buffer and walks each start
 * delimiter in turn. For each one it finds the matching end, word-wraps the lines between them in
 * place, and finally writes the buffer to a separate output file. The private instance form runs
 * that method against this file through a temporary file and then swaps the result into place.
 * Delimiters on lines containing a double slash are treated as commented out and skipped.
 */
package belvonex.com.lib;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;

public class SourceCodeFileBasicFamily extends SourceCodeFile {
    private       static final XString    CLASS_NAME      = new XString(SourceCodeFileBasicFamily.class.getName());
    private       static final int        DFLT_LINE_LEN   = ConsoleMessage.defaultLineLength();
    private       static       ConsoleStream cOut            = ConsoleStream.getSingleton();

    static {
        initializeClassConstantsAndVariables();
    }


    //==========================================================================
    // Class "private constants and variables" initialization method.
    //
    private static void initializeClassConstantsAndVariables() {
        ;   // Initialize class constants and variables.
    }


    //==========================================================================
    // Instance "private constants and variables" initialization method.
    //
    private boolean initializeInstanceConstantsAndVariables() throws Exception {
        boolean success = true;

        if (success) {
            ;   // Initialize instance constants and variables.
        }

        return success;
    }


    //==========================================================================
    // Wrap comment text at pWordWrapCols.
    //==========================================================================
    //
    private void wrapCommentText(final XString pCmtStart, final XString pCmtEnd, int pWordWrapCols) throws Exception {
        // Directories are skipped silently rather than reported.
        if (this.isDirectory()) return;
        final XFile tmpFile      = new XFile(this.getCanonicalPath());
        // Output goes to a fresh temp file because the static method refuses to read and write the
        // same path.
        final XFile destTmpFile  = new XFile(File.createTempFile("SourceCodeFileBasicFamily-", ".tmp"));

        wrapCommentText(tmpFile.getCanonicalPath(), destTmpFile.getCanonicalPath(), pCmtStart, pCmtEnd, pWordWrapCols);
        // The original is replaced only after wrapping has completed; the move copies the temp file
        // where a rename cannot reach, as from a temp directory on another drive.
        Files.move(destTmpFile.toPath(), tmpFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    //==========================================================================
    // Wrap the text of the comments delimited by pCmtStart/pCmtEnd in file
    // pFileIn at pWordWrapCols and write the resulting file to pFileOut.
    //==========================================================================
    //
    public static <T, U, V, W> void wrapCommentText(final T pFileIn, final U pFileOut, final V pCmtStart, final W pCmtEnd, int pWordWrapCols) throws Exception {
        // Both paths must be non-null and unequal by equals, which compares the objects as given,
        // before any file is opened.
        if (pFileIn == null) {
            throw new Exception("pFileIn is null");
        }
        if (pFileOut == null) {
            throw new Exception("pFileOut is null");
        }
        if (pFileIn.equals(pFileOut)) {
            throw new Exception("pFileIn and pFileOut are the same file");
        }

        final XString tmpFileIn  = new XString(pFileIn);
        final XString tmpFileOut = new XString(pFileOut);

        final XStringsIterator  inStream  = new XStringsIterator(tmpFileIn);
        final TextWriter        outStream = new TextWriter(tmpFileOut);

        final StringBuffer         sb = new StringBuffer(1024*1024*2);

        // Every line is stripped of trailing whitespace and ended with one newline, so the offsets
        // below always count exactly one character per line break.
        while(inStream.hasNext()) {
            final XString source = inStream.next();
            sb.append(source.trimRight().concat("\n").toString());
        }

        final String cmtStart  = pCmtStart.toString();
        final String cmtEnd    = pCmtEnd.toString();
        final int    cmtStartLen = cmtStart.length();
        final int    cmtEndLen   = cmtEnd.length();

        int startSearchIdx      = 0;
        int startPos            = -1;
        for (; (startPos = sb.indexOf(cmtStart, startSearchIdx)) != -1; ) {
            // Skip over comments that are commented out.
            if (lineIsCommentedOut(sb, startPos)) {
                // Advancing past the delimiter lets the next indexOf find the following occurrence
                // instead of this one again.
                startSearchIdx = startPos + cmtStartLen;
                continue;
            }
            // found start of comment. The prompt starts after the newline that ends the
            // delimiter's line, so wrapping adds no blank line there.
            int promptStartIdx  = startPos + cmtStartLen + (sb.charAt(startPos + cmtStartLen) == '\n' ? 1 : 0);
            XString        prompt        = new XString("");
            int          indentLength    = 0;
            int          indentSize      = 0;

            // Compute indent
            String line             = UString.lineContainingIndex(sb, startPos);
            // Only leading spaces count toward the indent; a tab ends the count.
            for (indentLength = 0; line.charAt(indentLength) == ' '; ++indentLength)
                ;
            XString indent = new XString(line.substring(0, indentLength));
            indentSize = indent.length();


            int idxAfterEndDelimiter = startPos + cmtStartLen;
            // Each call resumes from the previous result, so end delimiters on lines containing a
            // double slash are passed over until one on a plain line is found or the search
            // returns -1.
            for (; (idxAfterEndDelimiter = UString.indexAfterDelimitedSpan(sb, cmtStart, cmtEnd, idxAfterEndDelimiter, true)) != -1;) {
                if (lineIsCommentedOut(sb, idxAfterEndDelimiter - cmtEndLen)) {
                    continue;
                }
                break;
            }

            if (idxAfterEndDelimiter == -1) {
                // Prints up to 500 characters on each side of the start delimiter, clamped to the
                // buffer, before failing; no text has been written to the output at that point.
                System.out.println(sb.substring(UMath.max(0, startPos - 500), UMath.min(sb.length(), startPos + 500)));
                outStream.close();

                throw new Exception("CommentFixer.wrapCommentText(): Malformed comments in file:\n" +
                                    "   idxAfterEndDelimiter is: " + idxAfterEndDelimiter + "\n" +
                                    "   startDelimiterIdx is:    " + startPos + "\n" +
                                    "   startDelimiterLength is: " + cmtStartLen + "\n" +
                                    "   indent is:               <" + indent + ">\n" +
                                    "   endDelimiterLength is:   " + cmtEndLen + "\n");
            }

            // Walks back from the character before the end delimiter to the previous newline and
            // steps past it, so end becomes the start of the line holding the end delimiter. With
            // delimiters {{ and }} and the buffer {{\nab\n}}\n, idxAfterEndDelimiter is 8, the
            // walk stops at 5, end becomes 6 and the prompt is \nab\n. The walk stops at the prompt's
            // start, so a comment that ends on its start line gets an empty prompt and is kept.
            int end = idxAfterEndDelimiter - cmtEndLen - 1;
            for (; end >= promptStartIdx; --end) {
                if (sb.charAt(end) == '\n') {
                    break;
                }
            }
            ++end;

            prompt      = new XString(sb.substring(promptStartIdx, end));
            // An empty span is left empty. Otherwise it is wrapped at pWordWrapCols plus the
            // indent width, and each resulting line is re-terminated with a newline.
            if (!prompt.isEmpty()) {
                ArrayList<XString> lines =
                                        prompt.wordWrap(pWordWrapCols + indentSize, new UString.BasicEnglishCapitalizer());


                prompt = new XString("");
                for (Iterator<XString> itor = lines.iterator(); itor.hasNext(); ) {
                    prompt = prompt.concat(itor.next() + "\n");
                }
            }
            // Everything OK so replace prompt text with "wrapped" version.
            sb.replace(promptStartIdx, end, prompt.toString()); // this is ok - prompt may be ""

            // Skips past the rewritten comment, assuming that the end delimiter's line holds the
            // start line's indent followed directly by the delimiter.
            startSearchIdx = promptStartIdx + prompt.length() + indent.length() + cmtEndLen;
        }
        outStream.print(sb.toString());
        outStream.flush();
        outStream.close();
    }

    //==========================================================================
    // Check whether the line containing the char at pIndex contains "//".
    private static <T> boolean lineIsCommentedOut(T pText, int pIndex) {
        // Indices below 1 count as not commented out, so a delimiter at the very start of the
        // buffer is always processed.
        if (pIndex < 1) {
            return false;
        }
        // A double slash anywhere on the line counts, whether it comes before or after the
        // delimiter.
        return (UString.lineContainingIndex(pText, pIndex).contains("//"));
    }



    // Template constructors.
    public <T>     SourceCodeFileBasicFamily(T filePath) throws Exception
                                                     { super(filePath);
                                                    // As in the superclass, the private hook runs only
                                                    // after the whole superclass chain has been
                                                    // constructed.
                                                    initializeInstanceConstantsAndVariables();
                                                               }

    public <T>     SourceCodeFileBasicFamily(File    saveDir, T filePath) throws Exception
                                                     { super(saveDir, filePath);
                                                    initializeInstanceConstantsAndVariables();
                                                               }

    public <T, U>  SourceCodeFileBasicFamily(T filePath, U      codeLines) throws Exception
                                                     { super(filePath, codeLines);
                                                    initializeInstanceConstantsAndVariables();
                                                               }

    // XFile Constructors
    public SourceCodeFileBasicFamily(XFile    xfile) throws Exception {
                                                     super(xfile.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFileBasicFamily(TextFile textfile) throws Exception {
                                                     super(textfile.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFileBasicFamily(SourceCodeFile textfile) throws Exception {
                                                     super(textfile.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFileBasicFamily(URI          uri) throws Exception {
                                                     super(uri);
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFileBasicFamily(File         fileObject) throws Exception {
                                                     super(fileObject.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                                }


    //==========================================================================
    // SourceCodeFileBasicFamily main method.
    //
    public static void main(String[] args) throws Exception {
        cOut.banner(CLASS_NAME);

        // The test file name is relative to the working directory; test only prints a greeting and
        // does not wrap anything.
        new SourceCodeFileBasicFamily("SourceCodeFileBasicFamily-Test.cType").test();
    }



    //==========================================================================
    // Amusing test method.
    //
    @Override
    public  SourceCodeFileBasicFamily setOut(ConsoleStream out) {
        // Assigns this class's own static cOut, leaving the superclass's stream unchanged.
        cOut = out;
        return this;
    }

    @Override
    public  SourceCodeFileBasicFamily test() throws Exception {
        cOut.titledPrintf("\"HELLO WORLD!\"",
                          "%s  %s  %s",
                         "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        return this;
    }

}
