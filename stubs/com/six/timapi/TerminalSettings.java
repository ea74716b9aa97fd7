// Stand-in for the TIM SDK and its terminal; see README.
package com.six.timapi;

import com.six.timapi.constants.ConnectionMode;

/** How to reach the terminal; the other settings change nothing on the stand-in. */
public class TerminalSettings {
    private String connectionIPString;
    private int connectionIPPort;

    public void setConnectionMode(ConnectionMode connectionMode) {
    }

    public String getConnectionIPString() {
        return connectionIPString;
    }

    public void setConnectionIPString(String connectionIPString) {
        this.connectionIPString = connectionIPString;
    }

    public int getConnectionIPPort() {
        return connectionIPPort;
    }

    public void setConnectionIPPort(int connectionIPPort) {
        this.connectionIPPort = connectionIPPort;
    }

    public void setFetchBrands(boolean fetchBrands) {
    }

    public void setAutoCommit(boolean autoCommit) {
    }

    public void setTipAllowed(boolean tipAllowed) {
    }
}
