/*
 * Plots every joint variable against frame number for a list of frames, beside a panel of
 * per-curve colour swatches and on/off check boxes. setNewData rebuilds both parts; the shape of
 * frame 0, branches by variables, sizes the colour, swatch and check-box arrays, and drawing
 * expects every frame to share it. Clicking a swatch copies colours into colorOptions and toggling
 * a box repaints, since painting reads both at draw time. A vertical marker follows the animation
 * toolbar's current frame and is redrawn through updateMarker.
 */
package synthetica.GUIModules;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.NumberFormat;
import java.util.ArrayList;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import synthetica.MainFrame;
import synthetica.kinemath.MathFunctions;

public class DataViewerPanel extends JPanel implements ActionListener, MouseListener {
	/**
	 * Each element is one frame: a double[][] indexed by branch then joint variable, or a double[]
	 * treated as a single branch.
	 */
	ArrayList frames;
	GridComponent graph;
    Color[][] colorOptions;
    ColorSamplePanel[][] colorSamples;
    JCheckBox[][] onOffCheckBox;
	/**
	 * Assigned in order to the first seven curves; later curves get random colours.
	 */
	private static Color[] colorLibrary = new Color[] {Color.red,
		Color.green,
		Color.cyan,
		Color.magenta,
		Color.orange,
		Color.pink,
		Color.yellow};

	public DataViewerPanel(ArrayList jointValues) {
		this.setLayout(new BorderLayout());
		setNewData(jointValues);
	}

	public void setNewData(ArrayList newFrames) {
		// A null list leaves the current view unchanged; otherwise the old graph and side panel
		// are removed and rebuilt, and the new graph recomputes its value range from the new
		// frames.
		if (newFrames != null) {
			frames = newFrames;
			removeAll();
			graph = new GridComponent();
			this.add(graph, BorderLayout.CENTER);
			JScrollPane colorOption = new JScrollPane(createColorOptionPanel());
			this.add(colorOption, BorderLayout.EAST);
			revalidate();
			graph.repaint();
		}
	}

	/**
	 * Fired by the check boxes; nothing is stored here because drawCurves reads each box's state
	 * when it paints.
	 */
	public void actionPerformed(ActionEvent evt) {
		evt.getSource();
		graph.repaint();
	}

	public void mouseEntered(MouseEvent evt) {}

	public void mouseExited(MouseEvent evt) {}

	/**
	 * Copies every swatch's colour, not only the clicked one, into colorOptions before repainting.
	 */
	public void mouseClicked(MouseEvent evt) {
		for (int i = 0; i < colorSamples.length; i++) {
			for (int j = 0; j < colorSamples[i].length; j++)
				colorOptions[i][j] = colorSamples[i][j].getColor();
		}
		graph.repaint();
	}

	public void mousePressed(MouseEvent evt) {}

	public void mouseReleased(MouseEvent evt) {}


	public void updateMarker(){
		if (graph != null) {	//initial step might be a null pointer
			graph.repaint();
		}
	}

	public JPanel createColorOptionPanel() {
		double[][] joints;
		JPanel colorOptionPanel = new JPanel();
		colorOptionPanel.setLayout(new BoxLayout(colorOptionPanel, BoxLayout.Y_AXIS));
		joints = parseArray(frames, 0);
		int numBranches = joints.length;
		int numJointVars;
		int k = 0;
		colorOptions = new Color[numBranches][];
		colorSamples = new ColorSamplePanel[numBranches][];
		onOffCheckBox = new JCheckBox[numBranches][];
		for (int i = 0; i < numBranches; i++) {
			numJointVars = joints[i].length;
			colorOptions[i] = new Color[numJointVars];
			colorSamples[i] = new ColorSamplePanel[numJointVars];
			onOffCheckBox[i] = new JCheckBox[numJointVars];
			for (int j = 0; j < numJointVars; j++) {
				// k counts curves across all branches. Example: two branches of four variables
				// take library colours for all of branch 0 and the first three of branch 1, and
				// the eighth curve gets a random colour.
				if (k < colorLibrary.length) {
					colorOptions[i][j] = colorLibrary[k];
					k++;
				} else
					colorOptions[i][j] = new Color(MathFunctions.random(0,255),
						MathFunctions.random(0,255),
						MathFunctions.random(0,255));
				colorSamples[i][j] = new ColorSamplePanel("Chain "+i+" Var "+j, colorOptions[i][j]);
				colorOptionPanel.add(colorSamples[i][j]);
				colorSamples[i][j].addMouseListener(this);
				onOffCheckBox[i][j] = new JCheckBox();
				onOffCheckBox[i][j].setSelected(true);
				// The check box goes inside the swatch panel so it sits on the same row as its
				// colour and label.
				colorSamples[i][j].add(onOffCheckBox[i][j]);
				onOffCheckBox[i][j].addActionListener(this);
				Dimension dim = colorSamples[i][j].getPreferredSize();
				dim.height = 20;
				colorSamples[i][j].setPreferredSize(new Dimension(140, 20));
			}
		}
		return colorOptionPanel;
	}

	private double[][] parseArray(ArrayList data, int index) {
		double[][] values = null;
        Object oneData = data.get(index);
        // Elements must be double[][] or double[]; a double[] is copied into a one-row array so
        // callers can always index by branch then variable.
        if (oneData instanceof double[][]) {
            values = (double[][])oneData;
        } else {
            double[] vv = (double[])oneData;
            values = new double[1][vv.length];
            for (int i=0;i<vv.length;i++) values[0][i] = vv[i];
        }
        return values;
	}

