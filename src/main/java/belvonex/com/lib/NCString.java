/*
 * An XString whose comparisons ignore letter case. The text itself keeps its original case, so
 * toString, string and length report it unchanged; only equals, hashCode, compareTo, startsWith
 * and trimLeft look past case, each by handing on to XString's IgnoreCase twin. concat returns an
 * NCString, so a name built from an NCString prefix stays case-insensitive.
 */
package belvonex.com.lib;

public class NCString extends XString
{
   // PROCEDURE(S) : PUBLIC  : STATIC
   /**
    * Like XString.toXString, this maps null to null.
    */
   public static <T> NCString toNCString(T obj)
   {
      if (obj == null)
      {
         return (null);
      }
      return (new NCString(obj));
   }
   
   
   
   // CONSTRUCTOR(S)
   public <T> NCString(T obj)
   {
      super(obj);
      return;
   }
   
   
   
   /**
    * equals and hashCode both ignore case, so HashMap and HashSet lookups stay consistent.
    */
   @Override
   public boolean equals(Object obj)
   {
      return (equalsIgnoreCase(obj));
   }
   
   @Override
   public int hashCode()
   {
      return (hashCodeIgnoreCase());
   }
   
   @Override
   public int compareTo(XString otherStr)
   {
      return (compareToIgnoreCase(otherStr));
   }
   
   @Override
   public <T> boolean startsWith(T prefix)
   {
      return (startsWithIgnoreCase(prefix));
   }
   
   @Override
   public <T> XString trimLeft(T sequenceToTrim)
   {
      return (new NCString(trimLeftIgnoreCase(sequenceToTrim)));
   }
   
   @Override
   public <T> XString concat(T value)
   {
      return (new NCString(super.concat(value)));
   }
}
