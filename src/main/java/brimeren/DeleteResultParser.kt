/*
 * Treats any response as success and never inspects the data.
 */
package brimeren

object DeleteResultParser : LoadCallbacks.DataParser<Boolean> {
    override fun parseObject(data: Any?): Boolean {
        return true
    }
}
