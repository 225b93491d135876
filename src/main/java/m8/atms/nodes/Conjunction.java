/*
 * Wraps a LinkedHashSet as a set of items that keeps insertion order, with equality and hash taken
 * from the set alone, so order never matters for them. Environment builds on it for ANode sets,
 * and Label uses it to group labels for conjoining. Callers grow a conjunction in place through
 * add and unionWith, and copy one with cloneEnv before changing it.
 */
package m8.atms.nodes;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class Conjunction<T>
{

	private LinkedHashSet<T> Values;
	public final LinkedHashSet<T> getValues() {
		return Values;
	}
	public final void setValues(LinkedHashSet<T> value) {
		Values = value;
	}


    public Conjunction()
    {
        setValues(new LinkedHashSet<T>());
    }

    public Conjunction(Iterable<T> items)
    {
        // The argument must be a Collection; any other Iterable makes the cast throw
        // ClassCastException.
        setValues(new LinkedHashSet<T>((Collection<T>)items));
    }

    public Conjunction(List<T> list)
    {
        setValues(new LinkedHashSet<T>(list));
    }

    @Override
    public int hashCode()
    {
        return getValues().hashCode();
    }

    public final void add(T item)
    {
        getValues().add(item);
    }

    public final boolean isProperSupersetOf(Conjunction<T> other) {

        // Only containment is checked, so this also returns true when both sets are equal.
        return getValues().containsAll(other.getValues());
    }
    
    public boolean isProperSupersetOfOld(Conjunction<T> other) {

        if (other == null)
            throw new IllegalArgumentException("other cannot be null");

        int otherCount = other.getValues().size();
        // A strict superset must be larger. For example, {A,B} against {A,B} stops here with
        // false.
        if (getValues().size() <= otherCount)
            return false;

        // The lambda can only change effectively final holders, hence the atomic counters. For
        // {A,B,C} against {A,B}, contains becomes 2, which equals otherCount, and noContains
        // becomes 1, so the result is true.
        AtomicInteger contains = new AtomicInteger();
        AtomicInteger noContains = new AtomicInteger();

        getValues().forEach(t -> {
            if (other.getValues().contains(t)) {
                contains.getAndIncrement();
            } else {
                noContains.getAndIncrement();
            }
        });

        return contains.get() == otherCount && noContains.get() > 0;
    }

    public final void unionWith(Conjunction<T> other)
    {
        getValues().addAll(other.getValues());
    }

    public Conjunction<T> cloneEnv()
    {
        // Builds a new set holding the same item references in the same order, so adding to the
        // copy leaves this one unchanged.
        Conjunction<T> conj = new Conjunction<T>();
        for (T item : getValues()) {
            conj.add(item);
        }

        return conj;
    }

    @Override
    public boolean equals(Object obj)
    {
        Conjunction<T> other = obj instanceof Conjunction ? (Conjunction<T>)obj : null;
        if(other == null)
            return false;

        return  getValues().equals(other.getValues());
    }

    @Override
    public String toString()
    {
        return getValues().toString();
    }

    public final void Clear()
    {
        getValues().clear();
    }
}
