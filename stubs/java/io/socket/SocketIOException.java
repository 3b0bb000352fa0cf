// Stand-in for io.socket.SocketIOException (the old socket.io-java-client), which can't be had here.
package io.socket;

public class SocketIOException extends Exception {
    public SocketIOException(String message, Throwable cause) {
        super(message, cause);
    }
}
