/*
 * Stand-in for JNA's Native and for the two kernel32 console functions that ConsoleInfo calls.
 * kernel32 exists only on Windows, and the served JNA refuses stdcall libraries elsewhere, so
 * loadLibrary returns a proxy that answers the functions by name: GetStdHandle hands back the
 * handle it is given, and GetConsoleScreenBufferInfo fills the structure from the size of the
 * terminal the process runs in ("stty size" on /dev/tty). Without a terminal it returns false and
 * leaves the structure as it was, as Windows does for a process without a console.
 */
package com.sun.jna;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;

public final class Native
{
   private Native()
   {
   }
   
   public static <T> T loadLibrary(String name, Class<T> interfaceClass)
   {
      return (interfaceClass.cast(Proxy.newProxyInstance(interfaceClass.getClassLoader(),
                                                         new Class<?>[] {interfaceClass},
                                                         (proxy, method, args) -> invoke(method, args))));
   }
   
   private static Object invoke(Method method, Object[] args) throws Exception
   {
      switch (method.getName())
      {
         case "GetStdHandle"               : return (args[0]);
         case "GetConsoleScreenBufferInfo" : return (fillScreenBufferInfo(args[1]));
         default                           : throw new UnsupportedOperationException(method.getName());
      }
   }
   
   /**
    * Sets the buffer, window and maximum window sizes from the terminal's rows and columns.
    */
   private static boolean fillScreenBufferInfo(Object info) throws Exception
   {
      final String[] size = terminalSize();
      
      if (size == null)
      {
         return (false);
      }
      final short rows    = Short.parseShort(size[0]);
      final short columns = Short.parseShort(size[1]);
      
      setShort(info, "wSizeX",              columns);
      setShort(info, "wSizeY",              rows);
      setShort(info, "wWindowRight",        (short)(columns - 1));
      setShort(info, "wWindowBottom",       (short)(rows - 1));
      setShort(info, "wMaximumWindowSizeX", columns);
      setShort(info, "wMaximumWindowSizeY", rows);
      return (true);
   }
   
   private static void setShort(Object info, String field, short value) throws Exception
   {
      info.getClass().getField(field).setShort(info, value);
   }
   
   /**
    * Returns {rows, columns}, or null when the process has no terminal.
    */
   private static String[] terminalSize()
   {
      try
      {
         final Process process = new ProcessBuilder("stty", "size")
                                    .redirectInput(new File("/dev/tty"))
                                    .redirectError(ProcessBuilder.Redirect.DISCARD)
                                    .start();
         final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
         
         if (process.waitFor() != 0 || !output.matches("\\d+ \\d+"))
         {
            return (null);
         }
         return (output.split(" "));
      }
      catch (Exception e)
      {
         return (null);
      }
   }
}
