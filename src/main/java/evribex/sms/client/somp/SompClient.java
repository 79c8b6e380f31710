/*
 * Runs a client session over one TCP socket: doBind connects, sends a bind request carrying an MD5
 * digest, follows server redirects and then starts a receive thread running process. That thread
 * reads length-prefixed frames into idata, maps each one to a typed message, answers heartbeats,
 * MO messages and delivery reports, and matches MT acks to pending traps by sequence number.
 * Outgoing MT requests take a number from the shared sequence counter and a window slot before
 * being serialised through the single odata buffer. The State object decides which side tears the
 * session down; when the receive thread exits it resets the state to INITIATION and informs anyone
 * waiting.
 */
package evribex.sms.client.somp;

import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import evribex.sms.client.AccountReq;
import evribex.sms.client.ProtocolException;
import evribex.sms.client.RecoverableProtocolException;
import evribex.sms.client.SmsMTReq;
import evribex.sms.client.SmsMTRsp;
import evribex.sms.client.impl.AbstractClient;
import evribex.sms.client.impl.Notifier;
import evribex.sms.client.impl.SlidingWindow;
import evribex.sms.client.impl.Trap;
import evribex.sms.client.somp.protocol.AccountACK;
import evribex.sms.client.somp.protocol.AccountREQ;
import evribex.sms.client.somp.protocol.Action;
import evribex.sms.client.somp.protocol.BaseData;
import evribex.sms.client.somp.protocol.BindACK;
import evribex.sms.client.somp.protocol.BindREQ;
import evribex.sms.client.somp.protocol.HeartbeatACK;
import evribex.sms.client.somp.protocol.HeartbeatREQ;
import evribex.sms.client.somp.protocol.MapACK;
import evribex.sms.client.somp.protocol.SmsDRACK;
import evribex.sms.client.somp.protocol.SmsDRREQ;
import evribex.sms.client.somp.protocol.SmsMOACK;
import evribex.sms.client.somp.protocol.SmsMOREQ;
import evribex.sms.client.somp.protocol.SmsMTACK;
import evribex.sms.client.somp.protocol.SmsMTREQ;
import evribex.sms.client.somp.protocol.TermACK;
import evribex.sms.client.somp.protocol.TermREQ;

/**
 * SOMP客户端实现。
 */
public final class SompClient extends AbstractClient implements Runnable
{
	/** 日志 */
	private static final Log log = LogFactory.getLog(SompClient.class);
	
	/** 当前状态 */
	private State state = new State();
	
	/**
	 * Set by doBind and reset to null by closeSocket; process and every send call read the same
	 * stream fields.
	 */
	private InputStream input = null;
	
	private OutputStream output = null;
	
	private Socket socket = null;
	
	/**
	 * Outgoing frames, including the 4-byte length prefix, must fit in 24 KiB, otherwise
	 * OutputLengthData throws ProtocolException.
	 */
	private OutputLengthData odata = new OutputLengthData(24*1024);
	
	/**
	 * Incoming frames must fit in 512 bytes, so the body may be at most 508 bytes; larger frames
	 * make read throw IOException and end the session.
	 */
	private InputLengthData idata = new InputLengthData(512);
	
	/**
	 * Bind, heartbeat and MT requests all draw from this counter, so each gets a distinct number
	 * starting at 0.
	 */
	private AtomicLong seq = new AtomicLong();
	
	/** 线程信号 */
	private Notifier _threadNotifier = new Notifier();
	
	/**
	 * Starts true so that stopped() reports stopped until doBind starts a receive thread.
	 */
	private boolean _stopped = true;	//关闭标志
	
	private Thread _thread = null;		//线程
	
	/**
	 * Pending MT requests keyed by their sequence as a Long; entries leave through a matching
	 * SMS_MT_ACK or all at once in cleanup.
	 */
	private SlidingWindow window = new SlidingWindow();
	
	/**
	 * Maps the public request types to this protocol's message classes; null or any other class
	 * gives IllegalArgumentException.
	 */
	public Object createReq(Class reqClass)
	{
		if(reqClass == null) throw new IllegalArgumentException();
		else if(reqClass.equals(SmsMTReq.class))
		{
			return new SmsMTREQ();
		}
		else if(reqClass.equals(AccountReq.class))
		{
			return new AccountREQ();
		}
		else throw new IllegalArgumentException("invalid " + reqClass);
	}
	
	/**
	 * No response type can be created here; every call throws.
	 */
	public Object createRsp(Class rspClass)
	{
		throw new IllegalArgumentException("invalid " + rspClass);
	}
	
