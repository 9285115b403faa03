/*
 * Drives the in-place editors for plain text, HTML, CSS, batch, sitemap and Java source files.
 * Each case writes input with write(), runs one or more editing calls on the file object, and
 * compares the whole file read back with read() against the exact expected text. Several calls run
 * twice to show that the second run leaves the file unchanged. The Java cases cover bookmark and
 * link insertion by the JavaFile variants and HTML colouring by JavaHtmlFile, which is given the
 * source's path plus .html. A last case repeats some edits in a folder from
 * CoreTest.OtherFileSystem.
 */
package belvonex.com.lib;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** L5-L12: in-place edits of text, HTML, CSS, batch, sitemap and source files. */
class TextFilesTest
{
   /**
    * JUnit injects a fresh empty folder for each test method.
    */
   @TempDir Path dir;

   /**
    * Creates any parent folders first so names with subfolders work, writes the text, and returns
    * the path string.
    */
   private String write(String name, String text) throws Exception
   {
      Path p = dir.resolve(name);
      Files.createDirectories(p.getParent());
      Files.writeString(p, text);
      return p.toString();
   }

   private String read(String path) throws Exception
   {
      // Files.readString decodes UTF-8, so this also checks that writers store UTF-8.
      return Files.readString(Path.of(path));
   }

   @Test
   void textFileEditsInPlace() throws Exception
   {
      String f = write("t.txt", "bb;c\na;dddd\n");
      // Each column is padded to its widest cell. "bb" sets the width, so "a" gains one space
      // before the joiner.
      new TextFile(f).tabularize(";", " | ");
      assertEquals("bb | c\na  | dddd\n", read(f));

      write("t.txt", "\tx\n");
      // A leading tab becomes spaces up to the next multiple of 4.
      new TextFile(f).detab(4);
      assertEquals("    x\n", read(f));
      write("t.txt", "ab \n    x\n");
      // Only full runs of spaces reaching a tab stop turn into tabs. "ab " reaches column 3 only
      // and stays, while four leading spaces become one tab.
      new TextFile(f).entab(4);
      assertEquals("ab \n\tx\n", read(f));
      // UString.entab behaves the same on strings: "ab" plus two spaces reaches column 4, but
      // three spaces after a newline stop at column 3 and are kept.
      assertEquals("ab\t", UString.entab("ab  ", 4));
      assertEquals("ab\n   x", UString.entab("ab\n   x", 4));

      TextWriter w = new TextWriter(f);
      // The text has non-ASCII characters, two bytes and three bytes long in UTF-8, so a wrong
      // encoding in TextWriter or TextReader would show up here.
      w.println("\u00e9t\u00e9 \u20ac");
      w.close();
      assertEquals("\u00e9t\u00e9 \u20ac\n", read(f));
      assertEquals(new XString("\u00e9t\u00e9 \u20ac"), new TextReader(f).readLine());
      // next consumes the first character and peek shows the second without consuming it.
      CharIterator chars = new CharIterator(f);
      assertEquals('\u00e9', chars.next());
      assertEquals('t', chars.peek());
      XStringsIterator items = new XStringsIterator(List.of("p", "q"));
      assertEquals(new XString("p"), items.peek());
      assertEquals(new XString("p"), items.next());
      assertEquals(new XString("q"), items.next());

      write("t.txt", "pear\napple\npear\nfig\n");
      TextFile t = new TextFile(f);
      // sort then dedup leaves one line per value, so the duplicate "pear" goes.
      t.sort();
      t.dedup();
      assertEquals("apple\nfig\npear\n", read(f));

      // Pairs apply in order, so apple becomes plum and then kiwi. The trailing newline is not
      // kept by replace.
      t.replace(new String[][] { { "apple", "plum" }, { "plum", "kiwi" } });
      assertEquals("kiwi\nfig\npear", read(f));
      t.replaceRegex(new String[][] { { "[aeiou]", "_" } });
      assertEquals("k_w_\nf_g\np__r", read(f));
      // iteratingReplace repeats until no match remains; "p__r" comes from one vowel replacement
      // per vowel.
      t.iteratingReplace("__", "_");
      assertEquals("k_w_\nf_g\np_r", read(f));

      write("t.txt", "keep <<drop\nthis>> kept\nend\n");
      // The delimited span crosses a line break and is removed with it, joining "keep " and "
      // kept".
      t.stripDelimitedSubstrings("<<", ">>");
      assertEquals("keep  kept\nend\n", read(f));

      write("t.txt", "1\n2\n3\n4\n5\n");
      // Five lines in two columns fill column-major, so the first column takes three rows and the
      // last row has one cell.
      t.columnize(2, " | ");
      assertEquals("1 | 4\n2 | 5\n3\n", read(f));

      write("t.txt", "a\n\n\n\nb\n\n\n");
      // Runs of empty lines shrink to at most one. Then setEmptyLinesAtEof(0) drops the last empty
      // line too.
      t.setMaxConsecutiveEmptyLines(1);
      assertEquals("a\n\nb\n\n", read(f));
      t.setEmptyLinesAtEof(0);
      assertEquals("a\n\nb\n", read(f));

      write("t.txt", "  text\n{\nx\n}\n");
      t.indentDelimitedBlockFromPriorText("{", "}");
      assertEquals("  text\n     {\n     x\n     }\n", read(f));
      write("t.txt", "{\nx\n");
      // An opening delimiter without its closer makes the call throw.
      assertThrows(Exception.class, () -> t.indentDelimitedBlockFromPriorText("{", "}"));

      write("t.txt", "b\n");
      // prependToFile puts "a" first. insertIntoFile with position 0 is shown placing "c" after
      // the last line.
      t.prependToFile("a");
      t.insertIntoFile("c", 0);
      assertEquals("a\nb\nc\n", read(f));

      // Both a missing file edited through TextFile and a missing file opened by TextReader must
      // throw.
      assertThrows(Exception.class, () -> new TextFile(dir.resolve("missing.txt").toString()).sort());
      assertThrows(Exception.class, () -> new TextReader(dir.resolve("missing.txt").toString()));
   }

