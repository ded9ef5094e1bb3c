package synthetica.mechanism;

import java.io.Serializable;
import java.util.Arrays;

import javax.vecmath.Matrix3d;
import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

import synthetica.kinemath.DualQuat8d;
import synthetica.kinemath.GScrew6d;
import synthetica.kinemath.Line4d;
import synthetica.kinemath.MathFunctions;
import synthetica.kinemath.optimization.Rob2Joints_Funct;
import synthetica.kinemath.optimization.Rob3Joints_Funct;
import synthetica.kinemath.optimization.Rob4Joints_Funct;
import synthetica.kinemath.optimization.Rob5Joints_Funct;

/**
* A SynthSerialMechanism calculates the solutions of serial robot position synthesis problems. 
* 
****************************************************************/
public class SynthSerialMechanism extends SerialMechanism implements ForwardKinematics, Drawable, Cloneable, Serializable, Synthesizable{ 
	

	public static String[][] topologyList = { 
		new String[] {  }, //0  
		new String[] {  }, //1                      
		new String[] {  "C", "S" }, //2                   
		new String[] {  "RR" }, //3        
		new String[] {  }, //4                  
		new String[] {  "CC", "RRR" }, //5
		new String[] { "TC", "CT", "SPP", "PPS"}, //6  
		new String[] { "TRP", "TPR", "RPT", "RTP", "PTR", "PRT", "CRR", "RCR", "RRC", "TT" }, //7
		new String[] { "RRRP", "RRPR", "RPRR", "PRRR", "PSP", "TRR", "RTR", "RRT", "SC", "CS" }, //8   
		new String[] { "RRRR" }, //9           
		new String[] { "SPR", "SRP", "PRS", "PSR", "RPS", "RSP", "ST", "TS" }, //10            
		new String[] {  }, //11  
		new String[] { "TCP", "TPC", "PCT", "CPT", "SRR", "RSR", "RRS" }, //12   
		new String[] { "PTC", "CTP", "TRPP", "TPPR", "PPTR", "PPRT", "RPPT", "RTPP", "CCR", "CRC", "RCC" }, //13      
		new String[] { "CPRR", "PCRR", "RRPC", "RRCP", "RCPR", "RPCR" }, //14             
		new String[] {"TPRP", "PRPT", "PRTP", "PTRP", "PTPR", "RPTP", "CRRP", "CRPR", "PRCR", "PRRC", "RCRP", "RPRC", 
					 "RRRPP", "RRPPR", "RPPRR", "PPRRR", "TTP", "TPT", "PTT", "TCR", "TRC", "RTC", "RCT", "CTR", "CRT"}, //15
		new String[] { }, //16                  
		new String[] { "RPRRP", "RPRPR", "RRPRP", "PRRRP", "PRRPR", "PRPRR", "TRRP", "TRPR", "TPRR","PTRR", "PRTR", "PRRT","RRTP", "RRPT", 
					 "RTRP", "RTPR", "RPTR", "RPRT","CRRR", "RCRR", "RRCR", "RRRC", "TTR", "TRT", "RTT" }, //17
		new String[] { }, //18                    
		new String[] { "RRRRP", "RRRPR", "RRPRR", "RPRRR", "PRRRR", "TRRR", "RTRR", "RRTR", "RRRT" }, //19         
		new String[] { }, //20                        
		new String[] { "RRRRR" } }; //21         


	public SynthSerialMechanism( String topology ){
		super(topology);		
	}
	
	public SynthSerialMechanism( GeometricObject Base, Gripper aGripper, SerialChain aChain )	{
		super(Base, aGripper, aChain);		
	}
	
	public SynthSerialMechanism( Matrix4d Base, Matrix4d aGripper, SerialChain aChain )	{
		super(Base, aGripper, aChain);		
	}

	
	public SynthSerialMechanism( SerialMechanism aMech )	{
		super(aMech);
	}
	
	public SynthSerialMechanism( Matrix4d Base, Matrix4d aGripper, SerialMechanism aMech )	{
		super(Base, aGripper, aMech.m_chain);
	}
	
