/*
 * Static helpers shared across the library: copying list and array operations (reverse, sort,
 * shuffle), date formatting and date arithmetic, operating system detection and process launching,
 * reflection calls, simple text filters, and lookups over the installed security providers. No
 * method keeps state between calls; the only shared state is the console stream and the class name
 * used by the self-test. Several methods build on one another: the timestamp overloads all end in
 * the pattern-and-date version, the date-list walk formats each day through it, and the provider
 * listing sorts each provider's names with the list sort. The OS checks all go through one
 * classifier, which also chooses how external commands are started.
 */
package belvonex.com.lib;

import java.lang.reflect.Method;
import java.security.Provider;
import java.security.Security;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.Set;

/**
 *
 * -------------------
 * The Util Class
 * -------------------
 *
 * <p>  A class to hold static (class) methods that don't seem to fit elsewhere
 *      very well.
 *
 * @see belvonex.com.lib.UMath
 *
 */
public class Util
{
/* ---------------------------------------------------------------------------
 * Constants
 * ---------------------------------------------------------------------------
 */

    private static final XString    CLASS_NAME;
    /**
     * Line length taken from the console message defaults when the class loads; nothing in the
     * methods shown reads it.
     */
    private static final int        DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
    /**
     * Shared console stream that the self-test and main use for all their output.
     */
    private static ConsoleStream    cOut = ConsoleStream.getSingleton();

/* ---------------------------------------------------------------------------
 * Static Fields
 * ---------------------------------------------------------------------------
 */

	public static final int	OS_WINDOWS9X = 0;
	/**
	 * These three codes are the only values OS() returns; isWindowsOS, fileNamesAreCaseSensitive
	 * and runExternalProgram branch on them.
	 */
	public static final int	OS_WINDOWS   = 1;
	/**
	 * Any system whose name does not contain "windows" falls into this code, so macOS and other
	 * non-Windows systems are treated the same as Unix.
	 */
	public static final int	OS_UNIX      = 2;

/* ---------------------------------------------------------------------------
 * Static Initialization
 * ---------------------------------------------------------------------------
 */

    static {
        //the class name
        CLASS_NAME = new XString(Util.class.getName());
    }

/* ---------------------------------------------------------------------------
 * Methods
 * ---------------------------------------------------------------------------
 */

    /**
     * Cruncher that reverses an ArrayList object.
     * <p><b>Example:</b>
     * <pre>   ArrayList&lt;String&gt; one, another;
     *   one = new ArrayList&lt;String&gt;();
     *   one.add("the");
     *   one.add("best");
     *   one.add("test");
     *   another = Util.reversedArrayList(one);
     *   System.out.println(another);
     *   </pre>
     *
     * @see  java.util.ArrayList
     * @param <T>
     * @param arl
     * @return    Reversed ArrayList
     */
    public static <T> ArrayList<T> reversedArrayList(ArrayList<T> arl)
    {
        // The result is built in a new list, so the caller's list is left as it was; an empty
        // input gives an empty result.
        Stack<T> stk = new Stack<T>();

        // STEP I
        // Push ordered elements.
        //
        for (T item : arl) {
            // After this loop the last element of the list is the last one pushed, so it is the
            // first one popped below.
            stk.push(item);
        }

        // STEP II
        // Pop elements in reverse-ordered.
        //
        ArrayList<T> reversedArlst = new ArrayList<T>();
        // The loop ends once the stack has no elements left, so every pushed element is popped
        // exactly once. For example, [the, best, test] comes out as [test, best, the].
        while (stk.size() > 0) {
            T item = stk.pop();
            reversedArlst.add(item);
        }

        return reversedArlst;
    }

    /**
     * Wrapper for the sortedArray method.
     * @see Util.sortedArray
     * @param <T>
     * @param arl ArrayList
     * @return A sorted ArrayList
     */
    public static <T> ArrayList<T> sortedArrayList(ArrayList<T> arl) {
    	// An ArrayList always takes the first branch of sortedArray, so the result is a new sorted
    	// list of the same element type.
    	return sortedArray(arl);
    }

    /**
     * Returns a new array that is a sorted copy of the original array.
     * @param ary Object
     * @return A sorted Object
     */
    @SuppressWarnings("unchecked")
	public static <T> T sortedArray(T ary) {

    	// arraylist
    	if (ary instanceof ArrayList<?>) {
        	// Sorting goes through an Object array copy, so the elements must be mutually
        	// Comparable; Arrays.sort throws ClassCastException when they are not.
        	ArrayList<?> arl = (ArrayList<?>) ary;
        	Object[] objAry = arl.toArray();
            Arrays.sort(objAry);
            // The sorted copy is wrapped in a new ArrayList, so the caller's list keeps its
            // original order.
            arl = new ArrayList<Object>(Arrays.asList(objAry));

            return (T) arl;
        }

    	// bytes
    	if (ary instanceof byte[]) {
        	// Primitive arrays are copied before sorting so the argument is never reordered; for
        	// example, {3,1,2} gives a new {1,2,3} and the input stays {3,1,2}.
        	byte[] toSort = (byte[]) ary;
        	byte[] arysrtd = new byte[toSort.length];
            System.arraycopy(toSort, 0, arysrtd, 0, arysrtd.length);
        	Arrays.sort(arysrtd);

            return (T) arysrtd;
        }

    	// integers
    	if (ary instanceof int[]) {
        	int[] toSort = (int[]) ary;
        	int[] arysrtd = new int[toSort.length];
            System.arraycopy(toSort, 0, arysrtd, 0, arysrtd.length);
        	Arrays.sort(arysrtd);

            // Any other type reaches the final return, which hands back the same reference
            // unsorted and uncopied.
            return (T) arysrtd;
        }

    	// default
    	return ary;
    }

    /**
     * Wrapper for the shuffledArray method.
     * @see Util.shuffledArray
     * @param <T>
     * @param arl ArrayList
     * @return A shuffled ArrayList
     */
    public static <T> ArrayList<T> shuffledArrayList(ArrayList<T> arl) {
    	// A fresh XRandom is built on every call, so the caller cannot choose or repeat the
    	// sequence; use shuffledArray directly to pass in a generator.
    	return shuffledArray(arl, new XRandom());
    }

