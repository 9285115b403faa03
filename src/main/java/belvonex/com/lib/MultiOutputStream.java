/*
 * Copies every byte written to it to each OutputStream in a list, in the order they were added, so
 * one PrintStream can write to the console and to log files at once. The write, flush and close
 * overrides all loop over that same list. The add, remove and clear methods change it. Streams
 * opened here from a file, path or writer become ordinary members, closed only through close().
 * main shows the intended use by replacing System.out and System.err with PrintStreams built on
 * two such fan-outs.
 */
package belvonex.com.lib;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collection;

/*******************************************************************************
 *   NAME
 *     class MultiOutputStream
 *
 *   DESCRIPTION
 *      This class implements a collection of OutputStream objects and fans 
 *      out output for all members of the collection. It is useful for such 
 *      things as replicating the standard output and error streams to 
 *      separate log files as well as to the user's console.
 *******************************************************************************
 */
public class MultiOutputStream
	extends OutputStream
  {
/*
 ******************************************************************************
 * Class constants and variables
 ******************************************************************************
 * */
  private static final XString    CLASS_NAME = new XString( MultiOutputStream.class.getName() ) ;
  private static final int        DFLT_LINE_LEN = ConsoleMessage.defaultLineLength() ;
/*
 ******************************************************************************
 * Class objects
 ******************************************************************************
 * */
 private static ConsoleStream     cOut = ConsoleStream.getSingleton() ;
	
/*
 ******************************************************************************
 * Instance variables
 ******************************************************************************
 * */
  private ArrayList<OutputStream> iOutputStreams = new ArrayList<>() ;
/*
 ******************************************************************************
 * Constructor(s) and main class method(s).
 ******************************************************************************
 * */


/*******************************************************************************
 *  CONSTRUCTOR
 *    MultiOutputStream()
 * 
 * DESCRIPTION
 *    Instantiate the object and initialize instance variables.
 *
 * INPUT PARAMETERS
 *    none
 *
 * RETURNS
 *    this
 * */
  public MultiOutputStream()
    {
		// With no members added, every write, flush and close call returns without effect.
		initializeInstanceConstantsAndVariables() ;

		return ;
    }
// end CONSTRUCTOR MultiOutputStream()



/*******************************************************************************
 *  CONSTRUCTOR
 *    MultiOutputStream( OutputStream ... )
 * 
 * DESCRIPTION
 *    Instantiate the object and initialize instance variables.
 *
 * INPUT PARAMETERS
 *    OutputStream ...       the streams to fan output out to
 *
 * RETURNS
 *    this
 * */
  public MultiOutputStream( OutputStream ... streams )
    {
    // Delegating to this() keeps the common setup in one place. The given streams are then
    // appended in argument order, which is the order every write reaches them.
    this() ;
		
    for ( OutputStream stream : streams )
      {
      // The list allows duplicates, so a stream passed twice receives every byte twice and is
      // closed twice.
      iOutputStreams.add( stream ) ;
      }

		return ;
    }
// end CONSTRUCTOR MultiOutputStream()



/*
 ******************************************************************************
 *
 *  Private object constants, class variables and methods.
 *
 ******************************************************************************
 * */
/*****************************************************************************
 * class init
 ****************************************************************************/
  static
    {
    initializeClassConstantsAndVariables() ;
    }



/*****************************************************************************
 *  initializeClassConstantsAndVariables()
 *****************************************************************************/
  private static void initializeClassConstantsAndVariables()
    {
    return ;
    }
////////////////// end of initializeClassConstantsAndVariables() ///////////////////////



/*******************************************************************************
 *  initializeInstanceConstantsAndVariables()
 * 
 * DESCRIPTION
 *    Initiialize ALL instance variables to the same values they would have if 
 *    a new instance of the class were created.
 * 
 * INPUT PARAMETER(S)
 *    none
 * 
 * RETURN VALUE
 *    true
 *******************************************************************************/
  private boolean initializeInstanceConstantsAndVariables()
    {
    return( true ) ;
    }
////////////////// end of initializeInstanceConstantsAndVariables() ///////////////////////



/*******************************************************************************
 *  write()
 * 
 * DESCRIPTION
 *  Same as the OutputStream write methods. Just used by the PrintStream 
 *  printing methods.
 * 
 * INPUT PARAMETER(S)
 *    int b
 * 
 * RETURN VALUE
 *    void
 *******************************************************************************/
  @Override
  public void write( int b ) throws IOException
    {
    // Members receive the byte one after another. If one stream throws, the exception propagates:
    // streams before it have the byte, and streams after it miss it.
    for ( OutputStream stream : iOutputStreams )
      {
      stream.write( b ) ;
      }

    return ;
    }
//////////////////// end write() ////////////////////



/*******************************************************************************
 *  write()
 * 
 * DESCRIPTION
 *  Same as the OutputStream write methods. Just used by the PrintStream 
 *  printing methods.
 * 
 * INPUT PARAMETER(S)
 *    byte[] b
 * 
 * RETURN VALUE
 *    void
 *******************************************************************************/
  @Override
  public void write( byte[] b ) throws IOException
    {
    // The whole array goes to each member in one call, rather than byte by byte through the
    // inherited write(int) path.
    for ( OutputStream stream : iOutputStreams )
      {
      stream.write( b ) ;
      }

    return ;
    }
//////////////////// end write() ////////////////////



/*******************************************************************************
 *  write()
 * 
 * DESCRIPTION
 *  Same as the OutputStream write methods. Just used by the PrintStream 
 *  printing methods.
 * 
 * INPUT PARAMETER(S)
 *    byte[] b
 *    int off
 *    int len
 * 
 * RETURN VALUE
 *    void
 *******************************************************************************/
  @Override
  public void write( byte[] b, int off, int len ) throws IOException
    {
    for ( OutputStream stream : iOutputStreams )
      {
      // off and len are not checked here; they are passed to each member exactly as given.
      stream.write( b, off, len ) ;
      }

    return ;
    }
//////////////////// end write() ////////////////////



/*******************************************************************************
 *  flush()
 * 
 * DESCRIPTION
 *  Same as the OutputStream flush methods. Just used by the PrintStream 
 *  printing methods.
 * 
 * INPUT PARAMETER(S)
 *    none
 * 
 * RETURN VALUE
 *    void
 *******************************************************************************/
  @Override
  public void flush() throws IOException
    {
    for ( OutputStream stream : iOutputStreams )
      {
      // PrintStream's flushing reaches this method, so every member, including the console streams
      // in main, is flushed together.
      stream.flush() ;
      }

    return ;
    }
//////////////////// end flush() ////////////////////



/*******************************************************************************
 *  close()
 * 
 * DESCRIPTION
 *  Same as the OutputStream close methods. Closes every member of the 
 *  collection.
 * 
 * INPUT PARAMETER(S)
 *    none
 * 
 * RETURN VALUE
 *    void
 *******************************************************************************/
  @Override
  public void close() throws IOException
    {
    for ( OutputStream stream : iOutputStreams )
      {
      // Every member is closed, including System.out or System.err if they were added. A failure
      // on one stops the loop and leaves later members open. The list is not emptied, so later
      // writes go to closed streams.
      stream.close() ;
      }

    return ;
    }
//////////////////// end close() ////////////////////



/*******************************************************************************
 *  add()
 * 
 * DESCRIPTION
 *  Add the given OutputStream(s) to the collection.
 * 
 * INPUT PARAMETER(S)
 *    Collection<OutputStream> streams
 * 
 * RETURN VALUE
 *    this
 *******************************************************************************/
  public MultiOutputStream add( Collection<OutputStream> streams )
    {
    for ( OutputStream stream : streams )
      {
      // New members go after those already present, so they are written to last.
      iOutputStreams.add( stream ) ;
      }

    return( this ) ;
    }
//////////////////// end add() ////////////////////



/*******************************************************************************
 *  add()
 * 
 * DESCRIPTION
 *  Add the given OutputStream(s) to the collection.
 * 
 * INPUT PARAMETER(S)
 *  OutputStream ...
 * 
 * RETURN VALUE
 *    this
 *******************************************************************************/
  public MultiOutputStream add( OutputStream ... streams )
    {
    for ( OutputStream stream : streams )
      {
      iOutputStreams.add( stream ) ;
      }

    return( this ) ;
    }
//////////////////// end add() ////////////////////



/*******************************************************************************
 *  add()
 * 
 * DESCRIPTION
 *  Add the given XFile to the collection as a FileOutputStream.
 * 
 * INPUT PARAMETER(S)
 *    XFile
 * 
 * RETURN VALUE
 *    this
 *******************************************************************************/
  public MultiOutputStream add( XFile file ) throws Exception
    {
    FileOutputStream        stream ;
    
    // The file is opened by its canonical path without append mode, so an existing file is
    // truncated. The new stream belongs to this object and is closed only by close().
    stream = new FileOutputStream( file.getCanonicalPath() ) ;
    iOutputStreams.add( stream ) ;

    return( this ) ;
    }
//////////////////// end add() ////////////////////



/*******************************************************************************
 *  add()
 * 
 * DESCRIPTION
 *  Add the given TextWriter to the collection as a FileOutputStream.
 * 
 * INPUT PARAMETER(S)
 *    TextWriter
 * 
 * RETURN VALUE
 *    this
 *******************************************************************************/
  public MultiOutputStream add( TextWriter writer ) throws Exception
    {
    FileOutputStream        stream ;
    
    // Opens a separate stream on the writer's file path; the TextWriter itself is not added. The
    // writer's output so far is flushed, and the stream appends after it.
    writer.flush() ;
    stream = new FileOutputStream( writer.getCanonicalPath(), true ) ;
    iOutputStreams.add( stream ) ;

    return( this ) ;
    }
//////////////////// end add() ////////////////////



/*******************************************************************************
 *  add()
 * 
 * DESCRIPTION
 *  Add the given file to the collection as a FileOutputStream.
 * 
 * INPUT PARAMETER(S)
 *    String
 * 
 * RETURN VALUE
 *    this
 *******************************************************************************/
  public MultiOutputStream add( String path ) throws Exception
    {
    FileOutputStream        stream ;
    
    // The path is used as given, with relative paths resolving against the working directory. An
    // existing file is overwritten, and one that cannot be opened for writing makes
    // FileOutputStream throw.
    stream = new FileOutputStream( path ) ;
    iOutputStreams.add( stream ) ;

    return( this ) ;
    }
//////////////////// end add() ////////////////////



/*******************************************************************************
 *  remove()
 * 
 * DESCRIPTION
 *  Remove the given OutputStream(s) from the collection.
 * 
 * INPUT PARAMETER(S)
 *    Collection<OutputStream> streams
 * 
 * RETURN VALUE
 *    this
 *******************************************************************************/
  public MultiOutputStream remove( Collection<OutputStream> streams )
    {
    for ( OutputStream stream : streams )
      {
      // ArrayList.remove drops only the first equal member, so a stream added twice needs removing
      // twice, and a stream not present is ignored. Removed streams are not closed.
      iOutputStreams.remove( stream ) ;
      }

    return( this ) ;
    }
//////////////////// end remove() ////////////////////



/*******************************************************************************
 *  remove()
 * 
 * DESCRIPTION
 *  Remove the given OutputStream(s) from the collection.
 * 
 * INPUT PARAMETER(S)
 *  OutputStream ...
 * 
 * RETURN VALUE
 *    this
 *******************************************************************************/
  public MultiOutputStream remove( OutputStream ... streams )
    {
    for ( OutputStream stream : streams )
      {
      // Same rules as the collection overload: first match only, absent streams ignored, nothing
      // closed.
      iOutputStreams.remove( stream ) ;
      }

    return( this ) ;
    }
//////////////////// end remove() ////////////////////



/*******************************************************************************
 *  clear()
 * 
 * DESCRIPTION
 *  Remove ALL OutputStream members from the collection.
 * 
 * INPUT PARAMETER(S)
 *    none
 * 
 * RETURN VALUE
 *    this
 *******************************************************************************/
  public MultiOutputStream clear()
    {
    // Streams are dropped without being closed, so file streams opened by the add methods stay
    // open unless closed elsewhere.
    iOutputStreams.clear() ;

    return( this ) ;
    }
//////////////////// end clear() ////////////////////

/*******************************************************************************
 *  test()
 * 
 * DESCRIPTION
 *  Performs exactly as expected.
 * 
 * INPUT PARAMETERS
 *  No input parameters.
 * 
 * RETURNS
 *  this
 */
  public MultiOutputStream test() throws Exception
    {
    cOut.titledPrintf( "\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message." ) ;


    return( this ) ;
    }
////////////////// end test() ////////////////////



/*
 ******************************************************************************
 * 
 *  Test cases for class capabilities
 * 
 ******************************************************************************
 * */
/*******************************************************************************
 *  Test case(s)
 * 
 * DESCRIPTION
 *  Replicate the standard output and error streams to log files and print 
 *  a line to each.
 * 
 * INPUT PARAMETERS
 *  String[] args     Command line arguments (unused)
 * 
 * RETURNS
 *  void
 */
  public static void main( String[] args ) throws Exception 
    {
    cOut.banner( CLASS_NAME ) ;

    try
      {
      FileOutputStream        stdout_log ;
      FileOutputStream        stderr_log ;
      MultiOutputStream       multi_out_output ;
      MultiOutputStream       multi_err_output ;
      PrintStream             print_stream_out ;
      PrintStream             print_stream_err ;

      // stdout.log is opened in append mode, so earlier runs are kept. stderr.log is opened
      // without it and starts empty each run.
      stdout_log = new FileOutputStream( "stdout.log", true ) ;
      stderr_log = new FileOutputStream( "stderr.log" ) ;

      // The original console streams are captured here, before the System streams are replaced, so
      // the new PrintStreams never loop back into themselves.
      multi_out_output = new MultiOutputStream( System.out, stdout_log ) ;
      multi_err_output = new MultiOutputStream( System.err,stderr_log ) ;

      print_stream_out = new PrintStream( multi_out_output ) ;
      print_stream_err = new PrintStream( multi_err_output ) ;

      // After these calls, every System.out and System.err print in the process reaches both the
      // console and the matching log file.
      System.setOut( print_stream_out ) ;
      System.setErr( print_stream_err ) ;
      }
    catch( FileNotFoundException fnfe )
      {
      // Rethrown unchanged, so a log file that cannot be opened ends main before System.out or
      // System.err is replaced.
      throw( fnfe ) ;
      }



    // Each line goes both to the console and to its log file.
    System.out.println( Const.EMERGENCY_TEST ) ;
    System.err.println( Const.EMERGENCY ) ;



    }// main
//////////////////// end main ////////////////////

} // end public class MultiOutputStream
