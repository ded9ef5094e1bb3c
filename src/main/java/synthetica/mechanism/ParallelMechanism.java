/*
 * Models a closed-loop mechanism made of several serial chains whose ends must meet at one common
 * end effector, on top of Mechanism's base and gripper poses. The chains sit in one ordered list,
 * and chain 0 is the reference that closure tests, error columns and the overall end pose are
 * measured against. Joint values are read and written per chain or as one flat vector that joins
 * the chains in list order. The Newton-style solvers (LU for square systems, SVD for the rest)
 * build their coefficient columns in that same order. The closing and animation solvers back up
 * all joint values first and write them back on failure; the frame-tracing and trajectory routines
 * call those solvers over and over.
 */
package synthetica.mechanism;

import VisualNumerics.math.DoubleLU;
import VisualNumerics.math.DoubleMatrix;
import VisualNumerics.math.DoubleSVD;
import VisualNumerics.math.MathException;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.Serializable;
import java.util.ArrayList;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;
import javax.vecmath.Matrix4d;

import synthetica.kinemath.DualQuat8d;
import synthetica.kinemath.GScrew6d;
import synthetica.kinemath.Line4d;
import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.SquareMatrix4d;

/**
 * Degrees of freedom follow the closure count: every chain after the first adds six constraint
 * equations, one for each pose component it must share with chain 0.
 */
