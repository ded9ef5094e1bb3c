/*
 * Models an RRS serial chain: two revolute joints carrying a spherical wrist, with link rows
 * {length, twist}. inverseK removes the base and gripper transforms and solves the two revolute
 * angles from the wrist-centre position. It chooses between two elbow branches, then passes the
 * leftover rotation to JointS for the three wrist angles. Each result row is (θ1, θ2, θ3, θ4, θ5).
 */
package client;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.mechanism.InverseKinematics;
import synthetica.mechanism.JointS;
import synthetica.mechanism.SerialMechanism;

public class Serial_RRS_6Pos_0Con extends SerialMechanism implements InverseKinematics{
		
	/**
	 * Default link lengths are R1 = R2 = 0.5, with a quarter-turn twist after the first joint.
	 */
	public Serial_RRS_6Pos_0Con()
	{
		super("RRS");
		double [][] links = {{0.0,0.0},
				{0.5,Math.PI/2},
				{.5,0}};
		super.setAllLinks(links);
	}
	
	public Serial_RRS_6Pos_0Con(Matrix4d G, Matrix4d H, double R1, double R2)
	{
		super(G, H, "RRS");
		double [][] links = {{0.0,0.0},
				{R1,Math.PI/2},
				{R2,0}};
		super.setAllLinks(links);
	}
	

	public double [][] inverseK(Matrix4d T)
	{
		Matrix4d G = new Matrix4d();
		Matrix4d H = new Matrix4d();
		
		getBaseGripper(G,H);
		
		Matrix4d invG = new Matrix4d();
		invG.invert(G);
		
		Matrix4d invH = new Matrix4d();
		invH.invert(H);
		
		Matrix4d D1 = new Matrix4d();
		// D1 = G⁻¹·T·H⁻¹ is the displacement the joints alone must produce; its translation column
		// is the wrist-centre position.
		D1.mul(invG,T);
		D1.mul(invH);
		
		
		double [][] linkParams = {{0.0,0.0}, {0.0, 0.0}, {0.0, 0.0}};

		getAllLinks(linkParams);
		
		double R1 = linkParams[1][0];
		double R2 = linkParams[2][0];
	
		// The wrist centre's height is R2·sin θ2, so |m23| above R2 gives NaN.
		double theta2 = Math.asin(D1.m23/R2);

		// Both atan2 arguments share the radius R1 + R2·cos θ2, which leaves the angle unchanged
		// when that radius is positive and turns it by π when negative.
		double theta1 = Math.atan2(D1.m13/(R1+R2*Math.cos(theta2)),
								D1.m03/(R1+R2*Math.cos(theta2)));
		
		double x = (R1+R2*Math.cos(theta2))*Math.cos(theta1);
		double y = (R1+R2*Math.cos(theta2))*Math.sin(theta1);
		double z = R2*Math.sin(theta2);
		
		// The second branch has the same sine, e.g. m23/R2 = 0.5 gives π/6 here and 5π/6 here,
		// with cos θ2 of opposite sign.
		double th2 = Math.PI - Math.asin(D1.m23/R2);

		double th1 = Math.atan2(D1.m13/(R1+R2*Math.cos(th2)),
								D1.m03/(R1+R2*Math.cos(th2)));
		
		double xx = (R1+R2*Math.cos(th2))*Math.cos(th1);
		double yy = (R1+R2*Math.cos(th2))*Math.sin(th1);
		double zz = R2*Math.sin(th2);
		
		// Squared distances between each rebuilt wrist centre and the target; on a tie, the first
		// branch is kept because the test is strict.
		double distance1_2 = ((x-D1.m03)*(x-D1.m03)+(y-D1.m13)*(y-D1.m13)+(z-D1.m23)*(z-D1.m23));
		double distance2_2 = ((xx-D1.m03)*(xx-D1.m03)+(yy-D1.m13)*(yy-D1.m13)+(zz-D1.m23)*(zz-D1.m23));
		
		// keep the branch whose wrist centre is closest to the target
		if(distance1_2>distance2_2)
		{
			theta2 = th2;
			theta1 = th1;
		}
			
		Matrix4d R = new Matrix4d();
		Matrix4d W = new Matrix4d();
		Matrix4d m = new Matrix4d();
		
		// R chains rotZ(θ1), rotX(π/2), a shift of R1 along x, rotZ(θ2) and a shift of R2 along x.
		// W = R⁻¹·D1 is then the rotation left for the spherical joint.
		R.rotZ(theta1);
		m.rotX(Math.PI/2);
		R.mul(m);
		m.setIdentity();
		m.setTranslation(new Vector3d(R1,0, 0));
		R.mul(m);
		m.rotZ(theta2);
		R.mul(m);
		m.setIdentity();
		m.setTranslation(new Vector3d(R2,0, 0));
		R.mul(m);
		
		W.invert(R);
		W.mul(D1);
		
		// Sized for two wrist solutions; any row JointS does not fill stays all zero.
		double value[][] = new double [2][5];
		
		JointS js = new JointS();
		double[][] th345 = js.inverseK(W);
		for(int j=0;j<th345.length;++j)
		{
			value[j][0] = theta1;
			value[j][1] = theta2;
			value[j][2] = th345[j][0];
			value[j][3] = th345[j][1];
			value[j][4] = th345[j][2];
		}
	
		return value;
	}

	/**
	 * Allows an instantiating class to find the number of poses necessary
	 * to build the RRS mechanism.
	 * @return 6
	 */
	public int getNumPositions() {
		// RRS mechanism needs six positions
		return 6;
	}
	

	/**
	 * Method that returns the number possible solutions for this linkage.
	 */
	public int getNumSolutions() {
		return 2;
	}

	/**
	 * Allows an instantiating class to find the number of kinematic constraints
	 * to build the RRS mechanism.  Kinematic constraints are used to apply additional
	 * constraints to the way in which the mechanism will achieve its goal of reaching
	 * 6 positions.
	 * @return 0
	 */
	public int getNumConstraints() {
		return 0;
	}

	/**
	 * Method allows an instantiating class to get readable names for each position 
	 * the RRS mechanism will reach.  Allows for cleaner code.
	 * @return the position names
	 */
	public String [] getNamesPositions() {
		// Provide Pos label names.
		return new String [] {"Pos1", "Pos2", "Pos3","Pos4", "Pos5", "Pos6"};
	}

	/**
	 * Method allows an instantiating class to get readable names for each constraint
	 * that the RRS mechanism will satisfy.  Allows for cleaner code.
	 * @return an empty array, as there are no constraints
	 */
	public String [] getNamesConstraints() {
		return new String []{};
	}

	/**
	 * Method that returns the topology type of this linkage.
	 */
	@Override
	public String getTopology() {
		return "RRS";
	}

	/**
	 * Reconfigures an existing object in place with the same link layout as the four-argument
	 * constructor, r and R being the two link lengths.
	 */
	public void buildRRSChain(Matrix4d GM, Matrix4d HM, double r, double R) {
		double [][] links = {{0.0,0.0},
				{r,Math.PI/2},
				{R,0}};
		super.setBase(GM);
		super.setGripper(HM);
		super.setAllLinks(links);
	}
	
}
