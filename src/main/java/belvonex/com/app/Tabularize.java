/*
 * Runs a command-line tool that rewrites text files so that their delimited columns line up. The
 * constructor drives the whole run. initialize prints a banner and parses the command line into
 * flags, control arguments and include/exclude file specs. It then sets the delimiter and
 * separator fields and builds the file list. processAllFiles walks that list and hands each
 * non-directory file to TextFile.tabularize with those two fields. All console and log output goes
 * through one shared static ConsoleStream, whose log is stopped at the end of the constructor.
 */
package belvonex.com.app;

import belvonex.com.lib.CommandLine;
import belvonex.com.lib.ConsoleStream;
import belvonex.com.lib.FileNameList;
import belvonex.com.lib.GlobalProperties;
import belvonex.com.lib.TextFile;
import belvonex.com.lib.UString;
import belvonex.com.lib.XFile;
import belvonex.com.lib.XString;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

/**
 * This program tabularizes all the lines in all the target files specified
 * on the command line. It reads the file, determines the maximum width for
 * each column, and then reformats the file using the maximums for each
 * column. For example, if a file comprises these lines:
 * 
 * 1,22,333,4444,55555
 * 1,22,333,4444,55555
 * 11111,2222,333,44,5
 * 1,22,333
 * 
 *    then tabularizing the file using the default delimiter (comma) and
 *    separator (comma) will change it to look like this:
 * 
 * 1,    22,  333,4444,55555
 * 1,    22,  333,4444,55555
 * 11111,2222,333,44,  5
 * 
 *    tabularizing the file using the default delimiter (comma) and
 *    this separator: (3 blanks) will change it to look like this:
 * 
 * 1       22     333   4444   55555
 * 1       22     333   4444   55555
 * 11111   2222   333   44     5
 * 1       22     333
 * 1       22     333
 */
public class Tabularize
{

  /**
   * Does all the program's work inside the constructor, so building an instance is the run.
   * Processing is attempted only when initialize returns true. initialize either returns true or
   * ends the process with System.exit, so the files are always processed once control gets back
   * here. The final line reports success only if every file reported success.
   */
  public <Type> Tabularize( final Type[] args )
    throws Exception
  {
    boolean success;

    success = initialize( args );
    if ( success )
    {
      success = processAllFiles();
    }

    cOut.println( CLASS_NAME.string() + (success ? " completed successfully." : " completed with problems.") );
    cOut.println();
    // Stopping the log last lets the completion message and the blank line after it reach the log.
    cOut.stopLog();
  }

  /**
   * Replaces the stream for the whole class, not just this instance, because cOut is static. The
   * constructor has already performed the run, so a stream set here only affects later calls such
   * as test(). It returns this so calls can be chained.
   */
  public Tabularize setOut( final ConsoleStream out )
  {
    cOut = out;
    return this;
  }

  public Tabularize test()
    throws Exception
  {
    // Prints a fixed titled greeting through cOut, with CLASS_NAME as the middle of the three
    // formatted arguments.
    cOut.titledPrintf( "\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message." );
    return this;
  }

