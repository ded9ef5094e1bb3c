/*
 * Fits a chain of 3N+1 control points b through N+1 input points p, each a DoubleQuat8d whose two
 * quaternion parts are tracked side by side as the x and y components of DoubleNumber2d values.
 * G2Interpolation seeds the segment fractions x, y, z and the weights A, B, C. It then repeats up
 * to JMAX passes: TriagEqSolver solves a tridiagonal system for the intermediate points q, q fixes
 * the inner control points of each segment, NewtonRaphsonEquationSolver picks each junction
 * fraction u[i], and Equation_19 rebuilds A, B, C from the new angles. The helpers read and write
 * the shared arrays, so within a pass they must run in that order.
 */
package synthetica.kinemath;

public class DoubleG2Interpolation {
	private final int JMAX = 20;
	private final double xacc = 0.001;
	
	private DoubleQuat8d[] b;
	private DoubleQuat8d[] p;
	private DoubleQuat8d[] q;
	
	private int N;
	private double delta;
	
	private double[] x;
	private double[] y;
	private double[] z;
	
	private DoubleNumber2d[] u;
	private DoubleNumber2d[] v;
	private DoubleNumber2d[] A;
	private DoubleNumber2d[] B;
	private DoubleNumber2d[] C;
	private DoubleNumber2d[] th;
	private DoubleNumber2d[] phi;
	private DoubleNumber2d[] psi;
	private DoubleNumber2d Db_Right_Side_Of_Eq_11;
	private DoubleNumber2d Db_Phi_i;
	
	
	/**
	 * Keeps the points array by reference and allocates the working arrays; p must hold at least
	 * N+1 entries because p[N] is read. th has N+1 entries for the N+1 consecutive pairs of q, and
	 * psi has N+1 for the N+1 input points.
	 */
	public DoubleG2Interpolation(DoubleQuat8d[] points, int count, double deltaValue){
		p = points;
		N = count;
		delta = deltaValue;
		
		q = new DoubleQuat8d[N+2];
		
		for(int i = 0; i < q.length; i++)
			q[i] = new DoubleQuat8d();

		x = new double[N];
		y = new double[N];
		z = new double[N];

		u = new DoubleNumber2d[N]; 
		v = new DoubleNumber2d[N];
		A = new DoubleNumber2d[N];
		B = new DoubleNumber2d[N];
		C = new DoubleNumber2d[N];
		th = new DoubleNumber2d[N+1];
		phi = new DoubleNumber2d[N];
		psi = new DoubleNumber2d[N+1];
		Db_Right_Side_Of_Eq_11 = new DoubleNumber2d();
		Db_Phi_i = new DoubleNumber2d();
		
		int i;
		for(i=0; i<N; i++){
			u[i] = new DoubleNumber2d(); v[i] = new DoubleNumber2d(); A[i] = new DoubleNumber2d(); B[i] = new DoubleNumber2d();
			C[i] =new DoubleNumber2d();  phi[i] = new DoubleNumber2d();
		}
		for(i=0; i<N+1; i++){
			th[i] = new DoubleNumber2d();  psi[i] = new DoubleNumber2d();
		}
	}
	