	public SynthSerialMechanism( Matrix4d Base, Matrix4d aGripper, String Name )	{
		super(Base, aGripper, Name);
	}
	
	public SynthSerialMechanism( SerialChain aChain )	{
		// Default placement: base frame unrotated and shifted by (-0.2, -0.2, 0.2); gripper frame
		// unrotated and shifted 0.2 along x.
		super( new Matrix4d( 1, 0, 0, -0.2,   0, 1, 0, -0.2,   0, 0, 1, 0.2,   0, 0, 0, 1), new Matrix4d( 1, 0, 0, 0.2,   0, 1, 0, 0,   0, 0, 1, 0,   0, 0, 0, 1), aChain);
	}

	public SynthSerialMechanism( SynthSerialMechanism aSynthSerialMechanism)	{
		super(aSynthSerialMechanism.m_base, aSynthSerialMechanism.m_gripper, aSynthSerialMechanism.m_chain);
	}

	
	// has no effect for any number of positions
	public void getTopologies( String[] topologyList, int nPos ) {
		
		switch(nPos) {
			default:
				break;
		}		
	}

	//method that returns a set of solution mechanisms to fulfill a DesignTask
	public Mechanism[] synthesize( DesignTask task ){
		// Holds one solution, so getNumSolutions returns 1. If nFinal is not 2 to 5, no case fills
		// it and aMech[0] is returned as null.
		SynthSerialMechanism[] aMech = new SynthSerialMechanism[1];
		int nPoses=task.getNumberPositions();
		// The relative poses exclude the first position, so a task needs at least one position;
		// with zero, the size nPoses-1 is negative and the allocation throws.
		double[][] taskInQuats= new double[nPoses-1][8]; // DualQuat8d [nPoses-1 constraints] 
		taskInQuats=task2DQ( task );
		String mytopo=getTopology();
		int[] jointTypes=m_chain.getTypesFromString(mytopo);
		int nJoints=jointTypes.length;
		// Type-3 joints take one extra slot and type-5 joints two, so nFinal can exceed the joint
		// count; joint types {3,5} give 2+1+2 = 5.
		int nFinal=nJoints;
		int nST=0;
		for (int i=0; i<nJoints;i++)
		{// check how many extra equations
			if (jointTypes[i]==3) {
				nFinal++;nST++;}
			if (jointTypes[i]==5) {
				nFinal=nFinal+2;nST++;} //extra 2 eqs: u1,u2
		}
		Matrix4d[] taskpositions=task.getAllPositionValues();
		int[] jointsRobot=new int[nFinal]; 
		//for kinematic equivalence of both variants of S,C joints
		int[] STconstraints=new int[nFinal];  
		// Only 2 to 5 slots have a solver class; other sizes skip synthesis.
		switch(nFinal){
		  case 2:{
			Rob2Joints_Funct mytest2=new Rob2Joints_Funct();
			int nextraC=mytest2.convertJoints(jointTypes,jointsRobot,STconstraints);
			int[] termsKE2=mytest2.pickTermsKE(jointsRobot);
			int npos=taskInQuats.length;
			int myn=mytest2.numberPar(jointsRobot,npos);
			int mym=mytest2.numberEqs(npos,nextraC);
			// One longer than the parameter count because buildMechanism reads the solution from
			// index 1 on.
			double[] myxSol2= new double[myn+1];
			  
			mytest2.callSolver( jointsRobot, termsKE2, STconstraints,myn,mym,taskInQuats,myxSol2);
			  
			// The task poses were made relative to the first one, so the first position is the
			// reference for placing the gripper.
			aMech[0]=buildMechanism( myxSol2,jointTypes,jointsRobot,nFinal,taskpositions[0]);
			} 
			  break;
		  case 3:
			{
			Rob3Joints_Funct mytest3=new Rob3Joints_Funct();
			int nextraC=mytest3.convertJoints(jointTypes,jointsRobot,STconstraints);
			int[] termsKE3=mytest3.pickTermsKE(jointsRobot);
			int npos=taskInQuats.length;
			int myn=mytest3.numberPar(jointsRobot,npos);
			int mym=mytest3.numberEqs(npos,nextraC);
			double[] myxSol3= new double[myn+1];
			  
			mytest3.callSolver( jointsRobot, termsKE3, STconstraints,myn,mym,taskInQuats,myxSol3);
			  
			aMech[0]=buildMechanism( myxSol3,jointTypes,jointsRobot,nFinal,taskpositions[0]);
			}  
		break;
		  case 4:
			{
			Rob4Joints_Funct mytest4=new Rob4Joints_Funct();
			int nextraC=mytest4.convertJoints(jointTypes,jointsRobot,STconstraints);
			int[] termsKE4=mytest4.pickTermsKE(jointsRobot);
			int npos=taskInQuats.length;
			int myn=mytest4.numberPar(jointsRobot,npos);
			int mym=mytest4.numberEqs(npos,nextraC);
			double[] myxSol4= new double[myn+1];
			  
			mytest4.callSolver( jointsRobot, termsKE4, STconstraints,myn,mym,taskInQuats,myxSol4);
			  
			aMech[0]=buildMechanism( myxSol4,jointTypes,jointsRobot,nFinal,taskpositions[0]);
			}  
		break;
		  case 5:
	        {
			Rob5Joints_Funct mytest5=new Rob5Joints_Funct();
		    int nextraC=mytest5.convertJoints(jointTypes,jointsRobot,STconstraints);
		    int[] termsKE5=mytest5.pickTermsKE(jointsRobot);
		    int npos=taskInQuats.length;
		    int myn=mytest5.numberPar(jointsRobot,npos);
		    int mym=mytest5.numberEqs(npos,nextraC);
		    double[] myxSol5= new double[myn+1];
		       
		    mytest5.callSolver( jointsRobot, termsKE5, STconstraints,myn,mym,taskInQuats,myxSol5);
		      
		    aMech[0]=buildMechanism( myxSol5,jointTypes,jointsRobot,nFinal,taskpositions[0]);
	        }  
		break;
		  default:
		    break;
		}
		return aMech;
	}


