/*
 * Holds the raw name, local name and namespace URI of one XML tag. modifyTag sets all three fields
 * and fills in defaults, then appendTo and the getters read them back by casting each field to
 * String.
 */
package app.xmltag

import android.app.Application
import app.lifecycle.ActivityTracker
import java.io.Serializable
import org.acra.config.CoreConfiguration
import org.xmlpull.v1.XmlPullParserException

/**
 * XmlTag manages common fields for a XML tag and methods.
 *
 */
class XmlTag {
    private var localName: Serializable? = null
    /**
     * Starts as an empty string, which appendTo treats as no namespace.
     */
    private var namespaceUri: Any? = ""
    private var rawName: Any? = null

    /**
     * Stores the application, the crash reporting configuration and the activity tracker
     * in the same fields.
     */
    constructor(context: Application, state: CoreConfiguration?, state2: ActivityTracker?) {
        namespaceUri = context
        localName = state
        rawName = state2
    }

    constructor()

    fun appendTo(buffer: StringBuffer) {
        // A fresh instance has a null rawName, so this appends " 'null'".
        buffer.append(" '").append(rawName as String?).append("'")
        // For example, raw "a:b" with URI "u" and local "b" gives " 'a:b'('u','b') ".
        val namespace = namespaceUri as String?
        if (namespace != null && namespace.isNotEmpty()) {
            buffer.append("('")
                .append(namespaceUri as String?).append("','")
                .append(localName as String?).append("') ")
        }
    }

    fun getLocalName(): String? {
        return localName as String?
    }

    fun getNamespaceUri(): String? {
        return namespaceUri as String?
    }

    fun getRawName(): String? {
        return rawName as String?
    }

    @Throws(XmlPullParserException::class)
    fun modifyTag(namespaceUri: String?, localName: String?, rawName: String?) {
        // The exception is thrown before any field changes, so the tag keeps its old values.
        if (rawName == null) throw XmlPullParserException("tag raw name must be not null")

        if (namespaceUri != null) {
            this.namespaceUri = namespaceUri
        } else {
            this.namespaceUri = ""
        }
        if (localName != null) {
            this.localName = localName
        } else {
            // The raw name is used in its place, so getLocalName is not null after this call.
            this.localName = rawName
        }
        this.rawName = rawName
    }
}
