/*
 * Loads the process environment by running the system's set or env command and parsing its
 * NAME=VALUE output into this Properties object, lowercasing names on Windows. The generic getters
 * and setters convert keys to XString and apply the same case rule. The getters fall back to Java
 * system properties when a name is not found. getCanonicalPath and setCanonicalPath use a
 * path-style variable such as PATH to locate a file and store its canonical path. The listing
 * methods print the environment entries and then the system properties.
 */
package belvonex.com.lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class uses Runtime to grab all the environment variables and
 * provides getter and setter methods for them.
 * <ul>
 * <li>Lookups that are not found among the environment variables fall back
 * to the Java system properties.</li>
 * <li>Listing the properties also lists the Java system properties.</li>
 * </ul>
 * <p>
 * 
 */
public class GlobalProperties extends Properties 
{
  /**
   * Ctor
   * <p>
   * Runs the OS command that lists the environment and stores every
   * NAME=VALUE line as a property. On Windows the names are not case
   * sensitive, so they are stored in lowercase.
   * <p>
   * 
   * @see Runtime#exec(String)
   * @see Process#getInputStream()
   */
  public GlobalProperties()
  throws Exception
  {
    Process
    p;
    Runtime
    r = Runtime.getRuntime();
    XString
    pOSName = new XString(System.getProperty("os.name").toLowerCase());

    // The Windows 9x test comes first because every name it matches also contains "windows", and
    // those systems run command.com instead of cmd.exe.
    if (pOSName.indexOf("windows 9") > -1)
    {
      // environment variable names are not case sensitive on Windows
      p = r.exec("command.com /c set");
      iCaseSensitive = false;
    }
    else if (pOSName.indexOf("windows") > -1)
    {
      p = r.exec("cmd.exe /c set");
      iCaseSensitive = false;
    }
    else
    {
      // should work on Linux/Unix
      p = r.exec("/usr/bin/env");
      iCaseSensitive = true;
    }

    {
      // iCaseSensitive is already set here, before any line is stored, because setProperty applies
      // it to every name.
      BufferedReader
      stdInput = new BufferedReader(new InputStreamReader(p.getInputStream()));
      XString s;
      String t;

      // Only the command's standard output is read, line by line until it ends.
      while ((t = stdInput.readLine()) != null)
      {
        s = new XString(t);
        // The split is at the first '=', so PATH=a=b stores key PATH with value a=b, and a line
        // with no '=' is skipped.
        int j = s.indexOf('=');

        if (j != -1)
        {
          // XString arguments reach the generic setProperty, so names are lowercased on Windows,
          // where Path and PATH land on the same key.
          this.setProperty(new XString(s.substring(0, j)), new XString(s.substring(j + 1)));
        }
      }
      stdInput.close();
      p.waitFor();
    }
    
    return;
  }

  
  /**
   * list
   * <p> 
   * Calls super's list method and then lists the system properties too.
   *  
   * @param pOut PrintStream
   *   
   * @see Properties#list(PrintStream)
   */
  @Override
  public void list(PrintStream pOut)
  {
    // Environment entries are printed first, then every Java system property.
    super.list(pOut);
    System.getProperties().list(pOut);
    
    return;
  }

  
  /**
   * list
   * <p> 
   * Calls super's list method and then lists the system properties too.
   *   
   * @param pOut PrintWriter
   * 
   * @see Properties#list(PrintWriter)
   */
  @Override
  public void list(PrintWriter pOut)
  {
    super.list(pOut);
    System.getProperties().list(pOut);
   
    return;
  }

  
  /**
   * list
   * <p> 
   * Lists the properties and the system properties to System.out.
   */
  public void list()
  {
    super.list(System.out);
    System.getProperties().list(System.out);
    
    return;
  }

  
  /**
   * setProperty
   * <p>
   * 1. Get the canonical String
   * 2. Create the new key and set value to canonical String
   *    if the property exists it is replaced and
   *    if the property doesn't exist it is added.
   *    
   * @param key2Set
   * @param value2Set
   * 
   * @see Properties#setProperty(String, String)
   */
  public <Type1,Type2>
  Object setProperty(Type1 key2Set, Type2 value2Set)
  {
    // This form is only chosen when the arguments are not both String; a String pair resolves to
    // the inherited Properties.setProperty, which stores the key without lowercasing it.
    XString
    pKey2Set   = XString.toXString(key2Set),
    pValue2Set = XString.toXString(value2Set);
    
    // A null or empty key stores nothing and returns null, the same result as when no earlier
    // value existed.
    if (pKey2Set == null)
      return null;
    
    if(pKey2Set.equals(""))
      return null;

    // Returns the earlier value under the canonical key, as Properties.setProperty does.
    return super.setProperty
              (canonicalString(pKey2Set).string(),
                pValue2Set.string());

  };

  
  /**
   * setProperties
   * <p>
   * Uses another Properties object to fill myself
   * 
   * @param properties2Set
   */
  public void setProperties(Properties properties2Set)
  {
    XString
    key2Set, value2Set;
    
    // Java runs the update clause after each body, so the key and value read in the body are
    // stored by setProperty before the next hasMoreElements test. propertyNames also yields names
    // that exist only in the source's defaults, and getProperty reads those from there.
    for (  Enumeration<?> e = properties2Set.propertyNames();
            e.hasMoreElements();
            setProperty(key2Set,value2Set)
       )
    {
      key2Set = new XString((String)e.nextElement());
      value2Set = new XString(properties2Set.getProperty(key2Set.string()));
    }
    
    return;
  };
  
  
  /**
   * setProperties 
   * <p>
   * Fills the property list from a property file
   * 
   * @param properties2Set
   * @throws IOException
   */
  public <Type1>
  void setProperties(Type1 properties2Set)
  throws IOException
  {
    // Loads the named file as a PropertyFile and copies its entries through
    // setProperties(Properties). A Properties argument picks that non-generic overload instead of
    // this one, because it is the more specific match.
    setProperties(new PropertyFile(XString.toXString(properties2Set)));
    
    return;
  };
  
