/*
 * Parses an image file name of the form yyyy.mm.dd.author.title[.v1[.v2]].ext into its parts. It
 * keeps the text of each part plus the year, month and day as numbers, then derives a readable
 * date and an age from them. Only the constructor sets the fields, and the getters return them.
 * getDateString and getAge treat a month of 0 as unknown.
 */
package belvonex.com.lib;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ImageFileName {

    // PRIVATE VARIABLES
    private XString mYyyy = new XString("0000");
    private XString mMm = new XString("00");
    private XString mDd = new XString("00");
    private XString mAuthor = new XString("");
    private XString mTitle = new XString("");
    private XString mV1 = new XString("");
    private XString mV2 = new XString("");
    private XString mExt = new XString("");
    private int mYyyyInt = 0;
    private int mMmInt = 0;
    private int mDdInt = 0;
    private HashMap mSequence = new HashMap();

    // CONSTRUCTOR

    public <T> ImageFileName(T pFileName) throws Exception {
        ArrayList<XString> qStrList = XString.toXString(new TextFile(pFileName).getName()).tokenizedString(".");
        Iterator<XString> qStrListIter = qStrList.iterator();
        int i = 0;

        // Six to eight dot-separated parts are allowed. The last is always the extension, and v1
        // and v2 are filled only when seven or eight parts exist; with six parts both stay empty.
        if (qStrList.size() < 6 || qStrList.size() > 8)
            throw new Exception("Invalid file name format.\nFormat must be in this format:\n  yyyy.mm.dd.author.title.v1.v2.ext");
        // END IF
        while (qStrListIter.hasNext()) {
            XString str = new XString(qStrListIter.next());
            ++i;
            // Checked before the switch, so the final part goes to mExt whatever its position. For
            // a six-part name the sixth part is the extension.
            if (i == qStrList.size()) {
                mExt = str;
                break;
            }
            // END IF
            switch (i) {
                case 1:
                    mYyyy = str;
                    // Leading zeros are trimmed because Integer.decode reads a leading 0 as an
                    // octal prefix, so "08" and "09" would otherwise throw.
                    mYyyyInt = Integer.decode(mYyyy.trimLeft("0").toString());
                    break;
                case 2:
                    mMm = str;
                    mMmInt = Integer.decode(mMm.trimLeft("0").toString());
                    break;
                case 3:
                    mDd = str;
                    mDdInt = Integer.decode(mDd.trimLeft("0").toString());
                    break;
                case 4:
                    mAuthor = str;
                    break;
                case 5:
                    mTitle = str;
                    break;
                case 6:
                    mV1 = str;
                    break;
                case 7:
                    mV2 = str;
                    break;
                default:
                    throw new Exception("Invalid file name format.\nFormat must be in this format:\n  yyyy.mm.dd.author.title.v1.v2.ext");
            }
        }
        // END WHILE
    }

    // GET METHODS
    public XString getYyyy() {
        return mYyyy;
    }

    public XString getMm() {
        return mMm;
    }

    public XString getDd() {
        return mDd;
    }

    public XString getAuthor() {
        return mAuthor;
    }

    public XString getTitle() {
        return mTitle;
    }

    public XString getV1() {
        return mV1;
    }

    public XString getV2() {
        return mV2;
    }

    public XString getExt() {
        return mExt;
    }

    public int getYyyyInt() {
        return mYyyyInt;
    }

    public int getMmInt() {
        return mMmInt;
    }

    public int getDdInt() {
        return mDdInt;
    }

    public XString getDateString() {
        // A day of 0 with a known month gives "MMMM yyyy" using day 1. A month of 0 gives only the
        // year text, whatever the day. The month is passed as mMmInt - 1, so 06 goes in as 5.
        if (mDdInt == 0) {
            if (mMmInt == 0) {
                return mYyyy;
            }
            // END IF
            return Util.timeStamp("MMMM yyyy", Util.getDate(mYyyyInt, mMmInt - 1, 1));
        }
        // END IF
        if (mMmInt == 0) {
            return mYyyy;
        }
        // END IF
        return Util.timeStamp("EEEE, MMMM d, yyyy", Util.getDate(mYyyyInt, mMmInt - 1, mDdInt));
    }

    /**
     * Gives the age, at the image date, of someone born on pYyyy-pMm-pDd: the year difference
     * minus one until the birth month and day are reached. Without a month it returns a range,
     * "33-34" for 1989 against 1955.
     */
    public XString getAge(int pYyyy, int pMm, int pDd) {
        if (mMmInt == 0) {
            Integer minAge = new Integer(mYyyyInt - pYyyy - 1);
            Integer maxAge = new Integer(mYyyyInt - pYyyy);
            return XString.toXString(minAge.toString() + "-" + maxAge.toString());
        }
        // END IF

        int qDay = UMath.max(mDdInt, 1);

        if (mMmInt < pMm) return XString.toXString(new Integer(mYyyyInt - pYyyy - 1));
        else if (mMmInt == pMm) {
            // Reaching the birth day itself counts as the full year: day 25 against pDd 25 gives
            // the year difference, not one less.
            if (qDay < pDd) return XString.toXString(new Integer(mYyyyInt - pYyyy - 1));
            else return XString.toXString(new Integer(mYyyyInt - pYyyy));
        } else return XString.toXString(new Integer(mYyyyInt - pYyyy));
    }

    /**
     * Smoke test that prints every parsed part of an eight-part name.
     */
    public static void main(String[] pArgv) throws Exception {
        ImageFileName imageFileName = new ImageFileName("1989.06.12.Doe.title.00.00.jpg");
        System.out.println(imageFileName.getYyyy());
        System.out.println(imageFileName.getMm());
        System.out.println(imageFileName.getDd());
        System.out.println(imageFileName.getAuthor());
        System.out.println(imageFileName.getTitle());
        System.out.println(imageFileName.getV1());
        System.out.println(imageFileName.getV2());
        System.out.println(imageFileName.getExt());
        System.out.println(imageFileName.getYyyyInt());
        System.out.println(imageFileName.getMmInt());
        System.out.println(imageFileName.getDdInt());
        System.out.println(imageFileName.getDateString());
        // For 1989.06.12 against 1955-10-25, month 6 comes before 10, so this prints 33.
        System.out.println(imageFileName.getAge(1955, 10, 25));

        TreeMapOfHashMaps sequence = new TreeMapOfHashMaps("C:/ABDITORY/Protected/Personal/HISTORY/!sequence.txt");
        System.out.println(sequence.get("1978.07.19", "other"));
    }


}
