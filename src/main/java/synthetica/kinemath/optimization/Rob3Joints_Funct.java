/*
 * Fits the axis parameters and per-position joint values of a three-joint serial chain so that the
 * chain's computed eight-component pose matches each goal row. It does this with repeated random
 * restarts of Minpack_f77.lmdif1_f77. convertJoints, numberPar, numberEqs and pickTermsKE compute
 * the expanded joint codes, constraint codes, unknown count, residual count and term list that
 * ssqfcn_f77 works with. The constructor stores these inputs in fields and runs callSolver, which
 * hands this object to lmdif1_f77. The solver calls fcn back, and fcn evaluates ssqfcn_f77 from
 * those fields, so the fields must be set before the solver starts. Arrays given to the solver are
 * 1-based: index 0 of x and fvec carries no model data.
 */
package synthetica.kinemath.optimization;

public class Rob3Joints_Funct implements Lmdif_fcn {

static final double epsmch = 1e-20;
/**
 * Counts fcn callbacks with iflag[1] equal to 1. callSolver resets it at the start of every
 * restart, so the printed count covers only the last run.
 */
int nfev = 0;
int njev = 0;
int nprob = 0;
/**
 * One more than the number of goal rows; ssqfcn_f77 loops over nPos-1 positions.
 */
int nPos; 
/**
 * Goal rows, one per position; each row needs at least 8 entries, compared one by one with the
 * computed pose components.
 */
public double[][] qS;
/**
 * Expanded joint codes: 1 prismatic, 4 cylindrical, 0 revolute. ssqfcn_f77 reads exactly indices 0
 * to 2.
 */
public int[] jointsRobot;
/**
 * 1-based indices into the 32 product terms that ssqfcn_f77 sums, such as the list returned by
 * pickTermsKE.
 */
public int[] termsKE;
/**
 * ssqfcn_f77 reads entry 0 as the code for joints 1 and 2 and entry 1 as the code for joints 2 and
 * 3. Code -1 adds two residuals, code 2 adds one, and code 1 adds twelve (only in entry 0); other
 * values add none.
 */
public int[] STconstraints; 

public Rob3Joints_Funct(){}

/**
 * Runs the whole solve during construction. qSgoal supplies the goals, n and m the unknown and
 * residual counts, and xfinal, which needs length n+1 or more, receives the solution including
 * index 0.
 */
public Rob3Joints_Funct(int[] jRobot, int[] tKE, int[] STconst, 
                        int n, int m, double[][] qSgoal, double[] xfinal){
int mynPos=qSgoal.length;
// With 3 goal rows nPos is 4, and the pose residuals fill fvec[1..24].
this.nPos=qSgoal.length + 1;
this.qS=qSgoal;
this.jointsRobot=jRobot;
this.termsKE=tKE;
this.STconstraints=STconst;
callSolver(jointsRobot,termsKE,STconstraints,n,m,qS,xfinal);
        }	


/**
 * Restarts Levenberg-Marquardt from random points until the final residual norm is at most 1e-8,
 * then prints the statistics of the last run and copies the solution into xfinal. After 100 runs
 * without such a norm it throws an ArithmeticException.
 */
public void callSolver(int [] jointsRob, int[] tKE, int [] STconst, int n, int m, double[][] quS, double[] xfinal)
{
    int factor=1;
        
    int[] nf = new int[1];
    int[] nj = new int[1];

    // lmdif1_f77 reports its status in info[1], which is printed below; this code does not use
    // info[0].
    int[] info = new int[2];
    
    // fvec and myx get one extra slot because they are 1-based: ssqfcn_f77 reads in_x[1..n] and
    // writes fvec[0..m].
    double[] fvec = new double[m+1];
    double[] myx =  new double[n+1];    
      
    // Passed to lmdif1_f77 only; the restart test below uses its own threshold of 1e-8.
    double tol=1.e-30;
    int ic=0;
    double fnorm1 = 0.0;
    double fnorm2 = 0.0;
    // These fields must be set before lmdif1_f77 runs, because fcn reads them on every callback.
    this.qS=quS;
    this.jointsRobot=jointsRob;
    int mynPos=this.qS.length;
    this.nPos=this.qS.length + 1;
    this.termsKE=tKE;
    this.STconstraints=STconst;
    
     int countRuns=0;
     long start = System.currentTimeMillis();
        
    // restart from random points until the residual norm is small enough
    do {
           // get a random initial point 
           initpt_f77(n, myx, factor);  
           
           // evaluate the function at the initial point
           ssqfcn_f77(this.jointsRobot, this.termsKE, this.STconstraints, m, n, myx, fvec, this.nPos, this.qS);

           // calculate the norm of the residuals
           fnorm1=Minpack_f77.enorm_f77(m, fvec);
        
           // The counters restart for each run, as fnorm1 does, so the printed figures describe
           // the run that met the threshold.
           nfev=0;
           njev=0;

    // call lmdif1 routine, starting from the initial values in myx
            Minpack_f77.lmdif1_f77(this, m, n, myx, fvec, tol, info); 
     
    // calculate norm of the residuals using final values of x.
            ssqfcn_f77(this.jointsRobot, this.termsKE, this.STconstraints, m, n, myx, fvec, this.nPos, this.qS);
            // The norm is recomputed from the final myx by a fresh ssqfcn_f77 call. The do-while
            // loop ends when this norm is at most 1e-8, or after 100 runs.
            fnorm2=Minpack_f77.enorm_f77(m, fvec);
            
            countRuns++;
          } while (fnorm2 > 1e-8 && countRuns < 100); 
           if (fnorm2 > 1e-8) throw new ArithmeticException("no solution found in " + countRuns + " runs, residual norm " + fnorm2);
           // The elapsed time includes every restart, not only the last run.
           long elapsedTimeMillis = System.currentTimeMillis()-start;
    
        nf[0]=nfev;
        // njev counts callbacks flagged 2. The printed Jacobian figure is that count divided by n,
        // using integer division.
        nj[0]=njev/n;

        System.out.print("\n Initial L2 norm of the residuals: " + fnorm1
                         + "\n Final L2 norm of the residuals: " + fnorm2
                         + "\n Number of function evaluations: " + nf[0]
                         + "\n Number of Jacobian evaluations: " + nj[0]
                         + "\n Info value: " + info[1]
                         + "\n number of runs: " + countRuns
                         + "\n Final approximate solution: \n\n");
           // Copies all n+1 entries, index 0 included, so xfinal must have length n+1 or more.
           for (int i=0; i<n+1; i++) {
                System.out.println(myx[i]+" ");
                xfinal[i]=myx[i];
           
           }
        System.out.println("The value of the function : ");
                // Prints fvec[0..m]; ssqfcn_f77 always sets fvec[0] to 0.
                for (int i=0; i<m+1; i++) {
                System.out.println(fvec[i]+" ");
           }
        System.out.println(" at iteration " +  countRuns);  
        System.out.println("Time elapsed in milliseconds : " + elapsedTimeMillis);
      }

// Callback for the lmdif1 routine in Minpack_f77: evaluates the functions at x
// into fvec and counts function (iflag = 1) and Jacobian (iflag = 2) evaluations.
public void fcn(int m, int n, double[] x, double[] fvec, int iflag[])
	{
	    // Evaluates from the instance fields rather than from parameters, so it uses whatever
	    // callSolver stored last. Only iflag[1] is checked, and any other flag value just
	    // evaluates without being counted.
	    ssqfcn_f77(this.jointsRobot, this.termsKE, this.STconstraints, m, n, x, fvec, this.nPos, this.qS);
            if (iflag[1]==1) {
            nfev++;
            } 
            if (iflag[1]==2) {
            njev++;
            } 
	}

