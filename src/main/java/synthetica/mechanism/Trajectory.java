package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.Serializable;
import java.util.ArrayList;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Matrix4d;

import synthetica.glprimitives.Material;
import synthetica.glprimitives.MaterialProperty;

/**
 * The Trajectory class is used to represent the trajectory of an end-effector or point of interest.
 * In Synthetica, the path of a point is saved in two vectors. The first one containing all the frames
 * including the points which are not key frames, the other one holds handles to
 * the key frames only.
 */

public class Trajectory extends GeometricObject implements Drawable, Cloneable, Serializable {

    Color curveColor = Color.red;
    /**
     * vertices and allFrames are parallel: entry i of vertices holds the translation column (m03,
     * m13, m23) of the pose of Gripper i. Every add or remove must touch both lists at the same
     * index.
     */
    ArrayList vertices = new ArrayList();    // vertex array, list of double[]
    ArrayList allFrames = new ArrayList();   // handles to all the frames
    /**
     * Every key frame is also an entry in allFrames. The same Gripper object sits in both lists,
     * so draw and clone can match them by identity.
     */
    ArrayList keyFrames = new ArrayList();   // handles to only the key frames

    public static final int CURVE_ON = 1;
    public static final int ALL_FRAMES_ON = 2;
    public static final int KEY_FRAMES_SHADE = 4;

    /**
     * Default Constructor
     */
    public Trajectory() {
        setCurveOnOff(false);
    }

    /**
     * Constructor.
     *
     * @param frames      An array of Matrix4d positions
     * @param trajColor   The color of the curve.
     * @param keyFrame    The indices of the key frames hightlighted in allFrames.
     * @param displayFlag See flags.
     */
    public Trajectory(Matrix4d[] frames, Color trajColor, int[] keyFrame, int displayFlag) {
        // A null frames array leaves the trajectory empty, and m_drawFlag keeps the CURVE_ON bit
        // set by setCurveOnOff.
        setCurveOnOff(false);
        if (frames != null) {
            for (int i = 0; i < frames.length; i++) {
                Gripper aGripper = new Gripper(frames[i]);
                aGripper.setGripperOnOff(true);
                aGripper.setFrameSystemOnOff(false);
                aGripper.setGripperShaded(true);
                aGripper.setMaterialProperty(matProperty);
                allFrames.add(aGripper);

                double[] vertex = new double[3];
                vertex[0] = frames[i].m03;
                vertex[1] = frames[i].m13;
                vertex[2] = frames[i].m23;
                vertices.add(vertex);
            }

            setAll(trajColor, keyFrame);
            // Assigning displayFlag replaces the CURVE_ON bit set above, so the caller's flag
            // alone decides what is shown.
            m_drawFlag = displayFlag;
        }
    }

    /**
     * Constructor.
     *
     * @param frames      An arrayList of Matrix4d positions
     * @param trajColor   The color of the curve.
     * @param keyFrame    The indices of the key frames hightlighted in allFrames.
     * @param displayFlag See flags.
     */
    public Trajectory(ArrayList frames, Color trajColor, int[] keyFrame, int displayFlag) {
        setCurveOnOff(false);

        // Each element must be a Matrix4d. A null list throws here.
        int numFrames = frames.size();
        for (int i = 0; i < numFrames; i++) {
            Matrix4d m = (Matrix4d) frames.get(i);
            Gripper aGripper = new Gripper(m);
            aGripper.setGripperOnOff(true);
            aGripper.setFrameSystemOnOff(false);
            aGripper.setGripperShaded(true);
            aGripper.setMaterialProperty(matProperty);
            allFrames.add(aGripper);

            double[] vertex = new double[3];
            vertex[0] = m.m03;
            vertex[1] = m.m13;
            vertex[2] = m.m23;
            vertices.add(vertex);
        }

        setAll(trajColor, keyFrame);
        m_drawFlag = displayFlag;
    }

    public void setAll(Color trajColor, int[] keyFrame) {
        curveColor = trajColor;
        keyFrames.clear();
        if (keyFrame != null) {
            for (int i = 0; i < keyFrame.length; i++) {
                Gripper aFrame = (Gripper) allFrames.get(keyFrame[i]);
                // Key frames get a highlight material in place of matProperty. Each index must lie
                // in the range 0 to allFrames.size() - 1, or get throws.
                aFrame.setMaterialProperty(Material.getMaterialFromLibrary("MediumAquamarine"));
                keyFrames.add(aFrame);
            }
        }
    }

