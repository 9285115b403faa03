/*
 * Handles locker passwords and iteration counts in three steps. It gets a password from the caller
 * or by prompting, checks it against a LockerPropertiesFile for decryption, or double-confirms it
 * for encryption, and checks the iteration count against the stored hash. The constructor is
 * private, so instances only come from getSingleton. Creating that instance loads the hashes of
 * earlier passwords from Const.USEDPWD into a static list. encryptionPassword reads that list and
 * rewrites the file from it, so the load must happen first. Hashes come from Digest with
 * "COMPOUND", and iterationHash hashes the password text joined to the count by a colon.
 */
package belvonex.com.lib;

import java.util.ArrayList;

public class LockerUtils 
{
    //========================
    // I N T E R F A C E   M E T H O D S
    //========================           

    /**
     * the decryption password
     *
     * @param <T>                   generic param
     * @param lockerPropertiesFile  properties file
     * @param passwordUser          possibly null decryption password
     * @return         [XString] valid password, or null if the user cancels
     * @exception      Exception
     */
    public <T>
    XString decryptionPassword(LockerPropertiesFile lockerPropertiesFile,
                               T passwordUser) throws Exception
    {
        // CHECK SUPPLIED PASSWORD
        XString password;
        // A null argument means prompting. Cancelling the prompt, which makes Util.getPassword
        // return null, ends the method with null.
        if (passwordUser == null) {
            // GET USER PASSWORD
            password = Util.getPassword("WHAT'S THE PASSWORD CHIEF?");
            if (password == null) { return null; }
        } else { 
            password = new XString(passwordUser);
        }
        
        // PASSWORDS MUST MATCH
        while (!lockerPropertiesFile.passwordMatches(password)) {
            // Reprompts until the stored hash matches or the user cancels. A supplied password
            // that is wrong therefore falls through to interactive retries rather than failing at
            // once.
            password = Util.getPassword("THE PASSWORD IS INCORRECT; TRY AGAIN");
            if (password == null) { return null; }
        }
        
        return password;        
    }
    
    /**
     * the encryption password
     * 
     * @param <T>            generic type parameter
     * @param passwordUser   possibly null user supplied password
     * @return         [XString] password, or null if the user cancels
     */
    public <T>
    XString encryptionPassword(T passwordUser) throws Exception
    { 
        // CHECK GIVEN PASSWORD
        XString password;
        if (passwordUser == null) {
            // GET PASSWORD
            XString password1 = null;
            password = Util.getPassword("WHAT'S THE PASSWORD CHIEF?");
            if (password == null) { return null; }

            // CONFIRM VIA REENTER
            boolean match;
            // Each mismatch asks for a new first password and then loops to confirm it again. The
            // loop exits only when two entries are equal, and a cancel at any prompt returns null.
            do {
                password1 = Util.getPassword("CONFIRM BY REENTERING THE PASSWORD");
                if (password1 == null) { return null; }
                match = password.equals(password1);
                if (!match) {
                    password = Util.getPassword("PASSWORDS DO NOT MATCH.  TRY AGAIN");
                    if (password == null) { return null; }
                }
            } while (!match);
        } else {
            password = new XString(passwordUser);
        }
        
        // HAS THIS PASSWORD BEEN USED
        XString hash = passwordHash(password);
        boolean foundHash = false;
        // A linear search over every earlier hash. The assignment inside the condition leaves
        // foundHash true only when a match caused the break.
        for (XString usedHashPwd : cUsedPwdHashes) {
            if (foundHash = hash.equals(usedHashPwd)) { break; }
        }
        
        // INVOKE PASSWORD SECURITY IF REQUIRED
        if (!foundHash) {
            // RE CONFIRM THE NEVER USED PASSWORD
            XString password1 = Util.getPassword("NEVER USED PASSWORD !!  CONFIRM AGAIN");
            // Only a never-used password gets this third entry. A mismatch here throws instead of
            // reprompting, while a password that is already in the list skips the extra
            // confirmation.
            if (password1 == null) { return null; }
            if (!password.equals(password1)) { throw new Exception("Mistyped Password"); }
            
            // ADD TO HASH PASSWORD ENTRIES TO FILE
            TextWriter twriter = new TextWriter(Const.USEDPWD);
            cUsedPwdHashes.add(hash);
            for (XString usedHashPwd : cUsedPwdHashes) {
                twriter.println(usedHashPwd);
            }
            twriter.flush(); twriter.close();
        }
        
        return password;
    }
    
