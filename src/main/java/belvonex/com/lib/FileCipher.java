/*
 * Encrypts or decrypts one file in place by passing it through a chain of cipher stages, one per
 * cipher iteration, each stage writing its result to a new temporary file. encrypt() takes the
 * password, salt and algorithm sequences from BaseCipher in order through queues, while decrypt()
 * pops the same sequences from stacks so the stages are undone in reverse. Each intermediate
 * temporary file is deleted once the next stage has read it, and the last one is moved onto the
 * original path. An instance remembers whether it last encrypted or decrypted, so a repeated call
 * of the same kind does nothing.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;

public class FileCipher extends BaseCipher {

   /**
    * Create a FileCipher using the BaseCipher defaults.
    * This constructor could be used for either encryption or decryption, but must be used with 
    * subsequent calls to either encrypt() or decrypt().
    * @param pFile A java.io.File object or a String containing the path of the file to 
    *              be encrypted or decrypted.
    * @throws Exception on all errors.
    */
   public <Type> FileCipher(Type pFile) throws Exception {
      super();
      File lFile = pFile instanceof File ? (File) pFile : new File(UString.toString(pFile));
      // The path is fixed as a canonical absolute path at construction, so encrypt() and decrypt()
      // always address the same file however pFile was given.
      iFileName = new XString(lFile.getCanonicalPath());
   }

   /**
    * Construct a FileCipher class.
    * 
    * <p> Create a FileCipher using the given Password. This constructor could be used for either 
    * encryption or decryption, but must be used with subsequent calls to either encrypt() or 
    * decrypt().</p>
    * 
    * @param pFile A java.io.File object or a String containing the path of the file to 
    *              be encrypted or decrypted.
    * @param pPassword A valid belvonex Password object.
    * @throws Exception on all errors.
    */
   public <Type> FileCipher(Type pFile, Password pPassword) throws Exception {
      super(pPassword);
      File lFile = pFile instanceof File ? (File) pFile : new File(UString.toString(pFile));
      iFileName = new XString(lFile.getCanonicalPath());
   }
   
   /**
    * Construct a FileCipher class.
    * @param pFile A java.io.File object or a String containing the path of the file to 
    *              be encrypted or decrypted.
    * @param pPassword A valid belvonex Password object.
    * @param pCipherIterations The number of times that the file must be encrypted. Iterations must 
    *                          match during the corresponding decryption.
    * @throws Exception on all errors.
    */
   public <Type> FileCipher(Type pFile, Password pPassword, int pCipherIterations) throws Exception {
      // The iteration count goes to BaseCipher, and the inherited iCipherIterations it feeds sets
      // how many stages encrypt() and decrypt() run.
      super(pPassword, pCipherIterations);
      File lFile = pFile instanceof File ? (File) pFile : new File(UString.toString(pFile));
      iFileName = new XString(lFile.getCanonicalPath());
   }

   /**
    * Encrypt the file specified at instantiation once per cipher iteration, each time with the 
    * next password, salt and algorithm. Does nothing if this object has already encrypted the file.
    * The original file is wiped and replaced by the encrypted result.
    * @throws Exception on all errors.
    */
   public void encrypt() throws Exception {
      // Only a second encrypt in a row is skipped; after decrypt() the state is DECRYPTED and
      // encrypt() runs again.
      if (iState == ENCRYPTED) return ;
      // Stage i uses the i-th password, salt and algorithm, so the matching decrypt() must see
      // these sequences in reverse.
      Queue<XString> lPasswords = passwordQueue();
      Queue<XString> lSalts     = saltQueue();
      Queue<XString> lAlgos     = algorithmQueue();
      // lFile1 starts as the original and becomes each stage's output in turn, so every stage
      // reads the previous stage's result.
      XFile lFile1    = new XFile(iFileName);
      XFile lFile2    = null;
      XString lAlgo, lPassword, lSalt;
      int i = 0;
      for (i=0;i<iCipherIterations;i++) {
         // createTempFile creates an empty file with a unique name in the default temporary
         // directory, and this stage's output overwrites it.
         lFile2 = new XFile(File.createTempFile("encrypt-"+i+"-", ".tmp"));
         lPassword = lPasswords.next();
         lSalt     = lSalts.next();
         lAlgo     = lAlgos.next();
         encrypt(new XString(lFile1.getCanonicalPath()), new XString(lFile2.getCanonicalPath()),
                 lPassword, lSalt, lAlgo);
         // intermediate temp files are removed; the original is kept until the end
         if (i > 0) if (!lFile1.delete()) throw new Exception("Cannot delete "+lFile1.getCanonicalPath());
         // With three iterations, stages go original to t0, t0 to t1 (t0 deleted), t1 to t2 (t1
         // deleted), and t2 then replaces the original.
         lFile1 = lFile2; 
      }
      // An exception in any stage leaves here with the original file untouched and the state
      // unchanged.
      if (i == iCipherIterations) {
         XFile lFile = new XFile(iFileName);
         // The original is wiped first; the move then copies the last stage's output onto its
         // name where a rename cannot reach it, as from a temporary directory on another drive.
         if (!lFile.wipe()) throw new Exception("Cannot delete "+lFile.getCanonicalPath());
         Files.move(lFile2.toPath(), lFile.toPath());
         // The state changes only after the move has succeeded.
         iState = ENCRYPTED;
      }
   }
   
   /**
    * Decrypt a previously encrypted FileCipher-encrypted file, applying the passwords, salts and 
    * algorithms in reverse order.
    * <p> Does nothing if this object has already decrypted the file.</p>
    * @throws Exception on all errors.
    */
   public void decrypt() throws Exception {
      if (iState == DECRYPTED) return ;
      // Popping the stacks yields the last stage's password, salt and algorithm first, reversing
      // the order that encrypt() used.
      Stack<XString> lPasswords = passwordStack();
      Stack<XString> lSalts     = saltStack();
      Stack<XString> lAlgos     = algorithmStack();
      XFile lFile1    = new XFile(iFileName);
      XFile lFile2    = null;
      XString lAlgo, lPassword, lSalt;
      int i = 0;
      for (i=0;i<iCipherIterations;i++) {
         lFile2 = new XFile(File.createTempFile("decrypt-"+i+"-", ".tmp"));
         lPassword = lPasswords.pop();
         lSalt     = lSalts.pop();
         lAlgo     = lAlgos.pop();
         decrypt(new XString(lFile1.getCanonicalPath()), new XString(lFile2.getCanonicalPath()),
                 lPassword, lSalt, lAlgo);
         if (i > 0) if (!lFile1.delete()) throw new Exception("Cannot delete "+lFile1.getCanonicalPath()); 
         lFile1 = lFile2;
      }
      if (i == iCipherIterations) {
         XFile lFile = new XFile(iFileName);
         // The move replaces the old file only once the decrypted result is in its place, copying
         // it where a rename cannot reach, as from a temporary directory on another drive.
         Files.move(lFile2.toPath(), lFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
         iState = DECRYPTED;
      }
      
   }
   
   /**
    * Redirect the output log to the stream specified.
    * @param pOut The new log stream; it is shared by all instances.
    * @return This instance of FileCipher.
    */
   @Override
   public FileCipher setOut(ConsoleStream pOut) {
      cOut = pOut;
      return this;
   }
      
   /**
    * Test the FileCipher class by printing a greeting.
    * @return The FileCipher tested.
    * @throws Exception
    */
   @Override
   public FileCipher test() throws Exception {
      cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", 
                           CLASS_NAME,  "class, and I approved this message.");
      return this;
   }
   
   /**
    * A main method for testing.
    * @param pArgs Ignored.
    * @throws Exception on all errors.
    */
   public static void main(String[] pArgs) throws Exception {
      // The buffer only absorbs the keypress that ends the pause.
      byte[] lBuffer = new byte[10];
      cOut.banner(CLASS_NAME);
      Password lPassword = new Password("myNewSecretPassword");
      XString lFileName = new XString("c:/temp/test.txt");
      FileCipher lCipherEnc = new FileCipher(lFileName, lPassword);
      lCipherEnc.test();
      cOut.println("encrypting "+lFileName+" ...");
      lCipherEnc.encrypt();
      cOut.println("encrypted.");
      cOut.println("");
      // The pause leaves the encrypted file on disk to be inspected before it is decrypted.
      cOut.println("Press <ENTER> to continue: "); System.in.read(lBuffer);

      // A separate instance starts in the UNKNOWN state, so decrypt() is not skipped. It restores
      // the file only if the same file and password yield the sequences that encrypt() used.
      FileCipher lCipherDec = new FileCipher(lFileName, lPassword);
      cOut.println("decrypting "+lFileName+" ...");
      lCipherDec.decrypt();
      cOut.println("decrypted.");
   }
   
   /**
    * Encrypt one file into another. The input file is streamed through a cipher output stream 
    * in 1 MiB chunks and written to the output file.
    * @param pFileIn The file to be encrypted.
    * @param pFileOut The file into which the encrypted data will be written.
    * @param pPassword Password for encryption.
    * @param pSalt Salt for encryption.
    * @param pAlgorithm Algorithm for encryption.
    * @throws Exception on all errors.
    */
   private void encrypt(XString pFileIn, XString pFileOut, XString pPassword, XString pSalt, 
                        XString pAlgorithm) throws Exception {
      if (pFileIn == null) throw new Exception("pFileIn is null");
      if (pFileOut == null) throw new Exception("pFileOut is null");
      // Paths are compared as strings, and the canonical paths passed in by encrypt() make the
      // same file compare equal. Opening the output would otherwise truncate the input before it
      // is read.
      if (pFileIn.equals(pFileOut)) throw new Exception("pFileIn and pFileOut are the same file");
      cOut.println("   "+UString.alignLeft(pAlgorithm.string(), iLongestAlgoName, ' ')+
                   " "+Character.toString((char)0x25A0)); 
      // A salt equal to the password only produces a warning; encryption goes on.
      if (pPassword.equals(pSalt)) {
         cOut.println(4,"Salt matches password");
      }
      Cipher lCipher = encryptionCipher(pPassword, pSalt, pAlgorithm);
      
      FileInputStream lFileIn = new FileInputStream(pFileIn.string());
      FileOutputStream lFileOut = new FileOutputStream(pFileOut.string());
      // Bytes written to the cipher stream are encrypted on their way into the output file.
      CipherOutputStream lCipherOut = new CipherOutputStream(lFileOut, lCipher);

      final int QUANTUM_SIZE = 0x100000;
      byte[] lBuffer = new byte[QUANTUM_SIZE];
      // read returns up to a full buffer or -1 at end of file, so an empty input never enters the
      // loop.
      int i = lFileIn.read(lBuffer);
      while (i != -1) {
         lCipherOut.write(lBuffer,0,i);
         i = lFileIn.read(lBuffer);
      }
      lCipherOut.flush();
      lFileOut.flush();
      lFileIn.close();
      // Closing the cipher stream finishes the cipher and writes its final block; the flush above
      // does not, so the output is incomplete until this call.
      lCipherOut.close();
      lFileOut.close();
   }
   
   /**
    * Decrypt the file specified.
    * See documentation for the encrypt(XString, XString, XString, XString, XString) method.
    * @throws Exception on all errors.
    */
   private void decrypt(XString pFileIn, XString pFileOut, XString pPassword, XString pSalt, 
                        XString pAlgorithm) throws Exception {
      if (pFileIn == null) throw new Exception("pFileIn is null");
      if (pFileOut == null) throw new Exception("pFileOut is null");
      if (pFileIn.equals(pFileOut)) throw new Exception("pFileIn and pFileOut are the same file");
      cOut.println("   "+UString.alignLeft(pAlgorithm.string(), iLongestAlgoName, ' ')+
                   " "+Character.toString((char)0x25A0)); 
      Cipher lCipher = decryptionCipher(pPassword, pSalt, pAlgorithm);
      
      FileInputStream lFileIn = new FileInputStream(pFileIn.string());
      // The cipher stream decrypts bytes as they are read from the input file and returns -1 once
      // the input and the cipher's final block are used up.
      CipherInputStream lCipherIn = new CipherInputStream(lFileIn, lCipher);
      FileOutputStream lFileOut = new FileOutputStream(pFileOut.string());

      final int QUANTUM_SIZE = 0x100000;
      byte[] lBuffer = new byte[QUANTUM_SIZE];
      int i = lCipherIn.read(lBuffer);
      while (i != -1) {
         lFileOut.write(lBuffer,0,i);
         i = lCipherIn.read(lBuffer);
      }

      lFileOut.flush();
      lFileIn.close();
      lCipherIn.close();
      lFileOut.close();
   }
   
   // CLASS CONSTANTS
   private static final XString CLASS_NAME     = new XString(FileCipher.class.getName());
   private static final int     DFLT_LINE_LEN  = ConsoleMessage.defaultLineLength();
   /**
    * State values for iState; UNKNOWN lets the first call of either kind run.
    */
   private static final int     UNKNOWN        = 0;
   private static final int     ENCRYPTED      = 1;
   private static final int     DECRYPTED      = 2;

   // STATIC VARIABLES
   private static ConsoleStream cOut           = ConsoleStream.getSingleton();
   
   // INSTANCE VARIABLES
   private int                  iState         = UNKNOWN;
   private XString              iFileName      = null;
}
