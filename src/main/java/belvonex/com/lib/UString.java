/*
 * Static string helpers that accept any object and first turn it into a String through toString,
 * which reads File contents, renders char and byte arrays as text and formats other primitive
 * arrays as element lists. Most members are thin facades over String methods. The IgnoreCase
 * variants either upper-case both sides through noCase or compile case-insensitive regular
 * expressions. The larger routines build on each other: wordWrap joins input lines into paragraphs
 * and wraps each one with a cached pattern from wordWrapPattern, and it finds preserved PRE and
 * CODE spans through indexOfRegex and indexAfterDelimitedSpanRegex. Two static fields hold shared
 * state: the cache of compiled wrap patterns and the nesting depth of the delimited-span search.
 */
package belvonex.com.lib;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * <PRE>Static string utilities.  In addition to providing facades for
 *    {@link String String} methods that accept any object, this class does
 *    the following.
 *
 *   1) uses the UString.toString() method as a basis for converting objects
 *      to Strings.
 *
 *   2) adds a set of methods that have 'IgnoreCase' appended to the name.
 *      Besides ignoring case, these methods replicate corresponding methods
 *      in the {@link String String} class.
 *
 *   3) adds methods for trimming, aligning, tabbing, tokenizing, word
 *      wrapping and regex searching.</PRE>
 */
public class UString {
   /**
    * Template for the wrap regex; %LINEWIDTH% is replaced with the usable width. The first
    * alternative takes a run of more than width non-space characters whole, so an over-long word
    * is never split. The second takes one to width characters that must be followed by whitespace
    * or the end of input. With width 10, "hello world again" yields "hello ", "world " and
    * "again": the greedy ".{1,10}" first takes "hello worl", which is not followed by whitespace,
    * and backs off to "hello".
    */
   private static final String DFLT_WORD_WRAP_REGEX = "(\\S\\S{%LINEWIDTH%,}|.{1,%LINEWIDTH%})(\\s+|$)";
   /**
    * Cache of compiled wrap patterns, keyed by the full regex text after substitution, so each
    * width is compiled once and then reused for the life of the class; entries are never removed.
    */
   private static HashMap<String, Pattern> cPatternMap = new HashMap<String, Pattern>();
   /**
    * Depth of nested calls to indexAfterDelimitedSpanRegex. It goes up on entry, down on a normal
    * return and back to 0 when no close is found, and reaching 10 ends the program.
    */
   private static int cRecurseCounter = 0;

   // Makes a wordWrapped ArrayList<String> from an object using the specified Pattern to do
   // the work.
   private static <T> ArrayList<String> wordWrappedLines(final T object, final Pattern pattern) {
      // Each successive find() of the wrap pattern consumes one output line plus the whitespace
      // after it, so together the lines cover the text in order; that trailing whitespace is kept
      // here and trimmed later by wordWrap.
      final String string = UString.toString(object);
      final ArrayList<String> lines = new ArrayList<String>();
      final Matcher matcher = pattern.matcher(string);
      while ( matcher.find() == true ) { lines.add(matcher.group()); }
      return lines;
   }


   private static Pattern wordWrapPattern(int linewidth) {
      // The substituted regex string doubles as the cache key. A width of 0 or less produces a
      // repetition such as {1,0}, which Pattern.compile rejects, so callers must pass a positive
      // width.
      final String key = DFLT_WORD_WRAP_REGEX.replace("%LINEWIDTH%", UString.toString(linewidth));
      Pattern pattern = cPatternMap.get(key);
      // On a miss the pattern is compiled and stored, so later calls with the same width skip
      // compilation.
      if ( pattern == null ) {
         pattern = Pattern.compile(key);
         cPatternMap.put(key, pattern);
      }
      return pattern;
   }


   // Capitalizes the first word and every word that follows sentence-ending punctuation (".?!").
   // Note that with this class, the word " i " is always capitalized.
   public static class BasicEnglishCapitalizer implements UCapitalizer {
      /**
       * Upper-cases the first visible character and the first visible character after whitespace
       * that follows one of . ? or !; every other character keeps its case.
       */
      @Override
      public <T> String capitalize(final T object) {
         final String originalString = UString.toString(object).replace(" i ", " I ");
         final char[] chars = originalString.toCharArray();
         // afterLastEndPunctuation records whether the most recent non-whitespace character was
         // sentence-ending punctuation. uppercaseNext is armed only when whitespace follows such a
         // character, and it starts true so the opening character is capitalized.
         boolean afterLastEndPunctuation = false;
         boolean uppercaseNext = true;
         for ( int i = 0; i < chars.length; i++ ) {
            if ( Character.isWhitespace(chars[i]) == false ) {
               if ( uppercaseNext == true ) {
                  chars[i] = Character.toUpperCase(chars[i]);
                  uppercaseNext = false;
                  afterLastEndPunctuation = false;
               }
               // The flag follows only the latest visible character, so a closing quote or bracket
               // after the period cancels it. "see e.g. this" becomes "See e.g. This", while a
               // period followed by a quote and then a space leaves the next word alone.
               if ( UString.containsChar(".?!", chars[i]) == true ) {
                  afterLastEndPunctuation = true;
               }
               else {
                  afterLastEndPunctuation = false;
               }
            }
            else if ( afterLastEndPunctuation == true ) {
               afterLastEndPunctuation = false;
               uppercaseNext = true;
            }
         }
         return new String(chars);
      }
   }


   /**
    * Upper-cases the first non-whitespace character of the text and every non-whitespace character
    * that follows whitespace; other characters keep their case, so "hello wORLD" becomes "Hello
    * WORLD".
    */
   public static class CapitalizeAllWords implements UCapitalizer {
      @Override
      public <T> String capitalize(final T object) {
         final String originalString = UString.toString(object);
         final char[] chars = originalString.toCharArray();
         boolean uppercaseNext = true;
         for ( int i = 0; i < chars.length; i++ ) {
            if ( Character.isWhitespace(chars[i]) == false ) {
               if ( uppercaseNext == true ) {
                  chars[i] = Character.toUpperCase(chars[i]);
                  uppercaseNext = false;
               }
            }
            else {
               // Any whitespace character, including tabs and newlines, arms capitalization of the
               // next visible character.
               uppercaseNext = true;
            }
         }
         return new String(chars);
      }
   }


   // Same as BasicEnglishCapitalizer, except that the first word is not capitalized.
   public static class BasicEnglishCapitalizerNoFirst implements UCapitalizer {
      /**
       * Runs the same state machine as BasicEnglishCapitalizer, but uppercaseNext starts false, so
       * the opening character keeps its case: "hi. there" becomes "hi. There". The " i "
       * replacement still applies.
       */
      @Override
      public <T> String capitalize(final T object) {
         final String originalString = UString.toString(object);
         final String withCapitalI = originalString.replace(" i ", " I ");
         final char[] chars = withCapitalI.toCharArray();
         boolean uppercaseNext = false;
         boolean afterLastEndPunctuation = false;
         for ( int i = 0; i < chars.length; i++ ) {
            if ( Character.isWhitespace(chars[i]) == false ) {
               if ( uppercaseNext == true ) {
                  chars[i] = Character.toUpperCase(chars[i]);
                  uppercaseNext = false;
                  afterLastEndPunctuation = false;
               }
               if ( UString.containsChar(".?!", chars[i]) == true ) {
                  afterLastEndPunctuation = true;
               }
               else {
                  afterLastEndPunctuation = false;
               }
            }
            else if ( afterLastEndPunctuation == true ) {
               afterLastEndPunctuation = false;
               uppercaseNext = true;
            }
         }
         final String returnString = new String(chars);
         return returnString;
      }
   }


   //////////////////////////////////////
   // Public Static Methods
   //////////////////////////////////////
   /**
    * See {@link String#length() String.length()}
    *
    */
   public static <T> int length(final T object) { return toString(object).length(); }



   /**
    * See {@link String#isEmpty() String.isEmpty()}
    */
   public static <T> boolean isEmpty(final T object) { return toString(object).isEmpty(); }



   /**
    * See {@link String#charAt String.charAt()}
    */
   public static <T> char charAt(final T object, final int index) { return toString(object).charAt(index); }



   /**
    * See {@link String#codePointAt String.codePointAt()}
    */
   public static <T> int codePointAt(final T object, final int index) { return toString(object).codePointAt(index); }



   /**
    * See {@link String#codePointBefore String.codePointBefore()}
    */
   public static <T> int codePointBefore(final T object, final int index) { return toString(object).codePointBefore(index); }



   /**
    * See {@link String#codePointCount String.codePointCount()}
    */
   public static <T> int codePointCount(final T object, final int beginIndex, final int endIndex) { return toString(object).codePointCount(beginIndex, endIndex); }



   /**
    * See {@link String#offsetByCodePoints String.offsetByCodePoints()}
    */
   public static <T> int offsetByCodePoints(final T object, final int index, final int codePointOffset) { return toString(object).offsetByCodePoints(index, codePointOffset); }



   /**
    * See {@link String#getChars String.getChars()}
    */
   public static <T> void getChars(final T object, final int srcBegin, final int srcEnd, final char[] dst, final int dstBegin) { toString(object).getChars(srcBegin, srcEnd, dst, dstBegin); }



   /**
    * See {@link String#getBytes String.getBytes()}
    */
   public static <T,U> byte[] getBytes(final T object, final U charsetName) throws UnsupportedEncodingException { return toString(object).getBytes(toString(charsetName)); }



   /**
    * See {@link String#getBytes String.getBytes()}
    */
   public static <T> byte[] getBytes(final T object, final Charset charset) { return toString(object).getBytes(charset); }



   /**
    * See {@link String#getBytes String.getBytes()}
    */
   public static <T> byte[] getBytes(final T object) { return toString(object).getBytes(); }



   /**
    * See {@link String#equals String.equals()}
    */
   public static <T> boolean equals(final T object, final Object anObject) { return toString(object).equals(anObject); }



   /**
    * See {@link String#contentEquals String.contentEquals()}
    */
   public static <T> boolean contentEquals(final T object, final StringBuffer sb) { return toString(object).contentEquals(sb); }



   /**
    * See {@link String#contentEquals String.contentEquals()}
    */
   public static <T> boolean contentEquals(final T object, final CharSequence cs) { return toString(object).contentEquals(cs); }



   /**
    * See {@link String#contentEquals String.contentEquals()}
    */
   public static <T,U> boolean contentEquals(final T object, final U u) { return toString(object).contentEquals(toString(u)); }



   /**
    * See {@link String#equalsIgnoreCase String.equalsIgnoreCase()}
    */
   public static <T,U> boolean equalsIgnoreCase(final T object, final U anotherString) { return toString(object).equalsIgnoreCase(toString(anotherString)); }



   /**
    * See {@link String#compareTo String.compareTo()}
    */
   public static <T,U> int compareTo(final T object, final U anotherString) { return toString(object).compareTo(toString(anotherString)); }



   /**
    * See {@link String#compareToIgnoreCase String.compareToIgnoreCase()}
    */
   public static <T,U> int compareToIgnoreCase(final T object, final U str) { return toString(object).compareToIgnoreCase(toString(str)); }



   /**
    * See {@link String#regionMatches String.regionMatches()}
    * <p>
    * Note that ignoreCase defaults to false.
    */
   public static <T,U> boolean regionMatches(final T object, final int toffset, final U other, final int ooffset, final int len) {
      // Case-sensitive, because no ignoreCase flag is passed to String. A negative offset or a
      // region that runs past either end gives false rather than an exception.
      return toString(object).regionMatches(toffset, toString(other), ooffset, len);
   }



   /**
    * See {@link String#regionMatches String.regionMatches()}
    */
   public static <T> boolean regionMatches(final T object, final boolean ignoreCase, final int toffset, final T other, final int ooffset, final int len) {
      // other shares the type T with object, and both are converted before the comparison. With
      // ignoreCase true, characters match after String's upper- and lower-case folding.
      return toString(object).regionMatches(ignoreCase, toffset, toString(other), ooffset, len);
   }



   /**
    * See {@link String#startsWith String.startsWith()}
    */
   public static <T,U> boolean startsWith(final T object, final U prefix, final int toffset) {
      // An offset that is negative or past the end gives false, as String.startsWith does.
      return toString(object).startsWith(toString(prefix), toffset);
   }



   /**
    * See {@link String#startsWith String.startsWith()}
    */
   public static <T,U> boolean startsWith(final T object, final U prefix) { return startsWith(object, prefix, 0); }



   /**
    * See {@link String#endsWith String.endsWith()}
    */
   public static <T,U> boolean endsWith(final T object, final U prefix) { return toString(object).endsWith(toString(prefix)); }



   /**
    * See {@link String#hashCode String.hashCode()}
    */
   public static <T> int hashCode(final T object) { return toString(object).hashCode(); }



   /**
    * See {@link String#indexOf String.indexOf()}
    */
   public static <T> int indexOf(final T object, final int ch) { return toString(object).indexOf(ch); }


   /**
    * See {@link String#indexOf String.indexOf()}
    */
   public static <T> int indexOf(final T object, final int ch, final int fromIndex) { return toString(object).indexOf(ch, fromIndex); }


   /**
    * See {@link String#lastIndexOf String.lastIndexOf()}
    */
   public static <T> int lastIndexOf(final T object, final int ch) { return toString(object).lastIndexOf(ch); }


   /**
    * See {@link String#lastIndexOf String.lastIndexOf()}
    */
   public static <T> int lastIndexOf(final T object, final int ch, final int fromIndex) { return toString(object).lastIndexOf(ch, fromIndex); }


   /**
    * See {@link String#indexOf String.indexOf()}
    */
   public static <T,U> int indexOf(final T object, final U str) { return toString(object).indexOf(toString(str)); }


   /**
    * See {@link String#indexOf String.indexOf()}
    */
   public static <T,U> int indexOf(final T object, final U str, final int fromIndex) { return toString(object).indexOf(toString(str), fromIndex); }


   /**
    * See {@link String#lastIndexOf String.lastIndexOf()}
    */
   public static <T,U> int lastIndexOf(final T object, final U str) { return toString(object).lastIndexOf(toString(str)); }


   /**
    * See {@link String#lastIndexOf String.lastIndexOf()}
    */
   public static <T,U> int lastIndexOf(final T object, final U str, final int fromIndex) { return toString(object).lastIndexOf(toString(str), fromIndex); }


   /**
    * See {@link String#substring String.substring()}
    */
   public static <T> String substring(final T object, final int beginIndex) { return toString(object).substring(beginIndex); }