public class ParallelMechanism extends Mechanism 
implements Drawable,
           InverseKinematics,
           java.io.Serializable {
     /**
      * Raw list of SerialMechanism objects, cast on every read. Its order fixes the chain indices,
      * the layout of flat joint vectors and the column order of every coefficient matrix, so
      * inserting or removing a chain shifts all later indices.
      */
     ArrayList  m_serialMechanisms = new ArrayList();  
     /**
      * Leaves the chain list empty; with no chains, getEndEffectorAllChains throws when it reads
      * chain 0.
      */
     public ParallelMechanism(  ) {
         
     }
     
     /**
      * Stores the given chain objects themselves, not copies, so later changes to those
      * SerialMechanism instances show up in this mechanism.
      */
     public ParallelMechanism( GeometricObject aBase, 
                               Gripper         aGripper, 
                               SerialMechanism[]  serialMechanisms ) {
         super( aBase, aGripper );                                    
        for (int i = 0; i < serialMechanisms.length; i++) {
            m_serialMechanisms.add( serialMechanisms[i] );
        }                      
     }
     
     /**
      * Deep copy: each chain is rebuilt with the SerialMechanism copy constructor, so joint
      * changes on the copy leave the source alone; base and gripper go through Mechanism's copy
      * constructor.
      */
     public ParallelMechanism( ParallelMechanism aParallelMechanism ) {
         super( aParallelMechanism );
         for (int i = 0; i < aParallelMechanism.getNumChains(); i++) {
            m_serialMechanisms.add( new SerialMechanism( aParallelMechanism.getChainRef( i ) ) );
         } 
     }
     
     /**
      * Takes chain references as the three-argument constructor does, but base and gripper come
      * from Mechanism's no-argument constructor.
      */
     public ParallelMechanism( SerialMechanism[] serialMechanisms ) {
         for (int i = 0; i < serialMechanisms.length; i++) {
            m_serialMechanisms.add( serialMechanisms[i] );
         } 
     }
     
     /**
      * Builds a two-chain mechanism from the default RR and TS serial chains with no base
      * adjustment, so the chains are closed only if those defaults already meet.
      */
     public static ParallelMechanism getDefaultParaMechRRTS() {
         SerialMechanism[] branchChains = new SerialMechanism[2];
         branchChains[0] = SerialMechanism.getDefaultSerialMechRR();
         branchChains[1] = SerialMechanism.getDefaultSerialMechTS();
         return new ParallelMechanism( branchChains );
     }
     
     /**
      * Evaluates the common end pose for a trial set of joint values without changing the
      * mechanism: the current values are saved, the trial applied, the pose read, and the saved
      * values put back on both paths. Returns null when the trial does not close within 1e-8, so
      * callers must check for null.
      */
     public Matrix4d forwardK( double[][] jointVars ) {
         Matrix4d T = new Matrix4d();
         double[][] oldJointVars = getJointValuesAllChains();
         setJointValuesAllChains( jointVars );
         getEndEffectorAllChains( T );
         // getEndEffectorAllChains already needs closure within 1e-5; this stricter 1e-8 test
         // rejects configurations that pass the looser one, such as chains differing by 1e-6 in
         // one matrix entry.
         if ( isClosed( 1.0e-8 ) ) {
             setJointValuesAllChains( oldJointVars ); 
             return T;
         }
         else {
             setJointValuesAllChains( oldJointVars );
             return null;
         }
         
     }
     
     /**
      * Compares the end poses of two joint configurations entry by entry within epsilon.
      */
     public boolean isEOESame( double[][] jointVarsSet1,
                               double[][] jointVarsSet2, 
                               double     epsilon            ) {
         Matrix4d T1 = forwardK( jointVarsSet1 );                          
         Matrix4d T2 = forwardK( jointVarsSet2 );                          
         // If either configuration fails to close, forwardK returns null and the resulting
         // NullPointerException is caught here, so an open configuration counts as different
         // instead of throwing.
         try {                    
             return T1.epsilonEquals( T2, epsilon );
         } catch ( Exception e ) {
             return false;
         }       
     }
     
     /**
      * With adjustEnd set, the new chain's base is moved so its current end lands on the
      * mechanism's present common end pose; the goal is taken before the chain joins the list, so
      * the new chain does not affect its own target.
      */
     public void insertAChain( int              indexChain, 
                                        SerialMechanism  aSerialMechanism,
                                        boolean adjustEnd                      ) {
         if ( adjustEnd ) {                               
             Matrix4d m = new Matrix4d();
             getEndEffectorAllChains( m );
             adjustBaseOfAChain( m, aSerialMechanism );
         }
         // ArrayList.add(int, …) shifts the chain at indexChain and all later ones up by one, and
         // throws if indexChain is outside 0..getNumChains().
         m_serialMechanisms.add( indexChain, aSerialMechanism );                          
     }
     
     public void insertAChain( int              indexChain, 
                               SerialMechanism  aSerialMechanism       ) {
         insertAChain( indexChain, aSerialMechanism, true );                          
     }
     
     /**
      * Appends with base adjustment on, the same as addAChain(chain, true).
      */
     public void addAChain( SerialMechanism  aSerialMechanism ) {
         addAChain( aSerialMechanism, true );
     }
     
     public void addAChain( SerialMechanism  aSerialMechanism, boolean adjustEnd ) {
         // Same base adjustment as insertAChain, then the chain goes to the end of the list.
         if ( adjustEnd ) {                               
             Matrix4d m = new Matrix4d();
             getEndEffectorAllChains( m );
             adjustBaseOfAChain( m, aSerialMechanism );
         }
         m_serialMechanisms.add( aSerialMechanism );
     }
     
     /**
      * Changes the chain's gripper so its end lands on goalMatrix at the current joint values.
      * With H the old gripper and F the chain's forwardK pose, the new gripper is H · F⁻¹ · goal;
      * for example, if F is the identity the new gripper is H · goal.
      */
     public void adjustGripperOfAChain( Matrix4d goalMatrix, 
                                        SerialMechanism   changedChain       ) {
         Matrix4d H = new Matrix4d();
         changedChain.getGripper( H );
         Matrix4d m2 = new Matrix4d();
         changedChain.forwardK( m2 );
         m2.invert();  //[!!!] Be careful about the reference!!!
         m2.mul( goalMatrix );//[!!!]Be careful about the order!!!
         H.mul( m2 );
         changedChain.setGripper( H ); 
     }  
     
     /**
      * Makes the chain at changedChainIndex end where the chain at goalChainIndex now ends, by
      * changing its gripper; both poses come from the chains' own forwardK.
      */
     public void adjustGripperOfAChain( int changedChainIndex, int goalChainIndex ) {
         SerialMechanism changedChain = getChainRef( changedChainIndex );
         Matrix4d goalMatrix =  new Matrix4d();
         getChainRef( goalChainIndex ).forwardK( goalMatrix );
         adjustGripperOfAChain( goalMatrix, changedChain );
     }
                             
     /**
      * Moves the chain's base so its end lands on goalMatrix: with G the old base and F the
      * forwardK pose, the new base is goal · F⁻¹ · G. When F is the identity, the new base is goal
      * · G.
      */
     public void adjustBaseOfAChain( Matrix4d goalMatrix,
                                     SerialMechanism   aSerialMechanism        ) {
         Matrix4d m = new Matrix4d();
         m.set( goalMatrix );//[!!!]Be careful about the order!!!
         Matrix4d G = new Matrix4d();
         aSerialMechanism.getBase( G );
         Matrix4d m2 = new Matrix4d();
         aSerialMechanism.forwardK( m2 ); 
         m2.invert();  //[!!!] Be careful about the reference!!!
         m.mul( m2 );
         m.mul( G );
         aSerialMechanism.setBase( m );
     }  
     
     /**
      * Index form of the base adjustment: the changed chain's base is moved so its end meets the
      * goal chain's current forwardK pose.
      */
     public void adjustBaseOfAChain( int changedChainIndex,
                                     int goalChainIndex         ) {
         SerialMechanism changedChain = getChainRef( changedChainIndex ); 
         Matrix4d goalMatrix =  new Matrix4d();
         getChainRef( goalChainIndex ).forwardK( goalMatrix );
         adjustBaseOfAChain( goalMatrix, changedChain );
     }   
     
     public void replaceAChain( int              indexChain, 
                                SerialMechanism  aSerialMechanism ) {
        replaceAChain( indexChain, aSerialMechanism, true );
     }                           
         
     /**
      * With adjustEnd set, the new chain's gripper is fitted to the current common end pose. The
      * chain then goes through the two-argument insertAChain, which passes adjustEnd as true, so
      * its base is also moved toward the common end pose of the list without the removed chain,
      * even when adjustEnd is false here.
      */
     public void replaceAChain( int              indexChain, 
                                SerialMechanism  aSerialMechanism,
                                boolean adjustEnd                      ) {
         if ( adjustEnd ) {                               
             Matrix4d m = new Matrix4d();
             getEndEffectorAllChains( m );
             adjustGripperOfAChain( m, aSerialMechanism );
         }
         // Removing first keeps the replacement at the same index once it is inserted.
         m_serialMechanisms.remove( indexChain );
         insertAChain( indexChain, aSerialMechanism );                          
     }
     
     /**
      * No pose adjustment; later chains move down by one index.
      */
     public void removeAChain( int indexChain ) {
         m_serialMechanisms.remove( indexChain );                          
     }
     
     /**
      * Copies only the base and gripper poses through setBaseGripperPoseOnly, then replaces the
      * chain list with fresh SerialMechanism copies, so no chain object is shared with the source.
      */
     public void setAll( ParallelMechanism aParallelMechanism ) {
         super.setBaseGripperPoseOnly( aParallelMechanism.m_base, aParallelMechanism.m_gripper );
         m_serialMechanisms.clear();
         for (int i = 0; i < aParallelMechanism.getNumChains(); i++) {
            m_serialMechanisms.add( new SerialMechanism( aParallelMechanism.getChainRef( i ) ) );
         } 
     }
     
     /**
      * Joins each chain's topology string and puts a dash after every chain; two chains reporting
      * A and B give "Parallel Mechanism: A-B-".
      */
     public String getTopology() {
         String topology = "Parallel Mechanism: ";
         for (int i = 0; i < m_serialMechanisms.size(); i++) {
            topology += ( (SerialMechanism)m_serialMechanisms.get( i ) ).getTopology() + "-";
         }
         return topology;
        
     }
     
     /**
      * Chains are numbered from 1 in the headings, so chain index 0 prints as Sub Chain 1.
      */
     public String toString() {
         String str = "Parallel Mechanism Infomation:" + "\n"; 
         for (int i = 0; i < m_serialMechanisms.size(); i++) {
            str += ("Information of Sub Chain " + (i + 1) + " " + "\n" );
            str +=  ( (SerialMechanism)m_serialMechanisms.get( i ) ).toString();
         }
         return str;
     }
     
     /**
      * super.clone gives a shallow copy; the list is cloned and each element then replaced by its
      * own clone, so the copy shares no SerialMechanism with this object.
      */
     public Object clone() {
        ParallelMechanism cloned = (ParallelMechanism)super.clone();
        cloned.m_serialMechanisms = (ArrayList)m_serialMechanisms.clone();
        for(int i=0; i < cloned.m_serialMechanisms.size(); i++) {
            SerialMechanism aMech = (SerialMechanism)m_serialMechanisms.get(i);
            Object clonedElement = aMech.clone();
            cloned.m_serialMechanisms.set(i, clonedElement);
        }
        return cloned;
     }
     
     /**
      * One line per chain, each value preceded by a space, taken from the current joint values.
      */
     public String toStringJointValues() {
         String str = "";
         double[][] jointValues = getJointValuesAllChains(); 
         for ( int i = 0; i < jointValues.length; i++ ) {
             for ( int j = 0; j < jointValues[i].length; j++ ) {
                 str += ( " " + jointValues[i][j] );
             }     
             str += ( "\n" );
         }
         
         return str;
     }
     
     /**
      * Total joint variables minus six closure equations per chain beyond the first. Example:
      * chains with 4 and 3 variables give 7 − 6 = 1; three 6-variable chains give 18 − 12 = 6; a
      * single chain keeps its own count.
      */
     public int getDOF() {
         return ( getNumJointVars() - 6 * ( getNumChains() - 1 ) );
     }
     
     public int getNumChains() {
         return m_serialMechanisms.size();
     }
                                        
     /**
      * Sums the per-chain counts; this is also the length of the flat joint vector used by the
      * flat getters and setters.
      */
     public int getNumJointVars() {
         int numVar = 0;
         for (int i = 0; i < m_serialMechanisms.size(); i++) {
            numVar += getNumJointVarsAChain( i ); 
         }
         return numVar;
     }                                                
                                                    
     /**
      * A chain's variable count is its own getDOF.
      */
     public int  getNumJointVarsAChain( int indexChain ) {
         int numVar = 0;
         numVar += ( (SerialMechanism)m_serialMechanisms.get( indexChain ) ).getDOF();
         return numVar;
     }   
     
     public double[] getJointValuesAChain( int indexChain ) {
         return ( (SerialMechanism)m_serialMechanisms.get( indexChain ) ).getAllJointValues();
     } 
     
     public void getJointValuesAChain( int indexChain,
                                       double[] values    ) {
         getJointValuesAChain( indexChain, values, 0 );
     }      
         
     /**
      * Writes the chain's values into values from startIndex on, so several chains can fill one
      * flat array side by side.
      */
     public void getJointValuesAChain( int indexChain,
                                          double[] values, 
                                          int startIndex     ) {
         ( (SerialMechanism)m_serialMechanisms.get( indexChain ) ).
                            getAllJointValues( values, startIndex ); 
     }                         
                                                     
     public void setAJointValueAChain( int    indexChain, 
                                       int    indexJointVar, 
                                       double newValue ) {
         ( (SerialMechanism)m_serialMechanisms.get( indexChain ) ).
                                                 setAJointValue( indexJointVar, newValue );
     }  
     
     /**
      * Read-modify-write: the new value is the old value plus deltaValue, passed through
      * setAJointValue like any direct set.
      */
     public void addAJointValueAChain( int    indexChain, 
                                       int    indexJointVar, 
                                       double deltaValue ) {
         ( (SerialMechanism)m_serialMechanisms.get( indexChain ) ).
                                                 setAJointValue( indexJointVar, deltaValue +
                                           getAJointValueAChain( indexChain, indexJointVar )   );
     }  
     
     public void setJointValuesAChain( int indexChain, 
                                       double[] newValues ) {
         setJointValuesAChain( indexChain, newValues, 0 );                                          
     }
             
     /**
      * Reads the chain's values from newValues starting at startIndex.
      */
     public void setJointValuesAChain( int indexChain, 
                                       double[] newValues,
                                       int startIndex ) {
         ( (SerialMechanism)m_serialMechanisms.get( indexChain ) ).
                            setAllJointValues( newValues, startIndex );                                   
     }
     
     /**
      * newValues must have at least getNumChains rows, row i holding chain i's values.
      */
     public void setJointValuesAllChains( double[][] newValues ) {
         for (int i = 0; i < getNumChains(); i++) {
            setJointValuesAChain( i, newValues[i] );
         }                                       
     }
     
     
     /**
      * Unpacks a flat vector: each chain reads its block, then the offset moves on by that chain's
      * variable count. With chains of 2 and 3 variables and startIndex 0, chain 0 takes entries
      * 0–1 and chain 1 takes entries 2–4.
      */
     public void setJointValuesAllChains( double[] newValues,
                                          int      startIndex  ) {
         int numChains = getNumChains();
         int startIndexAChain = startIndex;
         for (int i = 0; i < numChains; i++) {
             setJointValuesAChain( i, newValues, startIndexAChain );
             startIndexAChain += getNumJointVarsAChain( i );
         } //The orders of these two FOR loops can not be exchanged.                                      
     }
     
     public void setJointValuesAllChains( double[] newValues ) {
         setJointValuesAllChains( newValues, 0 );
     }
     
     /**
      * deltaValues uses the same flat layout; the current values are gathered into a flat array,
      * the deltas added entry by entry, and the sum written back in one pass.
      */
     public void addJointValuesAllChains( double[] deltaValues ) {
         double[] oldValues = new double[getNumJointVars()];
         getJointValuesAllChains( oldValues );
         arrayAdd( oldValues, deltaValues );
         setJointValuesAllChains( oldValues );
     }  
     
     public double getAJointValueAChain( int  indexChain, int indexJointVar ) {
          return ( ( SerialMechanism )m_serialMechanisms.get( indexChain ) ).
                                        getAJointValue( indexJointVar );
     } 
     
     /**
      * Builds a new jagged array with one row per chain, each row from that chain's
      * getAllJointValues.
      */
     public double[][] getJointValuesAllChains() {
         int numChains = getNumChains();
         double[][] jointValues = new double[numChains][];
         for (int i = 0; i < numChains; i++) {
            jointValues[i] = getJointValuesAChain( i );
         } 
         return jointValues;
     }
     
     /**
      * Fills rows the caller supplies; each row must already be long enough for its chain.
      */
     public void getJointValuesAllChains( double[][] jointValues ) {
         int numChains = getNumChains();
         for (int i = 0; i < numChains; i++) {
            getJointValuesAChain( i, jointValues[i] );
         } 
     }
     
     public void getJointValuesAllChains( double[] jointValues ) {
         getJointValuesAllChains( jointValues, 0 );
     }
     
     /**
      * Packs all chains into one flat array in list order, with the same offsets as the flat
      * setter.
      */
     public void getJointValuesAllChains( double[] jointValues,
                                          int startIndex          ) {
         int numChains = getNumChains();
         int startIndexAChain = startIndex;
         for (int i = 0; i < numChains; i++) {
            getJointValuesAChain( i, jointValues, startIndexAChain );
            startIndexAChain += getNumJointVarsAChain( i );
         } //The orders of these two FOR loops can not be exchanged.
                                   
     }
      
     /**
     * 返回并联机构(闭环)的总末端位姿
     * 在给定的并联机构拓扑结构下（基座、末端安装点以及子链的基座位姿）并且各关节点发生变
     * 化的情况下，返回对应变化后并联机构新的末端位姿
     */
     public void getEndEffectorAllChains( Matrix4d m ) {
         // The pose is written only when the chains agree within 1e-5; otherwise m keeps what the
         // caller passed. With fewer than two chains isClosed holds, so chain 0 is read directly
         // and must exist.
         if ( isClosed(1.0e-5) ) {
             ( (SerialMechanism)m_serialMechanisms.get( 0 ) ).forwardK( m );                          
             // Result is base · F0 · gripper with F0 chain 0's forwardK; a base or gripper pose
             // within 1e-8 of ID4 skips its multiplication.
             if ( !( m_base.m_pose.epsilonEquals( ID4, 1.0e-8 ) ) ) {
                 m.mul( m_base.m_pose, m );
             }
             if ( !( m_gripper.m_pose.epsilonEquals( ID4, 1.0e-8 ) ) ) {
                 m.mul( m_gripper.m_pose );
             }
         } 
     }
     
     /**
      * Temporary evaluation: joint values are swapped in and the saved ones restored on both the
      * normal and the exception path. Unlike forwardK this returns a matrix even when closure
      * fails, and then it is the all-zero new Matrix4d that the getter left unwritten.
      */
     public Matrix4d getEndEffectorAllChains( double[][] jointValues ) {
         double[][] oldJointValues = getJointValuesAllChains();
         Matrix4d m = new Matrix4d();
         try {
             setJointValuesAllChains( jointValues );
             getEndEffectorAllChains( m );
             setJointValuesAllChains( oldJointValues );
             return m;
         } catch ( Exception e ) {
             setJointValuesAllChains( oldJointValues );
             return null;
         }
     }
     
     /**
     * 返回并联机构某一条子链的末端位姿
     * 在给定的并联机构拓扑结构下（基座、末端安装点以及子链的基座位姿）并且各关节点发生变
     * 化的情况下，返回对应变化后并联机构新的某一条子链的末端位姿
     */
     public void getEndEffectorAChain( int indexChain, Matrix4d m ) {
         ( (SerialMechanism)m_serialMechanisms.get( indexChain ) ).forwardK( m );
         // Same base · chain · gripper composition as the all-chains getter, but for one chain and
         // with no closure check, so it also works on an open loop.
         if ( !( m_base.m_pose.epsilonEquals( ID4, 1.0e-8 ) ) ) {
             m.mul( m_base.m_pose, m );
         }
         if ( !( m_gripper.m_pose.epsilonEquals( ID4, 1.0e-8 ) ) ) {
             m.mul( m_gripper.m_pose );
         }
     }
     
     /**
      * Fills type with one flag per joint variable of the chain; approachTrjectory and
      * computeAllFramesAboutSVD pass these flags on to the angle handling in MathFunctions.
      */
     public void getAllJointVarTypesAChain( boolean[] type, int chainIndex ) {
         ( ( SerialMechanism )m_serialMechanisms.get( chainIndex ) ).getAllJointVarTypes( type );
     }
    
     public boolean[] getAllJointVarTypesAChain( int chainIndex ) {
         return ( ( SerialMechanism )m_serialMechanisms.get( chainIndex ) ).getAllJointVarTypes();
     }                                                
     
     /**
      * type needs one preallocated row per chain.
      */
     public void getAllJointVarTypesAllChains( boolean[][] type ) {
          for (int i = 0; i < m_serialMechanisms.size(); i++) {
              getAllJointVarTypesAChain( type[i], i );
          }
     }                                        
                                           
     public boolean[][] getAllJointVarTypesAllChains() {
         boolean[][] type = new boolean[getNumChains()][];
          for (int i = 0; i < m_serialMechanisms.size(); i++) {
              type[i] = getAllJointVarTypesAChain( i );
          }   
          return type;  
     }
     
     /**
      * Returns null for an out-of-range index instead of throwing, unlike the other accessors,
      * which call the list's get directly.
      */
     public SerialMechanism getChainRef( int index ) {
         if ( index < m_serialMechanisms.size() && index >=0 ) {
            return (SerialMechanism)m_serialMechanisms.get( index );
         } else return null;
     }

     /**
      * Turns a list of joint configurations into end poses. Entries that are not double[][] are
      * ignored and configurations that do not close are dropped, so matrixData can be shorter than
      * jointVarData and its indices need not match. An exception stops the loop and is swallowed,
      * leaving the poses gathered so far.
      */
     public void computeFrames( ArrayList  matrixData, 
                                ArrayList  jointVarData ) {
         try {                          
             matrixData.clear();
             Matrix4d m = null;
             for (int i = 0; i < jointVarData.size(); i++) {
                 Object aData = jointVarData.get( i );
                 if ( aData instanceof double[][] ) {
                     m = forwardK( (double[][])aData );
                     if ( m != null ) {
                        matrixData.add( m );
                     }   
                 }
                 
             }  
        } catch ( Exception e ) {
        }                             
     }
	
     /**
      * Screw form of one chain's Jacobian, as the chain gives it, with no base transform.
      */
     public Line4d[] getScrewJacobian( int indexChain ) {
		return ( ( SerialMechanism )m_serialMechanisms.get( indexChain ) ).getScrewJacobian();
	 }
	
     /**
      * Fills the given array with the chain's Jacobian and then, unless the base pose is within
      * 1e-8 of the identity, transforms every column by the base pose.
      */
     public void getRegularJacobian( int indexChain, GScrew6d[] Jacobian ) {
         ( ( SerialMechanism ) m_serialMechanisms.get( indexChain ) ).getRegularJacobian( Jacobian );
         if ( !( m_base.m_pose.epsilonEquals( ID4, 1.0e-8 ) ) ) {
            for (int i = 0; i < Jacobian.length; i++) {
               Jacobian[i].transform( m_base.m_pose );
            }
         }
	 }
	
	 /**
	  * One screw Jacobian per chain, in chain order.
	  */
	 public Line4d[][] getScrewJacobianAllChains() {
         int num = getNumChains();
		 Line4d[][] screwJacobianAll = new Line4d[num][];
         for (int i = 0; i < num; i++) {
            screwJacobianAll[i] = ( ( SerialMechanism )m_serialMechanisms.get( i ) ).getScrewJacobian();
         }
         return screwJacobianAll;
	 }
	
	 /**
	  * No base transform is applied here, unlike the single-chain getRegularJacobian. Jacobians
	  * needs one preallocated row of GScrew6d objects per chain, sized to that chain's variable
	  * count.
	  */
	 public void getRegularJacobianAllChains( GScrew6d[][] Jacobians ) { 
		 for (int i = 0; i < getNumChains(); i++) {
            ( ( SerialMechanism )m_serialMechanisms.get( i ) ).getRegularJacobian(Jacobians[i]);
         }
	 }
     
     public void applyMinMaxAChain( int indexChain ) {                                        
         ( ( SerialMechanism )m_serialMechanisms.get( indexChain ) ).applyMinMaxAllJointVar();
     }
     
     /**
      * Runs applyMinMaxAllJointVar on every chain; the solvers call this only after a successful
      * solve.
      */
     public void applyMinMaxAllChain() {
          for (int i = 0; i < getNumChains(); i++) {
             applyMinMaxAChain( i ); 
         }                                  
     }
     
     /**
      * Compares each chain's forwardK pose with chain 0's entry by entry within epsilon and stops
      * at the first mismatch. Base and gripper are not applied, since every chain shares them.
      * Fewer than two chains always counts as closed.
      */
     public boolean isClosed( double epsilon ) {
         boolean flag = true;
         int numChains = getNumChains();
         Matrix4d[] endEffectors = new Matrix4d[numChains];
          
         if ( numChains >= 2 ) {
             endEffectors[0] = new Matrix4d();
             ( ( SerialMechanism )m_serialMechanisms.get( 0 ) ).forwardK( endEffectors[0] );
             for (int i = 1; i < numChains; i++) {
                 endEffectors[i] = new Matrix4d();
                 ( ( SerialMechanism )m_serialMechanisms.get( i ) ).forwardK( endEffectors[i] );
                 if ( !endEffectors[0].epsilonEquals( endEffectors[i], epsilon ) ) {
                     flag = false;
                     break;
                 }
             }
         }
         
         return flag;
     }
     
     /**
      * Default tolerance 1e-8.
      */
     public int forceEndCloseSVD2() {
        return forceEndCloseSVD2( 1.0e-8 );  
     }

    /**
     * Closes the loop of all chains with the SVD solver of animatJointVarsSVD,
     * no joint variable being controlled.
     * Returns 0 on success; on failure the joint values are restored.
     */
     public int forceEndCloseSVD2( double epsilon ) {//only input epsilon.
        // Passing no controlled variables makes every joint variable a free unknown; the singular
        // variable index found on failure is dropped here.
        int[] singularVarIndex = new int[ 2 ];
        int sucessFlag = animatJointVarsSVD( new int[ 0 ][ 2 ], new double[ 0 ], epsilon, singularVarIndex );
        return sucessFlag;
     }

     public int forceEndCloseSVD() {
        return forceEndCloseSVD( 1.0e-8 );  
     } 
     
     /**
     * Closes the loop of all chains by SVD pseudo-inverse steps over all joint variables.
     * Returns 0 on success, -2 if the SVD fails and -3 if the loop limit is reached;
     * on failure the joint values are restored.
     */
     public int forceEndCloseSVD( double epsilon ) {//only input epsilon.
         // An already closed mechanism, including one with fewer than two chains, returns 0 at
         // once without touching its joint values.
         if ( !isClosed( epsilon ) ) {
            int sucessFlag = 0;
            double[][] oldJointValues = getJointValuesAllChains();

            final int MAX_LOOP = 40;
            int n = getNumJointVars();
            int numChains = getNumChains();
            int[] numDOFAllChains = new int[numChains];

            Matrix4d[] matrixGripperAllChains = new Matrix4d[numChains]; 
            GScrew6d[][] jocobianAllChains = new GScrew6d[numChains][];
            for (int i = 0; i < numChains; i++) {
                matrixGripperAllChains[i] = new Matrix4d(); 
                numDOFAllChains[i] = ( (SerialMechanism)m_serialMechanisms.get( i ) ).getDOF();
                jocobianAllChains[i] = new GScrew6d[ numDOFAllChains[i] ];
                for (int j = 0; j < numDOFAllChains[i]; j++) {
                    jocobianAllChains[i][j] = new GScrew6d();
                }
            }

            // Six rows per chain after the first and one column per joint variable. Two chains
            // with 4 and 3 variables give a 6 × 7 matrix, so the pseudo-inverse picks the
            // least-norm step rather than solving a square system.
            double[][] coeffMatrix = new double[ 6 * ( numChains - 1 ) ][ n ];
            double[] errorColumn = new double[ 6 * ( numChains - 1 ) ];
            DoubleSVD testDoubleSVD = null;

            int j;
            for (j = 0; j < MAX_LOOP; j++) {
                for (int i = 0; i < numChains; i++) {
                    ( (SerialMechanism)m_serialMechanisms.get( i ) ).forwardK( matrixGripperAllChains[i] );
                }

                // Errors are chain 0's pose minus each other chain's pose, six entries per chain
                // after the first.
                computeErrorColumnAllChains( matrixGripperAllChains, errorColumn );
                // For epsilon 1e-8 the squared error norm must fall below 1e-16.
                if ( squareArray( errorColumn ) < epsilon * epsilon ) { //調整機構到達指定末端位姿
                    sucessFlag = 0; 
                    break;
                }    
                getRegularJacobianAllChains( jocobianAllChains );
                // Row block i − 1 encodes J_i·Δq_i − J_0·Δq_0 = error_i, so one step moves chain i
                // toward chain 0 and chain 0 toward chain i at once.
                convertToArray( jocobianAllChains, coeffMatrix );                              

                try {
                    // A new SVD every pass, since the Jacobians change with the joint values; its
                    // inverse times the error gives the flat step added to all chains.
                    testDoubleSVD = new DoubleSVD( coeffMatrix );
                    double[][] invTestDoubleSVD = testDoubleSVD.inverse();
                    double[] sol = DoubleMatrix.multiply( invTestDoubleSVD, errorColumn);
                    addJointValuesAllChains( sol );   
                } catch (Exception e) {
                    // Any failure of the decomposition ends the loop with -2, and the saved values
                    // are restored below.
                    e.printStackTrace();
                    sucessFlag = -2;//Fail!
                    break;
                }
            }

            // j reaches MAX_LOOP only when no break fired, which means 40 steps without
            // convergence.
            if ( j == MAX_LOOP ) {
                sucessFlag = -3;//over quantity of cycles!
            }

            // Limits are applied only on success; on failure the saved joint values replace
            // whatever the iterations left.
            if ( sucessFlag == 0 ) {
                applyMinMaxAllChain();
            } else {
                setJointValuesAllChains( oldJointValues );
            }

            return sucessFlag;
                        
         } else return 0;
     }
     
     /**
     * For a one-DOF mechanism, closes the loop with the first joint variable of the
     * first chain held fixed. Returns -1 if the DOF is not 1.
     */
     public int forceEndClose() {
         // Holding chain 0's first variable with a zero change leaves getDOF − 1 = 0 free degrees,
         // so animatJointVars solves a square system for the rest.
         if ( getDOF() == 1 ) {
             double[] deltaJointValues = new double[ 1 ];
             deltaJointValues[ 0 ] = 0.0;
             int[][] fixedJointVarIndex = new int[1][2];
             fixedJointVarIndex[ 0 ][ 0 ] = 0;//only use the first joint var of first chain.
             fixedJointVarIndex[ 0 ][ 1 ] = 0;//only use the first joint var of first chain.
             double epsilon = 1.0e-8;//Only used one controlled varialbe for one closed parallel robot.
             return animatJointVars( fixedJointVarIndex, deltaJointValues, epsilon );      
         } else return -1; 
     } 
     
     /**
      * The held variable is joint 0 of chain 0 whatever the two indices are. animatRegJacobian
      * then needs the pair to have seven variables in total with one of them held, so unless one
      * of the two chains is chain 0 it returns -1.
      */
     public int forceEndClose( int leftChainIndex, int rightChainIndex ) {
	    double[] deltaJointValues = new double[ 1 ];
	    deltaJointValues[ 0 ] = 0.0;
	    int[][] fixedJointVarIndex = new int[1][2];
	    fixedJointVarIndex[ 0 ][ 0 ] = 0;//only use the first joint var of chain.
	    fixedJointVarIndex[ 0 ][ 1 ] = 0;//only use the first joint var of chain.
	    double epsilon = 1.0e-8;//Only used one controlled varialbe for one closed parallel robot.
	    // Closure is tested over all chains, but only the named pair is driven together.
	    if ( !isClosed( epsilon ) ) {
		   return animatRegJacobian( leftChainIndex, rightChainIndex, fixedJointVarIndex, deltaJointValues, epsilon );
	    } else return 0;
     }
     
    /**
    * For a one-DOF mechanism, changes one joint variable by deltaValue and adjusts the
    * other joint variables so that the loop stays closed.
    * Returns 0 on success, a negative value otherwise.
    */
     public int animatOneJointVar( int    chainIndex, 
	                               int    jointVarIndex, 
		                           double deltaValue, 
			                       double epsilon         ) {
	    // With DOF 1 the chosen variable is the single input and the rest are solved to keep the
	    // loop closed; any other DOF returns -1 before anything changes.
	    if ( getDOF() == 1  ) {	   
	       int[][] fixedJointVarIndex = new int[ 1 ][ 2 ];
	       fixedJointVarIndex[ 0 ][ 0 ] = chainIndex;
	       fixedJointVarIndex[ 0 ][ 1 ] = jointVarIndex;
           double[] deltaJointValues = new double[ 1 ];
	       deltaJointValues[ 0 ] = deltaValue;
		   return animatJointVars( fixedJointVarIndex, deltaJointValues, epsilon );      
	    } else return -1; 
     }
     
     /**
      * Builds the closure Jacobian without the held variables. Rows come in blocks of six, one per
      * chain after the first; chain 0's free columns are negated and copied into every block,
      * while each later chain's free columns go only into its own block. With 2, 3 and 3 free
      * variables: 12 rows, columns 0–1 hold −J0 in all rows, 2–4 hold J1 in rows 0–5, 5–7 hold J2
      * in rows 6–11.
      */
     private static void convertToArray( GScrew6d[][] jacobians,
                                         double[][] coeff,
                                         boolean[][] fixedJointVarFlag  ) {
         double[] col = new double[ 6 ];
         int colIndex = 0;
         int numChains = jacobians.length;
         // Clearing first is needed because each later chain writes only its own block, so values
         // from the previous pass would stay elsewhere.
         for (int i = 0; i < coeff.length; i++) { 
            for (int j = 0; j < coeff[i].length; j++) {
                coeff[i][j] = 0.0;
            }
         }
         for (int j = 0; j < jacobians[0].length; j++) {//treat first Chain
            if ( !fixedJointVarFlag[ 0 ][ j ] ) {
                jacobians[ 0 ][ j ].portToArray( col );
                for (int k = 0; k < 6; k++) {
                   for (int i = 0; i < numChains - 1; i++) {
                      coeff[ i * 6 + k ][ colIndex ] = -col[ k ];
                   }
                }
                colIndex++;
            }
         }
         // Column order is chain by chain, joint by joint, skipping held variables;
         // updataJointValueAllChains and setControlledVarIndex walk the same order when mapping
         // solution entries back.
         for (int i = 1; i < numChains; i++) {
            for (int j = 0; j < jacobians[i].length; j++) {
                if ( !fixedJointVarFlag[ i ][ j ] ) {
                    jacobians[ i ][ j ].portToArray( col );
                    for (int k = 0; k < 6; k++) {
                       coeff[ ( i - 1 ) * 6 + k ][ colIndex ] = col[ k ];
                    }
                    colIndex++;
                }
            }
         }
         
     }
     
     /**
      * Same layout as the flagged version with every variable free, so there is one column per
      * joint variable.
      */
     private static void convertToArray( GScrew6d[][] jacobians,
                                         double[][] coeff     ) {
         double[] col = new double[ 6 ];
         int colIndex = 0;
         int numChains = jacobians.length;
         for (int i = 0; i < coeff.length; i++) { 
            for (int j = 0; j < coeff[i].length; j++) {
                coeff[i][j] = 0.0;
            }
         }
         for (int j = 0; j < jacobians[0].length; j++) {//treat first Chain
                jacobians[ 0 ][ j ].portToArray( col );
                for (int k = 0; k < 6; k++) {
                   for (int i = 0; i < numChains - 1; i++) {
                      coeff[ i * 6 + k ][ colIndex ] = -col[ k ];
                   }
                }
                colIndex++;
         }
         for (int i = 1; i < numChains; i++) {
            for (int j = 0; j < jacobians[i].length; j++) {
                    jacobians[ i ][ j ].portToArray( col );
                    for (int k = 0; k < 6; k++) {
                       coeff[ ( i - 1 ) * 6 + k ][ colIndex ] = col[ k ];
                    }
                    colIndex++;
             }
         }
         
     }
     
     /**
      * Adds sol entries to the free variables in chain-major order, skipping held ones, so
      * sol[index] lines up with the column convertToArray gave that variable; sol needs one entry
      * per free variable.
      */
     private void updataJointValueAllChains( boolean[][] fixedJointVarFlag,
                                             double[]     sol                ) {
         int index = 0;
         for (int i = 0; i < fixedJointVarFlag.length; i++) {
            for (int j = 0; j < fixedJointVarFlag[i].length; j++) {
                if ( !fixedJointVarFlag[i][j] ) {
                   addAJointValueAChain( i, j, sol[index] );
                   index++;
                }
            }
         }
     }
     
    /**
    * Changes the given joint variables by deltaJointValues and solves the other joint
    * variables with LU steps so that the loop stays closed.
    * Returns 0 on success, -1 if the number of given variables does not match the DOF,
    * -2 if the solve fails and -3 if the loop limit is reached; on failure the joint
    * values are restored.
    */
     public int animatJointVars( int[][]    fixedJointVarIndex, 
                                 double[]       deltaJointValues, 
                                 double         epsilon           ) {//input subset of coordinates.
        int sucessFlag = 0;
        double[][] oldJointValues = getJointValuesAllChains();
        // The number of held variables must equal getDOF; otherwise -1 is returned before any
        // value changes.
        if ( getDOF() != fixedJointVarIndex.length | getDOF() != fixedJointVarIndex.length ) {
		   return -1; 
	    }
        final int MAX_LOOP = 40;
        // With getDOF defined as total minus 6·(chains − 1), numDimension equals 6·(chains − 1),
        // so the coefficient matrix below is square as LU needs.
        int numDimension = getNumJointVars() - getDOF();
        int numChains = getNumChains();
        if (  ( numChains - 1 ) * 6 != numDimension ) {
            return -1;//the degree of constraint is not match. 
        }
        int[] numDOFAllChains = new int[numChains];
        Matrix4d[] matrixGripperAllChains = new Matrix4d[numChains]; 
        GScrew6d[][] jocobianAllChains = new GScrew6d[numChains][];
        boolean[][] fixedJointVarFlag = new boolean[numChains][];
        for (int i = 0; i < numChains; i++) {
            matrixGripperAllChains[i] = new Matrix4d(); 
            numDOFAllChains[i] = ( (SerialMechanism)m_serialMechanisms.get( i ) ).getDOF();
            jocobianAllChains[i] = new GScrew6d[ numDOFAllChains[i] ];
            fixedJointVarFlag[i] = new boolean[ numDOFAllChains[i] ];
            for (int j = 0; j < numDOFAllChains[i]; j++) {
                jocobianAllChains[i][j] = new GScrew6d();
                fixedJointVarFlag[i][j] = false;
            }
        }
        // Marks the held variables; an index outside a chain's range throws here, before any joint
        // value has changed.
        for (int i = 0; i < fixedJointVarIndex.length; i++) {
            fixedJointVarFlag[ fixedJointVarIndex[i][0] ][ fixedJointVarIndex[i][1] ] = true;
        }
        
        double[][] coeffMatrix = new double[ 6 * ( numChains - 1 ) ][ numDimension ];
        double[] errorColumn = new double[ numDimension ];
        // The requested changes are applied once up front; the loop then adjusts only the free
        // variables so the loop closes around them.
        for (int i = 0; i < ( fixedJointVarIndex.length ); i++) {
            addAJointValueAChain( fixedJointVarIndex[i][0], 
                                  fixedJointVarIndex[i][1], 
			                      deltaJointValues[i]        );
		}
        DoubleLU testDoubleLU = null;
        int j;
        for (j = 0; j < MAX_LOOP; j++) {
            for (int i = 0; i < numChains; i++) {
               ( (SerialMechanism)m_serialMechanisms.get( i ) ).forwardK( matrixGripperAllChains[i] );
            }
       
            // Convergence is judged on the chain poses directly with epsilon per matrix entry, not
            // on the error column.
            if ( isClosed( epsilon ) ) {
               sucessFlag = 0;
               break; 
            } else {
               getRegularJacobianAllChains( jocobianAllChains );
               // Coefficient matrix and error column are rebuilt every pass from the current
               // Jacobians and poses, then one Newton step is taken with an LU solve.
               convertToArray( jocobianAllChains, coeffMatrix, fixedJointVarFlag );
               computeErrorColumnAllChains( matrixGripperAllChains, errorColumn );
               try {
                  testDoubleLU = new DoubleLU( coeffMatrix );
                  double[] sol = testDoubleLU.solve( errorColumn );
                  updataJointValueAllChains( fixedJointVarFlag, sol );  
               } catch (Exception e) {
                  e.printStackTrace();
                  sucessFlag = -2;//Fail!
                  break;
               }
            }
        }
        if ( j == MAX_LOOP ) {
           sucessFlag = -3;//over quantity of cycles!
        }
        
        // On success limits are applied; on -2 or -3 the saved values come back, undoing both the
        // requested change and the partial steps.
        if ( sucessFlag == 0 ) {
            applyMinMaxAllChain();
        } else {
            setJointValuesAllChains( oldJointValues ); 
        }
        
        return sucessFlag;
     }
     
     /**
      * Clamps each entry to ±maxMag with the sign sgn gives; with maxMag 0.1, 0.25 becomes 0.1 and
      * −0.3 becomes −0.1, while 0.05 stays.
      */
     private void forceUpdateSmall( double[] update, double maxMag ) {
         for (int i = 0; i < update.length; i++) {
            if ( abs( update[i] ) > maxMag ) {
                update[i] = sgn( update[i] ) * maxMag;
            }
         }
     }
     
    /**
    * Changes the controlled joint variables by deltaJointValues and solves the other joint
    * variables with SVD pseudo-inverse steps so that the loop stays closed.
    * Returns 0 on success, -1 if there are too few free variables, -3 if the loop limit
    * is reached and -2 on a singular or failed solve, in which case singularVarIndex gets
    * the chain and joint index of the free variable with the largest entry in the null vector.
    * On failure the joint values are restored.
    */
     public int animatJointVarsSVD( int[][]    controlledJointVarIndex, 
                                 double[]       deltaJointValues, 
                                 double         epsilon,
                                 int[]          singularVarIndex       ) {//input subset of coordinates.
        int sucessFlag = 0;
		double[][] oldJointValues = getJointValuesAllChains();
        final int MAX_LOOP = 80;
        // Free columns are all joint variables not controlled; dof is the surplus of columns over
        // the 6·(chains − 1) closure rows. Seven variables over two chains with one controlled
        // give 6 columns and dof 0; with none controlled, dof is 1.
        int numCol = getNumJointVars() - controlledJointVarIndex.length;
        int numChains = getNumChains();
		int dof = numCol - 6 * ( numChains - 1 );
        // Fewer free columns than equations ends with -1 before any change.
        if ( dof < 0 ) {
            return -1;//the degree of constraint is not match. 
        }//dof is positive, it does not matter!
        
        int[] numDOFAllChains = new int[numChains];
        Matrix4d[] matrixGripperAllChains = new Matrix4d[numChains]; 
        GScrew6d[][] jocobianAllChains = new GScrew6d[numChains][];
        boolean[][] controlledVarFlag = new boolean[numChains][];
        for (int i = 0; i < numChains; i++) {
            matrixGripperAllChains[i] = new Matrix4d(); 
            numDOFAllChains[i] = ( (SerialMechanism)m_serialMechanisms.get( i ) ).getDOF();
            jocobianAllChains[i] = new GScrew6d[ numDOFAllChains[i] ];
            controlledVarFlag[i] = new boolean[ numDOFAllChains[i] ];
            for (int j = 0; j < numDOFAllChains[i]; j++) {
                jocobianAllChains[i][j] = new GScrew6d();
                controlledVarFlag[i][j] = false;
            }
        }
        for (int i = 0; i < controlledJointVarIndex.length; i++) {
            controlledVarFlag[ controlledJointVarIndex[i][0] ][ controlledJointVarIndex[i][1] ] = true;
        }
        
        double[][] coeffMatrix = new double[ 6 * ( numChains - 1 ) ][ numCol ];
        double[] errorColumn = new double[ 6 * ( numChains - 1 ) ];
        DoubleSVD testDoubleSVD = null;
        // Controlled variables get their full change at once; the loop then moves only the free
        // ones.
        for (int i = 0; i < ( controlledJointVarIndex.length ); i++) {
            addAJointValueAChain( controlledJointVarIndex[i][0], 
                                           controlledJointVarIndex[i][1], 
			                               deltaJointValues[i]        );
		}
        
        int j;
        for (j = 0; j < MAX_LOOP; j++) {
            for (int i = 0; i < numChains; i++) {
               // The chains' own poses, without base or gripper, are in the same frame that
               // getRegularJacobianAllChains uses.
               ( (SerialMechanism)m_serialMechanisms.get( i ) ).forwardK( matrixGripperAllChains[i] );
            }
            if ( isClosed( epsilon ) ) {
               sucessFlag = 0;
               break; 
            } else {
               getRegularJacobianAllChains( jocobianAllChains );
               convertToArray( jocobianAllChains, coeffMatrix, controlledVarFlag );
               computeErrorColumnAllChains( matrixGripperAllChains, errorColumn );
               // Two exits count as success: isClosed tests matrix entries, while this tests the
               // squared error norm against epsilon².
               if ( squareArray( errorColumn ) < epsilon * epsilon ) {//avoid SingularValueCheck Exception.
                   sucessFlag = 0;
                   break;
               } else try {
                    // DoubleSVD gets epsilon as its tolerance; the singular value dof places
                    // before the last is then tested against epsilon, and a small one is raised as
                    // a MathException so it takes the same failure path as a decomposition error.
                    testDoubleSVD = new DoubleSVD( coeffMatrix, epsilon );
			        double[] S = testDoubleSVD.S(); 
			        if ( S[ S.length - 1 - dof ] > epsilon ) {
			            double[][] invTestDoubleSVD = testDoubleSVD.inverse();
			            double[] sol = DoubleMatrix.multiply( invTestDoubleSVD, errorColumn);
			            // Each step entry is capped at 0.1 before being applied, which limits how
			            // far one linearised step can move a joint.
			            forceUpdateSmall( sol, 0.1 );
			            updataJointValueAllChains( controlledVarFlag, sol );  
			        } else {
			            throw new MathException( "The last singular value " + 
			                         S[ S.length - 1 - dof ] + 
                                     " is less than " + epsilon             );
			        }  
               } catch (Exception e) {
                  e.printStackTrace();
                  sucessFlag = -2;//Fail!
				  // On failure the last column of V is read as a null direction; the free variable
				  // with the largest magnitude in it is reported through singularVarIndex, using
				  // the column order of convertToArray.
				  double[][] vv = testDoubleSVD.V();
				  double[] nullVector = new double[ vv[0].length ];
                  for (int i = 0; i < nullVector.length; i++) {
                     nullVector[i] = vv[i][vv.length - 1];
                  }
				  int k = MathFunctions.maxMagnitudeIndex( nullVector );
				  setControlledVarIndex( singularVarIndex, k, controlledVarFlag );
                  break;
               }
            }
        }
        if ( j == MAX_LOOP ) {
           sucessFlag = -3;//over quantity of cycles!
        }
               
        // Only failures restore the saved values; on success the solved values stay and no min/max
        // handling runs here.
        if ( sucessFlag != 0 ) {
            setJointValuesAllChains( oldJointValues );    
        }
        
        return sucessFlag;
     }
     
     /**
      * Maps a free-column index back to (chain, joint) by counting unflagged variables in column
      * order. Flags {true,false} for chain 0 and {false,false} for chain 1 map index 0 to (0,1), 1
      * to (1,0) and 2 to (1,1). An index past the last free variable leaves singularVarIndex
      * unchanged.
      */
     private void setControlledVarIndex( int[] singularVarIndex, int index, boolean[][] fixedJointVarFlag  ) {
	    int k = 0;
        for (int i = 0; i < fixedJointVarFlag.length; i++) {
		    for (int j = 0; j < fixedJointVarFlag[i].length; j++) {
			    if ( !fixedJointVarFlag[i][j] ) {
				    if ( index == k ) {
						singularVarIndex[0] = i;
						singularVarIndex[1] = j;
						return;
					}
					k++;
				}
			}
		}
	 }
     
     /**
      * Closes the loop between two chains only, holding the given variables at their changed
      * values and solving six others with LU steps. Returns 0 on success, -1 when the counts do
      * not give exactly six unknowns, -2 on a failed solve and -3 after 40 passes; failures
      * restore the saved values.
      */
     public int animatRegJacobian( int    leftChainIndex, 
                                   int    rightChainIndex,
                                   int[][]  fixedJointVarIndex, 
                                   double   deltaJointValues[],
                                   double   epsilon               ) {
        int sucessFlag = 0;
		double[][] oldJointValues = getJointValuesAllChains();
        final int MAX_LOOP = 40;
        int numDOFLeftChain = ( (SerialMechanism)m_serialMechanisms.get ( leftChainIndex  ) ).getDOF();
        int numDOFRightChain =( (SerialMechanism)m_serialMechanisms.get ( rightChainIndex ) ).getDOF();
        // Every held entry is subtracted, whichever chain it names, so the pair needs six plus
        // fixedJointVarIndex.length variables.
        if ( ( numDOFLeftChain + numDOFRightChain - fixedJointVarIndex.length ) != 6 ) {
            return -1;//the degree of constraint is not match. 
        }
        int numLeftColEq = 6;
        GScrew6d[] leftColEqn = new GScrew6d[numLeftColEq];
        int[][] coeffMtxJointVarIndex = new int[numLeftColEq][2];
        Matrix4d matrixGripperLeftChain = new Matrix4d();
		Matrix4d matrixGripperRightChain = new Matrix4d();
        Matrix4d matrixErrorChain = new Matrix4d();
        double[][] coeffMatrix = new double[6][numLeftColEq];
        double[] errorColumn = new double[6];
        GScrew6d[] columnLeftChain = new GScrew6d[numDOFLeftChain];
        GScrew6d[] columnRightChain = new GScrew6d[numDOFRightChain];
        // leftColEqn shares the GScrew6d objects of columnLeftChain and columnRightChain instead
        // of copying them, and coeffMtxJointVarIndex records which (chain, joint) each of its six
        // columns stands for.
        int k = 0;
        for (int i = 0; i < columnLeftChain.length; i++) {
            columnLeftChain[i] = new GScrew6d();
            boolean findEqual = false;
            for (int j = 0; j < fixedJointVarIndex.length; j++) {
                if ( fixedJointVarIndex[j][0] == leftChainIndex & 
                     fixedJointVarIndex[j][1] == i                  ) {
                     findEqual = true;
                }
            }
            if( !findEqual ) {
               coeffMtxJointVarIndex[k][0] = leftChainIndex;
               coeffMtxJointVarIndex[k][1] = i;
               leftColEqn[k] = columnLeftChain[i];
               k++;
            }
        }
        for (int i = 0; i < columnRightChain.length; i++) {
            columnRightChain[i] = new GScrew6d();
            boolean findEqual = false;
            for (int j = 0; j < fixedJointVarIndex.length; j++) {
                if ( fixedJointVarIndex[j][0] == rightChainIndex & 
                     fixedJointVarIndex[j][1] == i                  ) {
                     findEqual = true;
                }
            }
            if( !findEqual ) {
               // A seventh free variable would not fit the six-column system, so the method stops
               // with -1; no joint value has changed yet.
               if ( k == numLeftColEq ) {
                   return -1;//the degree of constraint is not match.
               }
               coeffMtxJointVarIndex[k][0] = rightChainIndex;
               coeffMtxJointVarIndex[k][1] = i;
               leftColEqn[k] = columnRightChain[i];
               k++;
            }
        }
                    
        // Held variables are changed before iterating; only the variables listed in
        // coeffMtxJointVarIndex are solved for.
        for (int i = 0; i < ( fixedJointVarIndex.length ); i++) {
            addAJointValueAChain( fixedJointVarIndex[i][0], 
                                           fixedJointVarIndex[i][1], 
			                               deltaJointValues[i]       );
		}
        DoubleLU testDoubleLU = null;
        int j = 0;
        for (j = 0; j < MAX_LOOP; j++) {        
            ( (SerialMechanism)m_serialMechanisms.get( leftChainIndex ) ).forwardK( matrixGripperLeftChain );
            ( (SerialMechanism)m_serialMechanisms.get( rightChainIndex ) ).forwardK( matrixGripperRightChain );
            // Convergence compares the two chains' forwardK poses directly, entry by entry within
            // epsilon.
            if ( matrixGripperRightChain.epsilonEquals( matrixGripperLeftChain, epsilon ) ) {
                sucessFlag = 0;
                break;
            } else {
				getRegularJacobian( leftChainIndex,   columnLeftChain );
                getRegularJacobian( rightChainIndex, columnRightChain );
				// Right-chain columns are negated so the system reads J_left·Δq_left −
				// J_right·Δq_right = error, driving the two ends together.
				for (int i = 0; i < columnRightChain.length; i++) {
                   columnRightChain[i].scale( -1.0 );
                }
                SquareMatrix4d.convertToArray( leftColEqn, coeffMatrix );
                // The six error entries, written from offset 0, compare the right chain's pose
                // with the left chain's.
                SquareMatrix4d.computeErrorColumn( matrixGripperRightChain, 
					                               matrixGripperLeftChain, 
						                           errorColumn,
						                           0                             );
                try {
                    testDoubleLU = new DoubleLU( coeffMatrix );
                    double[] sol = testDoubleLU.solve( errorColumn );
                    // Solution entry i goes to the variable recorded in row i of
                    // coeffMtxJointVarIndex.
                    for (int i = 0; i < coeffMtxJointVarIndex.length; i++) {
                        addAJointValueAChain( coeffMtxJointVarIndex[i][0], 
                                                       coeffMtxJointVarIndex[i][1],
                                                       sol[i]  );
                    }                                                  
				} catch (Exception e) {
                    e.printStackTrace();
                    sucessFlag = -2;//Fail!
					break;
                }
            }
        }
        if ( j == MAX_LOOP ) {
           sucessFlag = -3;//over quantity of cycles!
        }
        if ( sucessFlag == 0 ) {
            applyMinMaxAllChain();
        } else {
            setJointValuesAllChains( oldJointValues ); 
        }
        return sucessFlag;
     }
    /**
    * Call animateEnd(double, double, double, double) 
    */
     public int animateEnd( double stepR, double epsilon ) {
	    // Zero alpha and beta select the step direction those angles give in set_r_alpha_beta_YxZ.
	    return animateEnd( stepR, 0.0, 0.0, epsilon );
	 }
     /**
    * Moves the common end effector of all chains by a step of length stepR in the
    * direction given by stepAlpha and stepBeta, solving the joint variables with LU steps.
    * Returns 0 on success, -2 if the solve fails and -3 if the loop limit is reached;
    * on failure the joint values are restored.
    */
     public int animateEnd( double stepR, 
	                        double stepAlpha, 
							double stepBeta,    
	                        double epsilon         ) {
         int sucessFlag = 0;
         final int MAX_LOOP = 20;
         int numChains = getNumChains();
         // numVars ends as the total joint variable count, the same value getNumJointVars gives.
         int numVars = 0;
         double[][] oldJointValues = getJointValuesAllChains();
         
         int[] numDOFAllChains = new int[numChains];
         GScrew6d[][] jacobianAllChains =  new GScrew6d[numChains][];
         Matrix4d[] matrixGripperAllChains = new Matrix4d[numChains];
         // The starting forwardK poses are taken before the loop, so the first pass compares them
         // with the target.
         for (int i = 0; i < numChains; i++) {
            numDOFAllChains[i] = ( (SerialMechanism)m_serialMechanisms.get( i ) ).getDOF();
            numVars += numDOFAllChains[i];
            jacobianAllChains[i] = new GScrew6d[numDOFAllChains[i]];
            for (int j = 0; j < numDOFAllChains[i]; j++) {
                jacobianAllChains[i][j] = new GScrew6d();
            }
            matrixGripperAllChains[i] = new Matrix4d();
            ( (SerialMechanism)m_serialMechanisms.get( i ) ).forwardK( matrixGripperAllChains[i] );
         }
         
         GScrew6d[] jacobianEndEffector = new GScrew6d[6];
         for (int i = 0; i < jacobianEndEffector.length; i++) {
            jacobianEndEffector[i] = new GScrew6d();
         }
         // Unknowns are every joint variable plus the five end parameters alpha, beta, theta, phi
         // and psi, with r held at stepR; there are six rows per chain. LU needs 6·k = 5 + n,
         // which holds exactly when getDOF is 1; two chains then have seven variables and a 12 ×
         // 12 system.
         double[][] coeffMatrix = new double[6 * numChains][5 + numVars];
         double r = stepR;
		 double alpha = stepAlpha;
         double beta = stepBeta;
		 double theta = 0.0;//initial value must be 0.0;
		 double phi = 0.0;//initial value must be 0.0;
		 double psi = 0.0;//initial value must be 0.0;

         // Sized by the column count, which equals the 6·numChains rows only in the square case.
         double[] errorColumn = new double[ coeffMatrix[0].length ];
         Matrix4d matrixEndOriginal = new Matrix4d();
         Matrix4d matrixEndEffector = new Matrix4d();
         // The target is always taken relative to chain 0's pose at entry, so the parameter
         // updates within one call all refer to this one frame.
         matrixEndOriginal.set( matrixGripperAllChains[0] );

         int j;
         for ( j = 0; j < MAX_LOOP; j++ ) {
            // Target pose is the starting pose times the relative motion built from r, alpha,
            // beta, theta, phi and psi, rebuilt each pass as those parameters change.
            SquareMatrix4d.set_r_alpha_beta_YxZ( matrixEndEffector, r, alpha, beta, theta, phi, psi );
            matrixEndEffector.mul( matrixEndOriginal, matrixEndEffector );
            // Done when every chain matches the target and each other within epsilon.
            if( isAllMatricesEquals( matrixGripperAllChains, matrixEndEffector, epsilon ) ) {
                sucessFlag = 0;
                break;
            } else {
                for (int i = 0; i < numChains; i++) {
                   getRegularJacobian( i, jacobianAllChains[i] );
                }
                SquareMatrix4d.get_Jacobian_r_alpha_beta_YxZ( jacobianEndEffector, 
                                                              r, alpha, beta, theta, phi, psi );
                // matrixEndOriginal is applied to the end-effector Jacobian, matching the product
                // with matrixEndOriginal that forms the target.
                SquareMatrix4d.transform_Jacobian( jacobianEndEffector, matrixEndOriginal );                               
                convertCoefficient( jacobianAllChains, 
					                jacobianEndEffector, 
						            coeffMatrix           );
                int k = 0;
                for (int i = 0; i < numChains; i++) {
                   getRegularJacobian( i, jacobianAllChains[i] );
                   // Each chain fills its own six error entries from offset 6·i, comparing the
                   // target with that chain's pose.
                   SquareMatrix4d.computeErrorColumn( matrixEndEffector,
                                                      matrixGripperAllChains[i],
                                                      errorColumn,
                                                      i * 6                       );
                }
                try {
                    DoubleLU testDoubleLU = new DoubleLU( coeffMatrix );
                    double[] sol = testDoubleLU.solve( errorColumn );
                    k = 0;
                    // The first n solution entries are joint steps in flat chain order; the next
                    // five update alpha, beta, theta, phi and psi in that order, matching
                    // end-effector columns 1 to 5.
                    for (int i = 0; i < numChains; i++) {
                        for (int l = 0; l < numDOFAllChains[i]; l++) {
                           addAJointValueAChain( i, l, sol[k] );
                           k++; 
                        }
                    }
                    alpha += sol[k + 0];
                    beta += sol[k + 1];
                    theta += sol[k + 2];
                    phi += sol[k + 3];
                    psi += sol[k + 4];
                } catch (Exception e) {
                    e.printStackTrace();
                    sucessFlag = -2;//Fail!
                    break;
                }
                // Poses are refreshed after the step so the next pass tests and builds its error
                // from the moved chains.
                for (int i = 0; i < numChains; i++) {
                   ( (SerialMechanism)m_serialMechanisms.get( i ) ).forwardK( matrixGripperAllChains[i] );
                }
            }
         }
         if ( j == MAX_LOOP ) {
            sucessFlag = -3;//over quantity of cycles!
         }
         // On failure the saved joint values are restored; on success no min/max handling runs.
         if ( sucessFlag != 0 ) {
            setJointValuesAllChains( oldJointValues );    
         }
         return sucessFlag;
      }
      
     /**
      * The first loop already makes every chain match the target; the second adds a direct check
      * of each chain against chain 0 within the same epsilon.
      */
     private boolean isAllMatricesEquals( Matrix4d[] matrixGripperAllChains,
                                          Matrix4d matrixEndEffector,
                                          double epsilon) {
         boolean flag = true;                                 
         for (int i = 0; i < matrixGripperAllChains.length; i++) {
            if ( !matrixGripperAllChains[i].epsilonEquals( matrixEndEffector, epsilon ) )
                return false;
         }
         if (matrixGripperAllChains.length > 1) {
             for (int i = 1; i < matrixGripperAllChains.length; i++) {
                if ( !matrixGripperAllChains[0].epsilonEquals( matrixGripperAllChains[i], epsilon ) )
                    return false;
             }
         }
         return true;
     }
     
      /**
       * Six error entries for each chain after the first, against chain 0: three position
       * differences (chain 0 minus chain i) from the last column, then three rotation terms. For
       * those, the difference of the two matrices is multiplied by the transpose of chain 0's
       * whole matrix, and entries m21, m02 and m10 are taken, the places where a skew-symmetric
       * matrix holds the x, y and z parts of a rotation vector.
       */
      private void computeErrorColumnAllChains( Matrix4d[] allMatrix,
		                                        double[]  errorColumn ) {
          Matrix4d dm = new Matrix4d();
          Matrix4d invM1 = new Matrix4d();
          invM1.transpose( allMatrix[0] );
          int indexStart = 0;
          // errorColumn needs 6·(k − 1) entries; indexStart moves on six per chain.
          for (int i = 1; i < allMatrix.length; i++) {
             errorColumn[ indexStart++ ] = ( allMatrix[0].m03 - allMatrix[i].m03 );
             errorColumn[ indexStart++ ] = ( allMatrix[0].m13 - allMatrix[i].m13 );
             errorColumn[ indexStart++ ] = ( allMatrix[0].m23 - allMatrix[i].m23 );
             dm.sub( allMatrix[0], allMatrix[i] );
             dm.mul( invM1 );
             errorColumn[ indexStart++ ] = dm.m21;
             errorColumn[ indexStart++ ] = dm.m02;
             errorColumn[ indexStart++ ] = dm.m10;
          }
      }                                            
                                                
     
     /**
      * Block matrix for animateEnd: each chain's Jacobian columns fill only that chain's six-row
      * block with zeros elsewhere, so chain i's joints act only on chain i's error rows. The
      * end-effector columns follow, negated and repeated in every block, since every chain must
      * follow the same target.
      */
     private void convertCoefficient( GScrew6d[][] JacobianAllChains,
		                              GScrew6d[  ] JacobianEndEffector,
                                      double[][]  coeffMatrix ) {
                                   
        int col = 0;
        int row = 0;
        int numRow =6 * JacobianAllChains.length;
        int numColE = JacobianEndEffector.length;
        double[] column = new double[6];
        col = 0;
        for (int i = 0; i < JacobianAllChains.length; i++) {
           for (int j = 0; j < JacobianAllChains[i].length; j++) {
               JacobianAllChains[i][j].portToArray( column );
               row = 0;
               for (int m = 0; m < JacobianAllChains.length; m++) {
                  if ( m == i ) {
                      for (int k = 0; k < 6; k++) {
                         coeffMatrix[ row++ ][ col ] = column[k];
                      }
                  } else {
                      for (int k = 0; k < 6; k++) {
                         coeffMatrix[ row++ ][ col ] = 0.0;
                      }
                  }
               }
               col++;
           }
        }
        // The skipped column pairs with r, which animateEnd holds at stepR, so five end columns
        // remain and the matrix has 5 + n columns.
        for (int i = 1; i < JacobianEndEffector.length; i++) { //the first end-effector column is skipped
            row = 0;
            JacobianEndEffector[ i ].portToArray( column );
            for (int k = 0; k < JacobianAllChains.length; k++) {
               for (int j = 0; j < 6; j++) {
                   coeffMatrix[ row++ ][ col ] = -column[j];
               }
            }
            col++;
        }
     }
                                               
                                               
    /**
     * For a one-DOF mechanism, steps the controlled joint variable by 3 degrees with the
     * SVD solver and collects the joint values of each frame in frames.
     * Returns 0 when the motion comes back to the first frame, 1 when it stops moving,
     * 2 on a failure that is not singular, 3 when the loop limit is reached,
     * -1 if the DOF is not 1 and -2 on an exception.
     */
    public int computeAllFramesAboutSVD( ArrayList frames ) {              
         // Saved before the DOF test; the frame list keeps this array as its first entry, and the
         // mechanism is not put back to it when tracing ends.
         final double[][] originalJointValues = getJointValuesAllChains();
         if ( getDOF() == 1  ) {
            try {
                final int MAX_LOOP = 1000;
                int sucessFlag = 0;
                int[][] controlledJointVarIndex = new int[1][2];
                controlledJointVarIndex[ 0 ][ 0 ] = 0;//only use the first joint var of chain.
                controlledJointVarIndex[ 0 ][ 1 ] = 0;//only use the first joint var of chain.
                double[] deltaJointValues = new double[ 1 ];
                // Each frame moves the controlled variable by 3 degrees, converted to radians for
                // the solver.
                deltaJointValues[ 0 ] = toRadians( 3.0 );
                double epsilon = 1.0e-8;          
                double[][] prevJoinValues = null;
                double[][] prevPrevJointValues = null;
                frames.clear();
                frames.add( originalJointValues );
                boolean[][] jointVarTypes = getAllJointVarTypesAllChains();
                int[] singularVarIndex =  new int[2];
                // Up to 1000 attempts; failed singular attempts use up passes without adding
                // frames.
                for (int jj = 0; jj < MAX_LOOP; jj++) {
                    if ( frames.size() >= 2 ) {//determine moving direction.
                        double[][] xp = MathFunctions.cloneArray( (double[][])frames.get( frames.size() - 1 ) );
                        double[][] xpp = MathFunctions.cloneArray( (double[][])frames.get( frames.size() - 2 ) );
                        double[][] dx = MathFunctions.cloneArray( xp );
                        MathFunctions.arraySubtract( dx, xpp );
                        // The variable that changed most between the last two frames becomes the
                        // controlled one, stepped in the sign of its change. All variables move to
                        // the linear prediction 2·xp − xpp, then the controlled one is set back so
                        // the solver adds exactly one 3-degree step to it; a joint at 0.10 then
                        // 0.15 is predicted at 0.20.
                        int[] maxIndex = MathFunctions.maxMagnitudeIndex( dx );
                        controlledJointVarIndex[0][0] = maxIndex[0];
                        controlledJointVarIndex[0][1] = maxIndex[1];
                        deltaJointValues[ 0 ] = toRadians( 3.0 ) * sgn( dx[ maxIndex[0] ][ maxIndex[1] ] );
                        double oldValue = getAJointValueAChain( maxIndex[0], maxIndex[1] );
                        MathFunctions.arrayAdd( dx, xp );
                        setJointValuesAllChains( dx );
                        setAJointValueAChain( maxIndex[0], maxIndex[1], oldValue );
                    }
                    // The solver refines from the predicted values; on failure it restores those
                    // predicted values, not the last frame's.
                    sucessFlag = animatJointVarsSVD( controlledJointVarIndex, 
                                                     deltaJointValues, 
			                                         epsilon,  
			                                         singularVarIndex                  );
				    if( sucessFlag == 0 ) {
              			  double[][] currentJointValues = getJointValuesAllChains();
                    	  if ( frames.size() > 2 ) {
                                       // After more than two frames, a match with the stored
                                       // frames from index 0 within 3 degrees means the path came
                                       // back to its start and ends tracing with 0.
                                       if ( MathFunctions.lookFor( currentJointValues, 
					               					               frames, 
							       					               0, 
							      				                   toRadians( 3.0 ), 
                                                                   jointVarTypes                     ) ) {
                                           return 0;  
                                       }
                                       // A match with the latest frame within 0.3 degrees means
                                       // the last step barely moved and ends tracing with 1.
                                       if ( MathFunctions.lookFor( currentJointValues, 
                                       				               frames, 
                                       				               frames.size() - 1, 
                                       				               toRadians( 3.0 )/10.0, 
                                                                   jointVarTypes                     ) ) {
                                           return 1;       
                                       }
                             }
                                    frames.add( currentJointValues );
                                    prevPrevJointValues = prevJoinValues;
                                    prevJoinValues = currentJointValues;
                                } else {
                                    // Any failure other than -2 ends tracing with 2. On -2 the
                                    // free variable the SVD flagged becomes the controlled one for
                                    // the next attempt, and no frame is added.
                                    if ( sucessFlag != -2 ) {
                                         return 2;
                                    }
                                    controlledJointVarIndex[0][0] = singularVarIndex[0];
                                    controlledJointVarIndex[0][1] = singularVarIndex[1];
                                }
                }
                // 1000 attempts without a stop condition return 3.
                return 3;                           
            } catch (Exception e) {
                return -2;
            }
         } else return -1;
    }
     /**
     * Moves the end effector step by step in both directions from the current pose and
     * collects the joint values of each frame in frames.
     * Returns the number of frames.
     */
     public int computeAllFramesAbout( ArrayList frames ) {          
         // Both halves are driven by animateEnd through computeHalfFramesAbout with 0.05 steps;
         // frames ends as the original values, the first half in order, then the second half
         // reversed.
         final double[][] originalJointValues = getJointValuesAllChains();
         try {
             double stepR = 0.05;
             double stepAlpha = 0.0;
             double stepBeta = 0.0;
             double epsilon = 1.0e-8;
             frames.clear();
             frames.add( originalJointValues );
             Matrix4d origPos = new Matrix4d();
             getEndEffectorAllChains( origPos );
             computeHalfFramesAbout( frames, 
			                                  stepR,  
			                                  stepAlpha, 
                                              stepBeta,
			                                  epsilon                   );
            //compute firstFrameCurrentPos
            double[][] fristFrameFirstHalf = (double[][])frames.get( 1 );//0 for original pos 
            // The first traced frame fixes the first half's direction; the second half runs the
            // opposite way. If the first half added no frame, get(1) throws and the catch returns
            // the current frame count.
            setJointValuesAllChains( fristFrameFirstHalf );
            Matrix4d firstPos = new Matrix4d();
            getEndEffectorAllChains( firstPos );
            // The unit vector from the first frame's position back to the start becomes angles:
            // beta = asin(dy), alpha = atan2 of dx and dz after both are divided by cos(beta). A
            // direction (1, 0, 0) gives beta 0 and alpha π/2.
            double dx = origPos.m03 - firstPos.m03;
            double dy = origPos.m13 - firstPos.m13;
            double dz = origPos.m23 - firstPos.m23;
            double scaleR = Math.sqrt( dx * dx + dy * dy + dz * dz );
            dx /= scaleR;
            dy /= scaleR;
            dz /= scaleR;
            stepBeta = Math.asin( dy );
            dx /= Math.cos( stepBeta );
            dz /= Math.cos( stepBeta );
            stepAlpha = Math.atan2( dx, dz );
            ArrayList secondHalfFrames = new ArrayList();
            // The second half starts from the original joint values, not from where the first half
            // ended.
            setJointValuesAllChains( originalJointValues );
            computeHalfFramesAbout( secondHalfFrames, 
			                                     stepR,  
			                                     stepAlpha, 
                                                 stepBeta,
			                                     epsilon                  );
            // Appended in reverse, so this part runs from the far end of the second half back
            // toward the start.
            for (int i = secondHalfFrames.size() - 1; i >= 0; i--) {
		        frames.add( (double[][])secondHalfFrames.get(i) );
	        }
            return frames.size();                      
         } catch (Exception e) {
            return frames.size();
         }
    }
    
    /**
     * Steps the common end with animateEnd, records the joint values after each accepted step and
     * aims each new step along the last one. Returns 0 when the end comes back within one step of
     * where it began, -6 when it returns to the pose two steps back, a solver code when even the
     * retry fails, and -5 after 200 steps.
     */
    private int computeHalfFramesAbout( ArrayList frames, 
                                                  double               stepR,  
			                                      double               stepAlpha, 
                                                  double               stepBeta,
			                                      double               epsilon         ) {
        final int MAX_LOOP = 200;
        int sucessFlag = 0;
        int analysisFlag = 0;
        int numChains = getNumChains();
        Matrix4d origPos = new Matrix4d();
        getEndEffectorAllChains( origPos );
        Matrix4d prevPos = new Matrix4d();
        prevPos.set( origPos );
        // prevPrevPos starts as the all-zero Matrix4d, so the two-steps-back test cannot match on
        // the first pass.
        Matrix4d prevPrevPos = new Matrix4d();
        Matrix4d currPos = new Matrix4d();
        int jj = 0;
        for ( jj = 0; jj < MAX_LOOP; jj++ ) {
            // A -3 is retried once with a tenth of the step and a -2 with half; animateEnd
            // restores joint values on failure, so the retry starts from the same configuration.
            analysisFlag = animateEnd( stepR, stepAlpha, stepBeta, epsilon );
            if ( analysisFlag != 0 ) {
                 if ( analysisFlag == -3 ) {
                      analysisFlag = animateEnd( stepR/10.0, stepAlpha, stepBeta, epsilon );
			     } else if( analysisFlag == -2 ) {
                      analysisFlag = animateEnd( stepR/2.0, stepAlpha, stepBeta, epsilon );
                 }
            }
			getEndEffectorAllChains( currPos );
            double dx = currPos.m03 - origPos.m03;
            double dy = currPos.m13 - origPos.m13;
            double dz = currPos.m23 - origPos.m23;
            // After the first full 0.05 step the distance is about 0.05, not below 0.05 − epsilon,
            // so tracing goes on; it ends once the end lies closer than one step to the start. A
            // retry with a reduced step near the start can also meet this test.
            if ( Math.sqrt( dx * dx + dy * dy + dz * dz ) < ( stepR - epsilon ) ) {
                sucessFlag = 0;
				break;
            }
            // Matching the pose from two steps back within 1e-5 means the end is stepping back and
            // forth, which ends with -6.
            if ( prevPrevPos.epsilonEquals( currPos, 1.0e-5 ) ) {
                sucessFlag = -6;
				break;
            }
            // Checked after the position tests, so a failed retry is reported only when neither of
            // those stops applies.
            if ( analysisFlag != 0 ) {
                 sucessFlag = analysisFlag;
				 break;
            }
			double[][] currentJointValues = getJointValuesAllChains();
            frames.add( currentJointValues );
            // The next step follows this step's direction, turned into alpha and beta the same way
            // computeAllFramesAbout does it.
            dx = currPos.m03 - prevPos.m03;
            dy = currPos.m13 - prevPos.m13;
            dz = currPos.m23 - prevPos.m23;
            double scaleR = Math.sqrt( dx * dx + dy * dy + dz * dz );
            dx /= scaleR;
            dy /= scaleR;
            dz /= scaleR;
            stepBeta = Math.asin( dy );
            dx /= Math.cos( stepBeta );
            dz /= Math.cos( stepBeta );
            stepAlpha = Math.atan2( dx, dz ); //prepare for next RIGID body motion
            prevPrevPos.set( prevPos );
            prevPos.set( currPos );//update
        }
        if ( jj == MAX_LOOP ) {
           sucessFlag = -5;//over quantity of cycles!
        }
        return sucessFlag;
    }
    /**
    * Moves the base by the inverse of M for the computation, then restores the joint
    * values and the base. Returns 0.0, or -1.0 on an exception.
    */
    public double approachA( Matrix4d M ) {
	    // Each exit, normal or exception, restores the saved joint values and applies
	    // transformBase(M) after the earlier transformBase with M's inverse.
	    double[][] oldJointValues = getJointValuesAllChains();
	    try {
            int sucessFlag = 0;
            final int MAX_LOOP = 20;
            Matrix4d invM = new Matrix4d();
            invM.invert( M );
            transformBase( invM ); 
            int k = getNumChains();
            int[] m = new int[k];
            int n = 0;    
            GScrew6d[][] jacobianAllChains =  new GScrew6d[k][];
            Matrix4d[]   matrixGripperAllChains = new Matrix4d[k];
            for (int i = 0; i < k; i++) {
                m[i] = ( ( SerialMechanism )m_serialMechanisms.get( i ) ).getDOF();
                n += m[i];
                jacobianAllChains[i] = new GScrew6d[ m[i] ];
                for (int j = 0; j < m[i]; j++) {
                   jacobianAllChains[i][j] = new GScrew6d();
                }
                matrixGripperAllChains[i] = new Matrix4d();
                getEndEffectorAChain( i, matrixGripperAllChains[i] );
            }
            GScrew6d[] jacobianEndEffector = new GScrew6d[6];
            for (int i = 0; i < jacobianEndEffector.length; i++) {
                jacobianEndEffector[i] = new GScrew6d();
            }
            double[] r = new double[6];
            double[][] gradH = new double[6 * k][6 + n];
            double[] errorColumn = new double[6 * k];
            double[] sol = new double[6 + n];
            Matrix4d matrixEndOriginal = new Matrix4d();
            Matrix4d matrixEndEffector = new Matrix4d();
            matrixEndOriginal.set( matrixGripperAllChains[0] );

            for ( int jj = 0; jj < MAX_LOOP; jj++ ) {
               SquareMatrix4d.set_r_alpha_beta_YxZ( matrixEndEffector, r );
            }
		    setJointValuesAllChains( oldJointValues );
            transformBase( M );
            return 0.0;  
        } catch ( Exception e ) {
            setJointValuesAllChains( oldJointValues );
            transformBase( M );
            return -1.0;
        }
    }
        
    /**
     * Jacobian for approachQuaternion with 8 + n columns: eight dual-quaternion components, then
     * the joint variables. For each chain the 6 × 8 matrix JE enters negated at row 6·i, and that
     * chain's Jacobian columns follow from column 8 inside its six-row block. The last two rows
     * hold the gradients of the dual-quaternion constraints.
     */
    private static void assembleCoeff( double[][] coeff, 
                                       GScrew6d[][] JJ, 
                                       double[][] JE, double[] q ) {
        double[] col = new double[6];
        int colIndex = 0;
        int k = JJ.length;
        for (int i = 0; i < coeff.length; i++) { 
            for (int j = 0; j < coeff[i].length; j++) {
                coeff[i][j] = 0.0;
            }
        }                           
        for (int i = 0; i < k; i++) {
            copyArrayNegative( coeff, JE, 6 * i, 0 );
        }
        
        // Joint columns start after the eight quaternion columns, in flat chain order.
        colIndex = 8;
        for (int i = 0; i < k; i++) {
            for (int j = 0; j < JJ[i].length; j++) {
                JJ[i][j].portToArray( col );
                copyArrayColumn( coeff, col, 6 * i, colIndex );
                colIndex++;  
            }             
        }
        
        // Gradient of |q_real|² = 1 with q_real = q[0..3]: 2·q[i] for each component.
        coeff[ 6 * k ][0] = 2.0 * q[0];
        coeff[ 6 * k ][1] = 2.0 * q[1];
        coeff[ 6 * k ][2] = 2.0 * q[2];
        coeff[ 6 * k ][3] = 2.0 * q[3];
        // Gradient of q_real · q_dual = 0: q_dual under the real columns and q_real under the dual
        // ones.
        coeff[ 6 * k + 1 ][0] = q[4];
        coeff[ 6 * k + 1 ][1] = q[5];
        coeff[ 6 * k + 1 ][2] = q[6];
        coeff[ 6 * k + 1 ][3] = q[7];
        coeff[ 6 * k + 1 ][4] = q[0];
        coeff[ 6 * k + 1 ][5] = q[1];
        coeff[ 6 * k + 1 ][6] = q[2];
        coeff[ 6 * k + 1 ][7] = q[3];
    }
    
    /**
     * Projects the steepest descent of the quaternion error onto the last m columns of V: with g =
     * q − goalQuat, a_i = −g · V[0..7][col + i], and d = Σ a_i·V[·][col + i], divided by its
     * length, is a unit direction over all 8 + n unknowns in the span of those columns.
     */
    private static void computeGradientProjectionPoint( double[] d, 
                                                        double[] g, 
                                                        double[] q, 
                                                        double[] goalQuat,
                                                        double[] th, 
                                                        double[][] V, 
                                                        int m                 ) {
        // m is the mechanism DOF; gradH has 6k + 2 rows and 8 + n columns, and (8 + n) − (6k + 2)
        // = n − 6(k − 1) = getDOF, so the number of columns used equals the column surplus.
        int col = V[0].length - m;
        double[] a = new double[m];
        for (int i = 0; i < 8; i++) {
            g[i] = q[i] - goalQuat[i];
        }
        for (int i = 0; i < m; i++) {
            a[i] = 0.0;
            for (int j = 0; j < 8; j++) {
                a[i] += -g[j] * V[ j ][ col + i ];//The last columns are just needed. 
            }
        }
        double length_d = 0.0;
        for (int i = 0; i < d.length; i++) {
            d[i] = 0.0;
            for (int j = 0; j < m; j++) {
                d[i] += a[j] * V [ i ][ col + j ];//The last columns are just needed.
            }
            length_d += d[i] * d[i];
        }
        length_d = sqrt( length_d );
        for (int i = 0; i < d.length; i++) {
            d[i] /= length_d;
        }
    }
    
    /**
     * Residual for the corrections in approachQuaternion: six entries per chain comparing its
     * getEndEffectorAChain pose with the pose of the normalised q, then two constraint entries.
     * Normalising a copy leaves the caller's q unchanged, so the constraint residuals still
     * measure q itself.
     */
    private void computeErrorColumnQuaternion( double[]  q,
		                                       double[]  errorColumn ) {
        double[] qq = cloneArray( q );                                 
        DualQuat8d Q = new DualQuat8d( qq );
        Q.normalize();//[!!] Be careful here!
        Matrix4d T = new Matrix4d();
        Q.get( T );
        int indexStart = 0;
        int k = getNumChains();
        Matrix4d m = new Matrix4d();
        for (int i = 0; i < k; i++) {
		    getEndEffectorAChain( i, m );
		    errorTwoMatrices( m, T, errorColumn, indexStart );
		    indexStart += 6;
        }
        // Residual 1 − |q_real|², zero for a unit real part, then −(q_real · q_dual), zero when
        // the parts are orthogonal; both pair with the rows assembleCoeff writes.
        errorColumn[ indexStart + 0 ] =  1.0 - 
                                         (q[0]*q[0] + q[1]*q[1] + q[2]*q[2] + q[3]*q[3]);
        errorColumn[ indexStart + 1 ] =  0.0 -
                                         (q[0]*q[4] + q[1]*q[5] + q[2]*q[6] + q[3]*q[7]);
     }
     
		
	/**
	 * Solves the whole goal trajectory outward from the goal frame nearest the current pose: first
	 * backwards to index 0, each solve starting from the one before, then forwards from the stored
	 * solution at that index to the end. realTraj[i] receives the pose reached, so realTraj must
	 * hold non-null matrices for every goal frame.
	 */
	public void approachTrjectory( Matrix4d[] goalTraj, ArrayList jointVars, Matrix4d[] realTraj ) {
        // If the loop cannot be closed first, nothing is computed and jointVars is left untouched.
        if ( forceEndCloseSVD2() != 0 ) return;
        jointVars.clear();
        // Filling with nulls lets set(i, …) write any index, since the passes do not fill the list
        // in order.
        for (int i = 0; i < goalTraj.length; i++) {
          jointVars.add( null );
        }
        Matrix4d m = new Matrix4d();
        getEndEffectorAllChains( m );
        // startIndex is the goal frame closestFrameIndex picks for the current closed end pose.
        int startIndex = MathFunctions.closestFrameIndex( m, goalTraj );
        boolean[][] jointVarTypes = getAllJointVarTypesAllChains();
        double errorWithoutLE = 0.0,
                      errorWithLE = 0.0;
        
        // Each backward solve starts from the joint values the previous goal left, so neighbouring
        // frames follow on from each other.
        for (int i = startIndex; i >= 0; i--) {
            errorWithoutLE = approachQuaternion( goalTraj[i] );
            double[][] jointValues = getJointValuesAllChains();
            for (int j = 0; j < jointValues.length; j++) {
                for (int k = 0; k < jointValues[j].length; k++) {
                   // Each stored angle is wrapped into [-π, π]; other variables are kept as they are.
                   if ( jointVarTypes[j][k] ) jointValues[j][k] = MathFunctions.keepRadInRange( jointValues[j][k], 
                                                                     - StrictMath.PI, 
                                                                     StrictMath.PI          );  
                }
            }
            jointVars.set( i, jointValues );
		    getEndEffectorAllChains( realTraj[i] );
        }
        // The forward pass starts from the solution stored for startIndex, so that goal frame is
        // solved twice and the second result replaces the first.
        setJointValuesAllChains( (double[][])jointVars.get( startIndex ) );
        for (int i = startIndex; i < goalTraj.length; i++) {
            errorWithoutLE = approachQuaternion( goalTraj[i] );
            double[][] jointValues = getJointValuesAllChains();
            for (int j = 0; j < jointValues.length; j++) {
                for (int k = 0; k < jointValues[j].length; k++) {
                   if ( jointVarTypes[j][k] ) jointValues[j][k] = MathFunctions.keepRadInRange( jointValues[j][k], 
                                                                     - StrictMath.PI, 
                                                                     StrictMath.PI          );  
                }
            }
            jointVars.set( i, jointValues );
		    getEndEffectorAllChains( realTraj[i] );
        }
	}
  
  /**
    * Moves the end effector towards M by gradient projection on its dual quaternion.
    * Returns the remaining quaternion error, or -1.0 on an exception.
    */
    public double approachQuaternion( Matrix4d M ) {
        // q holds the dual quaternion of chain 0's current end pose and th the flat joint vector;
        // both move together as one vector of 8 + n unknowns.
        double[][] oldJointValues = getJointValuesAllChains();
        try {
            double[] goalQuat = new double[8];
            DualQuat8d goalQ = new DualQuat8d( M );
            goalQ.get( goalQuat );
            double epsilon = 1.0e-8;    
            int sucessFlag = 0;
            final int MAX_LOOP = 100;
            int k = getNumChains();
            int[] m = new int[k];
            int n = getNumJointVars();    
            int dof = getDOF();
            GScrew6d[][] JJ =  new GScrew6d[k][];
            Matrix4d[] DD = new Matrix4d[k];
            for (int i = 0; i < k; i++) {
                m[i] = ( ( SerialMechanism )m_serialMechanisms.get( i ) ).getDOF();
                JJ[i] = new GScrew6d[ m[i] ];
                for (int j = 0; j < m[i]; j++) {
                    JJ[i][j] = new GScrew6d();
                }
                DD[i] = new Matrix4d();
                getEndEffectorAChain( i, DD[i] );
            }
            GScrew6d[] jacobianEndEffector = new GScrew6d[6];
            for (int i = 0; i < jacobianEndEffector.length; i++) {
                jacobianEndEffector[i] = new GScrew6d();
            }
            Matrix4d T0 = new Matrix4d();
            Matrix4d T = new Matrix4d();
            // Starts from chain 0's pose with base and gripper, as getEndEffectorAChain gives it.
            T.set( DD[0] );
            T0.set( T );
            DualQuat8d Q = new DualQuat8d( T0 );
            double[] q = new double[8];
            double[] q_prev = new double[8];
            double[] g = new double[8];
            double[] th = new double[n];
            double[] th_prev = new double[n];                                 
                                     
            double[][] JE = new double[6][8];
            // Six rows per chain plus two quaternion constraint rows.
            double[][] gradH = new double[ 6 * k + 2 ][ 8 + n ];
            double[] errorColumn = new double[ 6 * k + 2 ];
            double[] sol = new double[ 8 + n ];
            double[] d = new double[ 8 + n ];
            
            Q.get( q );
            double errorQPrev = squareArrayDiff( q, goalQuat );
            double errorQ = errorQPrev;  
            // An error already below 1e-12 is returned without iterating.
            if ( errorQ < epsilon * 1.0e-4 ) {
                return errorQ;
            }
            for (int jj = 0; jj < MAX_LOOP; jj++) {//できるだけに小さな誤差の状態でアプローチする，
                // Each pass relinearises: chain Jacobians, the dual-quaternion Jacobian JE and the
                // constraint rows are assembled into gradH, whose SVD supplies both the descent
                // subspace V and the pseudo-inverse for the corrections.
                getRegularJacobianAllChains( JJ );
                DualQuat8d.Jacobian( q, JE );
                assembleCoeff( gradH, JJ, JE, q );
                DoubleSVD testDoubleSVD = new DoubleSVD( gradH, epsilon );
                double[] s = testDoubleSVD.S();
                double[][] V = testDoubleSVD.V();
                getJointValuesAllChains(th);
                computeGradientProjectionPoint( d, g, q, goalQuat, th, V, dof );
                // alpha = −g · d is the first-order change of the quaternion error along d and
                // also serves as the first step length.
                double alpha = 0;
                for (int i = 0; i < g.length; i++) {
                   alpha += -g[i] * d[i];
                }
                // Stops when the descent rate or the error is below epsilon, or the last line
                // search failed: an accepted step sets errorQPrev to errorQ, so a gap above
                // epsilon² remains only after a search that ended without improvement.
                if ( abs( alpha ) < epsilon |
                     errorQ < epsilon        |
                     abs( errorQPrev - errorQ ) > ( epsilon * epsilon )  ) {   
                    break;
                }  else {
                   copyArray( q_prev, q, 0 );
                   copyArray( th_prev, th, 0 );
                   // Trial step: q is reset to the goal quaternion and the joints moved by alpha
                   // times the joint part of d; the correction loop then pulls both back toward
                   // closure and the constraints.
                   do {      
                       for (int kk = 0; kk < q.length; kk++) {
                          q[kk] = goalQuat[kk];
                       }
                       for (int kk = 0; kk < th.length; kk++) {
                          th[kk] = th_prev[kk] + alpha * d[ kk + q.length ];
                       }//finish updating all values
                       errorQ = squareArrayDiff( q, goalQuat );
                       setJointValuesAllChains( th );
                       // The pseudo-inverse from the start of the pass is reused for all ten
                       // correction steps, so they all work from one fixed linearisation.
                       double[][] invTestDoubleSVD = testDoubleSVD.inverse();
                       for (int kk = 0; kk < 10; kk++) {
                          computeErrorColumnQuaternion( q, errorColumn );
                          sol = DoubleMatrix.multiply( invTestDoubleSVD, errorColumn ); 
                          for (int i = 0; i < 8; i++) {
                              q[i] += sol[i];
                          }
                          for (int i = 0; i < th.length; i++) {
                              th[i] += sol[ 8 + i ];
                          } 
                          setJointValuesAllChains( th );
                          // Corrections stop early once the squared residual falls below 1e-20.
                          if ( squareArray( errorColumn ) < 1.0e-20 ) {
                              break;
                          }
                       }
                       errorQ = squareArrayDiff( q, goalQuat );
                       // Accept the trial if the quaternion error dropped; otherwise halve alpha
                       // and retry until |alpha| falls to epsilon.
                       if ( errorQ < errorQPrev ) {
                          errorQPrev = errorQ;
                          break;
                       } else alpha = alpha * 0.5;
                   } while ( abs( alpha ) > epsilon );
                } 
            }
            // Returns the square root of the last error, whether or not the last trial was
            // accepted.
            return sqrt( errorQ );
        } catch ( Exception e ) {
            return -1.0;
        }
    }
  
  /**
    * 并联机构逆解方法
    * 每个子链采用对应的逆解方法获得若干组解
    * 分别利用对应的逆解取出相应的关节值
    * 最后只有在一定的误差范围内闭合才是ParallelRobot的逆解
    * 否则非法
    * 若有效，则返回关节变量的赋值矩阵
    * 若非法则返回Null
    */
    public double[][] inverseK( Matrix4d T ) {
        // Works chain by chain: every chain must itself implement InverseKinematics, all receive
        // the same target T, and the first of each chain's solutions is taken.
        double[][] allJointValues = getJointValuesAllChains();//backup
        int numChain = getNumChains();
		double[][] solInvK = new double[numChain][];
		for (int i = 0; i < numChain; i++) {
			
			SerialMechanism oneChain = (SerialMechanism)m_serialMechanisms.get( i );
			int numDOF = oneChain.getDOF();
			solInvK[i] = new double[numDOF];

			// A chain without its own inverse kinematics makes the whole solve return null; no
			// joint value has changed yet at this point.
			if ( !( oneChain instanceof InverseKinematics ) ) {
			   setJointValuesAllChains( allJointValues );//不可逆的情况只能从备份中还原
			   return null;
			}
			double[][] sol = ( (InverseKinematics) oneChain ).inverseK(T);
			// An empty solution set leaves that chain's row at zeros, which the closure test below
			// then accepts or rejects.
			if ( sol.length > 0 ) {
				 for (int j = 0; j < numDOF; j++) {
                  solInvK[i][j] = sol[0][j];//the first solution is taken
                 }
			}
		}
		// Closure is checked with the solution applied. When it fails, the backup is
		// restored and null is returned.
		setJointValuesAllChains( solInvK );
		if ( !isClosed( 1.0e-5 ) ) {
			setJointValuesAllChains( allJointValues );//数值不闭合的情况只能还原
			return null;
		}
		// On success the mechanism keeps the applied solution and the same array is returned.
		return solInvK; 
    }
    
    /**
     * Draws base and gripper through Mechanism with flag 0, then every chain with flag 0.
     */
    public void draw( GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int flag ) {
        super.draw( gl, glj, glu, glut, qobj, 0 );
        for (int i = 0; i < m_serialMechanisms.size(); i++) {
            // Each chain is drawn between a matrix push and pop and an attribute push and pop of
            // the lighting, current and texture bits, so one chain's transforms and colours do not
            // carry into the next.
            gl.glPushAttrib( GL2.GL_LIGHTING_BIT | GL2.GL_CURRENT_BIT | GL2.GL_TEXTURE_BIT );
            gl.glPushMatrix();
            ( (SerialMechanism)m_serialMechanisms.get( i ) ).draw( gl, glj, glu, glut, qobj, 0 );
            gl.glPopMatrix();
            gl.glPopAttrib();
         }
    } 
}
