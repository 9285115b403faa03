/*
 * Turns a TextReader into an Iterator of XString lines by always holding the next line in iNext,
 * read one line ahead. The constructors open the reader and call initialize, which prefetches the
 * first line. hasNext and peek only look at iNext, while next hands it out and prefetches again.
 * When a prefetch hits end of stream, cleanup closes the reader and clears the state, so reaching
 * the end releases the file without an explicit call. Optional flags make prefetch skip empty or
 * whitespace-only lines, and finalize closes a reader left open.
 */
package belvonex.com.lib;

import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * TextReaderIterator is a class that adapts TextReader
 * to the interface <code>java.util.Iterator</code>.
 */
public class TextReaderIterator implements Iterator<XString>
{
    /**
     * Return a new instance with reading a text stream
     * from a specified file.
     *
     * @param pFile
     */
    public TextReaderIterator (File pFile)
        throws Exception
    {
        super();
        iTextReader = new TextReader(pFile);
        // initialize must run after iTextReader is set, since it reads the first line at once; an
        // empty source leaves hasNext false and the reader already closed.
        initialize();
    }

    /**
     * Return a new instance with reading a text stream
     * from a specified <code>InputStream</code>.
     *
     * @param pInputStream
     * @throws IOException
     */
    public TextReaderIterator (InputStream pInputStream)
        throws Exception
    {
        super();
        iTextReader = new TextReader(pInputStream);
        initialize();
    }

    /**
     * Return a new instance with reading a text stream
     * from a file located by the specified source object.
     *
     * @param   pSource
     */
    public <Type> TextReaderIterator (Type pSource)
        throws Exception
    {
        super();
        iTextReader = new TextReader(pSource);
        initialize();
    }

    /**
     * Returns true if the iteration has more elements.
     * (In other words, returns true if next would return an element
     * rather than throwing an exception.)
     *
     * @return true if the iterator has more elements.
     */
    @Override
    public boolean hasNext () { return iNext != null; }

    /**
     * Returns a reference to the closest element to
     * the cursor position in this iterator <u>without</u>
     * moving the cursor. If hasNext() is false,
     * i.e., the cursor is at the end of the list,
     * this method throws NoSuchElementException; otherwise, it is
     * guaranteed not to throw NoSuchElementException.
     *
     * @return the closest element to the cursor position.
     * @throws NoSuchElementException
     */
    public XString peek () throws NoSuchElementException
    {
        // Unlike next, this never reads ahead, so repeated peeks return the same line.
        if (iNext == null) throw new NoSuchElementException();
        return iNext;
    }

    /**
     * Returns the next element in the iteration.
     * Calling this method repeatedly until the hasNext() method
     * returns false will return each element in the underlying
     * collection exactly once.
     *
     * @return the next element in the iteration.
     * @exception NoSuchElementException
     *                iteration has no more elements.
     */
    @Override
    public XString next () throws NoSuchElementException
    {
        if (iNext == null) throw new NoSuchElementException();
        try
        {
            // The current line is saved before prefetch overwrites iNext, so each call returns
            // exactly one line and leaves the following one ready.
            XString next = iNext;
            prefetch();
            return next;
        }
        catch (Exception e)
        {
            // Iterator.next cannot declare checked exceptions, so any read error during the
            // look-ahead is reported as NoSuchElementException.
            throw new NoSuchElementException();
        }
    }

    /**
     * Removal is not supported; this method always throws
     * UnsupportedOperationException.
     *
     * @throws UnsupportedOperationException
     */
    @Override
    public void remove ()
        throws UnsupportedOperationException
    {
        throw new UnsupportedOperationException();
    }

    /**
     * After this hasNext is false; a second call does not close again, because iTextReader is
     * nulled after the first close.
     */
    public void cleanup () throws Exception
    {
        iNext = null;
        iOpen = false;
        if (iTextReader != null)
        {
            iTextReader.close();
            iTextReader = null;
        }
    }

    public TextReaderIterator setSkipBlankLines (
        boolean pSkipBlankLines)
    {
        // Only prefetch reads this flag, so it takes effect from the next look-ahead; the line the
        // constructor already placed in iNext is not filtered.
        iSkipBlankLines = pSkipBlankLines;
        return this;
    }

    public TextReaderIterator setSkipWhiteSpaceLines (
        boolean pSkipWhiteSpaceLines)
    {
        // Consulted only when skip-blank-lines is off, because prefetch tests iSkipBlankLines
        // first; a line of only spaces counts as empty after trim.
        iSkipWhiteSpaceLines = pSkipWhiteSpaceLines;
        return this;
    }

    public TextReaderIterator setOut (ConsoleStream pCOut)
    {
        cOut = pCOut;
        return this;
    }

    public TextReaderIterator test () throws Exception
    {
        cOut.titledPrintf("\"HELLO WORLD!\"",
            "%s  %s  %s",
            "I'm an object of the", CLASS_NAME,
            "class, and I approved this message.");
        return this;
    }

    @Override
    protected void finalize ()
        throws Throwable
    {
        // iOpen is true only between initialize and cleanup, so an iterator that already reached
        // end of stream is not cleaned up twice.
        if (iOpen) cleanup();
        super.finalize();
    }

    private static final XString CLASS_NAME = new XString(TextReaderIterator.class.getName());
    private static final int DFLT_LINE_LEN  = ConsoleMessage.defaultLineLength();

    private static ConsoleStream   cOut  = ConsoleStream.getSingleton();

    private TextReader iTextReader  = null;
    private XString    iNext     = null;
    private boolean         iOpen     = false;
    private boolean         iSkipBlankLines = false;
    private boolean         iSkipWhiteSpaceLines = false;

    private void initialize ()
        throws Exception
    {
        iOpen = true;
        prefetch();
    }

    private void prefetch () throws Exception
    {
        // Each branch reads until a line passes its filter or the stream ends; with skip-blank on
        // and lines "", "  ", "x", the "" is skipped but "  " is kept, since only exact emptiness
        // is tested here.
        if (iSkipBlankLines)
        {
            do
            {
                XString next = iTextReader.readLine();
                iNext = next == null ? null : new XString(next);
            }
            while (iNext != null && iNext.equals(""));
        }
        else if (iSkipWhiteSpaceLines)
        {
            do
            {
                XString next = iTextReader.readLine();
                iNext = next == null ? null : new XString(next);
            }
            while (iNext != null && iNext.trim().equals(""));
        }
        else
        {
            XString next = iTextReader.readLine();
            iNext = next == null ? null : new XString(next);
        }
        // Closing at end of stream is what makes hasNext turn false and frees the file without the
        // caller invoking cleanup.
        if (iNext == null) cleanup();
    }

    public static void main (String[] args) throws Exception
    {
        cOut.banner(CLASS_NAME);

        if (args.length < 1)
        {
            cOut.println("usage: java " +
                "com.example.util.TextReaderIterator " +
                 "inputFileName");
            System.exit(-1);
        }

        TextReaderIterator in = new TextReaderIterator(args[0]);
        in.test();
        int lcv = 0;
        // The pre-increment stops the loop once lcv reaches 100, so at most 99 lines print, and a
        // longer file is left open.
        while (++lcv < 100 && in.hasNext())
        {
            XString s = in.next();
            System.out.println(s);
        }
    }
}
