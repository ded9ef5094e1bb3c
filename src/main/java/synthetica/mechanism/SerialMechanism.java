/*
 * A serial manipulator built from a SerialChain placed between a base pose G and a gripper pose H,
 * with G and H held by Mechanism. The end-effector pose is G * chain * H. Joint frames from the
 * chain are premultiplied by G, and the Jacobian columns are built from them. approach() uses
 * forwardK and the Jacobian to move the joint values towards a goal pose. The path and trajectory
 * methods call approach repeatedly, saving and restoring the joint state around those calls. Most
 * setters and getters hand off directly to m_chain.
 */
package synthetica.mechanism;

import VisualNumerics.math.DoubleMatrix;
import VisualNumerics.math.DoubleSVD;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.Serializable;
import java.util.ArrayList;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.glprimitives.GeometricPrimitives;
import synthetica.glprimitives.MaterialProperty;
import synthetica.kinemath.GScrew6d;
import synthetica.kinemath.Line4d;
import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;

public class SerialMechanism extends Mechanism implements ForwardKinematics, Drawable, Cloneable, Serializable
{
	/**
	 * The chain owned by this mechanism; setChain and setAll copy into this same object rather
	 * than replacing it.
	 */
	SerialChain m_chain;

	public SerialMechanism()
	{
		super();
	}

	public SerialMechanism(GeometricObject Base, Gripper aGripper, SerialChain aChain)
	{
		super(Base, aGripper);
		m_chain = new SerialChain(aChain);
	}

	public SerialMechanism(Matrix4d Base, Matrix4d aGripper, SerialChain aChain)
	{
		super(Base, aGripper);
		m_chain = new SerialChain(aChain);
	}

	public SerialMechanism(Matrix4d Base, Matrix4d aGripper, String Name)
	{
		super(Base, aGripper);
		m_chain = new SerialChain(Name);
	}

	public SerialMechanism(String Name)
	{
		// The base is an identity rotation with translation (-0.2, -0.2, 0.2), read from m03, m13
		// and m23 of the row-major constructor; the gripper is an identity rotation with
		// translation (0.2, 0, 0).
		super(new Matrix4d(1, 0, 0, -0.2, 0, 1, 0, -0.2, 0, 0, 1, 0.2, 0, 0, 0, 1),
				new Matrix4d(1, 0, 0, 0.2, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1));

		m_chain = new SerialChain(Name);
	}

	public SerialMechanism(SerialChain aChain)
	{
		super(new Matrix4d(1, 0, 0, -0.2, 0, 1, 0, -0.2, 0, 0, 1, 0.2, 0, 0, 0, 1),
				new Matrix4d(1, 0, 0, 0.2, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1));
		m_chain = new SerialChain(aChain);
	}

	public SerialMechanism(SerialMechanism aSerialMechanism)
	{
		super(aSerialMechanism.m_base, aSerialMechanism.m_gripper);
		// The chain is built through SerialChain's copy constructor; the base and gripper are
		// passed to Mechanism as they are.
		m_chain = new SerialChain(aSerialMechanism.m_chain);
	}

	public static SerialMechanism getDefaultSerialMechRR()
	{
		Matrix4d matrixG = new Matrix4d(0.12133733893561181,-0.9230946388229773,0.3649294972406338,-0.9388397836720577,0.8437097438285346,0.289587930132558,0.4519874985996066,0.7580084212648774,-0.522906414522535,0.2530516123201312,0.8139617700809841,0.7792991129938199,0.0,0.0,0.0,1.0);
		Matrix4d matrixH = new Matrix4d(0.12133733893561179,0.8437097438285344,-0.5229064145225348,-0.8830775013935007,-0.7937291921811687,0.39880478048396306,0.45929153763439545,-1.4054074130131524,0.5960463234174452,0.35931687301312004,0.7180669642231284,-0.2723621625999969,0.0,0.0,0.0,1.0);

		return new SerialMechanism(matrixG, matrixH, SerialChain.getDefaultSerialChainRR());
	}

	public static SerialMechanism getDefaultSerialMechTS()
	{
		Matrix4d matrixG = new Matrix4d(-0.09568588218063787,-0.3762939948564023,-0.9215460061148997,0.5,-0.9691575101749723,0.24644212397934023,0.0,1.0,0.227107755091634,0.893123232798006,-0.388269183188258,0.5,0.0,0.0,0.0,1.0);
		Matrix4d matrixH = new Matrix4d(1.0,0.0,0.0,-0.3086282356387243,0.0,1.0,0.0,0.9383150203499442,0.0,0.0,1.0,-0.9542155101832679,0.0,0.0,0.0,1.0);

		return new SerialMechanism(matrixG, matrixH, SerialChain.getDefaultSerialChainTS());
	}

