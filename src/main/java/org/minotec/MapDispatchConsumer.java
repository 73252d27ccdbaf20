/*
 * A raw BiConsumer whose kind, fixed at construction, chooses which receiver type the first
 * argument is cast to before calling its UnrefFunctor_ with the second argument cast to Map.
 */
package org.minotec;

import java.util.Map;
import java.util.function.BiConsumer;

public final class MapDispatchConsumer implements BiConsumer {
  public final int kind;

  public MapDispatchConsumer(int kind) {
    this.kind = kind;
  }

  @Override
  public final void accept(Object a, Object b) {
    // Kinds 0, 1 and 2 select DumpCenter, IDLUtil and IniSettings; any other value, negatives
    // included, falls to LuaEmbedding.
    switch (this.kind) {
      case 0:
        ((DumpCenter) a).UnrefFunctor_((Map) b);
        break;
      case 1:
        ((IDLUtil) a).UnrefFunctor_((Map) b);
        break;
      case 2:
        ((IniSettings) a).UnrefFunctor_((Map) b);
        break;
      default:
        ((LuaEmbedding) a).UnrefFunctor_((Map) b);
        break;
    }
  }
}