    /**
     * A cruncher that returns a copy of the original ArrayList with
     * its elements in randomized order.
     *
     * @param <T>
     * @param ary            Any array
     * @param xrnd           XRandom number generator
     * @return Object        A randomly-shuffled copy of "array"
     */
    @SuppressWarnings("unchecked")
    public static <T> T shuffledArray(T ary, XRandom xrnd) {


    	// arraylist
    	if (ary instanceof ArrayList<?>) {

	        ArrayList<?> arl = (ArrayList<?>) ary;

	        // Lists of size 0 or 1 are returned as the same reference rather than a copy.
	        if (arl.size() < 2) {
	            return ary; // nothing to shuffle
	        }

	        // We need uniformly-random
	        // position pairs.
	        //
	        int num1;
	        int num2;
	        // This lengthy part swaps random
	        // pairs of elements.
	        //
	        Object[] aryObj = arl.toArray();
	        // The shuffle performs one swap per element: element i swaps with a position drawn
	        // evenly from 0 to i, which may be i itself, so every order is equally likely.
	        for (int i = 0; i < aryObj.length; i++) {
	            num1 = i;
	            num2 = xrnd.nextInt(i + 1);
	            // do swap
	            Object obj = aryObj[num1];
	            aryObj[num1] = aryObj[num2];
	            aryObj[num2] = obj;
	        }

	        // toArray gave a separate array, so the swaps never touched the caller's list; the
	        // shuffled order is returned as a new ArrayList.
	        arl = new ArrayList<Object>(Arrays.asList(aryObj));

	        return (T) arl;
    	}

    	// bytes
    	if (ary instanceof byte[]) {

	        byte[] aby = (byte[]) ary;

	        // As in the list branch, arrays shorter than two come back as the same reference;
	        // longer ones are copied first so the input is never reordered.
	        if (aby.length < 2) {
	            return ary; // nothing to shuffle
	        }

	        // We need uniformly-random
	        // position pairs.
	        //
	        int num1;
	        int num2;
	        // This lengthy part swaps random
	        // pairs of elements.
	        //
	        byte[] toSort = aby;
	        byte[] arysrtd = new byte[toSort.length];

            System.arraycopy(toSort, 0, arysrtd, 0, arysrtd.length);

	        // The same n-swap scheme as the list branch, applied to the byte copy.
	        for (int i = 0; i < arysrtd.length; i++) {
	            num1 = i;
	            num2 = xrnd.nextInt(i + 1);
	            // do swap
	            byte by = arysrtd[num1];
	            arysrtd[num1] = arysrtd[num2];
	            arysrtd[num2] = by;
	        }

	        return (T) arysrtd;
    	}

    	// integers
    	if (ary instanceof int[]) {

	        int[] ain = (int[]) ary;

	        // Int arrays follow the same rules: short arrays are returned as they are, longer ones
	        // are copied and then shuffled.
	        if (ain.length < 2) {
	            return ary; // nothing to shuffle
	        }

	        // We need uniformly-random
	        // position pairs.
	        //
	        int num1;
	        int num2;
	        // This lengthy part swaps random
	        // pairs of elements.
	        //
	        int[] toSort = ain;
	        int[] arysrtd = new int[toSort.length];

            System.arraycopy(toSort, 0, arysrtd, 0, arysrtd.length);

	        for (int i = 0; i < arysrtd.length; i++) {
	            num1 = i;
	            num2 = xrnd.nextInt(i + 1);
	            // do swap
	            int in = arysrtd[num1];
	            arysrtd[num1] = arysrtd[num2];
	            arysrtd[num2] = in;
	        }

	        return (T) arysrtd;

    	}

        // Types other than ArrayList, byte[] and int[] are returned unchanged, as the same object.
        return ary;

    }

    /**
     * Compiles a time/date timestamp based on the system clock.
     *
     * @return                    The timestamp
     */
    public static XString timeStamp() {
        // The current instant is read once here and formatted with the default pattern of
        // timeStamp(Date).
        Date dat = new Date();
        return timeStamp(dat);
    }

    /**
     * Compiles a time/date timestamp based on the system clock and formats
     * it with the specified SimpleDateFormat pattern.
     *
     * @param  <T>                  The generic class type
     * @param  dateformat           The date format pattern
     * @return                      The timestamp
     */
    public static <T> XString timeStamp(T dateformat) {
        // The pattern is turned into a plain String here and then converted again by timeStamp(T,
        // Date); any argument type that XString.toXString accepts can serve as the pattern.
        return timeStamp(XString.toXString(dateformat).string(), new Date());
    }

    /**
     * Compiles a time/date timestamp based on the Date.
     *
     * @param  dat  A date to get the timestamp from
     * @return      The timestamp
     */
    public static XString timeStamp(Date dat) {
        // In SimpleDateFormat unquoted digits are copied literally, so this pattern prints
        // milliseconds followed by six zeros. For example, 12:34:56.789 is written as
        // "...12:34:56.789000000".
        return timeStamp("yyyy-MM-dd HH:mm:ss.SSS000000", dat);
    }

    /**
     * Compiles a time/date timestamp from the Date and formats it with the
     * specified SimpleDateFormat pattern.
     *
     * @param  <T>                  The generic class type
     * @param  dateformat           The date format pattern
     * @param  date                 A date to get the timestamp from
     * @return                      The timestamp
     */
    public static <T> XString timeStamp(T dateformat, Date date) {
    	XString s = XString.toXString(dateformat);
        // A new SimpleDateFormat is built on every call. The instance is never shared between
        // threads, and the pattern text may change from call to call. A pattern that
        // SimpleDateFormat rejects throws IllegalArgumentException here.
        SimpleDateFormat sdf = new SimpleDateFormat(s.string());
        return new XString(sdf.format(date));
    }

    /**
     * Builds a Date at midnight of the given day.
     *
     * @param  year                  An integer number representing the year
     * @param  month                 An integer number representing the month
     * @param  day                   An integer number representing the day
     * @return                       A Date object
     */
    public static Date getDate(int year, int month, int day) {
        // GregorianCalendar counts months from zero, so month 0 is January. The time fields are
        // all zero, giving midnight in the default time zone.
        GregorianCalendar gc = new GregorianCalendar(year, month, day, 0, 0, 0);
        Date date = gc.getTime();
        return date;
    }

    /**
     * Returns an ArrayList of strings containing the dates from start to end
     * formatted as "yyyy.mm.dd".
     *
     * @param  start                 An XString in the format "yyyy.mm.dd"
     * @param  end                   An XString in the format "yyyy.mm.dd"
     * @return                       An ArrayList of XString objects, each one
     *                               containing a date from 'start' to 'end'
     * @throws Exception             If either 'start' or 'end' is improperly
     *                               formatted according to the above rules
     */
    public static ArrayList<XString> dateList(XString start, XString end) throws Exception {

        // Both dates are first rewritten the way each day is formatted below, so the walk reaches
        // end however it was written ("2020.3.1") and a nonexistent day (2020.02.30) counts as
        // the day it rolls over to.
        start = dayText(start);
        end = dayText(end);

        // The walk direction comes from comparing the two texts: seqPos is +1 to go forward a day
        // at a time and -1 to go backward when start compares greater than end.
        int seqPos = 1;
        int compVal = start.compareTo(end);
        if (compVal > 0)
            seqPos = -1;

        // get ints
        ArrayList<XString> startVals = start.tokenizedString(".");
        // start is split on '.' into year, month and day. The month is reduced by one to match
        // GregorianCalendar's zero-based months.
        int year = UMath.decodeDecimalInt(startVals.get(0));
        int month = UMath.decodeDecimalInt(startVals.get(1)) - 1;
        int day = UMath.decodeDecimalInt(startVals.get(2));

        ArrayList<XString> dateList = new ArrayList<XString>();
        GregorianCalendar cal = new GregorianCalendar(year, month, day);
        XString nextDate = null;
        // loop until start=end
        do {
            // Each day is formatted with the same "yyyy.MM.dd" pattern as end was above, and the
            // loop stops when that text equals end.
            nextDate = timeStamp("yyyy.MM.dd", cal.getTime());
            dateList.add(nextDate);
            // Adding to DAY_OF_YEAR lets the calendar roll across month and year ends. For
            // example, 2020.02.27 to 2020.03.01 yields 2020.02.27, 2020.02.28, 2020.02.29 and
            // 2020.03.01. The do-while means start is always in the list, and equal start and end
            // give a one-entry list.
            cal.add(GregorianCalendar.DAY_OF_YEAR, seqPos);
        } while (!nextDate.equals(end));

        return dateList;
    }

