/*
 * Starts the application: it shows a splash image centred on the screen while MainFrame is being
 * built on the calling thread, then removes the splash and shows the main frame, storing it in a
 * static field. The other static methods are numeric helpers and test routines. A cubic solver
 * handles cubics and their quadratic and linear fallbacks. A random search (testRPS) fills a
 * coefficient table for eight random poses (computeCoeff), then passes it to eigEliMethod, which
 * places the coefficients into a large matrix, reduces it, back-substitutes a 64-by-64 block and
 * counts the real eigenvalues of that block. The remaining routines build mechanisms from
 * synthesized chains or solution tables and print or register the results.
 */
package synthetica;

import VisualNumerics.math.DoubleLU;
import VisualNumerics.math.DoubleSVD;

import client.Serial_RRS_6Pos_0Con;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.vecmath.AxisAngle4d;
import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.GUIModules.ClassInfo;
import synthetica.GUIModules.SplashWindow;
import synthetica.kinemath.DualQuat8d;
import synthetica.kinemath.GScrew6d;
import synthetica.kinemath.Jampack.Eig;
import synthetica.kinemath.Jampack.JampackException;
import synthetica.kinemath.Jampack.Z;
import synthetica.kinemath.Jampack.Zmat;
import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;
import synthetica.mechanism.DesignTask;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialChain;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.Synthesizable;
import synthetica.mechanism.Trajectory;

/**
 * Holds only static members; the one piece of shared state is theMainFrame, and the tests reach
 * the display through the static MainFrame.addObject and RenderCanvas.addObject calls.
 */
public class Main
{
	/**
	 * Assigned once in main after the splash is shown, so it stays null until MainFrame's
	 * constructor has returned.
	 */
	public static MainFrame theMainFrame;

	/**
	 *  Start Synthetica.
	 *
	 * @param  args  Program arguments NOOP
	 */
	public static void main( final String[] args )
	{
		// Any Throwable during startup prints a stack trace and exits with status 1. This includes
		// an interrupted image wait or a failure inside MainFrame's constructor.
		try
		{
			// For splash screen centering, use an extra frame
			// Get the monitor's screen width and height
			final Frame frame = new JFrame( "Synthetica 3.0" );
			// The 400 by 300 frame is never shown with content; it gives the splash window an
			// owner and a centred position. Example: on a 1920 by 1080 screen its location becomes
			// (760, 390).
			frame.setSize( 400, 300 );
			final Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
			final Rectangle frameDim = frame.getBounds();
			frame.setLocation(
					( screenDim.width - frameDim.width ) / 2,
					( screenDim.height - frameDim.height ) / 2 );

			// Load the splash picture
			final MediaTracker mt = new MediaTracker( frame );

			// MediaTracker id 0 groups the splash image, and waitForID blocks until it has loaded,
			// so the splash window is never drawn from a partly loaded image.
			final Image splashIm = MainFrame.getImage( "StartUp.jpg" );
			mt.addImage( splashIm, 0 );
			mt.waitForID( 0 );

			// Display the splash screen
			final SplashWindow sw = new SplashWindow( frame, splashIm, false );

			// The message stays up for as long as the MainFrame constructor on the next line runs,
			// because that work happens on this same thread.
			sw.setMessage( "Loading, please wait" );

			theMainFrame = new MainFrame();
			// The repaint goes through the static canvas reference, so it relies on MainFrame's
			// constructor having set that field before returning.
			MainFrame.theRendercanvas.repaint();

			// Remove the splash screen and dispose contents
			sw.dispose();
			// The helper frame is hidden and then disposed to release its native resources; hide()
			// is the older form of setVisible(false).
			frame.setVisible( false );
			frame.hide();
			frame.dispose();
			// The main frame becomes visible only after the splash has been disposed, so the two
			// never overlap on screen.
			theMainFrame.setVisible( true );
		}
		catch( final Throwable t )
		{
			t.printStackTrace();
			System.exit( 1 );
		}
	}

	/**
	 * Finds the real roots of c[0]x^3 + c[1]x^2 + c[2]x + c[3]. It writes them to roots, which
	 * needs room for three values, and writes the root count to flag[0] and a repeated-root marker
	 * to flag[1]. When the leading coefficient is below 1e-9 in magnitude it falls back to the
	 * quadratic, then to the linear equation. When c[0], c[1] and c[2] are all that small, flag[0]
	 * is 0 and roots is left untouched.
	 */
	static void cubicSolver( final int[] flag, final double[] roots, final double[] c )
	{
		// The same threshold decides both when a leading coefficient counts as zero and when two
		// roots count as equal.
		final double small_zero = 1.0e-09;
		int numRoots = 0;
		final double power = 1.0 / 3.0;

		// flag[1] is cleared first because the code below can only ever set it to 1.
		flag[1] = 0;
		// Dividing by c[0] turns the cubic into the monic form x^3 + a1 x^2 + a2 x + a3 that the Q
		// and R formulas expect.
		if ( Math.abs( c[0] ) > small_zero )
		{
			final double a1 = c[1] / c[0];
			final double a2 = c[2] / c[0];
			final double a3 = c[3] / c[0];
			// Q and R are the quantities of the trigonometric cubic method. check = Q^3 - R^2 is
			// non-negative exactly when all three roots are real. Example: x^3 - 6x^2 + 11x - 6
			// gives a1 = -6, a2 = 11, a3 = -6, so Q = 1/3, R = 0 and check = 1/27 > 0.
			final double Q = ( a1 * a1 - 3.0 * a2 ) / 9.0;
			final double R = ( 2.0 * a1 * a1 * a1 - 9.0 * a1 * a2 + 27.0 * a3 ) / 54.0;
			final double check = Q * Q * Q - R * R;

			int sign;
			// sign is the opposite of R's sign, with R = 0 counted as positive. The
			// single-real-root branch relies on this, since its root always takes the sign
			// opposite to R before the shift by -a1/3.
			if ( R < 0.0 )
			{
				sign = 1;
			}
			else
			{
				sign = -1;
			}

			int i = 0;
			if ( check >= 0.0 )
			{
				// 3 real roots or 3 real roots, two repeated
				if ( Q == 0.0 && R == 0.0 )
				{
					// all three roots equal
					roots[0] = -a1 / 3.0;
					numRoots = 1;
				}
				else
				{
					// Rounding can push R / sqrt(Q^3) slightly past ±1, so the ratio is clamped to
					// keep acos defined.
					final double ang = Math.acos( Math.max( -1.0, Math.min( 1.0, R / Math.sqrt( Q * Q * Q ) ) ) );
					// Continuing the x^3 - 6x^2 + 11x - 6 example, ang = acos(0) = pi/2. The three
					// formulas then give roots 1, 3 and 2 in that order, so the roots are not
					// sorted.
					roots[0] = -2.0 * Math.sqrt( Q ) * Math.cos( ang / 3.0 ) - a1 / 3.0;
					roots[1] = -2.0 * Math.sqrt( Q ) * Math.cos( ( ang + 2.0 * Math.PI ) / 3.0 ) - a1 / 3.0;
					roots[2] = -2.0 * Math.sqrt( Q ) * Math.cos( ( ang + 4.0 * Math.PI ) / 3.0 ) - a1 / 3.0;
					numRoots = 3;
				}
			}
			else
			{
				// one real root with 2 imaginary roots
				// solve the only real root here...
				final double temp = Math.sqrt( -check ) + Math.abs( R );
				// temp is positive here because check < 0 makes sqrt(-check) positive, so mess is
				// positive and Q / mess never divides by zero. Example: x^3 - 1 gives Q = 0 and R
				// = -0.5, so temp = 1, mess = 1 and sign = 1, giving the root 1.
				final double mess = Math.pow( temp, power );
				roots[0] = sign * ( mess + Q / mess ) - a1 / 3.0;
				numRoots = 1;
			}
		}
		else if ( Math.abs( c[1] ) > small_zero )
		{
			// a quadratic equation
			int sign;
			if ( c[2] < 0.0 )
			{
				sign = -1;
			}
			else
			{
				sign = 1;
			}
			// The sign matches c[2], so the square root is added rather than cancelled. The second
			// root then comes from c/Q. A negative discriminant gives no real roots, and Q = 0
			// only when c[2] = c[3] = 0, which is a double root at zero.
			final double disc = c[2] * c[2] - 4.0 * c[1] * c[3];
			// Example: x^2 - 3x + 2 (c[1] = 1, c[2] = -3, c[3] = 2) gives sign = -1, disc = 1 and
			// Q = 2. The roots are then 2 / 1 = 2 and 2 / 2 = 1. A negative disc leaves numRoots
			// at 0 and roots untouched.
			if ( disc >= 0.0 )
			{
				final double Q = -0.5 * ( c[2] + sign * Math.sqrt( disc ) );
				roots[0] = Q / c[1];
				roots[1] = ( Q != 0.0 ) ? c[3] / Q : 0.0;
				numRoots = 2;
			}
		}
		else if ( Math.abs( c[2] ) > small_zero )
		{
			// a linear equation
			roots[0] = -c[3] / c[2];
			// A linear equation also reports numRoots = 1, so a caller cannot tell it apart from a
			// cubic with one real root by flag[0] alone.
			numRoots = 1;
		}

		// The count is written only after every branch, so flag[0] reflects the branch actually
		// taken. That includes 0 when nothing was solvable.
		flag[0] = numRoots;

		// Single-root results skip the equality check, so a triple root reports flag[1] = 0. With
		// two or three roots, any pair closer than 1e-9 sets flag[1] to 1.
		if ( numRoots >= 2 )
		{
			for ( int i = 0; i < numRoots; i++ )
			{
				for ( int j = i + 1; j < numRoots; j++ )
				{
					if ( Math.abs( roots[i] - roots[j] ) < small_zero )
					{
						flag[1] = 1;
					}
				}
			}
		}
	}

