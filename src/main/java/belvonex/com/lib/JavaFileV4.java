/*
 * Rewrites a Java source file in place. preprocess runs detabAndTrim from JavaFileBase first, then
 * copies the file's first Description and Usage texts into every later section of the same kind,
 * then replaces the opening line of each method header comment with a numbered bookmark and adds a
 * View source link to the comment block that follows it. Both rewriting steps share one pattern:
 * an instance method passes the file's canonical path and a fresh temporary file to a static
 * worker, then moves the temporary file onto the original, which it replaces. Each step
 * therefore reads the output of the one before it. The test message goes to cOut, a class-wide
 * stream that setOut replaces for all instances.
 */
package belvonex.com.lib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * JavaFileV4
 * <P>Description<PRE>
 * Preprocesses a Java source file: detabs and trims it, replicates its description and usage text, and
 * bookmarks its methods.
 * </PRE>
 * <PRE>JavaFileV4 file = new JavaFileV4("path");</PRE>
 */
public class JavaFileV4 extends JavaFileBase {

    //----------------------------------------------------------------------------------------------------------+
    //                                                                                                  Constants
    //----------------------------------------------------------------------------------------------------------+
    private static final XString CLASS_NAME = new XString(JavaFileV4.class.getName());
    private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

    //----------------------------------------------------------------------------------------------------------+
    //                                                                                            Class Variables
    //----------------------------------------------------------------------------------------------------------+
    private static ConsoleStream cOut = ConsoleStream.getSingleton();

    static {
        initializeClassConstantsAndVariables();
    }


    /**
     * Constants and variables required for all instances.
     * <PRE>initializeInstanceConstantsAndVariables();</PRE>
     * @return boolean true if successful, false otherwise
     * @exception Exception General exception
     */
    private boolean initializeInstanceConstantsAndVariables()
        throws Exception {

        // Always returns true, and the constructor ignores the result.
        return true;
        
    }


    /**
     * bookmarkMethods
     * <P>Description<PRE>
     * Bookmarks the methods of this file, writing the result to a temporary file that then replaces this file.
     * </PRE>
     * <PRE>bookmarkMethods();</PRE>
     * @exception Exception General exception
     */
    private void bookmarkMethods()
        throws Exception {

        // Rebuilds a File from the canonical path so that the name passed to the worker and the
        // later move all refer to the same file.
        File    fileIn  = new File(getCanonicalPath());
        // The temporary file is created in the platform's default temporary directory under a
        // generated unique name, so it never matches the input path.
        File    fileOut = File.createTempFile("bookmarkMethods-", ".tmp");

        // getName returns the name with its extension, so for "Foo.java" every link has the form
        // "Foo.java.html#NNN".
        bookmarkMethods(fileIn.getName(), fileIn.getCanonicalPath(), fileOut.getCanonicalPath());

        // The original is replaced only after the worker has returned normally, so an exception
        // during the rewrite leaves it untouched. The move copies the temporary file where a
        // rename cannot reach, as from a temporary directory on another drive.
        Files.move(fileOut.toPath(), fileIn.toPath(), StandardCopyOption.REPLACE_EXISTING);

    }


    /**
     * replicateDescriptionAndUsageText
     * <P>Description<PRE>
     * Replicates the description and usage text of this file, writing the result to a temporary file that
     * then replaces this file.
     * </PRE>
     * <PRE>replicateDescriptionAndUsageText();</PRE>
     * @exception Exception General exception
     */
    private void replicateDescriptionAndUsageText()
        throws Exception {

        // Same read, rewrite and move sequence as bookmarkMethods, with the replication worker
        // doing the rewrite.
        File    fileIn  = new File(getCanonicalPath());
        File    fileOut = File.createTempFile("replicateDescriptionAndUsageText-", ".tmp");

        replicateDescriptionAndUsageText(fileIn.getCanonicalPath(), fileOut.getCanonicalPath());

        Files.move(fileOut.toPath(), fileIn.toPath(), StandardCopyOption.REPLACE_EXISTING);

    }

