/*
 * Wraps a String in an object that mirrors the String API and adds many extra text helpers, nearly
 * all of which hand the work to the static methods of UString. The constructor turns any object
 * into text once through UString.toString and stores it in iOrignlStr. Every query reads that
 * field, and every transforming method wraps UString's String result in a new XString, so within
 * this class only the constructor writes the field. Static helpers convert single objects, arrays,
 * lists, ListOfLists and ListOfMaps into XString form, using StringToXStringConverter for the
 * nested collections. A main method prints sample results of word and delimiter splitting and of
 * case-sensitive versus case-insensitive trimming.
 */
package belvonex.com.lib;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.MatchResult;

public class XString implements Serializable, Comparable<XString>, CharSequence
{
   // MEMBERS : PUBLIC  : STATIC  : FINAL
   public final static XString EMPTY = new XString("");
   private final static int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
   
   
   
   // CLASS : XString.StringToXStringConverter
   public static class StringToXStringConverter<T> implements TypeConverter<T, XString>
   {
      // CONSTRUCTOR(S)
      public StringToXStringConverter()
      {
      }
      
      
      
      // MEMBER PROCEDURE(S) : PUBLIC : TypeConverter
      @Override
      public XString convert(T value)
      {
         // Always builds a new instance, even for a null value, unlike toXString below, which maps
         // null to null; this is the element converter handed to ListOfLists.convert and
         // ListOfMaps.convert in this class.
         return new XString(value);
      }
   }
   
   
   // PROCEDURE(S) : PUBLIC  : STATIC
   public static <T> boolean isNullOrEmpty(T obj)
   {
      // The null test runs first, so UString.toString never sees null; a value of any type counts
      // as empty when its text form has length zero.
      return ((obj == null) || (UString.toString(obj).isEmpty()));
   }
   
   public static <T> boolean isNullOrEmptyOrWhitespace(T obj)
   {
      // Trimming before the emptiness test lets an all-whitespace value such as "   " count the
      // same as null or "".
      return ((obj == null) || (UString.toString(obj).trim().isEmpty()));
   }
   
   public static <T> boolean isNonEmptyWhitespace(T obj)
   {
      // True only for a non-null value whose text is non-empty yet trims to nothing: "  " gives
      // true, while null, "" and " a" give false. The && chain stops at the first false test, so
      // null never reaches UString.toString.
      return ((obj != null) && (!UString.toString(obj).isEmpty()) && (UString.toString(obj).trim().isEmpty()));
   }
   
   
   /**
    * The pattern may be any object, not only a String; UString.format builds the text and the
    * result is wrapped, so a new XString is always returned.
    */
   public static <T> XString format(T format, Object... args)
   {
      return (new XString(UString.format(format, args)));
   }
   
   /**
    * Same as the overload above, with the Locale passed through to UString.format for
    * locale-dependent formatting.
    */
   public static <T> XString format(Locale locale, T format, Object... args)
   {
      return (new XString(UString.format(locale, format, args)));
   }
   
   /**
    * The valueOf and copyValueOf factories that follow share one pattern: UString produces the
    * String and it is wrapped in a new XString, so none of them returns null.
    */
   public static XString valueOf(Object obj)
   {
      return (new XString(UString.valueOf(obj)));
   }
   
   public static XString valueOf(char[] data)
   {
      return (new XString(UString.valueOf(data)));
   }
   
   /**
    * offset and count select a slice of data; range checking is left to UString.valueOf.
    */
   public static XString valueOf(char[] data, int offset, int count)
   {
      return (new XString(UString.valueOf(data, offset, count)));
   }
   
   public static XString copyValueOf(char[] data, int offset, int count)
   {
      return (new XString(UString.copyValueOf(data, offset, count)));
   }
   
   public static XString copyValueOf(char[] data)
   {
      return (new XString(UString.copyValueOf(data)));
   }
   
   public static XString valueOf(boolean b)
   {
      return (new XString(UString.valueOf(b)));
   }
   
   public static XString valueOf(char c)
   {
      return (new XString(UString.valueOf(c)));
   }
   
   public static XString valueOf(int i)
   {
      return (new XString(UString.valueOf(i)));
   }
   
   public static XString valueOf(long l)
   {
      return (new XString(UString.valueOf(l)));
   }
   
   public static XString valueOf(float f)
   {
      return (new XString(UString.valueOf(f)));
   }
   
   public static XString valueOf(double d)
   {
      return (new XString(UString.valueOf(d)));
   }
   
   
   
   /**
    * Handling of the length, including zero or negative values, is left to UString.fill; the
    * result is wrapped like every other factory here.
    */
   public static XString fill(int length, char fillChar)
   {
      return (new XString(UString.fill(length, fillChar)));
   }
   
   /**
    * Unlike the constructor, this maps null to null, which is what lets the array and list
    * converters below keep null slots as null.
    */
   public static <T> XString toXString(T obj)
   {
      if (obj == null)
      {
         return (null);
      }
      return (new XString(obj));
   }
   
