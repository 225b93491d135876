/*
 * Concrete datum whose equality, ordering and hash follow its id string.
 */
package m8.atms.nodes;

public class ANode extends Datum 
{
    public ANode(String id)
    {
        super(id);
    }
}