    //----------------------------------------------------------------------------------------------------------+
    //                                                                                   Class Methods: Constants
    //----------------------------------------------------------------------------------------------------------+
    private static void initializeClassConstantsAndVariables() {
    }


    /**
     * bookmarkMethods
     * <P>Description<PRE>
     * Copies pFileIn to pFileOut. Each method header comment opening with "/*", followed by two "==" lines
     * and a line ending with "*//**", gets a numbered bookmark line, and an implementation link to the
     * method's anchor is inserted into the comment block that follows. Old implementation links are dropped.
     * </PRE>
     * <PRE>bookmarkMethods(pFileName, pFileIn, pFileOut);</PRE>
     * @param pFileName name of the file, used in the implementation link
     * @param pFileIn input path
     * @param pFileOut output path
     * @exception Exception General exception
     */
    private static <FileNameT, InPathT, OutPathT> void bookmarkMethods(final FileNameT pFileName, final InPathT pFileIn, final OutPathT pFileOut)
    	throws Exception {

        // Both paths are needed, and they must differ because the output is written while the
        // input is still being read. Here both arrive as canonical String paths, so the check
        // compares path text.
        if( pFileIn == null ) throw new Exception("pFileIn is null");
        if( pFileOut == null ) throw new Exception("pFileOut is null");
        if( pFileIn.equals(pFileOut) ) throw new Exception("pFileIn and pFileOut are the same file");

        // Both paths are wrapped as XString, which is the form the line iterator and the writer
        // accept.
        XString         fileIn = new XString(pFileIn);
        XString         fileOut = new XString(pFileOut);
        XStringsIterator    lines = new XStringsIterator(fileIn);
        TextWriter      out   = new TextWriter(fileOut);

        // Counts bookmarks already written, starting at 0, so the first method header gets anchor
        // "000" and numbering follows the order of appearance in the file.
        int             methNum = 0;
        XString         anchorName = null;
        XString         whiteSpace = null;
        // True from the moment a bookmark is written until its implementation link is emitted, so
        // each bookmark produces at most one link.
        boolean         implementationCommentBlock = false;

        // the line before the current line, the current line, and the four lines read ahead of it
        XString         lineM1 = null;
        XString         line   = null;
        XString         lineP1 = null;
        XString         lineP2 = null;
        XString         lineP3 = null;
        XString         lineP4 = null;

        // The window moves one line per iteration: each line read enters at lineP4 and reaches
        // line four iterations later. The first five iterations write nothing, and the bookmark
        // test can always see the three lines after the current one.
        while( lines.hasNext() ) {

            if( implementationCommentBlock && line != null && (line.trim().startsWith("<P><B>Implementation:") || line.trim().startsWith("*//*") || line.trim().startsWith("@return") || line.trim().startsWith("@param")) ) {

                // ==========================================================================================
                // INSERT LINE IF LAST LINE -IS- NOT BLANK
                // ==========================================================================================
                if( ! lineM1.trim().equals("") ) out.println();

                // ==========================================================================================
                // INSERT THE IMPLEMENTATION LINK
                // ==========================================================================================
                // Example: for file "Foo.java" and anchor "012", the link is
                // HREF="Foo.java.html#012". It is indented with the whitespace prefix saved from
                // the bookmarked line, so it lines up with that comment.
                out.println(whiteSpace + "<P><B>Implementation: </B><A HREF=\"" + UString.toString(pFileName) + ".html#" + anchorName + "\">View source</A>");

                // ==========================================================================================
                // INSERT LINE IF NEXT LINE -IS- NOT BLANK
                // ==========================================================================================
                if( ! lineP1.trim().equals("") ) out.println();

                // Clearing the flag means later @param or @return lines in the same block do not
                // receive further links.
                implementationCommentBlock = false;
            }

            // ==========================================================================================
            // REPLACE THE OPENING LINE OF A METHOD HEADER COMMENT WITH A BOOKMARK
            // ==========================================================================================
            if( line != null && line.trim().startsWith("/*") && lineP1 != null && lineP1.trim().startsWith("==") && lineP2 != null && lineP2.trim().startsWith("==") && lineP3 != null && lineP3.trim().endsWith("*//**") ) {

                whiteSpace = line.whitespacePrefix();
                // Pads to at least three digits: 5 gives "005", 57 gives "057", and 100 or more is
                // written unpadded, so the 1001st header gets "1000".
                anchorName = new XString((methNum < 100 ? "0" : "") + (methNum < 10 ? "0" : "") + methNum);

                implementationCommentBlock = true;

                // Only the opening line is replaced, keeping its indentation. The two "==" lines
                // and the closing line pass through unchanged on later iterations.
                line = new XString(whiteSpace + "/*:                                          :METHOD:" + anchorName + ":BOOKMARK:");

                // Incremented after the anchor is built, so methNum always equals the number of
                // bookmarks written.
                ++methNum;

            }

            // Old implementation links are never written anywhere, whether or not a bookmark is
            // pending, so rerunning the pass replaces the links instead of piling them up.
            if( line != null && ! line.trim().startsWith("<P><B>Implementation:") ) out.println(line);

            // ==========================================================================================
            // SHIFT VARIABLES
            // ==========================================================================================
            // lineM1 takes the line as written, after any bookmark substitution, so the blank-line
            // check before a link sees the actual preceding output.
            lineM1 = line;
            line = lineP1;
            lineP1 = lineP2;
            lineP2 = lineP3;
            lineP3 = lineP4;
            // The line read here is examined by the bookmark test only four iterations later, once
            // it has moved into line.
            lineP4 = lines.next();

        }

        // ==========================================================================================
        // WRITE OUT THE LINES STILL HELD IN THE LOOK-AHEAD
        // ==========================================================================================
        if( line != null && ! line.trim().startsWith("<P><B>Implementation:") ) out.println(line);
        // The final five lines skip the bookmark and link checks entirely. Only old implementation
        // links among them are removed.
        if( lineP1 != null && ! lineP1.trim().startsWith("<P><B>Implementation:") ) out.println(lineP1);
        if( lineP2 != null && ! lineP2.trim().startsWith("<P><B>Implementation:") ) out.println(lineP2);
        if( lineP3 != null && ! lineP3.trim().startsWith("<P><B>Implementation:") ) out.println(lineP3);
        if( lineP4 != null && ! lineP4.trim().startsWith("<P><B>Implementation:") ) out.println(lineP4);

        // The output must be flushed and closed before the caller moves the temporary file over the
        // input.
        out.flush();
        out.close();

    }


