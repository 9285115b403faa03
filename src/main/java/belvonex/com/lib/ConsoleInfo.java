/*
 * Reads the current Windows console screen buffer information through JNA calls into kernel32, and
 * derives a console width from it. info() gets the standard output handle with GetStdHandle, lets
 * GetConsoleScreenBufferInfo fill a ConsoleWindowScreenBufferInfo structure, and returns it.
 * width() and test() each call info() again, so every result reflects the console at that moment.
 * The Kernel32 interface binds the native functions by name, and the structure's eleven shorts
 * mirror the native record field by field.
 */
package belvonex.com.lib;

import com.sun.jna.Native;
import com.sun.jna.Structure;
import com.sun.jna.win32.StdCallLibrary;

/**<pre>
* Reports information about the Windows console window, such as its buffer
* size, cursor position, window position and maximum window size, by calling
* the kernel32 library through JNA.
* </pre>
*/

public class ConsoleInfo
  {
   private static final XString CLASS_NAME = new XString(ConsoleInfo.class.getName());
   private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
   /**
    * Static, so setOut replaces the stream for every ConsoleInfo.
    */
   private static ConsoleStream cOut = ConsoleStream.getSingleton();

   static
     {
      initializeClassConstantsAndVariables();
     }

   /**
    * Empty; run once from the static block.
    */
   private static void initializeClassConstantsAndVariables()
     {
	 }
   private boolean initializeInstanceConstantsAndVariables() throws Exception
     {
      return true;
     }

   public ConsoleInfo() throws Exception
     {
      initializeInstanceConstantsAndVariables();
     }

   public ConsoleInfo setOut(ConsoleStream out){cOut = out; return this;}
   public ConsoleInfo test() throws Exception
     { cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
       
       // All values below come from one info() call, so they form a single snapshot.
       final Kernel32.ConsoleWindowScreenBufferInfo
             consoleWindowScreenBufferInformation = info();

       // Printed with System.out directly rather than through cOut.
       System.out.printf("size .x=%d .y=%d\n",            consoleWindowScreenBufferInformation.wSizeX              , consoleWindowScreenBufferInformation.wSizeY              );
       System.out.printf("cursor .x=%d .y=%d\n",          consoleWindowScreenBufferInformation.wCursorPositionX    , consoleWindowScreenBufferInformation.wCursorPositionY    );
       System.out.printf("window .left=%d .top=%d .right=%d .bottom=%d\n",
                                                        consoleWindowScreenBufferInformation.wWindowLeft         , consoleWindowScreenBufferInformation.wWindowTop          , consoleWindowScreenBufferInformation.wWindowRight        , consoleWindowScreenBufferInformation.wWindowBottom       );
       System.out.printf("max-window-size .x=%d .y=%d\n", consoleWindowScreenBufferInformation.wMaximumWindowSizeX , consoleWindowScreenBufferInformation.wMaximumWindowSizeY );

       // width() calls info() again, so it may reflect a later state than the lines above.
       System.out.println("WIDTH IS " + width());
       return this;
      }

   public interface Kernel32 extends StdCallLibrary {
          /**
           * Native.loadLibrary binds this interface's methods to the kernel32 functions of the
           * same names.
           */
          Kernel32           INSTANCE               = Native.loadLibrary ("kernel32", Kernel32.class);
          /**
           * Standard handle selectors for GetStdHandle; only STD_OUTPUT_HANDLE is used here.
           */
          int                STD_INPUT_HANDLE       = -10,
                             STD_OUTPUT_HANDLE      = -11,
                             STD_ERROR_HANDLE       = -12;

          /**
           * JNA lays these public fields out in declaration order. That order must match the
           * native record: buffer size, cursor position, attributes, the window rectangle as left,
           * top, right and bottom, then the maximum window size.
           */
          class ConsoleWindowScreenBufferInfo extends Structure
          {
           public short      wSizeX,
                             wSizeY,
                             wCursorPositionX,
                             wCursorPositionY,
                             wAttributes,
                             wWindowLeft,
                             wWindowTop,
                             wWindowRight,
                             wWindowBottom,
                             wMaximumWindowSizeX,
                             wMaximumWindowSizeY;

           /**
            * JNA asks for the field order through this method, since reflection gives none.
            */
           protected java.util.List<String> getFieldOrder()
           {
            return java.util.Arrays.asList("wSizeX", "wSizeY", "wCursorPositionX", "wCursorPositionY",
                                           "wAttributes", "wWindowLeft", "wWindowTop", "wWindowRight",
                                           "wWindowBottom", "wMaximumWindowSizeX", "wMaximumWindowSizeY");
           }
         }

          int                GetStdHandle                   (int nStdHandle);
          boolean            GetConsoleScreenBufferInfo     (int nStdHandle,
                                                             ConsoleWindowScreenBufferInfo 
                                                             consoleScreenBufferInfo);
      }
   
    public static Kernel32.ConsoleWindowScreenBufferInfo info()
      {
       final Kernel32 kernel32   = Kernel32.INSTANCE;
       final int  hConsoleOutput = kernel32.GetStdHandle(Kernel32.STD_OUTPUT_HANDLE);
       final Kernel32.ConsoleWindowScreenBufferInfo
                  consoleWindowScreenBufferInformation =
             new Kernel32.ConsoleWindowScreenBufferInfo();
       // The structure is returned whatever the call reports, so after a failed call it stays as
       // it was created.
       kernel32.GetConsoleScreenBufferInfo(hConsoleOutput, consoleWindowScreenBufferInformation);

       return consoleWindowScreenBufferInformation;
      }

   /**
   * Return the maximum console window width, or 200 when it is not available.
   */
   public static int width()
      {
       final Kernel32.ConsoleWindowScreenBufferInfo
                  consoleWindowScreenBufferInformation = info();

       // A maximum width of zero, as in a structure the call did not fill, falls back to 200.
       return  consoleWindowScreenBufferInformation.wMaximumWindowSizeX == 0 ?
                                                                         200 : consoleWindowScreenBufferInformation.wMaximumWindowSizeX;
      }

   /**
    * Prints the class banner, then test() prints the console values and the width.
    */
   public static void main (String[] args) throws Exception
     {
      cOut.banner(CLASS_NAME);
      (new ConsoleInfo()).test();
     }
 }