	// Coefficients of equation i relative to the first pose; the term order
	// matches their use in eigEliMethod.
	static void computeCoeff(
			final double[][] coeff,
			final double[][][] T,
			double g1,
			double g2,
			double g3 )
	{
		// Fills one row of 26 coefficients for each pose after the first, so coeff needs T.length
		// - 1 rows; eight poses give the seven rows eigEliMethod reads. Each T[i] is read as a
		// homogeneous matrix, with the rotation in its upper-left 3 by 3 block and the translation
		// p in column 3. Every entry compares pose i against pose 0. If pose i equals pose 0, the
		// whole row is zero.
		for ( int i = 1; i < T.length; i++ )
		{
			// Expands (g . p0)^2 - (g . pi)^2, where g = (g1, g2, g3) and p is the translation
			// column of each pose.
			coeff[i - 1][0] = +g1 * g1 * T[0][0][3] * T[0][0][3] + 2.0 * g1 * g2 * T[0][0][3] * T[0][1][3]
					+ g2 * g2 * T[0][1][3] * T[0][1][3] + 2.0 * g1 * g3 * T[0][0][3] * T[0][2][3] + 2.0 * g2 * g3
					* T[0][1][3] * T[0][2][3] + g3 * g3 * T[0][2][3] * T[0][2][3] - g1 * g1 * T[i][0][3] * T[i][0][3]
					- 2.0 * g1 * g2 * T[i][0][3] * T[i][1][3] - g2 * g2 * T[i][1][3] * T[i][1][3] - 2.0 * g1 * g3
					* T[i][0][3] * T[i][2][3] - 2.0 * g2 * g3 * T[i][1][3] * T[i][2][3] - g3 * g3 * T[i][2][3]
					* T[i][2][3];

			// Expands |pi|^2 - |p0|^2. The sign order here is the reverse of entry 0, so this
			// entry is pose i minus pose 0.
			coeff[i - 1][1] = -T[0][0][3] * T[0][0][3] - T[0][1][3] * T[0][1][3] - T[0][2][3] * T[0][2][3] + T[i][0][3]
					* T[i][0][3] + T[i][1][3] * T[i][1][3] + T[i][2][3] * T[i][2][3];

			// Entries 2 to 4 are the components of pi - p0.
			coeff[i - 1][2] = -T[0][0][3] + T[i][0][3];
			coeff[i - 1][3] = -T[0][1][3] + T[i][1][3];
			coeff[i - 1][4] = -T[0][2][3] + T[i][2][3];

			// Expands 2(g . c0)(g . p) for pose 0 minus the same for pose i, where c0 is rotation
			// column 0. Entries 6 and 7 repeat the pattern for columns 1 and 2.
			coeff[i - 1][5] =
					+2.0 * g1 * g1 * T[0][0][0] * T[0][0][3] + 2.0 * g1 * g2 * T[0][0][3] * T[0][1][0] + 2.0 * g1 * g2
							* T[0][0][0] * T[0][1][3] + 2.0 * g2 * g2 * T[0][1][0] * T[0][1][3] + 2.0 * g1 * g3
							* T[0][0][3] * T[0][2][0] + 2.0 * g2 * g3 * T[0][1][3] * T[0][2][0] + 2.0 * g1 * g3
							* T[0][0][0] * T[0][2][3] + 2.0 * g2 * g3 * T[0][1][0] * T[0][2][3] + 2.0 * g3 * g3
							* T[0][2][0] * T[0][2][3] - 2.0 * g1 * g1 * T[i][0][0] * T[i][0][3] - 2.0 * g1 * g2
							* T[i][0][3] * T[i][1][0] - 2.0 * g1 * g2 * T[i][0][0] * T[i][1][3] - 2.0 * g2 * g2
							* T[i][1][0] * T[i][1][3] - 2.0 * g1 * g3 * T[i][0][3] * T[i][2][0] - 2.0 * g2 * g3
							* T[i][1][3] * T[i][2][0] - 2.0 * g1 * g3 * T[i][0][0] * T[i][2][3] - 2.0 * g2 * g3
							* T[i][1][0] * T[i][2][3] - 2.0 * g3 * g3 * T[i][2][0] * T[i][2][3];

			coeff[i - 1][6] =
					+2.0 * g1 * g1 * T[0][0][1] * T[0][0][3] + 2.0 * g1 * g2 * T[0][0][3] * T[0][1][1] + 2.0 * g1 * g2
							* T[0][0][1] * T[0][1][3] + 2.0 * g2 * g2 * T[0][1][1] * T[0][1][3] + 2.0 * g1 * g3
							* T[0][0][3] * T[0][2][1] + 2.0 * g2 * g3 * T[0][1][3] * T[0][2][1] + 2.0 * g1 * g3
							* T[0][0][1] * T[0][2][3] + 2.0 * g2 * g3 * T[0][1][1] * T[0][2][3] + 2.0 * g3 * g3
							* T[0][2][1] * T[0][2][3] - 2.0 * g1 * g1 * T[i][0][1] * T[i][0][3] - 2.0 * g1 * g2
							* T[i][0][3] * T[i][1][1] - 2.0 * g1 * g2 * T[i][0][1] * T[i][1][3] - 2.0 * g2 * g2
							* T[i][1][1] * T[i][1][3] - 2.0 * g1 * g3 * T[i][0][3] * T[i][2][1] - 2.0 * g2 * g3
							* T[i][1][3] * T[i][2][1] - 2.0 * g1 * g3 * T[i][0][1] * T[i][2][3] - 2.0 * g2 * g3
							* T[i][1][1] * T[i][2][3] - 2.0 * g3 * g3 * T[i][2][1] * T[i][2][3];

			coeff[i - 1][7] =
					+2.0 * g1 * g1 * T[0][0][2] * T[0][0][3] + 2.0 * g1 * g2 * T[0][0][3] * T[0][1][2] + 2.0 * g1 * g2
							* T[0][0][2] * T[0][1][3] + 2.0 * g2 * g2 * T[0][1][2] * T[0][1][3] + 2.0 * g1 * g3
							* T[0][0][3] * T[0][2][2] + 2.0 * g2 * g3 * T[0][1][3] * T[0][2][2] + 2.0 * g1 * g3
							* T[0][0][2] * T[0][2][3] + 2.0 * g2 * g3 * T[0][1][2] * T[0][2][3] + 2.0 * g3 * g3
							* T[0][2][2] * T[0][2][3] - 2.0 * g1 * g1 * T[i][0][2] * T[i][0][3] - 2.0 * g1 * g2
							* T[i][0][3] * T[i][1][2] - 2.0 * g1 * g2 * T[i][0][2] * T[i][1][3] - 2.0 * g2 * g2
							* T[i][1][2] * T[i][1][3] - 2.0 * g1 * g3 * T[i][0][3] * T[i][2][2] - 2.0 * g2 * g3
							* T[i][1][3] * T[i][2][2] - 2.0 * g1 * g3 * T[i][0][2] * T[i][2][3] - 2.0 * g2 * g3
							* T[i][1][2] * T[i][2][3] - 2.0 * g3 * g3 * T[i][2][2] * T[i][2][3];

			// Entries 8 to 10 are 2(ck . p) for pose i minus the same for pose 0, where ck is
			// rotation column 0, 1 or 2 in turn.
			coeff[i - 1][8] = -2.0 * T[0][0][0] * T[0][0][3] - 2.0 * T[0][1][0] * T[0][1][3] - 2.0 * T[0][2][0]
					* T[0][2][3] + 2.0 * T[i][0][0] * T[i][0][3] + 2.0 * T[i][1][0] * T[i][1][3] + 2.0 * T[i][2][0]
					* T[i][2][3];

			coeff[i - 1][9] = -2.0 * T[0][0][1] * T[0][0][3] - 2.0 * T[0][1][1] * T[0][1][3] - 2.0 * T[0][2][1]
					* T[0][2][3] + 2.0 * T[i][0][1] * T[i][0][3] + 2.0 * T[i][1][1] * T[i][1][3] + 2.0 * T[i][2][1]
					* T[i][2][3];

			coeff[i - 1][10] = -2.0 * T[0][0][2] * T[0][0][3] - 2.0 * T[0][1][2] * T[0][1][3] - 2.0 * T[0][2][2]
					* T[0][2][3] + 2.0 * T[i][0][2] * T[i][0][3] + 2.0 * T[i][1][2] * T[i][1][3] + 2.0 * T[i][2][2]
					* T[i][2][3];

			// Entries 11 to 19 are the nine rotation entries of pose i minus those of pose 0,
			// taken row by row.
			coeff[i - 1][11] = -T[0][0][0] + T[i][0][0];
			coeff[i - 1][12] = -T[0][0][1] + T[i][0][1];
			coeff[i - 1][13] = -T[0][0][2] + T[i][0][2];
			coeff[i - 1][14] = -T[0][1][0] + T[i][1][0];
			coeff[i - 1][15] = -T[0][1][1] + T[i][1][1];
			coeff[i - 1][16] = -T[0][1][2] + T[i][1][2];
			coeff[i - 1][17] = -T[0][2][0] + T[i][2][0];
			coeff[i - 1][18] = -T[0][2][1] + T[i][2][1];
			coeff[i - 1][19] = -T[0][2][2] + T[i][2][2];

			// Entries 20 to 22 expand (g . ck)^2 for pose 0 minus pose i, for rotation columns 0,
			// 1 and 2.
			coeff[i - 1][20] =
					+g1 * g1 * T[0][0][0] * T[0][0][0] + 2.0 * g1 * g2 * T[0][0][0] * T[0][1][0] + g2 * g2
							* T[0][1][0] * T[0][1][0] + 2.0 * g1 * g3 * T[0][0][0] * T[0][2][0] + 2.0 * g2 * g3
							* T[0][1][0] * T[0][2][0] + g3 * g3 * T[0][2][0] * T[0][2][0] - g1 * g1 * T[i][0][0]
							* T[i][0][0] - 2.0 * g1 * g2 * T[i][0][0] * T[i][1][0] - g2 * g2 * T[i][1][0]
							* T[i][1][0] - 2.0 * g1 * g3 * T[i][0][0] * T[i][2][0] - 2.0 * g2 * g3 * T[i][1][0]
							* T[i][2][0] - g3 * g3 * T[i][2][0] * T[i][2][0];

			coeff[i - 1][21] =
					+g1 * g1 * T[0][0][1] * T[0][0][1] + 2.0 * g1 * g2 * T[0][0][1] * T[0][1][1] + g2 * g2
							* T[0][1][1] * T[0][1][1] + 2.0 * g1 * g3 * T[0][0][1] * T[0][2][1] + 2.0 * g2 * g3
							* T[0][1][1] * T[0][2][1] + g3 * g3 * T[0][2][1] * T[0][2][1] - g1 * g1 * T[i][0][1]
							* T[i][0][1] - 2.0 * g1 * g2 * T[i][0][1] * T[i][1][1] - g2 * g2 * T[i][1][1]
							* T[i][1][1] - 2.0 * g1 * g3 * T[i][0][1] * T[i][2][1] - 2.0 * g2 * g3 * T[i][1][1]
							* T[i][2][1] - g3 * g3 * T[i][2][1] * T[i][2][1];

			coeff[i - 1][22] =
					+g1 * g1 * T[0][0][2] * T[0][0][2] + 2.0 * g1 * g2 * T[0][0][2] * T[0][1][2] + g2 * g2
							* T[0][1][2] * T[0][1][2] + 2.0 * g1 * g3 * T[0][0][2] * T[0][2][2] + 2.0 * g2 * g3
							* T[0][1][2] * T[0][2][2] + g3 * g3 * T[0][2][2] * T[0][2][2] - g1 * g1 * T[i][0][2]
							* T[i][0][2] - 2.0 * g1 * g2 * T[i][0][2] * T[i][1][2] - g2 * g2 * T[i][1][2]
							* T[i][1][2] - 2.0 * g1 * g3 * T[i][0][2] * T[i][2][2] - 2.0 * g2 * g3 * T[i][1][2]
							* T[i][2][2] - g3 * g3 * T[i][2][2] * T[i][2][2];

			// Entries 23 to 25 expand 2(g . ca)(g . cb) for pose 0 minus pose i, for the column
			// pairs (0, 1), (0, 2) and (1, 2).
			coeff[i - 1][23] =
					+2.0 * g1 * g1 * T[0][0][0] * T[0][0][1] + 2.0 * g1 * g2 * T[0][0][1] * T[0][1][0] + 2.0 * g1
							* g2 * T[0][0][0] * T[0][1][1] + 2.0 * g2 * g2 * T[0][1][0] * T[0][1][1] + 2.0 * g1
							* g3 * T[0][0][1] * T[0][2][0] + 2.0 * g2 * g3 * T[0][1][1] * T[0][2][0] + 2.0 * g1
							* g3 * T[0][0][0] * T[0][2][1] + 2.0 * g2 * g3 * T[0][1][0] * T[0][2][1] + 2.0 * g3
							* g3 * T[0][2][0] * T[0][2][1] - 2.0 * g1 * g1 * T[i][0][0] * T[i][0][1] - 2.0 * g1
							* g2 * T[i][0][1] * T[i][1][0] - 2.0 * g1 * g2 * T[i][0][0] * T[i][1][1] - 2.0 * g2
							* g2 * T[i][1][0] * T[i][1][1] - 2.0 * g1 * g3 * T[i][0][1] * T[i][2][0] - 2.0 * g2
							* g3 * T[i][1][1] * T[i][2][0] - 2.0 * g1 * g3 * T[i][0][0] * T[i][2][1] - 2.0 * g2
							* g3 * T[i][1][0] * T[i][2][1] - 2.0 * g3 * g3 * T[i][2][0] * T[i][2][1];

			coeff[i - 1][24] =
					+2.0 * g1 * g1 * T[0][0][0] * T[0][0][2] + 2.0 * g1 * g2 * T[0][0][2] * T[0][1][0] + 2.0 * g1
							* g2 * T[0][0][0] * T[0][1][2] + 2.0 * g2 * g2 * T[0][1][0] * T[0][1][2] + 2.0 * g1
							* g3 * T[0][0][2] * T[0][2][0] + 2.0 * g2 * g3 * T[0][1][2] * T[0][2][0] + 2.0 * g1
							* g3 * T[0][0][0] * T[0][2][2] + 2.0 * g2 * g3 * T[0][1][0] * T[0][2][2] + 2.0 * g3
							* g3 * T[0][2][0] * T[0][2][2] - 2.0 * g1 * g1 * T[i][0][0] * T[i][0][2] - 2.0 * g1
							* g2 * T[i][0][2] * T[i][1][0] - 2.0 * g1 * g2 * T[i][0][0] * T[i][1][2] - 2.0 * g2
							* g2 * T[i][1][0] * T[i][1][2] - 2.0 * g1 * g3 * T[i][0][2] * T[i][2][0] - 2.0 * g2
							* g3 * T[i][1][2] * T[i][2][0] - 2.0 * g1 * g3 * T[i][0][0] * T[i][2][2] - 2.0 * g2
							* g3 * T[i][1][0] * T[i][2][2] - 2.0 * g3 * g3 * T[i][2][0] * T[i][2][2];

			coeff[i - 1][25] =
					+2.0 * g1 * g1 * T[0][0][1] * T[0][0][2] + 2.0 * g1 * g2 * T[0][0][2] * T[0][1][1] + 2.0 * g1
							* g2 * T[0][0][1] * T[0][1][2] + 2.0 * g2 * g2 * T[0][1][1] * T[0][1][2] + 2.0 * g1
							* g3 * T[0][0][2] * T[0][2][1] + 2.0 * g2 * g3 * T[0][1][2] * T[0][2][1] + 2.0 * g1
							* g3 * T[0][0][1] * T[0][2][2] + 2.0 * g2 * g3 * T[0][1][1] * T[0][2][2] + 2.0 * g3
							* g3 * T[0][2][1] * T[0][2][2] - 2.0 * g1 * g1 * T[i][0][1] * T[i][0][2] - 2.0 * g1
							* g2 * T[i][0][2] * T[i][1][1] - 2.0 * g1 * g2 * T[i][0][1] * T[i][1][2] - 2.0 * g2
							* g2 * T[i][1][1] * T[i][1][2] - 2.0 * g1 * g3 * T[i][0][2] * T[i][2][1] - 2.0 * g2
							* g3 * T[i][1][2] * T[i][2][1] - 2.0 * g1 * g3 * T[i][0][1] * T[i][2][2] - 2.0 * g2
							* g3 * T[i][1][1] * T[i][2][2] - 2.0 * g3 * g3 * T[i][2][1] * T[i][2][2];
		}
	}

