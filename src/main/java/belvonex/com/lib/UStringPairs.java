/*
 * Loads key/value text pairs from a file into an n-by-2 array. readStringPairsFromFile drops blank
 * lines and takes an optional one-character first line as the separator, with comma as the
 * default. It then takes an optional one-character next line as the comment marker, cuts comments,
 * and splits each remaining line at its first separator into parallel key and value lists.
 * preparedListList, preparedList and preparedString then trim, remove spaces and turn backslash
 * escapes into control characters as requested. The readStrings overloads default each flag to
 * false and zip the two lists into rows. test writes a sample file and prints it read three ways.
 */
package belvonex.com.lib;

import java.util.ArrayList;

public class UStringPairs
{
	private static final XString CLASS_NAME = new XString(UStringPairs.class.getName());
	private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
	/**
	 * Shared console singleton, used by test and main.
	 */
	private static ConsoleStream cOut = ConsoleStream.getSingleton();

	public static XString[][] readStrings(XString fileName) throws Exception
	{
		// Each shorter overload passes false for the next flag, so every call ends in the
		// four-flag version.
		return readStrings(fileName,false);
	}

	public static XString[][] readStrings(XString fileName, boolean doTrim) throws Exception
	{
		return readStrings(fileName,doTrim,false);
	}

	public static XString[][] readStrings(XString fileName, boolean doTrim, boolean doSqueeze)
		throws Exception
	{
		return readStrings(fileName,doTrim,doSqueeze,false);
	}

	//(squeeze removes all spaces)
	public static XString[][] readStrings(XString fileName, boolean doTrim, boolean doSqueeze,
		boolean preserveCodeNewLines) throws Exception
	{
		XString[][] emptyArg = new XString[0][0];
		ArrayList<ArrayList<XString>> listList =
			preparedListList(readStringPairsFromFile(fileName),doTrim,doSqueeze,preserveCodeNewLines);
		// null means the file had no data lines. A file whose lines have no separator instead
		// yields empty lists and a 0-by-2 array.
		if(listList == null) { return emptyArg; }
		// Index 0 holds keys and index 1 holds values; the reader appends to both together, so
		// they have equal length.
		ArrayList<XString> firstList = listList.get(0);
		ArrayList<XString> secondList = listList.get(1);
		XString[][] pairs = new XString[firstList.size()][2];

		for(int i = 0; i<firstList.size(); i++)
		{
			pairs[i][0] = firstList.get(i);
			pairs[i][1] = secondList.get(i);
		}

		return pairs;
	}

	public static ArrayList<ArrayList<XString>> readStringPairsFromFile(XString fileName)
		throws Exception
	{
		ArrayList<XString> listOfLines = new ArrayList<XString>();
		XStringsIterator lineIt = new XStringsIterator(fileName);
		while(lineIt.hasNext())
		{
			XString line = lineIt.next();
			// Blank lines are dropped before the header check, so blank lines at the top do not
			// prevent the first real line from being read as the separator.
			if(!(line.trimCharset(" ").equals(XString.EMPTY))) listOfLines.add(line);
		}

		// A null return, here or at the later checks, tells readStrings to return an empty array.
		if(listOfLines.size() == 0) { return null; }

		int commentIsSet = 0; //false

		XString separator = new XString(",");
		XString comment = new XString("");

		//--first line (if single char) is the separator--
		XString firstLine = listOfLines.get(0);
		XString txt = firstLine.trimCharset(" ");
		// Any non-blank line that trims to one character counts as the separator header. A data
		// line like "x" placed first would therefore be consumed as the separator, and a longer
		// first line stays as data with comma as the separator.
		if(txt.length() == 1)
		{
			separator = txt;
			listOfLines.remove(0);
		}

		if(listOfLines.size() == 0) { return null; }

		//--second line (if single char) is comment character--
		XString secondLine = listOfLines.get(0);
		txt = secondLine.trimCharset(" ");
		// This check runs on whichever line is now first, so a file without a separator header can
		// still start with a one-character comment marker.
		if(txt.length() == 1)
		{
			comment = txt;
			commentIsSet = 1; //true
			listOfLines.remove(0);
		}

		if(listOfLines.size() == 0) { return null; }

		//--strip comments
		if(commentIsSet != 0)
		{
			ArrayList<XString> noComments = new ArrayList<XString>();
			for(XString xs:listOfLines)
			{
				// Text from the first comment marker onward is cut, so the marker cannot appear
				// inside a key or value. Example: "old:new# comment" becomes "old:new", and a line
				// that is only a comment becomes blank and is dropped.
				int n = xs.indexOf(comment);
				if(n != -1) { xs = xs.substring(0,n); }
				if(!(xs.trimCharset(" ").equals(XString.EMPTY))) { noComments.add(xs); }
			}

			listOfLines = noComments;
		}

		if(listOfLines.size() == 0) { return null; }

		ArrayList<XString> keyList = new ArrayList<XString>();
		ArrayList<XString> valList = new ArrayList<XString>();

		int seperatorIndex;
		XString keyString;
		XString valString;
		for(XString xs:listOfLines)
		{
			//--split the line at the first separator; lines without one are skipped--
			seperatorIndex = xs.indexOf(separator);
			if(seperatorIndex != -1)
			{
				// Only the first separator splits the line: "x:c:v" gives key "x" and value "c:v",
				// and ":x:" gives an empty key and "x:". Skipping by one character after the index
				// is correct because the separator is always a single character.
				keyString = xs.substring(0,seperatorIndex);
				valString = xs.substring(seperatorIndex + 1,xs.length());

				keyList.add(keyString);
				valList.add(valString);
			}
		}

		// The order, keys then values, is what readStrings depends on.
		ArrayList<ArrayList<XString>> listList = new ArrayList<ArrayList<XString>>();
		listList.add(keyList);
		listList.add(valList);

		return listList;
	}

