package com.welmenia.media

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startShowsTheDefaultTemplateOrTheErrorState() {
        Server.start()
        assertEquals("*首页 | 视频 | 听 | 我的", describe(launch()))
        Server.stop()
        assertEquals("error, retry: 网络错误，点击重试", describe(launch()))
    }
}

// The README's start command: mvn -q test -Dtest=Launch, with or without the server stand-in.
@RunWith(RobolectricTestRunner::class)
class Launch {
    @Test
    fun run() = println("Main screen: " + describe(launch()))
}
