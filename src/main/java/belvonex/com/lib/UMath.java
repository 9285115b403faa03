/*
 * Static numeric helpers with no shared state. Most methods hand straight off to java.lang.Math.
 * The rest add clamping and inclusive range tests, and integer decoding after leading zeros are
 * removed by UString. They also round to a chosen number of decimal places, and compute statistics
 * on byte arrays that read every byte as unsigned through b2i. LopR and RopL fold a sliding window
 * over a byte array, using the circular index steppers inc and dec. There are rolling averages
 * too, and floor-style division through realDivMod, whose mod result drives the Euclidean gcd,
 * which lcm then builds on.
 */
package belvonex.com.lib;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.Arrays;

public class UMath
{
	//===============================================
	//== NUMBER SYSTEM, CONSTANTS=====================================================================================
	//===============================================
	public static final int ONE_K   = 1024;
	public static final int ONE_MEG = 1024 * ONE_K;
	/**
	 * 1024 cubed is 1,073,741,824, which still fits in an int; one more factor of 1024 would
	 * overflow int arithmetic.
	 */
	public static final int ONE_GIG = 1024 * ONE_MEG;
	/**
	 * These literals have more digits than a double can hold, so the compiler rounds each one to
	 * the nearest double and the extra digits have no effect.
	 */
	public static final double PHI  = 1.61803398874989484820458683436563811772030917980576;
	public static final double E    = 2.718281828459045235360287471353;
	public static final double PI   = 3.1415926535897932385;
	
	
	//===============================================
	//== DOUBLE MATH FUNCTIONS================================================================================
	//===============================================
	public static double sin(double dBeta)      { return java.lang.Math.sin(dBeta);         }
	public static double cos(double dBeta)      { return java.lang.Math.cos(dBeta);         }
	public static double tan(double dBeta)      { return java.lang.Math.tan(dBeta);         }
	public static double asin(double dRatio)    { return java.lang.Math.asin(dRatio);       }
	public static double acos(double dRatio)    { return java.lang.Math.acos(dRatio);       }
	public static double atan(double dRatio)    { return java.lang.Math.atan(dRatio);       }
	public static double toRadians(double dDegrees)
	{ return java.lang.Math.toRadians(dDegrees); 
	}
	public static double toDegrees(double dRadians)
	{
		return java.lang.Math.toDegrees(dRadians);
	}
	public static double exp(double dBase)
	{
		return java.lang.Math.exp(dBase);
	}
	
	public static double log(double dBase) { return java.lang.Math.log(dBase);        }
	public static double log10(double dBase) { return java.lang.Math.log10(dBase);      }
	public static double sqrt(double dBase) { return java.lang.Math.sqrt(dBase);       }
	public static double cbrt(double dBase) { return java.lang.Math.cbrt(dBase);       }
	
	public static double IEEEremainder(double dBase, double dDivisor)
	{
		return java.lang.Math.IEEEremainder(dBase, dDivisor);
	}
	
	public static double ceil(double dBase) { return java.lang.Math.ceil(dBase);        }
	public static double floor(double dBase) { return java.lang.Math.floor(dBase);       }
	
	//-- Returns the double value that is closest in value to the argument and is equal to a mathematical integer.
	public static double rint(double dBase)
	{
		return java.lang.Math.rint(dBase);
	}
	
	public static double atan2(double y, double x)
	{
		return java.lang.Math.atan2(y, x);
	}
	
	public static double pow(double dBase, double dExp)
	{
		return java.lang.Math.pow(dBase, dExp);
	}
	
	
	//===============================================
	//== NUMERIC SPECIAL ==============================================================================================
	//===============================================
	   
	//== ROUND==========
	public static int round(float pF)
	{
		return java.lang.Math.round(pF);
	}

	public static long round(double pF)
	{
		return java.lang.Math.round(pF);
	}

	//== RANDOM ==========
	public static double random()
	{
		return Math.random();
	}



