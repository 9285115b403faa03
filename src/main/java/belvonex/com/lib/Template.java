/*
 * Skeleton of the shared class pattern. It has static constants and an output stream, empty class
 * and instance initialization hooks, and a constructor that runs the instance hook. It also has
 * setOut to redirect output, a greeting test, and a main that builds an instance and runs the
 * test.
 */
package belvonex.com.lib;

public class Template {
    private       static final XString  CLASS_NAME       = new XString(Template.class.getName());
    private       static final int        DFLT_LINE_LEN    = ConsoleMessage.defaultLineLength();
    /**
     * Static, so setOut changes the stream for every Template.
     */
    private       static       ConsoleStream cOut           = ConsoleStream.getSingleton();

    static {
        // Follows the static fields, so they are assigned before the hook runs.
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
    // Constructor.
    //
    public Template() throws Exception {
        // The hook's success flag is ignored.
        this.initializeInstanceConstantsAndVariables();
    }


    //==========================================================================
    // Amusing test method.
    //
    public Template setOut(ConsoleStream out) {
        cOut = out;
        return this;
    }

    public Template test() throws Exception {
        cOut.titledPrintf("\"HELLO WORLD!\"",
                          "%s  %s  %s",
                         "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        return this;
    }


    //==========================================================================
    // Main method.
    //
    public static void main(String[] args) throws Exception {
        // Prints the class-name banner before creating the instance.
        cOut.banner(CLASS_NAME);

        Template test = new Template();

        test.test();
    }

}
