package m8.atms;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import m8.atms.nodes.ANode;
import m8.atms.nodes.CNode;
import m8.atms.nodes.Conjunction;
import m8.atms.nodes.Contradiction;
import m8.atms.nodes.Environment;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Label;
import m8.atms.nodes.Node;
import m8.atms.nodes.NodeType;

/**
 * Holds nodes by id and their justifications. A label is a set of environments, each a set of
 * assumptions under which the node holds.
 */
public class TMS implements ITMS
{
    private final ArrayList<Justification> _justifications = new ArrayList<Justification>();
    private final Conjunction<Label> _nogoodSets = new Conjunction<Label>();
    private final HashMap<String, Node> _nodes = new HashMap<String, Node>();

    public final void add(Node node)
    {
        // A justified node starts with the no-environment label, so it holds nowhere until
        // justified. A premise gets the empty environment, so it holds everywhere. An assumption
        // holds in the environment of itself only. Other types keep their label. Adding an id
        // again replaces the node.
        switch (node.getNodeType())
        {
            case Justified:
                node.setLabel(Label.getNoEnvironment());
                break;
            case Premise:
                node.setLabel(Label.getEmptyEnvironment());
                break;
            case Assumption:
                node.setLabel(new Label(Arrays.asList(new Environment(node.getId()))));
                break;
        }

        _nodes.put(node.getId(), node);
    }

    public final void addSimple(Justification justification)
    {
        // The contradiction node must exist before nogood filtering can look up its label.
        if (justification.getConsequent().getId().equals(CNode.getContradiction().getId()))
        {
            ensureContradictionNodeExists();
        }

        _justifications.add(justification);
    }

    public final void add(Justification justification)
    {
        if (justification.getConsequent() instanceof Contradiction)
        {
            ensureContradictionNodeExists();
        }

        // The consequent must already be registered. An unknown id yields null, and
        // updateConsequent then throws NullPointerException.
        Node consequent = _nodes.get(justification.getConsequent().getId());
        // Every node that gains a justification becomes Justified, even a former premise or
        // assumption, and retract() then refuses it.
        updateConsequent(consequent);
        // The label is computed before the justification is recorded.
        updateLabel(justification, consequent);
        _justifications.add(justification);
    }

    private void updateLabel(Justification justification, Node consequent)
    {
        updateLabel(justification, consequent, null);
    }

    private void updateLabel(Justification justification, Node consequent, Function<ANode, Boolean> pred)
    {
        Conjunction<Label> antecedentLabels = lookupAntecedentLabels(justification.getAntecedents());
        // Environments holding a node rejected by pred are left out of each antecedent label.
        antecedentLabels = filterByPredicate(pred, antecedentLabels);

        // Antecedent labels are cross-joined to produce a valid candidate environment for the consequent
        Label label = new Label();
        label.conjoin(antecedentLabels);
        // If the consequent being added to the consequent label is not a contradiction node and
        // a contradiction node was previously installed.
        // Make sure no nogood sets are part of the final label
        label = filterNogoodSets(justification, label);

        // A new valid candidate is appended to the consequent's label.
        consequent.getLabel().disjoin(label);
        // The consequent's label is then cleared from any environments that
        // are subsumed by other environments
        consequent.getLabel().removeSubsumed();
    }

    /**
     * A null pred leaves the labels unchanged.
     */
    private static Conjunction<Label> filterByPredicate(Function<ANode, Boolean> pred, Conjunction<Label> antecedentLabels)
    {
        if (pred != null)
        {
            antecedentLabels = new Conjunction<Label>(antecedentLabels.getValues().stream().map(v -> new Label(v.stream().filter(env -> env.getValues().stream().allMatch(node -> pred.apply(node))).collect(Collectors.toList()))).collect(Collectors.toList()));
        }
        return antecedentLabels;
    }

    private Label filterNogoodSets(Justification justification, Label label)
    {
        if (shouldFilterNogoodSets(justification))
        {
            // The special Contradiction node holds a label with all the nogood sets detected so far.
            Label nogood = this.getNode(CNode.getContradiction().getId()).getLabel();
            label = (Label)label.clone();
            label.filterNogoodSets(nogood);
        }
        return label;
    }

    private Label filterNogoodSets(CNode consequent, Label label)
    {
        if (shouldFilterNogoodSets(consequent))
        {
            // The special Contradiction node holds a label with all the nogood sets detected so far.
            Label nogood = this.getNode(CNode.getContradiction().getId()).getLabel();
            // This overload prunes the contradiction node's own label: nogoods equal to or
            // containing an incoming environment are removed. The label passed in is returned
            // unchanged.
            nogood.filterNogoodSets(label);
        }
        return label;
    }

