/*
 * Fits the unknown axis lines and per-goal joint values of a four-joint serial chain to a set of
 * goal kinematic maps by nonlinear least squares, restarting Minpack_f77.lmdif1_f77 from random
 * points until the final residual norm is at most 1e-8. The constructor or callSolver stores joint
 * types, chosen term numbers, constraint codes and goals in fields, because the solver reaches the
 * problem only through the fcn callback, which reads those fields and calls ssqfcn_f77. ssqfcn_f77
 * unpacks the unknowns into axis components and half-angle sines, cosines and half offsets, sums
 * the selected terms of an 80-term expansion into one eight-component value per goal, and writes
 * its difference from the goal plus any extra constraint equations into fvec. pickTermsKE,
 * convertJoints, numberPar and numberEqs produce the term list, the constraint codes and the
 * counts n and m that must agree with that layout. Every vector handed to the solver is 1-based,
 * with index 0 unused. After 100 restarts without such a norm, callSolver throws an
 * ArithmeticException.
 */
package synthetica.kinemath.optimization;

/**
 * Implements Lmdif_fcn so that lmdif1_f77 can call fcn back with each trial point; since fcn takes
 * no problem data as arguments, everything it needs lives in the mutable instance fields below,
 * and one instance describes one problem at a time.
 */
public class Rob4Joints_Funct implements Lmdif_fcn 
{
   final static double epsmch = 1e-20;
   /**
    * Counts fcn calls made with iflag[1] equal to 1; callSolver resets it before every solver
    * pass, so the printed count covers only the last, successful pass.
    */
   int nfev = 0;
   /**
    * Counts fcn calls made with iflag[1] equal to 2; callSolver prints it divided by n as the
    * number of Jacobians.
    */
   int njev = 0;
   int nprob = 0;
   /**
    * Loops in ssqfcn_f77 run nPos-1 times, once per goal; e.g. three goal maps give nPos = 4 and
    * three blocks of eight residuals.
    */
   int nPos; // number of goal positions + 1
  /**
   * Row i is compared entry by entry with the eight computed components for position i, so every
   * row needs at least eight entries.
   */
  public double[][] qS; //kinematic maps of the goal positions
  /**
   * Read at indices 0 to 3 by ssqfcn_f77, with 0 for revolute, 1 for prismatic and 4 for
   * cylindrical; any other value only prints a message there and leaves that joint's sine, cosine
   * and offset at their allocated zero.
   */
  public int[] jointsRobot; //series of joints: given
  /**
   * Holds 1-based term numbers from 1 to 80 naming which rows of allTerms are summed; pickTermsKE
   * builds such a list from the joint types.
   */
  public int[] termsKE; //terms of the kinematic equations used for the given series of joints
  /**
   * Read at indices 0, 1 and 2 as codes for extra equations appended after the pose residuals: -1
   * adds two rows, 1 adds twelve, 2 adds one and any other value none; convertJoints writes these
   * codes.
   */
  public int[] STconstraints; //extra constraints to the linear system depending on the series of joints

  /**
   * Leaves every field unset; callSolver must run before the solver can use fcn, since fcn reads
   * those fields.
   */
  public Rob4Joints_Funct ()
  {
        // constructor
   }

  public Rob4Joints_Funct (int[] jRobot, int[] tKE, int[] STconst, int n, int m, double[][] qSgoal, double[] xfinal)
  {
        // constructor
        int mynPos = qSgoal.length;
        // Goal count plus one, e.g. four goal maps give nPos = 5; the constructor then runs the
        // whole restart loop in callSolver, so it returns only after a solution is found and
        // written into xfinal, or throws after 100 runs without one.
        nPos = mynPos + 1;
        qS = qSgoal;
        jointsRobot = jRobot;
        termsKE = tKE;
        STconstraints = STconst;
        // calling the main function that launches the solver
        callSolver(jointsRobot, termsKE, STconstraints, n, m, qS, xfinal); // call the solver
  }

  // runs the solver from random starting points until the residual norm is small enough
  public void callSolver (int[] jointsRob, int[] tKE, int[] STconst, int n, int m, double[][] quS, double[] xfinal)
  {
      // Each pass draws a random start, records the starting residual norm, runs lmdif1_f77, then
      // re-evaluates at the returned point to get the final norm; passes repeat from a new start
      // while that norm exceeds 1e-8, at most 100 times. n is the number of unknowns and m the
      // number of residual rows, which should equal numberPar and numberEqs for the same joints,
      // and xfinal needs at least n+1 entries because slot 0 is copied too.
      int factor;
      int[] nf = new int[1];
      int[] nj = new int[1];
      // Two slots because the solver indexes from 1; its termination code is read from info[1] for
      // printing.
      int[] info = new int[2];
      // Sized m+1 and n+1 because the solver and ssqfcn_f77 use entries 1..m and 1..n; entry 0
      // carries no data.
      double[] fvec = new double[m+1];
      double[] myx = new double[n+1];

      // Passed unchanged to lmdif1_f77; whether another pass is needed is decided separately by
      // the 1e-8 test on gnorm2.
      double tol = 1.e-30;
      double gnorm1, gnorm2;
      int ic, countRuns;

        // With factor 1, initpt_f77 returns before its scaling loop, so starting values stay in
        // (-1, 1].
        factor = 1;
        ic = 0;
        gnorm1 = 0;
        gnorm2 = 0;
        // The inputs are stored in fields again because fcn, called from inside the solver, reads
        // only these fields; they must be set before lmdif1_f77 runs.
        qS = quS;
        jointsRobot = jointsRob;
        int mynPos = quS.length;
        // Same count as in the constructor: goals plus one, so ssqfcn_f77 builds residuals for
        // quS.length positions.
        nPos = mynPos + 1;
        termsKE = tKE;
        STconstraints = STconst;
        countRuns = 0;

        // Wall-clock time around the whole restart loop, so it includes every pass that ended
        // above the threshold.
        long start = System.currentTimeMillis();
        do
           {
             // Overwrites myx[1..n] with fresh random values, so each pass starts from a different
             // point rather than from the previous pass's result.
             initpt_f77(n, myx, factor);
             // Residuals at the random start, used only for the printed initial norm.
             ssqfcn_f77(jointsRobot, tKE, STconst, m, n, myx, fvec, nPos, qS);
             // Euclidean norm of fvec[1..m], the solver's 1-based range, so slot 0 does not
             // contribute.
             gnorm1 = Minpack_f77.enorm_f77(m,fvec);
              // Reset per pass so the counts printed after the loop describe only the last pass.
              nfev = 0; /* function evaluations */
              njev = 0; /* Jacobian evaluations */
             // Refines myx in place and leaves residuals in fvec and the termination code in
             // info[1]; every evaluation it needs, including those for its finite-difference
             // Jacobian, goes through fcn.
             Minpack_f77.lmdif1_f77(this,m,n,myx,fvec,tol,info);
             // Recomputed so that fvec certainly belongs to the returned myx before its norm
             // decides whether to restart.
             ssqfcn_f77(jointsRobot, tKE, STconst, m, n, myx,fvec, nPos, qS);
             gnorm2 = Minpack_f77.enorm_f77(m,fvec);
             countRuns++;
          }
        while (gnorm2>0.00000001 && countRuns<100);
        if (gnorm2>0.00000001) throw new ArithmeticException("no solution found in "+countRuns+" runs, residual norm "+gnorm2);
        long elapsedTimeMillis = System.currentTimeMillis() - start;

        // The nf and nj arrays only hold the values for printing.
        nf[0] = nfev;
        // each forward-difference Jacobian takes n evaluations
        nj[0] = njev / n;
        System.out.print(
                    "\n Initial L2 norm of the residuals: "+gnorm1+
                    "\n Final L2 norm of the residuals: "+gnorm2+
                    "\n Number of function evaluations: "+nf[0]+
                    "\n Number of Jacobian evaluations: "+nj[0]+
                    "\n Info value: "+info[1]+
                    "\n number of runs: "+countRuns+
                    "\n Final approximate solution: \n\n"
                );
        // Copies all n+1 entries, slot 0 included, so xfinal keeps the solver's 1-based layout:
        // xfinal[1] is the first unknown, i.e. x[0] inside ssqfcn_f77.
        for (int i=0;i<n+1;i++)
        {
          System.out.println(""+myx[i]+", ");
          xfinal[i] = myx[i];
        }
        System.out.println("The value of the function : ");
        // Prints fvec[0..m]; the first value is the 0 that ssqfcn_f77 writes into the unused slot.
        for (int i=0;i<m+1;i++) System.out.println(""+fvec[i]+" ");
        System.out.println(" at iteration "+countRuns);

        System.out.println("Time elapsed in milliseconds : "+elapsedTimeMillis);
  }

  /**
   * Callback required by Lmdif_fcn: evaluates the residuals at the solver's 1-based trial point x
   * into fvec using only instance fields, and counts calls in nfev when iflag[1] is 1 and in njev
   * when it is 2. It never changes iflag, so it never asks the solver to stop early.
   */
  public void fcn (int m, int n, double x[], double fvec[],int iflag[]) //Lmdif_fcn
  {
       ssqfcn_f77(jointsRobot,termsKE, STconstraints, m, n, x, fvec, nPos, qS);
            if (iflag[1] == 1 )
              nfev = nfev + 1;
            if (iflag[1] == 2 )
              njev = njev + 1;
  }

