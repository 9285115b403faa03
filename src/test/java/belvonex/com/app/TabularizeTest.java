/*
 * Runs the Tabularize program end to end in a child JVM whose working directory is the per-test
 * temporary folder, so relative file specs resolve there and the exit status can be checked. Each
 * test writes ragged input files through write, launches the program through run, then reads the
 * files back: a processed file becomes aligned, a skipped one stays exactly as written. run hands
 * back CoreTest.java's pair of exit status text and captured output, and tests pass that output as
 * the assertion message so a failure shows what the program printed.
 */
package belvonex.com.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import belvonex.com.lib.CoreTest;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * P1: the program runs in a child JVM, as started from the README, so its exit status is seen.
 */
class TabularizeTest
{
   /**
    * Fresh for each test; it holds the input files and is also the child JVM's working directory.
    */
   @TempDir Path dir;

   /**
    * Two rows of three semicolon-separated cells whose widths differ from row to row, so alignment
    * has visible work to do.
    */
   private static final String RAGGED  = "a;bb;ccc\naaaa;b;c\n";
   /**
    * Every column but the last is padded with spaces to its widest cell: the first column is 4
    * wide ("aaaa"), so "a" gets three spaces, while the last column's "c" is left unpadded.
    */
   private static final String ALIGNED = "a    | bb | ccc\naaaa | b  | c\n";

   private String[] run(String... args) throws Exception
   {
      // The class name goes first so the child runs Tabularize's main with the given arguments.
      List<String> cmd = new ArrayList<>(List.of(Tabularize.class.getName()));
      cmd.addAll(List.of(args));
      return CoreTest.java(dir, cmd.toArray(new String[0]));
   }

   private Path write(String name, String text) throws Exception
   {
      Path p = dir.resolve(name);
      // Creating the parents lets names such as "sub/deep/deep.txt" be written in one call.
      Files.createDirectories(p.getParent());
      Files.writeString(p, text);
      return p;
   }

   @Test
   void tabularizesEveryNamedFileWithDelimiterAndSeparator() throws Exception
   {
      // b gets its own widths, separate from a: its first column is 3 wide ("xxx"), giving "x"
      // plus two spaces.
      Path a = write("a.txt", RAGGED), b = write("b.txt", "x;yyy\nxxx;y\n");
      String[] r = run("-d", ";", "-s", " | ", "a.txt", "b.txt");
      assertEquals("0", r[0], r[1]);
      assertEquals(ALIGNED, Files.readString(a));
      assertEquals("x   | yyy\nxxx | y\n", Files.readString(b));
   }

   @Test
   void defaultsToCommaForDelimiterAndSeparator() throws Exception
   {
      Path a = write("a.txt", "1,22,333\n11111,2,3\n");
      // With no -d or -s, a comma is both the delimiter and the separator: the first column pads
      // to 5 ("11111") and the second to 2 ("22").
      assertEquals("0", run("a.txt")[0]);
      assertEquals("1    ,22,333\n11111,2 ,3\n", Files.readString(a));
   }

   @Test
   void excludesWithXAndXfileAndIncludesWithIfile() throws Exception
   {
      Path a = write("a.txt", RAGGED), b = write("b.txt", RAGGED), c = write("c.txt", RAGGED), d = write("d.csv", RAGGED);
      write("exclude.lst", "b.txt\n\n");
      write("include.lst", "d.csv\n");
      // "*.txt" matches a, b and c; -x drops c, the -xfile list drops b (its blank line is
      // skipped), and the -ifile list adds d.csv, which the wildcard alone would miss.
      String[] r = run("-d", ";", "-s", " | ", "-x", "c.txt", "-xfile", "exclude.lst", "-ifile", "include.lst", "*.txt");
      assertEquals("0", r[0], r[1]);
      assertEquals(ALIGNED, Files.readString(a));
      assertEquals(RAGGED,  Files.readString(b));
      assertEquals(RAGGED,  Files.readString(c));
      assertEquals(ALIGNED, Files.readString(d));
   }

   @Test
   void recursesWithWildcardAndProcessesDirectorySpec() throws Exception
   {
      Path top = write("top.txt", RAGGED), deep = write("sub/deep/deep.txt", RAGGED), other = write("sub/other.csv", RAGGED);
      assertEquals("0", run("-r", "-d", ";", "-s", " | ", "sub/*.txt")[0]);
      assertEquals(ALIGNED, Files.readString(deep));
      assertEquals(RAGGED,  Files.readString(top));
      assertEquals(RAGGED,  Files.readString(other));

      // Naming the directory itself, without -r or a wildcard, processes the files in it,
      // including the .csv.
      assertEquals("0", run("-d", ";", "-s", " | ", "sub")[0]);
      assertEquals(ALIGNED, Files.readString(other));
   }

   @Test
   void logsToFileAndQuietStopsLogLinesOnStdout() throws Exception
   {
      write("a.txt", RAGGED);
      // -l copies log lines into run.log while they still appear on stdout; -q below stops them
      // reaching stdout.
      String[] loud = run("-l", "run.log", "a.txt");
      assertEquals("0", loud[0]);
      String log = Files.readString(dir.resolve("run.log"));
      assertTrue(log.contains("Processing: "), log);
      assertTrue(loud[1].contains("Processing: "));

      String[] quiet = run("-q", "a.txt");
      assertEquals("0", quiet[0]);
      assertFalse(quiet[1].contains("Processing: "), quiet[1]);
   }

   @Test
   void helpOrBadCommandLinePrintsUsageAndExits255() throws Exception
   {
      write("a.txt", RAGGED);
      // -h makes the program exit 255 after printing usage, before any named file is touched.
      String[] help = run("-h", "a.txt");
      assertEquals("255", help[0]);
      assertTrue(help[1].contains("-h means HELP."));
      assertEquals(RAGGED, Files.readString(dir.resolve("a.txt")));

      // A control at the end of the line with no argument left for it is reported, followed by the
      // usage text.
      String[] missingArg = run("a.txt", "-d");
      assertEquals("255", missingArg[0]);
      assertTrue(missingArg[1].contains("missing its required argument"), missingArg[1]);
      assertTrue(missingArg[1].contains("-h means HELP."));

      // Flags alone, with no file spec, fail the mandatory fileSpecs check.
      String[] noSpec = run("-r");
      assertEquals("255", noSpec[0]);
      assertTrue(noSpec[1].contains("MANDATORY control NOT on command line:  fileSpecs"));
   }
}
