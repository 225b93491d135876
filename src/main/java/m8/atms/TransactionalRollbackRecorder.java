/*
 * Wraps another recorder and undoes its assumptions and premises on close by retracting them.
 * Every call is forwarded to the wrapped recorder, and only assume and premise are also pushed
 * onto _recordings. Justifications and conjunctions pass through unrecorded, and reset is refused.
 */
package m8.atms;

import java.io.IOException;
import java.util.Stack;

import m8.atms.nodes.Justification;
import m8.atms.nodes.Node;

public class TransactionalRollbackRecorder implements ITruthRecorder
{
    private ITruthRecorder _recorder;
    private final Stack<Node> _recordings = new Stack<Node>();

    public TransactionalRollbackRecorder(ITruthRecorder recorder)
    {
        _recorder = recorder;
    }

    public final IJustificationBuilder justify(String consequentId)
    {
        return _recorder.justify(consequentId);
    }

    @Override
    public final void assume(Node assumed)
    {
        _recorder.assume(assumed);
        // Pushed only after the wrapped call returns, so a node the recorder rejected is not
        // retracted later.
        _recordings.push(assumed);
    }

    @Override
    public final void premise(Node premised)
    {
        _recorder.premise(premised);
        _recordings.push(premised);
    }

    @Override
    public final void conjoin(Justification... justifications)
    {
        _recorder.conjoin(justifications);
    }

    @Override
    public final IJustificationBuilder justify(Node consequent)
    {
        return _recorder.justify(consequent);
    }

    @Override
    public final void retract(String nodeId)
    {
        _recorder.retract(nodeId);
    }

    @Override
    public final void reset()
    {
        throw new IllegalStateException("reset not allowed during Rollback transaction");
    }

    @Override
    public final void close() throws IOException
    {
        // A Stack iterates in push order, oldest node first, not in pop order.
        for (Node node : _recordings)
            _recorder.retract(node.getId());
    }
}