    /**
     * The day that a "yyyy.mm.dd" text names, written as "yyyy.MM.dd"; a day past its month's end
     * rolls over into the next month.
     */
    private static XString dayText(XString date) throws Exception {
        ArrayList<XString> vals = date.tokenizedString(".");
        return timeStamp("yyyy.MM.dd", getDate(UMath.decodeDecimalInt(vals.get(0)),
            UMath.decodeDecimalInt(vals.get(1)) - 1, UMath.decodeDecimalInt(vals.get(2))));
    }

    /**
     * Builds a Date from the given date and time components.
     *
     * @param  year                  An integer number representing the year
     * @param  month                 An integer number representing the month
     * @param  day                   An integer number representing the day
     * @param  hour                  An integer number representing the hour
     * @param  minutes               An integer number representing the minute
     * @param  seconds               An integer number representing the second
     * @return                       A Date object
     */
    public static Date getDate(int year, int month, int day, int hour, int minutes, int seconds) {
        // As in the three-argument version, month is zero-based and the result uses the default
        // time zone.
        GregorianCalendar gc = new GregorianCalendar(year, month, day, hour, minutes, seconds);
        Date date = gc.getTime();
        return date;
    }

    /**
     * Builds a Date from a list of date and time components.
     *
     * @param  ts                    A list of the components year, month, day,
     *                               hour, minute and second, in that order
     * @return                       A Date object
     * @throws Exception             If a component is not a decimal integer
     */
    public static Date getDateFromComponents(ArrayList<XString> ts) throws Exception {
        // should be in format yyyy.MM.dd.HH.mm.ss
        int y = UMath.decodeDecimalInt(ts.get(0));
        // Components are read by position 0 to 5, so the list needs at least six entries. The
        // month, 1 to 12, is reduced by one for GregorianCalendar's zero-based months.
        int M = UMath.decodeDecimalInt(ts.get(1)) - 1;
        int d = UMath.decodeDecimalInt(ts.get(2));
        int H = UMath.decodeDecimalInt(ts.get(3));
        int m = UMath.decodeDecimalInt(ts.get(4));
        int s = UMath.decodeDecimalInt(ts.get(5));

        return getDate(y, M, d, H, m, s);
    }

    /**
     * Returns the time from 'date1' to 'date2'.
     *
     * @param  date1                 Date object
     * @param  date2                 Date object
     * @return                       The time difference in milliseconds
     */
    public static long getDateDifferenceTime(Date date1, Date date2) {
        long t1 = date1.getTime();
        long t2 = date2.getTime();
        // The result is positive when date2 is later than date1 and negative when it is earlier.
        return t2 - t1;
    }

    /**
     * Splits the time from 'date1' to 'date2' into components.
     *
     * @param  date1                 Date object
     * @param  date2                 Date object
     * @return                       An ArrayList of numbers representing
     *                               the years, months, days, hours,
     *                               minutes, and seconds of 'date1'
     *                               vs. 'date2'
     */
    public static ArrayList<Integer> getDateDifferenceComponents(Date date1, Date date2) {
        ArrayList<Integer> dc = new ArrayList<Integer>();
        // Multiplying by 1,000,000 turns milliseconds into nanoseconds. Each divisor below is a
        // unit in nanoseconds: a year of 365.2425 days, a month of one twelfth of that (30.436875
        // days), then a day, an hour, a minute and a second.
        long diff = getDateDifferenceTime(date1, date2)* 1000000;
        long yearNanos = diff / 31556952000000000L;
        dc.add(new Integer(new Long(yearNanos).intValue()));

        // Each remainder carries what is left into the next smaller unit. For example, 90,061,000
        // ms becomes [0, 0, 1, 1, 1, 1]: one day, one hour, one minute and one second. When date2
        // is earlier, Java's truncating division and remainder make every component zero or
        // negative.
        diff = diff % 31556952000000000L;
        long monthNanos = diff / 2629746000000000L;
        dc.add(new Integer(new Long(monthNanos).intValue()));

        diff = diff % 2629746000000000L;
        long dayNanos = diff / 86400000000000L;
        dc.add(new Integer(new Long(dayNanos).intValue()));

        diff = diff % 86400000000000L;
        long hourNanos = diff / 3600000000000L;
        dc.add(new Integer(new Long(hourNanos).intValue()));

        diff = diff % 3600000000000L;
        long minuteNanos = diff / 60000000000L;
        dc.add(new Integer(new Long(minuteNanos).intValue()));

        diff = diff % 60000000000L;
        long secondNanos = diff / 1000000000L;
        dc.add(new Integer(new Long(secondNanos).intValue()));

        return dc;
    }

    /**
     * Gets the name of the instance's class.
     *
     * @param  obj           An instance of a class
     * @return               Name of the instance's class
     */
    public static XString className(Object obj) {
        // getClass() gives the runtime class, so a subclass instance reports the subclass name, in
        // fully qualified form.
        return new XString(obj.getClass().getName());
    }

    /**
     * Returns true if one or more threads are still alive.
     *
     * @param deamonThreads Array of Thread objects
     * @return boolean If 'deamonThreads' has one or more active Thread objects
     *         then return true; else false
     */
    public static boolean anyAlive(Thread[] deamonThreads) {
        // The method returns as soon as one thread is alive. An empty array gives false, and every
        // slot must hold a thread.
        for (int i = 0; i < deamonThreads.length; i++) {
            if (deamonThreads[i].isAlive()) {
                return true;
            }
        }

        return false;
    }

