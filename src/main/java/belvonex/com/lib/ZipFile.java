/*
 * Treats the XFile path as a zip archive and supports adding, extracting, removing and checking
 * entries by name. putEntry and deleteEntry rewrite the archive: they copy the entries to keep
 * into a temporary file and, only if the copy completes, move the temporary file onto the
 * original, which it replaces. A missing archive is first created holding one placeholder entry
 * named phoneyStubEntry, which putEntry leaves out of the rewritten copy. getEntry and hasEntry
 * only read, opening and closing a java.util.zip.ZipFile on each call.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 *  A class for handling files stored in the zip format.
 *  
 *  @see         belvonex.com.lib.XFile
 */

public class ZipFile extends XFile
  {

  /* ****************************************************************************
   *  Constructs a ZipFile object.
   *
   *  @param       aParent          The parent folder as a File.
   *  @param       aPath            The child file name as a String.
   */

  public <Type> ZipFile( File aParent, Type aPath )
    {
    super (aParent, aPath);
    }

  /* ****************************************************************************
   *  Constructs a ZipFile object.
   *
   *  @param       aPath            The file as a String.
   */

  public <Type> ZipFile( Type aPath )
    {
    super (aPath);
    }

  /* ****************************************************************************
   *  Constructs a ZipFile object.
   *
   *  @param       aParent          The parent folder as a String.
   *  @param       aPath            The child file name as a String.
   */

  public <Type1, Type2> ZipFile( Type1 aParent, Type2 aPath)
    {
    super (aParent, aPath);
    }

  /* ****************************************************************************
   *  Constructs a ZipFile object.
   *
   *  @param       aUri             The file specified by the given URI.
   */

  public ZipFile( URI aUri )
    {
    super (aUri);
    }

  /* ****************************************************************************
   *  Constructs a ZipFile object.
   *
   *  @param       aFile            The file as a File object.
   */

  public ZipFile( File aFile )
    throws Exception
    {
    // The File's canonical path is resolved here, so a relative File is fixed against the current
    // directory at construction, and a resolution failure throws.
    super (aFile.getCanonicalPath());
    }

  /* ****************************************************************************
   *  Constructs a ZipFile object.
   *
   *  @param       aFile            The file as a XFile object.
   */

  public ZipFile( XFile aFile )
    throws Exception
    {
    super (aFile.getCanonicalPath());
    }

  /* ****************************************************************************
   *  Stores the specified entry to the zip file.
   *
   *  @param       aEntryPath       The path to store.
   *  @param       aSourceFile      The file to store.
   *  @param       aTimeStamp       The modification time of the new entry.
   */

  public <Type1, Type2> void putEntry(Type1 aEntryPath,
                                      Type2 aSourceFile,
                                      long  aTimeStamp)
    throws Exception
    {
    XString entryPath  = XString.toXString(aEntryPath);
    XString srcPath    = XString.toXString(aSourceFile);
    XString zipPath    = XString.toXString(getCanonicalPath());
    File    TheZipFile = new File(zipPath.string());
    // The temporary file goes in the default temp directory, named after the archive, so writing
    // the new copy never touches the original until the final move. An archive name shorter than
    // three characters makes createTempFile throw.
    File    TheTempZip = File.createTempFile(TheZipFile.getName(),".tmp");


    /* ========================================================================= */
    /*  Check the existence of the zip file.                                     */
    /* -------------------------------------------------------------------------- */

    if ( !TheZipFile.exists() )
      {
      // ZipOutputStream throws when closed with no entries, and java.util.zip.ZipFile cannot open
      // a file that is not a valid archive, so a new archive gets one placeholder entry.
      ZipOutputStream ZipOut = new ZipOutputStream(new FileOutputStream(zipPath.string()));
      ZipOut.putNextEntry(new ZipEntry("phoneyStubEntry"));
      ZipOut.close();
      }

    /* ========================================================================= */
    /*  Open the zip file.                                                       */
    /* -------------------------------------------------------------------------- */

    java.util.zip.ZipFile I = new java.util.zip.ZipFile (TheZipFile);
    // Stays false unless every copy step finishes. The finally block uses it to discard the
    // temporary file and leave the original archive untouched.
    boolean commit_changes = false;

    try
      {
      ZipOutputStream O = new ZipOutputStream(new FileOutputStream(TheTempZip));

      try
        {
        ZipEntry e;
        String   e_name;
        InputStream i;
        // One buffer serves both the new file and every copied entry; its size only sets how much
        // each read moves.
        byte[]   b = new byte[0x200000];
        long     t;
        int      r;

        // Any failure here, such as a missing source file, lands in the catch, which writes a
        // placeholder so the temporary stream can close and passes the failure on. commit_changes
        // stays false, so the original archive is kept.
        try
          {
          FileInputStream f = new FileInputStream (srcPath.string());

          try
            {
            // The new entry is written before any kept entry, so it comes first in the rewritten
            // archive.
            e      = new ZipEntry (entryPath.string());
            e.setTime (aTimeStamp);
            O.putNextEntry (e);

            while ( (r = f.read(b)) != -1 )
              O.write(b, 0, r);
            }
          finally
            {
            f.close();
            }

          // Every old entry is copied except the placeholder and any earlier entry with the same
          // name, so storing an existing name replaces it instead of adding a duplicate.
          Enumeration<? extends ZipEntry> entries = I.entries();  

          while ( entries.hasMoreElements() )  
            {
            e      = entries.nextElement();
            e_name = e.getName();
            t      = e.getTime();

            if (    !e_name.equals("phoneyStubEntry")
                 && !e_name.equals(entryPath.string()) )
              {
              // The old ZipEntry object is reused for the copy, with its time saved in t
              // beforehand. Its compressed size is dropped, since this stream compresses anew.
              i = I.getInputStream (e);  
              e.setCompressedSize (-1);
              O.putNextEntry (e);
              e.setTime (t);

              while ( (r = i.read(b)) != -1 )
                O.write(b, 0, r);
              }
            }

          commit_changes = true;
          }
        catch (Exception fnf) { O.putNextEntry (new ZipEntry("phoneyStubEntry")); throw fnf; }
        }
      finally
        {
        O.close();
        }
      }

    finally
      {
      // The source archive is closed here, so the file is no longer held open when it is deleted
      // below.
      I.close();

      if ( !commit_changes ) TheTempZip.delete();
      }

    if ( commit_changes )
      {
      // Reached only after a full copy. The temporary file is moved onto the original's path,
      // which it replaces; the move copies it where a rename cannot reach, as from a temp
      // directory on another drive.
      Files.move (TheTempZip.toPath(), TheZipFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }

  /* ****************************************************************************
   *  Extracts a zip entry to specified file.
   *
   *  @param       aEntryPath       The entry to extract.
   *  @param       aTargetFile      The file to write it to.
   */

  public <Type1, Type2> void getEntry(Type1 aEntryPath,
                                      Type2 aTargetFile)
    throws Exception
    {
    XString entryPath = XString.toXString(aEntryPath);
    XString tgtPath   = XString.toXString(aTargetFile);
    // Reads straight from the archive without a temporary copy; a missing archive makes this
    // constructor throw.
    java.util.zip.ZipFile I = new java.util.zip.ZipFile(getCanonicalPath());

    try
      {
      ZipEntry e     = I.getEntry (entryPath.string());

      // An absent entry is not an error: nothing is written, and the target file is neither
      // created nor changed.
      if ( e != null )
        {
        InputStream i = I.getInputStream (e);

        try
          {
          // FileOutputStream truncates an existing target, so extraction overwrites whatever file
          // is already there.
          FileOutputStream O = new FileOutputStream (tgtPath.string());

          try
            {
            byte[] b = new byte[0x200000];
            int    r;

            while ( (r = i.read(b)) != -1 )
              O.write(b, 0, r);
            }
          finally
            {
            O.close();
            }
          }
        finally
          {
          i.close();
          }
        }
      }
    finally
      {
      I.close();
      }
    }

  /* ****************************************************************************
   *  Removes the specified entry from the zip file.
   *
   *  @param       aEntryPath       The entry to remove.
   */

  public <Type> void deleteEntry(Type aEntryPath)
    throws Exception
    {
    XString entryPath  = XString.toXString(aEntryPath);
    XString zipPath    = XString.toXString(getCanonicalPath());
    File    TheZipFile = new File(zipPath.string());
    File    TheTempZip = File.createTempFile(TheZipFile.getName(),".tmp");


    /* ========================================================================= */
    /*  Check the existence of the zip file.                                     */
    /* -------------------------------------------------------------------------- */

    if ( !TheZipFile.exists() )
      {
      // Deleting from a missing archive still creates it with the placeholder entry, so the file
      // exists afterwards.
      ZipOutputStream ZipOut = new ZipOutputStream(new FileOutputStream(zipPath.string()));
      ZipOut.putNextEntry(new ZipEntry("phoneyStubEntry"));
      ZipOut.close();
      }

    /* ========================================================================= */
    /*  Open the zip file.                                                       */
    /* -------------------------------------------------------------------------- */

    java.util.zip.ZipFile I = new java.util.zip.ZipFile (TheZipFile);
    boolean commit_changes = false;

    try
      {
      ZipOutputStream O = new ZipOutputStream(new FileOutputStream(TheTempZip));

      try
        {
        Enumeration<? extends ZipEntry> entries;
        ZipEntry e;
        String   e_name;
        InputStream i;
        byte[]   b = new byte[0x200000];
        long     t;
        int      r;

        // A failed read while copying drops to the catch, which adds a placeholder so the
        // temporary stream can close and passes the failure on. The original archive is then kept
        // and the temporary file deleted.
        try
          {
          entries = I.entries();  

          while ( entries.hasMoreElements() )  
            {
            e      = entries.nextElement();
            e_name = e.getName();
            t      = e.getTime();

            // Only the named entry is skipped, so the placeholder of a newly created archive
            // stays. Deleting a name that is absent rewrites the archive with the same entries.
            if ( !e_name.equals(entryPath.string()) )
              {
              i = I.getInputStream (e);  
              e.setCompressedSize (-1);
              O.putNextEntry (e);
              e.setTime (t);

              while ( (r = i.read(b)) != -1 )
                O.write(b, 0, r);
              }
            }

          commit_changes = true;
          }
        catch (Exception fnf) { O.putNextEntry (new ZipEntry("phoneyStubEntry")); throw fnf; }
        }
      finally
        {
        O.close();
        }
      }

    finally
      {
      I.close();

      if ( !commit_changes ) TheTempZip.delete();
      }

    if ( commit_changes )
      {
      // The same replacement as putEntry: the rewritten copy is moved onto the original's path.
      Files.move (TheTempZip.toPath(), TheZipFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
    }

  /* ****************************************************************************
   *  Returns true if the zip file has the specified entry.
   *
   *  @param       aEntryPath       The entry to look for.
   */

  public <Type> boolean hasEntry(Type aEntryPath)
    throws Exception
    {
    String entryPath  = UString.toString(aEntryPath);
    java.util.zip.ZipFile I = new java.util.zip.ZipFile(getCanonicalPath());

    boolean result = false;

    try
      {
      ZipEntry z = I.getEntry (entryPath);

      // Lookup is by exact entry name. A missing archive throws from the constructor above rather
      // than returning false.
      result = (z != null);
      }
    finally
      {
      I.close();
      }

    return result;
    }


  //===========================================================
                                       /* S E T   O U T */
  // O T H E R   M E T H O D S
  //===========================================================

  /* Sets up the standard output stream.                        */

  @Override
  public ZipFile setOut ( ConsoleStream aOutStream )
    {
    // cOut is static, so this redirects output for every ZipFile and not only this one.
    cOut = aOutStream;

    return this;
    }

  /* Method for testing this class.                             */

  @Override
  public ZipFile test()
    throws Exception
    {
    cOut.titledPrintf ( "\"HELLO WORLD!\"",

                        "%s  %s  %s",
                        "I'm an object of the",
                        CLASS_NAME,
                        "class, and I approved this message."
                      );

    return this;
    }

  //========================================================
  // C L A S S   C O N S T A N T S
  //========================================================

    /** The name of this class.                     */
    private static final XString CLASS_NAME   = new XString(ZipFile.class.getName());

    /** The default line length for the console.    */
    private static final int     DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();

  //===========================================================
  // S T A T I C   V A R I A B L E S
  //===========================================================

    /** The console stream.                         */
    private static ConsoleStream cOut           = ConsoleStream.getSingleton();

  //===========================================================
  // M A I N (De-bugging only)
  //===========================================================

  /** Start of De-bugging Code Block:   0     */

  public static void main( String[] args )
    throws Exception
    {
    cOut.banner(CLASS_NAME);
ZipFile TheZip = new ZipFile("c:/temp/test.zip");
TheZip.test();

// Stores a file under an entry name with a fixed modification time, then extracts it back out to
// another file.
TheZip.putEntry ("tuna.txt", "c:/temp/in.txt", 1164204583461L);
TheZip.getEntry ("tuna.txt", "c:/temp/out.txt");
    }

  /** End of De-bugging Code Block.       */
  }