	public int getWindowSize()
	{
		return window.getWindowSize();
	}
	
	/**
	 * 设置最大窗口大小。
	 * @param value 新的窗口大小
	 */
	public void setWindowSize(int value)
	{
		window.setWindowSize(value);
	}
	
	/**
	 * 线程入口。
	 */
	public void run()
	{
		// Whether process returns or throws, the thread cleans up and sets INITIATION before
		// informing, so a thread woken in dieRX or close already sees the reset state.
		try{ process(); }
		catch(Exception ex)
		{ log.debug(null, ex); }
		cleanup();
		state.set(State.INITIATION);
		_threadNotifier.inform();
	}
	
	/** 清除处理 */
	public void cleanup()
	{
		closeSocket();
		// Requests still unacknowledged (the data of each trap in the window) get their retry count
		// raised before being handed back through onUnbound; validating rejects them after more
		// than 3 retries.
		Collection coll = new ArrayList();
		Iterator traps = window.removeAll().iterator();
		while(traps.hasNext()) coll.add(((Trap)traps.next()).data);
		try
		{
			Iterator itr = coll.iterator();
			while(itr.hasNext())
			{
				Object data = itr.next();
				// Only SmsMTReq data is counted; when send was given separate data, that data is
				// what sits in the trap, so the request's retries stay unchanged.
				if(data instanceof SmsMTReq)
				{
					((SmsMTReq)data).setRetries(
							((SmsMTReq)data).getRetries() + 1);
				}
			}
		}
		catch(Exception ex){ log.debug(null, ex); }
		listener.onUnbound(coll);
	}
	
	/**
	 * 空闲检查。
	 * @param idles 空闲时间（毫秒），大于零
	 * @return true：正常，false：将导致退出
	 * @throws Exception 异常
	 */
	public boolean onIdle(long idles) throws Exception
	{
		// A non-positive heartbeat period turns heartbeats off, and this method never returns
		// false, so only the idle timeout in process ends an idle session.
		if(super.getHeartbeatPeriod() <= 0) return true;
		// Example: with a period of 30000 and 31000 ms idle a heartbeat is sent; idleStart is
		// reset only after a received frame, so each later 2 s read timeout sends another until a
		// frame arrives.
		if(idles > super.getHeartbeatPeriod())
		{
			log.debug("send [HEARTBEAT_REQ]");
			HeartbeatREQ req = new HeartbeatREQ();
			req.setSequence(seq.getAndIncrement());
			send(output, req);
		}
		return true;
	}
	