	public void setChain(SerialChain aChain)
	{
		m_chain.setAll(aChain);
	}

	public void setAllJointValues(double[] Values)
	{
		setAllJointValues(Values, 0);
	}

	public void setAllJointValues(double[] Values, int startIndex)
	{
		m_chain.setAllJointValues(Values, startIndex);
	}

	/**
	 * Only the first row of Values is used; any further rows are ignored.
	 */
	public void setAllJointValues(double[][] Values)
	{
		m_chain.setAllJointValues(Values[0]);
	}
	
	public void setAJointValue(int indexJointVar, double Value)
	{
		m_chain.setAJointValue(indexJointVar, Value);
	}

	public double getAJointValue(int indexJointVar)
	{
		return m_chain.getAJointValue(indexJointVar);
	}

	public void setAllLinks(double[][] Links)
	{
		m_chain.setAllLinks(Links);
	}

	public void setAll(SerialMechanism aSerialMechanism)
	{
		m_chain.setAll(aSerialMechanism.m_chain);
		m_base.setAll(aSerialMechanism.m_base);
		m_gripper.setAll(aSerialMechanism.m_gripper);
	}

	public void applyMinMaxAJointVar(int indexJointVar)
	{
		m_chain.applyMinMaxAJointVar(indexJointVar);
	}

	public void applyMinMaxAllJointVar()
	{
		m_chain.applyMinMaxAllJointVar();
	}

	@Override
	public int getDOF()
	{
		return m_chain.getDOF();
	}
	
	@Override
	public int getNumJointVars()
	{
		return getDOF();
	}

	public void getAllLinks(double[][] Links)
	{
		m_chain.getAllLinks(Links);
	}

	public void getAllLinks(Link[] Links)
	{
		m_chain.getAllLinks(Links);
	}

	public double[] getAllJointValues()
	{
		return m_chain.getAllJointValues();
	}

	public void getAllJointValues(double[] values)
	{
		getAllJointValues(values, 0);
	}

	public void getAllJointValues(double[] values, int startIndex)
	{
		m_chain.getAllJointValues(values, startIndex);
	}

	public SerialChain getChainRef()
	{
		return m_chain;
	}

	public void getAllJointVarTypes(boolean[] type)
	{
		m_chain.getAllJointVarTypes(type);
	}
	
	public boolean[] getAllJointVarTypes()
	{
		return m_chain.getAllJointVarTypes();
	}

	public int[][] getDHTable(double[][] DHtable)
	{
		return m_chain.getDHTable(DHtable);
	}
	
	public void setDHTable(double[][] DHtable)
	{
		m_chain.setDHTable(DHtable);
	}
	
	public void setDHTable(double[][] DHtable, int row)
	{
		m_chain.setDHTable(DHtable, row);
	}


	public int getNumOfLinksWithInternal()
	{
		return m_chain.getNumOfLinksWithInternal();
	}

	public Matrix4d getTransform(int indexOfJointVar)
	{
		// Returns G * (chain frame of the joint), or null when the chain has no frame for that
		// index.
		Matrix4d transformChain = m_chain.getTransform(indexOfJointVar);
		Matrix4d m = new Matrix4d();
		getBase(m);
		
		if (transformChain != null)
		{
			m.mul(transformChain);
			return m;
		}
		else
		{
			return null;
		}
	}

	public void getAllTransform(Matrix4d[] mm)
	{
		// Nothing is written when mm holds fewer than DOF entries; otherwise every entry of mm,
		// including any beyond DOF, is premultiplied by the base.
		if (mm.length >= getDOF())
		{
			Matrix4d matrixG = new Matrix4d();
			getBase(matrixG);
			
			Matrix4d tmp = new Matrix4d();
			
			m_chain.getAllTransform(mm);
			
			for (int i = 0; i < mm.length; i++)
			{
				tmp.mul(matrixG, mm[i]);
				mm[i].set(tmp);
			}
		}
	}

	public Line4d getJointAxis(int indexOfJointVar)
	{
		Line4d screwAxis = null;
		if (indexOfJointVar < getDOF())
		{
			Matrix4d m = getTransform(indexOfJointVar);
			// The third column of the joint frame is the joint axis direction s, and the
			// translation column is a point c on that axis.
			Vector3d s = new Vector3d(m.m02, m.m12, m.m22);

			// joint type 2: the axis carries only the direction in its second part
			if (m_chain.getJointVarRefWithInternal(indexOfJointVar).getType() == 2)
			{
				screwAxis = new Line4d(new Vector3d(), s);
			}
			else
			{
				// For any other joint type, the line is given by its direction s and its moment c
				// x s.
				Vector3d c = new Vector3d(m.m03, m.m13, m.m23);
				Vector3d cxs = new Vector3d();
				cxs.cross(c, s);
				screwAxis = new Line4d(s, cxs);
			}
		}
		return screwAxis;
	}

