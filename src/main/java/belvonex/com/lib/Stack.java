/*
 * A last-in, first-out stack backed by an ArrayList. Its push, pop and peek either lock on the
 * instance or not, depending on a mode flag set by sync and noSync. The nosync methods do the work
 * and the sync ones wrap them in synchronized. Pop and peek return null on an empty stack, so a
 * stored null cannot be told apart from emptiness.
 */
package belvonex.com.lib;

import java.util.ArrayList;
import java.util.List;

public class Stack<T> {
    
    public int size() {
        return iList.size();
    }
    
    public boolean isEmpty() {
        return (iList.size() == 0);
    }

    public Stack<T> push(T pObj) {
        // The flag is read on every call, so switching mode takes effect from the next operation.
        return ((iSync) ? syncPush(pObj) : nosyncPush(pObj));
    }

    public T pop() {
        return ((iSync) ? syncPop() : nosyncPop());
    }

    public T peek() {
        return ((iSync) ? syncPeek() : nosyncPeek());
    }

    public Stack<T> sync() {
        iSync = true;
        return this;
    }

    public Stack<T> noSync() {
        iSync = false;
        return this;
    }


    //==========================================================================
    // Amusing test method.
    //
    public Stack<T> setOut(ConsoleStream out) {
        cOut = out;
        return this;
    }

    public Stack<T> test() throws Exception {
        cOut.titledPrintf("\"HELLO WORLD!\"",
                          "%s  %s  %s",
                         "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        return this;
    }

    private       static final XString  CLASS_NAME       = new XString(Stack.class.getName());

    private       static final int        DFLT_LINE_LEN    = ConsoleMessage.defaultLineLength();
    private       static       ConsoleStream cOut           = ConsoleStream.getSingleton();
    private             List<T>   iList            = new ArrayList<T>();
    /**
     * Unsynchronized by default until sync is called.
     */
    private             boolean   iSync            = false;


    public Stack<T> nosyncPush(T pObj) {
        iList.add(pObj);
        return this;
    }

    public T nosyncPop() {
        if (iList.size() == 0) return null;
        // The top is the list's last element, so push and pop work at the end of the list without
        // shifting other elements.
        return iList.remove(iList.size() - 1);
    }

    public T nosyncPeek() {
        if (iList.size() == 0) return null;
        return iList.get(iList.size() - 1);
    }


    /**
     * Locks on this instance; size, isEmpty and the nosync methods take no lock.
     */
    public synchronized Stack<T> syncPush(T pObj) {
        return this.nosyncPush(pObj);
    }

    public synchronized T syncPop() {
        return this.nosyncPop();
    }

    public synchronized T syncPeek() {
        return this.nosyncPeek();
    }


    //==========================================================================
    // Main method
    //
    public static void main(String[] args) throws Exception {
        cOut.banner(CLASS_NAME);

        final Stack<XString> emptyStack = new Stack<>();
        emptyStack.test();

        final Stack<XString> myStack = new Stack<>();

        for (int ii = 0; ii < 50; ++ii) {
            myStack.push(new XString("string_" + ii));
        }

        cOut.println("myStack contains " + myStack.size() + " objects");

        // The loop stops at the first null pop, so the 50 strings print from string_49 down to
        // string_0.
        for (XString popped = myStack.pop(); popped != null; popped = myStack.pop()) {
            cOut.println(popped);
        }
    }
}