  /**
   * getProperty
   * <p>
   * Looks the key up among the environment variables, then among the
   * Java system properties.
   * 
   * @param key2Get
   * 
   * @see #getProperty(Object,Object)
   */
  public <Type1>
  XString getProperty(Type1 key2Get)
  {
    // A String argument resolves to the inherited Properties.getProperty(String), which returns a
    // String and does not lowercase; pass an XString to reach this lookup.
    XString pKey2Get = XString.toXString(key2Get);
    
    if (key2Get == null)
      return null;
    
    // The environment entries are searched with the canonical key, which is lowercased on Windows.
    String
    result = super.getProperty(canonicalString(pKey2Get).string());
    
    // The system property fallback below uses the key as given, not lowercased, since Java system
    // property names keep their case.
    if (result != null)
      return new XString(result);
 
    // if can't find it in globally retrieved envvars, look in java default properties
    return new XString(System.getProperty(pKey2Get.string()));
  };

  
  /**
   * getProperty
   * 
   * @param key2Get the key of the property to get
   * @param defaultValue the default value of the property to get
   * 
   * @see Properties#getProperty(String,String)
   */
  public <Type1, Type2>
  XString
  getProperty
  (
    Type1 key2Get,
    Type2 defaultValue
  )
  {
    XString
    pKey2Get    = XString.toXString(key2Get),
    pDefault    = XString.toXString(defaultValue);
    
    // A null key returns the default without any lookup.
    if (pKey2Get == null)
      return pDefault;
    

    // convert the string to a canonical form and use that as the key
    String
    result = super.getProperty(canonicalString(pKey2Get).string());
    
    if (result != null)
      return new XString(result);
    
    // not dealing with the case where the property is set to "" here
    // simplifies code here, but in application, compare getProperty()
    // with string "" to determine this circumstance.

    String tToReturn = System.getProperty(pKey2Get.string());

    // The default is used only when neither the environment nor the system properties have the
    // name; a name set to an empty value returns that empty value.
    if (tToReturn != null)
      return new XString(tToReturn);

    // after all else fails
    return pDefault;
  }
  
  
  /**
   * getDelimitedProperty
   * 
   * @param pProperty
   * @param pDelimeter
   * 
   * @return ArrayList<XString> delimited elements if the property is delimited
   */
  public <Type1, Type2>
  ArrayList<XString>
  getDelimitedProperty(Type1 pProperty, Type2 pDelimeter)
  {
    XString
      p1 = XString.toXString(pProperty),
      p2 = XString.toXString(pDelimeter);
    
    // Returns null for a null name. Otherwise the value found by getProperty, environment first
    // and then system property, is split on the delimiter.
    if(p1 == null)
      return null;
    
    XString
    pathString = getProperty(p1);
    
    // getProperty wraps a missing value as an XString holding null.
    if (pathString == null || pathString.string() == null)
      return null;
    
    return pathString.tokenizedString(p2);
  };

  
  /**
   * setCanonicalPath
   * <p>
   * Uses getCanonicalPath to get and set a new property in one step 
   *   
   * @param pPropertyPathVar
   * @param pPropertyToFind
   * @throws Exception
   */
  public
  <Type1, Type2>
  void setCanonicalPath
  (
    Type1 pPropertyPathVar,
    Type2 pPropertyToFind
  )
  throws Exception
  {
      XString
      p1 = XString.toXString(pPropertyPathVar),
      p2 = XString.toXString(pPropertyToFind);
      
      // Reads the file name stored under pPropertyToFind, resolves it along the pPropertyPathVar
      // directories, and writes the canonical path back under the same name; main does this with
      // PATH and FILETOFIND.
      setProperty(p2, getCanonicalPath(p1, getProperty (p2)));
      
      return;
  };


