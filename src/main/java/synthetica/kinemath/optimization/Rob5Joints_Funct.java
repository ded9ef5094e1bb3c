/*
 * Fits the axis parameters and per-position joint values of a five-joint serial chain, such as
 * RRRRR or TS, so that the chain's computed pose matches each goal row. The model and the solver
 * loop are those of Rob2Joints_Funct, which handles any number of joints; the constraint codes
 * STconstraints[0..3] add the equations of T and S joints.
 */
package synthetica.kinemath.optimization;

public class Rob5Joints_Funct extends Rob2Joints_Funct {

public Rob5Joints_Funct(){}

public Rob5Joints_Funct(int[] jRobot, int[] tKE, int[] STconst,
                        int n, int m, double[][] qSgoal, double[] xfinal){
    super(jRobot, tKE, STconst, n, m, qSgoal, xfinal);
}
}
