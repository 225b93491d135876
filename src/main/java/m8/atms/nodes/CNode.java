package m8.atms.nodes;

public class CNode extends Datum {
	public CNode(String id) {
		super(id);
	}

	private static volatile Contradiction _contradictionInstance;

	private static final Object Mutex = new Object();

	/**
	 * Provides the shared Contradiction instance.
	 * 
	 * If the instance has not been created yet, one will be created.
	 */
	public static Contradiction getContradiction() {
		// The unlocked check skips the lock once the instance exists; the second check inside the
		// lock stops two threads from each creating one.
		if (_contradictionInstance == null) {
			synchronized (Mutex) {
				if (_contradictionInstance == null) // Double-checked locking
				{
					_contradictionInstance = new Contradiction();
				}
			}
		}

		return _contradictionInstance;
	}
}
