/*
 * Static compound-interest formulas: future and present value, the per-period and nominal rates
 * that link two values, the effective yearly rate and the number of periods. main checks that a
 * rate derived from two values carries the first value back to the second.
 */
package belvonex.com.lib;

/**
 * Financial formulas utilities
 * <p>
 * 
 */
public class Finance
{
  
  /**
   * fv
   * <p>
   * Future value of presentValue compounded over the given periods,
   * rounded to 5 decimal places.
   * 
   * @param presentValue
   * @param periods
   * @param compoundingSchedule
   * @param returnOnInvestment
   * @return
   */
  static public double fv(
      double presentValue, 
      double periods,
      double compoundingSchedule,
      double returnOnInvestment
      )
  {
    // Grows presentValue by (1 + rate/compoundingSchedule) each period. Example fv(100, 2, 1, 0.1)
    // = 100 * 1.1^2 = 121.0.
    return UMath.round(presentValue * UMath.pow(1.+(returnOnInvestment/compoundingSchedule),periods),5); 
  }

  /**
   * pv
   * <p>
   * Present value of futureValue discounted over the given periods,
   * rounded to 5 decimal places.
   * 
   * @param futureValue
   * @param periods
   * @param compoundingSchedule
   * @param returnOnInvestment
   * @return
   */
  static public double pv(
      double futureValue, 
      double periods,
      double compoundingSchedule,
      double returnOnInvestment
      )
  {
    // The inverse of fv: pv(121, 2, 1, 0.1) = 121 / 1.21 = 100.0.
    return UMath.round(futureValue / UMath.pow(1.+(returnOnInvestment/compoundingSchedule),periods),5); 
  }

  
  /**
   * i
   * 
   * <p> The per-period interest rate that grows presentValue into
   * futureValue over the given number of periods.
   * 
   * @param presentValue
   * @param futureValue
   * @param periods
   * @return
   */
  static public double i(
    double presentValue, 
    double futureValue, 
    double periods 
      )
  {
    // Takes the periods-th root of the growth ratio and subtracts 1: i(100, 121, 2) = 1.21^0.5 - 1
    // = 0.1. Unlike fv and pv, the result is not rounded.
    return (UMath.pow(futureValue/presentValue,1./periods)-1); 
  }
  
  
  /**
   * i - simple ratio version
   * 
   * @param presentValue
   * @param futureValue
   * @return the ratio of futureValue to presentValue
   */
  static public double i(
      double presentValue, 
      double futureValue
        )
    {
      // Returns the ratio itself, with no root taken and no 1 subtracted, so i(100, 121) is 1.21,
      // not 0.21.
      return (futureValue/presentValue);
    }

  
  /**
   * r
   * 
   * @param presentValue
   * @param futureValue
   * @param periods
   * @param compoundingSchedule
   * @return
   */
  static public double r(
    double presentValue, 
    double futureValue, 
    double periods,
    double compoundingSchedule
      )
  {
    // Multiplies the per-period rate by compoundingSchedule, giving the nominal rate that fv and n
    // divide back down.
    return i(presentValue,futureValue,periods)*compoundingSchedule; 
  }

  
  /**
   * er
   * <p> 
   * 
   * @param presentValue
   * @param futureValue
   * @param periods
   * @param compoundingSchedule
   * @return
   */
  static public double er(
    double presentValue, 
    double futureValue, 
    double periods,
    double compoundingSchedule
      )
  {
    // Counts the periods in units of compoundingSchedule and compounds once per unit, which gives
    // the effective rate. With main's values, 60 monthly periods are 5 units: 131.68/120 =
    // 1.09733, and its fifth root minus 1 is about 0.01875.
    return r(presentValue,futureValue,periods/compoundingSchedule,(double)1); 
  }

  
  /**
   * n
   * <p>
   * Calculates the whole number of compounding periods needed to reach
   * futureValue, rounded to 0 decimal places.
   * 
   * @param presentValue initial deposit, or scrap value, etc.
   * @param futureValue after the integral number of compoundings have passed
   * @param compoundingSchedule how often to apply the interest, usually 1. (for every day, month, year) 
   * @param interestRate the multiple, units agree with the compoundingSchedule
   */
  static public double n(
    double presentValue, 
    double futureValue,
    double compoundingSchedule,
    double interestRate
      )
  {
    // Solves fv for the period count with base-10 logs, rounding to the nearest whole period, not
    // up. Example n(100, 121, 1, 0.1) = log 1.21 / log 1.1 = 2.
    return UMath.round(
             UMath.log10(futureValue/presentValue) /
           UMath.log10(1+interestRate/compoundingSchedule),
           0);
  }

  
  
public static void main(String[] args) throws Exception 
{
  System.out.println();
  
  double a = 120;
  double n = 60;
  double m = 12;
  double fv= 131.68;
  
  // With 120 growing to 131.68 over 60 monthly periods, r comes to about 0.01859 and er to about
  // 0.01875. The two fv lines below should both give back about 131.68.
  double r = Finance.r(a, fv, n, m);
  
  System.out.println("r   =   " + UMath.toPct(r) + "%");
  
  double er = Finance.er(a, fv, n, m);
  
  System.out.println("er  =   " + UMath.toPct(er) + "%");
  
  System.out.println("fv  =  $" + Finance.fv(a, n, m, r) );
  System.out.println("fv  =  $" + Finance.fv(a, n/12., 1., er) );

  System.out.println();
  
  double PV = 1000;
  n = .833333;
         
  // i(1, 2, n) is the per-period rate that doubles a value over n periods.
  double i = Finance.i(1., 2., n);
  
  System.out.println("PV=1000, FV=100000, N=0.83333, M=1, i="+i );

  
  double ir = 250.18919839969;
  PV = 1000;
  n = .833333;
 
  System.out.println("PV=1000, N=0.83333, M=1, i=250.18919839969, FV=" + fv(PV, n, 1., ir) );
  
  double FV = 14000000;
  n = .833333;

  System.out.println("FV=14000000, N=0.83333, M=1, i=250.18919839969, PV=" + pv(FV, n, 1., ir) );
  
}

};