	/**
	 * Runs a random search of 50,000,000 trials. Each trial draws eight random poses and a unit
	 * direction g, builds the coefficients and counts real eigenvalues with eigEliMethod. The
	 * poses, g, the count and the trial index are printed whenever the count sets a new maximum or
	 * reaches deg. A trial whose coefficient or eigenvalue step throws is reported and skipped.
	 */
	static void testRPS() throws JampackException
	{
		// initial poses, replaced by random poses in the search loop
		final double[][][] T = {
				{
						{ 0.2176449466127569, 0.823954648008107, 0.5231915664837943, 0.30176856274770536 },
						{ -0.3095369678590525, -0.4501011991840988, 0.8376131422211928, -1.8608580936016121 },
						{ 0.9256443932431904, -0.3442493987196966, 0.15708217193104146, 1.160409457675637 },
						{ 0., 0., 0., 1. }
				},
				{
						{ 0.6690800565320578, -0.7227037016434736, -0.17329523242685943, 1.3733993953378847 },
						{ 0.4427792702258757, 0.5749129002705141, -0.6880564475105126, -1.1263683381853964 },
						{ 0.5968906062330845, 0.3836333102499925, 0.7046609734172411, 0.23241527559472086 },
						{ 0., 0., 0., 1. }
				},
				{
						{ 0.08885606226087636, -0.9718440989524892, 0.21822842970318002, 1.2450656647025022 },
						{ 0.24000509156832894, 0.2335299323347617, 0.9422639368696013, 0.12393303650362153 },
						{ -0.9666965171245676, -0.03134992878693926, 0.2539980821665482, 1.490870885767542 },
						{ 0., 0., 0., 1. }
				},
				{
						{ -0.5622766140978952, 0.5580770335828763, -0.6102417830876086, 1.8494106581532828 },
						{ -0.3429695006540573, 0.5141067599049174, 0.7861718393844787, 0.6996335259788093 },
						{ 0.752473873871853, 0.6513403595720174, -0.09766680670975963, 0.8229378502846354 },
						{ 0., 0., 0., 1. }
				},
				{
						{ 0.21795628252550855, 0.7610784786508139, 0.6109456671768968, -0.03907221358805657 },
						{ 0.15092705970074227, 0.5921801491342347, -0.7915451305020105, 1.7869725296699777 },
						{ -0.9642178600076591, 0.2647304672793041, 0.014202046906417368, 0.3513875783223088 },
						{ 0., 0., 0., 1. }
				},
				{
						{ 0.972143272693716, 0.19998902784897934, -0.12223684426706835, 1.9819739980244786 },
						{ -0.23318954341598183, 0.8778916817780708, -0.41824494247547866, -0.3175305253824634 },
						{ 0.02366630934043753, 0.435098361068955, 0.9000718426866335, 0.728830753515658 },
						{ 0., 0., 0., 1. }
				},
				{
						{ -0.6937725882340332, -0.5823451000150577, -0.423737867441067, -0.10776653083579912 },
						{ 0.7156558574496426, -0.4914982810313554, -0.4962520865862829, 0.19075814328235685 },
						{ 0.08072353754059325, -0.6475365813849248, 0.7577467164265761, 0.5772240495747254 },
						{ 0., 0., 0., 1. }
				},
				{
						{ 0.5660124160441646, -0.4930825692371468, -0.6606811067363303, 0.25834260528859954 },
						{ -0.7015128117876916, 0.13287365492063286, -0.7001602436055332, -1.9407517749765635 },
						{ 0.4330239251837877, 0.8597756519828457, -0.2706956011388039, 1.719801582373135 },
						{ 0, 0, 0., 1. }
				} };
		// initial direction g, normalized below
		double g1 = -0.7655835797709419;
		double g2 = 0.2634879020322808;
		double g3 = 0.5869036614877581;

		int i = 0, j = 0, k = 0;
		// These sizes must match the constants in eigEliMethod. coeff gets numEqns rows of numCoef
		// entries, and A gets numMult * numEqns = 588 rows of numMon columns.
		final int numCoef = 26;
		final int numMult = 84;
		final int numEqns = 7;
		final int numMon = 645;
		final int deg = 64;
		final int rank = 581;
		final double[][] coeff;
		coeff = new double[numEqns][numCoef];

		// Has one row per coefficient index (26 rows) and numMult entries per row. eigEliMethod
		// subtracts 1 from every entry, so the table is 1-based: a value of 645 addresses A's last
		// column and a value of 1 its first.
		final int[][] indexMtx = {
				{
						582, 583, 590, 618, 584, 591, 597, 619, 625, 210, 585, 592, 598, 603, 620, 626, 631, 211, 241,
						322, 586, 593, 599, 604, 608, 621, 627, 632, 636, 212, 242, 267, 323, 348, 403, 587, 594, 600,
						605, 609, 612, 622, 628, 633, 637, 640, 213, 243, 268, 288, 324, 349, 369, 404, 424, 458, 588,
						595, 601, 606, 610, 613, 615, 623, 629, 634, 638, 641, 643, 214, 244, 269, 289, 304, 325, 350,
						370, 385, 405, 425, 440, 459, 474, 492 },
				{
						518, 519, 526, 554, 520, 527, 533, 555, 561, 217, 521, 528, 534, 539, 556, 562, 567, 218, 247,
						328, 522, 529, 535, 540, 544, 557, 563, 568, 572, 219, 248, 272, 329, 353, 408, 523, 530, 536,
						541, 545, 548, 558, 564, 569, 573, 576, 220, 249, 273, 292, 330, 354, 373, 409, 428, 462, 524,
						531, 537, 542, 546, 549, 551, 559, 565, 570, 574, 577, 579, 221, 250, 274, 293, 307, 331, 355,
						374, 388, 410, 429, 443, 463, 477, 495 },
				{
						2, 3, 27, 119, 4, 28, 49, 120, 141, 223, 5, 29, 50, 68, 121, 142, 160, 224, 252, 333, 6, 30, 51,
						69, 84, 122, 143, 161, 176, 225, 253, 276, 334, 357, 412, 7, 31, 52, 70, 85, 97, 123, 144, 162,
						177, 189, 226, 254, 277, 295, 335, 358, 376, 413, 431, 465, 8, 32, 53, 71, 86, 98, 107, 124,
						145, 163, 178, 190, 199, 227, 255, 278, 296, 309, 336, 359, 377, 390, 414, 432, 445, 466, 479,
						497 },
				{
						10, 11, 34, 126, 12, 35, 55, 127, 147, 229, 13, 36, 56, 73, 128, 148, 165, 230, 257, 338, 14,
						37, 57, 74, 88, 129, 149, 166, 180, 231, 258, 280, 339, 361, 416, 15, 38, 58, 75, 89, 100, 130,
						150, 167, 181, 192, 232, 259, 281, 298, 340, 362, 379, 417, 434, 468, 16, 39, 59, 76, 90, 101,
						109, 131, 151, 168, 182, 193, 201, 233, 260, 282, 299, 311, 341, 363, 380, 392, 418, 435, 447,
						469, 481, 499 },
				{
						18, 19, 41, 133, 20, 42, 61, 134, 153, 235, 21, 43, 62, 78, 135, 154, 170, 236, 262, 343, 22, 44,
						63, 79, 92, 136, 155, 171, 184, 237, 263, 284, 344, 365, 420, 23, 45, 64, 80, 93, 103, 137, 156,
						172, 185, 195, 238, 264, 285, 301, 345, 366, 382, 421, 437, 471, 24, 46, 65, 81, 94, 104, 111,
						138, 157, 173, 186, 196, 203, 239, 265, 286, 302, 313, 346, 367, 383, 394, 422, 438, 449, 472,
						483, 501 },
				{
						583, 584, 591, 619, 585, 592, 598, 620, 626, 211, 586, 593, 599, 604, 621, 627, 632, 212, 242,
						323, 587, 594, 600, 605, 609, 622, 628, 633, 637, 213, 243, 268, 324, 349, 404, 588, 595, 601,
						606, 610, 613, 623, 629, 634, 638, 641, 214, 244, 269, 289, 325, 350, 370, 405, 425, 459, 589,
						596, 602, 607, 611, 614, 616, 624, 630, 635, 639, 642, 644, 215, 245, 270, 290, 305, 326, 351,
						371, 386, 406, 426, 441, 460, 475, 493 },
				{
						590, 591, 597, 625, 592, 598, 603, 626, 631, 241, 593, 599, 604, 608, 627, 632, 636, 242, 267,
						348, 594, 600, 605, 609, 612, 628, 633, 637, 640, 243, 268, 288, 349, 369, 424, 595, 601, 606,
						610, 613, 615, 629, 634, 638, 641, 643, 244, 269, 289, 304, 350, 370, 385, 425, 440, 474, 596,
						602, 607, 611, 614, 616, 617, 630, 635, 639, 642, 644, 645, 245, 270, 290, 305, 315, 351, 371,
						386, 396, 426, 441, 451, 475, 485, 503 },
				{
						618, 619, 625, 210, 620, 626, 631, 211, 241, 322, 621, 627, 632, 636, 212, 242, 267, 323, 348,
						403, 622, 628, 633, 637, 640, 213, 243, 268, 288, 324, 349, 369, 404, 424, 458, 623, 629, 634,
						638, 641, 643, 214, 244, 269, 289, 304, 325, 350, 370, 385, 405, 425, 440, 459, 474, 492, 624,
						630, 635, 639, 642, 644, 645, 215, 245, 270, 290, 305, 315, 326, 351, 371, 386, 396, 406, 426,
						441, 451, 460, 475, 485, 493, 503, 510 },
				{
						519, 520, 527, 555, 521, 528, 534, 556, 562, 218, 522, 529, 535, 540, 557, 563, 568, 219, 248,
						329, 523, 530, 536, 541, 545, 558, 564, 569, 573, 220, 249, 273, 330, 354, 409, 524, 531, 537,
						542, 546, 549, 559, 565, 570, 574, 577, 221, 250, 274, 293, 331, 355, 374, 410, 429, 463, 525,
						532, 538, 543, 547, 550, 552, 560, 566, 571, 575, 578, 580, 222, 251, 275, 294, 308, 332, 356,
						375, 389, 411, 430, 444, 464, 478, 496 },
				{
						526, 527, 533, 561, 528, 534, 539, 562, 567, 247, 529, 535, 540, 544, 563, 568, 572, 248, 272,
						353, 530, 536, 541, 545, 548, 564, 569, 573, 576, 249, 273, 292, 354, 373, 428, 531, 537, 542,
						546, 549, 551, 565, 570, 574, 577, 579, 250, 274, 293, 307, 355, 374, 388, 429, 443, 477, 532,
						538, 543, 547, 550, 552, 553, 566, 571, 575, 578, 580, 581, 251, 275, 294, 308, 317, 356, 375,
						389, 398, 430, 444, 453, 478, 487, 505 },

				{
						554, 555, 561, 217, 556, 562, 567, 218, 247, 328, 557, 563, 568, 572, 219, 248, 272, 329, 353,
						408, 558, 564, 569, 573, 576, 220, 249, 273, 292, 330, 354, 373, 409, 428, 462, 559, 565, 570,
						574, 577, 579, 221, 250, 274, 293, 307, 331, 355, 374, 388, 410, 429, 443, 463, 477, 495, 560,
						566, 571, 575, 578, 580, 581, 222, 251, 275, 294, 308, 317, 332, 356, 375, 389, 398, 411, 430,
						444, 453, 464, 478, 487, 496, 505, 512 },

				{
						3, 4, 28, 120, 5, 29, 50, 121, 142, 224, 6, 30, 51, 69, 122, 143, 161, 225, 253, 334, 7, 31, 52,
						70, 85, 123, 144, 162, 177, 226, 254, 277, 335, 358, 413, 8, 32, 53, 71, 86, 98, 124, 145, 163,
						178, 190, 227, 255, 278, 296, 336, 359, 377, 414, 432, 466, 9, 33, 54, 72, 87, 99, 108, 125,
						146, 164, 179, 191, 200, 228, 256, 279, 297, 310, 337, 360, 378, 391, 415, 433, 446, 467, 480,
						498 },
				{
						27, 28, 49, 141, 29, 50, 68, 142, 160, 252, 30, 51, 69, 84, 143, 161, 176, 253, 276, 357, 31,
						52, 70, 85, 97, 144, 162, 177, 189, 254, 277, 295, 358, 376, 431, 32, 53, 71, 86, 98, 107, 145,
						163, 178, 190, 199, 255, 278, 296, 309, 359, 377, 390, 432, 445, 479, 33, 54, 72, 87, 99, 108,
						114, 146, 164, 179, 191, 200, 206, 256, 279, 297, 310, 318, 360, 378, 391, 399, 433, 446, 454,
						480, 488, 506 },
				{
						119, 120, 141, 223, 121, 142, 160, 224, 252, 333, 122, 143, 161, 176, 225, 253, 276, 334, 357,
						412, 123, 144, 162, 177, 189, 226, 254, 277, 295, 335, 358, 376, 413, 431, 465, 124, 145, 163,
						178, 190, 199, 227, 255, 278, 296, 309, 336, 359, 377, 390, 414, 432, 445, 466, 479, 497, 125,
						146, 164, 179, 191, 200, 206, 228, 256, 279, 297, 310, 318, 337, 360, 378, 391, 399, 415, 433,
						446, 454, 467, 480, 488, 498, 506, 513 },
				{
						11, 12, 35, 127, 13, 36, 56, 128, 148, 230, 14, 37, 57, 74, 129, 149, 166, 231, 258, 339, 15,
						38, 58, 75, 89, 130, 150, 167, 181, 232, 259, 281, 340, 362, 417, 16, 39, 59, 76, 90, 101, 131,
						151, 168, 182, 193, 233, 260, 282, 299, 341, 363, 380, 418, 435, 469, 17, 40, 60, 77, 91, 102,
						110, 132, 152, 169, 183, 194, 202, 234, 261, 283, 300, 312, 342, 364, 381, 393, 419, 436, 448,
						470, 482, 500 },
				{
						34, 35, 55, 147, 36, 56, 73, 148, 165, 257, 37, 57, 74, 88, 149, 166, 180, 258, 280, 361, 38, 58,
						75, 89, 100, 150, 167, 181, 192, 259, 281, 298, 362, 379, 434, 39, 59, 76, 90, 101, 109, 151,
						168, 182, 193, 201, 260, 282, 299, 311, 363, 380, 392, 435, 447, 481, 40, 60, 77, 91, 102, 110,
						115, 152, 169, 183, 194, 202, 207, 261, 283, 300, 312, 319, 364, 381, 393, 400, 436, 448, 455,
						482, 489, 507 },
				{
						126, 127, 147, 229, 128, 148, 165, 230, 257, 338, 129, 149, 166, 180, 231, 258, 280, 339, 361,
						416, 130, 150, 167, 181, 192, 232, 259, 281, 298, 340, 362, 379, 417, 434, 468, 131, 151, 168,
						182, 193, 201, 233, 260, 282, 299, 311, 341, 363, 380, 392, 418, 435, 447, 469, 481, 499, 132,
						152, 169, 183, 194, 202, 207, 234, 261, 283, 300, 312, 319, 342, 364, 381, 393, 400, 419, 436,
						448, 455, 470, 482, 489, 500, 507, 514 },
				{
						19, 20, 42, 134, 21, 43, 62, 135, 154, 236, 22, 44, 63, 79, 136, 155, 171, 237, 263, 344, 23, 45,
						64, 80, 93, 137, 156, 172, 185, 238, 264, 285, 345, 366, 421, 24, 46, 65, 81, 94, 104, 138, 157,
						173, 186, 196, 239, 265, 286, 302, 346, 367, 383, 422, 438, 472, 25, 47, 66, 82, 95, 105, 112,
						139, 158, 174, 187, 197, 204, 240, 266, 287, 303, 314, 347, 368, 384, 395, 423, 439, 450, 473,
						484, 502 },
				{
						41, 42, 61, 153, 43, 62, 78, 154, 170, 262, 44, 63, 79, 92, 155, 171, 184, 263, 284, 365, 45, 64,
						80, 93, 103, 156, 172, 185, 195, 264, 285, 301, 366, 382, 437, 46, 65, 81, 94, 104, 111, 157,
						173, 186, 196, 203, 265, 286, 302, 313, 367, 383, 394, 438, 449, 483, 47, 66, 82, 95, 105, 112,
						116, 158, 174, 187, 197, 204, 208, 266, 287, 303, 314, 320, 368, 384, 395, 401, 439, 450, 456,
						484, 490, 508 },
				{
						133, 134, 153, 235, 135, 154, 170, 236, 262, 343, 136, 155, 171, 184, 237, 263, 284, 344, 365,
						420, 137, 156, 172, 185, 195, 238, 264, 285, 301, 345, 366, 382, 421, 437, 471, 138, 157, 173,
						186, 196, 203, 239, 265, 286, 302, 313, 346, 367, 383, 394, 422, 438, 449, 472, 483, 501, 139,
						158, 174, 187, 197, 204, 208, 240, 266, 287, 303, 314, 320, 347, 368, 384, 395, 401, 423, 439,
						450, 456, 473, 484, 490, 502, 508, 515 },
				{
						584, 585, 592, 620, 586, 593, 599, 621, 627, 212, 587, 594, 600, 605, 622, 628, 633, 213, 243,
						324, 588, 595, 601, 606, 610, 623, 629, 634, 638, 214, 244, 269, 325, 350, 405, 589, 596, 602,
						607, 611, 614, 624, 630, 635, 639, 642, 215, 245, 270, 290, 326, 351, 371, 406, 426, 460, 1, 26,
						48, 67, 83, 96, 106, 118, 140, 159, 175, 188, 198, 216, 246, 271, 291, 306, 327, 352, 372, 387,
						407, 427, 442, 461, 476, 494 },
				{
						597, 598, 603, 631, 599, 604, 608, 632, 636, 267, 600, 605, 609, 612, 633, 637, 640, 268, 288,
						369, 601, 606, 610, 613, 615, 634, 638, 641, 643, 269, 289, 304, 370, 385, 440, 602, 607, 611,
						614, 616, 617, 635, 639, 642, 644, 645, 270, 290, 305, 315, 371, 386, 396, 441, 451, 485, 48, 67,
						83, 96, 106, 113, 117, 159, 175, 188, 198, 205, 209, 271, 291, 306, 316, 321, 372, 387, 397, 402,
						442, 452, 457, 486, 491, 509 },
				{
						210, 211, 241, 322, 212, 242, 267, 323, 348, 403, 213, 243, 268, 288, 324, 349, 369, 404, 424,
						458, 214, 244, 269, 289, 304, 325, 350, 370, 385, 405, 425, 440, 459, 474, 492, 215, 245, 270,
						290, 305, 315, 326, 351, 371, 386, 396, 406, 426, 441, 451, 460, 475, 485, 493, 503, 510, 216,
						246, 271, 291, 306, 316, 321, 327, 352, 372, 387, 397, 402, 407, 427, 442, 452, 457, 461, 476,
						486, 491, 494, 504, 509, 511, 516, 517 },
				{
						591, 592, 598, 626, 593, 599, 604, 627, 632, 242, 594, 600, 605, 609, 628, 633, 637, 243, 268,
						349, 595, 601, 606, 610, 613, 629, 634, 638, 641, 244, 269, 289, 350, 370, 425, 596, 602, 607,
						611, 614, 616, 630, 635, 639, 642, 644, 245, 270, 290, 305, 351, 371, 386, 426, 441, 475, 26,
						48, 67, 83, 96, 106, 113, 140, 159, 175, 188, 198, 205, 246, 271, 291, 306, 316, 352, 372, 387,
						397, 427, 442, 452, 476, 486, 504 },
				{
						619, 620, 626, 211, 621, 627, 632, 212, 242, 323, 622, 628, 633, 637, 213, 243, 268, 324, 349,
						404, 623, 629, 634, 638, 641, 214, 244, 269, 289, 325, 350, 370, 405, 425, 459, 624, 630, 635,
						639, 642, 644, 215, 245, 270, 290, 305, 326, 351, 371, 386, 406, 426, 441, 460, 475, 493, 118,
						140, 159, 175, 188, 198, 205, 216, 246, 271, 291, 306, 316, 327, 352, 372, 387, 397, 407, 427,
						442, 452, 461, 476, 486, 494, 504, 511 },
				{
						625, 626, 631, 241, 627, 632, 636, 242, 267, 348, 628, 633, 637, 640, 243, 268, 288, 349, 369,
						424, 629, 634, 638, 641, 643, 244, 269, 289, 304, 350, 370, 385, 425, 440, 474, 630, 635, 639,
						642, 644, 645, 245, 270, 290, 305, 315, 351, 371, 386, 396, 426, 441, 451, 475, 485, 503, 140,
						159, 175, 188, 198, 205, 209, 246, 271, 291, 306, 316, 321, 352, 372, 387, 397, 402, 427, 442,
						452, 457, 476, 486, 491, 504, 509, 516 } };

		// A, B and AA are allocated once and handed to every eigEliMethod call, so the 588 by 645
		// matrix is reused across trials rather than reallocated.
		final double[][] A = new double[numMult * numEqns][numMon];
		final double[][] B = new double[deg][deg];
		final Zmat AA = new Zmat( deg, deg );
		double phi = 0;
		double th = 0;

		double x = 0;
		double y = 0;
		double z = 0;
		double angle = 0;
		double tmp = 0.;
		// g is normalized so the coefficient formulas always see a unit direction; the loop
		// repeats this for every new random g.
		tmp = MathFunctions.sqrt( g1 * g1 + g2 * g2 + g3 * g3 );
		g1 = g1 / tmp;
		g2 = g2 / tmp;
		g3 = g3 / tmp;
		final AxisAngle4d rot = new AxisAngle4d();
		final Matrix3d rotMtx = new Matrix3d();
		final Vector3d trans = new Vector3d();

		// Starting at 0 means the first completed trial with at least one real eigenvalue prints.
		int maxNumReal = 0;
		final double[][] reSol = new double[deg][13];
		for ( int index = 0; index < 50000000; index++ )
		{

			// construct the T matrices:
			// T11 T12 T13 T14
			// T21 T22 T23 T24
			// T31 T32 T33 T34
			// 0 0 0 1
			for ( i = 0; i < 8; i++ )
			{
				// x y z translation
				T[i][0][3] = MathFunctions.random( -2.0, 2.0 );
				T[i][1][3] = MathFunctions.random( -2.0, 2.0 );
				T[i][2][3] = MathFunctions.random( 0., 2.0 );

				// axis - angle to generate a random rotation matrix
				x = MathFunctions.random( -1.0, 1.0 );
				y = MathFunctions.random( -1.0, 1.0 );
				z = MathFunctions.random( -1.0, 1.0 );
				tmp = MathFunctions.sqrt( x * x + y * y + z * z );
				x = x / tmp;
				y = y / tmp;
				z = z / tmp;
				angle = MathFunctions.random( -Math.PI, Math.PI );
				rot.set( x, y, z, angle );
				rotMtx.set( rot );

				T[i][0][0] = rotMtx.m00;
				T[i][0][1] = rotMtx.m01;
				T[i][0][2] = rotMtx.m02;

				T[i][1][0] = rotMtx.m10;
				T[i][1][1] = rotMtx.m11;
				T[i][1][2] = rotMtx.m12;

				T[i][2][0] = rotMtx.m20;
				T[i][2][1] = rotMtx.m21;
				T[i][2][2] = rotMtx.m22;
			}
			// The new direction has its third component drawn between 0 and 1, so after
			// normalization g3 is never negative.
			g1 = MathFunctions.random( -1.0, 1.0 );
			g2 = MathFunctions.random( -1.0, 1.0 );
			g3 = MathFunctions.random( 0., 1.0 );
			tmp = MathFunctions.sqrt( g1 * g1 + g2 * g2 + g3 * g3 );
			g1 = g1 / tmp;
			g2 = g2 / tmp;
			g3 = g3 / tmp;
			try
			{
				// computeCoeff must run first because eigEliMethod reads coeff. Both also read the
				// same g1, g2 and g3.
				computeCoeff( coeff, T, g1, g2, g3 );
				// k is the count of eigenvalues whose imaginary part is below 1e-9. reSol is
				// filled only when eigEliMethod's solveOther flag is true.
				k = eigEliMethod( reSol, T, coeff, indexMtx, A, B, AA, g1, g2, g3 );
				final NumberFormat formatter = NumberFormat.getNumberInstance();
				formatter.setMaximumFractionDigits( 4 );

				for ( i = 0; i < k; i++ )
				{
				}
			}

			catch ( final Exception e )
			{
				// The continue skips both checks below, so maxNumReal only changes on trials that
				// completed.
				System.out.println( e.toString() );
				continue;
			}

			// The strict comparison means a trial that only ties the best count so far does not
			// print again.
			if ( k > maxNumReal )
			{
				maxNumReal = k;
				for ( i = 0; i < 8; i++ )
				{
					System.out.println( MathFunctions.toString( T[i] ) );
				}
				System.out.println( "g1 = " + g1 );
				System.out.println( "g2 = " + g2 );
				System.out.println( "g3 = " + g3 );
				System.out.println( "Number of real root is " + maxNumReal );
				System.out.println( "index = " + index );
			}
			// Reaching deg means all 64 eigenvalues counted as real. The block above has then
			// already raised maxNumReal to 64, so both blocks print for such a trial.
			if ( k == deg )
			{
				for ( i = 0; i < 8; i++ )
				{
					System.out.println( MathFunctions.toString( T[i] ) );
				}
				System.out.println( "g1 = " + g1 );
				System.out.println( "g2 = " + g2 );
				System.out.println( "g3 = " + g3 );
				System.out.println( "Number of real root is " + maxNumReal );
				System.out.println( "index = " + index );
				System.out.println( "index = " + index );
			}
		}
	}


