package m8.atms;

import m8.atms.nodes.Justification;

public interface IJustificationBuilder
{
    // Creates a justification of the form A ^ B -> C, where C is 'consequent' in an ATMS sense
    void withAntecedents(String... antecedents);
    // Creates a justification of the form A ^ B -> C, where C is 'consequent' in an ATMS sense
    // The justification is only recorded; the consequent's label is not computed
    void withAntecedentsPropagate(String... antecedents);
    /**
     * Returns the justification built by the last with-antecedents call.
     */
    Justification getJustification();
    /**
     * Attaches an informant to the justification built last.
     */
    void withInformation(String description);
}
