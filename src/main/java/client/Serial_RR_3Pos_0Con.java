/*
 * Makes an RR serial mechanism that can also synthesize itself. The constructor builds this
 * object's own chain from the topology string "RR". Every Synthesizable method forwards to a
 * private SynthSerialMechanism built on the same string, so the topology, counts, names and
 * solutions it reports come from that synthesizer rather than from this object's chain.
 */
package client;

import synthetica.mechanism.DesignTask;
import synthetica.mechanism.Mechanism;
import synthetica.mechanism.SerialMechanism;
import synthetica.mechanism.SynthSerialMechanism;
import synthetica.mechanism.Synthesizable;

/**
 * A serial RR mechanism, synthesized from 3 positions with no constraints by the generic
 * numerical synthesis of SynthSerialMechanism.
 */
public class Serial_RR_3Pos_0Con extends SerialMechanism implements Synthesizable {

    /**
     * A separate object from the chain built by super. Its topology string must stay equal to the
     * one passed to the constructor so the reported topology matches this mechanism.
     */
    private final SynthSerialMechanism synthesizer = new SynthSerialMechanism("RR");

    public Serial_RR_3Pos_0Con() {
        super("RR");
    }

    /**
     * This instance is not passed to the synthesizer; the returned mechanisms are whatever it
     * builds for the task.
     */
    public Mechanism[] synthesize(DesignTask task) {
        return synthesizer.synthesize(task);
    }

    public String getTopology() {
        return synthesizer.getTopology();
    }

    public int getNumPositions() {
        return synthesizer.getNumPositions();
    }

    public int getNumConstraints() {
        return synthesizer.getNumConstraints();
    }

    public String[] getNamesPositions() {
        return synthesizer.getNamesPositions();
    }

    public String[] getNamesConstraints() {
        return synthesizer.getNamesConstraints();
    }

    public int getNumSolutions() {
        return synthesizer.getNumSolutions();
    }
}
