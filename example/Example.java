/*
 * Builds one TMS with a TruthRecorder for writes and a TruthTeller for reads over it. It then
 * records assumptions Rain, Sprinkler and Holiday, a premise Grass, justifications for three
 * derived nodes, and a nogood between Sprinkler and Holiday. It prints each derived node's label
 * and in/out state, retracts Rain, and prints them again.
 */
package example;

import m8.atms.IJustificationBuilder;
import m8.atms.TMS;
import m8.atms.TruthRecorder;
import m8.atms.TruthTeller;
import m8.atms.nodes.Node;

/**
 * Records a few assumptions, a premise, justifications and a contradiction, retracts an
 * assumption, and prints what the TMS then tells.
 */
public class Example
{
    public static void main(String[] args)
    {
        TMS tms = new TMS();
        TruthRecorder recorder = new TruthRecorder(tms);
        // Recorder and teller wrap the same TMS, so every change made through the recorder is what
        // the teller reports.
        TruthTeller teller = new TruthTeller(tms);

        recorder.assume(new Node("Rain"));
        recorder.assume(new Node("Sprinkler"));
        recorder.assume(new Node("Holiday"));
        recorder.premise(new Node("Grass"));

        // Two justifications for one consequent give WetGrass one environment from each, {{Rain},
        // {Sprinkler}}.
        recorder.justify("WetGrass").withAntecedents("Rain");
        recorder.justify("WetGrass").withAntecedents("Sprinkler");
        // Grass is a premise and adds nothing to an environment, so SlipperyPath gets the same
        // label as WetGrass.
        recorder.justify("SlipperyPath").withAntecedents("WetGrass", "Grass");
        // The sprinkler is off on holidays.
        recorder.Contradict("Sprinkler", "Holiday");
        // Joining Holiday with each WetGrass environment gives {Holiday, Rain} and {Holiday,
        // Sprinkler}, and the second holds the nogood.
        IJustificationBuilder builder = recorder.justify("MuddyPicnic");
        builder.withAntecedents("Holiday", "WetGrass");
        builder.withInformation("a picnic on wet grass");

        print(teller, "after recording");
        // Retracting relabels nodes that keep another environment and removes those whose only
        // support rested on Rain.
        recorder.retract("Rain");
        print(teller, "after retracting Rain");
    }

    private static void print(TruthTeller teller, String title)
    {
        System.out.println(title + ":");
        for (String id : new String[] { "WetGrass", "SlipperyPath", "MuddyPicnic" })
        {
            System.out.println("  " + id + " " + teller.getNode(id).getLabel() + " in=" + teller.isIn(id) + " out=" + teller.isOut(id));
        }
    }
}
