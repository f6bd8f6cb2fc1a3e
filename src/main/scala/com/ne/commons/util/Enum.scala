package com.ne.commons.util

import scala.language.existentials

/**
 * Mimics a Java enum.
 */
object Enum {

  /**
   * Registered enum values must extend this trait.
   */
  trait EnumValue {
    /**
     * The enum to which this value belongs.
     */
    var parent: Enum[_] = _

    /**
     * The name of the value in the enum this value belongs to.
     */
    var name: String = ""

    /**
     * The order / position in which this value has been defined in the enum.
     */
    var ordinal: Int = 0

    /**
     * Names are assigned only by buildValues, so name stays "" until the values are built.
     */
    override def toString: String = {
      // values builds them once, under the enum's lock, when nothing asked for them yet.
      parent.values
      name
    }

  }
}

/**
 * Values must be vals initialised through create, so that ordinals run 0..n-1 in definition order.
 */
trait Enum[V <: Enum.EnumValue] extends Iterable[V] {
  implicit protected val self: Enum[V] = this

  @volatile private var _values: Seq[V] = null
  private var nextOrdinal: Int = 0

  /**
   * Returns the sequences of the values defined in the enum.
   * The order of the sequence is the order in which the values are defined in the enum.
   */
  def values: Seq[V] = {
    // Double-checked lazy build; _values is volatile so the published Seq is seen fully by other
    // threads.
    if (_values == null) {
      synchronized {
        if (_values == null) {
          buildValues()
        }
      }
    }
    _values
  }

  def iterator: Iterator[V] = values.iterator

  /**
   * Trick to register an enum value
   */
  protected def create[E <: Enum[_], VV <: Enum.EnumValue](v: VV)(implicit e: E): VV = {
    v.parent = e
    v.ordinal = nextOrdinal
    nextOrdinal += 1
    v
  }

  /**
   * Tells if the provided method corresponds to a val in the enum.
   */
  private def isValue(m: java.lang.reflect.Method): Boolean = {
    // Accepts only getters backed by a same-named, same-typed field, which excludes defs returning
    // EnumValue.
    this.getClass.getDeclaredFields.exists(fd ⇒ fd.getName == m.getName && fd.getType == m.getReturnType)
  }

  /**
   * Generates the sequence of enum values by inspecting the members of the enum
   * via reflection.
   * We only consider the parameterless methods that return a subclass of EnumValue, and
   * are actual values defined in the enum. Also the getter is not used, instead
   * the underlying value is directly fetched and assigned the proper values
   * for name and ordinal.
   */
  private def buildValues(): Unit = {
    val methods = this.getClass.getMethods filter { m ⇒
      m.getParameterTypes.isEmpty &&
        classOf[Enum.EnumValue].isAssignableFrom(m.getReturnType) &&
        (m.getDeclaringClass ne classOf[Enum[_]]) &&
        isValue(m)
    }
    val values = new Array[Enum.EnumValue](methods.length)
    methods foreach { m ⇒
      val v = m.invoke(this).asInstanceOf[Enum.EnumValue]
      v.name = m.getName
      // Slot is the ordinal, so extra create calls overflow the array and skipped ones leave null
      // slots.
      values(v.ordinal) = v
    }
    _values = values.asInstanceOf[Array[V]].toSeq
  }
}
