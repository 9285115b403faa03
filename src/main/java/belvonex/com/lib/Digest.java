/*
 * Computes a message digest of a string, byte array or file, either with one named JCE
 * MessageDigest algorithm or with a "COMPOUND" scheme that chains several algorithms. Construction
 * picks the algorithm and, for the compound scheme, an output size in bits; it then digests the
 * source at once and stores the raw result in iBytes. Hex, char and XString views are built lazily
 * from those bytes and cached. The compound path first runs firstRound, which hashes the input
 * with every algorithm in iAlgorithmList and interleaves the outputs. It then runs secondRound,
 * which hashes repeatedly with the default algorithm until the requested number of bytes is
 * filled, and iterate re-digests the current bytes in place.
 */
package belvonex.com.lib;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Digest
  {
    //:: Constructors

    public <Type> Digest (Type source)
      throws Exception
      {
        setAlgorithmAndSize (DFLT_ALGRTM);
        digest (source);
      }

    /**
     * The algorithm may be a JCE name such as "SHA-256", exactly "COMPOUND", or "COMPOUND"
     * followed by a decimal bit count such as "COMPOUND224".
     */
    public <Type1, Type2> Digest (Type1 algorithm, Type2 source)
      throws Exception
      {
        setAlgorithmAndSize (NCString.toNCString (algorithm));
        digest (source);
      }

    /**
     * Forces the compound scheme, with its default size, and replaces its component list, keeping
     * CMPND_ALGRTM_LST for a null or empty list.
     */
    public <Type1, Type2> Digest (List <Type1> algorithms, Type2 source)
      throws Exception
      {
        setAlgorithmAndSize (CMPND_ALGRTM);
        setAlgorithmList (algorithms);
        digest (source);
      }

    //:: Public Instance Methods

    public byte [] bytes ()
      {
        return (iBytes);
      }

    /**
     * Built from the cached hex string, so the characters are hex digits, not the raw digest
     * bytes.
     */
    public char [] chars ()
      {
        if (iChars == null)
          iChars = string ().toCharArray ();

        return (iChars);
      }

    /**
     * Computed once from iBytes by UString.toHexString and then reused; iterate clears this cache
     * because it replaces iBytes.
     */
    public String string ()
      {
        if (iStr == null)
          iStr = UString.toHexString (iBytes);

        return (iStr);
      }

    public String toString ()
      {
        return (string ());
      }

    public XString xstring ()
      {
        if (iXStr == null)
          iXStr = new XString (string ());

        return (iXStr);
      }

    public Digest iterate ()
      throws Exception
      {
        return (iterate (1));
      }

    /**
     * Each pass hashes the previous digest bytes with the same algorithm, or with the full
     * compound process, so with count 2 a digest d becomes D(D(d)). The cached views must be
     * dropped first, or string(), chars() and xstring() would keep returning text for the old
     * bytes. A count of zero or less leaves the bytes unchanged.
     */
    public Digest iterate (int count)
      throws Exception
      {
        iChars  = null;

        iStr    = null;

        iXStr   = null;

        for (int n = 0; n < count; n++)
          digest (bytes ());

        return (this);
      }
   
    /**
     * Any component starting with COMPOUND is rejected because firstRound builds a nested Digest
     * per component, and a compound component would start another compound digest inside it. The
     * new list is installed only after every element passes, so a rejected list leaves the
     * previous one in place.
     */
    public <Type> Digest setAlgorithmList (List <Type> algorithms)
      throws Exception
      {
        if (algorithms == null || algorithms.size () == 0)
          iAlgorithmList = CMPND_ALGRTM_LST;
        else
          {
            List <XString> newList = new ArrayList <XString> ();

            for (Type algorithm: algorithms)
              {
                XString component = new NCString (algorithm);

                newList.add (component);

                if (component.startsWith (CMPND_ALGRTM))
                  throw new Exception ("Cannot use \"" 
                                      + component 
                                      + "*\" as a component of the " 
                                      + CMPND_ALGRTM 
                                      + " algorithm");
              }

            iAlgorithmList = newList;
          }

        return (this);
      }

    /**
     * cOut is static, so this redirects output for every Digest instance, not only this one.
     */
    public Digest setOut (ConsoleStream out)
      {
        cOut = out;

        return (this);
      }

    public Digest test ()
      throws Exception
      {
        cOut.titledPrintf ("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        return (this);
      }

    //:: Private Class Constants

    private static final XString CLASS_NAME = new XString (Digest.class.getName ());

    private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength ();

    private static final XString DFLT_ALGRTM = new NCString ("SHA-512");

    private static final XString CMPND_ALGRTM = 
      new NCString ("COMPOUND");

    /**
     * Output size in bits used when the name is exactly "COMPOUND": 1024 bits, or 128 bytes.
     */
    private static final int CMPND_DGST_SZ = 1024;

    /**
     * SHA-512 appears at both ends. By their standard output sizes the components yield 64, 16,
     * 48, 28, 20, 32 and 64 bytes, so firstRound produces 272 interleaved bytes.
     */
    private static final List <XString> CMPND_ALGRTM_LST = 
      Arrays.asList 
        (
          new XString []
            { 
              new NCString ("SHA-512"), 
              new NCString ("MD5"     ), 
              new NCString ("SHA-384"), 
              new NCString ("SHA-224"), 
              new NCString ("SHA-1"   ), 
              new NCString ("SHA-256"), 
              new NCString ("SHA-512") 
            }             
        );


    //:: Private Class Variables

    private static ConsoleStream cOut = ConsoleStream.getSingleton ();

    //:: Private Instance Variables

    
    private int iSize = 0;
    
    /**
     * Either a JCE algorithm name or CMPND_ALGRTM; digest(byte[]) and digest(File) branch on this
     * value.
     */
    private XString iAlgorithm = DFLT_ALGRTM;

    private List <XString> iAlgorithmList = CMPND_ALGRTM_LST;

    private byte [] iBytes = null;

    private char [] iChars = null;

    private String iStr = null;

    private XString iXStr = null;

    //:: Private Instance Methods

    private Digest setAlgorithmAndSize (XString algorithm)
      throws Exception
      {
        // For example, "COMPOUND" gives 1024 bits, and "COMPOUND15" strips the prefix, decodes 15
        // and rounds it up to 16 bits. "SHA-256" is kept as a JCE name with iSize 0, and only the
        // compound path reads iSize.
        if (algorithm.equals (CMPND_ALGRTM))
          {
            iAlgorithm = CMPND_ALGRTM;

            iSize = CMPND_DGST_SZ;

            iSize = ceiling (iSize);
          }

        else if (algorithm.startsWith (CMPND_ALGRTM))
          {
            NCString string = new NCString (algorithm);

            iAlgorithm = CMPND_ALGRTM;

            iSize = UMath.decodeDecimalInt (string.trimLeft (CMPND_ALGRTM).string ());

            iSize = ceiling (iSize);
          }

        else
          {
            iAlgorithm = algorithm;
            
            iSize = 0;
          }

        return (this);
      }

    /**
     * Rounds a bit count up to whole bytes, with a minimum of one byte. For example, 1 becomes 8;
     * 250 becomes 256 (250 % 8 = 2, plus 6); 1024 stays 1024.
     */
    private int ceiling (int size)
      {
        if (size < 8)
          size = 8;

        int modulo = size % 8;
        
        if (modulo > 0)
          size = size + (8 - modulo);

        return (size);
      }

    /**
     * Dispatches on the runtime type. XString and String become bytes through getBytes, so a
     * String holding a file name is digested as text, while a File object is digested by its
     * contents.
     */
    private <Type> Digest digest (Type data)
      throws Exception
      {
        if (data instanceof XString)
          return (digest (((XString) data).getBytes ()));
          
        else if (data instanceof String)
          return (digest (((String) data).getBytes ()));

        else if (data instanceof byte [])
          return (digest ((byte []) data));

        else if (data instanceof File)
          return (digest ((File) data));

        else
          throw new Exception ("Cannot digest objects of class: " + Util.className (data));
      }


    private Digest digest (byte [] bytes)
      throws Exception
      {
        if (iAlgorithm.equals (CMPND_ALGRTM))
          CompoundDigest (bytes);

        else
          {
            // MessageDigest.getInstance throws NoSuchAlgorithmException for a name that no
            // installed provider supports, and that exception propagates out of the constructor.
            MessageDigest digestEngine = MessageDigest.getInstance (iAlgorithm.string ());

            digestEngine.update (bytes);
    
            iBytes = digestEngine.digest ();
          }

        return (this);
      }

    private Digest digest (File file)
      throws Exception
      {
        if (iAlgorithm.equals (CMPND_ALGRTM))
          CompoundDigest (file);

        else
          {
            MessageDigest digestEngine = MessageDigest.getInstance (iAlgorithm.string ());

            // The DigestInputStream passes every byte read through digestEngine, so the loop below
            // only drains the file in 1 MiB chunks and discards the buffer contents.
            DigestInputStream in = new DigestInputStream (new BufferedInputStream (new FileInputStream (file)), digestEngine);

            final int BUFF_SIZE = 1048576;

            byte [] buff = new byte [BUFF_SIZE];

            // reading through the stream feeds the digest engine
            while (in.read (buff, 0, BUFF_SIZE) != -1);

            in.close ();
    
            iBytes = digestEngine.digest ();
          }

        return (this);
      }

    /**
     * iBytes is replaced in one step, only after both rounds complete.
     */
    private Digest CompoundDigest (byte [] bytes)
      throws Exception
      {
        bytes = firstRound (bytes);

        bytes = secondRound (bytes);

        iBytes = bytes;

        return (this);
      }

    private Digest CompoundDigest (File file)
      throws Exception
      {
        // Each component algorithm builds its own Digest from the File, so the file is read once
        // per entry in iAlgorithmList.
        byte [] bytes = firstRound (file);

        bytes = secondRound (bytes);

        iBytes = bytes;

        return (this);
      }

    /**
     * Hashes the same input with each component algorithm through a nested Digest, then
     * interleaves the outputs. The result length is therefore the sum of the component digest
     * sizes.
     */
    private byte [] firstRound (byte [] bytes)
      throws Exception
      {
        byte [][] subDigests = new byte [iAlgorithmList.size ()][];

        int idx = 0;

        for (XString algorithm: iAlgorithmList)
          subDigests [idx++] = new Digest (algorithm, bytes).bytes ();

        bytes = mixByteArrays (subDigests);

        return (bytes);
      }

    private byte [] firstRound (File file)
      throws Exception
      {
        byte [][] subDigests = new byte [iAlgorithmList.size ()][];

        int idx = 0;

        for (XString algorithm: iAlgorithmList)
          subDigests [idx++] = new Digest (algorithm, file).bytes ();

        byte [] bytes = mixByteArrays (subDigests);

        return (bytes);
      }

    private byte [] secondRound (byte [] bytes)
      throws Exception
      {
        // For example, COMPOUND224 needs 28 bytes, taken from the first 28 bytes of one SHA-512
        // digest of 64 bytes. COMPOUND (1024 bits) needs 128 bytes: the first SHA-512 supplies 64,
        // and those 64 bytes then go through firstRound and are hashed again to supply the next
        // 64.
        int croppedSize = ceiling (iSize) / 8;

        byte [] result = new byte [croppedSize];

        for (int compoundIndex = 0; compoundIndex < croppedSize; )
          {
            // The single-argument constructor uses the default algorithm rather than iAlgorithm,
            // so every chunk of output comes from SHA-512 whatever the compound components are.
            bytes = new Digest (bytes).bytes ();

            for (int digestIndex = 0; compoundIndex < croppedSize && digestIndex < bytes.length; compoundIndex++, digestIndex++)
              result [compoundIndex] = bytes [digestIndex]; 

            // The bytes are re-mixed through firstRound only while more output is needed, so an
            // output of 64 bytes or fewer costs a single hash here.
            if (compoundIndex < croppedSize)
              bytes = firstRound (bytes);
          }

        // Applied after cropping, so both UMath steps work on exactly croppedSize bytes.
        bytes = UMath.RopL (result, '^', 7);

        bytes = UMath.LopR (bytes, '+', 7);

        return (bytes);
      }

    /**
     * Interleaves the arrays by position, in round-robin order. For example, [a0,a1,a2] and [b0]
     * give a0, b0, a1, a2, so the order of the input arrays changes the output, and the result
     * length is the sum of the input lengths.
     */
    private byte [] mixByteArrays (byte [][] byteArrays)
      throws Exception
      {
        // maxLen bounds the outer loop so that every byte of the longest array is reached.
        int totalLen = 0, maxLen = 0;

        int [] lengths = new int [byteArrays.length];

        for (int index = 0; index < lengths.length; index++)
          {
            int len = lengths [index] = byteArrays [index].length;

            totalLen += len;

            maxLen = UMath.max (maxLen, len);
          }

        byte [] result = new byte [totalLen];

        // interleave the arrays byte by byte, skipping arrays that are already exhausted
        for (int resultIndex = 0, byteIndex = 0; byteIndex < maxLen; byteIndex++)
          for (int arrayIndex = 0; arrayIndex < byteArrays.length; arrayIndex++) 
            if (byteIndex < lengths [arrayIndex])
              result [resultIndex++] = byteArrays [arrayIndex][byteIndex];

        return (result);
      }

    //:: main

    public static void main (String [] args)
      throws Exception
      {
        // Lists the MessageDigest implementations with their output sizes, then prints many
        // digests of one fixed path so the variants can be compared.
        cOut. banner (CLASS_NAME);

        ArrayList <String> jceProviderImplementations = Util.getJceProviderImplementations ("MessageDigest");

        for (int idx = 0; idx < jceProviderImplementations.size (); idx++)
          {
            String jceProviderImplementation = jceProviderImplementations.get (idx);

            Util.getJceDigestOutputSize (jceProviderImplementation);
          }

        ArrayList <String> jceDigestList = new ArrayList <String> ();

        for (int idx = 0; idx < jceProviderImplementations.size (); idx++)
          {
            String jceProviderImplementation = jceProviderImplementations.get (idx);

            try
              {
                new Digest (jceProviderImplementation);

                int jceDigestOutputSize = Util.getJceDigestOutputSize (jceProviderImplementation);
  
                String lineEntry = new XString (jceDigestOutputSize).alignRight (4, ' ').toString () + " " + jceProviderImplementation;
  
                jceDigestList.add (lineEntry);
              }
            catch (Exception e)
              {
              }
          }

        // Sizes were right-aligned to four columns, so this string sort orders entries by size.
        // Reversing the list then puts the largest output sizes first.
        jceDigestList = Util.sortedArrayList (jceDigestList);

        jceDigestList = Util.reversedArrayList (jceDigestList);

        int idx = 0;

        cOut.println ("    OUTP");
        cOut.println ("IDX SIZE ALGORITHM NAME");
        cOut.println ("--- ---- ------------------------------------");

        for (String entry: jceDigestList)
          {
            idx++;
            String idxEntry = new XString (idx).alignRight (3, ' ').toString ();

            cOut.println (idxEntry + " " + entry);
          }

        cOut.println ();
        cOut.println ();
        cOut.println ();
        cOut.println ();

          {
            // Passing fileName as a String digests the path text, and xFileName and bFileName
            // carry the same text, so the (s), (x) and (b) rows should agree; the (f) rows hash
            // the file's contents.
            String fileName = "c:/temp/test.txt";
    
            XString xFileName = new XString (fileName);
    
            byte [] bFileName = fileName.getBytes ();
    
            File file = new File (fileName);
  
            cOut.setLineLength (1000);
  
            // Column ruler for comparing digest lengths by width, printed while the line length is
            // set to 1000.
            cOut.println ("                           1         2         3         4         5         6         7         8         9         0         1         2         3         4         5         6");
            cOut.println ("                  1234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890123456789012345678901234567890");
            cOut.println ("                  ----------------------------------------------------------------------------------------------------------------------------------------------------------------");
            cOut.println ("MD2            :  " + new Digest ("MD2", fileName).xstring ());
            cOut.println ("MD5            :  " + new Digest ("MD5", fileName).xstring ());
            cOut.println ("SHA            :  " + new Digest ("SHA", fileName).xstring ());
            cOut.println ("SHA1           :  " + new Digest ("SHA1", fileName).xstring ());
            cOut.println ("SHA-1          :  " + new Digest ("SHA-1", fileName).xstring ());
            cOut.println ("SHA-224        :  " + new Digest ("SHA-224", fileName).xstring ());
            cOut.println ("SHA-256        :  " + new Digest ("SHA-256", fileName).xstring ());
            cOut.println ("SHA-384        :  " + new Digest ("SHA-384", fileName).xstring ());
            cOut.println ("SHA-512        :  " + new Digest ("SHA-512", fileName).xstring ());
  
  
            cOut.setLineLength (0);
  
            cOut.println ("SHA-224(s)        ", new Digest ("SHA-224", fileName).xstring ());
            cOut.println ("COMPOUND224(s)    ", new Digest ("COMPOUND224", fileName).xstring ());
            cOut.println ("SHA-224(x)        ", new Digest ("SHA-224", xFileName).xstring ());
            cOut.println ("COMPOUND224(x)    ", new Digest ("COMPOUND224", xFileName).xstring ());
            cOut.println ("SHA-224(b)        ", new Digest ("SHA-224", bFileName).xstring ());
            cOut.println ("COMPOUND224(b)    ", new Digest ("COMPOUND224", bFileName).xstring ());
            cOut.println ("SHA-224(f)        ", new Digest ("SHA-224", file).xstring ());
            cOut.println ("COMPOUND224(f)    ", new Digest ("COMPOUND224", file).xstring ());
            cOut.println ("COMPOUND(f)       ", new Digest ("COMPOUND", file).xstring ());
            cOut.println ("");
            cOut.println ("COMPOUND1         ", new Digest ("COMPOUND1", fileName).xstring ());
            cOut.println ("COMPOUND15        ", new Digest ("COMPOUND15", fileName).xstring ());
            cOut.println ("COMPOUND128       ", new Digest ("COMPOUND128", fileName).xstring ());
            cOut.println ("COMPOUND250       ", new Digest ("COMPOUND250", fileName).xstring ());
            cOut.println ("COMPOUND1020      ", new Digest ("COMPOUND1020", fileName).xstring ());
            cOut.println ("COMPOUND          ", new Digest ("COMPOUND", fileName).xstring ());
            cOut.println ("COMPOUND1220      ", new Digest ("COMPOUND1220", fileName).xstring ());
            cOut.println ("COMPOUND12200     ", new Digest ("COMPOUND12200", fileName).xstring ());
            cOut.println ("");
            cOut.println ("default           ", new Digest (fileName).xstring ());
  
            // iterate(23) re-hashes the default SHA-512 digest 23 more times.
            cOut.println ("default.i(23)     ", new Digest (fileName).iterate (23).xstring ());
  
            cOut.println ("COMPOUND          ", new Digest ("COMPOUND", fileName).xstring ());
  
            cOut.println ("COMPOUND.i(23)    ", new Digest ("COMPOUND", fileName).iterate (23).xstring ());
  
            cOut.println ("COMPOUND          ", new Digest ("COMPOUND", fileName).xstring ());
  
            cOut.println ("COMPOUND.i(1)     ", new Digest ("COMPOUND", fileName).iterate (1).xstring ());
  
            cOut.println ("COMPOUND1220      ", new Digest ("COMPOUND1220", fileName).xstring ());
  
            cOut.println ("COMPOUND1220.i(2) ", new Digest ("COMPOUND1220", fileName).iterate (2).xstring ());
          }
      }

  }
