/*
 * Comparator that treats every pair of environments as equal, returning zero.
 */
package m8.atms.nodes;

import java.util.Comparator;

public class EnvironmentComparator implements Comparator<Environment>
{
    @Override
    public int compare(Environment o1, Environment o2) {
        return 0;
    }
}