	// Solves the polynomial system by elimination and an eigenvalue
	// problem; returns the number of real eigenvalues.
	static int eigEliMethod(
			final double[][] reSol,
			final double[][][] T,
			final double[][] coeff,
			final int[][] indexMtx,
			final double[][] A,
			final double[][] B,
			final Zmat AA,
			final double g1,
			final double g2,
			final double g3 ) throws JampackException
	{

		// Places the 26 coefficients of each of the seven equations into A at the columns indexMtx
		// gives, then reduces A by Gaussian elimination. It back-substitutes the last 64 pivot
		// rows against the 64 trailing columns into B and loads -B into the complex matrix AA. It
		// then returns how many eigenvalues of AA have an imaginary part below 1e-9. numReal is
		// reset to 0 before counting, so the initial -1 is never returned.
		int numReal = -1;
		int i, j, k = 0;
		final int numCoef = 26;
		final int numMult = 84;
		final int numEqns = 7;
		final int numMon = 645;
		final int deg = 64;
		final int rank = 581;

		// A must be cleared on every call because only the entries named by indexMtx are written
		// below. Values left from the previous call's elimination would otherwise stay in the
		// matrix.
		for ( i = 0; i < A.length; i++ )
			for ( j = 0; j < A[i].length; j++ )
				A[i][j] = 0.;

		// Rows j * numEqns to j * numEqns + 6 hold the seven equations for entry j of the table.
		// Example: i = 0, j = 0, k = 3 writes coeff[3][0] to A[3][581], because indexMtx[0][0] is
		// 582.
		for ( i = 0; i < numCoef; i++ )
			for ( j = 0; j < numMult; j++ )
				for ( k = 0; k < numEqns; k++ )
					A[k + j * numEqns][indexMtx[i][j] - 1] = coeff[k][i];

		// The back-substitution below reads the first rank rows as upper triangular over the first
		// rank columns. It divides by A[i][i], so it relies on this call leaving A in that form
		// with nonzero pivots in rows 517 to 580.
		MathFunctions.gauss( A, rank );

		double sum = 0.;
		// With rank = 581 and deg = 64, startA22 is 517. Only rows 517 to 580 are solved, and each
		// maps to B row i - 517.
		final int startA22 = rank - deg;
		// Each of the numMon - rank = 64 trailing columns is solved on its own, and these 64
		// columns become B's 64 columns. Within a column, i runs downward, so every B[j - 517] the
		// inner sum reads for j > i was written earlier in the same pass. B therefore never needs
		// clearing between calls.
		for ( k = rank; k < numMon; k++ )
		{
			for ( i = rank - 1; i >= startA22; i-- )
			{

				sum = A[i][k];
				for ( j = ( i + 1 ); j < rank; j++ )
					sum = sum - A[i][j] * B[j - startA22][k - rank];
				B[i - startA22][k - rank] = sum / A[i][i];
			}
		}

		// The bounds come from AA's own fields bx, rx and cx. Each entry gets the real value
		// -B[i][j] with imaginary part 0.
		for ( i = AA.bx; i <= AA.rx; i++ )
		{
			for ( j = AA.bx; j <= AA.cx; j++ )
			{
				AA.put( i, j, new Z( -B[i][j], 0. ) );
			}
		}

		final boolean solveOther = false;

		// create Eig object
		final Eig BB = new Eig( AA, solveOther );
		numReal = 0;
		// Only the imaginary part is tested, against the same 1e-9 tolerance the solution branch
		// below uses.
		for ( i = 0; i < deg; i++ )
			if ( MathFunctions.abs( BB.D.get( i ).im ) < 1.e-9 )
				numReal++;

		// This branch runs only when solveOther is true. For each real eigenvalue it takes q0 from
		// the eigenvalue and p1, p2 and p3 from ratios of eigenvector components 1, 8 and 36 to
		// component 0, keeping real parts only. Two 3 by 3 systems then give q123 and b123.
		if ( solveOther )
		{
			double p1 = 0.;
			double p2 = 0.;
			double p3 = 0.;
			double q0 = 0.;
			Z tmp = new Z();
			final double[][] A3by3 = new double[3][3];
			final double[] b = new double[3];
			i = 0;

			for ( k = 0; k < deg; k++ )
			{
				tmp = BB.D.get( k );
				// Get solution number k
				if ( MathFunctions.abs( tmp.im ) < 1.e-9 )
				{
					q0 = tmp.re;
					tmp.Div( BB.X.get( 1, k ), BB.X.get( 0, k ) );
					p1 = tmp.re;

					tmp.Div( BB.X.get( 8, k ), BB.X.get( 0, k ) );
					p2 = tmp.re;

					tmp.Div( BB.X.get( 36, k ), BB.X.get( 0, k ) );
					p3 = tmp.re;

					// Only the first three equations are used. With q0, p1, p2 and p3 fixed, the
					// terms linear in the three unknowns go into A3by3 and every other term moves,
					// with its sign flipped, into b. The columns follow computeCoeff's layout:
					// entries 2 to 4 plus 11 to 19 weighted by p.
					for ( j = 0; j < 3; j++ )
					{
						A3by3[j][0] = coeff[j][2] + p1 * coeff[j][11] + p2 * coeff[j][12] + p3 * coeff[j][13];
						A3by3[j][1] = coeff[j][3] + p1 * coeff[j][14] + p2 * coeff[j][15] + p3 * coeff[j][16];
						A3by3[j][2] = coeff[j][4] + p1 * coeff[j][17] + p2 * coeff[j][18] + p3 * coeff[j][19];
						b[j] = -( coeff[j][0] + q0 * coeff[j][1] + p1 * coeff[j][5] + p2 * coeff[j][6] + p3
								* coeff[j][7] + p1 * q0 * coeff[j][8] + p2 * q0 * coeff[j][9] + p3 * q0 * coeff[j][10]
								+ p1 * p1 * coeff[j][20] + p2 * p2 * coeff[j][21] + p3 * p3 * coeff[j][22] + p1 * p2
								* coeff[j][23] + p1 * p3 * coeff[j][24] + p2 * p3 * coeff[j][25] );
					}
					try
					{
						// LU factorization
						DoubleLU qr = new DoubleLU( A3by3 );
						// The second system's matrix is 2 g g^T - 2 q0 I, and q123 is its
						// right-hand side.
						final double[] q123 = qr.solve( b );
						A3by3[0][0] = 2.0 * g1 * g1 - 2.0 * q0;
						A3by3[0][1] = 2.0 * g1 * g2;
						A3by3[0][2] = 2.0 * g1 * g3;

						A3by3[1][0] = 2.0 * g1 * g2;
						A3by3[1][1] = 2.0 * g2 * g2 - 2.0 * q0;
						A3by3[1][2] = 2.0 * g2 * g3;

						A3by3[2][0] = 2.0 * g1 * g3;
						A3by3[2][1] = 2.0 * g2 * g3;
						A3by3[2][2] = 2.0 * g3 * g3 - 2.0 * q0;
						qr = new DoubleLU( A3by3 );
						final double[] b123 = qr.solve( q123 );

						// Each row stores g, q0, q123, p1 to p3 and b123, 13 values in all. i
						// advances only after both solves succeed, so rows 0 to i - 1 hold this
						// call's results, while rows from i on keep older data.
						reSol[i][0] = g1;
						reSol[i][1] = g2;
						reSol[i][2] = g3;
						reSol[i][3] = q0;
						reSol[i][4] = q123[0];
						reSol[i][5] = q123[1];
						reSol[i][6] = q123[2];
						reSol[i][7] = p1;
						reSol[i][8] = p2;
						reSol[i][9] = p3;
						reSol[i][10] = b123[0];
						reSol[i][11] = b123[1];
						reSol[i][12] = b123[2];

						i++;
					}
					catch ( final Exception e )
					{
						// unsolvable system, skip this root
					}
				}
			}
		}
		// Returns the count of real eigenvalues, not the number of rows written to reSol. The two
		// differ whenever a solve throws and its root is skipped.
		return numReal;
	}

