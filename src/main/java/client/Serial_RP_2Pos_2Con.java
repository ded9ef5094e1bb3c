/*
 * Models a two-joint RP serial chain, a revolute joint followed by a prismatic slide, and both
 * solves its inverse kinematics and designs one from two poses. inverseK builds the pose the chain
 * has at its zero slide, takes the displacement from that pose to the target as a dual quaternion,
 * and reads the joint angle from its rotation part and the slide from its dual part. synthesize
 * expresses the second pose relative to the first and finds the base axis as a direction g and
 * moment g0. The gripper axis h comes from the two constraint values. buildRP turns g, g0 and h
 * into a base transform, link values and a gripper transform for a new instance. inverseK leaves
 * this object's joint values changed, and buildRP overwrites offset_Theta on this object.
 */
package client;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.kinemath.DualQuat8d;
import synthetica.kinemath.Line4d;
import synthetica.kinemath.MathFunctions;
import synthetica.mechanism.DesignTask;
import synthetica.mechanism.InverseKinematics;
import synthetica.mechanism.JointR;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Synthesizable;

/**
 * Class to provide full synthesis of an RP manipulator. Forward kinematics are
 * given by the SerialMechanism object. Inverse kinematics and synthesis routines
 * are explicitly defined here. The base connection is about a Z axis, and the 
 * gripper axis is along the X axis.
 */

public class Serial_RP_2Pos_2Con extends SerialMechanism implements InverseKinematics, Synthesizable{

	public static final double BLIMIT = 100.0;
	public static final double DLIMIT = 100.0;

	/**
	 * Current offset angle definition for base rotation of RP mechanism.
	 */
	private double offset_Theta;

	/**
	 * Default constructor for the RP mechanism.
	 * 
	 * Sets links to default values and sets offset to zero.
	 */
	public Serial_RP_2Pos_2Con()
	{
		super("RP");
		// Row 0 gives the base joint zero length and twist; row 1 is {length, twist} for the link
		// between the R and P joints, here unit length and no twist.
		double [][] links = { {0,0},
				{1.0,0.0}};
		setAllLinks(links);
		offset_Theta = 0.0; // default values = 0
	}
	
	/**
	 * This is a complete constructor for the RP mechanism.
	 * Uses the required base and gripper transformations, sets
	 * links to correct values and sets the offset of the R joint.
	 * 
	 * @param G Base transformation
	 * @param H Gripper transformation
	 * @param joint_Off Joint offset angle FOR R JOINT
	 * @param link_lengthRP Link length for RP
	 * @param link_twistRP Twist angle for RP;
	 */
	public Serial_RP_2Pos_2Con(Matrix4d G, Matrix4d H, double joint_Off, 
			double link_lengthRP, double link_twistRP)
	{
		super(G, H, "RP");
		// Same {length, twist} layout as the default constructor, but with the caller's values for
		// the R-to-P link.
		double [][] links = { {0,0},
				{link_lengthRP,link_twistRP}};
		setAllLinks(links);
		offset_Theta = joint_Off;
		//sets the offset of the R joint
		JointR R = (JointR) super.getChainRef().getAJoint(0);
		R.setOffset(offset_Theta);
	}
	
	/**
	 * Inverse kinematics routine for a specified manipulator.
	 * The rotation angle and the slide d are found from the dual quaternion
	 * of the transformation relative to the zero position.
	 * 
	 * @param T The specified transformation between base and gripper.
	 * @return a double array containing a single solution (theta, d)
	 */