   /**
    * arr must not be null, because its length is read first; the result has the same length and
    * order, and each null element stays null through toXString.
    */
   public static <T> XString[] toXStringArray(T[] arr)
   {
      XString[] strArr = new XString[arr.length];
      
      for (int i = 0; i < arr.length; i++)
      {
         strArr[i] = toXString(arr[i]);
      }
      
      return (strArr);
   }
   
   /**
    * The list is copied into an Object array first, and the array overload accepts it with its
    * type parameter inferred as Object.
    */
   public static <T> XString[] toXStringArray(List<T> list)
   {
      return (toXStringArray(list.toArray()));
   }
   
   public static <T> ArrayList<XString> toXStringList(T[] arr)
   {
      // Arrays.asList returns a fixed-size view, so its contents are copied into a new ArrayList
      // that callers can add to or remove from.
      return (new ArrayList<XString>(Arrays.asList(toXStringArray(arr))));
   }
   
   public static <T> ArrayList<XString> toXStringList(List<T> list)
   {
      // Same route as the list-to-array helper above: copy to an Object array, convert element by
      // element, then copy into a resizable ArrayList.
      Object[] arr = list.toArray();
      return (new ArrayList<XString>(Arrays.asList(toXStringArray(arr))));
   }
   
   public static <T> ListOfLists<XString> toListOfXStringLists(ListOfLists<T> listOfLists)
   {
      // Every inner element goes through StringToXStringConverter, which, unlike toXString, builds
      // an XString even from a null element.
      return (listOfLists.convert(new StringToXStringConverter<T>()));
   }
   
   public static <T, U> ListOfMaps<XString, XString> toListOfXStringMaps(ListOfMaps<T, U> listOfMaps)
   {
      // Two converters are passed because keys and values may be of different types T and U; both
      // come out as XString.
      return (listOfMaps.convert(new StringToXStringConverter<T>(), new StringToXStringConverter<U>()));
   }
      
   public static XString noCase(XString inputStr)
   {
      return (new XString(UString.noCase(inputStr)));
   }
   
   public static <T> int longestStringLength(T[] array)
   {
      return (UString.longestStringLength(array));
   }
   
   public static <T> int longestStringLength(ArrayList<T> array)
   {
      return (UString.longestStringLength(array));
   }
   
   
   
   public static <T, U> XString untokenizedArrayList(ArrayList<T> al, U delim)
   {
      return (new XString(UString.untokenizedArrayList(al, delim)));
   }
   
   public static XString toHexString(byte b)
   {
      return (new XString(UString.toHexString(b)));
   }
   
   public static XString toHexString(byte[] data)
   {
      return (new XString(UString.toHexString(data)));
   }
   
   
   
   // MEMBERS : PRIVATE
   private final static XString CLASS_NAME = new XString(XString.class.getName());
   /**
    * Holds the wrapped text. Within this class only the constructor assigns it, so instance
    * methods read a value fixed at construction and transforming methods return new instances
    * instead. Being protected, it is reachable directly from subclasses.
    */
   protected String iOrignlStr = null;
   
   
   
   // CONSTRUCTOR(S)
   public <T> XString(T obj)
   {
      // Whatever the argument type, the text is taken once here; since the field holds an
      // immutable String, later changes to a mutable argument such as a StringBuilder are not seen
      // by this object.
      iOrignlStr = UString.toString(obj);
      return;
   }
   
   
   
   /**
    * length and charAt, together with subSequence and toString, fulfil CharSequence, so an XString
    * can be passed wherever the platform expects a CharSequence.
    */
   @Override
   public int length()
   {
      return UString.length(iOrignlStr);
   }

   public boolean isEmpty()
   {
      return (UString.isEmpty(iOrignlStr));
   }

   @Override
   public char charAt(int index)
   {
      return (UString.charAt(iOrignlStr, index));
   }
   
   public int codePointAt(int index)
   {
      return (UString.codePointAt(iOrignlStr, index));
   }
   
   public int codePointBefore(int index)
   {
      return (UString.codePointBefore(iOrignlStr, index));
   }
   
   public int codePointCount(int beginIndex, int endIndex)
   {
      return (UString.codePointCount(iOrignlStr, beginIndex, endIndex));
   }
   
   public int offsetByCodePoints(int index, int codePointOffset)
   {
      return (UString.offsetByCodePoints(iOrignlStr, index, codePointOffset));
   }
   
