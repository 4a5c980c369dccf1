/*
 * Sends one line of text to a TCP host and port and passes each JSON line the server sends back to
 * a RequestListener, on whatever thread runs it. A reply whose ret is 1 goes to onFinished; any
 * other ret is reported as SMS_AUTH_FAILURE with the data text and also shown as a toast. A line
 * for which string2JSON returns null is reported as SMS_BODY_FAILURE. Reading goes on until the
 * server closes the stream, so one run can call the listener several times.
 */
package com.lannoria.sdk;

import com.lannoria.platform.ZenErrorCode;
import com.lannoria.platform.request.RequestManager;
import com.lannoria.platform.BaseHelper;
import com.lannoria.platform.util.UIHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import org.json.JSONObject;

public class SocketRunnable implements Runnable {
    private int dstPort;
    private String host;
    private String input;
    private RequestManager.RequestListener listener;

    public SocketRunnable(int dstPort, String host, String input, RequestManager.RequestListener listener) {
        this.dstPort = dstPort;
        this.host = host;
        this.input = input;
        this.listener = listener;
    }

    @Override
    public void run() {
        Socket socket = null;
        try {
            InetAddress serverAddr = InetAddress.getByName(host);
            socket = new Socket(serverAddr, dstPort);
            // Auto-flush is on, so println sends the line right away.
            PrintWriter out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socket.getOutputStream())), true);

            if (socket.isConnected()) {
                if (!socket.isOutputShutdown()) {
                    out.println(input);
                }
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));

            while (true) {
                // Blocks until a full line arrives or the stream ends; null means the server
                // closed its side.
                String receive = in.readLine();

                if (receive == null) {
                    break;
                }

                JSONObject response = BaseHelper.string2JSON(receive);

                if (response != null) {
                    // optInt returns 0 when ret is missing or not a number, so such replies take
                    // the error branch.
                    int state = response.optInt("ret");
                    if (state == 1) {
                        listener.onFinished(response);
                    } else {
                        String msg = response.optString("data");
                        listener.onError(ZenErrorCode.SMS_AUTH_FAILURE, msg);
                        // UIHelper moves the toast onto the main thread, so it can be called from
                        // this worker thread.
                        UIHelper.showToast(msg);
                    }
                } else {
                    listener.onError(ZenErrorCode.SMS_BODY_FAILURE, null);
                }
            }

            out.close();
            in.close();
            socket.close();
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
            listener.onError(ZenErrorCode.SMS_BODY_FAILURE, e1.getMessage());
        } catch (IOException e1) {
            e1.printStackTrace();
            listener.onError(ZenErrorCode.SMS_BODY_FAILURE, e1.getMessage());
        } finally {
            // closes the streams too, when reading or writing failed
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
