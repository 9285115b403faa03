/*
 * Abstract TextFile subtype whose subclasses must implement preprocess; its constructor passes any
 * argument straight to TextFile.
 */
package belvonex.com.lib;

public abstract class JavaFileBase extends TextFile {

    // CONSTRUCTORS
    public <T> JavaFileBase(T pFName) throws Exception {
        super(pFName);
    }

    ;

    //ABSTRACT METHODS

    public abstract void preprocess() throws Exception;
}
