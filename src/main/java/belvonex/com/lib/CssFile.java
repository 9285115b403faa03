package belvonex.com.lib;

import java.io.File;
import java.io.PrintWriter;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class CssFile extends TextFile {

//************************************************************************************************

  private static ConsoleStream    cOut = ConsoleStream.getSingleton();

  private static void             initializeClassConstantsAndVariables() {
  }

  static {
    initializeClassConstantsAndVariables();
  }

//************************************************************************************************

  public CssFile(XFile pIn) throws Exception {
    super(pIn.getCanonicalPath());
  }

  public CssFile(TextFile pIn) throws Exception {
    super(pIn.getCanonicalPath());
  }

  public CssFile(CssFile pIn) throws Exception {
    super(pIn.getCanonicalPath());
  }

  public CssFile(URI pIn) throws Exception {
    super(pIn);
  }

  public CssFile(File pIn) throws Exception {
    super(pIn.getCanonicalPath());
  }

  public <T> CssFile(T pIn) throws Exception {
    super(pIn);
  }

  public <T> CssFile(File pIn, T pEncoding) throws Exception {
    super(pIn, pEncoding);
  }

  public <T1,T2> CssFile(T1 pIn, T2 pEncoding) throws Exception {
    super(pIn, pEncoding);
  }


//************************************************************************************************

  private boolean                 initializeInstanceConstantsAndVariables() throws Exception {
    boolean                       result = true;
    
    return result;
  }

//************************************************************************************************

  private static final XString    CLASS_NAME      = new XString(CssFile.class.getName());
  private static final int        DFLT_LINE_LEN   = ConsoleMessage.defaultLineLength();

//************************************************************************************************

  public static void              main(String args[]) throws Exception {
    cOut.banner(CLASS_NAME);

    new CssFile(args[0]).test();
  }

//************************************************************************************************

  @Override
  public
  CssFile                         setOut(ConsoleStream pConsoleStream) { cOut = pConsoleStream; return this; }

//************************************************************************************************

  @Override
  public
  CssFile                         test() throws Exception {
    cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
    return this;
  }

//************************************************************************************************

  public
  CssFile                         optimize() throws Exception {
    if (isDirectory()) {
      return this;
    }

    // The order matters. Tabs become spaces before runs of spaces are collapsed, and comments are
    // removed while line breaks still exist, before newlines are joined.
    detab(3);
    trim();
    deleteComments();
    deleteNewlinesAndUnnecessarySpaces();

    return this;
  }

//************************************************************************************************

  public
  CssFile                         deleteNewlinesAndUnnecessarySpaces() throws Exception {
    // Taken in listed order, newlines become spaces first, then runs of 32, 16, 8, 4 and 2 spaces
    // each become one; no pair touches a single space. For example, a newline plus a four-space
    // indent is five spaces; the 4-pair leaves two and the 2-pair leaves one.
    final XString[][] spaceReductions = {
      {new XString("\n"), new XString(" ")},
      {new XString("                                "), new XString(" ")},
      {new XString("                "), new XString(" ")},
      {new XString("        "), new XString(" ")},
      {new XString("    "), new XString(" ")},
      {new XString("  "), new XString(" ")}
    };
    iteratingReplace(spaceReductions);
    return this;
  }

  public
  CssFile                         deleteComments() throws Exception {
    if (isDirectory()) {
      return this;
    }
    XFile                         fileIn = new XFile(getCanonicalPath());
    // Output goes to a new temp file, because the static method refuses to write over its own
    // input.
    XFile                         fileOut = new XFile(File.createTempFile("deleteComments-", ".tmp"));

    deleteComments(fileIn.getCanonicalPath(), fileOut.getCanonicalPath());

    // The move replaces the original only once the stripped text is in its place, copying it
    // where a rename cannot reach, as from a temp directory on another drive.
    Files.move(fileOut.toPath(), fileIn.toPath(), StandardCopyOption.REPLACE_EXISTING);

    return this;
  }

  public static
  <T1,T2> void                    deleteComments(final T1 pFileIn, final T2 pFileOut) throws Exception {
    if (pFileIn == null) {
      throw new Exception("pFileIn is null");
    }
    if (pFileOut == null) {
      throw new Exception("pFileOut is null");
    }
    // Compares the raw arguments with equals, so it rejects only equal objects, such as two
    // identical path strings.
    if (pFileIn.equals(pFileOut)) {
      throw new Exception("pFileIn and pFileOut are the same file");
    }

    XString                       xsFileIn = new XString(pFileIn);
    XString                       xsFileOut = new XString(pFileOut);
    XStringsIterator              xsi = new XStringsIterator(xsFileIn);
    PrintWriter                   pw = new TextFile(xsFileOut).printWriter();
    
    StringBuilder                 buf = new StringBuilder(2097152);
    XString                       xs;
    // Each line is trimmed and ended with one newline. Indentation is lost, and a final newline is
    // present whenever the file has any lines.
    while (xsi.hasNext()) {
      xs = xsi.next().trim();
      xs = xs.concat("\n");
      buf.append(xs.toString());
    }
    xs = null;
    int                           start = 0;
    int                           end = 0;
    // remove every /* ... */ block comment
    for (;start < buf.length();) {
      start = buf.indexOf("/*", start);
      if (start == -1) {
        break;
      }
      end = buf.indexOf("*/", start + 2);
      if (end == -1) {
        break;
      }
      buf.delete(start, end + 2);
    }
    xs = new XString(buf.toString());
    buf = null;
    
    pw.print(xs);
    pw.flush();
    pw.close();
  }

//************************************************************************************************

}
