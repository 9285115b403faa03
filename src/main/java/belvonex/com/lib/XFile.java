/*
 * Extends java.io.File with file-level operations: encryption through a lazily built FileCipher,
 * name and extension parsing, reading and setting timestamps, copying, appending, byte comparison,
 * retrying delete, overwrite-then-delete wipe, numbered backups and guarded in-place replacement.
 * Creation and last-access times go through NativeMethods, which exchanges seven colon-separated
 * fields with a 1-based month. Last-modified uses File's own millisecond API. replaceFile saves a
 * recovery copy, checks each copy byte by byte and only then overwrites the original.
 * modifyXFileInPlace has a reflected method write a temp file, which it hands to replaceFile. All
 * console output goes to one static ConsoleStream shared by every instance and by the static
 * methods.
 */
package belvonex.com.lib;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Method;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Random;

//======================================================================
public class XFile extends java.io.File
//----------------------------------------------------------------------
{
//==================================================================
//  Constructors
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> XFile       (
                        File                    parent              ,
                        T                       child               )
//------------------------------------------------------------------
{
        // The child is turned into text by UString.toString, so any object can name it, while the
        // parent File is resolved as java.io.File does. With a File first argument this overload
        // wins over the two-generic one, because it is more specific.
        super(parent, UString.toString(child));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> XFile       (
                        T                       pathname            )
//------------------------------------------------------------------
{
        // Accepts any pathname object and converts it with UString.toString before File parses it.
        super(UString.toString(pathname));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T1, T2> XFile  (
                        T1                      parent              ,
                        T2                      child               )
//------------------------------------------------------------------
{
        // Both parts are converted with UString.toString, so any pair of objects can be given when
        // the parent is not a File.
        super(UString.toString(parent), UString.toString(child));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XFile           (
                        URI                     uri                 )
//------------------------------------------------------------------
{
        super(uri);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XFile           (
                        java.io.File            other               )
                        throws Exception
//------------------------------------------------------------------
{
        // Builds from the other file's canonical path rather than its raw path, so the new object
        // is absolute and resolved. That is why this constructor, and every wrapper that goes
        // through it, can throw.
        super(other.getCanonicalPath());
}

//==================================================================
//  Encrypt
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            encrypt         (
                        Password                pw                  ,
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // A directory is left untouched: the call returns quietly rather than throwing.
        if (isDirectory()) return;

        // iCipher is built once, on the first encrypt or decrypt call, from the canonical path, pw
        // and keyLength. Later calls on this object reuse it, so a different pw or keyLength given
        // afterwards never reaches FileCipher.
        if (iCipher == null)
                iCipher =
                    new FileCipher(getCanonicalPath(), pw, keyLength);

        // The FileCipher works on the canonical path recorded when it was built.
        iCipher.encrypt();
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            encrypt         (
                        Password                pw                  )
                        throws Exception
//------------------------------------------------------------------
{
        // Same flow as the two-argument form, but FileCipher is built without a keyLength if no
        // cipher exists yet.
        if (isDirectory()) return;

        // Shares iCipher with the keyLength overloads, so whichever overload runs first fixes the
        // cipher's settings for this object.
        if (iCipher == null)
                iCipher = new FileCipher(getCanonicalPath(), pw);

        iCipher.encrypt();
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            encrypt         (
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // Builds the password with Password's no-argument constructor, then goes through the
        // two-argument encrypt.
        encrypt(  new Password( ),
                  keyLength                 );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            encrypt         (
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // No key length is given, so the single-Password encrypt is used and FileCipher gets only
        // the path and pw.
        encrypt(new Password( ));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> void        encrypt         (
                        T                       cmdLni              ,
                        int                     cycles              ,
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // cmdLni is turned into text and wrapped in a Password; the object returned by
        // iterate(cycles) is what reaches the cipher.
        encrypt
            (
            new Password(UString.toString(cmdLni)).iterate(cycles),
            keyLength
            );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> void        encrypt         (
                        T                       cmdLni              ,
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // Converting cmdLni with UString.toString lets any object holding the pass phrase text be
        // passed.
        encrypt(new Password(UString.toString(cmdLni)), keyLength);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> void        encrypt         (
                        T                       cmdLni              )
                        throws Exception
//------------------------------------------------------------------
{
        // Same as the keyLength form, minus the key length.
        encrypt(new Password(UString.toString(cmdLni)));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            encrypt         (
                        int                     cycles              ,
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // A default-constructed Password is passed through iterate(cycles) before use, as in the
        // cmdLni form.
        encrypt(  new Password(  ).iterate(cycles),
                  keyLength                         );
}

//==================================================================
//  Decrypt
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            decrypt         (
                        Password                pw                  ,
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // Mirrors encrypt: directories are skipped and the same lazily created iCipher is used.
        // One XFile object that encrypts and later decrypts therefore keeps the first pw and
        // keyLength it was given.
        if (isDirectory()) return;

        if (iCipher == null)
                iCipher =
                    new FileCipher(getCanonicalPath(), pw, keyLength);

        iCipher.decrypt();
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            decrypt         (
                        Password                pw                  )
                        throws Exception
//------------------------------------------------------------------
{
        // Without a keyLength, FileCipher is built from only the path and pw when iCipher is still
        // null.
        if (isDirectory()) return;

        if (iCipher == null)
            iCipher = new FileCipher(getCanonicalPath(), pw);

        // The cipher is reused here if an earlier encrypt on this object already built it.
        iCipher.decrypt();
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            decrypt         (
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // Builds the Password exactly as encrypt(int) does, so the two overloads pair up.
        decrypt(new Password( ), keyLength);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            decrypt         (
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Default Password and no key length, matching encrypt().
        decrypt(new Password( ));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> void        decrypt         (
                        T                       cmdLni              ,
                        int                     cycles              ,
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // Builds the Password the same way as the matching encrypt overload: the text of cmdLni,
        // then iterate(cycles).
        decrypt
            (
            new Password(UString.toString(cmdLni)).iterate(cycles),
            keyLength
            );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> void        decrypt         (
                        T                       cmdLni              ,
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // Text of cmdLni as the pass phrase, with the given key length, as in encrypt(T, int).
        decrypt(new Password(UString.toString(cmdLni)), keyLength);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> void        decrypt         (
                        T                       cmdLni              )
                        throws Exception
//------------------------------------------------------------------
{
        decrypt(new Password(UString.toString(cmdLni)));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            decrypt         (
                        int                     cycles              ,
                        int                     keyLength           )
                        throws Exception
//------------------------------------------------------------------
{
        // Default Password passed through iterate(cycles), matching encrypt(int, int).
        decrypt(  new Password(  ).iterate(cycles),
                  keyLength                         );
}

//==================================================================
//  Extension, Canonical Path and Name Methods
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XString         getCanonicalParent ( )
                        throws Exception
//------------------------------------------------------------------
{
        // Canonicalizing first settles relative parts and links before the parent is taken.
        // trimRight is then given a backslash, which bears on a parent that ends in one.
        return
            new XString(new java.io.File(getCanonicalPath()).getParent())
            .trimRight("\\");
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XString         getExtension    ( )
//------------------------------------------------------------------
{
        // Works on the last name part only, so dots in directory names never count.
        XString s         = new XString(getName());
        int     dotIndex  = -1;

        // An empty name yields XString.EMPTY before any search.
        if (s.equals(""))
                return(XString.EMPTY);

        // The last dot decides. 'archive.tar.gz' gives 'gz', '.profile' gives 'profile' and
        // 'README' gives empty. A name ending in a dot also gives empty, since nothing follows the
        // dot.
        dotIndex = s.lastIndexOf('.');

        return
            (   dotIndex == -1
            ?   XString.EMPTY
            :   s.substring(dotIndex + 1)   );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XString         getExtensionlessName ( )
//------------------------------------------------------------------
{
        // Builds on getExtension and hands '.' plus the extension to trimRight.
        XString s     = new XString(getName());
        XString ext   = null ;

        if (s.equals(""))
            return XString.EMPTY;

        // A trailing dot is handled first: getExtension returns empty for such a name, so the
        // general branch would return it with the dot still in place.
        if (s.endsWith("."))
            return s.trimRight(".");

        // Reuses getExtension, so only the text after the last dot of the name counts.
        ext = getExtension();

        // With no extension the name comes back whole; otherwise '.ext' is passed to trimRight,
        // e.g. 'notes.txt' hands '.txt' to it.
        return
            (   ext.equals("")
            ?   s
            :   s.trimRight("." + ext)  );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XString         getExtensionlessCanonicalPath
                        ( )
                        throws Exception
//------------------------------------------------------------------
{
        // Same rules as getExtensionlessName, but trimRight works on the end of the full canonical
        // path, so directory parts are left as they are.
        XString s     = new XString(getCanonicalPath());
        XString ext   = null ;

        if (s.equals(""))
            return XString.EMPTY;

        // A canonical path ending in a dot only has dots trimmed, matching getExtensionlessName.
        if (s.endsWith("."))
            return s.trimRight(".");

        // The extension still comes from getName, which is the last part of the same path.
        ext = getExtension();

        return
            (   ext.equals("")
            ?   s
            :   s.trimRight("." + ext));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XString         getDrivelessCanonicalPath
                        ( )
                        throws Exception
//------------------------------------------------------------------
{
        XString         cPath             = null;
        ArrayList<XString> colonFragments = null;

        // Starts from the canonical path, so any drive prefix is in its resolved form.
        cPath = new XString(getCanonicalPath());
        if (cPath.equals(""))
            return XString.EMPTY;

        colonFragments = cPath.tokenizedString(":");
        // An empty split gives XString.EMPTY instead of an index error on the get below.
        if (colonFragments.size() < 1)
            return XString.EMPTY;

        return colonFragments.get(colonFragments.size() - 1);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XString         getDrivelessParent ( )
                        throws Exception
//------------------------------------------------------------------
{
        XString         parPath   = null;
        java.io.File    parDir    = null;

        // Passes the separator plus the name to trimRight, which cuts the last part off the
        // canonical path to leave the parent's text.
        parPath =
            new XString(getCanonicalPath())
                    .trimRight(java.io.File.separator + getName())   ;

        parDir =
            new java.io.File(parPath.toString());

        if (parDir == null)
            return XString.EMPTY;

        // The parent is wrapped in an XFile, which canonicalizes it again, and its drive prefix is
        // stripped the same way as in getDrivelessCanonicalPath.
        return new XFile(parDir).getDrivelessCanonicalPath();
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> boolean     renameTo        (
                        T                       pathname            )
//------------------------------------------------------------------
{
        // Any pathname object is wrapped in an XFile, so the retrying override below does the
        // rename.
        return(renameTo(new XFile(pathname)));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        boolean         renameTo        (
                        XFile                   dest                )
//------------------------------------------------------------------
{
        // The cast sends the call to the java.io.File override. Without it the call would resolve
        // to this same overload and recurse.
        return renameTo((File)dest);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
@Override
public
//....................................................................
        boolean         renameTo        (
                        java.io.File            dest                )
//------------------------------------------------------------------
{
        // Retry a few times, since another process may briefly hold the file
        for (int i = 0; i < 20; ++i)
        {
            // Up to 20 attempts with 200 ms pauses, so a failing rename can block for about four
            // seconds before returning false.
            try
            {
                // The first successful attempt returns at once.
                if (super.renameTo(dest))
                    return true;

                // A garbage collection and a pause run between failed attempts; a stream object
                // that is unreachable but still holds the file may be collected in that time.
                System.gc();
                Util.sleep(200);
            }
            catch (Exception e)
            {
                // An exception is printed under a banner that holds the attempt number and does
                // not end the loop. The next attempt follows at once, without the pause.
                XString header  =
                    new XString("=========================| " + i
                    + " |=========================");

                XString footer  =
                    XString.EMPTY;

                XString.fill(header.length(), '=');

                System.out.println(header);
                System.out.println(e.getMessage());
                e.printStackTrace();
                System.out.println(footer);
            }
        }
        // All 20 attempts failed; failure is reported as false, never as an exception.
        return false;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> boolean     changeExtension (
                        T                       newExt              )
                        throws Exception
//------------------------------------------------------------------
{
        // Starts from the canonical path, so the renamed file stays in the same directory.
        XString         newPth    = new XString(getCanonicalPath());
        XString         ext       = null                           ;

        ext = getExtension();

        // Only an existing extension is cut. 'a/notes.txt' with 'md' becomes 'a/notes.md', while
        // 'a/README' with 'md' becomes 'a/README.md'.
        if (!ext.equals(""))
            newPth = newPth.trimRight("." + ext);

        // Goes through the generic renameTo, so the retrying rename applies and its boolean is
        // returned.
        return renameTo(
            new XString(newPth.toString() + "." + UString.toString(newExt)).toString());
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            touch           ( )
//------------------------------------------------------------------
{
        // One reading of the clock feeds both setters, so the modified and accessed times are
        // equal.
        long    now = new Date( ).getTime( );

        setLastModified(now);
        // Last-accessed is set through NativeMethods, whose exceptions are swallowed, so failure
        // there is silent.
        setLastAccessed(now);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            lightlyTouch    ( )
//------------------------------------------------------------------
{
        // Moves last-modified forward by exactly one millisecond, e.g. 1000 becomes 1001, and
        // gives last-accessed the same value.
        long    lastModMillis =
            lastModified() + 1;

        setLastModified(lastModMillis);
        setLastAccessed(lastModMillis);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        int             compareLastModified
                        (
                        XFile                   other
                        )
//------------------------------------------------------------------
{
        // Returns -1, 0 or 1 by comparison rather than subtraction, so a large gap between the two
        // long times cannot overflow an int result.
        long    thisLastModified  = lastModified();
        long    otherLastModified = other.lastModified();

        if (thisLastModified < otherLastModified) return - 1;
        if (thisLastModified > otherLastModified) return 1;
        return 0;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            setLastModified
                        (
                        int                     year                ,
                        int                     month               ,
                        int                     day
                        )
//------------------------------------------------------------------
{
        // Keeps the current time of day: hour, minute, second and millisecond are read from the
        // existing last-modified time, and only the date is replaced.
        GregorianCalendar clLstMdf = new GregorianCalendar();

        clLstMdf.setTimeInMillis(lastModified());

        // month is 1-based here; the seven-argument overload subtracts one before calling
        // Util.getDate.
        setLastModified(
                year,
                month,
                day,
                clLstMdf.get(GregorianCalendar.HOUR_OF_DAY),
                clLstMdf.get(GregorianCalendar.MINUTE),
                clLstMdf.get(GregorianCalendar.SECOND),
                clLstMdf.get(GregorianCalendar.MILLISECOND) );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            setLastModified
                        (
                        int                     year                ,
                        int                     month               ,
                        int                     day                 ,
                        int                     hour                ,
                        int                     minute              ,
                        int                     second
                        )
//------------------------------------------------------------------
{
        // Only the millisecond of the current last-modified time is kept; everything else comes
        // from the arguments.
        GregorianCalendar clLstMdf = new GregorianCalendar();

        clLstMdf.setTimeInMillis(lastModified());

        setLastModified(
                year,
                month,
                day,
                hour,
                minute,
                second,
                clLstMdf.get(GregorianCalendar.MILLISECOND) );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            setLastModified
                        (
                        int                     year                ,
                        int                     month               ,
                        int                     day                 ,
                        int                     hour                ,
                        int                     minute              ,
                        int                     second              ,
                        int                     millisecond
                        )
//------------------------------------------------------------------
{
        // Util.getDate gets a 0-based month and whole seconds, and the milliseconds are added to
        // its epoch value; month 3 is passed as 2.
        setLastModified
            (Util.getDate  (year, (month - 1), day, hour, minute, second)
            .getTime() + millisecond);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        long            created         ( )
//------------------------------------------------------------------
{
        // Reads the creation time as text from NativeMethods: seven colon-separated fields, namely
        // year, 1-based month, day, hour, minute, second and millisecond.
        long            crtDt             = 0          ;
        NativeMethods   nm                = null       ;
        ArrayList<XString> crtDtCl        = null       ;
        int             year   ,   month  ,   day      ;
        int             hour   ,   minute ,   second   ;
        int             millis                         ;
        String          crtDtSt           = null       ;

        try
        {
            nm = new NativeMethods( );

            // The canonical path is what NativeMethods receives, so relative paths are resolved
            // first.
            crtDtSt = nm.getCreated(getCanonicalPath());

            crtDtCl = new XString(crtDtSt).tokenizedString(":");

            // The field order is fixed. Fewer than seven fields, or one that does not decode as a
            // decimal int, throws and lands in the catch.
            year    = UMath.decodeDecimalInt(crtDtCl.get(0));
            month   = UMath.decodeDecimalInt(crtDtCl.get(1));
            day     = UMath.decodeDecimalInt(crtDtCl.get(2));
            hour    = UMath.decodeDecimalInt(crtDtCl.get(3));
            minute  = UMath.decodeDecimalInt(crtDtCl.get(4));
            second  = UMath.decodeDecimalInt(crtDtCl.get(5));
            millis  = UMath.decodeDecimalInt(crtDtCl.get(6));

            // The month goes to Util.getDate 0-based, and the milliseconds are added afterwards,
            // as in setLastModified.
            crtDt   = Util.getDate(year, (month - 1), day, hour, minute,
                                                           second).getTime();

            crtDt   =
                    crtDt
                +   millis;
        }
        catch (Exception e)
        {
            // Any failure, such as a missing file or a NativeMethods error, gives 0 instead of an
            // exception, so callers see the epoch.
            crtDt       = 0;
        }

        return crtDt;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        boolean         setCreated      (
                        long                    time                )
//------------------------------------------------------------------
{
    // Splits the millisecond time into local calendar fields and hands them to the seven-argument
    // setCreated.
    GregorianCalendar clCrtDt = null;

    clCrtDt = new GregorianCalendar();
    clCrtDt.setTimeInMillis(time);

    // Calendar months are 0-based, so one is added to match the 1-based month the other setters
    // take.
    setCreated(
            clCrtDt.get(GregorianCalendar.YEAR),
            clCrtDt.get(GregorianCalendar.MONTH) + 1,
            clCrtDt.get(GregorianCalendar.DAY_OF_MONTH),
            clCrtDt.get(GregorianCalendar.HOUR_OF_DAY),
            clCrtDt.get(GregorianCalendar.MINUTE),
            clCrtDt.get(GregorianCalendar.SECOND),
            clCrtDt.get(GregorianCalendar.MILLISECOND)  );
            // Always true: the native setter swallows its exceptions, so failure is never reported
            // here.
            return true;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            setCreated      (
                        int                     year                ,
                        int                     month               ,
                        int                     day
                        )
//------------------------------------------------------------------
{
        // Keeps the time of day of the current creation time. If created() failed it returned 0,
        // and the time of day comes from the epoch in the local zone.
        GregorianCalendar clCrtDt = new GregorianCalendar();

        clCrtDt.setTimeInMillis(created());

        setCreated(
                year,
                month,
                day,
                clCrtDt.get(GregorianCalendar.HOUR_OF_DAY),
                clCrtDt.get(GregorianCalendar.MINUTE),
                clCrtDt.get(GregorianCalendar.SECOND),
                clCrtDt.get(GregorianCalendar.MILLISECOND)  );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            setCreated      (
                        int                     year                ,
                        int                     month               ,
                        int                     day                 ,
                        int                     hour                ,
                        int                     minute              ,
                        int                     second
                        )
//------------------------------------------------------------------
{
        // Only the millisecond of the existing creation time is kept.
        GregorianCalendar clCrtDt = new GregorianCalendar();

        clCrtDt.setTimeInMillis(created());

        setCreated(
                year,
                month,
                day,
                hour,
                minute,
                second,
                clCrtDt.get(GregorianCalendar.MILLISECOND)  );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            setCreated      (
                        int                     year                ,
                        int                     month               ,
                        int                     day                 ,
                        int                     hour                ,
                        int                     minute              ,
                        int                     second              ,
                        int                     millisecond
                        )
//------------------------------------------------------------------
{
        // The 1-based month goes straight to NativeMethods with no conversion. Any exception is
        // ignored, so a failed set leaves the file as it was without notice.
        try
        {
            new NativeMethods( )
                    .setCreated(
                            getCanonicalPath()  ,
                            year                ,
                            month               ,
                            day                 ,
                            hour                ,
                            minute              ,
                            second              ,
                            millisecond     );
        }
        catch (Exception e) { }
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        long            lastAccessed    ( )
//------------------------------------------------------------------
{
        // Same parsing as created(): seven colon-separated fields from NativeMethods, a 1-based
        // month, and 0 on any failure.
        long            lstAccssd         = 0          ;
        NativeMethods   nm                = null         ;
        ArrayList<XString> lstAccssdCl    = null       ;
        int             year   ,   month  ,   day      ;
        int             hour   ,   minute ,   second   ;
        int             millis                         ;
        String          lstAccssdSt       = null       ;

        try
        {
            nm = new NativeMethods( );

            // Queried by canonical path, like the creation time.
            lstAccssdSt = nm.getLastAccessed(getCanonicalPath());

            lstAccssdCl = new XString(lstAccssdSt).tokenizedString(":");

            year    = UMath.decodeDecimalInt(lstAccssdCl.get(0));
            month   = UMath.decodeDecimalInt(lstAccssdCl.get(1));
            day     = UMath.decodeDecimalInt(lstAccssdCl.get(2));
            hour    = UMath.decodeDecimalInt(lstAccssdCl.get(3));
            minute  = UMath.decodeDecimalInt(lstAccssdCl.get(4));
            second  = UMath.decodeDecimalInt(lstAccssdCl.get(5));
            millis  = UMath.decodeDecimalInt(lstAccssdCl.get(6));

            // Month converted to 0-based for Util.getDate, with milliseconds added afterwards.
            lstAccssd   = Util.getDate(year, (month - 1), day, hour,
                                        minute, second).getTime();

            lstAccssd   = lstAccssd + millis;
        }
        catch (Exception e)
        {
            // Failure reads as the epoch rather than an exception.
            lstAccssd       = 0;
        }

        return lstAccssd;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        boolean         setLastAccessed (long   time
                   )
//------------------------------------------------------------------
{
    // Mirrors setCreated(long): local calendar fields with one added to the month. The result is
    // always true.
    GregorianCalendar clLstAcc = null;

    clLstAcc = new GregorianCalendar();
    clLstAcc.setTimeInMillis(time);

    setLastAccessed(
                    clLstAcc.get(GregorianCalendar.YEAR)              ,
                    clLstAcc.get(GregorianCalendar.MONTH) + 1           ,
                    clLstAcc.get(GregorianCalendar.DAY_OF_MONTH)      ,
                    clLstAcc.get(GregorianCalendar.HOUR_OF_DAY)         ,
                    clLstAcc.get(GregorianCalendar.MINUTE)              ,
                    clLstAcc.get(GregorianCalendar.SECOND)              ,
                    clLstAcc.get(GregorianCalendar.MILLISECOND)
                );

    return true;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            setLastAccessed (int    year        ,
                            int                     month               ,
                            int                     day
                )
//------------------------------------------------------------------
{
        // The time of day comes from the current last-accessed time, which is 0, the epoch, if
        // reading it failed.
        GregorianCalendar clLstAcc = new GregorianCalendar();

        clLstAcc.setTimeInMillis(lastAccessed());

        setLastAccessed(
                        year              ,
                        month               ,
                        day                 ,
                        clLstAcc.get(GregorianCalendar.HOUR_OF_DAY)         ,
                        clLstAcc.get(GregorianCalendar.MINUTE)              ,
                        clLstAcc.get(GregorianCalendar.SECOND)              ,
                        clLstAcc.get(GregorianCalendar.MILLISECOND)
                    );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            setLastAccessed (
                        int                     year                ,
                        int                     month               ,
                        int                     day                 ,
                        int                     hour                ,
                        int                     minute              ,
                        int                     second
                )
//------------------------------------------------------------------
{
        // Only the existing millisecond is kept.
        GregorianCalendar clLstAcc = new GregorianCalendar();

        clLstAcc.setTimeInMillis(lastAccessed());

        setLastAccessed(
                        year              ,
                        month               ,
                        day                 ,
                        hour                ,
                        minute              ,
                        second              ,
                        clLstAcc.get(GregorianCalendar.MILLISECOND)
                );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            setLastAccessed (
                        int                     year                ,
                        int                     month               ,
                        int                     day                 ,
                        int                     hour                ,
                        int                     minute              ,
                        int                     second              ,
                        int                     millisecond
                )
//------------------------------------------------------------------
{
        // Exceptions from NativeMethods are swallowed, as in setCreated.
        try
        {
            new NativeMethods( )
                    .setLastAccessed(
                            getCanonicalPath()          ,
                            year                          ,
                            month                           ,
                            day                             ,
                            hour                            ,
                            minute                          ,
                            second                          ,
                            millisecond             );
        }
        catch (Exception e) { }
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            copyDatesTo     (
                        XFile                   other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Reads each time from this file and writes it to other. The created and accessed setters
        // are silent on failure, and the boolean from setLastModified is ignored.
        other.setCreated(created());
        other.setLastModified(lastModified());
        other.setLastAccessed(lastAccessed());
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            copyDatesTo     (
                        File                    other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Wrapping in XFile canonicalizes the path, which can throw.
        copyDatesTo(new XFile(other));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            copyDatesFrom   (
                        XFile                   other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Reverses the direction by letting other copy its dates onto this file.
        other.copyDatesTo(this);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            copyDatesFrom   (
                        File                    other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Wraps the File so that the XFile overload does the work.
        copyDatesFrom(new XFile(other));
}

//==================================================================
//  CopyTo & CopyFrom
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            copyTo          (
                        XFile                   other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Copying a directory is refused with an exception that names both paths; only a regular
        // file's content is copied.
        if (isDirectory())
        {
                throw new Exception("Attempt to copy a Directory " +
                                                "from <" + getCanonicalPath() +
                                                ">" + " to a file <" +
                                                other.getCanonicalPath() + ">" );
        }

        // FileOutputStream creates or truncates the target, so all of its old content is replaced.
        FileChannel     in  = (new FileInputStream(this)).getChannel();
        FileChannel     out = (new FileOutputStream(other)).getChannel();

        // The whole source, from position 0 to its size, is transferred in one call.
        out.transferFrom(in, 0, in.size( ));

        in.close();

        // force(true) writes both content and metadata to the device before the channel closes.
        out.force(true);
        out.close();

        // Dates are copied only after the output is closed, so the target ends with the source's
        // timestamps instead of the time of the write.
        copyDatesTo(other);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            copyTo          (
                        File                    other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Wrapping in XFile canonicalizes the destination path.
        copyTo(new XFile(other));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            copyFrom        (
                        XFile                   other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Copies other onto this file, dates included. other must not be a directory.
        other.copyTo(this);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            copyFrom        (
                        File                    other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Wraps the File so that the XFile overload does the work.
        copyFrom(new XFile(other));
}

//==================================================================
//  Append To & Append From
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            appendTo        (
                        XFile                   target
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // A directory source is skipped without error.
        if (isDirectory()) return;

        FileChannel     in  = (new FileInputStream(this)).getChannel();
        // The second FileOutputStream argument opens the target in append mode, so its existing
        // bytes are kept. Unlike copyTo, no dates are copied.
        FileChannel     out = (new FileOutputStream(target, true)).getChannel();

        out.transferFrom(in, 0, in.size( ));

        in.close();

        out.force(true);
        out.close();
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            appendTo        (
                        File                    target
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Wrapping in XFile canonicalizes the target path.
        appendTo(new XFile(target));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            appendFrom      (
                        XFile                   source
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Appends source to the end of this file by running appendTo on source.
        source.appendTo(this);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            appendFrom      (
                        File                    source
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Wraps the File so that the XFile overload does the work.
        appendFrom(new XFile(source));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            appendFrom      (
                        ArrayList               sources
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Appends each entry in list order. Entries are cast to java.io.File, so an element of any
        // other type throws ClassCastException partway, after the earlier entries are already
        // appended.
        for (java.io.File i : (ArrayList<java.io.File>) sources)
            appendFrom(i);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> XString     digest          (
                        T                       algorithm           )
                        throws Exception
//------------------------------------------------------------------
{
        // algorithm is converted to text and given, with this file, to Digest, and the result
        // comes from its xstring().
        return
            new Digest(UString.toString(algorithm), this)
            .xstring();
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XString         digest          ( )
                        throws Exception
//------------------------------------------------------------------
{
        // The default algorithm name is MD5.
        return digest("MD5");
}

//==================================================================
//  Compare, Delete, Wipe, Backup
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        boolean         contentEquals   (
                        XFile                   other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // The cast selects the java.io.File overload, which does the comparison.
        return contentEquals((File)other);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        boolean         contentEquals   (
                        java.io.File            file2
                        )
                        throws Exception
//------------------------------------------------------------------
{
        File                    file1                 = this;
        boolean                 retValue              = true;
        BufferedInputStream     f1                    = null;
        BufferedInputStream     f2                    = null;
        byte[]                  b1                    = null;
        byte[]                  b2                    = null;
        int                     BUFFERSIZE            = (1024 * 1024 * 2);
        int                     file1Length           = 0;
        int                     file2Length           = 0;
        int                     temp                  = 0;

        // Different lengths settle the answer before any file is opened. length() is 0 for a
        // missing file, so two missing files pass this step and fail when their streams are
        // opened.
        if(file1.length() != file2.length()) return false;

        // Two 2 MiB buffers of 2,097,152 bytes each are filled from the two streams in step.
        b1 = new byte[BUFFERSIZE];
        b2 = new byte[BUFFERSIZE];

        f1 = new BufferedInputStream(new FileInputStream(file1));
        f2 = new BufferedInputStream(new FileInputStream(file2));

        while(true)
        {
            file1Length = f1.read(b1,0,BUFFERSIZE);
            file2Length = f2.read(b2,0,BUFFERSIZE);

            // Unequal read counts end the loop with false. Both counts at -1 means both streams
            // ended together.
            if(file1Length != file2Length) { retValue = false; break; }
            if(file1Length == -1)          { break;                    }

            // Bytes are compared one by one within the chunk. A mismatch sets retValue to false,
            // and nothing later sets it back to true.
            for(temp = 0; temp < file1Length; temp++)
            { if(b1[temp] != b2[temp])      { retValue = false; break;} }
        }

        f1.close();
        f2.close();

        return retValue;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
@Override
public
//....................................................................
        boolean         delete          ( )
//------------------------------------------------------------------
{
        try
        {
            // A directory is emptied first: subdirectories go through this same method and files
            // through deleteFile. The first failure returns false and leaves the remaining entries
            // in place.
            if (isDirectory())
            {
                // list() gives bare names, so each one is joined to this directory's canonical
                // path.
                XString[]             pathnames = XString.toXStringArray(list());
                XString               cPath     =
                    new XString(getCanonicalPath());

                for (int i = 0; i < pathnames.length; ++i)
                {
                    XFile dlMe = new XFile(cPath, pathnames[i]);

                    if (dlMe.isDirectory( ))
                    {
                        if (!dlMe.delete( ))
                           return false;
                    }
                    else if (!dlMe.deleteFile( ))
                        return false;
                }
            }

            // Last comes the directory itself, or the plain file, through the retrying deleteFile.
            return deleteFile( );
        }
        catch (Exception e) { }
        // Any exception, such as a failure to canonicalize the path, ends with false instead of
        // propagating.
        return false;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private static
//....................................................................
        boolean         deleteFile      (
                        java.io.File            toDelete            )
//------------------------------------------------------------------
{
        // Marks the file writable first, because Windows will not delete a read-only file.
        toDelete.setWritable(true);
        // Up to 20 tries, each failure followed by a garbage collection and a 50 ms pause, about
        // one second in all before false.
        for(int i = 0; i < 20; i++)
        {
            if(toDelete.delete()) return true;
            System.gc();
            Util.sleep(50);
        }
        return false;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private
//....................................................................
        boolean         deleteFile      ( )
                        throws IOException
//------------------------------------------------------------------
{
        // A plain File built from the canonical path gives the static helper an absolute pathname.
        return deleteFile(new File(getCanonicalPath()));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        boolean         wipe            ( )
//------------------------------------------------------------------
{
        try
        {
            // Same traversal as delete, but each file is overwritten with random bytes before
            // removal, through wipeFile.
            if (isDirectory())
            {
                XString[]             pathnames = XString.toXStringArray(list());
                XString               cPath     =
                    new XString(getCanonicalPath());

                for (int i = 0; i < pathnames.length; ++i)
                {
                    // Entries are named by joining the canonical directory path and the bare name
                    // from list().
                    XFile dlMe = new XFile(cPath, pathnames[i]);

                    if (dlMe.isDirectory( ))
                    {
                        if (!dlMe.wipe( ))
                           return false;
                    }
                    else if (!dlMe.wipeFile( ))
                        return false;
                }
            }

            // Finally this entry itself goes through wipeFile.
            return wipeFile( );
        }
        catch (Exception e) { }
        return false;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private static
//....................................................................
        boolean         wipeFile        (
                        java.io.File            toWipe              )
//------------------------------------------------------------------
{
    try
    {
        // A missing file gives false with no deletion attempt.
        if (!toWipe.exists()) return false;

        long            fileLen         =
            toWipe.length();

        long            bytesRem        = 0;

        long            BUFLEN_MAX      = (1024 * 1024 * 2);

        // The buffer size is the file length capped at 2 MiB, so a small file gets a buffer of
        // exactly its own size.
        int             rndmBufLen      =
            (int)Math.min(fileLen, BUFLEN_MAX);

        // A zero-length file skips the overwrite and goes straight to deletion.
        if (rndmBufLen > 0)
        {
            byte[]      rndmBytes       = new byte[rndmBufLen];

            // One buffer of random bytes is filled once and written again for every full block.
            Random      rndm            = new Random( );

            rndm.nextBytes(rndmBytes);

            // Mode rws makes each write reach the device together with file metadata. Writing
            // starts at offset 0, so the whole existing content is covered.
            RandomAccessFile f = new RandomAccessFile(toWipe, "rws");
            f.seek(0);

            // Overwrite the file with random bytes before deleting it
            for (bytesRem = 0; bytesRem < fileLen / rndmBufLen; ++bytesRem)
                                                    { f.write(rndmBytes); }

            // The remainder follows the full blocks. A 5 MiB file gets two 2 MiB blocks and then a
            // fresh 1 MiB random tail; a length that is an exact multiple of the buffer writes no
            // tail.
            rndmBufLen  = (int) (fileLen % rndmBufLen);

            if (rndmBufLen > 0)
            {
                rndmBytes   = new byte[rndmBufLen];
                rndm.nextBytes(rndmBytes);
                f.write(rndmBytes);
            }

            f.close();

            // A short pause after closing, before the retrying delete.
            Util.sleep(50);
        }

        return deleteFile(toWipe);
    }
    catch (Exception e) { return false; }
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private
//....................................................................
        boolean         wipeFile        ( )
                        throws IOException
//------------------------------------------------------------------
{
        return wipeFile(new File(getCanonicalPath()));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            fixDates        ( )
                        throws Exception
//------------------------------------------------------------------
{
    long        createdMillis       = 0;
    long        aChildLastModMillis = 0;
    long        mostRcntChildMillis = 0;

    // Only this entry is changed. For a directory the children's times are read, but the children
    // are not modified.
    if (isFile( ))
    {
        // A regular file gets a creation time built from millisecond 0, the epoch in local
        // calendar fields, and a last-accessed time equal to its last-modified time. Last-modified
        // itself is kept.
        setCreated(0);
        setLastAccessed(lastModified());
    }
    else
    {
        XString[]       pathnames       =
            XString.toXStringArray(list());

        // An empty directory takes its modified and accessed times from its own creation time.
        if (pathnames.length == 0)
        {
            createdMillis =
                created();

            setLastModified(createdMillis);
            setLastAccessed(createdMillis);
        }
        else
        {
            XString     cPath           =
                new XString(getCanonicalPath());

            // A non-empty directory takes the newest lastModified among its immediate children,
            // starting from 0; children at 500 and 900 give 900.
            for (int i = 0; i < pathnames.length; i++)
            {
                aChildLastModMillis =
                    (new File( cPath.string( ), pathnames[i].string( )))
                    .lastModified();

                mostRcntChildMillis =
                    UMath.max(mostRcntChildMillis, aChildLastModMillis);
            }

            setLastModified(mostRcntChildMillis);
            setLastAccessed(mostRcntChildMillis);
        }
    }
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            recursivelyFixDates
                        ( )
                        throws Exception
//------------------------------------------------------------------
{
    long        createdMillis       = 0;
    long        aChildLastModMillis = 0;
    long        mostRcntChildMillis = 0;

    // Same rules as the single-entry pass, applied to the whole tree.
    if (isFile())
    {
        setCreated(0);
        setLastAccessed(lastModified());
    }
    else
    {
        // Names from list() are joined to the canonical directory path below.
        XString[]      pathnames    = XString.toXStringArray(list());

        if (pathnames.length == 0)
        {
            createdMillis =
                created();

            setLastModified(createdMillis);
            setLastAccessed(createdMillis);
        }
        else
        {
            XString    cPath        =
                new XString(getCanonicalPath());

            for (int i = 0; i < pathnames.length; i++)
            {
                XFile aChild =
                    new XFile( cPath, pathnames[i] );

                // Each child is handled before its lastModified is read, so a directory's time
                // comes from children whose times are already adjusted. The tree is processed
                // bottom-up.
                aChild.recursivelyFixDates( );

                aChildLastModMillis =
                    aChild.lastModified( );

                mostRcntChildMillis =
                    UMath.max(mostRcntChildMillis, aChildLastModMillis);
            }

            // The newest child time becomes both this directory's modified and accessed time.
            setLastModified(mostRcntChildMillis);
            setLastAccessed(mostRcntChildMillis);
        }
    }
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            fixAndDisplayDates
                        ( )
                        throws Exception
//------------------------------------------------------------------
{
        // Adjusts only this entry, then prints its row.
        fixDates( );
        displayDates( );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            recursivelyFixAndDisplayDates
                        ( )
                        throws Exception
//------------------------------------------------------------------
{
    long        createdMillis       = 0;
    long        aChildLastModMillis = 0;
    long        mostRcntChildMillis = 0;

    // Same bottom-up pass as recursivelyFixDates, but every entry prints its row once it is
    // adjusted, so children appear before their parent.
    if (isFile())
    {
        setCreated(0);
        setLastAccessed(lastModified());
    }
    else
    {
        XString[]      pathnames    = XString.toXStringArray(list());

        if (pathnames.length == 0)
        {
            createdMillis =
                created();

            setLastModified(createdMillis);
            setLastAccessed(createdMillis);
        }
        else
        {
            XString    cPath        =
                new XString(getCanonicalPath());

            for (int i = 0; i < pathnames.length; i++)
            {
                XFile aChild =
                    new XFile( cPath, pathnames[i] );

                // The recursion prints the child's whole subtree before its time is taken here.
                aChild.recursivelyFixAndDisplayDates( );

                aChildLastModMillis =
                    aChild.lastModified( );

                mostRcntChildMillis =
                    UMath.max(mostRcntChildMillis, aChildLastModMillis);
            }

            setLastModified(mostRcntChildMillis);
            setLastAccessed(mostRcntChildMillis);
        }
    }

    // Runs for files and directories alike, after this entry's dates are set.
    displayDates( );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            recursivelyDisplayDirDates
                        ( )
                        throws Exception
//------------------------------------------------------------------
{
    // Only directories print. Files are passed over, and a subdirectory prints before the
    // directory that holds it.
    if (isDirectory())
    {
        XString[]           pathnames   = XString.toXStringArray(list());
        XString             cPath       =
            new XString(getCanonicalPath());

        for (int i = 0; i < pathnames.length; i++)
        {
            XFile aChild =
                new XFile( cPath, pathnames[i] );

            if (aChild.isDirectory( ))
                aChild.recursivelyDisplayDirDates( );
        }

        displayDates( );
    }
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            displayDates    ( )
                        throws Exception
//------------------------------------------------------------------
{
    // One row: the creation, last-modified and last-accessed times, each 23 characters in this
    // pattern, then the canonical path. A time that could not be read comes back as 0 and prints
    // as the epoch in local time.
    cOut
    .println
        (
        Util.timeStamp("yyyy-MM-dd HH:mm:ss.SSS", new Date(created())) +
        "  " +
        Util.timeStamp("yyyy-MM-dd HH:mm:ss.SSS", new Date(lastModified())) +
        "  " +
        Util.timeStamp("yyyy-MM-dd HH:mm:ss.SSS", new Date(lastAccessed())) +
        "  " +
        getCanonicalPath()
        );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            displayDatesColumnHeaders
                        ( )
                        throws Exception
//------------------------------------------------------------------
{
    // The header widths match displayDates: three 23-character columns separated by two spaces,
    // then the path.
    cOut.println("");
    cOut.println("      Create Date          Last Modified Date       "
                    + "Last Accessed Date          File Name");
    cOut.println("-----------------------  -----------------------  "
                    + "-----------------------  -------------------");
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        void            backup          ( )
                        throws Exception
//------------------------------------------------------------------
{
        // A directory is walked recursively and each file under it is backed up. A plain file
        // starts backupNormalFile at depth 0, which sets up the backup location.
        if (isDirectory())
        {
                XString[]       pathnames       = XString.toXStringArray(list());
                XString         cPath           = new XString(getCanonicalPath());

                for (int i = 0; i < pathnames.length; i++)
                {
                        // Each child is built from the canonical parent and its bare name.
                        XFile aChild = new XFile( cPath.string( ),
                                                  pathnames[i].string( ) );
                        aChild.backup( );
                }
        }
        else backupNormalFile(null, null, 0);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public static
//....................................................................
        boolean         filesAreNormalAndDistinct
                        (
                        java.io.File            f1                  ,
                        java.io.File            f2
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Both must be regular files with different canonical paths. The && skips the path check
        // when either is not a regular file.
        return(filesAreNormal(f1, f2) && filesAreDistinct(f1, f2));
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public static
//....................................................................
        <T1, T2> boolean         filesAreNormalAndDistinct
                        (
                        T1                      pFirstPathname      ,
                        T2                      pSecondPathname
                        )
                        throws Exception
//------------------------------------------------------------------
{
        java.io.File     pathname1   = null ;
        java.io.File     pathname2   = null ;
        boolean          filesOK     = false;

        // Null arguments throw here instead of reaching File.
        if (pFirstPathname == null)
        {
                throw new Exception("pFirstPathname is null");
        }

        if (pSecondPathname == null)
        {
                throw new Exception("pSecondPathname is null");
        }

        // Both are turned into text with UString.toString, then checked by the File overload.
        pathname1 = new File(UString.toString(pFirstPathname));
        pathname2 = new File(UString.toString(pSecondPathname));

        filesOK = filesAreNormalAndDistinct(pathname1, pathname2);

        pathname1   = null;
        pathname2   = null;

        return filesOK;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public static
//....................................................................
        boolean         filesAreNormal
                        (
                        java.io.File            f1                  ,
                        java.io.File            f2
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // isFile is false for directories and for missing paths, so a missing file fails this
        // test.
        return f1.isFile() && f2.isFile();
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public static
//....................................................................
        <T1, T2> boolean         filesAreNormal
                        (
                        T1                      pFirstPathname      ,
                        T2                      pSecondPathname
                        )
                        throws Exception
//------------------------------------------------------------------
{
        java.io.File     pathname1  = null;
        java.io.File     pathname2  = null;
        boolean          filesOK    = false;

        if (pFirstPathname == null)
        {
                   throw new Exception("pFirstPathname is null");
        }

        if (pSecondPathname == null)
        {
                throw new Exception("pSecondPathname is null");
        }

        // Same conversion as filesAreNormalAndDistinct, then the File overload decides.
        pathname1 = new File(UString.toString(pFirstPathname));
        pathname2 = new File(UString.toString(pSecondPathname));

        filesOK = filesAreNormal(pathname1, pathname2);

        pathname1   = null;
        pathname2   = null;

        return filesOK;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public static
//....................................................................
        boolean         filesAreDistinct
                        (
                        java.io.File            f1                  ,
                        java.io.File            f2
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Compares canonical paths, so two spellings of the same file, such as a relative and an
        // absolute one, count as the same file.
        return (   !f1.getCanonicalPath().equals(f2.getCanonicalPath())   );
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public static
//....................................................................
        <T1, T2> boolean         filesAreDistinct
                        (
                        T1                      pFirstPathname      ,
                        T2                      pSecondPathname
                        )
                        throws Exception
//------------------------------------------------------------------
{
        java.io.File     pathname1   = null ;
        java.io.File     pathname2   = null ;
        boolean          filesOK     = false;

        if (pFirstPathname == null)
        {
                throw new Exception("pFirstPathname is null");
        }

        if (pSecondPathname == null)
        {
                throw new Exception("pSecondPathname is null");
        }

        // Both are turned into text and compared by canonical path in the File overload.
        pathname1 = new File(UString.toString(pFirstPathname));
        pathname2 = new File(UString.toString(pSecondPathname));

        filesOK = filesAreDistinct(pathname1, pathname2);

        pathname1   = null;
        pathname2   = null;

        return filesOK;
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> boolean     filesAreDistinct
                        (
                        T                       other
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // Compares this file's canonical path with other through the static generic overload.
        return filesAreDistinct(getCanonicalPath(), other);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        <T> void        replaceFile     (
                        T                       pReplacementPathname
                        )
                        throws Exception
//------------------------------------------------------------------
{
        // This file is the original. The file named by pReplacementPathname supplies the new
        // content and is deleted once the copy succeeds.
        replaceFile(getCanonicalPath(), pReplacementPathname);
}

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public static
//....................................................................
        <T1, T2> void   replaceFile     (
                        T1                      pOriginalPathname   ,
                        T2                      pReplacementPathname)
                        throws Exception
//------------------------------------------------------------------
{
        XFile           originalXFile           = null;
        XFile           replacementXFile        = null;

        XFile           recoveryXFile           = null;
        String          recoveryPathname        = null;

        boolean         sourceChange            = false;

        // The steps run in order: validate, return early if the content is identical, copy the
        // original to a temp recovery file and check it, flag non-whitespace changes in source
        // files, copy the replacement over the original and check it, delete the recovery file
        // unless a change was flagged, then delete the replacement.
        if (pOriginalPathname == null)
        {
                throw new Exception("pOriginalPathname is null");
        }

        if (pReplacementPathname == null)
        {
                throw new Exception("pReplacementPathname is null");
        }

        // This compares the argument objects with equals, which catches equal pathname objects.
        // Different text that names the same file is caught by the canonical check below.
        if (pOriginalPathname.equals(pReplacementPathname))
        {
                throw new Exception("pOriginalPathname and " +
                                    "pReplacementPathname are the same file");
        }

        originalXFile =
            new XFile   (UString.toString(pOriginalPathname  ));
        replacementXFile =
            new XFile   (UString.toString(pReplacementPathname));

        // Stops with a logged message and an exception if either path is not a regular file or
        // both resolve to one canonical path. Nothing has been changed at this point.
        if (   !filesAreNormalAndDistinct(originalXFile, replacementXFile)   )
        {
                cOut.titledSeverityPrintf
                    (
                    2,
                    CLASS_NAME,
                    "I/O Error: "
                    + "pOriginalPathname <"
                    + UString.toString(pOriginalPathname)
                    + " and/or "
                    + "pReplacementPathname <"
                    + UString.toString(pReplacementPathname)
                    + "> either refer to a directory or refer to the same file."
                    + " The original file <"
                    + UString.toString(pOriginalPathname)
                    + "> "
                    + "was not changed."
                    );

                throw new Exception("Files are not normal and distinct.");
        }

        // Identical content leaves nothing to do: the replacement is deleted and the original
        // keeps its content and dates.
        if (originalXFile.contentEquals(replacementXFile))
        {
                if (!replacementXFile.delete())
                {
                        throw new Exception
                            ("Cannot delete replacement file <"
                             + replacementXFile.getCanonicalPath() + ">");
                }
                return;
        }

        try
        {
            // The recovery location comes from Util.getTempFileName. A failure here is logged and
            // rethrown before the original is touched.
            recoveryPathname = Util.getTempFileName().toString();
            recoveryXFile    = new XFile(recoveryPathname);
        }
        catch (Exception e)
        {
            cOut.titledSeverityPrintf
                (
                2,
                CLASS_NAME,
                    "I/O Error: Cannot create temporary recovery file <"
                    + recoveryPathname
                    + ">. The original file <"
                    + UString.toString(pOriginalPathname)
                    + "> was not changed."
                );
            throw e;
        }

        try
        {
                // The recovery copy goes through copyTo, so it also gets the original's dates.
                recoveryXFile.copyFrom(originalXFile);
        }
        catch (Exception e)
        {
            cOut.titledSeverityPrintf
                (
                2,
                CLASS_NAME,
                    "I/O Error: Cannot copy original file <"
                    + originalXFile.getCanonicalPath()
                    + "> into recovery file <"
                    + recoveryXFile.getCanonicalPath()
                    + ">. The original file <"
                    + UString.toString(pOriginalPathname)
                    + "> "
                    + "was not changed."
                );

            throw e;
        }

        // Byte check of the recovery copy; any difference aborts before the original is
        // overwritten.
        if (!recoveryXFile.contentEquals(originalXFile))
        {
                cOut.titledSeverityPrintf
                    (
                    2,
                    CLASS_NAME,
                    "I/O Error: "
                      + "recovery file <"
                      + recoveryXFile.getCanonicalPath()
                      + "> is not an exact copy of "
                      + "the original file <"
                      + originalXFile.getCanonicalPath()
                      + ">. The original file <"
                      + UString.toString(pOriginalPathname)
                      + "> "
                      + "was not changed."
                    );

                throw new Exception
                        ("Copy of original file to recovery file failed");
        }

        // The extension test is case-insensitive, so FOO.JAVA counts as a source file.
        XString ext =
            originalXFile.getExtension();

        // For source files, warn when the change goes beyond whitespace
        if    (      ext.equalsIgnoreCase("java")
                ||  ext.equalsIgnoreCase("c")
                ||  ext.equalsIgnoreCase("cpp")
                ||  ext.equalsIgnoreCase("cs")
                ||  ext.equalsIgnoreCase("cpp")
                ||  ext.equalsIgnoreCase("h")
                ||  ext.equalsIgnoreCase("hpp")
                ||  ext.equalsIgnoreCase("bas")
                ||  ext.equalsIgnoreCase("vba")
                ||  ext.equalsIgnoreCase("js"))
        {
            // Both sides lose every whitespace run and every '/' before the comparison. If they
            // still differ, sourceChange is set, which keeps the recovery file on disk at the end.
            if (   !(new XString(originalXFile).replaceAll("\\s+","").replace("/", ""))
                .contentEquals((new XString(replacementXFile).replaceAll("\\s+","").replace("/", "")))
               )
            {
                    sourceChange            = true;

                    cOut.titledSeverityPrintf
                        (
                        4,
                        CLASS_NAME,
                        "Substantive Source Code Change: The file changes will "
                        + "go beyond simple whitespace formatting changes to "
                        + "include format-insensitive content changes as well. "
                        + "If that is unexpected, a recovery copy of the original "
                        + "file was saved, and you can restore the original from "
                        + "it if needed."
                        + "\n\n"
                        + "=> Original file ------- <"
                        + originalXFile.getCanonicalPath() + ">"
                        + "\n"
                        + "=> Saved recovery file - <"
                        + recoveryXFile.getCanonicalPath() + ">"
                        + "\n\n"
                        + "Moving on now to modify the original file . . ."
                        + "\n "
                        );
            }
        }

        try
        {
                // copyFrom runs copyTo on the replacement, so the original gets the replacement's
                // content and also its creation, modification and access dates.
                originalXFile.copyFrom(replacementXFile);
        }
        catch (Exception e)
        {
            cOut.titledSeverityPrintf
                (
                2,
                CLASS_NAME,
                "I/O Error: "
                 + "Cannot overwrite original file <"
                 + originalXFile.getCanonicalPath()
                 + "> from "
                 + "replacement file <"
                 + replacementXFile.getCanonicalPath()
                 + ">. "
                 + "Just in case, a recovery copy of the original file is in <"
                 + recoveryXFile.getCanonicalPath()
                 + ">."
                );

            throw e;
        }

        // Byte check of the overwritten original. On a mismatch the recovery copy stays where it
        // is and its path is logged.
        if (!originalXFile.contentEquals(replacementXFile))
        {
                cOut.titledSeverityPrintf
                    (
                    2,
                    CLASS_NAME,
                    "I/O Error: "
                     + "Original file <"
                     + originalXFile.getCanonicalPath()
                     + "> is not an exact copy of "
                     + "the replacement file <"
                     + replacementXFile.getCanonicalPath()
                     + ">. "
                     + "A recovery copy of the original file is in <"
                     + recoveryXFile.getCanonicalPath()
                     + ">."
                     );

                throw new Exception
                        ("Copy of replacement file to original file failed");
        }

        // With no flagged source change the recovery copy is no longer needed and is deleted. A
        // failed delete throws, even though the original was already updated.
        if (!sourceChange)
        {
            if (!recoveryXFile.delete())
            {
                throw new Exception
                    (
                    "I/O Error: "
                        + "Cannot delete temporary recovery file. "
                        + "(It's a copy of the original file). "
                        + "The requested changes WERE successfully made to "
                        + "the original file. "
                        + "Hence, the recovery file is no longer needed. "
                        + "So an attempt was made to delete it, but failed."
                        + "\n\n"
                        + "=> Original file ----------- <"
                        + originalXFile.getCanonicalPath() + ">"
                        + "\n"
                        + "=> Temporary recovery file - <"
                        + recoveryXFile.getCanonicalPath() + ">"
                        + "\n\n"
                        + "Other than investigating why this I/O operation "
                        + "failed and fixing the problem, no user action is required. "
                        + "However, you may want to go occasionally to the temp "
                        + "directory and clean out leftover junk like this "
                        + "unneeded recovery file."
                    );
                }
            }

            // The replacement is deleted on every successful path, whether or not the recovery
            // copy was kept. A failed delete throws after the original has been updated.
            if (!replacementXFile.delete())
            {
                throw new Exception
                    (
                    "I/O Error: "
                    + "Cannot delete temporary replacement file. "
                    + "(It was used during the modification of the original "
                    + "file). "
                    + "The requested changes WERE successfully made to "
                    + "the original file and the replacement file is no longer "
                    + "needed. "
                    + "So an attempt was made to delete it, but failed."
                    + "\n\n"
                    + "=> Original file -------------- <"
                    + originalXFile.getCanonicalPath() + ">"
                    + "\n"
                    + "=> Temporary replacement file - <"
                    + replacementXFile.getCanonicalPath() + ">"
                    + "\n\n"
                    + "Other than investigating why this I/O operation "
                    + "failed and fixing the problem, no user action is required. "
                    + "However, you may want to go occasionally to the temp "
                    + "directory and clean out leftover junk like this "
                    + "unneeded replacement file."
                    );
            }
    }

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public static
//....................................................................
    <T> T    modifyXFileInPlace      (
                                        String                  pInFile         ,
                                        Stack<Method>           encl            ,
                                        Object...                args
                            )
                 throws Exception
//------------------------------------------------------------------
{
        T                retValue    = null;

        // The top of encl is the method to run. It is popped, so encl holds only the remaining
        // methods when it is passed on.
        Method            meth      = encl.pop() ;

        File             fiInFile  = new File(pInFile);

        // The temp file is created before the input is checked, so each failure branch below
        // deletes it first.
        XFile             fiOutFile =
            (new XFile(File.createTempFile
                (CLASS_NAME + ".modifyXFileInPlace", ".tmp")));
            // Canonical paths are taken while the File objects exist; only these strings are used
            // afterwards.
            String           outFile = fiOutFile.getCanonicalPath() ;
            String           inFile  = fiInFile.getCanonicalPath()  ;

        // A missing input is logged and thrown after the temp file is removed.
        if (!fiInFile.exists())
        {
                fiOutFile.delete();
                fiOutFile = null; fiInFile = null;

                cOut.titledSeverityPrintf
                    (
                    2,
                    CLASS_NAME,
                    "I/O Error: "
                    + "<"
                    + inFile
                    + "> does not exist."
                    );

                throw new Exception("Input file does not exist.");
        }

        // A directory input is refused the same way.
        if (!fiInFile.isFile())
        {
                fiOutFile.delete();
                fiOutFile = null; fiInFile = null;

                cOut.titledSeverityPrintf
                    (
                    2,
                    CLASS_NAME,
                    "I/O Error: "
                    + "<"
                    + inFile
                    + "> is a directory."
                    );

                throw new Exception("Input file cannot be a directory.");
        }

            // The invoked method gets the input path, the temp output path and args; if methods
            // remain on encl, the stack is passed as well, before args.
            fiOutFile = null; fiInFile = null;

        // The popped method writes the modified input file into the temp file
        if (encl.size() == 0) retValue = (T)Util.invoke(meth, inFile, outFile, args);
        else           retValue = (T)Util.invoke(meth, inFile, outFile, encl, args);

    // The temp output replaces the input through replaceFile, which checks both copies, keeps a
    // recovery file when a source change is flagged and deletes the temp file. The invoked
    // method's return value is passed back.
    replaceFile(inFile, outFile);

    return retValue;
}

//==================================================================
//  Send Output To
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....................................................................
        XFile           setOut          (
                        ConsoleStream           cOut_
                        )
//------------------------------------------------------------------
{
        // cOut is static, so this redirects output for every XFile and for the static methods, not
        // just this object. It returns this for chaining.
        cOut = cOut_;
        return this;
}

//==================================================================
//  Test
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public
//....================================================================
        XFile           test            ( )
                        throws Exception
//================================================================
{
        // Prints a titled greeting on the shared stream and returns this for chaining.
        cOut.titledPrintf(
                "\"HELLO WORLD!\"",
                "%s  %s  %s"  ,
                "I'm an object of the",
                CLASS_NAME,
                "class, and I approved this message."   );

        return this;
}

//==================================================================
//  Private Methods
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private
//....................................................................
    <T1, T2> void             backupNormalFile   (
                                    T1                  pParentCanonicalPath    ,
                                    T2                  pFileName               ,
                                    int                 pDepth                  )
                                    throws Exception
//------------------------------------------------------------------
{
        // Rotates numbered backups by recursion: slot n is first pushed into slot n+1, then this
        // file is copied into slot n. With MAX_BKUPS at 3, a call on f.txt copies f.txt.2 to
        // f.txt.3, then f.txt.1 to f.txt.2, then f.txt to f.txt.1, so the old .3 content is
        // overwritten.
        XString                 parCPath        = XString.toXString(pParentCanonicalPath);
        XString                 fileName        = XString.toXString(pFileName);
        XFile                   bFile           ;

        // Directories are skipped, and a depth of 3 or more stops the recursion, which limits the
        // chain to slots .1 to .3.
        if (isDirectory()) return;
        if (pDepth >= MAX_BKUPS) return;

        if (pDepth == 0)    /* On first call, set up the backup directory */
        {
            fileName    = new XString(getName());
            // The backup directory mirrors the file's parent: Const.BKUPDIR followed by the parent
            // path without its drive prefix, created with mkdirs if it is missing.
            parCPath    = new XString(Const.BKUPDIR.concat(getDrivelessParent()));

            new File(UString.toString(parCPath)).mkdirs();
        }

        ++pDepth;

        // The slot name is the parent, a slash, the original file name, a dot and the new depth;
        // depth 2 gives f.txt.2.
        bFile   = new XFile(
                        new XString( parCPath.string() + "/" + fileName.string() + "." + pDepth ) );

        // Shift the older backups up one slot before copying this one
        bFile.backupNormalFile
            (parCPath, fileName, pDepth);

        // A slot that does not exist yet has nothing to shift, so only existing files are copied
        // up.
        if (!exists()) return;

            // copyTo also copies dates, so each backup keeps the timestamps of the file it came
            // from.
            copyTo(bFile);

        --pDepth;
}

//==================================================================
//  Data Members
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private
//....................................................................
        static final
                        XString         CLASS_NAME
//------------------------------------------------------------------
= new XString(XFile.class.getName());

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private
//....================================================================
        static final
                        int             DFLT_LINE_LEN   =
//================================================================
    ConsoleMessage.defaultLineLength();

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private
//....================================================================
        static final
                        int             MAX_BKUPS       =
//================================================================
                       3;

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private
//....================================================================
        static          ConsoleStream   cOut            =
//================================================================
    ConsoleStream.getSingleton();

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
private
//....================================================================
        FileCipher      iCipher = null;
//================================================================

//==================================================================
//  Main
//==================================================================
//------------------------------------------------------------------

//vvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvvv
public static
//....================================================================
        void            main            (
                        String[]                args                )
                        throws Exception
//================================================================
{
    // Sets the creation and last-modified dates of two fixed files by year, month and day. Each
    // call keeps the file's current time of day, and the creation setter fails silently if the
    // file cannot be reached.
    XFile theXFile =
        new XFile("C:/ABDITORY/bat/9xx/Cmplr/LLVM/" +
        "config.guess");

    // Months here are 1-based, as these setters expect.
    theXFile.setCreated(1992, 6, 15);
    theXFile.setLastModified(2017, 3, 5);

    theXFile = new XFile("C:/ABDITORY/bat/9xx/Cmplr/LLVM/" +
        "config.sub");

    theXFile.setCreated(1992, 7, 15);
    theXFile.setLastModified(2017, 4, 2);
}

//==================================================================
//  End of class XFile
//==================================================================
//------------------------------------------------------------------

} // end of class XFile
