/*
 * Marks a C-family source file as Java. Every constructor lets the superclass chain resolve its
 * argument and then runs a private hook that sets the inherited iLanguage to "Java". The remaining
 * members repeat the shared class pattern: a private static output stream, setOut to redirect it,
 * a greeting test, and a main that runs that test.
 */
package belvonex.com.lib;

import java.io.File;
import java.net.URI;

public class SourceCodeFileJava extends SourceCodeFileCFamily {
    private       static final XString CLASS_NAME         = new XString(SourceCodeFileJava.class.getName());
    private       static final int     DFLT_LINE_LEN      = ConsoleMessage.defaultLineLength();
    /**
     * This static field is separate from the cOut declared in each superclass, so output routed
     * here is independent of theirs.
     */
    private       static ConsoleStream cOut               = ConsoleStream.getSingleton();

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
            // Runs after the superclass constructor returns, so this value replaces any language
            // set earlier in the chain and is in place before the constructor returns to its
            // caller.
            iLanguage = "Java";     // Initialize instance constants and variables.
        }

        return success;
    }


    // Template constructors.
    public <T>     SourceCodeFileJava(T filePath) throws Exception
                                                     { super(filePath);
                                                    // Private methods are not overridden, so this call
                                                    // always reaches this class's hook, even when a
                                                    // further subclass exists.
                                                    initializeInstanceConstantsAndVariables();
                                                               }

    public <T>     SourceCodeFileJava(File    saveDir, T filePath) throws Exception
                                                     { super(saveDir, filePath);
                                                    initializeInstanceConstantsAndVariables();
                                                               }

    /**
     * codeLines is forwarded along with the path for the superclass to handle.
     */
    public <T, U>  SourceCodeFileJava(T filePath, U      codeLines) throws Exception
                                                     { super(filePath, codeLines);
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    // XFile Constructors
    public SourceCodeFileJava(XFile    xfile) throws Exception {
                                                     // The file-like forms pass a canonical path up the
                                                     // chain; resolution errors surface as the declared
                                                     // Exception.
                                                     super(xfile.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFileJava(TextFile textfile) throws Exception {
                                                     super(textfile.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFileJava(SourceCodeFile textfile) throws Exception {
                                                     super(textfile.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFileJava(URI          uri) throws Exception {
                                                     super(uri);
                                                    initializeInstanceConstantsAndVariables();
                                                               }
    public SourceCodeFileJava(File         fileObject) throws Exception {
                                                     super(fileObject.getCanonicalPath());
                                                    initializeInstanceConstantsAndVariables();
                                                                }


    //==========================================================================
    // SourceCodeFileJava main method.
    //
    public static void main(String[] args) throws Exception {
        cOut.banner(CLASS_NAME);

        // The test file name is relative, resolved against the working directory.
        new SourceCodeFileJava("SourceCodeFileJava-Test.java").test();
    }

    //==============================================================
    // Redirect "regular" output to ConsoleStream "out".
    //
    @Override
    public  SourceCodeFileJava setOut(ConsoleStream out) {
        // Redirects only this class's static stream, which all its instances share.
        cOut = out;
        return this;
    }

    //==============================================================
    // Test method.
    //
    @Override
    public  SourceCodeFileJava test() throws Exception {
        // Prints a greeting and returns this; it does not inspect iLanguage or the file.
        cOut.titledPrintf("\"HELLO WORLD!\"",
                          "%s  %s  %s",
                         "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        return this;
    }
}
