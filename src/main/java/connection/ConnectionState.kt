/*
 * Lists the tunnel's three states, one of which is current at a time.
 */
package connection

/**
 * The app-wide state of the tunnel, kept in App.state.
 */
enum class ConnectionState {
    Connected, Connecting, Disconnected
}