    /**
     * This rebuilds all three lists from the given poses. It keeps curveColor, and unlike the
     * constructors it leaves the new Grippers' display settings as they are.
     */
    public void setAll(Matrix4d[] allFramesMtx, int[] keyFrame) {
        keyFrames.clear();
        allFrames.clear();
        vertices.clear();

        for (int i = 0; i < allFramesMtx.length; i++) {
            Gripper aGripper = new Gripper(allFramesMtx[i]);
            aGripper.setMaterialProperty(matProperty);
            allFrames.add(aGripper);

            double[] vertex = new double[3];
            vertex[0] = allFramesMtx[i].m03;
            vertex[1] = allFramesMtx[i].m13;
            vertex[2] = allFramesMtx[i].m23;
            vertices.add(vertex);
        }

        if (keyFrame != null) {
            for (int i = 0; i < keyFrame.length; i++) {
                Gripper aFrame = (Gripper) allFrames.get(keyFrame[i]);
                aFrame.setMaterialProperty(Material.getMaterialFromLibrary("MediumAquamarine"));
                keyFrames.add(aFrame);
            }
        }
    }

    public void removeAllFrames() {
        vertices.clear();
        allFrames.clear();
        keyFrames.clear();
    }

    public int getNumFrames() {
        return allFrames.size();
    }

    /* Set the material property of the geometric object and its frames;
     * key frames keep their highlight material.
     */
    @Override
    public void setMaterialProperty(MaterialProperty newMat) {
        super.setMaterialProperty(newMat);

        for (int i = 0; i < allFrames.size(); i++) {
            Gripper aFrame = (Gripper) allFrames.get(i);
            aFrame.setMaterialProperty(newMat);
        }

        // The first loop gives every frame newMat, key frames included, so this second loop must
        // run after it to put the key-frame highlight back.
        for (int i = 0; i < keyFrames.size(); i++) {
            Gripper aFrame = (Gripper) keyFrames.get(i);
            aFrame.setMaterialProperty(Material.getMaterialFromLibrary("MediumAquamarine"));
        }
    }

    public void setCurveColor(Color newColor) {
        curveColor = newColor;
    }

    public Color getCurveColor() {
        return curveColor;
    }

    public void setKeyFrames(int[] keyFrames) {

    }

    /**
     * Each call returns new Matrix4d objects filled from the Grippers' current poses.
     */
    public Matrix4d[] getAllFrames() {
        Matrix4d[] m = new Matrix4d[allFrames.size()];
        for (int i = 0; i < allFrames.size(); i++) {
            m[i] = new Matrix4d();
            ((Gripper) allFrames.get(i)).getPose(m[i]);
        }

        return m;
    }

    public Matrix4d[] getAllKeyFrames() {
        Matrix4d[] m = new Matrix4d[keyFrames.size()];
        for (int i = 0; i < keyFrames.size(); i++) {
            m[i] = new Matrix4d();
            ((Gripper) keyFrames.get(i)).getPose(m[i]);
        }

        return m;
    }

    /**
     * This returns the live list, so changes made through it skip the vertices list kept next to
     * it.
     */
    public ArrayList getAllFrameRefs() {
        return allFrames;
    }

    public ArrayList getKeyFrameRefs() {
        System.out.println("size = " + keyFrames.size());
        return keyFrames;
    }

    /**
     * An index out of range returns null instead of throwing.
     */
    public Gripper getAFrame(int index) {
        Gripper myGripper;
        try {
            myGripper = (Gripper) allFrames.get(index);
        } catch (Exception e) {
            myGripper = null;
        }

        return myGripper;
    }

    /**
     * Either index may be -1 or out of range, and that list is then left alone. This lets
     * removeAFrame(Gripper) pass indexOf results for a frame that is not a key frame.
     */
    public void removeAFrame(int indexKeyFrame, int indexAllFrame) {
        if ((indexAllFrame >= 0) & (indexAllFrame < allFrames.size())) {
            allFrames.remove(indexAllFrame);
            vertices.remove(indexAllFrame);
        }

        if ((indexKeyFrame >= 0) & (indexKeyFrame < keyFrames.size()))
            keyFrames.remove(indexKeyFrame);
    }

    public void removeAFrame(Gripper aFrame) {
        int indexKeyFrame = keyFrames.indexOf(aFrame);
        // A frame found only in allFrames gets indexKeyFrame -1, so just the allFrames and
        // vertices entries are removed.
        int indexAllFrame = allFrames.indexOf(aFrame);
        removeAFrame(indexKeyFrame, indexAllFrame);
    }

    public void appendAFrame(Gripper newGripper) {
        allFrames.add(newGripper);
        Matrix4d m = new Matrix4d();
        // The vertex is read from the Gripper's pose at the moment it is appended. Moving the
        // Gripper later does not update the curve.
        newGripper.getPose(m);

        double[] vertex = new double[3];
        vertex[0] = m.m03;
        vertex[1] = m.m13;
        vertex[2] = m.m23;
        vertices.add(vertex);
    }

    /**
     * The Gripper goes into both lists, which keeps the rule that every key frame is also in
     * allFrames.
     */
    public void appendAKeyFrame(Gripper newGripper) {
        appendAFrame(newGripper);
        keyFrames.add(newGripper);
    }

