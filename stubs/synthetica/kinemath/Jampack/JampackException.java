/*
 * Stand-in for the Jampack complex matrix package, which no registry serves: only the members
 * this program calls. The eigenvalue problem is handed on to EJML.
 */
package synthetica.kinemath.Jampack;

public class JampackException extends Exception {
    public JampackException(String message) {
        super(message);
    }
}
