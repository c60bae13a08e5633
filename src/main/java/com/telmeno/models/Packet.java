/*
 * Memberless base type shared by the packet classes.
 */
package com.telmeno.models;

public abstract class Packet {

}