    /**
     * A method that sorts a list of file names and distributes them over
     * several lists: list n receives the n-th file name of each run of
     * names that share the same base name (the part before the last '.').
     *
     * <p><ul>
     * <li><b>Example:</b>:  sift the following filenames.
     *
     * <p><pre><code>
     *      words.add(new XString("bolivar.first"));
     *      words.add(new XString("bi105-APPROVED.2"));
     *      words.add(new XString("bi105-APPROVED.3"));
     *      words.add(new XString("bi105-APPROVED.xml"));
     *      words.add(new XString("bi112-APPROVED.1"));
     *      words.add(new XString("bi114-APPROVED.1"));
     *      words.add(new XString("COL1080-APPROVED.1"));
     *      words.add(new XString("COL1080-APPROVED.2"));
     *      words.add(new XString("bi100-APPROVED.1"));
     *      words.add(new XString("bi100-APPROVED.2"));
     *      words.add(new XString("bi100-APPROVED.3"));
     *      words.add(new XString("bi100-APPROVED.xml"));
     *      words.add(new XString("bi114-APPROVED.2"));
     *      words.add(new XString("bi112-APPROVED.2"));
     *      words.add(new XString("bi112-APPROVED.3"));
     *      words.add(new XString("bi112-APPROVED.xml"));
     *      words.add(new XString("bi114-APPROVED.3"));
     *      words.add(new XString("bi114-APPROVED.xml"));
     *      words.add(new XString("bi105-APPROVED.1"));
     *      words.add(new XString("COL1080-APPROVED.3"));
     *      words.add(new XString("COL1080-APPROVED.xml"));
     * </code></pre>
     * </ul></p>
     *
     *
     * @param arl ArrayList&lt;XString&gt; of filenames
     * @return A ListOfLists of Strings, corresponding to the single Strings in 'arl',
     *         sifted out into several individual lists.
     */
	public static ListOfLists<XString> siftFileNames(ArrayList<XString> arl) {

		// The result starts with one list. A new list is added only when a base name repeats more
		// times than any earlier base name did, so the number of lists equals the longest run of a
		// single base name.
		ListOfLists<XString> siftedLists = new ListOfLists<XString>();
		int i = 0;
		XString lastBaseName = new XString("");
		XString baseName;
		boolean diff = true;

		siftedLists.add(new ArrayList<XString>());
		// Sorting puts names that share a base next to each other, which the run counting below
		// depends on. It also leaves the caller's list untouched, because sortedArray returns a
		// new list.
		arl = Util.sortedArray(arl);
		for (XString nextFileName : arl) {
			// get base name
			diff = false;
			// The base name is everything before the last '.', or the whole name when there is no
			// '.'. For example, "bi100-APPROVED.xml" has the base "bi100-APPROVED".
			int n = nextFileName.lastIndexOf('.');
            if (n == -1) {
            	baseName = nextFileName;
            } else {
            	baseName = nextFileName.substring(0, n);
            }
			// A repeated base moves i to the next list. A new base sets i back to 0, so list 0
			// holds the first file of every base, list 1 the second, and so on. With the sample
			// names, bi100-APPROVED.1, .2, .3 and .xml go to lists 0, 1, 2 and 3.
			if (baseName.equals(lastBaseName)) {
				i++;
				if (i >= siftedLists.size()) {
					// we exceeded available lists
					siftedLists.add(new ArrayList<XString>());
				}
			} else {
				diff = true;
			}
			if (diff) {
				lastBaseName = baseName;
				i = 0;
			}
			// put file base repeats in to separate page
			siftedLists.get(i).add(nextFileName);
		}

		return siftedLists;
	}

	/**
	 * Suspends a thread for 'factor' milliseconds.
	 *
	 * @param factor long Milliseconds integral factor
	 */
	public static void sleep(long factor) {
		try {
			// Interruption and any other exception are swallowed, so the call may return early
			// with no sign to the caller.
			Thread.sleep(factor);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the running operating system name based on the 'os.name' property.
	 * There are 3 categories of return values, <TT>OS_WINDOWS9X</TT>,
	 * <TT>OS_WINDOWS</TT> and <TT>OS_UNIX</TT>.
	 *
	 * @return Returns the running operating system constant name based
	 *         on the 'os.name' property
	 */
	public static int OS() {
		// The property is lower-cased so the tests below do not depend on how the system
		// capitalises its name.
		XString os_name = new XString(System.getProperty("os.name").toLowerCase());
		// See if it's windows.
		if (os_name.indexOf("windows 9") > -1) {
			// "windows 9" is tested before "windows" because every 9x name also contains
			// "windows"; reversing the order would send 9x systems to OS_WINDOWS.
			return OS_WINDOWS9X;
		} else if (os_name.indexOf("windows") > -1) {
			return OS_WINDOWS;
		} else {
			return OS_UNIX;
		}
	}

	/**
	 * Returns true if OS() is not UNIX else false.
	 *
	 * @see Util#OS()
	 */
	public static boolean isWindowsOS() {
		// Both Windows codes count as Windows here.
		return (OS() != OS_UNIX);
	}

	/**
	 * Returns true if the file system file naming scheme is case-sensitive.
	 * Only UNIX file systems use case-sensitive naming schemes.
	 *
	 * @see Util#OS()
	 * @return True if the file system file naming scheme is case-sensitive
	 */
	public static boolean fileNamesAreCaseSensitive() {
		// Only the two Windows codes return false; every other result of OS(), which is OS_UNIX,
		// returns true.
		switch (OS()) {
			case OS_WINDOWS9X :
			case OS_WINDOWS   : {
				return false;
			}
			default : return true;
		}
	}

    /**
     * Runs an external program.
     *
     * @param  cmd CharSequence The command to execute
     * @return Int The process resulting exit code
     * @throws Exception If an error occurs during execution
     */
	public static <T> int runExternalProgram(T cmd) throws Exception {
		XString xcmd = XString.toXString(cmd);
		int exitCode = 0;
		Process process = null;
		Runtime rt = Runtime.getRuntime();

		// execute command
		switch (OS()) {
			case OS_WINDOWS9X :
				// On Windows the command runs through the system shell, so built-in commands and
				// redirection in the text work there.
				process = rt.exec("command.com /c " + xcmd);
				break;
			case OS_WINDOWS :
				process = rt.exec("cmd.exe /c " + xcmd);
				break;
			case OS_UNIX :
				// On other systems Runtime.exec(String) splits the text on whitespace and starts
				// the program directly with no shell, so quoting and pipes in the text are not
				// interpreted.
				process = rt.exec(xcmd.string());
			default : {
			}
		}

		// The child's error and output streams are handed to readers that start before waitFor. A
		// child writing to a pipe that nobody reads can stop once the pipe fills, and then waitFor
		// would never return.
		StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "  stderr");
		StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), "  stdout");
		errorGobbler.start();
		outputGobbler.start();
		StreamGobbler.waitForGobbling();

		// wait for process to complete
		exitCode = process.waitFor();

