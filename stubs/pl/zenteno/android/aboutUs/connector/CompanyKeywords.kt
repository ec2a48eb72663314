// Stand-in for the about-us library's company ad keywords (SLD key and value, domain key and value).
package pl.zenteno.android.aboutUs.connector

class CompanyKeywords(
    sldKey: String,
    sldValue: String,
    domKey: String,
    domValue: String
)