    /**
     * replicateDescriptionAndUsageText
     * <P>Description<PRE>
     * Copies pFileIn to pFileOut. The first description and usage texts are collected and then copied into
     * every later description and usage section and into the "// <Description>" and "// <Usage>" string
     * sections.
     * </PRE>
     * <PRE>replicateDescriptionAndUsageText(pFileIn, pFileOut);</PRE>
     * @param pFileIn input path
     * @param pFileOut output path
     * @exception Exception General exception
     */
    private static <InPathT, OutPathT> void replicateDescriptionAndUsageText(final InPathT pFileIn, final OutPathT pFileOut)
        throws Exception {

        // Same preconditions as bookmarkMethods: both paths present and not equal.
        if( pFileIn == null ) throw new Exception("pFileIn is null");
        if( pFileOut == null ) throw new Exception("pFileOut is null");
        if( pFileIn.equals(pFileOut) ) throw new Exception("pFileIn and pFileOut are the same file");

        XString         fileIn = new XString(pFileIn);
        XString         fileOut = new XString(pFileOut);
        XStringsIterator    lines = new XStringsIterator(fileIn);
        TextWriter      out   = new TextWriter(fileOut);

        // The in flags mark being inside the first section of each kind. The done flags make sure
        // only that first section is collected.
        boolean     inDescription = false;
        boolean     descriptionDone = false;
        boolean     inUsage = false;
        boolean     usageDone = false;

        // Raw lists of XString lines. Pass 2 casts each element back to XString.
        ArrayList<XString>   usageAl = new ArrayList<>();
        ArrayList<XString>   descAl = new ArrayList<>();

        XString     line   = null;
        XString     str    = null;

        // ==========================================================================================
        // PASS # 1: COLLECT DESCRIPTION AND USAGE TEXT
        // ==========================================================================================
        while( lines.hasNext() ) {

            line = lines.next();
            str = line.trim();

            // A section opens only on a line that, trimmed, begins with "Description<PRE>". Text
            // before the marker on the same line prevents a match.
            if( !descriptionDone && str.startsWith("Description<PRE>") ) {
                out.println(line);

                inDescription = true;
            } else if(inDescription) {

                out.println(line);

                // The closing "</PRE>" line is written but not collected, and neither is the
                // opening line, so descAl holds only the body lines.
                if( str.startsWith("</PRE>") ) {
                    inDescription = false;
                    descriptionDone = true;
                } else {
                    // The untrimmed line is stored, so the replicated text sections keep the
                    // original indentation.
                    descAl.add(line);
                }

            } else if( !usageDone && str.startsWith("Usage<PRE>") ) {
                out.println(line);
                inUsage = true;
            } else if(inUsage) {

                // Every line in pass 1 is written unchanged. Collection only records lines and
                // never alters the output.
                out.println(line);

                if( str.startsWith("</PRE>") ) {
                    inUsage = false;
                    usageDone = true;
                } else {
                    usageAl.add(line);
                }

            } else {
                out.println(line);
            }

            // Pass 1 ends as soon as both texts are complete. If either section is missing, pass 1
            // reads the whole file and pass 2 never runs, so the output equals the input.
            if( descriptionDone && usageDone ) {
                break;
            }

        }

        // ==========================================================================================
        // PASS # 2: POPULATE DESCRIPTION AND USAGE TEXT
        // ==========================================================================================
        boolean inDescriptionTextSection = false;
        boolean inUsageTextSection = false;

        boolean inDescriptionCommentSection = false;
        boolean inUsageCommentSection = false;

        // Pass 2 continues on the same iterator, from the line after whichever of the two first
        // sections closed last.
        while( lines.hasNext() ) {
            
            line = lines.next();
            str = line.trim();

            // ==========================================================================================
            if( str.startsWith("Description<PRE>") ) {
                // The opening line of each later Description section is kept and followed by the
                // collected lines. The section's own body is discarded up to its "</PRE>".
                out.println(line);

                for( XString descLine : descAl ) {
                    out.println(descLine);

                }

                inDescriptionTextSection = true;
            } else if(inDescriptionTextSection) {

                // Only the closing line is written, and every other line inside the old section is
                // dropped.
                if( str.startsWith("</PRE>") ) {
                    out.println(line);

                    inDescriptionTextSection = false;
                }

            // ==========================================================================================
            } else if( str.startsWith("Usage<PRE>") ) {
                // Usage sections are handled the same way, using the lines collected in usageAl.
                out.println(line);

                for( XString usageLine : usageAl ) {
                    out.println(usageLine);

                }

                inUsageTextSection = true;
            } else if(inUsageTextSection) {

                if( str.startsWith("</PRE>") ) {
                    out.println(line);

                    inUsageTextSection = false;
                }

            // ==========================================================================================
            } else if( str.startsWith("// <Description>") ) {
                // The marker line is kept, and the collected description lines follow it as lines
                // of a concatenated string literal.
                out.println(line);

                for( XString descLine : descAl ) {
                    // Each line is written as six spaces and a quote, then the text after
                    // trimLeft("   ") padded by alignLeft to 117 columns, then \n" + so that the
                    // literal continues on the next line.
                    out.println("      \"" + descLine.trimLeft("   ").alignLeft(117, ' ').concat("\\n\" +"));

                }

                inDescriptionCommentSection = true;
            } else if(inDescriptionCommentSection) {

                // Old literal lines are skipped until a trimmed line starts with two quote
                // characters followed by "// </Description>". That line is kept as the end of the
                // section.
                if( str.startsWith("\"\"// </Description>") ) {
                    out.println(line);
                    inDescriptionCommentSection = false;
                }

            // ==========================================================================================
            } else if( str.startsWith("// <Usage>") ) {
                out.println(line);

                for( XString usageLine : usageAl ) {
                    // Formatted exactly like the description literal lines above.
                    out.println("      \"" + usageLine.trimLeft("   ").alignLeft(117, ' ').concat("\\n\" +"));

                }

                inUsageCommentSection = true;
            } else if(inUsageCommentSection) {

                // Usage literal lines are skipped until a trimmed line starts with two quotes
                // followed by "// </Usage>".
                if( str.startsWith("\"\"// </Usage>") ) {
                    out.println(line);
                    inUsageCommentSection = false;
                }

            // ==========================================================================================
            } else {
                // Lines outside every tracked section are copied unchanged.
                out.println(line);
            }

        }

        out.flush();
        out.close();

    }