	/**
	 *  Test for New GUI framework
	 */
	static void testNewGUI()
	{
		// Builds a serial mechanism from the string "RR" and registers it with the render canvas
		// under the name "Test Mechanism".
		final SerialMechanism testSerialMechanism = new SerialMechanism( "RR" );
		RenderCanvas.addObject( "Test Mechanism", testSerialMechanism );
	}


	/**
	 *  Test for Serializing Object
	 */
	static void testSerialable()
	{
		// Writes a mechanism to test.data in the working directory, then reads it back and prints
		// it. The read block runs even if writing failed, and any error there, including a failed
		// cast, is printed rather than thrown.
		try
		{
			final SerialMechanism testSerialMechanism = new SerialMechanism( "RR" );
			// Serialize SerialMechanism Object
			final ObjectOutputStream out = new ObjectOutputStream( new FileOutputStream( "test.data" ) );
			try
			{
				out.writeObject( testSerialMechanism );
			}
			finally
			{
				// close() runs in finally, so the file handle is released even when writeObject
				// throws.
				out.close();
			}
		}
		catch( final Exception e )
		{
			e.printStackTrace();
		}
		try
		{
			// Deserialize SerialMechanism Object
			final ObjectInputStream in = new ObjectInputStream( new FileInputStream( "test.data" ) );
			try
			{
				final SerialMechanism testSerialMechanism = (SerialMechanism)in.readObject();

				System.out.println( testSerialMechanism.toString() );
			}
			finally
			{
				in.close();
			}
		}
		catch( final Exception e )
		{
			e.printStackTrace();
		}
	}


	/**
	 *  Test for Clone and the Trajectory's equals.
	 */
	static void testClone()
	{
	}

	static void testRPR()
	{
	}

	static void newLookAndFeel()
	{
		try
		{
			// If the look and feel cannot be set, the exception skips both icon entries too, so
			// UIManager keeps its previous settings. The icons load from plus.gif and minus.gif
			// relative to the working directory.
			UIManager.setLookAndFeel( "com.sun.java.swing.plaf.windows.WindowsLookAndFeel" );
			UIManager.put( "Tree.collapsedIcon", new ImageIcon( "plus.gif" ) );
			UIManager.put( "Tree.expandedIcon", new ImageIcon( "minus.gif" ) );
		}
		catch( final Exception exc )
		{
			System.err.println( "Error loading L&F: " + exc );
		}
	}

