/*
 * Fits the axis parameters and per-position joint values of a two-joint serial chain so that the
 * chain's computed eight-component pose matches each goal row, with repeated random restarts of
 * Minpack_f77.lmdif1_f77, as Rob3Joints_Funct does for three joints. The pose of a position is the
 * dual-quaternion product of the joints' motions; each joint's motion is the sum of its terms
 * c, s(S + eS0), d c eS and -d s e, where c and s are the cosine and sine of half the angle, d half
 * the displacement, S the unit axis direction and S0 its moment. A term of the product picks one
 * of these four for every joint; pickTermsKE lists the terms that can be nonzero for the joint
 * types, and ssqfcn_f77 sums only those. Arrays given to the solver are 1-based.
 */
package synthetica.kinemath.optimization;

public class Rob2Joints_Funct implements Lmdif_fcn {

/** Counts fcn callbacks with iflag[1] equal to 1 and 2. */
int nfev = 0;
int njev = 0;
/** One more than the number of goal rows. */
int nPos;
/** Goal rows, one per position, eight entries each. */
public double[][] qS;
/** Expanded joint codes: 0 revolute, 1 prismatic, 4 cylindrical. */
public int[] jointsRobot;
/** 1-based term numbers that ssqfcn_f77 sums, as pickTermsKE returns them. */
public int[] termsKE;
/**
 * Entry i codes extra equations from joint i+1 on: -1 two (a T joint on joints i+1 and i+2),
 * 1 twelve (an S joint on joints i+1 to i+3), 2 one (C next to P).
 */
public int[] STconstraints;

public Rob2Joints_Funct(){}

public Rob2Joints_Funct(int[] jRobot, int[] tKE, int[] STconst,
                        int n, int m, double[][] qSgoal, double[] xfinal){
    callSolver(jRobot, tKE, STconst, n, m, qSgoal, xfinal);
}

/**
 * Restarts Levenberg-Marquardt from random points until the final residual norm is at most 1e-8,
 * then copies the solution, index 0 included, into xfinal. After 100 runs without such a norm
 * it throws an ArithmeticException, as the goals then have no solution that it can find.
 */
public void callSolver(int[] jointsRob, int[] tKE, int[] STconst, int n, int m, double[][] quS, double[] xfinal)
{
    int[] info = new int[2];
    double[] fvec = new double[m+1];
    double[] myx = new double[n+1];
    double tol = 1.e-30;
    double fnorm1, fnorm2;
    this.qS = quS;
    this.jointsRobot = jointsRob;
    this.nPos = quS.length + 1;
    this.termsKE = tKE;
    this.STconstraints = STconst;
    int countRuns = 0;
    long start = System.currentTimeMillis();
    do {
        initpt_f77(n, myx, 1);
        ssqfcn_f77(jointsRobot, termsKE, STconstraints, m, n, myx, fvec, nPos, qS);
        fnorm1 = Minpack_f77.enorm_f77(m, fvec);
        nfev = 0;
        njev = 0;
        Minpack_f77.lmdif1_f77(this, m, n, myx, fvec, tol, info);
        ssqfcn_f77(jointsRobot, termsKE, STconstraints, m, n, myx, fvec, nPos, qS);
        fnorm2 = Minpack_f77.enorm_f77(m, fvec);
        countRuns++;
    } while (fnorm2 > 1e-8 && countRuns < 100);
    if (fnorm2 > 1e-8) throw new ArithmeticException("no solution found in " + countRuns + " runs, residual norm " + fnorm2);
    System.out.print("\n Initial L2 norm of the residuals: " + fnorm1
                     + "\n Final L2 norm of the residuals: " + fnorm2
                     + "\n Number of function evaluations: " + nfev
                     + "\n Number of Jacobian evaluations: " + njev/n
                     + "\n Info value: " + info[1]
                     + "\n number of runs: " + countRuns
                     + "\n Time elapsed in milliseconds : " + (System.currentTimeMillis()-start) + "\n");
    for (int i=0; i<n+1; i++) xfinal[i] = myx[i];
}

// Callback for the lmdif1 routine in Minpack_f77.
public void fcn(int m, int n, double[] x, double[] fvec, int iflag[])
{
    ssqfcn_f77(this.jointsRobot, this.termsKE, this.STconstraints, m, n, x, fvec, this.nPos, this.qS);
    if (iflag[1]==1) nfev++;
    if (iflag[1]==2) njev++;
}

/**
 * Minpack_f77 style function to minimize: fills fvec[1..] with the pose residuals, eight per
 * position, then with the joint constraints and the line conditions of the axes. The unknowns are laid out as in Rob3Joints_Funct:
 * the axes first (S, then S0 unless prismatic), then per position one value a joint, two for
 * a cylindrical joint (angle, then displacement).
 */
public static void ssqfcn_f77(int[] jointsRobot, int[] termsKE, int[] STconstraints, int m, int n, double[] in_x, double[] fvec, int nPos, double[][] qS)
{
    int nJ = jointsRobot.length;
    double[][] S = new double[nJ][3];
    double[][] S0 = new double[nJ][3];
    int k = 1;
    for (int i=0; i<nJ; i++) {
        for (int j=0; j<3; j++) S[i][j] = in_x[k++];
        if (jointsRobot[i] != 1)
            for (int j=0; j<3; j++) S0[i][j] = in_x[k++];
    }
    // the unit factor of each of the four terms of every joint: c, s, d c, d s
    double[][][] factor = new double[nJ][4][];
    for (int i=0; i<nJ; i++) {
        factor[i][0] = new double[] {0, 0, 0, 1, 0, 0, 0, 0};
        factor[i][1] = new double[] {S[i][0], S[i][1], S[i][2], 0, S0[i][0], S0[i][1], S0[i][2], 0};
        factor[i][2] = new double[] {0, 0, 0, 0, S[i][0], S[i][1], S[i][2], 0};
        factor[i][3] = new double[] {0, 0, 0, 0, 0, 0, 0, -1};
    }
    fvec[0] = 0;
    double[][] vars = new double[nJ][4];
    for (int p=0; p<nPos-1; p++) {
        for (int i=0; i<nJ; i++) {
            double angle = 0, d = 0;
            if (jointsRobot[i]==0) angle = in_x[k++];
            else if (jointsRobot[i]==1) d = in_x[k++]/2.0;
            else if (jointsRobot[i]==4) { angle = in_x[k++]; d = in_x[k++]/2.0; }
            else System.out.println("wrong joint number ");
            double c = Math.cos(angle/2.0), s = Math.sin(angle/2.0);
            if (jointsRobot[i]==1) { c = 1; s = 0; }
            vars[i][0] = c; vars[i][1] = s; vars[i][2] = d*c; vars[i][3] = d*s;
        }
        double[] FKE = new double[8];
        for (int t=0; t<termsKE.length; t++) {
            double[] term = {0, 0, 0, 1, 0, 0, 0, 0};
            double value = 1;
            int code = termsKE[t]-1;
            for (int i=0; i<nJ; i++, code/=4) {
                term = dualQuatProduct(term, factor[i][code%4]);
                value *= vars[i][code%4];
            }
            for (int j=0; j<8; j++) FKE[j] += term[j]*value;
        }
        for (int j=0; j<8; j++) fvec[8*p+j+1] = FKE[j] - qS[p][j];
    }
    int row = 8*(nPos-1);
    for (int i=0; i<STconstraints.length && i<nJ-1; i++) {
        if (STconstraints[i]==-1) { //RVC
            fvec[++row] = dot(S[i], S[i+1]);
            fvec[++row] = dot(S0[i], S[i+1]) + dot(S[i], S0[i+1]);
        } else if (STconstraints[i]==1 && i<nJ-2) { //RRR
            for (int a=i; a<i+3; a++) fvec[++row] = dot(S[a], S[a]) - 1;
            fvec[++row] = dot(S[i], S[i+1]);
            fvec[++row] = dot(S[i+1], S[i+2]);
            fvec[++row] = dot(S[i], S[i+2]);
            for (int a=i; a<i+3; a++) fvec[++row] = dot(S[a], S0[a]);
            fvec[++row] = dot(S0[i], S[i+1]) + dot(S[i], S0[i+1]);
            fvec[++row] = dot(S0[i+1], S[i+2]) + dot(S[i+1], S0[i+2]);
            fvec[++row] = dot(S0[i], S[i+2]) + dot(S[i], S0[i+2]);
        } else if (STconstraints[i]==2) { //PRC
            fvec[++row] = dot(S[i], S[i+1]);
        }
    }
    // the axis of a revolute or cylindrical joint must be a line: unit direction, moment normal to it
    for (int i=0; i<nJ; i++) {
        if (jointsRobot[i]==0 || jointsRobot[i]==4) {
            fvec[++row] = dot(S[i], S[i]) - 1;
            fvec[++row] = dot(S[i], S0[i]);
        }
    }
}

private static double dot(double[] a, double[] b) {
    return a[0]*b[0] + a[1]*b[1] + a[2]*b[2];
}

/** Product ab of dual quaternions stored as {x, y, z, w} of the real part, then of the dual part. */
static double[] dualQuatProduct(double[] a, double[] b) {
    double[] real = quatProduct(a, 0, b, 0);
    double[] dual1 = quatProduct(a, 0, b, 4);
    double[] dual2 = quatProduct(a, 4, b, 0);
    double[] r = new double[8];
    for (int j=0; j<4; j++) {
        r[j] = real[j];
        r[j+4] = dual1[j] + dual2[j];
    }
    return r;
}

/** Hamilton product of the quaternions {x, y, z, w} at p[i..i+3] and q[j..j+3]. */
private static double[] quatProduct(double[] p, int i, double[] q, int j) {
    double px = p[i], py = p[i+1], pz = p[i+2], pw = p[i+3];
    double qx = q[j], qy = q[j+1], qz = q[j+2], qw = q[j+3];
    return new double[] {
        pw*qx + px*qw + py*qz - pz*qy,
        pw*qy + py*qw + pz*qx - px*qz,
        pw*qz + pz*qw + px*qy - py*qx,
        pw*qw - px*qx - py*qy - pz*qz};
}
/** Fills x[1..n] with random values in (-1, 1], scaled by factor; x[0] is 0. */
public static void initpt_f77(int n, double[] x, double factor)
{
    x[0] = 0;
    for (int i=1; i<n+1; i++) x[i] = factor*(1.0-2*Math.random());
}

/**
 * The terms that can be nonzero for the joint types: a revolute joint has no d terms, a
 * prismatic joint no s terms. Term t (1-based) picks term ((t-1)/4^i)%4 of joint i.
 */
public int[] pickTermsKE(int[] jointsR){
    int nJ = jointsR.length;
    int all = 1 << (2*nJ);
    int[] myterms = new int[all];
    for (int t=0; t<all; t++) myterms[t] = t+1;
    for (int i=0; i<nJ; i++) {
        int[] allowed = new int[all];
        int k = 0;
        for (int t=0; t<all; t++) {
            int kind = (t >> (2*i)) & 3;
            if ((jointsR[i]==0 && kind<2) || (jointsR[i]==1 && kind%2==0) || jointsR[i]==4) allowed[k++] = t+1;
        }
        int[] list = new int[k];
        System.arraycopy(allowed, 0, list, 0, k);
        myterms = intersect(myterms, list);
    }
    return myterms;
}

/** The entries of list1 that are in list2, in list1 order. */
private int[] intersect(int[] list1, int[] list2){
    int[] listInt = new int[list1.length];
    int k = 0;
    for (int i=0; i<list1.length; i++)
        for (int j=0; j<list2.length; j++)
            if (list1[i]==list2[j]) listInt[k++] = list1[i];
    int[] result = new int[k];
    System.arraycopy(listInt, 0, result, 0, k);
    return result;
}

/**
 * Expands the input joint types into basic joints and constraint codes as Rob3Joints_Funct does,
 * and returns the number of extra equations, the line conditions of the revolute and cylindrical
 * axes included.
 */
public int convertJoints(int[] IJRobot, int[] jointsRobot, int[] STconstraints){
    int extraConstraints = new Rob3Joints_Funct().convertJoints(IJRobot, jointsRobot, STconstraints);
    // two line conditions for the axis of every revolute or cylindrical joint
    for (int i=0; i<jointsRobot.length; i++)
        if (jointsRobot[i]==0 || jointsRobot[i]==4) extraConstraints += 2;
    return extraConstraints;
}

/** The unknowns: revolute 6+np, prismatic 3+np, cylindrical 6+2np. */
public int numberPar(int[] jRobot, int np){
    return new Rob3Joints_Funct().numberPar(jRobot, np);
}

/** Eight pose residuals per position plus the constraint residuals. */
public int numberEqs(int npos, int nC){
    return 8*npos+nC;
}
}
