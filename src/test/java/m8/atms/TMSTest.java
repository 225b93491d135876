/*
 * Tests a TMS by writing through a TruthRecorder and reading through a TruthTeller, both built
 * over the same instance. Expected labels are written as Label.parse text, where each inner brace
 * set is one environment of assumption ids. The helpers labelOf and justify read a node's label
 * and record a justification by ids. The first tests cover one job each: assume, justify, nogoods,
 * conjoin, propagate, retract, rollback, reset and the node set Class. The later tests check label
 * rules: antecedent order, unknown antecedents, nogoods inside conjoin, and duplicate
 * justifications.
 */
package m8.atms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import m8.atms.nodes.ANode;
import m8.atms.nodes.CNode;
import m8.atms.nodes.Environment;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Label;
import m8.atms.nodes.Node;

/**
 * One test for each job a caller runs, through a recorder and a teller over one TMS, then the
 * rules that the labels rest on.
 */
public class TMSTest
{
    /**
     * JUnit 5 makes a new test instance for each test method by default, so every test starts from
     * an empty TMS.
     */
    private final TMS _tms = new TMS();
    private final TruthRecorder _recorder = new TruthRecorder(_tms);
    private final TruthTeller _teller = new TruthTeller(_tms);

    private Label labelOf(String id)
    {
        return _teller.getNode(id).getLabel();
    }

    /**
     * Returns the recorded justification so tests can pass it to conjoin or compare it with what
     * the teller lists.
     */
    private Justification justify(String consequent, String... antecedents)
    {
        IJustificationBuilder builder = _recorder.justify(consequent);
        builder.withAntecedents(antecedents);
        return builder.getJustification();
    }

    @Test
    public void assumptionsAndPremisesGetTheirLabels()
    {
        _recorder.assume(new Node("A"));
        _recorder.premise(new Node("P"));

        // An assumption's label holds one environment with only itself; a premise gets the empty
        // environment, which holds under any assumptions.
        assertEquals(Label.parse("{{A}}"), labelOf("A"));
        assertEquals(Label.getEmptyEnvironment(), labelOf("P"));
        // Only assumptions are listed, so premise P is absent here but present among all nodes
        // below.
        assertEquals(List.of("A"), _teller.getAssumptions());
        assertFalse(_teller.isOut("A"));
        Set<String> ids = new HashSet<String>();
        _teller.getNodes().forEach(n -> ids.add(n.getId()));
        assertEquals(Set.of("A", "P"), ids);

        assertTrue(_tms.removeNode("P"));
        assertFalse(_tms.hasNode("P"));
    }

    @Test
    public void justifyComputesTheConsequentLabel()
    {
        _recorder.assume(new Node("A"));
        _recorder.assume(new Node("B"));
        _recorder.premise(new Node("P"));
        // The premise P adds no id, so A, P, B yields the single environment {A, B}.
        IJustificationBuilder builder = _recorder.justify("C");
        builder.withAntecedents("A", "P", "B");
        builder.withInformation("A and B");

        assertEquals(Label.parse("{{A, B}}"), labelOf("C"));
        assertTrue(_teller.isIn("C"));
        assertFalse(_teller.isOut("C"));
        assertEquals(new Environment("A", "B"), _teller.getEnvironment("C"));
        // A node is supported when one of its environments is a subset of the given one: {A, B} is
        // inside {A, B, Z} but not inside {A}.
        assertTrue(_teller.isSupported("C", new Environment("A", "B", "Z")));
        assertFalse(_teller.isSupported("C", new Environment("A")));
        assertEquals(List.of(builder.getJustification()), _teller.getJustificationFor("C"));
        assertEquals("A and B", builder.getJustification().getInformant().getDescription());

        // An empty consequent id and a justification with no antecedents are both rejected.
        assertThrows(NullPointerException.class, () -> _recorder.justify(""));
        assertThrows(IllegalArgumentException.class, () -> _recorder.justify("D").withAntecedents());
    }

