package app.dispatch

import g20.a2_2
import g20.t0_2

/**
 * Common supertype of the main-thread dispatcher exposed by HandlerFactory.mainDispatcher.
 */
abstract class MainDispatcher : a2_2(), t0_2
