/*
 * Extends TextFile with two fields that describe a source file, a language name and a layout
 * version, for subclasses to fill in. Every constructor first lets TextFile resolve its argument
 * and then runs this class's private instance hook. Because the hook is private, each subclass
 * runs its own hook separately, after this constructor returns.
 */
package belvonex.com.lib;

import java.io.File;
import java.net.URI;

public class SourceCodeFile extends TextFile {
    private       static final XString    CLASS_NAME      = new XString(SourceCodeFile.class.getName());
    private       static final int        DFLT_LINE_LEN   = ConsoleMessage.defaultLineLength();
    /**
     * Each class in the hierarchy declares its own private static cOut, so calling setOut on one
     * class does not redirect another class's output.
     */
    private       static       ConsoleStream cOut          = ConsoleStream.getSingleton();

    /**
     * Stays null unless a subclass constructor assigns it.
     */
    protected           String  iLanguage       = null;
    /**
     * Starts at 0; no code here changes it.
     */
    protected           long    iLayoutVersion  = 0;

    static {
        // Placed after the static fields, so they are already assigned when this runs.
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

    // XFile Constructors
    public SourceCodeFile(XFile    xfile) throws Exception {
                                                     // Java requires the superclass call to come first,
                                                     // so the hook only runs once TextFile has been
                                                     // built; the hook's boolean result is discarded.
                                                     super(xfile.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFile(TextFile textfile) throws Exception {
                                                     super(textfile.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFile(SourceCodeFile textfile) throws Exception {
                                                     super(textfile.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFile(URI          uri) throws Exception {
                                                     super(uri);
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFile(File         fileObject) throws Exception {
                                                     super(fileObject.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                                }


    // Template constructors.
    public <T>     SourceCodeFile(File    saveDir, T filePath) throws Exception
                                                     { super(saveDir, filePath);
                                                    initializeInstanceConstantsAndVariables();
                                                               }

    /**
     * T is passed unchanged to TextFile, which decides how to turn it into a path.
     */
    public <T>     SourceCodeFile(T filePath) throws Exception
                                                     { super(filePath);
                                                    initializeInstanceConstantsAndVariables();
                                                               }

    public <T, U>  SourceCodeFile(T filePath, U   codeLines) throws Exception
                                                     { super(filePath, codeLines);
                                                    initializeInstanceConstantsAndVariables();
                                                               }

    //==========================================================================
    // SourceCodeFile main method.
    //
    public static void main(String[] args) throws Exception {
        cOut.banner(CLASS_NAME);

        // The test file name is relative, so it resolves against the working directory.
        new SourceCodeFile("SourceCodeFile-Test.txt").test();
    }

    //==============================================================
    // Redirect "regular" output to ConsoleStream "out".
    //
    @Override
    public  SourceCodeFile setOut(ConsoleStream out) {
        // Assigns the static stream, so the change applies to every SourceCodeFile at once.
        cOut = out;
        return this;
    }

    //==============================================================
    // Test method.
    //
    @Override
    public  SourceCodeFile test() throws Exception {
        // Only prints a greeting through cOut and returns this for chaining; no file content is
        // read.
        cOut.titledPrintf("\"HELLO WORLD!\"",
                          "%s  %s  %s",
                         "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        return this;
    }
}