	//== ABS ==========
	public static int abs(int pN)
	{
		return java.lang.Math.abs(pN);
	}

	public static long abs(long pN)
	{
		return java.lang.Math.abs(pN);
	}

	public static float abs(float pN)
	{
		return java.lang.Math.abs(pN);
	}

	public static double abs(double pN)
	{
		return java.lang.Math.abs(pN);
	}

	//== MAX ==========
	public static int max(int pA, int pB)
	{
		return java.lang.Math.max(pA, pB);
	}

	public static long max(long pA, long pB)
	{
		return java.lang.Math.max(pA, pB);
	}

	public static float max(float pA, float pB)
	{
		return java.lang.Math.max(pA, pB);
	}

	public static double max(double pA, double pB)
	{
		return java.lang.Math.max(pA, pB);
	}
	
	
	//== MIN ==========
	public static int min(int pA, int pB)
	{
		return java.lang.Math.min(pA, pB);
	}

	public static long min(long pA, long pB)
	{
		return java.lang.Math.min(pA, pB);
	}

	public static float min(float pA, float pB)
	{
		return java.lang.Math.min(pA, pB);
	}

	public static double min(double pA, double pB)
	{
		return java.lang.Math.min(pA, pB);
	}

	//== ULP ==========
	public static double ulp(double pA)
	{
		return java.lang.Math.ulp(pA);
	}
	
	public static float ulp(float pF)
	{
		return java.lang.Math.ulp(pF);
	}
	
	
	//== SIGNUM ==========
	public static double signum(double pDouble)
	{
		return java.lang.Math.signum(pDouble);
	}

	public static float signum(float pF)
	{
		return java.lang.Math.signum(pF);
	}
	
	
	public static double sinh(double value)
	{
		return java.lang.Math.sinh(value);
	}
	
	public static double cosh(double value)
	{
		return java.lang.Math.cosh(value);
	}
	
	public static double tanh(double value)
	{
		return java.lang.Math.tanh(value);
	}
	
	public static double hypot(double x, double y)
	{
		return java.lang.Math.hypot(x, y);
	}
	
	public static double expm1(double x)
	{
		return java.lang.Math.expm1(x);
	}

	public static double log1p(double x)
	{
		return java.lang.Math.log1p(x);
	}
	
	public static double copySign(double magnitude, double sign)
	{
		return java.lang.Math.copySign(magnitude, sign);
	}
	
	public static float copySign(float magnitude, float sign)
	{
		return java.lang.Math.copySign(magnitude, sign);
	}
	
	public static int getExponent(float pF)
	{
		return java.lang.Math.getExponent(pF);
	}

	public static int getExponent(double value)
	{
		return java.lang.Math.getExponent(value);
	}
	
	public static double nextAfter(double start, double direction)
	{
		return java.lang.Math.nextAfter(start, direction);
	}

	public static float nextAfter(float start, double direction)
	{
		return java.lang.Math.nextAfter(start, direction);
	}

	public static double nextUp(double d)
	{
		return java.lang.Math.nextUp(d);
	}

	public static float nextUp(float f)
	{
		return java.lang.Math.nextUp(f);
	}

	public static double scalb(double value, int scaleFactor)
	{
		return java.lang.Math.scalb(value, scaleFactor);
	}

	public static float scalb(float value, int scaleFactor)
	{
		return java.lang.Math.scalb(value, scaleFactor);
	}

	
	/**
	 * Reached only when a call does not match a primitive two-argument overload, for example with
	 * three or more mixed int and double arguments. Each element is unboxed through Number, so a
	 * non-Number element throws ClassCastException. With no arguments the result stays at
	 * Double.MAX_VALUE, and a NaN element makes every later comparison NaN. Example:
	 * min(1,2,5,-2,37.5,-5.9,33456) gives -5.9.
	 */
	public static double min(Object... pnums)
	{
		double o = Double.MAX_VALUE;
		for(Object ox:pnums)
		{
			o = min(o,((Number) ox).doubleValue());
		}
		
		return o;
	}

