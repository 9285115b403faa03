/*
 * Rewrites an HTML file in place to make it smaller. optimize calls the instance compress, which
 * runs the static file-to-file compress into a temp file and moves the temp file onto the
 * original's path, which it replaces. The static compress reads every line into one buffer and
 * splits the text at the earliest PRE or CODE block. Text outside those blocks goes through pack,
 * which strips comments and collapses whitespace, while block bodies pass through unchanged.
 * DelimiterData records where one opening tag first appears, and DelimiterDataList picks the
 * earliest of those. A parallel path through deleteComments only strips HTML comments.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;

public class HtmlFile extends TextFile {
    /**
     * Static, so it is shared by every instance, and setOut replaces it for all of them, including
     * the output of main and test.
     */
    private static ConsoleStream cOut = ConsoleStream.getSingleton();
    private static final XString CLASS_NAME;
    private static final int DFLT_LINE_LEN;

    static {
        // Runs before CLASS_NAME and DFLT_LINE_LEN are assigned, so nothing it does may read those
        // constants.
        initializeClassConstantsAndVariables();
        CLASS_NAME = new XString(HtmlFile.class.getName());
        DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
    }

    /**
     * Each typed constructor hands TextFile the canonical path. Java picks the most specific
     * overload, so these win over the generic <T> constructor.
     */
    public HtmlFile(XFile pFName) throws Exception {
        super(pFName.getCanonicalPath());
    }

    // CONSTRUCTORS
    public HtmlFile(TextFile pFName) throws Exception {
        super(pFName.getCanonicalPath());
    }

    ;

    public HtmlFile(HtmlFile pFName) throws Exception {
        super(pFName.getCanonicalPath());
    }

    ;

    public HtmlFile(URI pFName) throws Exception {
        // A URI is passed through as is, without first being turned into a canonical path.
        super(pFName);
    }

    ;

    public HtmlFile(File pFName) throws Exception {
        super(pFName.getCanonicalPath());
    }

    ;

    /**
     * Receives any argument no typed overload matches, for example the String path from main, and
     * lets TextFile interpret it.
     */
    public <T> HtmlFile(T pFName) throws Exception {
        super(pFName);
    }

    ;

    /**
     * Chosen over the two-generic form whenever the directory argument is a File.
     */
    public <T> HtmlFile(File pDirName, T pFName) throws Exception {
        super(pDirName, pFName);
    }

    ;

    public <T, U> HtmlFile(T pDirName, U pFName) throws Exception {
        super(pDirName, pFName);
    }

    ;

    /**
     * Needs a file path as the first argument, or pArgv[0] throws. Running it compresses that file
     * in place through test and optimize.
     */
    public static void main(String[] pArgv) throws Exception {
        // INITIALIZE AND TEST THE FILE

        // DECLARE LOCAL VARIABLES
        HtmlFile file;

        // ALLOCATE OBJECTS
        cOut.banner(CLASS_NAME);
        file = new HtmlFile(pArgv[0]);

        // TEST THE HTMLFILE
        file.test();

        // NORMAL RETURN
        return;
    }

    @Override
    public HtmlFile setOut(ConsoleStream pCOut) {
        // Assigns the static stream, so the change holds for every HtmlFile, not just this one.
        cOut = pCOut;
        return this;
    }

    @Override
    public HtmlFile test() throws Exception {
        // TEST THE HTMLFILE
        cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME,
                "class, and I approved this message.");
        // Rewrites the file on disk, so calling test changes the file.
        this.optimize();

        // NORMAL RETURN
        return this;
    }

    /**
     * A directory is returned unchanged. For a file, the work and any exception come from the
     * private compress.
     */
    public HtmlFile optimize() throws Exception {
        // OPTIMIZE THE FILE
        if (this.isDirectory())
            return this;
        // END IF
        this.compress();

        // NORMAL RETURN
        return this;
    }

    private static void initializeClassConstantsAndVariables() {
    }

    /**
     * Minifies one span of HTML that lies outside PRE and CODE. Comments are removed first. Each
     * newline then becomes a space, space runs are cut down by replacing 32, 16, 8, 4 and finally
     * 2 spaces with one, and spaces next to tags and <br> are dropped. For example, "a\n b"
     * becomes "a  b" and then "a b", and "<p> <b>" becomes "<p><b>". Case is ignored, which
     * matters only for <br>, so "<BR> " also loses its space.
     */
    private static <T> String pack(T pStr) {
        // DECLARE THE LOCAL VARIABLES
        XString str;

        // INITIALIZE THE LOCAL VARIABLES
        str = new XString(pStr);

        // DETAB, DELETE HTML COMMENTS, REPLACE NEWLINES WITH
        // SPACES, ITERATIVELY REPLACE MULTIPLE SPACES WITH
        // SINGLE SPACES, AND DELETE SPACES AROUND TAGS
        str = str.detab(3);
        // Trimmed before the replacements, so whitespace at the ends of the span is dropped, not
        // collapsed to one space.
        str = str.trim();

        // RETURN THE RESULT
        return deleteComments(str)
                .iteratingReplaceIgnoreCase("\n", " ")
                .iteratingReplaceIgnoreCase("                                ", " ")
                .iteratingReplaceIgnoreCase("                ", " ")
                .iteratingReplaceIgnoreCase("        ", " ")
                .iteratingReplaceIgnoreCase("    ", " ")
                .iteratingReplaceIgnoreCase("  ", " ")
                .iteratingReplaceIgnoreCase("> <", "><")
                .iteratingReplaceIgnoreCase(" </", "</")
                .iteratingReplaceIgnoreCase("\"> ", "\">")
                .iteratingReplaceIgnoreCase(" <br>", "<br>")
                .iteratingReplaceIgnoreCase("<br> ", "<br>")
                .toString();
    }

    // Split the string into spans.  Text outside of PRE and CODE
    // blocks is packed; the contents of those blocks are kept as is.
    private static <T> ArrayList<String> compress(T pStr) {
        // DECLARE LOCAL VARIABLES
        ArrayList<String> packedTextSpansList;
        String str;
        String strUC;
        DelimiterDataList delimiterDataList;

        String qStartDelimiterPattern;
        String qEndDelimiterPattern;
        int qStartDelimiterBeginIdx;
        int qStartDelimiterLength;
        int qIdxOfEndDelimiter;
        int tagLength;

        // INITIALIZE LOCAL VARIABLES
        packedTextSpansList = new ArrayList<String>();
        str = UString.toString(pStr);
        // Tags are found in an upper-cased copy, so <pre> and <PRE> both match. Indices taken from
        // strUC are then used to cut str, so both strings must have the same length: each char is
        // upper-cased on its own, as String.toUpperCase turns one char into more (ß becomes SS).
        char[] strChars = str.toCharArray();
        for (int i = 0; i < strChars.length; i++) strChars[i] = Character.toUpperCase(strChars[i]);
        strUC = new String(strChars);
        delimiterDataList = new DelimiterDataList();

        // ALLOCATE OBJECTS
        delimiterDataList.add(new DelimiterData(strUC, "<PRE.*?>", "</PRE>"));
        // The lazy .*? lets an opening tag carry attributes up to its first '>'. PRE is added
        // first, so it wins if both start at the same index.
        delimiterDataList.add(new DelimiterData(strUC, "<CODE.*?>", "</CODE>"));

        // Each getter recomputes the earliest opening tag found. If neither tag occurs, the
        // pattern is null and the begin index and length are Integer.MAX_VALUE.
        qStartDelimiterPattern = delimiterDataList.startDelimiterPattern();
        qEndDelimiterPattern = delimiterDataList.endDelimiterPattern();
        // Adding these two overflows when no tag was found, so the sum is only formed inside the
        // non-null branch.
        qStartDelimiterBeginIdx = delimiterDataList.startDelimiterBeginIdx();
        qStartDelimiterLength = delimiterDataList.startDelimiterLength();
        tagLength = 0;

        // HANDLE SPANS
        if (qStartDelimiterPattern != null) {
            // tagLength is 5 for PRE and 6 for CODE. It is subtracted from the index the search
            // returns to set where span2 ends and span3 begins.
            if (qEndDelimiterPattern.equals("</PRE>")) tagLength = ("<PRE>".length());
            if (qEndDelimiterPattern.equals("</CODE>")) tagLength = ("<CODE>".length());
            // PACK THE TEXT
            qIdxOfEndDelimiter = UString.indexAfterDelimitedSpanRegex(strUC, qStartDelimiterPattern, qEndDelimiterPattern,
                    qStartDelimiterBeginIdx + qStartDelimiterLength, true);
            // The closing pattern is searched from begin plus length, the end of the opening tag,
            // so the search starts after it.
            if (qIdxOfEndDelimiter != -1) {
                String span1;
                String span2;
                String span3;
                // span1 runs from the start through the opening tag and is packed. For "<p>
                // x</p><pre>..." the tag begins at 9 with length 5, so span1 is the first 14
                // characters.
                span1 = str.substring(0, qStartDelimiterBeginIdx + qStartDelimiterLength);
                span2 = str.substring(qStartDelimiterBeginIdx + qStartDelimiterLength, qIdxOfEndDelimiter - tagLength);
                span3 = str.substring(qIdxOfEndDelimiter - tagLength, str.length());
                packedTextSpansList.add(pack(span1));
                // The block body is added unpacked, so its spaces and line breaks survive.
                packedTextSpansList.add(span2);
                // Recursing on the remainder handles any later PRE or CODE blocks the same way,
                // and their spans follow in order.
                packedTextSpansList.addAll(compress(span3));
            }
            // AN UNCLOSED BLOCK --> PACK THE STRING
            else {
                packedTextSpansList.add(pack(str));
            }
        }
        // ELSE NO DELIMITERS --> PACK THE STRING
        else {
            // With no PRE or CODE tag at all, the whole text becomes one packed span.
            packedTextSpansList.add(pack(str));
        }
        // END IF

        // NORMAL RETURN
        return packedTextSpansList;
    }

    // Compress a text file.
    private static <T, U> void compress(T pFileIn, U pFileOut) throws Exception {
        // DECLARE LOCAL VARIABLES
        XString qFileIn;
        XString qFileOut;
        XStringsIterator qFileInIter;
        PrintWriter qFileOutWriter;
        // Every line is rejoined with "\n", so PRE and CODE bodies come out with "\n" line endings
        // and the last line gains one.
        StringBuilder qSBuild;

        String qCompressedText;
        Iterator<String> qCompressedTextIter;

        // VALIDATE PARAMETERS
        if (pFileIn == null)
            throw new Exception("pFileIn is null");
        // END IF
        if (pFileOut == null)
            throw new Exception("pFileOut is null");
        // END IF
        if (pFileIn.equals(pFileOut))
            throw new Exception("pFileIn and pFileOut are the same file");
        // END IF

        // INITIALIZE LOCAL VARIABLES
        qFileIn = new XString(pFileIn);
        // Both arguments were checked above for null and for equality. equals compares the
        // arguments themselves, so identical path strings are refused but two spellings of one
        // file are not.
        qFileOut = new XString(pFileOut);

        // ALLOCATE OBJECTS
        qFileInIter = new XStringsIterator(qFileIn);
        qFileOutWriter = new TextFile(qFileOut).printWriter();
        // Preallocates room for 2097152 characters. Longer input still fits because StringBuilder
        // grows as needed.
        qSBuild = new StringBuilder(2097152);

        // INITIALIZE THE STRING BUILDER
        while (qFileInIter.hasNext()) {
            // APPEND EACH LINE TO THE STRING BUILDER
            qSBuild.append(qFileInIter.next().concat("\n").toString());
        }
        // END WHILE
        qFileInIter = null;

        // COMPRESS THE TEXT FROM THE STRING BUILDER
        qCompressedTextIter = compress(qSBuild).iterator();
        // Spans are written back to back with print, not println, since the text already carries
        // its own separators.
        while (qCompressedTextIter.hasNext()) {
            // GET EACH LINE
            qCompressedText = qCompressedTextIter.next();
            // PRINT THE LINE
            qFileOutWriter.print(qCompressedText);
        }
        // END WHILE
        qFileOutWriter.flush();
        qFileOutWriter.close();

        // NORMAL RETURN
        return;
    }

    /**
     * Removes each complete <!-- ... -->. After a delete the following text shifts into place, so
     * the begin index is not advanced. The closer is searched from begin+4, past the opener: in
     * "<!---->" the --> at index 4 closes it and all 7 characters go, while "<!-->" is not closed
     * by its own dashes. An opener with no closer ends the loop and that text is kept.
     */
    private static <T> XString deleteComments(T pStr) {
        // DECLARE LOCAL VARIABLES
        String strBuffer;
        StringBuffer sBuffer;
        int commentBeginIdx;
        int commentEndIdx;

        // INITIALIZE LOCAL VARIABLES
        strBuffer = UString.toString(pStr);
        sBuffer = new StringBuffer(strBuffer);
        commentBeginIdx = 0;
        commentEndIdx = 0;

        // DELETE EACH HTML COMMENT
        while (commentBeginIdx < sBuffer.length()) {
            commentBeginIdx = sBuffer.indexOf("<!--", commentBeginIdx);
            if (commentBeginIdx == -1)
                break;
            // END IF
            commentEndIdx = sBuffer.indexOf("-->", commentBeginIdx + 4);
            if (commentEndIdx == -1)
                break;
            // END IF
            sBuffer.delete(commentBeginIdx, commentEndIdx + 3);
        }
        // END WHILE

        // NORMAL RETURN
        return new XString(sBuffer.toString());
    }

    // Delete comments from a file.
    private static <T, U> void deleteComments(T pFileIn, U pFileOut) throws Exception {
        // DECLARE LOCAL VARIABLES
        XString qFileIn;
        // Same read-all-lines-then-write flow as the static compress, but the buffer only has its
        // comments removed, apart from each line ending in "\n".
        XString qFileOut;
        XStringsIterator qFileInIter;
        PrintWriter qFileOutWriter;
        StringBuilder qSBuild;

        String strRet;

        // VALIDATE PARAMETERS
        if (pFileIn == null)
            throw new Exception("pFileIn is null");
        // END IF
        if (pFileOut == null)
            throw new Exception("pFileOut is null");
        // END IF
        if (pFileIn.equals(pFileOut))
            throw new Exception("pFileIn and pFileOut are the same file");
        // END IF

        // INITIALIZE LOCAL VARIABLES
        qFileIn = new XString(pFileIn);
        qFileOut = new XString(pFileOut);

        // ALLOCATE OBJECTS
        qFileInIter = new XStringsIterator(qFileIn);
        qFileOutWriter = new TextFile(qFileOut).printWriter();
        qSBuild = new StringBuilder(2097152);

        // INITIALIZE THE STRING BUILDER
        while (qFileInIter.hasNext()) {
            // APPEND EACH LINE TO THE STRING BUILDER
            qSBuild.append(qFileInIter.next().concat("\n").toString());
        }
        // END WHILE

        // DELETE COMMENTS FROM THE TEXT IN THE STRING BUILDER
        strRet = deleteComments(qSBuild).toString();

        // PRINT THE STRING
        qFileOutWriter.print(strRet);

        // CLEANUP
        qSBuild = null;
        strRet = null;

        // FINALIZE THE FILE
        qFileOutWriter.flush();
        qFileOutWriter.close();

        // NORMAL RETURN
        return;
    }

    private boolean initializeInstanceConstantsAndVariables() throws Exception {
        // RETURN
        return true;
    }

    /**
     * Writes the compressed text into a new temp file, then moves the temp file onto the original's
     * path, which it replaces; the move copies it where a rename cannot reach, as from a temp
     * directory on another drive.
     */
    private HtmlFile compress() throws Exception {
        // DECLARE LOCAL VARIABLES
        XFile file;
        XFile tempFile;

        // VALIDATE THE FILE
        if (this.isDirectory())
            return this;
        // END IF

        // ALLOCATE OBJECTS
        file = new XFile(this.getCanonicalPath());

        // OPTIMIZE THE FILE
        tempFile = new XFile(File.createTempFile("compress-", ".tmp"));
        compress(file.getCanonicalPath(), tempFile.getCanonicalPath());
        Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

        // RETURN THE HTMLFILE
        return this;
    }

    /**
     * Same temp-file and move sequence as compress, with comment removal as the step.
     */
    private HtmlFile deleteComments() throws Exception {
        // DECLARE LOCAL VARIABLES
        XFile file;
        XFile tempFile;

        // VALIDATE THE FILE
        if (this.isDirectory())
            return this;
        // END IF

        // ALLOCATE OBJECTS
        file = new XFile(this.getCanonicalPath());

        // DELETE COMMENTS FROM THE FILE
        tempFile = new XFile(File.createTempFile("deleteComments-", ".tmp"));
        deleteComments(file.getCanonicalPath(), tempFile.getCanonicalPath());
        Files.move(tempFile.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);

        // RETURN THE HTMLFILE
        return this;
    }

    // PRIVATE CLASS

    @SuppressWarnings("serial")
    private static class DelimiterDataList extends ArrayList<DelimiterData> {
        /**
         * Position in this list of the entry whose opening tag begins earliest, or -1 when no
         * entry has one. Each getter refreshes it through set() before reading.
         */
        private int iIdxOfFirstDelimiter;

        // SET GET METHODS FOR DELIMITERDATALIST ARRAY
        private String startDelimiterPattern() {
            set();
            if (iIdxOfFirstDelimiter == -1) return null;
            return this.get(iIdxOfFirstDelimiter).iStartDelimiterPattern;
        }

        private String endDelimiterPattern() {
            set();
            if (iIdxOfFirstDelimiter == -1) return null;
            return this.get(iIdxOfFirstDelimiter).iEndDelimiterPattern;
        }

        private int startDelimiterBeginIdx() {
            set();
            if (iIdxOfFirstDelimiter == -1) return Integer.MAX_VALUE;
            return this.get(iIdxOfFirstDelimiter).iStartDelimiterBeginIdx;
        }

        private int startDelimiterEndIdx() {
            set();
            if (iIdxOfFirstDelimiter == -1) return Integer.MAX_VALUE;
            return this.get(iIdxOfFirstDelimiter).iStartDelimiterEndIdx;
        }

        private int startDelimiterLength() {
            set();
            if (iIdxOfFirstDelimiter == -1) return Integer.MAX_VALUE;
            return this.get(iIdxOfFirstDelimiter).iStartDelimiterLength;
        }

        private String startDelimiterStr() {
            set();
            if (iIdxOfFirstDelimiter == -1) return null;
            return this.get(iIdxOfFirstDelimiter).iStartDelimiterStr;
        }

        /**
         * Strict < keeps the first of equal begin indices. Absent tags hold Integer.MAX_VALUE,
         * which never beats the starting minimum, so a list with no tags found leaves -1. With PRE
         * at 9 and CODE absent, entry 0 is chosen.
         */
        private void set() {
            iIdxOfFirstDelimiter = -1;

            // DECLARE LOCAL VARIABLES
            int minVal = Integer.MAX_VALUE;

            // INITIALIZE THE LOCAL VARIABLES
            DelimiterData curDelimiterData;

            // EVALUATE THE DELIMTERS ARRAUYLIST
            for (int i = 0; i < this.size(); i++) {
                // GET THE CURRENT DELIMITER DATA
                curDelimiterData = this.get(i);
                if (curDelimiterData.iStartDelimiterBeginIdx < minVal) {
                    // CAPTURE THE DATA FOR THE DELIMITER WITH THE LOWEST BEGIN INDEX
                    minVal = curDelimiterData.iStartDelimiterBeginIdx;
                    iIdxOfFirstDelimiter = i;
                }
            }
        }
    }

    /**
     * Where one opening-tag pattern first matches in the given text, captured once in the
     * constructor.
     */
    private static class DelimiterData {
        private String iStartDelimiterPattern;
        private String iEndDelimiterPattern;
        private int iStartDelimiterBeginIdx;
        private int iStartDelimiterEndIdx;
        private int iStartDelimiterLength;
        private String iStartDelimiterStr;

        //INITIALIZE INSTANCE VARIABLES
        private DelimiterData(String pData, String pStartDelimiterPattern, String pEndDelimiterPattern) {
            iStartDelimiterPattern = pStartDelimiterPattern;
            iEndDelimiterPattern = pEndDelimiterPattern;
            // FIND THE START DELIMITER
            int[] indexArray = UString.indexOfRegexIgnoreCase(pData, iStartDelimiterPattern, 0);
            // indexArray holds the begin, end and length of the first case-insensitive match, with
            // -1 as begin when there is none. The end index is used as an exclusive substring
            // bound.
            iStartDelimiterBeginIdx = indexArray[0];
            iStartDelimiterEndIdx = indexArray[1];
            iStartDelimiterLength = indexArray[2];
            // CAPTURE THE START DELIMITER STRING
            if (iStartDelimiterBeginIdx == -1) iStartDelimiterStr = null;
            else iStartDelimiterStr = pData.substring(iStartDelimiterBeginIdx, iStartDelimiterEndIdx);
            // A MISSING START DELIMITER SORTS AFTER ALL FOUND ONES
            if (iStartDelimiterBeginIdx == -1) iStartDelimiterBeginIdx = Integer.MAX_VALUE;
        }
    }

}
