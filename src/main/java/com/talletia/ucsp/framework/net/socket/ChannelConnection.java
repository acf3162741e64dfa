/*
 * Wraps one selectable channel and gives null-tolerant access to its open and blocking state, with
 * subclasses swapping the channel through _setChannel.
 */
package com.talletia.ucsp.framework.net.socket;

import java.io.IOException;
import java.nio.channels.spi.AbstractSelectableChannel;

public class ChannelConnection<T extends AbstractSelectableChannel> {

    private T __channel;

    public ChannelConnection(T channel) {
        _setChannel(channel);
    }



    protected void _setChannel(T channel) {
        __channel = channel;
    }


    public T getChannel() {
        return __channel;
    }

    public boolean isBlocking() {
        if (null == __channel) return false;
        return __channel.isBlocking();
    }

    public boolean isOpen() {
        if (null == __channel) return false;
        return __channel.isOpen();
    }

    public void setBlocking(boolean isBlocking) {
        if (null == __channel) return;
        try {
            // Callers switch to non-blocking before registering with a selector, because a
            // registered channel cannot be put back into blocking mode; IOExceptions here are only
            // printed.
            __channel.configureBlocking(isBlocking);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
