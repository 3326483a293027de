/*
 * Lists the eight effect kinds that IVFXData.getType can report.
 */
package it.callefen.ethecore.systems.vfx.data.base;

public enum VFXType {
    BEAM,
    WATER,
    FOG_ZONE,
    SLASH,
    PARTICLE,
    STREAM,
    PORTAL,
    CUSTOM
}
