/*
 * Reads a delimited file whose columns are described by a definition file, and lets callers reach
 * fields by column id, which is the definition's row index, instead of by physical position.
 * Construction opens the file through DelimitedFile and loads the definitions into CsvFileColDefs.
 * It then builds maps from column id to header names and resolves each id to a physical column by
 * case-insensitive header lookup; that lookup needs the maps built first. readNext parses one
 * record into iLastLine, joining short lines, and val, set and println work on that record through
 * the resolved numbers.
 */
package belvonex.com.lib;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class CsvFile extends DelimitedFile {

//************************************************************************************************

  private static final XString                      CLASS_NAME      = new XString(CsvFile.class.getName());
  private static final int                          DFLT_LINE_LEN   = ConsoleMessage.defaultLineLength();

  /**
   * Static, so it is shared by every CsvFile.
   */
  private static ConsoleStream                      cOut = ConsoleStream.getSingleton();

//**************************************************************

  private CsvFileColDefs                            iColDefs = null;
  public CsvFileColDefs                             colDefs() {
    return iColDefs;
  }
  /**
   * Column id to the definition's string name; stdHdr reads it for messages.
   */
  private HashMap<Integer,XString>                  iColIdStandardHdrStrMap = new HashMap<Integer,XString>();
  private boolean                                   iColIdStandardHdrStrMapSet = false;
  /**
   * Column id to every header text accepted for that column: the string name plus each alias that
   * is not null. Being a HashSet, it collapses duplicate names.
   */
  private HashMap<Integer,Set<XString>>             iColIdTypicalHdrStrMap = new HashMap<Integer,Set<XString>>();
  private boolean                                   iColIdTypicalHdrStrMapSet = false;
  /**
   * Physical column number for each column id, or -1 when no accepted header was found. val and
   * set both index through it.
   */
  private int[]                                     iColNums = null;
  /**
   * Counts physical lines consumed, so a spliced record advances it by more than one.
   */
  private int                                       iLineNum = 0;
  private ArrayList<XString>                        iLastLine = null;

//**************************************************************

  private <T> boolean                               initializeInstanceConstantsAndVariables(T pFileDefinition) throws Exception {
    boolean                                         lRetval = true;

    iColDefs = new CsvFileColDefs(pFileDefinition);
    initializeColIdStandardHdrStrMap();
    initializeColIdTypicalHdrStrMap();
    initializeColNums();

    return lRetval;
  }

  private void                                      initializeColIdStandardHdrStrMap() throws Exception {
    // The flag means the loop runs at most once per object, even if the method is called again.
    if (!iColIdStandardHdrStrMapSet) {
      iColIdStandardHdrStrMapSet = true;
      for (int i = 0; i < iColDefs.numCols(); ++i) {
        addColIdStandardHdrStr(i, iColDefs.stringName(i));
      }
    }
  }
  private void                                      initializeColIdTypicalHdrStrMap() throws Exception {
    if (!iColIdTypicalHdrStrMapSet) {
      iColIdTypicalHdrStrMapSet = true;
      for (int i = 0; i < iColDefs.numCols(); ++i) {
        addColIdTypicalHdrStr(i , iColDefs.stringName(i));
        // each column definition has 8 aliases (0..7)
        for (int j = 0; j < 8; ++j) {
          XString xs = iColDefs.alias(i,j);
          // An alias written as null in the definition comes back as Java null and is not a header
          // to match.
          if (xs == null) {
            continue;
          }
          addColIdTypicalHdrStr(i, xs);
        }
      }
    }
  }
  private <T> void                                  addColIdStandardHdrStr(int pColId, T pHdrStr) {
    iColIdStandardHdrStrMap.put(pColId, new XString(pHdrStr));
  }
  private <T> void                                  addColIdTypicalHdrStr(int pColId, T pHdrStr) {
    Set<XString>                                    s = iColIdTypicalHdrStrMap.get(pColId);
    if (s == null) {
      s = new HashSet<XString>();
      iColIdTypicalHdrStrMap.put(pColId, s);
    }
    s.add(new XString(pHdrStr));
  }

  private void                                    initializeColNums() {
    iColNums = new int[iColDefs.numCols()];
    for (int i = 0; i < iColDefs.numCols(); ++i) {
      // Passing false keeps missing columns silent during construction; they simply map to -1.
      iColNums[i] = colSearch(i, false);
    }
  }
  private int                                     colSearch(int pColId, boolean pShowEvenIfNotFound) {
    Set<XString>                                  s = iColIdTypicalHdrStrMap.get(pColId);
    if (s != null) {
      // HashSet order is unspecified, so if two accepted names match different header columns,
      // which column wins is not fixed.
      for (XString xs : s) {
        int n = super.colNumIgnoreCase(xs);
        if (n != -1) {
          return n;
        }
      }
    }
    // Any failure while printing the warning is swallowed, so the lookup never throws and still
    // returns -1.
    try {
      if (pShowEvenIfNotFound) {
        cOut.printfWithSeverity(
          Const.WARNING,
          "Not found -- CsvFile.col(%02d) for %s\n",
          pColId, stdHdr(pColId)
        );
      }
    } catch (Exception _ex) {
    }
    return -1;
  }

  //************************************************************************************************

  private static void                               initializeClassConstantsAndVariables() {
  }

  static {
    initializeClassConstantsAndVariables();
  }

  //************************************************************************************************

  public <T> CsvFile(XFile pInFile, T pCsvFileDefinition) throws Exception {
    super(pInFile.getCanonicalPath());
    initializeInstanceConstantsAndVariables(pCsvFileDefinition);
  }
  public <T> CsvFile(TextFile pInFile, T pCsvFileDefinition) throws Exception {
    super(pInFile.getCanonicalPath());
    initializeInstanceConstantsAndVariables(pCsvFileDefinition);
  }
  public <T> CsvFile(CsvFile pInFile, T pCsvFileDefinition) throws Exception {
    super(pInFile.getCanonicalPath());
    initializeInstanceConstantsAndVariables(pCsvFileDefinition);
  }
  public <T> CsvFile(URI pURI, T pCsvFileDefinition) throws Exception {
    super(pURI);
    initializeInstanceConstantsAndVariables(pCsvFileDefinition);
  }
  public <T> CsvFile(File pInFile, T pCsvFileDefinition) throws Exception {
    super(pInFile.getCanonicalPath());
    initializeInstanceConstantsAndVariables(pCsvFileDefinition);
  }

  public <T1,T2> CsvFile(File pIn, T1 pEncodingString, T2 pCsvFileDefinition) throws Exception {
    super(pIn, pEncodingString);
    initializeInstanceConstantsAndVariables(pCsvFileDefinition);
  }
  public <T1,T2> CsvFile(T1 pInFileName, T2 pCsvFileDefinition) throws Exception {
    super(pInFileName);
    initializeInstanceConstantsAndVariables(pCsvFileDefinition);
  }
  public <T1,T2,T3> CsvFile(T1 pInFileName, T2 pEncodingString, T3 pCsvFileDefinition) throws Exception {
    super(pInFileName, pEncodingString);
    initializeInstanceConstantsAndVariables(pCsvFileDefinition);
  }


  //************************************************************************************************

  public int                                      lineNum() {
    return iLineNum;
  }
  public XString                                  set(int pColId, XString pNewValue) {
    // Needs a record to have been read first. For a column mapped to -1, ArrayList.set throws
    // IndexOutOfBoundsException. The previous field value is returned.
    return iLastLine.set(col(pColId), pNewValue);
  }
  public XString                                  val(int pColId) {
    // A column missing from the header reads as XString.EMPTY. A record must have been read, since
    // iLastLine starts null, and a record shorter than the column throws.
    int col = col(pColId);
    return col == -1 ? XString.EMPTY : iLastLine.get(col);
  }
  public int                                      col(int pColId) {
    return iColNums[pColId];
  }
  public XString                                  stdHdr(int pColId) {
    return iColIdStandardHdrStrMap.get(pColId);
  }
  @Override
  public ArrayList<XString>                       currLine() {
    return iLastLine;
  }

  public void                                     println() throws Exception {
    int                                           maxLen = 0;
    // Finds the longest string name so that the labels line up; for example, names Id and Status
    // give maxLen 6 and a label width of 7.
    for (int i = 0; i < iColDefs.numCols(); ++i) {
      maxLen = UMath.max(maxLen, iColDefs.stringName(i).length());
    }
    cOut.println();
    for (int i = 0; i < iColDefs.numCols(); ++i) {
      XString xs = iColDefs.stringName(i);
      xs = xs.alignLeft(maxLen + 1, '-');
      xs = xs.concat(": ");
      xs = xs.concat(val(i));
      cOut.println(xs);
    }
    cOut.println();
  }

//************************************************************************************************

  public static void                              main(String args[]) throws Exception {
    cOut.banner(CLASS_NAME);
    String xsDataFileName = "c:/temp/20.HPSC.Raw.csv";
    String xsDefinitionFileName = "C:/ABDITORY/programming/language/Java/belvonex/com/lib/Definition.SDRIncidentCsvFile.csv";

    CsvFile                                       obj = new CsvFile(xsDataFileName, xsDefinitionFileName);
    obj.test();

    obj.setSkipHeaderLine(true);
    int i = 0;
    // The condition i++ <= 3 passes for i = 0, 1, 2 and 3, so at most four records are printed.
    while (obj.hasNext() && i++ <= 3) {
      obj.readNext();
      obj.println();
    }
  }

//************************************************************************************************

  @Override
  public
  void                                            readNext() throws Exception {
    parsedCsvLine();
  }

  // A short line is joined with the following one: its last field is merged with the next line's first field.
  public
  ArrayList<XString>                              parsedCsvLine() throws Exception {
    iLastLine = super.parsedLine();
    ++iLineNum;
    // Example with numCols 3: a line parsing to [a, b] followed by [c, d] becomes [a, bc, d], with
    // the carried field joined directly to the next first field. A result longer than numCols is
    // kept, and at end of input a short record is returned short.
    while (iLastLine.size() < super.numCols() && super.hasNext()) {
      cOut.printf("      %s) Line %d is short; splicing to line %d\n", super.getName(), iLineNum, iLineNum + 1);
      int idx = iLastLine.size() - 1;
      // An empty parsed line has no last field to carry, so EMPTY is used in its place.
      XString xsCarryOver = idx >= 0 ? iLastLine.remove(idx) : XString.EMPTY;
      ArrayList<XString> nextLine = super.parsedLine();
      ++iLineNum;
      XString xsNewField = nextLine.size() > 0 ? xsCarryOver.concat(nextLine.remove(0)) : xsCarryOver;
      iLastLine.add(xsNewField);
      iLastLine.addAll(nextLine);
    }
    return iLastLine;
  }

//************************************************************************************************

  @Override
  public
  CsvFile                                         setQuote(char pQuote) { super.setQuote(pQuote); return this; }
  @Override
  public
  CsvFile                                         setDelimiter(char pDelimiter) { super.setDelimiter(pDelimiter); return this; }
  @Override
  public
  CsvFile                                         setSkipHeaderLine(boolean pBoolean) { super.setSkipHeaderLine(pBoolean); return this; }
  @Override
  public
  CsvFile                                         setSkipWhiteSpaceLines(boolean pBoolean) { super.setSkipWhiteSpaceLines(pBoolean); return this; }
  @Override
  public
  CsvFile                                         setOut(ConsoleStream pConsoleStream) { cOut = pConsoleStream; return this; }

  @Override
  public
  CsvFile                                         test() throws Exception {
    cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
    return this;
  }

//************************************************************************************************

}
