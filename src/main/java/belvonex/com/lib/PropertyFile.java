/*
 * Properties loaded once at construction from a file, given either as a File or as anything
 * UString.toString turns into a path. logList prints every entry as an aligned "key = value" block
 * on the shared console stream, under a title.
 */
package belvonex.com.lib;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Set;

/**
* This class extends java.util.Properties.<br>
* It provides by default, an InputStream to pull the property values from
* the file.
*
*/

public class PropertyFile extends Properties
{
/**
 * A missing or unreadable file raises an IOException out of the constructor.
 */
public PropertyFile(File pFile)   throws IOException { try (BufferedInputStream lIn = new BufferedInputStream(new FileInputStream(pFile))) { load(lIn); } }
public <Type>
PropertyFile(Type pFileName) throws IOException { try (BufferedInputStream lIn = new BufferedInputStream(new FileInputStream(UString.toString(pFileName)))) { load(lIn); } }

public void      logList()        {        logList(""); }
public <Type> void logList(Type pTitle)
{
   Set    lKeys = keySet();

   int    lMaxLen  = 0;
          // The first pass finds the longest key, and the second pads every key to that width. For
          // example, keys "a" and "abc" print as "a   = …" and "abc = …". The cast assumes every
          // key is a String.
          for(String tP:(Set<String>)lKeys) { lMaxLen = UMath.max(lMaxLen, tP.length()); }
   String lKey        ;
   String lValue      ;
   StringBuffer lSB = new StringBuffer();
   for(String tP:(Set<String>)lKeys)
   {
      lKey   = tP;
      lValue = getProperty(lKey);

      while( lKey.length() < lMaxLen ) { lKey = lKey + " "; }
      // Each entry is followed by a blank line.
      lSB.append(lKey + " = " + lValue + "\n\n");
   }

   cOut.println(pTitle,lSB.toString());
}

public PropertyFile setOut(ConsoleStream pOut) { cOut = pOut; return this; }

public PropertyFile test() throws java.lang.Exception
{
   cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s",
                     "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
   return this;
}






private static final XString CLASS_NAME  = new XString(PropertyFile.class.getName());
private static final int   DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
private static       ConsoleStream        cOut = ConsoleStream.getSingleton();



public static void main(String[] pArgs) throws java.lang.Exception
{
   cOut.banner(CLASS_NAME);

   // The path is resolved against the current working directory.
   PropertyFile lPropertyFile = new PropertyFile("./JBotherBundle.properties");
   lPropertyFile.test();

   lPropertyFile.setOut(cOut);
   lPropertyFile.logList("The properties");
}
}
