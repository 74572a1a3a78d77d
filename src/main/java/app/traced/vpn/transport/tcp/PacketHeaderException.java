/*
 * Checked exception with no fields or constructors of its own.
 */
package app.traced.vpn.transport.tcp;

public class PacketHeaderException extends Exception {
}
