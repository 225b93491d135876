/*
 * Tells whether a string is null or has no characters.
 */
package tangible;

public final class StringHelper
{
    private StringHelper()
    {
    }

    public static boolean isNullOrEmpty(String string)
    {
        return string == null || string.isEmpty();
    }
}