	/**
	 * This mirrors the varargs min. The seed is -Double.MAX_VALUE, the most negative finite
	 * double, so an empty call returns that value rather than throwing.
	 */
	public static double max(Object... pnums)
	{
		double o = -Double.MAX_VALUE;
		for(Object ox:pnums)
		{
			o = max(o,((Number) ox).doubleValue());
		}
		
		return o;
	}
	
	//== FORCEINTORANGE =====
	public static int forceIntoRange(int pTest, int pMin, int pMax) { return min(max(pTest, pMin), pMax); };
	/**
	 * Clamps by raising the value to pMin first and then lowering it to pMax, so pMax wins when
	 * the bounds are reversed. Example: (5, 0, 3) gives max(5,0)=5 and then min(5,3)=3, while (5,
	 * 10, 3) gives 10 and then 3.
	 */
	public static long forceIntoRange(long pTest, long pMin, long pMax) { return min(max(pTest, pMin), pMax); };
	public static float forceIntoRange(float pTest, float pMin, float pMax) { return min(max(pTest, pMin), pMax); };
	public static double forceIntoRange(double pTest, double pMin, double pMax) { return min(max(pTest, pMin), pMax); };


	
	/**
	 * Both ends are inclusive. For the float and double versions a NaN in any argument makes both
	 * comparisons false, so the result is false.
	 */
	public static boolean isInRange(int pTest, int pMin, int pMax)
	{ //             (pTest >= pMin)  and         (pTest <= pMax)
		return pMin <= pTest && pTest <= pMax; 
	};
	public static boolean isInRange(long pTest, long pMin, long pMax)
	{
		return pMin <= pTest && pTest <= pMax; 
	};
	public static boolean isInRange(float pTest, float pMin, float pMax)
	{
		return pMin <= pTest && pTest <= pMax; 
	};
	public static boolean isInRange(double pTest, double pMin, double pMax)
	{
		return pMin <= pTest && pTest <= pMax; 
	};

	//== ?tod ===========================
	public static <Type> long decodeDecimalLong(Type pS) throws Exception {
		// Long.decode reads a leading 0 as an octal prefix ("010" would give 8), which is why the
		// text goes through UString.removeLeadingZeros first. Text that is not a valid number, or
		// is out of range, throws NumberFormatException.
		return Long.decode(UString.removeLeadingZeros(pS));
	};
	public static <Type> int decodeDecimalInt(Type pS) throws Exception {
		// Same as the long version, but the value must fit in an int or Integer.decode throws
		// NumberFormatException.
		return Integer.decode(UString.removeLeadingZeros(pS));
	};
	public static <Type> double decodeDecimalDouble(Type pS) throws Exception {
		return Double.parseDouble(UString.removeLeadingZeros(pS));
	};
	
	
	//== PERCENT ===============
	public static double toPct(double value)
	{
		return value * 100.0;
	}
	
	public static double fromPct(double pct)
	{
		return pct  / 100.00;
	}

	//=== ROUND ====
	
	public static double round(double source, int pDecimalPlaces)
	{
		// Scales by 10 to the power pDecimalPlaces, rounds to a whole number with Math.round, and
		// scales back. Example: (3.14159, 2) gives 314.159, then 314, then 3.14. Ties go toward
		// positive infinity, so (-0.125, 2) gives -12.5, then -12, then -0.12. Negative places
		// round to tens or hundreds: (1234.5, -2) gives 1200.0. The result is still a binary
		// double, so 3.14 is only the nearest representable value.
		double scale = pow(10.0,pDecimalPlaces);
		return round(source*scale)/scale;
	}
	
	public static float round(float source, int pDecimalPlaces)
	{
		// Widens to double so the same scaling code applies, then narrows back to float.
		return (float)round((double)source,pDecimalPlaces);
	}

