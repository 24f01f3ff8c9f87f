/*
 * Performs the text handshake before a transfer measurement. Each start method sends "HI", waits
 * for a line beginning with "HELLO" and then requests a DOWNLOAD or UPLOAD of getTransferSize()
 * bytes, returning true. If the greeting is missing or different, it returns false without sending
 * a request. After an upload, endUpload reads one more line and reports a failure unless it starts
 * with "OK".
 */
package pl.rendator.rfcore.ping;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;

import pl.rendator.rfcore.runner.TransferMeasurement;

public class TransferHandshake extends TransferMeasurement {

	public static final String TAG = "a";

	@Override
	protected boolean startDownload(InputStream read, OutputStream write)
			throws IOException {
		PrintWriter out = null;
		out = new PrintWriter(write, false);
		out.print("HI\n");
		out.flush();

		BufferedReader in = null;
		in = new BufferedReader(new InputStreamReader(read));
		// readLine blocks until a full line arrives; null means the server closed the stream
		// before answering.
		String inputLine = in.readLine();

		if (inputLine != null && inputLine.trim().startsWith("HELLO")) {
			out.print("DOWNLOAD " + this.getTransferSize() + "\n");
			out.flush();
			return true;
		}
		return false;
	}

	@Override
	protected boolean startUpload(InputStream read, OutputStream write)
			throws IOException {
		PrintWriter out = null;
		out = new PrintWriter(write, false);
		out.print("HI\n");
		out.flush();

		BufferedReader in = null;
		in = new BufferedReader(new InputStreamReader(read));
		String inputLine = in.readLine();

		if (inputLine != null && inputLine.trim().startsWith("HELLO")) {
			out.print("UPLOAD " + this.getTransferSize() + "\n");
			out.flush();
			return true;
		}
		return false;
	}

	/**
	 * Waits for the server's "OK <bytes read>" after the upload.
	 */
	@Override
	protected void endUpload(InputStream read) throws IOException {
		String inputLine = new BufferedReader(new InputStreamReader(read)).readLine();
		// A missing or wrong reply is only reported through reportFailure; the method still
		// returns normally and throws nothing.
		if (inputLine == null || !inputLine.trim().startsWith("OK")) {
			reportFailure("Incorrect answer: " + inputLine);
		}
	}

}
