package m8.atms.nodes;

/**
 * The consequent of every nogood justification. The TMS keeps the contradiction node, whose
 * label holds the nogood sets, under this one fixed id.
 */
public class Contradiction extends CNode
{
    public Contradiction()
    {
        super("Contradiction");
    }
}