	public double [][] inverseK(Matrix4d T){
	
		int i = 0;
		int j = 0;
		int k = 0;
		double [][] value = new double[1][2];
		Line4d JAxisG = new Line4d(); //the joint axis for G
		Line4d JAxisH = new Line4d(); //the joint axis for H
		 //temporary dual quaternion from transformation matrix
		DualQuat8d tempDQ = new DualQuat8d(T);
		
		Matrix4d tempM = new Matrix4d();
		Matrix4d tempM2 = new Matrix4d();
		Matrix4d tempH = new Matrix4d();
		Matrix4d baseTemp = new Matrix4d();
		double[] j_Vars = new double[2];
		
		Vector3d vecH = new Vector3d(); //a vector used in finding the H joint axis
		
		double cTemp = 0;
		double sTemp = 0;
		
		/*  temp variable for finding d offsets */
		double tx = tempDQ.re.x;
		double ty = tempDQ.re.y;
		double tz = tempDQ.re.z;
		double tw = tempDQ.re.w;
		
		
		//retrieve the value of the joint axis
		JAxisG = getJointAxis(0);
		
		double gx = JAxisG.w.x;
		double gy = JAxisG.w.y;
		double gz = JAxisG.w.z;
		
		/////////////////////////////////////////////////////////
		//find joint H axis
		j_Vars[0] = offset_Theta;
		j_Vars[1] = 0.0;
		setAllJointValues(j_Vars);
		
		getBase(baseTemp);
		tempH = getTransform(1); //get the location of the second joint
		
		// The slide axis direction is that frame's Z axis; its moment is position × direction,
		// with the position taken from the frame's translation.
		JAxisH.w.x = 0.0;
		JAxisH.w.y = 0.0;
		JAxisH.w.z = 1.0;	
		tempH.transform(JAxisH.w);
		tempH.get(vecH);
		
		JAxisH.v.cross(vecH, JAxisH.w);
		
		double hx = JAxisH.w.x;
		double hy = JAxisH.w.y;
		double hz = JAxisH.w.z;
		
		
		/////////////////////////////////////////////////////////
		getGripper(tempM2);
		// Frame of joint 2 times the gripper gives the reference end pose; T times its inverse is
		// the displacement the joints must produce, and its dual quaternion replaces the one built
		// from T alone.
		tempH.mul(tempM2);
		tempH.invert();
		
		tempM.mul(T, tempH);
		tempDQ.set(tempM); // find the dualquaternion for this step
		
		tx = tempDQ.re.x;
		ty = tempDQ.re.y;
		tz = tempDQ.re.z;
		tw = tempDQ.re.w;
		
		/////////////////////////////////////////////////////////
		//determine the theta given the temp dual quaternion
		//use the x value of G if it is not negligible
			if(Math.abs(gx) > .00001)
				sTemp = tx/gx;
			//otherwise the y value of G if it is not negligible
			else if(Math.abs(gy) > .00001)
				sTemp = ty/gy;
			else
				sTemp = tz/gz;
		
		// Because the slide adds no rotation, the rotation part equals (sin(θ/2)·g, cos(θ/2)). The
		// sine comes from dividing a component of tempDQ.re by the matching g component, the first
		// of x or y whose size exceeds 1e-5, falling back to z. The cosine is the scalar part.
		cTemp = tw;
		// Doubling the atan2 half-angle can reach ±2π, so the branch below wraps once, e.g. a
		// half-angle of 0.6π gives 1.2π, which becomes −0.8π.
		double tempTheta = (double) 2*MathFunctions.atan2(sTemp, cTemp);
		
		//keep theta between pi and -pi
		if(tempTheta > Math.PI)
			tempTheta -= 2*Math.PI; //ie. 3*pi -> pi
		else if(tempTheta < -Math.PI )
			tempTheta = 2*Math.PI + tempTheta;//ie. -3*pi -> pi
		System.out.println("IK theta " + tempTheta);
		////////////////////////////////////////////////////////
		/// now calculate D
		//save x, y, z, and w values of dual part of a tdq
		double tx0 = tempDQ.im.x;
		double ty0 = tempDQ.im.y;
		double tz0 = tempDQ.im.z;
		double tw0 = tempDQ.im.w;
		
		double gx0 = JAxisG.v.x;
		double gy0 = JAxisG.v.y;
		double gz0 = JAxisG.v.z;
		double hx0 = JAxisH.v.x;
		double hy0 = JAxisH.v.y;
		double hz0 = JAxisH.v.z;
		
		System.out.println("IK axis G0 " + gx0 + " " + gy0 + " " + gz0);
		System.out.println("IK axis H0 " + hx0 + " " + hy0 + " " + hz0 );
		
		double d;
		// Three equations from the x, y and z components give d. Each is used only if the one
		// before it has a denominator no larger than 1e-4, and the z formula is taken without a
		// check. synthesize reuses the same three denominators.
		double temp1 = gz*(hx*tw - hy*tz) + gy*hz*tz;
		double temp2 = gz*(hy*tw + hx*tz) - gx*hz*tz;
		
		if(Math.abs(temp1) > .0001)
		{
			d = 2*(tx0*gz - gx0*tz)/temp1;
			System.out.println(" value IK d " + d);
		}
			
		else if(Math.abs(temp2) > .0001)
		{
			d = 2*(ty0*gz - gy0*tz)/temp2;
			System.out.println(" value IK d " + d);
		}
	
		else
		{
			d = 2*(tz0*gz - gz0*tz)/(gz*hz*tw + gx*hy*tz - gy*hx*tz);	
			System.out.println(" value IK d " + d);
		}
		////////////////////////////////////////////////////////
		value[0][0] = tempTheta + offset_Theta; //set to first row
		value[0][1] = d;

		// The chain is left at this solution, and forwardK is run only so its pose can be printed
		// beside T; the returned array always has exactly one row.
		setAllJointValues(value[0]);
	
		Matrix4d mat[] = new Matrix4d[1];
		mat[0] = new Matrix4d();
		forwardK(mat);
		
		System.out.println("forward " + mat[0].toString());
		System.out.println("actual " + T.toString());
		return value;
	}
	
	
	/**
	 * Synthesize the RP linkage to produce a list of RP mechanisms to meet the targets.
	 * @param task A DesignTask object bundling the targets to be reached.
	 * @return A single mechanism, or null if the task does not have two positions
	 * and two constraints.
	 */
	public Mechanism[] synthesize(DesignTask task)
	{
		/*************General Synthesis Routine**************
		 * method:
		 * Find rotated/translated axes G and H
		 * From these, find their normal, the dual quaternion, etc
		 * Use alphaRP, alpha G, a, aRP
		 * Find G from here, then find Hbar
		 *******************************************/
		if(task.getNumberPositions() != 2 || task.getNumberConstraints() != 2)
			return null;
		////////////////////////////////////////////////////////////////
		//declarations
		int i = 0;

		double[][] gsol = new double[1][3]; // vector g
		double[][] g0sol = new double[1][3]; // vector g0
		double[][] hsol = new double[1][3]; // vector h from constraints
		Matrix4d positions[] = new Matrix4d[2]; //holds poses
		Matrix4d pos_0 = new Matrix4d(); //moving inverse of pose 0
		Matrix4d mult = new Matrix4d(); //moving temp
		double[] constraints = new double[2]; // array of constraints
		////////////////////////////////////////////////////////////////
		//setup, get positions and constraints
		constraints = task.getAllConstraintValues();
		// Both arrays are used as the task returns them; only index 0 and 1 are read below.
		positions = task.getAllPositionValues();
		
		//get the positions relative to position 0
		pos_0.invert(positions[0]);
		
		// Runs once, for i = 1, replacing positions[1] in place with
		// positions[1]·inverse(positions[0]), the displacement from the first pose to the second.
		for(i=1; i < 2; i++){
			mult.mul(positions[i], pos_0);
			positions[i].set(mult); //position 1'
		}
		/////////////////////////////////////
		//determine G 
		DualQuat8d tempPos = new DualQuat8d(positions[1]);
		double px = tempPos.re.x;
		double py = tempPos.re.y; //first get px-pz from pose
		double pz = tempPos.re.z;
		double pw = tempPos.re.w;
		double px0 = tempPos.im.x;
		double py0 = tempPos.im.y;
		double pz0 = tempPos.im.z;
		double pw0 = tempPos.im.w;
			
		///////////////////////////////
		/*setup to solve for g*/
		/*normalize*/
		gsol[0][0] = px / (Math.sqrt(px*px + py*py + pz*pz) );
		gsol[0][1] = py / (Math.sqrt(px*px + py*py + pz*pz) );
		gsol[0][2] = pz / (Math.sqrt(px*px + py*py + pz*pz) );
		///////////////////////////////////
		/*Determine h from constraints*/
		hsol[0][0] = constraints[0];
		hsol[0][1] = constraints[1];
		// Takes the non-negative root so h is unit length, e.g. hx = 0.6, hy = 0 gives hz = 0.8;
		// hx² + hy² above 1 gives NaN.
		hsol[0][2] = Math.sqrt(1 - hsol[0][0] * hsol[0][0] - hsol[0][1] * hsol[0][1]);

		///////////////////////////////////
		double wT = gsol[0][2] * (hsol[0][0]*pw - hsol[0][1]*pz)
				+ gsol[0][1]*hsol[0][2]*pz;
		double wT2 = gsol[0][2] * (hsol[0][1]*pw + hsol[0][0]*pz)
				- gsol[0][0]*hsol[0][2]*pz;
		double wT3 = gsol[0][2] * hsol[0][2]*pw + gsol[0][0]*hsol[0][1]*pz 
				- gsol[0][1]*hsol[0][0]*pz;
		////////////
		//define matrix to solve for g0
		Matrix3d matG = new Matrix3d();
		Vector3d vecG = new Vector3d();
		// Row 0 sets the x- and y-based slide formulas equal, and row 1 sets the x- and z-based
		// ones equal, both linear in g0. Row 2 imposes g·g0 = 0, since a line's moment is
		// perpendicular to its direction.
		matG.m00 = -pz/wT; matG.m01 = pz/wT2; matG.m02 = 0;
		matG.m10 = -pz/wT; matG.m11 = 0; matG.m12 = pz/wT3; 
		matG.m20 = gsol[0][0]; matG.m21 = gsol[0][1]; matG.m22 = gsol[0][2];
		//////////// ///////////////////////////
		//right-hand side of the linear system above
		vecG.x = (py0 * gsol[0][2])/wT2 - (px0*gsol[0][2])/wT;
		vecG.y = ( pz0 * gsol[0][2] )/wT3 - (px0*gsol[0][2])/wT;
		vecG.z = 0;
		
		matG.invert();
		matG.transform(vecG); //solve!
		//save solution
		g0sol[0][0] = vecG.x;
		g0sol[0][1] = vecG.y;
		g0sol[0][2] = vecG.z;
		//////////////////////////////
		double [][] totSol = new double[1][9]; //g, g0, h Vectors
		for(i=0; i<3; i++)
		{
			totSol[0][i] = gsol[0][i];
			totSol[0][i+3] = g0sol[0][i];
			totSol[0][i+6] = hsol[0][i];
		}
		
		// modified for this particular 2 Pos mechanism, only a single soln
		Serial_RP_2Pos_2Con [] solutionsRP = new Serial_RP_2Pos_2Con[1];
		
		// positions[0] was never modified, so buildRP receives the first pose as given by the
		// task.
		solutionsRP[0] = buildRP(positions[0], totSol[0]);
		
		return solutionsRP;
		
	}
	