    private boolean shouldFilterNogoodSets(Justification justification)
    {
        // Only non-contradiction consequents are filtered, and only once a contradiction node
        // exists.
        return !(justification.getConsequent() instanceof Contradiction) && _nodes.containsKey(CNode.getContradiction().getId());
    }

    private boolean shouldFilterNogoodSets(CNode consequent)
    {
        return consequent instanceof Contradiction && _nodes.containsKey(CNode.getContradiction().getId());
    }

    private void ensureContradictionNodeExists()
    {
        if (!_nodes.containsKey(CNode.getContradiction().getId()))
        {
            _nodes.put(CNode.getContradiction().getId(), new Node(CNode.getContradiction().getId(), NodeType.Contradiction));
            // It holds no nogood yet, so it starts with the no-environment label.
            getNode(CNode.getContradiction().getId()).setLabel(Label.getNoEnvironment());
        }
    }

    private Conjunction<Label> lookupAntecedentLabels(Conjunction<ANode> antecedents)
    {
        Conjunction<Label> antecedentLabels = new Conjunction<Label>();
        for (ANode aNode : antecedents.getValues())
        {
            // Lookup the antecedent's label in order to append the candidate;
            // an unknown antecedent contributes the no-environment label
            Label label = _nodes.get(aNode.getId()) != null ? _nodes.get(aNode.getId()).getLabel() : Label.getNoEnvironment();
            antecedentLabels.add(label);
        }

        return antecedentLabels;
    }

    private static void updateConsequent(Node consequent)
    {
        // A consequent without a label starts with the no-environment label
        if (consequent.getLabel() == null)
        {
            consequent.setLabel(Label.getNoEnvironment());
        }

        consequent.setNodeType(NodeType.Justified);
    }

    public final Node getNode(String id)
    {
        if (!_nodes.containsKey(id))
        {
            throw new IllegalArgumentException(String.format("m8.atms.TMS doesn't know node with id '%1$s'", id));
        }

        return _nodes.get(id);
    }

    public final boolean hasNode(String id)
    {
        return _nodes.containsKey(id);
    }

    /**
     * Returns the union of every environment in the node's label. Example: {{A},{B,C}} gives
     * {A,B,C}. An unknown id throws NullPointerException.
     */
    public final Environment getEnvironment(String id)
    {
        Label label = _nodes.get(id).getLabel();
        if (label == null)
        {
            return null;
        }
        Environment env = new Environment();
        for (Environment e : label)
        {
            env.unionWith(e);
        }
        return env;
    }

    public final List<String> getAssumptions()
    {
        // Order follows HashMap iteration and is not specified.
        return _nodes.values().stream().filter(n -> n.getNodeType() == NodeType.Assumption).map(n -> n.getId()).collect(Collectors.toList());
    }

    public final void conjoin(Justification[] justifications)
    {
        // An empty array throws ArrayIndexOutOfBoundsException here.
        CNode consequent = justifications[0].getConsequent();
        // Conjoint justifications must share the same consequent
        for (Justification justification : justifications)
        {
            if (!_justifications.contains(justification))
            {
                throw new IllegalStateException("Record the justification before conjoining it");
            }
            if (!justification.getConsequent().equals(consequent))
            {
                throw new IllegalStateException("Two conjoint justifications must share the same consequent");
            }
        }

        // The consequent's label is rebuilt from the conjunction of the
        // antecedent labels of every conjoint justification
        Node cnode = _nodes.get(consequent.getId());
        // Earlier environments of the consequent are discarded before the conjoint labels are
        // combined, all in one conjoin, so an out antecedent leaves the consequent out.
        Conjunction<Label> conjointLabels = new Conjunction<Label>();
        for (int i = 0; i < justifications.length; i++)
        {
            conjointLabels.unionWith(lookupAntecedentLabels(justifications[i].getAntecedents()));
        }
        cnode.setLabel(new Label());
        cnode.getLabel().conjoin(conjointLabels);
        cnode.getLabel().removeSubsumed();
        // Nogood sets are left out, as add(Justification) does through filterNogoodSets
        cnode.setLabel(filterNogoodSets(justifications[0], cnode.getLabel()));
    }

    public final List<Justification> getImmediateJustificationFor(String consequent)
    {
        // Matches consequent ids case-sensitively, unlike the case-insensitive matching in update.
        return _justifications.stream().filter(j -> consequent.equals(j.getConsequent().getId())).collect(Collectors.toList());
    }

