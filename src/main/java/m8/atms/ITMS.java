package m8.atms;

import java.util.List;

import m8.atms.nodes.Justification;
import m8.atms.nodes.Label;
import m8.atms.nodes.Node;

public interface ITMS 
{
    void add(Node node);
    // Adds a justification and updates the consequent's label
    void add(Justification justification);
    // Adds a justification only, without propagating nor calculating labels
    void addSimple(Justification justification);

    Node getNode(String id);
    void retract(String nodeId);
    /**
     * All justifications passed must already be recorded and must share one consequent.
     */
    void conjoin(Justification[] justifications);
    void reset();

    boolean hasNode(String id);
    /**
     * Extends label through the justification's antecedents, skipping nodeId, then pushes the
     * result to the consequent.
     */
    void propagate(Justification justification, String nodeId, Label label);
    boolean removeNode(String id);

    List<Justification> getJustifications();
}
