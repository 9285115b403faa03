/*
 * Checks the library's digest, cipher and password classes against behaviour that can be verified
 * from outside. Digest output is compared byte for byte with MessageDigest. Each cipher is checked
 * by encrypting, then decrypting with a separate object built from the same password and count. In
 * the dialog case, a pool thread blocks in Util.getPassword or PasswordDialog while answer() polls
 * for the showing dialog and fills it on the Swing event thread. Files live in the per-test
 * temporary folder, and one case also uses a folder that CoreTest.OtherFileSystem places on
 * another file system.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** L13-L18: digests, ciphers, passwords, the password dialog and the locker file. */
class CryptoTest
{
   /**
    * JUnit injects a fresh empty folder for each test method, so files written by one case never
    * meet another case's files.
    */
   @TempDir Path dir;

   private static final String TEXT = "The quick brown fox";

   @Test
   void digestByJceNameAndCompoundInAnyCase() throws Exception
   {
      // Reference bytes come from the JDK's own MessageDigest over the same default-charset bytes
      // the Digest constructors are expected to hash.
      byte[] sha = MessageDigest.getInstance("SHA-256").digest(TEXT.getBytes());
      assertArrayEquals(sha, new Digest("sha-256", TEXT).bytes());
      assertArrayEquals(sha, new Digest("SHA-256", new XString(TEXT)).bytes());
      Path f = Files.write(dir.resolve("f.txt"), TEXT.getBytes());
      assertArrayEquals(sha, new Digest("SHA-256", f.toFile()).bytes());
      // The one-argument Digest constructor is expected to match SHA-512.
      assertArrayEquals(MessageDigest.getInstance("SHA-512").digest(TEXT.getBytes()), new Digest(TEXT).bytes());

      // The algorithm name is accepted in any letter case, and the COMPOUND224 form yields 28
      // bytes, the size of a 224-bit hash.
      Digest upper = new Digest("COMPOUND224", TEXT);
      assertEquals(28, upper.bytes().length);
      assertArrayEquals(upper.bytes(), new Digest("compound224", TEXT).bytes());
      assertArrayEquals(new Digest("COMPOUND", TEXT).bytes(), new Digest("Compound", TEXT).bytes());
      // Plain COMPOUND gives 128 bytes, and a list of MD5 and SHA-1 also gives 128, so a list
      // produces a result of that fixed length too.
      assertEquals(128, new Digest("Compound", TEXT).bytes().length);
      assertEquals(128, new Digest(List.of("MD5", "SHA-1"), TEXT).bytes().length);
      assertNotEquals(new Digest("COMPOUND", TEXT).string(), new Digest("COMPOUND", TEXT + ".").string());

      // COMPOUND is accepted only as a single name; inside a list it throws in either case.
      assertThrows(Exception.class, () -> new Digest(List.of("compound"), TEXT));
      assertThrows(Exception.class, () -> new Digest(List.of("COMPOUND"), TEXT));
      // An Integer is not a supported input type and must raise rather than hash some string form
      // of it.
      assertThrows(Exception.class, () -> new Digest("SHA-256", 42));
   }

   @Test
   void ramCipherRoundTripsAndRejectsAnotherPassword() throws Exception
   {
      byte[] big = new byte[100_000];
      new Random(7).nextBytes(big);
      // The loop covers a short text and a 100,000-byte random buffer, whose fixed seed 7 makes
      // any failure repeatable.
      RAMCipher cipher = new RAMCipher(new Password("secret"), 3);
      for (byte[] plain : new byte[][] { "short text".getBytes(), big })
      {
         byte[] enc = cipher.encrypt(plain);
         assertFalse(java.util.Arrays.equals(plain, enc));
         // Decryption uses a new RAMCipher, so the round trip depends only on the password and
         // count, not on state left in the encrypting object.
         assertArrayEquals(plain, new RAMCipher(new Password("secret"), 3).decrypt(enc));
      }
      byte[] enc = cipher.encrypt(new XString("short text"));
      // A ciphertext made under one password must fail to decrypt under another, rather than
      // return garbage.
      assertThrows(Exception.class, () -> new RAMCipher(new Password("other"), 3).decrypt(enc));
   }

