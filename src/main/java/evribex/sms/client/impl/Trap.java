/*
 * Hand-off between a sender thread blocked in acquire and a receiver thread that calls release
 * with the reply; sync tells release whether a sender is waiting.
 */
package evribex.sms.client.impl;

/**
 * 
 * 用以在接收线程和发送线程之间传递信息。<br />
 * 
 */
public class Trap {

	public Object data = null;
	public boolean sync = false;
	public Object ack = null;

	public Trap() {
		super();
	}

	public synchronized Object acquire(long timeout) {
		try {
			// Returns ack as it stands when the wait ends, by notify or by timeout; an ack released
			// before acquire is returned at once. A timeout of 0 waits with no limit; a negative one
			// makes wait throw, which is swallowed, so acquire returns at once.
			if (ack == null) wait(timeout);
		} catch (InterruptedException e) {
			// An interrupt ends the wait too, with the thread's interrupt status kept.
			Thread.currentThread().interrupt();
		} catch (Throwable e) {
		}
		return ack;
	}

	public synchronized boolean release(Object ack) {
		// When sync is false, ack is left unchanged, nothing is woken and false is returned.
		if (sync) {
			this.ack = ack;
			notify();
			return true;
		}
		return false;
	}

}
