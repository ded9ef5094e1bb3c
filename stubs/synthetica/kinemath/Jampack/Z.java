/*
 * Stand-in for the Jampack complex matrix package, which no registry serves: only the members
 * this program calls.
 */
package synthetica.kinemath.Jampack;

/** A complex number. The operations set this to the result and return it. */
public class Z {
    public double re, im;

    public Z() {
        this(0, 0);
    }

    public Z(double re) {
        this(re, 0);
    }

    public Z(double re, double im) {
        this.re = re;
        this.im = im;
    }

    public Z Plus(Z a, Z b) {
        return set(a.re + b.re, a.im + b.im);
    }

    public Z Minus(Z a, Z b) {
        return set(a.re - b.re, a.im - b.im);
    }

    public Z Times(Z a, Z b) {
        return set(a.re * b.re - a.im * b.im, a.re * b.im + a.im * b.re);
    }

    public Z Div(Z a, Z b) {
        double d = b.re * b.re + b.im * b.im;
        return set((a.re * b.re + a.im * b.im) / d, (a.im * b.re - a.re * b.im) / d);
    }

    private Z set(double r, double i) {
        re = r;
        im = i;
        return this;
    }
}
