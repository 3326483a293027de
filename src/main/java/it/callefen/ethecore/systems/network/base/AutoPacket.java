/*
 * Runtime-retained marker annotation for types, which Networking.init searches for in mod scan
 * data.
 */
package it.callefen.ethecore.systems.network.base;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AutoPacket {
}
