package com.zebra.rfid.api3;

import java.io.ByteArrayOutputStream;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.MemoryHandler;
import java.util.logging.SimpleFormatter;
import java.util.logging.StreamHandler;

/**
  <p><b>This class represents an RFID Reader and its connection.</b> </p>
 */

public class RFIDReader {
	/**
	 * Shared by all readers: buffer, level and handlers for the "RFIDAPI3" logger, set up once.
	 */
	static ByteArrayOutputStream a = new ByteArrayOutputStream();
	static Level d = Level.OFF;
	static final Logger e = Logger.getLogger("RFIDAPI3");
	static StreamHandler c;
	static MemoryHandler b;
	final int f=5;
	private String k;
	private int i;
	private int j;
	private boolean l;
	private boolean m;
	private String q;
	private boolean p;
	private String n_2;
	private String o_2;
	int g;
	/**
	 * Connection parameters passed on connect; null by default.
	 */
	public cp SecureConnectionInfo = null;
	/**
	 * Reader Session created on initialization
	 * @see RFIDReader#connect()
	 * @see RFIDReader#disconnect()
	 */
	bd h = null;
	private VersionInfo r;
	public ReaderCapabilities ReaderCapabilities;
	public Events Events;

	/**
	 * @see Config
	 */
	public Config Config;

	/**
	 * @see Actions
	 */
	public Actions Actions;
	public RFIDReader()
	{
		a();
	}

	/**
	 * This is method can be used to initialize RFID Reader.
	 * @param hostName
	 *  Host name or IP address of the reader
	 * @param port
	 *  Port of the reader
	 * @param timeout
	 *  Connection timeout
	 */
    public RFIDReader(String hostName, int port, int timeout)
    {
		this.k = hostName;
		this.i = port;
		this.j = timeout;
		// l marks the object as disposed; this constructor leaves it set, so other calls refuse to
		// run until connect calls a() and clears it.
		l = true;
		n_2="";
		o_2="";
	}

	/**
	 * This is method can be used to initialize RFID Reader with client credentials.
	 * @param hostName
	 * Host name or IP address of the reader
	 * @param port
	 * Port of the reader
	 * @param timeout
	 * Connection timeout
	 * @param clientId
	 * Client Id of the user.
	 * @param clientSecret
	 *  Client Secret of the user.
	 */

	public RFIDReader(String hostName, int port, int timeout, String clientId, String clientSecret)
	{
		this.k = hostName;
		this.i = port;
		this.j = timeout;
		l = true;
		this.n_2=clientId;
		this.o_2=clientSecret;
		// clientSecret is passed on before any connection is made.
		n.a(this.o_2);
	}

	/**
	 * Resets state and creates any missing helper objects; l goes false and p true until
	 * capabilities arrive.
	 */
	private void a()
	{
		g = 0;
		l = false;
		m = false;

		if (Events == null)
			Events = new Events();

		if (Config == null)
			Config = new Config();

		if (Actions == null)
			Actions = new Actions();

		if (r == null)
			r = new VersionInfo();

		if (ReaderCapabilities == null)
			ReaderCapabilities = new ReaderCapabilities();

		if (h == null)
			h = new bd();

		p = true;
		o.a(n_2,o_2);

		//setting up the logging mechanism
		if(c==null || b == null) {
			c = new StreamHandler(a, new SimpleFormatter());
			// Keeps up to 10000 records in memory and pushes them to the stream at any level.
			b = new MemoryHandler(c, 10000, d);
			b.setPushLevel(Level.ALL);
			e.addHandler(b);
			e.setLevel(Level.OFF);
		}
	}


