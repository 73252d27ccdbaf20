package extras

/** Extras that start out as a copy of the given [BaseExtras]. */
public class DefaultExtras(initialExtras: BaseExtras) : BaseExtras() {

  /**
   * The Int argument is never read; these extras always start from EmptyExtras.
   */
  public constructor(ignored: Int) : this(EmptyExtras)

  init {
    values.putAll(initialExtras.values)
  }
}
