/*
 * Answers queries about the state of a TMS: whether a node is in or out, the union of its label's
 * environments, the assumptions, and the justifications of a consequent. Each query reads from the
 * TMS without changing it.
 */
package m8.atms;

import java.util.List;

import m8.atms.nodes.Environment;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Label;
import m8.atms.nodes.Node;

public class TruthTeller
{
    private TMS _tms;

    public TruthTeller(TMS tms)
    {
        _tms = tms;
    }

    public final boolean isOut(String nodeId)
    {
        Node node = getNode(nodeId);
        // Out means the label equals the no-environment label. An unknown id throws from the TMS
        // lookup.
        return node.getLabel().equals(Label.getNoEnvironment());
    }

    public final boolean isIn(String nodeId)
    {
        Node node = null;
        try
        {
            node = getNode(nodeId);
        }
        catch ( Exception e)
        {
        	return false;
        }

        // A node is in when its label differs from the empty-environment label and some
        // environment has every member either the node itself or a known node that is in. Example:
        // assumption A labelled {{A}} is in, since A is itself, and justified C labelled {{A}} is
        // then in through A. A premise, labelled with the empty environment, gives false.
        return node != null && !node.getLabel().equals(Label.getEmptyEnvironment())
                && (node.getLabel().stream().anyMatch(e -> e.getValues().stream().allMatch(an -> 	{
                		Node anode = null;
                		try
                        {
                            anode = getNode(an.getId());
                        }
                        catch ( Exception ex)
                        {
                        	return false;
                        }
                		
                		return an.getId().equals(nodeId) || anode != null && isIn(an.getId()); })));
    }

    public final Node getNode(String id)
    {
        return _tms.getNode(id);
    }

    public final Environment getEnvironment(String id)
    {
        return _tms.getEnvironment(id);
    }

    public final List<String> getAssumptions()
    {
        return _tms.getAssumptions();
    }

    public final List<Justification> getJustificationFor(String consequent)
    {
        return _tms.getImmediateJustificationFor(consequent);
    }

    public final boolean isSupported(String nodeId, Environment environment)
    {
        Node node = getNode(nodeId);
        Label label = node.getLabel();
        // Supported when the given environment equals, or strictly contains, some environment of
        // the node's label.
        return label.stream().anyMatch(env -> environment.equals(env) || environment.isProperSupersetOf(env));
    }

    public final Iterable<Node> getNodes()
    {
        return _tms.getNodes();
    }
}