   /**
    * See {@link String#substring String.substring()}
    */
   public static <T> String substring(final T object, final int beginIndex, final int endIndex) { return toString(object).substring(beginIndex, endIndex); }



   /**
    * See {@link String#subSequence String.subSequence()}
    */
   public static <T> CharSequence subSequence(final T object, final int beginIndex, final int endIndex) { return toString(object).subSequence(beginIndex, endIndex); }



   /**
    * See {@link String#concat String.concat()}
    */
   public static <T,U> String concat(final T object, final U str) { return toString(object).concat(toString(str)); }



   /**
    * See {@link String#replace(char,char) String.replace()}
    */
   public static <T> String replace(final T object, final char oldChar, final char newChar) { return toString(object).replace(oldChar, newChar); }



   /**
    * See {@link String#matches String.matches()}
    */
   public static <T,U> boolean matches(final T object, final U regex) { return toString(object).matches(toString(regex)); }



   /**
    * See {@link String#contains String.contains()}
    */
   public static <T> boolean contains(final T object, final CharSequence s) { return toString(object).contains(s); }



   /**
    * See {@link String#contains String.contains()}
    */
   public static <T,U> boolean contains(final T object, final U u) { return toString(object).contains(toString(u)); }



   /**
    * See {@link String#replaceFirst String.replaceFirst()}
    */
   public static <T,U,V> String replaceFirst(final T object, final U regex, final V replacement) { return toString(object).replaceFirst(toString(regex), toString(replacement)); }



   /**
    * See {@link String#replaceAll String.replaceAll()}
    */
   public static <T,U,V> String replaceAll(final T object, final U regex, final V replacement) { return toString(object).replaceAll(toString(regex), toString(replacement)); }



   /**
    * See {@link String#replace String.replace()}
    */
   public static <T> String replace(final T object, final CharSequence target, final CharSequence replacement) {return toString(object).replace(target, replacement); }
   

   
   /**
    * See {@link String#split(String,int) String.split()}
    */
   public static <T,U> String[] split(final T object, final U regex, final int limit) { return toString(object).split(toString(regex), limit); }

   

   /**
    * See {@link String#split(String) String.split()}
    */
   public static <T,U> String[] split(final T object, final U regex) { return toString(object).split(toString(regex)); }



   /**
    * See {@link String#toLowerCase toLowerCase()}
    */
   public static <T> String toLowerCase(final T object, final Locale locale) { return toString(object).toLowerCase(locale); }


   /**
    * See {@link String#toLowerCase String.toLowerCase()}
    */
   public static <T> String toLowerCase(final T object) { return toString(object).toLowerCase(); }


   /**
    * See {@link String#toUpperCase String.toUpperCase()}
    */
   public static <T> String toUpperCase(final T object, final Locale locale) { return toString(object).toUpperCase(locale); }


   /**
    * See {@link String#toUpperCase String.toUpperCase()}
    */
   public static <T> String toUpperCase(final T object) { return toString(object).toUpperCase(); }


   /**
    * See {@link String#trim String.trim()}
    */
   public static <T> String trim(final T object) { return toString(object).trim(); }


   /**
    * See {@link String#toCharArray String.toCharArray()}
    */
   public static <T> char[] toCharArray(final T object) { return toString(object).toCharArray(); }


   /**
    * The object's string form is the format pattern, so the object supplies the % specifiers and
    * args only fill them.
    */
   public static <T> String format(final T object, final Object... args){
      return String.format(toString(object), args);
   }
   
   /**
    * Same as the other overload, but the locale decides locale-sensitive output such as decimal
    * separators.
    */
   public static <T> String format(Locale l, final T object, final Object... args){
      return String.format(l, toString(object), args);
   }
   
   /**
    * See {@link String#valueOf(java.lang.Object) String.valueOf()}
    */
   public static String valueOf(final Object obj) { return String.valueOf(obj); }


   /**
    * See {@link String#valueOf(char[]) String.valueOf()}
    */
   public static String valueOf(final char[] data) { return String.valueOf(data); }


   /**
    * See {@link String#valueOf(char[],int,int) String.valueOf()}
    */
   public static String valueOf(final char[] data, final int offset, final int count) { return String.valueOf(data, offset, count); }


   /**
    * See {@link String#copyValueOf(char[],int,int) String.copyValueOf()}
    */
   public static String copyValueOf(final char[] data, final int offset, final int count) { return String.copyValueOf(data, offset, count); }


   /**
    * See {@link String#copyValueOf(char[]) String.copyValueOf()}
    */
   public static String copyValueOf(final char[] data) { return String.copyValueOf(data); }


   /**
    * See {@link String#valueOf(boolean) String.valueOf()}
    */
   public static String valueOf(final boolean b) { return String.valueOf(b); }


   /**
    * See {@link String#valueOf(char) String.valueOf()}
    */
   public static String valueOf(final char c) { return String.valueOf(c); }


   /**
    * See {@link String#valueOf(int) String.valueOf()}
    */
   public static String valueOf(final int i) { return String.valueOf(i); }


   /**
    * See {@link String#valueOf(long) String.valueOf()}
    */
   public static String valueOf(final long l) { return String.valueOf(l); }


   /**
    * See {@link String#valueOf(float) String.valueOf()}
    */
   public static String valueOf(final float f) { return String.valueOf(f); }


   /**
    * See {@link String#valueOf(double) String.valueOf()}
    */
   public static String valueOf(final double d) { return String.valueOf(d); }


   /**
    * See {@link String#intern String.intern()}
    */
   public static <T> String intern(final T object) { return toString(object).intern(); }



   /**
    * Appends a prefix to the given object, allowing either char, String, int,
    * or other object as the prefix (uses toString() to convert to a String as
    * needed).
    */
   public static <T,U> String appendPrefix(final T object, final U prefix) {
      // toString returns null for a null argument, and string concatenation renders null as
      // "null", so appendPrefix("a", null) gives "nulla" rather than throwing.
      final String base = toString(object);
      final String pre  = toString(prefix);
      final String ret;
      ret = pre + base;
      return ret;
   }



   /**
    * Appends a suffix to the given object, allowing either char, String, int,
    * or other object as the suffix (uses toString() to convert to a String as
    * needed).
    */
   public static <T,U> String appendSuffix(final T object, final U suffix) {
      // Mirrors appendPrefix with the suffix after the base; a null base gives "null" followed by
      // the suffix.
      final String base = toString(object);
      final String suf  = toString(suffix);
      final String ret;
      ret = base + suf;
      return ret;
   }



   /**
    * Creates a String of 'length' consisting of the same character 'ch'.
    */
   public static String fill(final int length, final char ch) {
      // length must not be negative, because the array allocation throws for it; 0 gives the empty
      // string.
      final char[] chars = new char[length];
      java.util.Arrays.fill(chars, ch);
      return new String(chars);
   }



   /**
    * Converts any object to a String.  Returns null for null, the contents of
    * a File, the characters of char and byte arrays, and the element list of
    * other primitive arrays.
    */
   public static <T> String toString(final T object) {
      // null passes through as null. Facades that call a String method on the result therefore
      // throw NullPointerException for a null object, while isNullOrEmpty and its relatives check
      // for null first.
      if ( object == null ) { return null; }
      // Strings, XString and StringBuffer return their text through their own toString, without
      // the reflective checks further down.
      if ( object instanceof String ) { return (String)object; }
      if ( object instanceof XString ) { return ((XString)object).toString(); }
      if ( object instanceof StringBuffer ) { return ((StringBuffer)object).toString(); }
      // A File is replaced by its entire contents, decoded with the platform default charset. Any
      // failure to resolve or read the file yields a fixed error text instead of an exception.
      if ( object instanceof java.io.File ) {
         try {
            final byte[] bytes = Files.readAllBytes(Paths.get( ((java.io.File)object).getCanonicalPath() ));
            return new String(bytes);
         }
         catch ( Exception e ) { return "Ustring.toString(File)_Open_Error"; }
      }
      // char and byte arrays become text, and other primitive arrays become Arrays.toString lists
      // such as "[1, 2]". Object arrays match none of these branches and fall through to the
      // array's own toString, which prints its type and hash rather than its elements.
      if ( object.getClass().isArray() == true ) {
         if      ( object instanceof  char[] ) { return new String ((char[])object); }
         else if ( object instanceof  byte[] ) { return new String ((byte[])object); }
         else if ( object instanceof boolean[] ) { return Arrays.toString((boolean[])object); }
         else if ( object instanceof double[] ) { return Arrays.toString((double[])object); }
         else if ( object instanceof  float[] ) { return Arrays.toString((float[])object); }
         else if ( object instanceof    int[] ) { return Arrays.toString((int[])object); }
         else if ( object instanceof  short[] ) { return Arrays.toString((short[])object); }
         else if ( object instanceof   long[] ) { return Arrays.toString((long[])object); }
      }
      // Class.getMethod matches exact parameter types, so looking up valueOf with Integer.class,
      // for example, throws NoSuchMethodException and control reaches the final line. Every path
      // ends in the object's own toString, since String.valueOf on a non-null object calls it.
      try {
         final Class[] parameterTypes = { object.getClass() };
         if ( String.class.getMethod("valueOf", parameterTypes) != null ) { return String.valueOf(object); }
         if ( object.getClass().getMethod("toString", (Class[])null) != null ) { return object.toString(); }
      }
      catch ( Exception e ) { }
      return object.toString();
   }



   public static <T> String[] toStringArray(final T[] objectArray) {
      // Each element goes through toString, so null elements stay null and File elements become
      // file contents.
      final String[] stringArray = new String[objectArray.length];
      for ( int i = 0; i < objectArray.length; i++ ) { stringArray[i] = toString( objectArray[i] ); }
      return stringArray;
   }



   public static <T> String[] toStringArray(final List<T> objectList) {
      // toArray yields an Object[], so the array overload runs with T as Object.
      return toStringArray(objectList.toArray());
   }



   public static String noCase(final String str) {
      // noCase upper-cases rather than lower-cases. Every IgnoreCase method built on it compares
      // these upper-case forms, which String.toUpperCase produces in the default locale.
      if ( str == null ) { return null; }
      else { return str.toUpperCase(); }
   }



   public static char noCase(final char ch) {
      return Character.toUpperCase(ch);
   }



   public static StringBuffer noCase(final StringBuffer sb) {
      // Returns a new buffer; the caller's buffer keeps its content.
      if ( sb == null ) { return null; }
      return new StringBuffer( noCase( toString(sb)) );
   }



   public static String noCase(final CharSequence cs) {
      if ( cs == null ) { return null; }
      else { return noCase(toString(cs)); }
   }



   public static int noCase(final int codePoint) {
      // Takes a code point, so a supplementary character is upper-cased as a whole; a char
      // argument widens into this overload.
      return Character.toUpperCase(codePoint);
   }



   public static <T> String noCase(final T object) {
      // Generic entry point: the object becomes a String first and the String overload upper-cases
      // it, so null stays null.
      return noCase(toString(object));
   }



   public static <T> boolean isNullOrEmpty(final T object) {
      // The null check comes first because toString(null) returns null and calling isEmpty on it
      // would throw.
      return(  object == null  ||  toString(object).isEmpty()  );
   }



   public static <T> boolean isNullOrEmptyOrWhitespace(final T object) {
      // String.trim removes every character at or below the space character, so a string of tabs,
      // newlines or control characters also counts as blank.
      return( object == null  ||  toString(object).trim().isEmpty()  );
   }



   public static <T> boolean isNonEmptyWhitespace(final T object) {
      // True only when something is left before trimming and nothing after it: " \t" qualifies,
      // but "" and " a" do not.
      return(
             object != null
         &&  toString(object).isEmpty()   == false
         &&  toString(object).trim().isEmpty() == true
             );
   }



   public static <T> boolean isAllUpperCase(final T object) {
      // Only lower-case letters fail the test. Digits, punctuation and uncased letters are
      // ignored, so "A1!" and the empty string both return true.
      final String objectString = toString(object);
      for ( int i = 0; i < objectString.length(); i++ ) {
         if (  Character.isLetter(objectString.charAt(i))
            && Character.isLowerCase(objectString.charAt(i)) ) {
            return false;
         }
      }
      return true;
   }



   public static <T> boolean isAllLowerCase(final T object) {
      // Mirror of isAllUpperCase: any upper-case letter fails, so "" and "123" both return true.
      final String objectString = toString(object);
      for ( int i = 0; i < objectString.length(); i++ ) {
         if (  Character.isLetter(objectString.charAt(i))
            && Character.isUpperCase(objectString.charAt(i)) ) {
            return false;
         }
      }
      return true;
   }



   /**
    *Returns a String consisting of a set of characters, one character per index in the argument.
    *Each index represents a character in the corresponding String argument, and gives rise to one
    *and only one character in the returned result.  The returned result will not have more than one
    *instance of any given character.
    */
   public static <T> String charSet(final T object) {
      // Collecting into a HashSet drops duplicates. The output order follows the set's iteration
      // order, not the order of the input, so treat the result as a set of characters.
      final char[] chArray = toString(object).toCharArray();
      final HashSet<Character> chSet = new HashSet<Character>();
      for ( int i = 0; i < chArray.length; i++ ) {
         chSet.add( new Character( chArray[i] ) );
      }

      final StringBuffer sb = new StringBuffer( chSet.size() );
      for ( Character nextCharacter : chSet ) {
         sb.append( nextCharacter.charValue() );
      }

      return sb.toString();
   }



   /**
    *Same as charSet, but the characters are upper cased first.
    */
   public static <T> String charSetIgnoreCase(final T object) {
      // Upper-casing before collecting merges 'a' and 'A' into a single 'A'.
      final String objectString = UString.noCase( toString(object) );
      return UString.charSet(objectString);
   }



   public static <T, U> String trim(final T objectToBeTrimmed, final U ObjectHoldingChars2Trim) {
      // Removes one whole occurrence of the second string from each end, not a set of characters:
      // trim("--a--", "-") gives "-a-", whereas trimCharset gives "a". The left cut happens first,
      // so trimming "aba" with "aba" empties the string and the right cut then finds nothing.
      String newObjectToBeTrimmed = toString(objectToBeTrimmed);
      newObjectToBeTrimmed = trimLeft(toString(newObjectToBeTrimmed), ObjectHoldingChars2Trim);
      newObjectToBeTrimmed = trimRight(toString(newObjectToBeTrimmed), ObjectHoldingChars2Trim);
      return newObjectToBeTrimmed;
   }



