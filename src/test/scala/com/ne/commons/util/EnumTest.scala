/*
 * Checks that values made through create take the names of their vals and get ordinals from zero
 * in the order they are declared.
 */
package com.ne.commons.util

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class Color extends Enum.EnumValue

object Colors extends Enum[Color] {
  val Red = create(new Color)
  val Green = create(new Color)
  val Blue = create(new Color)
}

class EnumTest {

  @Test
  def valuesComeInDefinitionOrderWithNamesAndOrdinals(): Unit = {
    // toString builds the values itself when nothing asked for them yet.
    assertEquals("Green", Colors.Green.toString)
    // The expected ordinals 0, 1 and 2 follow the order of the three create calls.
    assertEquals(Seq("Red" -> 0, "Green" -> 1, "Blue" -> 2), Colors.values.map(v => v.name -> v.ordinal))
  }
}
