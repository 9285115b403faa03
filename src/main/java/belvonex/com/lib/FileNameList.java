/*
 * Collects file path names that match wildcard specifiers, minus the names matched by exclusion
 * specifiers, and holds the result as the list itself. The constructor runs
 * buildFromListOfFileSpecifiers twice over this same list, first for the exclusions and then for
 * the inclusions. The option fields are set before either pass, so both passes follow the same
 * recursion, subdirectory and directory-only rules. Each specifier is split into a directory and a
 * file pattern, matched through DirFilter, canonicalized and de-duplicated in a HashSet, then
 * optionally sorted and collapsed. The console stream and the verbose flag are static, so every
 * instance shares them.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/**
 * Class FileNameList is an ArrayList of XStrings holding the names of the
 * files that match a list of path name specifiers, minus the names that match
 * a list of exclusion specifiers.
 * <p>
 * A path name specifier can contain the wildcard characters * and ?, but
 * wildcards are not required. Both \ and / are accepted as path separators and
 * are translated to the separator of the current OS.
 * <p>
 * The names can be fully qualified or bare, the directories can be searched
 * recursively, and the resulting list can be sorted and collapsed.
 * 
 * @see XString
 * @see ArrayList
 * @see HashSet
 * @see DirFilter
 * @see File
 * 
 */
public class FileNameList extends ArrayList<XString>
{
  /**
   * Ctor
   * 
   * @param pPathNameSpecifierToInclude
   *          an ArrayList of objects that can occupy a target string
   * @param pPathNameSpecifierToExclude
   *          an ArrayList of path name specifiers to be excluded
   * @param pRecurse
   *          boolean recurse the directories
   * @param pFullyQualifiedNames
   *          boolean provide fully qualified paths names as the pathNames are
   *          returned
   * @param pMatchSubdirs
   *          boolean match on subdirectories on a directory name specifier
   * @param pSort
   *          boolean sort the file names into alpha order
   * @param pCollapse
   *          boolean collapse names that start with a name already in the
   *          list; also forces sorting
   * @param pOnlyDirectoryFiles
   *          boolean leave out plain files, keeping only directories
   * @throws Exception
   */
  public
  <Type1, Type2>
  FileNameList(
    ArrayList<Type1> pPathNameSpecifierToInclude,
    ArrayList<Type2> pPathNameSpecifierToExclude,
    boolean pRecurse,
    boolean pFullyQualifiedNames,
    boolean pMatchSubdirs,
    boolean pSort,
    boolean pCollapse,
    boolean pOnlyDirectoryFiles)
    throws Exception
  {
    // The fields must be set before either build pass, because buildFromListOfFileSpecifiers and
    // matchAFileSpec read them instead of taking parameters.
    iRecurse              = pRecurse;
    iFullyQualifiedNames  = pFullyQualifiedNames;
    iMatchSubdirs         = pMatchSubdirs;
    iSort                 = pSort;
    iCollapse             = pCollapse;
    iOnlyDirectoryFiles   = pOnlyDirectoryFiles;
    
    // Collapsing only drops names that come right after the subtree name they start with, which
    // relies on sorted order, so collapse turns sorting on even when pSort is false.
    iSort |= iCollapse;

    boolean
    isAFileNameFound = false; 
    ArrayList<XString>
    tExcluded = null;
    
    // build the excluded names first, then rebuild this list from the included names
    buildFromListOfFileSpecifiers(pPathNameSpecifierToExclude);
    // The exclusion pass appended to this list, so its result is copied out and the list is
    // cleared before the inclusion pass; without clear() the excluded names would stay in the
    // result.
    tExcluded = new ArrayList<XString>(this);
    clear();
    buildFromListOfFileSpecifiers(pPathNameSpecifierToInclude);
    
    // Each excluded name is removed by equality, and both passes hash canonical paths, so matching
    // is on the same canonical path. A name can be present at most once, because a single build
    // pass draws from one HashSet.
    for (XString i_PathNameSpecifier: tExcluded)
    {
      if (remove(i_PathNameSpecifier))
      {
        isAFileNameFound = true;
        cOut.println("Exclude: " + i_PathNameSpecifier);
      }
    }
    
    // The blank line that closes the Exclude report is printed only when at least one name was
    // removed.
    if (isAFileNameFound)
      cOut.println();
    
    return;
  };
  