   public static <T, U> String trimIgnoreCase(final T objectToBeTrimmed, final U ObjectHoldingChars2Trim) {
      // Same two steps as trim(T,U), but each end is matched without regard to case.
      String newObjectToBeTrimmed = toString(objectToBeTrimmed);
      newObjectToBeTrimmed = trimLeftIgnoreCase(toString(newObjectToBeTrimmed), ObjectHoldingChars2Trim);
      newObjectToBeTrimmed = trimRightIgnoreCase(toString(newObjectToBeTrimmed), ObjectHoldingChars2Trim);
      return newObjectToBeTrimmed;
   }



   public static <T, U> String trimCharset(final T objectToBeTrimmed, final U objectHoldingCharsToBeTrimmed) {
      // Strips any run of the given characters from both ends, in any order and mix:
      // trimCharset("xyaxy", "yx") gives "a".
      String newObjectToBeTrimmed = toString(objectToBeTrimmed);
      newObjectToBeTrimmed = trimLeftCharset(newObjectToBeTrimmed, objectHoldingCharsToBeTrimmed);
      newObjectToBeTrimmed = trimRightCharset(newObjectToBeTrimmed, objectHoldingCharsToBeTrimmed);
      return newObjectToBeTrimmed;
   }



   public static <T, U> String trimCharsetIgnoreCase(final T objectToBeTrimmed, final U objectHoldingCharsToBeTrimmed) {
      // As trimCharset, but each character is looked up in the set without regard to case.
      String newObjectToBeTrimmed = toString(objectToBeTrimmed);
      newObjectToBeTrimmed = trimLeftCharsetIgnoreCase(newObjectToBeTrimmed, objectHoldingCharsToBeTrimmed);
      newObjectToBeTrimmed = trimRightCharsetIgnoreCase(newObjectToBeTrimmed, objectHoldingCharsToBeTrimmed);
      return newObjectToBeTrimmed;
   }



   public static <T, U> String trimLeftCharset(final T objectToBeTrimmed, final U objectHoldingCharsToBeTrimmed) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final String objHoldingCharsToBeTrimmed = toString(objectHoldingCharsToBeTrimmed);
      final StringBuffer sb = new StringBuffer();
      int i = 0;

