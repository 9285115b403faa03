/*
 * Derives a password string from a seed and holds it. A null seed falls back to the built-in
 * DFLT_SEED, a Password seed reuses that object's current value, and any other object is converted
 * with XString.toXString. The chosen seed is digested with SHA-512 and the digest is passed
 * through asciiHash. iterate then reapplies asciiHash to the held value in place, so repeated
 * calls compound. main prints derived values and byte statistics for a fixed set of sample seeds,
 * both before and after one iteration.
 */
package belvonex.com.lib;

/**
* A class designed to hold a password.
*
*/

public class Password
{
/**
 * A null seed makes thePassword use DFLT_SEED, so every Password built with no arguments holds the
 * same value.
 */
public Password() throws java.lang.Exception { iPassword = thePassword(null); }

/**
 * Any object type is accepted as a seed; thePassword decides how to turn it into an XString.
 */
public <Type>
Password(Type pPasswordSeed) throws java.lang.Exception { iPassword = thePassword(pPasswordSeed); }

public Password iterate() { return iterate(1); }

/**
 * Each pass replaces iPassword with its asciiHash, so iterate(2) is asciiHash applied twice to the
 * constructed value. A count of zero or less leaves the value unchanged. The object itself is
 * changed and returned, which allows chaining.
 */
public Password iterate(int pIterations)
{
   for(int i = 0; i < pIterations; i++)
   {
      iPassword = iPassword.asciiHash();
   }
   return this;
}

public String string()   { return iPassword.string(); }
public String toString() { return string(); }

public XString xstring() { return iPassword; }


/**
 * cOut is static, so redirecting it here affects test output for every Password instance.
 */
public Password setOut(ConsoleStream pOut) { cOut = pOut; return this; }

public Password test() throws java.lang.Exception
{
   cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s",
                     "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
   return this;
}



private static final XString CLASS_NAME = new XString(Password.class.getName());
private static final int     DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
private static final XString DFLT_SEED =
new XString("mYCRxHEWtfPXINYvjioNyfsAE6KRBSXXtJBuURtY60MEUFaF7rhQatuMMDwbo0ULeny2nhOGsO4HHuE8YzkYXmvbVPT58FtpD4gByKVlS9MjS4JrnoBZkpB7160qzo6W");

private static ConsoleStream cOut = ConsoleStream.getSingleton();

/**
 * Set once by the constructor and replaced on each iterate; xstring hands out this reference
 * itself.
 */
private XString iPassword = null;


private
<Type> XString thePassword(Type pPasswordSeed) throws java.lang.Exception
{
   XString lPasswordSeed = null;

   // The null check comes first. A Password seed contributes its current, possibly iterated, value
   // rather than the seed it was built from.
   if( pPasswordSeed == null             ) { lPasswordSeed = DFLT_SEED; }
   else if( pPasswordSeed instanceof Password ) { lPasswordSeed = ((Password)pPasswordSeed).xstring(); }
   else                                         { lPasswordSeed = XString.toXString(pPasswordSeed);    }

   // The stored value is the asciiHash of the SHA-512 digest, never the seed itself; for example,
   // seeds "" and "1" give unrelated results.
   XString lDigest = (new Digest("SHA-512", lPasswordSeed)).xstring();
   return lDigest.asciiHash();    
}



public static void main(String[] pArgs) throws java.lang.Exception
{
   ConsoleStream lOut = cOut;

   lOut.banner(CLASS_NAME);
   (new Password()).test();

   lOut.println("         1         2         3         4         5         6         7         8         9         0         1         2         3         4");
   lOut.println("12345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890");

   // Widens the console line so each derived value prints on a single line.
   lOut.setLineLength(150);


   lOut.println( new Password());
   lOut.println( new Password(""));
   lOut.println( new Password("1"));
   lOut.println( new Password("ABCDEDCBA"));
   lOut.println( new Password("My Password"));
   lOut.println( new Password("sxx!@#$%^&*()Ly"));

   lOut.println();

   lOut.println( new Password().iterate());
   lOut.println( new Password("").iterate());
   lOut.println( new Password("1").iterate());
   lOut.println( new Password("ABCDEDCBA").iterate());
   lOut.println( new Password("My Password").iterate());
   lOut.println( new Password("sxx!@#$%^&*()Ly").iterate());

   lOut.println();

   // Mean of the derived value's bytes for each sample seed; the next groups repeat this after one
   // iterate and then do the same for standard deviation.
   lOut.println( UMath.average(new Password().xstring().getBytes()));
   lOut.println( UMath.average(new Password("").xstring().getBytes()));
   lOut.println( UMath.average(new Password("1").xstring().getBytes()));
   lOut.println( UMath.average(new Password("ABCDEDCBA").xstring().getBytes()));
   lOut.println( UMath.average(new Password("My Password").xstring().getBytes()));
   lOut.println( UMath.average(new Password("sxx!@#$%^&*()Ly").xstring().getBytes()));

   lOut.println();

   lOut.println( UMath.average(new Password().iterate().xstring().getBytes()));
   lOut.println( UMath.average(new Password("").iterate().xstring().getBytes()));
   lOut.println( UMath.average(new Password("1").iterate().xstring().getBytes()));
   lOut.println( UMath.average(new Password("ABCDEDCBA").iterate().xstring().getBytes()));
   lOut.println( UMath.average(new Password("My Password").iterate().xstring().getBytes()));
   lOut.println( UMath.average(new Password("sxx!@#$%^&*()Ly").iterate().xstring().getBytes()));

   lOut.println();

   lOut.println( UMath.stdDev(new Password().xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("").xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("1").xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("ABCDEDCBA").xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("My Password").xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("sxx!@#$%^&*()Ly").xstring().getBytes()));

   lOut.println();

   lOut.println( UMath.stdDev(new Password().iterate().xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("").iterate().xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("1").iterate().xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("ABCDEDCBA").iterate().xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("My Password").iterate().xstring().getBytes()));
   lOut.println( UMath.stdDev(new Password("sxx!@#$%^&*()Ly").iterate().xstring().getBytes()));
}
}