	/**
	 * After a successful or tolerated connect: hands the handle g to every helper, then reads
	 * capabilities and configuration.
	 */
	private void a(RFIDResults connectionResult) throws InvalidUsageException, OperationFailureException
	{
		m = true;

		// set the operation capability managers.
		Events.setRfidConnectionState(ca.b);
		ReaderCapabilities.a = g;
		Config.c = g;
		Actions.a = g;
		Actions.Inventory.a = g;
		Actions.TagAccess.a = g;
		Actions.TagLocationing.a = g;
		Actions.PreFilters.a = g;
		Events.a = g;
		Events.b = k;

		r.a = g;

		Actions.TagAccess.OperationSequence.a = g;
		Actions.TagAccess.NXP.a = g;
		Actions.TagAccess.Impinj.a = g;

		OperationFailureException opFailEx = null;
		if (connectionResult == RFIDResults.RFID_API_SUCCESS)
		{
			try
			{
				// get reader capabilties
				ReaderCapabilities.getReaderCaps();
				// p false means capabilities were read; the config and tag-access setup below run
				// only then.
				p = false;
			}
			catch (OperationFailureException opEx)
			{
				opFailEx = opEx;
			}
		}
		Config.b = ReaderCapabilities;

		Config.setTraceLevel(TRACE_LEVEL.TRACE_LEVEL_OFF);

		// get all the existing configurations only if capabilities is recevied.
		if (p == false)
		{
			Config.a(h);
			Actions.a(h,Config.b.isUTCClockSupported());
		}

		Events.a(h);

		if (p == false)
		{
			try
			{
				Actions.TagAccess.init(h);
				Actions.TagAccess.OperationSequence.a();

			}
			catch (OperationFailureException opEx)
			{
				opFailEx = opEx;
			}
			Actions.TagAccess.c = Config.b.isUTCClockSupported();
			Events.f = Config.b.isUTCClockSupported();
		}

		if (p == true)
		{
			if (null != opFailEx)
			{
				if (opFailEx.getResults() == RFIDResults.RFID_COMM_NO_CONNECTION)
				{
					Events.setRfidConnectionState(ca.e);
				}
				// Throws only when capabilities failed; a lost link first sets the error
				// connection state.
				bk.a(g, "Connect", opFailEx.getResults(), true);
			}
		}

		// Batch mode or a password error still completes setup above, then throws here.
		if (connectionResult != RFIDResults.RFID_API_SUCCESS)
		{
			bk.a(g, "Connect", connectionResult, false);
		}
	}
	/**
	 * Repeats the capability and configuration steps skipped by a connect that could not read
	 * them; tag-access failures are ignored.
	 */
	public void PostConnectReaderUpdate() throws InvalidUsageException, OperationFailureException {
		ReaderCapabilities.getReaderCaps();
		p = false;
		Config.a(h);
		Actions.a(h, Config.b.isUTCClockSupported());
		try
		{
			Actions.TagAccess.init(h);
			Actions.TagAccess.OperationSequence.a();

		}
		catch (OperationFailureException opEx)
		{
			// ignored
		}
		Actions.TagAccess.c = Config.b.isUTCClockSupported();
		Events.f = Config.b.isUTCClockSupported();
	}
	@Override
	protected void finalize() throws InvalidUsageException, OperationFailureException {
		a(false);
	}

	// Dispose the resources
	/**
	 * This is a blocking call which Dispose the resources assosiated with RFIDReader object and unsubscribe of the events subscribed.
	   <hr>
	   {@code
	   try {
			myRFIDReader.Dispose();
   		   }
		catch (Exception e) {
			e.printStackTrace();
   		   }
	   }
	 */
	public void Dispose() throws Exception
	{
		// Throws if already disposed; otherwise disconnects if connected.
		if(true==l)
		{
			throw new Exception("Dispose : "+"ERROR_DISPOSEDOBJECTACCESS");
		}
		a(true);
	}

	// Dispose the resources
	private void a(boolean onDemandDispose) throws InvalidUsageException, OperationFailureException {
		if(l==false)
		{
			if (onDemandDispose == true)
			{
				// disconnect from the reader and clean up
				if (true == isConnected())
				{
					disconnect();
				}
			}
			else
			{
				Events.a();
				Events = null;
				Config.b();
				Config = null;
				Actions.a();
				Actions = null;
				r.a();
				r = null;
				ReaderCapabilities.a();
				ReaderCapabilities = null;

				// A zero handle means nothing to release.
				if (0 != h.a())
				{
					o.c(g, h.a());
				}
			}

			// indicte that the object is disposed.
			l = true;
		}
	}
	/**
	 * Returns the port number of Rfid Reader entered.
	 * @return int
	 */
	public int getPort()
	{
		return i;
	}

	/**
	 * Sets the port number of Rfid Reader.
	 * @param port The port number of Reader.
	 */
	public void setPort(int port)
	{
		this.i = port;
	}
	/**
	 * Returns the timeout set.
	 * @return int
	 */
	public int getTimeout()
	{
		return j;
	}