	public static int trunc(double dvalue)
	{
		// A Java cast drops the fraction toward zero, so -2.7 gives -2. NaN gives 0, and values
		// beyond the int range become Integer.MIN_VALUE or Integer.MAX_VALUE.
		return (int)dvalue;
	}

	public static int trunc(float fvalue)
	{
		return (int)fvalue;
	}
	
	
//===============================================
//== ARRAY MATH functions==================================================================================
//===============================================
	public static void print(byte[] arr) throws Exception
	{
		// Prints one "index,value" line per element, with each byte shown unsigned.
		for(int i=0; i<arr.length; i++) { System.out.println(i + "," + b2i(arr[i])); }
	}
	
	/**
	 * Example: the byte -1 has bits 0xFF. Masking with 0x7F gives 127, and adding 0x80 for the
	 * sign gives 255. Positive bytes pass through unchanged.
	 */
	public static int b2i(byte b) throws Exception
	{
		// unsigned value of the byte (0..255)
		return (b & 0x7F) + (b < 0 ? 0x80 : 0);
	}
	
	public static int[] distribution(byte[] arr) throws Exception
	{
		// One counter for each unsigned byte value, indexed by b2i.
		int[] result = new int[0xFF + 1];

		Arrays.fill(result, 0);

		for (int i = 0; i < arr.length; i++)
		{
			result[b2i(arr[i])]++;
		}

		return result;
	}
	
	public static int sum(byte[] arr) throws Exception
	{
		int result = 0;

		for (int i = 0; i < arr.length; i++)
		{
			result += b2i(arr[i]);
		}

		return result;
	}

	public static int sumOfSquares(byte[] arr) throws Exception
	{
		int result = 0;

		for (int i = 0; i < arr.length; i++)
		{
			// Each term can reach 255*255 = 65025, so an int sum holds at most 33,025 maximal
			// bytes before it overflows.
			result += (b2i(arr[i]) * b2i(arr[i]));
		}

		return result;
	}

	public static double average(byte[] arr) throws Exception
	{
		// An empty array gives 0 divided by 0.0, which is NaN.
		return sum(arr) / (double) arr.length;
	}
	public static double average(int[] arr)
	{
	   // The loop counter ends equal to arr.length, so it serves as the divisor. The sum is an int
	   // and can overflow on large inputs, and an empty array yields NaN.
	   int sum = 0;
	   int size =0;
	   for(;size<arr.length; size++) { sum += arr[size]; }
	   return ((double)sum) / (double)size;
	}
	
	public static double variance(byte[] arr) throws Exception
	{
		// Population variance, which divides by N rather than N-1, from the identity (N*sum(x^2) -
		// sum(x)^2) / N^2. Example: [0, 2] gives N=2, sum=2 and sumOfSquares=4, so (8-4)/4 = 1. An
		// empty array yields NaN.
		double N = (double) arr.length;
		double sum = (double) sum(arr);

		return ((N * sumOfSquares(arr)) - (sum * sum)) / (N * N);
	}

	public static double stdDev(byte[] arr) throws Exception
	{
		return sqrt(variance(arr));
	}

