/*
 * Holds three color components, each divided by its own original scale so the stored value is a
 * fraction of SCALE, and reads them back at any requested scale. Rgb2Hsl and Hsl2Rgb work on those
 * normalized values. Rgb2Hsl stores hue against a 360 scale, and Hsl2Rgb turns the stored hue back
 * into degrees before calling the static converter. The static converters expect and return raw
 * three-element arrays with hue in degrees.
 */
package belvonex.com.lib;

/**
 * A three-component color whose components are stored normalized against per-component scales.
 */
public class Color {
    
    // Class Constants
    
    private static final XString CLASS_NAME    = new XString(Color.class.getName());
    private static final int     DFLT_LINE_LEN = ConsoleMessage.defaultLineLength();
    /**
     * The common unit scale; every stored component is a fraction of it, for example 128 on a 255
     * scale is stored as about 0.502.
     */
    private static final double  SCALE         = 1.0D;
    
    // Class Variables
    
    private static ConsoleStream cOut = ConsoleStream.getSingleton();
    
    // Instance Variables
    
    private double[] iComponents = { 0.0D, 0.0D, 0.0D };
    /**
     * Scales the components were given in; component(int) uses them to return values in their
     * original units.
     */
    private double[] iOrigScales = { SCALE, SCALE, SCALE };
    
    // Initializers
    
    static {
        initializeClassConstantsAndVariables();
    }
    
    private boolean initializeInstanceConstantsAndVariables() throws Exception {
        return true;
    } // End - initializeInstanceConstantsAndVariables()

    private static void initializeClassConstantsAndVariables() { } // End - initializeClassConstantsAndVariables()
    
    // Constructors
    
    public Color() throws Exception {
    } 

    public Color(Color pColor) throws Exception {
        iComponents = pColor.iComponents;
        // Both arrays are assigned by reference, so this color and pColor refer to the same
        // component and scale arrays.
        iOrigScales  = pColor.iOrigScales;
    } 

    public Color(double[] pComponents, double[] pScales) throws Exception {
        super();
        
        // Both checks run before any state is set, so a wrong-length array leaves nothing
        // half-built.
        if(pScales.length != 3) {
            throw new IllegalArgumentException("Array of pOrigScales must be of length 3.");
        }
        if(pComponents.length != 3) {
            throw new IllegalArgumentException("Array of pComponents must be of length 3.");
        }
        
        iOrigScales = pScales; 
        
        // Normalize each component against its original scale
        for(int i=0; i<3; i++) {
            // Dividing by the original scale maps each component onto [0, SCALE] when it started
            // in [0, scale]. A scale equal to SCALE skips the arithmetic.
            iComponents[i] = (iOrigScales[i] == SCALE 
                                   ? pComponents[i] 
                                   : (pComponents[i] * SCALE) / iOrigScales[i]);
        }
    } 

    public Color(double[] pComponents) throws Exception {
        this(pComponents, new double[] { SCALE, SCALE, SCALE });
    } 

    public Color(double pComponent0, double pComponent1, double pComponent2) throws Exception {
        this(new double[] { pComponent0, pComponent1, pComponent2 });
    } 

    public Color(double pComponent0,  double pComponent1,  double pComponent2,
                 double pOrigScale0, double pOrigScale1, double pOrigScale2) throws Exception {
        this(new double[] { pComponent0, pComponent1, pComponent2 },
             new double[] { pOrigScale0, pOrigScale1, pOrigScale2 });
    } 

    // Public Methods
    
    public double component(int pIdx, double pScale) throws Exception {
        if(UMath.isInRange(pIdx, 0, 2)) {
            // Multiplies the normalized value by pScale. A stored 0.5 asked for at scale 240
            // returns 120.
            return (pScale == SCALE ? iComponents[pIdx] : (iComponents[pIdx] * pScale) / SCALE);
        }
        // else
        throw new IllegalArgumentException("pIdx must be in range [0..2].");
    } 

    public long componentAsLong(int pIdx, double pScale) throws Exception {
        // Rounding is done by UMath.round on the scaled double.
        return UMath.round(component(pIdx, pScale));
    } 

    public double component(int pIdx) throws Exception {
        if(UMath.isInRange(pIdx, 0, 2)) {
            // Reading at the component's own original scale gives back the value in the units it
            // was constructed with.
            return component(pIdx, iOrigScales[pIdx]);
        }
        // else
        throw new IllegalArgumentException("pIdx must be in range [0..2].");
    } 

