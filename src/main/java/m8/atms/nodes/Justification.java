/*
 * Links one CNode consequent to a conjunction of ANode antecedents, with an optional Informant. It
 * starts with an empty antecedent set and a null consequent and informant, which callers fill in
 * through the setters.
 */
package m8.atms.nodes;

public class Justification
{
	public Justification() {
		setAntecedents(new Conjunction<ANode>());
	}

	private CNode Consequent;
	public final CNode getConsequent() {
		return Consequent;
	}
	public final void setConsequent(CNode value) {
		Consequent = value;
	}


	private Conjunction<ANode> Antecedents;
	public final Conjunction<ANode> getAntecedents() {
		return Antecedents;
	}
	public final void setAntecedents(Conjunction<ANode> value) {
		Antecedents = value;
	}


	private Informant Informant;
	public final Informant getInformant() {
		return Informant;
	}
	public final void setInformant(Informant value) {
		Informant = value;
	}

	@Override
	public String toString()
	{
		// The consequent must be set first, since its id is read directly. The output looks like
		// "< id, [A, B] >".
		return String.format("< %1$s, %2$s >", getConsequent().getId(), getAntecedents().toString());
	}
}