	/**
	 * Private routine specifically designed for the synthesis routine.
	 * Builds an RP object from two known vectors describing the orientation of the
	 * base and one describing the orientation of the gripper.
	 * @param pos_1 first position of the gripper relative to the base
	 * @param sol the solution found by the synthesis routine
	 * @return the built RP object
	 */
	private Serial_RP_2Pos_2Con buildRP(Matrix4d pos_1, double[] sol)
	{
		//Builds an RP solution
		
		Vector3d g = new Vector3d(sol[0], sol[1], sol[2]);
		Vector3d g0 = new Vector3d(sol[3], sol[4], sol[5]);
		g.normalize();
		
		Vector3d h = new Vector3d(sol[6], sol[7], sol[8]);
		Vector3d h0 = new Vector3d();
		h.normalize();
		
		Vector3d v = new Vector3d();
		Vector3d v0 = new Vector3d();
		Vector3d v2 = new Vector3d();
		
		System.out.println("g " + g.toString());
		System.out.println("g0 " + g0.toString());
		System.out.println("h " + h.toString());
		
		Vector3d n = new Vector3d();
		Vector3d n0 = new Vector3d();
		/*********************
		 * v is midway
		 * n is normal to g and h
		 * n0 is normal to g and g0
		 */
		//v = addition of first two terms
		//g cross h = n
		///////////////////////
		n.cross(g, h);
		double cross_len = n.length();
		n.normalize();
		/////////////////////////////////////////
		//n0 is normal to g and g0
		n0.cross(g, g0);
		
		/////////////////////
		//v = .5*g + n0 + .5*n, direction of RP
		v.set(g);
		v.scale(0.5);
		v.add(n0);
		n.scale(0.5);
		v.add(n);
		
		h0.cross(v, h);
		System.out.println("h0 " + h0.toString());

		/*get G from g and g0*/
		///////////////////////
		Matrix3d rot = new Matrix3d();
		// Columns form a right-handed frame: z is g, x points from the origin toward the base
		// axis, and y = g × x. A base axis through the origin gives a zero n0 and NaN columns.
		rot.setColumn(2, g);
		n0.normalize();
		rot.setColumn(0, n0);
		v2.cross(g, n0);
		v2.normalize();
		rot.setColumn(1, v2);
		
		// v becomes the nearest point again and serves as G's translation, so the base frame
		// origin lies on the base axis.
		v.cross(g, g0);
		

		Matrix4d Gtran = new Matrix4d(rot, v, 1); /*save final G*/
		
		System.out.println("Gtran " + Gtran.toString());
		
		/////////////////////
		/*Get alphaG*/
		//get cross of two vectors
		n.cross(g, h); /*normal to g and h*/
		n.normalize(); /*normalize for aligning angles*/
		// g × h0 + g0 × h is the dual part of the cross product of the two lines. It is combined
		// with n to build an x axis v2 and a vector n0 normal to it and n, used for aG.
		n0.cross(g, h0);
		v2.cross(g0, h);
		n0.add(v2);
		v2.cross(n, n0); /*x axis of RP*/
		n0.cross(v2, n);
		v.normalize();
		// cos and sin of the angle about g from G's x axis (along v) to the common normal n;
		// alphaG is used as the initial joint value and the recorded offset.
		double cosalpha = v.dot(n);
		Matrix3d matdet = new Matrix3d();
		matdet.setColumn(0, g);
		matdet.setColumn(1, v);
		matdet.setColumn(2, n);
		
		double sinalpha = matdet.determinant();
		double alphaG = MathFunctions.atan2(sinalpha, cosalpha); //get absolute alpha

		double aG = v.dot(n0);
		aG = -aG / sinalpha; //get absolute a
		/////////////////////
		//get alphaRP
		double cosangle = g.dot(h);
		// Since n is g × h normalized, det[n, g, h] equals |g × h| ≥ 0, so alphaRP lies in [0, π];
		// e.g. g = (0,0,1), h = (0.6,0,0.8) gives cos 0.8, sin 0.6, alphaRP ≈ 0.6435.
		matdet.setColumn(0, n); /*set columns of determinant*/
		matdet.setColumn(1, g);
		matdet.setColumn(2, h);
		
		double sinangle = matdet.determinant(); /*acquire absolute (RP) theta*/
		double alphaRP = MathFunctions.atan2(sinangle, cosangle); /*find absolute angle*/
		
		double asinangle = g.dot(h0); /*get the sine of the angle for finding absolute distance*/
		double asinangle2 = g0.dot(h);
		asinangle = asinangle + asinangle2;
		// The reciprocal product g·h0 + g0·h scales with the lines' distance times the sine of
		// their angle, so dividing by the sine gives aRP; parallel g and h make sinangle zero.
		double aRP = -asinangle / sinangle;/*Get absolute distance of RP*/
		//////////////////////////////////
		
		////////////////////////////////////////
		//Find H transform
		Matrix4d Htran = new Matrix4d();
		Matrix4d partialKE = new Matrix4d();
		Matrix4d step = new Matrix4d();
		Vector3d axisX = new Vector3d();
		Vector3d axisZ = new Vector3d();
		Vector3d temp = new Vector3d();
		axisX.x = 1.0; axisX.y = 0.0; axisX.z = 0.0; /* defines axis of rot. */
		axisZ.x = 0.0; axisZ.y = 0.0; axisZ.z = 1.0; 
		
		// rotZ resets step before the translation is set, so each step is a rotation followed by a
		// shift: about z by alphaG with aG along z, then about x by alphaRP with aRP along x.
		step.rotZ(alphaG); //get rotation phi
		axisZ.scale(aG); //alpha by G
		step.setTranslation(axisZ);
		partialKE.mul(Gtran, step); //partial knowledge, get R
		
		step.rotX(alphaRP); 
		/*translate along X axis of RP by aRP*/
		axisX.scale(aRP); /*save position in x direction, a (constant) * p (normalized vec)*/
		step.setTranslation(axisX); /*get the rotation partial, Rpr*/
		partialKE.mul(step); /* Gtran * Rpr */
		// Inverting G·steps and multiplying by the first pose gives H, chosen so the chain reaches
		// that pose with the slide at zero.
		partialKE.invert();/*invert to get gripper location */
		
		Htran.mul(partialKE, pos_1);
		System.out.println("Htran " + Htran.toString());
		//Now use new htran and solve for new RP solution
		System.out.println("parameters " + alphaG + " " + aG + " " +  alphaRP + " " + aRP);
		// Arguments map to (G, H, joint offset, link length, twist), so aG is the offset and aRP,
		// alphaRP the link row.
		Serial_RP_2Pos_2Con RPsolution = new Serial_RP_2Pos_2Con(Gtran, Htran, aG, aRP, alphaRP );
		RPsolution.setAllJointValues(new double[]{alphaG, 0.0});
		
		///////////////////////////////////////
		////////////////////////////////////////////////////////
		// Record the offset angle found by the synthesis locally.
		offset_Theta = alphaG;
		// inverseK on this object builds its reference pose from this angle; RPsolution's own
		// offset field holds aG from its constructor.
		System.out.println("offset from design " + offset_Theta);
		RPsolution.setGripper(Htran);
		
		///////////////////////////////////////
		
		System.out.println("solution " + RPsolution.toString() );
		
		return RPsolution;
	}

