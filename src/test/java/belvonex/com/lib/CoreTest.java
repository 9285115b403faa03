/*
 * Exercises the library helpers directly in the test JVM, and in a child JVM started by java
 * wherever an exit status, a missing terminal or a fresh class-loading order matters. Console
 * output is captured by swapping the ConsoleStream singleton's output inside console, whose
 * finally block puts System.out back so a failing job cannot leave later tests printing into a
 * buffer. Files are created under the per-test temporary folder through write, and strings turns
 * XString lists into plain strings so they compare against List.of. java is public and static so
 * TabularizeTest can reuse it to run a program's main.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.AnnotatedElementContext;
import org.junit.jupiter.api.extension.ExtensionContext;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.api.io.TempDirFactory;

/** L1-L4, L29-L36: command line, file lists, console, text helpers, maths, system and files. */
public class CoreTest
{
   @TempDir Path dir;

   /**
    * One shared singleton, so settings such as quiet mode and an open log persist between tests
    * unless reset.
    */
   private static final ConsoleStream OUT = ConsoleStream.getSingleton();

   /**
    * Unlike Runnable, lets a test lambda throw checked exceptions.
    */
   interface Job { void run() throws Exception; }

   /** Makes a @TempDir on another file system than the temporary folder (tmpfs), where no rename from there reaches. */
   static class OtherFileSystem implements TempDirFactory
   {
      @Override
      public Path createTempDirectory(AnnotatedElementContext element, ExtensionContext context) throws Exception
      {
         return Files.createTempDirectory(Path.of("/dev/shm"), "junit");
      }
   }

   /** What the shared console stream prints while the job runs. */
   static String console(Job job) throws Exception
   {
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      // Autoflush is on so every println reaches the buffer before it is read.
      OUT.setOut(new PrintStream(bytes, true, "UTF-8"));
      try
      {
         job.run();
      }
      finally
      {
         // Restoring in finally keeps later output on the real stdout even when the job throws.
         OUT.setOut(System.out);
      }
      return bytes.toString("UTF-8");
   }

   private Path write(String name, String text) throws Exception
   {
      Path p = dir.resolve(name);
      Files.createDirectories(p.getParent());
      return Files.writeString(p, text);
   }

