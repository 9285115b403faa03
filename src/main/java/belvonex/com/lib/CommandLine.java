/*
 * Turns a program's raw argument array into a checked list of control and argument pairs, then
 * hands them out to collections the caller supplies. Callers first register the valid controls,
 * one at a time with addControl or in getopts style with addControlsFromString, and may mark some
 * as mandatory. They then call one of the commandLineArgs methods. That call runs processCmdLn,
 * which sorts the controls longest first, splits glued tokens, pairs each control with its
 * argument, and rewrites bad entries into the error markers "?", ":" and "!". A shared cursor,
 * stepped by nextCtl and read by ctlArg, walks the parallel lists iCmdLnCtls and iCmdLnArgs in
 * both the validation pass and the dispatch loop.
 */
package belvonex.com.lib;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

/**<pre>
* This class is used to create objects that process a Windows or Unix command
* line.
* There is only one production constructor:
*
*    CommandLine (<Class1> programName, <Class2>[] argv)
*
* In the constructor signature, Class1 and Class2 are Java classes that can be
* constructor-converted to an XString.  The constructor stores programName as
* an XString in the instance variable "iProgramName", and stores each command
* line argument as an XString in the ArrayList of XStrings instance variable
* "iArgv".  The constructor is called like this...
*
*    CommandLine cmdLn = new CommandLine(programName, args);
*
* in the main method of a program, where "args" is the main method's
* argument-list array of Java Strings.
*
* The valid controls are defined AFTER the object's construction with the
* public methods addControl() and addControlsFromString().  Another public
* method, listControls(), prints the currently defined controls to the
* console.
*
* addControl() adds one individual control character or control character-
* string to the ArrayList of Control objects called "iControls".  The
* addControl() methods return "this" so that you can chain an indefinite number
* of addControl() calls to a constructor, so something like...
*
*    cmdLn = new CommandLine(programName, args)
*        .addControl("-h", "prohibited")
*        .addControl("-q", "prohibited")
*        .addControl("-r", "prohibited")
*        .addControl("-x", "optional")
*        .addControl("-X", "optional");
*
* Four different signatures can be used with addControl():
*
*    public <T  > CommandLine addControl (T controlName, int argRequirement, boolean isMandatory)
*    public <T  > CommandLine addControl (T controlName, int argRequirement)
*    public <T,U> CommandLine addControl (T controlName, U argRequirementText, boolean isMandatory)
*    public <T,U> CommandLine addControl (T controlName, U argRequirementText)
*
* The argument requirement of a control is one of these:
*
*    0 or "prohibited"  The control does NOT ALLOW an argument on the command line.
*    1 or "optional"    The control ALLOWS an argument, but doesn't REQUIRE one.
*    2 or "required"    The control REQUIRES an argument on the command line.
*
* Any other requirement text is treated like "prohibited".
*
* The commandLineArgs() methods process the command line.  All command line
* tokens that start with '-' are considered controls, and are paired off with
* the token that follows them when the control allows an argument and that
* token does not start with '-'.  Tokens that are not controls are recorded
* under the control "+".  A token that starts with "@-" is a literal, and its
* leading '@' is removed.  Invalid controls, controls with a prohibited
* argument, controls missing a required argument, and mandatory controls that
* are not on the command line are reported as command line errors.
*
* listControls() produces output like this...
*
*  Control IS  case sensitive and PROHIBITS an argument:  "-h"
*  Control IS  case sensitive and ALLOWS    an argument:  "-t"
*  Control IS  case sensitive and REQUIRES  an argument:  "-c"  -- MANDATORY CONTROL --
*
* </pre>
*/

