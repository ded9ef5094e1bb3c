package synthetica.mechanism;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.Serializable;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

import synthetica.glprimitives.GeometricPrimitives;
import synthetica.glprimitives.Material;
import synthetica.glprimitives.MaterialProperty;
import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;

/**
 *
 * A SerialChain class captures all the information about a serial chain
 * kinematic system including the detail information --- joint variables
 * and link parameters. Some functionalities of the serial chain is also
 * provided.
 *
 *
 */
public class SerialChain
        extends MathFunctions
        implements ForwardKinematics, Drawable, Cloneable, Serializable {

    public Joint[] m_joints; // all joints in the system
    public Link[] m_links; // all external links in the system
    String m_name = "Unknown SerialChain"; // the name of the system
    public double[] refPosition; // reference position of the system

    /**
     * default constructor
     */
    public SerialChain() {
    }

    /**
     * copy constructor
     *
     * @param aChain
     */
    public SerialChain(SerialChain aChain) {
        setAll(aChain);
    }

    /**
     * construct from joints and links
     *
     * @param Joints
     * @param Links
     */
    public SerialChain(Joint[] Joints, Link[] Links) {
        setAll(Joints, Links);
    }

    /**
     * construct from joints, links and ref position
     *
     * @param Joints
     * @param Links
     * @param refPosition
     */
    public SerialChain(Joint[] Joints, Link[] Links, double[] refPosition) {
        setAll(Joints, Links, refPosition);
    }

    /**
     * From collection of jointTypes -- see Joint
     *
     * @param jointTypes
     */
    public SerialChain(int[] jointTypes) {
        setAll(jointTypes);
    }

    /**
     * From a string of joint names; unknown characters are skipped.
     *
     * @param Name
     */
    public SerialChain(String Name) {
        int[] jointTypes = getTypesFromString(Name);
        setAll(jointTypes);
    }

    /**
     * construct from collection of joint types and DH table
     *
     * @param jointTypes
     * @param DHtable
     */
    public SerialChain(int[] jointTypes, double[][] DHtable) {
        setAll(jointTypes, DHtable);
    }

    /**
     * construct from collection of joint types, DH table, and reference pos
     *
     * @param jointTypes
     * @param DHtable
     * @param refPosition
     */
    public SerialChain(int[] jointTypes, double[][] DHtable,
            double[] refPosition) {
        setAll(jointTypes, DHtable, refPosition);
    }

    /**
     * This really makes a 2R planer serial chain if a 3DOF open serial chains
     * are of interest, rather write one for RRR, RRT, RRS ....
     *
     * @return
     */
    public static SerialChain getDefaultSerialChainRR() {
        int[] jointTypes = {Joint.TRANSLATIONAL, Joint.SPHERICAL};
        Joint[] Joints = {
            new JointR(0.0, 0.0),
            new JointR(0.0, 0.0)
        };
        Link[] Links = {new Link(0.0, 0.0),
            new Link(0.7649552365220823,
                toRadians(15.33399701177976))};
        double[] refPosition = {0.0, 0.0};
        return (new SerialChain(Joints, Links, refPosition));
    }

    /**
     * This really creates the three link TS serial chain.
     *
     * @return
     */
    public static SerialChain getDefaultSerialChainTS() {
        int[] jointTypes = {Joint.TRANSLATIONAL, Joint.SPHERICAL};
        Joint[] Joints = {
            new JointT(0.0, 0.0),
            new JointS(toRadians(-104.26707479693486), toRadians(
                112.84684571501748), toRadians(-180.0))
        };
        Link[] Links = {new Link(0.0, 0.0),
            new Link(2.0, toRadians(90.0))};
        double[] refPosition = {0.0, 0.0};
        return (new SerialChain(Joints, Links, refPosition));
    }

    /**
     * Update joint values, link parameters, and reference position ONLY, not
     * the number of jointVars or links
     *
     * @param aChain
     */
    public void updateAll(SerialChain aChain)
    {
        int i;
        // Copies values only over the shorter of the two arrays, so differing chain sizes never
        // throw; extra entries keep their old values.
        for (i = 0; i < Math.min(aChain.m_joints.length, m_joints.length);
                i++) {
            m_joints[i].setAll(aChain.m_joints[i]);
        }
        for (i = 0; i < Math.min(aChain.m_links.length, m_links.length); i++) {
            m_links[i].setAll(aChain.m_links[i]);
        }
        for (i = 0; i < Math.min(aChain.refPosition.length, refPosition.length);
                i++) {
            refPosition[i] = aChain.refPosition[i];
        }
    }

    public void setAll(SerialChain aChain) {
        setAll(aChain.m_joints, aChain.m_links, aChain.refPosition);
        // Overwrites the name built from the joints with the source chain's own name.
        m_name = aChain.getName(); // already created
    }

    /**
     * @param Joints an array of memory location
     * @param Links an array of memory location
     */
    public void setAll(Joint[] Joints, Link[] Links) {
        // All arrays are sized by Joints and each entry is copied, so later changes to the inputs
        // do not affect this chain. Links must have at least as many entries as Joints.
        m_joints = new Joint[Joints.length];
        m_links = new Link[Links.length];
        refPosition = new double[Joints.length];
        m_name = "";
        for (int i = 0; i < Joints.length; i++) {
            refPosition[i] = 0.0;
            m_name += Joints[i].getName();
            m_joints[i] = (Joint) (Joints[i].clone());
            m_links[i] = new Link(Links[i]);
        }
    }

    /**
     * Set the SerialChain Cloned from the input Joints and links
     *
     * @param Joints
     * @param Links
     * @param refPos
     */
    public void setAll(Joint[] Joints, Link[] Links, double[] refPos) {
        m_joints = new Joint[Joints.length];
        m_links = new Link[Links.length];
        refPosition = new double[refPos.length];
        m_name = "";
        for (int i = 0; i < Joints.length; i++) {
            m_name += Joints[i].getName();
            m_joints[i] = (Joint) (Joints[i].clone());
            m_links[i] = new Link(Links[i]);
            refPosition[i] = refPos[i];
        }
    }

    /**
     * Set the serial chain using a collection of joint types only.
     *
     * @param jointTypes
     */
    public void setAll(int[] jointTypes) {
        int numOfJoints = jointTypes.length;
        m_joints = new Joint[numOfJoints];
        m_links = new Link[numOfJoints];
        refPosition = new double[numOfJoints];
        m_name = "";
        int i;
        // The first link gets zero length and every later link gets length 0.5 with zero twist,
        // giving a usable default geometry.
        for (i = 0; i < numOfJoints; i++) {
            refPosition[i] = 0.0;
            m_joints[i] = new Joint(jointTypes[i]);
            switch (jointTypes[i]) {
                case Joint.ROTATIONAL:
                    m_joints[i] = new JointR();
                    m_name += Joint.JOINT_NAMES[Joint.ROTATIONAL];
                    break;
                case Joint.PRISMATIC:
                    m_joints[i] = new JointP();
                    m_name += Joint.JOINT_NAMES[Joint.PRISMATIC];
                    break;
                case Joint.TRANSLATIONAL:
                    m_joints[i] = new JointT();
                    m_name += Joint.JOINT_NAMES[Joint.TRANSLATIONAL];
                    break;
                case Joint.CYLIC:
                    m_joints[i] = new JointC();
                    m_name += Joint.JOINT_NAMES[Joint.CYLIC];
                    break;
                case Joint.SPHERICAL:
                    m_joints[i] = new JointS();
                    m_name += Joint.JOINT_NAMES[Joint.SPHERICAL];
                    break;
                default:
                    m_joints[i] = new Joint();
                    // Index 6 names the unknown type.
                    m_name += Joint.JOINT_NAMES[6];
                    break;
            }
            if (i == 0) {
                m_links[i] = new Link(0.0, 0.0);
            } else {
                m_links[i] = new Link(0.5, 0.0);
            }
        }
    }

    /**
     * Set the SerialChain from the input collection and DH table. refPosition
     * will be reset to zeros so the length of refPosition is changed
     *
     * @param jointTypes
     * @param DHtable
     */
    public void setAll(int[] jointTypes, double[][] DHtable) {
        int i;
        int dof = jointTypes.length;
        m_joints = new Joint[dof];
        m_links = new Link[dof];
        m_name = "";
        refPosition = new double[dof];
        int jDH = 0;
        for (i = 0; i < dof; i++) {
            refPosition[i] = 0.0;
            // Placeholder so the slot is never null; each case below replaces it with the typed
            // joint.
            m_joints[i] = new Joint(jointTypes[i]);
            // Link rows use column 1 as length and column 0 as twist; columns 2 and 3 feed the
            // joint. The row index is i + jDH because T and S joints consume extra rows, so
            // DHtable needs one row per joint plus one per extra T row and two per extra S row.
            m_links[i] = new Link(DHtable[i + jDH][1], DHtable[i + jDH][0]);
            switch (jointTypes[i]) {
                case Joint.ROTATIONAL:
                    m_joints[i] = new JointR(DHtable[i + jDH][2],
                            DHtable[i + jDH][3]);
                    m_name += Joint.JOINT_NAMES[Joint.ROTATIONAL];
                    break;
                case Joint.PRISMATIC:
                    m_joints[i] = new JointP(DHtable[i + jDH][2],
                            DHtable[i + jDH][3]);
                    m_name += Joint.JOINT_NAMES[Joint.PRISMATIC];
                    break;
                case Joint.TRANSLATIONAL:
                    // A T joint reads rows r and r+1 (values from column 3, offsets from column 2,
                    // and the twist between axes from column 0 of row r+1), then shifts every
                    // later joint down one row.
                    m_joints[i] = new JointT(DHtable[i + jDH][3], DHtable[i + jDH
                        + 1][3], DHtable[i
                        + jDH][2], DHtable[i + jDH + 1][2], DHtable[i + 1
                        + jDH][0]);
                    m_name += Joint.JOINT_NAMES[Joint.TRANSLATIONAL];
                    // a T joint uses one extra DH row
                    jDH++;
                    break;
                case Joint.CYLIC:
                    m_joints[i] = new JointC(DHtable[i + jDH][3], DHtable[i + jDH][2]);
                    m_name += Joint.JOINT_NAMES[Joint.CYLIC];
                    break;
                case Joint.SPHERICAL:
                    // An S joint reads rows r, r+1 and r+2: column 3 of all three, column 2 of the
                    // first and third, and column 0 of the second and third as its internal
                    // twists. Later joints shift down two rows.
                    m_joints[i] = new JointS(DHtable[i + jDH][3], DHtable[i + jDH
                        + 1][3],
                        DHtable[i + jDH + 2][3], DHtable[i + jDH][2],
                        DHtable[i + jDH + 2][2], DHtable[i + 1 + jDH][0],
                        DHtable[i + 2 + jDH][0]);

                    m_name += Joint.JOINT_NAMES[Joint.SPHERICAL];
                    // an S joint uses two extra DH rows
                    jDH += 2;
                    break;
                // An unknown type keeps the generic Joint built above and adds nothing to the
                // name.
                default:
                    break;
            }
        }
    }

    /**
     * Set the SerialChain from the input collection, DH table and the reference
     * position
     *
     * @param jointTypes
     * @param DHtable
     * @param refPos
     */
    public void setAll(int[] jointTypes, double[][] DHtable, double[] refPos) {
        int i, k;
        int dof = jointTypes.length;
        k = refPos.length;
        m_joints = new Joint[dof];
        m_links = new Link[dof];
        refPosition = new double[k];
        // Only R and P joints are built here and each uses exactly one DH row, so any other type
        // leaves a null joint that later calls will fail on.
        for (i = 0; i < dof; i++) {
            switch (jointTypes[i]) {
                case Joint.ROTATIONAL:
                    m_joints[i] = new JointR(DHtable[i][2], DHtable[i][3]);
                    break;
                case Joint.PRISMATIC:
                    m_joints[i] = new JointP(DHtable[i][2], DHtable[i][3]);
                    break;
                // Other joint types leave m_joints[i] null.
                default:
                    break;
            }
            m_links[i] = new Link(DHtable[i][1], DHtable[i][0]);
        }
        for (i = 0; i < k; i++) {
            refPosition[i] = refPos[i];
        }
    }

    /**
     * Set all JointVar values, starting from the joint bundle index zero.
     *
     * @param Values
     */
    public void setAllJointValues(double Values[]) {
        setAllJointValues(Values, 0);
    }

    /**
     * Set all JointVar values, starting from the joint bundle index startIndex.
     *
     * @param Values
     */
    public void setAllJointValues(double Values[], int startIndex) {
        // Values are read one joint after another, each joint taking getDOF() values, so Values
        // needs startIndex + getDOF() entries. For example, with R, S and P joints of 1, 3 and 1
        // DOF, the S joint takes Values[startIndex+1..startIndex+3].
        int i, j, k;
        k = 0;
        for (i = 0; i < m_joints.length; i++) {
            int dof = m_joints[i].getDOF();
            double[] aJointValues = new double[dof];
            for (j = 0; j < dof; j++) {
                aJointValues[j] = Values[startIndex + k];
                k++;
            }
            m_joints[i].setJointValues(aJointValues);
        }
    }

    /**
     * Set all reference position values.
     *
     * @param refPos
     */
    public void setAllRefPositions(double[] refPos) {
        int i, k;
        k = 0;
        // Copies refPosition.length entries, so refPos must be at least that long.
        for (i = 0; i < refPosition.length; i++) {
            refPosition[i] = refPos[i];
        }
    }

    /**
     * Set the designated reference position.
     *
     * @param indexJointVar
     * @param Value
     */
    public void setARefPosition(int indexJointVar, double Value) {

        refPosition[indexJointVar] = Value;

    }

    /**
     * Set the designated JointVar value.
     *
     * @param indexJointVar
     * @param Value
     */
    public void setAJointValue(int indexJointVar, double Value) {
        // Throws NullPointerException when the index is at or beyond getDOF(), because the lookup
        // returns null there.
        getJointVarRefWithInternal(indexJointVar).setValue(Value);
    }

    /**
     * Set the equivalent D-H parameter of the link at location i.
     *
     * @param i
     * @param aLink
     */
    public void setLink(int i, Link aLink) {
        m_links[i].setAll(aLink);
    }

    /**
     * Set the equivalent D-H parameter of the link at location i.
     *
     * @param i
     * @param aLink
     */
    public void setLink(int i, double[] aLink) {
        m_links[i].setAll(aLink[0], aLink[1]);
    }

    /**
     * Set all links in the link array.
     *
     * @param Links
     */
    public void setAllLinks(Link[] Links) {
        for (int i = 0; i < m_links.length; i++) {
            this.setLink(i, Links[i]);
        }
    }

    /**
     * Set the passive flag of each joint.
     *
     * @param Passive
     */
    public void setPassive(boolean[] Passive) {
        // Loops over the link count, which equals the joint count in chains built by setAll.
        for (int i = 0; i < m_links.length; i++) {
            m_joints[i].setPassive(Passive[i]);
        }
    }

    /**
     * Set the equivalent of the D-H parameters of a specfied link.
     *
     * @param Links
     */
    public void setAllLinks(double[][] Links) {
        for (int i = 0; i < m_links.length; i++) {
            this.setLink(i, Links[i]);
        }
    }

    /**
     * Apply the Min-Max constraints on JointVar values.
     *
     * @param indexJointVar
     */
    public void applyMinMaxAJointVar(int indexJointVar) {
        getJointVarRefWithInternal(indexJointVar).applyMinMax();
    }

    /**
     * Apply the Min-Max constraints to all JointVar values.
     *
     */
    public void applyMinMaxAllJointVar() {
        for (int i = 0; i < this.getDOF(); i++) {
            applyMinMaxAJointVar(i);
        }
    }

    /**
     * Get the D-H parameter of the link at location i.
     *
     * @param i
     * @param aLink
     */
    public void getLink(int i, Link aLink) {
        aLink.setAll(m_links[i]);
    }

    /**
     * Get the D-H parameter of the link at location i.
     *
     * @param i
     * @param aLink
     */
    public void getLink(int i, double[] aLink) {
        aLink[0] = m_links[i].m_length;
        aLink[1] = m_links[i].m_twist;
    }

    /**
     * Get all links in Link arrays
     *
     * @param Links
     */
    public void getAllLinks(Link[] Links) {
        for (int i = 0; i < m_links.length; i++) {
            this.getLink(i, Links[i]);
        }
    }

    /**
     * Get the D-H parameters (length and twist) for all links.
     *
     * @param Links
     */
    public void getAllLinks(double[][] Links) {
        for (int i = 0; i < m_links.length; i++) {
            this.getLink(i, Links[i]);
        }
    }

    /**
     * Return the total degrees of freedom in the serial chain.
     *
     * @return
     */
    public int getDOF() {
        int dof = 0;
        for (int i = 0; i < m_joints.length; i++) {
            dof += m_joints[i].getDOF();
        }
        return dof;
    }

    /**
     * Return the name of the serial chain.
     *
     * @return
     */
    public String getName() {
        return m_name;
    }

    /**
     * Number of external links.
     *
     * @return
     */
    public int getNumOfLinks() {
        return m_links.length;
    }

    /**
     * Number of total links including the internal links
     *
     * @return
     */
    public int getNumOfLinksWithInternal() {
        int num = m_links.length;
        for (int j = 0; j < m_joints.length; j++) {
            num += m_joints[j].getNumInternalLink();
        }
        return num;
    }

    /**
     * Number of joints in the serial chain.
     *
     * @return
     */
    public int getNumOfJoints() {
        return m_joints.length;
    }

    /**
     * Returns the equivalent D-H parameters at location i.
     *
     * @param i
     * @return
     */
    public Link getALink(int i) {
        return m_links[i];
    }

    /**
     * Return the info about the joint at location i.
     *
     * @param i
     * @return
     */
    public Joint getAJoint(int i) {
        return m_joints[i];
    }

    /**
     * Get the reference of the JointVar at location indexJointVar.
     *
     * @param indexJointVar
     * @return
     */
    public JointVar getJointVarRefWithInternal(int indexJointVar) {
        // Joint variables are numbered across joints in order. Returns null for a negative index
        // or one at or beyond getDOF().
        int m = 0;

        for (int j = 0; j < m_joints.length; j++) {
            for (int k = 0; k < m_joints[j].getDOF(); k++) {
                if (m == indexJointVar) {
                    return m_joints[j].getJointVar(k);
                }
                m++;
            }
        }

        return null;
    }

    /**
     * Fills DHtable and returns flags --- 0 for external links and 1 for
     * internal links.
     *
     * @param DHtable
     */
    public int[][] getDHTable(double[][] DHtable) {
        int j, m;
        m = 0;
        // One row per link, external then that joint's internal links, in chain order; column 0
        // marks internal links and column 1 holds the joint's parameter flag.
        int[][] flag = new int[this.getNumOfLinksWithInternal()][2];
        int numExtLinks = this.getNumOfLinks();
        int i;
        for (i = 0; i < numExtLinks; i++) {
            DHtable[m][0] = m_links[i].getTwist();
            DHtable[m][1] = m_links[i].getLength();
            flag[m][0] = 0;
            m++;
            int numIntLinks = m_joints[i].getNumInternalLink();
            for (j = 0; j < numIntLinks; j++) {
                Link intLink = m_joints[i].getInternalLinkRef(j);
                DHtable[m][0] = intLink.getTwist();
                DHtable[m][1] = intLink.getLength();
                flag[m][0] = 1;
                m++;
            }
        }
        // input all kinematics info such as link attachment location etc.
        int numJoints = this.getNumOfJoints();
        m = 0;
        for (i = 0; i < numJoints; i++) {
            // Each joint writes its parameters into columns 2 and up, starting at row m. Rows
            // advance by the joint's DOF, except a C joint, which fills one row even though it has
            // more than one variable.
            int paramFlag = m_joints[i].getDHParam(DHtable, m, 2);
            int numIntVars = m_joints[i].getDOF();
            for (j = 0; j < numIntVars; j++) {
                flag[m][1] = paramFlag;
                m++;
                // A C joint occupies a single row, so only one flag is written and m advances by
                // one.
                if (m_joints[i] instanceof JointC) {  // spcial case
                    break;
                }
            }
        }
        return flag;
    }

    /**
     * Set the DHTable --- same as getDHTable(); for details refer to getDHTable
     *
     * @param DHtable
     */
    public void setDHTable(double[][] DHtable) {
        // set DH params for all links
        int m;
        m = 0;
        int[][] flag = new int[this.getNumOfLinksWithInternal()][2];
        int numExtLinks = this.getNumOfLinks();
        int i;
        for (i = 0; i < numExtLinks; i++) {
            m_links[i].setTwist(DHtable[m][0]);
            m_links[i].setLength(DHtable[m][1]);
            // Skip this joint's internal link rows so m points at the next external link's row.
            m++;    // always increament m after setting link parameters
            m += m_joints[i].getNumInternalLink();
        }

        // input all kinematics info such as link attachment location etc.
        int numJoints = this.getNumOfJoints();
        m = 0;
        for (i = 0; i < numJoints; i++) {
            m_joints[i].setDHParam(DHtable, m, 2);
            // Must match the row stepping in getDHTable: a C joint takes one row, others take one
            // per DOF.
            if (m_joints[i] instanceof JointC) { // spcial case
                m++;
            } else {
                m += m_joints[i].getDOF();
            }
        }
    }

    /**
     * Set a particular row in DHTable specified by the input argument "row".
     *
     * @param DHtable
     * @param row
     */
    public void setDHTable(double[][] DHtable, int row) {
        // set DH params for link row
        int m;
        m = 0;
        int[][] flag = new int[this.getNumOfLinksWithInternal()][2];
        int numExtLinks = this.getNumOfLinks();
        int i;
        for (i = 0; i < numExtLinks; i++) {
            // Only the external link whose row equals row is updated; rows that belong to internal
            // links match nothing here.
            if (m == row) {
                m_links[i].setTwist(DHtable[m][0]);
                m_links[i].setLength(DHtable[m][1]);
                break;
            }
            m++;    // always increament m after setting link parameters
            m += m_joints[i].getNumInternalLink();
        }

        // input all kinematics info such as link attachment location etc.
        int numJoints = this.getNumOfJoints();
        m = 0;
        // Runs one past the last joint so a row in the final joint's block is still found. If row
        // lies beyond all blocks, i reaches numJoints and m_joints[i] throws.
        for (i = 0; i <= numJoints; i++) {
            // m has passed row, so row lies in the previous joint's block; step back to that
            // block's first row and rewrite the whole joint. The step back matches the forward
            // step, one row for a C joint.
            if (m > row) {
                m -= (m_joints[i - 1] instanceof JointC) ? 1 : m_joints[i - 1].getDOF();
                m_joints[i - 1].setDHParam(DHtable, m, 2);
                break;
            }
            if (m_joints[i] instanceof JointC) { // spcial case
                m++;
            } else {
                m += m_joints[i].getDOF();
            }
        }
    }

    /**
     * Get all JointVar values.
     *
     * @return
     */
    public double[] getAllJointValues() {
        double[] values = new double[this.getDOF()];
        getAllJointValues(values);
        return values;
    }

    /**
     * Get all JointVar values in the argument into the array.
     *
     * @param values
     */
    public void getAllJointValues(double[] values) {
        getAllJointValues(values, 0);
    }

    /**
     * Get all JointVar values, under the designated startIndex
     *
     * @param values
     * @param startIndex
     */
    public void getAllJointValues(double[] values, int startIndex) {
        int i, j, k;
        k = 0;
        for (i = 0; i < m_joints.length; i++) {
            double[] jointValues = m_joints[i].getJointValues();
            for (j = 0; j < jointValues.length; j++) {
                values[k + startIndex] = jointValues[j];
                k++;
            }
        }
    }

    /**
     * Returns the type of the JointVar, revolute (false) or prismatic(true).
     *
     * @param indexJointVar
     * @return
     */
    public boolean getJointVarType(int indexJointVar) {
        // True when the variable's m_type is 1.
        return (getJointVarRefWithInternal(indexJointVar).m_type == 1);
    }

    /**
     * Get all the types.
     *
     * @param type
     */
    public void getAllJointVarTypes(boolean[] type) {
        for (int i = 0; i < getDOF(); i++) {
            type[i] = getJointVarType(i);
        }
    }

    /**
     * Return types of all JointVars in boolean flag.
     *
     * @return
     */
    public boolean[] getAllJointVarTypes() {
        boolean[] type = new boolean[this.getDOF()];
        getAllJointVarTypes(type);
        return type;
    }

    /**
     * Return the value of designated JointVar.
     *
     * @param indexJointVar
     * @return
     */
    public double getAJointValue(int indexJointVar) {
        return (getJointVarRefWithInternal(indexJointVar).getValue());
    }

    /**
     * Select a link with index from 0 to getNumOfLinksWithInternal() - 1 This
     * is used mostly one at a time. Other wise there is a method to fill in a
     * complete array of links (shown below.)
     *
     * @param index
     * @return
     */
    public Link getALinkWithInternal(int index) {
        int j, k, m;
        m = 0;

        // Order matches getAllLinksWithInternal: each external link, then that joint's internal
        // links.
        if (index < 0 || index >= this.getNumOfLinksWithInternal()) {
            return null;
        }

        for (j = 0; j < m_links.length; j++) {
            if (m == index) {
                return m_links[j];
            }

            for (k = 0; k < m_joints[j].getNumInternalLink(); k++) {
                // m is advanced before the compare because the external link took position m.
                if (++m == index) {
                    return m_joints[j].getInternalLinkRef(k);
                }
            }
            // Moves past the last internal link to the next external link's position.
            m++;
        }
        return null;
    }

    /**
     * Returns all links in Link[] allLinks.
     *
     * @param allLinks
     * @return
     */
    public boolean[] getAllLinksWithInternal(Link[] allLinks) {
        // allLinks must have at least getNumOfLinksWithInternal() entries. The entries are
        // references to the chain's own links, not copies.
        int i = 0;  // index to the Link array
        int j = 0;  // index of external link
        int k = 0;  // index of internal link
        int numLinks = this.getNumOfLinksWithInternal();
        boolean[] isInternal = new boolean[numLinks];
        for (j = 0; j < m_links.length; j++) {
            allLinks[i] = m_links[j];
            isInternal[i] = false;
            i++;
            for (k = 0; k < m_joints[j].getNumInternalLink(); k++) {
                allLinks[i] = m_joints[j].getInternalLinkRef(k);
                isInternal[i] = true;
                i++;
            }
        }
        return isInternal;
    }

    /**
     * Get the transformation of the designated JointVar.
     *
     * @param indexOfJointVar
     * @return
     */
    public Matrix4d getTransform(int indexOfJointVar) {
        Matrix4d m = new Matrix4d();
        getTransform(m, indexOfJointVar);
        return m;
    }

    /**
     * Get the transformation of the designated JointVar into the input argument
     *
     * @param m
     * @param indexOfJointVar
     */
    public void getTransform(Matrix4d m, int indexOfJointVar) {
        int i, k;
        // Leaves m untouched for an out-of-range index.
        if (indexOfJointVar < 0 || indexOfJointVar >= this.getDOF()) {
            return;
        }
        m.setIdentity();
        Matrix4d tmp = new Matrix4d();
        for (i = 0, k = 0;
                (i < this.getNumOfJoints()) && (indexOfJointVar >= k);
                k += m_joints[i].getDOF(), i++) {
            // Get the transfmations and multiply into m.
            m_links[i].getTransform(tmp);
            m.mul(tmp);
            // The target variable lies inside this joint before its last variable, so the result
            // ends at that partial joint transform.
            if (indexOfJointVar - k < m_joints[i].getDOF() - 1) {
                m.mul(m_joints[i].getTransform(indexOfJointVar - k));
                return;
            } else {
                //Multiply by last transformation about the joint axis.
                m.mul(m_joints[i].getTransform(m_joints[i].getDOF() - 1));
                // Only true when this joint has one DOF and the target is its variable; a
                // multi-DOF joint whose last variable is the target falls through and the loop
                // stops on the next k check.
                if (indexOfJointVar == k) {
                    return;
                }
            }
        }
        return;
    }

    /**
     * Get the transformation of all JointVars.
     *
     * @param mm
     */
    public void getAllTransform(Matrix4d[] mm) {
        int i, j, numJointVar;
        // Does nothing when mm has fewer than getDOF() entries, leaving mm unchanged.
        if (mm.length >= this.getDOF()) {
            Matrix4d tmp = new Matrix4d();
            tmp.setIdentity();
            Matrix4d tmp2 = new Matrix4d();
            Matrix4d linkTrans = new Matrix4d();
            numJointVar = 0; // Joint is an array of Joints only
            // Calculate all transformations
            for (i = 0; i < this.getNumOfJoints(); i++) {
                // Get the transfmations and multiply into mm[numJointVar+j].
                m_links[i].getTransform(linkTrans);
                tmp.mul(linkTrans);
                // The joint fills its own per-variable transforms starting at numJointVar; each
                // one is then premultiplied by the product accumulated so far.
                m_joints[i].getAllTransform(mm, numJointVar);
                for (j = 0; j < m_joints[i].getDOF(); j++) {
                    // tmp2 ends at the joint's last variable, whose product becomes the base for
                    // the next link.
                    tmp2.mul(tmp, mm[numJointVar + j]);
                    mm[numJointVar + j].set(tmp2);
                }
                tmp.set(tmp2);
                numJointVar += m_joints[i].getDOF();
            }
        }
    }

    /**
     * Returns the topology of the chain, i.e. its name.
     *
     * @return
     */
    public String getTopology() {
        return m_name;
    }

    /**
     * Forward kinematics of the whole chain, stored into T.
     *
     * @param T
     */
    public void forwardK(Matrix4d T) {
        Matrix4d m = new Matrix4d();
        Matrix4d tmp = new Matrix4d();
        m.setIdentity();
        // Each step applies link i's transform, then joint i's full transform.
        for (int i = 0; i < m_joints.length; i++) {
            // Get the transfmations and multiply into m.
            m_links[i].getTransform(tmp);
            m.mul(tmp);
            m_joints[i].forwardK(tmp);
            m.mul(tmp);
        }
        T.set(m);
    }

    /**
     * Driver function for forward kinematics.
     *
     * @param T
     */
    public void forwardK(Matrix4d[] T) {
        Matrix4d m = new Matrix4d();
        forwardK(m);
        // Only T[0] receives the result, and it must already exist.
        T[0].set(m);
    }

    /**
     * Returns currunt status of the serial chain.
     *
     * @return
     */
    public String toString() {
        String str = "Serial Chain Type\t= " + m_name + "\n"
                + "DOF\t= " + this.getDOF() + "\n";
        for (int i = 0; i < m_joints.length; i++) {
            str += "link " + (i + 1) + " information: \n"
                    + m_links[i].toString()
                    + "\n";
            str += "joint " + (i + 1) + " information: \n"
                    + m_joints[i].toString()
                    + "\n";
        }
        return str;
    }

    /**
     *  Deep copy of the links and joints.
     * @return Object
     */
    public Object clone() {
        try {
            // refPosition and m_name are shared with the original, not copied.
            SerialChain cloned = (SerialChain) super.clone();
            cloned.m_links = new Link[m_links.length];
            cloned.m_joints = new Joint[m_joints.length];
            for (int i = 0; i < cloned.m_links.length; i++) {
                cloned.m_links[i] = (Link) m_links[i].clone();

            }
            for (int i = 0; i < cloned.m_joints.length; i++) {
                cloned.m_joints[i] = (Joint) m_joints[i].clone();

            }
            return cloned;
        } catch (CloneNotSupportedException e) {
            // Returns null if cloning is refused.
            return null;
        }
    }

    /**
     * Returns the joint types named by the characters of the string.
     * @param Name String
     * @return int[]
     */
    public int[] getTypesFromString(String Name) {
        // Each character position in this string maps to the same position in allJointTypes, so
        // every name must be one character; position 2 is a type with no named constant.
        String allJointNames = Joint.JOINT_NAMES[Joint.ROTATIONAL]
                + Joint.JOINT_NAMES[Joint.PRISMATIC] + Joint.JOINT_NAMES[2]
                + Joint.JOINT_NAMES[Joint.TRANSLATIONAL] + Joint.JOINT_NAMES[Joint.CYLIC]
                + Joint.JOINT_NAMES[Joint.SPHERICAL];
        int[] allJointTypes = {0, 1, 2, 3, 4, 5};
        // Matching ignores case; characters with no type are dropped.
        Name = Name.toUpperCase();
        int[] jointTypes = new int[Name.length()];
        int k = 0;
        for (int i = 0; i < Name.length(); i++) {
            int index = allJointNames.indexOf(Name.charAt(i));
            if (index != -1) {
                jointTypes[k++] = allJointTypes[index];
            }
        }
        // Returns a trimmed array only when some characters were skipped.
        if (k == jointTypes.length) {
            return jointTypes;
        }

        int[] types = new int[k];
        for (int i = 0; i < types.length; i++) {
            types[i] = jointTypes[i];
        }
        return types;
    }

    //--------------------------------------------------------------------------
    //          methods for Drawable
    //--------------------------------------------------------------------------
    /**
     * Sets the Link Material property m_links[i].
     * @param i int
     * @param mat MaterialProperty
     */
    public void setLinkMaterialProperty(int i, MaterialProperty mat) {
        m_links[i].setMaterialProperty(mat);
    }

    /**
     * Sets the Link Material property m_links[i] to mats[i].
     * @param mats MaterialProperty[]
     */
    public void setAllLinkMaterialProperty(MaterialProperty[] mats) {
        // Extra entries on either side are ignored.
        for (int i = 0; i < min(m_links.length, mats.length); i++) {
            setLinkMaterialProperty(i, mats[i]);
        }
    }

    /**
     * Draw the serial chain.
     *
     * @param gl GL2
     * @param glj GLContext
     * @param glu GLU
     * @param glut GLUT
     * @param qobj GLUquadric
     * @param flagNotUsed int
     */
    public void draw(GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int flagNotUsed) {
        int prevJointType, nextJointType;
        Matrix4d mtx = new Matrix4d();
        int flag = 0;
        for (int i = 0; i < m_links.length; i++) {
            if (i == 0) {
                // 15 marks the ground as the previous joint for the first link; it fits in the low
                // 4 bits of flag.
                prevJointType = 15; // ground

            } else {
                prevJointType = m_joints[i - 1].getType();

            }
            nextJointType = m_joints[i].getType();
            //flag has prevJointType and next JointType
            flag = prevJointType | (nextJointType << 4);
            // draw links
            m_links[i].draw(gl, glj, glu, glut, qobj, flag);
            double link_len = m_links[i].getLength();
            double link_angle = m_links[i].getTwist();
            double r1 = GeometricPrimitives.radiusCyl;
            double link_len_next;
            double link_angle_next, slide;

            // The last link has no successor, so the next length and twist are zero.
            if (i == m_links.length - 1) {
                link_len_next
                        = link_angle_next = 0.0;
            } else {
                link_len_next = m_links[i + 1].getLength();
                link_angle_next = m_links[i + 1].getTwist();
            }
            //    set color
            gl.glPushAttrib(GL2.GL_CURRENT_BIT | GL2.GL_TEXTURE_BIT | GL2.GL_LIGHTING_BIT);
            //   material of each link
            m_links[i].getMaterialProperty().setProperty(GL2.GL_REPLACE);
            // draw joint
            JointR R;
            JointT T;
            JointP P;
            JointC C;
            JointS S;
            double offset, offset1, offset2, offset3;
            double angle1, angle2, angle3;
            switch (nextJointType) {
                case Joint.ROTATIONAL:
                    R = (JointR) (m_joints[i]);
                    offset = R.getOffset();
                    int direction = MathFunctions.sgn(offset);
                    // Decoration is drawn inside push/pop; only the rotate and offset after the
                    // pop change the frame carried to the next link.
                    gl.glPushMatrix();
                    gl.glTranslated(-link_len, 0.0, 0.0);
                    gl.glRotated(-toDegrees(link_angle), 1.0, 0.0, 0.0);
                    gl.glTranslated(link_len / 2.0, 0.0, 0.0);
                    gl.glRotated(toDegrees(link_angle), 1.0, 0.0, 0.0);
                    GeometricPrimitives.drawJointRPart1Alba(link_len / 2.0, offset);
                    // The bracket extends six cylinder radii, or 60% of the half link when that
                    // half is shorter and positive.
                    double leng = MathFunctions.sgn(link_len) * 6 * r1;
                    if (Math.abs(link_len / 2) < Math.abs(leng) && link_len / 2 > 1E-4f) {
                        leng = 0.6f * link_len / 2;
                    }
                    gl.glTranslated(link_len / 2.0 - leng, 0.0, 0.0);

                    GeometricPrimitives.drawOffsetBoxXY(2 * r1, 3.5 * r1, -2.25 * r1);
                    GeometricPrimitives.drawOffsetBoxXY(2 * r1, 3.5 * r1,
                            offset + direction * 3.5f * r1);

                    gl.glTranslated(0.0, 0.0, offset);
                    gl.glTranslated(leng, 0.0, 0.0);
                    gl.glPopMatrix();
                    gl.glRotated(toDegrees(R.getJointValue()), 0.0, 0.0, 1.0);
                    gl.glTranslated(0.0, 0.0, R.getOffset());
                    break;
                case Joint.PRISMATIC:
                    P = (JointP) (m_joints[i]);
                    slide = P.getJointValue();

                    gl.glPushMatrix();
                    Material.getMaterialFromLibrary("SteelBlue").setProperty(GL2.GL_REPLACE);
                    direction = 1;
                    // sgn(0) would give no extension, so a zero slide uses the positive direction.
                    if (slide != 0.0) {
                        direction = MathFunctions.sgn(slide);
                    }
                    // With radiusCyl r and a slide of 2, the prismatic drawing starts 5r below the
                    // joint and each half is 1 + 5r long.
                    double translate = direction * 5 * GeometricPrimitives.radiusCyl;
                    gl.glTranslated(0.0, 0.0, -translate);
                    GeometricPrimitives.drawJointPPart2(slide / 2.0 + translate);
                    gl.glTranslated(0.0, 0.0, slide / 2.0 + translate);
                    gl.glRotated(toDegrees(P.m_angle), 0.0, 0.0, 1.0);
                    GeometricPrimitives.drawJointPPart2(slide / 2.0 + translate);
                    gl.glPopMatrix();
                    gl.glRotated(toDegrees(P.getAngle()), 0.0, 0.0, 1.0);
                    gl.glTranslated(0.0, 0.0, P.getJointValue());
                    break;
                case Joint.TRANSLATIONAL:
                    T = (JointT) (m_joints[i]);
                    offset1 = T.getOffset1();
                    offset2 = T.getOffset2();
                    angle1 = toDegrees(T.getValue1());
                    angle2 = toDegrees(T.getValue2());
                    gl.glPushMatrix();

                    gl.glPushMatrix();
                    gl.glTranslated(-link_len / 2.0, 0.0, 0.0);
                    gl.glTranslated(0.0, 0.0, offset1 / 2.0);
                    if (abs(offset1) > r1) {
                        GeometricPrimitives.drawCenterBox(3 * r1, 3 * r1,
                                abs(offset1) + 4 * r1);
                    }
                    gl.glTranslated(0.0, 0.0, offset1 / 2.0);

                    GeometricPrimitives.drawJointRPart1(link_len / 2.0);

                    gl.glPopMatrix();
                    gl.glRotated(angle1, 0.0, 0.0, 1.0);
                    gl.glTranslated(0.0, 0.0, offset1);

                    gl.glRotated(toDegrees(T.getAngleBetween()), 1.0, 0.0, 0.0);
                    gl.glRotated(angle2, 0.0, 0.0, 1.0);
                    gl.glRotated(180.0, 0.0, 0.0, 1.0);
                    gl.glTranslated(-link_len_next / 2.0, 0.0, 0.0);

                    if (Math.abs(link_len_next) > r1) {
                        GeometricPrimitives.drawJointRPart1(link_len_next / 2.0);
                    }
                    gl.glTranslated(0.0, 0.0, offset2 / 2.0);
                    if (abs(offset2) > r1) {
                        GeometricPrimitives.drawCenterBox(2 * r1, 3 * r1,
                                abs(offset2) + 4 * r1);
                    }
                    gl.glPopMatrix();
                    // Repeats the transforms made inside the push so that the chain frame ends
                    // past both T axes and offset2.
                    gl.glRotated(angle1, 0.0, 0.0, 1.0);
                    gl.glTranslated(0.0, 0.0, offset1);

                    gl.glRotated(toDegrees(T.getAngleBetween()), 1.0, 0.0, 0.0);

                    gl.glRotated(angle2, 0.0, 0.0, 1.0);
                    gl.glTranslated(0.0, 0.0, offset2);
                    break;
                case Joint.CYLIC:
                    C = (JointC) (m_joints[i]);
                    slide = C.getSlide();

                    gl.glPushMatrix();
                    Material.getMaterialFromLibrary("SteelBlue").setProperty(GL2.GL_REPLACE);
                    direction = 1;
                    if (slide != 0.0) {
                        direction = MathFunctions.sgn(slide);
                    }
                    translate = direction * 5 * GeometricPrimitives.radiusCyl;
                    GeometricPrimitives.drawCylAlongVec(
                            new Vector3d(0.0, 0.0, 1.0), GeometricPrimitives.radiusCyl, slide + translate);
                    gl.glPopMatrix();
                    gl.glRotated(toDegrees(C.getAngle()), 0.0, 0.0, 1.0);
                    gl.glTranslated(0.0, 0.0, C.getSlide());
                    break;
                case Joint.SPHERICAL:
                    S = (JointS) (m_joints[i]);
                    offset1 = S.getOffset1();
                    offset3 = S.getOffset3();
                    angle1 = toDegrees(S.getValue1());
                    angle2 = toDegrees(S.getValue2());
                    angle3 = toDegrees(S.getValue3());
                    gl.glPushMatrix();
                    gl.glTranslated(-link_len / 2.0, 0.0, 0.0);
                    GeometricPrimitives.drawOffsetBoxYZ(link_len * .2, 2 * r1, 3 * r1);
                    gl.glTranslated(link_len * .2, 0.0, 0.0);
                    gl.glTranslated(0.0, 0.0, offset1 / 2.0);
                    if (abs(offset1) > r1) {
                        GeometricPrimitives.drawCenterBox(3 * r1, 3 * r1,
                                abs(offset1) + 4 * r1);
                    }
                    gl.glTranslated(0.0, 0.0, offset1 / 2.0);
                    GeometricPrimitives.drawConeCylAlongVector(
                            new Vector3d(1.0, 0.0, 0.0), r1, .6 * r1, link_len * .3);
                    gl.glTranslated(link_len * .3, 0.0, 0.0);
                    GeometricPrimitives.drawSphere(2 * r1);
                    gl.glRotated(angle1, 0.0, 0.0, 1.0);
                    gl.glRotated(toDegrees(S.angleS1), 1.0, 0.0, 0.0);
                    gl.glRotated(angle2, 0.0, 0.0, 1.0);
                    gl.glRotated(toDegrees(S.angleS2), 1.0, 0.0, 0.0);
                    gl.glRotated(angle3, 0.0, 0.0, 1.0);
                    if (abs(offset3) > r1) {
                        GeometricPrimitives.drawConeCyl2Points(new Vector3d(0.0, 0.0, 0.0),
                                new Vector3d(0.0, 0.0, offset3), .6 * r1, r1);
                    }
                    gl.glTranslated(0.0, 0.0, offset3);
                    if (abs(link_len_next) > r1) {
                        GeometricPrimitives.drawConeCyl2Points(
                                new Vector3d(0.0, 0.0, 0.0),
                                new Vector3d(.3 * link_len_next, 0.0, 0.0), .6 * r1, r1);
                        gl.glTranslated(link_len_next * .3, 0.0, 0.0);
                        GeometricPrimitives.drawOffsetBoxYZ(link_len_next * .2, 2 * r1, 3 * r1);
                    }
                    gl.glPopMatrix();
                    // The frame goes forward by the S joint's own transform instead of the drawn
                    // rotations, so it matches forwardK exactly.
                    mtx = new Matrix4d();
                    S.forwardK(mtx);
                    double array2[] = SquareMatrix4d.dumpToThisArray(mtx);
                    gl.glMultMatrixd(array2, 0);

                    break;
                default:
                    break;
            }
            gl.glPopAttrib();
        }
    }

}
