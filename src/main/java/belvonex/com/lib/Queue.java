/*
 * First-in, first-out queue backed by an ArrayList. add appends at the tail, next removes the
 * head, and peek reads the head without removing it. Both next and peek return null on an empty
 * queue, so a stored null cannot be told apart from emptiness. The iSync flag is checked on every
 * call to route it through either the synchronized or the plain variant; sync and noSync set the
 * flag and return this for chaining.
 */
package belvonex.com.lib;

import java.util.ArrayList;
import java.util.List;

/**
* 
* Simple queue management using Collections.
*
*/

public class Queue<Type>
{
//-- Methods
public int     size() { return iList.size(); }
public boolean isEmpty() { return ( iList.size() == 0 ); }


public  Queue<Type> add(Type pInput) { return iSync ? syncAdd(pInput) : nosyncAdd(pInput); }

/**
 * Returns null rather than throwing when the queue is empty.
 */
public Type next() { return iSync ? syncNext() : nosyncNext(); }
public Type peek() { return iSync ? syncPeek() : nosyncPeek(); }

public Queue<Type> sync()   { iSync = true;  return this; }
public Queue<Type> noSync() { iSync = false; return this; }

public Queue setOut(ConsoleStream pOut) { cOut = pOut; return this; }

public Queue test() throws java.lang.Exception
{
   cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s",
                     "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
   return this;
}


//-- ATTRIBUTES
private static final XString CLASS_NAME  = new XString(Queue.class.getName());
private static final int   DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
private static ConsoleStream cOut        = ConsoleStream.getSingleton();

private List<Type> iList = new ArrayList<Type>();
/**
 * Per-instance flag; the synchronized variants lock on this queue object.
 */
private boolean    iSync = false;



//-- Methods
public Queue<Type> nosyncAdd(Type pInput)
{
   iList.add(pInput);
   return this;
}


public Type nosyncNext()
{
   if( iList.size() == 0 ) { return null; }
   // remove(0) shifts all remaining elements, so each next costs time proportional to the queue's
   // size.
   return iList.remove(0);
}

public Type nosyncPeek()
{
   if( iList.size() == 0 ) { return null; }
   return iList.get(0);
}


/**
 * Only these wrappers hold the monitor; a direct nosync call from another thread does not take the
 * lock.
 */
public synchronized Queue<Type> syncAdd(Type pInput) { return nosyncAdd(pInput); }
public synchronized Type        syncNext()           { return nosyncNext(); }
public synchronized Type        syncPeek()           { return nosyncPeek(); }



//---------------------------------------------------

public static void main(String[] pArgs) throws java.lang.Exception
{
   cOut.banner(CLASS_NAME);

   (new Queue<Integer>()).test();

   Queue<XString> lQueueXS = new Queue<XString>();

   for(int i=0;i<50;i++) { lQueueXS.add(new XString("string_" + i)); }

   XString lRecord;

   cOut.println("myQueue contains "+ lQueueXS.size() +" objects");
   // The loop stops at the first null, which here marks the empty queue because every added
   // element is non-null.
   while((lRecord = lQueueXS.next()) != null)
   {
      cOut.println(lRecord);
   }
}


}