	class GridComponent extends JComponent {
		private int gridCount = 6;
		private NumberFormat formatter = NumberFormat.getNumberInstance();

		int MinX, MaxX;
		double MinY, MaxY;

		public GridComponent() {
			formatter.setMaximumFractionDigits(2);
			MinX = 0;
			// X runs over frame indices, so 50 frames give the range 0 to 49.
			MaxX = frames.size()-1;
			double[][] jointValues = parseArray(frames, 0);
			// Starts the range from the first value of frame 0; the loop then scans frames
			// 0..MaxX.
			MinY = jointValues[0][0];
			MaxY = jointValues[0][0];
			for (int i=0;i<=MaxX;i++) {
				jointValues = parseArray(frames, i);
				for (int j=0;j<jointValues.length;j++)
                    for (int k=0;k<jointValues[j].length;k++) {
                        if (MinY > jointValues[j][k]) MinY = jointValues[j][k];
                        if (MaxY < jointValues[j][k]) MaxY = jointValues[j][k];
                    }
			}
		}

		public void paintComponent(Graphics g) {
			Dimension dim = this.getSize();
			g.setColor(Color.white);
			g.fillRect(0,0,dim.width,dim.height);

			int gridMinY, gridMaxY, gridSizeY;
			gridMinY = 20;
			// Leaves 20 pixels above and below the plot; on the sides the left margin of 40 holds
			// the Y labels and 20 is left on the right.
			gridMaxY = gridMinY + dim.height-40;
			// Grid spacing uses the height and width of the inner box.
			gridSizeY = (gridMaxY-gridMinY)/gridCount;

			int gridMinX, gridMaxX, gridSizeX;
			gridMinX = 40;
			gridMaxX = 40 + dim.width-60;
			// Integer division can leave the last cell wider; an inner width of 605 gives cells of
			// 100 pixels.
			gridSizeX = (gridMaxX-gridMinX)/gridCount;

			g.setColor(Color.black);
			g.drawRect(gridMinX, gridMinY, gridMaxX-gridMinX, gridMaxY-gridMinY);
			g.setColor(Color.lightGray);
			for (int counter = 1; counter < gridCount; counter++) {
				g.drawLine(gridMinX,gridMinY+gridSizeY*counter,gridMaxX,gridMinY+gridSizeY*counter);
				g.drawLine(gridMinX+gridSizeX*counter,gridMinY,gridMinX+gridSizeX*counter,gridMaxY);
			}
			g.setColor(Color.black);
			int   stepX = (MaxX-MinX)/gridCount;
			double stepY = (MaxY-MinY)/gridCount;
			for (int i=0;i<gridCount;i++) {
			}
			g.drawString(Integer.toString(MinX),gridMinX,gridMaxY+15);
			g.drawString(Integer.toString(MaxX),gridMaxX,gridMaxY+15);
			g.drawString(formatter.format(MinY),0,gridMaxY);
			g.drawString(formatter.format(MaxY),0,gridMinY);

			//draw marker
			g.setColor(Color.blue);
			// Example: an inner width of 600 with frames 0 to 100 gives scaleX 6, so frame 25 puts
			// the marker at x 190.
			double scaleX = (double)(gridMaxX - gridMinX)/(MaxX - MinX);
			int currentFrame = MainFrame.theAnimationToolBar.currentFrame;	//get marker from toolbar
			int xMarker = gridMinX + (int)(currentFrame*scaleX);
			g.drawLine(xMarker,gridMinY,xMarker,gridMaxY);

			//draw curves
			drawCurves(g,gridMinY, gridMaxY, gridMinX, gridMaxX);
		}

		private void drawCurves (Graphics g, int gridMinY, int gridMaxY, int gridMinX, int gridMaxX) {
           	Color curveColor = Color.red;
			int numPoints = frames.size();
			// The point arrays are shared by all curves; computeOneCurve overwrites every entry
			// before each polyline is drawn.
			int[] xPoints = new int[numPoints];
			int[] yPoints = new int[numPoints];
            double[][] joints = parseArray(frames,0);
            int numBranches = joints.length;
            int numJointVars;
            for (int i = 0; i < numBranches; i++) {
                numJointVars = joints[i].length;
                for (int j = 0; j < numJointVars; j++) {
                    // Loop bounds come from frame 0, matching how createColorOptionPanel sized the
                    // check-box and colour arrays.
                    if (onOffCheckBox[i][j].isSelected()) {
                        g.setColor(colorOptions[i][j]);
                        computeOneCurve(xPoints, yPoints, i, j, gridMinY, gridMaxY, gridMinX, gridMaxX);
                        g.drawPolyline(xPoints, yPoints, numPoints);
                    }
                }
            }
		}

        //compute points coordinates of one J(joint variable)-time curve
        private void computeOneCurve(int[] xPoints, int[] yPoints, int branchIndex, int jointVarIndex, int gridMinY, int gridMaxY, int gridMinX, int gridMaxX) {
            // Y is flipped so MinY lands on gridMaxY at the bottom and MaxY on gridMinY. Example:
            // an inner height of 300 with MinY -1 and MaxY 2 gives scaleY 100, so a value of 0.5
            // plots 150 pixels above the bottom.
            double scaleY = (gridMaxY - gridMinY)/(MaxY - MinY);
            double scaleX = (double)(gridMaxX - gridMinX)/(MaxX - MinX);
            for (int i = 0; i < frames.size(); i++) {
                double[][] joints = parseArray(frames,i);
                xPoints[i] = gridMinX + (int)((i - MinX)*scaleX);
                yPoints[i] = gridMaxY - (int)((joints[branchIndex][jointVarIndex] - MinY)*scaleY);
            }
        }
    }
}
