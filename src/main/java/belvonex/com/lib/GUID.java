/*
 * Builds an identifier string by joining the local host address to a new java.rmi.server.UID and
 * dropping every '.', ':' and '-' character. The value is fixed at construction and read through
 * string, toString or xstring.
 */
package belvonex.com.lib;

import java.net.InetAddress;
import java.rmi.server.UID;
import java.util.ArrayList;

/**
 * GUID
 * <p>
 * Creates a globally unique identifier from the local host address and a
 * java.rmi.server.UID, with the '.', ':' and '-' characters removed.
 * 
 * @see java.rmi.server.UID
 * @see java.net.InetAddress
 * 
 */
public class GUID
{
  /**
   * ctor
   * <p>
   * Concatenates the host address of the local machine and a new UID, then
   * strips out the separator characters.
   * 
   * @throws Exception
   */
  public GUID()
    throws Exception
  {
    // getLocalHost throws when the local host name cannot be resolved, so construction can fail.
    InetAddress
      addr = InetAddress.getLocalHost();
      
      UID
      tActualUniqueID = new UID();
     
     iId = new XString(addr.getHostAddress()+tActualUniqueID.toString());

     ArrayList<XString> tTokens = iId.tokenizedString(".:-");
     
     iId = new XString("");
     
     for (XString tToken: tTokens)
        iId = iId.concat(tToken);
  }; 

  
  /**
   * string
   * <p>
   * Returns the GUID as a java String 
   * 
   * @return GUID
   */
  public String string()
  {
    return iId.string();
  };
  
 
  /**
   * toString 
   * 
   * @return the GUID as a string
   */
  @Override
  public String toString()
  {
    return this.string();
  };  

 
  /**
   * xstring
   * <p>
   * Returns the GUID as an XString
   * 
   * @return GUID 
   */
  public XString xstring()
  {
    // Returns the held XString itself, the same instance on every call.
    return iId;
  };  

  
  /**
   * setOut
   * <p> 
   * Sets the output stream for debugging.
   *  
   * @param pOut
   * @return a reference to this
   */
  public GUID setOut(ConsoleStream pOut)
  {
    cOut = pOut;
    return this;
  };
  
  
  /**
   * test
   * <p>
   * Tests methods of GUID that use minimal external data and which are
   * not explicitly tested in main().
   * 
   * @return a reference to this 
   * @throws Exception
   */
  public GUID test() throws Exception
  {
    cOut.titledPrintf( "\"HELLO WORLD!\"",
                       "%s  %s  %s",
                       "I'm an object of the", CLASS_NAME, "class, and I approved this message." );
    return this;
  };

  
  private final static       XString       CLASS_NAME    = new XString(GUID.class.getName());
  private final static       int       DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
  
  private static ConsoleStream cOut = ConsoleStream.getSingleton();
  
  private XString iId;

  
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
    
    new GUID().test();

    for (int i=0;i<10;i++)
    {
      // Each construction makes a new UID, so the ten printed values differ.
      GUID guid = new GUID();
      cOut.println(guid);
    }
  };
  
};
