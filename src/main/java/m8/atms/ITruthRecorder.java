/*
 * Records assumptions, premises, justifications and retractions for a truth maintenance network,
 * and can be closed as a Closeable.
 */
package m8.atms;

import java.io.Closeable;

import m8.atms.nodes.Justification;
import m8.atms.nodes.Node;

public interface ITruthRecorder extends Closeable
{
    void assume(Node assumed);
    void premise(Node premised);
    void conjoin(Justification... justifications);

    IJustificationBuilder justify(Node consequent);
    IJustificationBuilder justify(String consequentId);
    void retract(String nodeId);
    void reset();
}
