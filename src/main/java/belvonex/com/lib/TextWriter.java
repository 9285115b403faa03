/*
 * Opens a file for writing through a UTF-8 OutputStreamWriter, a BufferedWriter and this
 * PrintWriter, so all PrintWriter print methods are available, and records the file's canonical
 * path for callers. Output stays in the buffer until flush or close, and PrintWriter reports write
 * errors through checkError instead of throwing.
 */
package belvonex.com.lib;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

/**
 * TextWriter is a class for writing text to a specified stream.
 * This class automatically sets the character set to the standard
 * UTF-8 character set.
 */
public class TextWriter extends PrintWriter
{
    /**
     * Create a new instance for writing a text stream
     * to a specified file.
     *
     * @param pFile
     * @throws Exception
     */
    public TextWriter (File pFile) throws Exception
    {
        super(new BufferedWriter(
            new OutputStreamWriter(
                new FileOutputStream(pFile), "UTF-8")));
        // Computed after the file is opened, so a file that cannot be opened never gets a path;
        // FileOutputStream has already truncated any existing file.
        iCanonicalPath = new XFile(pFile).getCanonicalPath();
    }

    /**
     * Create a new instance for writing a text stream
     * to a file located by the specified source object.
     *
     * @param   pSource
     * @throws  Exception
     */
    public <Type> TextWriter (Type pSource) throws Exception
    {
        // As in TextReader, a File argument selects the File constructor, and other sources are
        // turned into a path by UString.toString.
        super(new BufferedWriter(
            new OutputStreamWriter(
                new FileOutputStream(
                    UString.toString(pSource)), "UTF-8")));
        iCanonicalPath = new XFile(pSource).getCanonicalPath();
    }

    public String getCanonicalPath () { return iCanonicalPath; }

    public TextWriter setOut (ConsoleStream pCOut)
    {
        cOut = pCOut;
        return this;
    }

    public TextWriter test () throws Exception
    {
        cOut.titledPrintf("\"HELLO WORLD!\"",
            "%s  %s  %s",
            "I'm an object of the", CLASS_NAME,
            "class, and I approved this message.");
        return this;
    }

    private static final XString CLASS_NAME = new XString(TextWriter.class.getName());
    private static final int DFLT_LINE_LEN  = ConsoleMessage.defaultLineLength();

    private static ConsoleStream  cOut  = ConsoleStream.getSingleton();
    private String          iCanonicalPath = "";

    public static void main (String[] args) throws Exception
    {
        cOut.banner(CLASS_NAME);

        if (args.length < 1)
        {
            cOut.println("usage: java " +
                "belvonex.com.lib.TextWriter " +
                 "outputFileName");
            System.exit(-1);
        }

        TextWriter out = new TextWriter(args[0]);
        out.test();
        out.println("a line of text");
        out.println(new XString("a line of text"));
        // println does not flush this writer, so nothing reaches the file until flush or close
        // empties the buffer.
        out.flush();
        out.close();
    }
}