    /**
     * the decryption iterations
     *
     * @param <T>                   generic param
     * @param lockerPropertiesFile  properties file
     * @param password              password
     * @param userIterations        iterations
     * @return        [int] iterations, -1 to exit
     * @throws        Exception
     */
    public <T>
    int decryptionIterations(LockerPropertiesFile lockerPropertiesFile,
                             T password,
                             int userIterations) throws Exception 
    {
        // ENCRYPTIONS ITERATIONS MUST MATCH
        int iterations = userIterations;
        // Loops until the hash of password plus iterations matches the stored one. Input that is
        // not all digits leaves iterations unchanged, so the same failing check reprompts. For
        // example, with the correct count 4 and input "four", the next check still uses the old
        // count. A cancel returns -1.
        while (!lockerPropertiesFile.iterationMatches(password, iterations)) {
            XString iterationsText = Util.getPassword("ITERATIONS ARE INCORRECT; TRY AGAIN");
            if (iterationsText == null) { return -1; }
            // The prompt goes through Util.getPassword, so the iteration count is entered the same
            // way a password is.
            if (iterationsText.isAllDigits()) { iterations = UMath.decodeDecimalInt(iterationsText); } 
        }

        return iterations;
    }
    
    //=========================  
    // I N S T A N C E    M E T H O D S
    //=========================  
    
    /**
     * set the user message stream `cOut`
     *
     * @param  cOut       the output stream for this class
     * @return            LockerUtils
     */
    public LockerUtils setOut(ConsoleStream cOut)
    {
        LockerUtils.cOut = cOut;

        return this;
    }

    /**
     * test
     *
     * @return            LockerUtils
     * @throws           Exception
     */
    public LockerUtils test() throws Exception
    {
        cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s",
        		"I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        return this;
    }
    
    //=========================  
    // C L A S S   V A R I A B L E S
    //=========================      

    /**
     * the name of this class
     */
    private static final XString CLASS_NAME = new XString(LockerUtils.class.getName());

    /**
     * the default console message line length
     */
    private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

    /**
     * the console output stream
     */
    private static ConsoleStream cOut = ConsoleStream.getSingleton();

    /**
     * the singleton instance
     */
    private static LockerUtils cThis = null;

    /**
     * the hashes of the passwords used so far
     */
    private static ArrayList<XString> cUsedPwdHashes = new ArrayList<XString>();

    /**
     * load the used password hashes from their file
     */
    private LockerUtils() throws Exception
    {
        // Each line of Const.USEDPWD becomes one list entry. This is the format that
        // encryptionPassword writes back, one hash per line.
        TextReaderIterator treader = new TextReaderIterator(Const.USEDPWD);
        while (treader.hasNext()) {
            cUsedPwdHashes.add(treader.next());
        }
    }

    //=========================  
    //  C L A S S    M E T H O D S
    //========================= 

    /**
     * get the singleton
     *
     * @return        [LockerUtils] singleton
     */
    public static LockerUtils getSingleton() throws Exception
    {
        // Lazily creates the single instance on the first call, which is when the used-password
        // file is read. Later calls return the same object without rereading.
        if (cThis == null) { cThis = new LockerUtils(); }
        return cThis;
    }

    /**
     * a hash of the password
     * <p>
     * @param password  password to hash
     * @return        [XString] ascii encoded hash
     */
    public static <T>
    XString passwordHash(T password) throws Exception
    {
        return new Digest(
        "COMPOUND",
        password).xstring().asciiHash();
    }

    /**
     * a hash of the password and iterations
     * <p>
     * @param password    password
     * @param iterations  iterations
     * @return        [XString] hash
     * @exception     Exception
     */
    public static <T> 
    XString iterationHash(T password, int iterations) throws Exception
    { 
        // The password is hashed together with its count. For example, "Quentin" with 2 hashes the
        // text "Quentin:2", so the same password with 4 produces a different hash.
        return new Digest(
        "COMPOUND",
        UString.toString(password) + ":" + iterations).xstring().asciiHash();
    }
    
    //========================
    // M A I N
    //========================

    /**
     * MAIN
     *
     * @param args an array of command line arguments
     */
    public static void main(String[] args) throws Exception
    {       
        cOut.banner(CLASS_NAME);

        LockerUtils.getSingleton().test();
        
        // TEST PRODUCT        
        cOut.println(passwordHash(""));
        cOut.println(passwordHash("1"));
        cOut.println(passwordHash("ABCDEDCBA"));
        cOut.println(passwordHash("My Password"));
        cOut.println(passwordHash("sxx!@#$%^&*()Ly"));
        cOut.println();
        cOut.println(passwordHash("Quentin"));
        cOut.println(iterationHash("Quentin", 2));
        cOut.println(iterationHash("Quentin", 4));
    }
}
