/*
 * Mutable node record holding an id, a NodeType, a Label and an arbitrary payload object. Every
 * constructor defaults the type to Justified, and the two-argument type constructor then overrides
 * it.
 */
package m8.atms.nodes;

public class Node
{
	public Node()
	{
		this.nodeType = NodeType.Justified; // default
		// Only this constructor starts with an empty label. The id-based constructors leave the
		// label null until setLabel is called.
		setLabel(Label.getNoEnvironment());
	}
	
	public Node(String id)
	{
		this.nodeType = NodeType.Justified; // default
		setId(id);
	}

    public Node(String id, NodeType type)
    {
        this(id);
		setNodeType(type);
    }

    public Node(String id, Object baseData)
    {
		this.nodeType = NodeType.Justified; // default
        setId(id);
        setBaseData(baseData);
    }

    private Object baseData;


	private NodeType nodeType;
	public final NodeType getNodeType() {
		return nodeType;
	}
	public final void setNodeType(NodeType value) {
		nodeType = value;
	}

	private Label label;
	public final Label getLabel() {
		return label;
	}
	public final void setLabel(Label value) {
		label = value;
	}

	private String Id;
	public final String getId() {
		return Id;
	}
	public final void setId(String value) {
		Id = value;
	}

	public Object getBaseData() {
		return baseData;
	}

	public void setBaseData(Object baseData) {
		this.baseData = baseData;
	}
}
