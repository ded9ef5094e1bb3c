/*
 * Models an RPS serial chain that can be posed by inverse kinematics and synthesized from eight
 * target poses plus a three-component direction. synthesize copies the poses into plain arrays and
 * normalizes the direction. computeCoeff then writes seven polynomial equations, each comparing
 * one pose with the first, as 26 coefficients apiece. eigEliMethod spreads those coefficients into
 * a large matrix through indexMtx, eliminates it, and turns the remaining block into a 64×64
 * eigenvalue problem whose real eigenvalues and eigenvectors give 13-value solutions. buildRPS
 * turns each solution into a mechanism anchored to the eighth pose, or returns null, and
 * synthesize keeps only the non-null results.
 */
package client;

import VisualNumerics.math.DoubleLU;

import java.text.NumberFormat;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import synthetica.kinemath.Jampack.Eig;
import synthetica.kinemath.Jampack.JampackException;
import synthetica.kinemath.Jampack.Parameters;
import synthetica.kinemath.Jampack.Z;
import synthetica.kinemath.Jampack.Zmat;
import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;
import synthetica.mechanism.DesignTask;
import synthetica.mechanism.InverseKinematics;
import synthetica.mechanism.JointS;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Synthesizable;

public class Serial_RPS_8Pos_3Con
	extends SerialMechanism