	public SynthSerialMechanism buildMechanism(double[] xSol,int[] initialJoints, int[] jointsRobot,int nFinal,Matrix4d refPosition )	{

		Vector3d s1 = new Vector3d();
		Vector3d s10 = new Vector3d();
		Vector3d point1=new Vector3d();
		Vector3d xdir = new Vector3d();
		Vector3d ydir =new Vector3d();
		Matrix4d solBase= new Matrix4d();
		Matrix4d solGripper = new Matrix4d();
		Line4d[] axes=new Line4d[nFinal]; 
		Line4d[] cNormals=new Line4d[nFinal];
		new GScrew6d();
		//DH parameters of solution serial chain
		double[][] myDHtable=new double[nFinal][4]; // alpha, a, d, theta
		
		
		//add extra coordinates for P joints in solution
		int nJVars=nFinal;
		// Type-4 slots carry two joint variables, so {0,4,1} needs 4 initial values.
		for (int k=0; k<nFinal; k++){
			if(jointsRobot[k]==4) nJVars++;
		}
		double[] initialVars = new double[nJVars];  //for initial solution chain
		int nPs=0;
		for (int k=0; k<nFinal; k++){
			if(jointsRobot[k]==1) nPs++;
		}
		// Type-1 slots have only 3 solved values (the direction). Three moment entries of 0.5 are
		// inserted so every axis spans 6 slots. With {0,1,0}, the third axis starts at xSol[10]
		// but at xSolAdd[13]; "added" tracks that shift.
		int xSolLen=xSol.length;
		int added=0;
		double[] xSolAdd=new double[xSolLen+3*nPs];
		for (int k=0; k<nFinal; k++){
			if(jointsRobot[k]==1) {
				for (int i=0;i<3;i++)  {
					xSolAdd[6*k+i+1]=xSol[6*k+i+1-added];
					xSolAdd[6*k+i+1+3]=0.5;
				}
				added+=3;
			}
			else{
				for (int i=0;i<6;i++)  {
					xSolAdd[6*k+i+1]=xSol[6*k+i+1-added];
					}
				}
		}
		for (int k=6*nFinal+1; k<xSolLen; k++) xSolAdd[k]=xSol[k-3*nPs];
		
		//build the joint axes from xSolAdd
		Vector3d auxP = new Vector3d();
		for (int j=0; j<nFinal; j++){
			// Axis j: direction in slots 1+6j..3+6j, moment in 4+6j..6+6j.
			s1.x=xSolAdd[1+6*j]; s1.y=xSolAdd[2+6*j]; s1.z=xSolAdd[3+6*j];
			s10.x=xSolAdd[4+6*j]; s10.y=xSolAdd[5+6*j]; s10.z=xSolAdd[6+6*j];
			axes[j]=new Line4d(); axes[j].set(s1,s10);
			// A P slot's direction is solved up to scale and its moment is the filler above, so
			// the direction is made unit and the moment perpendicular to it, giving a valid line.
			if (jointsRobot[j]==1) {
				axes[j].w.normalize(); auxP.cross(axes[j].w,axes[j].v); axes[j].v.cross(auxP,axes[j].w);
			}
		}
				
		//find 0x and 0z from axes[0]
		s1.set(axes[0].w);
		s10.set(axes[0].v);
		// For a unit direction s1 with moment s10 perpendicular to it, s1×s10 is the point of the
		// axis nearest the origin. It becomes the base origin and sets x; z runs along s1 and y =
		// z×x. An axis through the origin gives a zero vector here, and normalize then yields NaN.
		point1.cross(s1,s10);
		xdir.normalize(point1); ydir.cross(s1, xdir); 
		//set base frame
		solBase.setColumn(0,xdir.x,xdir.y,xdir.z,0); solBase.setColumn(1,ydir.x,ydir.y,ydir.z,0); 
			solBase.setColumn(2,s1.x, s1.y,s1.z,0); solBase.setColumn(3,point1.x, point1.y,point1.z,1);
		//common normals between consecutive axes
		Vector3d zeroV=new Vector3d(0,0,0);
		Vector3d auxV=new Vector3d(); 
		// Zero moment: this line runs through the origin along xdir, so it passes through the base
		// origin as the base x axis.
		cNormals[0]=new Line4d(); cNormals[0].set(xdir,zeroV);
		for (int i=0; i<nFinal-1; i++){
			cNormals[i+1]=new Line4d(); 
			// Common normal of two lines: direction w_i×w_{i+1}, moment (w_i×v_{i+1} +
			// v_i×w_{i+1})/|w_i×w_{i+1}|. Parallel consecutive axes make normn zero.
			cNormals[i+1].w.cross(axes[i].w,axes[i+1].w); double normn= cNormals[i+1].w.length(); cNormals[i+1].w.normalize();
			auxV.cross(axes[i].w,axes[i+1].v); cNormals[i+1].v.cross(axes[i].v,axes[i+1].w);
			cNormals[i+1].v.add(auxV); cNormals[i+1].v.scale(1/normn);
			// (w×v)×w drops the part of v along the unit w, keeping the moment perpendicular to
			// the direction.
			auxV.cross(cNormals[i+1].w,cNormals[i+1].v); cNormals[i+1].v.cross(auxV,cNormals[i+1].w);
			System.out.println("common normal  "+i+" "+cNormals[i+1].w.toString()+" "+cNormals[i+1].v.toString());
		}
		
		//DH parameters of the first joint from common normals 0 and 1
		double cosalpha=cNormals[0].w.dot(cNormals[1].w); 
		Matrix3d matdet=new Matrix3d(); 
		matdet.setColumn(0,axes[0].w); matdet.setColumn(1,cNormals[0].w); matdet.setColumn(2,cNormals[1].w);
		double sinalpha=matdet.determinant();
		double alphaG=MathFunctions.atan2(sinalpha,cosalpha);
		// One 2π shift brings the angle back into [-π, π].
		if (alphaG>Math.PI) {alphaG -= 2*Math.PI;}
		else if   (alphaG<-Math.PI){alphaG += 2*Math.PI;}
		double aG=cNormals[0].w.dot(cNormals[1].v);
		aG=-aG/sinalpha;
		System.out.println("angle and offset first joint "+alphaG+" "+aG);
		// Row 0 has no twist or length; the offset goes into d and the angle into theta.
		myDHtable[0][0]=0;
		myDHtable[0][1]=0;
		myDHtable[0][2]=aG;
		myDHtable[0][3]=alphaG;
		System.out.println("alpha, a, d, theta of first joint: "+myDHtable[0][0]+" "+myDHtable[0][1]+" "+myDHtable[0][2]+" "+myDHtable[0][3]);
		  
		int countVars=0;//for equivalence among real chain and H variables
		// Type 0 takes the angle, type 1 the offset, type 4 both. countVars pushes later joints
		// back, so with {4,0}, joint 1 goes to index 2.
		if (jointsRobot[0]==0) initialVars[0]=alphaG;
		else if (jointsRobot[0]==1) initialVars[0]=aG;
		  else if (jointsRobot[0]==4) {initialVars[0]=alphaG;initialVars[1]=aG;countVars=1;} // joints with two variables
		  	else System.out.println("wrong joint type");
		  
		//find DH of the intermediate joints
		for (int i=1; i<nFinal-1; i++){
			// Joint i turns and slides between normals i and i+1; row i also holds twist and
			// length from axis i-1 to axis i.
			double costheta=cNormals[i].w.dot(cNormals[i+1].w); 
			matdet.setColumn(0,axes[i].w); matdet.setColumn(1,cNormals[i].w); matdet.setColumn(2,cNormals[i+1].w);
			double sintheta=matdet.determinant();
			double thetaG=MathFunctions.atan2(sintheta,costheta);
			if (thetaG>Math.PI) {thetaG -= 2*Math.PI;}
			else if   (thetaG<-Math.PI){thetaG += 2*Math.PI;}
			double dG=cNormals[i].w.dot(cNormals[i+1].v); double dG2=cNormals[i+1].w.dot(cNormals[i].v);
			dG+=dG2;
			dG=-dG/sintheta;
			System.out.println("angle and offset of joint "+i+thetaG+" "+dG);
			
			 //twist and length between the previous and the current axis
			cosalpha=axes[i-1].w.dot(axes[i].w);
			matdet.setColumn(0,cNormals[i].w); matdet.setColumn(1,axes[i-1].w); matdet.setColumn(2,axes[i].w);
			sinalpha=matdet.determinant();
			alphaG=MathFunctions.atan2(sinalpha,cosalpha);
			if (alphaG>Math.PI) {alphaG -= 2*Math.PI;}
			else if (alphaG<-Math.PI){alphaG += 2*Math.PI;}

			// Both terms of the mutual moment are needed here, since neither axis has zero moment.
			aG=axes[i-1].w.dot(axes[i].v);
			double aG2=axes[i].w.dot(axes[i-1].v);
			aG+=aG2;
			aG=-aG/sinalpha;
			  
			  
			System.out.println("twist and lenght of common normal "+i+" "+alphaG+" "+aG);
			myDHtable[i][0]=alphaG;
			myDHtable[i][1]=aG;
			myDHtable[i][2]=dG;
			myDHtable[i][3]=thetaG; 
			
			// Any type other than 0 or 1 fills two slots.
			if (jointsRobot[i]==0) {initialVars[i+countVars]=thetaG;} // rotation
			else if (jointsRobot[i]==1) {initialVars[i+countVars]=dG;}// translation
			else {initialVars[i+countVars]=thetaG;initialVars[i+countVars+1]=dG;countVars++;} // joints with two variables
		}
		
		//find last DH parameters
		cosalpha=axes[nFinal-2].w.dot(axes[nFinal-1].w);
		matdet.setColumn(0,cNormals[nFinal-1].w); matdet.setColumn(1,axes[nFinal-2].w); 
		matdet.setColumn(2,axes[nFinal-1].w);
		sinalpha=matdet.determinant();
		alphaG=MathFunctions.atan2(sinalpha,cosalpha);
		if (alphaG>Math.PI) {alphaG -= 2*Math.PI;}
		else if   (alphaG<-Math.PI){alphaG += 2*Math.PI;}

		aG=axes[nFinal-2].w.dot(axes[nFinal-1].v);
		double aG2=axes[nFinal-1].w.dot(axes[nFinal-2].v);
		aG+=aG2;
		aG=-aG/sinalpha;
		  
		// The last joint keeps d and theta at 0, and its entries in initialVars stay at their
		// default 0.
		myDHtable[nFinal-1][0]=alphaG;
		myDHtable[nFinal-1][1]=aG;
		myDHtable[nFinal-1][2]=0.0;
		myDHtable[nFinal-1][3]=0.0;
		System.out.println("twist and lenght of last common normal: "+alphaG+" "+aG);
		  
		//SOLUTION MATRICES, base frame already set
		SerialChain solChain = new SerialChain(initialJoints,myDHtable);
		solChain.setAllJointValues(initialVars);
		  
		Matrix4d KEs=new Matrix4d();
		Matrix4d aux=new Matrix4d();
		  
		// With the chain at initialVars, base·FK·H must equal refPosition, so H =
		// FK⁻¹·base⁻¹·refPosition.
		solChain.forwardK(KEs);
		KEs.invert();
		//get final H matrix
		aux.invert(solBase);
		solGripper.mul(KEs,aux);
		// also consider reference position of initial position
		solGripper.mul(refPosition);
		System.out.println("H matrix automatic: "+solGripper.toString());
		
		//recompute the gripper frame by chaining the DH transforms from the base
		Matrix4d local1=new Matrix4d();
		Matrix4d local2=new Matrix4d();
		Vector4d vloc= new Vector4d();

		local2.set(solBase);
		for ( int i=0;i<nFinal-1;i++)
        {
            // rotZ and rotX overwrite the whole matrix, so the translation column has to be set
            // after them.
            local1.rotZ(myDHtable[i][3]);
			vloc.set(0,0,myDHtable[i][2],1); local1.setColumn(3,vloc);
            local2.mul(local1);
			local1.rotX(myDHtable[i+1][0]);
			vloc.set(myDHtable[i+1][1],0,0,1); local1.setColumn(3,vloc);
            local2.mul(local1);
        }
		local2.invert();
		// This overwrites the forwardK result; only this gripper reaches solMech. The last row's d
		// and theta are not used in the product.
		solGripper.mul(local2,refPosition);
		System.out.println("H matrix manual: "+solGripper.toString());
		
		//Construct solMech
		SynthSerialMechanism solMech = new SynthSerialMechanism(solBase,solGripper, solChain);
		return solMech;
	}