  /**
   * Ctor
   * <p>
   * Calls Ctor with pOnlyDirectoryFiles set to false.
   *
   * @param pPathNameSpecifierToInclude
   *          an ArrayList of objects that can occupy a target string
   * @param pPathNameSpecifierToExclude
   *          an ArrayList of path name specifiers to be excluded
   * @param pRecurse
   *          boolean recurse the directories
   * @param pFullyQualifiedNames
   *          boolean provide fully qualified paths names as the pathNames are
   *          returned
   * @param pMatchSubdirs
   *          boolean match on subdirectories on a directory name specifier
   * @param pSort
   *          boolean sort the file names into alpha order
   * @param pCollapse
   *          boolean collapse names that start with a name already in the
   *          list; also forces sorting
   * @throws Exception
   * 
   * @see FileNameList(ArrayList,ArrayList,boolean,boolean,boolean,boolean,boolean,boolean)
   */
  public
  <Type1, Type2>
  FileNameList(
    ArrayList<Type1> pPathNameSpecifierToInclude,
    ArrayList<Type2> pPathNameSpecifierToExclude,
    boolean pRecurse,
    boolean pFullyQualifiedNames,
    boolean pMatchSubdirs,
    boolean pSort,
    boolean pCollapse)
    throws Exception
  {
    // Delegates with pOnlyDirectoryFiles false, so directories and plain files are both kept.
    this(
      pPathNameSpecifierToInclude,
      pPathNameSpecifierToExclude,
      pRecurse, 
      pFullyQualifiedNames, 
      pMatchSubdirs, 
      pSort, 
      pCollapse,
      false);
  };

  
  /**
   * setOut
   * <p> 
   * Sets the output stream for debugging.
   *  
   * @param pOut
   * @return a reference to this
   */
  public FileNameList setOut(ConsoleStream pOut)
  {
    // cOut is static, so this redirects output for every FileNameList, not just this one.
    cOut = pOut;
    return this;
  };
  
  
  /**
   * test
   * <p>
   * Tests methods of FileNameList that use minimal external data and which are
   * not explicitly tested in main().
   * 
   * @return a reference to this 
   * @throws Exception
   */
  public FileNameList test() throws Exception
  {
    cOut.titledPrintf( "\"HELLO WORLD!\"",
                       "%s  %s  %s",
                       "I'm an object of the", CLASS_NAME, "class, and I approved this message." );
    return this;
  };

  
  private final static       XString       CLASS_NAME    = new XString(FileNameList.class.getName());
  private final static       int       DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
  
  /**
   * Shared console for the Exclude report, the verbose trace and the listing error message;
   * replaced through setOut.
   */
  private static ConsoleStream cOut = ConsoleStream.getSingleton();
  /**
   * Static, so setVerbose turns the trace in matchAFileSpec on or off for all instances at once.
   */
  private        static boolean cVerbose = false;
  
  /**
   * Option flags copied from the constructor arguments; the constructor overwrites these initial
   * values before any build pass runs.
   */
  private boolean iRecurse            = false;
  private boolean iFullyQualifiedNames= true;
  private boolean iMatchSubdirs       = false;
  private boolean iSort               = true;
  private boolean iCollapse           = false;
  private boolean iOnlyDirectoryFiles= false;

