/*
 * Breaks pasted text into keyword pieces using the separator pattern from
 * CECReplacementRequireActivity.getSeparateCharacters(). When that pattern has no space, the text
 * is split on it directly. Otherwise runs of whitespace become newlines only next to segments that
 * StringUtils2.isSeparable accepts, and the result is split on the pattern with its spaces
 * removed. The two wrappers drop empty pieces and return either strings or MultiSkuBean items.
 */
package batchinput

import app.multisku.MultiSkuBean
import com.velrovex.base.util.StringUtils2
import com.velrovex.inquiry.publish.replacement.CECReplacementRequireActivity
import java.util.regex.Pattern

object TextSplitter {

    fun splitText(text: String): List<String> {
        val separator = CECReplacementRequireActivity.getSeparateCharacters()
        if (!separator.contains(" ")) {
            // The separator string is used as a regular expression, not as literal text.
            return text.split(separator.toRegex())
        }

        var input = text
        val separatorStr = separator.replace(" ", "")
        val pattern = Pattern.compile("\\s+")
        val matcher = pattern.matcher(input)
        val stringBuilder = StringBuilder(input)
        var lastIsSpace = false
        var lastMatchStart = 0
        var lastMatchEnd = 0
        var currentIsSpace: Boolean
        var currentMatchStart: Int
        var currentMatchEnd: Int
        var currenEnd = 0
        while (matcher.find()) {
            // Tests the text between the previous whitespace run and this one. If it is separable,
            // the spaces on both sides of it become newlines. For "A B C" with only "B" separable,
            // the first run is skipped, then converted once "B" is checked, giving "A\nB\nC". Only
            // ' ' characters change; tabs and other whitespace stay as they are.
            if (StringUtils2.isSeparable(stringBuilder.subSequence(currenEnd, matcher.start()).toString())) {
                currentIsSpace = true
                // 当前空格的索引
                currentMatchStart = matcher.start()
                currentMatchEnd = matcher.end()
                for (i in currentMatchStart until currentMatchEnd) {
                    if (stringBuilder[i] == ' ') {
                        stringBuilder[i] = '\n'
                    }
                }
                // 上一段空白未被替换时一并替换
                if (!lastIsSpace) {
                    for (i in lastMatchStart until lastMatchEnd) {
                        if (stringBuilder[i] == ' ') {
                            stringBuilder[i] = '\n'
                        }
                    }
                }
            } else {
                currentIsSpace = false
            }
            currenEnd = matcher.end()
            // 记录最后一个空格的索引
            lastMatchStart = matcher.start()
            lastMatchEnd = matcher.end()
            lastIsSpace = currentIsSpace
        }
        input = stringBuilder.toString()
        return input.split(separatorStr.toRegex())
    }

    /**
     * Empty pieces, such as those from leading or repeated separators, are skipped. Each kept
     * keyword is also copied into originName.
     */
    fun splitToItems(text: String): ArrayList<MultiSkuBean> {
        val items = ArrayList<MultiSkuBean>()
        val strings = splitText(text)
        for (s in strings) {
            val keyword = s
            if (keyword.isNotEmpty()) {
                val item = MultiSkuBean(keyword, false)
                item.originName = keyword
                items.add(item)
            }
        }
        return items
    }

    /**
     * Applies the same split and empty-piece filter as splitToItems, but returns plain strings.
     */
    fun splitToStrings(text: String): List<String> {
        val list = ArrayList<String>()
        val strings = splitText(text)
        for (s in strings) {
            val keyword = s
            if (keyword.isNotEmpty()) {
                list.add(keyword)
            }
        }
        return list
    }
}
