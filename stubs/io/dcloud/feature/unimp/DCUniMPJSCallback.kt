// Stand-in for the mini-program engine's reply channel: the mini program (a run or a test) implements it.
package io.dcloud.feature.unimp

fun interface DCUniMPJSCallback { fun invoke(data: Any?) }
