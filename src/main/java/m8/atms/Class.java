/*
 * Holds a growing set of nodes that can also be looked up by id, and accepts new ones only until
 * close() is called. Adding keeps an id map and a node set side by side. Lookups by id go to the
 * map, while iteration and set comparisons go to the set. Removing and clearing always throw, so
 * membership only grows.
 */
package m8.atms;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import m8.atms.nodes.Node;

public class Class 
{
    private HashSet<Node> _nodeSet;
    private HashMap<String, Node> _nodes;
    private boolean _open;

    public Class(String id)
    {
        setId(id);
        _nodes = new HashMap<String, Node>();
        _nodeSet = new HashSet<Node>();
        _open = true;
    }

    private String Id;
    public final String getId()
    {
        return Id;
    }
    private void setId(String value)
    {
        Id = value;
    }

    public final Iterator<Node> iterator()
    {
        // Iterates over a list copied from the node set, so adding nodes during an iteration does
        // not change the running one.
        return _nodeSet.stream().collect(Collectors.toList()).iterator();
    }

    public final Iterator getEnumerator()
    {
        return this.iterator();
    }

    public final void clear()
    {
        throw new IllegalStateException("According to the specification, it is not possible to remove a node from a class");
    }

    public final boolean contains(Node item)
    {
        // Membership is judged by id alone, so any node with a matching id counts.
        return this.contains(item.getId());
    }

    public final boolean remove(Object objectValue) 
    {
        throw new IllegalStateException("According to the specification, it is not possible to remove a node from a class");
    }

    public final int size()
    {
        // Counts the distinct ids in the map, not the entries in the node set.
        return _nodes.size();
    }
    
    public final boolean getIsReadOnly()
    {
        return false;
    }

    public final boolean Add(Node item)
    {
        if (!_open)
        {
            throw new IllegalStateException("The class was closed by invoking the close() method.\r\nIt is not possible to add a new node to the class.");
        }

        _nodes.put(item.getId(), item);
        return _nodeSet.add(item);
    }

    public final boolean isProperSupersetOf(List<Node> other)
    {
        // True whenever every node of other is in the set, including when both hold exactly the
        // same nodes.
        return _nodeSet.containsAll(other);
    }

    public final boolean setEquals(List<Node> other)
    {
        return other != null && _nodeSet.equals(new HashSet<Node>(other));
    }

    public final void unionWith(List<Node> other)
    {
        // Goes through Add, so the id map stays in step and a closed class refuses new nodes.
        other.forEach(node -> Add(node));
    }

    public final void close()
    {
        _open = false;
    }

    public final boolean contains(String nodeId)
    {
        return _nodes.containsKey(nodeId);
    }

}
