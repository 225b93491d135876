/*
 * Builds one justification at a time for a fixed consequent and hands it to the TMS. The
 * consequent is registered when the builder is made. withAntecedents then records a justification
 * and has the TMS compute the consequent's label, while withAntecedentsPropagate only records it.
 * withInformation and getJustification work on the last justification built.
 */
package m8.atms;

import java.util.Arrays;

import m8.atms.nodes.ANode;
import m8.atms.nodes.CNode;
import m8.atms.nodes.Informant;
import m8.atms.nodes.Justification;
import m8.atms.nodes.Node;

public class JustificationBuilder implements IJustificationBuilder
{
    private String _consequent;
    private ITMS _tms;
    private Justification _justification;

    public JustificationBuilder(ITMS tms, Node consequent)
    {
        _tms = tms;
        // A node the TMS already knows is left as it is, keeping its label and type.
        if (!_tms.hasNode(consequent.getId()))
        {
            _tms.add(consequent);
        }
        _consequent = consequent.getId();
    }

    @Override
    public final void withAntecedents(String... antecedents)
    {
        if (antecedents == null || antecedents.length <= 0) { throw new IllegalArgumentException("antecedents - Array cannot be empty"); }

        // Each call starts a new justification, and the previous one stays recorded in the TMS.
        _justification = new Justification();
        Arrays.stream(antecedents).forEach(a -> _justification.getAntecedents().add(new ANode(a)));
        
        _justification.setConsequent(new CNode(_consequent));
        _tms.add(_justification);
    }
    
    @Override
    public final void withAntecedentsPropagate(String... antecedents)
    {
        if (antecedents == null || antecedents.length <= 0) { throw new IllegalArgumentException("antecedents - Array cannot be empty"); }
        
        _justification = new Justification();
        Arrays.stream(antecedents).forEach(a -> _justification.getAntecedents().add(new ANode(a)));
        _justification.setConsequent(new CNode(_consequent));
        _tms.addSimple(_justification);
    }
        

    @Override
    public final void withInformation(String description)
    {
        // Needs an earlier withAntecedents or withAntecedentsPropagate call, since _justification
        // is null until then.
        _justification.setInformant(new Informant(description));
    }

    @Override
    public final Justification getJustification()
    {
        return _justification;
    }
}