	/**
	 * Sets the timeout of Reader.
	 * @param timeOut Timeout value
	 */
	public void setTimeout(int timeOut)
	{
		this.j = timeOut;
	}

	/**
	 * Returns the host name or IP address of Rfid Reader connection.
	 * @return
	 */
	public String getHostName()
	{
		return k;
	}

	/**
	 * Sets the host name or IP address of RFID Reader.
	 * @param host value can contain either host name or IP address string
	 */
	public void setHostName(String host)
	{
		this.k = host;
	}

	/**
	 * Used to get a password.
	 * @return password  Read Only
	 */
	public String getPassword()
	{
		return q;
	}

	/**
	 * If password is setup on the device this method is to be used before
	 * calling connect.
	 * @param password The password string.
	 */
	public void setPassword(String password)
	{
		this.q = password;
	}

	/**
	 * This method gives the connection status of the RFID Reader.
	 * <b> Syntax:</b>
	 * <hr>
	 * {@code
	 *  connected = myRFIDReader.isConnected();
	 *  System.out.printf("Connected:%b",connected);
	 * }
	 * @return status of connection TRUE/FALSE. TRUE, the connection with reader is established. FALSE, if the connection with reader is not established.<br>
	 */
	public boolean isConnected()
	{
		// Recomputes the state each call: never connected once disposed.
		if (true == l)
			m = false;
		else if (ca.b == Events.getRfidConnectionState())
			m = true;
		else
			m = false;
		return m;
	}

	/**
	 * Returns whether the reader capabilities have been received.
	 * @return true if the capabilities were received
	 */
	public boolean isCapabilitiesReceived()
	{
		return !p;
	}
	/**
	 * This method gets the version of RFID Reader.
	 * @return VersionInfo instance
	 */
	public VersionInfo versionInfo() throws InvalidUsageException
	{
		if (true == l)
			throw new InvalidUsageException("VersionInfo : ","ERROR_DISPOSEDOBJECTACCESS");
		else if (false == isConnected())
			throw new InvalidUsageException("VersionInfo : ","ERROR_READER_NOTCONNECTED");
		else
			return r;
	}

	/**
	 * This is a blocking call which connects and starts the communication with RFID Reader based on the reader parameters set.
	 * <hr>
	    {@code
	    try {
			myRFIDReader.connect();
	   	   }
		catch(InvalidUsageException e) {
			e.printStackTrace();
	   	   }
		catch(OperationFailureException e) {
			e.printStackTrace();
		   }
	   }
	 * @error InvalidUsageException If the reader parameters are not set properly exception will be thrown.
	 * @error OperationFailureException If the operation fails exception will be thrown.
	*/
	public void connect() throws InvalidUsageException, OperationFailureException
	{
		synchronized (Readers.syncObject) {
			// Runs a() first so a reader built with the host constructor, or one disconnected, can
			// connect again.
			a(); // re-initialize in case connect is called after disconnect
			int[] pHandle = new int[1];

			if (true == l)
				throw new InvalidUsageException("Connect : ", "ERROR_DISPOSEDOBJECTACCESS");

			if ((Events.getRfidConnectionState() != ca.a) && (Events.getRfidConnectionState() != ca.e))
			{
				System.out.print(Events.getRfidConnectionState());
				throw new InvalidUsageException("Connect : ", "ERROR_CONNECTION_NOT_IDLE");
			}

			// Connect to the device.
			RFIDResults connectionResult = o.a(pHandle, k, i, j, SecureConnectionInfo, n_2,o_2,q);

			// Batch mode and password errors are kept as connected so the caller can go on; other
			// failures dispose and throw.
			if (RFIDResults.RFID_API_SUCCESS != connectionResult && RFIDResults.RFID_BATCHMODE_IN_PROGRESS != connectionResult && RFIDResults.RFID_CONNECTION_PASSWORD_ERROR != connectionResult)
			{
				try
				{
					Dispose();
				}
				catch (Exception ignored) {
				}

				Events.setRfidConnectionState(ca.a);
				bk.a(g, "Connect", connectionResult, true);

			}
			else
			{
				g = pHandle[0];
				a(connectionResult);
			}
		}
	}

