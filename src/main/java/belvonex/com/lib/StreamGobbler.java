/*
 * Drains a process output stream on its own thread, echoing each line to System.out and, when one
 * is given, copying it to an OutputStream. A class-wide counter is raised when a thread is
 * started and lowered when it finishes. That counter lets waitForGobbling poll until every started
 * gobbler is done, while a flag records that at least one has started.
 */
package belvonex.com.lib;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

public class StreamGobbler extends Thread {
    private       static final XString  CLASS_NAME         = new XString(StreamGobbler.class.getName());
    private       static final int    DFLT_LINE_LEN      = ConsoleMessage.defaultLineLength();
    private       static       ConsoleStream cOut         = ConsoleStream.getSingleton();
    
    /**
     * Guarded by the synchronized static helpers; it counts the threads currently inside run.
     */
    private static int cCount = 0;
    /**
     * Set on the first run and never reset.
     */
    private static boolean cStarted = false;


    private InputStream    iInputStream     = null;
    private String         iInputStreamName = null;
    private OutputStream   iOutputStream    = null;
    
    
    //==========================================================================
    // Constructor
    //
    public StreamGobbler(final InputStream pInputStream, final String pInputStreamName) {
        this(pInputStream, pInputStreamName, null);
    }

    //==========================================================================
    // Constructor
    //
    public StreamGobbler(final InputStream pInputStream, final String pInputStreamName, final OutputStream pOutputStream) {
        iInputStream     = pInputStream;
        iInputStreamName = pInputStreamName;
        iOutputStream    = pOutputStream;
    }

    private static synchronized void inc() {
        ++cCount;
        cStarted = true;
    }

    private static synchronized void dec() {
        --cCount;
    }

    private static synchronized boolean stillGobbling() {
        return cCount > 0;
    }

    private static synchronized int count() {
        return cCount;
    }

    private static synchronized boolean started() {
        return cStarted;
    }

    /**
     * Waits first for any gobbler to start, and then for the count to reach 0. Because the start
     * flag stays set, later calls skip the first wait; each start() has counted its gobbler
     * already, so the second wait covers every gobbler started before the call.
     */
    public static void waitForGobbling() {
        while (!started()) {
            Util.sleep(1);      // Wait for thread to start
        }
        while (stillGobbling()) {
            Util.sleep(1);      // Wait for thread to finish
        }
    }

    public StreamGobbler setOut(ConsoleStream out) {
        cOut = out;
        return this;
    }

    public StreamGobbler test() throws Exception {
        cOut.titledPrintf("\"HELLO WORLD!\"",
                          "%s  %s  %s",
                         "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        return this;
    }



    @Override
    public synchronized void start() {
        // Counted before the thread runs, so waitForGobbling cannot see 0 before it has begun.
        inc();
        super.start();
    }

    //==========================================================================
    // Pipe the InputStream to the OutputStream and to System.out.
    //
    @Override
    public void run() {
        try {
            PrintWriter outputWriter = null;
            if (iOutputStream != null) {
                outputWriter = new PrintWriter(iOutputStream);
            }
            InputStreamReader   inputStreamReader = new InputStreamReader(iInputStream);
            BufferedReader      bufferedReader    = new BufferedReader(inputStreamReader);
            String              line              = null;
            while ((line = bufferedReader.readLine()) != null) {
                if (outputWriter != null) {
                    outputWriter.println(line);
                }
                System.out.println(line);
            }
            // The writer is flushed but not closed, so the supplied OutputStream stays open for
            // its owner.
            if (outputWriter != null) outputWriter.flush();
            dec();
        } catch (IOException ioe) {
            // The count also drops on an I/O failure, so waitForGobbling does not wait on a thread
            // that has ended.
            dec();
            ioe.printStackTrace();
        }
    }


    //==========================================================================
    // Main method to test the StreamGobbler object.
    //
    public static void main(String[] args) throws Exception {
        cOut.banner(CLASS_NAME);

        XString             command             = XString.toXString("dir *.java");
        Process             process             = null;
        Runtime    runTimeObject                   = Runtime.getRuntime();

        // Execute the command here.
        switch (Util.OS()) {
            case Util.OS_WINDOWS9X:     // MS-DOS
                // Runtime.exec with a single string splits that string on whitespace, so on the
                // Windows-family systems the command runs through the shell named in front of it.
                process = runTimeObject.exec("command.com /c " + command);
                break;
            case Util.OS_WINDOWS:     // Windows
                process = runTimeObject.exec("cmd.exe /c " + command);
                break;
            case Util.OS_UNIX:     // POSIX
                process = runTimeObject.exec(command.string());
                break;
        }

        // Start a thread to empty error stream.
        // Send stderr to stdout
        StreamGobbler stdErrGobbler = new StreamGobbler(process.getErrorStream(), "  stderr");
        stdErrGobbler.start();

        // Start a thread to empty stdout stream.
        StreamGobbler stdOutGobbler = new StreamGobbler(process.getInputStream(), "  stdout");
        // Both streams are drained concurrently before waitFor, so the child process never stalls
        // on a full pipe while this thread waits for it to exit.
        stdOutGobbler.start();

        // wait for all streams gobblers to finish
        StreamGobbler.waitForGobbling();

        // wait for command to finish
        cOut.println("Process exited with return code: " + process.waitFor());
    }
}