	/**
	 *  Test for Force End close using SVD.
	 */
	static void testforceEndCloseSVD()
	{
		// Loads two client classes by name, creates each with its no-argument constructor and
		// synthesizes mechanisms from an empty DesignTask. It pairs the second RR result with the
		// first TS result. Each synthesis must return at least two mechanisms, and any failure
		// ends the program with status 1.
		try
		{
			final Class serialRR = ClassInfo.getClass( "client.Serial_RR_3Pos_0Con" );
			final Class serialTS = ClassInfo.getClass( "client.Serial_TS_3Pos_4Con" );
			final DesignTask testTask = new DesignTask();
			final Object tmpRR = serialRR.newInstance();
			final Object tmpTS = serialTS.newInstance();
			final Mechanism[] twoRR = ((Synthesizable) tmpRR).synthesize( testTask );
			final Mechanism[] twoTS = ((Synthesizable) tmpTS).synthesize( testTask );
			final SerialMechanism[][] twoRRTSs =
			{
				{ (SerialMechanism)twoRR[1], (SerialMechanism)twoTS[0] },
				{ (SerialMechanism)twoRR[0], (SerialMechanism)twoTS[1] }
			};

			final ParallelMechanism aParallelMechanism = new ParallelMechanism( twoRRTSs[0] );

			System.out.println( aParallelMechanism.toStringJointValues() );
			// Chain 0, joint 0 is set to 0.05 and the values are printed before and after the
			// change. forceEndCloseSVD then runs with a 1e-8 tolerance.
			aParallelMechanism.setAJointValueAChain( 0, 0, 0.05 );
			System.out.println( aParallelMechanism.toStringJointValues() );
			aParallelMechanism.forceEndCloseSVD( 1.0E-8 );
		}
		catch( final Throwable t )
		{
			t.printStackTrace();
			System.exit( 1 );
		}
	}

	static void testStringReader()
	{
		try
		{

			final String testStr =
					"0.8660254037844387, 0.0, 0.5, -0.0\n 0.0, 1.0, 0.0, -0.0\n -0.5, 0.0, 0.8660254037844387, 0.0\n 0.0, 0.0, 0.0, 1.0";
			// The text gives four rows separated by newlines, with comma-separated entries. A
			// parse failure is printed rather than thrown.
			final Matrix4d m = MathFunctions.parseMatrix4d( testStr );

			System.out.println( m.toString() );
		}
		catch( final Exception e )
		{
			e.printStackTrace();
		}
	}


	/**
	 *  Test for the SVD implementation of VisualNumerics.math.
	 */
	static void testSVD()
	{
		try
		{
			// Runs DoubleSVD on a 1 by 2 matrix and then on a 2 by 1 matrix, so both wide and tall
			// shapes are exercised. The results of S, V, U and inverse are discarded, and only a
			// thrown error, which exits with status 1, shows a failure.
			double[][] m =
			{
				{
					1.0,
					2.0
				}
			};
			final DoubleSVD testDoubleSVD = new DoubleSVD( m );
			testDoubleSVD.S(); // diagonal matrix
			testDoubleSVD.V();
			testDoubleSVD.U();
			testDoubleSVD.inverse();


			m =
					new double[][]
							{
							{
								1
							},
							{
								2
							}
					};
			final DoubleSVD testDoubleSVD2 = new DoubleSVD( m );
			testDoubleSVD2.S(); // a diagonal matrix
			testDoubleSVD2.V();
			testDoubleSVD2.U();
			testDoubleSVD2.inverse();
		}
		catch( final Throwable t )
		{
			t.printStackTrace();
			System.exit( 1 );
		}
	}

	/**
	 *  Test for approach quaternion.
	 */
	static void testApproachQuaternion()
	{
		try
		{
			final Class serialRR = ClassInfo.getClass( "client.Serial_RR_3Pos_0Con" );
			final Class serialTS = ClassInfo.getClass( "client.Serial_TS_3Pos_4Con" );
			final DesignTask testTask = new DesignTask();
			final Object tmpRR = serialRR.newInstance();
			final Object tmpTS = serialTS.newInstance();
			final Mechanism[] twoRR = ((Synthesizable) tmpRR).synthesize( testTask );
			final Mechanism[] twoTS = ((Synthesizable) tmpTS).synthesize( testTask );
			final SerialMechanism[][] twoRRTSs =
			{
				{ (SerialMechanism)twoRR[1], (SerialMechanism)twoTS[0] },
				{ (SerialMechanism)twoRR[0], (SerialMechanism)twoTS[1] }
			};


			final ParallelMechanism aParallelMechanism = new ParallelMechanism( twoRRTSs[0] );
			// Raw lists: each jointVars element is read back as a double[][] with one row per
			// chain, and frames.get(0) is read back as a Matrix4d.
			final ArrayList jointVars = new ArrayList();
			final ArrayList frames = new ArrayList();

			// before approachQuaternion, we must be sure that q's are in [-pi, pi]
			aParallelMechanism.computeAllFramesAboutSVD( jointVars );
			// The wrapping writes into the arrays held by the list, so computeFrames on the next
			// step sees the values already in [-pi, pi].
			for ( int i = 0; i < jointVars.size(); i++ )
			{
				final double[][] jointValues = (double[][])jointVars.get( i );
				for ( int j = 0; j < jointValues.length; j++ )
				{
					for ( int k = 0; k < jointValues[j].length; k++ )
					{
						jointValues[j][k] =
								MathFunctions.keepRadInRange( jointValues[j][k], -Math.PI, Math.PI );
					}
				}
			}
			aParallelMechanism.computeFrames( frames, jointVars );
			// Needs at least 31 entries in jointVars. The mechanism starts from entry 30 and is
			// then driven toward the frame of entry 0, with the joint values printed before and
			// after.
			aParallelMechanism.setJointValuesAllChains( (double[][])jointVars.get( 30 ) );

			// Now, we are ready to test for approach quaternion.
			System.out.println( aParallelMechanism.toStringJointValues() );
			final Matrix4d goal = (Matrix4d)frames.get( 0 );
			System.out.println( goal.toString() );
			aParallelMechanism.approachQuaternion( goal );
			System.out.println( aParallelMechanism.toStringJointValues() );
		}
		catch( final Throwable t )
		{
			t.printStackTrace();
			System.exit( 1 );
		}
	}

	static void testAnimationToolBar()
	{
	}

	/**
	 *  Test for the asin range.
	 */
	static void testasinRange()
	{
		// Prints b and sin(a) so they can be compared, and prints a, s and a - s to show where
		// asinClosest placed a relative to s = 5pi/2.
		final double PI = 3.14159265358979323846264338327950288419716939937510;
		final double b = Math.sin( PI / 4 );
		final double s = PI * 5 / 2;
		final double a = MathFunctions.asinClosest( b, s );

		System.out.println( b );
		System.out.println( Math.sin( a ) );
		System.out.println( a );
		System.out.println( s );
		System.out.println( a - s );


		// test DualQuat8d
		final Matrix4d m = new Matrix4d();
		// Several of the angles lie far outside one turn, such as -9.3pi and 7.3pi. This exercises
		// the set and get conversions with unwrapped inputs.
		final double[] params =
		{
			0.5,
			PI / 3,
			PI * 5 / 4,
			-PI * 9.3,
			-PI * 3.4,
			PI * 7.3
		};
		final double[] r = new double[6];
		SquareMatrix4d.set_r_alpha_beta_YxZ( m, params );

		SquareMatrix4d.get_r_alpha_beta_YxZ( m, r, params );

		System.out.println( m.toString() );

		// The matrix goes through a DualQuat8d and back into m, which overwrites m. The second
		// print and the determinant therefore show the reconstructed matrix, to be compared with
		// the first print.
		final DualQuat8d dq = new DualQuat8d( m );
		System.out.println( dq.toString() );

		dq.get( m );

		System.out.println( m.toString() );

		System.out.println( m.determinant() );
	}

	static void testGLAnimPanel()
	{
	}

	/**
	 *  Test least squared SOC formulation.
	 */
	static void testLeastSquareSOC()
	{
		// Uses the second RR result from a synthesis on an empty task. It sets its two joints to
		// 0.2 and 0.3, calls approach with the identity as goal, and then prints the
		// forward-kinematics pose and its element-wise difference from the goal. A zero difference
		// matrix means the goal was reached.
		try
		{
			final Class serialRR = ClassInfo.getClass( "client.Serial_RR_3Pos_0Con" );
			final Class serialTS = ClassInfo.getClass( "client.Serial_TS_3Pos_4Con" );
			final DesignTask testTask = new DesignTask();
			final Object tmpRR = serialRR.newInstance();
			final Object tmpTS = serialTS.newInstance();
			final Mechanism[] twoRR = ((Synthesizable) tmpRR).synthesize( testTask );
			final Mechanism[] twoTS = ((Synthesizable) tmpTS).synthesize( testTask );

			final SerialMechanism[][] twoRRTSs =
			{
				{ (SerialMechanism)twoRR[1], (SerialMechanism)twoTS[0] },
				{ (SerialMechanism)twoRR[0], (SerialMechanism)twoTS[1] }
			};

			// Assume that base frame is Identity
			final Matrix4d m = new Matrix4d();
			m.setIdentity();
			final Matrix4d m2 = new Matrix4d();

			// Here one with least square SOC
			twoRRTSs[0][0].setAllJointValues( new double[]
					{
						0.2,
						0.3
					} );
			twoRRTSs[0][0].approach( m );
			System.out.println( twoRRTSs[0][0].toString() );
			// forward kinematics
			twoRRTSs[0][0].forwardK( m2 );
			System.out.println( m2.toString() );

			// difference to goal pose
			m2.sub( m );
			System.out.println( m2.toString() );
		}
		catch( final Throwable t )
		{
			t.printStackTrace();
			System.exit( 1 );
		}
	}



	/**
	 * Given a trajectory, let two RRTS chains and endflange RRTS chain animations along
	 * the time
	 */
	static void testAnimatEnd()
	{
		try
		{
			final Class serialRR = ClassInfo.getClass( "client.Serial_RR_3Pos_0Con" );
			final Class serialTS = ClassInfo.getClass( "client.Serial_TS_3Pos_4Con" );
			final DesignTask testTask = new DesignTask();
			final Object tmpRR = serialRR.newInstance();
			final Object tmpTS = serialTS.newInstance();
			final Mechanism[] twoRR = ((Synthesizable) tmpRR).synthesize( testTask );
			final Mechanism[] twoTS = ((Synthesizable) tmpTS).synthesize( testTask );
			final SerialMechanism[][] twoRRTSs =
			{
				{ (SerialMechanism)twoRR[1], (SerialMechanism)twoTS[0] },
				{ (SerialMechanism)twoRR[0], (SerialMechanism)twoTS[1] }
			};

			// The parallel mechanism starts with the pair of the second RR result and the first TS
			// result. The TRS chain added next becomes chain index 2, which adjustGripperOfAChain
			// then uses.
			final ParallelMechanism aParallelMechanism = new ParallelMechanism( twoRRTSs[0] );

			// add a new chain to the parallel mechanism
			final SerialMechanism aSerialMechanism = new SerialMechanism( "TRS" );
			aParallelMechanism.addAChain( aSerialMechanism );
			aParallelMechanism.adjustGripperOfAChain( 2, 0 );
			final int[][] fixedJointVarIndex =
			{
				{
					0,
					0
				}
			};
			final double[] deltaValues =
			{
				-0.8
			};
			final double epsilon = 0.00000001;
			// generate a trajectory
			final ArrayList jointVars = new ArrayList();
			final ArrayList frames = new ArrayList();
			// The joint values are wrapped into [-pi, pi] in place before computeFrames reads
			// them, the same order testApproachQuaternion uses.
			aParallelMechanism.computeAllFramesAboutSVD( jointVars );
			for ( int i = 0; i < jointVars.size(); i++ )
			{
				final double[][] jointValues = (double[][])jointVars.get( i );
				for ( int j = 0; j < jointValues.length; j++ )
				{
					for ( int k = 0; k < jointValues[j].length; k++ )
					{
						jointValues[j][k] =
								MathFunctions.keepRadInRange( jointValues[j][k], -Math.PI, Math.PI );
					}
				}
			}
			aParallelMechanism.computeFrames( frames, jointVars );

			// These indices point into frames, so the trajectory needs at least 84 frames for
			// index 83 to exist.
			final int[] keyFrameIndex =
			{
				0,
				41,
				83
			};
			RenderCanvas.addObject( "Trajectory1", new Trajectory( frames, Color.red, keyFrameIndex, 6 ) );
		}
		catch( final Throwable t )
		{
			t.printStackTrace();
			System.exit( 1 );
		}
	}

