/*
 * Builds password based encryption ciphers from a Password and keeps the material for several
 * cipher rounds. The constructors derive the salt by concatenating a fixed seed with the password
 * text, hashing it with SHA-512 and turning the hash into ASCII with asciiHash. The queue and
 * stack builders each produce iCipherIterations entries. Passwords and salts come from repeated
 * iterate calls on a fresh Password, and algorithm names cycle through DFLT_ALGRTM.
 * encryptionCipher and decryptionCipher turn one password, salt and algorithm triple into an
 * initialized Cipher, so a decryption cipher only matches an encryption cipher built from the same
 * triple. main lists the PBE ciphers this runtime can build, ordered by key size.
 */
package belvonex.com.lib;

import java.lang.reflect.Field;
import java.security.Permission;
import java.security.PermissionCollection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

public class BaseCipher
{
    /**
     * Remove Cryptography restrictions in JRE.
     */
    private static void removeCryptographyRestrictions()
    {
		// Returns early unless the runtime name marks a restricted runtime, so the reflection
		// below runs only there.
		if ( isRestrictedCryptography() == false )
		{
	        cOut.println( "Cryptography restrictions removal not needed" );
	        return;
		}
		
        try
        {
	        // Through reflection on JCE internals, clears the isRestricted flag, empties the
	        // permission map of the default policy and adds the all-permission instance. A failure
	        // at any step prints the exception instead of throwing, and the steps already applied
	        // stay in effect.
	        final Class<?> jceSecurity = Class.forName( "javax.crypto.JceSecurity" );
	        final Class<?> cryptoPermissions = Class.forName( "javax.crypto.CryptoPermissions" );
	        final Class<?> cryptoAllPermission = Class.forName( "javax.crypto.CryptoAllPermission" );

	        final Field isRestricted = jceSecurity.getDeclaredField( "isRestricted" );
			isRestricted.setAccessible( true );
	        isRestricted.set( null, false );
	
	        final Field defaultPolicy = jceSecurity.getDeclaredField( "defaultPolicy" );
			defaultPolicy.setAccessible( true );
	        final PermissionCollection defPolicy = (PermissionCollection)defaultPolicy.get( null );
	
	        final Field perms = cryptoPermissions.getDeclaredField( "perms" );
			perms.setAccessible( true );
			@SuppressWarnings("unchecked")
			final Map<Class<?>,Permission> permissionMap = (Map<Class<?>,Permission>)perms.get( defPolicy );
	        permissionMap.clear();
	
	        final Field instance = cryptoAllPermission.getDeclaredField( "INSTANCE" );
			instance.setAccessible( true );
	        defPolicy.add( (Permission)instance.get( null ) );
	        
	        System.out.println( "Successfully removed cryptography restrictions" );
        }
        catch (final Exception e)
        {
	        System.out.println( "Failed to remove cryptography restrictions\n\t" + e );
        }
    }

    /**
     * Checks whether the runtime is the Oracle Java(TM) SE Runtime Environment.
     * @return {@code true} if we need to remove the restrictions.
     */
    private static boolean isRestrictedCryptography()
    {
		// If the property is missing the lookup yields null and equals returns false, so the
		// runtime counts as unrestricted.
		final String tRuntimeName = System.getProperty( "java.runtime.name" );
		final String tRestrictedRuntimeName = "Java(TM) SE Runtime Environment";
		return ( tRestrictedRuntimeName.equals( tRuntimeName ) );
    }
    ////////////////////////////////////////////////////////////////////////////////////////////////////
    
	public BaseCipher() throws Exception
	{
		// The salt depends on the password text, so two ciphers with equal passwords derive equal
		// salts.
		iPassword = new Password();
		iCipherIterations = DFLT_ITER;
		iSalt = initializedSalt( iPassword.xstring() );
	}