	/**
	 * b is output
	 */
	public boolean G2Interpolation(DoubleQuat8d[] newB){
		// Results are written into the caller's array, whose entries must already exist; an array
		// shorter than 3N+1 returns false before any work.
		b = newB;
		if(b.length < 3*N+1)
			return false;
		
		int i, jj;
		DoubleNumber2d u_min = new DoubleNumber2d(0.0, 0.0), u_max = new DoubleNumber2d(1.0, 1.0);
		double error = 0.0, tmp1;
		
		DoubleNumber2d DbN_tmp1 = new DoubleNumber2d();
		DoubleQuat8d DbQtmp = new DoubleQuat8d();
		
		//Eq.5
		for(i = 0; i <= N-1; i++)
			x[i] = y[i] = z[i] = 1.0/3.0;
		//Eq.27(a)
		x[0] = 0.0; y[0] = 0.6; z[0] = 0.4;
		// With x[0] = 0 the first segment's inner pair starts on q[0], and with x[N-1] + y[N-1] =
		// 1 the last one ends on q[N], matching the direct assignments of b[1] and b[3N-1] in the
		// loop.
		x[N-1] = 0.4; y[N-1] = 0.6; z[N-1] = 0.0;
		//Eq.3b)
		b[1].interpolate(p[0],p[1],0.1);
		// Starting guesses at 0.1 and 0.9 along the first and last input spans; TriagEqSolver uses
		// them as the fixed end values of its system.
		b[3*N-1].interpolate(p[N-1],p[N],0.9);
		//Eq.22a)  b=u,v
		for(i = 1; i <= N-1; i++){
			// u[i] = sqrt(x[i]y[i-1]) / (sqrt(x[i]y[i-1]) + sqrt(y[i]z[i-1])), the same in both
			// components; all fractions 1/3 give 0.5, and i = 1 with y[0] = 0.6, z[0] = 0.4 and
			// x[1] = y[1] = 1/3 gives 0.447/(0.447+0.365) ≈ 0.55.
			tmp1 = Math.sqrt(x[i]*y[i-1]);
			u[i].set(tmp1/(tmp1 + Math.sqrt(y[i]*z[i-1])));
			//v[i] = 1 - u[i];
			v[i].sub(new DoubleNumber2d(1.0, 1.0),  u[i]);
			//Eq.20b)
			A[i].scale(z[i-1],v[i]);
			B[i].scale(x[i-1]+y[i-1],v[i]);
			DbN_tmp1.scale(y[i]+z[i],u[i]);
			B[i].add(DbN_tmp1);
			//C[i] = x[i]*u[i];
			C[i].scale(x[i], u[i]);
		}

		// Returns true as soon as the fit error is below delta, and false after JMAX passes or
		// when the tridiagonal solve meets a zero pivot.
		for(jj = 0; jj < JMAX; jj++){
			//Compute Eq.15a)
			if(!TriagEqSolver())
				return false;
			//Eq.21a)
			q[N+1].set(p[N]);
			//Normalize
			for(i = 0; i <= N+1; i++)
				q[i].normalize();
			
			//Step3 Compute Eq.11c)
			for(i = 0; i <= N; i++)
				th[i].doubleAngle(q[i], q[i+1]);
			
			//Compute Eq.18a)
			b[0].set(p[0]);
			// The end rows of the system hand b[1] and b[3N-1] back as q[0] and q[N]; the
			// normalize below then rescales them.
			b[1].set(q[0]);
			b[3*N-1].set(q[N]);
			b[3*N].set(q[N+1]);
			//Eq.18b)   update b
			b[2].interpolate(q[0], q[1], y[0]);
			b[3*N-2].interpolate(q[N-1], q[N], x[N-1]);
			// Middle segments place their two inner points at fractions x and x+y between q[i-1]
			// and q[i]; the first and last segments are set just above.
			for(i = 2; i <= N-1; i++){
				b[3*i-2].interpolate(q[i-1], q[i], x[i-1]);
				b[3*i-1].interpolate(q[i-1], q[i], x[i-1]+y[i-1]);
			}

			//Update u[i]
			for(i = 1; i <= N-1; i++){
				// phi[i] and the right-hand ratio go into shared fields that ComputeFunctionValue
				// reads during the Newton solve, so they must be set first.
				phi[i].doubleAngle(b[3*i-1], b[3*i+1]);
				Right_Side_Equation_11(i);
				Db_Phi_i.set(phi[i]);
				// If the solve returns false, u[i] keeps its previous value, because sol is
				// written only on convergence.
				NewtonRaphsonEquationSolver(u[i], u_min, u_max);
				//v[i] = 1 - u[i];
				v[i].sub(new DoubleNumber2d(1.0, 1.0),  u[i]);
				//update b[3*i]
				b[3*i].interpolate(b[3*i-1], b[3*i+1], u[i]);
			}

			for(i = 0; i <= 3*N; i++)
				b[i].normalize();

			// Sums the squared G and H angles between each junction b[3i] and its input p[i]; b[0]
			// is p[0] normalized, so its term is near zero.
			error = 0.0;
			for(i=0; i<=N; i++){
				psi[i].doubleAngle(b[3*i], p[i]);
				error += psi[i].x*psi[i].x + psi[i].y*psi[i].y;
			}

			if(error < delta)
				return true;
			
			//Update A, B, C
			for(i = 1; i <= N-1; i++){
				// Uses th and phi from this pass, so the next tridiagonal solve sees weights from
				// the current geometry.
				Equation_19(i);
			}
		}	
		return false;
	}
	