    public final void reset()
    {
        _nodes.clear();
        _justifications.clear();
        _nogoodSets.Clear();
    }

    public final void retract(String nodeId)
    {
        // Unknown ids throw from getNode. Only assumptions, and types not checked below, reach the
        // update.
        Node node = getNode(nodeId);

        if (node.getNodeType() == NodeType.Justified)
        {
            throw new IllegalStateException("Cannot retract a justified node. retract the assumption instead.");
        }
        if (node.getNodeType() == NodeType.Premise)
        {
            throw new IllegalStateException("Cannot retract a premise. Premises must always hold.");
        }
        if (node.getNodeType() == NodeType.Contradiction)
        {
            throw new IllegalStateException("Cannot retract a contradiction. Contradicionts are justified nodes. retract the assumption that causes the contradiction instead.");
        }

        // Dependents are relabelled before the node itself is removed, with retract set so the
        // justifications resting on the node are dropped.
        update(nodeId, nodeId, true);

        // Remove the node from the TMS
        _nodes.remove(nodeId);
    }

    private void update(String nodeId, String retractBase)
    {
        update(nodeId, retractBase, false /*retract*/);
    }

    /**
     * For each consequent of nodeId, its label is rebuilt from all of its justifications, leaving
     * out environments that mention retractBase. Justifications left with no antecedents are
     * deleted. Consequents with no justification left are removed from the TMS. The recursion
     * passes retract=true only when a consequent ends with the no-environment label and all of its
     * justifications rested on nodeId.
     */
    private void update(String nodeId, String retractBase, boolean retract)
    {
        // list the nodes where this node participates in immediateJustification clauses
        List<Justification> justifications = this.immediatelyJustifies(nodeId);
        List<CNode> cnodes = justifications.stream().map(j -> j.getConsequent()).distinct().collect(Collectors.toList());

        // Update all justifications, considering them as a family
        for (CNode cnode : cnodes)
        {
            // For every node that this node immediately justifies
            // Recalculate its new label with the other justifications excluding the causing node
            // until there's no further node with a justification that contains them
            // In the meantime delete any justification that doesn't make sense anymore
            List<Justification> justifiedBy = this.getImmediateJustificationFor(cnode.getId());
            Node node = this.getNode(cnode.getId());
            // The label starts empty, so only surviving justifications contribute.
            node.setLabel(new Label());

            ArrayList<Justification> markedForDeletion = new ArrayList<Justification>();
            for (Justification justification : justifiedBy)
            {
                if (retract)
                {
                    // A justification resting on the retracted node no longer holds: it loses every
                    // antecedent in place, adds nothing to the label and is deleted below.
                    filterRetractedAntecedents(nodeId, justification);
                }

                // The predicate excludes the originally retracted node at every depth, not the
                // current nodeId.
                updateLabel(justification, node, n -> !retractBase.equals(n.getId()));
                if (justification.getAntecedents().getValues().isEmpty())
                {
                    markedForDeletion.add(justification);
                }
            }
            // then update cascading implications to the consequent
            update(cnode.getId(), retractBase, node.getLabel().equals(Label.getNoEnvironment()) && justifiedBy.stream().allMatch(j -> j.getAntecedents().getValues().stream().allMatch(i -> nodeId.equalsIgnoreCase(i.getId()))));

            // Deletion comes after the recursive update, so the recursion still sees these
            // justifications.
            for (Justification justification : markedForDeletion)
            {
                this._justifications.remove(justification);
            }
            if (this.getImmediateJustificationFor(cnode.getId()).isEmpty())
            {
                // The node is removed by case-insensitive id.
                _nodes.values().removeIf(n -> n.getId().equalsIgnoreCase(cnode.getId()));
            }
        }
    }

    private static void filterRetractedAntecedents(String nodeId, Justification justification)
    {
        // Antecedent ids are compared case-insensitively.
        if (justification.getAntecedents().getValues().removeIf(antecedent -> antecedent.getId().equalsIgnoreCase(nodeId)))
        {
            justification.getAntecedents().getValues().clear();
        }
        justification.setAntecedents(new Conjunction<ANode>(justification.getAntecedents().getValues()));
    }

    private List<Justification> immediatelyJustifies(String nodeId)
    {
        return _justifications.stream().filter(j -> j.getAntecedents().getValues().stream().anyMatch(a -> a.getId().equalsIgnoreCase(nodeId))).collect(Collectors.toList());
    }

    public final List<Node> getNodes()
    {
        // Returns a snapshot list; changing it does not alter the TMS.
        return _nodes.values().stream().collect(Collectors.toList());
    }