	public BaseCipher(final Password pPassword) throws Exception
	{
		if ( pPassword == null )
		{
			throw new Exception( "pPassword is null" );
		}

		iPassword = pPassword;
		iCipherIterations = DFLT_ITER;
		iSalt = initializedSalt( iPassword.xstring() );
	}

	public BaseCipher(final Password pPassword, final int pIterations) throws Exception
	{
		if ( pPassword == null )
		{
			throw new Exception( "pPassword is null" );
		}

		iPassword = pPassword;
		// Zero or a negative count falls back to DFLT_ITER, nine rounds.
		iCipherIterations = ( pIterations > 0 ) ? pIterations : DFLT_ITER;
		iSalt = initializedSalt( iPassword.xstring() );
	}

	public BaseCipher setOut(final ConsoleStream pOut)
	{
		// cOut is static, so this redirects output for every BaseCipher instance and for main, not
		// only for this object.
		cOut = pOut;
		return this;
	}

	public BaseCipher test() throws Exception
	{
		cOut.titledPrintf( "\"HELLO WORLD!\"", "%s  %s  %s", "I'm an object of the", CLASS_NAME, "class, and I approved this message." );

		return this;
	}

	protected <T> XString initializedSalt(final T pSalt) throws Exception
	{
		// The fixed seed comes first and the password text follows it, and the SHA-512 digest of
		// that string is turned into ASCII to form the stored salt.
		final XString tSalt = DFLT_SALT_SEED.concat( pSalt );
		final Digest d = new Digest( "SHA-512", tSalt );
		return d.xstring().asciiHash();
	}

	protected Queue<XString> passwordQueue() throws Exception
	{
		// A fresh Password built from the stored text is iterated each time, so repeated calls
		// start from the same state and return the same sequence.
		final Password tPassword = new Password( iPassword.xstring() );
		final Queue<XString> tP = new Queue<>();

		for ( int idx = 0; idx < iCipherIterations; ++idx )
		{
			tP.add( tPassword.iterate().xstring() );
		}

		return tP;
	}

	protected Queue<XString> saltQueue() throws Exception
	{
		// The salt sequence is built the same way as the password sequence, starting from the
		// stored salt.
		final Password tPassword = new Password( iSalt );
		final Queue<XString> tS = new Queue<>();

		for ( int idx = 0; idx < iCipherIterations; ++idx )
		{
			tS.add( tPassword.iterate().xstring() );
		}

		return tS;
	}

	protected Queue<XString> algorithmQueue() throws Exception
	{
		// The field is reset first, so after the call it holds the longest name in this result
		// only. With the single default name it ends at 25.
		iLongestAlgoName = 0;
		final Queue<XString> tA = new Queue<>();

		for ( int idx = 0; idx < iCipherIterations; ++idx )
		{
			// The modulo cycles through DFLT_ALGRTM, and with its one entry every round uses the
			// same algorithm.
			final int algoIdx = idx % DFLT_ALGRTM.length;
			final XString a = DFLT_ALGRTM[ algoIdx ];
			tA.add( a );
			iLongestAlgoName = UMath.max( iLongestAlgoName, a.length() );
		}

		return tA;
	}

	/**
	 * The stack builders fill stacks with push in the same generation order the queue builders use
	 * with add.
	 */
	protected Stack<XString> passwordStack() throws Exception
	{
		final Password tPassword = new Password( iPassword.xstring() );
		final Stack<XString> tP = new Stack<>();

		for ( int idx = 0; idx < iCipherIterations; ++idx )
		{
			tP.push( tPassword.iterate().xstring() );
		}

		return tP;
	}

	protected Stack<XString> saltStack() throws Exception
	{
		final Password tPassword = new Password( iSalt );
		final Stack<XString> tS = new Stack<>();

		for ( int idx = 0; idx < iCipherIterations; ++idx )
		{
			tS.push( tPassword.iterate().xstring() );
		}

		return tS;
	}