      // i advances past every leading character found in the set, and the rest is copied. An empty
      // set removes nothing, and a string made only of set characters becomes empty.
      while ( i < objToBeTrimmed.length()
             && objHoldingCharsToBeTrimmed.indexOf( objToBeTrimmed.charAt(i) ) != -1 ) { i++; }
      while ( i < objToBeTrimmed.length() ) { sb.append( objToBeTrimmed.charAt(i++) ); }
      return new String(sb);
   }



   public static <T, U> String trimLeftCharsetIgnoreCase(final T objectToBeTrimmed, final U objectHoldingCharsToBeTrimmed) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final String objHoldingCharsToBeTrimmed = toString(objectHoldingCharsToBeTrimmed);
      final StringBuffer sb = new StringBuffer();
      int i = 0;

      // The char argument widens to int, which selects the code-point overload of
      // indexOfIgnoreCase; it upper-cases both the set and the character before searching.
      while ( i < objToBeTrimmed.length()
             && indexOfIgnoreCase( objHoldingCharsToBeTrimmed, objToBeTrimmed.charAt(i) ) != -1 ) { i++; }
      while ( i < objToBeTrimmed.length() ) { sb.append( objToBeTrimmed.charAt(i++) ); }
      return new String(sb);
   }



   public static <T, U> String trimRightCharset(final T objectToBeTrimmed, final U objectHoldingCharsToBeTrimmed) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final String objHoldingCharsToBeTrimmed = toString(objectHoldingCharsToBeTrimmed);
      final StringBuffer sb = new StringBuffer();
      int i = 0;
      int j = objToBeTrimmed.length();

      // j marks the exclusive end. It moves left while the character before it is in the set, and
      // the copy then takes the range from 0 up to j.
      while ( j > 0
             && objHoldingCharsToBeTrimmed.indexOf( objToBeTrimmed.charAt(j-1) ) != -1 ) { j--; }
      while ( i < j ) { sb.append( objToBeTrimmed.charAt(i++) ); }
      return new String(sb);
   }



   public static <T, U> String trimRightCharsetIgnoreCase(final T objectToBeTrimmed, final U objectHoldingCharsToBeTrimmed) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final String objHoldingCharsToBeTrimmed = toString(objectHoldingCharsToBeTrimmed);
      final StringBuffer sb = new StringBuffer();
      int i = 0;
      int j = objToBeTrimmed.length();

      // Same right-to-left scan, with membership tested through the upper-cased code-point search.
      while ( j > 0 &&
              indexOfIgnoreCase( objHoldingCharsToBeTrimmed, objToBeTrimmed.charAt(j-1) ) != -1 )
         { j--; }
      while ( i < j ) { sb.append( objToBeTrimmed.charAt(i++) ); }
      return new String(sb);
   }



   /**
    *Left trims white space from the argument and returns the result.
    */
   public static <T> String trimLeft(final T objectToBeTrimmed) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final StringBuffer sb = new StringBuffer();
      int i = 0;
      // Uses Character.isWhitespace, which differs from String.trim: control characters such as
      // NUL are kept, while some non-ASCII space characters are removed.
      while ( i < objToBeTrimmed.length()
             && Character.isWhitespace( objToBeTrimmed.charAt(i) ) ) { i++; }
      while (i < objToBeTrimmed.length()) { sb.append( objToBeTrimmed.charAt(i++) ); }
      return new String(sb);
   }



   /**
    *If the String representation of objectToBeTrimmed starts with the String representation of
    *ObjectHoldingChars2Trim, then the latter is left trimmed from the former. Otherwise, the
    *value of objectToBeTrimmed remains unchanged.
    */
   public static <T, U> String trimLeft(final T objectToBeTrimmed, final U objectHoldingChars2Trim) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final String objHoldingChars2Trim = toString(objectHoldingChars2Trim);

      // An empty prefix always matches and removes nothing, since every string starts with the
      // empty string.
      if ( objToBeTrimmed.startsWith(objHoldingChars2Trim) ) {
         return objToBeTrimmed.substring( objHoldingChars2Trim.length(), objToBeTrimmed.length() );
      }

      else { return objToBeTrimmed; }
   }



   /**
    *Same as trimLeft(T,U), but the prefix is matched ignoring case.
    */
   public static <T, U> String trimLeftIgnoreCase(final T objectToBeTrimmed, final U objectHoldingChars2Trim) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final String objHoldingChars2Trim = toString(objectHoldingChars2Trim);

      // The match test trims the upper-cased copies and checks whether the length changed. A
      // change means the prefix was present, and the cut is then made on the original text by the
      // prefix's length, which keeps the caller's case: trimLeftIgnoreCase("XXham", "xx") gives
      // "ham".
      if ( UString.trimLeft ( toString( UString.noCase(objToBeTrimmed)),
                             toString (UString.noCase(objHoldingChars2Trim))
                            ).length() != objToBeTrimmed.length()
                      ) {
         return objToBeTrimmed.substring( objHoldingChars2Trim.length(), objToBeTrimmed.length() );
      }
      else { return objToBeTrimmed; }
   }



   /**
    *Right trims white space from the argument and returns the result.
    */
   public static <T> String trimRight(final T objectToBeTrimmed) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final StringBuffer sb = new StringBuffer();
      int i = 0;
      int j = objToBeTrimmed.length();
      // Right-to-left twin of trimLeft: j stops just after the last non-whitespace character, and
      // the range up to j is copied.
      while ( j > 0
             && Character.isWhitespace( objToBeTrimmed.charAt(j - 1) ) ) { j--; }
      while (i < j) { sb.append( objToBeTrimmed.charAt(i++) ); }
      return new String(sb);
   }


   public static <T, U> String trimRight(final T objectToBeTrimmed, final U ObjectHoldingChars2Trim) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final String objHoldingChars2Trim = toString(ObjectHoldingChars2Trim);

      // Removes one trailing occurrence only: trimRight("ab--", "-") gives "ab-".
      if ( objToBeTrimmed.endsWith(objHoldingChars2Trim) ) {
         return objToBeTrimmed.substring( 0, objToBeTrimmed.length() - objHoldingChars2Trim.length() );
      }
      else { return objToBeTrimmed; }
   }



   public static <T, U> String trimRightIgnoreCase(final T objectToBeTrimmed, final U ObjectHoldingChars2Trim) {
      final String objToBeTrimmed = toString(objectToBeTrimmed);
      final String objHoldingChars2Trim = toString(ObjectHoldingChars2Trim);

      // Same length-change test as trimLeftIgnoreCase, applied to the end:
      // trimRightIgnoreCase("ham sandwichxx", "XX") gives "ham sandwich".
      if ( UString.trimRight ( toString( UString.noCase(objToBeTrimmed) ),
                              toString( UString.noCase(ObjectHoldingChars2Trim) )
                             ).length()
           != objToBeTrimmed.length()
                                         ) {
         return objToBeTrimmed.substring( 0, objToBeTrimmed.length() - objHoldingChars2Trim.length() );
      }
      else { return objToBeTrimmed; }
   }



   public static <T> String alignLeft(final T objectToBeAligned, final int desiredNumberOfCharacters, final char alignmentCharacter) {
      String s = toString(objectToBeAligned);
      // Pads on the right. A difference of 0 or less means the text is already long enough, so it
      // is returned unchanged and never cut: alignLeft("ab", 5, '.') gives "ab...".
      final int remainingCharacters = desiredNumberOfCharacters - s.length();

      if ( remainingCharacters > 0 ) {
         final char[] charArray = new char[remainingCharacters];
         java.util.Arrays.fill(charArray, alignmentCharacter);
         s += new String(charArray);
      }

      return s;
   }



   /**
    *Pads the left side with alignmentCharacter up to desiredNumberOfCharacters.
    *Longer strings are returned unchanged.
    */
   public static <T> String alignRight(final T objectToBeAligned, final int desiredNumberOfCharacters, final char alignmentCharacter) {
      String s = toString(objectToBeAligned);
      // alignRight("7", 3, '0') gives "007", while "1234" with the same arguments comes back as it
      // is.
      final int remainingCharacters = desiredNumberOfCharacters - s.length();

      if ( remainingCharacters > 0 ) {
         final char[] charArray = new char[remainingCharacters];
         java.util.Arrays.fill(charArray, alignmentCharacter);
         s = new String(charArray) + s;
      }

      return s;
   }



   /**
    *Pads both sides with alignmentCharacter up to desiredNumberOfCharacters.
    *Longer strings are returned unchanged.
    */
   public static <T> String alignCenter(final T objectToBeAligned, final int desiredNumberOfCharacters, final char alignmentCharacter) {
      final String s = toString(objectToBeAligned);
      // Half of the shortfall, rounded down, goes on the left and the rest on the right: "ab"
      // centred in 7 with '*' gives "**ab***". When the text is longer, the half is negative and
      // both align calls leave the text unchanged.
      final int remainingCharacters = (desiredNumberOfCharacters - s.length()) / 2;
      return alignLeft( alignRight(s, s.length() + remainingCharacters, alignmentCharacter),
                        desiredNumberOfCharacters,
                        alignmentCharacter
                      );
   }



   /**
    *Replaces each tab in an object with the number of spaces needed to reach
    *the next multiple of tabWidth, counted from the start of the result. The
    *new string is returned to the caller.
    */
   public static <T> String detab(final T object, final int tabWidth) {
      final String objectString = toString(object);
      final StringBuffer result = new StringBuffer("");

      // Each pass copies the text up to the next tab and then pads to the next stop, and the
      // loop's i++ steps past the tab itself. Tracing "a\tb" with width 4: "a" is copied, the
      // result length is 1, so 3 spaces follow, then "b" is copied, giving "a   b".
      for ( int i = 0; i < objectString.length(); i++ ) {
         final int start = i;

         // indexOf assigns the tab position straight into the loop variable; when no tab remains,
         // the rest of the text is copied once and the loop ends.
         if ( (i = objectString.indexOf("\t", i)) == -1 ) {
            result.append( objectString.substring(start) );
            break;
         }
         else {
            result.append( objectString.substring(start, i) );
            final int currentCol = result.length();
            // A tab that falls exactly on a stop expands to a full tabWidth of spaces. The %
            // operation throws ArithmeticException for a width of 0, so tabWidth must be positive.
            final int spacesToAdd = tabWidth - (currentCol % tabWidth);
            for ( int j = 0; j < spacesToAdd; j++ ) { result.append(' '); }
         }
      }

      return result.toString();
   }



   /**
    *Replaces runs of spaces in an object with tabs wherever a run reaches a
    *tab stop (every tabWidth columns); the rest of a run stays as spaces. The
    *new string is returned to the caller.
    */
   public static <T> String entab(final T object, final int tabWidth) {
      final char[] objectChars = toString(object).toCharArray();
      final StringBuffer result = new StringBuffer("");
      // Placeholder until the first character is read; for non-empty input the first inner read
      // always overwrites it.
      char currentChar = '@';
      boolean eof = false;
      int i = 0;
      int column = 0;
      int spaceColumn;
      // Empty input sets eof at once, so the main loop never runs and the result is empty.
      if ( i >= objectChars.length ) { eof = true; }

      while ( eof == false ) {
         // Each outer pass starts a run at the current column. The inner loop reads characters,
         // counts spaces in spaceColumn, and each time the run reaches a multiple of tabWidth it
         // writes a tab and moves column up to it. Tracing "    x" with width 4: the fourth space
         // reaches column 4, so one tab is written, and reading "x" ends the run.
         spaceColumn = column;

         /* Read in a sequence of spaces from object. Store the next non-space
          * character in currentChar. End when we reach a non-space char or the
          * end of string.
          */
         while ( eof == false && (currentChar = objectChars[i++]) == ' ' ) {
            if ( i >= objectChars.length ) { eof = true; }
            spaceColumn++;

            if ( spaceColumn % tabWidth == 0 ) {
               result.append('\t');
               column = spaceColumn;
            }
         }

         // eof is set here when the character that ended the run was the last one, so that
         // character is not appended inside the loop; the append after the loop writes it, which
         // is how "    x" ends as a tab followed by "x". A last blank was already counted in the run.
         if ( i >= objectChars.length ) { eof = true; }

         /* Supply any spaces needed to line us up with the space column.
          */
         while ( column < spaceColumn ) {
            // Spaces of the run that did not reach a tab stop are written as plain spaces,
            // bringing column up to spaceColumn.
            result.append(' ');
            column++;
         }

         if ( eof == false ) {
            result.append(currentChar);

            if ( currentChar == '\n' || currentChar == '\r' ) {
               column = 0;
            }

            else { column++; }
         }
      }

      if ( objectChars.length > 0 && currentChar != ' ' ) { result.append(currentChar); }
      return result.toString();
   }



   /**
    *Keeps replacing a target with a replacement in an object, as long as the
    *target exists inside the result. This is only useful if the replacement,
    *once done, results in further replacements being required. The new
    *string is returned to the caller.
    *
    *<p>EXAMPLE:  if we do a standard replace of "aa" with "a" in the string
    *"baaaac" the result we get is "baac".  iteratingReplace will replace
    *again and again until there is nothing left to be replaced, giving
    *"bac".
    */
   public static <T, U, V> String iteratingReplace(final T object, final U target, final V replacement) {
      String objectString = toString(object);
      final String targetString = toString(target);
      final String replacementString = toString(replacement);

      // The loop ends only when replacements remove every occurrence. A replacement that contains
      // the target, or an empty target, which every string contains, keeps it looping.
      while ( objectString.contains(targetString) ) {
         objectString = objectString.replace(targetString, replacementString);
      }

      return objectString;
   }



   /**
    *Same as iteratingReplace, but ignores case.  The new string is returned
    *to the caller.
    */
   public static <T, U, V> String iteratingReplaceIgnoreCase(final T object, final U target, final V replacement) {
      String objectString = toString(object);
      final String targetString = toString(target);
      final String replacementString = toString(replacement);

      // Both the test and the replacement ignore case, and the replacement is literal, so "bAaAc"
      // with "aa" to "a" becomes "baAc" and then "bac".
      while ( containsIgnoreCase(objectString, targetString) ) {
         objectString = replaceIgnoreCase(objectString, targetString, replacementString);
      }

      return objectString;
   }



   /**
    * Very basic hash algorithm: each character is replaced by the product of
    * itself, its predecessor and a pseudo-random number from a fixed seed,
    * reduced to the printable ASCII range (32 to 126).
    */
   public static <T> String asciiHash(final T object) {
      final char[] chArray = toString(object).toCharArray();
      final long chArrayLength = chArray.length;
      // The seed is fixed, so the same input always gives the same output, and every call draws
      // the same sequence of multipliers.
      final Random getNext = new Random(257);

      for ( long i = 0; i < chArrayLength; i++ ) {
         final long prev = i;
         final long next = (i + 1) % chArrayLength;
         // Each step overwrites the character after i with the product of itself, character i
         // (already rewritten) and a random value from 0 to 130, taken modulo 95 and shifted by
         // 32, so every result lies between 32 and 126. The last step wraps to index 0, so the
         // first character is rewritten last, from the final one. long arithmetic keeps the
         // product of two chars and the multiplier from overflowing; a one-character input uses
         // index 0 for both, and empty input skips the loop.
         chArray[(int)next] = (char)( ( (long)chArray[(int)prev] * (long)chArray[(int)next] * getNext.nextInt(131) % 95l ) + 32l );
      }

      return new String(chArray);
   }



   public static <T> String asciiHashIgnoreCase(final T object) {
      // Upper-casing first makes inputs that differ only in case hash alike.
      return asciiHash( UString.noCase(object) );
   }



   /**
    *Returns the whitespace prefix of an object (could be empty). If object is
    *null or empty, returns empty.
    */
   public static <T> String whitespacePrefix(final T object) {
      final String s = toString(object);
      // A null object becomes null here, and isNullOrEmpty turns it into an empty prefix instead
      // of an exception.
      if ( UString.isNullOrEmpty(s) ) { return ""; }

      final int i = 0;

      // j stops at the first non-whitespace character, so "  \tx" has a three-character prefix and
      // a string of only whitespace is returned whole.
      int j = 0;
      while ( j < s.length() ) {
         if ( Character.isWhitespace( s.charAt(j) ) == true ) {
            j++;
         }

         else { break; }
      }

      return s.substring(i, j);
   }



   /**
    *Returns the length of the prefix of white space characters. See
    *whitespacePrefix.
    */
   public static <T> int whitespacePrefixLength(final T object) {
      return whitespacePrefix(object).length();
   }



   /**
    *Returns the whitespace prefix for the line containing index.
    */
   public static <T> String whitespacePrefixOfLineContainingIndex(final T object, final int index) {
      // Delegates to lineContainingIndex, so an index outside the text yields the empty string.
      return whitespacePrefix( UString.lineContainingIndex(object, index) );
   }



   /**
    *Returns the leading run of whitespace and "//" line comment markers.
    */
   public static <T> String whitespaceAndLineCommentPrefix(final T object) {
      final String s = toString(object);
      if ( UString.isNullOrEmpty(s) ) { return ""; }

      // State names are string literals compared with != as well as switched on. The reference
      // test works because Java interns literals, so any new state value must also be a literal.
      String stateName = "Start";
      char ch = 0;
      int j;

      j = 0;
      JWhitespaceAndLineCommentState:

      while ( j >= 0 && j < s.length() && stateName != "Exit" ) {
         // Start and InWhitespace accept whitespace; one slash moves to StartingSingleLineComment
         // and a second to InSingleLineComment, after which whitespace or more slashes continue
         // the prefix. Any other character exits. Only the slashes are consumed, so the comment's
         // text ends the prefix: "  // x" gives "  // ".
         ch = s.charAt(j);

         switch ( stateName ) {
            case "Start":
               if ( Character.isWhitespace(ch) == true ) {
                  stateName = "InWhitespace";
               }

               else {
                  if ( ch == '/' ) {
                     stateName = "StartingSingleLineComment";
                  }

                  else {
                     stateName = "Exit";
                  }
               }

               break;
            case "InWhitespace":
               if ( Character.isWhitespace(ch) == true ) {
                  stateName = "InWhitespace";
               }

               else {
                  if ( ch == '/' ) {
                     stateName = "StartingSingleLineComment";
                  }

                  else {
                     stateName = "Exit";
                  }
               }

               break;
            case "StartingSingleLineComment":
               if ( ch == '/' ) {
                  stateName = "InSingleLineComment";
               }

               else {
                  /* Back out so that next state processing works properly. */
                  stateName = "Exit";
                  // Stepping back here, together with the j++ below and the final decrement,
                  // leaves a lone slash out of the prefix: "  /x" gives "  ".
                  j--;
               }

               break;
            case "InSingleLineComment":
               if ( Character.isWhitespace(ch) == true ) {
                  stateName = "InWhitespace";
               }

               else {
                  if ( ch == '/' ) {
                     stateName = "StartingSingleLineComment";
                  }

                  else {
                     stateName = "Exit";
                  }
               }

               break;
            case "Exit":
               break JWhitespaceAndLineCommentState;
         }

         j++;
      }

      // When the loop stopped on a character outside the prefix, j has moved one past it and is
      // pulled back. When the whole text was whitespace or slashes, the last character is kept.
      if ( Character.isWhitespace(ch) == false
           &&
           ch != '/' ) {
         j--;
      }

      return s.substring(0, j);
   }



   /**
    *Returns the whitespace and line comment prefix for the line containing index.
    */
   public static <T> String linePrefixOfLineContainingIndex(final T object, final int index) {
      // Combines lineContainingIndex with the prefix scan; wordWrap uses it to indent text moved
      // around a preserved span.
      return whitespaceAndLineCommentPrefix( UString.lineContainingIndex(object, index) );
   }



   /**
    * Returns the number of newlines that precede the index. If there is only
    * whitespace preceding the index, a count for newlines will be returned.
    * If preceding the whitespace are single line comments separated by
    * whitespace and/or newlines, those comments are recognized as skippable
    * and counted for newlines.
    */
   public static <T> int newlinesBeforeIndex(final T object, final int index) {
      String stateName = "Start";
      final String s = toString(object);
      int newLineCount = 0;
      char ch = 0;
      int j;

      // The scan starts at index itself, so index must lie inside the text or charAt throws. Each
      // character is read before j is decremented, and the scan also stops at the start of the
      // text.
      j = index;
      JPreviousSkippableItemState:

      while ( j >= 0 && stateName != "Exit" ) {
         ch = s.charAt(j);
         j--;

         switch ( stateName ) {
            case "Start":
               // Only the space character counts as whitespace here, not tabs. Spaces and newlines
               // are skipped and each newline is counted, but once in InNewlines any other
               // character ends the scan. Slashes are skipped only as characters, so a letter
               // inside a comment also ends it. With "x\n\n  y" and index on the second space, two
               // spaces and two newlines are passed before 'x' stops the scan, giving 2.
               if ( ch == ' ' ) {
                  stateName = "InWhitespace";
               }

               else {
                  if ( ch == '/' ) {
                     stateName = "StartingSingleLineComment";
                  }

                  else {
                     if ( ch == '\n' ) {
                        stateName = "InNewlines";
                        newLineCount++;
                     }

                     else {
                        stateName = "Exit";
                     }
                  }
               }

               break;
            case "InWhitespace":
               if ( ch == ' ' ) {
                  stateName = "InWhitespace";
               }

               else {
                  if ( ch == '/' ) {
                     stateName = "StartingSingleLineComment";
                  }

                  else {
                     if ( ch == '\n' ) {
                        stateName = "InNewlines";
                        newLineCount++;
                     }

                     else {
                        stateName = "Exit";
                     }
                  }
               }

               break;
            case "InNewlines":
               if ( ch == '\n' ) {
                  stateName = "InNewlines";
                  newLineCount++;
               }

               else {
                  stateName = "Exit";
               }

               break;
            case "StartingSingleLineComment":
               if ( ch == '/' ) {
                  stateName = "InSingleLineComment";
               }

               else {
                  stateName = "Exit";
               }

               break;
            case "InSingleLineComment":
               if ( ch == ' ' ) {
                  stateName = "InWhitespace";
               }

               else {
                  if ( ch == '/' ) {
                     stateName = "InSingleLineComment";
                  }

                  else {
                     if ( ch == '\n' ) {
                        stateName = "InNewlines";
                        newLineCount++;
                     }

                     else {
                        stateName = "Exit";
                     }
                  }
               }

               break;
            case "Exit":
               break JPreviousSkippableItemState;
         }
      }

      return newLineCount;
   }


   /**
    * Returns the number of newlines following the index. Skippables are same
    * as for newlinesBefore.
    */
   public static <T> int newlinesAfterIndex(final T object, final int index) {
      String stateName = "Start";
      final String s = toString(object);
      final int len = s.length();
      int newLineCount = 0;
      char ch = 0;
      int j;

      // Forward counterpart starting at index: spaces and newlines stay in Start, a "//" pair
      // returns to Start, and any other character, including a lone slash or a tab, stops the
      // scan. Newlines are counted wherever they occur, so "  \n//\n x" scanned from 0 gives 2.
      j = index;
      JPreviousSkippableItemState:

      while ( j < len && stateName != "Exit" ) {
         ch = s.charAt(j);
         j++;

         switch ( stateName ) {
            case "Start":
               if ( ch == ' ' ) {
                  stateName = "Start";
               }

               else {
                  if ( ch == '/' ) {
                     stateName = "StartingSingleLineComment";
                  }

                  else {
                     if ( ch == '\n' ) {
                        stateName = "Start";
                        newLineCount++;
                     }

                     else {
                        stateName = "Exit";
                     }
                  }
               }

               break;
            case "StartingSingleLineComment":
               if ( ch == '/' ) {
                  stateName = "Start";
               }

               else {
                  stateName = "Exit";
               }

               break;
            case "Exit":
               break JPreviousSkippableItemState;
         }
      }

      return newLineCount;
   }




   public static <T> String lineContainingIndex(final T object, final int index) {
      // Both ends come from the helpers below. The end index is inclusive, hence the +1, and a
      // line that ends in a newline is returned with it: for "ab\ncd", index 0 gives "ab\n" and
      // index 4 gives "cd".
      final String s = toString(object);
      final int indexOfStart = indexOfStartOfLineContainingIndex(s, index);
      final int indexOfEnd = indexOfEndOfLineContainingIndex(s, index);
      if (  indexOfStart == -1
         || indexOfEnd == -1 ) {
         return "";
      }
      String line = null;
      // Any out-of-range pair becomes the empty string instead of an exception.
      try { line = s.substring(indexOfStart, indexOfEnd + 1); }
      catch ( IndexOutOfBoundsException ioobe ) { line = ""; }
      return line;
   }



   public static <T> int indexOfStartOfLineContainingIndex(final T object, final int index) {
      // Returns -1 for empty text or an index out of range. A newline belongs to the line it ends,
      // so an index on a newline steps back before scanning, unless the previous character is also
      // a newline; in that case the index is an empty line of its own and is returned.
      final String s = toString(object);
      if (  UString.isNullOrEmpty(s)
         || index < 0
         || index >= s.length() ) {
         return -1;
      }
      if ( s.length() == 1 ) { return 0; }
      if ( index == 0 ) { return index; }
      if (  s.charAt(index) == '\n'
         && s.charAt(index - 1) == '\n' ) {
         return index;
      }
      int j = index;
      if(s.charAt(j)=='\n'){
         j--;
      }
      // The scan stops on the previous newline or at 0, and the start is one past that newline.
      // For "ab\ncd", index 4 scans back to the newline at 2 and returns 3, while index 2 scans
      // down to 0 and returns 0.
      while ( j > 0 && s.charAt(j) != '\n' ) { j--; }
      if ( s.charAt(j) == '\n' ) {
         j++;
      }

      return j;
   }



   public static <T> int indexOfEndOfLineContainingIndex(final T object, final int index) {
      // Returns -1 for empty text or an index out of range; an index on the last character or on a
      // newline is already the end.
      final String s = toString(object);
      if (  UString.isNullOrEmpty(s)
         || index < 0
         || index >= s.length() ) {
         return -1;
      }
      if ( s.length() == 1 ) { return 0; }
      if ( index == s.length() - 1 ) { return index; }
      if ( s.charAt(index) == '\n' ) {
         return index;
      }
      int j;
      // Scans forward to the next newline, which is part of the line; without one, the last
      // character ends the line. For "ab\ncd", index 0 stops at 2.
      for(j=index;j<s.length()&&s.charAt(j)!='\n';j++){
         // empty, side effect of for loop
      }
      // if we didn't find a newline, then use the final character as the end of the line
      if(j>=s.length()){
         j=s.length()-1;
      }
      return j;
   }




   /**
    *Word wraps the object's text into lines no longer than the default
    *console line length.  Paragraphs are joined and re-wrapped; lines that
    *start with list markers (1), =>, ->, |), HTML block tags or comment
    *prefaces (Note:, Warning:, etc.) start new paragraphs.  Text between
    *&lt;PRE&gt; or &lt;CODE&gt; tags is kept as is.
    */
   public static <T> ArrayList<String> wordWrap(final T object) {
      // Uses the width from ConsoleMessage.defaultLineLength() and no capitalizer.
      return wordWrap(object, ConsoleMessage.defaultLineLength(), null);
   }


   public static <T> ArrayList<String> wordWrap(final T object, final UCapitalizer uCapitalizer) {
      return wordWrap(object, ConsoleMessage.defaultLineLength(), uCapitalizer);
   }


   public static <T> ArrayList<String> wordWrap(final T object, final int linewidth) {
      // Wraps to the given width with no capitalizer.
      return wordWrap(object, linewidth, null);
   }


   public static <T> ArrayList<String> wordWrap(final T object, final int linewidth, final UCapitalizer capitalizer) {
      // Collects the final lines. The preserved-span branch fills it and may return early;
      // otherwise the ordinary pass below adds to it.
      ArrayList<String>result = new ArrayList<String>();

      final String s = toString(object);
      // Tags are searched in an upper-cased copy, and the indices found there are applied to the
      // original text s when substrings are cut.
      final String sUC = s.toUpperCase();

      String openRegex = null;
      int openLength = 0;
      String closeRegex = null;
      int closeLength = 0;
      int lBound = 0;

      // indexOfRegexIgnoreCase returns start, end and length. The length of the opening tag,
      // attributes included, is kept so that the preserved body starts just after it.
      int[] preOpenIndexInfo = indexOfRegexIgnoreCase(sUC,  "<PRE.*?>", 0);
      int preIndex = preOpenIndexInfo[0];
      int preOpenLength = preOpenIndexInfo[2];
      
      int[] codeOpenIndexInfo = indexOfRegexIgnoreCase(sUC,  "<CODE.*?>", 0);
      int codeIndex = codeOpenIndexInfo[0];
      int codeOpenLength = codeOpenIndexInfo[2];

      // Third kind of preserved span, closed by a newline. Its open length stays 0, so the search
      // for its end starts at the match itself.
      int[] commentOpenIndexInfo = indexOfRegexIgnoreCase(sUC,  "^[\\*]//^[\\*]", 0);
      int commentIndex = commentOpenIndexInfo[0];
     
      // Missing tags become Integer.MAX_VALUE, so the strict comparisons below pick whichever kind
      // appears first. When none is found, all three flags are false and only the ordinary pass
      // runs.
      if ( preIndex == -1 ) { preIndex = Integer.MAX_VALUE; }
      if ( codeIndex == -1 ) { codeIndex = Integer.MAX_VALUE; }
      if ( commentIndex == -1 ) { commentIndex = Integer.MAX_VALUE; }
      boolean foundPre = preIndex < codeIndex && preIndex < commentIndex;
      boolean foundCode = codeIndex < preIndex && codeIndex < commentIndex;
      boolean foundComment = commentIndex < preIndex && commentIndex < codeIndex;
      boolean foundPreCodeOrComment = foundPre || foundCode || foundComment;
      
      if (foundPreCodeOrComment) {
         if ( foundPre == true ) {
            // Each branch records the opening regex, where it starts, its length and the closing
            // regex; the close length is later used to cut the close tag off the body.
            openRegex = "<PRE.*?>"; lBound = preIndex; openLength = preOpenLength; closeRegex = "</PRE>"; closeLength = closeRegex.length();
         }
         else if ( foundCode == true ) {
            openRegex = "<CODE.*?>"; lBound = codeIndex; openLength = codeOpenLength; closeRegex = "</CODE>"; closeLength = closeRegex.length();
         }
         else if ( foundComment == true ) {
            openRegex = "^[\\*]//^[\\*]"; closeRegex = "\\n"; lBound = commentIndex;
         }

         if ( lBound != Integer.MAX_VALUE ) {
            /* We have a section that must be kept as is.  Find its end. */
            int rBound = indexAfterDelimitedSpanRegex( sUC, openRegex, closeRegex, lBound + openLength, true);

            // rBound is the index just past the matching close. The search is nested, so an inner
            // open of the same kind does not end the span early. Without a close, no span is
            // preserved and the ordinary pass wraps everything.
            if ( rBound != -1 ) {
               String span =  s.substring(lBound, rBound);
               // A span whose text starts with "//" is not spliced; it is added as one element,
               // and the text after it is wrapped separately.
               if ( span.startsWith("//") == false ) {
                  String linePrefix = linePrefixOfLineContainingIndex(s, lBound);
                  // margin runs up to and including the open tag and is wrapped normally.
                  // topMargin is the preserved body with the line's prefix, never wrapped.
                  // bottomMargin starts at the close tag and runs to the end, and the recursive
                  // call applies the same search to it.
                  String margin   = s.substring(0, lBound + openLength);
                  String topMargin = linePrefix + s.substring(lBound + openLength, rBound - closeLength);
                  String bottomMargin = linePrefix + s.substring(rBound - closeLength,  s.length());

                  /* Start with any output generated from our top. Own up to wrapping
                   * the last line by removing that line and adding the topMargin to
                   * it.
                   */
                  result.addAll( wordWrap(margin, linewidth, capitalizer) );
                  // The ordinary pass always yields at least one line, so this list is never
                  // empty. The body is glued onto the last wrapped line of the margin, which keeps
                  // the open tag and the body's embedded newlines together in one element.
                  String last = result.get( result.size() - 1 );
                  last += topMargin;
                  result.remove( result.size() - 1 );
                  result.add(last);

                  /* Get any output generated from our bottom. Own up to wrapping the
                   * first line by removing that line and adding its text to the end of
                   * our last line.
                   */
                  ArrayList<String> waitingForIt = new ArrayList<String>();
                  waitingForIt.addAll( wordWrap(bottomMargin, linewidth, capitalizer) );
                  last = result.get( result.size() - 1 );
                  // The first wrapped line of the bottom part begins with the close tag. It is
                  // trimmed and appended to the same element, closing the preserved block there,
                  // and the remaining bottom lines follow unchanged.
                  last +=  waitingForIt.get(0).trim();
                  result.remove( result.size() - 1 );
                  result.add(last);

                  /* Remove the first line and add the lot of what is waiting for
                   * us.
                   */
                  waitingForIt.remove(0);
                  result.addAll(waitingForIt);

                  return result;
               }
               result.add(span);
               result.addAll( wordWrap( s.substring(rBound, s.length()), linewidth, capitalizer) );
            }
         }
      }

      /* Handle the ordinary case. */
      ArrayList<String> inputLines = tokenizedString( replace(s, "\n", "%NEWLINE%\n"), "\n" );
      // Before tokenizing, a %NEWLINE% marker was put before every newline, because
      // StringTokenizer drops empty tokens. "a\n\nb" thus yields "a%NEWLINE%", "%NEWLINE%" and
      // "b", and removing the marker below turns the middle token into an empty line, which
      // survives as a paragraph break.
      ArrayList<String> inputLinesClean = new ArrayList<String>();
      for ( String l : inputLines ) {
         l = replace(l, "%NEWLINE%", "");
         if ( l.trim().equals("") == true ) {
            inputLinesClean.add("");
         }
         else {
            // Non-blank lines lose trailing whitespace and have tabs expanded at width 3, so the
            // indentation compared below is measured in spaces.
            inputLinesClean.add( detab( trimRight(l), 3) );
         }
      }

      // The first line's indentation starts the first paragraph; lines are joined only while they
      // share exactly this prefix.
      String currentLinePrefix = inputLinesClean.size() > 0 ? whitespacePrefix( inputLinesClean.get(0) ) : "";
      ArrayList<String> outputLines = new ArrayList<String>();
      String buffer = "";

      int count = 0;
      for ( String nextLine : inputLinesClean ) {
         String nextLineTrimmed = trim(nextLine);
         String nextLinePrefix = whitespacePrefix(nextLine);
         // Only an exact match of the leading whitespace counts, so a line indented one space
         // deeper starts a new paragraph.
         boolean nextLineIsSamePreface = nextLine.equals("") ? false : (nextLinePrefix.equals(currentLinePrefix)) ? true : false;

         // An empty line ends the current paragraph.
         if ( nextLine.equals("") == true ) {
            // A blank line flushes the paragraph and resets the prefix to empty. Each flush adds
            // one entry to outputLines, and the second pass wraps each entry separately.
            outputLines.add(currentLinePrefix + trimRight(buffer));
            currentLinePrefix = "";
            buffer = "";
         }

         // Preserve lines starting with these tokens and terminate the current
         // paragraph.
         else if (
                 startsWith(nextLineTrimmed,       "| ")
                || startsWith(nextLineTrimmed,     "=>")
                || startsWith(nextLineTrimmed,     "->")
                || startsWith(nextLineTrimmed,     "1)")
                || startsWith(nextLineTrimmed,     "2)")
                || startsWith(nextLineTrimmed,     "3)")
                || startsWith(nextLineTrimmed,     "4)")
                || startsWith(nextLineTrimmed,     "5)")
                || startsWith(nextLineTrimmed,     "6)")
                || startsWith(nextLineTrimmed,     "7)")
                || startsWith(nextLineTrimmed,     "8)")
                || startsWith(nextLineTrimmed,     "9)")
                   //html tags
                || startsWithIgnoreCase(nextLineTrimmed, "<BLOCKQUOTE>")
                || startsWithIgnoreCase(nextLineTrimmed, "<DL>")
                || startsWithIgnoreCase(nextLineTrimmed, "<DT>")
                || startsWithIgnoreCase(nextLineTrimmed, "<DD>")
                || startsWithIgnoreCase(nextLineTrimmed, "<P>")
                || startsWithIgnoreCase(nextLineTrimmed, "<BR>")
                || startsWithIgnoreCase(nextLineTrimmed, "<UL>")
                || startsWithIgnoreCase(nextLineTrimmed, "<LI>")
                   //prefaces in comments
                || startsWithIgnoreCase(nextLineTrimmed, "ToDo:")
                || startsWithIgnoreCase(nextLineTrimmed, "Tricky Stuff:")
                || startsWithIgnoreCase(nextLineTrimmed, "Big Assumption:")
                || startsWithIgnoreCase(nextLineTrimmed, "Assumption:")
                || startsWithIgnoreCase(nextLineTrimmed, "Kludge Alert:")
                || startsWithIgnoreCase(nextLineTrimmed, "Kludge Warning:")
                || startsWithIgnoreCase(nextLineTrimmed, "Alert:")
                || startsWithIgnoreCase(nextLineTrimmed, "Warning:")
                || startsWithIgnoreCase(nextLineTrimmed, "Caveat:")
                || startsWithIgnoreCase(nextLineTrimmed, "Notice:")
                || startsWithIgnoreCase(nextLineTrimmed, "Note:")
            ) {
            // A marker or preface line always starts a new paragraph, even in the middle of one,
            // so list items never run together; the buffer restarts with the line minus its
            // indentation. The flush happens even with an empty buffer, so a marker on the first
            // line produces a leading empty entry.
            outputLines.add(currentLinePrefix + trimRight(buffer));
            currentLinePrefix = nextLinePrefix;
            buffer = trimLeft(nextLine, nextLinePrefix) + " ";
         }
         else if ( nextLineIsSamePreface == true ) {
            // Right after a blank line, both the prefix and the buffer are empty, so an unindented
            // line arrives here. Adding an empty entry keeps the blank line between the
            // paragraphs, as the flush in the last branch does for an indented line. For the very
            // first line count is 0, so nothing is added.
            if ( count > 0 && buffer.equals("") == true ) {
               outputLines.add(buffer);
            }

            // Joined lines are separated by one space; the trailing space is trimmed at the flush.
            buffer += trimLeft(nextLine, nextLinePrefix) + " ";
         }
         else {
            // A change of indentation ends the paragraph, and the new line's prefix becomes the
            // current one.
            outputLines.add(currentLinePrefix + trimRight(buffer));
            currentLinePrefix = nextLinePrefix;
            buffer = trimLeft(nextLine, nextLinePrefix) + " ";
         }

         count++;
      }

      // Flushes the last paragraph, so outputLines always holds at least one entry.
      outputLines.add(currentLinePrefix + trimRight(buffer));
      buffer = "";

      /* Input lines are now joined into paragraphs; wrap each one. A leading
       * list marker or preface only indents the lines that follow it.
       */
      for ( String nextLine : outputLines ) {
         // The capitalizer sees a whole paragraph, so its sentence rules apply across the joined
         // input lines.
         if ( capitalizer != null ) {
            nextLine = capitalizer.capitalize(nextLine);
         }

         // Blank paragraphs become empty lines in the result, which keeps the paragraph breaks.
         if ( nextLine.trim().equals("") == true ) {
            result.add("");

            /* Skip to the next nextLine of chunk. */
            continue;
         }

         // nextLinePrefix becomes the hanging indent for continuation lines, rightJustStringPrefix
         // keeps the original indentation, and rightJustString holds the marker that the first
         // output line gets back.
         String nextLinePrefix = whitespacePrefix(nextLine);
         boolean fRightJustify = false;
         String rightJustString = "";
         String rightJustStringPrefix = nextLinePrefix;
         String nextLineTrimmed = trim(nextLine);

         // For a marker, the indent grows by the marker's length plus one and the marker is cut
         // from the text, so continuation lines align under the text that follows it. With "  1)
         // foo bar", the prefix becomes five spaces and "foo bar" is wrapped; the first line is
         // written as "  1) foo" and later lines start with five spaces. A marker counts only when a
         // blank follows it, as the blank is cut with it.
         if ( startsWith(nextLineTrimmed,". "                     ) ) {
            fRightJustify = true;
            rightJustString = ". ";
            nextLinePrefix = nextLinePrefix + "  ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,"| "                   ) ) {
            fRightJustify = true;
            rightJustString = "| ";
            nextLinePrefix = nextLinePrefix + "  ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "=> "   ) ) {
            fRightJustify = true;
            rightJustString = "=> ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "-> "   ) ) {
            fRightJustify = true;
            rightJustString = "-> ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "1) "   ) ) {
            fRightJustify = true;
            rightJustString = "1) ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "2) "   ) ) {
            fRightJustify = true;
            rightJustString = "2) ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "3) "   ) ) {
            fRightJustify = true;
            rightJustString = "3) ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "4) "   ) ) {
            fRightJustify = true;
            rightJustString = "4) ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "5) "   ) ) {
            fRightJustify = true;
            rightJustString = "5) ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "6) "   ) ) {
            fRightJustify = true;
            rightJustString = "6) ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "7) "   ) ) {
            fRightJustify = true;
            rightJustString = "7) ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "8) "   ) ) {
            fRightJustify = true;
            rightJustString = "8) ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWith(nextLineTrimmed,     "9) "   ) ) {
            fRightJustify = true;
            rightJustString = "9) ";
            nextLinePrefix = nextLinePrefix + "   ";
            nextLine = nextLine = nextLinePrefix + trimLeft(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWithIgnoreCase(nextLineTrimmed,     "Tricky Stuff: "   ) ) {
            fRightJustify = true;
            rightJustString = "Tricky Stuff: ";
            nextLinePrefix = nextLinePrefix + "              ";
            nextLine = nextLine = nextLinePrefix + trimLeftIgnoreCase(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWithIgnoreCase(nextLineTrimmed,     "Big Assumption: "   ) ) {
            fRightJustify = true;
            rightJustString = "Big Assumption: ";
            nextLinePrefix = nextLinePrefix + "                ";
            nextLine = nextLine = nextLinePrefix + trimLeftIgnoreCase(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWithIgnoreCase(nextLineTrimmed,     "Assumption: "   ) ) {
            fRightJustify = true;
            rightJustString = "Assumption: ";
            nextLinePrefix = nextLinePrefix + "            ";
            nextLine = nextLine = nextLinePrefix + trimLeftIgnoreCase(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWithIgnoreCase(nextLineTrimmed,     "Warning: "   ) ) {
            fRightJustify = true;
            rightJustString = "Warning: ";
            nextLinePrefix = nextLinePrefix + "         ";
            nextLine = nextLine = nextLinePrefix + trimLeftIgnoreCase(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWithIgnoreCase(nextLineTrimmed,     "Caveat: "   ) ) {
            fRightJustify = true;
            rightJustString = "Caveat: ";
            nextLinePrefix = nextLinePrefix + "        ";
            nextLine = nextLine = nextLinePrefix + trimLeftIgnoreCase(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWithIgnoreCase(nextLineTrimmed,     "Notice: "   ) ) {
            fRightJustify = true;
            rightJustString = "Notice: ";
            nextLinePrefix = nextLinePrefix + "        ";
            nextLine = nextLine = nextLinePrefix + trimLeftIgnoreCase(nextLine, rightJustStringPrefix + rightJustString).toString();
         }
         else if ( startsWithIgnoreCase(nextLineTrimmed,     "Note: "   ) ) {
            fRightJustify = true;
            rightJustString = "Note: ";
            nextLinePrefix = nextLinePrefix + "      ";
            nextLine = nextLine = nextLinePrefix + trimLeftIgnoreCase(nextLine, rightJustStringPrefix + rightJustString).toString();
         }

         // The pattern width leaves out the indent, so prefix plus text fits linewidth; a single
         // word longer than that stays whole and runs past it.
         Pattern pattern = wordWrapPattern(linewidth - nextLinePrefix.length());

         /* Wrap the text that follows the prefix. */
         ArrayList<String> nextLineWordWrapLines = wordWrappedLines( trimLeft(nextLine, nextLinePrefix), pattern);

         for ( String lineToWrap : nextLineWordWrapLines ) {
            // Trimming drops the whitespace the pattern consumed after each line.
            lineToWrap = lineToWrap.trim();

            /* With a capitalizer, lower the first letter of a line whose
             * second letter is upper case, unless the first word is all
             * upper case.
             */
            if ( capitalizer != null ) {
               // Collapses double spaces left by joining, one pair at a time, so a run of four
               // spaces becomes two.
               lineToWrap = lineToWrap.replace("  ", " ");

               if ( lineToWrap. length() > 1 ) {
                  char ch0 = lineToWrap.charAt(0);
                  char ch1 = lineToWrap.charAt(1);

                  if ( Character.isLetter(ch0) == true
                       &&
                       Character.isLetter(ch1) == true
                       &&
                       Character.isUpperCase(ch1) == true ) {
                     // The first character is a letter, so the first entry of the word list is the
                     // leading word and is never empty; the delimiter set covers spaces,
                     // punctuation and operators.
                     String firstWord = getWordsAndDelimiters( lineToWrap, " .<>()=;\t\n!+-*/:\r").get(0).get(0);

                     //If entire first word uppercase, leave it alone
                     if ( isAllUpperCase(firstWord) == false ) {
                        String chString = Character.toString(ch0);
                        // The letter sits inside a character class, so it is matched literally,
                        // and replaceFirst changes only its first occurrence, which is position 0:
                        // "AValue" becomes "aValue", while "ABC" is left alone as an all
                        // upper-case word.
                        lineToWrap = lineToWrap.replaceFirst( "[" + chString + "]", chString.toLowerCase() );
                     }
                  }
               }
            }

            /* The first line of the chunk carries its leading marker. */
            if ( fRightJustify == true ) {
               // Only the first wrapped line of a marked paragraph carries the marker; clearing
               // the flag sends later lines to the hanging indent.
               String outputLine = rightJustStringPrefix + rightJustString + lineToWrap;
               fRightJustify = false;

               rightJustString = "";
               result.add( outputLine );
            }
            else {
               result.add( nextLinePrefix + lineToWrap );
            }
         }
      }

      return result;
   }




   public static <T> int longestStringLength(final T[] objArray) {
      // Keeps the longest string length among the elements, so an empty array gives 0; a null
      // element throws, because its string form is null.
      int longestStringLength = 0;
      for ( int i = 0; i < objArray.length; i++ ) {
         longestStringLength = UMath.max( toString( objArray[i] ).length(), longestStringLength );
      }
      return longestStringLength;
   }



   public static <T> int longestStringLength(final ArrayList<T> objArrayList) {
      // Same as the array overload, for a list.
      int longestStringLength = 0;
      for ( T obj : objArrayList ) {
         longestStringLength = UMath.max( toString(obj).length(), longestStringLength );
      }
      return longestStringLength;
   }



   /**
    *Splits a mixed case string (such as "camelCase" or "XMLParser") into its
    *words.  Any character that is not lower case counts as upper case.
    */
   public static <T> ArrayList<String> tokenizedMixedCaseString(final T object) {
      final char[] chArray = toString(object).toCharArray();
      final StringBuffer returnValue = new StringBuffer();
      boolean lastWasLower = false;

      /* A space goes before a non-lower-case character that follows a
       * lower-case one, or that is followed by a lower-case one.
       */
      for ( int i = 0; i < chArray.length; i++ ) {
         final boolean isLower = Character.isLowerCase( chArray[i] );
         final String nextCharacter = Character.toString( chArray[i] );

         // A space is inserted where a non-lower character follows a lower-case one, so
         // "camelCase" becomes "camel Case".
         if ( i == 0 ) {
            returnValue.append(nextCharacter);
         }
         else if ( lastWasLower == true && isLower == false ) {
            returnValue.append(" ").append(nextCharacter);
         }
         else if ( lastWasLower == false && isLower == false && i < chArray.length - 1 ) {
            // In a run of non-lower characters, a space goes before the last one when a lower-case
            // letter follows it, which splits an acronym from the next word: "XMLParser" becomes
            // "XML Parser".
            if ( Character.isLowerCase( chArray[i+1] ) == true ) {
               returnValue.append(" ").append(nextCharacter);
            }
            else { returnValue.append(nextCharacter); }
         }
         else { returnValue.append(nextCharacter); }
         lastWasLower = isLower;
      }

      final String newObjectString = new String(returnValue);

      /* Now return as array list. */
      final ArrayList<String> returnArrayList = new ArrayList<String>();
      // Splitting on the inserted spaces also splits on spaces already in the input and drops
      // empty tokens.
      java.util.StringTokenizer st = new java.util.StringTokenizer(newObjectString, " ");
      while ( st.hasMoreTokens() == true ) { returnArrayList.add( st.nextToken() ); }
      return returnArrayList;
   }



   /**
    *Splits the object's string into tokens separated by any of the delimiter
    *characters and returns them in the order found (from left to right).
    *Empty tokens are skipped.
    */
   public static <T,U> ArrayList<String> tokenizedString(final T object, final U delimiters) {
      final String objectStr = toString(object);
      final String delimStr  = toString(delimiters);
      final java.util.ArrayList<String> tokArray = new ArrayList<String>();
      // StringTokenizer treats each character of delimiters as a separator and never returns empty
      // tokens: "a,,b" with "," gives "a" and "b".
      java.util.StringTokenizer st = new java.util.StringTokenizer(objectStr, delimStr);
      while ( st.hasMoreTokens() == true ) { tokArray.add( st.nextToken() ); }
      return tokArray;
   }



   /**
    *Same as UString.tokenizedString, but the delimiter characters match in
    *either case.
    */
   public static <T,U> ArrayList<String> tokenizedStringIgnoreCase(final T object, final U delimiters) {
      final String objectStr = toString(object);
      final String delimStr  = toString(delimiters);
      // Both cases of every delimiter are put in the set, so "x" splits on both 'x' and 'X'.
      final String newDelim  = charSet( delimStr.toUpperCase() + delimStr.toLowerCase() );
      final java.util.ArrayList<String> tokArray = new ArrayList<String>();
      java.util.StringTokenizer st = new java.util.StringTokenizer(objectStr, newDelim);
      while ( st.hasMoreTokens() == true ) { tokArray.add( st.nextToken() ); }
      return tokArray;
   }



   /**
    *Joins the string forms of the list's elements, with the delimiter
    *between them.
    */
   public static <T,U> String untokenizedArrayList(final ArrayList<T> al, final U delimiters) {
      final String delim = toString(delimiters);
      String result = new String();
      int tokenCounter = 0;

      for ( T t : al ) {
         String currentStringToAppend = toString(t);
         // The post-increment puts the delimiter before every element but the first: ["a","b","c"]
         // with "," gives "a,b,c", and an empty list gives "". A null element shows up as "null".
         if ( tokenCounter++ > 0 ) { result += delim; }
         result += currentStringToAppend;
      }

      return result;
   }



   /**
    *Converts a single 8 bit byte to a two digit hex string.
    */
   public static String toHexString(final byte byt) {
      // Masking with 127 and adding 128 for negative bytes gives the unsigned value: -1 becomes
      // 255, "ff", and 10 becomes "a", padded to "0a". Integer.toHexString writes lower-case
      // digits.
      final int num = (byt & 127) + (byt < 0 ? 128 : 0);
      String s = num<16 ? "0" : "";
      s += Integer.toHexString(num);
      return s;
   }



   /**
    *Converts a a byte array object into the equivalent hex string as per the
    *like named ordinary byte method above.
    */
   public static String toHexString(final byte[] byteArray) {
      // The constructor argument only sets the initial capacity; the output always has two
      // characters per byte.
      final StringBuffer sb = new StringBuffer(136);
      for ( int i=0; i<byteArray.length; i++ ) { sb.append( toHexString( byteArray[i] ) ); }
      return sb.toString();
   }



   /**
    *Removes leading zeros from a numeric object. The + and - signs will be
    *preserved if present.
    */
   public static <T> String removeLeadingZeros(final T object) {
      final String s = toString(object);
      final StringBuffer sb =  new StringBuffer();
      int i = 0;
      // Leading + and - characters are copied as they stand, however many there are.
      for ( ; i < s.length() && ( s.charAt(i) == '+' || s.charAt(i) == '-' ); ++i ) {
         sb.append( s.charAt(i) );
      }
      // Stops one short of the end, so an all-zero number keeps one zero: "-007" gives "-7" and
      // "000" gives "0". Only the leading run is skipped, so "0.5" gives ".5".
      while ( i < s.length() - 1 && s.charAt(i) == '0' )  { i++; }
      for ( ; i < s.length(); ++i ) { sb.append( s.charAt(i) ); }
      return sb.toString();
   }



   /**
    *Counts the number of instances of a seek String (needle), in a haystack
    *(String to search).
    */
   public static <T,U> int containsCount(final T object, final U desiredString) {
      int count = 0;
      int desiredStringIndex = 0;
      // The search restarts one past each hit, so overlapping hits count: "aaa" holds "aa" twice.
      // An empty needle matches at every index including the end, giving the length plus one;
      // the search stops once its start has passed the end.
      final int length = toString(object).length();
      while ( desiredStringIndex <= length
              && (desiredStringIndex = indexOf(object, desiredString, desiredStringIndex)) != -1 ) {
         count++;
         desiredStringIndex++;
      }
      return count;
   }



   /**
    *Same as containsCount but ignores case.
    */
   public static <T,U> int containsCountIgnoreCase(final T object, final U desiredString) {
      int count = 0;
      int desiredStringIndex = 0;
      // Same counting on upper-cased copies, through the string overload of indexOfIgnoreCase.
      final int length = toString(object).length();
      while ( desiredStringIndex <= length
              && (desiredStringIndex = indexOfIgnoreCase(object, desiredString, desiredStringIndex)) != -1 ) {
         count++;
         desiredStringIndex++;
      }
      return count;
   }



   /**
    *True if the object's string contains the character.
    */
   public static <T> boolean containsChar(final T object, final char ch) {
      final String s = toString(object);
      for ( int i=0; i<s.length(); i++ ) { if ( s.charAt(i) == ch ) { return true; } }
      return false;
   }



   /**
    *Same as UString.containsChar but ignores case.
    */
   public static <T> boolean containsCharIgnoreCase(final T object, final char ch) {
      // Both sides are upper-cased, so 'a' is found in "ABC".
      final String s =        UString.noCase( toString(object) );
      final char chNoCase =  UString.noCase(ch);
      for ( int i=0; i< s.length(); i++ ) { if ( s.charAt(i) == chNoCase ) { return true; } }
      return false;
   }



   /**
    *True if the object's string contains any character of the second string.
    */
   public static <T,U> boolean containsAnyCharsInString(final T object, final U customizedCharSet) {
      final String needle_string = toString(object);
      final String hayStack_string = toString(customizedCharSet);
      // needle_string holds the object's text and hayStack_string the character set; the loop asks
      // whether any set character occurs in the text, and an empty set gives false.
      for ( int i=0; i< hayStack_string.length(); i++ ) {
         char hayStack_char = hayStack_string.charAt(i);
         if ( needle_string.indexOf(hayStack_char) >= 0 ) { return true; }
      }
      return false;
   }



   /**
    *Same as UString.containsAnyCharsInString(T,T) but ignores case.
    */
   public static <T, U> boolean containsAnyCharsInStringIgnoreCase(final T object, final U charSet) {
      final String needle_string =  UString.noCase( toString(object) );
      final String hayStack_string  = UString.noCase( toString(charSet) );
      for ( int i=0; i< hayStack_string.length(); i++ ) {
         char hayStack_char = hayStack_string.charAt(i);
         if ( needle_string.indexOf(hayStack_char) >= 0 ) { return true; }
      }
      return false;
   }



   /**
    * Returns true if an object string is not empty and contains only
    * characters found in a second string.
    */
   public static <T,U> boolean containsOnlyCharsInString(final T object, final U customizedCharSet) {
      final String a = toString(object);
      final String b = toString(customizedCharSet);
      // Empty text is rejected first; without this check the loop below could never fail and would
      // return true. Each character is then looked up in the allowed set: "abba" with "ab" is
      // true, "abc" is false.
      if ( a.length() == 0 ) { return false; }
      for ( int i=0; i<a.length(); i++ ) {
         if ( b.indexOf( a.charAt(i) ) < 0 ) { return false; }
      }
      return true;
   }



   /**
    * Same as UString.containsOnlyCharsInString(T,T) but ignores case.
    */
   public static <T,U> boolean containsOnlyCharsInStringIgnoreCase(final T object, final U customizedCharSet) {
      final String a = UString.noCase( toString(object) );
      final String b = UString.noCase( toString(customizedCharSet) );
      if ( a.length() == 0 ) { return false; }
      for ( int i=0; i<a.length(); i++ ) {
         if ( b.indexOf( a.charAt(i) ) < 0 ) { return false; }
      }
      return true;
   }



   /**
    *Determines if an object string consist of all digits.  Returns false if
    *string is empty.
    */
   public static <T> boolean isAllDigits(final T object) {
      // Character.isDigit also accepts digits from other scripts, and a sign or decimal point
      // fails the test.
      final String s = toString(object);
      if ( s.length() == 0 ) { return false; }
      for ( int i=0; i<s.length(); i++ ) {   if ( Character.isDigit( s.charAt(i) ) == false ) { return false; }  }
      return true;
   }



   /**
    *Determines if an object string consist of all letters.  Returns false if
    *string is empty.
    */
   public static <T> boolean isAllLetters(final T object) {
      final String s = toString(object);
      if ( s.length() == 0 ) { return false; }
      for ( int i=0; i<s.length(); i++ ) {  if ( Character.isLetter( s.charAt(i) ) == false ) { return false; }  }
      return true;
   }



   /**
    *Trims the length to less than or equal to len.
    */
   public static <T> String truncString(final T object, final int len) {
      // Empty text and a length below 1 both give "", and a length beyond the text returns the
      // whole text.
      final String s = toString(object);
      if ( s.equals("") ) { return ""; }
      if ( len < 1 ) { return ""; }
      return s.substring( 0, UMath.min(len,s.length()) );
   }



   /**
    *Splits the object's string into words and the runs of delimiter
    *characters that follow them.  The first list returned holds the words,
    *the second the delimiter runs, index for index.  A string that starts
    *with a delimiter gets an empty first word.
    */
   public static <T,U> ListOfLists<String> getWordsAndDelimiters(final T object, final U delim) {
      final String st = toString(object);
      final String dl = toString(delim);
      ListOfLists<String> ret = new ListOfLists<String>();
      ArrayList<String> delimList = new ArrayList<String>();
      ArrayList<String> wordList = new ArrayList<String>();
      StringBuffer s;
      int currentIndex = 0;

      // Each pass takes one word and then the run of delimiters after it, so both lists always
      // have the same length. Tracing " a,b" with " ,": the leading space gives word "" with
      // delimiters " ", then "a" with ",", then "b" with "". Empty text gives two empty lists.
      while ( currentIndex < st.length() ) {
         /* Find the next word in the string to be separated. */
         s = new StringBuffer();

         while ( currentIndex < st.length() && dl.indexOf( st.charAt(currentIndex) ) < 0 ) {
            s.append( st.charAt(currentIndex) );
            currentIndex++;
         }

         wordList.add( s.toString() );

         /* Find the span of delim characters. */
         s = new StringBuffer();

         while ( currentIndex < st.length() && dl.indexOf( st.charAt(currentIndex) ) >= 0 ) {
            s.append( st.charAt(currentIndex) );
            currentIndex++;
         }

         delimList.add( s.toString() );
      }

      ret.add(wordList);
      ret.add(delimList);
      return ret;
   }



   /**
    *Same as getWordsAndDelimiters but special delimiters are recognized
    *ignoring case.
    */
   public static <T,U> ListOfLists<String> getWordsAndDelimitersIgnoreCase(final T object, final U delim) {
      // Expands the delimiter set with both cases, as tokenizedStringIgnoreCase does; words and
      // delimiters come back in their original case.
      return getWordsAndDelimiters(object, charSet( toString(delim).toLowerCase() + toString(delim).toUpperCase() ));
   }



   public static <T> boolean contentEqualsIgnoreCase(final T object, final StringBuffer sb) {
      // Both sides are upper-cased before the content comparison, so "abc" matches a buffer
      // holding "ABC".
      return noCase(object).contentEquals( noCase(sb.toString() ) );
   }


   public static <T> boolean contentEqualsIgnoreCase(final T object, final CharSequence cs) {
      return noCase(object).contentEquals( noCase(cs) );
   }


   public static <T,U> boolean contentEqualsIgnoreCase(final T object, final U u) {
      return noCase(object).contentEquals( noCase(u) );
   }



   /**
    *Same as UString.regionMatches but ignores case.
    */
   public static <T,U> boolean regionMatchesIgnoreCase(final T object, final int toffset, final U other, final int ooffset, final int len) {
      // Uses String's own ignoreCase flag, which folds characters to both upper and lower case,
      // rather than noCase.
      return toString(object).regionMatches(true, toffset, toString(other), ooffset, len);
   }



   /**
    *Same as UString.startsWith but ignores case.
    */
   public static <T,U> boolean startsWithIgnoreCase(final T object, final U prefix, final int toffset) {
      // Both sides are upper-cased first, so startsWithIgnoreCase("Note: x", "NOTE:") is true;
      // wordWrap relies on this for its prefaces.
      return noCase(object).startsWith( noCase(prefix), toffset );
   }



   public static <T,U> boolean startsWithIgnoreCase(final T object, final U prefix) { return startsWithIgnoreCase(object, prefix, 0); }



   /**
    *Same as UString.endsWith but ignores case.
    */
   public static <T,U> boolean endsWithIgnoreCase(final T object, final U suffix) {
      return noCase(object).endsWith( noCase(suffix) );
   }



   /**
    * Strings that are equal after upper-casing hash alike, so "abc" and "ABC" give the same value.
    */
   public static <T> int hashCodeIgnoreCase(final T object) {
      return noCase(object).hashCode();
   }



   /**
    * Same as indexOf but ignores case.
    */
   public static <T> int indexOfIgnoreCase(final T object, final int ch) {
      // The int parameter is treated as a code point and upper-cased; the result indexes into the
      // upper-cased text.
      return noCase(object).indexOf( noCase(ch) );
   }



   public static <T> int indexOfIgnoreCase(final T object, final int ch, final int fromIndex) {
      return noCase(object).indexOf( noCase(ch), fromIndex);
   }



   public static <T> int lastIndexOfIgnoreCase(final T object, final int ch) {
      return noCase(object).lastIndexOf( noCase(ch) );
   }



   public static <T> int lastIndexOfIgnoreCase(final T object, final int ch, final int fromIndex) {
      return noCase(object).lastIndexOf( noCase(ch), fromIndex );
   }



   /**
    * The string overloads upper-case both the text and the needle and search the copy.
    */
   public static <T,U> int indexOfIgnoreCase(final T object, final U str) {
      return noCase(object).indexOf( noCase(str) );
   }



   public static <T,U> int indexOfIgnoreCase(final T object, final U str, final int fromIndex) {
      return noCase(object).indexOf( noCase(str), fromIndex );
   }



   public static <T,U> int lastIndexOfIgnoreCase(final T object, final U str) {
      return noCase(object).lastIndexOf( noCase(str) );
   }



   public static <T,U> int lastIndexOfIgnoreCase(final T object, final U str, final int fromIndex) {
      return noCase(object).lastIndexOf( noCase(str), fromIndex );
   }



   /**
    * Returns a new string resulting from replacing all occurrences of
    * oldChar in this string with newChar. This method ignores case when
    * matching.
    */
   public static <T> String replaceIgnoreCase(final T object, final char oldChar, final char newChar) {
      final String s = toString(object);

      // When the two characters are equal nothing can change, so the original string is returned
      // without copying.
      if ( oldChar != newChar ) {
         int len = s.length();
         int i = -1;
         char[] val = s.toCharArray();
         int off = 0;

         // Finds the first matching position; with none, the original string comes back unchanged.
         // off is always 0.
         while ( ++i < len &&  (  noCase( val[off + i] ) != noCase(oldChar) ) ) {
            continue;
         }

         if ( i < len ) {
            char buf[] = new char[len];

            // Characters before the first match are copied as they are, then every remaining
            // character whose upper-case form equals that of oldChar is replaced:
            // replaceIgnoreCase("aAb", 'a', 'x') gives "xxb".
            for ( int j = 0; j < i; j++ ) {
               buf[j] = val[off+j];
            }

            while ( i < len ) {
               char c = val[off + i];
               buf[i] = ( noCase(c) ==  noCase(oldChar) ) ? newChar : c;
               i++;
            }

            return new String(buf);
         }
      }

      return s;
   }



   /**
    * See {@link String#matches(java.lang.String) String.matches()}
    * Note how methods ignoring case for regex's use Javas built in option for
    * matching ignoring case.
    */
   public static <T,U> boolean matchesIgnoreCase(final T object, final U regex) {
      final String s = toString(object);
      // The pattern is compiled on every call, and matches() requires the whole text to match.
      // CASE_INSENSITIVE alone folds only ASCII letters.
      return java.util.regex.Pattern.compile( toString(regex), java.util.regex.Pattern.CASE_INSENSITIVE ).matcher(s).matches();
   }


   /**
    * True if a sequence is found inside the string, ignoring case.
    */
   public static <T> boolean containsIgnoreCase(final T object, final CharSequence cs) {
      // A CharSequence argument goes through the generic overload of indexOfIgnoreCase, which
      // searches upper-cased copies.
      return indexOfIgnoreCase( object, cs ) > -1;
   }


   /**
    * True if objects string representation is found inside the object's string, ignoring case.
    */
   public static <T,U> boolean containsIgnoreCase(final T object, final U u) {
      return indexOfIgnoreCase( object, u ) > -1;
   }


   /**
    * See java.lang.String.replaceFirst.
    */
   public static <T,U,V> String replaceFirstIgnoreCase(final T object, final U regex, final V replacement) {
      final String s = toString(object);
      final String r = toString(regex);
      final String ret = toString(replacement);
      // The regex argument is a real regular expression and the replacement follows Matcher rules,
      // so $1 refers to a group and a literal $ must be escaped.
      return java.util.regex.Pattern.compile(r,java.util.regex.Pattern.CASE_INSENSITIVE).matcher(s).replaceFirst(ret);
   }



   /**
    * See {@link String#replaceAll String.replaceAll()}
    */
   public static <T,U,V> String replaceAllIgnoreCase(final T object, final U regex, final V replacement) {
      final String s = toString(object);
      final String r = toString(regex);
      final String ret = toString(replacement);
      // Same as replaceFirstIgnoreCase, applied to every match.
      return java.util.regex.Pattern.compile(r,java.util.regex.Pattern.CASE_INSENSITIVE).matcher(s).replaceAll(ret);
   }


   /**
    * See java.lang.String.replace. Ignores case.
    */
   public static <T> String replaceIgnoreCase(final T object, final java.lang.CharSequence target, final java.lang.CharSequence replacement ) {
      final String s = toString(object);
      // LITERAL makes the target plain text, and quoteReplacement makes $ and backslash in the
      // replacement plain text: replaceIgnoreCase("Cost $5", "cost", "Price $") gives "Price $
      // $5".
      return java.util.regex.Pattern.compile(
             target.toString(),
             java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.LITERAL
             ).matcher(s).replaceAll( Matcher.quoteReplacement( replacement.toString() ) );
   }



   public static <T,U,V> String replaceIgnoreCase(final T object, final U target, final V replacement ) {
      final String s = toString(object);
      // Generic twin of the CharSequence overload; target and replacement go through toString
      // first.
      return java.util.regex.Pattern.compile(
             toString(target),
             java.util.regex.Pattern.CASE_INSENSITIVE | java.util.regex.Pattern.LITERAL
             ).matcher(s).replaceAll( Matcher.quoteReplacement( toString(replacement) ) );
   }



   /**
    * See {@link String#split(String,int) String.split()}
    */
   public static <T,U> String[] splitIgnoreCase(final T object, final U regex, final int limit) {
      final String s = toString(object);
      // The limit follows String.split: 0 drops trailing empty strings, a negative limit keeps
      // them, and a positive one caps the number of parts.
      return java.util.regex.Pattern.compile( toString(regex), java.util.regex.Pattern.CASE_INSENSITIVE ).split(s, limit);
   }



   /**
    * See {@link String#split(String) String.split()}
    */
   public static <T, U> String[] splitIgnoreCase(final T object, final U regex) {
      return splitIgnoreCase(object, regex, 0);
   }



   /**
    * Reverses the object's string.
    */
   public static <T> String reverse(final T object) {
      final String s = toString(object);
      // StringBuilder.reverse keeps surrogate pairs in order, so supplementary characters survive
      // the reversal.
      final String ret = new StringBuilder(s).reverse().toString();
      return ret;
   }



   //////////////////////////////////////
   // Non-Java String Special Methods
   //////////////////////////////////////
   /**
    * Returns the index just past the close that ends the span starting at
    * index, or -1 if no close is found.  When nested is true, spans opened
    * before that close are skipped first.  Open and close are matched as
    * regular expressions, ignoring case.
    */
   public static int indexAfterDelimitedSpanRegex(final String object, String open, String close, final int index, final boolean nested) {
      // The depth counter goes up on every entry, including calls that return early below.
      cRecurseCounter++;
      // Starting at or past the end means no close can follow, so -1 is returned and the counter
      // restored.
      if ( index >= object.length() ) {
         cRecurseCounter--;
         return -1;
      }

      // Reaching depth 10 prints up to 250 characters of context on each side of index and the
      // current stack, then exits the JVM with status -1. Nesting 10 or more levels deep therefore
      // ends the program instead of returning.
      if ( cRecurseCounter == 10 ) {
         System.out.println(  "!! RECURSE PROBLEM !!  " + object.substring( Math.max(0, index - 250), Math.min(object.length() - 1, index + 250)));

         try { throw new Exception(); }
         catch ( Exception ex ) {
            StackTraceElement[] stes = ex.getStackTrace();
            for ( StackTraceElement ste : stes ) { System.out.println( ste.toString() ); }
            System.exit(-1);
         }
      }

      int newIndex = index;

      // Each pass finds the next open and the next close at or after newIndex. A close with no
      // open before it ends the span; an earlier open starts a nested span, and the end found by
      // recursion becomes the new search start. Tracing "(a(b)c)d" with open and close matching
      // '(' and ')' from index 1: the open at 2 precedes the close at 4, the recursion from 3
      // returns 5, and the next pass finds the close at 6 and returns 7.
      for (;;) {
         int[] openIndAry = indexOfRegexIgnoreCase(    object, open,  newIndex);
         int openIndex = openIndAry[0];
         int openLength = openIndAry[2];
         int[] closeIndAry = indexOfRegexIgnoreCase(    object, close, newIndex);
         int closeIndex = closeIndAry[0];
         int closeLength  = closeIndAry[2];

         // Without any close, -1 is returned and the counter is reset to 0.
         if ( closeIndex == -1 ) {
            cRecurseCounter = 0;
            return -1;
         }

         // With nested false, the first close after index ends the span and opens are ignored.
         if (  openIndex == -1
               ||
               openIndex > closeIndex
               ||
               nested == false ) {
            cRecurseCounter--;
            return closeIndex + closeLength;
         }

         if ( nested == true ) {
            newIndex = indexAfterDelimitedSpanRegex( object,
                                                     open,     close, openIndex + openLength, nested);
         }
      }
   }



   public static <T,U,V> int indexAfterDelimitedSpanRegex(final T object, final U open, final V close, final int index, final boolean nested) {
      return indexAfterDelimitedSpanRegex( toString(object), toString(open), toString(close), index, nested);
   }



   public static <T,U,V> int indexAfterDelimitedSpanRegex(final T object, final U open, final V close, final int index) {
      // Defaults nested to true.
      return indexAfterDelimitedSpanRegex(object, open, close, index, true);
   }



   public static int indexAfterDelimitedSpan(final String object, final String open, final String close, final int index, final boolean nested) {
      // Pattern.quote makes open and close literal text; indexOfRegex widens a quoted <PRE> or
      // <CODE> back into a pattern that also accepts attributes.
      return indexAfterDelimitedSpanRegex( object, Pattern.quote(open), Pattern.quote(close), index, nested);
   }



   public static <T,U,V> int indexAfterDelimitedSpan(final T object, final U open, final V close, final int index, final boolean nested) {
      return indexAfterDelimitedSpan( toString(object), toString(open), toString(close), index, nested);
   }



   public static <T,U,V> int indexAfterDelimitedSpan(final T object, final U open, final V close, final int index) {
      return indexAfterDelimitedSpan( object, open, close, index, true);
   }


   /**
    * Searches for the regex from index on and returns a three element array:
    * the start of the match, the end of the match (exclusive) and the length
    * of the match; all three are -1 when nothing is found.  Following code
    * snippet shows how this result is intended to be used:
    *
    * <p><i>
    *             int[] locationAry = indexOfRegex( object, seek, 0, true);<br>
    *
    *             int locationStart = locationAry[0];<br>
    *             int locationMatchLength = locationAry[2];<br>
    *             String match = object.substring( locationStart, locationStart + locationMatchLength);<br>
    * </i>
    *
    */
   public static <T,U> int[] indexOfRegex(final T object, final U regex, final int index, final boolean ignoreCase) {
      // The result always has three slots, and -1 in all three means no match, including when
      // index is at or past the end.
      int[] returnAry = new int[3];
      final String s = toString(object);
      final String r = toString(regex);
      String rX = r;

      // index must be 0 or more, because the substring below throws for a negative value.
      if ( index >= s.length() ) {
         returnAry[0] = -1;
         returnAry[1] = -1;
         returnAry[2] = -1;
         return returnAry;
      }

      // A quoted <PRE> or <CODE>, as Pattern.quote produces it, is widened to also match tags with
      // attributes such as <PRE class="x">; other quoted text stays literal.
      if ( rX.equals("\\Q<PRE>\\E") ) { rX = "<PRE.*?>"; }
      else if ( rX.equals("\\Q<CODE>\\E") ) { rX = "<CODE.*?>"; }
      
      Pattern pattern = null;

      if ( ignoreCase == true ) { pattern = java.util.regex.Pattern.compile(rX, java.util.regex.Pattern.CASE_INSENSITIVE); }
      else { pattern = java.util.regex.Pattern.compile(rX); }

      // Matching runs on the tail from index, so ^ and lookbehind treat index as the start of
      // input, and the match offsets are shifted back by index.
      final Matcher matcher = pattern.matcher( s.substring( index, s.length() ) );
      
      if ( matcher.find() == true ) {
         returnAry[0] = index + matcher.start();
         returnAry[1] = index + matcher.end();
         returnAry[2] = returnAry[1] - returnAry[0];
         
      }

      else {
         returnAry[0] = -1;
         returnAry[1] = -1;
         returnAry[2] = -1;
      }

      return returnAry;
   }



   public static <T,U> int[] indexOfRegex(final T object, final U regex, final int index) {
      // Defaults to a case-sensitive search.
      return indexOfRegex(object, regex, index, false);
   }



   /**
    * Same as UString.indexOfRegex but ignores case.
    */
   public static <T,U> int[] indexOfRegexIgnoreCase(final T object, final U regex, final int index) {
      return indexOfRegex( object, regex, index, true );
   }



   /**
    * Returns the number of lines between index1 and index2, inclusive.
    */
   public static <T> int lineCount(final T object, final int i1, final int i2) {
      final String s = toString(object);
      final int low = UMath.max(0, i1);
      final int high = UMath.min(s.length() - 1, i2);
      // Bounds are clamped to the text, and the count starts at 1 so that a span without newlines
      // is one line: "a\nb" from 0 to 2 gives 2. A newline at the high end also counts, which
      // includes the empty line after it.
      int count = 1;

      for ( int i = low ; i <= high; i++ ) {
         if ( s.charAt(i) == '\n' ) { count++; }
      }

      return count;
   }



   /**
    * Returns an ArrayList of MatchResults objects (which MatchResult element
    * contents are fully populated).<br>
    * <br>
    * Example for looping through the objects gathered here:
    *
    *                 <i>for ( MatchResult theMatchResult : mar ) {<br></i>
    *
    */
   public static <T,U> ArrayList<java.util.regex.MatchResult> matchResults(final T object, final U regex) {
      ArrayList<java.util.regex.MatchResult> returnArrayList = new ArrayList<java.util.regex.MatchResult>();
      final String s = toString(object);
      final Pattern pattern = Pattern.compile( toString(regex) );
      final Matcher matcher = pattern.matcher(s);

      while ( matcher.find() == true ) {
         // toMatchResult takes a snapshot, so each entry keeps its groups after the matcher moves
         // on.
         returnArrayList.add( matcher.toMatchResult() );
      }

      return returnArrayList;
   }



   /**
    * Returns a ListOfLists with one list per match, holding the whole match
    * followed by each group of that match.
    */
   public static <T, U> ListOfLists<String> matchResultsGroups(final T object, final U regex) {
      ListOfLists<String> returnListOfLists = new ListOfLists<String>();

      ArrayList<MatchResult> results = matchResults(object, regex);

      for ( MatchResult mr : results ) {
         ArrayList<String> matchArray = new ArrayList<String>();

         // Group 0 is the whole match, followed by groups 1 to groupCount; a group that took no
         // part in the match is stored as null.
         for ( int i = 0; i <= mr.groupCount(); i++ ) {
            String match = mr.group(i);
            matchArray.add(match);
         }

         returnListOfLists.add(matchArray);
      }

      return returnListOfLists;
   }



   /**
    * Returns a ListOfMaps with one map per match, mapping each of the given
    * group names to the value it captured.  Names that captured nothing are
    * left out, and matches where no name captured anything are skipped.
    */
   public static <T, U, V> ListOfMaps<String,String> matchNamedGroupResults(final T object, final U regex, final ArrayList<V> orderedListOfNames) {
      ListOfMaps<String, String> returnResult = new ListOfMaps<String, String>();
      final String str = toString(object);
      final Pattern pattern = Pattern.compile( toString(regex) );
      final Matcher matcher = pattern.matcher(str);
      String groupStrValue;
      String groupKey;

      while ( matcher.find() == true ) {
         HashMap<String, String> hashMap = new HashMap<String, String>();

         for ( V orderedListOfName : orderedListOfNames ) {
            groupKey = toString(orderedListOfName);
            // Matcher.group(String) throws IllegalArgumentException when the regex declares no
            // group of that name, so every name in the list must appear in the pattern.
            groupStrValue = matcher.group(groupKey);

            if ( groupStrValue != null ) {
               hashMap.put(groupKey, groupStrValue);
            }
         }

         // Matches where every named group is null are dropped, so the list can hold fewer maps
         // than there were matches.
         if ( hashMap.isEmpty() == false ) {
            returnResult.add(hashMap);
         }
      }

      return returnResult;
   }


   public static <T, U> int substringCount(final T object, final U subSequence) {
      String objStr = toString(object);
      String subStr = toString(subSequence);
      int count = 0;
      int index = 0;

      while ( true ) {
         // Past the end only an empty subSequence would still match, again at the end.
         if ( index > objStr.length() ) { return count; }
         index = objStr.indexOf(subStr, index);
         if ( index == -1 ) { return count; }
         count++;
         // Moving one past each hit counts overlapping occurrences, as containsCount does.
         index++;
      }
   }



   public static <T, U> int substringCountIgnoreCase(final T object, final U subSequence) {
      // Both sides are upper-cased before counting.
      return substringCount( toString(object).toUpperCase(), toString(subSequence).toUpperCase() );
   }



   public static <T> String removeWhitespace(final T object) {
      // The \s class without flags matches only space, tab, newline, carriage return, form feed
      // and vertical tab.
      return toString(object).replaceAll("\\s", "");
   }




   public static void test() throws Exception {
      // Prints a fixed greeting; main calls it first.
      String msg = "\"HELLO WORLD!\"  I'm the  UString  class, and I approved this message.";
      System.out.println(msg);
   }




   public static void main(String[] a_args) throws Exception {
      // The blocks below are manual checks whose results go to standard output.
      test();

      {
         int lineNumber = 0;
         // Prints each line of UString.java that mentions PRE>, with its line number; the next two
         // blocks do the same for CODE> and for lines that also contain //.
         XStringsIterator xisIt = new XStringsIterator("UString.java");
         while ( xisIt.hasNext() == true ) {
            lineNumber++;
            XString nextLine = xisIt.next();
            XString lineNumberX = new XString(lineNumber).alignRight(6, '0').alignLeft(10, ' ');

            if ( nextLine.toUpperCase().contains("PRE>") ) {
               System.out.println( lineNumberX.string() + nextLine.string() );
            }

         }
      }

      {
         int lineNumber = 0;
         XStringsIterator xisIt = new XStringsIterator("UString.java");
         while ( xisIt.hasNext() == true ) {
            lineNumber++;
            XString nextLine = xisIt.next();
            XString lineNumberX = new XString(lineNumber).alignRight(6, '0').alignLeft(10, ' ');

            if ( nextLine.toUpperCase().contains("CODE>") ) {
               System.out.println( lineNumberX.string() + nextLine.string() );
            }

         }
      }

      {
         int lineNumber = 0;
         XStringsIterator xisIt = new XStringsIterator("UString.java");
         while ( xisIt.hasNext() == true ) {
            lineNumber++;
            XString nextLine = xisIt.next();
            XString lineNumberX = new XString(lineNumber).alignRight(6, '0').alignLeft(10, ' ');

            if (  nextLine.toUpperCase().contains("//")
                  &&
                  (
                      nextLine.toUpperCase().contains("PRE>")
                      ||
                      nextLine.toUpperCase().contains("CODE>")
                  )
               ){
               System.out.println( lineNumberX.string() + nextLine.string() );
            }

         }
      }

      {
         String inString    = "a b c d e f g h i j k l m n o p q r s t u v w x y z A B C D E F G H I J K L M N O P Q R S T U V W X Y Z 0 1 2 3 4 5 6 7 8 9 ! @ # $ % ^ & * ( ) _ + = - ` ~ < > ? \" : { } | [ ] \\ ; ' , . /";
         // Shows how Pattern.quote wraps a string holding the printable ASCII characters so that
         // it matches literally.
         String newInStr = Pattern.quote(inString);
         System.out.println( "Original is :   "+ inString );
         System.out.println( "Pattern is  : "+ newInStr );
         System.out.println();
         System.out.println();
         System.out.println();
      }

      {
         String a = "rNrl6S5GmQBHqpCTj4y8DUkwxR3AwF60jo7ZgBUHlU62Yf7F3nLo6Qtzyw0RDbEMox3Qj4YxskAzOKHFr52fPkFnkS2asFOcjc6Co1Ig4s5GxDCMaXmSxB9rqRm0Dxgv";
         for ( int i = 0; i < 20; i++ ) {
            System.out.println(a);
            // Feeds each hash back in, printing twenty successive outputs of asciiHash.
            a = UString.asciiHash(a);
         }
         System.out.println();
         System.out.println();
         System.out.println();
      }

      {
         final String obj = "XXham sandwichxx";
         final String toTrim = "XX";
         // trim removes the leading "XX" but not the lower-case "xx", giving "ham sandwichxx";
         // trimIgnoreCase removes both and gives "ham sandwich".
         String s = "          trim(\"XXham sandwichxx\", \"XX\")=|" + UString.trim(obj,toTrim) + "|";
         System.out.println(s);
         s = "trimIgnoreCase(\"XXham sandwichxx\", \"XX\")=|" + UString.trimIgnoreCase(obj,toTrim) + "|";
         System.out.println(s);
         System.out.println();
         System.out.println();
         System.out.println();
      }
   }

}
