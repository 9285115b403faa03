/*
 * Wraps a byte source (a File, an InputStream, or any object turned into a file path by
 * UString.toString) in a BufferedReader that decodes UTF-8. It forwards the usual Reader calls to
 * that reader. Every read, mark, reset, skip, ready and close call goes straight to the single iIn
 * reader, so buffering and mark limits are those of BufferedReader. readLine is the only method
 * that changes a result, wrapping each line in an XString. A shared static ConsoleStream is used
 * only by test and main.
 */
package belvonex.com.lib;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * TextReader is a class that performs I/O on a text stream.
 * This class automatically sets the character set to the standard
 * UTF-8 character set.
 */
public class TextReader
{
    /**
     * Return a new instance with reading a text stream
     * from a specified file.
     *
     * @param pFile
     * @throws IOException
     */
    public TextReader (File pFile) throws IOException
    {
        super();
        // The charset is named here, so the file is read as UTF-8 whatever the platform default
        // is; a missing or unreadable file fails with an IOException before the object exists.
        iIn = new BufferedReader(
            new InputStreamReader(new FileInputStream(pFile), "UTF-8"));
    }

    /**
     * Return a new instance with reading a text stream
     * from a specified <code>InputStream</code>.
     *
     * @param pInputStream
     * @throws IOException
     */
    public TextReader (InputStream pInputStream) throws IOException
    {
        super();
        // The caller's stream becomes owned by this reader: closing the BufferedReader closes the
        // InputStreamReader and, through it, pInputStream.
        iIn = new BufferedReader(
            new InputStreamReader(pInputStream, "UTF-8"));
    }

    /**
     * Return a new instance for reading a text stream
     * from a file located by the specified source object.
     *
     * @param pSource
     * @throws IOException
     */
    public <Type> TextReader (Type pSource) throws IOException
    {
        super();
        // Java chooses the File or InputStream constructor when the argument's static type is one
        // of those, so this one receives the rest, such as a String path, which UString.toString
        // turns into the file name to open.
        iIn = new BufferedReader(
            new InputStreamReader(new FileInputStream(
                UString.toString(pSource)), "UTF-8"));
    }

    /**
     * Closes the stream and releases any system resources associated
     * with it. Once the stream has been closed, further read(),
     * ready(), mark(), reset(), or skip() invocations will
     * throw an IOException. Closing a previously closed stream
     * has no effect.
     *
     * @throws IOException
     */
    public void close () throws Exception { iIn.close(); }

    /**
     * Marks the present position in the stream. Subsequent calls to
     * reset() will attempt to reposition the stream to this point.
     *
     * @param readAheadLimit
     * @throws IOException
     * @see #reset()
     */
    public void mark (int readAheadLimit) throws Exception
    {
        // BufferedReader keeps at least readAheadLimit characters after the mark; reading past
        // that many before reset() can make reset fail with an IOException.
        iIn.mark(readAheadLimit);
    }

    /**
     * Returns true if this character stream supports the mark
     * and reset methods; otherwise false.
     *
     * @return True if, and only if, mark and reset are
     *         supported.
     */
    public boolean markSupported () { return iIn.markSupported(); }

    /**
     * Reads a single character. This method will block until a
     * character is available, an I/O error occurs, or the end of
     * the stream is reached.
     *
     * @return The character read, or -1 if the end of the stream
     *         has been reached
     * @throws IOException
     */
    public int read () throws Exception { return iIn.read(); }

    /**
     * Reads characters into a portion of an array. This method
     * will block until some input is available, an I/O error occurs,
     * or the end of the stream is reached.
     *
     * @param cbuf
     * @param off
     * @param len
     *
     * @return The number of characters read, or -1 if the end of the
     *         stream has been reached
     * @throws IOException
     */
    public int read (char[] cbuf, int off, int len)
        throws Exception
    {
        return iIn.read(cbuf, off, len);
    }

    /**
     * Reads a line of text. A line is considered to be terminated
     * by any one of a line feed ('\n'), a carriage return ('\r'),
     * or a carriage return followed immediately by a line feed.
     *
     * @return An XString containing the contents of the line,
     *         not including any line-termination characters,
     *         or null if the end of the stream has been reached
     * @throws IOException
     */
    public XString readLine () throws Exception
    {
        String line = iIn.readLine();
        // A null from BufferedReader means end of stream and is passed on unwrapped, so callers
        // loop until readLine returns null, as main does.
        return line == null ? null : new XString(line);
    }

    /**
     * Tells whether this stream is ready to be read.
     * A buffered character stream is ready if the buffer is not
     * empty, or if the underlying character stream is ready.
     *
     * @throws IOException
     */
    public boolean ready () throws Exception { return iIn.ready(); }

    /**
     * Resets the stream. If the stream has been marked,
     * then attempt to reposition it at the mark. If the stream
     * has not been marked, then attempt to reset it in some way
     * appropriate to the particular stream, for example by
     * repositioning it to its starting point. Not all character-input
     * streams support the reset() method, and some that do support
     * mark() may not support reset().
     *
     * @throws IOException
     * @see java.io.BufferedReader.mark()
     */
    public void reset () throws Exception { iIn.reset(); }

    /**
     * Skips characters. This method will block until some
     * characters are available, an I/O error occurs, or the end of
     * the stream is reached.
     *
     * @param n  The number of characters to skip
     *
     * @return The number of characters actually skipped
     *
     * @throws IOException
     */
    public long skip (long n) throws Exception { return iIn.skip(n); }

    public TextReader setOut (ConsoleStream pCOut)
    {
        // cOut is static, so this replaces the console stream for every TextReader and for main,
        // not just this instance; returning this allows chaining.
        cOut = pCOut;
        return this;
    }

    public TextReader test () throws Exception
    {
        cOut.titledPrintf("\"HELLO WORLD!\"",
            "%s  %s  %s",
            "I'm an object of the", CLASS_NAME,
            "class, and I approved this message.");
        return this;
    }

    private static final XString CLASS_NAME = new XString(TextReader.class.getName());
    private static final int DFLT_LINE_LEN  = ConsoleMessage.defaultLineLength();

    private         static ConsoleStream    cOut  = ConsoleStream.getSingleton();
    /**
     * The one reader all forwarding methods use; every constructor sets it, so it is non-null once
     * construction succeeds.
     */
    private BufferedReader  iIn     = null;

    public static void main (String[] args) throws Exception
    {
        cOut.banner(CLASS_NAME);

        // Without a file argument the program prints usage and exits with status -1 before any
        // file is opened.
        if (args.length < 1)
        {
            cOut.println("usage: java " +
                "belvonex.com.lib.TextReader " +
                 "inputFileName");
            System.exit(-1);
        }

        // args[0] is a String, so this goes through the generic constructor and opens the named
        // file.
        TextReader in = new TextReader(args[0]);
        in.test();
        cOut.setLineLength(1000);
        XString s;
        while ((s = in.readLine()) != null) cOut.println(s);
        // Reached only after readLine has returned null, so the whole file has been echoed before
        // it is closed.
        in.close();
    }
}