		// This is the exit code from waitFor. By convention zero means success, and the method
		// returns it without checking it.
		return exitCode;
	}

    /**
     * Clears the console window by running "cls".
     *
     * @throws Exception If an error occurs during execution
     */
	public static void cls() throws Exception {

		Process ps;

 		// The command line is passed as separate arguments so no whitespace splitting happens.
 		// inheritIO lets "cls" act on this process's own console.
 		ps = new ProcessBuilder("cmd", "/c", "cls")
         .inheritIO()
         .start();

 		// Blocking here ensures the screen has been cleared before the caller writes anything
 		// more.
 		ps.waitFor();

	}

    /**
     * Runs a DOS command through "cmd /c" and waits for it to finish.
     *
     * @throws Exception If an error occurs during execution
     */
	public static <T> void runDosCmd(T cmd) throws Exception {

		Process ps;

		// The command text goes to cmd /c as a single argument, and inheritIO shares this
		// process's console, so the command's output appears directly and any input it reads comes
		// from the user.
		ps = new ProcessBuilder("cmd", "/c", UString.toString(cmd))
         .inheritIO()
         .start();

 		// The method waits for the command to finish but ignores its exit code.
 		ps.waitFor();

	}

	/**
	 * Gets a password from the user via a dialog box. The
	 * entered text is returned in lower case, or null.
	 */
	public static <T> XString getPassword(T message) {
		XString password = null;

		// getText is called right after construction, and the password is taken from it.
		PasswordDialog pd = new PasswordDialog(message);

		password = pd.getText();
		// A null result passes through as null; any other text is lower-cased, so passwords
		// compare without regard to case.
		if(password != null){
			password = password.toLowerCase();
		}
		pd = null;

		return password;
	}

	public static XString getTempFileName() throws Exception {
		// With both parts null, the name is the temp directory, a GUID and ".tmp".
		return getTempFileName(null, null);
	}

	/**
	 * Generates and returns an XString containing a temporary file name.
	 * The name consists of the standard temp file directory, the prefix
	 * (leading periods removed, a trailing '.' added), a new GUID and the
	 * extension (a leading '.' added, trailing periods removed). Either or
	 * both arguments may be null; a missing extension becomes ".tmp".
	 *
	 * @param  prefile  Prefile text of any length
	 * @param  extfile  Extension-file text
	 * @return A temporary file name
	 * @throws Exception If an error occurs during execution
	 */
	@SuppressWarnings("null")
	public static <T, U> XString getTempFileName(T prefile, U extfile) throws Exception {

		// Null arguments become empty strings first, so the checks below never see null.
		XString xprefile = new XString((prefile == null)? "" : prefile);
		XString xextfile = new XString((extfile == null)? "" : extfile);
		XString tmpDir   = null;

		tmpDir = new XString(System.getProperty("java.io.tmpdir"));
		// A separator is added only when the temp directory path does not already end in one, so
		// the prefix never joins onto the last directory name.
		if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\")) {
			tmpDir = tmpDir.concat(System.getProperty("file.separator"));
		}

		// A non-empty prefix is given a trailing '.' so it stays separate from the GUID, and then
		// leading periods are removed. For example, "..data" becomes "data." and the name reads
		// "data.<guid>.tmp".
		if ((xprefile == null) || xprefile.equals("")) {
			xprefile = new XString("");
		} else if (!xprefile.endsWith(".")) {
		    xprefile = xprefile.concat(".");
		}

		// insure we remove any leading periods
		while (xprefile.startsWith(".")) {
			xprefile = xprefile.trimLeft(".");
		}
		// insure we reject '.' or '...' etc.
		if (xprefile.containsOnlyCharsInString(".")) {
			xprefile = new XString("");
		}

		// A missing extension becomes ".tmp"; one without a leading dot gets one, so "txt" becomes
		// ".txt".
		if ((xextfile == null) || xextfile.equals("")) {
			xextfile = new XString(".tmp");
		} else if (!(xextfile.startsWith("."))) {
		    xextfile = new XString("." + xextfile.toString());
		}

		// Trailing periods are trimmed, so "txt." gives ".txt". If the text ends up empty or made
		// only of periods, ".tmp" is used.
		while (xextfile.endsWith(".")) {
			xextfile = xextfile.trimRight(".");
		}
		// reject '.', '..', '...' etc.
		if (xextfile.equals("") || xextfile.containsOnlyCharsInString(".")) {
			xextfile = new XString(".tmp");
		}

		// Each call embeds a new GUID, so repeated calls give different names; no file is created.
		return new XString(tmpDir.string() + xprefile.string() + (new GUID()).toString() + xextfile.string());
	}

	/**
	 * Uses reflection to run a method on an object. Both the
	 * object and the method name are passed in, along with an
	 * array of paramaters to be passed to the method.
	 * @throws Exception When any exception occurs resultant of reflection
	 * calls.
	 */
	@SuppressWarnings("unchecked")
	public static <T, U> T invoke(U obj, XString methodName, Object... args) throws Exception {

		Class<?>[] parms = null;
		T results = null;

		// Parameter types are taken from the runtime classes of the arguments, so getMethod finds
		// only a method declared with exactly those types. A method taking int, Object or List is
		// not found when passed an Integer or ArrayList, and NoSuchMethodException is thrown.
		// Every argument must be non-null, since its class is read.
		if (args != null) {
			parms = new Class<?>[args.length];

			for (int j = 0; j < args.length; j++) {
				parms[j] = args[j].getClass();
			}
		}

		Class<?> cls = obj.getClass();
		// getMethod searches only public methods, including inherited ones.
		Method meth = cls.getMethod(methodName.string(), parms);

		// Exceptions thrown by the target arrive wrapped in InvocationTargetException. The
		// unchecked cast means a wrong result type shows up only where the caller uses the value.
		results = (T) meth.invoke(obj, args);

		return results;
	}

	/**
	 * Uses reflection to run a static method on a class. The
	 * class object and the static method name are passed in,
	 * along with an array of paramaters to be passed to the
	 * method.
	 * @throws Exception When any exception occurs resultant of reflection
	 * calls.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invoke(@SuppressWarnings("rawtypes") Class c, XString methodName, Object... args) throws Exception {

		Class<?>[] parms = null;
		T results = null;

		if (args != null) {
			parms = new Class<?>[args.length];

			for (int j = 0; j < args.length; j++) {
				parms[j] = args[j].getClass();
			}
		}

		// The lookup uses the same exact-type matching as the instance version, so the argument
		// classes must match the declared parameter types.
		Method meth = c.getMethod(methodName.string(), parms);

		// For a static method Method.invoke ignores the receiver, so passing the Class object here
		// has no effect on the call.
		results = (T) meth.invoke(c, args);

		return results;
	}

	/**
	 * Uses reflection to run a static method. The method is
	 * passed in, along with an array of paramaters to be passed
	 * to the method.
	 * @throws Exception When any exception occurs resultant of reflection
	 * calls.
	 */
	@SuppressWarnings("unchecked")
	public static <T> T invoke(Method meth, Object... args) throws Exception {

		Class<?>[] parms = null;
		T results = null;

		if (args != null) {
			parms = new Class<?>[args.length];

			for (int j = 0; j < args.length; j++) {
				parms[j] = args[j].getClass();
			}
		}

		// A null receiver is passed, so meth must be static; an instance method gives a
		// NullPointerException.
		results = (T) meth.invoke(null, args);

		return results;
	}

	/**
	 * Tests whether year is a leap year in the Gregorian calendar.
	 *
	 * @param  year An integer representation of the year
	 * @return  <i>true</i> if 'year' is a leap year else <i>false</i>
	 */
	public static boolean isLeapYear(int year)
	{
		// The order of the tests matters. For example, 2000 is divisible by 400 and is a leap
		// year, 1900 is divisible by 100 but not 400 and is not, 2024 is divisible by 4 and is,
		// and 2023 is not.
		if (year % 400 == 0) {
			return true;
		} else if (year % 100 == 0) {
			return false;
		} else if (year %   4 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Tests whether the specified day of month is valid.
	 *
	 * @param year An integer representation of the year
	 * @param month An integer representation of the month
	 * @param day An integer representation of the day
	 * @return  <i>true</i> if 'day' is a valid day of the month else <i>false</i>
	 */
	public static boolean isValidDayOfMonth(int year, int month, int day)
	{
		boolean valid = false;

		// Months here are 1-based, unlike getDate. Up to July the odd months (1, 3, 5, 7) have 31
		// days and February has 28 or 29. From August on the even months (8, 10, 12) have 31 and
		// the odd ones have 30.
		if (month <= 7) {
			if (UMath.isOdd(month)) {
				// For example, (2024, 2, 29) is valid and (2023, 2, 29) is not. A month outside 1
				// to 12, such as 0 or 13, falls into a 30-day branch.
				valid = UMath.isInRange(day, 1,31);
			} else if (month == 2) {
				if (isLeapYear(year)) {
					valid = UMath.isInRange(day, 1,29);
				} else {
					valid = UMath.isInRange(day, 1,28);
				}
			} else {
				valid = UMath.isInRange(day, 1,30);
			}
		} else {
			if (UMath.isEven(month)) {
				valid = UMath.isInRange(day, 1,31);
			} else {
				valid = UMath.isInRange(day, 1,30);
			}
		}

		return valid;
	}

	/**
	 * Returns true if 'c' is a letter.
	 *
	 * @param  c char
	 * @return boolean 'true' if 'c' is a letter else 'false'
	 */
	public static boolean isLetter(char c) {
		// Only ASCII letters count, so accented and other non-Latin letters are treated as
		// non-letters.
		return ('A' <= c && c <= 'Z') || ('a' <= c && c <= 'z');
	}

	/**
	 * Returns a filtered XString composed of only letters.
	 *
	 * @param  <T>  generic type container to XString
	 * @param  value Value to display filtered
	 * @return XString Values that are all letter characters
	 */
	public static <T> XString lettersOnly(T value) {

        // Every character that is not a letter becomes a space, so the result has the same length
        // as the input. For example, "a-b1" becomes "a b ".
        char[] lettersOnly = (new XString(value)).toCharArray();
        // replace all certain chars with ' '
        for (int i = 0; i < lettersOnly.length; i++) {
            if (! isLetter(lettersOnly[i])) {
                lettersOnly[i] = ' ';
            }
        }
        return new XString(lettersOnly);
	}

	/**
	 * Returns a filtered XString composed of words that are longer than one letter.
	 *
	 * @param  <T> Generic type container
	 * @param  value T
	 * @return XString Value that contains words longer than one letter
	 */
	public static <T> XString deleteOneLetterWords(T value) {

        char[] chars = (new XString(value)).toCharArray();
        // The array is changed in place as the scan goes. A character is blanked when the one
        // before it is not a letter (or it is first) and the one after it is not a letter (or it
        // is last), so any single character standing alone is replaced.
        char[] wordsOfAtleastTwoChars = chars;
        boolean isOneChar = true;
        for (int i = 0; i < chars.length; i++) {
            boolean isLastChar = false;
            if (i >= chars.length - 1) {
                isLastChar = true;
            } else {
                isLastChar = !isLetter(wordsOfAtleastTwoChars[i + 1]);
            }
            if (isOneChar && isLastChar) {
                wordsOfAtleastTwoChars[i] = ' ';
            }
            isOneChar = ! isLetter(wordsOfAtleastTwoChars[i]);
        }

        return new XString(wordsOfAtleastTwoChars);
    }

	/**
	 * Lists the sorted implementation names of a standard service offered
	 * by the security providers.
	 *
	 * @param strJCEProvider provider name, or "*" for all providers
	 * @param strStandardService valid standard names include <i>Cipher</i>, <i>Signature</i>
	 * 		and <i>MessageDigest</i>
	 * @param strFilteredNameStartsWith prefix the implementation names must start with
	 * @return the matching implementation names
	 */
	public static ArrayList<String> getJceProviderFilteredImplementations(
			String strJCEProvider,
			String strStandardService,
			String strFilteredNameStartsWith) {

        ArrayList<String> trOutput = new ArrayList<String>();
        XString xstName;

        // Providers come in the order Security.getProviders returns them, and "*" selects all of
        // them. The result is grouped by provider, and each group is sorted on its own.
        Provider[] ajcp = Security.getProviders();
        for (int i = 0; i < ajcp.length; i++) {
        	if (strJCEProvider.equals("*") ||
        		ajcp[i].getName().equals(strJCEProvider)){
	            Set<Object> s = ajcp[i].keySet();
	            String[] keys = new String[s.size()];
	            String strKey;
	            String strTmp;
	            ArrayList<String> arlstSelected = new ArrayList<String>();
	            s.toArray(keys);
	            for (int j = 0; j < keys.length; j++) {
	                // Provider keys look like "Cipher.AES" or "Cipher.AES SupportedModes". Attribute
	                // entries, the ones with a space, are skipped, so each name is listed once.
	                strKey = keys[j];
	                // Matching uses the service name, a dot and the filter. With an empty filter
	                // every name under the service matches, which is how
	                // getJceProviderImplementations lists everything.
	                if (!strKey.contains(" ") && strKey.startsWith(strStandardService + "." + strFilteredNameStartsWith)){
	                    // The "Service." prefix is removed and the spelling rewritten. For
	                    // example, "Cipher.PBEWITHMD5ANDDES" is listed as "PBEwithMD5andDES".
	                    xstName = new XString(strKey.substring(strStandardService.length() + 1));
	                    strTmp = xstName
	                			.replaceAll("WITH", "with")
	                			.replaceAll("With", "with")
	                			.replaceAll("AND", "and")
	                			.replaceAll("And", "and")
	                			.replaceAll("KEY", "Key")
	                			.replaceAll("TRIPLE", "Triple")
	                			.replaceAll("BIT", "bit")
	                			.toString();
	                    arlstSelected.add(strTmp);
	                }
	            }
	            trOutput.addAll(sortedArrayList(arlstSelected));
        	}
        }

        return trOutput;
    }

	/**
	 * Lists the implementation names of a standard service, over all providers,
	 * that start with the given prefix.
	 *
	 * @param strJCEStandardService valid standard names include <i>Cipher</i> and
	 * 		<i>Signature</i>
	 * @param strFilteredNameStartsWith prefix the implementation names must start with
	 * @see #getJceProviderFilteredImplementations(String, String, String)
	 * @return the matching implementation names
	 */
	public static ArrayList<String> getJceProviderFilteredImplementations(
			String strJCEStandardService,
			String strFilteredNameStartsWith){
		return getJceProviderFilteredImplementations(
				"*", strJCEStandardService, strFilteredNameStartsWith);
	}

	/**
	 * Lists the PBE implementation names of a standard service over all providers.
	 *
	 * @param strJCEStandardService valid standard names include <i>Cipher</i> and
	 * 		<i>Signature</i>
	 * @see #getJceProviderFilteredImplementations(String, String, String)
	 * @return the matching implementation names
	 */
	public static ArrayList<String> getJceProviderFilteredImplementations(String strJCEStandardService){
		// PBE is the fixed filter, so only password-based implementations are listed.
		return getJceProviderFilteredImplementations("*", strJCEStandardService,"PBE");
	}

	/**
	 * List of JCE Standard Names: <a href="http://docs.oracle.com/javase/7/docs/technotes/guides/security/StandardNames.html">
	 * http://docs.oracle.com/javase/7/docs/technotes/guides/security/StandardNames.html</a>
	 * @param strJCEProvider
	 * @param strJCEStandardService
	 * @see #getJceProviderFilteredImplementations(String, String, String)
	 * @return all implementation names of the service
	 */
	public static ArrayList<String> getJceProviderImplementations(
			String strJCEProvider,
			String strJCEStandardService){
		return getJceProviderFilteredImplementations(strJCEProvider, strJCEStandardService, "");
	}

	/**
	 * List of JCE Standard Names: <a href="http://docs.oracle.com/javase/7/docs/technotes/guides/security/StandardNames.html">
	 * http://docs.oracle.com/javase/7/docs/technotes/guides/security/StandardNames.html</a>
	 * @param strJCEStandardService
	 * @see #getJceProviderFilteredImplementations(String, String, String)
	 * @return all implementation names of the service
	 */
	public static ArrayList<String> getJceProviderImplementations(String strJCEStandardService){
		return getJceProviderImplementations("*", strJCEStandardService);
	}

	/**
	 * Returns the key size in bits of the named cipher, or 0 if unknown.
	 *
	 * List of JCE Standard Names: <a href="http://docs.oracle.com/javase/7/docs/technotes/guides/security/StandardNames.html">
	 * http://docs.oracle.com/javase/7/docs/technotes/guides/security/StandardNames.html</a>
	 */
	public static int getJceCipherKeySize(String strCipherName){

		String strTmp;
		int intKeySize = 0;
		// The name is upper-cased before matching, so case does not matter. For example,
		// "PBEWithSHAAnd128BitRC2-CBC" contains "128BIT" and gives 128.
		strTmp = strCipherName.toUpperCase();

		// NOTE: determination is obtained from checks in the following sequence
		// General Algorithms / Ciphers / Keys / Cipher Modes / Other
		//   1) '_40' = 40
		//   2) '_128'= 128
		//   3) '_256'= 256
		//   4) '1024BIT' = 1024
		//   5) '512BIT' = 512
		//   6) '384BIT' = 384
		//   7) '256BIT' = 256
		//   8) '224BIT' = 224
		//   9) '192BIT' = 192
		//  10) '160BIT' = 160
		//  11) '128BIT' = 128
		//  12) '64BIT' = 64
		//  13) '40BIT' = 40
		//  14) strTmp.equals("PBEWITHMD2ANDDES") 64 BIT
		//  15) strTmp.equals("PBEWITHMD2ANDRC2") 128 BIT
		//  16) strTmp.equals("PBEWITHMD5ANDDES") 64 BIT
		//  17) strTmp.equals("PBEWITHMD5ANDRC2") 128 BIT
		//  18) strTmp.equals("PBEWITHSHA1ANDDES") 64 BIT
		//  19) strTmp.equals("PBEWITHSHA1ANDRC2") 128 BIT
		//  20) strTmp.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC") 128 BIT
		//  21) strTmp.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC") 192 BIT
		//  22) strTmp.equals("PBEWITHSHAAND128BITRC2-CBC") 128 BIT
		//  23) strTmp.equals("PBEWITHSHAAND40BITRC2-CBC") 40 BIT
		//  24) strTmp.equals("PBEWITHSHAAND128BITRC4") 128 BIT
		//  25) strTmp.equals("PBEWITHSHAAND40BITRC4") 40 BIT
		//  26) strTmp.equals("PBEWITHSHAANDTWOFISH-CBC") 256 BIT
		//  27) strTmp.equals("PBEWITHSHAANDIDEA-CBC") 128 BIT

		if (strTmp.contains("_40")){
			// The first test that matches decides the result, so a name containing two of these
			// markers gets the size of the earlier test. A name that matches nothing returns 0.
			intKeySize = 40;
		} else if (strTmp.contains("_128")){
			intKeySize = 128;
		} else if (strTmp.contains("_256")){
			intKeySize = 256;
		} else if (strTmp.contains("1024BIT")){
			intKeySize = 1024;
		} else if (strTmp.contains("512BIT")){
			intKeySize = 512;
		} else if (strTmp.contains("384BIT")){
			intKeySize = 384;
		} else if (strTmp.contains("256BIT")){
			intKeySize = 256;
		} else if (strTmp.contains("224BIT")){
			intKeySize = 224;
		} else if (strTmp.contains("192BIT")){
			intKeySize = 192;
		} else if (strTmp.contains("160BIT")){
			intKeySize = 160;
		} else if (strTmp.contains("128BIT")){
			intKeySize = 128;
		} else if (strTmp.contains("64BIT")){
			intKeySize = 64;
		} else if (strTmp.contains("40BIT")){
			intKeySize = 40;
		} else if (strTmp.equals("PBEWITHMD2ANDDES")){
			// 64
			intKeySize = 64;
		} else if (strTmp.equals("PBEWITHMD2ANDRC2")){
			// 128
			intKeySize = 128;
		} else if (strTmp.equals("PBEWITHMD5ANDDES")){
			// 64
			intKeySize = 64;
		} else if (strTmp.equals("PBEWITHMD5ANDRC2")){
			// 128
			intKeySize = 128;
		} else if (strTmp.equals("PBEWITHSHA1ANDDES")){
			// 64
			intKeySize = 64;
		} else if (strTmp.equals("PBEWITHSHA1ANDRC2")){
			// 128
			intKeySize = 128;
		} else if (strTmp.equals("PBEWITHSHAAND2-KEYTRIPLEDES-CBC")){
			// 128
			intKeySize = 128;
		} else if (strTmp.equals("PBEWITHSHAAND3-KEYTRIPLEDES-CBC")){
			// 192
			intKeySize = 192;
		} else if (strTmp.equals("PBEWITHSHAAND128BITRC2-CBC")){
			// 128
			intKeySize = 128;
		} else if (strTmp.equals("PBEWITHSHAAND40BITRC2-CBC")){
			// 40
			intKeySize = 40;
		} else if (strTmp.equals("PBEWITHSHAAND128BITRC4")){
			// 128
			intKeySize = 128;
		} else if (strTmp.equals("PBEWITHSHAAND40BITRC4")){
			// 40
			intKeySize = 40;
		} else if (strTmp.equals("PBEWITHSHAANDTWOFISH-CBC")){
			// 256
			intKeySize = 256;
		} else if (strTmp.equals("PBEWITHSHAANDIDEA-CBC")){
			intKeySize = 128;
		}

		return intKeySize;

	}

	/**
	 * Returns the output size in bits of the named message digest, or 0 if unknown.
	 *
	 * List of JCE Standard Names: <a href="http://docs.oracle.com/javase/7/docs/technotes/guides/security/StandardNames.html">
	 * http://docs.oracle.com/javase/7/docs/technotes/guides/security/StandardNames.html</a>
	 * @param strDigestName
	 */
	public static int getJceDigestOutputSize(String strDigestName){

		int intKeySize = 0;

		String strTmp;
		// Names are compared exactly after upper-casing, so "sha-256" gives 256. Any name not in
		// the table, including other spellings of the same digest, gives 0.
		strTmp = strDigestName.toUpperCase();

		// MessageDigest Algorithms // http://docs.oracle.com/javase/6/docs/technotes/guides/security/StandardNames.html#MessageDigest

		if (strTmp.equals("GOST3411")){
			intKeySize = 256;
		} else if (strTmp.equals("MD2")){
			intKeySize = 128;
		} else if (strTmp.equals("MD4")){
			intKeySize = 128;
		} else if (strTmp.equals("MD5")){
			intKeySize = 128;
		} else if (strTmp.equals("RIPEMD128")){
			intKeySize = 128;
		} else if (strTmp.equals("RIPEMD160")){
			intKeySize = 160;
		} else if (strTmp.equals("RIPEMD256")){
			intKeySize = 256;
		} else if (strTmp.equals("RIPEMD320")){
			intKeySize = 320;
		} else if (strTmp.equals("SHA")){
			intKeySize = 160;
		} else if (strTmp.equals("SHA1")){
			intKeySize = 160;
		} else if (strTmp.equals("SHA-1")){
			intKeySize = 160;
		} else if (strTmp.equals("SHA-224")){
			intKeySize = 224;
		} else if (strTmp.equals("SHA-256")){
			intKeySize = 256;
		} else if (strTmp.equals("SHA-384")){
			intKeySize = 384;
		} else if (strTmp.equals("SHA-512")){
			intKeySize = 512;
		} else if (strTmp.equals("SHA-512/224")){
			intKeySize = 224;
		} else if (strTmp.equals("SHA-512/256")){
			intKeySize = 256;
		} else if (strTmp.equals("SHA3-224")){
			intKeySize = 224;
		} else if (strTmp.equals("SHA3-256")){
			intKeySize = 256;
		} else if (strTmp.equals("SHA3-384")){
			intKeySize = 384;
		} else if (strTmp.equals("SHA3-512")){
			intKeySize = 512;
		} else if (strTmp.equals("SKEIN-256-128")){
			intKeySize = 128;
		} else if (strTmp.equals("SKEIN-256-160")){
			intKeySize = 160;
		} else if (strTmp.equals("SKEIN-256-224")){
			intKeySize = 224;
		} else if (strTmp.equals("SKEIN-256-256")){
			intKeySize = 256;
		} else if (strTmp.equals("SKEIN-512-128")){
			intKeySize = 128;
		} else if (strTmp.equals("SKEIN-512-160")){
			intKeySize = 160;
		} else if (strTmp.equals("SKEIN-512-224")){
			intKeySize = 224;
		} else if (strTmp.equals("SKEIN-512-256")){
			intKeySize = 256;
		} else if (strTmp.equals("SKEIN-512-384")){
			intKeySize = 384;
		} else if (strTmp.equals("SKEIN-512-512")){
			intKeySize = 512;
		} else if (strTmp.equals("SKEIN-1024-384")){
			intKeySize = 384;
		} else if (strTmp.equals("SKEIN-1024-512")){
			intKeySize = 512;
		} else if (strTmp.equals("SKEIN-1024-1024")){
			intKeySize = 1024;
		} else if (strTmp.equals("SM3")){
			intKeySize = 256;
		} else	if (strTmp.equals("TIGER")){
			intKeySize = 192;
		} else	if (strTmp.equals("WHIRLPOOL")){
			intKeySize = 512;
		}

		return intKeySize;
	}

	public static <T> XString arrayToXString(T[] arry){
		// An empty array returns XString.EMPTY. Otherwise the elements are joined with single
		// spaces, so {"a","b","c"} gives "a b c". Later elements go through string concatenation,
		// so a null there shows as "null".
		XString xstringBuilder = XString.EMPTY;
		if(arry.length > 0){
			xstringBuilder = new XString(arry[0]);
			for (int i = 1; i < arry.length; i++) {
				xstringBuilder = xstringBuilder.concat((" " + arry[i]));
			}
		}
		return xstringBuilder;
	}

    /**
     * Test the methods of this class.
     *
     * @throws Exception If an error occurs during execution
     */
    public static void test() throws Exception {

        // The self-test only prints a titled greeting that includes the class name.
        cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

    }

    /**
     * Test entry point.
     *
     * @param args Entry point command line arguments
     * @throws Exception If an error occurs during execution
     */
	public static void main(String[] args) throws Exception {

        cOut.banner(CLASS_NAME);
        new Util();
        test();

        // "u" is the current time minus 183 days, in milliseconds
        long u = System.currentTimeMillis() - 15811200000L;
        // The formatted date is thrown away; the call only checks that formatting works.
        Util.timeStamp("yyyy.MM.dd", new Date(u));

        ArrayList<XString> words = new ArrayList<XString>();
        words.add(new XString("bolivar.first"));
        words.add(new XString("bi105-APPROVED.2"));
        words.add(new XString("bi105-APPROVED.3"));
        words.add(new XString("bi105-APPROVED.xml"));
        words.add(new XString("bi112-APPROVED.1"));
        words.add(new XString("bi114-APPROVED.1"));
        words.add(new XString("COL1080-APPROVED.1"));
        words.add(new XString("COL1080-APPROVED.2"));
        words.add(new XString("bi100-APPROVED.1"));
        words.add(new XString("bi100-APPROVED.2"));
        words.add(new XString("bi100-APPROVED.3"));
        words.add(new XString("bi100-APPROVED.xml"));
        words.add(new XString("bi114-APPROVED.2"));
        words.add(new XString("bi112-APPROVED.2"));
        words.add(new XString("bi112-APPROVED.3"));
        words.add(new XString("bi112-APPROVED.xml"));
        words.add(new XString("bi114-APPROVED.3"));
        words.add(new XString("bi114-APPROVED.xml"));
        words.add(new XString("bi105-APPROVED.1"));
        words.add(new XString("COL1080-APPROVED.3"));
        words.add(new XString("COL1080-APPROVED.xml"));
        // The sample names are shuffled before sifting, to show that siftFileNames sorts its input
        // and does not depend on the order it receives.
        ArrayList<XString> arlst = Util.shuffledArrayList(words);
        cOut.println("----------------------------");
        for (XString s : arlst)
            cOut.println(s);
		// Each list from the sift is printed under a separator line: first names, second names,
		// and so on.
		Iterator<ArrayList<XString>> iter = Util.siftFileNames(arlst).iterator();
		while (iter.hasNext()) {
			arlst = iter.next();
			cOut.println("----------------------------");
			for (XString s : arlst)
				cOut.println(s);
		}

		// This opens the password dialog and prints the lower-cased entry, or null.
		XString strPwd = Util
				.getPassword("enter the password");
		cOut.println("password is: " + strPwd);
	}

}
