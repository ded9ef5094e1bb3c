/*
 * Stand-in for the VisualNumerics JNL math library, which no registry serves: only the members
 * this program calls. The numerics are handed on to EJML and commons-math3.
 */
package VisualNumerics.math;

/** Thrown when a decomposition cannot be used, such as LU of a singular matrix. */
public class MathException extends Exception {
    public MathException(String message) {
        super(message);
    }
}