  /**
   * Processes every name in iFileNameList in iteration order and returns the AND of all the
   * per-file results. It chooses a zero-padded counter width from the list size so the progress
   * lines stay aligned. An empty list prints the plan and result lines and returns true.
   */
  private boolean processAllFiles()
    throws Exception
  {
    XString path;
    String format;
    boolean success = true;
    int count;

    cOut.println( "Plan", "Will process " + iFileNameList.size() + " files." );

    // Picks a padding width equal to the digit count of the list size, so 150 files print counters
    // from [001] to [150]. Every size above 99999 uses six digits, and a counter longer than that
    // simply prints at full length.
    if ( iFileNameList.size() > 99999 )
    {
      format = "%06d";
    }
    else if ( iFileNameList.size() > 9999 )
    {
      format = "%05d";
    }
    else if ( iFileNameList.size() > 999 )
    {
      format = "%04d";
    }
    else if ( iFileNameList.size() > 99 )
    {
      format = "%03d";
    }
    else if ( iFileNameList.size() > 9 )
    {
      format = "%02d";
    }
    else
    {
      format = "%d";
    }

    // count advances once per file visited, so the closing line compares the number actually
    // iterated with the list size.
    count = 0;
    for ( Iterator<XString> iterator = iFileNameList.iterator(); iterator.hasNext(); )
    {
      final XString fileSpec = iterator.next();
      final XFile xFile;

      xFile = new XFile( fileSpec );
      // The canonical path is both what is printed in the progress line and what processThisFile
      // receives.
      path = new XString( xFile.getCanonicalPath() );

      count++;
      // Splices the chosen width into the pattern, so with 150 files the seventh line reads "[007]
      // Processing: " followed by the path.
      cOut.printf( "[" + format + "] Processing: %s\n", count, path );

      // &= does not short-circuit, so a failed file does not stop later files from being
      // processed, and the overall result stays false once any file fails.
      success &= processThisFile( path );
    }

    cOut.println( "Result", "Processed " + count + " of an expected " + iFileNameList.size() + " files." );

    return (success);
  }

  @SuppressWarnings("SameReturnValue")
  private boolean processThisFile( final XString path )
    throws Exception
  {
    final boolean success = true;

    final TextFile textFile;
    textFile = new TextFile( path );
    // A directory in the list is skipped but still counted as a success.
    if ( textFile.isDirectory() )
    {
      return success;
    }
    textFile.tabularize( iDelimiters, iSeparator );

    return success;
  }

  /**
   * Joins the UString.toString form of each argument, each followed by three spaces. The printed
   * line therefore always ends in blanks, and it is empty when there are no arguments.
   */
  private <Type> void showArgs( Type[] args )
    throws Exception
  {
    XString result;

    result = new XString( "" );

    for ( int i = 0; i < args.length; i++ )
    {
      result = result.concat( UString.toString( args[i] ) + "   " );
    }
    cOut.println( "Command Line Arguments", result );
  }