   public void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin)
   {
      // Copies characters into the caller's dst array; nothing is returned, and bounds handling is
      // left to UString.getChars.
      UString.getChars(iOrignlStr, srcBegin, srcEnd, dst, dstBegin);
      
      return;
   }
   
   public byte[] getBytes(String charsetName) throws UnsupportedEncodingException
   {
      return (UString.getBytes(iOrignlStr, charsetName));
   }
   
   public byte[] getBytes(Charset charset)
   {
      return (UString.getBytes(iOrignlStr, charset));
   }
   
   public <T> byte[] getBytes(T charset) throws UnsupportedEncodingException
   {
      // A String or Charset argument still binds to the overloads above, because Java prefers a
      // non-generic applicable method over this generic one; only other argument types arrive
      // here.
      return (UString.getBytes(iOrignlStr, charset));
   }
   
   public byte[] getBytes()
   {
      return (UString.getBytes(iOrignlStr));
   }
   
   @Override
   public boolean equals(Object obj)
   {
      // An XString argument is unwrapped so the two raw strings are compared; any other object, a
      // plain String included, is handed to UString.equals unchanged.
      if (obj instanceof XString)
      {
         String ostr = ((XString)obj).string();
         return (UString.equals(iOrignlStr, ostr));
      }
      return (UString.equals(iOrignlStr, obj));
   }

   public boolean contentEquals(StringBuffer sb)
   {
      return (UString.contentEquals(iOrignlStr, sb));
   }
   
   public boolean contentEquals(CharSequence cs)
   {
      return (UString.contentEquals(iOrignlStr, cs));
   }
   
   public <T> boolean equalsIgnoreCase(T obj)
   {
      // Same unwrapping as equals: another XString is reduced to its raw string before the
      // case-insensitive comparison.
      if (obj instanceof XString)
      {
         String ostr = ((XString)obj).string();
         return (UString.equalsIgnoreCase(iOrignlStr, ostr));
      }
      return (UString.equalsIgnoreCase(iOrignlStr, obj));
   }
   
   @Override
   public int compareTo(XString otherStr)
   {
      // The other XString itself, not its unwrapped string, is passed on; equals unwraps first, so
      // the two paths differ when either is changed.
      return (UString.compareTo(iOrignlStr, otherStr));
   }
   
   public <T> int compareToIgnoreCase(T obj)
   {
      return (UString.compareToIgnoreCase(iOrignlStr, obj));
   }
   
   public <T> boolean regionMatches(int toffset, T other, int ooffset, int len)
   {
      return (UString.regionMatches(iOrignlStr, toffset, other, ooffset, len));
   }
   
   public <T> boolean regionMatches(boolean ignoreCase, int toffset, T other, int ooffset, int len)
   {
      return (UString.regionMatches(iOrignlStr, ignoreCase, toffset, other, ooffset, len));
   }
   
   public <T> boolean startsWith(T prefix, int toffset)
   {
      return (UString.startsWith(iOrignlStr, prefix, toffset));
   }
   
   public <T> boolean startsWith(T prefix)
   {
      return (UString.startsWith(iOrignlStr, prefix));
   }
   
   public <T> boolean endsWith(T suffix)
   {
      return (UString.endsWith(iOrignlStr, suffix));
   }
   
   /**
    * Computed from the same field that equals compares, so an edit to either equals or hashCode
    * needs a matching edit in the other to keep HashMap and HashSet lookups working.
    */
   @Override
   public int hashCode()
   {
      return (UString.hashCode(iOrignlStr));
   }
   
   public int indexOf(int ch)
   {
      return (UString.indexOf(iOrignlStr, ch));
   }
   
   public int indexOf(int ch, int fromIndex)
   {
      return (UString.indexOf(iOrignlStr, ch, fromIndex));
   }
   
   public int lastIndexOf(int ch)
   {
      return (UString.lastIndexOf(iOrignlStr, ch));
   }
   
   public int lastIndexOf(int ch, int fromIndex)
   {
      return (UString.lastIndexOf(iOrignlStr, ch, fromIndex));
   }
   
   /**
    * A char such as 'a' widens to int and selects indexOf(int ch) in Java's first overload phase,
    * since reaching this generic form would need boxing; an Integer object, however, lands here.
    */
   public <T> int indexOf(T str)
   {
      return (UString.indexOf(iOrignlStr, str));
   }
   
   public <T> int indexOf(T str, int fromIndex)
   {
      return (UString.indexOf(iOrignlStr, str, fromIndex));
   }
   
   public <T> int lastIndexOf(T str)
   {
      return (UString.lastIndexOf(iOrignlStr, str));
   }
   
   public <T> int lastIndexOf(T str, int fromIndex)
   {
      return (UString.lastIndexOf(iOrignlStr, str, fromIndex));
   }
   
   /**
    * The receiver is never altered; substring, concat, replace and the other transforming methods
    * all return a fresh XString.
    */
   public XString substring(int beginIndex)
   {
      return (new XString(UString.substring(iOrignlStr, beginIndex)));
   }
   
   public XString substring(int beginIndex, int endIndex)
   {
      return (new XString(UString.substring(iOrignlStr, beginIndex, endIndex)));
   }
   
   /**
    * Returns whatever CharSequence UString produces rather than an XString, so callers who want
    * XString methods on the slice must wrap it themselves.
    */
   @Override
   public CharSequence subSequence(int beginIndex, int endIndex)
   {
      return (UString.subSequence(iOrignlStr, beginIndex, endIndex));
   }
   
   public <T> XString concat(T value)
   {
      return (new XString(UString.concat(iOrignlStr, value)));
   }
   
   public XString replace(char oldChar, char newChar)
   {
      return (new XString(UString.replace(iOrignlStr, oldChar, newChar)));
   }
   
   public <T> boolean matches(T regex)
   {
      return (UString.matches(iOrignlStr, regex));
   }
   
   /**
    * A String, StringBuilder or another XString binds to this CharSequence overload at compile
    * time; other objects use the generic contains below.
    */
   public boolean contains(CharSequence s)
   {
      return (UString.contains(iOrignlStr, s));
   }
   
   public <T> boolean contains(T value)
   {
      return (UString.contains(iOrignlStr, value));
   }
   
   public <T, U> XString replaceFirst(T regex, U replacement)
   {
      return (new XString(UString.replaceFirst(iOrignlStr, regex, replacement)));
   }
   
   public <T, U> XString replaceAll(T regex, U replacement)
   {
      return (new XString(UString.replaceAll(iOrignlStr, regex, replacement)));
   }
   
   public XString replace(CharSequence target, CharSequence replacement)
   {
      return (new XString(UString.replace(iOrignlStr, target, replacement)));
   }
   
   /**
    * UString returns String[]; toXStringArray converts it element by element, keeping its length
    * and order.
    */
   public <T> XString[] split(T regex, int limit)
   {
      String[] arr = UString.split(iOrignlStr, regex, limit);
      return (toXStringArray(arr));
   }
   
   public <T> XString[] split(T regex)
   {
      String[] arr = UString.split(iOrignlStr, regex);
      return (toXStringArray(arr));
   }
   
   public XString toLowerCase(Locale locale)
   {
      return (new XString(UString.toLowerCase(iOrignlStr, locale)));
   }
   
   public XString toLowerCase()
   {
      return (new XString(UString.toLowerCase(iOrignlStr)));
   }
   
   public XString toUpperCase(Locale locale)
   {
      return (new XString(UString.toUpperCase(iOrignlStr, locale)));
   }
   
   public XString toUpperCase()
   {
      return (new XString(UString.toUpperCase(iOrignlStr)));
   }
   
   public XString trim()
   {
      return (new XString(UString.trim(iOrignlStr)));
   }
   
   @Override
   public String toString()
   {
      return (iOrignlStr); // return normal native Java String
   }
   
   public char[] toCharArray()
   {
      return (UString.toCharArray(iOrignlStr));
   }
   
   public XString intern()
   {
      return (new XString(UString.intern(iOrignlStr)));
   }
   
   /**
    * Returns the same reference as toString; equals and equalsIgnoreCase use it to unwrap another
    * XString.
    */
   public String string()
   {
      return (iOrignlStr);
   }
   
   public boolean isNullOrEmpty()
   {
      // This object, not iOrignlStr, is passed, so UString receives the XString and applies its
      // own null and text handling to it.
      return (UString.isNullOrEmpty(this));
   }
   
   public boolean isNullOrEmptyOrWhitespace()
   {
      return (UString.isNullOrEmptyOrWhitespace(this));
   }
   
   public boolean isNonEmptyWhitespace()
   {
      return (UString.isNonEmptyWhitespace(this));
   }
   
   public boolean isAllUpperCase()
   {
      return (UString.isAllUpperCase(iOrignlStr));
   }
   
   public boolean isAllLowerCase()
   {
      return (UString.isAllLowerCase(iOrignlStr));
   }

   public XString charSet()
   {
      return (new XString(UString.charSet(iOrignlStr)));
   }
   
   public XString charSetIgnoreCase()
   {
      return (new XString(UString.charSetIgnoreCase(iOrignlStr)));
   }
   
   public <T> XString appendPrefix(T pfx)
   {
      return (new XString(UString.appendPrefix(iOrignlStr, pfx)));
   }
   
   public <T> XString appendSuffix(T sfx)
   {
      return (new XString(UString.appendSuffix(iOrignlStr, sfx)));
   }
   
   /**
    * Trims a given character sequence rather than whitespace; main prints this beside
    * trimIgnoreCase on the same input.
    */
   public <T> XString trim(T sequenceToTrim)
   {
      return (new XString(UString.trim(iOrignlStr, sequenceToTrim)));
   }
   
   public <T> XString trimIgnoreCase(T sequenceToTrim)
   {
      return (new XString(UString.trimIgnoreCase(iOrignlStr, sequenceToTrim)));
   }
   
   public <T> XString trimCharset(T charsetToTrim)
   {
      return (new XString(UString.trimCharset(iOrignlStr, charsetToTrim)));
   }
   
   public <T> XString trimCharsetIgnoreCase(T charsetToTrim)
   {
      return (new XString(UString.trimCharsetIgnoreCase(iOrignlStr, charsetToTrim)));
   }
   
   public <T> XString trimLeftCharset(T charsetToTrim)
   {
      return (new XString(UString.trimLeftCharset(iOrignlStr, charsetToTrim)));
   }
   
   public <T> XString trimLeftCharsetIgnoreCase(T charsetToTrim)
   {
      return (new XString(UString.trimLeftCharsetIgnoreCase(iOrignlStr, charsetToTrim)));
   }
   
   public <T> XString trimRightCharset(T charsetToTrim)
   {
      return (new XString(UString.trimRightCharset(iOrignlStr, charsetToTrim)));
   }
   
   public <T> XString trimRightCharsetIgnoreCase(T charsetToTrim)
   {
      return (new XString(UString.trimRightCharsetIgnoreCase(iOrignlStr, charsetToTrim)));
   }
   
   public XString trimLeft()
   {
      return (new XString(UString.trimLeft(iOrignlStr)));
   }
   
   public <T> XString trimLeft(T sequenceToTrim)
   {
      return (new XString(UString.trimLeft(iOrignlStr, sequenceToTrim)));
   }
   
   public <T> XString trimLeftIgnoreCase(T sequenceToTrim)
   {
      return (new XString(UString.trimLeftIgnoreCase(iOrignlStr, sequenceToTrim)));
   }

   public XString trimRight()
   {
      return (new XString(UString.trimRight(iOrignlStr)));
   }
   
   public <T> XString trimRight(T sequenceToTrim)
   {
      return (new XString(UString.trimRight(iOrignlStr, sequenceToTrim)));
   }
   
   public <T> XString trimRightIgnoreCase(T sequenceToTrim)
   {
      return (new XString(UString.trimRightIgnoreCase(iOrignlStr, sequenceToTrim)));
   }
   
   /**
    * maxLength and filler set the field width and padding character; the layout itself is computed
    * by UString.alignLeft, as the centre and right variants below do with their own UString calls.
    */
   public XString alignLeft(int maxLength, char filler)
   {
      return (new XString(UString.alignLeft(iOrignlStr, maxLength, filler)));
   }
   
   public XString alignRight(int maxLength, char filler)
   {
      return (new XString(UString.alignRight(iOrignlStr, maxLength, filler)));
   }
   
   public XString alignCenter(int maxLength, char filler)
   {
      return (new XString(UString.alignCenter(iOrignlStr, maxLength, filler)));
   }
   
   public XString detab(int tabSize)
   {
      return (new XString(UString.detab(iOrignlStr, tabSize)));
   }
   
   public XString entab(int tabSize)
   {
      return (new XString(UString.entab(iOrignlStr, tabSize)));
   }
   
   /**
    * Both arguments are first turned into text. The locals are declared as CharSequence so that
    * the call below binds to the non-generic replace(CharSequence, CharSequence); if they were
    * typed T and U it would bind back to this generic method and recurse without end.
    */
   public <T, U> XString replace(T target, U replacement)
   {
      CharSequence sTarget = UString.toString(target);
      CharSequence sReplacement = UString.toString(replacement);
      
      return (replace(sTarget, sReplacement));
   }
   
   public <T, U> XString iteratingReplace(T target, U replacement)
   {
      return (new XString(UString.iteratingReplace(iOrignlStr, target, replacement)));
   }
   
   public <T, U> XString iteratingReplaceIgnoreCase(T target, U replacement)
   {
      return (new XString(UString.iteratingReplaceIgnoreCase(iOrignlStr, target, replacement)));
   }
   
   public XString asciiHash()
   {
      return (new XString(UString.asciiHash(iOrignlStr)));
   }
   
   public XString asciiHashIgnoreCase()
   {
      return (new XString(UString.asciiHashIgnoreCase(iOrignlStr)));
   }
   
   public XString whitespacePrefix()
   {
      return (new XString(UString.whitespacePrefix(iOrignlStr)));
   }
   
   public <T> int whitespacePrefixLength(T greedy)
   {
      return (UString.whitespacePrefixLength(iOrignlStr));
   }
   
   public XString whitespacePrefixOfLineContainingIndex(int index)
   {
      return (new XString(UString.whitespacePrefixOfLineContainingIndex(iOrignlStr, index)));
   }
   
   public XString whitespaceAndLineCommentPrefix()
   {
      return (new XString(UString.whitespaceAndLineCommentPrefix(iOrignlStr)));
   }
   
   public XString linePrefixOfLineContainingIndex(int index)
   {
      return (new XString(UString.linePrefixOfLineContainingIndex(iOrignlStr, index)));
   }
   
   public int newlinesBeforeIndex(int index)
   {
      return (UString.newlinesBeforeIndex(iOrignlStr, index));
   }
   
   public int newlinesAfterIndex(int index)
   {
      return (UString.newlinesAfterIndex(iOrignlStr, index));
   }
   
   public XString lineContainingIndex(int index)
   {
      return (new XString(UString.lineContainingIndex(iOrignlStr, index)));
   }
   
   public int indexOfStartOfLineContainingIndex(int index)
   {
      return (UString.indexOfStartOfLineContainingIndex(iOrignlStr, index));
   }
   
   public int indexOfEndOfLineContainingIndex(int index)
   {
      return (UString.indexOfEndOfLineContainingIndex(iOrignlStr, index));
   }
   
   /**
    * UString returns the lines as Strings; each is wrapped in order, so entry i of the result
    * matches line i from UString. This overload passes no line length or capitalizer, leaving both
    * to UString's defaults.
    */
   public ArrayList<XString> wordWrap()
   {
      ArrayList<String> lines = UString.wordWrap(iOrignlStr);
      ArrayList<XString> result = new ArrayList<XString>();
      for (String line: lines)
      {
         result.add(new XString(line));
      }
      return (result);
   }
   
   public ArrayList<XString> wordWrap(UCapitalizer capitalizer)
   {
      ArrayList<String> lines = UString.wordWrap(iOrignlStr, capitalizer);
      ArrayList<XString> result = new ArrayList<XString>();
      for (String line: lines)
      {
         result.add(new XString(line));
      }
      return (result);
   }
   
   /**
    * lineLen is passed through unchanged; any range check happens, if at all, in UString.wordWrap.
    */
   public ArrayList<XString> wordWrap(int lineLen)
   {
      ArrayList<String> lines = UString.wordWrap(iOrignlStr, lineLen);
      ArrayList<XString> result = new ArrayList<XString>();
      for (String line: lines)
      {
         result.add(new XString(line));
      }
      return (result);
   }
   
   public ArrayList<XString> wordWrap(int lineLen, UCapitalizer capitalizer)
   {
      ArrayList<String> lines = UString.wordWrap(iOrignlStr, lineLen, capitalizer);
      ArrayList<XString> result = new ArrayList<XString>();
      for (String line: lines)
      {
         result.add(new XString(line));
      }
      return (result);
   }
   
   /**
    * Tokens are wrapped one by one in the order UString returns them; an empty token list gives an
    * empty result, never null.
    */
   public ArrayList<XString> tokenizedMixedCaseString()
   {
      ArrayList<String> tokens = UString.tokenizedMixedCaseString(iOrignlStr);
      ArrayList<XString> result = new ArrayList<XString>();
      for (String token: tokens)
      {
         result.add(new XString(token));
      }
      return (result);
   }
   
   public <T> ArrayList<XString> tokenizedString(T regexSeparator)
   {
      ArrayList<String> tokens = UString.tokenizedString(iOrignlStr, regexSeparator);
      ArrayList<XString> result = new ArrayList<XString>();
      for (String token: tokens)
      {
         result.add(new XString(token));
      }
      return (result);
   }
   
   public <T> ArrayList<XString> tokenizedStringIgnoreCase(T regexSeparator)
   {
      ArrayList<String> tokens = UString.tokenizedStringIgnoreCase(iOrignlStr, regexSeparator);
      ArrayList<XString> result = new ArrayList<XString>();
      for (String token: tokens)
      {
         result.add(new XString(token));
      }
      return (result);
   }
   
   public XString removeLeadingZeros()
   {
      return (new XString(UString.removeLeadingZeros(iOrignlStr)));
   }
   
   public <T> int containsCount(T found)
   {
      return (UString.containsCount(iOrignlStr, found));
   }
   
   public <T> int containsCountIgnoreCase(T found)
   {
      return (UString.containsCountIgnoreCase(iOrignlStr, found));
   }
   
   public boolean containsChar(char c)
   {
      return (UString.containsChar(iOrignlStr, c));
   }
   
   public boolean containsCharIgnoreCase(char c)
   {
      return (UString.containsCharIgnoreCase(iOrignlStr, c));
   }
   
   public <T> boolean containsAnyCharsInString(T other)
   {
      return (UString.containsAnyCharsInString(iOrignlStr, other));
   }
   
   public <T> boolean containsAnyCharsInStringIgnoreCase(T other)
   {
      return (UString.containsAnyCharsInStringIgnoreCase(iOrignlStr, other));
   }
   
   public <T> boolean containsOnlyCharsInString(T other)
   {
      return (UString.containsOnlyCharsInString(iOrignlStr, other));
   }
   
   public <T> boolean containsOnlyCharsInStringIgnoreCase(T other)
   {
      return (UString.containsOnlyCharsInStringIgnoreCase(iOrignlStr, other));
   }
   
   public boolean isAllDigits()
   {
      return (UString.isAllDigits(iOrignlStr));
   }
   
   public boolean isAllLetters()
   {
      return (UString.isAllLetters(iOrignlStr));
   }
   
   public XString truncString(int maxLen)
   {
      return (new XString(UString.truncString(iOrignlStr, maxLen)));
   }
   
   public <T> ListOfLists<XString> getWordsAndDelimiters(T delim)
   {
      // The diamond lets the converter's type follow the element type of the ListOfLists that
      // UString returns, so every inner entry becomes an XString.
      return (UString.getWordsAndDelimiters(iOrignlStr, delim).convert(new StringToXStringConverter<>()));
   }
   
   public <T> ListOfLists<XString> getWordsAndDelimitersIgnoreCase(T delim)
   {
      return (UString.getWordsAndDelimitersIgnoreCase(iOrignlStr, delim).convert(new StringToXStringConverter<>()));
   }
   
   public boolean contentEqualsIgnoreCase(StringBuffer sb)
   {
      return (UString.contentEqualsIgnoreCase(iOrignlStr, sb));
   }
   
   public boolean contentEqualsIgnoreCase(CharSequence cs)
   {
      return (UString.contentEqualsIgnoreCase(iOrignlStr, cs));
   }
   
   public <T> boolean contentEqualsIgnoreCase(T value)
   {
      return (UString.contentEqualsIgnoreCase(iOrignlStr, value));
   }
   
   public <T> boolean regionMatchesIgnoreCase(int toffset, T other, int ooffset, int len)
   {
      return (UString.regionMatchesIgnoreCase(iOrignlStr, toffset, other, ooffset, len));
   }
   
   public <T> boolean startsWithIgnoreCase(T prefix, int toffset)
   {
      return (UString.startsWithIgnoreCase(iOrignlStr, prefix, toffset));
   }
   
   public <T> boolean startsWithIgnoreCase(T prefix)
   {
      return (UString.startsWithIgnoreCase(iOrignlStr, prefix));
   }
   
   public <T> boolean endsWithIgnoreCase(T suffix)
   {
      return (UString.endsWithIgnoreCase(iOrignlStr, suffix));
   }
   
   public int hashCodeIgnoreCase()
   {
      return (UString.hashCodeIgnoreCase(iOrignlStr));
   }
   
   public int indexOfIgnoreCase(int ch)
   {
      return (UString.indexOfIgnoreCase(iOrignlStr, ch));
   }
   
   public int indexOfIgnoreCase(int ch, int fromIndex)
   {
      return (UString.indexOfIgnoreCase(iOrignlStr, ch, fromIndex));
   }
   
   public int lastIndexOfIgnoreCase(int ch)
   {
      return (UString.lastIndexOfIgnoreCase(iOrignlStr, ch));
   }
   
   public int lastIndexOfIgnoreCase(int ch, int fromIndex)
   {
      return (UString.lastIndexOfIgnoreCase(iOrignlStr, ch, fromIndex));
   }
   
   public <T> int indexOfIgnoreCase(T str)
   {
      return (UString.indexOfIgnoreCase(iOrignlStr, str));
   }
   
   public <T> int indexOfIgnoreCase(T str, int fromIndex)
   {
      return (UString.indexOfIgnoreCase(iOrignlStr, str, fromIndex));
   }
   
   public <T> int lastIndexOfIgnoreCase(T str)
   {
      return (UString.lastIndexOfIgnoreCase(iOrignlStr, str));
   }
   
   public <T> int lastIndexOfIgnoreCase(T str, int fromIndex)
   {
      return (UString.lastIndexOfIgnoreCase(iOrignlStr, str, fromIndex));
   }
   
   public XString replaceIgnoreCase(char oldChar, char newChar)
   {
      return (new XString(UString.replaceIgnoreCase(iOrignlStr, oldChar, newChar)));
   }
   
   public <T> boolean matchesIgnoreCase(T regex)
   {
      return (UString.matchesIgnoreCase(iOrignlStr, regex));
   }
   
   public boolean containsIgnoreCase(CharSequence s)
   {
      return (UString.containsIgnoreCase(iOrignlStr, s));
   }
   
   public <T> boolean containsIgnoreCase(T value)
   {
      return (UString.containsIgnoreCase(iOrignlStr, value));
   }
   
   public <T, U> XString replaceFirstIgnoreCase(T regex, U replacement)
   {
      return (new XString(UString.replaceFirstIgnoreCase(iOrignlStr, regex, replacement)));
   }
   
   public <T, U> XString replaceAllIgnoreCase(T regex, U replacement)
   {
      return (new XString(UString.replaceAllIgnoreCase(iOrignlStr, regex, replacement)));
   }
   
   public XString replaceIgnoreCase(CharSequence target, CharSequence replacement)
   {
      return (new XString(UString.replaceIgnoreCase(iOrignlStr, target, replacement)));
   }
   
   public <T, U> XString replaceIgnoreCase(T target, U replacement)
   {
      return (new XString(UString.replaceIgnoreCase(iOrignlStr, target, replacement)));
   }
   
   public XString removeWhitespace()
   {
      return (new XString(UString.removeWhitespace(iOrignlStr)));
   }
   
   public XString reverse()
   {
      return (new XString(UString.reverse(iOrignlStr)));
   }
   
   /**
    * UString's String[] is converted through toXStringArray, so null entries, if any, stay null.
    */
   public <T> XString[] splitIgnoreCase(T regex, int limit)
   {
      return (toXStringArray(UString.splitIgnoreCase(iOrignlStr, regex, limit)));
   }
   
   public <T> XString[] splitIgnoreCase(T regex)
   {
      return (toXStringArray(UString.splitIgnoreCase(iOrignlStr, regex)));
   }

   public <T, U> int indexAfterDelimitedSpanRegex(T startRegex, U endRegex, int startIndex, boolean greedy)
   {
      return (UString.indexAfterDelimitedSpanRegex(iOrignlStr, startRegex, endRegex, startIndex, greedy));
   }
   
   /**
    * Shorthand for the four-argument form with greedy set to true.
    */
   public <T, U> int indexAfterDelimitedSpanRegex(T startRegex, U endRegex, int startIndex)
   {
      return (indexAfterDelimitedSpanRegex(startRegex, endRegex, startIndex, true));
   }
   
   public <T, U> int indexAfterDelimitedSpan(T startStr, U endStr, int fromIndex, boolean ignoreCase)
   {
      return (UString.indexAfterDelimitedSpan(iOrignlStr, startStr, endStr, fromIndex, ignoreCase));
   }
   
   /**
    * This short form passes ignoreCase as true, so callers wanting case-sensitive matching of
    * startStr and endStr must use the four-argument form with false.
    */
   public <T, U> int indexAfterDelimitedSpan(T startStr, U endStr, int fromIndex)
   {
      return (indexAfterDelimitedSpan(startStr, endStr, fromIndex, true));
   }
   
   public <T> int[] indexOfRegex(T regex, int fromIndex)
   {
      return (UString.indexOfRegex(iOrignlStr, regex, fromIndex));
   }
   
   public <T> int[] indexOfRegexIgnoreCase(T regex, int fromIndex)
   {
      return (UString.indexOfRegexIgnoreCase(iOrignlStr, regex, fromIndex));
   }
   
   public int lineCount(int startIndex, int endIndex)
   {
      return UString.lineCount(iOrignlStr, startIndex, endIndex);
   }
   
   /**
    * The MatchResult objects are returned as UString builds them, without conversion to XString.
    */
   public <T> ArrayList<MatchResult> matchResults(T regex)
   {
      return (UString.matchResults(iOrignlStr, regex));
   }
   
   /**
    * Group texts come back from UString as a ListOfLists and are converted through
    * toListOfXStringLists, turning each inner element into an XString.
    */
   public <T> ListOfLists<XString> matchResultsGroups(T regex)
   {
      return (XString.toListOfXStringLists(UString.matchResultsGroups(iOrignlStr, regex)));
   }
   
   /**
    * Both the keys and the values of every map are converted to XString by toListOfXStringMaps.
    */
   public <T, U> ListOfMaps<XString, XString> matchNamedGroupResults(T regex, ArrayList<U> groupNames)
   {
      return (XString.toListOfXStringMaps(UString.matchNamedGroupResults(iOrignlStr, regex, groupNames)));
   }
   
   public <T> int substringCount(T substr)
   {
      return (UString.substringCount(iOrignlStr, substr));
   }
   
   public <T> int substringCountIgnoreCase(T substr)
   {
      return (UString.substringCountIgnoreCase(iOrignlStr, substr));
   }
   

   // test method
   public XString test() throws Exception
   {
      // Prints a fixed message that names the class through CLASS_NAME, and returns this so the
      // call can sit inside a chain of XString calls.
      System.out.printf("%s  %s  %s  %s", "\"HELLO WORLD!\"", "I'm an object of the", CLASS_NAME, "class, and I approved this message.\n");
      return this;
   }
   
   
   
   // MAIN
   public static void main(String[] args) throws Exception
   {
      // Sample text with commas, spaces and runs of empty fields such as ",,, ,, ,", split with
      // the delimiter ", " in the case-insensitive form.
      XString test = new XString("words, and, delimiters, char, is, ,,, ,, , a, comma and/or,space");
      ListOfLists<XString> wADIC = test.getWordsAndDelimitersIgnoreCase(", ");
      
      // Each inner list is printed under a "New List" header, with every entry in angle brackets
      // so entries made only of spaces or commas stay visible.
      for (ArrayList<XString> line: wADIC)
      {
         System.out.println("New List");
         for (XString str: line)
         {
            System.out.println("   <" + str.toString() + ">");
         }
      }
      
      // Blank lines separate the two demonstrations in the output.
      System.out.println();
      System.out.println();
      System.out.println();
      // The input starts with uppercase "XX" and ends with lowercase "xx", so the two printed
      // results show whether case is taken into account when trimming "XX".
      XString name = new XString("XXham sandwichxx");
      XString trimmedName = name.trim("XX");
      // Vertical bars around the result expose any leading or trailing characters left after
      // trimming.
      System.out.println("          trim(\"XXham sandwichxx\", \"XX\")=|" + trimmedName.string() + "|");
      XString trimmedIgnorecaseName = name.trimIgnoreCase("XX");
      System.out.println("trimIgnoreCase(\"XXham sandwichxx\", \"XX\")=|" + trimmedIgnorecaseName.string() + "|");
      System.out.println();
      System.out.println();
      System.out.println();
   }
}
