package synthetica.mechanism;

//Synthesizable based serial mechanisms (SynthSerialMechanism) have to implement the following methods
public interface Synthesizable {
	
	//method that returns a set of solution mechanisms to fulfill a DesignTask
	public Mechanism[] synthesize( DesignTask task );
	
	/**
	 * SynthSerialMechanism parses this string into joint type codes before it synthesizes or
	 * counts.
	 */
	public String getTopology();
	
	// Get the number of positions the chain can theoretically reach
	public int getNumPositions();
	
	// Get the number of constraints of the chain
	public int getNumConstraints();
	
	// Get the names of all positions the chain can theoretically reach
	public String[] getNamesPositions();
	
	// Get the names of all constraints of the chain
	public String[] getNamesConstraints();

	// Get the number of solutions to the synthesis problem.
	public int getNumSolutions();
}
