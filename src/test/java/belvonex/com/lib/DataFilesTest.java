/*
 * Checks a mix of library utilities: seeded and unseeded random text, GUID uniqueness, the
 * lock-file protocol, several key/value and sectioned text readers, image file name parsing, a zip
 * archive wrapper, ordered collections and CSV column definitions. Each case writes its input
 * through write() into the per-test temporary folder and passes the resulting path to the class
 * under test. It then asserts on returned values or on the file system. Listing output is captured
 * through CoreTest.console, and two cases use a second folder from CoreTest.OtherFileSystem.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** L19-L28: random text, locks, key/value files, image names, zip files, collections. */
class DataFilesTest
{
   /**
    * JUnit injects a fresh empty folder for each test method.
    */
   @TempDir Path dir;

   /**
    * Writes text under name in the temporary folder and returns the absolute path string that the
    * library constructors take.
    */
   private String write(String name, String text) throws Exception
   {
      return Files.writeString(dir.resolve(name), text).toString();
   }

   @Test
   void randomTextAndUniqueIds() throws Exception
   {
      // The same seed must give the same text. Two unseeded generators are expected to differ.
      assertEquals(new XRandom(5).nextXString(20), new XRandom(5).nextXString(20));
      XString ascii = new XRandom().nextAscii(50);
      assertFalse(ascii.isEmpty());
      assertNotEquals(ascii, new XRandom().nextAscii(50));
      // Every character of nextAscii must be printable ASCII, 32 through 126. The message shows
      // the text if one is not.
      assertTrue(ascii.chars().allMatch(c -> c >= 32 && c < 127), ascii.string());
      Set<String> ids = new HashSet<>();
      for (int i = 0; i < 100; i++)
         ids.add(new GUID().string());
      // 100 GUIDs are added to a set, and any duplicate would leave it smaller than 100.
      assertEquals(100, ids.size());
   }

   @Test
   void lockFileAdmitsOneHolderAtATime() throws Exception
   {
      String lock = dir.resolve("the.lock").toString();
      // Both protocols point at the same lock file, so they contend for one lock.
      FileLockingProtocol first = new FileLockingProtocol(lock, 0), second = new FileLockingProtocol(lock, 0);
      assertTrue(first.getLock());
      assertFalse(second.getLock());
      // A release by the object that never got the lock must leave the holder's file in place.
      second.releaseLock();
      assertTrue(new File(lock).exists());
      first.releaseLock();
      assertTrue(second.getLock());
      // forceReleaseLock removes the lock file itself.
      second.forceReleaseLock();
      assertFalse(new File(lock).exists());
   }

   @Test
   void hashMapFileLooksUpKeysInEveryConstructorForm() throws Exception
   {
      // The input has a comment line, a blank line and padded key and value. Lookups must skip the
      // first two and trim the third: " alpha = one " reads back as "one".
      String f = write("map.txt", "# comment\n\n alpha = one \nbeta=two\n");
      // All seven constructor forms, taking a path, File, mode string, XFile, TextFile or URI,
      // must load the same map.
      for (HashMapFile map : new HashMapFile[] { new HashMapFile(f, "="), new HashMapFile(new File(f), "="),
                                                 new HashMapFile(new File(f), "r", "="), new HashMapFile(f, "r", "="),
                                                 new HashMapFile(new XFile(f), "="), new HashMapFile(new TextFile(f), "="),
                                                 new HashMapFile(new File(f).toURI(), "=") })
      {
         assertEquals(new XString("one"), map.get("alpha"));
         assertEquals(new XString("two"), map.get(new XString("beta")));
         // A missing key yields XString.EMPTY, not null.
         assertEquals(XString.EMPTY, map.get("gamma"));
      }
   }

   @Test
   void propertyListingsAppearAlignedUnderTheirTitle() throws Exception
   {
      String f = write("p.properties", "a=1\nhost=example\nport=8080\n");
      // printList and logList both print to the console, and the captured text holds both listings
      // in order.
      String out = CoreTest.console(() -> {
         new XProperties(f).printList("Settings");
         new PropertyFile(f).logList("Other");
      });
      int title = out.indexOf("Settings");
      assertTrue(title >= 0, out);
      // Keys are padded to the longest key. "host" is four characters, so "a" gets three spaces
      // before " = 1".
      assertTrue(out.indexOf("a    = 1") > title, out);
      assertTrue(out.indexOf("host = example") > title, out);
      assertTrue(out.indexOf("Other") > out.indexOf("host = example"), out);
      // Each key stands on its own line.
      assertTrue(out.substring(title, out.indexOf("Other")).matches("(?s).*\n *a    = 1\n.*\n *host = example\n.*"), out);
   }

