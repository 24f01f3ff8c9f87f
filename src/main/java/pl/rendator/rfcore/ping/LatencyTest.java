/*
 * Measures network latency over one TCP connection. measure connects and exchanges a HI/HELLO
 * greeting, then sends up to maxTests "PING <client millis>" lines and times each reply with
 * nanoTime, storing per reading the round trip, the client send and receive times and the server's
 * reported time. Afterwards prepareResults keeps the readings with a positive round trip as rows
 * sorted by round trip, and calculateResults, which needs those rows, estimates the offset between
 * client and server clocks and fills each row's TOTAL_LATENCY, read back through getResult.
 * setCount must run before measure, since it allocates rawSamples and isReady stays false until
 * then.
 */
package pl.rendator.rfcore.ping;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import pl.rendator.rfcore.runner.PingMeasurement;

public class LatencyTest extends PingMeasurement {
	public static final String TAG = "b";
	
	private long[][] rawSamples = null;
	private long[][] results = null;

	private boolean tcpNoDelay = true;
	private int receiveBufferSize = 0;  // 0 = do not override default
	private int sendBufferSize = 0; // 0 = do not override default

	// indices of the fields of a sample. in rawSamples a single sample is a column, in results a row.
	
	private static final int ROUND_TRIP = 0;
	private static final int SEND_TIME = 1;
	private static final int RECEIVE_TIME = 2;
	private static final int SERVER_TIME = 3;
	private static final int TOTAL_LATENCY = 4;


	public LatencyTest() {

	}

	/**
	 * Writes one reading into column readingNumber, which must stay below the rawSamples length
	 * set by setCount.
	 */
	private void storeSample(int readingNumber, long roundTrip,
			long sendTime, long receiveTime, long serverTime) {
		rawSamples[ROUND_TRIP][readingNumber] = roundTrip;
		rawSamples[SEND_TIME][readingNumber] = sendTime;
		rawSamples[RECEIVE_TIME][readingNumber] = receiveTime;
		rawSamples[SERVER_TIME][readingNumber] = serverTime;
	}

	/**
	 * Closes reader, writer, then socket, skipping nulls; any IOException is swallowed.
	 */
	private void closeSocket(Socket socket, InputStream read, OutputStream write) {
		try {
			if (read != null) read.close();
			if (write != null) write.close();
			if (socket != null) socket.close();
		} catch (IOException e) {
		} // ignore, we cannot do much anyway
	}

	/**
	 * Sorts only rows 0 to numberOfElements - 1, ascending by one column; rows move whole, so each
	 * reading's fields stay together.
	 */
	private void sortByColumn(long[][] x, int numberOfElements, final int column) {
		Arrays.sort(x, 0, numberOfElements, new SampleComparator(this, column));
	}

	/**
	 * The server time is the number starting two characters after the first 'G' and running to the
	 * end of the line. On any parse error it reports and returns 0, and that 0 is still stored as
	 * the reading's server time.
	 */
	private long parseHttpCode(String inputLine) {
		try {
			int index = inputLine.indexOf('G') + 2;
			return Long.parseLong(inputLine.substring(index));
		} catch (NumberFormatException nfe) {
			reportError(
					"Error in converting the http code", nfe);
		} catch (Exception e) {
			reportError("Error while parsing server response", e);
		}
		return 0;
	}

	/**
	 * Closes whatever is open and signals failure through onFailed.
	 */
	private void disconnect(Socket socket, InputStream read, OutputStream write) {
		closeSocket(socket, read, write);
		super.onFailed();
	}

	/**
	 * Connects with a 10 second connect timeout and a 10 second read timeout, setting buffer sizes
	 * only when they are nonzero. On any error it reports and returns null; on success it records
	 * the peer address in hostAddress.
	 */
	private Socket connect() {
		Socket socket;
		try {
			socket = new Socket();
			socket.setTcpNoDelay(tcpNoDelay);
			if (receiveBufferSize != 0) socket.setReceiveBufferSize(receiveBufferSize);
			if (sendBufferSize != 0) socket.setSendBufferSize(sendBufferSize);
			socket.setSoTimeout(10000);
			socket.connect(new InetSocketAddress(host, port),
					10000);
			hostAddress = socket.getInetAddress().getHostAddress();
		} catch (Exception e) {
			reportError("Couldn't get socket",
					e);
			socket = null;
		}
		return socket;
	}

