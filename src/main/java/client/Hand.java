package client;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import synthetica.mechanism.JointVar;
import synthetica.mechanism.JointVarChangeEvent;
import synthetica.mechanism.JointVarChangeEventListener;
import synthetica.mechanism.ParallelMechanism;
import synthetica.mechanism.SerialMechanism;

/**
 * Five-finger hand: one two-joint chain followed by four three-joint chains. It listens to every
 * joint variable so it can report which finger joint moved.
 */
public class Hand
    extends ParallelMechanism
    implements JointVarChangeEventListener
{
    /**
     * Every chain gets the same three links, and the hand registers itself on each joint variable
     * of every chain.
     */
    public Hand()
    {
        // The chain order here sets the index used by fingerName in jointVarChange, so chain 0 is
        // reported as "thumb".
        super(new SerialMechanism[]{
                  new SerialMechanism("RR")
                  , new SerialMechanism("RRR")
                  , new SerialMechanism("RRR")
                  , new SerialMechanism("RRR")
                  , new SerialMechanism("RRR")
              }
             );
        // Create the links.
        // Create a default set of links.
        // Each link is an array of two doubles
        // (link length and joint twist angle).
        double[][]
        links = {
                    { 0, 0 }
                    , { 1, 0 }
                    , { 1, 0 }
                };
        // Set each chain to have these links.
        for(int i = 0; i < this.getNumChains(); i++)
        {
            // Grab a reference to each finger.
            SerialMechanism
            aFinger = this.getChainRef(i);
            // Assign links to each finger.
            aFinger.setAllLinks(links);
            // Register a link-listener on each joint
            // of the finger.
            for(int j = 0; j < aFinger.getDOF(); j++)
            {
                // Grab a reference to the jointvar that goverens
                // joint j on finger i
                JointVar
                aJointVar = aFinger.getChainRef().getJointVarRefWithInternal(j);
                // Register it.
                aJointVar.addJointVarChangeEventListener(this);
            } // End for(j)
        } // End for(i)
    } // End Hand()
    /**
     * Finds which finger and joint the changed variable belongs to by comparing references. The
     * joint number is printed 1-based (j+1). An event whose source is no registered joint variable
     * prints no finger message.
     */
    public
    void
    jointVarChange(JointVarChangeEvent
                   evt // The event fired.
                  )
    {
        // These pieces are only concatenated and printed. They are never used to build the URL
        // below.
        String[] urlString = { "http://device-host.example:82/"
                               , "DeviceScript?"
                               , "finger="
                               , "spinAll(COM1)"
                             };
        System.out.println(urlString[0]
                           + urlString[1]
                           + urlString[2]
                           + urlString[3]
                          );
        // Turn the source of the event
        // into a jointvar reference.
        JointVar
        thisJointVar = (JointVar) evt.getSource();
        // Invent names for the fingers.
        String[]
        fingerName = {
                         "thumb"
                         , "index"
                         , "middle"
                         , "ring"
                         , "pinky"
                     };
        // Traverse the fingers and joints until we find this jointvar
        for(int i = 0; i < this.getNumChains(); i++)
        {
            // Grab a reference to each finger.
            SerialMechanism
            aFinger = this.getChainRef(i);
            // Traverse the joints.
            for(int j = 0; j < aFinger.getDOF(); j++)
            {
                // Grab a reference to this jointvar.
                JointVar
                aJointVar = aFinger.getChainRef().getJointVarRefWithInternal(j);
                // Compare it.
                if(aJointVar == thisJointVar)
                {
                    // This the one that changed.
                    // Print out a message.
                    this.printMessage(fingerName[i]
                                      + "Joint"
                                      + (j+1)
                                      + " = "
                                      + thisJointVar.getValue()
                                      + "\n"
                                     );
                } // End if(aJointVar == thisJointVar)
            } // End for(j)
        } // End for(i)
        // Build the device script URL (no request is sent).
        try
        {
            // The URL object is created and then discarded, so nothing is opened or sent.
            new URL("http://127.0.0.1:82/Devscript?finger=spinAll(COM1)");
        } catch(MalformedURLException ex)
        {
            this.printMessage("Got a malformed URL:" + ex);
        } catch(IOException ioe)
        {
            this.printMessage("Got an IO Issue:" + ioe);
        } // End try ...
    } // End jointVarChange(evt);
} // End Hand
