package synthetica.kinemath;

import javax.vecmath.Tuple2d;

/** Class for dual number. */
public final class DualNumber2d extends Tuple2d
{
	public DualNumber2d()
	{
    super();
	}

	/** Initialisation of dual number from double x[2] */
	public DualNumber2d(double x[])
	{
    super(x);
	}

	/** Initialisation of dual number by two real numbers */
	public DualNumber2d(double x, double y)
	{
    super(x, y);
	}

	/** Copy constructor */
	public DualNumber2d(DualNumber2d DlN)
	{
	  super(DlN);
	}

	/** Setting dual number to a value */
	public void set(DualNumber2d DlN)
	{
    this.x = DlN.x;
    this.y = DlN.y;
	}

	/** Multiplication of two dual numbers */
	public void mul(DualNumber2d DN1, DualNumber2d DN2)
	{
		double x_ = DN1.x*DN2.x;
		// The dual unit squares to zero, so only the first-order cross terms remain in the dual
		// part.
		double y_ = DN1.x*DN2.y + DN2.x*DN1.y;
		this.x = x_;
		this.y = y_;
	}

	/** Multiplication of this dual number to the other one, given by argument */
	public void mul(DualNumber2d DlN)
	{
     // Safe to call with this as an argument, because both results are computed before any field
     // is written.
     this.mul(this, DlN);
	}

	/** Division of two dual numbers */
	public void div(DualNumber2d DN1, DualNumber2d DN2)
	{
		double x_ = DN1.x/DN2.x;
		// This is the quotient rule (a/b)' with a zero real part of the divisor giving division by
		// zero.
		double y_ = (DN1.y*DN2.x - DN1.x*DN2.y)/(DN2.x*DN2.x);
		this.x = x_;
		this.y = y_;
	}

	/** Division of one dual number to the other one */
	public void div(DualNumber2d DlN)
	{
    this.div(this, DlN);
	}

	/** Conjugation of one dual number*/
	public void conjugate()
	{
		this.y = -this.y;
	}

	/** Sin of dual number */
	public void sin(DualNumber2d DlN)
	{
     double x_ = Math.sin(DlN.x);
		 // The dual part follows f(a + b*eps) = f(a) + b*f'(a)*eps, so for sine it is y*cos(x).
		 double y_ = DlN.y*Math.cos(DlN.x);
		 this.x = x_;
		 this.y = y_;
	}

	public void sin()
	{
		this.sin(this);
	}

	/** Cos of dual number */
	public void cos(DualNumber2d DlN)
	{
     double x_ = Math.cos(DlN.x);
		 double y_ = -DlN.y*Math.sin(DlN.x);
		 this.x = x_;
		 this.y = y_;
	}

	public void cos()
	{
		this.cos(this);
	}

	/** Tan of dual number */
	public void tan(DualNumber2d DlN)
	{
     double x_ = Math.tan(DlN.x);
		 double y_ = DlN.y/(Math.cos(DlN.x)*Math.cos(DlN.x));
		 this.x = x_;
		 this.y = y_;
	}

	public void tan()
	{
		this.tan(this);
	}

	/** Square root of dual number */
	public void sqrt(DualNumber2d DlN)
	{
     double x_ = Math.sqrt(DlN.x);
		 // A zero real part makes the dual part divide by zero; a negative real part gives NaN.
		 double y_ = DlN.y/(2*Math.sqrt(DlN.x));
		 this.x = x_;
		 this.y = y_;
	}

	public void sqrt()
	{
		this.sqrt(this);
	}

  /** Modulus of the dual number is returned */
  public double fabs()
  {
    // This is the Euclidean length of (x, y), not the usual dual-number modulus |x|.
    return Math.sqrt(x*x + y*y);
  }

  /** Return a string representation of this dual number */
  @Override
  public String toString()
  {
  	return "("+x+", "+y+")";
  }
}
