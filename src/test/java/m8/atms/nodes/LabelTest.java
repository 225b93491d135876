/*
 * Tests Label and Environment as values: parsing brace text, equality regardless of id order, text
 * output, join, disjoin, conjoin, subsumption and nogood filtering.
 */
package m8.atms.nodes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

public class LabelTest
{
    @Test
    public void labelsAndEnvironmentsAsValues()
    {
        // Spaces around braces are accepted.
        Label label = Label.parse("{ {a, b}, {c} }");
        assertEquals(Label.create(new Environment("a", "b"), new Environment("c")), label);
        assertNotEquals(Label.parse("{{a}}"), label);
        assertEquals("{ {[a ]} }", Label.parse("{{a}}").toString());
        // Join gathers the environments of all given labels into one label.
        assertEquals(label, Label.join(List.of(Label.parse("{{a, b}}"), Label.parse("{{c}}"))));

        Label disjoined = Label.parse("{{a}}");
        // Disjoin adds {a, b} and {d}, then removeSubsumed drops {a, b} because {a} is a subset of
        // it.
        disjoined.disjoin(Label.parse("{{a, b}}"), Label.parse("{{d}}"));
        disjoined.removeSubsumed();
        assertEquals(Label.parse("{{a}, {d}}"), disjoined);

        Environment env = new Environment("a");
        // The copy is independent: adding b to it leaves the first environment without b.
        Environment copy = env.cloneEnv();
        copy.addId("b");
        assertTrue(copy.containsId("b"));
        assertFalse(env.containsId("b"));
        assertTrue(copy.ContainsAllId("a", "b"));
        assertEquals("[a, b ]", copy.toString());

        // An unbalanced brace, an empty id between commas, and a third level of nesting are all
        // rejected.
        assertThrows(NumberFormatException.class, () -> Label.parse("{{a}"));
        assertThrows(NumberFormatException.class, () -> Label.parse("{{a,,b}}"));
        assertThrows(NumberFormatException.class, () -> Label.parse("{{{a}}}"));
    }

    @Test
    public void conjoinJoinsEveryEnvironmentWithEveryOther()
    {
        Label label = new Label();
        // Every environment of the first label joins every one of the second: {a} and {b} with {c}
        // give {a, c} and {b, c}.
        label.conjoin(new Conjunction<Label>(List.of(Label.parse("{{a}, {b}}"), Label.parse("{{c}}"))));
        assertEquals(Label.parse("{{a, c}, {b, c}}"), label);

        // Conjoining with a label that holds no environment leaves nothing to pair with, so the
        // result is empty.
        label.conjoin(new Conjunction<Label>(List.of(Label.getNoEnvironment())));
        assertTrue(label.isEmpty());
    }

    @Test
    public void parsedEnvironmentsAreFoundInTheirLabel()
    {
        assertTrue(Label.parse("{{a}}").contains(new Environment("a")));
        Label label = Label.parse("{ {a}, {a, b} }");
        // {a} subsumes {a, b}, leaving one environment.
        label.removeSubsumed();
        assertEquals(1, label.size());
    }

    @Test
    public void filterNogoodSetsRemovesOnlyEnvironmentsHoldingANogood()
    {
        Label label = Label.parse("{{a}, {a, b, c}, {d}}");
        // Only {a, b, c} contains the whole nogood {a, b}; {a} holds just part of it and stays.
        label.filterNogoodSets(Label.parse("{{a, b}}"));
        assertEquals(Label.parse("{{a}, {d}}"), label);
    }

    @Test
    public void equalsIgnoresTheOrderIdsWereAddedIn()
    {
        assertEquals(Label.parse("{{a, b}, {a, c}}"), Label.create(new Environment("b", "a"), new Environment("a", "c")));
    }
}
