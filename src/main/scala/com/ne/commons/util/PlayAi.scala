/*
 * Holds one shared actor system named PlayAi that logs at INFO over Akka's default settings.
 */
package com.ne.commons.util

import akka.actor.ActorSystem
import com.typesafe.config.ConfigFactory

object PlayAi {

  val customConf = ConfigFactory.parseString(
    """
        akka {
          loglevel = "INFO"
        }
                                              """)

  /**
   * Started on first access to PlayAi, not at program launch.
   */
  val system = ActorSystem("PlayAi", ConfigFactory.load(customConf))

}