  /**
   * buildFromListOfFileSpecifiers
   * <p>
   * Adds the canonical path names of the files matching the file specifiers.
   * <p>
   * Notes
   * <p>
   * When putting the list together, the rule is:
   * <ul>
   * <li>put names into HashSet for elimination of duplicates</li>
   * <li>sort</li>
   * <li>collapse path names </li>
   * </ul>
   * <p>
   * 
   * @param pPathNameSpecifier
   * @throws Exception The exceptions are thrown up to a level where the user can respond
   */
  private
  <Type>
  void
  buildFromListOfFileSpecifiers(ArrayList<Type> pPathNameSpecifier)
    throws Exception
  {
    // Every element is turned into an XString first, so the list may hold String or XString
    // specifiers alike.
    ArrayList<XString> tPathNameSpecifier = XString.toXStringList(pPathNameSpecifier);
    boolean fileNamesAreCaseSensitive = Util.fileNamesAreCaseSensitive();
    // The set drops names matched by more than one specifier, or reached both directly and through
    // recursion, before any sorting happens.
    HashSet<XString> h = new HashSet<XString>();
    
    for (XString i_PathNameSpecifier: tPathNameSpecifier)
    {
      // Translate both Windows and Linux style paths to the current OS's paths
      i_PathNameSpecifier = i_PathNameSpecifier.replace('\\', File.separatorChar);
      i_PathNameSpecifier = i_PathNameSpecifier.replace('/',  File.separatorChar);

      for (XString
           j_MatchedFileName : matchAFileSpec(i_PathNameSpecifier))
      {
        // Every match, bare or fully qualified, is canonicalized through XFile before hashing, so
        // the set holds canonical paths. When Util reports that file names are not case sensitive,
        // an NCString is hashed instead of an XString.
        XFile tXFile = new XFile(j_MatchedFileName);
        
        // With iOnlyDirectoryFiles set, plain files are dropped here, after matching; the
        // directory-only rule is not passed down into matchAFileSpec.
        if (iOnlyDirectoryFiles && tXFile.isFile())
            continue;
        
        // for safety hash the canonical path not
        // j_MatchedFileName
        h.add(
          fileNamesAreCaseSensitive ?
            new XString(tXFile.getCanonicalPath()) :
            new NCString(tXFile.getCanonicalPath()) ); 
      }
    }

    // A HashSet has no defined order, so without iSort the names come out in hash order.
    ArrayList<XString> tArrayList = new ArrayList<XString>(h);

    if (iSort)
    {
        // and sort it by path name
        tArrayList = Util.sortedArrayList(tArrayList);
    }
        
    // iCollapse only arrives here with iSort also set, because the constructor forces sorting.
    if (iCollapse)
        tArrayList = collapsedFileNameList(tArrayList);
    
    // The names are appended and existing entries stay; the constructor clears the list between
    // its two passes.
    addAll(tArrayList);

    return;
  };
  
  
  /**
   * interpretPathNameSpecifier accepts a path name specifier with or without a
   * file name. If the file name is not present a "*" is used as the file name
   * pattern, and the directory name in the specifier is broken out of the
   * file name. A specifier without wildcards that names an existing directory
   * is treated as that directory with the pattern "*".
   * 
   * @return A XString[2] where:
   * <ul>
   * <li>XString[0] = directory name</li>
   * <li>XString[1] = file name</li>
   * </ul>
   */
  private XString[] interpretPathNameSpecifier(XString pPathNameSpecifier)
  {
    XString directoryName;
    XString fileName;
  
    // Trailing quotes are first turned into a separator, so such a specifier is read as a
    // directory with no file name.
    XString tPathNameSpecifier = fixedPathNameSpecifier(pPathNameSpecifier);
 
    char[] tArrMatchedFileName = tPathNameSpecifier.toCharArray();
     
    // An empty or all-blank specifier means every name in the current directory: directory "."
    // with pattern "*".
    if (tArrMatchedFileName.length == 0)
    {
      fileName = new XString("*");
      directoryName = new XString(".");
    }
    else
    {
      // The scan walks back to the last separator. i ends at its index, or at -1 if there is none,
      // and the break stops before the array would be read at -1.
      int i = tArrMatchedFileName.length-1;  // search backwards from the last char for the separator
      
      while (tArrMatchedFileName[i] != File.separatorChar)
      {
        if (--i == -1)
          break;
       
      }
      
      // Example dir/sub/ : the separator is the last character, so the whole specifier is the
      // directory and the pattern becomes "*".
      if (i == tArrMatchedFileName.length-1)     // if last char is separatorChar then there is no file name
      {
        fileName      = new XString("*");
        directoryName = tPathNameSpecifier;
      }
      else if (i == -1)                          // if none of tMatchedFileName[] if separatorChar, there is no directoryName, only a fileName and we put in "./"
      {                                          
        // Example *.txt with no separator: the whole specifier is the pattern, searched in the
        // current directory.
        fileName      = tPathNameSpecifier;                
        directoryName = new XString("." + File.separator);
      }
      else                                        // we have both a directory and a file name
      {
        fileName = new XString(new String(tArrMatchedFileName, i+1, tArrMatchedFileName.length-i-1));

        // the directory name keeps its trailing separator
        directoryName = new XString(new String(tArrMatchedFileName, 0, tArrMatchedFileName.length - fileName.length()));
      }
    }
    
    // On Windows a trailing "*.*" is reduced to "*" so that names without
    // an extension match too.
    if (   fileName.endsWith("*.*")
        && Util.isWindowsOS())
      fileName = fileName.substring(0, fileName.length()-2); 

    // The directory keeps its trailing separator, so the concatenation rebuilds a full path; for
    // example dir/ plus sub gives dir/sub.
    XString tActualFileName = directoryName.concat(fileName);

    // if no wildcard characters in tActualFileName, then check if this is a directory we can read from
    if (tActualFileName.indexOf('*') == -1 && tActualFileName.indexOf('?') == -1)
    {
      // A wildcard-free path that names an existing directory becomes that directory's canonical
      // path with pattern "*". So dir/sub lists the contents of sub instead of matching an entry
      // named sub inside dir. Any exception from this check is ignored, and the split above is
      // kept.
      try{
        File f = new File(tActualFileName.string());
        if (f.exists() && f.isDirectory())
        {
          fileName = new XString("*");
          directoryName = new XString(f.getCanonicalPath());
        }  
      }catch(Exception e){}
    }
    XString[] tPathName = new XString[2]; 
    tPathName[0] = directoryName;
    tPathName[1] = fileName;

    return tPathName;
  };

  
  /**
   * fixedPathNameSpecifier strips off any spurious characters before
   * interpreting the path name specifier.
   * 
   * @param pPathNameSpecifier
   */
  private XString fixedPathNameSpecifier(XString pPathNameSpecifier)
  {
    XString 
    tPathNameSpecifier = new XString(pPathNameSpecifier).trim();
    
    // An empty result returns early, before the quote handling looks at its last character.
    if (tPathNameSpecifier.length()==0)
      return tPathNameSpecifier;
 
    // replace spurious DOS quote chars at the end with a path separator
    while (tPathNameSpecifier.endsWith("\""))
      tPathNameSpecifier = new XString(tPathNameSpecifier.trimRight("\"").string() + File.separatorChar); 
    
    return tPathNameSpecifier;
  };
  
  
  /**
   * matchAFileSpec
   * <p>
   * Processes one path name specifier and can match zero filenames, one
   * filename, or multiple filenames.
   * <p>
   * When recursing, the file name pattern is applied to every subdirectory
   * of the specifier's directory as well.
   */
  private 
  <Type>
  ArrayList<XString>
  matchAFileSpec(Type pPathNameSpecifier)
    throws IOException
  {
    ArrayList<XString> tPathNames = new ArrayList<XString>();
    // The specifier is split once per call; on recursive calls it is a subdirectory's canonical
    // path plus the same pattern.
    XString[] pPathName = interpretPathNameSpecifier(XString.toXString(pPathNameSpecifier));
    XString
    directoryName = pPathName[0];
    XString fileNamePattern = pPathName[1];
    
    // With verbose on, the inputs and options of every call, each recursive one included, are
    // printed with word wrap turned off and then restored.
    if (cVerbose)
    {     
      cOut.pushWordWrap(false);
      cOut.print("pPathNameSpecifier   " + UString.toString(pPathNameSpecifier) + "\n");
      cOut.print("directoryName        " + directoryName   + "\n");
      cOut.print("fileNamePattern      " + fileNamePattern      + "\n");
      cOut.print("iRecurse             " + iRecurse            + "\n");
      cOut.print("iMatchSubdirs        " + iMatchSubdirs       + "\n");
      cOut.println("iFullyQualifiedNames " + iFullyQualifiedNames);
      cOut.popWordWrap();
    }
    
    File f = new File(directoryName.string());
    
    // For each subdirectory, this method is called again with that subdirectory and the same
    // pattern. iRecurse stays set, so the whole tree below is searched. The results from deeper
    // levels are added before this directory's own matches.
    if (iRecurse)
    {
      String[] tPathName = f.list();
      
      // An unreadable or nonexistent directory is reported at level 4 and yields an empty list; in
      // recursive mode this return also skips matching inside this directory.
      if (tPathName == null)
      {
        cOut.println
        (4,
          "FileNameList.java (743)", 
          "list() returns null for <" + f.getCanonicalPath() + ">  I/O error or no such directory");
        return tPathNames;
      }
      String tDirectoryPath = f.getCanonicalPath() + File.separator;
      for (int i=0; i<tPathName.length; i++)
      {
        File tPotentialPathName = new File(f, tPathName[i]);
         
        // A subdirectory whose canonical path holds this directory, such as a link to an
        // ancestor, is skipped, or the recursion would never end.
        if (tPotentialPathName.isDirectory()
            && !tDirectoryPath.startsWith(tPotentialPathName.getCanonicalPath() + File.separator))
          tPathNames.addAll
          (matchAFileSpec( 
                new XString(tPotentialPathName.getCanonicalPath() + File.separator + fileNamePattern)));
        
        // We do not check tPotentialPathName to see if it matches
        // because the pattern is matched by the f.list() call below
      }
    } // if (iRecurse)
    
    // The pattern and iMatchSubdirs are handed to DirFilter, which picks the entries that list()
    // returns. This step runs whether or not recursion is on.
    String[] tMatchedFileName = f.list(new DirFilter(fileNamePattern, iMatchSubdirs));   
    
    // list() returns null when the directory cannot be read
    if (tMatchedFileName == null)
      return tPathNames;
    
    // Without iFullyQualifiedNames each name keeps the directory as the specifier gave it, so it
    // still points at the file found; with it, each one is replaced by its canonical path.
    for (int i=0; i<tMatchedFileName.length; i++)
      tMatchedFileName[i] = iFullyQualifiedNames ? new File(f, tMatchedFileName[i]).getCanonicalPath()
                                                 : new File(f, tMatchedFileName[i]).getPath();
 
    tPathNames.addAll(Arrays.asList(XString.toXStringArray(tMatchedFileName)));

    return tPathNames;
  };
 
  
  /**
   * collapsedFileNameList
   * <p>
   * Removes any names that start with a name kept before them, leaving only
   * the names of the higher level subtree directories.
   * <p>
   * The arraylist must be sorted before it can be collapsed correctly.
   * <p>
   * 
   * @param pFileNameList
   * @return the collapsed arraylist 
   */
  private ArrayList<XString> collapsedFileNameList(ArrayList<XString> pFileNameList)
  {
    // The input is copied so that the removals below do not empty the caller's list.
    ArrayList<XString> tFileNameListCopy = new ArrayList<XString>(pFileNameList);
    ArrayList<XString> tCollapsedFileNameList = new ArrayList<XString>(); 
    XString tSubsumed = null;
    
    if (tFileNameListCopy.size() > 0)
    {
      // The first name is always kept and becomes the first prefix. On an empty list tSubsumed
      // stays null and the loop below never runs.
      tCollapsedFileNameList.add(tFileNameListCopy.get(0));
      tSubsumed = tFileNameListCopy.get(0);
    }

    // The loop starts again at the first name, which starts with itself, so it is not added twice.
    // Example, sorted input /a, /a/x, /a/x/y, /b keeps /a and /b.
    while (tFileNameListCopy.size()!=0)
    {
      XString
      path =  tFileNameListCopy.get(0);

      // The separator after each name keeps a sibling such as /a/foobar from counting as inside
      // /a/foo.
      if (!path.concat(File.separator).startsWith(tSubsumed.concat(File.separator)))
      {
        tCollapsedFileNameList.add(path);
        tSubsumed = path;
      }
      
      // remove(0) shifts the rest down on each pass, so the copy is consumed from front to back.
      tFileNameListCopy.remove(0);
    }

    return tCollapsedFileNameList; 
  };
  
 
  /**
   * setVerbose
   * <p>
   * Sets static boolean cVerbose which determines whether to print out
   * progress to the screen.
   * 
   * @param pIsVerbose true to print out progress, false otherwise
   */
  public static void setVerbose(boolean pIsVerbose)
  {
    // Affects every instance, since the flag is static.
    cVerbose = pIsVerbose;
    
    return;
  };
  
  
  public static void
  main(String Arg[])
    throws Exception
  { 
    cOut.banner(CLASS_NAME);
    
    // Without a specifier, the usage text is printed and the process ends with status -1.
    if (Arg.length < 1)
    {
      cOut.println
      (
          "" +
      		"\tusage: java belvonex.com.lib.FileNameList \"pathSpecifier\""+
      		"\n\n"+
      		"\t  Enclosing pathSpecifier in quotes prevents the command\n"+
      		"\t  line interpreter from trying to replace wildcard characters\n"+
      		"\t  itself instead of letting FileNameList do it.\n"+
      		"\n"+
      		"\t  The quotes surronding pathSpecifier are not needed if\n"+
      		"\t  there are no wildcard characters in pathSpecifier.\n"+
      		"\n"+
      		"\tExamples:\n"+
      		"\n"+
      		"\t  List all .txt files in current directory:\n"+
      		"\t    java belvonex.com.lib.FileNameList \"*.txt\"\n"+
      		"\n"+
      		"\t  List all .c* files in \\foo\\bar\\ directory:\n"+
      		"\t    java belvonex.com.lib.FileNameList \"\\foo\\bar\\*.c*\"\n"+
      		"\n"+
            "\t  List file.txt file in c:\\foo\\ directory:\n"+
            "\t    java belvonex.com.lib.FileNameList c:\\foo\\file.txt\n"
      );
      
      System.exit(-1);
    }
    
    ArrayList<String> tSpecifiers = new ArrayList<String>();
   
    tSpecifiers.add(Arg[0]);
   
    // Verbose tracing is turned on, so each matchAFileSpec call prints its inputs.
    setVerbose(true);
    
    // Arguments in order: include Arg[0], exclude nothing, recurse, fully qualified names, match
    // subdirectories, sort, no collapse; through the seven-argument form, directories and files
    // are both kept.
    FileNameList fileNameList = 
    new  FileNameList
         (
           tSpecifiers,
           new ArrayList<String>(), 
           true,
           true,
           true,
           true,
           false
         );

    fileNameList.test();
    
    for (XString path: fileNameList)
    {
      cOut.println(path);
    }
  };
  
};
