/*
 * Fits a polynomial to data points by least squares. The constructors set iOrder, which is the
 * number of coefficients, so the polynomial degree is iOrder−1. They then copy the points and
 * solve at once. computeBestFitPolynomial builds the normal equations: a symmetric matrix of sums
 * of x^(i+j) and a vector of sums of x^i·y, each term divided by σ² when σ is nonzero. It solves
 * them with Jama's QR decomposition and stores the coefficients plus the square roots of the
 * inverse matrix's diagonal. coefficients and polynomialValues read the stored result.
 */
package belvonex.com.lib;

import Jama.Matrix;
import Jama.QRDecomposition;

import java.util.ArrayList;
import java.util.Arrays;

/**
* <p> Perform a least squares fit to an input data set</p>
*
*/

public class PolynomialFit
{
public PolynomialFit(int pOrder, ArrayList<Double> pX, ArrayList<Double> pY) 
{ setOrder(pOrder); setDataPoints(pX,pY); computeBestFitPolynomial();}


public PolynomialFit(int pOrder, double pX[], double pY[]) 
{ setOrder(pOrder); setDataPoints(pX,pY); computeBestFitPolynomial(); }


/**
 * Returns the internal array; entry j multiplies x^j. If the solve failed, the entries are all
 * zeros.
 */
public double[] coefficients() { return iCoefficients; }

public
ArrayList<Double> coefficientsAsList(){
	ArrayList<Double> lArrayList = new ArrayList<Double>();
	// The loop runs iOrder times, so the list has one entry per coefficient.
	for (int i =0; i < iOrder; i++)
	{
		lArrayList.add(new Double(iCoefficients[i]));
	}
	
	return lArrayList;
}

public
double[] polynomialValues() {
	// Evaluates the fit at each stored x. For example, coefficients {1, 2} at x = 3 give 1 + 2·3 =
	// 7.
	double lPolynomialValues[] = new double[iNumDataPoints];
	
	for (int i = 0; i < iNumDataPoints; i++)
	{
		lPolynomialValues[i]=0;
		for (int j = 0; j < iOrder; j++)
		{
			lPolynomialValues[i] += iCoefficients[j] * UMath.pow(iX[i], j);
		}
	}

	return lPolynomialValues;
}

public
ArrayList<Double> polynomialValuesAsList()
{
	ArrayList<Double> lArrayList = new ArrayList<Double>();
	double lPolynomialValues[] = polynomialValues();
	for (int i =0; i < iNumDataPoints; i++)
	{
		lArrayList.add(new Double(lPolynomialValues[i]));
	}
	
	return lArrayList;
}

public PolynomialFit setOut(ConsoleStream pOut) { cOut = pOut; return this; }

public PolynomialFit test() throws java.lang.Exception
{
   cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s",
                     "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
   return this;
}


//-- ATTRIBUTES
private static final XString CLASS_NAME  = new XString(PolynomialFit.class.getName());
private static final int   DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
private static ConsoleStream cOut        = ConsoleStream.getSingleton();

  int    iNumDataPoints     = 0   ;
  int    iOrder             = 0   ;
  double iX[]               = null;
  double iY[]               = null;
  double iCoefficients[]    = null;
  double iErrorOnCoefficients[]    = null;
  /**
   * setDataPoints allocates these as zeros. A zero σ skips the division, so with the arrays as
   * they stand every point has weight 1.
   */
  double iSigmaX[]          = null;
  double iSigmaY[]          = null;



/**
 * Sizes the coefficient arrays, so it must run before computeBestFitPolynomial writes into them.
 */
private void setOrder(int pOrder){
	iOrder=pOrder;
	iCoefficients = new double[iOrder];
	iErrorOnCoefficients = new double[iOrder];
}