	/**
	 * Estimates each reading's latency in nanoseconds after correcting for the clock offset, then
	 * sorts rows by it; row 0 is the fastest reading because prepareResults sorted by round trip.
	 */
	@Override
	protected void calculateResults(int numberOfExecutedReadings) {
		double serviceTime; // service time of a single reading
		double clientDelta; // average delta for client processing
		double serverDelta; // average delta for server processing
		double totalsS = 0, totalcS = 0; // totals of S and C times
		int countS = 0, countC = 0; // number of S and C times (excluding values not less than T)
		
		// T is the fastest reading's response time in ms, and initialDelta assumes its request and
		// reply took equal time. Example: send 1000, receive 1010, server 5004 give T 10 and
		// initialDelta 1005 - 5004 = -3999.
		long T = results[0][RECEIVE_TIME] - results[0][SEND_TIME]; // response time of the first reading
		double sum = results[0][SEND_TIME] + results[0][RECEIVE_TIME];
		double initialDelta = sum / 2 - results[0][SERVER_TIME];

        Log.d(TAG, String.format("Initial delta: %.2f", initialDelta));

		// S is each reading's outbound leg and C its return leg under initialDelta; only legs
		// shorter than T enter the averages. With the example row, S = 5004 - 4999 = 5 and C =
		// 1010 + 3999 - 5004 = 5.
		for (int i = 0; i < numberOfExecutedReadings; i++) {
			// calculate S times (times spent by server)
			double si = (results[i][SERVER_TIME] - (results[i][SEND_TIME] - initialDelta));
			if (si < T) {
				totalsS += si;
				countS++;
			}
			// calculate C times (times spent by client)
			double ci = (results[i][RECEIVE_TIME] - initialDelta - results[i][SERVER_TIME]);
			if (ci < T) {
				totalcS += ci;
				countC++;
			}

            Log.d(TAG, String.format("cs: %.2f, ce: %.2f", si, ci));
		}

		clientDelta = totalcS / countC;
		serverDelta = totalsS / countS;

        Log.d(TAG, String.format("Finl csa: %.2f, cea: %.2f", serverDelta, clientDelta));
		
		// Splits the fastest response time between the legs in proportion to the average S and C
		// instead of half and half; with both averages at 5 this gives 1000 + 5 - 5004 = -3999,
		// the same as before.
		double deltaEstimation = results[0][SEND_TIME] + T * serverDelta/(serverDelta + clientDelta) - results[0][SERVER_TIME];

        Log.d(TAG, String.format("Final delta: %.2f", deltaEstimation));

        for (int i = 0; i < numberOfExecutedReadings; i++) {
            // A return leg below T under the refined offset is used as measured; otherwise it is
            // replaced by S scaled by clientDelta/serverDelta.
            if ((results[i][RECEIVE_TIME] - deltaEstimation - results[i][SERVER_TIME]) < T)
                serviceTime = (results[i][SERVER_TIME] - (results[i][SEND_TIME] - deltaEstimation))
                            + (results[i][RECEIVE_TIME] - deltaEstimation - results[i][SERVER_TIME]);
            else
                serviceTime = (results[i][SERVER_TIME] - (results[i][SEND_TIME] - deltaEstimation))
                        + clientDelta * (results[i][SERVER_TIME] - (results[i][SEND_TIME] - deltaEstimation))/serverDelta; // S+Cr

            final double MAGIC_WEIGHT = 0.95;
            // Converts the ms sum to ns, then scales by 0.95: S = C = 5 ms gives 10 ms, 10,000,000
            // ns, stored as 9,500,000.
            serviceTime = serviceTime * 1000 * 1000;
            serviceTime = serviceTime*MAGIC_WEIGHT;

            Log.d(TAG, String.format("Calculated ping: %.2f", serviceTime));
            results[i][TOTAL_LATENCY] = Math.round(serviceTime);
		}
        // After this sort, getResult(i) returns the i-th smallest latency.
        sortByColumn(results, numberOfExecutedReadings, TOTAL_LATENCY);
	}

	@Override
	protected long getResult(int sample) {
		return results[sample][TOTAL_LATENCY];
	}

	@Override
	public boolean isReady() {
		if (this.rawSamples == null)
			return false;
		return super.isReady();
	}

