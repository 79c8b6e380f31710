/*
 * Shared base for SmsClient implementations. It stores connection settings, timeouts and the
 * listener, and leaves binding, sending and closing to subclasses. The connection getters fail
 * fast: each one logs at fatal level and throws a RuntimeException if its setter was never called,
 * or if the port is not positive. Several timing setters raise or ignore values they reject. The
 * listener lives inside an SmsEventDelegate, so subclasses fire events through the protected
 * field, and exceptions thrown by user code are logged instead of reaching the subclass's thread.
 */
package evribex.sms.client.impl;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import evribex.sms.client.SmsClient;
import evribex.sms.client.SmsEventListener;

/**
 * 短信客户端基类，实现基本的公用的功能。<br />
 **/
public abstract class AbstractClient implements SmsClient {

    private static final Log LOG = LogFactory.getLog(AbstractClient.class);

    /**
     * 用户名。
     */
    private String username;
    /**
     * 密码。
     */
    private String password;

    /**
     * 端口号，默认为8088。
     */
    private int port = 8088;
    /**
     * 服务器地址。
     */
    private String serverAddress = null;
    
    /**
     * setListener swaps only the listener inside this delegate, so a subclass may keep this object
     * across listener changes.
     */
    protected SmsEventDelegate listener = new SmsEventDelegate();

    /**
     * 命令发送超时时间。
     */
    private long sendTimeout = -1;

    /**
     * 空闲超时时间。默认为1分钟
     */
    private long idleTimeout = 1 * 60 * 1000;
    
    /**
     * Defaults to 3000 ms; setWindowTimeout never lets it drop below 2000 ms.
     */
    private long windowTimeout = 3000;
    
    /**
     * Defaults to 45 s; setHeartbeatPeriod keeps it at 10000 ms or more.
     */
    private long heartbeatPeriod = 45 * 1000;  

    /**
     * Defaults to 45 s; it is not part of SmsClient and its setter stores any value unchecked.
     */
    private long dieTimeout = 45 * 1000;
    
    public long getDieTimeout() {
        return this.dieTimeout;
    }

    public void setDieTimeout(long dieTimeout) {
        this.dieTimeout = dieTimeout;
    }

    public long getIdleTimeout() {
        return this.idleTimeout;
    }

    public void setIdleTimeout(long idleTimeout) {
        this.idleTimeout = idleTimeout;
    }
    
    @Override
    public void setSendTimeout(long sendTimeout) {
        this.sendTimeout = sendTimeout;
        // Positive values under a second are raised, so 250 becomes 1000. Zero and negative
        // values, including the default -1, are kept as set.
        if (sendTimeout > 0 && sendTimeout < 1000) {
            this.sendTimeout = 1000;
        }
    }

    @Override
    public long getSendTimeout() {
        return sendTimeout;
    }

    public String getUsername() {
        // Throws instead of returning null, so a missing setting shows up at first use rather than
        // later inside protocol code.
        if (username == null) {
            LOG.fatal("call setUsername() first!");
            throw new RuntimeException("[username] is null");
        }
        return username;
    }

    public String getPassword() {
        if (password == null) {
            LOG.fatal("call setPassword() first!");
            throw new RuntimeException("[password] is null");
        }
        return password;
    }

    public int getPort() {
        // The default is 8088, so this fires only after setPort was given zero or a negative
        // number.
        if (port <= 0) {
            LOG.fatal("call setPort() first!");
            throw new RuntimeException("[port] is " + port);
        }
        return port;
    }

    public String getServerAddress() {
        if (serverAddress == null) {
            LOG.fatal("call setServerAddress() first!");
            throw new RuntimeException("[serverAddress] is null");
        }
        return serverAddress;
    }

	@Override
	public void setListener(SmsEventListener listener) {
		// Null is accepted; the delegate then drops every event.
		this.listener.listener = listener;
	}
	
	@Override
	public SmsEventListener getListener() {
		return listener.listener;
	}

	@Override
	public void setPassword(String value) {
		password = value;
	}

	@Override
	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public void setServerAddress(String value) {
		serverAddress = value;
	}

	@Override
	public void setUsername(String value) {
		username = value;
	}

	public long getWindowTimeout() {
		return this.windowTimeout;
	}

	public void setWindowTimeout(long windowTimeout) {
		// Values below 2000 are ignored with no error, so setting 1500 leaves the earlier value in
		// place.
		if (windowTimeout >= 2000)
			this.windowTimeout = windowTimeout;
	}

	public long getHeartbeatPeriod() {
		return this.heartbeatPeriod;
	}

	public void setHeartbeatPeriod(long value) {
		// Values below 10000 are ignored silently, so 5000 keeps the current period.
		if (value >= 10000)
			this.heartbeatPeriod = value;
	}
}