    //----------------------------------------------------------------------------------------------------------+
    //                                                                                    Instance Constructors
    //----------------------------------------------------------------------------------------------------------+
    /**
     * JavaFileV4
     * <PRE>JavaFileV4 object = new JavaFileV4("path");</PRE>
     */
    public <PathT> JavaFileV4(final PathT pObj)
    	throws Exception {

    	super(pObj);

        // The boolean result is ignored. Failures surface only as exceptions.
        initializeInstanceConstantsAndVariables();

    }


    /**
     * preprocess
     * <P>Description<PRE>
     * Detabs and trims the file, replicates its description and usage text and bookmarks its methods.
     * Does nothing for a directory.
     * </PRE>
     * <PRE>JavaFileV4 ob = new JavaFileV4("path");
     * ob.preprocess();</PRE>
     * @exception Exception General exception
     */
    @Override
    public void preprocess()
        throws Exception {

        // A directory has no content to rewrite, so preprocess returns without touching it.
        if( isDirectory() ) { return; }

        // The steps must run in this order, because each one replaces the file on disk and the
        // next reads that result. Bookmarking runs last, so its links are added to the text as it
        // stands after replication.
        detabAndTrim();
        replicateDescriptionAndUsageText();
        bookmarkMethods();

    }


    /**
     * setOut
     * <P>Description<PRE>
     * Sets the console stream used for output.
     * </PRE>
     * @param pStream the console stream
     * @return this object
     */
    @Override
    public JavaFileV4 setOut(final ConsoleStream pStream) {
        // cOut is static, so this redirects output for every instance and for main, not only this
        // object.
        cOut = pStream;

        return this;
    }


    /**
     * test
     * <P>Description<PRE>
     * Prints a test message.
     * </PRE>
     * @return this object
     * @exception Exception General exception
     */
    @Override
    public JavaFileV4 test()
        throws Exception {

        // Prints the class name in a titled message on whichever stream cOut currently holds.
        cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I\'m an object of the",  CLASS_NAME, "class, and I approved this message.");

        return this;
    }

    //----------------------------------------------------------------------------------------------------------+
    //                                                                                                     main()
    //----------------------------------------------------------------------------------------------------------+
    /**
     * main
     * <P>Description<PRE>
     * Tests and preprocesses the file named by the first argument.
     * </PRE>
     * <PRE>main(pArgV);</PRE>
     * @param pArgV command line arguments
     * @exception Exception General exception
     */
    public static void main(final String[] pArgV)
        throws Exception {

        // pArgV must hold at least one path. With no arguments, indexing pArgV[0] throws
        // ArrayIndexOutOfBoundsException after the banner has been printed.
        cOut.banner(CLASS_NAME);

        JavaFileV4 file = new JavaFileV4(pArgV[0]);

        // test runs before preprocess, so its message appears even if preprocessing then throws.
        file.test();
        file.preprocess();

    }

}