  /**
   * getCanonicalPath
   * <p>
   * If PropertyPathVar is null or empty, just return the canonical path to the file.<br><br>
   * Otherwise look for the file in each directory of that path variable and
   * return the first match; if there is none, assume it is in the
   * current directory. 
   * 
   * @param pPropertyPathVar   The environment variable of the path containing a file we want
   * @param pPropertyToFind    The filename with path for lookup
   * @return XString  the canonical path of the file
   * @throws Exception
   * 
   * @see File
   */
  public 
  <Type1, Type2>
  XString getCanonicalPath
  (
    Type1 pPropertyPathVar,
    Type2 pPropertyToFind
  )
  throws Exception
  {
    XString
    p1 = XString.toXString(pPropertyPathVar),
    p2 = XString.toXString(pPropertyToFind),
    pPropertyPathVar_ = null,
    pPropertyToFind_ = null;
    
    // A null file name or path variable is treated as empty.
    if (p2 == null)
      pPropertyToFind_ = new XString(""); 
    else 
      pPropertyToFind_ = p2;
    
    if (p1 == null)
      pPropertyPathVar_ = new XString("");
    else 
      pPropertyPathVar_ = p1;
      
    // With no path variable, the name resolves against the working directory.
    if (pPropertyPathVar_.equals(""))
    {
      // the canonical path is always absolute with no . or .. in it
      File f = new File(pPropertyToFind_.string());
      return new XString(f.getCanonicalPath());
    }
    
    // The variable's value is split on the platform path separator.
    ArrayList<XString>
    pathArrayList =
    getDelimitedProperty
    ( 
      pPropertyPathVar_,
      new XString(System.getProperty("path.separator"))      // linux seperator is ":", Windows is ";"
    );
    
    if(pathArrayList == null || pathArrayList.size() == 0)
    {
      File f = new File(pPropertyToFind_.string());
      return new XString(f.getCanonicalPath());
    }
    
    // Directories are tried in the variable's order, and the first one holding an existing entry
    // of that name wins.
    for(int i = 0; i < pathArrayList.size(); i++)
    {
      File f = new File(pathArrayList.get(i).string(), pPropertyToFind_.string());
 
      if(f.exists())
      {
        // getCanonicalPath() returns absolute with no . or .. in the path name 
        return new XString(f.getCanonicalPath());  // canonical path
      }
    }
   
    // not found anywhere in the path
    File f = new File(pPropertyToFind_.string());
    // With no match, the result is the same as with an empty path variable, so the returned path
    // does not show whether the file exists.
    return new XString(f.getCanonicalPath());
  };
  
  
  private final static       XString       CLASS_NAME    = new XString(GlobalProperties.class.getName());
  private final static       int       DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
  
