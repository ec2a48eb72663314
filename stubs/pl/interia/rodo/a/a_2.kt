// Stand-in for the RODO SDK's configuration builder (g context, e colour resource, d client, c build) and the configuration it builds.
package pl.interia.rodo.a

import android.content.Context
import pl.interia.rodo.RodoAppConnector

class RodoConfig(val context: Context, val colorRes: Int, val client: RodoAppConnector.RodoClient)

class a_2 {
    private lateinit var context: Context
    private var colorRes = 0
    private lateinit var client: RodoAppConnector.RodoClient

    fun g(context: Context) = apply { this.context = context }

    fun e(colorRes: Int) = apply { this.colorRes = colorRes }

    fun d(client: RodoAppConnector.RodoClient) = apply { this.client = client }

    fun c() = RodoConfig(context, colorRes, client)
}
