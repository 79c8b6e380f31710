package evribex.sms.client.somp;

/**
 * 力求简单原则。这个状态机纯内存里运行，不涉及断电续存。
 */
public class State
{
	public static final int INITIATION = 0;
	
	public static final int BOUND = 1;
	
	public static final int TX_CLOSING = 2;
	
	public static final int RX_CLOSING = 3;
	
	private int _state = INITIATION;
	
	public State(){}
	
	/**
	 * 状态转化。
	 * @param from 从
	 * @param to 到
	 * @return true：当前状态为from并已转化
	 */
	public synchronized boolean change(int from, int to)
	{
		// Atomic compare-and-set: only one caller wins a transition such as BOUND to TX_CLOSING.
		if(from == _state){ _state = to; return true; }
		else return false;
	}
	
	/**
	 * 判断状态。
	 * @param state 状态
	 * @return true：当前状态为state
	 */
	public synchronized boolean is(int state)
	{
		if(_state == state) return true; else return false;
	}
	
	/**
	 * 修改状态。会调用obj.notifyAll。
	 * @param state 新的状态
	 */
	public synchronized void set(int state)
	{
		_state = state; notifyAll();
	}
	
	/**
	 * 得到当前状态。<br/>
	 * 对应的值一般为：INITIATION、BOUND
	 * @return 当前状态
	 */
	public synchronized int current()
	{
		return _state;
	}
	
	/**
	 * 等待某种状态。
	 * 如果当前的状态不是expectedState，则调用obj.wait。
	 * @param expectedState 等待的状态
	 * @param time 超时时间。
	 * @return true：等待到，false：超时
	 */
	public synchronized boolean waiting(int expectedState, long time)
	{
		while(expectedState != _state)
		{
			// Waits at most once; on timeout, a notify for another state or an interrupt (whose
			// status is kept) it returns false.
			try{ wait(time); break; }
			catch(InterruptedException e){ Thread.currentThread().interrupt(); break; }
			catch(Throwable t){}
		}
		if(expectedState == _state) return true;
		else return false;
	}
}
