/*
 * Describes one emoji by its asset file name and tag, and loads the whole tag-to-icon table from
 * the bundled emoji XML. parseEmojis reads the first Catalog inside the first PopoEmoticons
 * element. findByTag looks tags up through the EmojiCache singleton under the key "emoji", and
 * loadDrawable turns a file name into a Drawable read from emoji/default.
 */
package com.zennorel.business.emoji

import android.content.Context
import android.graphics.drawable.Drawable
import javax.xml.parsers.DocumentBuilderFactory
import org.w3c.dom.Element

data class EmojiIcon (
    val file: String,
    private val tag: String,
    private val drawable: Drawable? = null
) {

    /**
     * Equality depends on file alone, so two icons with different tags but the same file compare
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other == null) return false
        if (other !is EmojiIcon) return false
        if (other.file == file) return true
        return false
    }

    override fun hashCode(): Int {
        var result = file.hashCode()
        result = 31 * result + tag.hashCode()
        result = 31 * result + (drawable?.hashCode() ?: 0)
        return result
    }

    companion object {
        fun parseEmojis(context: Context): LinkedHashMap<String, EmojiIcon>{
            var emojis = LinkedHashMap<String, EmojiIcon>()
            val emoji = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(context.resources.assets.open("emoji/emoji.xml"))
            val emoticons = (emoji.getElementsByTagName("PopoEmoticons").item(0) as Element).getElementsByTagName("Catalog").item(0)

            // Child nodes include the whitespace text nodes between elements, which the nodeName
            // check below filters out.
            val nlist = (emoticons as Element).childNodes
            val length = nlist.length
            if (length > 0) {
                for (i in 0 until length) {
                    val node = nlist.item(i)
                    if (node != null && "Emoticon" == node.nodeName) {
                        var file = ""
                        var tag = ""
                        //分别获取Emoticon节点里的File与Tag的属性值
                        val attributes = node.attributes
                        for (j in 0 until attributes.length) {
                            val item = attributes.item(j)
                            when (item.nodeName) {
                                "File" -> file = item.nodeValue
                                "Tag" -> tag = item.nodeValue
                            }
                        }
                        // Missing attributes stay empty strings. A repeated tag replaces the
                        // earlier icon but keeps its original position in the insertion-ordered
                        // map.
                        emojis[tag] = EmojiIcon(file, tag)
                    }
                }
            }
            return emojis
        }

        fun findByTag(tag: String): EmojiIcon? {
            return EmojiCache.getInstance().getIcons("emoji")[tag]
        }

        fun loadDrawable(context: Context, file:String): Drawable {
            val inputstream = context.assets.open("emoji/default/$file")
            return Drawable.createFromStream(inputstream,null)
        }
    }
}
