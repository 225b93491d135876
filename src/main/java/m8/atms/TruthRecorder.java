/*
 * Front end for building a truth maintenance network on an ITMS, a new TMS by default. Assumptions
 * and premises get their node type set before being added, so a TMS can pick each one's starting
 * label. Justifications go through a JustificationBuilder tied to the same ITMS. Contradictions
 * are recorded as justifications of the shared contradiction node.
 */
package m8.atms;

import java.io.IOException;
import java.util.Arrays;
import java.util.stream.Collectors;

import m8.atms.nodes.ANode;
import m8.atms.nodes.CNode;
import m8.atms.nodes.Conjunction;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Node;
import m8.atms.nodes.NodeType;

import tangible.StringHelper;

public class TruthRecorder implements ITruthRecorder
{
    private ITMS _tms;

    public TruthRecorder()
    {
        this(new TMS());
    }

    public TruthRecorder(ITMS tms)
    {
        _tms = tms;
    }

    @Override
    public final void assume(Node assumption)
    {
        if (assumption == null)
        {
            throw new NullPointerException("assumption");
        }

        // The type is set before add because TMS.add chooses the starting label from it: an
        // assumption gets a one-element environment of its own id, and a premise gets the empty
        // environment.
        assumption.setNodeType(NodeType.Assumption);
        _tms.add(assumption);
    }

    @Override
    public final void premise(Node premise)
    {
        if (premise == null)
        {
            throw new NullPointerException("premise");
        }

        premise.setNodeType(NodeType.Premise);
        _tms.add(premise);
    }

    public final void Contradict(String... antecedents)
    {
        if (antecedents == null || antecedents.length <= 0) { throw new IllegalArgumentException("antecedents - Conjunction cannot be empty"); }

        Justification justification = new Justification();
        justification.setAntecedents(new Conjunction<ANode>(Arrays.stream(antecedents).map(a -> new ANode(a)).collect(Collectors.toList())));
        justification.setConsequent(CNode.getContradiction());
        // Goes through add, not addSimple, so with a TMS the contradiction node's label takes the
        // joined antecedent environments as nogoods, which later labels are filtered against.
        _tms.add(justification);
    }

    @Override
    public final void conjoin(Justification... justifications)
    {
        if (justifications == null)
        {
            // A null array is ignored instead of being passed on.
            return;
        }

        _tms.conjoin(justifications);
    }

    @Override
    public final IJustificationBuilder justify(String consequentId)
    {
        if (StringHelper.isNullOrEmpty(consequentId))
        {
            throw new NullPointerException(consequentId);
        }

        // An existing node is reused. Otherwise a new justified node is made here and registered
        // by the JustificationBuilder constructor.
        Node node = _tms.hasNode(consequentId) ? _tms.getNode(consequentId) : new Node(consequentId, NodeType.Justified);
        return justify(node);
    }

    @Override
    public final IJustificationBuilder justify(Node consequent)
    {
        return new JustificationBuilder(_tms, consequent);
    }

    @Override
    public final void retract(String nodeId)
    {
        _tms.retract(nodeId);
    }

    @Override
    public final void reset()
    {
        _tms.reset();
    }

    @Override
    public final void close() throws IOException
    {
    }
}
