// Stand-in for the RODO SDK's company keywords (a, b: SLD key and value; c, d: domain key and value).
package pl.interia.rodo.dynamic

class KeywordsData(
    private val sldKey: String,
    private val sldValue: String,
    private val domKey: String,
    private val domValue: String
) {
    fun a() = sldKey

    fun b() = sldValue

    fun c() = domKey

    fun d() = domValue
}