  /**
   * Sets up console output, parses the command line and fills iDelimiters, iSeparator and
   * iFileNameList, which are read later by processAllFiles and processThisFile. It returns true on
   * every path that returns at all. A bad command line or -h ends the process with exit status -1
   * instead.
   */
  private <Type> boolean initialize( Type[] args )
    throws Exception
  {
    boolean success, recurse, separatorPresent, statsPresent, showVisible, showHidden;

    success = true;

    // These blank lines go straight to System.out rather than through cOut, ahead of the banner.
    System.out.println();
    System.out.println();
    System.out.println();
    System.out.println();
    cOut.banner( CLASS_NAME );
    System.out.println();
    showArgs( args );

    // Created before the CommandLine parse because commandLineArgs receives it.
    iGlobalProperties = new GlobalProperties();

    final CommandLine commandLine = new CommandLine( CLASS_NAME, args );

    // The compact string registers the single-letter controls that the usage text lists. The two
    // longer controls are then added one by one, each marked as required.
    commandLine.addControlsFromString( ":hqrl::x:d:s:" );
    commandLine.addControl( "-xfile", "required" );
    commandLine.addControl( "-ifile", "required" );

    commandLine.listControls();
    cOut.println();

    // These four collections start empty and are passed to commandLineArgs, which fills them;
    // everything below reads only what was put there.
    final HashSet<XString> flags = new HashSet<XString>();
    final HashMap<XString, XString> argumentsByControl = new HashMap<XString, XString>();
    final ArrayList<XString> excludeSpecs = new ArrayList<XString>();
    final ArrayList<XString> includeSpecs = new ArrayList<XString>();
    boolean parsed = commandLine.commandLineArgs( iGlobalProperties, flags, argumentsByControl, excludeSpecs, includeSpecs );

    // The missing-fileSpecs message is printed only for that case. A failed parse with specs
    // present goes to usage and exit without it.
    if ( includeSpecs.isEmpty() )
    {
      cOut.println( "COMMAND LINE ERROR: MANDATORY control NOT on command line:  fileSpecs" );
    }

    // Either a failed parse or no include specs shows the usage, stops the log and ends the
    // process with status -1, so initialize never returns false.
    if ( (!parsed) || includeSpecs.isEmpty() )
    {
      usage();
      cOut.titledSeverityPrintf( 2, CLASS_NAME, "Command line error." );
      cOut.stopLog();
      System.exit( -1 );
    }

    // These are defaults set before the flags are scanned. Only recurse and separatorPresent can
    // be changed here; statsPresent, showVisible and showHidden stay fixed and are passed as they
    // are to FileNameList.
    recurse = false;
    separatorPresent = false;
    statsPresent = true;
    showVisible = true;
    showHidden = false;

    // flags is a HashSet, so iteration order is unspecified. When -h is present, other flags may
    // or may not be echoed before the usage is shown and the process exits.
    for ( XString flag : flags )
    {
      cOut.println( flag.string() + " control is present." );

      if ( flag.equals( "-h" ) )
      {
        usage();
        cOut.stopLog();
        System.exit( -1 );
      }
      // |= keeps each value true once its flag is seen, so the result does not depend on the order
      // of the set.
      recurse |= flag.equals( "-r" );
      separatorPresent |= flag.equals( "-s" );
    }
    if ( flags.size() > 0 )
    {
      cOut.println();
    }

    // Control arguments override the comma defaults of iDelimiters and iSeparator. Any other
    // control is echoed but not used here. HashMap order is unspecified, which is harmless because
    // each key appears once.
    for ( XString control : argumentsByControl.keySet() )
    {
      final XString argument = argumentsByControl.get( control );
      cOut.println( control + " control is present with the argument: " + argument );
      if ( control.equals( "-d" ) )
      {
        iDelimiters = argument;
      }
      if ( control.equals( "-s" ) )
      {
        iSeparator = argument;
      }
    }
    if ( argumentsByControl.size() > 0 )
    {
      cOut.println();
    }

    for ( XString spec : includeSpecs )
    {
      cOut.println( "Files matching this fileSpec will be INcluded: " + spec );
    }
    if ( includeSpecs.size() > 0 )
    {
      cOut.println();
    }

    for ( XString spec : excludeSpecs )
    {
      cOut.println( "Files matching this fileSpec will be EXcluded: " + spec );
    }
    if ( excludeSpecs.size() > 0 )
    {
      cOut.println();
    }

    // Built last, once recurse and separatorPresent are known, from both spec lists;
    // processAllFiles iterates the names this list yields.
    iFileNameList = new FileNameList( includeSpecs, excludeSpecs, recurse, showVisible, separatorPresent, statsPresent, showHidden );

    return (success);
  }


  /**
   * Used in the banner, the final status line, the command-line error message and the test
   * greeting.
   */
  private static final XString CLASS_NAME = new XString( Tabularize.class.getName() );

