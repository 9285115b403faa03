/*
 * Rewrites a Java source file in place through three steps that preprocess runs in order:
 * detabAndTrim from JavaFileBase, then a pass that copies the file's first Description and Usage
 * texts into every later such section, then a pass that marks method header comments with numbered
 * bookmark lines and adds a View source link to each. Each instance step hands the current path
 * and a new temporary file to a static worker. It then moves the temporary file onto the
 * original, which it replaces, so each step reads what the step before it wrote. The test
 * message goes to cOut, a class-wide stream that setOut replaces for every instance.
 */
package belvonex.com.lib;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

/**
 * JavaFileV0
 * <P>Description<PRE>
 * Preprocesses a Java source file: detabs and trims it, replicates its description and usage text, and
 * bookmarks its methods.
 * </PRE><P>Usage<PRE>
 * JavaFileV0 file = new JavaFileV0("path");
 * file.preprocess();
 * </PRE>
 */
public class JavaFileV0 extends JavaFileBase {

    //----------------------------------------------------------------------------------------------------------+
    //                                                                                                  Constants
    //----------------------------------------------------------------------------------------------------------+
    private static final XString CLASS_NAME = new XString(JavaFileV0.class.getName());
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
     * @return boolean true if successful, false otherwise
     * @exception Exception General exception
     * Usage:
     * <PRE>
     * initializeInstanceConstantsAndVariables();
     * </PRE>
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
     * </PRE><P>Usage<PRE>
     * bookmarkMethods();
     * </PRE>
     */
    private void bookmarkMethods()
        throws Exception {

        // Rebuilds a File from the canonical path so that the name, the path and the later move
        // all refer to the same file on disk.
        File    fileIn  = new File(getCanonicalPath());
        // The temporary file is created in the platform's default temporary directory with a
        // generated unique name, so it never equals the input path.
        File    fileOut = File.createTempFile("bookmarkMethods-", ".tmp");

        // Only the bare name is passed for the link text, extension included, so "Foo.java"
        // produces links of the form "Foo.java.html#000".
        bookmarkMethods(fileIn.getName(), fileIn.getCanonicalPath(), fileOut.getCanonicalPath());
        
        // The original is replaced only after the static worker has returned normally, so an
        // exception while rewriting leaves the original untouched. The move copies the temporary
        // file where a rename cannot reach, as from a temporary directory on another drive.
        Files.move(fileOut.toPath(), fileIn.toPath(), StandardCopyOption.REPLACE_EXISTING);

    }