	public Line4d[] getScrewJacobian()
	{
		Line4d[] screwAxes = new Line4d[getDOF()];

		for (int i = 0; i < screwAxes.length; i++)
		{
			screwAxes[i] = getJointAxis(i);
		}
		return screwAxes;
	}

	public void getRegularJacobian(GScrew6d[] Jacobian)
	{
		int dof = getDOF();
		Matrix4d[] transforms = new Matrix4d[dof];

		for (int i = 0; i < dof; i++)
		{
			transforms[i] = new Matrix4d();
		}

		getAllTransform(transforms);
		convertMatrixToJacobian(transforms, Jacobian);
	}
	
	/**
	 * Jacobian must have at least 6 rows and dof columns; each joint's screw is written as column
	 * i.
	 */
	public void getRegularJacobian(double[][] Jacobian)
	{
		int dof = getDOF();	
		GScrew6d[] JacobianLines = new GScrew6d[dof];
		int i;
		
		for (i = 0; i < dof; i++)
			JacobianLines[i] = new GScrew6d();
	
		double[] col = new double[6];
		
		getRegularJacobian(JacobianLines);
		
		for (i = 0; i < dof; i++)
		{
			JacobianLines[i].portToArray(col);
			
			for (int j = 0; j < col.length; j++)
				Jacobian[j][i] = col[j];
		}
	}

	public void convertMatrixToJacobian(Matrix4d[] transforms, GScrew6d[] Jacobian)
	{
		int dof = getDOF();
		Vector3d v1 = new Vector3d();
		Vector3d v2 = new Vector3d();
		Matrix4d matrixH = new Matrix4d();
		this.getGripper(matrixH);
		// Gripper point = last joint frame * H, so transforms must already include the base, as
		// getAllTransform supplies them, and must hold at least dof entries.
		Matrix4d matrixGripper = new Matrix4d(transforms[dof - 1]);

		matrixGripper.mul(matrixH);

		Vector3d vGripper = new Vector3d(matrixGripper.m03, matrixGripper.m13, matrixGripper.m23);

		for (int i = 0; i < dof; i++)
		{
			// For type 2 the column is (axis, 0).
			if (m_chain.getJointVarRefWithInternal(i).getType() == 2)
			{
				v1.set(transforms[i].m02, transforms[i].m12, transforms[i].m22);
				v2.set(0, 0, 0);
			}
			else
			{
				v2.set(transforms[i].m02, transforms[i].m12, transforms[i].m22);
				v1.set(transforms[i].m03, transforms[i].m13, transforms[i].m23);
				// Otherwise the first part is z x (pGripper - o) and the second part is the axis
				// z, where z is the joint axis and o is the frame origin; for example z = (0,0,1),
				// o = 0 and pGripper = (1,0,0) give (0,1,0).
				v1.sub(vGripper, v1);
				v1.cross(v2, v1);
			}

			Jacobian[i].set(v1, v2);
		}
	}

	@Override
	public String getTopology()
	{
		return m_chain.getTopology();
	}
	
	public void forceEOFAdjustGripper(Matrix4d goalEOF)
	{
		Matrix4d m = new Matrix4d();
		forwardK(m);
		//the inverse of the result that is from the current mechanism configuration.
		m.invert();
		//Goal EOF -- inverse "Current EOF" = delta transform, which should apply to the gripper
		m.mul(goalEOF);
		
		Matrix4d gripper = new Matrix4d();
		getGripper(gripper);
		
		// New H = H * C^-1 * goal, where C is the current G*chain*H; forwardK then gives
		// G*chain*H*(G*chain*H)^-1*goal = goal, so only the gripper changes and the joints stay as
		// they are.
		gripper.mul(m);
		setGripper(gripper);
	}
	
	/** Computes the end-effector pose as base * chain * gripper.
	 * 
	 * @param T
	 */
	public void forwardK(Matrix4d T)
	{
		Matrix4d m = new Matrix4d();
		Matrix4d G = new Matrix4d();
		Matrix4d H = new Matrix4d();
			
		// G and H are fetched fresh on each call, so changes made by setGripper or
		// forceEOFAdjustGripper take effect immediately.
		getBaseGripper(G, H);

		m_chain.forwardK(m);

		T.set(G);
		T.mul(m);
		T.mul(H);
	}