    @Test
    public void nogoodsAreLeftOutOfLaterLabels()
    {
        _recorder.assume(new Node("A"));
        _recorder.assume(new Node("B"));
        _recorder.assume(new Node("C"));
        // The nogood {A, B} becomes the contradiction node's label.
        _recorder.Contradict("A", "B");

        assertEquals(Label.parse("{{A, B}}"), labelOf(CNode.getContradiction().getId()));
        // N's only environment {A, B, C} holds the nogood {A, B} and is dropped, leaving N out;
        // M's {A, C} holds no nogood and stays.
        justify("N", "A", "B", "C");
        assertTrue(_teller.isOut("N"));
        justify("M", "A", "C");
        assertEquals(Label.parse("{{A, C}}"), labelOf("M"));
    }

    @Test
    public void conjoinRebuildsTheLabelFromAllJustifications()
    {
        _recorder.assume(new Node("A"));
        _recorder.assume(new Node("B"));
        Justification first = justify("N", "A");
        Justification second = justify("N", "B");
        // Each justification adds its own environment, so N holds under A or under B.
        assertEquals(Label.parse("{{A}, {B}}"), labelOf("N"));

        // Conjoin rebuilds the label as the cross product of both justifications: {A} joined with
        // {B} gives {A, B}.
        _recorder.conjoin(first, second);
        assertEquals(Label.parse("{{A, B}}"), labelOf("N"));

        // Conjoin throws when the second justification is blank or names another consequent, M
        // instead of N.
        assertThrows(IllegalStateException.class, () -> _recorder.conjoin(first, new Justification()));
        Justification other = justify("M", "A");
        assertThrows(IllegalStateException.class, () -> _recorder.conjoin(first, other));
    }

    @Test
    public void propagatePushesALabelDownTheChain()
    {
        _recorder.assume(new Node("A"));
        _recorder.assume(new Node("B"));
        IJustificationBuilder builder = _recorder.justify("C");
        // These justifications are recorded without a label being computed, so C stays out until
        // propagate runs.
        builder.withAntecedentsPropagate("A", "B");
        _recorder.justify("D").withAntecedentsPropagate("C");
        assertTrue(_teller.isOut("C"));

        // Propagating A's label fills C with {A, B}, and the change reaches D through its
        // justification on C.
        _tms.propagate(builder.getJustification(), "A", labelOf("A"));
        assertEquals(Label.parse("{{A, B}}"), labelOf("C"));
        assertEquals(Label.parse("{{A, B}}"), labelOf("D"));

        // A consequent not yet registered is created with the propagated label
        Justification unregistered = new Justification();
        unregistered.getAntecedents().add(new ANode("B"));
        unregistered.setConsequent(new CNode("E"));
        // addSimple registers the justification without labelling, and propagate then creates E.
        _tms.addSimple(unregistered);
        _tms.propagate(unregistered, "B", labelOf("B"));
        assertEquals(Label.parse("{{B}}"), labelOf("E"));

        // A nogood recorded now and propagated later becomes the contradiction node's label
        Justification nogood = new Justification();
        nogood.getAntecedents().add(new ANode("A"));
        nogood.getAntecedents().add(new ANode("B"));
        nogood.setConsequent(CNode.getContradiction());
        _tms.addSimple(nogood);
        _tms.propagate(nogood, "A", labelOf("A"));
        assertEquals(Label.parse("{{A, B}}"), labelOf(CNode.getContradiction().getId()));
    }

    @Test
    public void retractRelabelsAndRemovesWhatRestedOnTheAssumption()
    {
        _recorder.assume(new Node("A"));
        _recorder.assume(new Node("X"));
        _recorder.premise(new Node("P"));
        justify("C", "A");
        justify("C", "X");
        justify("E", "A");
        justify("D", "A", "X");
        _recorder.Contradict("A", "X");
        // The contradiction node is not an assumption and cannot be retracted.
        assertThrows(IllegalStateException.class, () -> _recorder.retract(CNode.getContradiction().getId()));

        // C keeps {X}; E rested only on {A}; D's {A, X} and the nogood {A, X} both contained A.
        _recorder.retract("A");
        assertFalse(_tms.hasNode("A"));
        assertEquals(Label.parse("{{X}}"), labelOf("C"));
        assertFalse(_tms.hasNode("E"));
        // What rested on A jointly with X goes too, and so does the nogood {A, X}
        assertFalse(_tms.hasNode("D"));
        assertFalse(_tms.hasNode(CNode.getContradiction().getId()));

        // Only assumptions retract: derived C and premise P throw IllegalStateException, and an
        // unknown id throws IllegalArgumentException.
        assertThrows(IllegalStateException.class, () -> _recorder.retract("C"));
        assertThrows(IllegalStateException.class, () -> _recorder.retract("P"));
        assertThrows(IllegalArgumentException.class, () -> _recorder.retract("Unknown"));
    }