	protected Stack<XString> algorithmStack() throws Exception
	{
		iLongestAlgoName = 0;
		final Stack<XString> tA = new Stack<>();

		for ( int idx = 0; idx < iCipherIterations; ++idx )
		{
			final int algoIdx = idx % DFLT_ALGRTM.length;
			final XString a = DFLT_ALGRTM[ algoIdx ];
			tA.push( a );
			iLongestAlgoName = UMath.max( iLongestAlgoName, a.length() );
		}

		return tA;
	}

	protected <T,U,V> Cipher encryptionCipher
							 ( final T pPassword
							 , final U pSalt
							 , final V pAlgorithm
							 )
											throws Exception
	{
		if ( pPassword == null )
		{
			throw new Exception( "pPassword is null" );
		}
		if ( pSalt == null )
		{
			throw new Exception( "pSalt is null" );
		}
		if ( pAlgorithm == null )
		{
			throw new Exception( "pAlgorithm is null" );
		}

        // Each argument is converted to a String, so any object whose text form names the
        // password, salt or algorithm can be passed.
        final String ePassword = UString.toString( pPassword );
        final String eSalt = UString.toString( pSalt );
        final String eAlgorithm = UString.toString( pAlgorithm );

        final PBEKeySpec keySpec = new PBEKeySpec( ePassword.toCharArray() );
        final SecretKey key = SecretKeyFactory.getInstance( eAlgorithm ).generateSecret( keySpec );

        // getBytes uses the platform default charset, so non-ASCII salt text can give different
        // bytes on different platforms. The salt goes in with DFLT_KEY_ITER rounds, and its first
        // 16 bytes form the IV. Arrays.copyOf pads a shorter salt with zero bytes.
        final byte[] saltBytes = eSalt.getBytes();
        final PBEParameterSpec paramSpec = new PBEParameterSpec( saltBytes, DFLT_KEY_ITER, new IvParameterSpec( Arrays.copyOf( saltBytes, 16 ) ) );

        // Create a PBE cipher.
        final Cipher cipher = Cipher.getInstance( eAlgorithm );
        cipher.init( Cipher.ENCRYPT_MODE, key, paramSpec );

		return cipher;
	}

