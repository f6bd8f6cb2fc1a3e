/*
 * Drives a StatActor subclass with messages that run against its Tally data. A Report message runs
 * inside the actor and answers through a Promise, so it sees every earlier message from this
 * sender. The test then checks the sum, the count for each message class, and that queue wait
 * counts in delay time but not in execution time.
 */
package com.ne.commons.util

import akka.actor.Props
import com.ne.commons.util.StatActor.{ActorData, Message}
import org.junit.jupiter.api.Assertions.{assertEquals, assertTrue}
import org.junit.jupiter.api.Test

import scala.concurrent.duration._
import scala.concurrent.{Await, Promise}

/**
 * owner lets a message reach its actor's messageStats from inside execute.
 */
class Tally(val owner: StatActor) extends ActorData {
  var sum = 0
}

class TallyActor extends StatActor {
  val data = new Tally(this)
}

class Add(n: Int) extends Message[Tally] {
  def execute(data: Tally): Unit = data.sum += n
}

class Slow extends Message[Tally] {
  def execute(data: Tally): Unit = Thread.sleep(200)
}

class Fail extends Message[Tally] {
  def execute(data: Tally): Unit = throw new IllegalStateException("a failing message is logged")
}

/** Reports the sum and the statistics so far, from inside the actor. */
class Report(result: Promise[(Int, String, Long)]) extends Message[Tally] {
  def execute(data: Tally): Unit = {
    val stats = data.owner.messageStats
    val add = stats.get(classOf[Add])
    // Subtracting totalTimeMs from totalDelayTimeMs leaves only the time the Adds spent queued
    // behind Slow.
    result.success((data.sum, s"${add.totalCount} ${stats.get(classOf[Fail]).totalCount}",
      add.totalDelayTimeMs - add.totalTimeMs))
  }
}

class StatActorTest {

  @Test
  def executesMessagesOnItsDataAndCountsThemWithoutTheirQueueTime(): Unit = {
    val actor = PlayAi.system.actorOf(Props(new TallyActor))
    val result = Promise[(Int, String, Long)]()
    actor ! new Slow
    actor ! new Add(2)
    // Fail throws, but it is still expected to be counted once, and Add(3) must still run
    // afterwards.
    actor ! new Fail
    actor ! new Add(3)
    actor ! new Report(result)
    val (sum, counts, delayMinusTime) = Await.result(result.future, 10.seconds)
    PlayAi.system.stop(actor)

    assertEquals(5, sum)
    assertEquals("2 1", counts)
    // Both Adds waited behind Slow; their execution time must not hold that wait.
    assertTrue(delayMinusTime >= 300, s"delay - time = $delayMinusTime ms")
  }
}
