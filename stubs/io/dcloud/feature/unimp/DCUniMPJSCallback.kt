// Stand-in for the engine's reply channel, which the mini program implements.
package io.dcloud.feature.unimp

fun interface DCUniMPJSCallback { fun invoke(data: Any?) }
