/*
 * Holds a mutable description string, which a Justification can store as its informant.
 */
package m8.atms.nodes;

public class Informant
{
    private String Description;

    public Informant(String description)
    {
        setDescription(description);
    }

    public final String getDescription() {
		return Description;
	}
	public final void setDescription(String value) {
		Description = value;
	}
}
