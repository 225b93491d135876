package m8.atms.nodes;

public enum NodeType
{
    /**
     * A node which is justified by other Nodes
     */
    Justified,

    /**
     * The NodeType of a Node that is always true, and has no justification
     */
    Premise,

    /**
     * The NodeType of a Node that is always false
     */
    Contradiction,

    Assumption;

    public static final int SIZE = Integer.SIZE;

    /**
     * The value is the declaration position, so reordering constants changes stored values.
     */
    public int getValue() {
        return this.ordinal();
    }

    /**
     * Values outside 0 to 3 throw ArrayIndexOutOfBoundsException.
     */
    public static NodeType forValue(int value) {
        return values()[value];
    }
}