    /**
     * replicateDescriptionAndUsageText
     * <P>Description<PRE>
     * Replicates the description and usage text of this file, writing the result to a temporary file that
     * then replaces this file.
     * </PRE><P>Usage<PRE>
     * replicateDescriptionAndUsageText();
     * </PRE>
     */
    private void replicateDescriptionAndUsageText()
        throws Exception {

        // Same read, rewrite and move sequence as bookmarkMethods, with the static replication
        // worker doing the rewrite.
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
     * Copies pFileIn to pFileOut. Each method header comment opening with "/*", followed by a "==" line and a
     * line ending with "*//**", gets a numbered bookmark line, and an implementation link to the method's
     * anchor is inserted into the comment block that follows. Old implementation links are dropped.
     * </PRE><P>Usage<PRE>
     * bookmarkMethods(pFileName, pFileIn, pFileOut);
     * </PRE>
     */
    private static <FileNameT, InPathT, OutPathT> void bookmarkMethods(final FileNameT pFileName, final InPathT pFileIn, final OutPathT pFileOut)
    	throws Exception {

        // Both paths are needed, and they must differ because the output is written while the
        // input is still being read. Callers here pass two canonical String paths, so the check
        // compares path text.
        if( pFileIn == null ) throw new Exception("pFileIn is null");
        if( pFileOut == null ) throw new Exception("pFileOut is null");
        if( pFileIn.equals(pFileOut) ) throw new Exception("pFileIn and pFileOut are the same file");

        XStringsIterator    lines = new XStringsIterator(new XString(pFileIn));
        TextWriter      out   = new TextWriter(new XString(pFileOut));
        // Counts the bookmarks written so far and starts at 0, so the first method gets anchor
        // "000".
        int             methNum = 0;
        XString         anchorName = null;
        XString         whiteSpace = null;
        // Set when a bookmark is written and cleared once its implementation link has been
        // emitted, so each bookmark gets at most one link.
        boolean         implementationCommentBlock = false;

        // the two lines read ahead of the current line, the current line, and the line before it
        XString         lineP2 = null;
        XString         lineP1 = null;
        XString         line   = null;
        XString         lineM1 = null;

        // A sliding window of lines: each new line enters at lineP2 and reaches line two
        // iterations later, so the first three iterations write nothing and only fill the window.
        // The match at a line can therefore see the two lines that follow it.
        while( lines.hasNext() ) {

            if( implementationCommentBlock && line != null && (line.trim().startsWith("<P><B>Implementation:") || line.trim().startsWith("*//*") || line.trim().startsWith("@return") || line.trim().startsWith("@param")) ) {
                // Puts a blank line before the link unless the last line written was already
                // blank. lineM1 is never null here, because the flag is only set on a non-null
                // line, which becomes lineM1 at the end of that same iteration.
                if( ! lineM1.trim().equals("") ) out.println();
                // Example: for "Foo.java" and anchor "003", the link is HREF="Foo.java.html#003".
                // It is indented with the whitespace saved from the bookmarked line.
                out.println(whiteSpace + "<P><B>Implementation: </B><A HREF=\"" + UString.toString(pFileName) + ".html#" + anchorName + "\">View source</A>");
                // Adds a blank line after the link unless lineP1 is blank. When the current line
                // is an old link, it is dropped below, so lineP1 is the next line actually
                // written.
                if( ! lineP1.trim().equals("") ) out.println();
                implementationCommentBlock = false;
            }

            if( line != null && line.trim().startsWith("/*") && lineP1 != null && lineP1.trim().startsWith("==") && lineP2 != null && lineP2.trim().endsWith("*//**") ) {
                whiteSpace = line.whitespacePrefix();
                // Pads the number to at least three digits: 7 gives "007", 42 gives "042", and 100
                // or more is left as is, so 1000 gives "1000".
                anchorName = new XString((methNum < 100 ? "0" : "") + (methNum < 10 ? "0" : "") + methNum);
                implementationCommentBlock = true;
                // Replaces the matched opening line while keeping its indentation. The next two
                // lines are written unchanged.
                line = new XString(whiteSpace + "/*:                 :METHOD:" + anchorName + ":BOOKMARK:");
                ++methNum;
            }

            // Old implementation links are dropped wherever they appear, so a second run replaces
            // the links instead of adding more.
            if( line != null && ! line.trim().startsWith("<P><B>Implementation:") ) out.println(line);

            // lineM1 receives the line as written, including any bookmark substitution, so the
            // blank-line test above sees the real preceding output.
            lineM1 = line;
            line = lineP1;
            lineP1 = lineP2;
            lineP2 = lines.next();

        }

        // write out the lines still held in the look-ahead
        if( line != null && ! line.trim().startsWith("<P><B>Implementation:") ) out.println(line);
        // The last three lines skip the bookmark and link checks. Only old implementation links
        // among them are removed.
        if( lineP1 != null && ! lineP1.trim().startsWith("<P><B>Implementation:") ) out.println(lineP1);
        if( lineP2 != null && ! lineP2.trim().startsWith("<P><B>Implementation:") ) out.println(lineP2);

        // Closing flushes and releases the output file before the caller moves it onto the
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
     * </PRE><P>Usage<PRE>
     * replicateDescriptionAndUsageText(pFileIn, pFileOut);
     * </PRE>
     */
    private static <InPathT, OutPathT> void replicateDescriptionAndUsageText(final InPathT pFileIn, final OutPathT pFileOut)
        throws Exception {

        // Same preconditions as bookmarkMethods: both paths present and different.
        if( pFileIn == null ) throw new Exception("pFileIn is null");
        if( pFileOut == null ) throw new Exception("pFileOut is null");
        if( pFileIn.equals(pFileOut) ) throw new Exception("pFileIn and pFileOut are the same file");

        XStringsIterator    lines = new XStringsIterator(new XString(pFileIn));
        TextWriter      out   = new TextWriter(new XString(pFileOut));

        XString         line;
        XString         lineTmp;

        // inDescription and inUsage mark being inside the first section of each kind. The Done
        // flags stop later sections from being collected in pass 1.
        boolean     inDescription = false;
        boolean     descriptionDone = false;
        boolean     inUsage = false;
        boolean     usageDone = false;

        // Raw lists of XString lines. Pass 2 casts each element back to XString.
        ArrayList<XString>   usageAl = new ArrayList<>();
        ArrayList<XString>   descAl = new ArrayList<>();

        // PASS # 1: COLLECT DESCRIPTION AND USAGE TEXT ==========================================================================================

        while( lines.hasNext() ) {

            line = lines.next();
            lineTmp = line.trim();

            // Only a line that begins with "Description<PRE>" after trimming opens a section, so
            // text before the marker on the same line prevents a match.
            if( !descriptionDone && lineTmp.startsWith("Description<PRE>") ) {
                out.println(line);

                inDescription = true;
            } else if(inDescription) {

                out.println(line);

                // The closing "</PRE>" line is written but not collected, and the opening line
                // never is, so the lists hold only the body lines.
                if( lineTmp.startsWith("</PRE>") ) {
                    inDescription = false;
                    descriptionDone = true;
                } else {
                    // The untrimmed line is stored, so pass 2 reproduces the original indentation
                    // inside text sections.
                    descAl.add(line);
                }

            } else if( !usageDone && lineTmp.startsWith("Usage<PRE>") ) {
                out.println(line);
                inUsage = true;
            } else if(inUsage) {

                out.println(line);

                if( lineTmp.startsWith("</PRE>") ) {
                    inUsage = false;
                    usageDone = true;
                } else {
                    usageAl.add(line);
                }

            } else {
                out.println(line);
            }

            // Pass 1 stops as soon as both texts are complete. If a file lacks either section,
            // pass 1 reads every line and pass 2 never runs, leaving the copy unchanged.
            if( descriptionDone && usageDone ) {
                break;
            }

        }

        // PASS # 2: POPULATE DESCRIPTION AND USAGE TEXT ==========================================================================================

        boolean inDescriptionTextSection = false;
        boolean inUsageTextSection = false;
        boolean inDescriptionCommentSection = false;
        boolean inUsageCommentSection = false;

        // Pass 2 resumes on the same iterator, with the line after whichever section closed last.
        while( lines.hasNext() ) {

            line = lines.next();
            lineTmp = line.trim();

            //+---------+---------+---------+---------+---------+---------+---------+---------+---------+
            if( lineTmp.startsWith("Description<PRE>") ) {
                // Every later Description section is rewritten. Its opening line is kept, the
                // collected lines are written, and its own body lines are skipped until its
                // "</PRE>".
                out.println(line);

                for( XString descLine : descAl ) {
                    out.println(descLine);
                }

                inDescriptionTextSection = true;
            } else if(inDescriptionTextSection) {

                // Only the closing line of the old body is written. Everything between the opening
                // and closing lines is discarded.
                if( lineTmp.startsWith("</PRE>") ) {
                    out.println(line);

                    inDescriptionTextSection = false;
                }

            //+---------+---------+---------+---------+---------+---------+---------+---------+---------+
            } else if( lineTmp.startsWith("Usage<PRE>") ) {
                // Usage sections get the same treatment as Description sections, using the usage
                // lines collected in pass 1.
                out.println(line);

                for( XString usageLine : usageAl ) {
                    out.println(usageLine);
                }

                inUsageTextSection = true;
            } else if(inUsageTextSection) {

                if( lineTmp.startsWith("</PRE>") ) {
                    out.println(line);

                    inUsageTextSection = false;
                }

            //+---------+---------+---------+---------+---------+---------+---------+---------+---------+
            } else if( lineTmp.startsWith("// <Description>") ) {
                // Writes each collected description line as one line of a concatenated Java string
                // literal.
                out.println(line);

                for( XString descLine : descAl ) {
                    // Each line becomes six spaces and a quote, then the text after trimLeft("
                    // ") padded by alignLeft to 117 columns, then \n" + so that the literal
                    // continues on the next line.
                    out.println("      \"" + descLine.trimLeft("   ").alignLeft(117, ' ').concat("\\n\" +"));
                }

                inDescriptionCommentSection = true;
            } else if(inDescriptionCommentSection) {

                // The old literal lines are skipped until a trimmed line begins with two quotes
                // followed by "// </Description>", and that line is kept.
                if( lineTmp.startsWith("\"\"// </Description>") ) {
                    out.println(line);
                    inDescriptionCommentSection = false;
                }

            //+---------+---------+---------+---------+---------+---------+---------+---------+---------+
            } else if( lineTmp.startsWith("// <Usage>") ) {
                out.println(line);

                for( XString usageLine : usageAl ) {
                    out.println("      \"" + usageLine.trimLeft("   ").alignLeft(117, ' ').concat("\\n\" +"));

                }

                inUsageCommentSection = true;
            } else if(inUsageCommentSection) {

                if( lineTmp.startsWith("\"\"// </Usage>") ) {
                    out.println(line);
                    inUsageCommentSection = false;
                }

            //+---------+---------+---------+---------+---------+---------+---------+---------+---------+
            } else {
                // Lines outside any tracked section are copied unchanged.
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
     * JavaFileV0 (Constructor)
     * <P>Usage<PRE>
     * JavaFileV0 object = new JavaFileV0("path");
     * </PRE>
     */
    public <PathT> JavaFileV0(final PathT pObj)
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
     * </PRE><P>Usage<PRE>
     * file.preprocess();
     * </PRE>
     */
    @Override
    public void preprocess()
        throws Exception {

        // A directory has nothing to rewrite.
        if( isDirectory() ) { return; }

        // The order matters: each step replaces the file on disk, and replication runs before
        // bookmarking, so the links are added to the text as it stands after replication.
        detabAndTrim();
        replicateDescriptionAndUsageText();
        bookmarkMethods();

    }


    /**
     * setOut
     * <P>Description<PRE>
     * Sets the console stream used for output.
     * </PRE>
     * 
     * @param pStream the console stream
     * @return this object
     */
    @Override
    public JavaFileV0 setOut(final ConsoleStream pStream) {
        // cOut is static, so this redirects output for every instance of the class and for main,
        // not just this object.
        cOut = pStream;

        return this;
    }


    /**
     * test
     * <P>Description<PRE>
     * Prints a test message.
     * </PRE>
     * 
     * @return this object
     */
    @Override
    public JavaFileV0 test()
        throws Exception {

        // Prints the class name inside a titled message on the current cOut stream.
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
     * 
     * @param pArgV command line arguments
     */
    public static void main(final String[] pArgV)
        throws Exception {

        // main needs at least one argument, because indexing pArgV[0] with no arguments throws
        // ArrayIndexOutOfBoundsException.
        cOut.banner(CLASS_NAME);

        JavaFileV0 file = new JavaFileV0(pArgV[0]);

        // test runs before preprocess, so the message appears even if preprocessing then fails.
        file.test();
        file.preprocess();

    }

}
