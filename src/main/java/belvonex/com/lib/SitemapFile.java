/*
 * Edits a sitemap XML file held as a TextFile with two operations. One rewrites every lastmod
 * element as a daily changefreq element; the other inserts a url entry for each document matching
 * a fixed set of file patterns, just before the closing urlset tag. Each operation has a
 * no-argument form that passes its own name to the inherited modify, plus an overload that
 * receives the input lines and an output writer. The test method runs both operations, the
 * replacement first.
 */
package belvonex.com.lib;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;

public class SitemapFile extends TextFile {
    static {
        // Static initializers run in textual order, so this call happens before the static fields
        // below are assigned, and the method must not read them.
        initializeClassConstantsAndVariables();
    }

    private       static final XString CLASS_NAME         = new XString(SitemapFile.class.getName());
    private       static final int     DFLT_LINE_LEN      = ConsoleMessage.defaultLineLength();
    private       static       ConsoleStream cOut             = ConsoleStream.getSingleton();


    //==========================================================================
    // Class "private constants and variables" initialization method.
    //
    private static void initializeClassConstantsAndVariables() {
        ;   // Initialize class constants and variables.
    }


    //==========================================================================
    // Instance "private constants and variables" initialization method.
    //
    private boolean initializeInstanceConstantsAndVariables() throws Exception {
        boolean success = true;

        if (success) {
            ;   // Initialize instance constants and variables.
        }

        return success;
    }

    // XFile Constructors
    public SitemapFile(XFile    xfile) throws Exception {
                                                     // The file-like constructors hand TextFile a
                                                     // canonical path rather than the object itself; any
                                                     // error while resolving that path propagates as the
                                                     // declared Exception.
                                                     super(xfile.getCanonicalPath());
                                                               }
    public SitemapFile(TextFile textfile) throws Exception {
                                                     super(textfile.getCanonicalPath());
                                                               }
    public SitemapFile(SitemapFile textfile) throws Exception {
                                                     super(textfile.getCanonicalPath());
                                                               }
    public SitemapFile(URI          uri) throws Exception {
                                                     super(uri);
                                                               }
    public SitemapFile(File         fileObject) throws Exception {
                                                     super(fileObject.getCanonicalPath());
                                                                }


    // Template constructors.
    public <T>     SitemapFile(T filePath) throws Exception
                                                     { super(filePath);
                                                        }

    public <T>     SitemapFile(File    saveDir, T filePath) throws Exception
                                                     { super(saveDir, filePath);
                                                        }

    public <T, U>  SitemapFile(T filePath, U      codeLines) throws Exception
                                                     { super(filePath, codeLines);
                                                        }

    //==========================================================================
    // SitemapFile main method.
    //
    public static void main(String[] args) throws Exception {
        cOut.banner(CLASS_NAME);

        // args[0] must name the sitemap to edit; with no argument, the array access throws before
        // anything is changed.
        new SitemapFile(args[0]).test();
    }


    //==========================================================================
    // Replace the <lastmod> elements with <changefreq> elements
    //
    public        void      replaceLastmodElements() throws Exception
                                                            { modify("replaceLastmodElements");
                                                               }

    /**
     * Gathers the whole input into one buffer, with each line stripped of trailing whitespace and
     * ended by a single newline, so the replacement runs once over the complete text.
     */
    public        void      replaceLastmodElements(XStringsIterator lines, TextWriter ioWriter, Object... varargs) throws Exception {
        // The 2 MiB figure is only the initial capacity; the buffer grows to hold larger files.
        final StringBuffer sb = new StringBuffer(1024*1024*2);

        while(lines.hasNext()) {
            XString line = lines.next();
            sb.append(line.trimRight().concat("\n").toString());
        }

        XString buffer = new XString(sb);

        ioWriter.print(buffer.replaceAll("<lastmod>.*?</lastmod>", "<changefreq>daily</changefreq>"));
    }


    //==========================================================================
    // Add new doc entry
    //
    public <T>  void      insertDocuments() throws Exception
                                                            { modify("insertDocuments");
                                                               }

    /**
     * Copies every input line to the writer unchanged. When a line, trimmed, equals the closing
     * urlset tag, one url entry per matched document is written first. With no such line nothing
     * is inserted, and with several such lines the entries are written before each one.
     */
    public <T, U> void      insertDocuments(XStringsIterator lines, TextWriter ioWriter, Object... varargs) throws Exception {
        final ArrayList<XString> excludeSpecs = new ArrayList<XString>();

        final ArrayList<XString> filters = new ArrayList<XString>();
        filters.add(new XString("C:/ABDITORY/web/example.docsite/download/Writings/*.pdf"));
        filters.add(new XString("C:/ABDITORY/web/example.docsite/download/Writings/*.docx"));
        filters.add(new XString("C:/ABDITORY/web/example.docsite/download/Writings/*.pptx"));

        // The list of matching files is built once, before the scan, from the three wildcard
        // filters.
        final FileNameList fileNames = new FileNameList(filters, excludeSpecs, false, true, false, true, false);

        XString docName   = null;
        while(lines.hasNext()) {
            final XString line = lines.next();
            if (line.trim().equals("</urlset>")) {
                // Insert new doc entries before the closing tag
                final XString template = new XString("<url>\n" +
                                                   "    <loc>http://docsite.example/download/Writings/FILENAME</loc>\n" +
                                                   "    <changefreq>daily</changefreq>\n" +
                                                   "</url>");
                for (final XString docPath : fileNames) {
                    int idx = 0;
                    docName = docPath;
                    // Both separators are checked because the path may use either. For
                    // dir/sub\x.pdf the backslash at 7 beats the slash at 3, leaving x.pdf; with
                    // neither separator present, idx stays -1 and the whole path is used.
                    final int idx1 = docPath.lastIndexOf('\\');     // assign lastIndex of '\\' to idx1
                    final int idx2 = docPath.lastIndexOf('/');      // assign lastIndex of '/' to idx2
                    idx = UMath.max(idx1, idx2);                    // set idx to the highest valued location
                    if (idx != -1) docName = docPath.substring(idx + 1, docPath.length());     // removing path
                    ioWriter.println(template.replace("FILENAME", docName));
                }
            }
            // The current line, including the closing tag itself, is written after any inserted
            // entries, which keeps those entries inside urlset.
            ioWriter.println(line);
        }
    }



    //==========================================================================
    // Amusing test method.
    //
    @Override
    public  SitemapFile setOut(ConsoleStream out) {
        // cOut is static, so redirecting it here changes the output of every SitemapFile, not just
        // this instance; returning this allows chaining.
        cOut = out;
        return this;
    }

    @Override
    public  SitemapFile test() throws Exception {
        cOut.titledPrintf("\"HELLO WORLD!\"",
                          "%s  %s  %s",
                         "I'm an object of the", CLASS_NAME, "class, and I approved this message.");

        // The lastmod replacement runs before the insertion, and the inserted entries already
        // carry a changefreq element, so both kinds of entry end up in the same form.
        replaceLastmodElements();
        insertDocuments();

        return this;
    }

}