	public static ArrayList<ArrayList<XString>> preparedListList(ArrayList<ArrayList<XString>> inListList,
		boolean doTrim, boolean doSqueeze, boolean preserveCodeNewLines)
	{
		// A null input is passed through unchanged so that readStrings can still detect a file
		// with no data.
		if(inListList == null) { return null; }
		ArrayList<ArrayList<XString>> outListList = new ArrayList<ArrayList<XString>>();
		for(ArrayList<XString> inList:inListList)
		{
			outListList.add(preparedList(inList,doTrim,doSqueeze,preserveCodeNewLines));
		}

		return outListList;
	}

	public static ArrayList<XString> preparedList(ArrayList<XString> inList, boolean doTrim,
		boolean doSqueeze, boolean preserveCodeNewLines)
	{
		ArrayList<XString> outList = new ArrayList<XString>();
		if(inList == null) { return outList; }
		for(XString txString:inList)
		{
			txString = preparedString(txString,doTrim,doSqueeze,preserveCodeNewLines);
			outList.add(txString);
		}

		return outList;
	}

	public static XString preparedString(XString in, boolean doTrim, boolean doSqueeze,
		boolean preserveCodeNewLines)
	{
		// A null entry becomes XString.EMPTY, so callers never receive null strings.
		if(in == null) { return XString.EMPTY; }
		XString out = in;
		// Trimming and space removal happen before escapes are translated, so an escaped "\t" at
		// the end of a value becomes a real tab that the trim has already passed over.
		if(doTrim) { out = out.trim(); }
		if(doSqueeze) { out = out.replace(" ",""); }
		if(!preserveCodeNewLines)
		{
			// When preserveCodeNewLines is false, each two-character backslash sequence becomes
			// its control character. For example, the file text tab\ttab gains a real tab.
			out = out.replace("\\n","\n").replace("\\t","\t").replace("\\b","\b").replace("\\f",
				"\f").replace("\\r","\r");
		}

		return out;
	}


	public static void test() throws Exception
	{
		cOut.titledPrintf("\"HELLO WORLD!\"","%s  %s  %s","I'm the",CLASS_NAME,
			"class, and I approved this message.");
		// The sample file exercises both headers, blank lines, padded fields, comments, lines with
		// missing or repeated separators, and an escaped tab.
		XString tempFileName = Util.getTempFileName();
		TextWriter out = new TextWriter(tempFileName);
		System.out.println(tempFileName);
		out.println(":");
		out.println("#");
		out.println("old:new");
		out.println("");
		out.println("   old   :   new   ");
		out.println("# comment");
		out.println("   # comment");
		out.println("");
		out.println("old:new# comment");
		out.println("");
		out.println("   old   :   new   # comment");
		out.println("   old   :   new blank  ");
		out.println("   old blank  :   new blank  ");
		out.println(":  ");
		out.println("x:");
		out.println("x:c");
		out.println("x:c:v");
		out.println("x:c:v:");
		out.println("x:c:v:# comment");
		out.println("::");
		out.println(":x:");
		out.println("tab\ttab:tab\\ttab");
		out.println();
		out.println();
		out.flush();
		out.close();

		// The file is read anew for each of the three flag combinations.
		XString[][] pairs = UStringPairs.readStrings(tempFileName);

		System.out.println();
		System.out.println();
		System.out.println("============================================================");
		System.out.println("                      TRIM  SQUEEZE");
		System.out.println("                       NO     NO");
		System.out.println("------------------------------------------------------------");
		System.out.println(pairs.length);
		for(int i = 0; i<pairs.length; i++)
		{
			XString xs1 = pairs[i][0];
			XString xs2 = pairs[i][1];

			XString xs = new XString("<"+xs1.toString()+"> ").alignLeft(25,'-').concat(
				" <"+xs2.toString()+">");
			System.out.println(xs);

		}

		pairs = UStringPairs.readStrings(tempFileName,true);
		System.out.println();
		System.out.println();
		System.out.println("============================================================");
		System.out.println("                      TRIM  SQUEEZE");
		System.out.println("                      YES     NO");
		System.out.println("------------------------------------------------------------");
		System.out.println(pairs.length);
		for(int i = 0; i<pairs.length; i++)
		{
			XString xs1 = pairs[i][0];
			XString xs2 = pairs[i][1];

			XString xs = new XString("<"+xs1.toString()+"> ").alignLeft(25,'-').concat(
				" <"+xs2.toString()+">");
			System.out.println(xs);
		}

		pairs = UStringPairs.readStrings(tempFileName,true,true);
		System.out.println();
		System.out.println();
		System.out.println("============================================================");
		System.out.println("                      TRIM  SQUEEZE");
		System.out.println("                      YES     YES");
		System.out.println("------------------------------------------------------------");
		System.out.println(pairs.length);
		for(int i = 0; i<pairs.length; i++)
		{
			XString xs1 = pairs[i][0];
			XString xs2 = pairs[i][1];

			XString xs = new XString("<"+xs1.toString()+"> ").alignLeft(25,'-').concat(
				" <"+xs2.toString()+">");
			System.out.println(xs);
		}

		// The temporary file is removed only after all three reads have finished.
		new XFile(tempFileName).delete();
	}

	public static void main(String[] args) throws Exception
	{
		cOut.banner(CLASS_NAME);
		test();
	}
}
