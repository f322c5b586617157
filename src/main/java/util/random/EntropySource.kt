/*
 * A source of int values whose companion object is itself a Serializable EntropySource, forwarding
 * nextInt to an instance made by the platform factory.
 */
package util.random

import java.io.Serializable
import platform.randomEntropySourceFactory

abstract class EntropySource {

   companion object DefaultEntropySource : EntropySource(), Serializable {
      private val instance: EntropySource = randomEntropySourceFactory.createEntropySource()

      override fun nextInt(): Int = instance.nextInt()
   }

   abstract fun nextInt(): Int
}
