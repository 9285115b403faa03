/*
 * Generates a pseudo-random sequence of long values by passing an incrementing counter through a
 * quadratic-residue mapping, adding an offset, XOR-mixing the sum and mapping it again. The
 * constructor turns both seeds into the starting counter and the offset, and each next call maps
 * the current counter and then advances it.
 */
package belvonex.com.lib;

class RandomPermutation {
    private long                        iIndex;                                  // iIndex of next value to return
    private long                        iIntermediateOffset;

    private static final long    MAX_PERMUTATION_SIZE           = 3037000499L;
    private static final long    MAX_32BIT_UINT                 = 4294967295L;  //  2**32 - 1
    private static final long    MAX_32BIT_PRIME                = 4294967291L;  //  2**32 - 5

    // Quadratic-residue permutation of the values below MAX_32BIT_PRIME; larger values pass through unchanged.
    private static long coreAlgorithm(final long pValue) throws Exception { 
        if (pValue >= MAX_32BIT_PRIME) {
            return pValue;
        }
        // For pValue 3 this yields 9, which is returned as is because 3 lies in the lower half; an
        // input in the upper half returns the prime minus its square instead. The square of a value
        // below 2**32 fits in 64 bits only as an unsigned number, so it is reduced as one.
        final long tmp = Long.remainderUnsigned(pValue * pValue, MAX_32BIT_PRIME);
        return (pValue <= MAX_32BIT_PRIME / 2) ? tmp : (MAX_32BIT_PRIME - tmp);
    }

    public RandomPermutation(final long pSeedBase, final long pSeedOffset) throws Exception {
        if (pSeedBase > MAX_PERMUTATION_SIZE) {
            throw new Exception("Max allowed value for pSeedBase is: " + MAX_PERMUTATION_SIZE);
        }
        if (pSeedOffset > MAX_PERMUTATION_SIZE) {
            throw new Exception("Max allowed value for pSeedOffset is: " + MAX_PERMUTATION_SIZE);
        }

        iIndex = coreAlgorithm(coreAlgorithm(pSeedBase) + 1747911009L);
        iIntermediateOffset = coreAlgorithm(coreAlgorithm(pSeedOffset) + 1182337285L);
    }

    public long next() throws Exception {
        // Addition binds tighter than XOR, so the mask applies to the sum; the post-increment
        // means the first call maps the constructor's starting counter.
        return coreAlgorithm(coreAlgorithm(iIndex++) + iIntermediateOffset ^ 0x5bf03635L);
    }

    public static void main(final String[] pArgs) throws Exception {
        final RandomPermutation randPerm = new RandomPermutation(2357, 8);

        for (int ii = 0; ii < 10; ++ii) {
            System.out.println(randPerm.next());
        }
    }
}
