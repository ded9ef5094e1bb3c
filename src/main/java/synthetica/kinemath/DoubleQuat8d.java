package synthetica.kinemath;

import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Quat4d;
import javax.vecmath.Vector3d;

/** Implementation of dual quaternion.
 * It's made up from two quaternions G and H */
public final class DoubleQuat8d
	 {

	/** radius used in convertion in scrow transformation */
	public static double R = 320.;

	/** The 1st part */
	public Quat4d G;
	/** The 2nd part */
	public Quat4d H;

	/** Default constructor */
	public DoubleQuat8d()
	{
		// All eight components start at zero, so a default instance is not an identity rotation;
		// callers must set a value before converting it to a matrix.
		G = new Quat4d();
		G.set(0., 0., 0., 0.);
		H = new Quat4d();
		H.set(0., 0., 0., 0.);
	}

	/** Initialisation from array of 8 doubles */
	public DoubleQuat8d(double [] d)
	{
		G = new Quat4d();
		G.set(d[0], d[1], d[2], d[3]);
		H = new Quat4d();
		H.set(d[4], d[5], d[6], d[7]);
	}

	/* Initialization from two arrays of 4 doubles */
	public DoubleQuat8d(double _G [ ], double [ ] _H)
	{
		G = new Quat4d();
		G.set(_G[0], _G[1], _G[2], _G[3]);
		H = new Quat4d();
		H.set(_H[0], _H[1], _H[2], _H[3]);
	}

	/** Initialization from 8 separate doubles */
	public DoubleQuat8d(double d1, double d2, double d3, double d4,
		double d5, double d6, double d7, double d8)
	{
		G = new Quat4d();
		G.set(d1, d2, d3, d4);
		H = new Quat4d();
		H.set(d5, d6, d7, d8);
	}

	/** Initialization to the same value */
	public DoubleQuat8d(double d)
	{
		G = new Quat4d();
		G.set(d, d, d, d);
		H = new Quat4d();
		H.set(d, d, d, d);
	}

	/** Copy constructor */
	public DoubleQuat8d(DoubleQuat8d DbQ)
	{
	  G = new Quat4d(DbQ.G);
		H = new Quat4d(DbQ.H);
	}

	/** From two quaternions */
	public DoubleQuat8d(Quat4d _G, Quat4d _H)
	{
	  G = new Quat4d(_G);
		H = new Quat4d(_H);
	}

	/** From 4x4 matrix */
	public DoubleQuat8d(Matrix4d T, double R)
	{
		G = new Quat4d();
		H = new Quat4d();
		Matrix3d A = new Matrix3d();
		Vector3d d = new Vector3d();
		// Splits the homogeneous matrix into its upper-left rotation and its last-column
		// translation; the bottom row is not read.
		T.get(A, d);
	  set(A, d, R);
	}

	/** From 3x3 rotational and 3x1 displacement matrices */
	public DoubleQuat8d(Matrix3d A, Vector3d d, double R)
	{
		G = new Quat4d();
		H = new Quat4d();
	  set(A, d, R);
	}

	// Setting a value of this dual quaternion
	/** Set value from 8-element array of doubles */
	public void set(double [] d)
	{
		G.set(d[0], d[1], d[2], d[3]);
		H.set(d[4], d[5], d[6], d[7]);
	}

	/* Set value from two 4-element arrays of doubles */
	public void set(double _G [ ], double [ ] _H)
	{
	  G.set(_G);
		H.set(_H);
	}

	/** Set value from 8 separate doubles */
	public void set(double d1, double d2, double d3, double d4,
					  double d5, double d6, double d7, double d8)
	{
	  G.set(d1, d2, d3, d4);
		H.set(d5, d6, d7, d8);
	}

	/** Set value from another dual quaternion */
	public void set(DoubleQuat8d DbQ)
	{
	  G.set(DbQ.G);
    H.set(DbQ.H);
	}

	/** From two quaternions */
	public void set(Quat4d _G, Quat4d _H)
	{
	  G.set(_G);
		H.set(_H);
	}

	/** From all values the same */
	public void set(double d)
	{
		G.set(d, d, d, d);
		H.set(d, d, d, d);
	}

	/** Set value of dual quaternion to one corresponding to argument */
	public void set(Matrix3d A, Vector3d d, double R)
	{
	   set(this, A, d, R);
	}

	/** Set value of dual quaternion to one corresponding to argument */
	public void set(Matrix4d T, double R)
	{
	   set(this, T, R);
	}

	/** Set value of dual quaternion to one corresponding to argument */
	public static void set(DoubleQuat8d DbQuat, Matrix3d A, Vector3d d, double R)
	{
	  // Q holds the plain rotation; the translation is folded in below as an extra rotation D
	  // about the axis along d.
	  Quat4d Q = new Quat4d(); // quaternion corresponding to rotation matrix
		Q.set(A);

	  // convertion to screw coordinates
      double psi = d.length()/R;	// calculating the angle of pure translating
		  Quat4d D = new Quat4d();	// quternion corresponding to pure rotation about
			// fictitious screw axis
      if(psi != 0.0)
				D.set(new AxisAngle4d(d, psi));
      else
				D.set(0., 0., 0., 1.);
			// G = D*Q and H = conj(D)*Q, so the translation rotates G and H in opposite directions
			// and get() can recover it from their difference.
			DbQuat.G.mul(D, Q);
			// Conjugating D in place must come after G has been formed, because G needs the
			// unconjugated D.
			D.conjugate();
			DbQuat.H.mul(D, Q);
	}

	/** Set value of dual quaternion to one corresponding to argument */
	public static void set(DoubleQuat8d DbQuat, Matrix4d T, double R)
	{
		Matrix3d A = new Matrix3d();
		Vector3d d = new Vector3d();
		T.get(A, d);
		set(DbQuat, A, d, R);
	}

	/** Get matrix which corresponds to this dual quaternion */
	public void get(Matrix4d T, double R)
	{
	  Matrix3d A = new Matrix3d();
		Vector3d d = new Vector3d();
		get(A, d, R);
		T.set(A, d, 1.);
	}

	/** Get rotational (A)and displacement (d) corresponding to
		this dual number. */
	public void get(Matrix3d A, Vector3d d, double R)
	{
		// one half of the rotation angle
    double garma = .5*acos(G.w*H.w + G.x*H.x + G.y*H.y + G.z*H.z);
    Quat4d Q = new Quat4d();
		Q.add(G, H);
		// G + H = 2*cos(psi)*Q, so dividing by 2*cos(garma) leaves the rotation quaternion; at
		// garma = pi/2 the divisor is zero.
		Q.scale(1./(2.*Math.cos(garma)));
		A.set(Q);	// converting unite quaternion to rotation matrix
		Quat4d D = new Quat4d();
    // With garma zero, G equals H and sin(garma) would be zero, so the translation is taken as
    // zero instead of dividing.
    if(garma!=0.0)
    {
      D.sub(G, H);	// vector part of the unit dual quaternion
      // Q is conjugated in place here, after A has already been set from it, so the rotation
      // result is not affected.
      Q.conjugate();
      D.mul(Q);
      // R*garma/sin(garma) scales the sine back to an arc length of R*psi; e.g. garma = 0.5 with R
      // = 320 gives a length of 160.
      D.scale(R*garma/Math.sin(garma));
      d.set(D.x, D.y, D.z);
    }
    else
      d.set(0., 0., 0.);
	}

	/** Arc cosine that returns 0 for arguments outside [-1, 1] */
	private double acos(double d)
	{
		// Dot products just outside [-1, 1] because of rounding make Math.acos return NaN; this
		// returns 0 for any such value, even one near -1.
		if(Math.abs(d) > 1.)
			return 0.;
		return Math.acos(d);
	}

	/** Getting value of this dual quaternion in a 4x4 matrix form */
	public Matrix4d get(double R)
	{
		Matrix4d T = new Matrix4d();
		get(T, R);
		return T;
	}

	// Some operations with dual quaternions
	/** Adding dual quaternion to this one */
	public void add(DoubleQuat8d DbQ)
	{
	  G.add(DbQ.G);
		H.add(DbQ.H);
	}

	/** Adding two dual quaternions and setting this one to their sum */
	public void add(DoubleQuat8d DbQ1, DoubleQuat8d DbQ2)
	{
	  G.add(DbQ1.G, DbQ2.G);
    H.add(DbQ1.H, DbQ2.H);
	}

	/** Subtracting dual quaternion from this one */
	public void sub(DoubleQuat8d DbQ)
	{
	  G.sub(DbQ.G);
    H.sub(DbQ.H);
	}

	/** Subtracting DbQ2 from DbQ1 and setting this one to their difference */
	public void sub(DoubleQuat8d DbQ1, DoubleQuat8d DbQ2)
	{
	  G.sub(DbQ1.G, DbQ2.G);
		H.sub(DbQ1.H, DbQ2.H);
	}

	/** Negating dual quaternion */
	public void negate()
	{
	   G.negate();
		 H.negate();
	}

	/** Setting the value of this dual quaternion to the negation of
	   argument */
	public void negate(DoubleQuat8d DbQ)
	{
	   G.negate(DbQ.G);
		 H.negate(DbQ.H);
	}

	/** Scaling this dual quaternion by modulus */
	public void scale(double s)
	{
	   G.scale(s);
		 H.scale(s);
	}

	/** Scaling argument dual quaternion and setting this one to
			  it's value */
	public void scale(double s, DoubleQuat8d DbQ)
	{
	   G.scale(s, DbQ.G);
		 H.scale(s, DbQ.H);
	}

	/** Multiplication this dual quaternion by one of argument */
	public void mul(DoubleQuat8d DbQ)
	{
	   G.mul(DbQ.G);
		 H.mul(DbQ.H);
	}

	/** Multiplication of DbQ1 quaternion by DbQ2 and setting this one
			to their product */
	public void mul(DoubleQuat8d DbQ1, DoubleQuat8d DbQ2)
	{
     G.mul(DbQ1.G, DbQ2.G);
		 H.mul(DbQ1.H, DbQ2.H);
	}

	// functions of dual number, which returning dual quats
	/** Multiplication of this dual quternion by dual number */
	public void mul(DoubleNumber2d DbN)
	{
	   // Each part is scaled on its own, which is not the full dual-number product because the
	   // cross term x*H is left out.
	   G.scale(DbN.x);		// if DbN is of a real argument
		 H.scale(DbN.y);		// -- it's imaginary part
	}

	/** Multiplication of DbQ quaternion by dual number DbN and setting
			this quaternion to their product */
	public void mul(DoubleQuat8d DbQ, DoubleNumber2d DbN)
	{
	   G.scale(DbN.x, DbQ.G);		// if DbN is of a real argument
		 H.scale(DbN.y, DbQ.H);	// -- it's imaginary part
	}

	/** Multiplication of dual number by dual quaternion */
	public void mul(DoubleNumber2d DbN, DoubleQuat8d DbQ)
	{
	   G.scale(DbN.x, DbQ.G);		// if DbN is of a real argument
		 H.scale(DbN.y, DbQ.H);	// -- it's imaginary part
	}

	/** Division of this dual quaternion by argument */
	public void div(DoubleNumber2d DbN)
	{
	   // A zero in either part of DbN divides by zero and produces infinite or NaN components.
	   G.scale(1/DbN.x);		// real part
		 H.scale(1/DbN.y);		// imaginary
	}

	/** Setting this dual quaternion to DbQ divided by DbN*/
	public void div(DoubleQuat8d DbQ, DoubleNumber2d DbN)
	{
     G.scale(1/DbN.x, DbQ.G);		// real part
		 H.scale(1/DbN.y, DbQ.H);	// imaginary
	}

	/** Conjugating this dual quaternion */
	public void conjugate()
	{
	   G.conjugate();
		 H.conjugate();
	}

	/** Setting this dual quaternion to conjugate of argument */
	public void conjugate(DoubleQuat8d DbQ)
	{
      G.conjugate(DbQ.G);
		  H.conjugate(DbQ.H);
	}

	/** Inverting this dual quaternion */
	public void inverse()
	{
	   // Each quaternion is inverted on its own, so this is not the dual quaternion inverse.
	   G.inverse();
		 H.inverse();
	}

	/** Setting this quaternion to inverse of argument */
	public void inverse(DoubleQuat8d DbQ)
	{
      G.inverse(DbQ.G);
		  H.inverse(DbQ.H);
	}

	/** Equality comparison of two dual quaternions*/
	public boolean equals(DoubleQuat8d DbQ)
	{
    return G.equals(DbQ.G) && H.equals(DbQ.H);
	}

	// Interpolation methods. As interpolation of a dual quaternions is
  // replaced by interpolation of two quaternions
	/** Interpolation of two dual quaternions by dual parameter */
	public void interpolate(DoubleQuat8d  Q1, DoubleQuat8d  Q2, DoubleNumber2d t)
	{
        // The real part of t drives G and the dual part drives H, so the two halves can move at
        // different rates.
        G.interpolate(Q1.G, Q2.G, t.x);
		H.interpolate(Q1.H, Q2.H, t.y);
	}

	/** Interpolation of two dual quaternions by real parameter */
	public void interpolate(DoubleQuat8d  Q1, DoubleQuat8d  Q2, double t)
	{
		G.interpolate(Q1.G, Q2.G, t);
		H.interpolate(Q1.H, Q2.H, t);
	}

	/** Bezier interpolation */
	public void bezierInterpolate(DoubleQuat8d X1, DoubleQuat8d X2, DoubleQuat8d X3, DoubleQuat8d X4, double t)
	{
		 // De Casteljau evaluation: three levels of linear interpolation between the four control
		 // values give the cubic Bezier point at t.
		 DoubleQuat8d Y1 = new DoubleQuat8d();
		 DoubleQuat8d Y2 = new DoubleQuat8d();
		 DoubleQuat8d Y3 = new DoubleQuat8d();

		 DoubleQuat8d Z1 = new DoubleQuat8d();
		 DoubleQuat8d Z2 = new DoubleQuat8d();

		 Y1.interpolate(X1, X2, t);
		 Y2.interpolate(X2, X3, t);
		 Y3.interpolate(X3, X4, t);

		 Z1.interpolate(Y1, Y2, t);
		 Z2.interpolate(Y2, Y3, t);

	  this.interpolate(Z1,Z2, t);
	}

	/** Fills path with the end points X1, X4 and N evenly spaced
	  points of the Bezier curve between them */
	public static int pathInterpolate(DoubleQuat8d path[], DoubleQuat8d X1, DoubleQuat8d X2, DoubleQuat8d X3, DoubleQuat8d X4, int N)
	{
	  // Returns 0 without writing if the array cannot hold N inner points plus both ends.
	  if(path.length < N + 2)
      return 0;

		double delta_t = 1./(N+1);
    double t = 0;
    // The end slots hold references to X1 and X4 rather than copies, and the inner slots must
    // already hold instances, because they are written in place.
    path[0] = X1;
    for(int i=0; i<N; i++)
    {
      // t runs over 1/(N+1) up to N/(N+1) and never reaches 0 or 1, because those points are X1
      // and X4 themselves.
      t+= delta_t;
      path[i+1].bezierInterpolate(X1, X2, X3, X4, t);
    }
    path[N+1] = X4;
    return N+2;
	}

	/* Find a sequence of waypoints, between p[k]=X[k-1] and p[k+1]=X[k]
		 by evoking the above routine at successive 4-tuples of dual quaternions
		 taken from b[k]. */
	public static boolean motionInterpolate(DoubleQuat8d[] path, DoubleQuat8d b[], int n)
	{
		int i = 0;
		int k = 0;
		int len = 0;
		// Consecutive cubic segments share their end control point, so b holds 3*N+1 entries for N
		// segments.
		int N = (b.length - 1)/3;
		if((b.length != 3*N + 1) || (path.length != (n + 1)*N + 1))
      return false;

		DoubleQuat8d[] segment = new DoubleQuat8d[n + 2];
		for(i=0; i<segment.length; i++)
			segment[i] = new DoubleQuat8d();

		for(i=0; i<N; i++)
		{
			pathInterpolate(segment, b[3*i+0], b[3*i+1],
					b[3*i+2], b[3*i+3], n);
			// Every segment except the last drops its final point, which is the first point of the
			// next segment; e.g. N = 2 and n = 3 give 5+4 = ... (n+1)*N+1 = 9 entries in total.
			if(i == N-1)
				len = segment.length;
			else
				len = segment.length-1;
			for(int j=0; j<len; j++)
			{
	      // set() copies each value, so path does not share objects with the segment buffer that
	      // is reused for the next segment.
	      path[k].set(segment[j]);
		    k++;
			}
		}
		return true;
	}

	/** Calculate control polygon with G2 continuity and approximated
	  arcs on it's parts */
	public static boolean G2Interpolation(DoubleQuat8d path[], DoubleQuat8d p[], int n, double delta)
  {
    // N+1 key poses give N segments.
    int N = p.length - 1;
    DoubleQuat8d b[] = new DoubleQuat8d[3*N + 1];
	  for(int i=0; i<b.length; i++)
		  b[i] = new DoubleQuat8d();
    DoubleG2Interpolation GG = new DoubleG2Interpolation(p, N, delta);
    // The path array is only checked after the control polygon has been built, so an undersized
    // path still costs that work.
    if(!GG.G2Interpolation(b))
      return false;

	  if(path.length < (n + 1)*N + 1)
		  return false;

	  // Fresh instances are needed because motionInterpolate writes into each slot with set().
	  for (int i=0; i<(n + 1)*N + 1; i++)
	    path[i] = new DoubleQuat8d();

	  // Its result is returned, since motionInterpolate rejects a path that is not exactly (n + 1)*N + 1 long.
	  return motionInterpolate(path, b, n);
  }

  /** Returning an array of waypoints */
  public static DoubleQuat8d[] G2Interpolation(DoubleQuat8d p[], int n, double delta)
  {
	  int N = p.length - 1;
	  DoubleQuat8d path[] = new DoubleQuat8d[(n + 1)*N + 1];
	  for (int i=0; i<path.length; i++)
		  path[i] = new DoubleQuat8d();
	  // The return value is ignored, so on failure the caller receives all-zero waypoints.
	  G2Interpolation(path, p, n, delta);
	  return path;
  }

  /** Finding double angle between this quaternion and argument */
  public DoubleNumber2d doubleAngle(DoubleQuat8d DbQ)
  {
  	DoubleNumber2d tmp = new DoubleNumber2d();
  	tmp.doubleAngle(this, DbQ);
  	return tmp;
  }

  /** Get the zxz Euler angles and the translation of the matrix
		corresponding to this dual quaternion */
	public void get_zxz_XYZ(double [ ] angles, double [ ] translations, double R)
	{
		// R must match the value used when this dual quaternion was built, or the recovered
		// translation is scaled wrongly.
		Matrix4d smat = get(R);
		SquareMatrix4d tmp = new SquareMatrix4d(smat);
		tmp.get_zxz(angles);
		translations[0] = smat.m03;
		translations[1] = smat.m13;
		translations[2] = smat.m23;
	}

    public void normalize()
    {
      G.normalize();
      H.normalize();
    }


    /** Return a string representation of this quaternion */
    @Override
    public String toString()
    {
      StringBuilder sb = new StringBuilder();

      sb.append("{");
      sb.append("G = ");
      sb.append(G.toString());

      sb.append(", ");
      sb.append("H = ");
      sb.append(H.toString());
      sb.append("}");

      return sb.toString();
    }

}