	/**
	 * 主处理过程。
	 */
	public void process() throws Exception
	{
		long idleStart = System.currentTimeMillis();
		// idata is also used by waitingBindACK, so its partial-read state is reset before the
		// first frame.
		idata.cleanup();
		while(!stopped())
		{
			try
			{
				// false means the frame is only partly received; the next call resumes at the
				// stored data offset instead of rereading the length.
				if(!idata.read(input)) continue;
			}
			catch(InterruptedIOException iioe)
			{
				// Counted from the last complete frame; with an idle timeout of 60000, the first
				// read timeout after 60 s of silence ends the session.
				long idles = System.currentTimeMillis() - idleStart;
				if(super.getIdleTimeout() > 0 && idles > super.getIdleTimeout())
				{
					return;
				}
				if(onIdle(idles)) continue; else return;
			}
			MapACK mack = new MapACK();
			mack.read(idata);
			// The action of the mapped message selects the branch, and each cast below assumes
			// mapping returned the class matching that action.
			BaseData bd = mack.mapping();
			switch(bd.getAction())
			{
				case Action.HEARTBEAT_REQ:
				{
					log.debug("receive [HEARTBEAT_REQ]");
					HeartbeatACK ack = new HeartbeatACK();
					ack.setSequence(bd.getSequence());
					send(output, ack);
				}
				break;
				case Action.HEARTBEAT_ACK:
				{
					log.debug("receive [HEARTBEAT_ACK]");
				}
				break;
				case Action.SMS_MO_REQ:
				{
					log.debug("receive [SMS_MO_REQ]");
					SmsMOREQ req = (SmsMOREQ)bd;
					SmsMOACK ack = new SmsMOACK();
					ack.setSequence(req.getSequence());
					listener.onSmsMO(req, ack);
					send(output, ack);
				}
				break;
				case Action.SMS_MT_ACK:
				{
					log.debug("receive [SMS_MT_ACK]");
					SmsMTACK ack = (SmsMTACK)bd;
					// Matched by sequence number. An ack for a sequence not in the window (a
					// duplicate) gives null here and is dropped.
					Trap trap = (Trap)window.remove(
							new Long(ack.getSequence()));
					if(trap == null) log.debug("no request for " + ack.getSequence());
					else if(trap.release(ack)) log.debug("fire ok");
					else listener.onSmsMTRsp(trap.data, ack);
				}
				break;
				case Action.SMS_DR_REQ:
				{
					log.debug("receive [SMS_DR_REQ]");
					SmsDRREQ req = (SmsDRREQ)bd;
					SmsDRACK ack = new SmsDRACK();
					ack.setSequence(req.getSequence());
					listener.onSmsDR(req, ack);
					send(output, ack);
				}
				break;
				case Action.ACCOUNT_ACK:
				{
					log.debug("receive [ACCOUNT_ACK]");
					AccountACK ack = (AccountACK)bd;
					// Account requests are not tracked in the window, so the listener receives
					// null as the request.
					listener.onAccountRsp(null, ack);
				}
				break;
				case Action.TERM_REQ:
				{
					log.debug("receive [TERM_REQ]");
					TermREQ req = (TermREQ)bd;
					TermACK ack = new TermACK();
					ack.setSequence(req.getSequence());
					listener.onTerm(req, ack);
					// TERM_REQ stops the receive loop once its ack is sent.
					send(output, ack);
					return;
				}
				case Action.TERM_ACK:
				{
					log.debug("receive [TERM_ACK]");
					return;
				}
				case Action.HALT:
				{
					log.debug("receive [HALT]");
					return;
				}
				default:
				{
					// Any action not handled above, known or unknown, ends the session through
					// run.
					if(log.isDebugEnabled()) log.debug("receive [" + bd.getAction() + "]");
					return;
				}
			}
			// Reset only after a frame is handled, so the idle clock measures time since the last
			// complete frame.
			idata.cleanup();
			idleStart = System.currentTimeMillis();
		}
	}
	
	/** 工作状态处理 */
	private boolean stopped()
	{
		// The loop stops once the flag is set, once the state leaves BOUND (for example a sender
		// switching it to TX_CLOSING), or once the receive thread is interrupted.
		if(_stopped) return true;
		if(state.is(State.BOUND))
		{
			if(_thread != null) return _thread.isInterrupted();
			else return false;
		}
		else return true;
	}
	
	/**
	 * 结束接收线程。
	 * 如果在超时内没有结束，则强制停止线程并清除。
	 */
	private void dieRX()
	{
		_stopped = true;
		if(_thread != null) _thread.interrupt();
		log.debug("wait for die...");
		// Socket reads time out every 2 s, so an interrupted receive loop normally reaches its
		// stopped() check within the die timeout; otherwise the thread is stopped and cleaned up
		// here.
		boolean die = _threadNotifier.waiting(super.getDieTimeout());
		if(!die)
		{
			/* 清除 */
			_thread.stop();
			cleanup();
			throw new IllegalStateException("engine die fail(fatal)!");
		}
	}
	
	/** 前端参数检查 */
	private void validating(SmsMTReq req)
	{
		// cleanup adds one retry for each request still pending at a disconnect, so a request
		// whose count has reached 4 is refused here.
		if(req.getRetries() > 3)
			throw new IllegalArgumentException("retry large 3 times");
		if(req.getContent() == null || req.getContent().length == 0)
			throw new IllegalArgumentException("content is null");
		if(req.getDestAddr() == null)
			throw new IllegalArgumentException("dest-Addr is null");
	}
	
	/**
	 * 显式绑定。仅在初始状态时连接并绑定服务器。
	 * @return true绑定成功或已绑定，false失败
	 */
	public boolean bind()
	{
		// Only INITIATION triggers a connection; BOUND or a closing state returns true without
		// binding.
		if(state.is(State.INITIATION))
			if(!doBind()) 
			{
				log.error("bind fail"); return false;
			}
		return true;
	}
	
	/**
	 * 根据自定义的类型发送新的数据，与{@link #send(SmsMTReq, Object)}对应。<br/>
	 * 只能在已绑定状态下调用。
	 * @param req 数据
	 * @throws Exception 未绑定或数据类型无效
	 */
	public void sendReq(Object req)
		throws Exception
	{
		// The message is written without a sequence number or window slot, so the caller sets any
		// sequence it needs.
		if(!state.is(State.BOUND)) throw new Exception("not bound");
		else if(req instanceof BaseData)
			send(output, (BaseData)req);
		else throw new ProtocolException("invalid object");
	}
	
