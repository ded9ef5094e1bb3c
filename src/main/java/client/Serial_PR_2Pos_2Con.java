package client;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.kinemath.DualQuat8d;
import synthetica.kinemath.Line4d;
import synthetica.kinemath.MathFunctions;
import synthetica.mechanism.DesignTask;
import synthetica.mechanism.InverseKinematics;
import synthetica.mechanism.JointP;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Synthesizable;

public class Serial_PR_2Pos_2Con extends SerialMechanism implements
		InverseKinematics, Synthesizable {
	public static final double BLIMIT = 100.0;
	public static final double DLIMIT = 100.0;
	private double offset_Theta;

	public Serial_PR_2Pos_2Con() {
		super("PR");
		// Each row holds {length, twist}. The default second link has unit length and zero twist.
		double links[][] = { { 0.0, 0.0 }, { 1.0, 0.0 } };
		this.setAllLinks(links);
		this.offset_Theta = 0.0;
	}

	public Serial_PR_2Pos_2Con(Matrix4d G, Matrix4d H, double joint_Ang,
			double joint_Off, double link_lengthPR, double link_twistPR) {
		// Creates a PR serial mechanism from input values
		super(G, H, "PR");
		double links[][] = { { 0.0, 0.0 }, { link_lengthPR, link_twistPR } };
		this.setAllLinks(links);
		this.offset_Theta = joint_Off;
		JointP P = (JointP) super.getChainRef().getAJoint(0);
		P.setAngle(joint_Ang);
		P.setJointValue(joint_Off);
	}

	// --------------------------------------------------- INVERSE KINEMATIC METHOD
	// ---------------
	public double[][] inverseK(Matrix4d T) {
		int i = 0;
		int j = 0;
		int k = 0;
		double[][] jointValues;
		jointValues = new double[1][2];

		Line4d axisG = new Line4d();
		Line4d axisH = new Line4d();
		DualQuat8d taskQ = new DualQuat8d(T);

		// Variables used to find joints when serial mechanism is in home position
		Matrix4d zeroTrans = new Matrix4d();
		Matrix4d GTrans = new Matrix4d();
		Matrix4d HTrans = new Matrix4d();
		Matrix4d GzeroTrans = new Matrix4d();
		Matrix4d aux = new Matrix4d();
		double[] jVarsZero = new double[2];
		Vector3d trans0 = new Vector3d();

		// Virtual axis from G of singular solution
		// Singular solution always corresponds to a rotation
		double px = taskQ.re.x;
		double py = taskQ.re.y;
		double pz = taskQ.re.z;
		double pw = taskQ.re.w;

		// Find axis H of singular solution in PR robot when at home position
		// H is the Z axis of the mechanism
		aux = getTransform(0); // A matrix to transform the direction of Z axis
		Vector3d s = new Vector3d(aux.m02, aux.m12, aux.m22);
		Vector3d c = new Vector3d(aux.m03, aux.m13, aux.m23);
		Vector3d cxs = new Vector3d();

		cxs.cross(c, s); // Cross product of c x s
		axisH.set(s, cxs);

		double hx = axisH.w.x;
		double hy = axisH.w.y;
		double hz = axisH.w.z;

		// Find G in home position
		jVarsZero[0] = this.offset_Theta; // theta offset
		jVarsZero[1] = 0.0; // no slider offset
		// Joint variables must be at their home values before getTransform(1) is read, because G
		// and Gamma are taken from the home pose; this call changes the mechanism's state.
		setAllJointValues(jVarsZero);// set the robot joint variables to their
		// home offset position
		getBase(GTrans);
		GzeroTrans = getTransform(1);
		axisG.w.x = 0.0;
		axisG.w.y = 0.0;
		axisG.w.z = 1.0;
		GzeroTrans.transform(axisG.w);

		GzeroTrans.get(trans0);
		axisG.v.cross(trans0, axisG.w);

		double gx = axisG.w.x;
		double gy = axisG.w.y;
		double gz = axisG.w.z;

		getGripper(HTrans);
		GzeroTrans.mul(HTrans);
		GzeroTrans.invert();
		zeroTrans.mul(T, GzeroTrans); // find homogeneous transform Gamma
		// by multiplying the task
		// transformation by the inverse of the
		// kinematic transformation at the
		// home position.
		taskQ.set(zeroTrans);// Gamma in Dual quaternion form
		px = taskQ.re.x;
		py = taskQ.re.y;
		pz = taskQ.re.z;
		pw = taskQ.re.w;
		// Find theta, first joint variable
		double cost = pw;
		double sint;

		// Avoid dividing by a near-zero component of G
		if (Math.abs(gx) > 1.e-5) {
			sint = px / gx;
		} else if (Math.abs(gy) > 1.e-5) {
			sint = py / gy;
		} else {
			sint = pz / gz;
		}

		// Calculate theta from sin(theta/2) and cos(theta/2)
		double thetat = 2.0 * MathFunctions.atan2(sint, cost);
		if (thetat > Math.PI) {
			thetat = thetat - 2 * Math.PI;
		} else if (thetat < -Math.PI) {
			thetat = 2.0 * Math.PI + thetat;
		}
		System.out.println("IK theta " + thetat);

		// Dual parts of the task and of the virtual axes, used for the
		// translation
		double px0 = taskQ.im.x;
		double py0 = taskQ.im.y;
		double pz0 = taskQ.im.z;
		double pw0 = taskQ.im.w;
		double gx0 = axisG.v.x;
		double gy0 = axisG.v.y;
		double gz0 = axisG.v.z;
		double hx0 = axisH.v.x;
		double hy0 = axisH.v.y;
		double hz0 = axisH.v.z;
		System.out.println("IK axis G0 " + gx0 + " " + gy0 + " " + gz0);
		System.out.println("IK axis H0 " + hx0 + " " + hy0 + " " + hz0);
		double dt;
		double denom1 = gz * hx * pw + gz * hy * pz - gy * hz * pz;
		double denom2 = -gz * hy * pw + gz * hx * pz - gx * hz * pz;

		// Avoid dividing by a near-zero denominator
		if (Math.abs(denom1) > 1.e-4) {
			dt = 2.0 * (gz * px0 - gx0 * pz) / (denom1);
			System.out.println(" value IK d " + dt);
		} else if (Math.abs(denom2) > 1.e-4) {
			dt = -2.0 * (gz * py0 - gy0 * pz) / (denom2);
			System.out.println(" value IK d " + dt);
		} else {
			dt = -2.0 * (gz0 * pz - gz * pz0)
					/ (gz * hz * pw + gy * hx * pz - gx * hy * pz);
			System.out.println(" value IK d " + dt);
		}
		// Slot 0 holds the slider value, shifted by the home offset, and slot 1 holds the rotation
		// angle. setAllJointValues and the synthesized solution use the same order.
		jointValues[0][0] = dt + this.offset_Theta;
		jointValues[0][1] = thetat;

		// Check values make sure the solution works
		setAllJointValues(jointValues[0]);
		Matrix4d mat1[] = { new Matrix4d() };

		forwardK(mat1);
		System.out.println("forward " + mat1[0].toString());
		System.out.println("actual " + T.toString());
		return jointValues;
	}

	// --------------------------------------------------- SYNTHESIS METHOD ---------------
	public Mechanism[] synthesize(DesignTask task) {

		// Only a task with exactly two poses and two constraints is handled. Any other task
		// returns null, not an empty array.
		if (!(task.getNumberPositions() == 2 && task.getNumberConstraints() == 2))
			return null;

		double[][] gsol = new double[1][3]; // Where gsol is a 2d array because we
		// are only calculating one solution
		double[][] g0sol = new double[1][3];
		double[][] hsol = new double[1][3];
		Matrix4d[] poses = new Matrix4d[2];
		Matrix4d pos0Inv = new Matrix4d();
		Matrix4d matmul = new Matrix4d();

		double[] constraints = new double[2];
		constraints = task.getAllConstraintValues();
		poses = task.getAllPositionValues();
		pos0Inv.invert(poses[0]);

		// Express the later poses relative to the first one
		for (int i = 1; i < 2; i++) {
			matmul.mul(poses[i], pos0Inv);
			poses[i].set(matmul);
		}

		DualQuat8d pos1 = new DualQuat8d(poses[1]);

		// Vectors
		// POSITION VECTORS DEPENDENT ON HOMEO PARAMETER P
		double p1x = pos1.re.x;
		double p1y = pos1.re.y;
		double p1z = pos1.re.z;
		double p1w = pos1.re.w;
		double p1x0 = pos1.im.x;
		double p1y0 = pos1.im.y;
		double p1z0 = pos1.im.z;
		double p1w0 = pos1.im.w;

		// The axis of G is the normalized vector part of the relative rotation quaternion.
		gsol[0][0] = p1x / Math.sqrt(p1x * p1x + p1y * p1y + p1z * p1z);
		gsol[0][1] = p1y / Math.sqrt(p1x * p1x + p1y * p1y + p1z * p1z);
		gsol[0][2] = p1z / Math.sqrt(p1x * p1x + p1y * p1y + p1z * p1z);
		// h is given to us by user
		// Want to keep the more general first two components and calculate the z
		// components

		hsol[0][0] = constraints[0]; // Constraint 1 (hx)
		hsol[0][1] = constraints[1]; // Constraint 2 (hy)
		// Using the condition that H must be unitary
		hsol[0][2] = Math.sqrt(1 - hsol[0][0] * hsol[0][0] - hsol[0][1]
				* hsol[0][1]);

		// denominators for homeo screw pg_0
		double denom1 = gsol[0][2] * (hsol[0][0] * p1w + hsol[0][1] * p1z)
				- gsol[0][1] * hsol[0][2] * p1z;
		double denom2 = gsol[0][2] * (-hsol[0][1] * p1w + hsol[0][0] * p1z)
				- gsol[0][0] * hsol[0][2] * p1z;
		double denom3 = gsol[0][2] * hsol[0][2] * p1w - gsol[0][0] * hsol[0][1]
				* p1z + gsol[0][1] * hsol[0][0] * p1z;

		// Create Pg_0 regarding homeo screw
		// p matrix used to solve for gamma to the G line.
		// Line G must be skewed to line H
		Matrix3d matg0 = new Matrix3d();
		Vector3d vecg0 = new Vector3d();

		matg0.m00 = -p1z / denom1;
		matg0.m01 = -p1z / denom2;
		matg0.m02 = 0.0;
		matg0.m10 = -p1z / denom1;
		matg0.m11 = 0.0;
		matg0.m12 = p1z / denom3;
		matg0.m20 = gsol[0][0];
		matg0.m21 = gsol[0][1];
		matg0.m22 = gsol[0][2];

		// Homeo screw for matrix inv_p
		vecg0.x = -p1y0 * gsol[0][2] / denom2 - p1x0 * gsol[0][2] / denom1;
		vecg0.y = p1z0 * gsol[0][2] / denom3 - p1x0 * gsol[0][2] / denom1;
		vecg0.z = 0.0;
		// matg0 is inverted in place. After transform, vecg0 holds the solution of the linear
		// system for the moment part g0.
		matg0.invert();
		matg0.transform(vecg0);

		g0sol[0][0] = vecg0.x;
		g0sol[0][1] = vecg0.y;
		g0sol[0][2] = vecg0.z;

		// Add up the solutions into one large matrix: h, g, g0
		double[][] totSol = new double[1][9]; // Make 1 for one solution

		// Layout of a solution row: h in 0–2, g in 3–5, g0 in 6–8. buildPR reads the row by these
		// same indices.
		for (int l = 0; l < 3; l++) {

			totSol[0][l] = hsol[0][l];
			totSol[0][l + 3] = gsol[0][l];
			totSol[0][l + 6] = g0sol[0][l];

		}

		// Instantiation of a PR serial mechanism, 1 singular solution
		Serial_PR_2Pos_2Con[] solutionsPR = new Serial_PR_2Pos_2Con[1];
		
		// build mechanism
		solutionsPR[0] = buildPR(poses[0],totSol[0]);
		return solutionsPR;

	}

	// -------------------------------------------------- SERIAL PR BUILDER ---------------------------
	private Serial_PR_2Pos_2Con buildPR(Matrix4d pos1, double[] sol) {

		// Position is found by rotating about -gamma and then going up along the
		// z-axis new g and g0 values are expressed in infinitessimals
		Vector3d g = new Vector3d(sol[3], sol[4], sol[5]);
		Vector3d g0 = new Vector3d(sol[6], sol[7], sol[8]);
		g.normalize();

		// h is the direction of the z-axis of the base frame
		Vector3d h = new Vector3d(sol[0], sol[1], sol[2]);
		Vector3d h0 = new Vector3d();

		// h0 must be orthogonal to h(original line)
		// If variable x is orthogonal to Vector h, h' (x) h = 0
		// Set h0 = x since that satisfies the above condition along with being
		// infinitessimal
		double[] fixedh0 = { 0.5, 0.5, 0.5 };// placeholder value for h0
		Vector3d v = new Vector3d();
		Vector3d v0 = new Vector3d();
		Vector3d v2 = new Vector3d();
		v.set(fixedh0);
		v0.cross(v, h);
		h0.set(v0);
		System.out.println("g " + g.toString());
		System.out.println("g0 " + g0.toString());
		System.out.println("h " + h.toString());
		System.out.println("h0 " + h0.toString());
		// common perpendicular between g and h
		Vector3d n = new Vector3d();
		Vector3d n0 = new Vector3d();
		v.cross(h, h0);
		// Direction of rotation is from the z axis to the x axis,
		// where they intersect in the y axis
		Matrix3d rot = new Matrix3d();

		// The base frame's z column is h. Its x column is the normalized h×h0, and its y column
		// completes the right-handed frame as h×x.
		rot.setColumn(2, h); // Transform w in the home position
		v.normalize();
		rot.setColumn(0, v);
		v2.cross(h, v);
		v2.normalize();
		rot.setColumn(1, v2);
		// v is reused here, so the translation of Gtran is the unnormalized h×h0 and not the x
		// column set above.
		v.cross(h, h0);

		Matrix4d Gtran = new Matrix4d(rot, v, 1.0);
		System.out.println("Gtran " + Gtran.toString());
		n.cross(h, g);
		double nLength = n.length();
		n.normalize();

		// Common perpendicular between h-line and g0-line, the moment of the normalized n
		n0.cross(h, g0);
		v2.cross(h0, g);
		n0.add(v2);
		n0.scale(1.0 / nLength);

		// Angle alpha G, angle between axis g and x0
		// a0 is the distance between g and x0
		v2.cross(n, n0);
		// This keeps only the part of n0 orthogonal to n, so that v·n0 below measures the offset
		// along the common normal.
		n0.cross(v2, n);
		v.normalize();
		// Cosine alpha G = v dot n because of right angle between them
		double cosalpha = v.dot(n);
		// Find sine that corresponds to alpha G
		Matrix3d matdet = new Matrix3d();
		matdet.setColumn(0, h);
		matdet.setColumn(1, v);
		matdet.setColumn(2, n);
		// Sine alpha G = h dot (vxn)
		double sinalpha = matdet.determinant();

		// Find alpha G from cosine and sine of the angle
		double alphaG = MathFunctions.atan2(sinalpha, cosalpha);
		// Find a0
		double aG = v.dot(n0);
		// This divides by sin(alphaG), so the result grows without bound as v and n become
		// parallel.
		aG = -aG / sinalpha;

		// Angle alpha PR, angle between axes h and g
		double cosangle = h.dot(g);
		matdet.setColumn(0, n);
		matdet.setColumn(1, h);
		matdet.setColumn(2, g);
		double sinangle = matdet.determinant();
		double alphaPR = MathFunctions.atan2(sinangle, cosangle);
		// Find th PR
		// In terms of the infinitessimal in pga notation, g and g0, as the parts
		// normal to h and pitch as the dot product of g and g0
		double asinangle = g.dot(h0);
		double asinangle2 = g0.dot(h);
		asinangle = asinangle + asinangle2;
		// The link length comes from the dual part of the cosine relation between the lines, h·g0
		// + h0·g, divided by sin(alphaPR).
		double aPR = -asinangle / sinangle;

		// Homogeneous matrix of R-axis
		Matrix4d Htran = new Matrix4d();
		Matrix4d partialKE = new Matrix4d();
		Matrix4d step = new Matrix4d();
		Vector3d axisX = new Vector3d();
		Vector3d axisZ = new Vector3d();

		axisX.x = 1.0;
		axisX.y = 0.0;
		axisX.z = 0.0;

		axisZ.x = 0.0;
		axisZ.y = 0.0;
		axisZ.z = 1.0;

		// The chain is built as Gtran · Rz(alphaG) · Tz(aG) · Rx(alphaPR) · Tx(aPR). Htran is then
		// the remaining transform that carries this chain to the first pose.
		step.rotZ(alphaG);
		axisZ.scale(aG);
		step.setTranslation(axisZ);
		partialKE.mul(Gtran, step);
		step.rotX(alphaPR);
		axisX.scale(aPR);
		step.setTranslation(axisX);
		partialKE.mul(step);
		partialKE.invert();

		Htran.mul(partialKE, pos1);
		System.out.println("Htran " + Htran.toString());
		System.out.println("parameters " + alphaG + " " + aG + " " + alphaPR + " "
				+ aPR);

		// Defining the axis and joint rotations from synthesis
		// Defining the axis
		Serial_PR_2Pos_2Con solutionPR = new Serial_PR_2Pos_2Con(Gtran, Htran, alphaG,
				aG, aPR, alphaPR);

		// Defining joint variables
		solutionPR.setAllJointValues(new double[] { aG, 0 });

		// Set the gripper from all the solutions generated from singular g

		solutionPR.setGripper(Htran);

		System.out.println("solution " + solutionPR.toString());

		return solutionPR;

	}

	public int getNumPositions() {
		// For two position synthesis
		return 2;
	}

	public int getNumConstraints() {
		// Constraints for where to put h
		return 2;
	}

	public String[] getNamesPositions() {
		return new String[] { "Pos1", "Pos2" };
	}

	public String[] getNamesConstraints() {
		return new String[] { "hx", "hy" };
	}

	@Override
	public String getTopology() {
		return "PR";
	}

	public int getNumSolutions() {
		return 1;
	}

}