	/**
	 * Gives the Newton residual and slope per component: f(u) = u sin(uΦ)/(v sin(vΦ)) − rhs with v
	 * = 1 − u, and df as a forward difference with step 1e-5; Φ and rhs are read from Db_Phi_i and
	 * Db_Right_Side_Of_Eq_11.
	 */
	private void ComputeFunctionValue(DoubleNumber2d ui, DoubleNumber2d fn, DoubleNumber2d df){
		double diff = 1.0e-5;
		double tmp, tmp1, u_i, v_i, Phi_i;
		u_i = ui.x;
		v_i = 1.0 - u_i;
		Phi_i = Db_Phi_i.x;
		// Evaluates u*sin(u*Phi)/(v*sin(v*Phi)), once for each component; v or sin(v*Phi) equal to
		// zero gives an infinite or NaN value.
		tmp = u_i*Math.sin(u_i*Phi_i)/(v_i*Math.sin(v_i*Phi_i));
		u_i += diff;
		v_i = 1.0 - u_i;
		tmp1 = u_i*Math.sin(u_i*Phi_i)/(v_i*Math.sin(v_i*Phi_i));
		fn.x = tmp - Db_Right_Side_Of_Eq_11.x;
		df.x = (tmp1-tmp)/diff;

		u_i = ui.y;
		v_i = 1.0 - u_i;
		Phi_i = Db_Phi_i.y;
		tmp = u_i*Math.sin(u_i*Phi_i)/(v_i*Math.sin(v_i*Phi_i));
		u_i += diff;
		v_i = 1.0 - u_i;
		tmp1 = u_i*Math.sin(u_i*Phi_i)/(v_i*Math.sin(v_i*Phi_i));
		fn.y = tmp - Db_Right_Side_Of_Eq_11.y;
		df.y = (tmp1-tmp)/diff;
	}
	
	/**
	 * Thomas algorithm for a[j]u[j-1] + b[j]u[j] + c[j]u[j+1] = r[j] over indices 1..n, with slot
	 * 0 unused; the forward sweep keeps multipliers in gam and the pivot in bet, and the back
	 * sweep removes each upper term. It returns false only when a pivot is exactly zero in both
	 * components, as equals(0.0) requires.
	 */
	private boolean tridag(DoubleNumber2d[] a, DoubleNumber2d[] b, DoubleNumber2d[] c, DoubleQuat8d[] r, DoubleQuat8d[] u, int n){
		int j;
		DoubleNumber2d tmp = new DoubleNumber2d(); 
		DoubleNumber2d bet = new DoubleNumber2d();
		DoubleNumber2d[] gam = new DoubleNumber2d[n+1];
		for(j=0; j<gam.length; j++)
			gam[j] = new DoubleNumber2d();
		DoubleQuat8d DbQtmp1 = new DoubleQuat8d();
		DoubleQuat8d DbQtmp2 = new DoubleQuat8d();
			
		if(b[1].equals(0.0))
			return false;
		bet.set(b[1]);
		u[1].div(r[1], bet);
		for(j = 2; j <= n; j++){
			//gam[j] = c[j-1]/bet;
			gam[j].div(c[j-1], bet);
			//bet = b[j] - a[j]*gam[j];
			tmp.mul(a[j], gam[j]);
			bet.sub(b[j], tmp);
			if(bet.equals(0.0))
				return false;
			//u[j] = (r[j] - a[j]*u[j-1])/bet;
			DbQtmp1.mul(a[j], u[j-1]);
			DbQtmp2.sub(r[j], DbQtmp1);
			u[j].div(DbQtmp2, bet);
		}
		for(j = n-1; j >= 1; j--){
			//u[j] -=  gam[j+1]*u[j+1];
			DbQtmp1.mul(gam[j+1], u[j+1]);
			u[j].sub(DbQtmp1);
		}
		return true;
	}
	
	/**
	 * Slots 1..N+1 form the system: the first and last rows are identity rows pinning the ends to
	 * b[1] and b[3N-1], and each row between states A[k]q[k-1] + B[k]q[k] + C[k]q[k+1] = p[k] for
	 * k = 1..N-1. Solution slots 1..N+1 become q[0..N].
	 */
	private boolean TriagEqSolver(){
		boolean ret_flag;
		int i, nn = N+2;
		DoubleNumber2d[] aa = new DoubleNumber2d[nn];
		DoubleNumber2d[] bb = new DoubleNumber2d[nn];
		DoubleNumber2d[] cc = new DoubleNumber2d[nn];
		DoubleQuat8d[] rr = new DoubleQuat8d[nn];
		DoubleQuat8d[] uu = new DoubleQuat8d[nn];

		for(i=0; i<nn; i++){
			aa[i] = new DoubleNumber2d(); bb[i] = new DoubleNumber2d(); cc[i] = new DoubleNumber2d();
			rr[i] = new DoubleQuat8d(); uu[i] = new DoubleQuat8d();
		}
		
		aa[0].set(0.0); aa[1].set(0.0);
		for(i = 2; i<nn-1; i++)
			aa[i].set(A[i-1]);
		aa[nn-1].set(0.0);
		bb[0].set(0.0); bb[1].set(1.0);
		for(i = 2; i<nn-1; i++)
			bb[i].set(B[i-1]);
		bb[nn-1].set(1.0);
		cc[0].set(0.0); cc[1].set(0.0);
		for(i = 2; i<nn-1; i++)
			cc[i].set(C[i-1]);
		cc[nn-1].set(0.0);
		rr[0].set(0.0); rr[1].set(b[1]);
		for(i = 2; i<nn-1; i++)
			rr[i].set(p[i-1]);
		rr[nn-1].set(b[3*N-1]);
		ret_flag = tridag(aa, bb, cc, rr, uu, nn-1);
		if(ret_flag){
			for(i=0; i<=N; i++)
				q[i].set(uu[i+1]);
			return true;
		}
		return false;
	}
	