	/**
	 * Returned when send does not wait, so a non-null result then does not mean an ack arrived.
	 */
	private static SmsMTRsp DUMMY_SMSMTACK = new SmsMTACK();
	
	/**
	 * 发送短信下行请求。未绑定时先进行绑定；发送超时大于零时同步等待应答。
	 * @param req 请求
	 * @param data 附加数据，为null时使用req
	 * @throws RecoverableProtocolException 发送窗口已满，可稍后重试
	 * @return 不为空：应答，null：无应答或发送失败
	 */
	public synchronized SmsMTRsp send(SmsMTReq req, Object data)
		throws RecoverableProtocolException
	{
		if(req != null && req instanceof SmsMTREQ)
		{
			SmsMTREQ mt = (SmsMTREQ)req;
			validating(mt);
			if(state.is(State.INITIATION))
				if(!doBind()) 
				{
					log.error("bind fail"); return null;
				}
			// Waits up to the window timeout for a free slot; if none frees up the request is not
			// sent and the caller may retry.
			if(!window.available(super.getWindowTimeout()))
				throw new RecoverableProtocolException("send buffer full, retry later");
			mt.setSequence(seq.getAndIncrement());
			if(data == null) data = req;
			Trap trap = new Trap();
			trap.data = data;
			// The trap enters the window before the frame is written, so an ack handled at once by
			// the receive thread can already find it.
			window.put(new Long(mt.getSequence()), trap);
			trap.sync = getSendTimeout() > 0;
			try{ send(output, mt); }
			catch(Exception ex)
			{
				log.error("send " + output, ex);
				// Only one thread wins the change from BOUND to TX_CLOSING; a loser waits for the
				// receive thread to finish, while the winner stops it and resets the state itself.
				if(!state.change(State.BOUND, State.TX_CLOSING))
				{
					log.debug("wait for bound.closing...");
					_threadNotifier.waiting();
				}
				else
				{
					dieRX();
					state.set(State.INITIATION);
				}
				return null;
			}
			if(getSendTimeout() <= 0) return DUMMY_SMSMTACK;
			// Blocks up to the send timeout; null means no ack came in time, and the trap is not
			// taken out of the window here.
			SmsMTRsp rsp = (SmsMTRsp)trap.acquire(getSendTimeout());
			if(rsp == null) log.debug("send timeout");
			return rsp;
		}
		else throw new IllegalArgumentException();
	}
	
	/**
	 * 关闭Socket。
	 * 只关闭连接，并不设置任何状态；
	 * 不会抛出任何异常。
	 */
	public void closeSocket()
	{
		// Close errors are ignored and every field is set to null, so calling this again does
		// nothing more.
		if(input != null)
			try{ input.close(); } catch(Throwable t){}
		input = null;
		if(output != null)
			try{ output.close(); } catch(Throwable t){}
		output = null;
		if(socket != null)
			try{ socket.close(); } catch(Throwable t){}
		socket = null;
	}
	
	/**
	 * 连接并绑定服务器，支持服务器的绑定迁移。
	 * @return true：绑定成功
	 */
	private boolean doBind()
	{
		try
		{
			int redirects = 0;
			// Up to 9 connect-and-bind rounds: each ERROR_REDIRECT closes the socket and retries
			// with the returned lodging address and port, any other non-zero result fails at once,
			// and 0 succeeds.
			while(redirects < 9)
			{
				listener.onBinding();
				socket = new Socket();
				// The 2 s read timeout is what lets waitingBindACK and process poll instead of
				// blocking forever.
				socket.setSoTimeout(2*1000);
				SocketAddress sa = new InetSocketAddress(
						InetAddress.getByName(getServerAddress()),
						getPort());
				socket.connect(sa);
				input = socket.getInputStream();
				output = socket.getOutputStream();
				if(input == null || output == null)
					throw new Exception("can't get socket stream");
				/* binding */
				BindREQ req = new BindREQ();
				req.setUsername(getUsername());
				req.setTimestamp(System.currentTimeMillis());
				req.setSequence(seq.getAndIncrement());
				// The digest uses the timestamp already stored in the request, so both carry the
				// same value.
				req.setDigest(digest(getUsername(), getPassword(), req.getTimestamp()));
				send(output, req);
				BindACK ack = waitingBindACK(input, 20*1000);
				listener.onBound(ack.getResult());
				if(ack.getResult() == BindACK.ERROR_REDIRECT)
				{ /* 绑定迁移 */
					redirects++;
					if(ack.getLodging() != null)
						setServerAddress(ack.getLodging());
					if(ack.getLodgingPort() > 0) setPort(ack.getLodgingPort());
					closeSocket();
					continue;
				}
				else if(ack.getResult() != 0)
					throw new Exception("bind result: " + ack.getResult());
				else break;
			}
			if(redirects == 9) throw new Exception("bind redirected " + redirects + " times");
		}
		catch(Exception ex)
		{
			log.error("binding", ex);
			closeSocket();
			return false;
		}
		// BOUND and the cleared flag must be set before the thread starts, otherwise stopped()
		// would end process at once.
		state.set(State.BOUND);
		_stopped = false;
		_threadNotifier.reset();
		_thread = new Thread(this);
		_thread.start();
		return true;
	}
	