 /**   Minpack_f77 style function to minimize: fills fvec with the residuals
*     of the kinematic equations for each position and the joint constraints.
*/


public static void ssqfcn_f77(int[] jointsRobot, int[] termsKE, int[] STconstraints, int m, int n, double[] in_x, double[] fvec, int nPos, double[][] qS)
	{
	
        // Per-position values for each joint: d is half the displacement, c and s are the cosine
        // and sine of half the angle.
        double[] d1 = new double[(nPos-1)]; 
        double[] d2 = new double[(nPos-1)]; 
        double[] d3 = new double[(nPos-1)]; 
        double[] c1 = new double[(nPos-1)]; 
        double[] c2 = new double[(nPos-1)]; 
        double[] c3 = new double[(nPos-1)]; 
        double[] s1 = new double[(nPos-1)]; 
        double[] s2 = new double[(nPos-1)]; 
        double[] s3 = new double[(nPos-1)]; 
        double s1x,s1y,s1z,s1x0,s1y0,s1z0,s2x,s2y,s2z,s2x0,s2y0,s2z0,s3x,s3y,s3z,s3x0,s3y0,s3z0;

        // Each row is replaced below by one of the 32 term arrays; row r holds the 8 coefficients
        // of 1-based term r+1.
        double[][] allTerms = new double[32][8];
        double[][] allVars = new double[(nPos-1)][32];
        double[] listOfVars = new double [9];
        double[][] FKE=new double[(nPos-1)][8];
        
        // The model unknowns start at x[0]: x[i] is in_x[i+1], so in_x[1] becomes s1x.
        double[] x=new double[n];
        //we copy the input values into an array x withouth the firts terms that has the objective function in the minimization routine
        for (int i=0; i<n; i++) {
        x[i]=in_x[i+1];
        }
   
   //clear the accumulated kinematic equations
    for (int i=0; i<(nPos-1); i++){
         // FKE is freshly allocated, so this clearing only restates the default zeros before the
         // sums below accumulate.
         for(int j=0; j<8; j++){
         FKE[i][j]=0;
         }
    }
    // Ends as the index of the last axis parameter; joint values for the positions start at
    // lastIndex+1.
    int lastIndex=0;
    
    // Axis layout: code 1 takes three values (s?x, s?y, s?z) with the s?0 values fixed at 0. Any
    // other code, including 4, takes six values, so RRR ends at lastIndex 17 and PPP ends at
    // lastIndex 8.
    if (jointsRobot[0] == 1){ //the first joint is a prismatic first
        s1x=x[0];
        s1y=x[1];
        s1z=x[2];
        s1x0=0;
        s1y0=0;
        s1z0=0;
    if (jointsRobot[1] == 1){ //the second joint is a prismatic second
        s2x=x[3];//because s1x0, s1y0, s1z0 are not variables
        s2y=x[4];
        s2z=x[5];
        s2x0=0;
        s2y0=0;
        s2z0=0;
    if (jointsRobot[2] == 1){ //the third joint is prismatic
        s3x=x[6];
        s3y=x[7];
        s3z=x[8];
        lastIndex=8;
        s3x0=0;
        s3y0=0;
        s3z0=0;
    } else { //the third joint is revolute
        s3x=x[6];
        s3y=x[7];
        s3z=x[8];
        s3x0=x[9];
        s3y0=x[10];
        s3z0=x[11];
        lastIndex=11;
        }
    } else { // the second joint is revolute
        s2x=x[3];//because s2x0, s2y0, s2z0 are variables
        s2y=x[4];
        s2z=x[5];
        s2x0=x[6];
        s2y0=0+x[7];
        s2z0=x[8];
    if (jointsRobot[2] == 1){ //the third joint is prismatic
        s3x=x[9];//because s3x0, s3y0, s3z0 are not variables
        s3y=x[10];
        s3z=x[11];
        lastIndex=11;
        s3x0=0;
        s3y0=0;
        s3z0=0;
    } else { //the third joint is revolute
        s3x=x[9];
        s3y=x[10];
        s3z=x[11];
        s3x0=x[12];
        s3y0=x[13];
        s3z0=x[14];
        lastIndex=14;
        }
     }
   }else { // the first joint is revolute
        s1x=x[0];
        s1y=x[1];
        s1z=x[2];
        s1x0=x[3];
        s1y0=x[4];
        s1z0=x[5];
    if (jointsRobot[1] == 1){ //the second joint is a prismatic second
        s2x=x[6];//because s1x0, s1y0, s1z0 are variables
        s2y=x[7];
        s2z=x[8];
        s2x0=0;//because s2x0, s2y0, s2z0 are not variables
        s2y0=0;
        s2z0=0;
    if (jointsRobot[2] == 1){ //the third joint is prismatic
        s3x=x[9];
        s3y=x[10];
        s3z=x[11];
        lastIndex=11;
        s3x0=0;
        s3y0=0;
        s3z0=0;
    } else { //the third joint is revolute
        s3x=x[9];
        s3y=x[10];
        s3z=x[11];
        s3x0=x[12];
        s3y0=x[13];
        s3z0=x[14];
        lastIndex=14;
        }
    } else { // the second joint is revolute
        s2x=x[6];//because s2x0, s2y0, s2z0 are variables
        s2y=x[7];
        s2z=x[8];
        s2x0=x[9];
        s2y0=x[10];
        s2z0=x[11];
    if (jointsRobot[2] == 1){ //the third joint is prismatic
        s3x=x[12];//because s3x0, s3y0, s3z0 are not variables
        s3y=x[13];
        s3z=x[14];
        lastIndex=14;
        s3x0=0;
        s3y0=0;
        s3z0=0;
    } else { //the third joint is revolute
        s3x=x[12];
        s3y=x[13];
        s3z=x[14];
        s3x0=x[15];
        s3y0=x[16];
        s3z0=x[17];
        lastIndex=17;
        }
     }
   }
  int cyl1=0;
  int cyl2=0;
  int cyl3=0;
  // Integer division by 4 yields 1 only for code 4. Each position therefore holds 3+nvars joint
  // values, with one extra slot per cylindrical joint.
  int nvars=jointsRobot[0]/4+jointsRobot[1]/4+jointsRobot[2]/4;
     // compute the half-angle sines, cosines and half displacements for each position
     for (int j=0; j<(nPos-1); j++){
      // Index example for codes {0,0,0}: lastIndex is 17, so position j uses x[18+3j], x[19+3j]
      // and x[20+3j]. For {4,0,0}, nvars is 1: joint 1 uses angle x[18+4j] and displacement
      // x[19+4j], joint 2 uses x[20+4j] and joint 3 uses x[21+4j].
      if(jointsRobot[0]==0) { // revolute joint first
       d1[j]=0;   
       // A revolute joint has no displacement, so d is 0 and c and s come from half the angle. A
       // prismatic joint has c=1, s=0 and d equal to half the value.
       c1[j]=Math.cos(x[lastIndex+1+(1+2+nvars)*j]/2.0); 
       s1[j]=Math.sin(x[lastIndex+1+(1+2+nvars)*j]/2.0);
      } else if (jointsRobot[0]==1) {
       d1[j]=x[lastIndex+1+(1+2+nvars)*j]/2.0;
        c1[j]=1.0; 
       s1[j]=0.0;
      } else if (jointsRobot[0]==4) { // cylindrical joint
          // Once set, cyl1 shifts the indices of joints 2 and 3 by one, because the cylindrical
          // joint takes two slots: the angle, then the displacement.
          cyl1=1;
       d1[j]=x[lastIndex+2+(1+2+nvars)*j]/2.0; 
       c1[j]=Math.cos(x[lastIndex+1+(1+2+nvars)*j]/2.0); 
       s1[j]=Math.sin(x[lastIndex+1+(1+2+nvars)*j]/2.0);     
      } else {
        // An unknown code leaves d, c and s of that joint at their default 0 for this position.
        System.out.println("wrong joint number ");
      }
      if(jointsRobot[1]==0) { // revolute joint second
       d2[j]=0;   
       c2[j]=Math.cos(x[lastIndex+2+cyl1+(1+2+nvars)*j]/2.0); 
       s2[j]=Math.sin(x[lastIndex+2+cyl1+(1+2+nvars)*j]/2.0); 
      } else if (jointsRobot[1]==1) {
       d2[j]=x[lastIndex+2+cyl1+(1+2+nvars)*j]/2.0;
        c2[j]=1.0; 
       s2[j]=0.0;  
      } else if (jointsRobot[1]==4) { // cylindrical joint
          cyl2=1;
       d2[j]=x[lastIndex+3+cyl1+(1+2+nvars)*j]/2.0; 
       c2[j]=Math.cos(x[lastIndex+2+cyl1+(1+2+nvars)*j]/2.0); 
       s2[j]=Math.sin(x[lastIndex+2+cyl1+(1+2+nvars)*j]/2.0);  
      } else {
        System.out.println("wrong joint number ");
      }
      if(jointsRobot[2]==0) { // revolute joint third
       d3[j]=0;   
       c3[j]=Math.cos(x[lastIndex+3+cyl1+cyl2+(1+2+nvars)*j]/2.0); 
       s3[j]=Math.sin(x[lastIndex+3+cyl1+cyl2+(1+2+nvars)*j]/2.0);       
      } else if (jointsRobot[2]==1) {
       d3[j]=x[lastIndex+3+cyl1+cyl2+(1+2+nvars)*j]/2.0;
        c3[j]=1.0; 
       s3[j]=0.0;     
      } else if (jointsRobot[2]==4) { // cylindrical joint
       d3[j]=x[lastIndex+4+cyl1+cyl2+(1+2+nvars)*j]/2.0; 
       c3[j]=Math.cos(x[lastIndex+3+cyl1+cyl2+(1+2+nvars)*j]/2.0); 
       s3[j]=Math.sin(x[lastIndex+3+cyl1+cyl2+(1+2+nvars)*j]/2.0);   
      } else {
        System.out.println("wrong joint number ");
      }
                   }
     
   //Define the terms of the product of exponentials given the joint axes
 
    double[] vectorTerm0 = {0, 0, 0, 0, s2z*s3y - s2y*s3z,                  -(s2z*s3x) + s2x*s3z,              s2y*s3x - s2x*s3y,              (s2x*s3x) + (s2y*s3y) + (s2z*s3z)};
    // Rows 0 to 23 put values only in components 4 to 7. They pair with allVars entries 0 to 23,
    // each of which carries a d factor.
    double[] vectorTerm1 = {0, 0, 0, 0, -s2x,                              -s2y,                              -s2z,                           0};
    double[] vectorTerm2 = {0, 0, 0, 0, -s3x,                              -s3y,                              -s3z,                           0};
    double[] vectorTerm3 = {0, 0, 0, 0, (-(s1y*s2y*s3x) - s1z*s2z*s3x + s1y*s2x*s3y + s1z*s2x*s3z - s1x*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),
                                        (s1x*s2y*s3x - s1x*s2x*s3y - s1z*s2z*s3y + s1z*s2y*s3z - s1y*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),
                                        (s1x*s2z*s3x + s1y*s2z*s3y - s1x*s2x*s3z - s1y*s2y*s3z - s1z*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),
                                        (s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z)};
    double[] vectorTerm4 = {0, 0, 0, 0, 0,                                  0,                                  0,                              -1};
    double[] vectorTerm5 = {0, 0, 0, 0, -(s1z*s2y) + s1y*s2z,               s1z*s2x - s1x*s2z,                 -(s1y*s2x) + s1x*s2y,            -(s1x*s2x) - s1y*s2y-s1z*s2z};
    double[] vectorTerm6 = {0, 0, 0, 0, -(s1z*s3y) + s1y*s3z,                s1z*s3x - s1x*s3z,                 -(s1y*s3x) + s1x*s3y,            -(s1x*s3x) - s1y*s3y-s1z*s3z};
    double[] vectorTerm7 = {0, 0, 0, 0, s1x,                                s1y,                                 s1z,                           0};
    double[] vectorTerm8 = {0, 0, 0, 0, s1z*s3y - s1y*s3z,                 -(s1z*s3x)+s1x*s3z,                  s1y*s3x - s1x*s3y,             s1x*s3x+s1y*s3y+s1z*s3z};
    double[] vectorTerm9 = {0, 0, 0, 0, -s1x, -s1y, -s1z, 0};
    double[] vectorTerm10 ={0, 0, 0, 0, (-(s1y*s2y*s3x) - s1z*s2z*s3x + s1y*s2x*s3y + s1z*s2x*s3z - s1x*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),        
                                            (s1x*s2y*s3x - s1x*s2x*s3y - s1z*s2z*s3y + s1z*s2y*s3z - s1y*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),       
                                            (s1x*s2z*s3x + s1y*s2z*s3y - s1x*s2x*s3z - s1y*s2y*s3z - s1z*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),       
                                            (s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z)};
    double[] vectorTerm11={0, 0, 0, 0, -s3x,                               -s3y,                               -s3z,                           0};
    double[] vectorTerm12={0, 0, 0, 0, -(s1z*s2y) + s1y*s2z,               s1z*s2x - s1x*s2z,                 -(s1y*s2x) + s1x*s2y,                  -(s1x*s2x) - s1y*s2y-s1z*s2z};
    double[] vectorTerm13={0, 0, 0, 0, 0,                                  0,                                   0,                             -1};
    double[] vectorTerm14={0, 0, 0, 0, -(s2z*s3y) + s2y*s3z,               s2z*s3x - s2x*s3z,                 -(s2y*s3x) + s2x*s3y,           -(s2x*s3x) - s2y*s3y-s2z*s3z};
    double[] vectorTerm15={0, 0, 0, 0, s2x,                                s2y,                                  s2z,                          0};
    double[] vectorTerm16={0, 0, 0, 0, s1z*s2y - s1y*s2z,                 -(s1z*s2x)+s1x*s2z,                  s1y*s2x - s1x*s2y,             s1x*s2x+s1y*s2y+s1z*s2z};
    double[] vectorTerm17={0, 0, 0, 0, (-(s1y*s2y*s3x) - s1z*s2z*s3x + s1y*s2x*s3y + s1z*s2x*s3z - s1x*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),       
                                        (s1x*s2y*s3x - s1x*s2x*s3y - s1z*s2z*s3y + s1z*s2y*s3z - s1y*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),      
                                        (s1x*s2z*s3x + s1y*s2z*s3y - s1x*s2x*s3z - s1y*s2y*s3z - s1z*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),      
                                        (s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z)};
    double[] vectorTerm18={0, 0, 0, 0, -s1x,                               -s1y,                               -s1z,                           0};
    double[] vectorTerm19={0, 0, 0, 0, -s2x,                               -s2y ,                             -s2z,                            0};
    double[] vectorTerm20={0, 0, 0, 0, -(s1z*s3y) + s1y*s3z,               s1z*s3x - s1x*s3z ,                -(s1y*s3x) + s1x*s3y,           -(s1x*s3x) - s1y*s3y-s1z*s3z};
    double[] vectorTerm21={0, 0, 0, 0, -(s2z*s3y) + s2y*s3z,                 s2z*s3x - s2x*s3z,                 -(s2y*s3x) + s2x*s3y,             -(s2x*s3x) - s2y*s3y-s2z*s3z};
    double[] vectorTerm22={0, 0, 0, 0, 0,                                 0,                                  0,                                   -1};
    double[] vectorTerm23={0, 0, 0, 0, s3x,                               s3y,                              s3z,                               0};
    // Term 24 is the only one of rows 24 to 31 built from all three axes; its last four components
    // mix the direction values with the s?0 values.
    double[] vectorTerm24={(-(s1y*s2y*s3x) - s1z*s2z*s3x + s1y*s2x*s3y + s1z*s2x*s3z - s1x*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),       
                                      (s1x*s2y*s3x - s1x*s2x*s3y - s1z*s2z*s3y + s1z*s2y*s3z - s1y*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),       
                                      (s1x*s2z*s3x + s1y*s2z*s3y - s1x*s2x*s3z - s1y*s2y*s3z - s1z*((s2x*s3x) + (s2y*s3y) + (s2z*s3z))),       
                                      (s1z*s2y*s3x - s1y*s2z*s3x - s1z*s2x*s3y + s1x*s2z*s3y + s1y*s2x*s3z - s1x*s2y*s3z),
        -(s1y0*s2y*s3x) - s1y*s2y0*s3x - s1z0*s2z*s3x - s1z*s2z0*s3x - s1y*s2y*s3x0 - s1z*s2z*s3x0 +
                        s1y0*s2x*s3y + s1y*s2x0*s3y + s1y*s2x*s3y0 + s1z0*s2x*s3z + s1z*s2x0*s3z - s1x0*((s2x*s3x) + (s2y*s3y) + (s2z*s3z)) + s1z*s2x*s3z0 - 
                        s1x*((s2x0*s3x) + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0),
        s1x0*s2y*s3x + s1x*s2y0*s3x + s1x*s2y*s3x0 - s1x0*s2x*s3y - s1x*s2x0*s3y - s1z0*s2z*s3y - 
        s1z*s2z0*s3y - s1x*s2x*s3y0 - s1z*s2z*s3y0 + s1z0*s2y*s3z + s1z*s2y0*s3z - s1y0*((s2x*s3x) + (s2y*s3y) + (s2z*s3z)) + s1z*s2y*s3z0 - 
                        s1y*((s2x0*s3x) + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0),
        s1x0*s2z*s3x + s1x*s2z0*s3x + s1x*s2z*s3x0 + s1y0*s2z*s3y + s1y*s2z0*s3y + s1y*s2z*s3y0 - 
        s1x0*s2x*s3z - s1x*s2x0*s3z - s1y0*s2y*s3z - s1y*s2y0*s3z - s1z0*((s2x*s3x) + (s2y*s3y) + (s2z*s3z)) - 
        s1x*s2x*s3z0 - s1y*s2y*s3z0 - s1z*((s2x0*s3x) + s2x*s3x0 + s2y0*s3y + s2y*s3y0 + s2z0*s3z + s2z*s3z0),
         -(s1y0*s2z*s3x) - s1y*s2z0*s3x - s1y*s2z*s3x0 + s1x0*s2z*s3y + s1x*s2z0*s3y + 
                (s1z0*((s2y*s3x) - (s2x*s3y))) + s1x*s2z*s3y0 + s1z*((s2y0*s3x) + s2y*s3x0 - s2x0*s3y - s2x*s3y0) + s1y0*s2x*s3z + s1y*s2x0*s3z - 
                s1x0*s2y*s3z - s1x*s2y0*s3z + s1y*s2x*s3z0 - s1x*s2y*s3z0};
    double[] vectorTerm25={-(s1z*s2y) + s1y*s2z,                       s1z*s2x - s1x*s2z,                 -(s1y*s2x) + s1x*s2y,            -(s1x*s2x) - s1y*s2y-s1z*s2z,
                                   -(s1z0*s2y) - s1z*s2y0 + s1y0*s2z + s1y*s2z0,        s1z0*s2x + s1z*s2x0 - s1x0*s2z - s1x*s2z0,     -(s1y0*s2x) - s1y*s2x0 + s1x0*s2y + s1x*s2y0,
                                                                      -(s1x0*s2x) - s1x*s2x0 - s1y0*s2y - s1y*s2y0 - s1z0*s2z - s1z*s2z0};
    double[] vectorTerm26={-(s1z*s3y) + s1y*s3z,                       s1z*s3x - s1x*s3z,                 -(s1y*s3x) + s1x*s3y,            -(s1x*s3x) - s1y*s3y-s1z*s3z,
                                   -(s1z0*s3y) - s1z*s3y0 + s1y0*s3z + s1y*s3z0,        s1z0*s3x + s1z*s3x0 - s1x0*s3z - s1x*s3z0,     -(s1y0*s3x) - s1y*s3x0 + s1x0*s3y + s1x*s3y0,
                                                                                               -(s1x0*s3x) - s1x*s3x0 - s1y0*s3y - s1y*s3y0 - s1z0*s3z - s1z*s3z0};
    double[] vectorTerm27={-(s2z*s3y) + s2y*s3z,                       s2z*s3x - s2x*s3z,                 -(s2y*s3x) + s2x*s3y,             -(s2x*s3x) - s2y*s3y-s2z*s3z,
                                   -(s2z0*s3y) - s2z*s3y0 + s2y0*s3z + s2y*s3z0,        s2z0*s3x + s2z*s3x0 - s2x0*s3z - s2x*s3z0,     -(s2y0*s3x) - s2y*s3x0 + s2x0*s3y + s2x*s3y0,
                                                                                          -(s2x0*s3x) - s2x*s3x0 - s2y0*s3y - s2y*s3y0 - s2z0*s3z - s2z*s3z0};
    double[] vectorTerm28={s1x,                                          s1y ,                                s1z,                            0,
                                                                                                             s1x0,                            s1y0,                           s1z0,                           0};
    double[] vectorTerm29={s2x,                                          s2y ,                               s2z,                    0,
                                                                                                             s2x0,                            s2y0,                           s2z0,                0};
    double[] vectorTerm30={s3x,                                          s3y ,                               s3z,                    0,
                                                                                                             s3x0,                            s3y0,                           s3z0,                0};

    // With all joint values zero, every allVars entry except 31 contains an s or d factor and is
    // 0, while c1c2c3 is 1. If term 32 is selected, FKE for that position is then
    // {0,0,0,1,0,0,0,0}.
    double[] vectorTerm31={0,                                            0,                                 0,                      1,
                                                                                                                0,                             0,                             0,                0};
    
        
    // The row index is the 1-based term number minus one, which matches termsKE and the lists in
    // pickTermsKE.
    allTerms[0]=vectorTerm0;
    allTerms[1]=vectorTerm1;
    allTerms[2]=vectorTerm2;
    allTerms[3]=vectorTerm3;
    allTerms[4]=vectorTerm4;
    allTerms[5]=vectorTerm5;
    allTerms[6]=vectorTerm6;
    allTerms[7]=vectorTerm7;
    allTerms[8]=vectorTerm8;
    allTerms[9]=vectorTerm9;
    allTerms[10]=vectorTerm10;
    allTerms[11]=vectorTerm11;
    allTerms[12]=vectorTerm12;
    allTerms[13]=vectorTerm13;
    allTerms[14]=vectorTerm14;
    allTerms[15]=vectorTerm15;
    allTerms[16]=vectorTerm16;
    allTerms[17]=vectorTerm17;
    allTerms[18]=vectorTerm18;
    allTerms[19]=vectorTerm19;
    allTerms[20]=vectorTerm20;
    allTerms[21]=vectorTerm21;
    allTerms[22]=vectorTerm22;
    allTerms[23]=vectorTerm23;
    allTerms[24]=vectorTerm24;
    allTerms[25]=vectorTerm25;
    allTerms[26]=vectorTerm26;
    allTerms[27]=vectorTerm27;
    allTerms[28]=vectorTerm28;
    allTerms[29]=vectorTerm29;
    allTerms[30]=vectorTerm30;
    allTerms[31]=vectorTerm31;
        
        
     //define the list of unknowns, these are the products of the half displacements, cosines and sines of each position
     for (int j=0; j<(nPos-1); j++){
     // Entries 8k to 8k+7 for k = 0, 1, 2 carry the factor d(k+1), and entries 24 to 31 have no
     // displacement factor. Within each block of 8, the same c/s pattern repeats in the same order
     // as the term rows.
     allVars[j][0]=d1[j]*s1[j]*s2[j]*s3[j]; 
     allVars[j][1]=c3[j]*d1[j]*s1[j]*s2[j]; 
     allVars[j][2]=c2[j]*d1[j]*s1[j]*s3[j]; 
     allVars[j][3]=c1[j]*d1[j]*s2[j]*s3[j]; 
     allVars[j][4]=c2[j]*c3[j]*d1[j]*s1[j]; 
     allVars[j][5]=c1[j]*c3[j]*d1[j]*s2[j]; 
     allVars[j][6]=c1[j]*c2[j]*d1[j]*s3[j]; 
     allVars[j][7]=c1[j]*c2[j]*c3[j]*d1[j];
     allVars[j][8]=d2[j]*s1[j]*s2[j]*s3[j];
     allVars[j][9]=c3[j]*d2[j]*s1[j]*s2[j]; 
     allVars[j][10]=c2[j]*d2[j]*s1[j]*s3[j]; 
     allVars[j][11]=c1[j]*d2[j]*s2[j]*s3[j]; 
     allVars[j][12]=c2[j]*c3[j]*d2[j]*s1[j]; 
     allVars[j][13]=c1[j]*c3[j]*d2[j]*s2[j]; 
     allVars[j][14]=c1[j]*c2[j]*d2[j]*s3[j]; 
     allVars[j][15]=c1[j]*c2[j]*c3[j]*d2[j];
     allVars[j][16]=d3[j]*s1[j]*s2[j]*s3[j]; 
     allVars[j][17]=c3[j]*d3[j]*s1[j]*s2[j]; 
     allVars[j][18]=c2[j]*d3[j]*s1[j]*s3[j]; 
     allVars[j][19]=c1[j]*d3[j]*s2[j]*s3[j]; 
     allVars[j][20]=c2[j]*c3[j]*d3[j]*s1[j]; 
     allVars[j][21]=c1[j]*c3[j]*d3[j]*s2[j]; 
     allVars[j][22]=c1[j]*c2[j]*d3[j]*s3[j]; 
     allVars[j][23]=c1[j]*c2[j]*c3[j]*d3[j];
     allVars[j][24]=s1[j]*s2[j]*s3[j]; 
     allVars[j][25]=c3[j]*s1[j]*s2[j]; 
     allVars[j][26]=c2[j]*s1[j]*s3[j]; 
     allVars[j][27]=c1[j]*s2[j]*s3[j]; 
     allVars[j][28]=c2[j]*c3[j]*s1[j]; 
     allVars[j][29]=c1[j]*c3[j]*s2[j]; 
     allVars[j][30]=c1[j]*c2[j]*s3[j]; 
     allVars[j][31]=c1[j]*c2[j]*c3[j];
   }
     
//Write matrix-vector product of the selected terms and unknowns
    int j2=0;
    // Only the selected terms are summed. A repeated index in termsKE is added twice, and an index
    // outside 1..32 throws.
    for (int l=0; l < nPos-1; l++){
        for (int i =0; i < termsKE.length; i++) {
            j2=termsKE[i]-1; // the input array of the terms of the equations starts with 1 and FKE array needs 0
            for (int k =0; k < 8; k++) {
            // Each selected term's coefficient row is weighted by the same-index monomial of this
            // position.
            FKE[l][k]=FKE[l][k]+allTerms[j2][k]*allVars[l][j2];
            }
            }
          }         
    
 // initial value
     fvec[0]=0;
    
//define the equations generated by the product of exponentials for each position
int kc=0;     
      for (int i=0; i<(nPos-1); i++){
          for (int j=0; j<8; j++){
    // The index i+kc+j+1 equals 8i+j+1, because kc is 7i when the row loop runs. For example, i=1
    // and j=0 give 9, so the position blocks are fvec[1..8], fvec[9..16], and so on.
    fvec[i+kc+j+1]=FKE[i][j]- qS[i][j];


          }
       kc=kc+7;
     }

   // addN counts the constraint residuals already written, so those for joints 2 and 3 follow
   // those for joints 1 and 2. fvec therefore needs at least 8(nPos-1)+addN+1 slots, which means m
   // must be at least 8(nPos-1) plus the constraint count.
   int addN=0;
   // Code -1 for joints 1 and 2 writes two residuals: the dot product of their directions, and the
   // mixed sum that pairs each direction with the other joint's s?0 values.
   if (STconstraints[0]== -1 ){ //RVC
       fvec[8*(nPos-1)+1]=s1x*s2x + s1y*s2y + s1z*s2z;  // orthogonality constraint
       fvec[8*(nPos-1)+2]=s1x0*s2x + s1y0*s2y + s1z0*s2z + s1x*s2x0 + s1y*s2y0 + s1z*s2z0;   // orthogonality constraint
       addN=2;
   } else if (STconstraints[0]== 1){  //RRR
       fvec[8*(nPos-1)+1]=s1x*s1x + s1y*s1y + s1z*s1z - 1;  // unit vector constraint
       fvec[8*(nPos-1)+2]=s2x*s2x + s2y*s2y + s2z*s2z - 1;   // unit vector constraint
       fvec[8*(nPos-1)+3]=s3x*s3x + s3y*s3y + s3z*s3z - 1;// unit vector constraint
       fvec[8*(nPos-1)+4]=s1x*s2x + s1y*s2y + s1z*s2z;  // orthogonality constraint
       fvec[8*(nPos-1)+5]=s2x*s3x + s2y*s3y + s2z*s3z;  // orthogonality constraint
       fvec[8*(nPos-1)+6]=s1x*s3x + s1y*s3y + s1z*s3z;  // orthogonality constraint
       fvec[8*(nPos-1)+7]=s1x*s1x0 + s1y*s1y0 + s1z*s1z0;    // orthogonality constraint
       fvec[8*(nPos-1)+8]=s2x*s2x0 + s2y*s2y0 + s2z*s2z0;   // orthogonality constraint
       fvec[8*(nPos-1)+9]=s3x*s3x0 + s3y*s3y0 + s3z*s3z0;   // orthogonality constraint
       fvec[8*(nPos-1)+10]=s1x0*s2x + s1y0*s2y + s1z0*s2z + s1x*s2x0 + s1y*s2y0 + s1z*s2z0;    // orthogonality constraint
       fvec[8*(nPos-1)+11]=s2x0*s3x + s2y0*s3y + s2z0*s3z + s2x*s3x0 + s2y*s3y0 + s2z*s3z0;    // orthogonality constraint
       fvec[8*(nPos-1)+12]=s1x0*s3x + s1y0*s3y + s1z0*s3z + s1x*s3x0 + s1y*s3y0 + s1z*s3z0;  // orthogonality constraint
       addN=12;
   } else if (STconstraints[0]== 2){  //PRC
       // Code 2 writes a single residual: the dot product of the first two directions.
       fvec[8*(nPos-1)+1]=s1x*s2x + s1y*s2y + s1z*s2z;  // orthogonality constraint
       addN=1;
   }
   // Entry 1 relates joints 2 and 3. A code of 1 here writes nothing.
   if (STconstraints[1]==-1){ //RVC
       fvec[8*(nPos-1)+addN+1]=s2x*s3x + s2y*s3y + s2z*s3z;  // orthogonality constraint
       fvec[8*(nPos-1)+addN+2]=s2x0*s3x + s2y0*s3y + s2z0*s3z + s2x*s3x0 + s2y*s3y0 + s2z*s3z0;   // orthogonality constraint
       addN=addN+2;
   } else if(STconstraints[1]== 2){  //PRC
       fvec[8*(nPos-1)+addN+1]=s2x*s3x + s2y*s3y + s2z*s3z;  // orthogonality constraint
       addN=addN+1;
   }
  }   

/**
 * Fills x[1..n] with values in (-1, 1], since Math.random returns values in [0, 1), then scales
 * them by factor. Index 0 is set to 0 so that the 1-based array carries no model data there.
 */
public static void initpt_f77(int n, double[] x, double factor)
{
// the variables are initialized randomly as there are no bounds on them

    x[0]=0; // x[0] is always zero
 for (int i=1; i<n+1; i++) 
 {    
   x [i]=1.0-2*Math.random(); // takes values between -1 and 1
 } // end for

   // A factor of 1 skips the scaling; callSolver always passes 1.
   if (factor==1.0) return;
      for (int j=1; j<n+1; j++) x[j]=factor*x[j];

} // end initpt

/**
 * Maps each joint to a column (0 revolute, 1 prismatic, 2 cylindrical) and intersects the three
 * term lists, giving the terms whose monomials can be nonzero. For example, {1,1,1} yields
 * {8,16,24,32}: the c1c2c3 terms with d1, d2, d3 and without displacement.
 */
public int[] pickTermsKE(int[] jointsR){
int[] jointsCount = new int[3];
int[][][] termsS = new int[3][3][];
int [] PtermsS1 = {4,  6,  7,  8, 12, 14, 15, 16, 20, 22, 23, 24, 28, 30, 31, 32};
int [] RtermsS1 = {9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
int [] CtermsS1 = {1, 2, 3, 4, 5, 6, 7, 8,  9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
int [] PtermsS2 = {3,  5,  7,  8, 11, 13, 15, 16, 19, 21, 23, 24, 27, 29, 31, 32};
int [] RtermsS2 = {1, 2, 3, 4, 5, 6, 7, 8, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
int [] CtermsS2 = {1, 2, 3, 4, 5, 6, 7, 8,  9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
int [] PtermsS3 = {2,  5,  6,  8, 10, 13, 14, 16, 18, 21, 22, 24, 26, 29, 30, 32};
int [] RtermsS3 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 25, 26, 27, 28, 29, 30, 31, 32};
int [] CtermsS3 = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32};
    termsS[0][0]=RtermsS1;
    termsS[0][1]=PtermsS1;
    termsS[0][2]=CtermsS1;
    termsS[1][0]=RtermsS2;
    termsS[1][1]=PtermsS2;
    termsS[1][2]=CtermsS2;
    termsS[2][0]=RtermsS3;
    termsS[2][1]=PtermsS3;
    termsS[2][2]=CtermsS3;

for (int i=0; i<3; i++) {
    if (jointsR[i]==4){
    jointsCount[i]=2;
    }
    else{
    // Codes must be 0, 1 or 4. Any other code picks a column outside 0..2, and the lookup below
    // then throws.
    jointsCount[i]=jointsR[i]; // the type of joints are either a 0, 1 or a 2
    }
    }

int[] myterms = termsS[0][jointsCount[0]];
 // Starting at i=0 intersects the first list with itself, which leaves it unchanged before joints
 // 2 and 3 narrow it.
 for (int i=0; i<3; i++){
  myterms=intersect(myterms,termsS[i][jointsCount[i]]);  
   }
        
return(myterms);
}

/**
 * Works in two passes: the first counts matches to size the result, and the second fills it in
 * list1 order. A value that appears twice in list2 is copied twice. An empty list gives an empty
 * array.
 */
private int[] intersect(int[] list1, int[] list2){
    int k=0;
    int k2=0;
    for (int i =0; i<list1.length; i++) {
        for (        int j =0; j<list2.length; j++) if (list1[i]==list2[j]) {
            k++;
       }
   }
    
    
  int[] listInt = new int[k];
    for (int i =0; i<list1.length; i++) {
        for (        int j =0; j<list2.length; j++) if (list1[i]==list2[j]) {
            listInt[k2]=list1[i];
            k2++;
       }
   }
   return listInt; 
}    
/**
 * Fills jointsRobot and STconstraints in place, and both must be long enough for the expanded
 * joints. addVar counts the extra slots added so far. For example, {3,0} gives jointsRobot
 * {0,0,0}, sets STconstraints[0] to -1 and returns 2.
 */
public int convertJoints(int[] IJRobot, int[] jointsRobot, int[] STconstraints){ //input joint types: 0=R, 1=P, 3=RVC, 4=C, 5=RRR, 6=two P joints
//expand the input joint types into basic joints and return the number of extra constraints
int nJ=IJRobot.length;
int extraConstraints=0;
int addVar=0;
for (int i=0; i<(nJ); i++){
    switch (IJRobot[i]){ 
        case 0:
            jointsRobot[i+addVar]=IJRobot[i];
            break;
        case 1:
            jointsRobot[i+addVar]=IJRobot[i];
            break;
        case 3: //RVC
            jointsRobot[i+addVar]=0;
            jointsRobot[i+addVar+1]=0;
            extraConstraints+=2;
            STconstraints[i+addVar]=-1;
            // Moves later input joints one slot to the right in the expanded arrays.
            addVar=addVar+1;
            break;
        case 4: //cylindrical
            jointsRobot[i+addVar]=IJRobot[i];
            break;
        case 5: //RRR
            jointsRobot[i+addVar]=0;
            jointsRobot[i+addVar+1]=0;
            jointsRobot[i+addVar+2]=0;
            // The twelve counted constraints match the twelve residuals ssqfcn_f77 writes for code
            // 1 in entry 0.
            extraConstraints+=12;
            STconstraints[i+addVar]=1;
            addVar=addVar+2;
            break;
        case 6:
            jointsRobot[i+addVar]=1;
            jointsRobot[i+addVar+1]=1;
            addVar=addVar+1;
            break;
        default:  
            break;
       }
    // An input C next to an input P adds one constraint, coded 2 at the expanded index. For
    // example, {4,1,0} sets STconstraints[0] to 2 and returns 1.
    if ( i<nJ-1 && ( (IJRobot[i] ==4 && IJRobot[i+1]==1)||(IJRobot[i] ==1 && IJRobot[i+1]==4) ) ){
        extraConstraints+=1;
        STconstraints[i+addVar]= 2; //PRC
        }
    }

return extraConstraints;
}

/**
 * Counts the unknowns as each joint's axis values plus its values per position: revolute 6+np,
 * prismatic 3+np, cylindrical 6+2np. For example, {0,0,0} with np=2 gives 24, matching the 18 axis
 * values plus 3 values per position laid out in ssqfcn_f77. An unknown code adds nothing.
 */
public int numberPar(int[] jRobot, int np){
int nPar = 0;
int nJ=jRobot.length;
for (int i=0; i<(nJ); i++){
        switch (jRobot[i]){ 
        case 0:
            nPar=nPar+6+1*np;
            break;
        case 1:
            nPar=nPar+3+1*np;
            break;
        case 4:
            nPar=nPar+6+2*np;
            break;
        default:
            System.out.println("Joint type incorrect");  
            break;                
    }
}
return nPar;
}

public int numberEqs(int npos, int nC){
int nEqs = 0;
// Eight pose residuals per position plus the constraint residuals. For example, npos=2 with the
// twelve RRR constraints gives 28; fvec holds one more slot than this for its unused index 0.
nEqs=8*npos+nC;
return nEqs;
}
}