   @Test
   void sectionedFileLooksUpTheFloorSection() throws Exception
   {
      // The section headers are keys compared as strings, and a key with a second '=' tests how
      // the value is cut.
      String f = write("s.txt", "// note\n[1978.01.01]\nother = x = y\nname=a\n[1990.06.01]\nname = b\n");
      TreeMapOfHashMaps t = new TreeMapOfHashMaps(f);
      // A lookup between two section keys falls to the earlier one, the floor. The value " x = y"
      // comes back as "x  y", with the inner '=' dropped.
      assertEquals(new XString("x  y"), t.get("1978.07.19", "other"));
      assertEquals(new XString("b"), t.get("2000", "name"));
      // A key before the first section has no floor, so get returns null.
      assertNull(t.get("1900", "name"));
      // A line with no separator inside a section makes the constructor throw.
      assertThrows(Exception.class, () -> new TreeMapOfHashMaps(write("bad.txt", "[s]\nnovalue\n")));
   }

   @Test
   void stringPairsHonourSeparatorAndCommentLines() throws Exception
   {
      // With true, the file's first line gives the separator and its second the comment marker.
      // Comment-only, blank and separator-less lines yield no pair, and a trailing comment is cut
      // off.
      XString[][] pairs = UStringPairs.readStrings(new XString(write("p.txt", ":\n#\nold : new # why\n\n# only\nx:c:v\nnone\n")), true);
      assertEquals(2, pairs.length);
      assertArrayEquals(new XString[] { new XString("old"), new XString("new") }, pairs[0]);
      // Only the first separator splits, so "x:c:v" gives "x" and "c:v".
      assertArrayEquals(new XString[] { new XString("x"), new XString("c:v") }, pairs[1]);
      // Without the flag, a plain "a,b" line splits at the comma.
      assertEquals(new XString("a"), UStringPairs.readStrings(new XString(write("q.txt", "a,b\n")))[0][0]);
      // Lines holding only whitespace yield no pairs.
      assertEquals(0, UStringPairs.readStrings(new XString(write("e.txt", "\n \n"))).length);
   }

   @Test
   void imageFileNameParsesDateAuthorTitleAndAge() throws Exception
   {
      // The name is split on dots into year, month, day, author, title, an optional version part
      // and the extension.
      ImageFileName n = new ImageFileName("1989.06.12.Doe.title.v1.jpg");
      assertEquals(1989, n.getYyyyInt());
      assertEquals(6, n.getMmInt());
      assertEquals(12, n.getDdInt());
      assertEquals(new XString("Doe"), n.getAuthor());
      assertEquals(new XString("v1"), n.getV1());
      assertEquals(new XString("jpg"), n.getExt());
      assertEquals(new XString("Monday, June 12, 1989"), n.getDateString());
      // Age is the year difference less one when the reference month and day come later in the
      // year than the name's, so the two reference days differ by one year of age.
      assertEquals(new XString("33"), n.getAge(1955, 10, 25));
      assertEquals(new XString("34"), n.getAge(1955, 6, 12));
      // Zero month and day mean only the year is known, so the age is a range of both values and
      // the date string is just the year.
      assertEquals(new XString("33-34"), new ImageFileName("1989.00.00.Doe.title.jpg").getAge(1955, 1, 1));
      assertEquals(new XString("1989"), new ImageFileName("1989.00.00.Doe.title.jpg").getDateString());
      // A name missing one of the date fields makes the constructor throw.
      assertThrows(Exception.class, () -> new ImageFileName("1989.06.Doe.jpg"));
   }

