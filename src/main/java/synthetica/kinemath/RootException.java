/*
 * Checked exception carrying a message; toString returns only that message.
 */
package synthetica.kinemath;

public class RootException extends Exception {

    protected RootException() {
    }

    public RootException(String msg) {
        super(msg);
    }

    public String toString() {

        return this.getMessage();
    }
}
