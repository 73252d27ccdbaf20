/*
 * Passes its argument, cast to String, to IDLSerializer.FromValueToJson_stdstring and returns that
 * result; a non-String input throws ClassCastException.
 */
package org.minotec;

import com.norsaro.idl.IDLSerializer;

import java.util.function.Function;

public final class JsonStringFunction implements Function {
  @Override
  public final Object apply(Object value) {
    return IDLSerializer.FromValueToJson_stdstring((String) value);
  }
}