	//===============================================
	//== BITMATH functions ============================================================================================
	//===============================================
	//== LopR ==========================
	public static byte[] LopR(byte[] arr, char op, int width) throws Exception
	{
		// All work happens on a copy, so the caller's array is never modified.
		byte[] result = new byte[arr.length];
		System.arraycopy(arr, 0, result, 0, arr.length);

		int[] e = new int[width];

		int i, j;
		int p = 0;

		// e holds width consecutive indices starting at 0 and wrapping through inc. If width
		// exceeds the length, an index appears twice in the window. A width of 0 fails at e[0]
		// below. An empty array with width of at least one throws ArithmeticException from inc's
		// modulo by zero.
		for (i = 0; i < e.length; i++)
		{
			e[i] = p;
			p = inc(p, result.length);
		}

		for(i = 0; i < result.length; i++)
		{
			// Each pass folds the window left to right with op and writes the result over the
			// window's rightmost byte. Because this is done in place, later windows see bytes
			// already rewritten. Example: [1,2,3], '+', width 2 gives [1,3,3], then [1,3,6], then
			// wraps around to [7,3,6].
			p = b2i(result[e[0]]);
			for (j = 1; j < e.length; j++)
			{
				switch (op)
				{
					case '^':
						p ^= b2i(result[e[j]]);
						break;
					case '*':
						p *= b2i(result[e[j]]);
						break;
					case '+':
						p += b2i(result[e[j]]);
						break;
					case '-':
						p -= b2i(result[e[j]]);
						break;
					case '&':
						p &= b2i(result[e[j]]);
						break;
					case '|':
						p |= b2i(result[e[j]]);
						break;
					default:
						// The switch runs only when width is at least 2, so with width 1 an
						// unknown op is never reported and the array comes back unchanged.
						throw new Exception(op +" is an invalid operation");
				}
			}

			// Only the low 8 bits are kept: 200+100=300 is stored as 44, and 1-2=-1 is stored as
			// 0xFF, which reads back as 255.
			result[e[e.length - 1]] = (byte) p;
			for (j = 0; j < e.length; j++)
			{
				e[j] = inc(e[j],result.length);
			}
		}
		
		return result;
	}

	public static byte[] RopL(byte[] arr, char op, int width) throws Exception
	{
		// Mirror of LopR: the window starts at the last index and moves leftward through dec. It
		// folds right to left and writes over the window's leftmost byte. Example: [1,2,3], '+',
		// width 2 gives [1,5,3], then [6,5,3], then wraps around to [6,5,9].
		byte[] result = new byte[arr.length];
		System.arraycopy(arr, 0, result, 0, arr.length);

		int[] e = new int[width];

		int i, j;
		int p = result.length -1;

		for (i = 0; i < e.length; i++)
		{
			e[i] = p;
			p = dec(p, result.length);
		}

		for(i = 0; i < result.length; i++)
		{
			p = b2i(result[e[0]]);
			for (j = 1; j < e.length; j++)
			{
				switch (op)
				{
					case '^':
						p ^= b2i(result[e[j]]);
						break;
					case '*':
						p *= b2i(result[e[j]]);
						break;
					case '+':
						p += b2i(result[e[j]]);
						break;
					case '-':
						p -= b2i(result[e[j]]);
						break;
					case '&':
						p &= b2i(result[e[j]]);
						break;
					case '|':
						p |= b2i(result[e[j]]);
						break;
					default:
						throw new Exception(op +" is an invalid operation");
				}
			}

			result[e[e.length - 1]] = (byte) p;
			for (j = 0; j < e.length; j++)
			{
				e[j] = dec(e[j],result.length);
			}
		}
		
		return result;
	}

	//============================
	

	public static int inc(int p, int bounds)
	{
		// Expects p in [0, bounds). It steps forward and wraps to 0: inc(2,5)=3 and inc(4,5)=0. A
		// bounds of 0 throws ArithmeticException.
		return ++p % bounds;
	}
	
	public static int dec(int p, int bounds)
	{
		// Steps backward and wraps to bounds-1 only when the step goes below zero: dec(3,5)=2 and
		// dec(0,5)=4.
		return (--p < 0 ? bounds -1 : p);
	}
	//============================

	//============================
	public static double rollingAvg(double newValue, double oldAvg, int numSamples)
	{
		// Treats oldAvg as the mean of numSamples-1 earlier samples and blends in the new one.
		// Example: (10, 4, 3) gives (10 + 4*2)/3 = 6. When numSamples is 1 the new value is
		// returned. The cast makes the division floating point, so 0 samples gives an infinity or
		// NaN rather than an exception.
		return (newValue + (oldAvg * (numSamples - 1))) / (double) numSamples;
	}