public class CommandLine
  {
   /**
    * Class name printed by test() and by the banner in main.
    */
   private static final XString CLASS_NAME = new XString(CommandLine.class.getName());

   // Call this class's defaultLineLength() method.
   //
   private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

   // Call this object's getSingleton() method.
   //
   private static ConsoleStream cOut = ConsoleStream.getSingleton();

   // Global varbiable Initiation.
   //
   private XString           iProgramName = null; // Program name suitable for console and log output.
   /**
    * Filled once by the constructor and read again on every processCmdLn call, so the same command
    * line can be parsed again after more controls are added.
    */
   private ArrayList<XString> iArgv       = null; // Command line supplied as an ArrayList of XString objects.

   /**
    * Starts at -1 so that the first nextCtl call lands on index 0; nextCtl puts it back to -1 when
    * the list runs out.
    */
   private int     iNextCmdLnCtl = -1;   // Where the next nextCtl() iterator call is poised.
   /**
    * Stays -1 before any parse, which makes nextCtl return null at once.
    */
   private int     iNumCmdLnCtls = -1;   // Number of controls in iCmdLnCtls.
   /**
    * Replaced twice on every processCmdLn call: first by the parsed tokens, then by the validated
    * list, which holds the registered control names and the error markers.
    */
   private ArrayList<XString> iCmdLnCtls  = new ArrayList<>();  // Contains List of command line's controls (1 control token per list element.)
   private ArrayList<XString> iCmdLnArgs  = new ArrayList<>();  // Contains List of the controls' arguments, parallel to iCmdLnCtls.
   /**
    * Sorted inside processCmdLn, makeControlMandatory and makeControlNonMandatory.
    */
   private ArrayList<Control> iControls   = new ArrayList<>(); // The command-line controls this object will respond to.  This list MUST BE SORTED longest to shortest, which sortControlsByLength() does.

   /**
    * One valid control: its name, whether it prohibits (0), allows (1) or requires (2) an
    * argument, and whether it must appear. The name keeps the NCString type when one is passed in,
    * and tokenHit and listControls use that type to treat the control as case-insensitive.
    */
   private class Control
       implements Comparable<Control>
     {
      /**
       * The mandatory flag stays false through its field initializer.
       */
      public <T> Control (final T name, final int argRequirement       )
        {
         // Rebuilding the name as an NCString only when an NCString was passed keeps its
         // case-insensitive matching; any other type becomes a plain XString.
         iCtlName        = name instanceof NCString ? new NCString(name) : new XString(name);
         iArgRequirement = argRequirement;
        }

      public <T> Control (final T name, final int argRequirement, final boolean isMandatory)
        {
         iCtlName        = name instanceof NCString ? new NCString(name) : new XString(name);
         iArgRequirement = argRequirement;
         this.iMandatory = isMandatory;
        }

      /**
      * Sort controls from longest to shortest name, since controls are
      * pattern-matched against the start of the command line tokens.
      */
      @Override
      public int compareTo(final Control control)
        { return control.name().length() - this.name().length(); }

      public XString name()       { return iCtlName;        }
      public int     argReq()     { return iArgRequirement; }
      public boolean isMandatory(){ return iMandatory;      }
      /**
       * Used by makeControlMandatory and makeControlNonMandatory, which change the flag after the
       * control was added.
       */
      public void    setMandatory(final boolean mandatory){this.iMandatory = mandatory;}

      private XString iCtlName        = new XString("");
      private int     iArgRequirement = 0;
      private boolean iMandatory      = false;
     }

   /**
   * Process a Windows or Unix command line.
   *
   * @param <P> Any class that can be converted to an XString.
   * @param <A> Any class that can be converted to an XString.
   *
   * @param programName The name of the program, used in the default log file
   *                    name.
   * @param argv        Standard Java command line input object of Strings.
   */
   public <P, A> CommandLine(final P programName, final A[] argv)
     {
      // The arguments are kept in their original order; parsing happens later in processCmdLn, so
      // controls added after construction still apply.
      iArgv        = XString.toXStringList(argv);
      // Used only to build the default log file name for -l.
      iProgramName = new XString(programName);
     }

   /**
   * Add a control to this object's universe of valid controls.  argRequirement
   * can be:
   *
   *        0 to PROHIBIT an argument of the control on the command line
   *        1 to have the control ALLOW    an option argument
   *        2 to have the control REQUIRE  an option argument
   *
   * @param <T>                   Constructable-to-an-XString class of "name".
   * @param name                  The control as it should appear on the command
   *                              line like "-s" or "@-".
   * @param  argRequirement       The option argument state of name.
   *
   * @return "this" object.
   */
   public <T> CommandLine addControl(final T name, final int argRequirement)
     {iControls.add(new Control(name, argRequirement));  return this;}

   /**
    * Same as the two-argument form but also sets the mandatory flag; validatedCtlsAndArgs adds a
    * "!" entry when such a control is missing.
    */
   public <T> CommandLine addControl (final T name, final int argRequirement, final boolean isMandatory)
     {iControls.add(new Control(name, argRequirement, isMandatory)); return this;}

   /**
   * Add a control to this object's universe of valid controls.  argText can
   * be:
   *
   *        "prohibited" to PROHIBIT an argument of the control on the command line
   *        "optional"   to have the control ALLOW    an option argument
   *        "required"   to have the control REQUIRE  an option argument
   *
   * Any other text is treated like "prohibited".
   *
   * @param <T>          Constructable-to-an-XString class of "name".
   * @param <U>          Constructable-to-an-NCString class of "argText".
   * @param name         The control as it should appear on the command line like 
   *                     "-s" or "@-".
   * @param argText      The option argument state of name.
   *
   * @return "this" object.
   */
   public <T, U> CommandLine addControl(final T name, final U argText)
     {
      // The text is compared through an NCString, the type that listControls reports as not case
      // sensitive.
      final NCString string = new NCString(argText);

      // Starts as prohibited, so any text other than "optional" or "required" yields 0.
      int argRequirement = 0;

      if (string.equals("optional"))
	{ argRequirement = 1; }

      if (string.equals("required"))
	{ argRequirement = 2; }

      // No check is made for repeats, so a second control with the same name adds a second entry.
      // Arrays.sort keeps equal-length names in insertion order, so the one added first is the one
      // matched.
      iControls.add(new Control(name, argRequirement));

      return this;
     }

   /**
   * Add a control to this object's universe of valid controls.  argText can
   * be:
   *
   *        "prohibited" to PROHIBIT an argument of the control on the command line
   *        "optional"   to have the control ALLOW    an option argument
   *        "required"   to have the control REQUIRE  an option argument
   *
   * Any other text is treated like "prohibited".
   *
   * @param <T>          Constructable-to-an-XString class of "name".
   * @param <U>          Constructable-to-an-NCString class of "argText".
   * @param name         The control as it should appear on the command line like 
   *                     "-s" or "@-".
   * @param argText      The option argument state of name.
   * @param mandatory    True if the control must be present on the command line.
   *
   * @return "this" object.
   */
   public <T, U> CommandLine addControl (final T name, final U argText, final boolean mandatory)
     {
      // Maps the text to a requirement the same way as the two-argument form, and also stores the
      // mandatory flag.
      final NCString string = new NCString(argText);

      int argRequirement = 0;

      if (string.equals("optional"))
	{ argRequirement = 1; }

      if (string.equals("required"))
	{ argRequirement = 2; }

      iControls.add(new Control(name, argRequirement, mandatory));

      return this;
     }

   /**
   * Define the command-line controls of this object from a prescriptive
   * string.  The prescription string should look like this...
   *
   *        ":hqrsl::t:c:x:"
   *
   * which is similar in style to the Unix "getopts" function.  Every character
   * other than ':' becomes a control made of '-' and that character.  A
   * character followed by "::" ALLOWS an argument, a character followed by a
   * single ':' REQUIRES an argument, and any other character PROHIBITS an
   * argument.  The method prints the prescription string to the console.
   * 
   * @return "this" object for chaining further "addControl" method calls.
   *
   * @param controlString A string object to be parsed for command line
   *                      controls.
   */
   public <T> CommandLine addControlsFromString(final T controlString)
     {
      // The prescription is echoed to the console before it is parsed.
      cOut.println("Setting valid command line controls from this string:  \"" + UString.toString(controlString) + "\"");

      // Works on single chars, so each control is '-' plus exactly one character.
      final char[] c = UString.toString(controlString).toCharArray();

      // The prefix is an NCString when Util.fileNamesAreCaseSensitive() is false and an XString
      // otherwise; every control name is built from it with concat.
      XString prefix = Util.fileNamesAreCaseSensitive() ? new XString("-") : new NCString("-");
      // i1 points at the current character and i2, i3 at the two after it; all three move forward
      // by one on each pass.
      int i1 = 0;
      int i2 = 1;
      int i3 = 2;

      while (i1 < c.length)
        {
         final char ch1 = c[i1];
         // Past the end the look-ahead reads '\0'. So a last letter with nothing after it is
         // prohibited, and a letter followed by one final ':' is required.
         final char ch2 = i2 < c.length ? c[i2] : '\0';
         final char ch3 = i3 < c.length ? c[i3] : '\0';

         // Colons only describe the argument of the preceding control letter.
         //
         if (ch1 != ':')
            {
             int argRequirement = 0;

             // Example with ":hqrsl::t:c:x:": 'l' is followed by "::", so -l gets 1. 't' is
             // followed by ':' and then 'c', so -t gets 2. 'h' is followed by 'q', so -h stays 0.
             // The leading ':' and the colons after each letter are skipped.
             if (ch2 == ':' && ch3 == ':')
                argRequirement = 1;

             if (ch2 == ':' && ch3 != ':')
                argRequirement = 2;

             // Each letter is added even if the same control already exists.
             iControls.add(new Control(prefix.concat(ch1), argRequirement));
            }

         i1++; i2++; i3++;
        }

      return this;
     }

   /**
   * List this object's valid controls to the console.
   */
   public void listControls() throws Exception
     {
      XString name = null;
      XString reqCode;
      XString mandatoryNote;

      for (final Control control : iControls)
          {
           name = control.name();

           // Mandatory controls get a trailing marker; all others get an empty suffix.
           mandatoryNote = control.isMandatory() ? new XString("  -- MANDATORY CONTROL --") : new XString("");

           // Any requirement other than 0 or 1 prints as REQUIRES, the same way
           // validatedCtlsAndArgs treats such values in its default branch.
           switch (control.argReq())
             {
              case 0 : reqCode = new XString("PROHIBITS an argument"); break;
              case 1 : reqCode = new XString("ALLOWS    an argument"); break;
              default: reqCode = new XString("REQUIRES  an argument"); break;
             }

           // A name kept as an NCString is reported as not case sensitive; every other name is
           // reported as case sensitive.
           if (name instanceof NCString)
              cOut.printf("Control NOT case sensitive and %s:  \"%s\"%s\n", reqCode, name, mandatoryNote);

           else
              cOut.printf("Control IS  case sensitive and %s:  \"%s\"%s\n", reqCode, name, mandatoryNote);
          }
     }

   /**
    * Marks the first control whose name the given text starts with, using the same prefix test as
    * parsing. The list is sorted longest first, as parsing does, so "-cfg" marks "-cfg" and not
    * "-c". Nothing changes when no control matches.
    */
   public <T> void makeControlMandatory    (final T name)
     {
      final XString string = new XString(name);
      sortControlsByLength();
                
      for (final Control control : iControls)
          if (tokenHit(string, control.name()))
             {
              // The break stops after one hit, so only one control changes even if several names
              // are prefixes of the text.
              control.setMandatory(true);
              break;
             }
     }

   /**
    * Clears the mandatory flag of the first control, matched the same way as in
    * makeControlMandatory.
    */
   public <T> void makeControlNonMandatory  (final T name)
     {
      final XString string = new XString(name);
      sortControlsByLength();
                
      for (final Control control : iControls)
          if (tokenHit(string, control.name()))
             {
              control.setMandatory(false);
              break;
             }
     }

   /**
   * Process the command line.  Command line errors are printed to the console.
   * Arguments that are not attached to a control, and the file specs listed in
   * the file named by "-ifile", go to the include list; the arguments of "-x",
   * and the file specs listed in the file named by "-xfile", go to the exclude
   * list.  "-q" makes the console quiet and "-l" starts a log file.  Every
   * other control goes to the HashSet if it has no argument, or to the HashMap
   * together with its argument.
   *
   * @return true if the command line has no errors.
   */
   public boolean commandLineArgs
            (final   GlobalProperties properties,
             final   HashSet<XString>                        cmdLnFlags,
             final   HashMap<XString, XString>               cmdLnCtlsArgsHashMap,
             final   ArrayList<XString>                      fileExcludeSpecs,
			 final   ArrayList<XString>                      fileIncludeSpecs) throws Exception
	        
     {
      // Cleared by any of the three error markers, but processing goes on, so every error is
      // printed and all other controls are still dispatched.
      boolean  validCommandLine = true;

      // Must run before nextCtl: it parses iArgv again and resets the cursor, so a second call to
      // commandLineArgs processes the same command line a second time.
      processCmdLn();
		  
      XString control = nextCtl();
      XString arg;
      XString word;

      XStringsIterator words;

      while (control != null)
        {
         // Read right after nextCtl returned a control, so the index is in range. Validation
         // stores the registered control name in place of the typed token, so each equals test
         // below compares against names as they were registered.
         arg  = ctlArg();

         // Check for a bad control character.
         //
         if      (control.equals(":"))
           {
            // The argument of a marker is the message built by validatedCtlsAndArgs; ":" means a
            // required argument is missing.
            cOut.println("COMMAND LINE ERROR: " + arg.string());
            validCommandLine = false;
           }
         else if (control.equals("?"))
           {
            // "?" covers an unknown control, or a known control given an argument it prohibits.
            cOut.println("COMMAND LINE ERROR: " + arg.string());
            validCommandLine = false;
           }
         else if (control.equals("!"))
           {
            // "!" is a mandatory control that is absent from the command line.
            cOut.println("COMMAND LINE ERROR: " + arg.string());
            validCommandLine = false;
           }

         // An argument without a control is a file spec to include.
         //
         else if (control.equals("+"))
            fileIncludeSpecs.add(arg);
  
         else if (control.equals("-ifile"))
           {
            // Each entry from the XStringsIterator built on the argument is detabbed and trimmed,
            // then added unless it is blank, so empty entries add no specs.
            words = new XStringsIterator(arg);

            while (words.hasNext())
              {
               word = words.next().detab(3).trim();
                
               if (!word.equals(""))
                  fileIncludeSpecs.add(word);
              }
           }

         // -x means the following is a file spec to exclude.
         //
         else if (control.equals("-x"))
            fileExcludeSpecs.add(arg);
  
         else if (control.equals("-xfile"))
           {
            words = new XStringsIterator(arg);

            while (words.hasNext())
              {
               word = words.next().detab(3).trim();
                
               if (!word.equals(""))
                  fileExcludeSpecs.add(word);
              }
           }

         // Make sure console is quiet.
         //
         else if (control.equals("-q"))
           {
            // Quiet mode is set before the confirmation line is printed.
            cOut.setQuiet(true);
            cOut.println("-q control is present.");
           }

         // Log console output to a file, with a time-stamped name if none is
         // given.
         //
         else if (control.equals("-l"))
           {
            // An empty argument means -l appeared without a file name.
            final boolean defaultLogFileName = arg.equals("");

            if  (defaultLogFileName)
                arg = new XString(Util.timeStamp("(yyyy.MM.dd.HH.mm.ss)").string() + "." + UString.toString(iProgramName) + ".LOG");

            // The file name is joined to the directory from the PROP_LOG_DIRECTORY property, and
            // getCanonicalPath turns the result into an absolute path; it can throw an
            // IOException.
            final File  file        = new File(properties.getProperty(Const.PROP_LOG_DIRECTORY).string(), arg.string());
            final XString logFileName = new XString(file.getCanonicalPath());

            // Logging starts before the confirmation lines, so they are printed after the log has
            // begun.
            cOut.startLog(logFileName);

            cOut.println("Logging output to: " + logFileName); cOut.println();
            if      (defaultLogFileName)
              cOut.println("-l control is present.");
            else
              cOut.println("-l control is present with the argument: " + logFileName);
           }
           
         // Put all other controls in the HashSet if they have no argument, else add
         // them and their arguments to the HashMap.
         //
         else if (arg.equals(""))
            cmdLnFlags.add(control);

         else
            cmdLnCtlsArgsHashMap.put(control, arg);

         // HashMap.put replaces, so when a control with an argument appears more than once, only
         // its last argument remains in the map. A flag repeated in the HashSet is stored once.
         control = nextCtl();
        }

      return validCommandLine;
     }

   /**
   * Process the command line like the HashMap version of this method, except
   * that the other controls with an argument and their arguments are added to
   * two parallel lists.
   *
   * @return true if the command line has no errors.
   */
   public boolean commandLineArgs
            (final   GlobalProperties properties,
             final   HashSet<XString>  cmdLnFlagsHashSet,
             final   ArrayList<XString> cmdLnCtlsList,
             final   ArrayList<XString> cmdLnArgsList,
             final   ArrayList<XString> fileExcludeSpecs,
			 final   ArrayList<XString> fileIncludeSpecs) throws Exception
	        
     {
      // Same dispatch as the HashMap form; only controls with an argument are handled differently,
      // and here every occurrence is kept.
      boolean  validCommandLine = true;

      // Parses the command line again and resets the cursor, as in the other form.
      processCmdLn();
		  
      XString control = nextCtl();
      XString arg;
      XString word;

      XStringsIterator words;

      while (control != null)
        {
         arg  = ctlArg();

         // Check for a bad control character.
         //
         if      (control.equals(":"))
           {
            cOut.println("COMMAND LINE ERROR: " + arg.string());
            validCommandLine = false;
           }
         else if (control.equals("?"))
           {
            cOut.println("COMMAND LINE ERROR: " + arg.string());
            validCommandLine = false;
           }
         else if (control.equals("!"))
           {
            cOut.println("COMMAND LINE ERROR: " + arg.string());
            validCommandLine = false;
           }

         // An argument without a control is a file spec to include.
         //
         else if (control.equals("+"))
            fileIncludeSpecs.add(arg);
  
         else if (control.equals("-ifile"))
           {
            words = new XStringsIterator(arg);

            while (words.hasNext())
              {
               // Same detab, trim and skip-blank rule as for -ifile in the HashMap form.
               word = words.next().detab(3).trim();
                
               if (!word.equals(""))
                  fileIncludeSpecs.add(word);
              }
           }

         // -x means the following is a file spec to exclude.
         //
         else if (control.equals("-x"))
            fileExcludeSpecs.add(arg);
  
         else if (control.equals("-xfile"))
           {
            words = new XStringsIterator(arg);

            while (words.hasNext())
              {
               word = words.next().detab(3).trim();
                
               if (!word.equals(""))
                  fileExcludeSpecs.add(word);
              }
           }

         // Make sure console is quiet.
         //
         else if (control.equals("-q"))
           {
            cOut.setQuiet(true);
            cOut.println("-q control is present.");
           }

         // Log console output to a file, with a time-stamped name if none is
         // given.
         //
         else if (control.equals("-l"))
           {
            final boolean defaultLogFileName = arg.equals("");

            if  (defaultLogFileName)
                arg = new XString(Util.timeStamp("(yyyy.MM.dd.HH.mm.ss)").string() + "." + UString.toString(iProgramName) + ".LOG");

            // The log path is resolved against the log directory property, the same way as in the
            // HashMap form.
            final File  file        = new File(properties.getProperty(Const.PROP_LOG_DIRECTORY).string(), arg.string());
            final XString logFileName = new XString(file.getCanonicalPath());

            cOut.startLog(logFileName);

            cOut.println("Logging output to: " + logFileName); cOut.println();
            if      (defaultLogFileName)
              cOut.println("-l control is present.");
            else
              cOut.println("-l control is present with the argument: " + logFileName);
           }
           
         // Put all other controls in the HashSet if they have no argument, else add
         // them and their arguments to the parallel lists.

         else if (arg.equals(""))
            cmdLnFlagsHashSet.add(control);

         else
           {
            // Adding to both lists together keeps index i of cmdLnCtlsList paired with index i of
            // cmdLnArgsList, and repeated controls keep their command line order.
            cmdLnCtlsList.add(control);
            cmdLnArgsList.add(arg    );
           }

         control = nextCtl();
        }

      return validCommandLine;
     }

   /**
    * cOut is static, so this replaces the output stream for every CommandLine object, not only
    * this one.
    */
   public CommandLine setOut(final ConsoleStream out){cOut = out; return this;}
   /**
    * Prints a greeting that names the class, then returns this for chaining.
    */
   public CommandLine test() throws Exception
     { cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
      return this;
     }

   /**
   * Parse and validate the command line, and reset the iNextCmdLnCtl iterator
   * index.
   */
   private void processCmdLn()
     {
      // Sorting must come first: separateCtlsFromArgs, allowsArgument and matchingControl all take
      // the first control whose name is a prefix of the token.
      sortControlsByLength();

		   // First pass: split and pair the tokens, then install the result so that
		   // validatedCtlsAndArgs can walk it through nextCtl and ctlArg.
		   ListOfLists<XString> cmdLnListOfLists  = parsedCmdLn();
      iCmdLnCtls = cmdLnListOfLists.get(0);
		   iCmdLnArgs = cmdLnListOfLists.get(1);
      iNumCmdLnCtls = iCmdLnCtls.size();
      // Reset so that the validation pass starts at index 0.
      iNextCmdLnCtl = -1;

      // The second pass replaces the lists with validated entries and error markers; the last
      // reset readies the cursor for commandLineArgs.
      cmdLnListOfLists  = validatedCtlsAndArgs();
      iCmdLnCtls = cmdLnListOfLists.get(0);
		   iCmdLnArgs = cmdLnListOfLists.get(1);
      iNumCmdLnCtls = iCmdLnCtls.size();
      iNextCmdLnCtl = -1;
     }

   /**
   * Resort the class's controls array, from longest to shortest.
   */
   private void sortControlsByLength()
     {
      // Longer controls must be tested first, so that a short control does not
      // match the start of a longer one.
      //
      final Control [] controls = new Control[iControls.size()];
      // toArray fills the presized array, and Arrays.sort uses Control.compareTo. For example,
      // "-xfile" (6 chars) against "-x" gives 2 - 6 = -4, so "-xfile" sorts ahead of "-x"; names
      // of equal length keep their order.
      iControls.toArray(controls);
      Arrays.sort(controls);
      // A new ArrayList is built because Arrays.asList returns a fixed-size list, and addControl
      // must still be able to append.
      iControls = new ArrayList<>(Arrays.asList(controls));
     }
		 
   /**
   * Advance to the next control in iCmdLnCtls.
   *
   * @return The next control, or null (and the iterator is reset) when there
   *         are no more controls.
   */
   private XString nextCtl()
     {
      // Incrementing from -1 makes the first call return element 0.
      iNextCmdLnCtl++;

      if (iNextCmdLnCtl < iNumCmdLnCtls)
         return iCmdLnCtls.get(iNextCmdLnCtl);

      else
        {
         // Resetting when the list runs out lets the next loop start over without an explicit
         // reset.
         iNextCmdLnCtl  = -1;
         return null;
        }
     }

   /**
   * Return the argument of the iNextCmdLnCtl control.
   *
   * @return iCmdLnArgs(iNextCmdLnCtl).
   */
   private XString ctlArg()
     {
      // Valid only right after nextCtl returned a control, when iNextCmdLnCtl lies between 0 and
      // iNumCmdLnCtls - 1.
      if (iNextCmdLnCtl  < iNumCmdLnCtls)
         return iCmdLnArgs.get(iNextCmdLnCtl);

       return null;
     }

   /**
   * Tell whether the first valid control that matches a command line token
   * allows or requires an argument.
   * 
   * @return  true if the matching control allows an argument, false if it
   *          prohibits one or no control matches.
   */
   private boolean allowsArgument(final XString control)
     {
      XString  ctlName;
      boolean allowsAnArgument;

      // Controls are checked longest first, so the first prefix hit decides. With "-x" prohibited
      // and "-xfile" required, the token "-xfile" reports true.
      for (final Control registeredControl : iControls)
        {
         ctlName = registeredControl.name();

         // If an argument is required (.argReq() = 2) or optional (.argReq() = 1), return true, else it's prohibited and we return false.
         allowsAnArgument = (registeredControl.argReq() > 0);
         if (tokenHit(control, ctlName))
              return   allowsAnArgument;
        }

      // Unknown tokens report false, so parsedCmdLn never gives them the next token; validation
      // then marks them "?".
      return false;
     }

   /**
   * Test whether a command line token starts with a control name, ignoring
   * case when the control name is an NCString.
   */
   private boolean tokenHit(final XString control, XString ctlName)
     {
      boolean tokenHit;

      // A control name stored as an NCString matches regardless of case, and any other name must
      // match exactly. Matching is by prefix only, so "-c" also hits "-cfg".
      if (ctlName instanceof NCString)
          tokenHit =  control.startsWithIgnoreCase(ctlName);
      else
          tokenHit =  control.startsWith(           ctlName);

      return tokenHit;
     }

   /**
   * Split every command line token that starts with a valid control and has
   * more characters after it into the control and the rest of the token.
   * 
   * @param lineArgs      List of command line arguments.
   * 
   * @return  ArrayList<XString> of the command line's tokens, with the
   *          command line controls separated from their attached arguments.
   */
   private ArrayList<XString> separateCtlsFromArgs(ArrayList<XString> lineArgs)
     {
      final   ArrayList<XString> cmdLnTokens = new ArrayList<XString>();

      boolean foundIt;

      // Only tokens that start with '-' can hold a control; all others, "@-" literals included,
      // pass through unchanged.
      for (final XString token : lineArgs)
		  if (token.startsWith("-"))
          {
           foundIt = false;

           for (final Control control : iControls)
             {
               final XString controlToTest = control.name();

               // Break control away from his argument, if both are present.
               if (tokenHit(token, controlToTest))
                 {
                  // Example: control "-c" and token "-cout.txt" give the tokens "-c" and
                  // "out.txt", while a token "-c" on its own is kept whole. The break after this
                  // if/else runs in both cases, so only the longest matching control splits a
                  // token.
                  foundIt = true;
                  if (controlToTest.length() < token.length())
                    {
                     cmdLnTokens.add(token.substring(0, controlToTest.length()               ));
                                                        cmdLnTokens.add(token.substring(controlToTest.length(), token.length()));
                    }
                  else cmdLnTokens.add(token);  break;
                 }
              }

            // A '-' token that matches no control stays whole, and validation later flags it "?".
            if (!foundIt)
                                                        cmdLnTokens.add(token);
          }
         else                 cmdLnTokens.add(token);


      return cmdLnTokens;
     }

   /**
   * Pair off the command line's controls with their arguments.
   *
   * A token that does not start with '-' is recorded under the control "+",
   * with the leading '@' removed from a token that starts with "@-".  A control
   * takes the next token as its argument when that token does not start with
   * '-' and the control allows an argument; otherwise its argument is empty.
   *
   * @return  The command line as a ListOfLists object having two elements: the
   *          first a list of control tokens, and the second a parallel list of
   *          their arguments.
   */
   private ListOfLists<XString> parsedCmdLn()
     {
      // Parsing always starts from iArgv, so repeated calls see the same input.
      ArrayList<XString> nonArguments  = separateCtlsFromArgs(XString.toXStringList(iArgv));
      ArrayList<XString> localCtls     = new ArrayList<>();
      ArrayList<XString> localArgs     = new ArrayList<>();

      // Index 0 holds the controls and index 1 their arguments; both lists grow together, so they
      // stay parallel.
      ListOfLists<XString> processedCmdLine = new ListOfLists<>();
      processedCmdLine.add(localCtls);
      processedCmdLine.add(localArgs);

      XString thisElement;
      XString nextElement;

      int i1 = 0;

      while (i1 < nonArguments.size())
        {
         thisElement =                 nonArguments.get(i1            );
         // Past the end the look-ahead is an empty XString, which does not start with '-'. So a
         // last control that allows an argument gets an empty one, and a required one is then
         // reported with ":".
         nextElement = i1+1 < nonArguments.size() ?
                       nonArguments.get(i1+1) : new XString("")  ;

         // A command-line argument without a control.
         //
         if (!thisElement.startsWith("-"))
           {
            // A token that stands alone is filed under the pseudo-control "+", which
            // commandLineArgs sends to the include list.
            localCtls.add(new XString("+"));

            // A command-line argument that begins with "@-" is a literal, so the @ is removed here.
            if(thisElement.startsWith("@-"))
                       thisElement = thisElement.trimLeft("@");
            // For example, "@-file" is stored as "-file", which lets a value that begins with '-'
            // be passed as a plain argument.
            localArgs.add(thisElement);

            i1++;
           }
		 // A control followed by another control has no argument.
		 //
		 else if (nextElement.startsWith("-"))
           {
            // Checked before allowsArgument, so a control never takes a following control as its
            // argument, even when it requires one; validation then reports the missing argument.
            localCtls.add(thisElement);
			localArgs.add(new XString("")  );
            i1++;
           }
         else if (allowsArgument(thisElement))
           {
            // Example: ["-c", "a.txt", "-h", "b.txt"], with -c required and -h prohibited, yields
            // (-c, a.txt), (-h, "") and (+, b.txt).
            localCtls.add(thisElement);

            if(nextElement.startsWith("@-"))
                       nextElement = nextElement.trimLeft("@");
            localArgs.add(nextElement);

            // Two steps move past both the control and the token it took as its argument.
            i1++;
            i1++;
           }
         else
           {
            // A control that prohibits an argument leaves the next token to be read as an argument
            // without a control.
            localCtls.add(thisElement);
            localArgs.add(new XString(""));
            i1++;
           }
        }
     
      return processedCmdLine;
     }

   /**
   * Return the first valid control that matches a command line token, or null.
   */
   private Control matchingControl(final XString testString)
     {
      // The longest match wins because processCmdLn sorts iControls first; null means no
      // registered name is a prefix of the token.
      Control controlValue = null;

      for (final Control control : iControls)
          if (tokenHit(testString, control.name()))
             {controlValue = control; break;}

      return controlValue;
     }
                 
   /**
   * Validate the parsed controls and their arguments.  An invalid control or a
   * control with a prohibited argument is replaced by "?", a control missing
   * its required argument by ":", and every mandatory control missing from the
   * command line is added as "!", each with an error message as its argument.
   *
   * @return  The user's command line as a ListOfLists object of validated
   *          controls and their arguments.
   */
   private ListOfLists<XString> validatedCtlsAndArgs()
     {
      ArrayList<XString> localCtls     = new ArrayList<>();
      ArrayList<XString> localArgs     = new ArrayList<>();

      ListOfLists<XString> validatedCmdLine = new ListOfLists<>();
      validatedCmdLine.add(localCtls);
      validatedCmdLine.add(localArgs);

      XString control;
      XString arg;
      Control ctlInList;

      // Walks the parsed lists installed by processCmdLn; the loop ends when nextCtl returns null,
      // which leaves the cursor at -1.
      for (control = nextCtl(); control != null; control = nextCtl())
        {
         arg  = ctlArg();

         // "+" entries are not controls and pass through unchecked.
         if (control.equals("+"))
           {
            localCtls.add (control           );
            localArgs.add (arg                           );
           }
         else
           {
            ctlInList = matchingControl(control);

            if (ctlInList == null)
              {
               // The message becomes the argument of the marker, and commandLineArgs prints it.
               localCtls.add(                           new XString("?"));
               
               if (arg.equals(""))
                  localArgs.add(new XString("found INVALID control on command line:  " + control.string()));
               else
                  localArgs.add(new XString("found INVALID control on command line:  " + control.string() + "   with this argument:  " + arg.string()));
              }
            else
              {
               // The registered name is stored, not the typed token; with a case-insensitive "-V",
               // the token "-v" is stored as "-V".
               switch (ctlInList.argReq())
                 {
                  case 0  : if (arg.equals(""))
                               {
                                localCtls.add(ctlInList.name());
                                localArgs.add(arg);
                               }
                            else
                               {
                                localCtls.add(           new XString("?"));
                                localArgs.add(new XString("found VALID   control on command line:  " + control.string() + "   which should not have this or any other argument:  " + arg.string()));
                               }   break;       
                  // Optional: any argument, the empty one included, is accepted.
                  case 1  : localCtls.add(ctlInList.name());
                            localArgs.add(arg);
                            break;
                  // Any value other than 0 or 1 is treated as required.
                  default : if (arg.equals(""))
                               {
                                localCtls.add(           new XString(":"));
                                localArgs.add(new XString("found VALID   control on command line:  " + control.string() + "   missing its required argument"));
                               }
                            else
                               {
                                localCtls.add(ctlInList.name());
                                localArgs.add(arg);
                               }   break;       
                 }

              }
           }
        }

      // Check for missing mandatory controls.
      //
      for (final Control registeredControl : iControls)
        {
         // Each mandatory control rescans the parsed tokens, not the validated ones, so a
         // mandatory control that was flagged ":" or "?" still counts as present.
         if (registeredControl.isMandatory())
           {
            boolean controlFound = false;
            final XString controlToTest = registeredControl.name();

            // Rewinds the shared cursor so that the scan starts at index 0.
            iNextCmdLnCtl = -1;

            for (control = nextCtl(); control != null; control = nextCtl())
              {
               // Uses the same prefix test as parsing.
               controlFound = tokenHit(control, controlToTest);
               if (          controlFound                     )
                  break;
              }

            if (!controlFound)
              {
               // Missing mandatory controls are appended after all the command line entries.
               localCtls.add(new XString("!"));
               localArgs.add(new XString  ("MANDATORY control NOT on command line:  " + controlToTest.string()));
              }
           }
        }

      return validatedCmdLine;
     }

   /**
    * Self-test: defines a sample control set, parses the real arguments, prints what was found,
    * and lists the files that the include and exclude specs select.
    */
   public static void main (final String[] args) throws Exception
     {
      final XString programName = new XString("CommandLine");

      cOut.banner(CLASS_NAME);

      CommandLine cmdLine = new CommandLine (programName, args);

      cmdLine.test();  

      // Defines -h, -q, -r and -s as prohibiting an argument, -l as allowing one, and -t, -c and
      // -x as requiring one.
      cmdLine            .addControlsFromString(":hqrsl::t:c:x:");
      // From here on -c must appear, for example "-c cfg", or the parse fails with a "!" entry.
      cmdLine            .makeControlMandatory("-c");
      cmdLine            .listControls();

      cOut.println();

      final GlobalProperties    properties = new GlobalProperties();
      final HashSet<XString>    flagsHSet  = new HashSet <>();
      final HashMap<XString, XString>    valuesHMap = new HashMap <>();

      final ArrayList<XString> fileExcludes = new ArrayList         <>();
      final ArrayList<XString> fileIncludes = new ArrayList         <>();

      // Returns false on any error marker; the messages have already been printed by then.
      if (!cmdLine.commandLineArgs (properties, flagsHSet, valuesHMap, fileExcludes, fileIncludes))
        {
         cOut.titledSeverityPrintf(2, programName, "Command line error.");
         // Ends the JVM with a non-zero status, so the log is stopped (and written) first.
         cOut.stopLog();
         System.exit(-1);
        }
      else
        {
         // Only -r and -s change these; the rest are fixed settings passed to FileNameList.
         boolean processSubDirectories = false;
         boolean includeDSStoreFiles   = false;
         boolean reportFoundFiles      = false;
         boolean trace                 = true;
         boolean traceFile             = false;

         for (final XString stringChar : flagsHSet)
             {
              cOut.println(stringChar.string() + " control is present.");

              if      (stringChar.equals("-r"))
                 processSubDirectories = true;
              else if (stringChar.equals("-s"))
                 reportFoundFiles      = true;
             }

         for (final XString stringChar : valuesHMap.keySet())
              cOut.println(stringChar.string() + " control is present with the argument: " + valuesHMap.get(stringChar));

         for (final XString thString: fileIncludes)
             cOut.println("Files matching this fileSpec will be INcluded: " + thString);

         for (final XString thString: fileExcludes)
             cOut.println("Files matching this fileSpec will be EXcluded: " + thString);

         cOut.println();

         // Iterating the FileNameList gives each matched file spec, which is opened as a TextFile
         // to print its canonical path.
         final FileNameList textFileNameList = new FileNameList(fileIncludes, fileExcludes, processSubDirectories, includeDSStoreFiles, reportFoundFiles, trace, traceFile);
         TextFile           textFile         = null;

         for (XString fileSpecToTest : textFileNameList)
			 {
			  textFile = new TextFile(fileSpecToTest);
			  cOut.println(textFile.getCanonicalPath());
			 }
     }

      cOut.println(programName.string() + " completed successfully.");
      // Ends the log that -l may have started.
      cOut.stopLog();
    }
 }
