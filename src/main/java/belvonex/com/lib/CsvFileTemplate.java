/*
 * Ties a CsvFile subclass to one definition file: every constructor passes the static
 * cColDefsFileName to CsvFile. CsvFile's constructor loads those definitions and resolves them
 * against the data file's header. The setters override CsvFile's to return CsvFileTemplate, so
 * calls chain without casts. main reads the first records of a file named on the command line and
 * prints each one column by column.
 */
package belvonex.com.lib;

import java.io.File;
import java.net.URI;

public class CsvFileTemplate extends CsvFile {

//************************************************************************************************

  private static XString                          cColDefsFileName = new XString("<ColDefFileName>");

  private static final XString                    CLASS_NAME      = new XString(CsvFileTemplate.class.getName());
  private static final int                        DFLT_LINE_LEN   = ConsoleMessage.defaultLineLength();

  /**
   * A separate stream from CsvFile's, which main and test use. setOut changes both, so println and
   * the column warnings follow it too.
   */
  private static ConsoleStream                    cOut = ConsoleStream.getSingleton();

//**************************************************************

  private boolean                                 initializeInstanceConstantsAndVariables() throws Exception {
    // Has no per-instance setup of its own; everything comes from CsvFile.
    boolean                                       lRetval = true;
    return lRetval;
  }

  //************************************************************************************************

  private static void                             initializeClassConstantsAndVariables() {
  }

  static {
    initializeClassConstantsAndVariables();
  }

  //************************************************************************************************

  public CsvFileTemplate(XFile pCsvFile) throws Exception {
    super(pCsvFile, cColDefsFileName);
    initializeInstanceConstantsAndVariables();
  }

  public CsvFileTemplate(TextFile pCsvFile) throws Exception {
    super(pCsvFile, cColDefsFileName);
    initializeInstanceConstantsAndVariables();
  }

  public CsvFileTemplate(CsvFileTemplate pCsvFile) throws Exception {
    // A CsvFileTemplate is also a CsvFile, so this picks CsvFile's CsvFile-typed constructor,
    // which reopens the file by canonical path.
    super(pCsvFile, cColDefsFileName);
    initializeInstanceConstantsAndVariables();
  }

  public CsvFileTemplate(URI pCsvFile) throws Exception {
    super(pCsvFile, cColDefsFileName);
    initializeInstanceConstantsAndVariables();
  }

  public CsvFileTemplate(File pCsvFile) throws Exception {
    super(pCsvFile, cColDefsFileName);
    initializeInstanceConstantsAndVariables();
  }

  public <T> CsvFileTemplate(File pCsvFile, T pEncoding) throws Exception {
    // Goes to the three-argument CsvFile constructor, with the encoding placed between the file
    // and the definition name.
    super(pCsvFile, pEncoding, cColDefsFileName);
    initializeInstanceConstantsAndVariables();
  }

  public <T> CsvFileTemplate(T pCsvFileName) throws Exception {
    super(pCsvFileName, cColDefsFileName);
    initializeInstanceConstantsAndVariables();
  }

  public <T1,T2> CsvFileTemplate(T1 pCsvFileName, T2 pEncoding) throws Exception {
    super(pCsvFileName, pEncoding, cColDefsFileName);
    initializeInstanceConstantsAndVariables();
  }


  //************************************************************************************************

  public static void                             main(final String args[]) throws Exception {
    cOut.banner(CLASS_NAME);
    // The data file name must be the first argument; without it, main stops before opening
    // anything.
    if (args.length < 1) {
      throw new Exception("Pass in the name of the csv file (not the csv column definition file) on the command line.");
    }
    cOut.println("running with : " + args[0]);

    CsvFileTemplate                               obj = new CsvFileTemplate(args[0]);
    obj.test();
    obj.setSkipHeaderLine(true);
    int i = 0;
    // i++ <= 3 passes for i = 0 to 3, so up to four records after the skipped header are printed.
    while (obj.hasNext() && i++ <= 3) {
      obj.readNext();
      obj.println();
    }
  }

//************************************************************************************************

  @Override
  public
  CsvFileTemplate                          setQuote(char pQuote) { super.setQuote(pQuote); return this; }
  @Override
  public
  CsvFileTemplate                          setDelimiter(char pDelimiter) { super.setDelimiter(pDelimiter); return this; }
  @Override
  public
  CsvFileTemplate                          setSkipHeaderLine(boolean pBoolean) { super.setSkipHeaderLine(pBoolean); return this; }
  @Override
  public
  CsvFileTemplate                          setSkipWhiteSpaceLines(boolean pBoolean) { super.setSkipWhiteSpaceLines(pBoolean); return this; }
  @Override
  public
  CsvFileTemplate                          setOut(ConsoleStream pConsoleStream) { super.setOut(pConsoleStream); cOut = pConsoleStream; return this; }

  @Override
  public
  CsvFileTemplate                          test() throws Exception {
    cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
    return this;
  }

//************************************************************************************************

}
