package com.zennorel.core.ext

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.Editable
import com.zennorel.core.AwesomeQlyApplication

/** The string without its last character; an empty string stays empty. */
fun String.removeLastChar(): String = if (isEmpty()) this else substring(0, length - 1)

/** The string without any spaces, tabs or line breaks. */
fun String.removeSpacesAndNewlines(): String = replace(Regex("\\s+"), "")

/** True for a non-empty string made of digits only. */
fun String.isDigitsOnly(): Boolean = isNotEmpty() && all { it in '0'..'9' }

/** A password the app accepts: 6 to 20 characters, none of them white space. */
fun String.isValidPassword(): Boolean = length in 6..20 && none { it.isWhitespace() }

/** The last path segment of a URL or file path, without any query string. */
fun extractFileName(path: String): String = path.substringBefore('?').substringAfterLast('/')

fun toEditable(text: String): Editable = Editable.Factory.getInstance().newEditable(text)

/** Puts the text on the clipboard as plain text. */
fun String.copyToClipboard(context: Context = AwesomeQlyApplication.getInstance()) {
    val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    manager.setPrimaryClip(ClipData.newPlainText(null, this))
}

/** The whole content of the asset file of this name, read as UTF-8. */
fun String.readAssetText(context: Context): String =
    context.assets.open(this).bufferedReader(Charsets.UTF_8).use { it.readText() }
