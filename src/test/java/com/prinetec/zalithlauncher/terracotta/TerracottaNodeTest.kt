/*
 * Checks TerracottaNode.validate: a well-formed URL passes, a host containing a space throws
 * Gson's JsonParseException, and a null URL throws IllegalArgumentException.
 */
package com.prinetec.zalithlauncher.terracotta

import com.google.gson.JsonParseException
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TerracottaNodeTest {
    @Test
    fun nodeWithBadOrMissingUrlIsRejected() {
        TerracottaNode("https://node.example.org:7000/api", "eu").validate()
        assertThrows(JsonParseException::class.java) { TerracottaNode("https://bad host/", "eu").validate() }
        assertThrows(IllegalArgumentException::class.java) { TerracottaNode(null, "eu").validate() }
    }
}