   @Test
   void htmlOptimizeKeepsPreBodiesAndUnclosedText() throws Exception
   {
      String f = write("p.html", "<html>\n  <body>\n\t<p>  one\n   two </p>  <!-- gone -->\n<pre>\n  a   b\n</pre>\n  <b> x </b>\n</body>\n</html>\n");
      new HtmlFile(f).optimize();
      String out = read(f);
      // Whitespace between tags and HTML comments disappear and inner runs collapse to one space.
      // The PRE body keeps its newlines and spacing exactly.
      assertEquals("<html><body><p> one two</p><pre>\n  a   b\n</pre><b> x</b></body></html>", out);

      String g = write("q.html", "  <p>  text  </p>\n<pre>\n  kept\n");
      new HtmlFile(g).optimize();
      // A PRE left unclosed at end of file is treated as ordinary text, so its whitespace
      // collapses.
      assertEquals("<p> text</p><pre> kept", read(g));

      // Upper-casing \u00df gives "SS"; the PRE body must still be cut at the right place.
      String h = write("s.html", "<p>Stra\u00dfe gro\u00df \u00df</p>\n<pre>\n   indented\n</pre>\n");
      new HtmlFile(h).optimize();
      // Upper-casing makes the text longer than the original, so an offset found in an upper-cased
      // copy would point past the PRE opening in the original; the body must still match exactly.
      assertEquals("<p>Stra\u00dfe gro\u00df \u00df</p><pre>\n   indented\n</pre>", read(h));
   }

   @Test
   void cssOptimizeDropsCommentsAndWhitespace() throws Exception
   {
      String f = write("s.css", "/* header */\nbody {\n\tcolor:  red;   /* note */\n    margin: 0;\n}\n");
      new CssFile(f).optimize();
      // Comments go and whitespace runs shrink to one space. The leading space is what remains
      // where the first comment was.
      assertEquals(" body { color: red; margin: 0; } ", read(f));
   }

   @Test
   void batchFileRewrites() throws Exception
   {
      String f = write("run.bat", "@@REM y\nrem x\n  echo hi\n\n\n\n:: note\n@echo off\n");
      BatchFile b = new BatchFile(f);
      // placeAtSigns leaves exactly one @ and lower-cases the REM keyword, whether the line had
      // two @ signs or none.
      b.placeAtSigns();
      List<String> lines = Files.readAllLines(Path.of(f));
      assertEquals("@rem y", lines.get(0));
      assertEquals("@rem x", lines.get(1));
      b.limitConsecutiveBlankLines();
      // With no argument, consecutive blank lines shrink to one, and only one blank line is left
      // in this file.
      assertEquals(1, Files.readAllLines(Path.of(f)).stream().filter(String::isEmpty).count());
      String z = write("zero.bat", "echo a\n\n\n  \necho b\n@rem ================\n");
      // With 0, blank lines disappear entirely, including one holding only spaces, and no blank
      // line is added before the comment.
      new BatchFile(z).limitConsecutiveBlankLines(0);
      new BatchFile(z).precedeCommentsWithBlankLines(0);
      assertEquals("echo a\necho b\n@rem ================\n", read(z));
      b.removeComments();
      assertFalse(read(f).toLowerCase().contains("rem") || read(f).contains("::"));
      b.compress();
      assertFalse(read(f).contains("\n\n") || read(f).startsWith(" "));

      String late = write("late.bat", "echo a\nrem Copyright x\necho b\n");
      new BatchFile(late).removeExtraOldHeaderBanner();
      assertEquals("echo a\nrem Copyright x\necho b\n", read(late));

      // The banner names the file and is written at the top. A second update must replace it, not
      // add another, so the file stays the same.
      b.updateFileHeaderBanner();
      String once = read(f);
      assertTrue(once.startsWith("@rem "), once);
      assertTrue(once.contains(" run.bat "));
      b.updateFileHeaderBanner();
      assertEquals(once, read(f));
   }