	/**
	 * 关闭连接。<br/>
	 * 确保在再次发起时，与上次的连接完全关闭。
	 */
	public synchronized void close()
	{
		// INITIATION has nothing open and RX_CLOSING only waits for the receive thread; a state of
		// TX_CLOSING matches no case and returns at once.
		switch(state.current())
		{
			case State.INITIATION:
			{
				return;
			}
			case State.BOUND:
			{
				if(!state.change(State.BOUND, State.TX_CLOSING))
				{
					log.debug("waiting for bound.closing...");
					_threadNotifier.waiting();
				}
				else
				{
					dieRX();
					state.set(State.INITIATION);
				}
			}
			break;
			/* 如果此时在RX_CLOSING，状态临界恰好发生 */
			case State.RX_CLOSING:
			{
				_threadNotifier.waiting();
			}
			break;
		}
	}
	
	/**
	 * 摘要算法：MD5(clientID+password+timestamp)。
	 * @param clientID 客户（账号）
	 * @param password 密码
	 * @param timestamp 时间戳
	 * @return MD5摘要
	 */
	public static byte[] digest(String clientID, String password, long timestamp)
	{
		try
		{
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Strings are encoded with the platform default charset; a null password is left out,
			// and any error, such as a null clientID, is logged and gives null.
			md.update(clientID.getBytes());
			if(password != null) md.update(password.getBytes());
			byte[] stamp = new byte[8];
			// The timestamp is appended big-endian: 0x0102 becomes six zero bytes followed by 01
			// and 02.
			for(int i=7; i >= 0; i--)
			{
				stamp[i] = (byte)(timestamp & 0xFF);
				timestamp = timestamp >>> 8;
			}
			md.update(stamp);
			return md.digest();
		}
		catch(Throwable thr)
		{
			log.fatal(null, thr);
			return null;
		}
	}
	
	/**
	 * 发送数据。此方法<b>线程安全</b>。
	 * @param out 输出流
	 * @param req 数据类型
	 * @throws Exception 异常
	 */
	public void send(OutputStream out, BaseData req)
		throws Exception
	{
		// Shares the single odata buffer, so serialisation has to stay under its lock.
		synchronized(odata)
		{
			// Resetting to offset 4 leaves room for the length prefix that odata.write fills in: a
			// 20-byte body gives offset 24 and the prefix 00 00 00 14.
			odata.cleanup();
			req.write(odata);
			odata.write(out);
			out.flush();
		}
	}
	
	/**
	 * 得到绑定应答帧。直到超时或收到数据。
	 * @param input 输入流，不能为null
	 * @param max 绑定最长等待时间（毫秒），大于零
	 * @return 应答帧，不为空
	 * @throws Exception 异常
	 * <br/>1、仅在绑定时使用，所以与外界没有关联；
	 * <br/>2、直到超时或收到数据才退出。否则就会轮询。
	 */
	public BindACK waitingBindACK(InputStream input, long max)
		throws Exception
	{
		// Whatever frame completes first is cast to BindACK, so any other message gives
		// ClassCastException, which doBind treats as a bind failure; end of stream propagates as
		// IOException.
		idata.cleanup();
		long start = System.currentTimeMillis();
		while(true)
		{
			try
			{
				if(idata.read(input))
				{
					MapACK mack = new MapACK();
					mack.read(idata);
					return (BindACK)mack.mapping();
				}
			}
			catch(InterruptedIOException iioe){}
			long here = System.currentTimeMillis();
			// The limit is checked only after a read returns, so with max 20000 a read starting at
			// 19.9 s can add up to 2 s more.
			if(here - start < max) continue;
			else break;
		}
		throw new SompProtocolException("bind-ack timeout");
	}
}
