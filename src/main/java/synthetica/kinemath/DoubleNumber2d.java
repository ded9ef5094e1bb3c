/*
 * Pair of doubles with componentwise arithmetic, built on javax.vecmath Tuple2d, whose add, sub
 * and scale it also relies on. The interpolation keeps the G-part value in x and the H-part value
 * in y. Methods taking one pair update this in place, while those taking two overwrite this with
 * the result.
 */
package synthetica.kinemath;

import javax.vecmath.Quat4d;
import javax.vecmath.Tuple2d;

public final class DoubleNumber2d extends Tuple2d
{
	public DoubleNumber2d()
    {
		
    }

    public DoubleNumber2d(double[] d)
    {
        super(d);
    }

    public DoubleNumber2d(double x_, double y_)
    {
        super(x_, y_);
    }

    public DoubleNumber2d(double d)
    {
    	super(d, d);
    }

    public DoubleNumber2d(DoubleNumber2d DbN)
    {
        x = DbN.x;
        y = DbN.y;
    }
    
    /**
     * Sets the value of this object to be the same as that of DbN passed in as a parameter.
     */
    public void set(DoubleNumber2d DbN)
    {
        x = DbN.x;
        y = DbN.y;
    }
    
    public void set(double d)
    {
    	x = d;
    	y = d;
    }
    
    /**
     * True only when both components equal d exactly, so a pair with just one zero component does
     * not equal zero.
     */
    public boolean equals(double d){
    	 return (x == d && y == d);
    }
    
    public void mul(DoubleNumber2d DbN)
    {
        x *= DbN.x;
        y *= DbN.y;
    }

    public void mul(DoubleNumber2d DbN1, DoubleNumber2d DbN2)
    {
        x = DbN1.x*DbN2.x;
        y = DbN1.y*DbN2.y;
    }
    
    public void div(DoubleNumber2d DbN)
    {
        x /= DbN.x;
        y /= DbN.y;
    }

    public void div(DoubleNumber2d DbN1, DoubleNumber2d DbN2)
    {
        x = DbN1.x/DbN2.x;
        y = DbN1.y/DbN2.y;
    }
    
    public void sin()
    {
        x = Math.sin(x);
        y = Math.sin(y);
    }

    public void sin(DoubleNumber2d DbN)
    {
        x = Math.sin(DbN.x);
        y = Math.sin(DbN.y);
    }
    
    public void cos()
    {
        x = Math.cos(x);
        y = Math.cos(y);
    }

    public void cos(DoubleNumber2d DbN)
    {
        x = Math.cos(DbN.x);
        y = Math.cos(DbN.y);
    }
    
    private double acos(double d) {
        // Arguments outside [-1,1] are clamped rather than giving NaN, so rounding just past 1 reads as a
        // zero angle and rounding just below -1 reads as pi.
        if(d > 1.0)
        	return 0.0;
        else if(d < -1.0)
        	return Math.PI;
        else
        	return Math.acos(d);
    }
    
    /**
     * Euclidean length of the pair, not a per-component absolute value; the Newton solver compares
     * it against its tolerance.
     */
    public double fabs()
    {
        return Math.sqrt(x*x + y*y);
    }
    
    public static double fabs(DoubleNumber2d DbN)
    {
        return Math.sqrt(DbN.x*DbN.x + DbN.y*DbN.y);
    }
    
    public void sqrt()
    {
        x = Math.sqrt(x);
        y = Math.sqrt(y);
    }
    
    public void sqrt(DoubleNumber2d DbN)
    {
        x = Math.sqrt(DbN.x);
        y = Math.sqrt(DbN.y);
    }
    
    /**
     * Has an empty body and writes nothing into its arguments.
     */
    public void ComputeFunctionValue(DoubleNumber2d ui, DoubleNumber2d Db_Phi_i, DoubleNumber2d Db_Right_Side_Of_Eq_11, DoubleNumber2d df){
    	return;
    }
    
    /**
     * Sets x to the angle between the G quaternions and y to the angle between the H quaternions,
     * each in [0, π] from the dot product of normalized copies, so Q1 and Q2 are left unchanged.
     * Parallel unit quaternions give 0 and opposite ones give π; a zero-length quaternion makes
     * the scale factor infinite and the angle NaN.
     */
    public void doubleAngle(DoubleQuat8d Q1, DoubleQuat8d Q2) {
    	Quat4d G1 = new Quat4d(Q1.G), G2 = new Quat4d(Q2.G);
    	G1.scale(1.0 / Math.sqrt(G1.x*G1.x + G1.y*G1.y + G1.z*G1.z + G1.w*G1.w));
    	G2.scale(1.0 / Math.sqrt(G2.x*G2.x + G2.y*G2.y + G2.z*G2.z + G2.w*G2.w));
    	x = acos(G1.x*G2.x + G1.y*G2.y + G1.z*G2.z + G1.w*G2.w);
    	
    	Quat4d H1 = new Quat4d(Q1.H), H2 = new Quat4d(Q2.H);
    	H1.scale(1.0 / Math.sqrt(H1.x*H1.x + H1.y*H1.y + H1.z*H1.z + H1.w*H1.w));
    	H2.scale(1.0 / Math.sqrt(H2.x*H2.x + H2.y*H2.y + H2.z*H2.z + H2.w*H2.w));
    	y = acos(H1.x*H2.x + H1.y*H2.y + H1.z*H2.z + H1.w*H2.w);
    }
    
    @Override
    public String toString() {
      return "{x = " + this.x + ", y = " + this.y + "}";
    }
}
