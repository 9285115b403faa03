/*
 * Reads the ID3 tags of one MP3 file, merges them into a single set of cleaned-up fields, writes
 * them back as ID3v1.1 and ID3v2.3.0 tags, and renames the file to "Artist - Title.mp3". The
 * constructor opens the file and fills the fields at once. It applies values from v1.0, then v1.1,
 * then v2.3.0 tags, so later tag types overwrite earlier ones, and the file name fills in a
 * missing artist or title. Every setter runs its value through the same clean-up helpers, so
 * fields stay normalised whichever source set them. Callers may then adjust fields and call
 * writeTags and renameFile. Renaming replaces the file handles the other methods share.
 */
package belvonex.com.lib;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.blinkenlights.id3.ID3Tags;
import org.blinkenlights.id3.MP3File;
import org.blinkenlights.id3.v1.ID3V1Tags;
import org.blinkenlights.id3.v1.ID3V1_0Tags;
import org.blinkenlights.id3.v1.ID3V1_1Tags;
import org.blinkenlights.id3.v2.ID3V2_3_0Tags;

/*
 ******************************************************************************
 * NAME
 * 		MP3FileGroomer
 * COMMENT
 *		groom tags in and rename all the given MP3 files
 * NOTES
 * 		Adopts XFile, XString
 ******************************************************************************
 * */
