/*
 * Filters directory entries by a shell-style wildcard pattern. The constructor converts the
 * pattern to a regular expression with replaceWildcards. When Util reports case-insensitive file
 * names, it also lower-cases the pattern so accept can compare it with a lower-cased name. accept
 * needs the whole name to match and, unless subdirectories were requested, also needs the entry to
 * be a regular file; main checks one name against one pattern from the command line.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.FilenameFilter;

public class DirFilter
implements FilenameFilter
  {
    //:: Public Class Constants

    public static final boolean INC_SUBDIRS = true;
    /**
     * Values for includeSubdirectories. INC_SUBDIRS accepts any matching entry, including
     * directories, and NO_SUBDIRS keeps only regular files.
     */
    public static final boolean NO_SUBDIRS = false;

    //:: Constructors

    public <Type> DirFilter (Type pattern, boolean includeSubdirectories)
      {
        iPattern = replaceWildcards (XString.toXString (pattern));

        iSubdirectories = includeSubdirectories;

        iCaseSensitive = Util.fileNamesAreCaseSensitive ();

        // Lower-casing runs after escaping, and the inserted backslashes are not affected by it.
        if (!iCaseSensitive)
          iPattern = iPattern.toLowerCase ();
      }

    /**
     * Behaves like the two-argument constructor with NO_SUBDIRS.
     */
    public <Type> DirFilter (Type pattern)
      {
        iPattern = replaceWildcards (XString.toXString (pattern));

        iSubdirectories = NO_SUBDIRS;

        iCaseSensitive = Util.fileNamesAreCaseSensitive ();

        if (!iCaseSensitive)
          iPattern = iPattern.toLowerCase ();
      }

    //:: Public Instance Methods

    public boolean accept (File directory, String fileName)
      {
        //on MS-Windows, a pattern ending in a literal dot is meant to match names without
        //an extension, so a dot is appended to names that contain none
        if
          (
            Util.isWindowsOS    (             )
            &&     iPattern.endsWith ("\\.")
            &&     fileName.indexOf (    '.' ) == -1
          )
          fileName = fileName + ".";

        //now ready to test for a match

        fileName = iCaseSensitive ? fileName : fileName.toLowerCase ();

        // String.matches anchors the regex to the whole name, so "*.txt" (".*\\.txt") accepts
        // "a.txt" but not "a.txt.bak". On Windows, for example, the pattern "README." becomes
        // "README\\.", and the name "README" is tested as "README.".
        if (iSubdirectories)
          return (fileName.matches (iPattern.string ()));

        else
          return
            (
              fileName.matches (iPattern.string ())
              && new File (directory, fileName).isFile ()
            );

      }

    /**
     * cOut is static, so this changes the output stream for every DirFilter.
     */
    public DirFilter setOut (ConsoleStream out)
          {
            cOut = out;

            return (this);
          }

        public DirFilter test ()
      throws Exception
          {
            cOut.titledPrintf ("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

            return (this);
          }

    //:: Private Class Constants

    private static final XString CLASS_NAME = new XString (DirFilter.class.getName ());

    private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength ();

    //:: Private Class Variables

    private static ConsoleStream cOut = ConsoleStream.getSingleton ();

    //:: Private Instance Variables

    private XString iPattern = null;

        private boolean iSubdirectories = false;

        private boolean iCaseSensitive = true;

    //:: Private Class Methods

        //turns a wildcard pattern into a regular expression, escaping regex metacharacters
        private static XString replaceWildcards (XString pattern)
          {
            // For example, "bph0000*.iwa" becomes "bph0000.*\\.iwa", and '?' becomes '.', which
            // matches any single character. Each listed regex metacharacter is backslash-escaped
            // so that it matches literally.
            StringBuffer buff = new StringBuffer ();

            char [] patternChars = pattern.toCharArray ();

            for (int idx = 0;  idx < patternChars.length; idx++)
              if       (patternChars [idx] == '*'              ) buff .append (".*"                        );
              else if  (patternChars [idx] == '?'              ) buff .append ( "."                        );
              else if  ("+()^$.{}[]|\\".indexOf (patternChars [idx]) != -1) buff . append ('\\') . append (patternChars [idx]);
              else                                                  buff .append (patternChars [idx]);

            return (new XString (buff.toString ()));
          }

    //:: main

        public static void main (String [] args)
          throws Exception
          {
            cOut. banner (CLASS_NAME);

            // Expects a directory, a file name and a pattern; with any other argument count it
            // prints the usage text and exits with -1.
            if (args.length != 3)
              {
                String usage =

                "\tusage: belvonex.com.lib.DirFilter directory fileName \"pattern\"\n\n" +

                "\t  Enclosing the pattern in quotes prevents the command\n" +
                "\t  line interpreter from trying to replace wildcard characters\n" +
                "\t  itself instead of letting belvonex.com.lib.DirFilter do it.\n\n" +

                "\t  The quotes surrounding the pattern are not needed if\n" +
                "\t  there are no wildcard characters in the pattern.\n\n" +

                "\tExamples:\n\n" +

                "\t  java belvonex.com.lib.DirFilter d:\\test\\testin\\ bph00005.iwa bph00005.iwa\n\n" +

                "\t  java belvonex.com.lib.DirFilter . bphoooo5.iwa \"bph0000*.iwa\"\n";

                cOut.print (usage);

                cOut.println ();
                System.exit (-1);
              }

            DirFilter dirFilter =
              new DirFilter
                (
                  new XString (args [2]),
                  DirFilter.NO_SUBDIRS
                );

            dirFilter.test ();

            // Prints whether args[1] in directory args[0] passes the filter.
            cOut.println (Boolean.valueOf (dirFilter.accept (new File (args [0]), args [1])));
          }
      }
