// Stand-in for io.socket.IOAcknowledge (the old socket.io-java-client), which can't be had here.
package io.socket;

public interface IOAcknowledge {
    void ack(Object... args);
}