	//convert the task positions, relative to the first one, to dual quaternions
	public double[][] task2DQ(DesignTask task){
		task.getNumberConstraints(); 
		int nTask = task.getNumberPositions();
		Matrix4d[] positions=task.getAllPositionValues();
		Matrix4d[] positionsRel=new Matrix4d[nTask-1];
		task.getAllConstraintValues();
		Matrix4d inverse0=new Matrix4d();
		DualQuat8d[] taskQuats=new DualQuat8d[nTask-1];
		double[][] taskDouble =new double[nTask-1][8];
		inverse0.invert(positions[0]);
		for (int i=0; i<nTask-1; i++)
		{
			//positionsRel[i]= positions[i+1]* positions[0]^-1
			positionsRel[i]= new Matrix4d();
			// Right-multiplying by the inverse expresses each pose as a displacement from the
			// first. nTask = 1 gives no rows.
			positionsRel[i].mul(positions[i+1], inverse0);
			taskQuats[i]=new DualQuat8d();
			taskQuats[i].set(positionsRel[i]);
			taskQuats[i].get(taskDouble[i]);
 		}
		return(taskDouble);
	}
	
	public double[] getnReal()// get the total number of positions the robot can solve
	{
		// Both quotients are int divisions, truncated before they are stored. With two type-0
		// joints: (6+6)/4 = 3 and (3+2)/(3-2) = 5. 6-r-t must be nonzero, or the division
		// throws ArithmeticException; with three or more rotations the second limit does not apply.
		double[] nmaxR= new double[2];
		int t=0, r=0, c=0; //t=# of translations, r=# rotations, c=# of total freedoms that can be eliminated from the following joints S or C 
		String mytopo=getTopology();
		int[] jointTypes=m_chain.getTypesFromString(mytopo);
		for (int i=0; i<jointTypes.length;i++)
			{
				switch(jointTypes[i])
				{
					case 0:
						r++;
						break;	
					case 1:
						t++;
						break;	
					case 3:
						r=r+2;
						c=c+2;
						break;
					case 4:
						r=r+1;
						t=t+1;
						c=c+2;
						break;
					case 5:
						r=r+3;
						c=c+15;
						break;
					default:
						break;			
				}
			}
		//1. solvability condition
		nmaxR[0]=(3*r+t+6-c)/(6-r-t);
		//2. at least one mechanism can be solved
		nmaxR[1]=(r<3) ? (3+r)/(3-r) : Double.POSITIVE_INFINITY;
		return nmaxR;
	}
	//get method for number of positions     
	public int getNumPositions(){
		double[] numPosReal = new double[2];
		numPosReal=getnReal();
		// The smaller of the two limits applies.
		int nmax = (int) Math.floor(numPosReal[0]); 
		int nR = (int) Math.floor(numPosReal[1]);
		if (nmax<=nR) return nmax;
		else return nR;
	
	}
	