	public static double rollingAvgWithGap(double newValue, double oldAvg, int numSamples,
		int gap)
	{
		if (gap > 0)
		{
			// Each skipped sample counts as a 0.0 reading, which shrinks the average by (n-1)/n.
			// Example: old 6, n 3, gap 2 decays to 4 and then about 2.667, and new 10 then gives
			// about 5.111. A gap of zero or less skips the decay.
			for (int i = 0; i < gap; i++)
			{
				oldAvg = rollingAvg(0.0, oldAvg, numSamples);
			}
		}

		return rollingAvg(newValue, oldAvg, numSamples);
	}
	
	//===============================================
	//== NUMBER THEORY functions=======================================================================================
	//===============================================
	//== isOdd, isEven  =========
	public static boolean isOdd(int in)
	{
		 // Masking the low bit also works for negatives in two's complement: -3 & 1 is 1, whereas
		 // -3 % 2 is -1.
		 return (in & 1) == 1;
	}

	public static boolean isEven(int in)
	{
		 return (in & 1) == 0;
	}
	
	
	//== MOD ==================
	public static double mod(double a, double b)
	{
		// Takes index 1 of realDivMod, so the remainder keeps its sign rules: mod(-7,3) is 2 and
		// div(-7,3) is -3.
		return realDivMod(a,b)[1];
	}
	
	
	//== DIV ==================
	public static double div(double a, double b)
	{
		return realDivMod(a,b)[0];
	}

	
	//== REALDIVMOD ============================
	public static double[] realDivMod(double pN, double pD)
	{
		double[] results = new double[2];
		// -0.0 also compares equal to 0 here, so it is rejected as well.
		if (pD==0){ throw new IllegalArgumentException("(pD = "+pD+")  Parameter pD cannot be zero."); } 

		// Fast track the obvious stuff.
		if (pN == pD) { results[0]=1.0D; results[1]=0.0D; return results; }
		// Reached only when the magnitudes match but the signs differ, since equal values returned
		// just above.
		if (abs(pN) == abs(pD)) { results[0]= -1.0D; results[1]= 0.0D; return results; }
		// Both negative with |pN| < |pD|: the quotient is 1 and the remainder is non-negative.
		// Example: (-3, -5) gives 1*(-5) + 2 = -3. The general path below gives the same answer.
		if ((pN < 0) && (pD < 0) && (pD < pN)) { results[0]= 1.0D; results[1]= pN - pD; return results; }	
		
		// Do the division with BigDecimal for the precision we'll need.
		BigDecimal quotient;  
		BigDecimal remainder;
		// Going through Double.toString uses the shortest decimal form, so 0.1 enters as exactly
		// 0.1 rather than its binary expansion. Results are rounded to 34 significant digits and
		// 30 fractional places. A NaN or infinite argument reaching this point throws
		// NumberFormatException.
		BigDecimal vN = new BigDecimal(Double.toString(pN),MathContext.DECIMAL128).setScale(30,BigDecimal.ROUND_HALF_UP);
		BigDecimal vD = new BigDecimal(Double.toString(pD),MathContext.DECIMAL128).setScale(30,BigDecimal.ROUND_HALF_UP);
		           // BigDecimal.remainder takes the sign of the dividend, and subtracting it
		           // leaves an exact multiple of vD, so the quotient divides evenly.
		           remainder = vN.remainder(vD,MathContext.DECIMAL128).setScale(30,BigDecimal.ROUND_HALF_UP);
		           quotient  = (vN.subtract(remainder,MathContext.DECIMAL128).setScale(30,BigDecimal.ROUND_HALF_UP)).divide(vD,MathContext.DECIMAL128).setScale(30,BigDecimal.ROUND_HALF_UP);
	            
		// Handle the negative numerator issues.
		if (vN.compareTo(BigDecimal.ZERO) < 0
		&& !(remainder.compareTo(BigDecimal.ZERO)==0))
		{ 
			// Moving the quotient one step away from the truncated result makes the remainder
			// non-negative. Example: -7/3 gives remainder -1 and quotient -2, which adjusts to -3
			// and remainder 2. For -7/-3 the quotient goes from 2 to 3, again giving remainder 2.
			if (vD.compareTo(BigDecimal.ZERO) < 0) { quotient = quotient.add(BigDecimal.ONE, MathContext.DECIMAL128).setScale(30,BigDecimal.ROUND_HALF_UP); }
			else { quotient = quotient.subtract(BigDecimal.ONE, MathContext.DECIMAL128).setScale(30,BigDecimal.ROUND_HALF_UP); }
			// The remainder is recomputed from the adjusted quotient so that vN = vD*quotient +
			// remainder still holds.
			remainder = vN.subtract(vD.multiply(quotient, MathContext.DECIMAL128).setScale(30,BigDecimal.ROUND_HALF_UP), MathContext.DECIMAL128).setScale(30,BigDecimal.ROUND_HALF_UP);
		}

		// Done.
        results[0] = quotient.doubleValue();
        results[1] = remainder.doubleValue();
        return results;
	}
	