  /**
   * Printed by usage() with word wrap turned off so its sample columns keep their alignment. Each
   * line is padded with blanks before its newline.
   */
  private static final XString DESCRIPTION = new XString(
"This program tabularizes all the lines in all the target files specified                                             \n" +
"on the command line. It reads the file, determines the maximum width for                                             \n" +
"each column, and then reformats the file using the maximums for each                                                 \n" +
"column. For example, if a file comprises these lines:                                                                \n" +
"                                                                                                                     \n" +
"      1,22,333,4444,55555                                                                                            \n" +
"      1,22,333,4444,55555                                                                                            \n" +
"      11111,2222,333,44,5                                                                                            \n" +
"      1,22,333                                                                                                       \n" +
"                                                                                                                     \n" +
"   then tabularizing the file using the default delimiter (comma) and                                                \n" +
"   separator (comma) will change it to look like this:                                                               \n" +
"                                                                                                                     \n" +
"      1,    22,  333,4444,55555                                                                                      \n" +
"      1,    22,  333,4444,55555                                                                                      \n" +
"      11111,2222,333,44,  5                                                                                          \n" +
"                                                                                                                     \n" +
"   tabularizing the file using the default delimiter (comma) and                                                     \n" +
"   this separator: (3 blanks) will change it to look like this:                                                      \n" +
"                                                                                                                     \n" +
"      1       22     333   4444   55555                                                                              \n" +
"      1       22     333   4444   55555                                                                              \n" +
"      11111   2222   333   44     5                                                                                  \n" +
"      1       22     333                                                                                             \n" +
"      1       22     333                                                                                             \n"
);

  /**
   * Printed by usage() after the description, under the Usage title, with whatever word-wrap
   * setting cOut has at that point.
   */
  private static final XString USAGE = new XString(
"java belvonex.com.app.Tabularize [-h -q -r -s] [-l [logFile]] {-x fileSpec} [-d string] [-s string] {-ifile fileName} {-xfile fileName} fileSpecs+\n" +
"   Arguments can be placed in any order on the command line.                                                         \n" +
"                                                                                                                     \n" +
"-h means HELP.                                                                                                       \n" +
"   It causes this usage message to be displayed, and terminates the                                                  \n" +
"   program.                                                                                                          \n" +
"                                                                                                                     \n" +
"-q means QUIET.                                                                                                      \n" +
"   It stops the program from sending log messages to stdout. The program                                             \n" +
"   sends log messages to stdout by default; this option is the only way                                              \n" +
"   to stop it from doing that.                                                                                       \n" +
"                                                                                                                     \n" +
"-r means RECURSE.                                                                                                    \n" +
"   It causes the program to recurse down through the trees of                                                        \n" +
"   subdirectories that are rooted at the directories specified in the                                                \n" +
"   file specifiers that are on the command line.                                                                     \n" +
"                                                                                                                     \n" +
"-l means LOGFILE.                                                                                                    \n" +
"   It takes an optional file name parameter, and causes the program to                                               \n" +
"   send log messages to the named file. If the file name is not present,                                             \n" +
"   the program generates a default file name. If the environment                                                     \n" +
"   variable LOGDIRECTORY is defined, the program places the file in that                                             \n" +
"   directory. If not, the program places the file in the current                                                     \n" +
"   directory. The program continues to send log messages to stdout too,                                              \n" +
"   unless the -q option is used.                                                                                     \n" +
"                                                                                                                     \n" +
"-x means EXCLUDE.                                                                                                    \n" +
"   It requires a fileSpec, and causes the program to not process any                                                 \n" +
"   files that match the fileSpec. This control may be put on the command                                             \n" +
"   line as many times as needed to specify all the files that should be                                              \n" +
"   excluded from processing.                                                                                         \n" +
"                                                                                                                     \n" +
"   Enclosing the fileSpec in quotes is REQUIRED for any fileSpec that                                                \n" +
"   contains embedded spaces or wildcard characters.                                                                  \n" +
"                                                                                                                     \n" +
"-d means DELIMITERS.                                                                                                 \n" +
"   It requires a string parameter and causes the program to use the                                                  \n" +
"   string as a list of characters that are interpreted as column                                                     \n" +
"   delimiters when they are encountered in the input files.                                                          \n" +
"                                                                                                                     \n" +
"   Enclosing the string in quotes is REQUIRED for any string that                                                    \n" +
"   contains embedded spaces.                                                                                         \n" +
"                                                                                                                     \n" +
"   If the -d control is not present on the command line, the program                                                 \n" +
"   will use the default delimiter character - comma.                                                                 \n" +
"                                                                                                                     \n" +
"-s means SEPARATOR.                                                                                                  \n" +
"   It requires a string parameter and causes the program to use the                                                  \n" +
"   string between columns as a separator.                                                                            \n" +
"                                                                                                                     \n" +
"   Enclosing the string in quotes is REQUIRED for any string that                                                    \n" +
"   contains embedded spaces.                                                                                         \n" +
"                                                                                                                     \n" +
"   If the -s control is not present on the command line, the program                                                 \n" +
"   will use the default separator character - comma.                                                                 \n" +
"                                                                                                                     \n" +
"-xfile means EXCLUDE FILE.                                                                                           \n" +
"   It takes a required file name parameter, and causes the program to                                                \n" +
"   read each non-empty line in the named file and treat it as the                                                    \n" +
"   filespec argument to a -x control. This control may be put on the                                                 \n" +
"   command line as many times as needed to specify all the files that                                                \n" +
"   contain filespecs for files that should be excluded from processing.                                              \n" +
"                                                                                                                     \n" +
"-ifile means INCLUDE FILE.                                                                                           \n" +
"   It takes a required file name parameter, and causes the program to                                                \n" +
"   read each non-empty line in the named file and treat it as a fileSpec                                             \n" +
"   that identifies files to include in processing. This control may be                                               \n" +
"   put on the command line as many times as needed to specify all the                                                \n" +
"   files that contain filespecs for files that should be included in the                                             \n" +
"   processing.                                                                                                       \n" +
"                                                                                                                     \n" +
"fileSpecs identifies the files to process.                                                                           \n" +
"   It is a required parameter and is one or more file specifiers that                                                \n" +
"   identify the files that the program will process.                                                                 \n" +
"                                                                                                                     \n" +
"   As many fileSpecs may be put on the command line as needed to specify                                             \n" +
"   all the files that should be included in processing.                                                              \n" +
"                                                                                                                     \n" +
"   Enclosing the fileSpec in quotes is required for any file specifier                                               \n" +
"   that contains embedded spaces.                                                                                    \n" +
"                                                                                                                     \n" +
"   Enclosing the fileSpec in quotes prevents the command line                                                        \n" +
"   interpreter from trying to replace wildcard characters itself instead                                             \n" +
"   of letting Tabularize do it.                                                                                      \n" +
"                                                                                                                     \n" +
"   The quotes surrounding the fileSpec are not needed if it contains no                                              \n" +
"   wildcard characters or spaces.                                                                                    \n"
);

