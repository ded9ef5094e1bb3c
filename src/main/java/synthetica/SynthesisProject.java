/*
 * Holds one synthesis job, a design task and its list of solution mechanisms, along with
 * trajectories, per-frame joint values and class info, and draws the task and solutions as one
 * scene object. The setters replace the task or the solution list, and draw renders the task
 * first, then each solution in list order.
 */
package synthetica;

import com.jogamp.opengl.util.gl2.GLUT;

import java.io.Serializable;
import java.util.ArrayList;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLContext;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.GLUquadric;

import synthetica.GUIModules.ClassInfo;
import synthetica.mechanism.DesignTask;
import synthetica.mechanism.Drawable;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.Trajectory;

public class SynthesisProject implements Drawable, Serializable{
	// mechanism being synthesized
	public Mechanism mech = null;
	// goal trajectory for mech
	public Trajectory goalTraj = new Trajectory();
	public Trajectory realTraj = new Trajectory();
	// joint variable values for each frame
	public ArrayList jointVarFrames = new ArrayList();
	// specifications for design
	public DesignTask task;
	// solution classes (as mechs)
	public ArrayList solutions = new ArrayList();
	// class info for current mech
	public ClassInfo synClass;
	// label for Solutions node in project tree
	public static final String solutionsNodeName = "Solutions";
	public static final String taskNodeName = "Task";
	
	public SynthesisProject(){
		
	};
	
	public SynthesisProject(DesignTask newTask, Mechanism[] newMechs){
		setSynthesisProjectAll(newTask, newMechs);
	}
	
	public void setAll(SynthesisProject project){
		// This passes the other project's own list, so afterwards both projects share one
		// solutions list.
		setSynthesisProjectAll(project.task, project.solutions);
	}
	
	public void setSynthesisProjectAll(DesignTask newTask, Mechanism[] newMechs){
		setDesignTask(newTask);
		setSolutions(newMechs);
	}
	
	public void setSynthesisProjectAll(DesignTask newTask, ArrayList newMechs){
		setDesignTask(newTask);
		setSolutions(newMechs);
	}
	
	public void setDesignTask(DesignTask newTask) {
		task = newTask;
	}

	public void setSolutions(ArrayList newMechs) {
		// The reference is kept as given, not copied, so later changes by the caller show up here.
		solutions = newMechs;
	}
	
	public void setSolutions(Mechanism[] newMechs) {
		// The list is emptied in place, so any project sharing it is emptied too; a null array
		// throws only after this clear.
		solutions.clear();
		for (int i=0; i<newMechs.length; i++)
			solutions.add(newMechs[i]);
	}

	public void addSolutions(Mechanism aMech) {
		solutions.add(aMech);
	}
	
	/**
	 * Sets the synthesis class info from the given class, or clears it when null.
	 */
	public void setClassName(Class aClass) {
		if (aClass !=null) {
			String className = aClass.getName();
			synClass = ClassInfo.getClassInfo(className);		
		}else {
			synClass = null;
		}
	}

	public void draw(GL2 gl, GLContext glj, GLU glu, GLUT glut, GLUquadric qobj, int flag){
		if(task != null){
			// Each drawing gets its own pushed matrix, so its transforms never reach the next
			// drawing or the caller.
			gl.glPushMatrix();
			task.draw(gl, glj, glu, glut, qobj, flag);
			gl.glPopMatrix();
		}
		if(solutions != null){
		    // Every element must be a Mechanism, or the cast below throws ClassCastException
		    // mid-frame.
		    for(int i=0;i<solutions.size();i++){
				gl.glPushMatrix();
				((Mechanism)solutions.get(i)).draw(gl, glj, glu, glut, qobj, flag);	
				gl.glPopMatrix();
			}	
		}

	}
}