   @Test
   void sitemapReplacesLastmodAndInsertsDocuments() throws Exception
   {
      String f = write("sitemap.xml", "<urlset>\n<url><loc>a</loc><lastmod>2020-01-01</lastmod></url>\n</urlset>\n");
      new SitemapFile(f).replaceLastmodElements();
      // Each lastmod element becomes a daily changefreq element, in place and on the same line.
      assertEquals("<urlset>\n<url><loc>a</loc><changefreq>daily</changefreq></url>\n</urlset>\n", read(f));
      String one = write("one.xml", "<urlset><url><loc>a</loc><lastmod>2020-01-01</lastmod></url><url><loc>b</loc><lastmod>2021-01-01</lastmod></url></urlset>\n");
      new SitemapFile(one).replaceLastmodElements();
      // Several lastmod elements on one line are all replaced.
      assertEquals("<urlset><url><loc>a</loc><changefreq>daily</changefreq></url><url><loc>b</loc><changefreq>daily</changefreq></url></urlset>\n", read(one));
      new SitemapFile(f).replaceLastmodElements();
      assertEquals("<urlset>\n<url><loc>a</loc><changefreq>daily</changefreq></url>\n</urlset>\n", read(f));

      // insertDocuments lists the documents under a fixed folder relative to the working directory.
      Path docs = Files.createDirectories(Path.of("C:/ABDITORY/web/example.docsite/download/Writings"));
      // One file in the folder is enough; its entry is added just before the closing urlset tag,
      // with the link built from its place under the download folder.
      Files.writeString(docs.resolve("paper.pdf"), "%PDF");
      new SitemapFile(f).insertDocuments();
      assertTrue(read(f).contains("<url>\n    <loc>http://docsite.example/download/Writings/paper.pdf</loc>\n"
                                  + "    <changefreq>daily</changefreq>\n</url>\n</urlset>"), read(f));
   }

   /**
    * Holds a [][][] banner comment directly before a javadoc, a tab inside a method line, and four
    * fields, the parts the preprocessors rewrite.
    */
   private static final String JAVA =
        "public class Foo\n"
      + "{\n"
      + "   /*\n"
      + "   ==========\n"
      + "   [][][] add\n"
      + "   ==========*//**\n"
      + "   Adds one.\n"
      + "   @param a the value\n"
      + "   */\n"
      + "   int add(int a)\t{ return a + 1; }\n"
      + "\n"
      + "   int one = 1;\n"
      + "   int two = 2;\n"
      + "   int three = 3;\n"
      + "   int four = 4;\n"
      + "}\n";

   @Test
   void javaFilePreprocessAddsBookmarksAndLinksOnce() throws Exception
   {
      String f = write("Foo.java", JAVA);
      new JavaFileV5(f).preprocess();
      String once = read(f);
      // The [][][] banner turns into a bookmark line numbered 000.
      assertTrue(once.contains("   /*:                                    :METHOD:000:BOOKMARK:\n"), once);
      // The javadoc gains a View source link to anchor 000 in Foo.java.html, set off by blank
      // lines before the @param tag.
      assertTrue(once.contains("\n\n   <P><B>Implementation: </B><A HREF=\"Foo.java.html#000\">View source</A>\n\n   @param a"), once);
      assertFalse(once.contains("\t"));
      // A fresh object run on the output must change nothing, so a bookmark or link is never added
      // twice.
      new JavaFileV5(f).preprocess();
      assertEquals(once, read(f));

      // The V0 and V4 variants are checked only for removing tabs and for leaving their own output
      // unchanged on a second run.
      for (JavaFileBase v : new JavaFileBase[] { new JavaFileV0(write("V0.java", JAVA)), new JavaFileV4(write("V4.java", JAVA)) })
      {
         v.preprocess();
         String first = Files.readString(v.toPath());
         assertFalse(first.contains("\t"));
         v.preprocess();
         assertEquals(first, Files.readString(v.toPath()));
      }
   }

