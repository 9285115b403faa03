/*
 * Wraps a list of ArrayLists so a whole two-level structure of T values can be turned into the
 * same shape of R values in one call. convert walks each inner list in order and builds a matching
 * inner list whose elements come from the supplied TypeConverter. The console stream used by test
 * and main is one static field shared by every instance, so setOut changes it for all of them.
 * main prints a banner and then runs test.
 */
package belvonex.com.lib;

import java.util.ArrayList;

/**
 * a class for lists of {@link ArrayList}s
 */
public class ListOfLists<T> extends ArrayList<ArrayList<T>>
{
    //========================
    // S T A T I C
    //========================

    /**
     * a convenience interface for a converter that produces a
     * {@link ListOfLists} of R objects
     */
    public interface Converter<R> { public ListOfLists<R> convert(); }

    /**
     * the name of this class
     */
    private static final XString CLASS_NAME = new XString(ListOfLists.class.getName());

    /**
     * the default console message line length
     */
    private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

    /**
     * the console output stream
     */
    private static ConsoleStream cOut = ConsoleStream.getSingleton();
     
    /**
     * Runs once when the class loads and calls the static initialization hook, whose body is
     * empty.
     */
    static 
    {
        initializeClassConstantsAndVariables();
    }

    //========================
    // C L A S S   M E T H O D S
    //========================

    /**
     * initialize static constants and variables
     */
    private static void initializeClassConstantsAndVariables() {}

    //===========================
    // I N S T A N C E   M E T H O D S
    //===========================
   
    /**
     * initialize instance constants and variables
     *
     * @return        true
     * @exception     Exception
     */
    private boolean initializeInstanceConstantsAndVariables() throws Exception 
    {
        return true;
    }
    
    //==========================
    // I N T E R F A C E   M E T H O D S
    //==========================
    
    /**
     * convert this list of lists of T objects into a list of lists of R objects
     *
     * @param converter  the converter applied to each element
     * @return           the converted list of lists
     */
    public <R> ListOfLists<R> convert(TypeConverter<T,R> converter) 
    {
        // Builds a new outer list and leaves this one unchanged. The result has the same shape:
        // outer and inner order are kept, and an empty inner list yields an empty inner list. For
        // example, [[a, b], [], [c]] with a converter f gives [[f(a), f(b)], [], [f(c)]]. Any
        // exception from the converter stops the conversion, and the partly built result is never
        // returned.
        ListOfLists<R> conversion = new ListOfLists<R>();

        // WALK THROUGH ALL THE LISTS
        for (ArrayList<T> list : this)
        {
            // ...FOR EACH LIST CREATE A CORRESPONDING ONE IN THE RETURN VALUE
            ArrayList<R> sublist = new ArrayList<R>();
            // Adding the sublist before filling it works because the outer list holds a reference
            // to the same sublist, so the elements added next appear in the result.
            conversion.add(sublist);

            // ...COPY THROUGH THE LIST CONVERTING THE T OBJECT TO AN R OBJECT
            for (T each : list) sublist.add(converter.convert(each));
        }

        return conversion;
    }

    /**
     * set the user message stream `cOut`
     *
     * @param       cOut     the output stream for this class
     * @return      ListOfLists
     */
    public ListOfLists setOut(ConsoleStream cOut)
    {
        // Assigns the static field, not a per-object one, so every ListOfLists in the program
        // prints to the new stream from then on.
        ListOfLists.cOut = cOut;

        return this;
    }

    /**
     * test
     *
     * @return         ListOfLists
     */
    public ListOfLists test() throws Exception
    {
        cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s",
        		"I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        return this;
    }

    /**
     * MUDDLE THROUGH IT
     *
     * @param  args    an array of command line arguments
     */
    public static void main(String[] args) throws Exception
    {       
        cOut.banner(CLASS_NAME);
        // A raw ListOfLists is enough here because test touches no elements.
        new ListOfLists().test();
    }
}