	private void setDataPoints(double pX[], double pY[])
	//----------------------------------------------------
	{
		// The point count comes from pX. Arrays.copyOf pads a shorter pY with zeros and drops any
		// extra pY values.
		iNumDataPoints  = pX.length;
		iSigmaX = new double[iNumDataPoints];
		iSigmaY = new double[iNumDataPoints];
		
		iX = Arrays.copyOf(pX, iNumDataPoints);
		iY = Arrays.copyOf(pY, iNumDataPoints);

	}

	
	
	
	private
	void setDataPoints(ArrayList<Double> pX, ArrayList<Double> pY)
	//----------------------------------------------------
	{

		iNumDataPoints  = pX.size();
		iSigmaX = new double[iNumDataPoints];
		iSigmaY = new double[iNumDataPoints];
		iX = new double[iNumDataPoints];
		iY = new double[iNumDataPoints];
		for (int i = 0; i < iNumDataPoints; i++)
		{
			// get(i) throws if pY is shorter than pX. A null element throws when it is unboxed.
			iX[i] = pX.get(i).doubleValue();
			iY[i] = pY.get(i).doubleValue();
		}

	}	
	
	
	private void computeBestFitPolynomial(){
		double lArray[][] = new double[iOrder][iOrder];
		double lb[] = new double[iOrder];
		double lx;
		
		//-- Fill the 2D matrix
		for (int i = 0; i < iOrder; i++)
		{
			// Only entries with j ≥ i are summed; the mirror assignment below fills the lower
			// triangle. For example, with x = {0, 1, 2}, entry [0][1] is 0+1+2 = 3 and entry
			// [1][1] is 0+1+4 = 5.
			for (int j = i; j < iOrder; j++)
			{
				lx=0.0;
				lArray[i][j] = 0.0;
				for (int k = 0; k < iNumDataPoints; k++)
				{
					lx=UMath.pow(iX[k],i)*UMath.pow(iX[k],j);
					if ( iSigmaY != null && iSigmaY[k] != 0)
						lx /= (iSigmaY[k]*iSigmaY[k]);
					lArray[i][j] += lx;
				}
				lArray[j][i] = lArray[i][j];
			}
			
			//-- Fill the b vector
			for (int k = 0; k < iNumDataPoints; k++)
			{
				// b[i] accumulates the sum of x^i·y over all points.
				lx = UMath.pow(iX[k],i);
				lx *= iY[k];
				if ( iSigmaY != null && iSigmaY[k] != 0)
					lx /= (iSigmaY[k] * iSigmaY[k]);
				lb[i] += lx;
			}		
		}
		
		Matrix lArrayMatrix = new Matrix(lArray);
		QRDecomposition lDecomp = new QRDecomposition(lArrayMatrix);
		Matrix bMatrix = new Matrix(lb, iOrder);
		
		Matrix lCoef;
		try{
			// Jama's solve throws when the matrix is rank deficient, for example when there are
			// fewer distinct x values than iOrder. The failure is then logged and the coefficients
			// stay zero.
			lCoef = lDecomp.solve(bMatrix);
		}
		catch(Exception e){
			cOut.println(4,"QRD solve failed: "+e);
			return;
		}
		// Reached only after a successful solve. With unit weights, the square roots of the
		// inverse's diagonal serve as per-coefficient error estimates.
		Matrix lError = lArrayMatrix.inverse();
		
		for (int i = 0; i < iOrder; i++)
		{
			iCoefficients[i] = lCoef.get(i, 0);
			iErrorOnCoefficients[i] = UMath.sqrt(lError.get(i,i));
		}
		
	}
	
public static void main(String[] args) throws java.lang.Exception
{
	cOut.banner(CLASS_NAME);

	// Generates y = x + 2x² + 3x³ + 4x⁴ at x = 0…366 and fits five coefficients, so the rounded
	// output should be 0, 1, 2, 3, 4.
	int lNumDataPoints = 367;
	int lOrder         = 5;
	
	PolynomialFit         lPolynomialFit;
	double[] lX                   = new double[lNumDataPoints];
	double[] lY                   = new double[lNumDataPoints];
	double[] lPolynomialCoefficientsBest = new double[lOrder];
	double[] lPolynomialCoefficients      ;

	cOut.println();
	cOut.println("Original Data Points");
	for (int i = 0; i < lX.length; i++)
	{
		lX[i] = i;
		lY[i] = 0.0;
		for (int j = 0; j < lOrder; j++)
		{
			lPolynomialCoefficientsBest[j] = j;
			lY[i] += lPolynomialCoefficientsBest[j] * UMath.pow(lX[i],j);
		}
	}

	lPolynomialFit          = new PolynomialFit(lOrder, lX, lY);
	lPolynomialCoefficients = lPolynomialFit.coefficients();

	cOut.println();
	cOut.println("Computed Coefficients");
	for (int i = 0; i < lPolynomialCoefficients.length; i++)
	{
		cOut.println(i +"  "+UMath.round(lPolynomialCoefficients[i],0));
	}

	cOut.println();
	cOut.println("Computed Data Points");
	for (int i = 0; i < lX.length; i++)
	{
		// Overwrites lY with values from the fitted coefficients.
		lY[i] = 0.0;
		for (int j = 0; j < lOrder; j++)
		{
			lY[i] += lPolynomialCoefficients[j] * UMath.pow(lX[i],j);
		}
	}
}
}