    public boolean isCurveOn() {
        // The draw-flag bits are inverted: a bit that is set hides its element, and a clear bit
        // shows it. So the curve is on only while CURVE_ON is clear in m_drawFlag.
        return ((m_drawFlag & CURVE_ON) == 0);
    }

    /**
     * Turning the curve off sets the CURVE_ON bit and turning it on clears it, to match the
     * inverted reading in isCurveOn and draw.
     */
    public void setCurveOnOff(boolean on) {
        if (!on)
            m_drawFlag = (m_drawFlag | CURVE_ON);
        else
            m_drawFlag = (m_drawFlag & ~CURVE_ON);
    }

    @Override
    public Object clone() {
        Trajectory cloned = (Trajectory) super.clone();

        // These shallow list copies still share Grippers and vertex arrays with this object. The
        // loops below swap each entry for its own copy so later edits to either object stay
        // separate.
        cloned.vertices = (ArrayList) vertices.clone();
        cloned.allFrames = (ArrayList) allFrames.clone();
        cloned.keyFrames = (ArrayList) keyFrames.clone();

        //Replace the Grippers in the cloned allFrames (they're currently shared references)
        for (int i = 0; i < allFrames.size(); i++) {
            Gripper aFrame = (Gripper) allFrames.get(i);
            Gripper clonedFrame = (Gripper) aFrame.clone();
            cloned.allFrames.set(i, clonedFrame);

            //Also replace the shared vertices with copies
            double[] vertex = (double[]) vertices.get(i);
            double[] clonedVertex = new double[vertex.length];
            for (int j = 0; j < vertex.length; j++)
                clonedVertex[j] = vertex[j];
            cloned.vertices.set(i, clonedVertex);
        }

        //The keyframes, however, must also be replaced with the clone, at the correct index
        //determined by the original list.
        for (int i = 0; i < keyFrames.size(); i++) {
            Gripper aFrame = (Gripper) keyFrames.get(i);

            // The clone's key frames must point at the cloned Grippers in cloned.allFrames, not
            // the originals. Each key frame's position in the original allFrames gives the
            // matching clone.
            int index = allFrames.indexOf(aFrame);
            Gripper clonedFrame = (Gripper) cloned.allFrames.get(index);
            cloned.keyFrames.set(i, clonedFrame);
        }

        return cloned;
    }

    /*
     * Renders the geometry referenced by this Synthetica Object.
     */
    @Override
    public void draw(GL2 gl, GLContext context, GLU glu, GLUT glut,
                     GLUquadric qobj, int displayFlags) {
        boolean drawCurveFlag, drawAllFramesFlag, drawKeyFramesFlag;

        // Each flag is true when its bit is clear. For example, with m_drawFlag 5 (CURVE_ON and
        // KEY_FRAMES_SHADE set), only the non-key frames are drawn.
        drawCurveFlag = ((m_drawFlag & CURVE_ON) == 0);
        drawAllFramesFlag = ((m_drawFlag & ALL_FRAMES_ON) == 0);
        drawKeyFramesFlag = ((m_drawFlag & KEY_FRAMES_SHADE) == 0);

        //Draw the curve
        if (isCurveOn() & (vertices != null)) {
            // Lighting is off so the line shows the flat curve color. It is turned back on
            // afterwards for the shaded Grippers.
            gl.glDisable(GL2.GL_LIGHTING);    //turn lighting off

            // GL_LINE_STRIP draws an open path through the vertices in order.
            gl.glBegin(GL2.GL_LINE_STRIP);
            gl.glColor3d(curveColor.getRed() / 255.0,
                    curveColor.getGreen() / 255.0,
                    curveColor.getBlue() / 255.0);
            for (int i = 0; i < vertices.size(); i++) {
                double[] vertex = (double[]) vertices.get(i);
                gl.glVertex3d(vertex[0], vertex[1], vertex[2]);
            }
            gl.glEnd();
            gl.glEnable(GL2.GL_LIGHTING);
        }

        // Draw all non-key frames on the trajectory
        if (drawAllFramesFlag & (allFrames != null)) {
            for (int i = 0; i < allFrames.size(); i++) {
                gl.glPushMatrix();

                Gripper aFrame = (Gripper) allFrames.get(i);
                // A key frame is skipped here so it is not drawn twice. The key-frame pass below
                // draws it.
                if (aFrame!=null & !keyFrames.contains(aFrame)) {
                    aFrame.draw(gl, context, glu, glut, qobj, 6);
                }
                gl.glPopMatrix();
            }
        }

        // Draw the key frames on the curve
        if (drawKeyFramesFlag & (keyFrames != null)) {
            for (int i = 0; i < keyFrames.size(); i++) {
                gl.glPushMatrix();

                Gripper aFrame = (Gripper) keyFrames.get(i);
                if (aFrame != null) {
                    aFrame.draw(gl, context, glu, glut, qobj, 2);
                }
                gl.glPopMatrix();
            }
        }
    }
}