    @Test
    public void rollbackRetractsWhatTheTransactionAssumed() throws Exception
    {
        _recorder.assume(new Node("A"));
        // Closing the transaction retracts T, which it assumed, while A, assumed before it began,
        // stays; reset is refused inside it.
        try (TransactionalRollbackRecorder tx = new TransactionalRollbackRecorder(_recorder))
        {
            tx.assume(new Node("T"));
            assertTrue(_tms.hasNode("T"));
            assertThrows(IllegalStateException.class, () -> tx.reset());
        }
        assertFalse(_tms.hasNode("T"));
        assertTrue(_tms.hasNode("A"));
    }

    @Test
    public void resetEmptiesTheTms()
    {
        _recorder.assume(new Node("A"));
        justify("C", "A");

        // Reset drops every node and every justification.
        _recorder.reset();
        assertFalse(_tms.hasNode("A"));
        assertFalse(_teller.getNodes().iterator().hasNext());
        assertTrue(_tms.getJustifications().isEmpty());
    }

    @Test
    public void classHoldsNodesUntilClosed()
    {
        Node a = new Node("A");
        Node b = new Node("B");
        // Nodes are found both by object and by id; remove and clear throw even while open, and
        // after close so do Add and unionWith.
        Class group = new Class("group");
        group.Add(a);

        assertTrue(group.contains(a));
        assertTrue(group.contains("A"));
        assertFalse(group.contains("B"));
        assertTrue(group.setEquals(List.of(a)));
        group.unionWith(List.of(b));
        assertTrue(group.contains("B"));
        assertTrue(group.isProperSupersetOf(List.of(b)));
        Set<Node> iterated = new HashSet<Node>();
        group.iterator().forEachRemaining(iterated::add);
        assertEquals(Set.of(a, b), iterated);

        assertThrows(IllegalStateException.class, () -> group.remove(a));
        assertThrows(IllegalStateException.class, () -> group.clear());
        group.close();
        assertThrows(IllegalStateException.class, () -> group.Add(new Node("C")));
        assertThrows(IllegalStateException.class, () -> group.unionWith(List.of(new Node("D"))));
    }

    @Test
    public void antecedentOrderDoesNotChangeTheLabel()
    {
        _recorder.assume(new Node("A"));
        _recorder.assume(new Node("X"));
        _recorder.premise(new Node("P"));
        justify("C", "A");
        justify("C", "X");

        // With the premise contributing the empty environment, E and F both take C's label
        // whatever the antecedent order.
        justify("E", "P", "C");
        justify("F", "C", "P");
        assertEquals(Label.parse("{{A}, {X}}"), labelOf("E"));
        assertEquals(Label.parse("{{A}, {X}}"), labelOf("F"));
    }

    @Test
    public void anUnknownAntecedentLeavesTheConsequentOut()
    {
        _recorder.assume(new Node("A"));
        // Unknown has no label and so gives no environment to join, which leaves G with none.
        justify("G", "A", "Unknown");
        assertTrue(_teller.isOut("G"));
    }

    @Test
    public void conjoinLeavesOutNogoodsAndOutAntecedents()
    {
        _recorder.assume(new Node("A"));
        _recorder.assume(new Node("B"));
        _recorder.Contradict("A", "B");
        // Joining {A} with {B} gives {A, B}, the nogood, so N is left out; an Unknown antecedent
        // empties the cross product for M.
        _recorder.conjoin(justify("N", "A"), justify("N", "B"));
        assertTrue(_teller.isOut("N"));

        _recorder.conjoin(justify("M", "Unknown"), justify("M", "A"));
        assertTrue(_teller.isOut("M"));
    }

    @Test
    public void retractRemovesANodeJustifiedTwiceByTheAssumption()
    {
        _recorder.assume(new Node("A"));
        // The same justification recorded twice still leaves C resting only on A, so retracting A
        // removes it.
        justify("C", "A");
        justify("C", "A");

        _recorder.retract("A");
        assertFalse(_tms.hasNode("C"));
        assertFalse(_tms.hasNode("A"));
    }
}
