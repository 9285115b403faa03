/*
 * Holds a list of HashMaps and can turn every map into a map of other key and value types in one
 * call. convert builds one new HashMap per map, keeps the list order, and passes each key and each
 * value through its own TypeConverter. The console stream is a single static field, so setOut on
 * any instance redirects the output of test and main for the whole class. main prints a banner and
 * runs test.
 */
package belvonex.com.lib;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * a class for lists of {@link HashMap}s
 */
public class ListOfMaps<K,V> extends ArrayList<HashMap<K,V>>
{
    //========================
    // S T A T I C
    //========================

    /**
     * the name of this class
     */
    private static final XString CLASS_NAME = new XString(ListOfMaps.class.getName());

    /**
     * the default console message line length
     */
    private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

    /**
     * the console output stream
     */
    private static ConsoleStream cOut = ConsoleStream.getSingleton();

    /**
     * Runs once at class load and calls an initialization hook whose body is empty.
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
     * convert this list of maps of K,V into a list of maps of Kx,Vx
     * 
     * @param <Kx>            the converted key type
     * @param <Vx>            the converted value type
     * @param keyConverter    the converter applied to each key
     * @param valueConverter  the converter applied to each value
     * @return                the converted list of maps
     */
    public <Kx,Vx> ListOfMaps<Kx,Vx> convert(TypeConverter<K,Kx> keyConverter,
                                             TypeConverter<V,Vx> valueConverter) 
    {
        // Returns a new list and leaves this one unchanged. The converted maps sit at the same
        // positions as their sources, and an empty source map gives an empty converted map.
        ListOfMaps<Kx,Vx> listOfMaps
            = new ListOfMaps<Kx,Vx>();
        
        // WALK THROUGH THE LIST OF MAPS
        for(HashMap<K,V> map : this) {
            // CREATE MAP [Kx,Vx] MIRROR COPY OF MAP [K,V]
            HashMap<Kx,Vx> convertedMap = new HashMap<Kx,Vx>();
            listOfMaps.add(convertedMap);
            // Entries are visited in HashMap key order, which is unspecified. If keyConverter maps
            // two distinct keys to equal Kx values, both are put under one key and the entry
            // visited later wins. For example, keys "1" and "01" that both convert to 1 leave a
            // single entry, so a converted map can be smaller than its source.
            for(K key : map.keySet()) {
                V value = map.get(key);
                // The value converter gets whatever map.get returned, including a null value that
                // was stored under the key.
                convertedMap.put(keyConverter.convert(key),
                                 valueConverter.convert(value));
            }
        }
 
        return listOfMaps;    
    }
    
    /**
     * set the user message stream `cOut`
     *
     * @param       cOut     the output stream for this class
     * @return      ListOfMaps
     */
    public ListOfMaps setOut(ConsoleStream cOut)
    {
        // Replaces the class-wide static stream, so every ListOfMaps instance is affected, not
        // just this one.
        ListOfMaps.cOut = cOut;
        return this;
    }

    /**
     * test
     *
     * @return         ListOfMaps
     */
    public ListOfMaps test() throws Exception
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
        // test uses no map contents, so a raw, empty instance is enough.
        new ListOfMaps().test();
    }
}