	/**
	 * Allocates one column per possible reading from maxTests as left by super.setCount; calling
	 * it again discards earlier samples.
	 */
	@Override
	public void setCount(int maxTests) {
		super.setCount(maxTests);
		rawSamples = new long[4][this.maxTests];
	}

	/**
	 * Packs readings with a positive round trip at the front of results, so failed readings,
	 * stored with round trip 0, are skipped; returns how many were kept, and rows past that count
	 * stay zero.
	 */
	@Override
	protected int prepareResults() {
		results = new long[maxTests][5];
		
		int validSamples = 0;
		for (int i=0; i<maxTests; i++) {
			if (rawSamples[0][i]>0) {
				results[validSamples][ROUND_TRIP] = rawSamples[0][i];
				results[validSamples][SEND_TIME] = rawSamples[1][i];
				results[validSamples][RECEIVE_TIME] = rawSamples[2][i];
				results[validSamples][SERVER_TIME] = rawSamples[3][i];
				results[validSamples][TOTAL_LATENCY] = 0;
				validSamples++;
			}
		}
		sortByColumn(results, validSamples, ROUND_TRIP);
		return validSamples;
	}
	
	@Override
	public void run() {
		measure();
	}

	/**
	 * Any failure before the ping loop reports, closes, calls onFailed and returns, so onCompleted
	 * is reached only after the loop.
	 */
	public void measure() {
		Socket socket = null;
		InputStream read = null;
		OutputStream write = null;
		PrintWriter out = null;
		BufferedReader in = null;
		String inputLine;

		onStart();
		socket = connect();
		if (socket == null) {
			reportFailure("Null socket ");
			disconnect(null, null, null);
			return;
		}
		try {
			// get output and input streams
			write = socket.getOutputStream();
			read = socket.getInputStream();
			out = new PrintWriter(write, false);
			out.print("HI\n");
			out.flush();

			in = new BufferedReader(new InputStreamReader(read));

			inputLine = in.readLine();
			if (inputLine == null || !inputLine.trim().startsWith("HELLO")) {
				reportFailure("Incorrect answer: " + inputLine);
				disconnect(socket, read, write);
				return;
			}

			Log.d(TAG, inputLine);
		} catch (IOException e) {
			reportError("IOexception while reading http: ", e);
			disconnect(socket, read, write);
			return;
		}

		// Each pass times from just before the flush to just after the reply line with nanoTime;
		// the loop ends early once isStopped returns true.
		for (int noOfTest = 0; noOfTest < maxTests
				&& !isStopped(); noOfTest++) {
			long timeBeginTest = 0;
			long timeBeforeFlush = 0;
			long timeCompleteTest = 0;
			long timeAfterReading = 0;
			long timeReceived = 0;
			long serverTime = 0;
			long totalTime;

			try {
				// sentCount is raised first, so sentCount - 1 is this reading's column in
				// rawSamples.
				sentCount++;

				out.print("PING ");
				timeBeginTest = System.currentTimeMillis();

				out.print(timeBeginTest);
				out.print('\n');
				timeBeforeFlush = System.nanoTime();

				out.flush();

				timeCompleteTest = System.nanoTime();

				inputLine = in.readLine();
				if (inputLine == null) {
					throw new IOException("Connection closed by the server");
				}

				timeAfterReading = System.nanoTime();

				timeReceived = System.currentTimeMillis();
				serverTime = parseHttpCode(inputLine);

				receivedCount++;
			} catch (IOException e) {
				reportError("IOexception while reading http: ", e);
				continue;
			} finally {
				// the sample is stored even when the reading failed
				if (timeAfterReading != 0 && timeAfterReading > timeBeforeFlush) {
					totalTime = timeAfterReading - timeBeforeFlush;
				} else {
					totalTime = 0;
				}

				long flushTime = timeCompleteTest != 0 && timeCompleteTest > timeBeforeFlush
						? timeCompleteTest - timeBeforeFlush : 0;

				// A failed reading leaves timeAfterReading at 0, so it is stored with round trip 0
				// and later dropped by prepareResults; the continue in the catch also skips
				// addSample for it.
				storeSample(sentCount - 1, totalTime, timeBeginTest, timeReceived, serverTime);
				Log.d(TAG, Long.toString(flushTime) + " -> " + Long.toString(totalTime));
			}

			addSample(totalTime);
		}

		// On the normal path the connection is closed before onCompleted signals completion.
		closeSocket(socket, read, write);
		onCompleted();
	}
}