   /** Runs a class's main in a child JVM in cwd: its exit status (-1 if it has not ended in 20 s), then its output. */
   public static String[] java(Path cwd, String... args) throws Exception
   {
      // The child uses the same java binary and class path as this JVM, so both test and library
      // classes load there.
      List<String> cmd = new ArrayList<>(List.of(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path")));
      cmd.addAll(List.of(args));
      // Output goes to a file rather than a pipe, so the child cannot stall on a full pipe while
      // the parent waits and no reader thread is needed.
      File out = File.createTempFile("child", ".out");
      // stderr is merged into the same file, and stdin reads from /dev/null, so a program that
      // reads input sees end of stream instead of waiting.
      Process p = new ProcessBuilder(cmd).directory(cwd.toFile()).redirectErrorStream(true).redirectOutput(out)
                                         .redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
      boolean ended = p.waitFor(20, TimeUnit.SECONDS);
      // Called on every path; it kills a child still running after the timeout and has no effect
      // on one that has already ended.
      p.destroyForcibly();
      // The output is read even after a timeout, so the message shows how far the child got.
      return new String[] { String.valueOf(ended ? p.exitValue() : -1), Files.readString(out.toPath()) };
   }

   /** L3: a program whose first library class is Const. */
   public static class ConstFirst
   {
      public static void main(String[] args)
      {
         // Const is the first library class touched here, so its static initialisation runs before
         // ConsoleStream's.
         System.out.println(Const.code2Str(Const.WARNING));
         ConsoleStream.getSingleton().println("Title", "hello there, this is a message");
      }
   }

   private static List<String> strings(List<XString> list)
   {
      List<String> out = new ArrayList<>();
      list.forEach(x -> out.add(x.string()));
      return out;
   }

   @Test
   void commandLineParsesControlsArgumentsAndSpecs() throws Exception
   {
      // The list has a blank line and a tab-indented name; the includes assertion below expects
      // only the two names, trimmed.
      Path list = write("include.lst", "one.txt\n\n\ttwo.txt\n");
      Path log = dir.resolve("cl.log");
      CommandLine cl = new CommandLine("prog", new String[] { "-h", "-vfast", "-n", "3", "-opt", "value", "-ifile", list.toString(),
                                                              "-x", "skip.txt", "-l", log.toString(), "-q", "spec" });
      // Outcomes asserted below: -h lands in flags, -vfast yields -v with "fast" attached, and -n
      // and -opt each take the next token.
      cl.addControlsFromString(":hqv::n:l::x:");
      cl.addControl("-opt", "Optional");
      cl.addControl("-ifile", "REQUIRED");
      cl.makeControlMandatory("-n");
      HashSet<XString> flags = new HashSet<>();
      HashMap<XString, XString> args = new HashMap<>();
      ArrayList<XString> excludes = new ArrayList<>(), includes = new ArrayList<>();
      try
      {
         // -l starts logging on the shared OUT and -q turns quiet on, so the finally block undoes
         // both before any later test prints.
         assertTrue(cl.commandLineArgs(new GlobalProperties(), flags, args, excludes, includes));
      }
      finally
      {
         OUT.stopLog();
         OUT.setQuiet(false);
      }
      assertEquals(new HashSet<>(List.of(new XString("-h"))), flags);
      assertEquals(new XString("fast"), args.get(new XString("-v")));
      assertEquals(new XString("3"), args.get(new XString("-n")));
      assertEquals(new XString("value"), args.get(new XString("-opt")));
      // Names read from the -ifile list come before the positional spec.
      assertEquals(List.of("one.txt", "two.txt", "spec"), strings(includes));
      assertEquals(List.of("skip.txt"), strings(excludes));
      assertTrue(Files.readString(log).contains("-q control is present."));

      ArrayList<XString> ctls = new ArrayList<>(), ctlArgs = new ArrayList<>();
      // -n is declared with a count of 2; both occurrences are kept, in command-line order, in
      // ctlArgs.
      CommandLine twice = new CommandLine("prog", new String[] { "-n", "1", "-n", "2" }).addControl("-n", 2);
      assertTrue(twice.commandLineArgs(new GlobalProperties(), new HashSet<>(), ctls, ctlArgs, new ArrayList<>(), new ArrayList<>()));
      assertEquals(List.of("1", "2"), strings(ctlArgs));

      String errors = console(() -> {
         assertFalse(new CommandLine("prog", new String[] { "-z" }).addControlsFromString("n:").commandLineArgs(
               new GlobalProperties(), new HashSet<>(), new HashMap<>(), new ArrayList<>(), new ArrayList<>()));
         CommandLine missing = new CommandLine("prog", new String[] { "x" }).addControl("-n", "required", true);
         assertFalse(missing.commandLineArgs(new GlobalProperties(), new HashSet<>(), new HashMap<>(), new ArrayList<>(), new ArrayList<>()));
         CommandLine noArg = new CommandLine("prog", new String[] { "-n" }).addControl("-n", "required");
         assertFalse(noArg.commandLineArgs(new GlobalProperties(), new HashSet<>(), new HashMap<>(), new ArrayList<>(), new ArrayList<>()));
         // The named control is marked, not a shorter one that its name starts with.
         CommandLine longer = new CommandLine("prog", new String[] { "-c", "a" }).addControl("-c", "required").addControl("-cfg", "required");
         longer.makeControlMandatory("-cfg");
         assertFalse(longer.commandLineArgs(new GlobalProperties(), new HashSet<>(), new HashMap<>(), new ArrayList<>(), new ArrayList<>()));
      });
      // Each of the four failing command lines prints one error header; splitting with limit -1
      // keeps a trailing empty piece, so pieces minus one is the count (for example "xEy" gives 2
      // pieces, 1 header).
      assertEquals(4, errors.split("COMMAND LINE ERROR", -1).length - 1, errors);

      // CommandLine's own main, run from dir: a command-line error still writes the -l log, and the
      // names found through a relative spec point at the files.
      write("sub/c.txt", "");
      // Runs in a child JVM because CommandLine's main ends the process: a failed command line
      // exits with 255.
      String[] bad = java(dir, CommandLine.class.getName(), "-l", "main.log", "x");
      assertEquals("255", bad[0], bad[1]);
      assertTrue(Files.readString(dir.resolve("main.log")).contains("MANDATORY control NOT on command line"), bad[1]);
      String[] good = java(dir, CommandLine.class.getName(), "-c", "cfg", "sub/*.txt");
      assertEquals("0", good[0], good[1]);
      // toRealPath resolves any link in the temporary folder's path, matching the canonical names
      // the program prints.
      assertTrue(good[1].contains(dir.toRealPath().resolve("sub/c.txt").toString()), good[1]);
   }

   @Test
   void fileNameListMatchesWildcardsRecursesAndExcludes() throws Exception
   {
      write("a.txt", "");
      write("b.log", "");
      write("sub/c.txt", "");
      write("sub/deep/d.txt", "");
      // A real path, so expected names match the canonical names FileNameList produces.
      String root = dir.toRealPath().toString();
      // Both slash styles are accepted in a spec, and "?" matches a single character, so
      // "sub\?.txt" finds c.txt.
      FileNameList flat = new FileNameList(new ArrayList<>(List.of(root + "/*.txt", root + "\\sub\\?.txt")), new ArrayList<>(),
                                           false, true, false, true, false);
      assertEquals(List.of(root + "/a.txt", root + "/sub/c.txt"), strings(flat));

      // Differs from flat in its first flag and its exclude list: files in subfolders are found,
      // and the excluded sub/c.txt is dropped.
      FileNameList deep = new FileNameList(new ArrayList<>(List.of(root + "/*.txt")), new ArrayList<>(List.of(root + "/sub/c.txt")),
                                           true, true, false, true, false);
      assertEquals(List.of(root + "/a.txt", root + "/sub/deep/d.txt"), strings(deep));

      // A bare directory spec lists only the files directly inside it, not those in sub/deep.
      FileNameList directory = new FileNameList(new ArrayList<>(List.of(root + "/sub")), new ArrayList<>(), false, true, false, true, false);
      assertEquals(List.of(root + "/sub/c.txt"), strings(directory));

      // With the trailing slash and the third flag set, the subfolder sub/deep appears as an entry
      // of its own.
      FileNameList withDirs = new FileNameList(new ArrayList<>(List.of(root + "/sub/")), new ArrayList<>(), false, true, true, true, false);
      assertEquals(List.of(root + "/sub/c.txt", root + "/sub/deep"), strings(withDirs));

      // Collapsing keeps a sibling whose name starts with another's; a link to an ancestor ends no recursion.
      write("sub/deeper.txt", "");
      FileNameList collapsed = new FileNameList(new ArrayList<>(List.of(root + "/sub/")), new ArrayList<>(), false, true, true, true, true);
      assertEquals(List.of(root + "/sub/c.txt", root + "/sub/deep", root + "/sub/deeper.txt"), strings(collapsed));
      // The link makes dir reachable again beneath itself; the expected list below holds each real
      // file once, with no names through up.
      Files.createSymbolicLink(dir.resolve("sub/deep/up"), dir);
      FileNameList looped = new FileNameList(new ArrayList<>(List.of(root + "/*.txt")), new ArrayList<>(), true, true, false, true, false);
      assertEquals(List.of(root + "/a.txt", root + "/sub/c.txt", root + "/sub/deep/d.txt", root + "/sub/deeper.txt"), strings(looped));
   }

   @Test
   void consoleStreamLabelsBuffersQuietsAndLogs() throws Exception
   {
      Path log = dir.resolve("console.log");
      String out = console(() -> {
         OUT.startLog(log.toString());
         // Codes 1 to 3 print as labelled errors and 4 as a warning, as the assertions after the
         // job show.
         OUT.println(1, "crit");
         OUT.println(2, "halt");
         OUT.println(3, "nohalt");
         OUT.println(4, "disk low");
         OUT.severityPrintf(4, "%d left", 3);
         // print buffers a partial line; println completes it and prefixes the whole line once,
         // giving "--->  a b c".
         OUT.print("a ");
         OUT.print("b ");
         OUT.println("c");
         OUT.banner("My Banner");
         // Quiet mode hides lines from the console but the log still receives them.
         OUT.setQuiet(true);
         OUT.println("hidden line");
         OUT.setQuiet(false);
         // After stopLog, lines reach the console but no longer the log file.
         OUT.stopLog();
         OUT.println("after log");
      });
      assertTrue(out.contains("--->  ERROR (CRITICAL):  crit\n"), out);
      assertTrue(out.contains("--->  ERROR (HALT):  halt\n"));
      assertTrue(out.contains("--->  ERROR (NOHALT):  nohalt\n"));
      assertTrue(out.contains("Warning: disk low\n"), out);
      assertTrue(out.contains("Warning: 3 left\n"));
      assertFalse(out.contains("WARNING"), out);
      assertTrue(out.contains("--->  a b c\n"));
      assertTrue(out.contains("My Banner"));
      assertFalse(out.contains("hidden line"));
      String logged = Files.readString(log);
      assertTrue(logged.contains("hidden line") && logged.contains("--->  a b c"), logged);
      assertFalse(logged.contains("after log"));
      assertEquals(Const.STR_WARNING, Const.code2Str(Const.WARNING));
      // A line comment is found after code, but "//" inside a block comment does not count as one.
      assertTrue(java.util.regex.Pattern.compile(Const.REGEX_LINE_COMMENT_START).matcher("x = 1; // note").find());
      assertFalse(java.util.regex.Pattern.compile(Const.REGEX_LINE_COMMENT_START).matcher("a /*//*/ b").find());
      // An unknown code maps to the empty XString.
      assertEquals(XString.EMPTY, Const.code2XStr(9));

      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      PrintStream old = System.out;
      // titledString writes to System.out itself rather than through OUT, so System.out is swapped
      // here instead.
      System.setOut(new PrintStream(bytes, true, "UTF-8"));
      try
      {
         AsciiUtil.titledString("T", "body");
      }
      finally
      {
         System.setOut(old);
      }
      // The banner line is exactly BANNER_WIDTH long, the title sits on the second line and the
      // body on the fourth.
      String[] lines = bytes.toString("UTF-8").split("\n");
      assertEquals(AsciiUtil.BANNER_WIDTH, lines[0].length());
      assertTrue(lines[1].contains("| * T * |"));
      assertEquals("body", lines[3]);
   }

   @Test
   void consoleSizesComeFromTheConsoleWhenConstLoadsFirst() throws Exception
   {
      // A fresh JVM is needed because class initialisation order in this one is already fixed by
      // earlier tests.
      String[] r = java(dir, ConstFirst.class.getName());
      assertEquals("0", r[0], r[1]);
      assertTrue(r[1].startsWith("WARNING") && r[1].contains("hello there, this is a message"), r[1]);
   }

   @Test
   void consoleInfoFallsBackTo200WithoutATerminal() throws Exception
   {
      assertTrue(Const.CONSOLE_DISPLAY_WIDTH > 0);
      // setsid starts the child in a new session with no controlling terminal, so ConsoleInfo must
      // use its fallback width.
      Process p = new ProcessBuilder("setsid", System.getProperty("java.home") + "/bin/java", "-cp",
                                     System.getProperty("java.class.path"), ConsoleInfo.class.getName())
                     .redirectErrorStream(true).redirectInput(ProcessBuilder.Redirect.from(new File("/dev/null"))).start();
      // All output is read before waitFor, so the child never blocks writing to an unread pipe.
      String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
      assertEquals(0, p.waitFor(), out);
      assertTrue(out.contains("WIDTH IS 200"), out);
   }

   @Test
   void textHelpers() throws Exception
   {
      assertEquals(List.of("a", "b", "c"), strings(new XString("a,b;c").tokenizedString("[,;]")));
      assertEquals(new XString("abc"), new XString("xxabcxx").trimCharset("x"));
      // trimLeft removes a single leading "@", whereas trimLeftCharset below strips every leading
      // character in the set.
      assertEquals(new XString("@x"), new XString("@@x").trimLeft("@"));
      assertEquals(new XString("x"), new XString("@@x").trimLeftCharset("@"));
      assertEquals(new XString("rest"), new XString("REMrest").trimLeftIgnoreCase("rem"));
      assertEquals(new XString("...ab"), new XString("ab").alignRight(5, '.'));
      // Padding is split evenly: 6 minus 2 leaves 4, so two dots go on each side.
      assertEquals(new XString("..ab.."), new XString("ab").alignCenter(6, '.'));
      assertEquals(new XString("ab   "), new XString("ab").alignLeft(5, ' '));
      // Each tab becomes three spaces at tab width 3, so two tabs give six.
      assertEquals(new XString("      x"), new XString("\t\tx").detab(3));
      // "the quick brown" is exactly 15 characters, so it fits the width and the break falls
      // before "fox".
      assertEquals(List.of("the quick brown", "fox jumps over", "the lazy dog"),
                   strings(new XString("the quick brown fox jumps over the lazy dog").wordWrap(15)));
      assertEquals(List.of("Hello world. This is it"),
                   strings(new XString("hello world. this is it").wordWrap(80, new UString.BasicEnglishCapitalizer())));
      // A marker is cut only when a blank follows it.
      assertEquals(List.of("...and so on"), strings(new XString("...and so on").wordWrap(80)));
      assertEquals(List.of("ab", "1)first"), strings(new XString("ab\n1)first").wordWrap(80)));
      // NCString matches across case while XString does not, yet string below keeps the original
      // case.
      assertTrue(new NCString("Abc").equals("aBC") && !new XString("Abc").equals("aBC"));
      assertEquals(new NCString("Abc").hashCode(), new NCString("ABC").hashCode());
      assertEquals("Abc", new NCString("Abc").string());
      assertTrue(new NCString("-").concat("X") instanceof NCString);
      assertTrue(new XString(" a b ").removeWhitespace().equals("ab"));
      // An empty substring matches at each of the 4 positions of "abc", 0 through 3.
      assertEquals(4, UString.containsCount("abc", ""));
      assertEquals(4, UString.substringCount("abc", ""));
      // Overlapping matches count: "aa" occurs at positions 0 and 1 of "aaa".
      assertEquals(2, UString.containsCount("aaa", "aa"));
   }

   @Test
   void mathsAndFinance() throws Exception
   {
      // 100 grown over 2 periods at 10%: 100 × 1.1 × 1.1 = 121.
      assertEquals(121.0, Finance.fv(100, 2, 1, 0.1), 1e-9);
      // pv undoes fv with the same arguments, giving back 100 within rounding.
      assertEquals(100.0, Finance.pv(Finance.fv(100, 12, 12, 0.06), 12, 12, 0.06), 1e-4);
      assertEquals(0.1, Finance.i(100, 121, 2), 1e-12);
      assertEquals(0.12, Finance.r(100, Finance.fv(100, 24, 12, 0.12), 24, 12), 1e-6);
      // The gcd is non-negative even when an argument is negative.
      assertEquals(128, UMath.gcd(-256, 128));
      // A zero among the arguments does not change the gcd of the others.
      assertEquals(4, UMath.gcd(12L, 8L, 0L, 20L));
      assertEquals(36, UMath.lcm(12, 18));
      assertEquals(60, UMath.lcm(3L, 4L, 5L));
      // 300 zero bytes all fall into the count at index 0.
      assertEquals(300, UMath.distribution(new byte[300])[0]);
      // The largest value below the prime squares past a signed long; (p - 1)^2 is 1 modulo p.
      java.lang.reflect.Method core = RandomPermutation.class.getDeclaredMethod("coreAlgorithm", long.class);
      core.setAccessible(true);
      assertEquals(4294967290L, core.invoke(null, 4294967290L));
      assertThrows(IllegalArgumentException.class, () -> UMath.gcd(0, 0));
      assertThrows(IllegalArgumentException.class, () -> UMath.lcm(0, 3));
      // The quotient is floored: -3 × 3 + 2 = -7, keeping the remainder non-negative.
      assertArrayEquals(new double[] { -3, 2 }, UMath.realDivMod(-7, 3));
      // With a negative divisor the remainder is still 2: 3 × -3 + 2 = -7.
      assertArrayEquals(new double[] { 3, 2 }, UMath.realDivMod(-7, -3));
      assertEquals(1.0, UMath.mod(7, 3));
      assertEquals(2.0, UMath.div(7, 3));
      assertThrows(IllegalArgumentException.class, () -> UMath.div(1, 0));
      assertEquals(7, UMath.forceIntoRange(9, 1, 7));
   }

   @Test
   void colorRoundTripsBetweenRgbAndHsl() throws Exception
   {
      // For inputs in 0..1: max 1, min 0.5, so lightness is 0.75 and saturation 0.5 / (2 − 1.5) =
      // 1; red is the maximum, so hue is 60 × (0.5 − 0.75) / 0.5 = −30, wrapped to 330.
      assertArrayEquals(new double[] { 330, 1, 0.75 }, Color.Rgb2Hsl(new double[] { 1, 0.5, 0.75 }), 1e-9);
      for (double[] rgb : new double[][] { { 255, 128, 0 }, { 20, 60, 200 } })
      {
         // Components are given with their maxima of 255, so the round trip is compared on the
         // same 0..255 scale.
         Color hsl = new Color(rgb[0], rgb[1], rgb[2], 255, 255, 255).Rgb2Hsl();
         assertArrayEquals(rgb, hsl.Hsl2Rgb().components(new double[] { 255, 255, 255 }), 1e-9);
      }
      // Hue is scaled to 0..360; for orange it is 60 × 128 / 255 ≈ 30.12, hence the 0.2 tolerance.
      assertEquals(30.0, new Color(255, 128, 0, 255, 255, 255).Rgb2Hsl().component(0, 360) , 0.2);
   }

   @Test
   void polynomialFitRecoversACubic() throws Exception
   {
      // Six exact samples of a known cubic, so the fit should return its four coefficients,
      // constant term first.
      double[] x = { -2, -1, 0, 1, 2, 3 }, y = new double[6];
      for (int i = 0; i < 6; i++)
         y[i] = 1 + 2 * x[i] - x[i] * x[i] + 0.5 * x[i] * x[i] * x[i];
      PolynomialFit fit = new PolynomialFit(4, x, y);
      assertArrayEquals(new double[] { 1, 2, -1, 0.5 }, fit.coefficients(), 1e-9);
      assertArrayEquals(y, fit.polynomialValues(), 1e-9);
   }

   @Test
   void globalPropertiesReadTheEnvironmentAndSearchPaths() throws Exception
   {
      GlobalProperties g = new GlobalProperties();
      assertEquals(new XString(System.getenv("PATH")), g.getProperty(new XString("PATH")));
      Path bin = Files.createDirectories(dir.resolve("bin"));
      Files.writeString(bin.resolve("tool.sh"), "");
      // The search path pairs a folder that does not exist with bin; both entries are still
      // counted below.
      g.setProperty(new XString("TOOLPATH"), new XString("/nonexistent" + File.pathSeparator + bin));
      assertEquals(2, g.getDelimitedProperty("TOOLPATH", File.pathSeparator).size());
      // The folders are searched in order, and the first one holding the file gives its canonical
      // path.
      assertEquals(new XString(bin.toRealPath().resolve("tool.sh").toString()), g.getCanonicalPath("TOOLPATH", "tool.sh"));
      // Finds the first PATH entry holding sh, following the same order getCanonicalPath uses.
      String sh = null;
      for (String d : System.getenv("PATH").split(File.pathSeparator))
         if (sh == null && new File(d, "sh").exists())
            sh = new File(d, "sh").getCanonicalPath();
      assertEquals(new XString(sh), g.getCanonicalPath("PATH", "sh"));
      assertNull(g.getDelimitedProperty("NO_SUCH_VARIABLE_XYZ", ":"));
      // For an unset variable the name resolves against the current directory.
      assertEquals(new XString(new File("tool.sh").getCanonicalPath()), g.getCanonicalPath("NO_SUCH_VARIABLE_XYZ", "tool.sh"));
   }

   /**
    * Public and static so Util.invoke can reach it by reflection through the class object.
    */
   public static String twice(String s)
   {
      return s + s;
   }

   @Test
   void utilCopiesDatesOsProgramsReflectionAndJce() throws Exception
   {
      ArrayList<String> list = new ArrayList<>(List.of("b", "c", "a"));
      assertEquals(List.of("a", "b", "c"), Util.sortedArrayList(list));
      // Both helpers return new lists; the assertion after them shows the original order
      // unchanged.
      assertEquals(List.of("a", "c", "b"), Util.reversedArrayList(list));
      assertEquals(List.of("b", "c", "a"), list);
      assertArrayEquals(new int[] { 1, 2, 3 }, Util.sortedArray(new int[] { 3, 1, 2 }));

      // The range is inclusive and crosses a leap day into the next month.
      assertEquals(List.of("2020.02.27", "2020.02.28", "2020.02.29", "2020.03.01"),
                   strings(Util.dateList(new XString("2020.02.27"), new XString("2020.03.01"))));
      // Unpadded month and day fields in the input still give zero-padded output.
      assertEquals(List.of("2020.02.29", "2020.03.01"), strings(Util.dateList(new XString("2020.2.29"), new XString("2020.3.1"))));
      // An end before the start gives a list holding only the start.
      assertEquals(List.of("2021.03.01"), strings(Util.dateList(new XString("2021.03.01"), new XString("2021.02.29"))));
      // The components use 1-based months while GregorianCalendar counts from 0, so 2 there is the
      // same month as "3".
      assertEquals(new java.util.GregorianCalendar(2020, 2, 1, 4, 5, 6).getTime(),
                   Util.getDateFromComponents(XString.toXStringList(new ArrayList<>(List.of("2020", "3", "1", "4", "5", "6")))));
      HashSet<List<String>> orders = new HashSet<>();
      // With 64 shuffles of two items, the chance that one order never appears is 2 × 2^−64, so
      // both are expected.
      for (int i = 0; i < 64; i++)
         orders.add(Util.shuffledArrayList(new ArrayList<>(List.of("a", "b"))));
      assertEquals(2, orders.size());
      // 90,061,000 ms is 86,400 + 3,600 + 60 + 1 seconds, that is one day, hour, minute and
      // second, with zero years and months.
      assertEquals(List.of(0, 0, 1, 1, 1, 1), Util.getDateDifferenceComponents(new java.util.Date(0), new java.util.Date(90_061_000)));
      assertTrue(Util.isLeapYear(2000) && !Util.isLeapYear(1900));
      assertFalse(Util.isValidDayOfMonth(2021, 2, 29));

      // These checks assume a case-sensitive, non-Windows system with true and false on PATH.
      assertFalse(Util.isWindowsOS());
      assertTrue(Util.fileNamesAreCaseSensitive());
      assertEquals(0, Util.runExternalProgram("true"));
      assertEquals(1, Util.runExternalProgram("false"));
      // The program's output is echoed before runExternalProgram returns.
      Path script = write("three.sh", "#!/bin/sh\necho from-the-program\nexit 3\n");
      script.toFile().setExecutable(true);
      PrintStream stdout = System.out;
      // Repeated because output that arrived late would show up only on some runs.
      for (int i = 0; i < 5; i++)
      {
         ByteArrayOutputStream echoed = new ByteArrayOutputStream();
         System.setOut(new PrintStream(echoed, true));
         try
         {
            assertEquals(3, Util.runExternalProgram(script.toString()));
            assertTrue(echoed.toString().contains("from-the-program"));
         }
         finally
         {
            System.setOut(stdout);
         }
      }

      ByteArrayOutputStream copy = new ByteArrayOutputStream();
      StreamGobbler gobbler = new StreamGobbler(new ByteArrayInputStream("x\ny\n".getBytes()), "in", copy);
      gobbler.start();
      gobbler.join();
      // Each line is written back ending in the platform line separator.
      assertEquals("x\ny\n".replace("\n", System.lineSeparator()), copy.toString());

      // A receiver object makes invoke call the instance method; a Class object, as next, calls
      // the static method.
      assertEquals("ab", Util.invoke("a", new XString("concat"), "b"));
      assertEquals("zz", Util.invoke(CoreTest.class, new XString("twice"), "z"));
      // The digest size is reported in bits.
      assertEquals(256, Util.getJceDigestOutputSize("sha-256"));
      List<String> digests = Util.getJceProviderImplementations("MessageDigest");
      assertTrue(digests.contains("SHA-256"));
      // The list holds no duplicate names.
      assertEquals(new HashSet<>(digests).size(), digests.size(), digests.toString());
   }

   @Test
   void multiOutputStreamWritesToEveryStream() throws Exception
   {
      ByteArrayOutputStream a = new ByteArrayOutputStream(), b = new ByteArrayOutputStream();
      MultiOutputStream m = new MultiOutputStream(a, b);
      m.write("hi".getBytes());
      // b is removed before '!' is written, so it holds only "hi".
      m.remove(b);
      m.write('!');
      m.flush();
      assertEquals("hi!", a.toString());
      assertEquals("hi", b.toString());

      TextWriter w = new TextWriter(dir.resolve("w.txt").toString());
      w.print("first ");
      // add returns the stream, so write chains; the file keeps what the writer printed before it
      // joined.
      m.add(w).write("second".getBytes());
      // close reaches the TextWriter, which is what makes its text appear in the file.
      m.close();
      assertEquals("first second", Files.readString(dir.resolve("w.txt")));
   }

   @Test
   void xFileNamesTimesCopiesAndReplacement() throws Exception
   {
      XFile f = new XFile(write("notes.tar.gz", "one\n").toString());
      // Only the part after the last dot counts as the extension.
      assertEquals(new XString("gz"), f.getExtension());
      assertEquals(new XString("notes.tar"), f.getExtensionlessName());
      assertEquals(XString.EMPTY, new XFile("README").getExtension());

      // Months here are 1-based in local time, while GregorianCalendar's month 6 is the same
      // month.
      f.setLastAccessed(2019, 7, 4, 10, 20, 30, 0);
      assertEquals(new java.util.GregorianCalendar(2019, 6, 4, 10, 20, 30).getTimeInMillis(), f.lastAccessed());
      long created = Files.readAttributes(f.toPath(), java.nio.file.attribute.BasicFileAttributes.class).creationTime().toMillis();
      assertNotEquals(0, f.created());
      // created matches the creation time that BasicFileAttributes reports.
      assertEquals(created, f.created());

      f.setLastModified(1_500_000_000_000L);
      XFile copy = new XFile(dir.resolve("copy.gz").toString());
      // The copy gets the same bytes and the same last-modified time.
      f.copyTo(copy);
      assertTrue(copy.contentEquals(f));
      assertEquals(1_500_000_000_000L, copy.lastModified());

      f.appendTo(copy);
      assertEquals("one\none\n", Files.readString(copy.toPath()));
      assertFalse(copy.contentEquals(f));

      XFile replacement = new XFile(write("new.txt", "two\n").toString());
      // The file takes the replacement's content, and the replacement file no longer exists
      // afterwards.
      f.replaceFile(replacement.getCanonicalPath());
      assertEquals("two\n", Files.readString(f.toPath()));
      assertFalse(replacement.exists());

      f.backup();
      // The backup lands under Const.BKUPDIR, at the file's parent without its drive, with ".1"
      // appended to the name.
      XFile backup = new XFile(Const.BKUPDIR.concat(f.getDrivelessParent()).concat("/notes.tar.gz.1"));
      assertTrue(backup.contentEquals(f));
      assertTrue(backup.delete());

      XFile tree = new XFile(Files.createDirectories(dir.resolve("t/u")).getParent().toString());
      write("t/u/x.txt", "x");
      // delete removes a folder that still holds a subfolder and a file.
      assertTrue(tree.delete());
      assertFalse(tree.exists());
   }
}