	/**
	 * Accept connection from the remote reader. This is blocking call and be called in a thread.
	 * @param pverb
	 * @error InvalidUsageException If the reader parameters are not set properly exception will be thrown.
	 * @error OperationFailureException If the operation fails exception will be thrown.
	 */
	public void AcceptConnection(long pverb) throws InvalidUsageException, OperationFailureException
	{
		// Unlike connect, not synchronized on Readers.syncObject; pverb 0 fails as an invalid
		// socket.
		a(); // re-initialize in case connect is called after disconnect

		if (true == l)
			throw new InvalidUsageException("Accept : ", "ERROR_DISPOSEDOBJECTACCESS");

		if ((Events.getRfidConnectionState() != ca.a) && (Events.getRfidConnectionState() != ca.e))
			throw new InvalidUsageException("Accept : ", "ERROR_CONNECTION_NOT_IDLE");


		// Connect to the device.
		RFIDResults connectionResult = RFIDResults.RFID_API_SUCCESS;

		if (pverb == 0)
		connectionResult = RFIDResults.RFID_INVALID_SOCKET;
		else
		connectionResult = o.a(g, pverb, j, SecureConnectionInfo);

		if (RFIDResults.RFID_API_SUCCESS != connectionResult)
		{
			try
			{
				Dispose();
			}
			catch (Exception ignored) {
			}
			Events.setRfidConnectionState(ca.a);
			bk.a(g, "AcceptConnection", connectionResult, true);
		}
		else
		{
			a(connectionResult);
		}
	}

	/**
	 * <b> Syntax: </b>
	 * This is a blocking call which connect to Rfid Reader using password if a password is set for that Reader.
	   <hr>
	   {@code
	   try {
			myRFIDReader.reconnect();
		   }
		catch(InvalidUsageException e) {
			e.printStackTrace();
		   }
		catch(OperationFailureException e) {
			e.printStackTrace();
		   }
	   }
	  @error InvalidUsageException If the reader parameters are not set properly exception will be thrown.
	  @error OperationFailureException If the operation fails exception will be thrown.
	 */
	public void reconnect() throws InvalidUsageException, OperationFailureException
	{
		if (true == l)
			throw new InvalidUsageException("Reconnect : ", "ERROR_DISPOSEDOBJECTACCESS");

		// Needs a handle from an earlier connect; an idle state is refused.
		if (ca.a == Events.getRfidConnectionState())
			throw new InvalidUsageException("Reconnect : ", "ERROR_RECONNECTION_STATE_IDLE");

		RFIDResults reConnectionResult = o.a(g, q);
		if (RFIDResults.RFID_API_SUCCESS != reConnectionResult && RFIDResults.RFID_BATCHMODE_IN_PROGRESS != reConnectionResult)
		{
			bk.a(g, "Reconnect", reConnectionResult, true);
		}
		else
		{
			m = true;
			Events.setRfidConnectionState(ca.b);

			// reader is in batch mode
			if (RFIDResults.RFID_BATCHMODE_IN_PROGRESS == reConnectionResult)
				bk.a(g, "Reconnect", reConnectionResult, true);
			if (RFIDResults.RFID_COMM_NO_CONNECTION == reConnectionResult)
				bk.a(g, "Reconnect", reConnectionResult, true);
			// Update event subscription
			if(false == Events.setRfidReConnectionStateEvents())
			{
				bk.a(g, "Reconnect", RFIDResults.RFID_RECONNECT_FAILED, true);
			}
		}
	}

	/**
	 * <b> Syntax:</b>
	 * This is a blocking call which disconnects the communication with the RFID Reader
	   <hr>
	    {@code
	    try {
			myRFIDReader.disconnect();
	   	   }
		catch(InvalidUsageException e) {
			e.printStackTrace();
	   	   }
		catch(OperationFailureException e) {
			e.printStackTrace();
	   	   }
		}
	 @error InvalidUsageException If the reader parameters are not set properly exception will be thrown.
	 @error OperationFailureException If the operation fails exception will be thrown.
	 */
	public void disconnect() throws InvalidUsageException, OperationFailureException
	{
		synchronized (Readers.syncObject) {
			if (true == l)
				throw new InvalidUsageException("Disconnect : ", "ERROR_DISPOSEDOBJECTACCESS");
			// Helpers are released before the native disconnect; g is still used by it.
			a(false);
			RFIDResults disconnectionResult = o.a(g);
			if (RFIDResults.RFID_API_SUCCESS == disconnectionResult) {
				m = false;
			} else
				bk.a(g, "Disconnect", disconnectionResult, true);
		}
	}

}