	/**
	 * Allows an instantiating class to find the number of poses necessary
	 * to build the RP mechanism.
	 * @return 2
	 */
	public int getNumPositions() {
		// RP mechanism needs two positions
		return 2;
	}
	
	/**
	 * Allows an instantiating class to find the number of kinematic constraints
	 * to build the RP mechanism.  Kinematic constraints are used to apply additional
	 * constraints to the way in which the mechanism will achieve its goal of reaching
	 * 2 positions.
	 * @return 2
	 */
	public int getNumConstraints() {
		// the x and y components of the gripper axis h
		return 2;
	}

	/**
	 * Method allows an instantiating class to get readable names for each position 
	 * the RP mechanism will reach.  Allows for cleaner code.
	 * @return the position names
	 */
	public String [] getNamesPositions() {
		// Provide Pos label names.
		return new String [] {"Pos1", "Pos2"};
	}

	/**
	 * Method allows an instantiating class to get readable names for each constraint
	 * that the RP mechanism will satisfy.  Allows for cleaner code.
	 * @return the constraint names
	 */
	public String [] getNamesConstraints() {
		// Name the constraints, just for cleaner code
		return new String [] {"hx", "hy"};
	}

	/**
	 * Method that returns the topology type of this linkage.
	 */
	@Override
	public String getTopology() {
		return "RP";
	}

	/**
	 * Method that returns the number possible solutions for this linkage.
	 */
	public int getNumSolutions() {
		// synthesize always returns an array of this length.
		return 1;
	}

}
