/*
 * Stand-in for the Jampack complex matrix package, which no registry serves: only the members
 * this program calls.
 */
package synthetica.kinemath.Jampack;

/** The base index of new matrices: the index of their first row and column. */
public class Parameters {
    private static int baseIndex = 1;

    public static int getBaseIndex() {
        return baseIndex;
    }

    public static void setBaseIndex(int base) {
        baseIndex = base;
    }
}
