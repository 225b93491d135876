/*
 * Set of ANodes with constructors and lookups that accept raw id strings. Each id is wrapped in a
 * new ANode, and this works because ANode equality and hashing use only the id. Ordering and text
 * output sort the nodes by id, so two environments built in different orders print and compare the
 * same.
 */
package m8.atms.nodes;

import java.util.Arrays;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class Environment extends Conjunction<ANode> implements Comparable<Environment>
{
    public Environment() {
        super();
    }

    public Environment(Iterable<ANode> nodes) {
        super(nodes);
    }

    public Environment(String id) {
        super(Arrays.asList(new ANode(id)));
    }

    public Environment(String... ids) {
        super(Stream.of(ids).map(id -> new ANode(id)).collect(Collectors.toList()));
    }

    public final boolean containsId(String id) {
        // The lookup matches through Datum equals and hashCode, so a freshly built ANode finds a
        // stored one with the same id.
        return getValues().contains(new ANode(id));
    }

    public final boolean ContainsAllId(String... ids) {
        return getValues().containsAll(Stream.of(ids).map(id -> new ANode(id)).collect(Collectors.toList()));
    }

    @Override
    public final Environment cloneEnv()
    {
        Environment conj = new Environment();
        getValues().forEach(item -> conj.add(item));

        return conj;
    }

    public final void addId(String aNodeId)
    {
        add(new ANode(aNodeId));
    }

    @Override
    public int compareTo(Environment o) {
        // Compares the argument against this, so ordering by the sorted text is descending; equal
        // environments compare as equal whatever their insertion order.
        return o.toString().compareTo(this.toString());
    }

    @Override
    public int hashCode() {
        // The set hash is the sum of its element hashes, so it does not depend on order and stays
        // consistent with equals.
        return getValues().hashCode() * 12;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj)
            return true;

        return super.equals(obj);
    }

    @Override
    public String toString() {
        StringBuilder aStr = new StringBuilder();
        aStr.append("[");    	
        for (ANode anode : getValues().stream().sorted().collect(Collectors.toList())) {
            aStr.append(anode.getId());
            aStr.append(", ");           
        }    
        // Removes the final comma but keeps its trailing space. For example, {B,A} prints "[A, B
        // ]", {A} prints "[A ]", and an empty set stays "[]" because the length 1 fails the check.
        if (aStr.length() > 2)
            aStr = aStr.deleteCharAt(aStr.length() - 2);
        aStr.append("]");    		
        return aStr.toString();

    }
}