	//get method for number of constraints
	public int getNumConstraints(){
		int c=0;
		double[] numPosReal = new double[2];
		numPosReal=getnReal();
		String mytopo=getTopology();
		int[] jointTypes=m_chain.getTypesFromString(mytopo);
		for (int i=0; i<jointTypes.length;i++)
		{
			if(jointTypes[i]==3 || jointTypes[i]==4)//for C, T joint
				c=c+2;
			else{
				if(jointTypes[i]==5)//for S joint
					c=c+15;
					}
		}
		getNumPositions();
		int dof=getDOF();
		int nmax = (int) Math.floor(numPosReal[0]); 
		int nR = (int) Math.floor(numPosReal[1]);
		
		// When the pose limit nR is below nmax, each surplus position adds 6 - getDOF()
		// constraints.
		if (nR<nmax) 
		{
			c=c+((int)numPosReal[0]-(int)numPosReal[1])*(6-dof);
		}
		else if (nmax<numPosReal[0])
		{
			c=c+((int)(numPosReal[0]-nmax)*(6-dof));
		}
		return c;
	}
	
	
	//get the name of each position 
	public String[] getNamesPositions(){
		String namePos= new String();
		String numPos = new String();
		String[] totalPos;
		// A negative count throws here; four type-0 joints leave nR unbounded, so nmax = 9 applies.
		int nPos=getNumPositions();
		totalPos= new String[nPos];
		// Names run Pos0 to Pos(n-1).
		for (int i=0;i<nPos;i++){
			namePos="Pos";
			String s=numPos;
			numPos=String.valueOf(i);
			namePos=namePos.concat(numPos);
			totalPos[i]=namePos;
		}
		return totalPos; 
	}
	
	//get the name of each constraint 
	public String[] getNamesConstraints(){
		int c=0, c2=0;
		String mytopo=getTopology();
		int[] jointTypes=m_chain.getTypesFromString(mytopo);
		// One slot per joint; joints not of type 3, 4 or 5 leave null.
		String[] totalConstraint=new String[jointTypes.length];
		for (int i=0; i<jointTypes.length;i++)
		{
			switch(jointTypes[i])
			{
				case 3:
					totalConstraint[i]="T constraints";
					c=c+2;
					break;	
				case 4:
					totalConstraint[i]="C constraints";
					c=c+2;
					break;	
				case 5:
					totalConstraint[i]="S constraints";
					c=c+15;
					break;	
			}		
		}
		//get how many constraints do not come from S, C, T joints but from the number of poses
		c2=getNumConstraints();
		// The pose-derived surplus gets one extra named slot after the joint slots.
		if (c2>c){
			// one more slot for the extra entry
			totalConstraint=Arrays.copyOf(totalConstraint, jointTypes.length+1);
			totalConstraint[jointTypes.length]="extra constraints";
		}
		return totalConstraint;
	}
	
	
	
	// Get the number of solutions to the synthesis problem.
	public int getNumSolutions(){
		return 1;
	}
}
