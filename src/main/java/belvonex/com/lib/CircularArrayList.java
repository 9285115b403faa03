/*
 * Keeps at most iMaxCapacity elements. Every single-element add first drops the element at index 0
 * when the list is full, so the list always holds the newest entries in insertion order. Both
 * addAll variants route through add, so the same eviction applies to bulk inserts. ensureCapacity
 * and trimToSize change the limit itself, not just the backing storage.
 */
package belvonex.com.lib;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A fixed-capacity list that drops its oldest element when a new one is added while full.
 */
public class CircularArrayList<Type> extends ArrayList<Type> {
    
    // Class Constants
    
    private static final XString CLASS_NAME    = new XString(CircularArrayList.class.getName());
    private static final int     DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
    /**
     * Limit used by the no-argument constructor.
     */
    private static final int     DFLT_SIZE     = 10;
    
    // Class Variables
    
    private static ConsoleStream cOut = ConsoleStream.getSingleton();
    
    // Instance Variables
    
    private int iMaxCapacity = 0;
    
    // Initializers
    
    static {
        initializeClassConstantsAndVariables();
    }
    
    private boolean initializeInstanceConstantsAndVariables() throws Exception {
        return true;
    } // End - initializeInstanceConstantsAndVariables()

    private static void initializeClassConstantsAndVariables() { } // End - initializeClassConstantsAndVariables()
    
    // Constructors
    
    public CircularArrayList() throws Exception {
        super();
        
        iMaxCapacity = DFLT_SIZE;
        
        initializeInstanceConstantsAndVariables();
    }
    
    public CircularArrayList(int pMaxCapacity) throws Exception {
        super(pMaxCapacity);
        
        iMaxCapacity = pMaxCapacity;
        
        initializeInstanceConstantsAndVariables();
    }
    
    public CircularArrayList(Collection<? extends Type> pCollection) throws Exception {
        super(pCollection);
        
        // The limit equals the size of the initial collection, so the next add on a non-empty copy
        // evicts the first copied element.
        iMaxCapacity = super.size();
        
        initializeInstanceConstantsAndVariables();
    }
    
    // Public Methods
    
    @Override
    public boolean add(Type pElement) {
        // A full list loses its oldest element before the new one is appended, so the size never
        // goes past iMaxCapacity. A limit of zero, as after trimToSize on an empty list, keeps
        // the newest element.
        if(size() >= iMaxCapacity && !isEmpty()) {
            remove(0);
        }
        return super.add(pElement);
    }
    
    @Override
    public void add(int pIndex, Type pElement) {
        // The eviction happens before the insert, so pIndex is applied to the list after the
        // removal, where every old position has shifted down by one. An index at the old end
        // still appends to the shortened list.
        if(size() >= iMaxCapacity && !isEmpty()) {
            remove(0);
            if(pIndex == size() + 1) pIndex = size();
        }
        super.add(pIndex, pElement);
    }

    @Override
    public boolean addAll(Collection<? extends Type> pCollection) {
        // The result is true whenever pCollection is non-empty, even if every new element evicts
        // an earlier one. For example, a limit of 5 holding a..e becomes c..g after addAll of [f,
        // g].
        boolean                    isSuccess = (pCollection.size() > 0);
        
        for(Type element : pCollection) {
            add(element);
        }
        
        return isSuccess;
    }
    
    @Override
    public boolean addAll(int pIndex, Collection<? extends Type> pCollection) {
        boolean                    isSuccess = (pCollection.size() > 0);
        // The merge happens on an unbounded copy, and the whole result is then re-added. Only the
        // last iMaxCapacity merged elements survive: a limit of 3 holding [a, b, c] with addAll(1,
        // [x, y]) gives [a, x, y, b, c] and keeps [y, b, c].
        ArrayList<Type>            temp       = new ArrayList<>(this);
        
        temp.addAll(pIndex, pCollection);
        clear();
        
        // Re-add everything so that the capacity limit is applied to the merged list
        Iterator<Type> iter = temp.iterator();
        while(iter.hasNext()) {
            add(iter.next());
        }
        
        return isSuccess;
    }
    
    @Override
    public void ensureCapacity(int pMinCapacity) {
        super.ensureCapacity(pMinCapacity);
        // Only ever raises the limit; a smaller pMinCapacity leaves it unchanged.
        iMaxCapacity = UMath.max(iMaxCapacity, pMinCapacity);
    }
    
    @Override
    public void trimToSize() {
        super.trimToSize();
        // Sets the limit to the current size, so the list counts as full and the next add evicts.
        iMaxCapacity = super.size();
    }

    /**
     * Overrides the default desination for printing debug messages.
     * @param pDevice The ConsoleStream to use for output.
     */
    public CircularArrayList setOut(ConsoleStream pDevice) {
        // cOut is static, so this redirects output for every instance of the class, not just this
        // one.
        cOut = pDevice;
        return this;
    } // End - setOut()
    
    /**
     * Prints a greeting message identifying this class.
     */
    @SuppressWarnings("unchecked")
    public CircularArrayList test() throws Exception {
        cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", 
                          "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
        return this;
    } // End - test()

    // Test Bed
    
    public static void main(String[] pArgs) throws Exception {
        char i = 'a';
        
        cOut.banner(CLASS_NAME);
        
        // With a limit of 5 and ten adds of 'a' through 'j', the sixth add prints [b, c, d, e, f]
        // and the final print is [f, g, h, i, j].
        CircularArrayList                      cal   = new CircularArrayList(5);
        cal.test();
        
        for(int x=0; x<10; x++) {
            cal.add(new Character(i));
            cOut.println(cal);
            i++;
        }
        
    } // End - main()

}