	/**
	 * Runs Newton steps per component from the midpoint of [x1, x2]. (x1 − r)(r − x2) is negative
	 * once r leaves the bracket, which returns false. It stops when the step pair's length is
	 * below xacc = 0.001 and gives up after JMAX steps; f = 0.2 and df = 2 at 0.5 steps to 0.4.
	 */
	private boolean NewtonRaphsonEquationSolver(DoubleNumber2d sol, DoubleNumber2d x1, DoubleNumber2d x2){
		int j;
		DoubleNumber2d df = new DoubleNumber2d(); 
		DoubleNumber2d dx = new DoubleNumber2d(); 
		DoubleNumber2d f = new DoubleNumber2d();
		DoubleNumber2d rtn = new DoubleNumber2d();
		DoubleNumber2d tmp1 = new DoubleNumber2d();
		DoubleNumber2d tmp2 = new DoubleNumber2d();;

		rtn.add(x1, x2);
		rtn.scale(0.5);
		for(j = 1; j <= JMAX; j++){
			ComputeFunctionValue(rtn, f, df);
			dx.div(f, df);
			rtn.sub(dx);
			tmp1.sub(x1, rtn);
			tmp2.sub(rtn, x2);
			tmp1.mul(tmp2);
			if(tmp1.x < 0 || tmp1.y < 0)
				return false;
			if(dx.fabs() < xacc){
				sol.set(rtn);
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Sets the shared target y[i-1]·sin(x[i]th[i])·th[i-1] / (y[i]·sin(z[i-1]th[i-1])·th[i]) per
	 * component; all fractions 1/3 with equal angles give 1, which u = 0.5 meets because u = v.
	 */
	private void Right_Side_Equation_11(int i){
			DoubleNumber2d tmp1 = new DoubleNumber2d();
			tmp1.scale(z[i-1], th[i-1]);
			tmp1.sin();
			tmp1.scale(y[i]);
			tmp1.mul(th[i]);
			Db_Right_Side_Of_Eq_11.scale(x[i], th[i]);
			Db_Right_Side_Of_Eq_11.sin();
			Db_Right_Side_Of_Eq_11.scale(y[i-1]);
			Db_Right_Side_Of_Eq_11.mul(th[i-1]);
			Db_Right_Side_Of_Eq_11.div(tmp1);
	}
	
	/**
	 * Rebuilds the weights as sine ratios: A = sin(z[i-1]th[i-1])sin(vφ)/(sin th[i-1] sin φ), C =
	 * sin(x[i]th[i])sin(uφ)/(sin th[i] sin φ), and B sums the matching q[i] terms; a zero th or φ
	 * makes a denominator zero.
	 */
	private void Equation_19(int i){
		DoubleNumber2d DbN_tmp1 = new DoubleNumber2d(), DbN_tmp2 = new DoubleNumber2d(),
		DbN_tmp3 = new DoubleNumber2d(), DbN_den1 = new DoubleNumber2d(), DbN_den2 = new DoubleNumber2d(),
		DbN_den3 = new DoubleNumber2d(), DbN_den4 = new DoubleNumber2d();
		
		DbN_tmp3.sin(th[i-1]);
		DbN_tmp2.sin(phi[i]);
		DbN_den1.mul(DbN_tmp3,DbN_tmp2);
		DbN_tmp3.sin(th[i]);
		DbN_tmp2.sin(phi[i]);
		DbN_den2.mul(DbN_tmp3,DbN_tmp2);
		DbN_den3.mul(u[i], phi[i]);
		DbN_den3.sin();
		DbN_den4.mul(v[i], phi[i]);
		DbN_den4.sin();
		DbN_tmp1.scale(z[i-1], th[i-1]);
		DbN_tmp1.sin();
		A[i].mul(DbN_tmp1, DbN_den4);
		A[i].div(DbN_den1);
		DbN_tmp1.scale(x[i-1]+y[i-1], th[i-1]);
		DbN_tmp1.sin();
		DbN_tmp1.mul(DbN_den4);
		DbN_tmp1.div(DbN_den1);
		DbN_tmp2.scale(y[i]+z[i], th[i]);
		DbN_tmp2.sin();
		DbN_tmp2.mul(DbN_den3);
		DbN_tmp2.div(DbN_den2);
		B[i].add(DbN_tmp1,DbN_tmp2);
		DbN_tmp1.scale(x[i], th[i]);
		DbN_tmp1.sin();
		C[i].mul(DbN_tmp1, DbN_den3);
		C[i].div(DbN_den2);
	}

}