	//=====================
	public static long gcd(long a, long b)
	{
		if(a==0&&b==0)
			{ throw new IllegalArgumentException("Both arguments to gcd(a,b) can't be zero because zero can't be a divisor."); }
		// Euclid's algorithm on the non-negative remainder from mod. Example: (-256, 128) gives
		// mod 0, then gcd(128, 0) = 128. The result carries the sign of the last nonzero value, so
		// (0, -4) gives -4. mod works in double, so magnitudes above 2^53 are rounded first.
		return (b == 0) ? a : gcd(b, (long) mod(a,b));
	}

	public static long gcd(long... numbers)
	{
	    // Starts from 0 and skips zeros, so the first nonzero value becomes the seed through
	    // gcd(0, a) = a. An empty list or an all-zero list returns 0 instead of throwing. Example:
	    // (-256, 128, 512) goes -256, then 128, then 128.
	    long gcd = 0;
	    for (long a : numbers)
	    {
	    	  // zero does not change the gcd
	    	  gcd = (a == 0) ? gcd : gcd(gcd,a);
	    }
	    return gcd;
	}

	//=====================
	public static long lcm(long a, long b)
	{
		if(a==0||b==0)
		{
			throw new IllegalArgumentException("Neither argument to lcm(a,b) can be zero.");
		}
		// a is divided by the gcd before the product is formed, so the product is the lcm itself
		// and fits in a long whenever the lcm does.
		return (a / gcd(a,b)) * b;
	}
	
	public static long lcm(long... numbers)
	{
		// Seeded with 1, since lcm(1, x) is x. An empty list returns 1, and any zero element
		// throws through the two-argument lcm.
		long lcm = 1;
		for (long x : numbers)
		{
			lcm = lcm(lcm, x);
		}
		return lcm;
	}
	
	

	//===============================================
//== TEST =========================================================================================================
//===============================================
	public static void test() throws Exception
	{
		
		System.out.println("\"HELLO WORLD!\"  I'm the  UMath  class, and I approved this message.");

	}

	public static void main(String[] args) throws Exception
	{
		
		// Seven mixed int and double arguments select the varargs min(Object...).
		System.out.println("min(1,2,5,-2,37.5,-5.9,33456)=" + min(1,2,5,-2,37.5,-5.9,33456));
		System.out.println("lcm(50, 100, 127, 128, 359, 360, 240, 255, 1000, 10000)=" + lcm(50, 100, 127, 128, 359, 360, 240, 255, 1000, 10000));
		System.out.println("lcm(127, 128)=" + lcm(127, 128));
		System.out.println("gcd(-256, 128)=" + gcd(-256, 128));
		System.out.println("gcd(-256, 128, 512)=" + gcd(-256, 128, 512));
	}
}