	static void testTEJacobian()
	{
		final GScrew6d[] Jacobian = new GScrew6d[6];
		final double theta = 0.1;
		final double phi = 0.2;
		final double psi = 0.3;
		final double r = 0.4;
		final double alpha = 0.5;
		final double beta = 0.6;
		// Every slot gets its own GScrew6d before the call, which receives the array rather than
		// returning one. The six results are printed one per line.
		for ( int i = 0; i < Jacobian.length; i++ )
		{
			Jacobian[i] = new GScrew6d();
		}
		SquareMatrix4d.get_Jacobian_r_alpha_beta_YxZ( Jacobian, r, alpha, beta, theta, phi, psi );
		final String str = "";
		for ( int i = 0; i < Jacobian.length; i++ )
		{
			System.out.println( Jacobian[i] );
		}
		System.out.println( str );
	}

	/**
	 * Unlike the other tests, this one pairs the RR and TS results by matching index. It prints
	 * the regular Jacobian of chain 1, whose length equals that chain's DOF. It then runs two
	 * animation methods from the same saved joint values.
	 */
	static void testComputeJacobian()
	{
		try
		{
			final Class serialRR = ClassInfo.getClass( "client.Serial_RR_3Pos_0Con" );
			final Class serialTS = ClassInfo.getClass( "client.Serial_TS_3Pos_4Con" );
			final DesignTask testTask = new DesignTask();
			final Object tmpRR = serialRR.newInstance();
			final Object tmpTS = serialTS.newInstance();
			final Mechanism[] twoRR = ((Synthesizable) tmpRR).synthesize( testTask );
			final Mechanism[] twoTS = ((Synthesizable) tmpTS).synthesize( testTask );
			final SerialMechanism[][] twoRRTSs =
			{
				{ (SerialMechanism)twoRR[0], (SerialMechanism)twoTS[0] },
				{ (SerialMechanism)twoRR[1], (SerialMechanism)twoTS[1] }
			};

			final ParallelMechanism aParallelMechanism = new ParallelMechanism( twoRRTSs[0] );
			final SerialMechanism aSerialMechanism = aParallelMechanism.getChainRef( 1 );
			final GScrew6d[] Jacobian = new GScrew6d[aSerialMechanism.getDOF()];
			for ( int i = 0; i < Jacobian.length; i++ )
			{
				Jacobian[i] = new GScrew6d();
			}
			aSerialMechanism.getRegularJacobian( Jacobian );
			for ( int i = 0; i < Jacobian.length; i++ )
			{
				System.out.println( Jacobian[i].toString() );
			}
			final int[][] fixedJointVarIndex =
			{
				{
					0,
					0
				}
			};
			final double[] deltaValues =
			{
				-0.2
			};
			final double epsilon = 1.0E-8;
			// The saved values are restored between the two animation calls, so animatRegJacobian
			// and animatJointVars both start from the configuration saved here. Each call fixes
			// chain 0, joint 0 with a -0.2 change and a 1e-8 tolerance.
			final double[][] oldJointValues = aParallelMechanism.getJointValuesAllChains();
			aParallelMechanism.animatRegJacobian( 0, 1, fixedJointVarIndex, deltaValues, epsilon );
			System.out.println( aParallelMechanism.toStringJointValues() );
			aParallelMechanism.setJointValuesAllChains( oldJointValues );
			System.out.println( aParallelMechanism.animatJointVars( fixedJointVarIndex, deltaValues, epsilon ) );
			System.out.println( aParallelMechanism.toStringJointValues() );
			for ( int i = 0; i < fixedJointVarIndex.length; i++ )
			{
			}
			System.out.println( aParallelMechanism.toStringJointValues() );
		}
		catch( final Throwable t )
		{
			t.printStackTrace();
			System.exit( 1 );
		}
	}

	static void testgetAllTransform()
	{
		// Builds a six-joint chain from a four-column table and wraps it with an identity base and
		// a gripper translated by (1.2, 2.3, 4.3). The transform and Jacobian arrays are sized by
		// that mechanism's DOF.
		final int[] jointTypes = { 0, 0, 0, 0, 0, 0 };
		final double halfPi = Math.PI / 2.0;
		final double a2 = 300.0;
		final double a3 = 50.0;
		final double d3 = 100.0;
		final double d4 = 70.0;
		final double[][] DHtable =
		{
			{ 0.0, 0.0, 0.0, 0.1 },
			{ -halfPi, 0.0, 0.0, 0.2 },
			{ 0.0, a2, d3, 0.3 },
			{ -halfPi, a3, d4, 0.4 },
			{ halfPi, 0.0, 0.0, 0.5 },
			{ -halfPi, 0.0, 0.0, 0.6 }
		};
		final SerialChain aSerialChain = new SerialChain();
		aSerialChain.setAll( jointTypes, DHtable );
		final Matrix4d matrixG = new Matrix4d();
		matrixG.setIdentity();
		final Matrix4d matrixH = new Matrix4d( 1.0, 0.0, 0.0, 1.2, 0.0, 1.0, 0.0, 2.3, 0.0, 0.0, 1.0, 4.3, 0.0, 0.0,
				0.0, 1.0 );
		SerialMechanism aSerialMechanism = new SerialMechanism( matrixG, matrixH, aSerialChain );
		Matrix4d[] transforms = new Matrix4d[aSerialMechanism.getDOF()];
		for ( int i = 0; i < transforms.length; i++ )
		{
			transforms[i] = new Matrix4d();
		}
		for ( int i = 0; i < transforms.length; i++ )
		{
		}
		GScrew6d[] Jacobian = new GScrew6d[aSerialMechanism.getDOF()];
		for ( int i = 0; i < Jacobian.length; i++ )
		{
			Jacobian[i] = new GScrew6d();
		}
		for ( int i = 0; i < Jacobian.length; i++ )
		{
		}
		try
		{
			final Class serialRR = ClassInfo.getClass( "client.Serial_RR_3Pos_0Con" );
			final Class serialTS = ClassInfo.getClass( "client.Serial_TS_3Pos_4Con" );
			final DesignTask testTask = new DesignTask();
			final Object tmpRR = serialRR.newInstance();
			final Object tmpTS = serialTS.newInstance();
			final Mechanism[] twoRR = ((Synthesizable) tmpRR).synthesize( testTask );
			final Mechanism[] twoTS = ((Synthesizable) tmpTS).synthesize( testTask );
			final SerialMechanism[][] twoRRTSs =
			{
				{ (SerialMechanism)twoRR[0], (SerialMechanism)twoTS[0] },
				{ (SerialMechanism)twoRR[1], (SerialMechanism)twoTS[1] }
			};
			// The variable is switched to the TS chain of the first pair. getBaseGripper then
			// writes into matrixG and matrixH, replacing the identity and translation set above
			// before they are printed.
			aSerialMechanism = twoRRTSs[0][1];
			aSerialMechanism.getBaseGripper( matrixG, matrixH );
			System.out.println( "matrixG\n" + matrixG );
			System.out.println( "matrixH\n" + matrixH );
			final double[] jointValues = { 0.1, 0.2, 0.3, 0.4, 0.5, 0.6 };
			transforms = new Matrix4d[aSerialMechanism.getDOF()];
			for ( int i = 0; i < transforms.length; i++ )
			{
				transforms[i] = new Matrix4d();
			}
			// transforms is reallocated for this chain's DOF just above, because the earlier array
			// was sized for the six-joint chain.
			aSerialMechanism.getAllTransform( transforms );
			for ( int i = 0; i < transforms.length; i++ )
			{
				System.out.println( transforms[i] );
			}
			Jacobian = new GScrew6d[aSerialMechanism.getDOF()];
			for ( int i = 0; i < Jacobian.length; i++ )
			{
				Jacobian[i] = new GScrew6d();
			}
			aSerialMechanism.getRegularJacobian( Jacobian );
			for ( int i = 0; i < Jacobian.length; i++ )
			{
				System.out.println( Jacobian[i].toString() );
			}
		}
		catch( final Throwable t )
		{
			t.printStackTrace();
			System.exit( 1 );
		}
	}

	static void testInterpolation()
	{
	}

	static void testLinearSolver()
	{
	}