public class MP3FileGroomer
  {
/*
 ******************************************************************************
 * Class constants
 ******************************************************************************
 * */
  private static final XString    CLASS_NAME = new XString( MP3FileGroomer.class.getName() ) ;
  private static final int        DFLT_LINE_LEN = ConsoleMessage.defaultLineLength() ;
/*
 ******************************************************************************
 * Class variables
 ******************************************************************************
 * */
  private static ConsoleStream    cOut = ConsoleStream.getSingleton() ;
/*
 ******************************************************************************
 * Object variables
 ******************************************************************************
 * */
  private XFile          mFile = null ;
  /**
   * Handle on the MP3 data that writeTags uses. renameTo sets it to null during a rename and
   * rebuilds it afterwards.
   */
  private MP3File        mMP3File = null ;
  /**
   * Tags are read once at construction. writeTags and renameTo never refresh this array, so
   * setTagsFromFile and showFileTags always see the tags found when the object was made.
   */
  private ID3Tags[]      mTags = null ;
                                          //
  private XString        mArtist = new XString( "" ) ;       // from the tags, else first part of the file name (leading "the " is dropped)
  /**
   * Every set passes through fixTitle, so an "&" in a title always ends up as "And".
   */
  private XString        mTitle = new XString( "" ) ;        // from the tags, else second part of the file name
                                         //
  private XString        mAlbum = new XString( "" ) ;        // from the tags
  private XString        mComment = new XString( "" ) ;      // from the tags
  /**
   * Both setGenre overloads keep this name and mGenreOrdinal below in step. A name the lookup
   * cannot match sets the ordinal to Other.
   */
  private XString        mGenre = new XString( "Other" ) ;   // from the tags 
  private ID3V1Tags.Genre       mGenreOrdinal = ID3V1Tags.Genre.Other ;   // from the tags
  /**
   * The setYear methods update mYear and mYearString together, and only for values from 0 to 9999,
   * the widest a four-character ID3v1 year field holds.
   */
  private int                   mYear = 0 ;                               // from the tags
  private XString               mYearString = new XString( "0" ) ;        // from the tags
  /**
   * The default 255 lies inside the 1..255 range the setTrack methods accept, which is the range
   * of the single byte ID3v1.1 gives the track number.
   */
  private int                   mTrack = 255 ;                            // from the tags



/*******************************************************************************
 * NAME
 *    <Type>  MP3FileGroomer()
 * 
 * DESCRIPTION
 *    Instantiate a concrete object and initialize its instance constant and variables.
 * 
 * INPUT PARAMETERS
 *    <Type> Type mp3file                Type == String or java.io.File
 *
 * RETURNS
 *    MP3FileGroomer                     The object of this class.
 * */
  public <Type> MP3FileGroomer( Type mp3file ) throws Exception
    {
    // All reading happens here, so any exception from opening the file or reading its tags
    // propagates out of the constructor.
    initialize( mp3file ) ;

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setTagsFromFile() 
 *
 * DESCRIPTION
 *   Performs exactly as expected
 *   
 * INPUT PARAMETERS
 *      None
 *
 * RETURNS
 *    void
 * */
  public void setTagsFromFile() throws Exception
    {
    ID3V1_0Tags       id3v1_0_tags = new ID3V1_0Tags() ;
    ID3V1_1Tags       id3v1_1_tags = new ID3V1_1Tags() ;
    ID3V2_3_0Tags     id3v2_3_0_tags = new ID3V2_3_0Tags() ;

    // Three separate passes apply v1.0, then v1.1, then v2.3.0 tags. Each setter overwrites on any
    // non-null value, so a v2.3.0 field beats a v1.1 field, which beats a v1.0 field, whatever
    // order the tags sit in mTags.
    for ( int i = 0; i < mTags.length; i++ ) 
      {	
      if ( (Object)mTags[ i ] instanceof ID3V1_0Tags )
        {
        id3v1_0_tags = (ID3V1_0Tags)(Object)mTags[ i ]  ;
        // Each field is read in its own try, so a getter that throws only skips that field. The
        // other fields are still taken, and the skipped one keeps its earlier value.
        try { setArtist( id3v1_0_tags.getArtist() ) ; } catch( Exception e ) {}
        try { setTitle( id3v1_0_tags.getTitle() ) ; } catch( Exception e ) {}
        try { setAlbum( id3v1_0_tags.getAlbum() ) ; } catch( Exception e ) {}
        try { setComment( id3v1_0_tags.getComment() ) ; } catch( Exception e ) {}
        try { setGenre( id3v1_0_tags.getGenre() ) ; } catch( Exception e ) {}
        try { setYear( id3v1_0_tags.getYear() ) ; } catch( Exception e ) {}
        }
      }
    for ( int i = 0; i < mTags.length; i++ ) 
      {	
      if ( mTags[ i ] instanceof ID3V1_1Tags )
        {
        id3v1_1_tags = (ID3V1_1Tags)mTags[ i ] ;
        try { setArtist( id3v1_1_tags.getArtist() ) ; } catch( Exception e ) {}
        try { setTitle( id3v1_1_tags.getTitle() ) ; } catch( Exception e ) {}
        try { setAlbum( id3v1_1_tags.getAlbum() ) ; } catch( Exception e ) {}
        try { setComment( id3v1_1_tags.getComment() ) ; } catch( Exception e ) {}
        try { setGenre( id3v1_1_tags.getGenre() ) ; } catch( Exception e ) {}
        try { setYear( id3v1_1_tags.getYear() ) ; } catch( Exception e ) {}
        // ID3v1.0 has no track field, so only the v1.1 and v2.3.0 passes call setTrack.
        try { setTrack( id3v1_1_tags.getAlbumTrack() ) ; } catch( Exception e ) {}
        }
      }
    for ( int i = 0; i < mTags.length; i++ ) 
      {	
      if ( mTags[ i ] instanceof ID3V2_3_0Tags )
        {
        id3v2_3_0_tags = (ID3V2_3_0Tags)mTags[ i ] ;
        try { setArtist( id3v2_3_0_tags.getArtist() ) ;} catch( Exception e ) {}
        try { setTitle( id3v2_3_0_tags.getTitle() ) ;} catch( Exception e ) {}
        try { setAlbum( id3v2_3_0_tags.getAlbum() ) ;} catch( Exception e ) {}
        try { setComment( id3v2_3_0_tags.getComment() ) ;} catch( Exception e ) {}
        try { setGenre( id3v2_3_0_tags.getGenre() ) ;} catch( Exception e ) {}
        try { setYear( id3v2_3_0_tags.getYear() ) ;} catch( Exception e ) {}
        try { setTrack( id3v2_3_0_tags.getTrackNumber() ) ;} catch( Exception e ) {}
        }
      }	

    // The file name fills gaps only after every tag pass, so a name-derived artist or title never
    // overrides one found in the tags. For "Queen - Bohemian Rhapsody.mp3" with empty tags, the
    // artist becomes "Queen" and the title "Bohemian Rhapsody".
    if (   mArtist == null
      || mArtist.equals( "" )
      )
      {
      setArtistFromFileName() ;
      }
    if (   mTitle == null
      || mTitle.equals( "" )
      )
      {
      setTitleFromFileName() ;
      }


    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setArtist() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *  <Type> Type value        Type = String or XString
 *
 * RETURNS
 *  void
 * */
  public <Type> void setArtist( Type value ) throws Exception
    {
    // A null value is ignored and the old artist kept. Any other value is cleaned by fixedString
    // and then by fixArtist, so "the_rolling_stones" becomes "the rolling stones" and then
    // "rolling stones".
    if ( value != null )
      {
      mArtist = this.fixedString( value ) ;
      fixArtist() ;
      }

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setTitle() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *     <Type> Type value        Type = String or XString
 *
 * RETURNS
 *    void
 * */
  public <Type> void setTitle( Type value ) throws Exception
    {
    // Null is ignored. Otherwise underscores become spaces and fixTitle rewrites dashes and
    // ampersands, so "rock_&_roll" becomes "rock & roll" and then "rock And roll".
    if ( value != null )
      {
      mTitle = this.fixedString( value ) ;
      fixTitle() ;
      }

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setAlbum() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *    <Type> Type value        Type = String or XString
 *
 * RETURNS
 *    void
 * */
  public <Type> void setAlbum( Type value ) throws Exception
    {
    // The album gets only the underscore-and-trim clean-up. Its word case is set later, by
    // setCase().
    if ( value != null )
      {
      mAlbum = this.fixedString( value ) ;
      }

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setComment() 
 * 
 * DESCRIPTION
 *    Performs exactly as expected
 *    
 * INPUT PARAMETERS
 *    <Type> Type value        Type = String or XString
 *
 * RETURNS
 *    void
 * */
  public <Type> void setComment( Type value ) throws Exception
    {
    // Same clean-up as the album. main passes "" here to blank the comment before the tags are
    // written.
    if ( value != null )
      {
      mComment = this.fixedString( value ) ;
      }

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setGenre() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *      <Type> Type value        Type = String or XString
 *
 * RETURNS
 *    void
 * */
  public <Type> void setGenre( Type value ) throws Exception
    {
    if ( value != null )
      {
      // The name is cleaned and word-cased before the lookup, so "hard_rock" is looked up as "Hard
      // Rock".
      mGenre = this.fixedString( value ) ;
      mGenre = setCase( mGenre ) ;
      // keep the genre ordinal in step with the genre name
      //
      try
        {
        mGenreOrdinal = ID3V1Tags.Genre.lookupGenre( mGenre.string() ) ;
        }
      catch( Exception e ) 
        {
        mGenreOrdinal = ID3V1Tags.Genre.Other ;
        }
      }


    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setGenre() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *  ID3V1Tags.Genre genre 
 *
 * RETURNS
 *    void
 * */
  public void setGenre( ID3V1Tags.Genre genre ) throws Exception
    {
    // When the argument's static type is ID3V1Tags.Genre, Java picks this overload over the
    // generic one. The name then comes straight from the enum's toString, with no clean-up or
    // casing.
    if ( genre != null )
      {
      // keep the genre name in step with the genre ordinal
      //
      mGenreOrdinal = genre ;
      mGenre = XString.toXString( genre.toString() ) ;
      }

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setYear() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *  <Type> Type value        Type = String or XString
 *
 * RETURNS
 *    void
 * */
  public <Type> void setYear( Type value ) throws Exception
    {
    if ( value != null )
      {
      // Text input is trimmed, must be all digits, and must fall in 0..9999. For " 02007" the
      // value is 2007 and the stored string is "2007". Anything else, such as "2007a", leaves both
      // fields unchanged.
      XString year_string = XString.toXString( value ).trim() ;
      if ( year_string.isAllDigits() )
        {
        int year = UMath.decodeDecimalInt( year_string ) ;
        if (   ( year >= 0x0000 )
          && ( year <= 9999 )
          )
          {
          mYearString = year_string.removeLeadingZeros() ;
          mYear = year ;
          }
        }
      }


    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setYear()
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *  int year
 *
 * RETURNS
 *    void
 * */
  public void setYear( int year ) throws Exception
    {
    // Same range as the text overload, but the string is built from the int, so there are no
    // leading zeros to strip.
    if (   ( year >= 0x0000 )
      && ( year <= 9999 )
      )
      {
      mYearString = XString.toXString( new Integer( year ).toString() ) ;
      mYear = year ;
      }

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setTrack() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *  <Type> Type value        Type = String or XString
 *
 * RETURNS
 *    void
 * */
  public <Type> void setTrack( Type value ) throws Exception
    {
    if ( value != null )
      {
      // Same pattern as setYear: trim, require all digits, then require 1..255. "07" becomes 7,
      // while "0" or "300" is ignored and the previous track stays.
      XString track_string = XString.toXString( value ).trim() ;
      if ( track_string.isAllDigits() )
        {
        int track = UMath.decodeDecimalInt( track_string ) ;
        if (   ( track >= 0x01 )
          && ( track <= 0xFF )
          )
          {
          mTrack = track ;
          }
        }
      }

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setTrack()
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *  int track
 *
 * RETURNS
 *    void
 * */
  public void setTrack( int track ) throws Exception
    {
    // Out-of-range values are dropped silently, keeping the previous track.
    if (   ( track >= 0x01 )
      && ( track <= 0xFF )
      )
      {
      mTrack = track ;
      }

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void setTitleAndArtistFromFileName()
 * 
 * DESCRIPTION
 *   Performs exactly as expected
 *   
 * INPUT PARAMETERS
 *      None
 *
 * RETURNS
 *    void
 * */
 public void setTitleAndArtistFromFileName() throws Exception
   {
   // Splits the extensionless name on "-", taking token 0 as the artist and token 1 as the title.
   // Further tokens are ignored, so "A - B - Live.mp3" gives artist "A" and title "B" once the
   // setters trim them.
   ArrayList tokens = UString.tokenizedString( mFile.getExtensionlessName().string(), "-" ) ;

   if ( tokens.size() > 0 )
     {
     setArtist( (String)tokens.get( 0 ) ) ;
     }
   if ( tokens.size() > 1 )
     {
     setTitle( (String)tokens.get( 1 ) ) ;
     }

   return ;
   }
/*****/



/*******************************************************************************
 * NAME
 *    void setArtistFromFileName()
 * 
 * DESCRIPTION
 *   Performs exactly as expected
 *   
 * INPUT PARAMETERS
 *      None
 *
 * RETURNS
 *    void
 * */
 public void setArtistFromFileName() throws Exception
   {
   // Same split as setTitleAndArtistFromFileName but sets only the artist, so a title already
   // taken from the tags is kept.
   ArrayList tokens = UString.tokenizedString( mFile.getExtensionlessName().string(), "-" ) ;

   if ( tokens.size() > 0 )
     {
     setArtist( (String)tokens.get( 0 ) ) ;
     }

   return ;
   }
/*****/



/*******************************************************************************
 * NAME
 *    void setTitleFromFileName()
 * 
 * DESCRIPTION
 *   Performs exactly as expected
 *   
 * INPUT PARAMETERS
 *      None
 *
 * RETURNS
 *    void
 * */
 public void setTitleFromFileName() throws Exception
   {
   // A name with no "-" gives a single token, so the title is left as it was.
   ArrayList tokens = UString.tokenizedString( mFile.getExtensionlessName().string(), "-" ) ;

   if ( tokens.size() > 1 )
     {
     setTitle( (String)tokens.get( 1 ) ) ;
     }

   return ;
   }
/*****/



/*******************************************************************************
 * NAME
 *    void setCase() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *      None
 *
 * RETURNS
 *    void
 * */
  public void setCase()
    {
    // Genre is left out because setGenre already cased it, and year and track are numbers.
    mArtist = setCase( mArtist ) ;
    mTitle = setCase( mTitle ) ;
    mAlbum = setCase( mAlbum ) ;
    mComment = setCase( mComment ) ;

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void writeTags()
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *      None
 *
 * RETURNS
 *    void
 * */
  public void writeTags() throws Exception
    {
    // Fresh tag objects are filled only from the consolidated fields, so tag data not held in a
    // field is not carried into them.
    ID3V1_1Tags id3v1_1_tags = new ID3V1_1Tags() ;
    ID3V2_3_0Tags id3v2_3_0_tags = new ID3V2_3_0Tags() ;

    // Note: why do I have to do separate conversions of each string for each type of tag?
    //			
    id3v1_1_tags.setTitle( UString.truncString( mTitle,30 ) ) ;
    id3v1_1_tags.setArtist( UString.truncString( mArtist,30 ) ) ;
    id3v1_1_tags.setAlbum( UString.truncString( mAlbum,30 ) ) ;
    id3v1_1_tags.setComment( UString.truncString( mComment,28 ) ) ;
    id3v1_1_tags.setYear( UString.truncString( mYearString,4 ) ) ;
    id3v1_1_tags.setGenre( mGenreOrdinal ) ;
    id3v1_1_tags.setAlbumTrack( mTrack ) ;

    id3v2_3_0_tags.setTitle( mTitle.string() ) ;
    id3v2_3_0_tags.setArtist( mArtist.string() ) ;
    id3v2_3_0_tags.setAlbum( mAlbum.string() ) ;
    id3v2_3_0_tags.setComment( mComment.string() ) ;
    // v2.3.0 takes the numeric year and the genre name, while v1.1 above took the year string and
    // the genre ordinal. The setters keep each of these pairs in step.
    id3v2_3_0_tags.setYear( mYear ) ;
    id3v2_3_0_tags.setGenre( mGenre.string() ) ;
    id3v2_3_0_tags.setTrackNumber( mTrack ) ;

    mMP3File.setID3Tags( id3v1_1_tags ) ;
    mMP3File.setID3Tags( id3v2_3_0_tags ) ;

    mMP3File.removeTags() ;
    mMP3File.sync() ;

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void renameFile() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *      None
 *
 * RETURNS
 *    boolean              true iff the file has the correct name (already or after renaming it)
 * */
 public boolean renameFile() throws Exception
   {
   boolean      success = true ;     // until proven otherwise
   // The target name is "artist - title.mp3" passed through fixedFileName, in the file's own
   // directory. For example, "AC/DC" and "Thunderstruck" give "AC DC - Thunderstruck.mp3".
   XString      tentative_file_name = fixedFileName( new XString( mArtist.string() + " - " + mTitle.string() + ".mp3" ) ) ;
   XString      tentative_abs_file_name = new XString( mFile.getCanonicalParent().string() + File.separator + tentative_file_name ) ;

   // Canonical paths are compared as exact strings. An unchanged name skips renaming and returns
   // true, while a name that differs only in letter case counts as different.
   if ( mFile.getCanonicalPath().equals( tentative_abs_file_name.string() ) )
     {
     // no renaming need be done
     //
     success = true ;
     }
   else
     {
     cOut.println( "Renaming [" + mFile.getCanonicalPath() + "]   to\n         [" + tentative_abs_file_name + "]" ) ;
     // On success renameTo also points mFile and mMP3File at the new path, so later calls work on
     // the renamed file.
     success = this.renameTo( tentative_abs_file_name ) ;
     }

   return( success ) ;
   }
/*****/



/*******************************************************************************
 * NAME
 *    void showTags() 
 * 
 * DESCRIPTION
 *    Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *      None
 *
 * RETURNS
 *    void
 * */
  public void showTags()
    {
    // Prints the merged field values, not the file's own tags. Comparing with showFileTags shows
    // what grooming changed.
    cOut.println(
      "Consolidated Tags",
			"File Name     = " + mFile.getName() + "\n"
			+ "mArtist       = " + mArtist + "\n"
			+ "mTitle        = " + mTitle + "\n"
			+ "mAlbum        = " + mAlbum + "\n"
			+ "mComment      = " + mComment + "\n"
			+ "mGenre        = " + mGenre + "\n"
			+ "mGenreOrdinal = " + mGenreOrdinal + "\n"
			+ "mYear         = " + mYear + "\n"
			+ "mYearString   = " + mYearString + "\n"
			+ "mTrack        = " + mTrack 
      ) ;

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *    void showFileTags() 
 *
 * DESCRIPTION
 *  Prints the tags really found in the MP3 file.
 *  
 * INPUT PARAMETERS
 *    None
 *
 * RETURNS
 *  void
 * */
  public void showFileTags() throws Exception
    {
    ID3V1_0Tags    id3v1_0_tags ;            // for the screen print
    ID3V1_1Tags    id3v1_1_tags ;            // for the screen print
    ID3V2_3_0Tags  id3v2_3_0_tags ;            // for the screen print

    // Each element is tested against all three types on its own, so output follows the order of
    // mTags rather than tag version.
    for ( int i = 0; i < mTags.length; i++ ) 
      {	
      if ( (Object)mTags[ i ] instanceof ID3V1_0Tags )
        {
        id3v1_0_tags = (ID3V1_0Tags)(Object)mTags[ i ] ;
        cOut.println( "ID3 V1.0 Tags", id3v1_0_tags.toString() ) ;
        }
      if ( mTags[ i ] instanceof ID3V1_1Tags )
        {
        id3v1_1_tags = (ID3V1_1Tags)mTags[ i ] ;
        cOut.println( "ID3 V1.1 Tags", id3v1_1_tags.toString() ) ;
        }
      if ( mTags[ i ] instanceof ID3V2_3_0Tags )
        {
        id3v2_3_0_tags = (ID3V2_3_0Tags)mTags[ i ] ;
        cOut.println( "ID3 V2.3.0 Tags", id3v2_3_0_tags.toString() ) ;
        }
      }	

    return ;
    }
/*****/



/*******************************************************************************
 * NAME
 *  MP3FileGroomer setOut(ConsoleStream cOut)
 * 
 * DESCRIPTION
 *    Set, within this instance object, the ConsoleStream object to be used
 * 
 * INPUT PARAMETERS
 *    ConsoleStream cOut
 * 
 * RETURNS
 *    MP3FileGroomer
 * */
  public MP3FileGroomer setOut( ConsoleStream cOut )
    {
    // cOut is static, so this changes the output stream for every MP3FileGroomer, not just this
    // one. The parameter shadows the field, which is why the assignment is class-qualified.
    MP3FileGroomer.cOut = cOut ;

    return( this ) ;
    }
/*****/



/*******************************************************************************
 * NAME
 *  MP3FileGroomer test() 
 * 
 * DESCRIPTION
 *  Performs exactly as expected.
 * 
 * INPUT PARAMETERS
 *  None
 * 
 * RETURNS
 *  MP3FileGroomer
 * */
  public MP3FileGroomer test() throws Exception
    {
    cOut.titledPrintf( "\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message." ) ;

    return( this ) ;
    }
/*****/



/*
 ******************************************************************************
 * 
 *  Private object constants, class variables and methods.
 *
 ******************************************************************************
 * */
/*******************************************************************************
 * NAME
 *    void <Type> initialize( Type mp3file )
 * 
 * DESCRIPTION
 *  Performs exactly as expected
 *  
 * INPUT PARAMETERS
 *  <Type> Type mp3file        Type = String or java.io.File
 *
 * RETURNS
 *    void
 * */
  private <Type> void initialize( Type mp3file ) throws Exception
    {
     // The order matters: setTagsFromFile needs mTags for the tag passes and mFile for the
     // file-name fallback, so both must be set before it runs.
     mFile = new XFile( mp3file ) ;
     mMP3File = new MP3File( mFile ) ;
     mTags = mMP3File.getTags() ;
     setTagsFromFile() ;

    return ;
    }
/*****/



/*******************************************************************************
 *  NAME
 *    fixedFileName() 
 * 
 * DESCRIPTION
 *    Performs exactly as expected
 *    
 * INPUT PARAMETERS
 *  <Type> Type value        Type = String or XString
 *
 * RETURNS
 *  XString                  The string tidied up for use in file names
 * */
  private <Type> XString fixedFileName( Type value )
    {
    XString str  = XString.toXString( value ) ;

    // Replaces the characters Windows forbids in file names. Most become a space, a double quote
    // becomes a single quote, and angle brackets become parentheses. The doubled spaces this
    // leaves are then collapsed and the ends trimmed.
    str = str.replace( "\\", " " ) ;
    str = str.replace( "/", " " ) ;
    str = str.replace( ":", " " ) ;
    str = str.replace( "*", " " ) ;
    str = str.replace( "?", " " ) ;
    str = str.replace( "\"", "'" ) ;
    str = str.replace( "<", "(" ) ;
    str = str.replace( ">", ")" ) ;
    str = str.replace( "|", " " ) ;
    str = str.iteratingReplace( "  ", " " ) ;
    str = str.trim() ;

    return( str ) ;
    }
/*****/



/*******************************************************************************
 *  NAME
 *    fixedString() 
 * 
 * DESCRIPTION
 *    Replace underscores with spaces and trim the string
 * 
 * INPUT PARAMETERS
 *    <Type> Type value        Type = String or XString
 *
 * RETURNS
 *  XString                  The tidied up string
 * */
  private <Type> XString fixedString( Type value ) throws Exception
    {
    XString str = XString.toXString( value ) ;

    str = str.replace( "_", " " ) ;


    return( str.trim() ) ;
    }
/*****/



/*******************************************************************************
 *  NAME
 *    fixArtist() 
 * 
 * DESCRIPTION
 *    Performs exactly as expected
 *    
 * INPUT PARAMETERS
 *  None
 *
 * RETURNS
 *  void
 * */
  private void fixArtist() throws Exception
    {
    // Example: "Simon-and-Garfunkel" becomes "Simon and Garfunkel" after the dash step, then
    // "Simon&Garfunkel", then "Simon & Garfunkel". Turning " and " into "&" first and then padding
    // every "&" gives the same spacing for both spellings.
    XString artist = new NCString( mArtist ) ;

    artist = artist.replace( "-", " " ) ;
    // The length check stops an artist of exactly "the " from being cut to an empty string.
    if ( artist.startsWith( "the " ) && artist.length() > 4 )
      {
      artist = artist.substring( 4 ) ;
      }
    artist = artist.replace( " and ", "&" ) ;
    artist = artist.replace( "&", " & " ) ;
    artist = artist.iteratingReplace( "  ", " " ) ;

    mArtist = artist.trim() ;

    return ;
    }
/*****/



/*******************************************************************************
 *  NAME
 *    fixTitle() 
 * 
 * DESCRIPTION
 *    Fix the track title string
 * 
 * INPUT PARAMETERS
 *    None
 *
 * RETURNS
 *  void
 * */
  private void fixTitle() throws Exception
    {
    XString title = new NCString( mTitle ) ;

    // Dashes become spaces, then " & " and a bare "&" both become " And ". The spaced form is
    // handled first, and the collapse step removes any doubled spaces left, so "R&B" becomes "R
    // And B".
    title = title.replace( "-", " " ) ;
    title = title.replace( " & ", " And " ) ;
    title = title.replace( "&", " And " ) ;
    title = title.iteratingReplace( "  ", " " ) ;

    mTitle = title.trim() ;

    return ;
    }
/*****/



/*******************************************************************************
 *  NAME
 *    renameTo() 
 * 
 * DESCRIPTION
 *    Performs exactly as expected
 *    
 * INPUT PARAMETERS
 *  <Type> Type value        Type = String or XFile or java.io.File
 *
 * RETURNS
 *  boolean                  true if renamed, false if not
 * 
 * SIDE EFFECTS
 *  mFile - new File corresponding to the renamed file
 * */
  private <Type> boolean renameTo( Type value ) throws Exception
    {
    boolean status = false ;

    // mMP3File is dropped before the rename and rebuilt on both outcomes. After a normal return it
    // refers to whichever path mFile now names.
    mMP3File = null ;
    status = mFile.renameTo( value ) ;
    if ( status == false )
      {
      // On failure mFile is unchanged, so the MP3File is rebuilt on the old path.
      cOut.println( 3, "MP3FileGroomer.renameTo() failed to rename [" + mFile.getCanonicalPath() + "]   to   [" + value + "]" ) ;
      mMP3File = new MP3File( mFile ) ;
      }
    else
      {
      // ??? good idea? ... regenerate the file constructs so as to give access to the tags etc.
      //
      mFile = new XFile( value ) ;
      mMP3File = new MP3File( mFile ) ;
      }


    return( status ) ;
    }
/*****/



/*******************************************************************************
 *  NAME
 *    setCase() 
 *
 * DESCRIPTION
 *   Performs exactly as expected
 *   
 * INPUT PARAMETERS
 *      <Type> Type value        Type = String or XString
 *
 * RETURNS
 * 	XString                  The string with the case of each word set
 * */
  private <Type> XString setCase( Type value )
    {
    XString str = XString.toXString( value ) ;
    // Digits, brackets, punctuation, space and slash split words. The apostrophe is not a
    // delimiter, so "o'brien" stays one word and capAfterPrefix can turn it into "O'Brien".
    XString  delimiters = XString.toXString( "()[]{}0123456789.~`!@#$%^&*-_+=|\\:;\"<>,? /" ) ;
    ArrayList cased_words = new ArrayList() ;
    ArrayList words = null ;
    ArrayList delimiter_strings = null ;
    ListOfLists tokens_and_delimiters = null ;
    StringBuffer previous_token = null ;
    XString previous_word = null ;
    StringBuffer token = null ;	
    XString result = XString.toXString( "" ) ;
    
    // The whole string is lowercased before splitting, so all existing capitals are discarded and
    // every word starts from lower case.
    tokens_and_delimiters = str.toLowerCase().getWordsAndDelimiters( delimiters ) ;
    words = (ArrayList)tokens_and_delimiters.get( 0 ) ;
    delimiter_strings =  (ArrayList)tokens_and_delimiters.get( 1 ) ;
    
    // set the first letter to upper case
    //
    for ( Iterator iter = words.iterator(); iter.hasNext(); /**/ )
      {
      // previous_word comes from the previous word's finished form, taken before token is
      // replaced, which lets the "AM" rule below look one word back.
      previous_word = ( previous_token == null ? null : new NCString( previous_token.toString() ) ) ;
      token = new StringBuffer( ((XString)iter.next()).string() ) ;
      if ( token.length() > 0 )
        {
        token.setCharAt( 0, Character.toUpperCase( token.charAt( 0 ) ) ) ;
        }
      // Prefix rules act only after the first letter is raised, because the prefixes are written
      // capitalised: "mcdonald" becomes "Mcdonald" and then "McDonald".
      token = capAfterPrefix( token, "Mac" ) ;
      token = capAfterPrefix( token, "Mc" ) ;
      token = capAfterPrefix( token, "O'" ) ;
      token = capAfterPrefix( token, "N'" ) ;
      // Each allUpper or allLower call replaces the word only on a case-insensitive whole-word
      // match, so "tv" becomes "TV" but "tvs" stays "Tvs".
      token = allUpper( token, "INXS" ) ;
      token = allUpper( token, "ABBA" ) ;
      token = allUpper( token, "CCR" ) ;
      token = allUpper( token, "BTO" ) ;
      token = allUpper( token, "TV" ) ;
      token = allUpper( token, "FM" ) ;
      token = allUpper( token, "PTA" ) ;
      token = allUpper( token, "REO" ) ;
      token = allUpper( token, "REM" ) ;
      token = allUpper( token, "USA" ) ;
      token = allUpper( token, "UB" ) ;
      token = allLower( token, "aha" ) ;
      // "am" is fully capitalised unless it is the first word or follows "I". So "good am radio"
      // gives "Good AM Radio", while "i am" gives "I Am".
      if ( previous_word != null && previous_word.equals( "I" ) == false )
        {
        token = allUpper( token, "AM" ) ;
        }
      // From here the result is kept in previous_token. It is both the word added below and the
      // one the next pass looks back at.
      previous_token = allLower( token, "vs" ) ;
      previous_token = allUpper( previous_token, "II" ) ;
      previous_token = allUpper( previous_token, "III" ) ;
      previous_token = allUpper( previous_token, "IV" ) ;
      previous_token = allUpper( previous_token, "VI" ) ;
      previous_token = allUpper( previous_token, "VII" ) ;
      previous_token = allUpper( previous_token, "VIII" ) ;
      previous_token = allUpper( previous_token, "IX" ) ;
      previous_token = allUpper( previous_token, "XX" ) ;
      cased_words.add( XString.toXString( previous_token ) ) ;
      }

    // Each cased word is joined with the delimiter string at the same index, so
    // getWordsAndDelimiters must give at least as many delimiter entries as words. Extra delimiter
    // entries are not appended.
    for ( int i = 0; i < cased_words.size(); i++ )
      {
      result = result.concat( ((XString)cased_words.get( i )).concat( delimiter_strings.get( i ) ) ) ;
      }


    return( result ) ;
    }
/*****/ 	



/*******************************************************************************
 *  NAME
 *    capAfterPrefix() 
 *
 * DESCRIPTION
 *   Performs exactly as expected
 *   
 * INPUT PARAMETERS
 *      StringBuffer sb, The string value to be processed
 *      Type         prefix, String or XString
 *
 * RETURNS
 * 	StringBuffer
 * */
  private <Type> StringBuffer capAfterPrefix( StringBuffer buffer, Type prefix )
    {
    XString prfx = XString.toXString( prefix ) ;
    int str_len = buffer.length() ;
    int prfx_len = prfx.length() ;
		
    // The buffer must be longer than the prefix so there is a letter after it to raise, so a word
    // that is just "Mac" is left unchanged.
    if ( XString.toXString(buffer).startsWith( prfx )
      && str_len > prfx_len
      )
      {
      // The buffer is changed in place and the same object is returned.
      buffer.setCharAt( prfx_len, Character.toUpperCase( buffer.charAt( prfx_len ) ) ) ;
      }
		
    return( buffer ) ;
    }
/*****/



/*******************************************************************************
 *  NAME
 *    allUpper() 
 *
 * DESCRIPTION
 *   Performs exactly as expected
 *   
 * INPUT PARAMETERS
 *      StringBuffer sb, The string value to be processed
 *      Type         match, String or XString
 *
 * RETURNS
 * 	StringBuffer
 * */
  private <Type> StringBuffer allUpper( StringBuffer buffer, Type match )
    {
    XString str = XString.toXString(buffer) ;
		
    // On a match a new buffer is returned; otherwise the caller's buffer comes back untouched.
    // Callers must therefore use the return value.
    if( str.equalsIgnoreCase( match ) )
      {
      str = str.toUpperCase() ;
      buffer = new StringBuffer(str.string()) ;
      }
		
    return( buffer ) ;
    }
/*****/



/*******************************************************************************
 *  NAME
 *    allLower() 
 *
 * DESCRIPTION
 *   Performs exactly as expected
 *   
 * INPUT PARAMETERS
 *      StringBuffer sb, The string value to be processed
 *      Type         match, compared ignoring case
 *
 * RETURNS
 * 	StringBuffer    a new buffer if it matched, else the argument buffer
 * */
  private <Type> StringBuffer allLower( StringBuffer buffer, Type match )
    {
    XString str = XString.toXString(buffer) ;
		
    if ( str.equalsIgnoreCase( match ) )
      {
      str = str.toLowerCase() ;
      buffer = new StringBuffer(str.string()) ;
      }
		
    return( buffer ) ;
    }
/*****/



/*
 ******************************************************************************
 * 
 *  Test cases for class capabilities
 * 
 ******************************************************************************
 * */
  public static void main( String[] args ) throws Exception 
    {
    MP3FileGroomer   mp3_file ;
		
    cOut.banner( CLASS_NAME ) ;

    // Each command-line argument is a path that goes through the full sequence: read and merge
    // tags, blank the comment, print the file's tags and the merged ones, write the tags back,
    // then rename.
    for ( int i = 0; i < args.length; i++ ) 
      {
      mp3_file = new MP3FileGroomer( args[ i ] ) ;
      mp3_file.test() ;
      mp3_file.setComment( "" ) ;
      mp3_file.showFileTags() ;
      mp3_file.showTags() ;
      mp3_file.writeTags() ;
      mp3_file.renameFile() ;
      }


    }
/*****/

}
