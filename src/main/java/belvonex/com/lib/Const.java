/*
 * Holds shared constants for the library: severity codes with their display labels and lookups
 * between them, fixed locations, box-drawing characters, canned broadcast texts, regex strings for
 * markup tags and line comments, and a console width computed once. Everything is static, so the
 * class is used without instances, and main only prints two of the values.
 */
package belvonex.com.lib;

public class Const {

  //problems
  public static final XString PROP_LOG_DIRECTORY = new XString("LOGDIRECTORY");
  public static final XString BKUPDIR = new XString("C:/ABDITORY/Protected/Backup/");
  public static final XString USEDPWD = new XString("C:/ABDITORY/Protected/ADMIN/HashValues.txt");
  /**
   * Severity codes 1 to 4. Both code2Str and code2XStr switch on these values, so a new code needs
   * a case in each method and a matching STR_ label.
   */
  public static final int CRITICAL  = 1;
  public static final int HALT      = 2;
  public static final int NOHALT    = 3;
  public static final int WARNING   = 4;
  public static final XString STR_CRITICAL  = new XString("ERROR (CRITICAL)");
  public static final XString STR_HALT      = new XString("ERROR (HALT)");
  public static final XString STR_NOHALT    = new XString("ERROR (NOHALT)");
  public static final XString STR_WARNING   = new XString("WARNING");
  
  /**
   * Returns the shared STR_ constant for a known code, so every caller gets the same object. Any
   * other code, such as 0 or 5, yields a new empty XString.
   */
  public static XString code2Str(int pCode) {
	  switch(pCode) {
	  case CRITICAL: return STR_CRITICAL;
	  case HALT: return STR_HALT;
	  case NOHALT: return STR_NOHALT;
	  case WARNING: return STR_WARNING;
	  default: return new XString("");
	  }
  }

  /**
   * Maps codes the same way as code2Str, but builds a new XString from the label on every call, so
   * each result is a distinct object.
   */
  public static XString code2XStr(int pCode) {
	  switch(pCode) {
	  case CRITICAL: return new XString(STR_CRITICAL);
	  case HALT: return new XString(STR_HALT);
	  case NOHALT: return new XString(STR_NOHALT);
	  case WARNING: return new XString(STR_WARNING);
	  default: return new XString("");
	  }
  }

  // Box drawing characters
  public static final char CHAR_LIGHT_HORIZONTAL = 0x2500;
  /**
   * This constant and the ones around it are Unicode code points. They appear as lines only where
   * the console's encoding and font can show them.
   */
  public static final char CHAR_LIGHT_VERTICAL = 0x2502;
  public static final char CHAR_LIGHT_UP_AND_RIGHT = 0x2514;
  public static final char CHAR_LIGHT_UP_AND_LEFT = 0x2518;
  public static final char CHAR_DOUBLE_HORIZONTAL = 0x2550;
  public static final char CHAR_DOUBLE_VERTICAL = 0x2551;
  public static final char CHAR_VERTICAL_SINGLE_AND_RIGHT_DOUBLE = 0x255E;
  public static final char CHAR_VERTICAL_SINGLE_AND_LEFT_DOUBLE = 0x2561;
  public static final char CHAR_DOUBLE_VERTICAL_AND_RIGHT = 0x2560;
  public static final char CHAR_DOUBLE_VERTICAL_AND_LEFT = 0x2563;
  public static final char CHAR_DOWN_SINGLE_AND_HORIZONTAL_DOUBLE = 0x2564;
  public static final char CHAR_DOUBLE_DOWN_AND_HORIZONTAL = 0x2566;
  public static final char CHAR_DOUBLE_UP_AND_HORIZONTAL = 0x2569;
  public static final char CHAR_DOUBLE_VERTICAL_AND_HORIZONTAL = 0x256C;
  public static final char CHAR_FULL_BLOCK = 0x2588;
  public static final char CHAR_BLACK_SQUARE = 0x25A0;

  // Emergency broadcast TEST message
  public static final XString EMERGENCY_TEST = new XString(
    "This is a test of the emergency broadcast system."
    + " The broadcasters of your area in voluntary cooperation with the federal, state and local authorities"
    + " have developed this system to keep you informed in the event of an emergency."
    + " If this had been an actual emergency, the attention signal you just heard would have been followed by official information, news or instructions."
    + " This station serves the Pecos Valley and Southeastern New Mexico area."
    + " This concludes this test of the emergency broadcast system."
  );
  public static final XString EMERGENCY = new XString(
    "We interrupt this program. This is a national emergency."
    + " The President of the United States or his designated representative"
    + " will appear shortly over the Emergency Broadcast System."
  );

  // Regex patterns for markup tags and line comments
  public static final String  REGEX_PRE_START_TAG= "<PRE.*?>";
  /**
   * Start-tag patterns use a reluctant .*?, so they match only up to the first '>'. For example,
   * <PRE class=x> matches as a whole. Matching is case-sensitive unless the caller adds a flag.
   */
  public static final String  REGEX_CODE_START_TAG= "<CODE.*?>";
  public static final String  REGEX_PRE_END_TAG   = "</PRE>";
  public static final String  REGEX_CODE_END_TAG  = "</CODE>";
  public static final String  REGEX_LINE_COMMENT_START  = "[^\\*]//[^\\*]";
  public static final String  REGEX_LINE_COMMENT_END  = "\\n";
  
  // console display width
  public static final int     CONSOLE_DISPLAY_WIDTH = consoleDisplayWidth();

  // ConsoleMessage calls this rather than reading CONSOLE_DISPLAY_WIDTH, which is still 0 while
  // Const is being initialized.
  public static int consoleDisplayWidth() {
    final int width = ConsoleInfo.width();
    return width - (int) (width / UMath.pow(UMath.PHI, 4.0));
  }


  //************************************************************************************************

  public static void main(String args[]) throws Exception {
	  System.out.println(Const.PROP_LOG_DIRECTORY);
	  // This value was fixed when the class was initialized. With a console width of 120, the
	  // divisor is about 6.854, so 120/6.854 ≈ 17.5 truncates to 17 and the result is 103. Later
	  // terminal resizes do not change it.
	  System.out.println(Const.CONSOLE_DISPLAY_WIDTH);
  }
}