	protected <T,U,V> Cipher decryptionCipher
							 ( final T pPassword
							 , final U pSalt
							 , final V pAlgorithm
							 )
											throws Exception
	{
		if ( pPassword == null )
		{
			throw new Exception( "pPassword is null" );
		}
		if ( pSalt == null )
		{
			throw new Exception( "pSalt is null" );
		}
		if ( pAlgorithm == null )
		{
			throw new Exception( "pAlgorithm is null" );
		}

        final String ePassword = UString.toString( pPassword );
        final String eSalt = UString.toString( pSalt );
        final String eAlgorithm = UString.toString( pAlgorithm );

        final PBEKeySpec keySpec = new PBEKeySpec( ePassword.toCharArray() );
        final SecretKey key = SecretKeyFactory.getInstance( eAlgorithm ).generateSecret( keySpec );

        final byte[] saltBytes = eSalt.getBytes();
        final PBEParameterSpec paramSpec = new PBEParameterSpec( saltBytes, DFLT_KEY_ITER, new IvParameterSpec( Arrays.copyOf( saltBytes, 16 ) ) );

        // Create a PBE cipher.
        final Cipher cipher = Cipher.getInstance( eAlgorithm );
        // An initialization failure is printed to cOut and then rethrown unchanged, so callers
        // still see the exception.
        try
		{
        	cipher.init( Cipher.DECRYPT_MODE, key, paramSpec );
		}
        catch (final Exception e)
        {
        	cOut.println( e.getMessage() );
        	throw e;
		}

		return cipher;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////

	public static void main(String[] args) throws Exception
	{
		cOut.banner( CLASS_NAME );

		// Collects every provider's Cipher implementation whose name matches the PBE filter.
		final ArrayList<String> algorithms = Util.getJceProviderFilteredImplementations( "*", "Cipher", "PBE" );

    	for (int i = 0; i < algorithms.size(); ++i)
    	{
    	    final String algorithm = algorithms.get( i );

    	    Util.getJceCipherKeySize( algorithm );
    	}

    	new BaseCipher().test();

		final PBEKeySpec keySpec = new PBEKeySpec( "pwdStr".toCharArray() );
		final byte[] saltBytes = "saltStr".getBytes();
		new PBEParameterSpec( saltBytes, DFLT_KEY_ITER );

		final ArrayList<String> sortedKeySizes = new ArrayList<>();
    	for (int i = 0; i < algorithms.size(); ++i)
    	{
    	    final String algorithm = algorithms.get( i );

    	    // Algorithms whose key factory or cipher cannot be created here throw and are left out
    	    // of the table.
    	    try
    	    {
				// Create a PBE secret key factory (will be used to transform PBEKeySpec into a SecretKey).
            	SecretKeyFactory.getInstance( algorithm ).generateSecret( keySpec );

               	// Create a PBE cipher.
               	Cipher.getInstance( algorithm );
                
                final int keySize = Util.getJceCipherKeySize( algorithm );
                final XString keySizeStr = new XString( keySize );
                // Right-aligning the key size to four columns makes the string sort numeric for
                // sizes up to 9999. For example " 128" sorts before " 256", and the reversed list
                // then shows the largest size first.
                final String str = keySizeStr.alignRight( 4, ' ' ).toString();

                sortedKeySizes.add( str + " " + algorithm );
    	    }
            catch (final Exception e)
            {
            }
    	}
    	
    	final ArrayList<String> sortedSize = Util.reversedArrayList( Util.sortedArrayList( sortedKeySizes ) );
    	{
        	int idx = 0;
    		cOut.println( "     KEY" );
    		cOut.println( "IDX SIZE ALGORITHM NAME" );
    		cOut.println( "--- ---- ------------------------------------" );
    		for ( final String s : sortedSize )
    		{
        		++idx;
            	// The row index is right-aligned to three columns to sit under the IDX heading.
            	final String idxS = new XString( idx ).alignRight( 3, ' ' ).toString();
    			cOut.println( idxS + " " + s );
    		}
    	}
	}

	////////////////////////////////////////////////////////////////////////////////////////////////////

	private static final XString CLASS_NAME = new XString( BaseCipher.class.getName() );

	private static final int DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
	/**
	 * Default number of cipher rounds, used when no count or a non-positive count is given.
	 */
	private static final int DFLT_ITER = 9;
	private static final XString[] DFLT_ALGRTM = new XString[] { new XString( "PBEwithHmacSHA1andAES_128" ) };
	/**
	 * Prefixed to the password text before hashing to derive the salt, so changing it changes
	 * every derived salt and key.
	 */
	private static final XString DFLT_SALT_SEED =
			new XString(	"wHb3fgoStNA7BfhIvmKTU450hUK3bbQ3jrna2wohLfSBhTrIGC17iLtWzxiHF1MaoipBkNomXmjBXOHeTtOPVC2z"
						+	"hcwAJBNiOKhBnGWrlnluzKuifyvM0BHXSHhIsxb4"
					)
					;
	/**
	 * PBE key derivation iteration count passed to every PBEParameterSpec. Encryption and
	 * decryption must use the same value.
	 */
	private static final int DFLT_KEY_ITER = 173;
	////////////////////////////////////////////////////////////////////////////////////////////////////
	private static ConsoleStream cOut = ConsoleStream.getSingleton();
	
	/**
	 * Set only by algorithmQueue and algorithmStack, so it stays zero until one of them runs.
	 */
	protected int iLongestAlgoName = 0;
	private Password iPassword;
	private XString iSalt;
	protected int iCipherIterations;

	////////////////////////////////////////////////////////////////////////////////////////////////////
}
