/*
 * Declares an empty packet class with no fields, methods or @AutoPacket annotation.
 */
package it.callefen.ethecore.network.packets;

public class ParticlePacket {}
