package pl.rendator.rfcore.probe.net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;

import pl.rendator.rfcore.runner.TransferMeasurement;

/**
 * Extension of BasicProbe which checks a server with plain HTTP requests
 */
public class HttpProbe extends TransferMeasurement {
    /**
     * tag of this probe
     */
    public static final String LABEL = "a";

    /**
     * Reads the status code from the first line of the HTTP response.
     * @param input InputStream from the socket
     */
    private int readStatusCode(InputStream input){
        StringBuilder line = new StringBuilder();
        StringBuilder strCode = new StringBuilder();
        boolean afterFirstSpace = false;
        int httpCode = 0;
        // This default message stays for NumberFormatException, the only catch that does not
        // replace it.
        String err = "Error in converting the http code";
        Exception cause;

        try {
            int currCharInt;
            char currChar;
            BufferedReader reader = new BufferedReader(new InputStreamReader(input, "UTF-8"));

            // Reads until a newline or the end of the stream. The status code is the text between
            // the first and second space, so "HTTP/1.1 100 Continue" gives "100".
            while ((currCharInt = reader.read()) >= 0 && currCharInt != '\n') {
                currChar = (char) currCharInt;
                line.append(currChar);
                if (!afterFirstSpace) {
                    if (currChar == ' ') afterFirstSpace = true;
                } else {
                    if (currChar == ' ') {
                        break;
                    } else {
                        strCode.append(currChar);
                    }
                }
            }

            // A line without a space leaves the code at 0. Any non-digit in the collected text
            // makes parseInt throw.
            if (afterFirstSpace) {
                httpCode = Integer.parseInt(strCode.toString());
            }
            return httpCode;
        } catch (UnsupportedEncodingException e) {
            cause = e;
            err = "UnsupportedEncodingException while reading http header";
        } catch (NumberFormatException e) {
            cause = e;
        } catch (IOException e) {
            cause = e;
            err = "IOexception while reading http header";
        }

        // Only reached after an exception, and then httpCode is still 0, which every caller counts
        // as a failure.
        reportError(err, cause);
        return httpCode;
    }

    /**
     *
     * @param host String
     * @param contentLength int
     */
    private String buildPostRequest(String host, int contentLength) {

        StringBuilder options = new StringBuilder();
        options.append("POST / HTTP/1.1\r\n");
        options.append("Host: %s\r\n");
        options.append("Accept: */*\r\n");
        options.append("Accept-Charset: utf-8\r\n");
        options.append("Accept-Encoding: identity\r\n");
        options.append("Content-Length: %s\r\n");
        options.append("Content-Type: application/x-www-form-urlencoded\r\n");
        options.append("Expect: 100-continue\r\n");
        options.append("\r\n");

        String optionsTemplate = options.toString();
        // The host fills the first %s and the length the second. Host "example.com" with 512 gives
        // "Host: example.com" and "Content-Length: 512".
        return String.format(optionsTemplate, host, contentLength);
    }

    private String buildGetRequest(String host, String request){
        // The path goes after a leading slash, so "ping" becomes "GET /ping HTTP/1.1".
        return String.format("GET /%s HTTP/1.1\r\nHost: %s\r\nACCEPT: */*\r\n\r\n", request, host);

    }

    /**
     * Sends a GET request and checks that the server answers with 200.
     * @param input InputStream
     * @param out OutputStream
     * @return true on status 200
     */
    @Override
    protected boolean startDownload(InputStream input, OutputStream out) {
        // Autoflush is off, so the flush below must push the whole request before the blocking
        // read.
        PrintWriter writer = new PrintWriter(out, false);
        String requestStr = buildGetRequest(getHost(), getRequestPath());
        writer.print(requestStr);
        writer.flush();

        int httpCode = readStatusCode(input);

        boolean success = (httpCode == 200);
        if (!success) reportFailure("Http response received: " + httpCode);
        return success;
    }

    /**
     * Sends the POST headers and checks that the server answers with 100.
     */
    @Override
    protected boolean startUpload(InputStream input, OutputStream out) {
        PrintWriter writer = new PrintWriter(out, false);
        String requestStr = buildPostRequest(getHost(), getContentLength());
        writer.print(requestStr);
        writer.flush();

        int httpCode = readStatusCode(input);

        // Only the headers are written. With Expect: 100-continue the server answers 100 before
        // any body, and every other code, including 0, is a failure.
        boolean success = (httpCode == 100);
        if (!success) reportFailure("Http response received: " + httpCode);
        return success;
    }

    /**
     * Reads the status that the server sends once it has the whole body, and checks that it is
     * 200.
     */
    @Override
    protected void endUpload(InputStream input) {
        int httpCode = readStatusCode(input);
        // The blank line that ends the 100 answer may still be waiting ahead of the status.
        if (httpCode == 0) httpCode = readStatusCode(input);

        if (httpCode != 200) reportFailure("Http response received: " + httpCode);
    }
}
