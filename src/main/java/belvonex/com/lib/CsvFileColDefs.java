/*
 * Loads a column definition file and answers lookups by column index. Every line, the first
 * included, is split on commas and must give exactly 10 fields: a code name, a string name and
 * eight aliases. The first line is validated but dropped as a header, and each later line becomes
 * one column, indexed by its position among those lines. The accessors check both indexes before
 * reading, and an alias spelled null in any letter case is returned as Java null.
 */
package belvonex.com.lib;

import java.util.ArrayList;

public class CsvFileColDefs {

//************************************************************************************************

  private static final XString              CLASS_NAME      = new XString(CsvFileColDefs.class.getName());
  private static final int                  DFLT_LINE_LEN   = ConsoleMessage.defaultLineLength();

  private static ConsoleStream              cOut = ConsoleStream.getSingleton();

//**************************************************************

  private ListOfLists<XString>              iColDefs = new ListOfLists<XString>();
  private int                               iNumCols = 0;

//**************************************************************

  private <T> boolean                       initializeInstanceConstantsAndVariables(T pFileDefinition) throws Exception {
    boolean                                 lRetval = true;

    TextReaderIterator                      itr = new TextReaderIterator(pFileDefinition);
    int                                     linenum = 0;
    while (itr.hasNext()) {
      ++linenum;
      XString line = itr.next();
      ArrayList<XString> defs = line.tokenizedString(",");
      // code name, string name and 8 aliases
      if (defs.size() != 10) {
        throw new Exception("line " + linenum + " has an invalid number of entries: " + defs.size());
      }
      if (linenum != 1) {
        iColDefs.add(defs);
      }
    }

    // set the rest of the variables
    iNumCols = linenum - 1; // the first line has the headers

    return lRetval;
  }

  //************************************************************************************************

  private static void                       initializeClassConstantsAndVariables() {
  }

  static {
    initializeClassConstantsAndVariables();
  }

  //************************************************************************************************

  public <T> CsvFileColDefs(T pFileDefinition) throws Exception {
    initializeInstanceConstantsAndVariables(pFileDefinition);
  }

  //************************************************************************************************

  public int                                numCols() { return iNumCols; }
  public XString                            codeName(int pColNum) throws Exception {
    // An empty definition file leaves iNumCols at -1, so the range 0..-2 is empty and every
    // accessor throws.
    if (!UMath.isInRange(pColNum, 0, iNumCols - 1)) {
      throw new Exception("CsvFileColDefs.codeName(" + pColNum + "): column number is out of range 0.." + (iNumCols - 1));
    }
    return iColDefs.get(pColNum).get(0);
  }
  public XString                            stringName(int pColNum) throws Exception {
    if (!UMath.isInRange(pColNum, 0, iNumCols - 1)) {
      throw new Exception("CsvFileColDefs.codeName(" + pColNum + "): column number is out of range 0.." + (iNumCols - 1));
    }
    return iColDefs.get(pColNum).get(1);
  }
  public XString                            alias(int pColNum, int pAliasNum) throws Exception {
    if (!UMath.isInRange(pColNum, 0, iNumCols - 1)) {
      throw new Exception("CsvFileColDefs.codeName(" + pColNum + "," + pAliasNum + "): column number is out of range 0.." + (iNumCols - 1));
    }
    if (!UMath.isInRange(pAliasNum, 0, 7)) {
      throw new Exception("CsvFileColDefs.codeName(" + pColNum + "," + pAliasNum + "): alias number is out of range 0..7");
    }
    // Aliases occupy fields 2 to 9, so alias 0 is field 2 and alias 7 is field 9, the last one.
    XString xs = iColDefs.get(pColNum).get(2 + pAliasNum);
    // Because of equalsIgnoreCase, null, NULL and Null all mark an absent alias.
    return xs.equalsIgnoreCase("null") ? null : xs;
  }


//************************************************************************************************

  public static void                        main(String args[]) throws Exception {
    cOut.banner(CLASS_NAME);
    // A relative name, so it resolves against the working directory.
    String xsDefinitionFileName = "Definition.SDRIncidentCsvFile.csv";

    CsvFileColDefs                          obj = new CsvFileColDefs(xsDefinitionFileName);
    obj.test();
    int n = obj.numCols();
    for (int i = 0; i < n; ++i) {
      cOut.println("   obj.codeName(" + i + "):   " + obj.codeName(i));
      cOut.println("   obj.stringName(" + i + "): " + obj.stringName(i));
      // Alias numbers run 0 to 7, matching the range alias checks.
      for (int j = 0; j < 8; ++j) {
        cOut.println("   obj.alias(" + i + "," + j + "):    " + obj.alias(i, j));
      }
      cOut.println();
    }
  }

//************************************************************************************************

  public
  CsvFileColDefs                          setOut(ConsoleStream pConsoleStream) { cOut = pConsoleStream; return this; }

  public
  CsvFileColDefs                          test() throws Exception {
    cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
    return this;
  }

//************************************************************************************************

}
