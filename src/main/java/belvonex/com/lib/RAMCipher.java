/*
 * Encrypts and decrypts byte arrays in memory through several layered cipher rounds. encrypt
 * copies the input and runs it iCipherIterations times through ciphers built by BaseCipher. Each
 * round takes its password, salt and algorithm from queues, in order. decrypt pops the same kinds
 * of values from stacks, so rounds are undone starting from the last one. The round count and the
 * per-round values come from the BaseCipher base class.
 */
package belvonex.com.lib;

/**
* An in-memory implementation of {@link BaseCipher}.
*
*/


public
class RAMCipher extends BaseCipher
{
//-- Constructor
public                RAMCipher()                                     throws Exception { super();                    }
public                RAMCipher(Password pPassword)                   throws Exception { super(pPassword);           }
public                RAMCipher(Password pPassword, int pIterationsForCipher) throws Exception { super(pPassword,pIterationsForCipher); }

public byte[]         encrypt(XString pData)              throws Exception { return encrypt(pData.getBytes()); }
public byte[]         encrypt(byte[] pData)               throws Exception
{
   byte   lProgressiveEncryption[] = new byte[pData.length];

   // The working array starts as an element copy of the input; each round then replaces it with
   // that round's output.
   for(int i=0;i<pData.length;i++) { lProgressiveEncryption[i] = pData[i]; } // shallow array copy


   Queue<XString> lPasswordQueue  = passwordQueue();
   Queue<XString> lSaltQueue      = saltQueue();
   Queue<XString> lAlgorithmQueue = algorithmQueue();

   // Each round consumes one entry from each queue. If a queue runs out, next returns null and
   // null is passed on for that round.
   for(int i=0;i<iCipherIterations;i++)
   {
      lProgressiveEncryption = encrypt(lProgressiveEncryption, lPasswordQueue.next(), lSaltQueue.next(), lAlgorithmQueue.next());
   }
   return lProgressiveEncryption;
}

public byte[]         decrypt(byte[] pData)               throws Exception
{
   byte   lProgressiveDecryption[] = new byte[pData.length];

   for(int i=0;i<pData.length;i++) { lProgressiveDecryption[i] = pData[i]; } // shallow array copy

   // Stacks pop the most recently pushed entry first. That lets decryption undo the rounds in
   // reverse, provided the stacks hold the same sequence as the queues.
   Stack<XString> lPasswordStack  = passwordStack();
   Stack<XString> lSaltStack      = saltStack();
   Stack<XString> lAlgorithmStack = algorithmStack();

   for(int i=0;i<iCipherIterations;i++)
   {
      lProgressiveDecryption = decrypt(lProgressiveDecryption, lPasswordStack.pop(), lSaltStack.pop(), lAlgorithmStack.pop());
   }
   return lProgressiveDecryption;

}


public RAMCipher      setOut(ConsoleStream pOut) { cOut = pOut; return this; }

public RAMCipher      test()                              throws Exception
{
   cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s",
                     "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
   return this;
}




private static final XString CLASS_NAME  = new XString(RAMCipher.class.getName());
private static final int   DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
private static       ConsoleStream        cOut = ConsoleStream.getSingleton();


private byte[]        encrypt(byte[] pData, XString pPassword, XString pSalt, XString pAlgorithm) throws Exception
{
   // A salt equal to the password only triggers a level-4 message; encryption continues
   // regardless.
   if( pPassword.equals(pSalt) ) { cOut.println(4, "Salt matches password"); }
   // A fresh cipher is built for every round, and doFinal processes the whole array in one call.
   return encryptionCipher(pPassword, pSalt, pAlgorithm).doFinal(pData);
}

private byte[]        decrypt(byte[] pData, XString pPassword, XString pSalt, XString pAlgorithm) throws Exception
{
   return decryptionCipher(pPassword, pSalt, pAlgorithm).doFinal(pData);
}


public static void main(String[] pArgs)throws Exception
{
   cOut.banner(CLASS_NAME);

   RAMCipher lRamCipher = new RAMCipher();
   lRamCipher.test();

   // Uses the first command-line argument when one is given, otherwise a fixed sample text.
   XString   lOriginal = new XString(pArgs.length < 1 ? "this is a test" : pArgs[0]);
   byte[]    lEncrypted;
   byte[]    lDecrypted;

   cOut.println("Original Text",lOriginal);
   lEncrypted = lRamCipher.encrypt(lOriginal);
   cOut.println("Encrypted Text",new XString(lEncrypted));
   lDecrypted = lRamCipher.decrypt(lEncrypted);
   cOut.println("Decrypted Text",new XString(lDecrypted));
}

}