    public void propagate(Justification justification, String nodeId, Label label)
    {
        Label woven = weave(nodeId, label, justification.getAntecedents().getValues());
        // An empty woven label has nothing to add, so the consequent and its dependents are left
        // untouched.
        if (woven.isEmpty()) return;
        updatePropagate(justification, woven);
    }

    public Label weave(String skipId, Label label, HashSet<ANode> antecedents)
    {
        // Works on a copy, so the justification's own antecedent set is never shrunk.
        HashSet<ANode> remaining = (HashSet<ANode>)antecedents.clone();

        if (remaining.isEmpty()) return label;

        // Combine the label with the label of each remaining antecedent in turn,
        // skipping the antecedent identified by skipId
        var head = remaining.iterator().next();
        remaining.remove(head);

        // The skipped antecedent is passed over once; skipId is then cleared for the rest of the
        // recursion.
        if (head.getId().equals(skipId))
            return weave(null, label, remaining);

        var newLabel = new Label();
        for (Environment env : label)
        {
            var headNode = _nodes.get(head.getId());
            if (headNode != null && !headNode.getLabel().isEmpty())
            {
                // union env with every environment of the antecedent's label
                for (Environment envHead : headNode.getLabel())
                {
                    // weave all combinations
                    var unioned = env.cloneEnv();
                    unioned.unionWith(envHead);
                    newLabel.add(unioned);
                }
            }
            else
            {
                var envHead = new Environment(head.getId());
                envHead.unionWith(env);
                newLabel.add(envHead);
            }
        }
        minimizeLabel(newLabel, true);

        return weave(skipId, newLabel, remaining);
    }

    public void minimizeLabel(Label label, boolean andNoGoods)
    {
        // Removals are collected first, because the label cannot be changed while forEach walks
        // it. Example: {{A},{A,B}} becomes {{A}}.
        List<Environment> removeEnvs = new ArrayList<Environment>();
        if (andNoGoods)
        {
            // With andNoGoods set, environments holding the contradiction id are also dropped.
            label.removeIf(env -> env.containsId(CNode.getContradiction().getId()));
        }
        label.forEach(env_i -> label.forEach(env_j ->
        {
            if (!env_i.equals(env_j) && env_i.isProperSupersetOf(env_j)) // an environment containing another one is subsumed
            {
                removeEnvs.add(env_i);
            }
        }));
        removeEnvs.forEach(env -> label.remove(env));
    }

    public void updatePropagate(Justification justification, Label label)
    {
        CNode consequent = justification.getConsequent();

        // The contradiction id is compared case-insensitively here.
        if (consequent.getId().equalsIgnoreCase(CNode.getContradiction().getId()))
        {
            label = filterNogoodSets(consequent, label);
        }
        Node nodeVal = _nodes.get(consequent.getId());
        if (nodeVal == null)
        {
            // An unregistered consequent is created holding the propagated label.
            _nodes.put(consequent.getId(), new Node(consequent.getId(), justification.getAntecedents()));
            getNode(consequent.getId()).setLabel(label);
        }
        else
        {
            // New environments that strictly contain an existing one are dropped. Then existing
            // environments that strictly contain a new one are removed, and only then are the two
            // merged.
            for (Environment env_n : getNode(consequent.getId()).getLabel())
                label.removeIf(env_l1 -> env_l1.isProperSupersetOf(env_n));

            for (Environment env_l : label)
                getNode(consequent.getId()).getLabel().removeIf(env_n1 -> env_n1.isProperSupersetOf(env_l));

            nodeVal.getLabel().disjoin(label);
            nodeVal.getLabel().removeSubsumed();
        }

        // Every justification using this consequent as an antecedent is propagated in turn,
        // recursing down the dependency chain.
        for (Justification other : _justifications)
        {
            if (other.getAntecedents().getValues().contains(consequent))
            {
                // If the other node has antecedents environment, then remove subsumed from their label
                if (!getNode(other.getConsequent().getId()).getLabel().isEmpty())
                    getNode(other.getConsequent().getId()).getLabel().removeIf(env -> env.isProperSupersetOf(new Environment(consequent.getId())));

                propagate(other, consequent.getId(), label);
            }
        }
    }


    @Override
    public List<Justification> getJustifications()
    {
        // Returns the internal list itself, so changes made by callers change the TMS's record.
        return _justifications;
    }


    @Override
    public boolean removeNode(String nodeId)
    {
        // Matches ids case-sensitively and leaves justifications that mention the node untouched.
        return _nodes.values().removeIf(n -> nodeId.equals(n.getId()));
    }

}