	public Matrix4d getEndOfEffector()
	{
		Matrix4d T = new Matrix4d();

		forwardK(T);

		return T;
	}

	public void forwardK(double[] jointVars, Matrix4d T)
	{
		// The current joint values are saved so the mechanism's configuration is the same after
		// the call as before it.
		double[] oldJointVars = getAllJointValues();

		setAllJointValues(jointVars);
		forwardK(T);
		setAllJointValues(oldJointVars);
	}
	
	public Matrix4d forwardK(double[] jointVars)
	{
		Matrix4d T = new Matrix4d();
		
		forwardK(jointVars, T);
		return T;
	}

	public void forwardK(Matrix4d[] T)
	{
		// Only T[0] is filled, with the end-effector pose.
		forwardK(T[0]);
	}

	@Override
	public String toString()
	{
		String str = "G = \n" + m_base.toString() + m_chain.toString() + "H = \n" + m_gripper.toString();
		return str;
	}

	@Override
	public Object clone()
	{
		SerialMechanism cloned = (SerialMechanism) super.clone();
		// Replaces the chain reference copied by super.clone so that the clone and the original do
		// not share one chain.
		cloned.m_chain = (SerialChain) m_chain.clone();
		return cloned;
	}

	public String toStringJointValues()
	{
		String str = "";
		
		double[] jointValues = getAllJointValues();
		
		for (int i = 0; i < jointValues.length; i++)
		{
			str = str + " " + jointValues[i];
			str = str + "\n";
		}
		
		return str;
	}


	public void setAllLinkMaterialProperty(MaterialProperty[] mats)
	{
		m_chain.setAllLinkMaterialProperty(mats);
	}

	@Override
	public void draw(GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int selectionID)
	{  
		// The base is drawn with selection id 0, the chain with 1, and the gripper with 7; the
		// gripper is drawn only when selectionID is 0.
		super.draw(gl, glj, glu, glut, qobj, 0);
		m_chain.draw(gl, glj, glu, glut, qobj, 1);
		
		Vector3d posH = new Vector3d();
		m_gripper.m_pose.get(posH);
		
		if (selectionID == 0) 
		{
			gl.glPushMatrix();
			m_gripper.draw(gl, glj, glu, glut, qobj, 7);
			gl.glPopMatrix();
		}
		m_gripper.matProperty.setProperty(GL2.GL_REPLACE);
		// Draws the last link from the chain's final joint to the gripper position read from
		// m_gripper.m_pose.
		GeometricPrimitives.drawLastLink(m_chain.m_joints[m_chain.m_joints.length - 1], posH);		
	}
	
	@Override
	public void computeFrames(ArrayList matrixData, ArrayList jointVarData)
	{
		
		double[] oldJointValues = getAllJointValues();
		
		try
		{
			matrixData.clear();
	
			// Entries that are neither double[] nor double[][] are skipped, so matrixData can end
			// up shorter than jointVarData.
			for (int i = 0; i < jointVarData.size(); i++)
			{
				Object aData = jointVarData.get(i);
				
				if (aData instanceof double[])
				{
					Matrix4d m = new Matrix4d();
					setAllJointValues((double[])aData);
					this.forwardK(m);
					matrixData.add(m);
				}
				else if (aData instanceof double[][])
				{
					Matrix4d m = new Matrix4d();
					setAllJointValues((double[][])aData);
					this.forwardK(m);
					matrixData.add(m);
				}
			}
			
			setAllJointValues(oldJointValues);
		}
		catch (Exception e)
		{
			// The original joint values are put back on both the normal path and the exception
			// path.
			setAllJointValues(oldJointValues);
		}
	}
	
	public void pathApproximation(Matrix4d[] goalMatrices, ArrayList jointVarData)
	{
		double[] oldJointValues = getAllJointValues();
		
		jointVarData.clear();
		
		for (int i = 0; i < goalMatrices.length; i++)
		{
			// Each goal is solved starting from the previous goal's solution, because the joints
			// are not reset inside the loop.
			approach(goalMatrices[i]);
			jointVarData.add(getAllJointValues());
		}
		
		setAllJointValues(oldJointValues);
	}


