package com.renvenor.sleepsounds

import com.renvenor.sleepsounds.component.activity.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test

class StartTest : AppTestBase() {

    @Test
    fun launcherReachesMainScreen() {
        val main = launchMain()
        assertEquals(MainActivity::class.java, main.get().javaClass)
    }
}