  private static ConsoleStream cOut = ConsoleStream.getSingleton();
  
  /**
   * Decides whether keys are lowercased; the constructor sets it from the OS before any property
   * is stored.
   */
  private boolean iCaseSensitive = true;

  
  /**
   * canonicalString
   * 
   * @param s
   * @return s, or s in lowercase if names are not case sensitive
   */
  private XString canonicalString(XString s)
  {
    if (s == null)
      return null;
    

    // On Windows, JAVA_HOME and Java_Home both become java_home, so lookups match whatever case
    // the command printed.
    return iCaseSensitive ?
            s :
            s.toLowerCase();
  };

  
  /**
   * setOut
   * <p> 
   * Sets the output stream for debugging.
   *  
   * @param pOut
   * @return a reference to this
   */
  public GlobalProperties setOut(ConsoleStream pOut)
  {
    // cOut is static, so this changes the output for every instance.
    cOut = pOut;
    return this;
  };
  
  
  /**
   * test
   * <p>
   * Tests methods of GlobalProperties that use minimal external data and which are
   * not explicitly tested in main().
   * 
   * @return a reference to this 
   * @throws Exception
   */
  public GlobalProperties test() throws Exception
  {
    cOut.titledPrintf( "\"HELLO WORLD!\"",
                       "%s  %s  %s",
                       "I'm an object of the", CLASS_NAME, "class, and I approved this message." );
    return this;
  };

  
  /**
   * main
   * <p>
   * Main testing
   * 
   * @param Arg command line parameters
   * @throws Exception
   */
  public static void main( String[] Arg )
      throws Exception
  {
    cOut.banner(CLASS_NAME);
    
    GlobalProperties obj = new GlobalProperties();
    
    obj.test();
    
    obj.list(System.out);
    
    // The XString arguments make these calls use the generic, case-folding overloads instead of
    // the inherited String ones.
    cOut.println("obj.getProperty(\"JAVA_HOME\")             = " + obj.getProperty(new XString("JAVA_HOME"))  );
    cOut.println("obj.getCanonicalPath(\"PATH\",\"clock.exe\") = " + obj.getCanonicalPath(new XString("PATH"), new XString("clock.exe")) );
    cOut.println("obj.getCanonicalPath(\"PATH\",\"expand\")    = " + obj.getCanonicalPath(new XString("PATH"), new XString("expand")) );
    cOut.println("obj.getCanonicalPath(null,\"clock.exe\")   = " + obj.getCanonicalPath(null, new XString("clock.exe")) );
    cOut.println("obj.getCanonicalPath(\"PATH\",\"tuna.exe\")  = " + obj.getCanonicalPath(new XString("PATH"), new XString("tuna.exe")) );
    cOut.println("obj.getCanonicalPath(\"PATH\",\"\")          = " + obj.getCanonicalPath(new XString("PATH"), new XString("")) );
    cOut.println("obj.getCanonicalPath(\"PATH\",null)        = " + obj.getCanonicalPath(new XString("PATH"), null) );

    if(Arg.length < 1)
      obj.setProperty(new XString("FILETOFIND"), new XString("clock.exe"));
    else
      obj.setProperty(new XString("FILETOFIND"), new XString(Arg[0]));

    cOut.println("obj.getProperty(\"FILETOFIND\")            = " + obj.getProperty(new XString("FILETOFIND")) );
    // Replaces FILETOFIND's file name with its canonical path found along PATH, and prints the
    // value before and after.
    obj.setCanonicalPath(new XString("PATH"), new XString("FILETOFIND"));
    cOut.println("obj.getProperty(\"FILETOFIND\")            = " + obj.getProperty(new XString("FILETOFIND")) );
  };

};