	public void approachTrjectory(Matrix4d[] goalMatrices, ArrayList jointVarData, Matrix4d[] realMatrices)
	{
		double[] oldJointValues = getAllJointValues();
		
		jointVarData.clear();
		
		for (int i = 0; i < goalMatrices.length; i++)
		{
			// The list is filled with nulls first so that set(i, ...) can store solutions out of
			// order.
			jointVarData.add(null);
		}
		
		Matrix4d m = new Matrix4d();
		this.forwardK(m);		
		// Solving starts at the goal closest to the current pose. For example, with 5 goals and
		// closest index 2, goals 2, 1 and 0 are solved in that order, then 3 and 4.
		int startIndex = MathFunctions.closestFrameIndex(m, goalMatrices);
		
		//Backward approximation to find the solution of the joint variables only [0, ..., startIndex]
		
		double[] startJointValues = null;
		
		for (int i = startIndex; i >= 0; i--)
		{
			if (i == startIndex)
			{
				// This is captured before approach runs, so the forward pass also starts from the
				// configuration the mechanism had on entry.
				startJointValues = getAllJointValues();
			}
			
			approach(goalMatrices[i]);
			jointVarData.set(i, getAllJointValues());
			
			this.forwardK(realMatrices[i]);
			
			if (i == 0)
			{
				// Overwrites the saved values, so the method ends at the solution for goal 0, not
				// at the entry configuration.
				oldJointValues = getAllJointValues();
			}
		}
		
		//Forward approximation to find the solution of the joint variables only [startIndex + 1, ..., n]

		if (startJointValues != null)
		{
			setAllJointValues(startJointValues);
		}
		
		for (int i = startIndex + 1; i < goalMatrices.length; i++)
		{
			approach(goalMatrices[i]);
			jointVarData.set(i,getAllJointValues());

			// realMatrices must hold non-null entries for every goal index; each one receives the
			// pose actually reached.
			this.forwardK(realMatrices[i]);
		}
		
		setAllJointValues(oldJointValues);
	}

public void approachTrjectoryUsingParallel(Matrix4d[] goalMatrices,
			ArrayList jointVarData, Matrix4d[] realMatrices)
	{
		SerialMechanism[] serialMechanisms = {this};
		// Wraps this mechanism as the single member of a ParallelMechanism and uses that class's
		// solver.
		ParallelMechanism tmpParaMech = new ParallelMechanism(serialMechanisms);
		
		tmpParaMech.approachTrjectory(goalMatrices, jointVarData, realMatrices);
	}


public double approachQuaternion(Matrix4d goalMtx)
{
	SerialMechanism[] serialMechanisms = {this};
	ParallelMechanism tmpParaMech = new ParallelMechanism(serialMechanisms);
	
	return tmpParaMech.approachQuaternion(goalMtx);
}

	/** Iteratively moves the joint variables towards the goal pose using the
	 * pseudo-inverse of the Jacobian. Returns the remaining squared error, or -1 on failure.
	 */
	public double approach(Matrix4d goalMtx)
	{
		try
		{
			int dof = getDOF();
			// The Jacobian has 6 rows and dof columns, so its pseudo-inverse times the 6-entry
			// error column gives one step per joint.
			double[][] JJ = new double[6][dof];
			Matrix4d m = new Matrix4d();
			double[] errorColumn = new double[6];
			// The same 1e-08 is the stopping threshold on errorAll and the tolerance passed to
			// DoubleSVD.
			double epsilon = 1e-08;
			double errorAll = 0.0;
			// The starting value never takes part in a comparison because of the jj > 0 guard.
			double errorAllPrev = 1.0;
			DoubleSVD doubleSVD = null;
			double[] deltaVar = null;
			
			// At most 200 update steps; errorAll holds the value from the last forwardK call.
			for (int jj = 0; jj < 200; jj++)
			{
				forwardK(m);
				SquareMatrix4d.computeErrorColumn(goalMtx, m, errorColumn, 0);
				errorAll = squareArray(errorColumn);
				
				// stop when converged or when the error starts growing
				if (errorAll < epsilon || (jj > 0 && errorAllPrev < errorAll))
				{
					break;
				}
				
				getRegularJacobian(JJ);
				doubleSVD = new DoubleSVD(JJ, epsilon);
				doubleSVD.S();
				double[][] invDoubleSVD = doubleSVD.inverse();
				deltaVar = DoubleMatrix.multiply(invDoubleSVD, errorColumn);
				
				for (int i = 0; i < dof; i++)
				{
					// All joints are updated together from one Jacobian; joint limits are not
					// applied inside the loop.
					setAJointValue(i, getAJointValue(i) + deltaVar[i]);
				}
				
				errorAllPrev = errorAll;
			}
			
			// Joint limits are applied once, after the iteration ends, so the returned error may
			// come from a configuration that is then clamped.
			applyMinMaxAllJointVar();
			return errorAll;
		}
		catch (Exception e)
		{
			// On any exception the joint values are left as the partial iteration set them.
			return -1.0;
		}
	}

}
