package synthetica.mechanism;

import javax.vecmath.Matrix4d;

	/**
	 * Returns one row per solution, each row holding the joint values for that solution.
	 */
	public interface InverseKinematics {
		/**
		 * This method solves the inverse kinematics of a mechanism/manipulator/joint
		 * 
		 * @param T The matrix to be solved
		 * @return The value of the joints to accomplish the transformation
		 */
		public double[][] inverseK(Matrix4d T);
	}
