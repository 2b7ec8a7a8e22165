package brimeren

object DeleteResultParser : LoadCallbacks.ResponseParser<Boolean> {
    override fun parse(data: Any?): Boolean {
        // Response content is ignored; any response reaching this parser yields true.
        return true
    }
}