   @Test
   void zipFilePutsGetsHasAndDeletesEntries(@TempDir(factory = CoreTest.OtherFileSystem.class) Path shm) throws Exception
   {
      String a = write("a.txt", "alpha"), b = write("b.txt", "beta");
      // ZipFile is also passed to FileInputStream below, so it can be read as an ordinary file.
      ZipFile zip = new ZipFile(dir.resolve("box.zip").toString());
      // GregorianCalendar counts months from zero; the millisecond value is what each stored entry
      // time is checked against.
      long when = new java.util.GregorianCalendar(2019, 6, 4, 10, 20, 30).getTimeInMillis();
      zip.putEntry("docs/a.txt", a, when);
      zip.putEntry("b.txt", b, when);
      assertTrue(zip.hasEntry("docs/a.txt"));
      assertFalse(zip.hasEntry("phoneyStubEntry"));
      String out = dir.resolve("out.txt").toString();
      zip.getEntry("docs/a.txt", out);
      assertEquals("alpha", Files.readString(Path.of(out)));
      // The archive is reread with the JDK's ZipInputStream so each entry's time is checked
      // independently of ZipFile's own reader.
      try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip)))
      {
         for (ZipEntry e; (e = in.getNextEntry()) != null; )
            assertEquals(when, e.getTime(), e.getName());
      }
      zip.deleteEntry("docs/a.txt");
      assertFalse(zip.hasEntry("docs/a.txt"));
      assertTrue(zip.hasEntry("b.txt"));
      // Adding from a missing source file throws and must leave no partial entry behind.
      assertThrows(Exception.class, () -> zip.putEntry("c.txt", dir.resolve("missing.txt").toString(), when));
      assertFalse(zip.hasEntry("c.txt"));

      // An archive on another file system than the temporary folder, holding an entry deflated at another level.
      try (ZipOutputStream o = new ZipOutputStream(new FileOutputStream(shm.resolve("other.zip").toFile())))
      {
         // The existing entry is stored uncompressed, so putEntry and deleteEntry must carry
         // across an entry written at a different level from their own.
         o.setLevel(Deflater.NO_COMPRESSION);
         o.putNextEntry(new ZipEntry("old.txt"));
         o.write("old old old old old old".getBytes());
      }
      ZipFile other = new ZipFile(shm.resolve("other.zip").toString());
      other.putEntry("a.txt", a, when);
      assertTrue(other.hasEntry("a.txt") && other.hasEntry("old.txt"));
      other.deleteEntry("a.txt");
      assertFalse(other.hasEntry("a.txt"));
   }

   @Test
   void collectionsKeepTheirOrder() throws Exception
   {
      // add returns the queue, so calls chain. next hands back elements in insertion order and
      // returns null once empty.
      Queue<String> q = new Queue<String>().add("1").add("2");
      assertEquals("1", q.peek());
      assertEquals("1", q.next());
      assertEquals("2", q.sync().next());
      assertNull(q.next());

      // push chains the same way. pop gives the newest element and returns null on an empty stack.
      Stack<String> s = new Stack<String>().push("1").push("2");
      assertEquals("2", s.pop());
      assertEquals("1", s.sync().peek());
      assertEquals("1", s.pop());
      assertNull(s.pop());

      // Capacity 3 keeps only the newest three. Adding a to d drops a, and adding e then drops b.
      CircularArrayList<String> c = new CircularArrayList<>(3);
      c.addAll(List.of("a", "b", "c", "d"));
      assertEquals(List.of("b", "c", "d"), c);
      c.add("e");
      assertEquals(List.of("c", "d", "e"), c);
      // Inserting x and y at index 1 gives c,x,y,d,e. The two oldest are dropped, leaving y,d,e.
      // Appending z at index 3 drops y.
      c.addAll(1, List.of("x", "y"));
      assertEquals(List.of("y", "d", "e"), c);
      c.add(3, "z");
      assertEquals(List.of("d", "e", "z"), c);
      // A list built from an empty source keeps just one element, so the second add displaces the
      // first.
      CircularArrayList<String> empty = new CircularArrayList<>(List.of());
      empty.add("a");
      empty.add("b");
      assertEquals(List.of("b"), empty);

      ListOfLists<String> lol = new ListOfLists<>();
      lol.add(new ArrayList<>(List.of("1", "22")));
      lol.add(new ArrayList<>());
      // convert maps each element while keeping the nested shape, and the empty inner list stays
      // empty.
      ListOfLists<Integer> lengths = lol.convert(String::length);
      assertEquals(List.of(List.of(1, 2), List.of()), lengths);

      ListOfMaps<String, String> lom = new ListOfMaps<>();
      lom.add(new java.util.HashMap<>(java.util.Map.of("k", "vv")));
      // Keys and values are both mapped by length, so "k" becomes key 1 with value 2.
      assertEquals(Integer.valueOf(2), lom.convert(String::length, String::length).get(0).get(1));

      // The holder's s sets and g returns the current value.
      __<String> ref = new __<>("a");
      ref.s("b");
      assertEquals("b", ref.g());
   }

   @Test
   void columnDefinitionsLoadWithNullAliases() throws Exception
   {
      // The header row is skipped. Each row holds a code, a name and eight aliases, and "null" in
      // any case stands for no alias.
      String f = write("defs.csv", "code,name,a1,a2,a3,a4,a5,a6,a7,a8\nID,Identifier,id,ident,null,NULL,x,y,z,w\nNM,Name,n,null,q,r,s,t,u,v\n");
      CsvFileColDefs d = new CsvFileColDefs(f);
      assertEquals(2, d.numCols());
      assertEquals(new XString("NM"), d.codeName(1));
      assertEquals(new XString("Identifier"), d.stringName(0));
      assertEquals(new XString("ident"), d.alias(0, 1));
      // Alias index 3 is "NULL" in the file and reads back as null.
      assertNull(d.alias(0, 3));
      assertEquals(new XString("w"), d.alias(0, 7));
      // Alias indexes run 0 to 7 and rows 0 to 1, so index 8 and row 2 throw. A file with fewer
      // columns is rejected on load.
      assertThrows(Exception.class, () -> d.alias(0, 8));
      assertThrows(Exception.class, () -> d.codeName(2));
      assertThrows(Exception.class, () -> new CsvFileColDefs(write("bad.csv", "a,b,c\n")));
   }
}