  // function evaluator
  public static void ssqfcn_f77 (int[] jointsRobot,int[] termsKE, int[] STconstraints, int m, int n, double inX[], double[] fvec, int nPos, double[][] qS)
    {
      // Computes every residual row for the 1-based unknown vector inX. It copies inX to a 0-based
      // x, maps the axis part of x to four lines depending on which joints are prismatic, reads
      // each position's joint values as half-angle cosine and sine plus half offset, forms 80
      // coefficient rows from the axes and 80 scalar products per position, sums the chosen terms
      // into FKE, then writes FKE minus the goal followed by the constraint rows. The layout of x
      // must follow numberPar for the same joints, and fvec needs room for 8*(nPos-1) rows plus
      // the constraint rows after slot 0.
      int  j = 0, i=0;
      // One entry per goal position for each joint: d is half the offset, and c and s are the
      // cosine and sine of half the joint angle.
      double[] d1 = new double[nPos-1];
      double[] d2 = new double[nPos-1];
      double[] d3 = new double[nPos-1];
      double[] d4 = new double[nPos-1];
      double [] c1 = new double[nPos-1];
      double [] c2 = new double[nPos-1];
      double [] c3 = new double[nPos-1];
      double [] c4 = new double[nPos-1];
      double [] s1 = new double[nPos-1];
      double [] s2 = new double[nPos-1];
      double [] s3 = new double[nPos-1];
      double [] s4 = new double[nPos-1];
      // Row k holds the eight-component coefficient vector of term number k+1; the rows allocated
      // here are replaced by the vectorTerm arrays further down.
      double [][] allTerms = new double[80][8];
      // allVars[i][k] is the scalar product of joint values that multiplies row k at position i.
      double [][] allVars = new double[nPos -1][80];
      double [] listOfVars = new double[12];
      // Each row is a sum of terms, so it must start at zero; the loop below makes that explicit.
      double[][] FKE = new double[nPos-1][8]; //vector containing the full kinematic equations
      double s1x, s1y, s1z, s1x0, s1y0, s1z0;
      double s2x, s2y, s2z, s2x0, s2y0, s2z0;
      double s3x, s3y, s3z, s3x0, s3y0, s3z0;
      double s4x, s4y, s4z, s4x0, s4y0, s4z0;
      // lastIndex ends as the 0-based index in x of the last axis unknown; the per-position joint
      // values start right after it.
      int nvars = 0, lastIndex = 0;
      double[] x = new double[n];
      // Shift from the solver's 1-based inX to 0-based x, so x[0] is inX[1]; inX must have at
      // least n+1 entries.
      for (i=0;i<n;i++) x[i]=inX[i+1];
      for (i=0;i<nPos-1;i++) for (j=0;j<8;j++) FKE[i][j] = 0;

      //set up the number of parameters depending on the type of joints R or P
      int[] nofPs = new int[jointsRobot.length]; //1 for a P joint, 0 otherwise
      for (i=0;i<jointsRobot.length;i++)
      {
         // Only type 1 counts as prismatic; a cylindrical joint (type 4) keeps a moment part like
         // a revolute one.
         if (jointsRobot[i]==1) nofPs[i]=1; else nofPs[i]=0;
      }

      // Packs the four prismatic flags as decimal digits, joint 1 first; e.g. types {0, 1, 0, 4}
      // give 0 + 100 + 0 + 0 = 100, selecting the case in which joint 2 has no moment unknowns.
      int casesP = 1000*nofPs[0]+100*nofPs[1]+10*nofPs[2]+nofPs[3];

      // map the unknowns to the joint axes; P joints have no moment part
	  switch (casesP){
		// No prismatic joint: all four joints read direction then moment, six unknowns each, x[0]
		// to x[23]. Each prismatic joint drops its three moment unknowns, so lastIndex is 23 minus
		// 3 per prismatic joint: 20, 17, 14 or 11.
		case 0:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = x[3];
			s1y0 = x[4];
			s1z0 = x[5];
			s2x = x[6];
			s2y = x[7];
			s2z = x[8];
			s2x0 = x[9];
			s2y0 = x[10];
			s2z0 = x[11];
			s3x = x[12];
			s3y = x[13];
			s3z = x[14];
			s3x0 = x[15];
			s3y0 = x[16];
			s3z0 = x[17];
			s4x = x[18];
			s4y = x[19];
			s4z = x[20];
			s4x0 = x[21];
			s4y0 = x[22];
			s4z0 = x[23];
            lastIndex = 23;
			break;
		// Joint 4 prismatic: its moment is fixed at zero and not read from x, so the axis block
		// ends at x[20].
		case 1:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = x[3];
			s1y0 = x[4];
			s1z0 = x[5];
			s2x = x[6];
			s2y = x[7];
			s2z = x[8];
			s2x0 = x[9];
			s2y0 = x[10];
			s2z0 = x[11];
			s3x = x[12];
			s3y = x[13];
			s3z = x[14];
			s3x0 = x[15];
			s3y0 = x[16];
			s3z0 = x[17];
			s4x = x[18];
			s4y = x[19];
			s4z = x[20];
			s4x0 = 0;
			s4y0 = 0;
			s4z0 = 0;
            lastIndex = 20;
			break;
		// Joint 3 prismatic: its moment is zero, so joint 4's six unknowns move down to x[15..20].
		case 10:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = x[3];
			s1y0 = x[4];
			s1z0 = x[5];
			s2x = x[6];
			s2y = x[7];
			s2z = x[8];
			s2x0 = x[9];
			s2y0 = x[10];
			s2z0 = x[11];
			s3x = x[12];
			s3y = x[13];
			s3z = x[14];
			s3x0 = 0;
			s3y0 = 0;
			s3z0 = 0;
			s4x = x[15];
			s4y = x[16];
			s4z = x[17];
			s4x0 = x[18];
			s4y0 = x[19];
			s4z0 = x[20];
            lastIndex = 20;
			break;
		case 11:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = x[3];
			s1y0 = x[4];
			s1z0 = x[5];
			s2x = x[6];
			s2y = x[7];
			s2z = x[8];
			s2x0 = x[9];
			s2y0 = x[10];
			s2z0 = x[11];
			s3x = x[12];
			s3y = x[13];
			s3z = x[14];
			s3x0 = 0;
			s3y0 = 0;
			s3z0 = 0;
			s4x = x[15];
			s4y = x[16];
			s4z = x[17];
			s4x0 = 0;
			s4y0 = 0;
			s4z0 = 0;
            lastIndex = 17;
			break;
		// Joint 2 prismatic: only its direction x[6..8] is read, and joints 3 and 4 follow from
		// x[9].
		case 100:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = x[3];
			s1y0 = x[4];
			s1z0 = x[5];
			s2x = x[6];
			s2y = x[7];
			s2z = x[8];
			s2x0 = 0;
			s2y0 = 0;
			s2z0 = 0;
			s3x = x[9];
			s3y = x[10];
			s3z = x[11];
			s3x0 = x[12];
			s3y0 = x[13];
			s3z0 = x[14];
			s4x = x[15];
			s4y = x[16];
			s4z = x[17];
			s4x0 = x[18];
			s4y0 = x[19];
			s4z0 = x[20];
            lastIndex = 20;
			break;
		case 101:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = x[3];
			s1y0 = x[4];
			s1z0 = x[5];
			s2x = x[6];
			s2y = x[7];
			s2z = x[8];
			s2x0 = 0;
			s2y0 = 0;
			s2z0 = 0;
			s3x = x[9];
			s3y = x[10];
			s3z = x[11];
			s3x0 = x[12];
			s3y0 = x[13];
			s3z0 = x[14];
			s4x = x[15];
			s4y = x[16];
			s4z = x[17];
			s4x0 = 0;
			s4y0 = 0;
			s4z0 = 0;
            lastIndex = 17;
			break;
		case 110:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = x[3];
			s1y0 = x[4];
			s1z0 = x[5];
			s2x = x[6];
			s2y = x[7];
			s2z = x[8];
			s2x0 = 0;
			s2y0 = 0;
			s2z0 = 0;
			s3x = x[9];
			s3y = x[10];
			s3z = x[11];
			s3x0 = 0;
			s3y0 = 0;
			s3z0 = 0;
			s4x = x[12];
			s4y = x[13];
			s4z = x[14];
			s4x0 = x[15];
			s4y0 = x[16];
			s4z0 = x[17];
            lastIndex = 17;
			break;
		// Joints 2, 3 and 4 prismatic: joint 1 keeps six unknowns and the other three only
		// directions, ending at x[14].
		case 111:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = x[3];
			s1y0 = x[4];
			s1z0 = x[5];
			s2x = x[6];
			s2y = x[7];
			s2z = x[8];
			s2x0 = 0;
			s2y0 = 0;
			s2z0 = 0;
			s3x = x[9];
			s3y = x[10];
			s3z = x[11];
			s3x0 = 0;
			s3y0 = 0;
			s3z0 = 0;
			s4x = x[12];
			s4y = x[13];
			s4z = x[14];
			s4x0 = 0;
			s4y0 = 0;
			s4z0 = 0;
            lastIndex = 14;
			break;
		// Joint 1 prismatic: only its direction x[0..2] is read, so every later joint's unknowns
		// start three places earlier than in case 0.
		case 1000:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = 0;
			s1y0 = 0;
			s1z0 = 0;
			s2x = x[3];
			s2y = x[4];
			s2z = x[5];
			s2x0 = x[6];
			s2y0 = x[7];
			s2z0 = x[8];
			s3x = x[9];
			s3y = x[10];
			s3z = x[11];
			s3x0 = x[12];
			s3y0 = x[13];
			s3z0 = x[14];
			s4x = x[15];
			s4y = x[16];
			s4z = x[17];
			s4x0 = x[18];
			s4y0 = x[19];
			s4z0 = x[20];
            lastIndex = 20;
			break;

		case 1001:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = 0;
			s1y0 = 0;
			s1z0 = 0;
			s2x = x[3];
			s2y = x[4];
			s2z = x[5];
			s2x0 = x[6];
			s2y0 = x[7];
			s2z0 = x[8];
			s3x = x[9];
			s3y = x[10];
			s3z = x[11];
			s3x0 = x[12];
			s3y0 = x[13];
			s3z0 = x[14];
			s4x = x[15];
			s4y = x[16];
			s4z = x[17];
			s4x0 = 0;
			s4y0 = 0;
			s4z0 = 0;
            lastIndex = 17;
			break;

		case 1010:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = 0;
			s1y0 = 0;
			s1z0 = 0;
			s2x = x[3];
			s2y = x[4];
			s2z = x[5];
			s2x0 = x[6];
			s2y0 = x[7];
			s2z0 = x[8];
			s3x = x[9];
			s3y = x[10];
			s3z = x[11];
			s3x0 = 0;
			s3y0 = 0;
			s3z0 = 0;
			s4x = x[12];
			s4y = x[13];
			s4z = x[14];
			s4x0 = x[15];
			s4y0 = x[16];
			s4z0 = x[17];
            lastIndex = 17;
			break;
		 case 1100:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = 0;
			s1y0 = 0;
			s1z0 = 0;
			s2x = x[3];
			s2y = x[4];
			s2z = x[5];
			s2x0 = 0;
			s2y0 = 0;
			s2z0 = 0;
			s3x = x[6];
			s3y = x[7];
			s3z = x[8];
			s3x0 = x[9];
			s3y0 = x[10];
			s3z0 = x[11];
			s4x = x[12];
			s4y = x[13];
			s4z = x[14];
			s4x0 = x[15];
			s4y0 = x[16];
			s4z0 = x[17];
            lastIndex = 17;
			break;
		case 1011:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = 0;
			s1y0 = 0;
			s1z0 = 0;
			s2x = x[3];
			s2y = x[4];
			s2z = x[5];
			s2x0 = x[6];
			s2y0 = x[7];
			s2z0 = x[8];
			s3x = x[9];
			s3y = x[10];
			s3z = x[11];
			s3x0 = 0;
			s3y0 = 0;
			s3z0 = 0;
			s4x = x[12];
			s4y = x[13];
			s4z = x[14];
			s4x0 = 0;
			s4y0 = 0;
			s4z0 = 0;
            lastIndex = 14;
			break;
		case 1101:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = 0;
			s1y0 = 0;
			s1z0 = 0;
			s2x = x[3];
			s2y = x[4];
			s2z = x[5];
			s2x0 = 0;
			s2y0 = 0;
			s2z0 = 0;
			s3x = x[6];
			s3y = x[7];
			s3z = x[8];
			s3x0 = x[9];
			s3y0 = x[10];
			s3z0 = x[11];
			s4x = x[12];
			s4y = x[13];
			s4z = x[14];
			s4x0 = 0;
			s4y0 = 0;
			s4z0 = 0;
            lastIndex = 14;
			break;
		case 1110:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = 0;
			s1y0 = 0;
			s1z0 = 0;
			s2x = x[3];
			s2y = x[4];
			s2z = x[5];
			s2x0 = 0;
			s2y0 = 0;
			s2z0 = 0;
			s3x = x[6];
			s3y = x[7];
			s3z = x[8];
			s3x0 = 0;
			s3y0 = 0;
			s3z0 = 0;
			s4x = x[9];
			s4y = x[10];
			s4z = x[11];
			s4x0 = x[12];
			s4y0 = x[13];
			s4z0 = x[14];
            lastIndex = 14;
			break;
		// All four prismatic: only the four directions are unknowns, x[0..11], and every moment is
		// zero.
		case 1111:
			s1x = x[0];
			s1y = x[1];
			s1z = x[2];
			s1x0 = 0;
			s1y0 = 0;
			s1z0 = 0;
			s2x = x[3];
			s2y = x[4];
			s2z = x[5];
			s2x0 = 0;
			s2y0 = 0;
			s2z0 = 0;
			s3x = x[6];
			s3y = x[7];
			s3z = x[8];
			s3x0 = 0;
			s3y0 = 0;
			s3z0 = 0;
			s4x = x[9];
			s4y = x[10];
			s4z = x[11];
			s4x0 = 0;
			s4y0 = 0;
			s4z0 = 0;
            lastIndex = 11;
			break;
		default:
			s1x = 0;
			s1y = 0;
			s1z = 0;
			s1x0 = 0;
			s1y0 = 0;
			s1z0 = 0;
			s2x = 0;
			s2y = 0;
			s2z = 0;
			s2x0 = 0;
			s2y0 = 0;
			s2z0 = 0;
			s3x = 0;
			s3y = 0;
			s3z = 0;
			s3x0 = 0;
			s3y0 = 0;
			s3z0 = 0;
			s4x = 0;
			s4y = 0;
			s4z = 0;
			s4x0 = 0;
			s4y0 = 0;
			s4z0 = 0;
	  }

      // Integer division counts type-4 joints: 0/4 and 1/4 give 0 while 4/4 gives 1; e.g. types
      // {0, 4, 0, 4} give nvars = 2, so each position uses 4 + 2 = 6 entries of x.
      nvars = jointsRobot[0]/4 + jointsRobot[1]/4 + jointsRobot[2]/4 + jointsRobot[3]/4; //number of cylindrical joints
      //each position has 4 joint variables plus one extra per cylindrical joint
      int cyl1 = 0, cyl2 = 0, cyl3 = 0, cyl4 = 0; // to check if there are cylinder joint in the position
      // Position j's joint values form a block of 4+nvars entries starting at
      // x[lastIndex+1+(4+nvars)*j]; each joint takes one slot and a cylindrical joint two, angle
      // then offset, so cyl1 to cyl3 shift the slots of later joints. Example: types {0, 0, 4, 0},
      // lastIndex 23, nvars 1: position 0 reads angles x[24], x[25], x[26], offset x[27] and angle
      // x[28]; position 1 starts at x[29].
      for (j=0;j<nPos-1;j++)
      {
        if ((jointsRobot[0]==0))  // R
          { d1[j] = 0;
            // Revolute: the slot holds an angle and is halved before cos and sin; d1 is kept 0 so
            // every term carrying d1 vanishes.
            c1[j] = Math.cos(x[lastIndex+1+(4+nvars)*j]/2.0); s1[j] = Math.sin(x[lastIndex+1+(4+nvars)*j]/2.0);
          }
        else if ((jointsRobot[0]==1))  // P
          { d1[j] = x[lastIndex+1+(4+nvars)*j]/2.0;
            // Prismatic: the slot holds a displacement stored halved in d1, and cosine 1 with sine
            // 0 makes every term with an s1 factor drop out.
            c1[j] = 1.0; s1[j] = 0;
          }
        else if (jointsRobot[0]==4) // C
        { cyl1 = 1;
          // Cylindrical: the offset sits in the slot after the angle, hence +2 where the angle
          // uses +1.
          d1[j] = x[lastIndex+2+(4+nvars)*j]/2.0;
          c1[j] = Math.cos(x[lastIndex+1+(4+nvars)*j]/2.0); s1[j] = Math.sin(x[lastIndex+1+(4+nvars)*j]/2.0);
        }
        else System.out.println("wrong joint number ");

        if ((jointsRobot[1]==0))  // R
          {
            d2[j] = 0;
            // cyl1 is 1 when joint 1 is cylindrical, which pushes joint 2's slot past joint 1's
            // offset.
            c2[j] = Math.cos(x[lastIndex+2+cyl1+(4+nvars)*j]/2.0); s2[j] = Math.sin(x[lastIndex+2+cyl1+(4+nvars)*j]/2.0);
          }
        else if ((jointsRobot[1]==1))  // P
          {
            d2[j] = x[lastIndex+2+cyl1+(4+nvars)*j]/2.0;
            c2[j] = 1.0; s2[j] = 0;
          }
        else if (jointsRobot[1]==4) // C
        { cyl2 = 1;
          d2[j] = x[lastIndex+3+cyl1+(4+nvars)*j]/2.0;
          c2[j] = Math.cos(x[lastIndex+2+cyl1+(4+nvars)*j]/2.0); s2[j] = Math.sin(x[lastIndex+2+cyl1+(4+nvars)*j]/2.0);
        }
        else System.out.println("wrong joint number ");

        if ((jointsRobot[2]==0))  // R
          {
            d3[j] = 0;
            // cyl1 + cyl2 counts the extra offset slots taken by joints 1 and 2 earlier in this
            // position's block.
            c3[j] = Math.cos(x[lastIndex+3+cyl1+cyl2+(4+nvars)*j]/2.0); s3[j] = Math.sin(x[lastIndex+3+cyl1+cyl2+(4+nvars)*j]/2.0);
          }
        else if ((jointsRobot[2]==1))  // P
          {
            d3[j] = x[lastIndex+3+cyl1+cyl2+(4+nvars)*j]/2.0;
            c3[j] = 1.0; s3[j] = 0;
          }
        else if (jointsRobot[2]==4) // C
        { cyl3 = 1;
          d3[j] = x[lastIndex+4+cyl1+cyl2+(4+nvars)*j]/2.0;
          c3[j] = Math.cos(x[lastIndex+3+cyl1+cyl2+(4+nvars)*j]/2.0); s3[j] = Math.sin(x[lastIndex+3+cyl1+cyl2+(4+nvars)*j]/2.0);
        } else System.out.println("wrong joint number ");

        if ((jointsRobot[3]==0))  // R
          {
            d4[j] = 0;
            // Joint 4's slot is shifted by all three earlier cylindrical flags; for a cylindrical
            // joint 4 its offset comes one slot later.
            c4[j] = Math.cos(x[lastIndex+4+cyl1+cyl2+cyl3+(4+nvars)*j]/2.0); s4[j] = Math.sin(x[lastIndex+4+cyl1+cyl2+cyl3+(4+nvars)*j]/2.0);
          }
        else if ((jointsRobot[3]==1))  // P
          {
            d4[j] = x[lastIndex+4+cyl1+cyl2+cyl3+(4+nvars)*j]/2.0;
            c4[j] = 1.0; s4[j] = 0;
          }
        else if (jointsRobot[3]==4) // C
        { cyl4 = 1;
          d4[j] = x[lastIndex+5+cyl1+cyl2+cyl3+(4+nvars)*j]/2.0;
          c4[j] = Math.cos(x[lastIndex+4+cyl1+cyl2+cyl3+(4+nvars)*j]/2.0); s4[j] = Math.sin(x[lastIndex+4+cyl1+cyl2+cyl3+(4+nvars)*j]/2.0);
        }
        else System.out.println("wrong joint number ");
      }

      // Coefficient rows of the 80 terms, built from the current axis unknowns. Entries 0 to 3
      // form one half and 4 to 7 the other; rows 0 to 63 pair with an offset factor d1 to d4 in
      // allVars, use only axis directions and are nonzero only in entries 4 to 7.
      double[] vectorTerm0 = {0, 0, 0, 0, s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z), -(s2x*s3y*s4x) + s2x*s3x*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*(s3x*s4x + s3y*s4y + s3z*s4z), -(s2x*s3z*s4x) - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*(s3x*s4x + s3y*s4y + s3z*s4z), -(s2z*s3y*s4x) + s2y*s3z*s4x + s2z*s3x*s4y - s2x*s3z*s4y - s2y*s3x*s4z + s2x*s3y*s4z};
      double[] vectorTerm1 = {0, 0, 0, 0, s2z*s3y - s2y*s3z, -(s2z*s3x) + s2x*s3z, s2y*s3x - s2x*s3y, s2x*s3x + s2y*s3y + s2z*s3z};
      double[] vectorTerm2 = {0, 0, 0, 0, s2z*s4y - s2y*s4z, -(s2z*s4x) + s2x*s4z, s2y*s4x - s2x*s4y, s2x*s4x + s2y*s4y + s2z*s4z};
      double[] vectorTerm3 = {0, 0, 0, 0, s3z*s4y - s3y*s4z, -(s3z*s4x) + s3x*s4z, s3y*s4x - s3x*s4y, s3x*s4x + s3y*s4y + s3z*s4z};
      double[] vectorTerm4 = {0, 0, 0, 0, s1x*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1y*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1z*(-(s2x*s3y*s4x) + s2x*s3x*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*(s3x*s4x + s3y*s4y + s3z*s4z)),	s1y*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) + s1x*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) - s1z*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1z*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1x*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1y*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1y*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1z*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1x*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z))};
      double[] vectorTerm5 = {0, 0, 0, 0, -s2x, -s2y, -s2z, 0};
      double[] vectorTerm6 = {0, 0, 0, 0, -s3x, -s3y, -s3z, 0};
      double[] vectorTerm7 = {0, 0, 0, 0, -(s1y*s2y*s3x) - s1z*s2z*s3x + s1y*s2x*s3y + s1z*s2x*s3z - s1x*(s2x*s3x + s2y*s3y + s2z*s3z), s1x*s2y*s3x - s1x*s2x*s3y - s1z*s2z*s3y + s1z*s2y*s3z - s1y*(s2x*s3x + s2y*s3y + s2z*s3z), s1x*s2z*s3x + s1y*s2z*s3y - s1x*s2x*s3z - s1y*s2y*s3z - s1z*(s2x*s3x + s2y*s3y + s2z*s3z), s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z};
      double[] vectorTerm8 = {0, 0, 0, 0, -s4x, -s4y, -s4z, 0};
      double[] vectorTerm9 = {0, 0, 0, 0, -(s1y*s2y*s4x) - s1z*s2z*s4x + s1y*s2x*s4y + s1z*s2x*s4z - s1x*(s2x*s4x + s2y*s4y + s2z*s4z), s1x*s2y*s4x - s1x*s2x*s4y - s1z*s2z*s4y + s1z*s2y*s4z - s1y*(s2x*s4x + s2y*s4y + s2z*s4z), s1x*s2z*s4x + s1y*s2z*s4y - s1x*s2x*s4z - s1y*s2y*s4z - s1z*(s2x*s4x + s2y*s4y + s2z*s4z), s1z*s2y*s4x - s1y*s2z*s4x - s1z*s2x*s4y + s1x*s2z*s4y + s1y*s2x*s4z - s1x*s2y*s4z};
      double[] vectorTerm10 = {0, 0, 0, 0, -(s1y*s3y*s4x) - s1z*s3z*s4x + s1y*s3x*s4y + s1z*s3x*s4z - s1x*(s3x*s4x + s3y*s4y + s3z*s4z), s1x*s3y*s4x - s1x*s3x*s4y - s1z*s3z*s4y + s1z*s3y*s4z - s1y*(s3x*s4x + s3y*s4y + s3z*s4z), s1x*s3z*s4x + s1y*s3z*s4y - s1x*s3x*s4z - s1y*s3y*s4z - s1z*(s3x*s4x + s3y*s4y + s3z*s4z), s1z*s3y*s4x - s1y*s3z*s4x - s1z*s3x*s4y + s1x*s3z*s4y + s1y*s3x*s4z - s1x*s3y*s4z};
      // Rows 11, 28, 45 and 62 hold only -1 in entry 7; e.g. row 11 pairs with allVars column 11,
      // c2*c3*c4*d1*s1.
      double[] vectorTerm11 = {0, 0, 0, 0, 0, 0, 0, -1};
      double[] vectorTerm12 = {0, 0, 0, 0, -(s1z*s2y) + s1y*s2z, s1z*s2x - s1x*s2z, -(s1y*s2x) + s1x*s2y, -(s1x*s2x) - s1y*s2y - s1z*s2z};
      double[] vectorTerm13 = {0, 0, 0, 0, -(s1z*s3y) + s1y*s3z, s1z*s3x - s1x*s3z, -(s1y*s3x) + s1x*s3y, -(s1x*s3x) - s1y*s3y - s1z*s3z};
      double[] vectorTerm14 = {0, 0, 0, 0, -(s1z*s4y) + s1y*s4z, s1z*s4x - s1x*s4z, -(s1y*s4x) + s1x*s4y, -(s1x*s4x) - s1y*s4y - s1z*s4z};
      double[] vectorTerm15 = {0, 0, 0, 0, s1x, s1y, s1z, 0};
      double[] vectorTerm16 = {0, 0, 0, 0, s1y*s3y*s4x + s1z*s3z*s4x - s1y*s3x*s4y - s1z*s3x*s4z + s1x*(s3x*s4x + s3y*s4y + s3z*s4z), -(s1x*s3y*s4x) + s1x*s3x*s4y + s1z*s3z*s4y - s1z*s3y*s4z + s1y*(s3x*s4x + s3y*s4y + s3z*s4z), -(s1x*s3z*s4x) - s1y*s3z*s4y + s1x*s3x*s4z + s1y*s3y*s4z + s1z*(s3x*s4x + s3y*s4y + s3z*s4z), -(s1z*s3y*s4x) + s1y*s3z*s4x + s1z*s3x*s4y - s1x*s3z*s4y - s1y*s3x*s4z + s1x*s3y*s4z};
      double[] vectorTerm17 = {0, 0, 0, 0, s1z*s3y - s1y*s3z, -(s1z*s3x) + s1x*s3z, s1y*s3x - s1x*s3y, s1x*s3x + s1y*s3y + s1z*s3z};
      double[] vectorTerm18 = {0, 0, 0, 0, s1z*s4y - s1y*s4z, -(s1z*s4x) + s1x*s4z, s1y*s4x - s1x*s4y, s1x*s4x + s1y*s4y + s1z*s4z};
      double[] vectorTerm19 = {0, 0, 0, 0, s1x*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1y*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1z*(-(s2x*s3y*s4x) + s2x*s3x*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*(s3x*s4x + s3y*s4y + s3z*s4z)), s1y*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) + s1x*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) - s1z*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1z*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1x*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1y*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1y*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1z*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1x*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z))};
      double[] vectorTerm20 = {0, 0, 0, 0, s3z*s4y - s3y*s4z, -(s3z*s4x) + s3x*s4z, s3y*s4x - s3x*s4y, s3x*s4x + s3y*s4y + s3z*s4z};
      double[] vectorTerm21 = {0, 0, 0, 0, -s1x, -s1y, -s1z, 0};
      double[] vectorTerm22 = {0, 0, 0, 0, -(s1y*s2y*s3x) - s1z*s2z*s3x + s1y*s2x*s3y + s1z*s2x*s3z - s1x*(s2x*s3x + s2y*s3y + s2z*s3z), s1x*s2y*s3x - s1x*s2x*s3y - s1z*s2z*s3y + s1z*s2y*s3z - s1y*(s2x*s3x + s2y*s3y + s2z*s3z),s1x*s2z*s3x + s1y*s2z*s3y - s1x*s2x*s3z - s1y*s2y*s3z - s1z*(s2x*s3x + s2y*s3y + s2z*s3z), s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z};
      double[] vectorTerm23 = {0, 0, 0, 0, -s3x, -s3y, -s3z, 0};
      double[] vectorTerm24 = {0, 0, 0, 0, -(s1y*s2y*s4x) - s1z*s2z*s4x + s1y*s2x*s4y + s1z*s2x*s4z - s1x*(s2x*s4x + s2y*s4y + s2z*s4z), s1x*s2y*s4x - s1x*s2x*s4y - s1z*s2z*s4y + s1z*s2y*s4z - s1y*(s2x*s4x + s2y*s4y + s2z*s4z),s1x*s2z*s4x + s1y*s2z*s4y - s1x*s2x*s4z - s1y*s2y*s4z - s1z*(s2x*s4x + s2y*s4y + s2z*s4z), s1z*s2y*s4x - s1y*s2z*s4x - s1z*s2x*s4y + s1x*s2z*s4y + s1y*s2x*s4z - s1x*s2y*s4z};
      double[] vectorTerm25 = {0, 0, 0, 0, -s4x, -s4y, -s4z, 0};
      double[] vectorTerm26 = {0, 0, 0, 0, -(s2y*s3y*s4x) - s2z*s3z*s4x + s2y*s3x*s4y + s2z*s3x*s4z - s2x*(s3x*s4x + s3y*s4y + s3z*s4z), s2x*s3y*s4x - s2x*s3x*s4y - s2z*s3z*s4y + s2z*s3y*s4z - s2y*(s3x*s4x + s3y*s4y + s3z*s4z),s2x*s3z*s4x + s2y*s3z*s4y - s2x*s3x*s4z - s2y*s3y*s4z - s2z*(s3x*s4x + s3y*s4y + s3z*s4z),s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z};
      double[] vectorTerm27 = {0, 0, 0, 0, -(s1z*s2y) + s1y*s2z, s1z*s2x - s1x*s2z, -(s1y*s2x) + s1x*s2y, -(s1x*s2x) - s1y*s2y - s1z*s2z};
      double[] vectorTerm28 = {0, 0, 0, 0, 0, 0, 0, -1};
      double[] vectorTerm29 = {0, 0, 0, 0, -(s2z*s3y) + s2y*s3z, s2z*s3x - s2x*s3z, -(s2y*s3x) + s2x*s3y, -(s2x*s3x) - s2y*s3y - s2z*s3z};
      double[] vectorTerm30 = {0, 0, 0, 0, -(s2z*s4y) + s2y*s4z, s2z*s4x - s2x*s4z, -(s2y*s4x) + s2x*s4y, -(s2x*s4x) - s2y*s4y - s2z*s4z};
      double[] vectorTerm31 = {0, 0, 0, 0, s2x, s2y, s2z, 0};
      double[] vectorTerm32 = {0, 0, 0, 0, s1y*s2y*s4x + s1z*s2z*s4x - s1y*s2x*s4y - s1z*s2x*s4z + s1x*(s2x*s4x + s2y*s4y + s2z*s4z), -(s1x*s2y*s4x) + s1x*s2x*s4y + s1z*s2z*s4y - s1z*s2y*s4z + s1y*(s2x*s4x + s2y*s4y + s2z*s4z), -(s1x*s2z*s4x) - s1y*s2z*s4y + s1x*s2x*s4z + s1y*s2y*s4z + s1z*(s2x*s4x + s2y*s4y + s2z*s4z), -(s1z*s2y*s4x) + s1y*s2z*s4x + s1z*s2x*s4y - s1x*s2z*s4y - s1y*s2x*s4z + s1x*s2y*s4z};
      double[] vectorTerm33 = {0, 0, 0, 0, s1z*s2y - s1y*s2z, -(s1z*s2x) + s1x*s2z, s1y*s2x - s1x*s2y, s1x*s2x + s1y*s2y + s1z*s2z};
      double[] vectorTerm34 = {0, 0, 0, 0, s1x*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1y*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1z*(-(s2x*s3y*s4x) + s2x*s3x*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*(s3x*s4x + s3y*s4y + s3z*s4z)), s1y*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) + s1x*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) - s1z*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1z*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1x*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1y*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1y*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1z*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1x*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z))};
      double[] vectorTerm35 = {0, 0, 0, 0, s1z*s4y - s1y*s4z, -(s1z*s4x) + s1x*s4z, s1y*s4x - s1x*s4y, s1x*s4x + s1y*s4y + s1z*s4z};
      double[] vectorTerm36 = {0, 0, 0, 0, s2z*s4y - s2y*s4z, -(s2z*s4x) + s2x*s4z, s2y*s4x - s2x*s4y, s2x*s4x + s2y*s4y + s2z*s4z};
      double[] vectorTerm37 = {0, 0, 0, 0, -(s1y*s2y*s3x) - s1z*s2z*s3x + s1y*s2x*s3y + s1z*s2x*s3z - s1x*(s2x*s3x + s2y*s3y + s2z*s3z), s1x*s2y*s3x - s1x*s2x*s3y - s1z*s2z*s3y + s1z*s2y*s3z - s1y*(s2x*s3x + s2y*s3y + s2z*s3z),s1x*s2z*s3x + s1y*s2z*s3y - s1x*s2x*s3z - s1y*s2y*s3z - s1z*(s2x*s3x + s2y*s3y + s2z*s3z), s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z};
      double[] vectorTerm38 = {0, 0, 0, 0, -s1x, -s1y, -s1z, 0};
      double[] vectorTerm39 = {0, 0, 0, 0, -s2x, -s2y, -s2z, 0};
      double[] vectorTerm40 = {0, 0, 0, 0, -(s1y*s3y*s4x) - s1z*s3z*s4x + s1y*s3x*s4y + s1z*s3x*s4z - s1x*(s3x*s4x + s3y*s4y + s3z*s4z), s1x*s3y*s4x - s1x*s3x*s4y - s1z*s3z*s4y + s1z*s3y*s4z - s1y*(s3x*s4x + s3y*s4y + s3z*s4z),s1x*s3z*s4x + s1y*s3z*s4y - s1x*s3x*s4z - s1y*s3y*s4z - s1z*(s3x*s4x + s3y*s4y + s3z*s4z), s1z*s3y*s4x - s1y*s3z*s4x - s1z*s3x*s4y + s1x*s3z*s4y + s1y*s3x*s4z - s1x*s3y*s4z};
      double[] vectorTerm41 = {0, 0, 0, 0, -(s2y*s3y*s4x) - s2z*s3z*s4x + s2y*s3x*s4y + s2z*s3x*s4z - s2x*(s3x*s4x + s3y*s4y + s3z*s4z), s2x*s3y*s4x - s2x*s3x*s4y - s2z*s3z*s4y + s2z*s3y*s4z - s2y*(s3x*s4x + s3y*s4y + s3z*s4z),s2x*s3z*s4x + s2y*s3z*s4y - s2x*s3x*s4z - s2y*s3y*s4z - s2z*(s3x*s4x + s3y*s4y + s3z*s4z), s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z};
      double[] vectorTerm42 = {0, 0, 0, 0, -s4x, -s4y, -s4z, 0};
      double[] vectorTerm43 = {0, 0, 0, 0, -(s1z*s3y) + s1y*s3z, s1z*s3x - s1x*s3z, -(s1y*s3x) + s1x*s3y, -(s1x*s3x) - s1y*s3y - s1z*s3z};
      double[] vectorTerm44 = {0, 0, 0, 0, -(s2z*s3y) + s2y*s3z, s2z*s3x - s2x*s3z, -(s2y*s3x) + s2x*s3y, -(s2x*s3x) - s2y*s3y - s2z*s3z};
      double[] vectorTerm45 = {0, 0, 0, 0, 0, 0, 0, -1};
      double[] vectorTerm46 = {0, 0, 0, 0, -(s3z*s4y) + s3y*s4z, s3z*s4x - s3x*s4z, -(s3y*s4x) + s3x*s4y, -(s3x*s4x) - s3y*s4y - s3z*s4z};
      double[] vectorTerm47 = {0, 0, 0, 0, s3x, s3y, s3z, 0};
      double[] vectorTerm48 = {0, 0, 0, 0, s1y*s2y*s3x + s1z*s2z*s3x - s1y*s2x*s3y - s1z*s2x*s3z + s1x*(s2x*s3x + s2y*s3y + s2z*s3z), -(s1x*s2y*s3x) + s1x*s2x*s3y + s1z*s2z*s3y - s1z*s2y*s3z + s1y*(s2x*s3x + s2y*s3y + s2z*s3z), -(s1x*s2z*s3x) - s1y*s2z*s3y + s1x*s2x*s3z + s1y*s2y*s3z + s1z*(s2x*s3x + s2y*s3y + s2z*s3z), -(s1z*s2y*s3x) + s1y*s2z*s3x + s1z*s2x*s3y - s1x*s2z*s3y - s1y*s2x*s3z + s1x*s2y*s3z};
      double[] vectorTerm49 = {0, 0, 0, 0, s1x*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1y*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1z*(-(s2x*s3y*s4x) + s2x*s3x*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*(s3x*s4x + s3y*s4y + s3z*s4z)), s1y*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) + s1x*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) - s1z*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1z*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1x*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1y*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1y*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1z*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1x*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z))};
      double[] vectorTerm50 = {0, 0, 0, 0, s1z*s2y - s1y*s2z, -(s1z*s2x) + s1x*s2z, s1y*s2x - s1x*s2y, s1x*s2x + s1y*s2y + s1z*s2z};
      double[] vectorTerm51 = {0, 0, 0, 0, s1z*s3y - s1y*s3z, -(s1z*s3x) + s1x*s3z, s1y*s3x - s1x*s3y, s1x*s3x + s1y*s3y + s1z*s3z};
      double[] vectorTerm52 = {0, 0, 0, 0, s2z*s3y - s2y*s3z, -(s2z*s3x) + s2x*s3z, s2y*s3x - s2x*s3y, s2x*s3x + s2y*s3y + s2z*s3z};
      double[] vectorTerm53 = {0, 0, 0, 0, -(s1y*s2y*s4x) - s1z*s2z*s4x + s1y*s2x*s4y + s1z*s2x*s4z - s1x*(s2x*s4x + s2y*s4y + s2z*s4z),s1x*s2y*s4x - s1x*s2x*s4y - s1z*s2z*s4y + s1z*s2y*s4z - s1y*(s2x*s4x + s2y*s4y + s2z*s4z),s1x*s2z*s4x + s1y*s2z*s4y - s1x*s2x*s4z - s1y*s2y*s4z - s1z*(s2x*s4x + s2y*s4y + s2z*s4z),s1z*s2y*s4x - s1y*s2z*s4x - s1z*s2x*s4y + s1x*s2z*s4y + s1y*s2x*s4z - s1x*s2y*s4z};
      double[] vectorTerm54 = {0, 0, 0, 0, -(s1y*s3y*s4x) - s1z*s3z*s4x + s1y*s3x*s4y + s1z*s3x*s4z - s1x*(s3x*s4x + s3y*s4y + s3z*s4z),s1x*s3y*s4x - s1x*s3x*s4y - s1z*s3z*s4y + s1z*s3y*s4z - s1y*(s3x*s4x + s3y*s4y + s3z*s4z),s1x*s3z*s4x + s1y*s3z*s4y - s1x*s3x*s4z - s1y*s3y*s4z - s1z*(s3x*s4x + s3y*s4y + s3z*s4z),s1z*s3y*s4x - s1y*s3z*s4x - s1z*s3x*s4y + s1x*s3z*s4y + s1y*s3x*s4z - s1x*s3y*s4z};
      double[] vectorTerm55 = {0, 0, 0, 0, -(s2y*s3y*s4x) - s2z*s3z*s4x + s2y*s3x*s4y + s2z*s3x*s4z - s2x*(s3x*s4x + s3y*s4y + s3z*s4z),s2x*s3y*s4x - s2x*s3x*s4y - s2z*s3z*s4y + s2z*s3y*s4z - s2y*(s3x*s4x + s3y*s4y + s3z*s4z), s2x*s3z*s4x + s2y*s3z*s4y - s2x*s3x*s4z - s2y*s3y*s4z - s2z*(s3x*s4x + s3y*s4y + s3z*s4z),s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z};
      double[] vectorTerm56 = {0, 0, 0, 0, -s1x, -s1y, -s1z, 0};
      double[] vectorTerm57 = {0, 0, 0, 0, -s2x, -s2y, -s2z, 0};
      double[] vectorTerm58 = {0, 0, 0, 0, -s3x, -s3y, -s3z, 0};
      double[] vectorTerm59 = {0, 0, 0, 0, -(s1z*s4y) + s1y*s4z, s1z*s4x - s1x*s4z, -(s1y*s4x) + s1x*s4y, -(s1x*s4x) - s1y*s4y - s1z*s4z};
      double[] vectorTerm60 = {0, 0, 0, 0, -(s2z*s4y) + s2y*s4z, s2z*s4x - s2x*s4z, -(s2y*s4x) + s2x*s4y, -(s2x*s4x) - s2y*s4y - s2z*s4z};
      double[] vectorTerm61 = {0, 0, 0, 0, -(s3z*s4y) + s3y*s4z, s3z*s4x - s3x*s4z, -(s3y*s4x) + s3x*s4y, -(s3x*s4x) - s3y*s4y - s3z*s4z};
      double[] vectorTerm62 = {0, 0, 0, 0, 0, 0, 0, -1};
      double[] vectorTerm63 = {0, 0, 0, 0, s4x, s4y, s4z, 0};
      // Rows 64 to 79 pair with products without offsets and fill both halves; moment unknowns
      // such as s1x0 enter the residuals only through rows 64 to 78.
      double[] vectorTerm64 = {s1x*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1y*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1z*(-(s2x*s3y*s4x) + s2x*s3x*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*(s3x*s4x + s3y*s4y + s3z*s4z)), s1y*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) + s1x*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) - s1z*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1z*(s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z) - s1x*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1y*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), s1y*(s2y*s3x*s4x - s2x*s3y*s4x + s2x*s3x*s4y + s2y*s3y*s4y + s2z*s3z*s4y - s2z*s3y*s4z + s2y*s3z*s4z) + s1z*(s2z*s3x*s4x - s2x*s3z*s4x + s2z*s3y*s4y - s2y*s3z*s4y + s2x*s3x*s4z + s2y*s3y*s4z + s2z*s3z*s4z) + s1x*(s2y*s3y*s4x + s2z*s3z*s4x - s2y*s3x*s4y - s2z*s3x*s4z + s2x*(s3x*s4x + s3y*s4y + s3z*s4z)), -(s1y0*s2z*s3x*s4x) - s1y*s2z0*s3x*s4x - s1y*s2z*s3x0*s4x + s1x0*s2z*s3y*s4x + s1x*s2z0*s3y*s4x + s1z0*(s2y*s3x - s2x*s3y)*s4x + s1x*s2z*s3y0*s4x + s1z*(s2y0*s3x + s2y*s3x0 - s2x0*s3y - s2x*s3y0)*s4x + s1y0*s2x*s3z*s4x + s1y*s2x0*s3z*s4x - s1x0*s2y*s3z*s4x - s1x*s2y0*s3z*s4x + s1y*s2x*s3z0*s4x - s1x*s2y*s3z0*s4x + (s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z)*s4x0 - s1x0*s2z*s3x*s4y - s1x*s2z0*s3x*s4y - s1x*s2z*s3x0*s4y - s1y0*s2z*s3y*s4y - s1y*s2z0*s3y*s4y - s1y*s2z*s3y0*s4y + s1x0*s2x*s3z*s4y + s1x*s2x0*s3z*s4y + s1y0*s2y*s3z*s4y + s1y*s2y0*s3z*s4y + s1z0*(s2x*s3x + s2y*s3y + s2z*s3z)*s4y + s1x*s2x*s3z0*s4y + s1y*s2y*s3z0*s4y + s1z*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0)*s4y + (-(s1x*s2z*s3x) - s1y*s2z*s3y + s1x*s2x*s3z + s1y*s2y*s3z + s1z*(s2x*s3x + s2y*s3y + s2z*s3z))*s4y0 + s1x0*s2y*s3x*s4z + s1x*s2y0*s3x*s4z + s1x*s2y*s3x0*s4z - s1x0*s2x*s3y*s4z - s1x*s2x0*s3y*s4z - s1z0*s2z*s3y*s4z - s1z*s2z0*s3y*s4z - s1x*s2x*s3y0*s4z - s1z*s2z*s3y0*s4z + s1z0*s2y*s3z*s4z + s1z*s2y0*s3z*s4z - s1y0*(s2x*s3x + s2y*s3y + s2z*s3z)*s4z + s1z*s2y*s3z0*s4z - s1y*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0)*s4z + (s1x*s2y*s3x - s1x*s2x*s3y - s1z*s2z*s3y + s1z*s2y*s3z - s1y*(s2x*s3x + s2y*s3y + s2z*s3z))*s4z0, s1x0*s2z*s3x*s4x + s1x*s2z0*s3x*s4x + s1x*s2z*s3x0*s4x + s1y0*s2z*s3y*s4x + s1y*s2z0*s3y*s4x + s1y*s2z*s3y0*s4x - s1x0*s2x*s3z*s4x - s1x*s2x0*s3z*s4x - s1y0*s2y*s3z*s4x - s1y*s2y0*s3z*s4x - s1z0*(s2x*s3x + s2y*s3y + s2z*s3z)*s4x - s1x*s2x*s3z0*s4x - s1y*s2y*s3z0*s4x - s1z*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0)*s4x + (s1x*s2z*s3x + s1y*s2z*s3y - s1x*s2x*s3z - s1y*s2y*s3z - s1z*(s2x*s3x + s2y*s3y + s2z*s3z))*s4x0 - s1y0*s2z*s3x*s4y - s1y*s2z0*s3x*s4y - s1y*s2z*s3x0*s4y + s1x0*s2z*s3y*s4y + s1x*s2z0*s3y*s4y + s1z0*(s2y*s3x - s2x*s3y)*s4y + s1x*s2z*s3y0*s4y + s1z*(s2y0*s3x + s2y*s3x0 - s2x0*s3y - s2x*s3y0)*s4y + s1y0*s2x*s3z*s4y + s1y*s2x0*s3z*s4y - s1x0*s2y*s3z*s4y - s1x*s2y0*s3z*s4y + s1y*s2x*s3z0*s4y - s1x*s2y*s3z0*s4y + (s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z)*s4y0 + s1y0*s2y*s3x*s4z + s1y*s2y0*s3x*s4z + s1z0*s2z*s3x*s4z + s1z*s2z0*s3x*s4z + s1y*s2y*s3x0*s4z + s1z*s2z*s3x0*s4z - s1y0*s2x*s3y*s4z - s1y*s2x0*s3y*s4z - s1y*s2x*s3y0*s4z - s1z0*s2x*s3z*s4z - s1z*s2x0*s3z*s4z + s1x0*(s2x*s3x + s2y*s3y + s2z*s3z)*s4z - s1z*s2x*s3z0*s4z + s1x*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0)*s4z + (s1y*s2y*s3x + s1z*s2z*s3x - s1y*s2x*s3y - s1z*s2x*s3z + s1x*(s2x*s3x + s2y*s3y + s2z*s3z))*s4z0,
		-(s1x0*s2y*s3x*s4x) - s1x*s2y0*s3x*s4x - s1x*s2y*s3x0*s4x + s1x0*s2x*s3y*s4x + s1x*s2x0*s3y*s4x + s1z0*s2z*s3y*s4x + s1z*s2z0*s3y*s4x + s1x*s2x*s3y0*s4x + s1z*s2z*s3y0*s4x - s1z0*s2y*s3z*s4x - s1z*s2y0*s3z*s4x + s1y0*(s2x*s3x + s2y*s3y + s2z*s3z)*s4x - s1z*s2y*s3z0*s4x + s1y*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0)*s4x + (-(s1x*s2y*s3x) + s1x*s2x*s3y + s1z*s2z*s3y - s1z*s2y*s3z + s1y*(s2x*s3x + s2y*s3y + s2z*s3z))*s4x0 - s1y0*s2y*s3x*s4y - s1y*s2y0*s3x*s4y - s1z0*s2z*s3x*s4y - s1z*s2z0*s3x*s4y - s1y*s2y*s3x0*s4y - s1z*s2z*s3x0*s4y + s1y0*s2x*s3y*s4y + s1y*s2x0*s3y*s4y + s1y*s2x*s3y0*s4y + s1z0*s2x*s3z*s4y + s1z*s2x0*s3z*s4y - s1x0*(s2x*s3x + s2y*s3y + s2z*s3z)*s4y + s1z*s2x*s3z0*s4y - s1x*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0)*s4y - (s1y*s2y*s3x + s1z*s2z*s3x - s1y*s2x*s3y - s1z*s2x*s3z + s1x*(s2x*s3x + s2y*s3y + s2z*s3z))*s4y0 - s1y0*s2z*s3x*s4z - s1y*s2z0*s3x*s4z - s1y*s2z*s3x0*s4z + s1x0*s2z*s3y*s4z + s1x*s2z0*s3y*s4z + s1z0*(s2y*s3x - s2x*s3y)*s4z + s1x*s2z*s3y0*s4z + s1z*(s2y0*s3x + s2y*s3x0 - s2x0*s3y - s2x*s3y0)*s4z + s1y0*s2x*s3z*s4z + s1y*s2x0*s3z*s4z - s1x0*s2y*s3z*s4z - s1x*s2y0*s3z*s4z + s1y*s2x*s3z0*s4z - s1x*s2y*s3z0*s4z + (s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z)*s4z0,
		s1y0*s2y*s3x*s4x + s1y*s2y0*s3x*s4x + s1z0*s2z*s3x*s4x + s1z*s2z0*s3x*s4x + s1y*s2y*s3x0*s4x + s1z*s2z*s3x0*s4x - s1y0*s2x*s3y*s4x - s1y*s2x0*s3y*s4x - s1y*s2x*s3y0*s4x - s1z0*s2x*s3z*s4x - s1z*s2x0*s3z*s4x + s1x0*(s2x*s3x + s2y*s3y + s2z*s3z)*s4x - s1z*s2x*s3z0*s4x + s1x*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0)*s4x + (s1y*s2y*s3x + s1z*s2z*s3x - s1y*s2x*s3y - s1z*s2x*s3z + s1x*(s2x*s3x + s2y*s3y + s2z*s3z))*s4x0 - s1x0*s2y*s3x*s4y - s1x*s2y0*s3x*s4y - s1x*s2y*s3x0*s4y + s1x0*s2x*s3y*s4y + s1x*s2x0*s3y*s4y + s1z0*s2z*s3y*s4y + s1z*s2z0*s3y*s4y + s1x*s2x*s3y0*s4y + s1z*s2z*s3y0*s4y - s1z0*s2y*s3z*s4y - s1z*s2y0*s3z*s4y + s1y0*(s2x*s3x + s2y*s3y + s2z*s3z)*s4y - s1z*s2y*s3z0*s4y + s1y*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0)*s4y + (-(s1x*s2y*s3x) + s1x*s2x*s3y + s1z*s2z*s3y - s1z*s2y*s3z + s1y*(s2x*s3x + s2y*s3y + s2z*s3z))*s4y0 - s1x0*s2z*s3x*s4z - s1x*s2z0*s3x*s4z - s1x*s2z*s3x0*s4z - s1y0*s2z*s3y*s4z - s1y*s2z0*s3y*s4z - s1y*s2z*s3y0*s4z + s1x0*s2x*s3z*s4z + s1x*s2x0*s3z*s4z + s1y0*s2y*s3z*s4z + s1y*s2y0*s3z*s4z + s1z0*(s2x*s3x + s2y*s3y + s2z*s3z)*s4z + s1x*s2x*s3z0*s4z + s1y*s2y*s3z0*s4z + s1z*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0)*s4z + (-(s1x*s2z*s3x) - s1y*s2z*s3y + s1x*s2x*s3z + s1y*s2y*s3z + s1z*(s2x*s3x + s2y*s3y + s2z*s3z))*s4z0};
      double[] vectorTerm65 = {-(s1y*s2y*s3x) - s1z*s2z*s3x + s1y*s2x*s3y + s1z*s2x*s3z - s1x*(s2x*s3x + s2y*s3y + s2z*s3z), s1x*s2y*s3x - s1x*s2x*s3y - s1z*s2z*s3y + s1z*s2y*s3z - s1y*(s2x*s3x + s2y*s3y + s2z*s3z),s1x*s2z*s3x + s1y*s2z*s3y - s1x*s2x*s3z - s1y*s2y*s3z - s1z*(s2x*s3x + s2y*s3y + s2z*s3z), s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z,
		-(s1y0*s2y*s3x) - s1y*s2y0*s3x - s1z0*s2z*s3x - s1z*s2z0*s3x - s1y*s2y*s3x0 - s1z*s2z*s3x0 + s1y0*s2x*s3y + s1y*s2x0*s3y + s1y*s2x*s3y0 + s1z0*s2x*s3z + s1z*s2x0*s3z - s1x0*(s2x*s3x + s2y*s3y + s2z*s3z) + s1z*s2x*s3z0 - s1x*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0), s1x0*s2y*s3x + s1x*s2y0*s3x + s1x*s2y*s3x0 - s1x0*s2x*s3y - s1x*s2x0*s3y - s1z0*s2z*s3y - s1z*s2z0*s3y - s1x*s2x*s3y0 - s1z*s2z*s3y0 + s1z0*s2y*s3z + s1z*s2y0*s3z - s1y0*(s2x*s3x + s2y*s3y + s2z*s3z) + s1z*s2y*s3z0 - s1y*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0), s1x0*s2z*s3x + s1x*s2z0*s3x + s1x*s2z*s3x0 + s1y0*s2z*s3y + s1y*s2z0*s3y + s1y*s2z*s3y0 - s1x0*s2x*s3z - s1x*s2x0*s3z - s1y0*s2y*s3z - s1y*s2y0*s3z - s1z0*(s2x*s3x + s2y*s3y + s2z*s3z) - s1x*s2x*s3z0 - s1y*s2y*s3z0 - s1z*(s2x0*s3x + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0), -(s1y0*s2z*s3x) - s1y*s2z0*s3x - s1y*s2z*s3x0 + s1x0*s2z*s3y + s1x*s2z0*s3y + s1z0*(s2y*s3x - s2x*s3y) + s1x*s2z*s3y0 + s1z*(s2y0*s3x + s2y*s3x0 - s2x0*s3y - s2x*s3y0) + s1y0*s2x*s3z + s1y*s2x0*s3z - s1x0*s2y*s3z - s1x*s2y0*s3z + s1y*s2x*s3z0 - s1x*s2y*s3z0};
      double[] vectorTerm66 = {-(s1y*s2y*s4x) - s1z*s2z*s4x + s1y*s2x*s4y + s1z*s2x*s4z - s1x*(s2x*s4x + s2y*s4y + s2z*s4z), s1x*s2y*s4x - s1x*s2x*s4y - s1z*s2z*s4y + s1z*s2y*s4z - s1y*(s2x*s4x + s2y*s4y + s2z*s4z),s1x*s2z*s4x + s1y*s2z*s4y - s1x*s2x*s4z - s1y*s2y*s4z - s1z*(s2x*s4x + s2y*s4y + s2z*s4z), s1z*s2y*s4x - s1y*s2z*s4x - s1z*s2x*s4y + s1x*s2z*s4y + s1y*s2x*s4z - s1x*s2y*s4z,
		-(s1y0*s2y*s4x) - s1y*s2y0*s4x - s1z0*s2z*s4x - s1z*s2z0*s4x - s1y*s2y*s4x0 - s1z*s2z*s4x0 + s1y0*s2x*s4y + s1y*s2x0*s4y + s1y*s2x*s4y0 + s1z0*s2x*s4z + s1z*s2x0*s4z - s1x0*(s2x*s4x + s2y*s4y + s2z*s4z) + s1z*s2x*s4z0 - s1x*(s2x0*s4x + s2x*s4x0 + s2y0*s4y + s2y*s4y0 + s2z0*s4z + s2z*s4z0), s1x0*s2y*s4x + s1x*s2y0*s4x + s1x*s2y*s4x0 - s1x0*s2x*s4y - s1x*s2x0*s4y - s1z0*s2z*s4y - s1z*s2z0*s4y - s1x*s2x*s4y0 - s1z*s2z*s4y0 + s1z0*s2y*s4z + s1z*s2y0*s4z - s1y0*(s2x*s4x + s2y*s4y + s2z*s4z) + s1z*s2y*s4z0 - s1y*(s2x0*s4x + s2x*s4x0 + s2y0*s4y + s2y*s4y0 + s2z0*s4z + s2z*s4z0), s1x0*s2z*s4x + s1x*s2z0*s4x + s1x*s2z*s4x0 + s1y0*s2z*s4y + s1y*s2z0*s4y + s1y*s2z*s4y0 - s1x0*s2x*s4z - s1x*s2x0*s4z - s1y0*s2y*s4z - s1y*s2y0*s4z - s1z0*(s2x*s4x + s2y*s4y + s2z*s4z) - s1x*s2x*s4z0 - s1y*s2y*s4z0 - s1z*(s2x0*s4x + s2x*s4x0 + s2y0*s4y + s2y*s4y0 + s2z0*s4z + s2z*s4z0), -(s1y0*s2z*s4x) - s1y*s2z0*s4x - s1y*s2z*s4x0 + s1x0*s2z*s4y + s1x*s2z0*s4y + s1z0*(s2y*s4x - s2x*s4y) + s1x*s2z*s4y0 + s1z*(s2y0*s4x + s2y*s4x0 - s2x0*s4y - s2x*s4y0) + s1y0*s2x*s4z + s1y*s2x0*s4z - s1x0*s2y*s4z - s1x*s2y0*s4z + s1y*s2x*s4z0 - s1x*s2y*s4z0};
      double[] vectorTerm67 = {-(s1y*s3y*s4x) - s1z*s3z*s4x + s1y*s3x*s4y + s1z*s3x*s4z - s1x*(s3x*s4x + s3y*s4y + s3z*s4z), s1x*s3y*s4x - s1x*s3x*s4y - s1z*s3z*s4y + s1z*s3y*s4z - s1y*(s3x*s4x + s3y*s4y + s3z*s4z),s1x*s3z*s4x + s1y*s3z*s4y - s1x*s3x*s4z - s1y*s3y*s4z - s1z*(s3x*s4x + s3y*s4y + s3z*s4z), s1z*s3y*s4x - s1y*s3z*s4x - s1z*s3x*s4y + s1x*s3z*s4y + s1y*s3x*s4z - s1x*s3y*s4z,
		-(s1y0*s3y*s4x) - s1y*s3y0*s4x - s1z0*s3z*s4x - s1z*s3z0*s4x - s1y*s3y*s4x0 - s1z*s3z*s4x0 + s1y0*s3x*s4y + s1y*s3x0*s4y + s1y*s3x*s4y0 + s1z0*s3x*s4z + s1z*s3x0*s4z - s1x0*(s3x*s4x + s3y*s4y + s3z*s4z) + s1z*s3x*s4z0 - s1x*(s3x0*s4x + s3x*s4x0 + s3y0*s4y + s3y*s4y0 + s3z0*s4z + s3z*s4z0), s1x0*s3y*s4x + s1x*s3y0*s4x + s1x*s3y*s4x0 - s1x0*s3x*s4y - s1x*s3x0*s4y - s1z0*s3z*s4y - s1z*s3z0*s4y - s1x*s3x*s4y0 - s1z*s3z*s4y0 + s1z0*s3y*s4z + s1z*s3y0*s4z - s1y0*(s3x*s4x + s3y*s4y + s3z*s4z) + s1z*s3y*s4z0 - s1y*(s3x0*s4x + s3x*s4x0 + s3y0*s4y + s3y*s4y0 + s3z0*s4z + s3z*s4z0), s1x0*s3z*s4x + s1x*s3z0*s4x + s1x*s3z*s4x0 + s1y0*s3z*s4y + s1y*s3z0*s4y + s1y*s3z*s4y0 - s1x0*s3x*s4z - s1x*s3x0*s4z - s1y0*s3y*s4z - s1y*s3y0*s4z - s1z0*(s3x*s4x + s3y*s4y + s3z*s4z) - s1x*s3x*s4z0 - s1y*s3y*s4z0 - s1z*(s3x0*s4x + s3x*s4x0 + s3y0*s4y + s3y*s4y0 + s3z0*s4z + s3z*s4z0), -(s1y0*s3z*s4x) - s1y*s3z0*s4x - s1y*s3z*s4x0 + s1x0*s3z*s4y + s1x*s3z0*s4y + s1z0*(s3y*s4x - s3x*s4y) + s1x*s3z*s4y0 + s1z*(s3y0*s4x + s3y*s4x0 - s3x0*s4y - s3x*s4y0) + s1y0*s3x*s4z + s1y*s3x0*s4z - s1x0*s3y*s4z - s1x*s3y0*s4z + s1y*s3x*s4z0 - s1x*s3y*s4z0};
      double[] vectorTerm68 = {-(s2y*s3y*s4x) - s2z*s3z*s4x + s2y*s3x*s4y + s2z*s3x*s4z - s2x*(s3x*s4x + s3y*s4y + s3z*s4z), s2x*s3y*s4x - s2x*s3x*s4y - s2z*s3z*s4y + s2z*s3y*s4z - s2y*(s3x*s4x + s3y*s4y + s3z*s4z),s2x*s3z*s4x + s2y*s3z*s4y - s2x*s3x*s4z - s2y*s3y*s4z - s2z*(s3x*s4x + s3y*s4y + s3z*s4z), s2z*s3y*s4x - s2y*s3z*s4x - s2z*s3x*s4y + s2x*s3z*s4y + s2y*s3x*s4z - s2x*s3y*s4z,
		-(s2y0*s3y*s4x) - s2y*s3y0*s4x - s2z0*s3z*s4x - s2z*s3z0*s4x - s2y*s3y*s4x0 - s2z*s3z*s4x0 + s2y0*s3x*s4y + s2y*s3x0*s4y + s2y*s3x*s4y0 + s2z0*s3x*s4z + s2z*s3x0*s4z - s2x0*(s3x*s4x + s3y*s4y + s3z*s4z) + s2z*s3x*s4z0 - s2x*(s3x0*s4x + s3x*s4x0 + s3y0*s4y + s3y*s4y0 + s3z0*s4z + s3z*s4z0), s2x0*s3y*s4x + s2x*s3y0*s4x + s2x*s3y*s4x0 - s2x0*s3x*s4y - s2x*s3x0*s4y - s2z0*s3z*s4y - s2z*s3z0*s4y - s2x*s3x*s4y0 - s2z*s3z*s4y0 + s2z0*s3y*s4z + s2z*s3y0*s4z - s2y0*(s3x*s4x + s3y*s4y + s3z*s4z) + s2z*s3y*s4z0 - s2y*(s3x0*s4x + s3x*s4x0 + s3y0*s4y + s3y*s4y0 + s3z0*s4z + s3z*s4z0), s2x0*s3z*s4x + s2x*s3z0*s4x + s2x*s3z*s4x0 + s2y0*s3z*s4y + s2y*s3z0*s4y + s2y*s3z*s4y0 - s2x0*s3x*s4z - s2x*s3x0*s4z - s2y0*s3y*s4z - s2y*s3y0*s4z - s2z0*(s3x*s4x + s3y*s4y + s3z*s4z) - s2x*s3x*s4z0 - s2y*s3y*s4z0 - s2z*(s3x0*s4x + s3x*s4x0 + s3y0*s4y + s3y*s4y0 + s3z0*s4z + s3z*s4z0), -(s2y0*s3z*s4x) - s2y*s3z0*s4x - s2y*s3z*s4x0 + s2x0*s3z*s4y + s2x*s3z0*s4y + s2z0*(s3y*s4x - s3x*s4y) + s2x*s3z*s4y0 + s2z*(s3y0*s4x + s3y*s4x0 - s3x0*s4y - s3x*s4y0) + s2y0*s3x*s4z + s2y*s3x0*s4z - s2x0*s3y*s4z - s2x*s3y0*s4z + s2y*s3x*s4z0 - s2x*s3y*s4z0};
      double[] vectorTerm69 = {-(s1z*s2y) + s1y*s2z, s1z*s2x - s1x*s2z, -(s1y*s2x) + s1x*s2y, -(s1x*s2x) - s1y*s2y - s1z*s2z, -(s1z0*s2y) - s1z*s2y0 + s1y0*s2z + s1y*s2z0, s1z0*s2x + s1z*s2x0 - s1x0*s2z - s1x*s2z0, -(s1y0*s2x) - s1y*s2x0 + s1x0*s2y + s1x*s2y0, -(s1x0*s2x) - s1x*s2x0 - s1y0*s2y - s1y*s2y0 - s1z0*s2z - s1z*s2z0};
      double[] vectorTerm70 = {-(s1z*s3y) + s1y*s3z, s1z*s3x - s1x*s3z, -(s1y*s3x) + s1x*s3y, -(s1x*s3x) - s1y*s3y - s1z*s3z, -(s1z0*s3y) - s1z*s3y0 + s1y0*s3z + s1y*s3z0, s1z0*s3x + s1z*s3x0 - s1x0*s3z - s1x*s3z0, -(s1y0*s3x) - s1y*s3x0 + s1x0*s3y + s1x*s3y0, -(s1x0*s3x) - s1x*s3x0 - s1y0*s3y - s1y*s3y0 - s1z0*s3z - s1z*s3z0};
      double[] vectorTerm71 = {-(s2z*s3y) + s2y*s3z, s2z*s3x - s2x*s3z, -(s2y*s3x) + s2x*s3y, -(s2x*s3x) - s2y*s3y - s2z*s3z, -(s2z0*s3y) - s2z*s3y0 + s2y0*s3z + s2y*s3z0, s2z0*s3x + s2z*s3x0 - s2x0*s3z - s2x*s3z0, -(s2y0*s3x) - s2y*s3x0 + s2x0*s3y + s2x*s3y0, -(s2x0*s3x) - s2x*s3x0 - s2y0*s3y - s2y*s3y0 - s2z0*s3z - s2z*s3z0};
      double[] vectorTerm72 = {-(s1z*s4y) + s1y*s4z, s1z*s4x - s1x*s4z, -(s1y*s4x) + s1x*s4y, -(s1x*s4x) - s1y*s4y - s1z*s4z, -(s1z0*s4y) - s1z*s4y0 + s1y0*s4z + s1y*s4z0, s1z0*s4x + s1z*s4x0 - s1x0*s4z - s1x*s4z0, -(s1y0*s4x) - s1y*s4x0 + s1x0*s4y + s1x*s4y0, -(s1x0*s4x) - s1x*s4x0 - s1y0*s4y - s1y*s4y0 - s1z0*s4z - s1z*s4z0};
      double[] vectorTerm73 = {-(s2z*s4y) + s2y*s4z, s2z*s4x - s2x*s4z, -(s2y*s4x) + s2x*s4y, -(s2x*s4x) - s2y*s4y - s2z*s4z, -(s2z0*s4y) - s2z*s4y0 + s2y0*s4z + s2y*s4z0, s2z0*s4x + s2z*s4x0 - s2x0*s4z - s2x*s4z0, -(s2y0*s4x) - s2y*s4x0 + s2x0*s4y + s2x*s4y0, -(s2x0*s4x) - s2x*s4x0 - s2y0*s4y - s2y*s4y0 - s2z0*s4z - s2z*s4z0};
      double[] vectorTerm74 = {-(s3z*s4y) + s3y*s4z, s3z*s4x - s3x*s4z, -(s3y*s4x) + s3x*s4y, -(s3x*s4x) - s3y*s4y - s3z*s4z, -(s3z0*s4y) - s3z*s4y0 + s3y0*s4z + s3y*s4z0, s3z0*s4x + s3z*s4x0 - s3x0*s4z - s3x*s4z0, -(s3y0*s4x) - s3y*s4x0 + s3x0*s4y + s3x*s4y0, -(s3x0*s4x) - s3x*s4x0 - s3y0*s4y - s3y*s4y0 - s3z0*s4z - s3z*s4z0};
      // Rows with a single sine carry that axis's direction in entries 0 to 2 and its moment in
      // entries 4 to 6.
      double[] vectorTerm75 = {s1x, s1y, s1z, 0, s1x0, s1y0, s1z0, 0};
      double[] vectorTerm76 = {s2x, s2y, s2z, 0, s2x0, s2y0, s2z0, 0};
      double[] vectorTerm77 = {s3x, s3y, s3z, 0, s3x0, s3y0, s3z0, 0};
      double[] vectorTerm78 = {s4x, s4y, s4z, 0, s4x0, s4y0, s4z0, 0};
      // Row paired with c1*c2*c3*c4: with every joint value zero, c is 1 and s and d are 0, so if
      // termsKE contains 80 the sum FKE is exactly {0, 0, 0, 1, 0, 0, 0, 0}.
      double[] vectorTerm79 = {0,0,0,1,0,0,0,0};

      // Row k here must line up with column k of allVars; a term number t in termsKE refers to row
      // t-1.
      allTerms[0] = vectorTerm0;
      allTerms[1] = vectorTerm1;
      allTerms[2] = vectorTerm2;
      allTerms[3] = vectorTerm3;
      allTerms[4] = vectorTerm4;
      allTerms[5] = vectorTerm5;
      allTerms[6] = vectorTerm6;
      allTerms[7] = vectorTerm7;
      allTerms[8] = vectorTerm8;
      allTerms[9] = vectorTerm9;
      allTerms[10] = vectorTerm10;
      allTerms[11] = vectorTerm11;
      allTerms[12] = vectorTerm12;
      allTerms[13] = vectorTerm13;
      allTerms[14] = vectorTerm14;
      allTerms[15] = vectorTerm15;
      allTerms[16] = vectorTerm16;
      allTerms[17] = vectorTerm17;
      allTerms[18] = vectorTerm18;
      allTerms[19] = vectorTerm19;
      allTerms[20] = vectorTerm20;
      allTerms[21] = vectorTerm21;
      allTerms[22] = vectorTerm22;
      allTerms[23] = vectorTerm23;
      allTerms[24] = vectorTerm24;
      allTerms[25] = vectorTerm25;
      allTerms[26] = vectorTerm26;
      allTerms[27] = vectorTerm27;
      allTerms[28] = vectorTerm28;
      allTerms[29] = vectorTerm29;
      allTerms[30] = vectorTerm30;
      allTerms[31] = vectorTerm31;
      allTerms[32] = vectorTerm32;
      allTerms[33] = vectorTerm33;
      allTerms[34] = vectorTerm34;
      allTerms[35] = vectorTerm35;
      allTerms[36] = vectorTerm36;
      allTerms[37] = vectorTerm37;
      allTerms[38] = vectorTerm38;
      allTerms[39] = vectorTerm39;
      allTerms[40] = vectorTerm40;
      allTerms[41] = vectorTerm41;
      allTerms[42] = vectorTerm42;
      allTerms[43] = vectorTerm43;
      allTerms[44] = vectorTerm44;
      allTerms[45] = vectorTerm45;
      allTerms[46] = vectorTerm46;
      allTerms[47] = vectorTerm47;
      allTerms[48] = vectorTerm48;
      allTerms[49] = vectorTerm49;
      allTerms[50] = vectorTerm50;
      allTerms[51] = vectorTerm51;
      allTerms[52] = vectorTerm52;
      allTerms[53] = vectorTerm53;
      allTerms[54] = vectorTerm54;
      allTerms[55] = vectorTerm55;
      allTerms[56] = vectorTerm56;
      allTerms[57] = vectorTerm57;
      allTerms[58] = vectorTerm58;
      allTerms[59] = vectorTerm59;
      allTerms[60] = vectorTerm60;
      allTerms[61] = vectorTerm61;
      allTerms[62] = vectorTerm62;
      allTerms[63] = vectorTerm63;
      allTerms[64] = vectorTerm64;
      allTerms[65] = vectorTerm65;
      allTerms[66] = vectorTerm66;
      allTerms[67] = vectorTerm67;
      allTerms[68] = vectorTerm68;
      allTerms[69] = vectorTerm69;
      allTerms[70] = vectorTerm70;
      allTerms[71] = vectorTerm71;
      allTerms[72] = vectorTerm72;
      allTerms[73] = vectorTerm73;
      allTerms[74] = vectorTerm74;
      allTerms[75] = vectorTerm75;
      allTerms[76] = vectorTerm76;
      allTerms[77] = vectorTerm77;
      allTerms[78] = vectorTerm78;
      allTerms[79] = vectorTerm79;

		// products of the half-angle sines/cosines and offsets multiplying each term, per position
		for (i=0;i<nPos-1;i++)
       	{
        			// Each block of 16 columns runs over every choice of cosine or sine for the
        			// four joints; columns 0 to 15 also carry d1, 16 to 31 d2, 32 to 47 d3, 48 to
        			// 63 d4, and 64 to 79 no offset. Example: column 75 is c2*c3*c4*s1, so with
        			// joint 1 at angle pi and the others at 0 it equals sin(pi/2) = 1.
        			allVars[i][0] = d1[i]*s1[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][1] = c4[i]*d1[i]*s1[i]*s2[i]*s3[i];
        			allVars[i][2] = c3[i]*d1[i]*s1[i]*s2[i]*s4[i];
        			allVars[i][3] = c2[i]*d1[i]*s1[i]*s3[i]*s4[i];
        			allVars[i][4] = c1[i]*d1[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][5] = c3[i]*c4[i]*d1[i]*s1[i]*s2[i];
        			allVars[i][6] = c2[i]*c4[i]*d1[i]*s1[i]*s3[i];
        			allVars[i][7] = c1[i]*c4[i]*d1[i]*s2[i]*s3[i];
        			allVars[i][8] = c2[i]*c3[i]*d1[i]*s1[i]*s4[i];
        			allVars[i][9] = c1[i]*c3[i]*d1[i]*s2[i]*s4[i];
        			allVars[i][10] = c1[i]*c2[i]*d1[i]*s3[i]*s4[i];
        			allVars[i][11] = c2[i]*c3[i]*c4[i]*d1[i]*s1[i];
        			allVars[i][12] = c1[i]*c3[i]*c4[i]*d1[i]*s2[i];
        			allVars[i][13] = c1[i]*c2[i]*c4[i]*d1[i]*s3[i];
        			allVars[i][14] = c1[i]*c2[i]*c3[i]*d1[i]*s4[i];
        			allVars[i][15] = c1[i]*c2[i]*c3[i]*c4[i]*d1[i];
        			allVars[i][16] = d2[i]*s1[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][17] = c4[i]*d2[i]*s1[i]*s2[i]*s3[i];
        			allVars[i][18] = c3[i]*d2[i]*s1[i]*s2[i]*s4[i];
        			allVars[i][19] = c2[i]*d2[i]*s1[i]*s3[i]*s4[i];
        			allVars[i][20] = c1[i]*d2[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][21] = c3[i]*c4[i]*d2[i]*s1[i]*s2[i];
        			allVars[i][22] = c2[i]*c4[i]*d2[i]*s1[i]*s3[i];
        			allVars[i][23] = c1[i]*c4[i]*d2[i]*s2[i]*s3[i];
        			allVars[i][24] = c2[i]*c3[i]*d2[i]*s1[i]*s4[i];
        			allVars[i][25] = c1[i]*c3[i]*d2[i]*s2[i]*s4[i];
        			allVars[i][26] = c1[i]*c2[i]*d2[i]*s3[i]*s4[i];
        			allVars[i][27] = c2[i]*c3[i]*c4[i]*d2[i]*s1[i];
        			allVars[i][28] = c1[i]*c3[i]*c4[i]*d2[i]*s2[i];
        			allVars[i][29] = c1[i]*c2[i]*c4[i]*d2[i]*s3[i];
        			allVars[i][30] = c1[i]*c2[i]*c3[i]*d2[i]*s4[i];
        			allVars[i][31] = c1[i]*c2[i]*c3[i]*c4[i]*d2[i];

        			allVars[i][32] = d3[i]*s1[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][33] = c4[i]*d3[i]*s1[i]*s2[i]*s3[i];
        			allVars[i][34] = c3[i]*d3[i]*s1[i]*s2[i]*s4[i];
        			allVars[i][35] = c2[i]*d3[i]*s1[i]*s3[i]*s4[i];
        			allVars[i][36] = c1[i]*d3[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][37] = c3[i]*c4[i]*d3[i]*s1[i]*s2[i];
        			allVars[i][38] = c2[i]*c4[i]*d3[i]*s1[i]*s3[i];
        			allVars[i][39] = c1[i]*c4[i]*d3[i]*s2[i]*s3[i];
        			allVars[i][40] = c2[i]*c3[i]*d3[i]*s1[i]*s4[i];
        			allVars[i][41] = c1[i]*c3[i]*d3[i]*s2[i]*s4[i];
        			allVars[i][42] = c1[i]*c2[i]*d3[i]*s3[i]*s4[i];
        			allVars[i][43] = c2[i]*c3[i]*c4[i]*d3[i]*s1[i];
        			allVars[i][44] = c1[i]*c3[i]*c4[i]*d3[i]*s2[i];
        			allVars[i][45] = c1[i]*c2[i]*c4[i]*d3[i]*s3[i];
        			allVars[i][46] = c1[i]*c2[i]*c3[i]*d3[i]*s4[i];
        			allVars[i][47] = c1[i]*c2[i]*c3[i]*c4[i]*d3[i];

        			allVars[i][48] = d4[i]*s1[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][49] = c4[i]*d4[i]*s1[i]*s2[i]*s3[i];
        			allVars[i][50] = c3[i]*d4[i]*s1[i]*s2[i]*s4[i];
        			allVars[i][51] = c2[i]*d4[i]*s1[i]*s3[i]*s4[i];
        			allVars[i][52] = c1[i]*d4[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][53] = c3[i]*c4[i]*d4[i]*s1[i]*s2[i];
        			allVars[i][54] = c2[i]*c4[i]*d4[i]*s1[i]*s3[i];
        			allVars[i][55] = c1[i]*c4[i]*d4[i]*s2[i]*s3[i];
        			allVars[i][56] = c2[i]*c3[i]*d4[i]*s1[i]*s4[i];
        			allVars[i][57] = c1[i]*c3[i]*d4[i]*s2[i]*s4[i];
        			allVars[i][58] = c1[i]*c2[i]*d4[i]*s3[i]*s4[i];
        			allVars[i][59] = c2[i]*c3[i]*c4[i]*d4[i]*s1[i];
        			allVars[i][60] = c1[i]*c3[i]*c4[i]*d4[i]*s2[i];
        			allVars[i][61] = c1[i]*c2[i]*c4[i]*d4[i]*s3[i];
        			allVars[i][62] = c1[i]*c2[i]*c3[i]*d4[i]*s4[i];
        			allVars[i][63] = c1[i]*c2[i]*c3[i]*c4[i]*d4[i];

        			allVars[i][64] = s1[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][65] = c4[i]*s1[i]*s2[i]*s3[i];
        			allVars[i][66] = c3[i]*s1[i]*s2[i]*s4[i];
        			allVars[i][67] = c2[i]*s1[i]*s3[i]*s4[i];
        			allVars[i][68] = c1[i]*s2[i]*s3[i]*s4[i];
        			allVars[i][69] = c3[i]*c4[i]*s1[i]*s2[i];
        			allVars[i][70] = c2[i]*c4[i]*s1[i]*s3[i];
        			allVars[i][71] = c1[i]*c4[i]*s2[i]*s3[i];
        			allVars[i][72] = c2[i]*c3[i]*s1[i]*s4[i];
        			allVars[i][73] = c1[i]*c3[i]*s2[i]*s4[i];
        			allVars[i][74] = c1[i]*c2[i]*s3[i]*s4[i];
        			allVars[i][75] = c2[i]*c3[i]*c4[i]*s1[i];
        			allVars[i][76] = c1[i]*c3[i]*c4[i]*s2[i];
        			allVars[i][77] = c1[i]*c2[i]*c4[i]*s3[i];
        			allVars[i][78] = c1[i]*c2[i]*c3[i]*s4[i];
        			allVars[i][79] = c1[i]*c2[i]*c3[i]*c4[i];
        }

        // With a list from pickTermsKE, the terms left out are zero anyway for these joint types
        // (d is 0 for a revolute joint, s is 0 for a prismatic one), so the sum equals the full
        // 80-term sum.
        for (i=0;i<nPos-1;i++)
        {
           for (int k=0;k<termsKE.length;k++)
           {
              // Converts the 1-based term number to a row index; a value outside 1..80 throws
              // ArrayIndexOutOfBoundsException.
              j = termsKE[k]-1;
              for (int p=0;p<8;p++)
              {
                   // After the loop FKE[i] is the sum over the listed j of allVars[i][j] times row
                   // j; a term number listed twice is added twice.
                   FKE[i][p] = FKE[i][p] + allTerms[j][p]*allVars[i][j];
              }
         	}
        }

    // kc grows by 7 per position, so i+kc+j+1 equals 8*i+j+1: position 0 fills fvec[1..8],
    // position 1 fvec[9..16], and so on.
    int kc = 0;
    // Slot 0 lies outside the solver's 1-based range; it is zeroed so that the printed vector
    // starts with 0.
    fvec[0] = 0;

	//residuals of the kinematic equations, stored from fvec[1] on
    for (i=0;i<nPos-1;i++) {
			for (j=0;j<8;j++)  {
        // Residual is computed value minus goal, entry by entry; the solver drives all eight
        // differences per position toward zero.
        fvec[i+kc+j+1] = FKE[i][j] - qS[i][j];
       }
      kc += 7;
    }

    // Constraint rows start right after the 8*(nPos-1) pose rows, and addN counts those already
    // written so each later code appends after them. Example: two goals and codes {-1, 2, 0} write
    // rows 17 and 18 for index 0 and row 19 for index 1, so m must be 19.
    int addN = 0;
    // Code -1 writes two rows for joints 1 and 2: the direction dot product and the mixed
    // direction-moment dot product, both driven to zero; convertJoints writes -1 at the first of
    // the two revolute joints it makes from code 3.
    if (STconstraints[0] == -1) {
      //axes of joints 1 and 2 perpendicular
    fvec[8*(nPos-1)+1] = s1x*s2x + s1y*s2y + s1z*s2z;
    //dual part of the dot product
    fvec[8*(nPos-1)+2] = s1x0*s2x + s1y0*s2y + s1z0*s2z + s1x*s2x0 + s1y*s2y0 + s1z*s2z0;
    addN += 2;
    }
    else if ( STconstraints[0] == 1){
      //unit axes
    fvec[8*(nPos-1)+1] = s1x*s1x + s1y*s1y + s1z*s1z - 1;
    // Code 1 constrains joints 1 to 3 together; these unit-length rows need each direction to have
    // length 1, e.g. (0.6, 0.8, 0) gives 0.36 + 0.64 - 1 = 0.
    fvec[8*(nPos-1)+2] = s2x*s2x + s2y*s2y + s2z*s2z - 1;
    fvec[8*(nPos-1)+3] = s3x*s3x + s3y*s3y + s3z*s3z - 1;
    //mutually perpendicular axes
    fvec[8*(nPos-1)+4] = s1x*s2x + s1y*s2y + s1z*s2z;
    fvec[8*(nPos-1)+5] = s2x*s3x + s2y*s3y + s2z*s3z;
    fvec[8*(nPos-1)+6] = s1x*s3x + s1y*s3y + s1z*s3z;

    //direction orthogonal to moment for each line
    fvec[8*(nPos-1)+7] = s1x*s1x0 + s1y*s1y0 + s1z*s1z0;
    fvec[8*(nPos-1)+8] = s2x*s2x0 + s2y*s2y0 + s2z*s2z0;
    fvec[8*(nPos-1)+9] = s3x*s3x0 + s3y*s3y0 + s3z*s3z0;
    //dual parts of the dot products
    fvec[8*(nPos-1)+10] = s1x0*s2x + s1y0*s2y + s1z0*s2z + s1x*s2x0 + s1y*s2y0 + s1z*s2z0;
    fvec[8*(nPos-1)+11] = s2x0*s3x + s2y0*s3y + s2z0*s3z + s2x*s3x0 + s2y*s3y0 + s2z*s3z0;
    fvec[8*(nPos-1)+12] = s1x0*s3x + s1y0*s3y + s1z0*s3z + s1x*s3x0 + s1y*s3y0 + s1z*s3z0;
    // Twelve rows for code 1, so the next code's rows begin 12 places later; convertJoints writes
    // code 1 where it expands code 5 into three revolute joints and counts the same 12 equations.
    addN += 12;
    }
    else if (STconstraints[0] == 2){
      //axes of joints 1 and 2 perpendicular
    fvec[8*(nPos-1)+1] = s1x*s2x + s1y*s2y + s1z*s2z;
    // Code 2 writes only the direction dot product; convertJoints uses it for a cylindrical joint
    // next to a prismatic one.
    addN++;
    }

    // Codes at index 1 apply the same equations to joints 2, 3 and 4 instead of 1, 2 and 3, placed
    // after the addN rows written for index 0.
    if (STconstraints[1] == -1) {
      //axes of joints 2 and 3 perpendicular
    fvec[8*(nPos-1)+1+addN] = s2x*s3x + s2y*s3y + s2z*s3z;
    //dual part of the dot product
    fvec[8*(nPos-1)+2+addN] = s2x0*s3x + s2y0*s3y + s2z0*s3z + s2x*s3x0 + s2y*s3y0 + s2z*s3z0;
    addN += 2;
    }
    else if ( STconstraints[1] == 1){
      //unit axes
    fvec[8*(nPos-1)+1+addN] = s2x*s2x + s2y*s2y + s2z*s2z - 1;
    fvec[8*(nPos-1)+2+addN] = s3x*s3x + s3y*s3y + s3z*s3z - 1;
    fvec[8*(nPos-1)+3+addN] = s4x*s4x + s4y*s4y + s4z*s4z - 1;

    fvec[8*(nPos-1)+4+addN] = s2x*s3x + s2y*s3y + s2z*s3z;
    fvec[8*(nPos-1)+5+addN] = s3x*s4x + s3y*s4y + s3z*s4z;
    fvec[8*(nPos-1)+6+addN] = s2x*s4x + s2y*s4y + s2z*s4z;
    //direction orthogonal to moment for each line
    fvec[8*(nPos-1)+7+addN] = s2x*s2x0 + s2y*s2y0 + s2z*s2z0;
    fvec[8*(nPos-1)+8+addN] = s3x*s3x0 + s3y*s3y0 + s3z*s3z0;
    fvec[8*(nPos-1)+9+addN] = s4x*s4x0 + s4y*s4y0 + s4z*s4z0;

    fvec[8*(nPos-1)+10+addN] = s2x0*s3x + s2y0*s3y + s2z0*s3z + s2x*s3x0 + s2y*s3y0 + s2z*s3z0;
    fvec[8*(nPos-1)+11+addN] = s3x0*s4x + s3y0*s4y + s3z0*s4z + s3x*s4x0 + s3y*s4y0 + s3z*s4z0;
    fvec[8*(nPos-1)+12+addN] = s2x0*s4x + s2y0*s4y + s2z0*s4z + s2x*s4x0 + s2y*s4y0 + s2z*s4z0;
    addN += 12;  
    }
    else if (STconstraints[1] == 2){
      //axes of joints 2 and 3 perpendicular
    fvec[8*(nPos-1)+1+addN] = s2x*s3x + s2y*s3y + s2z*s3z;
    addN++;
    }

    // Index 2 covers joints 3 and 4 with codes -1 and 2 only; any other value, including 1, adds
    // no rows.
    if (STconstraints[2] == -1) {
      //axes of joints 3 and 4 perpendicular
    fvec[8*(nPos-1)+1+addN] = s3x*s4x + s3y*s4y + s3z*s4z;
    //dual part of the dot product
    fvec[8*(nPos-1)+2+addN] = s3x0*s4x + s3y0*s4y + s3z0*s4z + s3x*s4x0 + s3y*s4y0 + s3z*s4z0;
    addN += 2;
    }
    else if (STconstraints[2] == 2){
      //axes of joints 3 and 4 perpendicular
    fvec[8*(nPos-1)+1+addN] = s3x*s4x + s3y*s4y + s3z*s4z;
    addN++;
    }
  }
 
	/****************** lmdif/minpack section ********************************/
	/********************************************************/

  public static void initpt_f77 (int n, double x[],double factor)
	{
		// Fills x[1..n] with independent values 1 - 2*r, where r = Math.random() lies in [0, 1),
		// so each lies in (-1, 1]; x[0] is set to 0 to match the 1-based layout. A factor other
		// than 1 scales every value, but callSolver always passes 1.
		int j;

		x[0] = 0;
		for (int i=1;i<n+1;i+=1)
      x[i] =1-2*Math.random();

		if (factor == 1.0)
			return;
		for ( j=1; j<n+1; j+=1)
			x[j]*= factor;
	}

  /**
   * Chooses the 1-based term numbers that can be nonzero for the given joint types. Each joint has
   * three lists indexed by type (R, P, C); the result keeps the numbers present in the chosen list
   * of every joint, in the order of joint 1's list. Example: {0, 0, 0, 0} keeps only 65 to 80,
   * since each revolute list drops the 16 terms carrying that joint's offset.
   */
  public int[] pickTermsKE(int[] jointsR) {
      //This mtd should receive the series of joints and return the correct terms to be considered fot the equation system
        int[] jointsCount = new int [4];
        int[][][] termsS = new int[4][3][];
        // Prismatic lists keep the 40 terms whose product in allVars uses that joint's cosine
        // rather than its sine, since a prismatic joint's sine is 0; e.g. term 5 is
        // c1*d1*s2*s3*s4.
        int[] PtermsS1 = new int[] {5, 8, 10, 11, 13, 14, 15, 16, 21, 24, 26, 27, 29, 30, 31, 32, 37, 40, 42, 43, 45, 46, 47, 48, 53, 56, 58, 59, 61, 62, 63, 64, 69, 72, 74, 75, 77, 78, 79, 80};
        // Revolute lists keep 64 terms, dropping the 16 whose product carries this joint's offset
        // factor, which is 0 for a revolute joint; for joint 1 these are terms 1 to 16.
        int[] RtermsS1 = new int[] {17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
        // Cylindrical lists keep all 80 terms, since both the sine and the offset of such a joint
        // can be nonzero.
        int[] CtermsS1 = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
        int[] PtermsS2 = new int[] {4, 7, 9, 11, 12, 14, 15, 16, 20, 23, 25, 27, 28, 30, 31, 32, 36, 39, 41, 43, 44, 46, 47, 48, 52, 55, 57, 59, 60, 62, 63, 64, 68, 71, 73, 75, 76, 78, 79, 80};
		int[] RtermsS2 = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
		int[] CtermsS2 = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
		int[] PtermsS3 = new int[] {3, 6, 9, 10, 12, 13, 15, 16, 19, 22, 25, 26, 28, 29, 31, 32, 35, 38, 41, 42, 44, 45, 47, 48, 51, 54, 57, 58, 60, 61, 63, 64, 67, 70, 73, 74, 76, 77, 79, 80};
		int[] RtermsS3 = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
		int[] CtermsS3 = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
		int[] PtermsS4 = new int[] {2, 6, 7, 8, 12, 13, 14, 16, 18, 22, 23, 24, 28, 29, 30, 32, 34, 38, 39, 40, 44, 45, 46, 48, 50, 54, 55, 56, 60, 61, 62, 64, 66, 70, 71, 72, 76, 77, 78, 80};
		int[] RtermsS4 = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
		int[] CtermsS4 = new int[] {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40, 41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 58, 59, 60, 61, 62, 63, 64, 65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80};
        termsS[0][0] = RtermsS1; //1st joint: R, P, C
        termsS[0][1] = PtermsS1;
		termsS[0][2] = CtermsS1;
        termsS[1][0] = RtermsS2; //2nd joint
        termsS[1][1] = PtermsS2;
		termsS[1][2] = CtermsS2;
        termsS[2][0] = RtermsS3; //3rd joint
        termsS[2][1] = PtermsS3;
		termsS[2][2] = CtermsS3;
        termsS[3][0] = RtermsS4; //4th joint
        termsS[3][1] = PtermsS4;
		termsS[3][2] = CtermsS4;
        int i;
		// Type 4 maps to list index 2, and types 0 and 1 index the R and P lists directly. Any
		// other value is used as the index unchanged, so 2 selects the C list and 3 or more throws
		// ArrayIndexOutOfBoundsException.
		for (i = 0; i < 4; i++){
      //cylindrical joints (type 4) use the third list
      if (jointsR[i] == 4) jointsCount[i] = 2;
      else jointsCount[i] = jointsR[i];
    }

    int[] myterms = termsS[0][jointsCount[0]];
    // Starting from joint 1's list and intersecting with all four lists narrows the result step by
    // step; repeating joint 1's own list changes nothing since the lists have no repeats. Example:
    // types {1, 0, 0, 0} leave 16 terms: 5, 8, 10, 11, 13, 14, 15, 16 and 69, 72, 74, 75, 77, 78,
    // 79, 80.
    for (i = 0; i < 4; i++) myterms = intersect(myterms,termsS[i][jointsCount[i]]);

	return myterms;
  }

  //returns the elements of list1 that also appear in list2
    public int[] intersect(int[] list1, int[] list2) {
    // Two passes over every pair: the first counts matches to size the result, the second copies
    // them, keeping list1's order. A value of list1 found twice in list2 is copied twice, and an
    // empty list gives an empty array. Example: {5, 8, 10} and {8, 10, 11} give {8, 10}.
    int k = 0;
    int k2 = 0;

    for (int i = 0; i < list1.length; i++) {

      for (int j = 0; j < list2.length; j++) {

        if (list1[i] == list2[j]) {

          k++;
        }
      }
    }

    // Exact size from the first pass, so the second pass fills every slot.
    int[] concatTerms = new int[k];

    for (int i = 0; i < list1.length; i++) {

      for (int j = 0; j < list2.length; j++) {

        if (list1[i] == list2[j]) {
          concatTerms[k2] = list1[i];    // If list1[i] is found in list2
          k2++;
        }
      }
    }

    return concatTerms;
    }

//This mthd receives the array of IJRobot components and converts joint parameters to work with S-T -> this define the number of unknowns

      public int convertJoints(int[] IJRobot, int[] jointsRobot, int[] STconstraints) {
      //this mthd converts, joint by joint, joint types returning only S-T joints and provides additional constraints
      int k=0, extraConstraints=0, addVar=0;
      // Expands the joint codes in IJRobot into the types 0, 1 and 4 that ssqfcn_f77 reads,
      // writing them into jointsRobot, and marks constraint codes in STconstraints; it returns the
      // number of extra equations, the nC for numberEqs. Both output arrays must be sized for the
      // expanded joint count and are only written, never cleared first.
      int nJ = IJRobot.length;
      for (int i=0;i<nJ;i++)
      {
        // Example: IJRobot {3, 0, 1}: code 3 at i = 0 writes two revolute joints at 0 and 1, so i
        // = 1 lands at k = 2 and i = 2 at k = 3, giving jointsRobot {0, 0, 0, 1} and a return
        // value of 2.
        k = i+addVar; //index shifted by the joints added in earlier conversions
        switch (IJRobot[i]) {
        case 0:
          // Codes 0, 1 and 4 pass through unchanged at index k and add no equations; any code
          // without a case, such as 2, writes nothing at k.
          jointsRobot[k] = IJRobot[i];
          break;
        case 1:
          jointsRobot[k] = IJRobot[i];
          break;
        case 4:
          jointsRobot[k] = IJRobot[i];
          break;

        // Code 6 becomes two prismatic joints and adds no equations.
        case 6:
          jointsRobot[k] = 1;    // two prismatic joints
          jointsRobot[k+1] = 1;
          addVar++;
          break;
        // Code 5 becomes three revolute joints; code 1 at k makes ssqfcn_f77 write the twelve rows
        // counted here for joints k+1 to k+3, counted from 1.
        case 5:
          jointsRobot[k] = 0;    // three revolute joints
          jointsRobot[k+1] = 0;
          jointsRobot[k+2] = 0;
          extraConstraints+= 12;
          STconstraints[k] = 1;
          addVar+=2;
          break;
        // Code 3 becomes two revolute joints whose axes ssqfcn_f77 then ties together with the two
        // rows of code -1.
        case 3:
          jointsRobot[k] = 0;    // two revolute joints
          jointsRobot[k+1] = 0;
          extraConstraints+= 2;
          STconstraints[k] = -1;
          addVar++;
          break;
        //no case 2 as nothing to be done here
        }
        // Applies only to the pairs 4 then 1 or 1 then 4, codes that set no constraint code in the
        // switch, so nothing is overwritten; since those codes add no joints, the neighbour sits
        // at k+1. Example: {4, 1} returns 1 with STconstraints[0] = 2.
        if (i<nJ-1){
          if (IJRobot[i] == 4 && IJRobot[i+1] == 1  || IJRobot[i] == 1 && IJRobot[i+1] == 4 ) {
             extraConstraints++;
             STconstraints[k] = 2;
             //1 as we only determine one orthogonality
          }
      }
    }  

    return extraConstraints;
  }


  // This is a function that returns the number of known and unknown parameters of the CW formulation based on the kind of joints.

  public int numberPar(int[] jRobot, int np){
    // Counts unknowns per joint as axis parameters plus joint values over np positions: revolute 6
    // + np, prismatic 3 + np (no moment part), cylindrical 6 + 2*np (angle and offset). With np
    // equal to the goal count this matches the length of x that ssqfcn_f77 reads. Example: types
    // {0, 0, 4, 0} with np = 3 give 24 + 15 = 39.
    int nPar = 0, nJ=jRobot.length;

    //consider all possible number of params
    for (int i = 0; i < nJ; i++) {
      switch (jRobot[i]) {
      case 0:
        nPar = nPar + 6 + 1 * np; //R
        break;
      case 1:
	    nPar = nPar + 3 + 1 * np; //P			
        break;
      case 4: //cyl
	    nPar = nPar + 6 + 2 * np;
	    break;
	  default:
	    // An unknown type only prints this message and adds nothing to the count.
	    System.out.println("Joint type incorrect");
	    break;	
      }
    }
 
    return nPar;
  }

  /**
   * Eight residual rows per position plus nC constraint rows; e.g. two positions and nC = 3 give
   * 19, matching the rows ssqfcn_f77 writes for codes {-1, 2, 0}.
   */
  public int numberEqs(int npos, int nC){

    int nEqs = 8 * npos + nC;

	return nEqs;
  }

}
