package com.ne.commons.util

import com.ne.commons.util.StatActor.{ Entry, Message, ActorData }
import gnu.trove.map.hash.THashMap

import akka.actor.Actor
import org.slf4j.LoggerFactory

object StatActor {

  trait Message[T <: ActorData] {
    def execute(data: T): Unit
    val submitTimestamp = System.currentTimeMillis()
  }

  trait ActorData

  class RequestStats extends Message[ActorData] {
    override def execute(data: ActorData): Unit = {}
  }

  class Entry {
    var totalCount = 0L // Num of times called
    var totalTimeMs = 0L // Total execution time
    var totalDelayTimeMs = 0L // Total queue time

    override def toString =
      s"totalCount=$totalCount totalTimeMs=$totalTimeMs totalDelayTimeMs=$totalDelayTimeMs"

  }

}

/**
 * Actor that executes stateful messages, collecting
 * minor statistics on the messages themselves.
 */
abstract class StatActor extends Actor {

  private val _log = LoggerFactory.getLogger(getClass)
  val data: ActorData

  private val _messageStats = new THashMap[Class[_], Entry]()
  private var _totalTimeMS = 0L
  private var _totalDelayTimeMs = 0L
  private var _totalMessageCount = 0L

  final def receive: Receive = {
    // Erasure means any Message matches, whatever its type parameter.
    case (message: Message[ActorData]) =>
      val start = System.currentTimeMillis()
      try {
        message.execute(data)
      } catch {
        // Failures are logged and still counted, so the actor keeps running.
        case t: Throwable =>
          _log.error("Exception in message execution", t)
      }
      // Measured from the start of execution; the queue delay is counted apart: submitted at 100,
      // started 130, ended 150 gives delay 30, time 20.
      val execTimeMs = System.currentTimeMillis() - start
      var e = _messageStats.get(message.getClass)
      if (e eq null) {
        e = new Entry()
        _messageStats.put(message.getClass, e)
      }
      e.totalCount += 1
      e.totalTimeMs += execTimeMs
      e.totalDelayTimeMs += start - message.submitTimestamp
      _totalMessageCount += 1
      _totalTimeMS += execTimeMs
      _totalDelayTimeMs += start - message.submitTimestamp
  }

  def messageStats = _messageStats

}
