/*
 * Prints console banners and framed text blocks, each rule or centered line padded to BANNER_WIDTH
 * columns with XString fill and alignment. The top, middle and bottom rules are the building
 * blocks, and fullTop joins the first two. The string, file and titled wrappers print that header,
 * then a body, then the bottom rule. The echo methods read the argument line by line through
 * XStringsIterator and print each line as is, centered on its own, or padded to a shared width and
 * then centered as a block.
 */
package belvonex.com.lib;

public class AsciiUtil
{
	/**
	 * Column count for every rule and centered line, so changing it resizes all banner output
	 * together.
	 */
	public static final int BANNER_WIDTH = 131;
	////////////////////////////////////////////////////////////////////////////////////////////////////

	public static <T> void center(final T pArg)
	{
		// Converts any argument to an XString and pads both sides with spaces to the banner width.
		System.out.println
		( XString.toXString( pArg ).alignCenter( BANNER_WIDTH, ' ' )
		);
	}

	public static void top()
	{
		System.out.println
		( XString.fill( BANNER_WIDTH, '_' )
		);
	}

	public static void middle()
	{
		System.out.println
		( XString.fill( BANNER_WIDTH, '%' )
		);
	}

	public static <T> void middle(final T pArg)
	{
		// For an argument "X" the framed title is "| * X * |", nine characters, so the underline
		// is nine apostrophes centered with spaces beneath it.
		final XString tMarkedTitle = new XString( "" ).concat( "| * " ).concat( pArg ).concat( " * |" );
		final XString tUnderline = XString.fill( tMarkedTitle.length(), '\'' ).alignCenter( BANNER_WIDTH, ' ' );

		// Padding with percent signs makes the framed title read as a percent rule with the title
		// set into its middle.
		final XString tCenteredTitle = tMarkedTitle.alignCenter( BANNER_WIDTH, '%' );

		System.out.println( tCenteredTitle );
		System.out.println( tUnderline );
	}

	public static void bottom()
	{
		// The closing rule is the same underscore line as the top, so every wrapped block begins
		// and ends with a matching edge.
		top();
	}

	public static void fullTop()
	{
		top();
		middle();
	}

	public static <T> void fullTop(final T pArg)
	{
		top();
		middle( pArg );
	}

	public static <T> void string(final T pArg)
	{
		fullTop();
		System.out.println
		( UString.toString( pArg )
		);
		bottom();
	}

	public static <T,U> void titledString(final T pTitle, final U pArg)
	{
		fullTop( pTitle );
		System.out.println
		( UString.toString( pArg )
		);
		bottom();
	}

	public static <T> void stringCenter(final T pArg)
	{
		final XString tArg = XString.toXString( pArg );

		fullTop();
		System.out.println
		( tArg.alignCenter( BANNER_WIDTH, ' ' )
		);
		bottom();
	}

	public static <T,U> void titledStringCenter(final T pTitle, final U pArg)
	{
		final XString tArg = XString.toXString( pArg );

		fullTop( pTitle );
		System.out.println
		( tArg.alignCenter( BANNER_WIDTH, ' ' )
		);
		bottom();
	}

	public static <T> void echoFile(final T pArg)
	{
		// Any exception stops the listing without a message, so lines printed before the failure
		// stay on screen and the caller still prints its bottom rule.
		try
		{
			final XStringsIterator itr = new XStringsIterator( pArg );
			while ( itr.hasNext() )
			{
				System.out.println( itr.next() );
			}
		}
		catch (final Exception e)
		{
		}
	}

	public static <T> void echoFileCenter(final T pArg)
	{
		try
		{
			// The first pass finds the longest line and the second pads each line on the right to
			// that width before centering. Lines of 10 and 6 characters both become 10 wide, so
			// they share one left edge instead of each being centered alone.
			int tW = 0;

			{
				final XStringsIterator itr = new XStringsIterator( pArg );
				while ( itr.hasNext() )
				{
					tW = UMath.max( tW, itr.next().length() );
				}
			}

			{
				final XStringsIterator itr = new XStringsIterator( pArg );
				while ( itr.hasNext() )
				{
					AsciiUtil.center
					( itr.next().alignLeft( tW, ' ' )
					);
				}
			}
		}
		catch (final Exception e)
		{
		}
	}

	/**
	 * Unlike echoFileCenter, each line is centered by its own length, so lines of different
	 * lengths do not share a left edge.
	 */
	public static <T> void echoFileCenterEach(final T pArg)
	{
		try
		{
			final XStringsIterator itr = new XStringsIterator( pArg );
			while ( itr.hasNext() )
			{
				AsciiUtil.center
				( itr.next()
				);
			}
		}
		catch (final Exception e)
		{
		}
	}

	public static <T> void echoErrorFileCenter(final T pArg)
	{
		try
		{
			int tW = 0;

			{
				int idx = 0;
				final XStringsIterator itr = new XStringsIterator( pArg );
				while ( itr.hasNext() )
				{
					// the first line is centered on its own and does not count toward the width
					final XString tLine = itr.next();
					if ( idx != 0 )
					{
						tW = UMath.max( tW, tLine.length() );
					}
					++idx;
				}
			}

			{
				int idx = 0;
				final XStringsIterator itr = new XStringsIterator( pArg );
				while ( itr.hasNext() )
				{
					// The first line is centered on its own, while the rest are padded to the
					// width measured over the lines after it.
					if ( idx == 0 )
					{
						AsciiUtil.center
						( itr.next()
						);
					}
					else
					{
						AsciiUtil.center
						( itr.next().alignLeft( tW, ' ' )
						);
					}
					++idx;
				}
			}
		}
		catch (final Exception e)
		{
		}
	}

	/**
	 * Each file wrapper prints a plain or titled header, then the echoed lines, then the bottom
	 * rule.
	 */
	public static <T> void file(final T pArg)
	{
		AsciiUtil.fullTop();
		echoFile( pArg );
		AsciiUtil.bottom();
	}

	public static <T,U> void titledFile(final T pTitle, final U pArg)
	{
		AsciiUtil.fullTop( pTitle );
		echoFile( pArg );
		AsciiUtil.bottom();
	}

	public static <T> void fileCenter(final T pArg)
	{
		AsciiUtil.fullTop();
		echoFileCenter( pArg );
		AsciiUtil.bottom();
	}

	public static <T,U> void titledFileCenter(final T pTitle, final U pArg)
	{
		AsciiUtil.fullTop( pTitle );
		echoFileCenter( pArg );
		AsciiUtil.bottom();
	}

	public static <T,U> void titledErrorFileCenter(final T pTitle, final U pArg)
	{
		AsciiUtil.fullTop( pTitle );
		echoErrorFileCenter( pArg );
		AsciiUtil.bottom();
	}

	public static <T> void fileCenterEach(final T pArg)
	{
		AsciiUtil.fullTop();
		echoFileCenterEach( pArg );
		AsciiUtil.bottom();
	}

	public static <T,U> void titledFileCenterEach(final T pTitle, final U pArg)
	{
		AsciiUtil.fullTop( pTitle );
		echoFileCenterEach( pArg );
		AsciiUtil.bottom();
	}

	public static <T,U> void titledErrorFileCenterEach(final T pTitle, final U pArg)
	{
		AsciiUtil.fullTop( pTitle );
		echoFileCenterEach( pArg );
		AsciiUtil.bottom();
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////

	public static void main(String[] args) throws Exception
	{
	}
}