   @Test
   void fileCipherAndXFileRoundTripAFile(@TempDir(factory = CoreTest.OtherFileSystem.class) Path shm) throws Exception
   {
      byte[] plain = "line one\nline two\n".getBytes();
      Path a = Files.write(dir.resolve("a.bin"), plain);

      // The path-string and File constructors are paired across encrypt and decrypt to show that
      // both address the same file.
      new FileCipher(a.toString(), new Password("pw"), 2).encrypt();
      assertFalse(java.util.Arrays.equals(plain, Files.readAllBytes(a)));
      new FileCipher(a.toFile(), new Password("pw"), 2).decrypt();
      assertArrayEquals(plain, Files.readAllBytes(a));

      // With no password given, the same object both encrypts and decrypts, so whatever key it
      // picks must persist between the two calls.
      FileCipher byFile = new FileCipher(a.toFile());
      byFile.encrypt();
      assertFalse(java.util.Arrays.equals(plain, Files.readAllBytes(a)));
      byFile.decrypt();
      assertArrayEquals(plain, Files.readAllBytes(a));

      new XFile(a.toString()).encrypt("pass phrase");
      assertFalse(java.util.Arrays.equals(plain, Files.readAllBytes(a)));
      new XFile(a.toString()).decrypt("pass phrase");
      assertArrayEquals(plain, Files.readAllBytes(a));

      // A file on another file system than the temporary folder; no stage password reaches the console.
      Path b = Files.write(shm.resolve("b.bin"), plain);
      FileCipher other = new FileCipher(b.toString(), new Password("pw"), 2);
      // CoreTest.console returns the text printed while encrypt runs, and the next password from
      // passwordQueue must not appear in it.
      String shown = CoreTest.console(other::encrypt);
      assertFalse(shown.contains(other.passwordQueue().next().string()), shown);
      assertFalse(java.util.Arrays.equals(plain, Files.readAllBytes(b)));
      new FileCipher(b.toFile(), new Password("pw"), 2).decrypt();
      assertArrayEquals(plain, Files.readAllBytes(b));
      // decryptionCipher with these arguments must throw.
      assertThrows(Exception.class, () -> other.decryptionCipher("pw", "salt", "PBEWithMD5AndDES"));
   }

   @Test
   void passwordIsDerivedAndIterated() throws Exception
   {
      assertEquals(new Password("x").string(), new Password("x").string());
      assertNotEquals(new Password("x").string(), new Password("y").string());
      // The no-argument constructor and a null password derive the same string.
      assertEquals(new Password().string(), new Password(null).string());
      Password p = new Password("x");
      String first = p.string();
      // Two single iterate() calls equal one iterate(2). The next assertion shows iterate changes
      // p itself rather than only returning a copy.
      assertEquals(new Password("x").iterate().iterate().string(), p.iterate(2).string());
      assertNotEquals(first, p.string());
   }

   /**
    * Depth-first search of a Swing container tree that returns the first component of the given
    * type, or null. A non-null text is compared through JButton.getText, so text is passed only
    * when searching for buttons.
    */
   private static <T extends Component> T find(Container c, Class<T> type, String text)
   {
      for (Component child : c.getComponents())
      {
         if (type.isInstance(child) && (text == null || text.equals(((JButton) child).getText())))
            return type.cast(child);
         if (child instanceof Container)
         {
            T found = find((Container) child, type, text);
            if (found != null)
               return found;
         }
      }
      return null;
   }

   /**
    * The dialog opens on another thread, so this waits up to 200 polls of 50 ms, about ten
    * seconds, for a PasswordDialog to be showing.
    */
   private static void answer(String typed, String button) throws Exception
   {
      for (int tries = 0; tries < 200; tries++)
      {
         for (Window w : Window.getWindows())
            if (w instanceof PasswordDialog && w.isShowing())
            {
               // Setting the field and clicking must run on the event dispatch thread.
               // invokeAndWait returns only after the click has been handled.
               SwingUtilities.invokeAndWait(() -> {
                  find(w, JPasswordField.class, null).setText(typed);
                  find(w, JButton.class, button).doClick();
               });
               return;
            }
         Thread.sleep(50);
      }
      throw new AssertionError("no password dialog appeared");
   }

   @Test
   void passwordDialogReturnsTypedTextOrNull() throws Exception
   {
      // Util.getPassword blocks until the dialog closes, so it runs on a pool thread while
      // answer() drives the dialog from this one.
      CompletableFuture<XString> ok = CompletableFuture.supplyAsync(() -> Util.getPassword("Password?"));
      answer("Secret", "OK");
      // The text was typed with a capital letter but is expected back equal to the lower-case
      // XString.
      assertEquals(new XString("secret"), ok.get(10, TimeUnit.SECONDS));

      // Cancel makes getText return null whatever was typed.
      CompletableFuture<XString> cancel = CompletableFuture.supplyAsync(() -> new PasswordDialog("Password?").getText());
      answer("ignored", "Cancel");
      assertNull(cancel.get(10, TimeUnit.SECONDS));
   }

   @Test
   void lockerFileStoresAndChecksPasswordIterationsAndDate() throws Exception
   {
      File f = dir.resolve("locker.properties").toFile();
      // A fresh LockerPropertiesFile rereads what write stored, so the checks below test the file
      // contents rather than an object in memory.
      new LockerPropertiesFile(f.getPath()).write("Quentin", 4, 1234567L);
      LockerPropertiesFile locker = new LockerPropertiesFile(f.getPath());
      assertTrue(locker.passwordMatches("Quentin"));
      // The password check respects case and extra characters.
      assertFalse(locker.passwordMatches("quentin!"));
      assertTrue(locker.iterationMatches("Quentin", 4));
      assertFalse(locker.iterationMatches("Quentin", 2));
      assertEquals(1234567L, locker.date());
      // The second line of the file holds the text of LockerUtils.passwordHash for the password.
      assertEquals(LockerUtils.passwordHash("Quentin"), new XString(Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).get(1)));
   }
}