  /**
   * Static and shared by every instance, taken from the ConsoleStream singleton when the class
   * loads; setOut replaces it for all instances.
   */
  private static ConsoleStream cOut = ConsoleStream.getSingleton();
  /**
   * Stays null until initialize builds it, so processAllFiles must run only after initialize has
   * returned, which the constructor ensures.
   */
  private FileNameList iFileNameList = null;

  private GlobalProperties iGlobalProperties = null;

  /**
   * Defaults to a comma and is replaced by a -d argument; the usage text describes it as a set of
   * delimiter characters.
   */
  private XString iDelimiters = new XString( "," );
  /**
   * Defaults to a comma and is replaced by a -s argument; it is the text placed between columns in
   * the output.
   */
  private XString iSeparator = new XString( "," );

  private void usage()
  {
    // Word wrap is pushed off only around the description and popped right after, restoring the
    // earlier setting before the usage text prints.
    cOut.pushWordWrap( false );
    cOut.println( "Program Description", DESCRIPTION );
    cOut.popWordWrap();

    cOut.println( "Usage", USAGE );
    return;
  }

  /** Main -- instantiate Tabularize and init the system */
  public static void main( final String args[] )
    throws Exception
  {
    // Set before the constructor runs, so code that reads the line.separator property during the
    // run sees a bare newline.
    System.setProperty( "line.separator", "\n" );
    // The instance is discarded because the constructor itself performs the whole run.
    new Tabularize( args );
  }
}