   @Test
   void javaHtmlFileColourisesSource() throws Exception
   {
      // The source sits next to the HTML path, and JavaHtmlFile reads it when create runs.
      write("Foo.java", "/* Block\n   comment */\npublic class Foo {\n   // :METHOD:001:BOOKMARK:\n"
                        + "   int add(int a) { return a + 1 < 9 ? a : 0; } // tail\nfoo(3);\n/* c */bar(4);\n}\n");
      String html = dir.resolve("Foo.java.html").toString();
      new JavaHtmlFile(html).create();
      String out = read(html);
      // Splitting with limit -1 keeps trailing empty pieces, so the piece count minus one is the
      // number of <TT> tags, exactly one.
      assertEquals(1, out.split("<TT>", -1).length - 1, out);
      // Each line of a block comment is wrapped in its own font element, so no element spans a
      // line break.
      assertTrue(out.contains("<font color=#92B8A0>/* Block</font>\n<font color=#92B8A0>   comment */</font>\n"), out);
      // A bookmark comment becomes an anchor with the bookmark number as its NAME.
      assertTrue(out.contains("<font color=#92B8A0>// <A NAME=\"001\"></A></font>"), out);
      // The method name, the brace and each operator get their own colours, and '<' is escaped as
      // &lt;.
      assertTrue(out.contains("int <font color=#006054>add</font>(int a) <font color=#6A000E>{</font> return a "
                              + "<font color=#AA0015>+</font> 1 <font color=#AA0015>&lt;</font> 9"), out);
      assertTrue(out.contains("<font color=#92B8A0>// tail</font>"), out);
      assertTrue(out.contains("\n<font color=#006054>foo</font>(3);"), out);
      // A call straight after the end of a block comment on the same line is still coloured as a
      // method name.
      assertTrue(out.contains("</font><font color=#006054>bar</font>(4);"), out);
      assertFalse(out.contains("#009900"));
      write("S.java", "class S {\n   void f() {\n      g(a,\n        (int) b);\n      int x = a +\n         (b);\n   }\n}\n");
      html = dir.resolve("S.java.html").toString();
      new JavaHtmlFile(html).create();
      out = read(html);
      // Continuation lines keep their indentation. A cast in parentheses and a parenthesised
      // operand are not coloured as calls.
      assertTrue(out.contains("\n      <font color=#006054>g</font>(a,\n        (int) b);\n      int x <font color=#AA0015>=</font> a <font color=#AA0015>+</font>\n"), out);
   }

   @Test
   void commentTextWrapsTheSameTwice() throws Exception
   {
      String in = write("c.txt", "x\n  {{\n  some words here that are long enough to wrap around twenty\n  }}\ny\n");
      String once = dir.resolve("once.txt").toString(), twice = dir.resolve("twice.txt").toString();
      // Lines between the delimiter lines are joined and rewrapped at width 20 with their
      // indentation kept, and the first letter is capitalised.
      SourceCodeFileBasicFamily.wrapCommentText(in, once, "{{", "}}", 20);
      assertEquals("x\n  {{\n  Some words here that\n  are long enough to\n  wrap around twenty\n  }}\ny\n", read(once));
      // Wrapping the output again must reproduce it exactly.
      SourceCodeFileBasicFamily.wrapCommentText(once, twice, "{{", "}}", 20);
      assertEquals(read(once), read(twice));
      String line = write("l.txt", "x\n  {{ one line }}\ny\n");
      // Delimiters on a single line are left as they are.
      SourceCodeFileBasicFamily.wrapCommentText(line, once, "{{", "}}", 20);
      assertEquals(read(line), read(once));
   }

   @Test
   void editsInPlaceOnAnotherFileSystemThanTheTemporaryFolder(@TempDir(factory = CoreTest.OtherFileSystem.class) Path shm) throws Exception
   {
      // Each editor is run here on files in a folder on a different file system from the temporary
      // folder, so in-place rewrites must work there too.
      Path html = Files.writeString(shm.resolve("p.html"), "<p>  a  </p>\n");
      new HtmlFile(html.toString()).optimize();
      assertEquals("<p> a</p>", Files.readString(html));
      Path css = Files.writeString(shm.resolve("s.css"), "body {\n  margin: 0;\n}\n");
      new CssFile(css.toString()).optimize();
      assertEquals("body { margin: 0; } ", Files.readString(css));
      for (JavaFileBase v : new JavaFileBase[] { new JavaFileV0(shm.resolve("V0.java").toString()),
                                                new JavaFileV4(shm.resolve("V4.java").toString()),
                                                new JavaFileV5(shm.resolve("V5.java").toString()) })
      {
         Files.writeString(v.toPath(), JAVA);
         v.preprocess();
         // The file name is the failure message, naming which variant left a tab.
         assertFalse(Files.readString(v.toPath()).contains("\t"), v.getName());
      }
      Files.writeString(shm.resolve("Foo.java"), "class Foo {\n   int add(int a) { return a; }\n}\n");
      new JavaHtmlFile(shm.resolve("Foo.java.html").toString()).create();
      assertTrue(Files.readString(shm.resolve("Foo.java.html")).contains("<font color=#006054>add</font>"));
   }
}