	/**
	 *  Builds 3-RRS platforms from a table of solutions and adds them to the main frame.
	 */
	static void testRRSSolve()
	{
		// Each row is read as r, R, Bx, By, px and py from columns 0 to 5. For each row the method
		// builds three chains spaced 120 degrees apart about z, solves each chain's inverse
		// kinematics for the first pose of T12, joins them into a parallel mechanism and registers
		// it as "3RRS" followed by the row index.
		double[][] solutions = {
				{ 0.19971977752008013, 1.0318471898465742, 0.2863190962764513, 0.3471704865181073, -0.2780994712734692,
						-0.1239482045784507, 1.0 },
				{ 0.19319686098313685, 1.0367851550331602, -0.3925755105033327, 0.1697295945431138, 0.2456636451552683,
						-0.2119126759848723, 2.0 },
				{ 0.1842499230430933, 1.043943078753236, 0.1512737059653572, -0.4494229773732536, 0.0490680385634362,
						0.3457533185896331, 3.0 },
				{ 1.5813499905497581, 0.7529369410541426, 0.4487681087677078, 0.7513862417157819, -0.0460111554261974,
						0.7096390244400795, 4.0 },
				{ 0.1594082881725693, 1.0573446753851368, -0.2252366460140317, -0.232418162309606, 0.250977672244814,
						0.0973070972420835, 5.0 },
				{ 0.159408288172569, 1.0573446753851368, -0.2252366460140319, -0.2324181623096058, 0.2509776722448136,
						0.0973070972420833, 6.0 },
				{ 1.6217491925822447, 0.726545390874429, -0.2896980076431455, -0.8381599678574602, -0.0674087717857019,
						-0.5904763453442389, 7.0 },
				{ 0.7924966658599802, 1.7081747343091436, 1.036644238542208, 0.1693789862470045, 0.4642947113287874,
						0.4224840454111434, 8.0 },
				{ 0.1549604849495422, 1.0628906458527942, 0.3546429289201996, -0.0625827405232735, -0.2124536105148742,
						0.161336933056364, 9.0 },
				{ 0.6260432722863672, 1.5247328876961683, -0.1380880770623123, 0.8031088046191934, -0.3016513572759673,
						0.5175736396835421, 10.0 },
				{ 0.2539179944172506, 1.164620770288538, 0.3125725448998984, 0.7064799202609667, -0.4989196677446138,
						-0.0484536274204216, 11.0 },
				{ 0.31599673043789916, 1.1853156130310272, -0.2042239640545761, -0.302768154229059, -0.0151834160706551,
						-0.2423193706389432, 12.0 },
				{ 0.14429431521931416, 1.0746480357273738, -0.0806441280851368, 0.3746752401862477, -0.040124663904056,
						-0.2645961743248841, 13.0 },
				{ 0.33070158271212236, 1.1974563555878206, -0.0692300727983504, 0.3375637759789285, -0.1433635248262571,
						0.2134519517559985, 14.0 },
				{ 0.33228076083276054, 1.1984491452727817, 0.358638440210775, -0.0039162663087066, 0.206971632765033,
						0.1246032442750611, 15.0 },
				{ 0.6545715483814871, 1.5812999348856789, -0.5981624223979597, -0.8457571149920952, -0.0459110210539706,
						-0.6881127179402544, 16.0 },
				{ 0.20852957678245884, 1.204968622837946, -0.4618635401532004, -0.5138364429508347, 0.3180293703250959,
						-0.0507968119600943, 17.0 },
				{ 0.25301316480875335, 1.161822211156615, -0.7148680026786336, 0.0104592000315058, 0.2961877703499263,
						-0.5094965083301409, 18.0 },
				{ 0.21562697035019066, 1.1636468281614676, 0.3866949238975666, -0.6151469038890289, 0.1981450965441124,
						0.5025948816629514, 19.0 },
				{ 0.202400194731328, 1.2127079411597692, 0.6875797386754466, -0.0890395339622948, -0.1604426701622194,
						0.2715721659049954, 20.0 },
				{ 0.1989070361069364, 1.1367519880335737, 0.410336619336695, 0.1059966115956945, -0.383234948756858,
						0.3060483498153383, 21.0 },
				{ 0.2060756523791122, 1.1277166716879536, -0.1249268861858269, -0.3235376561425413, 0.4482415128505489,
						0.1726936343510694, 22.0 },
				{ 0.22703413984915, 1.218746813605625, -0.39425080123191, -0.0822245129362984, 0.2334435220720014,
						0.263367276216155, 23.0 },
				{ 0.2379491394947851, 1.1584487393619183, -0.3231392199841217, 0.2053016510339702, 0.4718125636609647,
						-0.226808086738462, 24.0 },
				{ 0.19410059695016835, 1.2038413696946275, 0.342661575737961, -0.2684042233623892, -0.3182249753092479,
						0.0492253661049528, 25.0 },
				{ 0.1649452133944659, 1.2019957282905622, -0.1639184470867791, 0.6459241296503683, -0.1437899756197152,
						-0.2571433450642807, 26.0 },
				{ 0.1704012466116375, 1.2066643947729734, 0.0716291178775153, 0.4748400704267047, 0.0585277005524096,
						-0.300687389668894, 27.0 },
				{ 0.17717443871857672, 1.1505048192767529, -0.2326424641893651, 0.3275786586335791, -0.0774744910706682,
						-0.4971282594211731, 28.0 },
				{ 0.2802898324009492, 1.152794565664074, 0.1943586902876475, 0.242715882809751, -0.4196945232228532,
						-0.4202370572471155, 29.0 },
				{ 0.23611739270898152, 1.2927165344610412, -0.6508550029140938, 0.5145632269915735, 0.2010751869507723,
						-0.1682548817262244, 30.0 },
				{ 0.20554613215008424, 1.271449877346739, 0.0413021871017864, -0.8271710548703703, 0.03836752948672,
						0.2767204226064073, 31.0 },
				{ 0.22420132991235356, 1.1613628191221423, 0.1398520527817252, -0.3854035037079462, -0.05778703904908,
						0.5832709531814096, 32.0 },
				{ 0.17478173283827775, 1.0370246097393778, 0.0152816228743041, 0.0018922519303972, 0.0100227040901927,
						0.0157779724447948, 33.0 },
				{ 0.2761992401388798, 1.3242954440822001, 0.7212210325544421, 0.520233803139607, -0.2144287109999202,
						-0.105795910229683, 34.0 },
				{ 0.24694424871833986, 1.309065415849454, 0.7940732619699598, 0.1159813082786603, -0.3225950973042085,
						0.4538440252194376, 35.0 },
				{ 1.4717758712297575, 0.6388836875105208, -0.0216591614008856, -0.3956408949965012, 0.0268830520811347,
						-0.1840347812450227, 36.0 },
				{ 0.2697457620150704, 1.3361941447685055, -0.3455749968352728, -0.7300917709242755, 0.6241922385604814,
						-0.0024563337262712, 37.0 },
				{ 0.19336872406632957, 1.3009924717967107, -0.367619432453987, 0.6213281709849078, -0.2159986079376978,
						-0.5099650081915948, 38.0 },
				{ 0.18252131005743383, 1.3502881990595232, 0.0069767926386498, 0.7625946378401935, -0.0401111055759622,
						-0.2694546323325553, 39.0 },
				{ 0.2637614222938887, 1.4644594143738048, -0.5559306702360195, 0.6011988780665573, 0.4370445995674494,
						-0.1337815305336169, 40.0 },
				{ 0.19876754093656213, 1.297013413472289, -0.0584289580434065, 0.3970938409796118, 0.0469398556542425,
						-0.5538314237340205, 41.0 },
				{ 0.24138212090578892, 1.2510799466851676, 0.367626132948249, -0.4985904041946551, 0.0855167168492533,
						0.7222070082779903, 42.0 },
				{ 0.23266917480913388, 1.4308362191753554, -0.0378547452740456, -0.751349548715393, -0.1186906430929235,
						0.5049803013501678, 43.0 },
				{ 0.24073281527101037, 1.4291931823353066, 0.752969987444239, -0.3707641725178611, -0.2322669472692135,
						0.1402621547191445, 44.0 },
				{ 0.36058244382463145, 1.5640523297450672, 0.7319631811050046, 0.3432105039921205, -0.2836227610851842,
						-0.4820534705140804, 45.0 },
				{ 0.3329217227457501, 1.5484904191879354, -0.6403583762019087, -0.4911151515043815, 0.4911695947170866,
						0.1612438316866449, 46.0 },
				{ 0.22457798551567826, 1.4271097364180685, 0.3213705202967326, -1.044622495897626, 0.236320106202844,
						0.4195110323847632, 47.0 },
				{ 0.26983040658065205, 1.4781394460818464, 0.7280930206211522, -0.1466273137120695, -0.4439449617999875,
						0.2883752456452255, 48.0 },
				{ 0.20297329496427455, 1.4089543866561136, -0.1756371593899457, 0.6647963197733526, -0.0866599561428369,
						-0.5179283767544519, 49.0 },
				{ 0.28603744192366143, 1.4947625294912117, -1.095279603969209, 0.3805335556227067, 0.196134493203945,
						-0.5032539370857506, 50.0 },
				{ 0.2907752997458199, 1.3389065430169216, -0.2758948203419887, -0.1157368824330037, 0.4620119405270835,
						0.4145305832343158, 51.0 },
				{ 0.24445288875391552, 1.3293542634132227, 0.359087105392616, -0.0876664422000316, -0.5820548321953374,
						0.1955197000370118, 52.0 },
				{ 0.30677485508365415, 1.5212638287908484, -0.8414581706943384, -0.3972877677685726, 0.26202830498994,
						0.0868609794113029, 53.0 },
				{ 0.3675863353642349, 1.6033515477623166, 0.6200826536704538, 0.7063688671026195, -0.5441435421324313,
						-0.3457737460501992, 54.0 },
				{ 0.29589725141007106, 1.5344736008172888, -0.9096452570570772, 0.3534182464496186, 0.4086843649558933,
						-0.4688752756218035, 55.0 },
				{ 0.23973865921392007, 1.480206752787263, 0.2135069526154493, -0.8585523968035959, 0.0596685274292809,
						0.5985865334859843, 56.0 },
				{ 0.29293041474397413, 1.2971750501748085, -0.618417505962248, -0.0184679051279919, 0.5808540995020607,
						-0.556863762372242, 57.0 },
				{ 0.3195893799985398, 1.5695094178594173, 0.8681801889684738, 0.984362632953854, -0.4324572356641598,
						0.0394397118414833, 58.0 },
				{ 0.34704076967103575, 1.3485160431950844, 0.1263692163882192, 0.6932945290977641, -0.7781680996747776,
						-0.3950325505953422, 59.0 },
				{ 2.439513048753939, 1.7477425933168451, 0.1289520514029674, -0.7945049888556661, 1.061270348159986,
						-0.0046127209188641, 60.0 },
				{ 2.5093510548434823, 2.369875353295639, 0.1404859215802319, -1.39742370671912, 2.214846313994497,
						0.1146692655266284, 61.0 },
				{ 0.5583411232963623, 2.0768905277470067, -0.3055490111452019, 0.1229427895359693, 0.9896538147686924,
						1.088685173170037, 62.0 },
				{ 0.793205917884657, 3.171907691989562, -1.649703861573629, 0.8658691121460967, 0.4509540689837231,
						1.471376751832294, 63.0 },
				{ 0.4932497771188498, 6.855412038120961, 5.191503110746216, 6.028658633031947, -2.215266646890961,
						1.631685622996353, 64.0 },
				{ 0.7926920166745777, 4.520789114780369, -0.234675575037735, 0.0270701194145805, -2.605787047076926,
						-3.93746074990187, 65.0 },
				{ 1.0483909900742183, 9.770364053795738, -0.2351132590624708, -9.041472925300019, 11.43634837746175,
						0.0130811274418152, 66.0 },
				{ 1.322785787867439, 9.69560899023612, 0.6411482845749794, -7.640800345680691, 11.70932015962404,
						1.185615071758597, 67.0 },
				{ 2.715095299527945, 18.624801332634032, 16.8377950693466, 16.94676862226524, -12.48885591433534,
						13.8047084470732, 68.0 },
				{ 0.3425324244319362, 16.946358245470996, -11.87906091976661, 5.101376760803396, -7.878773856358915,
						-19.21911627472969, 69.0 },
				{ 16.1257298156413, 24.857421341416337, -4.258637628645103, -24.9543714019808, 24.7879743237793,
						-15.21630355879508, 70.0 } };

		Matrix4d[] T12 = { new Matrix4d( -0.731387648696916, 0.534776058219276, 0.42318633589596216, -0.4349687164355151,
				-0.5908657708599172, -0.8067681283438379, -0.0016816404777301474, 0.49177413483785914, 0.34051394708544963,
				-0.2512762516515122, 0.9060411123101719, 1.1660991103371081, 0.0, 0.0, 0.0, 1.0 ), new Matrix4d( 0.7960451690234623,
						0.5967322420257, 0.10110746857373441, -0.03177224223555002, -0.6051911102338672, 0.7868610908895087, 0.12080291278802655,
						-0.2604238990994305, -0.007470540027771197, -0.15735391628794534, 0.9875140181590031, 1.0612623925327378, 0., 0., 0., 1. ) };

		// The two poses form the design task shown under "taskForRRS"; only the first pose is used
		// for the inverse kinematics below.
		DesignTask task = new DesignTask( T12 );

		MainFrame.addObject( "taskForRRS", task );

		Matrix4d m = new Matrix4d();

		Matrix4d GM1 = new Matrix4d();
		Matrix4d GM2 = new Matrix4d();
		Matrix4d GM3 = new Matrix4d();

		Matrix4d HM1 = new Matrix4d();
		Matrix4d HM2 = new Matrix4d();
		Matrix4d HM3 = new Matrix4d();

		Vector3d pxyz1 = new Vector3d();
		Vector3d pxyz2 = new Vector3d();
		Vector3d pxyz3 = new Vector3d();

		Serial_RRS_6Pos_0Con[] allRRS = { null, null, null };

		double r = 0, R = 0;

		double Bx = 0, By = 0, Bz = 0;
		// Bz stays 0 and pz stays -0.25 for every row; px and py are overwritten on each pass.
		double px = 0, py = 0, pz = -0.25;

		double[][] jointValue;

		for (int i = 0; i < solutions.length; i++) {

			r = solutions[i][0];
			R = solutions[i][1];
			Bx = solutions[i][2];
			By = solutions[i][3];
			px = solutions[i][4];
			py = solutions[i][5];

			// The rotation maps the local x axis to base -z and the local z axis to base x, and
			// places the base at (Bx, By, Bz).
			GM1.setRow(0, 0, 0, 1, Bx);
			GM1.setRow(1, 0, 1, 0, By);
			GM1.setRow(2, -1, 0, 0, Bz);
			GM1.setRow(3, 0, 0, 0, 1);

			// HM1 has an identity rotation and the translation (-px, -py, 0.25), given that pz is
			// -0.25.
			HM1.setRow(0, 1, 0, 0, -px);
			HM1.setRow(1, 0, 1, 0, -py);
			HM1.setRow(2, 0, 0, 1, -pz);
			HM1.setRow(3, 0, 0, 0, 1);
			
			allRRS[0] = new Serial_RRS_6Pos_0Con(GM1, HM1, r, R);
			// The first inverse-kinematics solution is taken, so an empty result makes
			// jointValue[0] throw out of this method, which has no catch.
			jointValue = allRRS[0].inverseK(T12[0]);
			allRRS[0].setAllJointValues(jointValue[0]);

			if (i == 7) {
				System.out.println("ere");
			}

			// second chain, rotated by 120 degrees about z
			m.rotZ(2 * Math.PI / 3);
			// GM2 is the first base rotated 120 degrees about z, which rotates the base position
			// too. Example: a base at (1, 0, 0) moves to about (-0.5, 0.866, 0).
			GM2.mul( m, GM1 );
			
			pxyz1.set(-px, -py, -pz);
			// The gripper offset is rotated by the same 120 degrees. HM2 keeps HM1's identity
			// rotation and only its translation changes.
			m.transform(pxyz1, pxyz2);
			HM2.set(HM1);
			HM2.setTranslation(pxyz2);		

			allRRS[1] = new Serial_RRS_6Pos_0Con(GM2, HM2, r, R);
			
			jointValue = allRRS[1].inverseK(T12[0]);
			
			allRRS[1].setAllJointValues(jointValue[0]);
			
			// third chain, rotated by -120 degrees about z
			m.rotZ( -2 * Math.PI / 3 );
			// rotZ replaces m completely, so this is a -120 degree rotation of the first base and
			// does not build on the 120 degree one.
			GM3.mul( m, GM1 );
			
			pxyz1.set(-px, -py, -pz);
			m.transform(pxyz1, pxyz3);
			HM3.set(HM1);
			HM3.setTranslation(pxyz3);
			
			allRRS[2] = new Serial_RRS_6Pos_0Con(GM3, HM3, r, R);
			
			jointValue = allRRS[2].inverseK(T12[0]);
			
			allRRS[2].setAllJointValues(jointValue[0]);

			// The array holds three new chain objects on each pass, so each platform gets chains
			// built from the current row. GM1, HM1 and the other matrices are the same objects
			// refilled on every pass.
			final ParallelMechanism RRSplatform = new ParallelMechanism( allRRS );

			// Names run from "3RRS0" to "3RRS69", one for each row of solutions.
			MainFrame.addObject( "3RRS" + i, RRSplatform );
		}
	}
}
