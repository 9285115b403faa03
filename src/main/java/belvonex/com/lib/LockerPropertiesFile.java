/*
 * Keeps a small text file of four lines: a format version, a password hash, a hash of password
 * plus iteration count, and a timestamp. The hashes come from LockerUtils, so a password and an
 * iteration count can later be checked without storing either in clear text. Reads are lazy: the
 * first call to passwordMatches, iterationMatches or date loads the file once, and later calls use
 * the cached fields. write rewrites the file and clears the loaded flag, so the next query reads
 * the new contents from disk.
 */
package belvonex.com.lib;

import java.io.File;

/**
 * LockerPropertiesFile
 */
public class LockerPropertiesFile
{
    //============================
    // S T A T I C
    //============================
    
    /**
     * the properties file format version
     */
    private static final int VERSION = 0;
    
    //============================
    // I N S T A N C E   M E T H O D S
    //============================
    
    /**
     * @param fileName  the name of the properties file
     */
    public <T> LockerPropertiesFile(T fileName) 
    {
        // Any object is accepted as the name and turned into a path with UString.toString. Nothing
        // is opened until the first read or write.
        iFile = new File(UString.toString(fileName));
    }

    /**
     * the timestamp date
     * <p>
     * @return        [long] timestamp
     */
    public long date() throws Exception 
    {
        // The first call triggers the lazy read of the file, which can throw if the file cannot be
        // read.
        return timeStamp();
    }

    /**
     * does the given password match the stored password hash
     *
     * @param <T>      generic type param
     * @param password password
     * @exception      Exception
     */
    public <T> boolean passwordMatches(T password) throws Exception 
    {
        // CHOOSE THE VERSION
        switch (version()) {
            default :
                // Compares hashes rather than passwords. The candidate is hashed with the same
                // LockerUtils.passwordHash that write used, so only the same password yields an
                // equal XString. Every version value takes the default branch.
                return iPasswordHash.equals(LockerUtils.passwordHash(password));
        }
    }

    /**
     * does the given iteration match the stored iteration hash
     *
     * @param <T>       generic type param
     * @param password  password
     * @param iteration iteration
     * @throws          Exception if an error occurs
     */
    public <T> boolean iterationMatches(T password, int iteration) throws Exception
    {
        // CHOOSE THE VERSION
        switch (version()) {
            default :
                // This check passes only when both the password and the iteration count equal the
                // ones given to write, because the hashed text combines the two.
                return iIterationHash.equals(
                LockerUtils.iterationHash(password, iteration));
        }
    }
    
    /**
     * write the PropertyFile
     *
     * @param <T>         generic type param
     * @param password    password
     * @param iterations  iterations
     * @param date        [long] timestamp       
     */
    public <T> 
    LockerPropertiesFile write(T password,
                               int iterations,
                               long date) throws Exception
    {
        // CALC THE FILE CONTENT
        TextWriter twriter = new TextWriter(iFile);
        twriter.println(VERSION);
        twriter.println(LockerUtils.passwordHash(password));
        twriter.println(LockerUtils.iterationHash(password, iterations));
        twriter.println(date);
        twriter.close();

        //LOAD THE FILE FROM DISK NEXT REQUEST
        iFileRead = false;
        
        // CHAIN
        return this;
    }
    
    //============================
    // I N S T A N C E   V A R I A B L E S
    //============================

    /**
     * the console output stream
     */
    private static ConsoleStream cOut = ConsoleStream.getSingleton();

    /**
     * the properties
     */
    private File iFile = null;
    /**
     * Whether the cached fields below hold the file contents. readFile sets it, write clears it,
     * and every getter tests it before returning a field.
     */
    private boolean iFileRead = false;
    private int iVersion = 0;
    private XString iPasswordHash = null;
    private XString iIterationHash = null;
    private long iTimeStamp = 0;
    
    /**
     * the version
     *
     * @return        [int] version
     */
    private int version() throws Exception 
    {
        // READ THE FILE IF REQUIRED
        if (!iFileRead) { readFile(); }

        return iVersion;
    }
    
    /**
     * the timestamp
     * <p>
     * @return        {long} timestamp
     */
    private long timeStamp() throws Exception
    {
        // READ THE FILE IF REQUIRED
        if (!iFileRead) { readFile(); }

        return iTimeStamp;
    }

    /**
     * read the properties file
     */
    private 
    LockerPropertiesFile readFile() throws Exception
    {
        TextReaderIterator treader = new TextReaderIterator(iFile);
        int field = 0;
        for (;!iFileRead && treader.hasNext();) {
            switch (++field) {
                case 1 : iVersion = UMath.decodeDecimalInt(treader.next());
                         break;
                case 2 : iPasswordHash = treader.next();
                         break;
                case 3 : iIterationHash = treader.next();
                         break;
                case 4 : iTimeStamp = UMath.decodeDecimalLong(treader.next());
                         break;
                default : iFileRead = true;
                    break;
            }
        }

        // CLEANUP
        treader.cleanup();
        // Set whether or not all four lines were present, so a short or empty file is not read
        // again until write clears the flag.
        iFileRead = true;

        return this;
    }
    
    //============================
    // M A I N   T E S T   M E T H O D
    //============================
    
    /**
     * The main test method
     *
     * @param args Command line arguments
     * @exception  Exception
     */
    public static void main(XString args[]) throws Exception
    {
    }
}