implements InverseKinematics, Synthesizable {

	static {
		// Forces Jampack matrices to index from 0, so the AA.bx..AA.rx loop in eigEliMethod lines
		// up with the 0-based Java arrays B and the eigenvector reads X.get(0,k); a failure here
		// is silently ignored.
		try {
			if (Parameters.getBaseIndex() != 0) {
				Parameters.setBaseIndex(0);
			}
		}
		catch (Exception ex) {}
	}

	public Serial_RPS_8Pos_3Con() {
		super("RPS");
		// Each row is {link length, twist}. inverseK reads row 1 as a1/alpha1 and row 2 as
		// a2/alpha2 and never reads row 0, so this default chain has both lengths 1 and both
		// twists 0.
		double[][] links = {{0, 0}, {1, 0}, {1, 0}};
		setAllLinks(links);
	}

	/**
	 * G and H are passed on as the base and gripper frames that inverseK later strips off the
	 * target; the two link rows follow the same {length, twist} layout as the default constructor.
	 */
	public Serial_RPS_8Pos_3Con(Matrix4d G, Matrix4d H,
								double link_lengthRP, double link_twistRP,
								double link_lengthPS, double link_twistPS) {
		super(G, H, "RPS");
		double[][] links = {{0, 0},
						   {link_lengthRP, link_twistRP},
						   {link_lengthPS, link_twistPS}};
		setAllLinks(links);
	}

	/**
	 * Returns rows of {th1, d2, three spherical angles}. The target is first expressed relative to
	 * the stored base and gripper, then th1 and d2 are solved in closed form, and JointS solves
	 * the leftover rotation. One th1/d2 pair is produced, and each row JointS returns becomes one
	 * output row.
	 */
	public double[][] inverseK(Matrix4d T) {
		int i = 0;
		int j = 0;
		int k = 0;
		double[][] jointValues = new double[2][5];
		Matrix4d G = new Matrix4d();
		Matrix4d H = new Matrix4d();
		getBaseGripper(G, H);
		// D1 = G⁻¹·T·H⁻¹ removes the fixed base and gripper transforms, leaving only what the
		// joints themselves must produce.
		Matrix4d invG = new Matrix4d(); invG.invert(G);
		Matrix4d invH = new Matrix4d(); invH.invert(H);
		Matrix4d D1 = new Matrix4d();
		D1.mul(invG, T);
		D1.mul(invH);
		double[][] linkParams = {{0, 0}, {0, 0}, {0, 0}};
		getAllLinks(linkParams);
		double a1 = linkParams[1][0], alpha1 = linkParams[1][1];
		double a2 = linkParams[2][0], alpha2 = linkParams[2][1];

		// The z translation of D1 depends only on the prismatic offset through the first twist, so
		// d2 = m23 / cos(alpha1); alpha1 = 0 gives d2 = m23 directly.
		double[] d2 = {D1.m23 / cos(alpha1)};
		// det = K² + L² with K = a1+a2 and L = d2·sin(alpha1). Being a sum of squares it is never
		// negative, so dividing both atan2 arguments by it does not change the angle.
		double det =
			(a1+a2)*(a1+a2) +
			d2[0]*sin(alpha1)*(d2[0]*sin(alpha1));
		// Solves m03 = K·cos th1 + L·sin th1 and m13 = K·sin th1 − L·cos th1 for th1. For example,
		// K = 2, L = 0, m03 = 0, m13 = 2 gives atan2(4/4, 0) = π/2.
		double[] th1 = {
			MathFunctions.atan2(
				((a1 + a2) * D1.m13 - (-d2[0]*sin(alpha1)) * D1.m03) /
				det,
				((a1 + a2) * D1.m03 - (d2[0]*sin(alpha1)) * D1.m13) /
				det)};
		Matrix4d R = new Matrix4d();
		Matrix4d W = new Matrix4d();
		Matrix4d m = new Matrix4d();
		// th1 holds a single value, so this loop runs once; R is rebuilt as
		// Rz(th1)·Rx(alpha1)·Tx(a1)·Tz(d2)·Rx(alpha2)·Tx(a2), the transform up to the spherical
		// joint.
		for (i = 0; i < th1.length; i++) {
			R.rotZ(th1[i]);
			m.rotX(alpha1);
			R.mul(m);
			// rotX overwrites the whole matrix, but setTranslation keeps the existing rotation, so
			// m is reset to the identity before each pure translation; otherwise the previous
			// rotation would be applied a second time.
			m.setIdentity();
			m.setTranslation(new Vector3d(a1, 0.0, 0.0));
			R.mul(m);
			m.setIdentity();
			m.setTranslation(new Vector3d(0.0, 0.0, d2[i]));
			R.mul(m);
			m.rotX(alpha2);
			R.mul(m);
			m.setIdentity();
			m.setTranslation(new Vector3d(a2, 0.0, 0.0));
			R.mul(m);
			// W = R⁻¹·D1 is the rotation the spherical joint must supply once the first two joints
			// are fixed.
			W.invert(R);
			W.mul(D1);
			JointS jointS = new JointS();
			double[][] th345 = jointS.inverseK(W);
			// k is the output row shared across both loops, so every spherical solution for this
			// th1 gets its own row, which repeats th1 and d2.
			for (j = 0; j < th345.length; j++) {
				jointValues[k][0] = th1[i];
				jointValues[k][1] = d2[i];
				jointValues[k][2] = th345[j][0];
				jointValues[k][3] = th345[j][1];
				jointValues[k][4] = th345[j][2];
				k++;
			}
		}
		return jointValues;
	}

	/**
	 * Returns null unless the task has exactly 8 positions and 3 constraints. On success it
	 * returns only the mechanisms buildRPS could build; any exception is printed and yields null.
	 */
	public Mechanism[] synthesize(DesignTask task) {
		if (!(task.getNumberPositions() == 8 && task.getNumberConstraints() == 3))
			return null;

		int i = 0;
		int j = 0;
		int k = 0;
		int numCoef = 26;
		int numMult = 84;
		int numEqns = 7;
		int numMon = 645;
		int deg = 64;
		int rank = 581;

		Matrix4d pos[] = task.getAllPositionValues();
		double constraints[] = task.getAllConstraintValues();

		NumberFormat for2 = NumberFormat.getNumberInstance();
		NumberFormat for4 = NumberFormat.getNumberInstance();
		for2.setMaximumFractionDigits(2);
		for4.setMaximumFractionDigits(4);
		double g1 = constraints[0];
		double g2 = constraints[1];
		double g3 = constraints[2];
		// Prints one table row per pose. get_YxZ_XYZ supplies three angles, which are scaled by
		// 180/π and shown with 2 decimals, followed by three position values shown with 4
		// decimals.
		for (i = 0; i < pos.length; i++) {
			double[][] aa = SquareMatrix4d.get_YxZ_XYZ(pos[i]);
			aa[0][0] *= 180 / Math.PI; aa[0][1] *= 180 / Math.PI; aa[0][2] *= 180/Math.PI;
			System.out.println(""+
				(i+1)+" & "+
				for4.format(aa[0][3])+" & "+for4.format(aa[0][4])+" & "+for4.format(aa[0][5])+" & "+
				for2.format(aa[0][0])+" & "+for2.format(aa[0][1])+" & "+for2.format(aa[0][2])+"\\\\");
		}
		System.out.println("g1 = "+for4.format(g1)+"g2 = "+for4.format(g2)+"g3 = "+for4.format(g3));
		for (i = 0; i < pos.length; i++) {
			System.out.println(pos[i].toString());
		}

		// Copies the eight poses into plain [pose][row][col] arrays, which computeCoeff indexes
		// directly; column 3 holds the translation.
		double[][][] T = new double[8][4][4];

		for (i = 0; i < 8; i++) {
			for (j = 0; j < 4; j++) {
				for (k = 0; k < 4; k++) {
					T[i][j][k] = pos[i].getElement(j,k);
				}
			}
		}


		// One row per equation (poses 2–8 each compared with pose 1) and one column per
		// coefficient slot filled by computeCoeff.
		double[][] coeff = new double[numEqns][numCoef];

		// 26 rows, one per coefficient slot, by 84 entries, one per multiplier. Each entry is a
		// 1-based column of A, so eigEliMethod subtracts 1. For example, coefficient 0 under
		// multiplier 0 lands in column 581.
		int[][] indexMtx = {
			{582, 583, 590, 618, 584, 591, 597, 619, 625, 210, 585, 592, 598, 603, 620, 626, 631, 211, 241, 322, 586, 593, 599, 604, 608, 621, 627, 632, 636, 212, 242, 267, 323, 348, 403, 587, 594, 600, 605, 609, 612, 622, 628, 633, 637, 640, 213, 243, 268, 288, 324, 349, 369, 404, 424, 458, 588, 595, 601, 606, 610, 613, 615, 623, 629, 634, 638, 641, 643, 214, 244, 269, 289, 304, 325, 350, 370, 385, 405, 425, 440, 459, 474, 492},
			{518, 519, 526, 554, 520, 527, 533, 555, 561, 217, 521, 528, 534, 539, 556, 562, 567, 218, 247, 328, 522, 529, 535, 540, 544, 557, 563, 568, 572, 219, 248, 272, 329, 353, 408, 523, 530, 536, 541, 545, 548, 558, 564, 569, 573, 576, 220, 249, 273, 292, 330, 354, 373, 409, 428, 462, 524, 531, 537, 542, 546, 549, 551, 559, 565, 570, 574, 577, 579, 221, 250, 274, 293, 307, 331, 355, 374, 388, 410, 429, 443, 463, 477, 495},
			{2, 3, 27, 119, 4, 28, 49, 120, 141, 223, 5, 29, 50, 68, 121, 142, 160, 224, 252, 333, 6, 30, 51, 69, 84, 122, 143, 161, 176, 225, 253, 276, 334, 357, 412, 7, 31, 52, 70, 85, 97, 123, 144, 162, 177, 189, 226, 254, 277, 295, 335, 358, 376, 413, 431, 465, 8, 32, 53, 71, 86, 98, 107, 124, 145, 163, 178, 190, 199, 227, 255, 278, 296, 309, 336, 359, 377, 390, 414, 432, 445, 466, 479, 497},
			{10, 11, 34, 126, 12, 35, 55, 127, 147, 229, 13, 36, 56, 73, 128, 148, 165, 230, 257, 338, 14, 37, 57, 74, 88, 129, 149, 166, 180, 231, 258, 280, 339, 361, 416, 15, 38, 58, 75, 89, 100, 130, 150, 167, 181, 192, 232, 259, 281, 298, 340, 362, 379, 417, 434, 468, 16, 39, 59, 76, 90, 101, 109, 131, 151, 168, 182, 193, 201, 233, 260, 282, 299, 311, 341, 363, 380, 392, 418, 435, 447, 469, 481, 499},
			{18, 19, 41, 133, 20, 42, 61, 134, 153, 235, 21, 43, 62, 78, 135, 154, 170, 236, 262, 343, 22, 44, 63, 79, 92, 136, 155, 171, 184, 237, 263, 284, 344, 365, 420, 23, 45, 64, 80, 93, 103, 137, 156, 172, 185, 195, 238, 264, 285, 301, 345, 366, 382, 421, 437, 471, 24, 46, 65, 81, 94, 104, 111, 138, 157, 173, 186, 196, 203, 239, 265, 286, 302, 313, 346, 367, 383, 394, 422, 438, 449, 472, 483, 501},
			{583, 584, 591, 619, 585, 592, 598, 620, 626, 211, 586, 593, 599, 604, 621, 627, 632, 212, 242, 323, 587, 594, 600, 605, 609, 622, 628, 633, 637, 213, 243, 268, 324, 349, 404, 588, 595, 601, 606, 610, 613, 623, 629, 634, 638, 641, 214, 244, 269, 289, 325, 350, 370, 405, 425, 459, 589, 596, 602, 607, 611, 614, 616, 624, 630, 635, 639, 642, 644, 215, 245, 270, 290, 305, 326, 351, 371, 386, 406, 426, 441, 460, 475, 493},
			{590, 591, 597, 625, 592, 598, 603, 626, 631, 241, 593, 599, 604, 608, 627, 632, 636, 242, 267, 348, 594, 600, 605, 609, 612, 628, 633, 637, 640, 243, 268, 288, 349, 369, 424, 595, 601, 606, 610, 613, 615, 629, 634, 638, 641, 643, 244, 269, 289, 304, 350, 370, 385, 425, 440, 474, 596, 602, 607, 611, 614, 616, 617, 630, 635, 639, 642, 644, 645, 245, 270, 290, 305, 315, 351, 371, 386, 396, 426, 441, 451, 475, 485, 503},
			{618, 619, 625, 210, 620, 626, 631, 211, 241, 322, 621, 627, 632, 636, 212, 242, 267, 323, 348, 403, 622, 628, 633, 637, 640, 213, 243, 268, 288, 324, 349, 369, 404, 424, 458, 623, 629, 634, 638, 641, 643, 214, 244, 269, 289, 304, 325, 350, 370, 385, 405, 425, 440, 459, 474, 492, 624, 630, 635, 639, 642, 644, 645, 215, 245, 270, 290, 305, 315, 326, 351, 371, 386, 396, 406, 426, 441, 451, 460, 475, 485, 493, 503, 510},
			{519, 520, 527, 555, 521, 528, 534, 556, 562, 218, 522, 529, 535, 540, 557, 563, 568, 219, 248, 329, 523, 530, 536, 541, 545, 558, 564, 569, 573, 220, 249, 273, 330, 354, 409, 524, 531, 537, 542, 546, 549, 559, 565, 570, 574, 577, 221, 250, 274, 293, 331, 355, 374, 410, 429, 463, 525, 532, 538, 543, 547, 550, 552, 560, 566, 571, 575, 578, 580, 222, 251, 275, 294, 308, 332, 356, 375, 389, 411, 430, 444, 464, 478, 496},
			{526, 527, 533, 561, 528, 534, 539, 562, 567, 247, 529, 535, 540, 544, 563, 568, 572, 248, 272, 353, 530, 536, 541, 545, 548, 564, 569, 573, 576, 249, 273, 292, 354, 373, 428, 531, 537, 542, 546, 549, 551, 565, 570, 574, 577, 579, 250, 274, 293, 307, 355, 374, 388, 429, 443, 477, 532, 538, 543, 547, 550, 552, 553, 566, 571, 575, 578, 580, 581, 251, 275, 294, 308, 317, 356, 375, 389, 398, 430, 444, 453, 478, 487, 505},
			{554, 555, 561, 217, 556, 562, 567, 218, 247, 328, 557, 563, 568, 572, 219, 248, 272, 329, 353, 408, 558, 564, 569, 573, 576, 220, 249, 273, 292, 330, 354, 373, 409, 428, 462, 559, 565, 570, 574, 577, 579, 221, 250, 274, 293, 307, 331, 355, 374, 388, 410, 429, 443, 463, 477, 495, 560, 566, 571, 575, 578, 580, 581, 222, 251, 275, 294, 308, 317, 332, 356, 375, 389, 398, 411, 430, 444, 453, 464, 478, 487, 496, 505, 512},
			{3, 4, 28, 120, 5, 29, 50, 121, 142, 224, 6, 30, 51, 69, 122, 143, 161, 225, 253, 334, 7, 31, 52, 70, 85, 123, 144, 162, 177, 226, 254, 277, 335, 358, 413, 8, 32, 53, 71, 86, 98, 124, 145, 163, 178, 190, 227, 255, 278, 296, 336, 359, 377, 414, 432, 466, 9, 33, 54, 72, 87, 99, 108, 125, 146, 164, 179, 191, 200, 228, 256, 279, 297, 310, 337, 360, 378, 391, 415, 433, 446, 467, 480, 498},
			{27, 28, 49, 141, 29, 50, 68, 142, 160, 252, 30, 51, 69, 84, 143, 161, 176, 253, 276, 357, 31, 52, 70, 85, 97, 144, 162, 177, 189, 254, 277, 295, 358, 376, 431, 32, 53, 71, 86, 98, 107, 145, 163, 178, 190, 199, 255, 278, 296, 309, 359, 377, 390, 432, 445, 479, 33, 54, 72, 87, 99, 108, 114, 146, 164, 179, 191, 200, 206, 256, 279, 297, 310, 318, 360, 378, 391, 399, 433, 446, 454, 480, 488, 506},
			{119, 120, 141, 223, 121, 142, 160, 224, 252, 333, 122, 143, 161, 176, 225, 253, 276, 334, 357, 412, 123, 144, 162, 177, 189, 226, 254, 277, 295, 335, 358, 376, 413, 431, 465, 124, 145, 163, 178, 190, 199, 227, 255, 278, 296, 309, 336, 359, 377, 390, 414, 432, 445, 466, 479, 497, 125, 146, 164, 179, 191, 200, 206, 228, 256, 279, 297, 310, 318, 337, 360, 378, 391, 399, 415, 433, 446, 454, 467, 480, 488, 498, 506, 513},
			{11, 12, 35, 127, 13, 36, 56, 128, 148, 230, 14, 37, 57, 74, 129, 149, 166, 231, 258, 339, 15, 38, 58, 75, 89, 130, 150, 167, 181, 232, 259, 281, 340, 362, 417, 16, 39, 59, 76, 90, 101, 131, 151, 168, 182, 193, 233, 260, 282, 299, 341, 363, 380, 418, 435, 469, 17, 40, 60, 77, 91, 102, 110, 132, 152, 169, 183, 194, 202, 234, 261, 283, 300, 312, 342, 364, 381, 393, 419, 436, 448, 470, 482, 500},
			{34, 35, 55, 147, 36, 56, 73, 148, 165, 257, 37, 57, 74, 88, 149, 166, 180, 258, 280, 361, 38, 58, 75, 89, 100, 150, 167, 181, 192, 259, 281, 298, 362, 379, 434, 39, 59, 76, 90, 101, 109, 151, 168, 182, 193, 201, 260, 282, 299, 311, 363, 380, 392, 435, 447, 481, 40, 60, 77, 91, 102, 110, 115, 152, 169, 183, 194, 202, 207, 261, 283, 300, 312, 319, 364, 381, 393, 400, 436, 448, 455, 482, 489, 507},
			{126, 127, 147, 229, 128, 148, 165, 230, 257, 338, 129, 149, 166, 180, 231, 258, 280, 339, 361, 416, 130, 150, 167, 181, 192, 232, 259, 281, 298, 340, 362, 379, 417, 434, 468, 131, 151, 168, 182, 193, 201, 233, 260, 282, 299, 311, 341, 363, 380, 392, 418, 435, 447, 469, 481, 499, 132, 152, 169, 183, 194, 202, 207, 234, 261, 283, 300, 312, 319, 342, 364, 381, 393, 400, 419, 436, 448, 455, 470, 482, 489, 500, 507, 514},
			{19, 20, 42, 134, 21, 43, 62, 135, 154, 236, 22, 44, 63, 79, 136, 155, 171, 237, 263, 344, 23, 45, 64, 80, 93, 137, 156, 172, 185, 238, 264, 285, 345, 366, 421, 24, 46, 65, 81, 94, 104, 138, 157, 173, 186, 196, 239, 265, 286, 302, 346, 367, 383, 422, 438, 472, 25, 47, 66, 82, 95, 105, 112, 139, 158, 174, 187, 197, 204, 240, 266, 287, 303, 314, 347, 368, 384, 395, 423, 439, 450, 473, 484, 502},
			{41, 42, 61, 153, 43, 62, 78, 154, 170, 262, 44, 63, 79, 92, 155, 171, 184, 263, 284, 365, 45, 64, 80, 93, 103, 156, 172, 185, 195, 264, 285, 301, 366, 382, 437, 46, 65, 81, 94, 104, 111, 157, 173, 186, 196, 203, 265, 286, 302, 313, 367, 383, 394, 438, 449, 483, 47, 66, 82, 95, 105, 112, 116, 158, 174, 187, 197, 204, 208, 266, 287, 303, 314, 320, 368, 384, 395, 401, 439, 450, 456, 484, 490, 508},
			{133, 134, 153, 235, 135, 154, 170, 236, 262, 343, 136, 155, 171, 184, 237, 263, 284, 344, 365, 420, 137, 156, 172, 185, 195, 238, 264, 285, 301, 345, 366, 382, 421, 437, 471, 138, 157, 173, 186, 196, 203, 239, 265, 286, 302, 313, 346, 367, 383, 394, 422, 438, 449, 472, 483, 501, 139, 158, 174, 187, 197, 204, 208, 240, 266, 287, 303, 314, 320, 347, 368, 384, 395, 401, 423, 439, 450, 456, 473, 484, 490, 502, 508, 515},
			{584, 585, 592, 620, 586, 593, 599, 621, 627, 212, 587, 594, 600, 605, 622, 628, 633, 213, 243, 324, 588, 595, 601, 606, 610, 623, 629, 634, 638, 214, 244, 269, 325, 350, 405, 589, 596, 602, 607, 611, 614, 624, 630, 635, 639, 642, 215, 245, 270, 290, 326, 351, 371, 406, 426, 460, 1, 26, 48, 67, 83, 96, 106, 118, 140, 159, 175, 188, 198, 216, 246, 271, 291, 306, 327, 352, 372, 387, 407, 427, 442, 461, 476, 494},
			{597, 598, 603, 631, 599, 604, 608, 632, 636, 267, 600, 605, 609, 612, 633, 637, 640, 268, 288, 369, 601, 606, 610, 613, 615, 634, 638, 641, 643, 269, 289, 304, 370, 385, 440, 602, 607, 611, 614, 616, 617, 635, 639, 642, 644, 645, 270, 290, 305, 315, 371, 386, 396, 441, 451, 485, 48, 67, 83, 96, 106, 113, 117, 159, 175, 188, 198, 205, 209, 271, 291, 306, 316, 321, 372, 387, 397, 402, 442, 452, 457, 486, 491, 509},
			{210, 211, 241, 322, 212, 242, 267, 323, 348, 403, 213, 243, 268, 288, 324, 349, 369, 404, 424, 458, 214, 244, 269, 289, 304, 325, 350, 370, 385, 405, 425, 440, 459, 474, 492, 215, 245, 270, 290, 305, 315, 326, 351, 371, 386, 396, 406, 426, 441, 451, 460, 475, 485, 493, 503, 510, 216, 246, 271, 291, 306, 316, 321, 327, 352, 372, 387, 397, 402, 407, 427, 442, 452, 457, 461, 476, 486, 491, 494, 504, 509, 511, 516, 517},
			{591, 592, 598, 626, 593, 599, 604, 627, 632, 242, 594, 600, 605, 609, 628, 633, 637, 243, 268, 349, 595, 601, 606, 610, 613, 629, 634, 638, 641, 244, 269, 289, 350, 370, 425, 596, 602, 607, 611, 614, 616, 630, 635, 639, 642, 644, 245, 270, 290, 305, 351, 371, 386, 426, 441, 475, 26, 48, 67, 83, 96, 106, 113, 140, 159, 175, 188, 198, 205, 246, 271, 291, 306, 316, 352, 372, 387, 397, 427, 442, 452, 476, 486, 504},
			{619, 620, 626, 211, 621, 627, 632, 212, 242, 323, 622, 628, 633, 637, 213, 243, 268, 324, 349, 404, 623, 629, 634, 638, 641, 214, 244, 269, 289, 325, 350, 370, 405, 425, 459, 624, 630, 635, 639, 642, 644, 215, 245, 270, 290, 305, 326, 351, 371, 386, 406, 426, 441, 460, 475, 493, 118, 140, 159, 175, 188, 198, 205, 216, 246, 271, 291, 306, 316, 327, 352, 372, 387, 397, 407, 427, 442, 452, 461, 476, 486, 494, 504, 511},
			{625, 626, 631, 241, 627, 632, 636, 242, 267, 348, 628, 633, 637, 640, 243, 268, 288, 349, 369, 424, 629, 634, 638, 641, 643, 244, 269, 289, 304, 350, 370, 385, 425, 440, 474, 630, 635, 639, 642, 644, 645, 245, 270, 290, 305, 315, 351, 371, 386, 396, 426, 441, 451, 475, 485, 503, 140, 159, 175, 188, 198, 205, 209, 246, 271, 291, 306, 316, 321, 352, 372, 387, 397, 402, 427, 442, 452, 457, 476, 486, 491, 504, 509, 516}
		};
		// A has 84·7 = 588 rows, one per multiplier and equation pair, and 645 columns; B receives
		// the 64×64 block that eigEliMethod extracts.
		double[][] A = new double[numMult*numEqns][numMon];
		double[][] B = new double[deg][deg];

		try {
			// Normalizes the constraint vector to unit length, so scaling it does not change the
			// coefficients. For example, (0, 3, 4) becomes (0, 0.6, 0.8). An all-zero vector gives
			// 0/0, so every component becomes NaN.
			double tmp = MathFunctions.sqrt(g1*g1+g2*g2+g3*g3);
			g1 /= tmp;
			g2 /= tmp;
			g3 /= tmp;
			Zmat AA = new Zmat(deg, deg);
			Matrix4d[] TT = {new Matrix4d()};

			computeCoeff(coeff, T, g1, g2, g3);
			// computeCoeff must run first, because eigEliMethod reads coeff both to fill A and to
			// solve for q1..q3.
			double[][] reSol = eigEliMethod(T,coeff,indexMtx,A,B,AA,g1,g2,g3);

			int numReal = reSol.length;
			System.out.println("Number of real solution "+ numReal);
			Serial_RPS_8Pos_3Con[] solutions = new Serial_RPS_8Pos_3Con[numReal];

			// Two passes: the first counts non-null builds to size validSol exactly, and the
			// second compacts them in order. For example, 5 real solutions with 2 rejected give a
			// 3-element array.
			int numValidSol = 0;
			for (i = 0; i < numReal; i++) {
				// Every candidate is anchored to the eighth pose; buildRPS returns null for
				// geometrically impossible ones.
				solutions[i] = buildRPS(pos[7],reSol[i]);
				if (solutions[i] != null) numValidSol++;
			}
			System.out.println("Number of valid real solution "+ numValidSol);
			Serial_RPS_8Pos_3Con[] validSol = new Serial_RPS_8Pos_3Con[numValidSol];

			k =  0;
			for (i = 0; i < numReal; i++) {
				if (solutions[i] != null) {
					validSol[k] = solutions[i];
					k++;
				}
			}

			return validSol;
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}

		return null;
	}
	/**
	 * sol layout: [0..2] unit direction g, [3] q0, [4..6] q123, [7..9] point p in the pose frame,
	 * [10..12] fixed point B. Returns null when no real link geometry fits or on any exception.
	 */
	private Serial_RPS_8Pos_3Con buildRPS(Matrix4d Pos, double[] sol) {
		try {
			Vector3d G = new Vector3d(sol[0],sol[1],sol[2]);
			double lenG = G.length();
			G.normalize();
			double q0 = sol[3];
			Vector3d n = new Vector3d(sol[4],sol[5],sol[6]);
			Vector3d B = new Vector3d(sol[10],sol[11],sol[12]);
			// w = 1 so that transform applies Pos's translation as well as its rotation, giving
			// the world position P of p.
			Vector4d tp = new Vector4d(sol[7],sol[8],sol[9],1);
			Vector4d tP = new Vector4d();
			Pos.transform(tp,tP);
			Vector3d P = new Vector3d(tP.x,tP.y,tP.z);
			Vector3d BP = new Vector3d();
			BP.sub(P,B);
			// alpha2 = |BP|² − (BP·G)²/q0. Since G is unit length, this is the squared part of BP
			// perpendicular to G only when q0 = 1, so q0 scales the axial part.
			double alpha2 = BP.dot(BP)-
							BP.dot(G)*BP.dot(G)/q0;
			// beta2 is only printed. lenG was taken before normalization, and synthesize already
			// normalized g, so lenG is about 1 and the denominator is about 1 − q0.
			double beta2 = alpha2*q0/(lenG*lenG-q0);

			NumberFormat for4 = NumberFormat.getNumberInstance();
			for4.setMaximumFractionDigits(4);
			System.out.println(""+for4.format(alpha2)+" & "+for4.format(beta2)+" & "+
				for4.format(sol[10])+" & "+for4.format(sol[11])+" & "+for4.format(sol[12])+" & "+
				for4.format(sol[7])+" & "+for4.format(sol[8])+" & "+for4.format(sol[9])+" \\\\ ");

			// A negative alpha2 has no real square root, so this candidate is rejected.
			if (alpha2 < 0) return null;
			double alpha = MathFunctions.sqrt(alpha2);

			Vector3d e1 = new Vector3d();
			Vector3d e2 = new Vector3d();
			Vector3d tmpV = new Vector3d();
			// The random vector only serves to find some direction perpendicular to G. e1 and e2
			// then form a right-handed basis of the plane normal to G, in which BP has components
			// a and b.
			tmpV.set(MathFunctions.random(-1.0,1.0),
					 MathFunctions.random(-1.0,1.0),
					 MathFunctions.random(-1.0,1.0));
			e1.cross(tmpV,G);
			e1.normalize();
			e2.cross(e1,G);
			e2.normalize();
			double a = BP.dot(e1);
			double b = BP.dot(e2);
			// The equation a·cos th + b·sin th = alpha has a real solution only when a² + b² ≥
			// alpha²; otherwise the candidate is rejected.
			if (a*a+b*b < alpha2) return null;

			// Half-angle solution of a·cos th + b·sin th = alpha. For example, with a=3, b=4,
			// alpha=3: (4+4)/(3+3) = 4/3, th = 2·atan(4/3) ≈ 1.855, and 3·(−0.28) + 4·0.96 = 3.
			double th = 2*MathFunctions.atan((b+MathFunctions.sqrt(a*a+b*b-alpha*alpha))/(a+alpha));
			Vector3d vv = new Vector3d();
			tmpV.scale(MathFunctions.cos(th),e1);
			vv.scaleAdd(MathFunctions.sin(th),e2,tmpV);
			Vector3d CP = new Vector3d();
			// vv is the unit vector normal to G along which BP has component alpha. Removing
			// alpha·vv leaves CP, and its length, negated, becomes the prismatic value d.
			CP.scaleAdd(-alpha,vv,BP);
			double d = -CP.length();
			CP.normalize();
			// Rebuilds a plane containing G and CP; the angle from CP measured against G in that
			// plane, subtracted from π, becomes the twist of the first link.
			e1.cross(G,CP);
			e1.normalize();
			e2.cross(e1,G);
			e2.normalize();
			double angle = Math.PI-MathFunctions.atan2(CP.dot(e2),CP.dot(G));

			// The base frame sits at B with z along G and x along vv, so the first revolute axis
			// is G.
			Vector3d baseO = new Vector3d(B);
			Vector3d zAxis = new Vector3d(G);
			Vector3d xAxis = new Vector3d(vv);
			xAxis.normalize();
			Vector3d yAxis = new Vector3d();
			yAxis.cross(zAxis,xAxis);
			yAxis.normalize();

			Matrix4d mtxG = new Matrix4d();
			mtxG.setColumn(0,xAxis.x,xAxis.y,xAxis.z,0);
			mtxG.setColumn(1,yAxis.x,yAxis.y,yAxis.z,0);
			mtxG.setColumn(2,zAxis.x,zAxis.y,zAxis.z,0);
			mtxG.setColumn(3,baseO.x,baseO.y,baseO.z,1);
			Matrix4d mtxH = new Matrix4d(); mtxH.setIdentity();
			Serial_RPS_8Pos_3Con solution;
			// Both link lengths are alpha/2. The first link carries the computed twist and the
			// second has zero twist.
			solution = new Serial_RPS_8Pos_3Con(mtxG, mtxH,
												alpha/2, angle,
												alpha/2, 0);
			// Joint values {0, d, 0, π/4, 0} fix the reference configuration in which the
			// mechanism must reach Pos.
			solution.setAllJointValues(new double[] {0, d, 0, Math.PI / 4, 0});
			Matrix4d[] T = {new Matrix4d()};
			solution.forwardK(T);
			T[0].invert();
			// H = (forward result)⁻¹·Pos ties the gripper frame to Pos at the joint values set
			// above; mul(a,b) overwrites mtxH entirely, so the identity it held is discarded.
			mtxH.mul(T[0],Pos);
			solution.setGripper(mtxH);
			return solution;
		}
		catch (Exception ex) {
			System.out.println(ex.toString());
		}
		return null;
	}
	public int getNumPositions() {
		return 8;
	}

	public int getNumConstraints() {
		return 3;
	}

	public String[] getNamesPositions() {
		return new String[] {"Pos1", "Pos2", "Pos3", "Pos4", "Pos5", "Pos6", "Pos7", "Pos8"};
	}

	public String[] getNamesConstraints() {
		return new String[] { "g1", "g2", "g3" };
	}

	@Override
	public String getTopology() {
		return "RPS";
	}

	/**
	 * Matches deg, the size of the eigenvalue problem in eigEliMethod, which bounds how many
	 * solutions can come back.
	 */
	public int getNumSolutions() {
		return 64;
	}

	/**
	 * For each pose i in 1..7, writes row i−1 as differences between pose i and pose 0. With g the
	 * direction, t the translation and c_k the rotation columns, each coefficient is a term for
	 * pose 0 minus the same term for pose i, or the reverse as signed in the code. eigEliMethod
	 * pairs slot 0 with 1, 1 with q0, 2..4 with q1..q3, 5..7 with p1..p3, 8..10 with p·q0, 11..19
	 * with q_r·p_c (row r, column c), 20..22 with p squared, and 23..25 with p1p2, p1p3 and p2p3.
	 */
	private static void computeCoeff(double[][] coeff,
								double[][][] T,
								double g1, double g2, double g3) {
		for (int i = 1; i < T.length; i++) {
			// (g·t0)² − (g·ti)², written out term by term.
			coeff[i-1][0] =
				g1*g1*T[0][0][3]*T[0][0][3] + 2*g1*g2*T[0][0][3]*T[0][1][3] +
				g2*g2*T[0][1][3]*T[0][1][3] + 2*g1*g3*T[0][0][3]*T[0][2][3] +
				2*g2*g3*T[0][1][3]*T[0][2][3] + g3*g3*T[0][2][3]*T[0][2][3] -
				g1*g1*T[i][0][3]*T[i][0][3] - 2*g1*g2*T[i][0][3]*T[i][1][3] -
				g2*g2*T[i][1][3]*T[i][1][3] - 2*g1*g3*T[i][0][3]*T[i][2][3] -
				2*g2*g3*T[i][1][3]*T[i][2][3] - g3*g3*T[i][2][3]*T[i][2][3];

			// |ti|² − |t0|², the change in squared distance of the origin.
			coeff[i-1][1] =
				-T[0][0][3]*T[0][0][3] - T[0][1][3]*T[0][1][3] -
				T[0][2][3]*T[0][2][3] + T[i][0][3]*T[i][0][3] +
				T[i][1][3]*T[i][1][3] + T[i][2][3]*T[i][2][3];

			// Slots 2..4 are the translation differences ti − t0, one per axis.
			coeff[i-1][2] = -T[0][0][3] + T[i][0][3];

			coeff[i-1][3] = -T[0][1][3] + T[i][1][3];

			coeff[i-1][4] = -T[0][2][3] + T[i][2][3];
			// Slots 5..7 are 2(g·c_k)(g·t) for column k = 0, 1, 2, pose 0 minus pose i.
			coeff[i-1][5] =
				2*g1*g1*T[0][0][0]*T[0][0][3] + 2*g1*g2*T[0][0][3]*T[0][1][0] +
				2*g1*g2*T[0][0][0]*T[0][1][3] + 2*g2*g2*T[0][1][0]*T[0][1][3] +
				2*g1*g3*T[0][0][3]*T[0][2][0] + 2*g2*g3*T[0][1][3]*T[0][2][0] +
				2*g1*g3*T[0][0][0]*T[0][2][3] + 2*g2*g3*T[0][1][0]*T[0][2][3] +
				2*g3*g3*T[0][2][0]*T[0][2][3] - 2*g1*g1*T[i][0][0]*T[i][0][3] -
				2*g1*g2*T[i][0][3]*T[i][1][0] - 2*g1*g2*T[i][0][0]*T[i][1][3] -
				2*g2*g2*T[i][1][0]*T[i][1][3] - 2*g1*g3*T[i][0][3]*T[i][2][0] -
				2*g2*g3*T[i][1][3]*T[i][2][0] - 2*g1*g3*T[i][0][0]*T[i][2][3] -
				2*g2*g3*T[i][1][0]*T[i][2][3] - 2*g3*g3*T[i][2][0]*T[i][2][3];

			coeff[i-1][6] =
				2*g1*g1*T[0][0][1]*T[0][0][3] + 2*g1*g2*T[0][0][3]*T[0][1][1] +
				2*g1*g2*T[0][0][1]*T[0][1][3] + 2*g2*g2*T[0][1][1]*T[0][1][3] +
				2*g1*g3*T[0][0][3]*T[0][2][1] + 2*g2*g3*T[0][1][3]*T[0][2][1] +
				2*g1*g3*T[0][0][1]*T[0][2][3] + 2*g2*g3*T[0][1][1]*T[0][2][3] +
				2*g3*g3*T[0][2][1]*T[0][2][3] - 2*g1*g1*T[i][0][1]*T[i][0][3] -
				2*g1*g2*T[i][0][3]*T[i][1][1] - 2*g1*g2*T[i][0][1]*T[i][1][3] -
				2*g2*g2*T[i][1][1]*T[i][1][3] - 2*g1*g3*T[i][0][3]*T[i][2][1] -
				2*g2*g3*T[i][1][3]*T[i][2][1] - 2*g1*g3*T[i][0][1]*T[i][2][3] -
				2*g2*g3*T[i][1][1]*T[i][2][3] - 2*g3*g3*T[i][2][1]*T[i][2][3];

			coeff[i-1][7] =
				2*g1*g1*T[0][0][2]*T[0][0][3] + 2*g1*g2*T[0][0][3]*T[0][1][2] +
				2*g1*g2*T[0][0][2]*T[0][1][3] + 2*g2*g2*T[0][1][2]*T[0][1][3] +
				2*g1*g3*T[0][0][3]*T[0][2][2] + 2*g2*g3*T[0][1][3]*T[0][2][2] +
				2*g1*g3*T[0][0][2]*T[0][2][3] + 2*g2*g3*T[0][1][2]*T[0][2][3] +
				2*g3*g3*T[0][2][2]*T[0][2][3] - 2*g1*g1*T[i][0][2]*T[i][0][3] -
				2*g1*g2*T[i][0][3]*T[i][1][2] - 2*g1*g2*T[i][0][2]*T[i][1][3] -
				2*g2*g2*T[i][1][2]*T[i][1][3] - 2*g1*g3*T[i][0][3]*T[i][2][2] -
				2*g2*g3*T[i][1][3]*T[i][2][2] - 2*g1*g3*T[i][0][2]*T[i][2][3] -
				2*g2*g3*T[i][1][2]*T[i][2][3] - 2*g3*g3*T[i][2][2]*T[i][2][3];

			// Slots 8..10 are 2(c_k·t), pose i minus pose 0.
			coeff[i-1][8] =
				-2*T[0][0][0]*T[0][0][3] - 2*T[0][1][0]*T[0][1][3] -
				2*T[0][2][0]*T[0][2][3] + 2*T[i][0][0]*T[i][0][3] +
				2*T[i][1][0]*T[i][1][3] + 2*T[i][2][0]*T[i][2][3];

			coeff[i-1][9] =
				-2*T[0][0][1]*T[0][0][3] - 2*T[0][1][1]*T[0][1][3] -
				2*T[0][2][1]*T[0][2][3] + 2*T[i][0][1]*T[i][0][3] +
				2*T[i][1][1]*T[i][1][3] + 2*T[i][2][1]*T[i][2][3];

			coeff[i-1][10] =
				-2*T[0][0][2]*T[0][0][3] - 2*T[0][1][2]*T[0][1][3] -
				2*T[0][2][2]*T[0][2][3] + 2*T[i][0][2]*T[i][0][3] +
				2*T[i][1][2]*T[i][1][3] + 2*T[i][2][2]*T[i][2][3];

			// Slots 11..19 are the nine rotation entries of pose i minus pose 0 in row-major
			// order, so slot 11 + 3r + c holds entry (r, c).
			coeff[i-1][11] = -T[0][0][0] + T[i][0][0];
			coeff[i-1][12] = -T[0][0][1] + T[i][0][1];
			coeff[i-1][13] = -T[0][0][2] + T[i][0][2];
			coeff[i-1][14] = -T[0][1][0] + T[i][1][0];
			coeff[i-1][15] = -T[0][1][1] + T[i][1][1];
			coeff[i-1][16] = -T[0][1][2] + T[i][1][2];
			coeff[i-1][17] = -T[0][2][0] + T[i][2][0];
			coeff[i-1][18] = -T[0][2][1] + T[i][2][1];
			coeff[i-1][19] = -T[0][2][2] + T[i][2][2];
			// Slots 20..22 are (g·c_k)² for each column, pose 0 minus pose i.
			coeff[i-1][20] =
				g1*g1*T[0][0][0]*T[0][0][0] + 2*g1*g2*T[0][0][0]*T[0][1][0] +
				g2*g2*T[0][1][0]*T[0][1][0] + 2*g1*g3*T[0][0][0]*T[0][2][0] +
				2*g2*g3*T[0][1][0]*T[0][2][0] + g3*g3*T[0][2][0]*T[0][2][0] -
				g1*g1*T[i][0][0]*T[i][0][0] - 2*g1*g2*T[i][0][0]*T[i][1][0] -
				g2*g2*T[i][1][0]*T[i][1][0] - 2*g1*g3*T[i][0][0]*T[i][2][0] -
				2*g2*g3*T[i][1][0]*T[i][2][0] - g3*g3*T[i][2][0]*T[i][2][0];

			coeff[i-1][21] =
				g1*g1*T[0][0][1]*T[0][0][1] + 2*g1*g2*T[0][0][1]*T[0][1][1] +
				g2*g2*T[0][1][1]*T[0][1][1] + 2*g1*g3*T[0][0][1]*T[0][2][1] +
				2*g2*g3*T[0][1][1]*T[0][2][1] + g3*g3*T[0][2][1]*T[0][2][1] -
				g1*g1*T[i][0][1]*T[i][0][1] - 2*g1*g2*T[i][0][1]*T[i][1][1] -
				g2*g2*T[i][1][1]*T[i][1][1] - 2*g1*g3*T[i][0][1]*T[i][2][1] -
				2*g2*g3*T[i][1][1]*T[i][2][1] - g3*g3*T[i][2][1]*T[i][2][1];

			coeff[i-1][22] =
				g1*g1*T[0][0][2]*T[0][0][2] + 2*g1*g2*T[0][0][2]*T[0][1][2] +
				g2*g2*T[0][1][2]*T[0][1][2] + 2*g1*g3*T[0][0][2]*T[0][2][2] +
				2*g2*g3*T[0][1][2]*T[0][2][2] + g3*g3*T[0][2][2]*T[0][2][2] -
				g1*g1*T[i][0][2]*T[i][0][2] - 2*g1*g2*T[i][0][2]*T[i][1][2] -
				g2*g2*T[i][1][2]*T[i][1][2] - 2*g1*g3*T[i][0][2]*T[i][2][2] -
				2*g2*g3*T[i][1][2]*T[i][2][2] - g3*g3*T[i][2][2]*T[i][2][2];

			// Slots 23..25 are the cross products 2(g·c_a)(g·c_b) for column pairs (0,1), (0,2)
			// and (1,2).
			coeff[i-1][23] =
				2*g1*g1*T[0][0][0]*T[0][0][1] + 2*g1*g2*T[0][0][1]*T[0][1][0] +
				2*g1*g2*T[0][0][0]*T[0][1][1] + 2*g2*g2*T[0][1][0]*T[0][1][1] +
				2*g1*g3*T[0][0][1]*T[0][2][0] + 2*g2*g3*T[0][1][1]*T[0][2][0] +
				2*g1*g3*T[0][0][0]*T[0][2][1] + 2*g2*g3*T[0][1][0]*T[0][2][1] +
				2*g3*g3*T[0][2][0]*T[0][2][1] - 2*g1*g1*T[i][0][0]*T[i][0][1] -
				2*g1*g2*T[i][0][1]*T[i][1][0] - 2*g1*g2*T[i][0][0]*T[i][1][1] -
				2*g2*g2*T[i][1][0]*T[i][1][1] - 2*g1*g3*T[i][0][1]*T[i][2][0] -
				2*g2*g3*T[i][1][1]*T[i][2][0] - 2*g1*g3*T[i][0][0]*T[i][2][1] -
				2*g2*g3*T[i][1][0]*T[i][2][1] - 2*g3*g3*T[i][2][0]*T[i][2][1];

			coeff[i-1][24] =
				2*g1*g1*T[0][0][0]*T[0][0][2] + 2*g1*g2*T[0][0][2]*T[0][1][0] +
				2*g1*g2*T[0][0][0]*T[0][1][2] + 2*g2*g2*T[0][1][0]*T[0][1][2] +
				2*g1*g3*T[0][0][2]*T[0][2][0] + 2*g2*g3*T[0][1][2]*T[0][2][0] +
				2*g1*g3*T[0][0][0]*T[0][2][2] + 2*g2*g3*T[0][1][0]*T[0][2][2] +
				2*g3*g3*T[0][2][0]*T[0][2][2] - 2*g1*g1*T[i][0][0]*T[i][0][2] -
				2*g1*g2*T[i][0][2]*T[i][1][0] - 2*g1*g2*T[i][0][0]*T[i][1][2] -
				2*g2*g2*T[i][1][0]*T[i][1][2] - 2*g1*g3*T[i][0][2]*T[i][2][0] -
				2*g2*g3*T[i][1][2]*T[i][2][0] - 2*g1*g3*T[i][0][0]*T[i][2][2] -
				2*g2*g3*T[i][1][0]*T[i][2][2] - 2*g3*g3*T[i][2][0]*T[i][2][2];

			coeff[i-1][25] =
				2*g1*g1*T[0][0][1]*T[0][0][2] + 2*g1*g2*T[0][0][2]*T[0][1][1] +
				2*g1*g2*T[0][0][1]*T[0][1][2] + 2*g2*g2*T[0][1][1]*T[0][1][2] +
				2*g1*g3*T[0][0][2]*T[0][2][1] + 2*g2*g3*T[0][1][2]*T[0][2][1] +
				2*g1*g3*T[0][0][1]*T[0][2][2] + 2*g2*g3*T[0][1][1]*T[0][2][2] +
				2*g3*g3*T[0][2][1]*T[0][2][2] - 2*g1*g1*T[i][0][1]*T[i][0][2] -
				2*g1*g2*T[i][0][2]*T[i][1][1] - 2*g1*g2*T[i][0][1]*T[i][1][2] -
				2*g2*g2*T[i][1][1]*T[i][1][2] - 2*g1*g3*T[i][0][2]*T[i][2][1] -
				2*g2*g3*T[i][1][2]*T[i][2][1] - 2*g1*g3*T[i][0][1]*T[i][2][2] -
				2*g2*g3*T[i][1][1]*T[i][2][2] - 2*g3*g3*T[i][2][1]*T[i][2][2];
		}
	}
	/**
	 * Returns one 13-value row per real eigenvalue whose two 3×3 solves succeed. A is overwritten
	 * with its reduced form, B with the extracted 64×64 block and AA with −B.
	 */
	private static double[][] eigEliMethod(double[][][] T, double[][] coeff,
								int[][] indexMtx,
								double[][] A, double[][] B, Zmat AA,
								double g1, double g2, double g3)
				throws JampackException {
		int i, j, k;
		int numReal = -1;
		// fill the matrix A according to coeff and indexMtx
		k = 0;
		int numCoef = 26;
		int numMult = 84;
		int numEqns = 7;
		int numMon = 645;
		int deg = 64;
		int rank = 581;
		// Clears A so that every column not named by indexMtx stays zero for that row.
		for (i = 0; i < A.length; i++)
			for (j = 0; j < A[i].length; j++)
				A[i][j] = 0;
		// Equation k under multiplier j becomes row k + 7j, so rows 0..6 hold all seven equations
		// under multiplier 0.
		for (i = 0; i < numCoef; i++) {
			for (j = 0; j < numMult; j++) {
				for (k = 0; k < numEqns; k++)
					A[k + (j) * numEqns][indexMtx[i][j] - 1] = coeff[k][i];
			}
		}

		// Using Gaussian elimination to reduce the Matrix A (defined
		// above) to an echelon form
		MathFunctions.gauss(A, rank);

		// Backward substitution process
		// extract the submatrix A22 which will be used to form
		// the eigen value problem
		double sum = 0;
		// With rank 581 and deg 64, this solves the upper-triangular rows 517..580 against the
		// trailing columns 581..644. This gives B rows 0..63 and columns 0..63, and requires
		// nonzero pivots A[i][i] in those rows.
		int startA22 = rank - deg;
		// Rows are solved from the bottom up (i descending), because each row's sum uses B values
		// from the rows below it, which are already computed.
		for (k = rank; k < numMon; k++) {
			for (i = rank - 1; i >= startA22; i--) {
				sum = A[i][k];
				for (j = i + 1; j < rank; j++) {
					sum -= A[i][j] * B[j - startA22][k - rank];
				}
				B[i - startA22][k - rank] = sum / A[i][i];
			}
		}

		// With the base index forced to 0, bx is 0 and rx = cx = 63, so AA(i,j) lines up with
		// B[i][j].
		for (i = AA.bx; i <= AA.rx; i++)
			for (j = AA.bx; j <= AA.cx; j++) {
				AA.put(i, j, new Z(-B[i][j], 0.0));
			}
		boolean solveOther = true;
		Eig BB = new Eig(AA, solveOther);
		numReal = 0;
		// An eigenvalue counts as real when its imaginary part is below 1e-9 in magnitude; the
		// same test is repeated below, so the count sizes reSol.
		for (i = 0; i < deg; i++) {
			if ((MathFunctions.abs(BB.D.get(i).im) < 0.000000001))
				numReal++;
		}
		double[][] reSol = new double[numReal][13];
		if (solveOther) {
			double p1 = 0, p2 = 0, p3 = 0, q0 = 0;
			Z tmp = new Z();
			double[][] A3by3 = new double[3][3];
			double[] b = new double[3];
			i = 0;
			for (k = 0; k < deg; k++) {
				tmp = BB.D.get(k);
				if ((MathFunctions.abs(tmp.im) < 0.000000001)) {
					// q0 is read before tmp is reused to hold the quotients below, which replace
					// its value.
					q0 = tmp.re;
					// Dividing by eigenvector entry 0 removes the eigenvector's arbitrary scale,
					// so p1, p2 and p3 are read as ratios of entries 1, 8 and 36.
					tmp.Div(BB.X.get(1,k), BB.X.get(0, k));
					p1 = tmp.re;
					tmp.Div(BB.X.get(8,k), BB.X.get(0, k));
					p2 = tmp.re;
					tmp.Div(BB.X.get(36,k), BB.X.get(0, k));
					p3 = tmp.re;
					// With q0 and p known, the first three equations are linear in q1..q3: column
					// m collects slot 2+m plus the p-weighted slots 11+3m..13+3m, and b collects
					// every term that does not involve q.
					for (j = 0; j < 3; j++) {
						A3by3[j][0] = coeff[j][2]+p1*coeff[j][11]+p2*coeff[j][12]+p3*coeff[j][13];
						A3by3[j][1] = coeff[j][3]+p1*coeff[j][14]+p2*coeff[j][15]+p3*coeff[j][16];
						A3by3[j][2] = coeff[j][4]+p1*coeff[j][17]+p2*coeff[j][18]+p3*coeff[j][19];
						b[j] = -(coeff[j][0]+q0*coeff[j][1]+p1*coeff[j][5]+p2*coeff[j][6]+p3*coeff[j][7]+
								 p1*q0*coeff[j][8]+p2*q0*coeff[j][9]+p3*q0*coeff[j][10]
								 +p1*p1*coeff[j][20]+p2*p2*coeff[j][21]+p3*p3*coeff[j][22]
								 +p1*p2*coeff[j][23]+p1*p3*coeff[j][24]+p2*p3*coeff[j][25]);
					}
					// If either LU solve throws, this eigenvalue is skipped and i is not advanced.
					try {
						DoubleLU qr = new DoubleLU(A3by3);
						double[] q123 = qr.solve(b);
						// A3by3 is reused only after q123 is solved. It now holds 2·g·gᵀ − 2·q0·I,
						// and solving it against q123 gives the point b123.
						A3by3[0][0] = 2*g1*g1-2*q0;
						A3by3[0][1] = 2*g1*g2;
						A3by3[0][2] = 2*g1*g3;
						A3by3[1][0] = 2*g1*g2;
						A3by3[1][1] = 2*g2*g2-2*q0;
						A3by3[1][2] = 2*g2*g3;
						A3by3[2][0] = 2*g1*g3;
						A3by3[2][1] = 2*g2*g3;
						A3by3[2][2] = 2*g3*g3-2*q0;
						qr = new DoubleLU(A3by3);
						double[] b123 = qr.solve(q123);
						NumberFormat for2 = NumberFormat.getNumberInstance();
						NumberFormat for4 = NumberFormat.getNumberInstance();
						for2.setMaximumFractionDigits(2);
						for4.setMaximumFractionDigits(4);
						// The row follows the layout buildRPS reads: g, q0, q123, p, then b123.
						reSol[i][0] = g1;
						reSol[i][1] = g2;
						reSol[i][2] = g3;
						reSol[i][3] = q0;
						reSol[i][4] = q123[0]; reSol[i][5] = q123[1]; reSol[i][6] = q123[2];
						reSol[i][7] = p1; reSol[i][8] = p2; reSol[i][9] = p3;
						reSol[i][10] = b123[0]; reSol[i][11] = b123[1]; reSol[i][12] = b123[2];
						i++;
					}
					catch (Exception ex) {
					}
				}
			}
		}
		return reSol;
	}



	/**
	 * Runs synthesize on eight fixed poses, the first being the identity, with a fixed unit-length
	 * direction; all results are seen only through the printing in synthesize and buildRPS.
	 */
	public static void main(String[] args) {
		double[][][] T = {
			{	{1,0,0,0},{0,1,0,0},{0,0,1,0},{0,0,0,1}},
{{-0.3524931087923367, -0.9056944132431383, -0.2355127131899281, -1.7970577940912102}, {-0.25679791629695503, -0.1483904390085261, 0.9550052920253367, -1.6280573086213712}, {-0.8998907925073218, 0.3971119583077602, -0.18027383096145622, 0.863527885556713}, {0.0, 0.0, 0.0, 1.0}}, {{0.9014059955140878, -0.32442250429903313, 0.28673554009853774, -0.7894920547015873}, {0.4083339447045851, 0.8571965655766279, -0.3138111495240835, 0.6463202188506991}, {-0.14398132119566454, 0.39995510581561244, 0.9051548444762217, 0.056724818604137583}, {0.0, 0.0, 0.0, 1.0}}, {{-0.43224205207209393, -0.2614148703189415, 0.8630348046264626, 1.5792257675473085}, {-0.8992921765058463, 0.19568490796090765, -0.3911278538684117, 1.978917106210449}, {-0.06663624911325233, -0.9451823540314654, -0.3196715938766756, 1.5815081399140865}, {0.0, 0.0, 0.0, 1.0}}, {{0.9886030526226823, 0.14197797991161298, -0.050062536545122355, 1.8714532931515362}, {-0.13451092649081015, 0.9823750981845082, 0.12979205338371755, 1.4191050491395134}, {0.06760780280188054, -0.12157886200814486, 0.9902766105049167, 0.9915002436228741}, {0.0, 0.0, 0.0, 1.0}}, {{0.8617894565650099, -0.4834380258158211, 0.15364441984233035, 1.29634206084036}, {0.124597691471304, 0.49534269025694255, 0.8597156707243602, 1.1080980792082156}, {-0.4917258868855763, -0.7217501606541673, 0.48711636983607653, 1.6690444133509774}, {0.0, 0.0, 0.0, 1.0}}, {{-0.29540943916006074, -0.9436102935662879, 0.1494418854634889, -0.4099773502453177}, {0.007147716001800308, 0.15423561265809616, 0.988008241840087, -1.5349278729577853}, {-0.9553440078898785, 0.29293512876356453, -0.03881799743904901, 1.5575194298454749}, {0.0, 0.0, 0.0, 1.0}}, {{0.8363275706142417, -0.0852806877614826, -0.5415564595916191, -0.241195045843277}, {-0.3383922660224036, 0.6968924766521924, -0.6323223468151321, -0.049591597053686876}, {0.43133150699514566, 0.7120871296972736, 0.5539720667983131, 1.2321784789748078}, {0.0, 0.0, 0.0, 1.0}}
		};

		double g1 = -0.5051091067694835;
		double g2 = -0.10554026581463072;
		double g3 = 0.8565781006716852;
		SquareMatrix4d[] Positions = new SquareMatrix4d[8];
		for (int i = 0; i < Positions.length; i++) {
			Positions[i] = new SquareMatrix4d(T[i]);
		}
		double[] Constraints = {g1, g2, g3};
		// DesignTask supplies the eight positions and three constraints that the first check in
		// synthesize requires.
		DesignTask testDesignTask = new DesignTask(Positions, Constraints);
		Serial_RPS_8Pos_3Con test = new Serial_RPS_8Pos_3Con();
		Serial_RPS_8Pos_3Con[] solutions = (Serial_RPS_8Pos_3Con[]) test.synthesize(testDesignTask);
	}
}
