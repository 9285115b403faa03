/*
 * Parses a sectioned text file into a sorted map from section name to a HashMap of key/value
 * pairs, then looks values up by section and key. The constructor walks the lines once, opening a
 * new inner map at each bracketed line and filling the current one from key=value lines. get picks
 * the section with the greatest name not above the requested one.
 */
package belvonex.com.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

public class TreeMapOfHashMaps
    extends TreeMap<XString, HashMap>
{
    public <Type> TreeMapOfHashMaps (Type pSource) throws Exception
    {
        super();
        XStringsIterator i = new TextFile(pSource).xstringsIterator();
        HashMap  map = null;

        // lcv counts every line, including skipped ones, so the error message gives the line's
        // position in the file.
        for (int lcv = 0; i.hasNext(); )
        {
            XString each = i.next().trim();
            lcv++;

            if (each.equals("") || each.startsWith("//"))
                continue;

            // a "[name]" line starts a new section
            if (each.startsWith("[") && each.endsWith("]"))
            {
                ArrayList<XString> al = each.tokenizedString("[]");

                // Only a line yielding exactly one token opens a section; otherwise map is
                // unchanged and later pairs go to the previous section, and a repeated name
                // replaces the earlier map.
                if (al.size() == 1)
                {
                    map = new HashMap<>();
                    put(al.get(0), map);
                }

                continue;
            }

            // Pair lines before the first section are ignored because map is still null.
            if (map != null)
            {
                ArrayList<XString> al = each.tokenizedString("=");

                if (al.size() < 2)
                    throw new Exception(
                        "Invalid TreeMapOfHashMaps file " +
                        "format on line " + lcv);

                XString key = al.get(0);
                XString val = new XString("");

                // All tokens after the first are concatenated to form the value, which is trimmed
                // along with the key.
                for (int jcv = 1; jcv < al.size(); jcv++)
                    val = val.concat(al.get(jcv));

                map.put(key.trim(), val.trim());
            }
        }
    }

    public <Type1, Type2> XString get (Type1 pFirstKey,
        Type2 pSecondKey)
    {
        XString key0 = new XString(pFirstKey);
        XString key1 = new XString(pSecondKey);
        XString floor = null;

        // find the greatest section key not above the first key
        for (XString each : keySet())
        {
            // Keys arrive in ascending order, so the loop stops at the first section above key0;
            // with sections a, c, e and key0 d, floor ends as c, and a key0 below a gives null.
            if (each.compareTo(key0) > 0) break;
            floor = each;
        }

        if (floor == null) return null;
        HashMap map = get(floor);
        if (map == null) return null;
        return (XString) map.get(key1);
    }

    public static void main (String[] args) throws Exception
    {
        TreeMapOfHashMaps xref =
            new TreeMapOfHashMaps(
                "C:/ABDITORY/Protected/Personal/HISTORY/" +
                "!sequence.txt");
        System.out.println(xref.get("1967.03.03", "city"));
        System.out.println(xref.get("1967.03.03", "address"));
        System.out.println(xref.get("2003.02.16", "other"));
        System.out.println(xref.get("1978.08.16", "address"));
        System.out.println(xref.get("1978.08.16", "other"));
        System.out.println(xref.get("1973.07.13", "city"));
    }
}