    public long componentAsLong(int pIdx) throws Exception {
        return UMath.round(component(pIdx));
    } 

    public double[] components(double[] pScales) throws Exception {
        if(pScales.length != 3) {
            throw new IllegalArgumentException("Array of pScales must be of length 3.");
        }
        
        // Each element is read at its own scale, so the three channels can be returned in
        // different ranges.
        return new double[] { 
                component(0, pScales[0]), 
                component(1, pScales[1]), 
                component(2, pScales[2]),
               };
        
    } 

    public long[] componentsAsLong(double[] pScales) throws Exception {
        return new long[] { 
                componentAsLong(0, pScales[0]), 
                componentAsLong(1, pScales[1]), 
                componentAsLong(2, pScales[2]),
               };
    } 

    public double[] components() throws Exception {
        return new double[] { component(0), component(1), component(2) };
    } 

    public long[] componentsAsLong() throws Exception {
        return new long[] { componentAsLong(0), componentAsLong(1), componentAsLong(2) };
    } 

    public Color Rgb2Hsl() throws Exception {
        // iComponents are already normalized to [0, 1], which is the RGB range that the static
        // Rgb2Hsl requires.
        double[] hsl = Rgb2Hsl(iComponents);
        // Hue comes back in degrees, so it is stored against a 360 scale. Saturation and lightness
        // are already in [0, 1] and use SCALE.
        return new Color(hsl, new double[] { 360.0D, SCALE, SCALE });
    } 

    public Color Hsl2Rgb() throws Exception {
        // Hue is stored normalized; convert it back to degrees on a copy
        double[] hsl = iComponents.clone();
        // component(0, 360) restores degrees. For example, a stored hue of about 0.583 becomes
        // 210.
        hsl[0] = component(0, 360.0D);
        double[] rgb = Hsl2Rgb(hsl);
        return new Color(rgb, new double[] { SCALE, SCALE, SCALE });
    } 

    /**
     * Overrides the default desination for printing debug messages.
     * @param pDevice The ConsoleStream to use for output.
     */
    public Color setOut(ConsoleStream pDevice) {
        cOut = pDevice;
        return this;
    } // End - setOut()
    
    /**
     * Prints a greeting message identifying this class.
     */
    @SuppressWarnings("unchecked")
    public Color test() throws Exception {
        cOut.titledPrintf("\"HELLO WORLD!\"", "%s  %s  %s", 
                          "I'm an object of the", CLASS_NAME, "class, and I approved this message.");
        return this;
    } // End - test()

    // Auxiliary Methods
    
    /**
     * Converts RGB to HSL color scheme. RGB's components must be in the range [0.0D, 1.0D], inclusive.
     * 
     * @param pColor The RGB color scheme.
     * @return The HSL color scheme.
     */
    public static double[] Rgb2Hsl(double[] pColor) {
        double[] hsl = { 0.0D, 0.0D, 0.0D };
        
        double h = 0.0D, s = 0.0D, l = 0.0D;
        double r, g, b;
        {
            r = pColor[0];
            g = pColor[1];
            b = pColor[2];
        }
        
        // Algorithm
        {
            // Lightness is the midpoint of the largest and smallest channels. delta is the chroma
            // that decides hue and saturation.
            double largest  = UMath.max(r, g, b);
            double smallest = UMath.min(r, g, b);
            double delta    = largest - smallest;
            
            l = (largest + smallest) / 2.0D;
            
            if(delta > 0.0D) {
                double t = 0.0D;
                // The channel with the largest value picks the hue sector: red is centered at 0,
                // green at 2 and blue at 4, in units of 60 degrees.
                if(largest == r) {
                    t = (g - b)/delta;
                    // When red is largest and g < b, t is negative, so adding 6 keeps the hue in
                    // [0, 360). For r=1, g=0, b=0.5, t becomes -0.5 + 6 = 5.5, which is 330
                    // degrees.
                    if(g < b) { 
                        t += 6.0D;
                    }
                } else if(largest == g) {
                    t = 2.0D + (b - r)/delta;
                } else { // largest == b
                    t = 4.0D + (r - g)/delta;
                }
                h = t * 60.0D;
                // With inputs in [0, 1] and delta > 0, lightness lies strictly between 0 and 1, so
                // both denominators are positive. For r=0, g=0.502, b=1, l=0.5, so s = 1 / 1 = 1.
                s = (l <= 0.5D ? delta/(2.0D * l) : delta/(2.0D - 2.0D * l));
            } else {
                // Equal channels mean a gray, which has no hue or saturation.
                h = 0.0D;
                s = 0.0D;
            }
        }
        
        // Output
        {
            hsl[0] = h;
            hsl[1] = s;
            hsl[2] = l;
        }
        
        return hsl;
    } // End - Rgb2Hsl()

