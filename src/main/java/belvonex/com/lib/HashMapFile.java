/*
 * Reads a text file of key and value lines into a HashMap of XStrings and answers lookups from it.
 * Every constructor wraps its source in a TextFile and passes it, with the separator, to
 * buildHashMap. buildHashMap walks the lines through an XStringsIterator, skips blank and '#'
 * lines, and stores the trimmed first two words of each line. After construction the map is only
 * read, through get, which never returns null.
 */
package belvonex.com.lib;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Provides persistence to a HashMap of XStrings
 * <p>
 * 
 */
public class HashMapFile
{
  /**
   * Ctor
   * 
   * @param pPathName 
   * @param pRandomAccessFileOptions
   * @param pTokenizeBy
   * @throws Exception from reading the file or an exception from the parsing algorithm
   */
  public <Type1, Type2>
  HashMapFile(
        File pPathName,
        Type1 pRandomAccessFileOptions,
        Type2 pTokenizeBy)
  throws Exception
  {
    buildHashMap
    (
      new TextFile(pPathName),
      pTokenizeBy
    );
    
    return;
  };
  
  
  /**
   * Ctor
   * 
   * @param pPathName 
   * @param pTokenizeBy
   * @throws Exception from reading the file or an exception from the parsing algorithm
   */
  public <Type1, Type2>
  HashMapFile(
        Type1 pPathName,
        Type2 pTokenizeBy)
  throws Exception
  {
    buildHashMap
    (
      new TextFile(pPathName),
      pTokenizeBy
    );
    
    return;
  };
  

  /**
   * Ctor
   * 
   * @param pPathName 
   * @param pRandomAccessFileOptions
   * @param pTokenizeBy
   * @throws Exception from reading the file or an exception from the parsing algorithm
   */
  public <Type1, Type2, Type3>
  HashMapFile(
        Type1 pPathName,
        Type2 pRandomAccessFileOptions,
        Type3 pTokenizeBy)
  throws Exception
  {
    buildHashMap
    (
      new TextFile(pPathName),
      pTokenizeBy
    );
    
    return;
  };
  
  
  /**
   * Ctor
   * 
   * @param pURI 
   * @param pTokenizeBy the tokenization string passed to XString.getWordsAndDelimiters()
   * @throws Exception from reading the file or an exception from the parsing algorithm
   */
  public <Type>
  HashMapFile(
        URI pURI,
        Type pTokenizeBy)
  throws Exception
  {
    buildHashMap
    (
        new TextFile(pURI),
        pTokenizeBy
    );
    
    return;
  };
  
  
  /**
   * Ctor
   * 
   * @param pFile
   * @param pTokenizeBy the tokenization string passed to XString.getWordsAndDelimiters()
   * @throws Exception from reading the file or an exception from the parsing algorithm
   */
  public <Type>
  HashMapFile(
        File pFile,
        Type pTokenizeBy)
  throws Exception
  {
    // The File is reduced to its canonical path, so TextFile is opened by path name.
    buildHashMap
    (
        new TextFile(pFile.getCanonicalPath()),
        pTokenizeBy
    );
    
    return;
  };
  
  /**
   * Ctor
   * 
   * @param pFile
   * @param pTokenizeBy the tokenization string passed to XString.getWordsAndDelimiters()
   * @throws Exception from reading the file or an exception from the parsing algorithm
   */
  public <Type>
  HashMapFile(
        XFile pFile,
        Type pTokenizeBy)
  throws Exception
  {
    buildHashMap
    (
        new TextFile(pFile.getCanonicalPath()),
        pTokenizeBy
    );
    
    return;
  };
  
  
  /**
   * Ctor
   * 
   * @param pFile
   * @param pTokenizeBy the token string passed to XString.getWordsAndDelimiters()
   * @throws Exception from reading the file or an exception from the parsing algorithm
   */
  public <Type>
  HashMapFile(
        TextFile pFile,
        Type pTokenizeBy)
  throws Exception
  {
    // A new TextFile is opened from the given one's canonical path, and the object passed in is
    // not read from directly.
    buildHashMap
    (
        new TextFile(pFile.getCanonicalPath()),
        pTokenizeBy
    );
    
    return;
  };
  

  /**
   * get
   * <p>
   * Retrieves the value from the map for the Object key 
   * 
   * @param key
   * @return the value, or an empty XString if the key is not in the map
   */
  public <Type>
  XString
  get(Type key)
  {
    // The key is converted to XString before lookup. Stored keys were trimmed but the argument is
    // not, so " aaa" does not find aaa.
    XString s = mHashMap.get(XString.toXString(key));
    
    // An absent key and a key stored with an empty value both give an empty XString, so callers
    // cannot tell them apart and never see null.
    if (s == null)
      s = new XString("");
    
    return s;
  };
  
  
  /**
   * Filled only by buildHashMap during construction.
   */
  private HashMap<XString, XString>
  mHashMap = new HashMap<XString, XString>();

  
  /**
   * buildHashMap
   * <p>
   * Reads the text file into a map. Empty lines and lines starting with '#'
   * are skipped.
   * <p>
   * Leading and ending whitespace is removed from the key and the value.
   * <p>
   * 
   * @param pTextFile
   * @param pTokenizeBy the tokenization XString passed to XString.getWordsAndDelimiters()
   * @throws Exception 
   */
  private
  <Type>
  void
  buildHashMap(
      TextFile pTextFile,
      Type pTokenizeBy
        )
  throws Exception
  {
    // The separator is built from the argument, whatever its type.
    XString
    separator  = new XString(pTokenizeBy);

    XStringsIterator
    textFileAsXStringList = new XStringsIterator(pTextFile);
    
    XString
    line = null;
    
    while(textFileAsXStringList.hasNext())
    {
      line = textFileAsXStringList.next();
      
      // A line counts as a comment only when '#' is its first character; an indented '#' line is
      // parsed as data.
      if (line.length()==0 || line.charAt(0)=='#')
        continue;
      
      ArrayList<ArrayList<XString>>
      arrOfWordsAndDelimiters = line.getWordsAndDelimiters(separator);
      
      // Only the first row of the split result is used; anything in later rows is ignored.
      ArrayList<XString>
      arrOnlyFirstRow = arrOfWordsAndDelimiters.get(0);
      
      // A line whose first row is empty adds nothing to the map.
      if (arrOnlyFirstRow.isEmpty())
        continue;
      
      // The first word is the key and the second is the value. A line with one word maps it to an
      // empty value, and words after the second are dropped.
      XString
        key   = arrOnlyFirstRow.get(0),
        value = arrOnlyFirstRow.size()>1 ?
                arrOnlyFirstRow.get(1) :
                new XString("");

      // put replaces any earlier entry, so when a key repeats, the last line in the file wins.
      mHashMap.put
      (
          key.trim(), 
          value.trim()
      );
    }

    return;
  };
  
  /**
   * main
   * <p>
   * Tests this class.
   * 
   * @throws Exception
   */
  public static void main( String[] Arg ) throws Exception
  {
    // Reads x.txt from the working directory with '=' as the separator and prints five lookups;
    // absent keys print as empty lines.
    HashMapFile mf = new HashMapFile("x.txt", "=");
    
    System.out.println(mf.get("aaa"));
    System.out.println(mf.get("b"));
    System.out.println(mf.get("cccc"));
    System.out.println(mf.get("f"));
    System.out.println(mf.get("ggg"));
    
  };
  
};