    /**
     * Converts HSL to RGB color scheme. Hue is in degrees; RGB components output will be in the same range as
     * saturation and lightness.
     * 
     * @param pColor The HSL color scheme.
     * @return The RGB color scheme.
     */
    public static double[] Hsl2Rgb(double[] pColor) {
        double[] rgb = { 0.0D, 0.0D, 0.0D };
        
        double h = 0.0D, s = 0.0D, l = 0.0D;
        double r = 0.0D, g = 0.0D, b = 0.0D;
        {
            h = pColor[0];
            s = pColor[1];
            l = pColor[2];
        }
        
        // Algorithm
        {
            // Chroma is the spread between the brightest and darkest output channel, and m is the
            // darkest channel value that every output gets.
            double chroma = (l <= 0.5D ? 2.0D * l * s : (2.0D - 2.0D * l) * s);
            double m      = l - 0.5D * chroma;
            
            // Wraps hue into [0, 360) and then into a sector position in [0, 6). For example, -30
            // degrees becomes 330 and then 5.5.
            h = ((h - 360.0D * UMath.floor(h / 360.0D)) / 60.0D);
            
            // x is the second-largest channel's share of chroma and rises and falls linearly
            // inside each pair of sectors. At h=3.5 it is 1 - |3.5 - 2 - 1| = 0.5.
            double x = chroma * (
                        1.0D - UMath.abs( h - 2.0D * UMath.floor(h / 2.0D) - 1.0D ));
            
            // The integer part of h selects the sector. Because of the wrap above it is always 0
            // to 5, so one of the cases is always taken.
            switch((int)h) {
                case 0: r = m + chroma; g = m + x;      b = m;              break;
                case 1: r = m + x;      g = m + chroma; b = m;              break;
                case 2: r = m;          g = m + chroma; b = m + x;          break;
                case 3: r = m;          g = m + x;      b = m + chroma;     break;
                case 4: r = m + x;      g = m;          b = m + chroma;     break;
                case 5: r = m + chroma; g = m;          b = m + x;          break;
            }
        }
        
        // Output
        {
            rgb[0] = r;
            rgb[1] = g;
            rgb[2] = b;
        }
        
        return rgb;
    } // End - Hsl2Rgb()

    // Test Bed
    
    public static void main(String[] pArgs) throws Exception {
        /*
         * HSL(140, 240, 120) -> RGB(0, 128, 255)
         */
        cOut.banner(CLASS_NAME);
        
        // Input
        cOut.println("Color(140, 240, 120, 240, 240, 240)");
        // Each value is divided by 240, giving about (0.583, 1, 0.5).
        Color c1 = new Color(140.0D, 240.0D, 120.0D, 240.0D, 240.0D, 240.0D);
        
        cOut.println();
        cOut.println("Color(0, 128, 255, 255, 255, 255)");
        // Normalized to about (0, 0.502, 1).
        Color c2 = new Color(0.0D, 128.0D, 255.0D, 255.0D, 255.0D, 255.0D);
        
        // HSL -> RGB
        {
            Color   c      = c1;
            double[] scale = new double[] { 255.0D, 255.0D, 255.0D };
            // Hue 0.583 becomes 210 degrees. Chroma is 1 and m is 0, which puts it in sector 3
            // with x=0.5, so RGB is (0, 0.5, 1) and about (0, 127.5, 255) on a 255 scale.
            long[]      rgb    = c.Hsl2Rgb().componentsAsLong(scale);
            
            cOut.titledPrintf("\"HSL -> RGB\"", "R=" + rgb[0] + " G=" + rgb[1] + " B=" + rgb[2]);
        }
        
        // RGB -> HSL
        {
            Color   c      = c2;
            double[] scale = new double[] { 240.0D, 240.0D, 240.0D };
            // Blue is largest, so the hue is (4 - 0.502) × 60, about 209.9 degrees, with s=1 and
            // l=0.5. At scale 240 that is about (139.9, 240, 120).
            long[]      hsl    = c.Rgb2Hsl().componentsAsLong(scale);
            
            cOut.titledPrintf("\"RGB -> HSL\"", "H=" + hsl[0] + " S=" + hsl[1] + " L=" + hsl[2]);
        }
        
    } // End - main()

}
